package com.talneren.dingdang.been;

import java.util.List;

public class UnLockDesBeen {

    public static class TargetDetailBean {
        public int level;
        public List<PracticeDetailBeen> detailBeens;

        public static class PracticeDetailBeen {
            public String type;
            public List<ContentBean> mContentBeanList;
        }

        public static class ContentBean {
            public String title;
            public String description;
            public String practice_tag;
            public String practice_age;
            public String show;//Y 已解锁 N 未解锁
        }
    }
}
