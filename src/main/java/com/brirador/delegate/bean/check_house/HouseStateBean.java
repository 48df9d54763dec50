package com.brirador.delegate.bean.check_house;

import java.io.Serializable;

/**
 * 批次的房间与问题统计
 */
public class HouseStateBean implements Serializable {
    public int finishedPercent;
    public int passedPercent;
    public int takedPercent;
    public int waitRoomCount;
    public int checkedRoomCount;
    public int mendingRoomCount;
    public int passedRoomCount;
    public int waitTakeRoomCount;
    public int takedRoomCount;
    public int totalProblemCount;
    public int waitMendProblemCount;
    public int mendedProblemCount;
    public int passedProblemCount;
}
