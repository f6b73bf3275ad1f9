package com.talneren.dingdang.been;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PgAreaData {
    public int id;
    @SerializedName("finished_area")
    public List<Integer> finishedArea;
    @SerializedName("in_progress_area")
    public int inProgressArea;
}
