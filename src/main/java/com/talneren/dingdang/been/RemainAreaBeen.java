package com.talneren.dingdang.been;

public class RemainAreaBeen {
    public int id;
}
