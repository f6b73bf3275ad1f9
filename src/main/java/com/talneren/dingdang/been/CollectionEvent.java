package com.talneren.dingdang.been;

public class CollectionEvent {
    public long id;
    public boolean is_collected;
}
