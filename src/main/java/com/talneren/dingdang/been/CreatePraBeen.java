package com.talneren.dingdang.been;

public class CreatePraBeen {
    public int childrenId;
    public String area;
    public String level;
    public String target;
    public String title;
    public String difficulty;
    public String time;
    public String scene;
    public String material;
    public String image;
    public int type;//1 目标定制 2 自定义
}
