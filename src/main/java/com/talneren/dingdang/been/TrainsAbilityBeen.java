package com.talneren.dingdang.been;

public class TrainsAbilityBeen {
    public String name;
    public int res;
    public int id;

    public TrainsAbilityBeen(String name, int res) {
        this.name = name;
        this.res = res;
    }

    public TrainsAbilityBeen(String name, int res, int id) {
        this.name = name;
        this.res = res;
        this.id = id;
    }
}
