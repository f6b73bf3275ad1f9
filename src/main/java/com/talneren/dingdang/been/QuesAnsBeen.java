package com.talneren.dingdang.been;

public class QuesAnsBeen {
    public String ques;
    public String ans;

    public QuesAnsBeen(String ques, String ans) {
        this.ques = ques;
        this.ans = ans;
    }
}
