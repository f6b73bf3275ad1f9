package com.talneren.dingdang.been;

public class LoginBeen {
    public String mobile;
    public String user;
    public int is_login_free;
    public String code;
    public int source;
}
