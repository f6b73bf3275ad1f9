package com.talneren.dingdang.been;

public class CodeBeen {
    public String code;
}
