package com.talneren.dingdang.been;

public class AnswerBeen {
    public String level;
    public String title;
    public String des;

    public AnswerBeen(String level, String title, String des) {
        this.level = level;
        this.title = title;
        this.des = des;
    }
}
