package com.talneren.dingdang.been;

public class ChatBeen {
    public int answer_or_question;//1 回答 2 提问
    public String message_id;
    public int chat_type;
    public String content;
    public String created_at;
    public int children_id;
    public boolean isLoading;
    public boolean isEnd;
    public int remain_time;
    public String relation_id;
    public int state;
    public int message_type;//1 自己的消息
}
