package com.talneren.dingdang.been;

import java.io.Serializable;

public class SummayAllBeen implements Serializable {
    public String summary_topic;
    public String scale_summary;
    public String detail_summary;
}
