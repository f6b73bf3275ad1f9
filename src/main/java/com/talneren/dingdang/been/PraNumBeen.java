package com.talneren.dingdang.been;

public class PraNumBeen {
    public int area_id;
    public int practice_quantity;
}
