package com.talneren.dingdang.been;

import com.google.gson.annotations.SerializedName;

public class PgAnswerBeen {
    @SerializedName("question_id")
    public int questionId;
    @SerializedName("option_id")
    public int optionId;
}
