package com.talneren.dingdang.been;

public class VersionBeen {
    public int version_code;
    public String version_name;
    public String content;
    public String url;
}
