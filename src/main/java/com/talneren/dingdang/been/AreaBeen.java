package com.talneren.dingdang.been;

public class AreaBeen {
    public int id;
    public String title;
    public int no_selected;
    public int selected;
    public int f_selected;
}
