package com.talneren.dingdang.been;

public class TrainBannerData {
    public String des;
    public String pic;

    public TrainBannerData(String des, String pic) {
        this.des = des;
        this.pic = pic;
    }
}
