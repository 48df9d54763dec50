package com.brirador.wygljava.agent.data.entity.qualityRecord;

import java.io.Serializable;
import java.util.List;

/**
 * 质检记录大项
 */
public class QualityRecordDetailParentE implements Serializable {
    public long ID;
    public long RecordID;
    public long ParentID;
    public String ParentItemName;
    public String ParentAncestorName;
    public int ItemCount;
    public float ItemScore;
    public float CheckScore;
    public float InvolveItemScore;                                  /*涉及总分*/
    public float InvolveCheckScore;                                 /*涉及得分*/
    public short IsChecked;
    public short IsUpload;
    public short SubmitStatus;
    public List<QualityRecordDetailE> RecordDetailList;
}
