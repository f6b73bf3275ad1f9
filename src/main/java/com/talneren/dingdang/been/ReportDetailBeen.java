package com.talneren.dingdang.been;

import java.util.List;

public class ReportDetailBeen {
    public Integer id;
    public int children_id;
    public String number;
    public String open_kf_id;
    public String children_snapshot;
    public String key_summary;
    public String intervene;
    public String summarize;
    public List<AreaDTO> area;

    public static class AreaDTO {
        public int area_id;
        public String area_name;
        public int score;
        public String detail_summary;
        public String milestone;
        public boolean isExpend;
    }
}
