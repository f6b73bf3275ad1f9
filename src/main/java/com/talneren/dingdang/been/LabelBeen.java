package com.talneren.dingdang.been;

public class LabelBeen {
    public String label;
    public int type;//1 领域 2 场景/年龄

    public LabelBeen(String label, int type) {
        this.label = label;
        this.type = type;
    }
}
