package com.talneren.dingdang.been;

import com.google.gson.annotations.SerializedName;

public class CollSaveBeen {
    public long id;
    public int children_id;
    public String name;
    @SerializedName("abstract")
    public String abstractX;
    public String image;
    public String small_image;
    public int type;//1 收藏 2 取消收藏
}
