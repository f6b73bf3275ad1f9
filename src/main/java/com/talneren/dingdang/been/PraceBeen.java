package com.talneren.dingdang.been;

import com.google.gson.annotations.SerializedName;

public class PraceBeen {
    public long id;
    public long practice_id;
    public String name;
    @SerializedName("abstract")
    public String abstractX;
    public String introduction;
    public String explanation;
    public String objective;
    public String area;
    public String image;
    public String small_image;
    public String teaching_images;
    public String reply;
    public String strategy_support;
    public String level_support;
    public int level;
    public int adults;
    public int children;
    public int time;
    public int success_times;
    public boolean is_collected;
    public String maxLenStr;
}
