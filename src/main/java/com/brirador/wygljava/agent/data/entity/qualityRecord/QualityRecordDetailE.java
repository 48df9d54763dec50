/*
 * Holds one quality-check record detail item together with its check results, scoring and upload
 * state. It is Serializable. Three inner classes carry smaller field sets. One mirrors the outer
 * fields needed to save a check result. The other two carry only the keys for looking up parent
 * items of a record.
 */
package com.brirador.wygljava.agent.data.entity.qualityRecord;

import java.io.Serializable;

/**
 * 质检记录明细
 */
public class QualityRecordDetailE implements Serializable
{
    public long ID;
    public long ItemID;
    public long RecordID; 											/*质检单标识*/
    public long ParentID; 											/*父项标识*/
    public String AncestorName; 										/*父项名称*/
    public int AllCount ; 											/*应检数*/
    public int PassCount ;											/*合格数*/
    public short IsPass; 											/*是否合格*/
    public short IsChecked; 										/*是否已检查*/
    public String CheckDate; 										/*检查时间*/
    public String CheckRemark; 										/*检查记录*/
    public String CheckRemark2;										/*检查记录2，专项抽查使用*/
    public String CheckMethod; 										/*检查方式*/
    public String ReviseRequirement; 								/*整改要求*/
    public int IsDoubt;												/*是否有疑问*/
    public int IsInvolve; 											/*是否有问题*/
    public short IsUpload; 											/*是否已上传*/
    public long FileID; 											/*文件标识*/
    public int FileIDCount;											/*图片数量*/
    public short IsRedLine; 										/*是否红线*/
    public int IsMustItem; 											/*是否必做项*/
    public String ItemName;
    public String ReviseLimit; 										/*整改时限*/
    public float ItemScore; 										/*扣分项分值*/
    public float CheckScore; 										/*质检最终扣分结果，即当最终分值大于0且无履职问题时,则扣分值=本项分值*/
    public float PassScoreRate; 										/* 0 < 该值 < 1 代表给评分，其它情况不给评分*/
    /**
     * DeductMethod starts as an empty string, while the other String fields start as null until
     * assigned.
     */
    public String DeductMethod="";
    public int ShowInvolve; 										/* 0 没有问题或疑问 1有问题或疑问 2履责部门问题*/

    /**
     * This inner class is not static, so an instance needs an enclosing object, as in detail.new
     * QualityRecordDetailE_Save(). Its fields share names and types with the outer class's
     * check-result fields, so values can be copied one to one.
     */
    public class QualityRecordDetailE_Save {
        public long ID; 											/*考评细则表主键ID*/
        public String CheckDate; 									/*检查时间*/
        public String CheckRemark; 									/*检查记录*/
        public String ReviseRequirement; 							/*整改要求*/
        public int IsDoubt; 										/*是否有疑问*/
        public int IsInvolve; 										/*是否有问题*/
        public short IsChecked; 									/*是否已检查*/
        public float CheckScore; 									/*整改扣分*/
        public short IsPass; 										/*是否合格*/
        public int PassCount ; 										/*合格数*/
        public int AllCount ; 										/*应检数*/
    }

    /**
     * Carries only the quality record ID, as the key for listing parent IDs.
     */
    public class QualityRecordDetailE_GetParentIDsByRecordID {
        public long QualityRecordID;								/*质检记录id*/
    }

    /**
     * Carries a record ID plus a parent ID, so a single parent item can be picked within one
     * record.
     */
    public class QualityRecordDetailE_GetParentByID {
        public long QualityRecordID;								/*质检记录id*/
        public long ParentID;										/*父级id*/
    }

}
