package com.talneren.dingdang.been;

import java.io.Serializable;
import java.util.List;

public class NewReportDetailBeen implements Serializable {
    public int relation_id;
    public String number;
    public String updated_at;
    public int read_state;//2 已读
    public String children_snapshot;
    public String children_name;
    public String children_age;
    public String children_tag;
    public String children_gender;
    public List<ReportContentBean> reportContent;
    public List<ReportGeneralBean> reportGeneral;
    public DevelopMentPlanBeen development_plan;

    public static class ReportContentBean implements Serializable {
        public int areaId;
        public int score;
        public int lastScore;
        public int targetClass;
        public String scale_summary_title;
        public String scale_summary_content;
        public String scaleSummary;
        public String detailSummary;
        public String milestone_standard;
        public String milestone_detail;
        public String milestone_summary;
        public List<SummayAllBeen> scale_summary_all;
        public List<TargetDataChoose> mTargetDataChooseList;
    }

    public static class ReportGeneralBean implements Serializable {
        public String reportSummaryTopic;
        public String reportGeneralSimple;
        public String reportGeneralDetail;
    }

    public static class TargetDataChoose implements Serializable {
        public String target;
        public String target_general;
    }
}
