package com.talneren.dingdang.been;

public class UpParamsBeen {
    public String name;
    public int res_u;
    public int res_s;

    public UpParamsBeen(String name, int res_u, int res_s) {
        this.name = name;
        this.res_u = res_u;
        this.res_s = res_s;
    }
}
