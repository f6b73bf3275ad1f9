package com.talneren.dingdang.been;

import java.io.Serializable;

public class StepBeen implements Serializable {
    public int step;
    public String name;
    public String content;
}
