package com.talneren.dingdang.been;

public class WeekRemarkBeen {
    public int id;
    public int times;
}
