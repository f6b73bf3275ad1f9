package com.talneren.dingdang.been;

public class PhoneBeen {
    public String mobile;
    public String code;
}
