package com.talneren.dingdang.been;

public class ReportUserInfo {
    public String name;
    public String gender;
    public String age;
    public String like;
    public String cohabit;
}
