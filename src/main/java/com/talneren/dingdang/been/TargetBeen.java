package com.talneren.dingdang.been;

import java.util.List;

public class TargetBeen {
    public int id;
    public List<ContentBeanXXX> content;

    public static class ContentBeanXXX {
        public String title;
        public List<ContentBeanXX> content;

        public static class ContentBeanXX {
            public String title;
            public String description;
            public List<ContentBeanX> content;

            public static class ContentBeanX {
                public String title;
                public String show;
                public List<ContentBean> content;

                public static class ContentBean {
                    public String title;
                }
            }
        }
    }
}
