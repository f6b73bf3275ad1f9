package com.talneren.dingdang.been;

public class ChatSoreBeen {
    public int area_id;
    public int score;
}
