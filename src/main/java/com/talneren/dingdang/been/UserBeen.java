package com.talneren.dingdang.been;

public class UserBeen {
    public String mobile;
    public String name;
    public String invitation_code;
    public int level;//0 非会员
    public int fee_level;
    public String level_expire;
    public int children_id;
}
