package com.talneren.dingdang.been;

import java.io.Serializable;
import java.util.List;

public class DevelopMentPlanBeen implements Serializable {
    public List<String> interventionPlanSummary;
    public List<AreaInterventionPlanBean> areaInterventionPlan;

    public static class AreaInterventionPlanBean implements Serializable {
        public String areaName;
        public List<String> interventionNameDetail;
    }
}
