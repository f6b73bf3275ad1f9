package com.talneren.dingdang.been;

public class HeartBeen {
    public boolean heartbeat;
}
