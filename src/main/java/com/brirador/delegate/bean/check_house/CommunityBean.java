package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * 小区及其分期
 */
public class CommunityBean implements Serializable {
    public int projectId;
    public String projectName;
    public List<ProjectPhaseListBean> projectPhaseList;
    /** 列表中是否展开分期，界面状态 */
    public boolean isExpend;

    public static class ProjectPhaseListBean implements Serializable {
        public int phaseId;
        public String phaseName;
    }
}
