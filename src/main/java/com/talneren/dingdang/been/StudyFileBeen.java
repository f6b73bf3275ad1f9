package com.talneren.dingdang.been;

public class StudyFileBeen {
    public int id;
    public String name;
    public String file_url;
    public int read_state;//2 已读
}
