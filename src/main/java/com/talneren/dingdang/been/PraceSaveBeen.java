package com.talneren.dingdang.been;

public class PraceSaveBeen {
    public String performance;
    public String progress;
    public String thought;
    public int score;
    public int step;
    public String relation_id;
}
