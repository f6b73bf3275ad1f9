package com.talneren.dingdang.been;

public class MemberShipBeen {
    public int pic;
    public String des;
    public boolean isExpend;

    public MemberShipBeen(int pic, String des) {
        this.pic = pic;
        this.des = des;
    }
}
