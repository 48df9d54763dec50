package com.brirador.wygljava.agent.data.entity.dailyReport;

/**
 * 工作写实: 某人某天的记录与评论
 */
public class WorkProjectRecordE {
    public int ID;
    public int UserID;
    public String RecordDate;
    public String RecordContent;
    public long RecordFileID;
    public long[] RecordFileList;
    public String RecordMarking;     // 评论
}
