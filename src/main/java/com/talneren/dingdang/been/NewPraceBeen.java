package com.talneren.dingdang.been;

public class NewPraceBeen {
    public long practice_id;
    public String practice_name;
    public String practice_abstract;
    public String practice_introduction;
    public String practice_area;
    public String practice_background;
    public String practice_icon;
    public int practice_level;
    public boolean is_collected;
    public String maxLenStr;
}
