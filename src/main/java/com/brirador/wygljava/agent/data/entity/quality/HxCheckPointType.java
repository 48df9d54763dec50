package com.brirador.wygljava.agent.data.entity.quality;

import com.brirador.wygljava.agent.annotation.NoSqlField;
import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 检查点类别 (Hx_Quality_CheckPointType 的一行)，也是下载类别的请求
 */
public class HxCheckPointType extends BBase {
    public int PointType;
    public String PointTypeName;
    /** 该类别下已查到的点位，只在添加点位页面缓存 */
    @NoSqlField
    public ArrayList<HxCheckPoint> points = new ArrayList<>();

    public HashMap<String, String> getReqData() {
        APICode = "6128";
        return super.getReqData();
    }
}
