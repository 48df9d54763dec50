package com.brirador.wygljava.agent.data.entity.qualityReCheck;

import java.io.Serializable;
import java.util.List;

/**
 * 质检抽查大项
 */
public class QualityReCheckDetailParentE implements Serializable {
    public long ReCheckID;
    public long ParentID;
    public String ParentItemName;
    public String ParentAncestorName;
    public int ItemCount;                                           /*小项数*/
    public int ConformCount;                                        /*相符数*/
    public int PassCount;                                           /*合格数*/
    public short IsReChecked;
    public short IsUpload;
    public List<QualityReCheckDetailE> ReCheckDetailList;
}
