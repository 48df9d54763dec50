package com.brirador.wygljava.agent.data.entity.qualityReCheck;

import java.io.Serializable;

/**
 * 质检抽查明细
 */
public class QualityReCheckDetailE implements Serializable {
    public long ID;
    public long ReCheckID;
    public long ParentID;
    public long ItemID;
    public String ItemName;
    public String AncestorName;
    public short IsPass;                                            /*检查是否合格*/
    public String CheckRemark;
    public String CheckDate;
    public long CheckFileID;                                        /*检查照片*/
    public short IsReChecked;                                       /*是否已抽查*/
    public short IsConform;                                         /*是否相符*/
    public short ConformCause;                                      /*不符原因*/
    public String ReCheckRemark;
    public String ReCheckDate;
    public long FileID;
    public int FileCount;
    public short IsUpload;

    /**
     * 按任务获取大项（6313）
     */
    public class QualityReCheckDetailE_GetParentIDs {
        public long ReCheckID;
    }

    /**
     * 大项标识（6313 的返回行，6314 的参数）
     */
    public class QualityReCheckDetailE_ParentID {
        public long ReCheckID;
        public long ParentID;
    }

    /**
     * 上传（6315）
     */
    public class QualityReCheckDetailE_Save {
        public long ID;
        public short IsReChecked;
        public short IsConform;
        public short ConformCause;
        public String ReCheckRemark;
        public String ReCheckDate;
    }
}
