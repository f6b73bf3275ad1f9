package com.talneren.dingdang.been;

public class PageBeen {
    public int page;
}
