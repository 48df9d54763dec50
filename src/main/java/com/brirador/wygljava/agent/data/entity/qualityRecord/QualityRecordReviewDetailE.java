package com.brirador.wygljava.agent.data.entity.qualityRecord;

import java.io.Serializable;

/**
 * 质检复查明细
 */
public class QualityRecordReviewDetailE implements Serializable {
    public long ID;
    public long RecordID;                                           /*所属记录*/
    public String ItemName;
    public String AncestorName;
    public String CheckMethod;
    public String CheckDate;
    public String CheckRemark;
    public float CheckScore;
    public int IsPass;
    public String ReviseRequirement;                                /*整改要求*/
    public String RevisePlan;
    public String ReviseLimit;                                      /*整改时限*/
    public String ReviseMeasure;
    public String CorrectMeasure;
    public int IsRevisedPass;
    public int IsRevisedNoPass;
    public int IsExpired;
    public int IsReviewedPass;                                      /*复查结果*/
    public int IsReviewedNoPass;
    public int IsReviewedNew;
    public String ReviewResult;                                     /*复查说明*/
    public float ReviewScore;
    public long FileID;
    public long FileID3;
    public long FileID4;
    public int FileID4Count;
    public int IsUpload;

    /**
     * 复查结果上传
     */
    public class ReviewDetailSaveE {
        public long ID;
        public int IsReviewedPass;
        public String ReviewResult;
        public float ReviewScore;
    }
}
