package com.talneren.dingdang.been;

public class PraRemarkBeen {
    public int id;
    public int children_id;
    public int completionStatus;
    public int score;
    public int collect;
}
