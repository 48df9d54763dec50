package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * 房间的问题、户型图标注与统计
 */
public class RoomProblemBean implements Serializable {
    public int checkState;
    public int totalCount;
    public int waitRepairCount;
    public int hasRepairedCount;
    public int hasclosedCount;
    public List<CheckProblemBean> problemList;
    public List<FloorPlanBean> problemXYList;

    /** 一张户型图及其上的问题标注 */
    public static class FloorPlanBean implements Serializable {
        public int layoutImgId;
        public String layoutImgUrl;
        public List<CoordinatesSummaryBean> layoutProblemXy;

        /** 同一状态的问题的标注点 */
        public static class CoordinatesSummaryBean implements Serializable {
            public int problemState;
            public List<CoordinatesBean> xyList;

            public static class CoordinatesBean implements Serializable {
                public float xnumber;
                public float ynumber;
            }
        }
    }
}
