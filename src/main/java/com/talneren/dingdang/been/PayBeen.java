package com.talneren.dingdang.been;

import com.google.gson.annotations.SerializedName;

public class PayBeen {
    public String appid;
    public String noncestr;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageX;
    public String timestamp;
    public String sign;
}
