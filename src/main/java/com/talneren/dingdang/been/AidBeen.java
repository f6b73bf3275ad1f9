package com.talneren.dingdang.been;

public class AidBeen {
}
