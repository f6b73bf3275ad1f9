package com.talneren.dingdang.been;

import java.util.List;

public class CusPracticeBeen {
    public int id;
    public String name;
    public String generate_target;
    public List<String> tool;
    public List<String> support;
    public List<String> notice;
    public List<String> description;
}
