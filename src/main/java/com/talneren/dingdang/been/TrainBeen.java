package com.talneren.dingdang.been;

public class TrainBeen {
    public String user_id;
    public int children_id;
}
