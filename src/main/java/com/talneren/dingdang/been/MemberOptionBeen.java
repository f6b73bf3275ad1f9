package com.talneren.dingdang.been;

public class MemberOptionBeen {
    public int pic;
    public String title1;
    public String title2;
}
