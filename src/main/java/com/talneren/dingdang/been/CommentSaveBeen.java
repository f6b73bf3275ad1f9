package com.talneren.dingdang.been;

public class CommentSaveBeen {
    public int id;
    public String comment;
    public int collect;
}
