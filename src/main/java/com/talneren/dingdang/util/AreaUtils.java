package com.talneren.dingdang.util;

/**
 * The assessment areas by id, named as PgAreaAdapter shows them.
 */
public class AreaUtils {

    public static String getAreaName(int area) {
        switch (area) {
            case 1:
                return "玩耍";
            case 2:
                return "社交能力";
            case 3:
                return "自主学习";
            case 4:
                return "语言理解";
            case 5:
                return "语言表达";
            case 6:
                return "情绪";
            case 7:
                return "行为";
            case 8:
                return "精细运动";
            case 9:
                return "大运动";
            default:
                return "";
        }
    }
}
