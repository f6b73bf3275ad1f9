package com.talneren.dingdang.been;

import java.io.Serializable;

public class QuestionBeen implements Serializable {
    public int id;
    public String question;
}
