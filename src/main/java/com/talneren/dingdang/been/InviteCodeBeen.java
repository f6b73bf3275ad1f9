package com.talneren.dingdang.been;

public class InviteCodeBeen {
    public String invitation_code;
}
