package com.brirador.wygljava.agent.data.entity.quality;

import java.util.List;

/**
 * 筛选弹窗的左侧分类 (含右侧选项)
 */
public class HxPopLeftE {
    public int LeftItemId;
    public String name;
    public int picId;
    public boolean isSelect;
    public List<HxPopRightE> rightEs = new java.util.ArrayList<>();
    // 筛选侧栏里的日期、物料、房产、调查状态 (只存于第一组)
    public String StartDate;
    public String EndDate;
    public String MaterialIDs;
    public String HouseId;
    public String SurveyStatus;
}
