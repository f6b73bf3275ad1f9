package com.talneren.dingdang.been;

public class ReportTrainBeen {
    public FileReportBeen report;
    public StudyFileBeen train;
    public String kf_id;
}
