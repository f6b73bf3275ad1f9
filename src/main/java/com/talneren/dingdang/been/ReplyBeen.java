package com.talneren.dingdang.been;

public class ReplyBeen {
    public String name;
    public String value;
}
