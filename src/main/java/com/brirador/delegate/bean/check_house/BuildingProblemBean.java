package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * 楼栋/用户的问题列表一页，带各状态计数
 */
public class BuildingProblemBean implements Serializable {
    public boolean hasNextPage;
    public int totalCount;
    public int waitRepairCount;
    public int hasRepairedCount;
    public int hasclosedCount;
    public List<CheckProblemBean> problemList;
}
