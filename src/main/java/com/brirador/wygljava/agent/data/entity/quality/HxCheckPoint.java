package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 检查点位 (Hx_Quality_CheckPoint 的一行)
 */
public class HxCheckPoint implements Serializable {
    public int ID;
    public int CheckPointID;
    public String PointGuid;
    public String CheckPointName;
    public int PointType;
    public int ItemID;
    public int TaskID;
}
