package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 品质检查计划的检查项 (Wygl_Quality_QualityPlanDetail 的一行)
 */
public class QualityPlanDetailE implements Serializable {
    public int ID;
    public int PlanID;
    public int IsPass;
    public int IsChecked;
    public int IsUpLoad;
    public int InputType;
    public long FileID;
    public float CheckScore;
    public float ItemScore;
    public float MinValue;
    public float MaxValue;
    public String ItemName;
    public String CheckRemark;
    public double CheckValue;
    public String CheckMethod;
}
