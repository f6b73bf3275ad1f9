package com.talneren.dingdang.been;

public class TrainResponBeen {
    public int page;
    public int pageSize;
    public int method;//0 推荐 1 搜索
    public int children_id;
    public String area;
    public String age;
    public String tag;
    public String search;
}
