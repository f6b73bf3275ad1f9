package com.talneren.dingdang.been;

public class AidCollectionEvent {
    public AidDetailBeen mAidDetailBeen;
}
