package com.brirador.wygljava.agent.data.entity.quality;

import java.io.Serializable;

/**
 * 地图上的一个检查点
 */
public class HxCheckDetailMapPointE implements Serializable {
    public String Tag;
    public String PointName;
    public String CheckStateStr;
    public String CheckContent;
    public String LocationTime;
    public double PointLat;
    public double PointLng;
}
