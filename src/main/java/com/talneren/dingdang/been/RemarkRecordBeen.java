package com.talneren.dingdang.been;

import java.io.Serializable;
import java.util.List;

public class RemarkRecordBeen implements Serializable {
    public int id;
    public int type;
    public String name;
    public String title;
    public String generate_target;
    public String area;
    public String level;
    public String time;
    public String scene;
    public String material;
    public List<String> tool;
    public List<String> support;
    public List<String> notice;
    public List<String> description;
    public List<String> practice_picture_url;
    public int is_collected;//1 已收藏
    public int completionStatus;
    public int is_current_week;
    public String updatedAt;
    public String finish;
}
