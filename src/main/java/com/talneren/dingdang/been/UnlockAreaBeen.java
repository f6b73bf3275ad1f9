package com.talneren.dingdang.been;

public class UnlockAreaBeen {
    public int area_id;
    public int unlock_quantities;
}
