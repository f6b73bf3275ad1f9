package com.talneren.dingdang.been;

public class MemberBeen {
    public int id;
    public String name;
    public int price;
    public String discount;
    public String original_price;

    public MemberBeen(int id, String name, int price, String discount, String original_price) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.discount = discount;
        this.original_price = original_price;
    }
}
