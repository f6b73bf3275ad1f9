package com.talneren.dingdang.been;

import com.google.gson.annotations.SerializedName;

public class IdBeen {
    public long id;
    public int children_id;
    public String name;
    @SerializedName("abstract")
    public String abstractX;
    public String image;
    public String small_image;
}
