package com.talneren.dingdang.been;

import java.io.Serializable;

public class PraRecordBeen implements Serializable {
    public int score;
    public String performance;
    public String progress;
    public String thought;
    public String created_at;
}
