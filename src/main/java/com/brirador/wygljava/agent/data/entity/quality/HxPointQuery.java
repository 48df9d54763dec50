package com.brirador.wygljava.agent.data.entity.quality;

/**
 * 字典项下的点位
 */
public class HxPointQuery {
    public int CheckPointID;
    public String PointGuid;
    public String CheckPointName;
    public int PointType;
}
