package com.talneren.dingdang.been;

public class MsgRequestBeen {
    public String message;
    public String message_id;
    public String dialogue_id;
    public String open_kf_id;
    public String user;
    public String relation_id;
    public int state;
    public int children_id;
}
