package com.brirador.wygljava.agent.data.entity.qualityRecord;

import java.io.Serializable;

/**
 * 质检复查单
 */
public class QualityRecordReviewE implements Serializable {
    public long ID;
    public String DepartmentName;
    public String QualityCheckStandardName;
    public String CheckDate;
    public String CheckUserName;
    public int TotalQuantity;                                       /*总项数*/
    public int PassQuantity;                                        /*合格数*/
    public int NoInvolveQuantity;                                   /*不涉及数*/
    public int NoPassQuantity;                                      /*不合格数*/
    public int RevisedQuantity;                                     /*已整改数*/
    public int ExpiredQuantity;                                     /*过期数*/
    public int UnReviewPassCount;
    public int IsReview;                                            /*是否已复查*/
}
