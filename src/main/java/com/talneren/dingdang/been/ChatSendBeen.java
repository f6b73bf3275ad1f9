package com.talneren.dingdang.been;

public class ChatSendBeen {
    public int page;
    public int page_size;
    public int children_id;
    public String relation_id;
    public String open_kf_id;
    public String start_created_at;
    public String end_created_at;
}
