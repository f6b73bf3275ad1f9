package com.talneren.dingdang.been;

public class SaveRecordBeen {
    public int state;
    public int children_id;
    public String question;
    public String answer;
    public String open_kf_id;
    public String message_id;
    public String relation_id;
}
