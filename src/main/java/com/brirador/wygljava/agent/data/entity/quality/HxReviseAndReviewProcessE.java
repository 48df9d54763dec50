package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 整改/复核流程的一步
 */
public class HxReviseAndReviewProcessE {
    public String title;
    public String type;
    public String date;
    public String name;
    public String mark;
    public short FILE_KIND;
    public int ID;
    public long FileID;
    public int FileCount;
}
