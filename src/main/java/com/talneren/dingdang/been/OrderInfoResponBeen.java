package com.talneren.dingdang.been;

public class OrderInfoResponBeen {
    public String message_id;
    public int pay_method;
    public int pay_type;
    public int children_id;
    public String open_kf_id;
    public int source;
    public int price_id;
}
