package com.talneren.dingdang.been;

public class TalkBeen {
    public int count;
    public String date;
}
