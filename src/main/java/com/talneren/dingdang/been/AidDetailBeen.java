package com.talneren.dingdang.been;

import java.io.Serializable;

public class AidDetailBeen implements Serializable {
    public String outId;
    public String name;
    public String description;
    public String iconUrl;
    public String url;
    public String updatedAt;
    public int state;//1 收藏 2 未收藏
    public int children_id;
}
