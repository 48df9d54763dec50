package com.brirador.wygljava.agent.data.entity.qualityRecord;

import java.io.Serializable;

/**
 * 质检整改明细
 */
public class QualityRecordRectifyDetailE implements Serializable {
    public long ID;                                                 /*读取时用 getLongExtra*/
    public long RecordID;                                           /*所属记录*/
    public String ItemName;
    public String AncestorName;
    public String CheckMethod;
    public String CheckDate;
    public String CheckRemark;
    public float CheckScore;
    public int IsPass;
    public String ReviseRequirement;
    public String ReviseLimit;
    public int ReviseLimitFate;                                     /*整改期限天数*/
    public String CorrectMeasure;
    public String ReviseMeasure;
    public String ReviseDate;
    public String ReviseResult;
    public String ReviewResult;
    public int IsRevisedPass;
    public int IsRevisedNoPass;
    public int IsRevisedNew;
    public int IsReviewedPass;
    public int PlanState;
    public long FileID;
    public long FileID3;
    public long FileID4;
    public int FileID3Count;
    public int IsUpload;

    /**
     * 整改结果上传
     */
    public class ReviewDetailSaveE {
        public long ID;
        public String CorrectMeasure;
        public String ReviseLimit;
        public String ReviseMeasure;
        public String ReviseDate;
        public String ReviseResult;
        public int IsRevisedPass;
    }
}
