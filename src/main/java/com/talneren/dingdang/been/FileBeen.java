package com.talneren.dingdang.been;

public class FileBeen {
    public int id;
    public String name;
    public int gender;//1 男 2 女
    public String birthday;//yyyy-MM-dd
    public int mature;
    public int scale;//0 未评估
    public String parent;
    public String cohabit;
    public String food;
    public String toy;
    public String cartoon;
    public String sick;
}
