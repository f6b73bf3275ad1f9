package com.talneren.dingdang.been;

public class PriceBeen {
    public int priceId;
    public int discountPrice;//分
    public int originalPrice;//分
    public String priceName;
    public String priceTitle;
    public String priceDescription;
    public String deadline;
}
