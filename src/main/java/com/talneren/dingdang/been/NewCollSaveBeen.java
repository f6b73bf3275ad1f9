package com.talneren.dingdang.been;

public class NewCollSaveBeen {
    public long id;
    public int children_id;
    public int type;//1 收藏 2 取消收藏
}
