package com.talneren.dingdang.been;

public class ReadBeen {
    public int id;
    public int type;//1 报告 2 学习资料
}
