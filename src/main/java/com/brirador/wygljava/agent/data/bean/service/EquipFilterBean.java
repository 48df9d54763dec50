/*
 * Holds one equipment-category or equipment row for a filter list, and builds the parameter maps
 * for the category lookup and the equipment lookup. It mirrors BuildFilterBean but uses the API
 * codes without the "Build" prefix and the key EquipName. Each method sets APICode before filling
 * the map from getReqData.
 */
package com.brirador.wygljava.agent.data.bean.service;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 设备资料筛选Bean
 */
public class EquipFilterBean extends BBase implements java.io.Serializable {
    public long ClassID;//资料分类ID
    public String ClassName;
    public int LowerLevelCount;//是否有子级
    public long EquipID;
    public String EquipName;
    public String EquipCode;
    public int HouseId = -1;//-1：不筛选 0：楼栋 1：车场 2：仓库

    public EquipFilterBean() {
    }

    //===================设备分类Method===================
    public HashMap<String, String> getEquipTypeList(long ParentID) {
        APICode = "204003";

        HashMap<String, String> map = this.getReqData();

        map.put("ParentID", "" + ParentID);

        return map;
    }

    /**
     * A null boxed ClassID or HouseId is concatenated into the text "null" rather than left out.
     */
    public HashMap<String, String> getEquipList(Long ClassID, Integer HouseId, String EquipName){
        APICode = "204004";

        HashMap<String, String> map = this.getReqData();

        map.put("ClassID", "" + ClassID);
        map.put("HouseID", "" + HouseId);
        // The name is passed through unchanged and may be null.
        map.put("EquipName", EquipName);

        return map;
    }

    @Override
    public String toString() {
        // Prints five fields; EquipCode and HouseId do not appear in this output.
        return "EquipFilterBean{" +
                "ClassID=" + ClassID +
                ", ClassName='" + ClassName + '\'' +
                ", LowerLevelCount=" + LowerLevelCount +
                ", EquipID=" + EquipID +
                ", EquipName='" + EquipName + '\'' +
                '}';
    }
}
