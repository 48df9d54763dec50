package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 上传的检查项结果
 */
public class QualityPlanDetailE_Save {
    public int ID;
    public int IsPass;
    public int IsChecked;
    public float CheckScore;
    public double CheckValue;
    public String CheckRemark;
}
