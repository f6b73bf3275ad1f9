package com.talneren.dingdang.been;

public class FileReportBeen {
    public int id;
    public int children_id;
    public String name;
    public String date;
    public int read_state;//2 已读
}
