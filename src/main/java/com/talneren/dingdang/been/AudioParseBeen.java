package com.talneren.dingdang.been;

import java.util.List;

public class AudioParseBeen {
    public List<WsBean> ws;

    public static class WsBean {
        public List<CWBean> cw;

        public static class CWBean {
            public String w;
        }
    }
}
