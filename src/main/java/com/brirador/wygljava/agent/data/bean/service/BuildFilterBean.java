/*
 * Holds one building-category or building row for a filter list, and builds the parameter maps for
 * two lookups. getBuildTypeList lists child categories under a parent, and getBuildList lists
 * buildings in one category. Each lookup sets its own APICode before filling the map from
 * getReqData.
 */
package com.brirador.wygljava.agent.data.bean.service;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 房间资料筛选Bean
 */
public class BuildFilterBean extends BBase implements java.io.Serializable {
    public long ClassID;//资料分类ID
    public String ClassName;
    public int LowerLevelCount;//是否有子级
    public long BuildID;
    public String BuildName;
    public String BuildCode;
    /**
     * Starts at -1, so a bean that is never filled means no filter.
     */
    public int HouseId = -1;//-1：不筛选 0：楼栋 1：车场 2：仓库

    public BuildFilterBean() {
    }

    //===================楼栋分类Method===================
    public HashMap<String, String> getBuildTypeList(long ParentID) {
        APICode = "Build204003";

        HashMap<String, String> map = this.getReqData();

        map.put("ParentID", "" + ParentID);

        return map;
    }

    /**
     * Takes boxed arguments, and string concatenation turns a null ClassID or HouseId into the
     * text "null".
     */
    public HashMap<String, String> getBuildList(Long ClassID, Integer HouseId, String BuildName){
        APICode = "Build204004";

        HashMap<String, String> map = this.getReqData();

        map.put("ClassID", "" + ClassID);
        // The field is HouseId but the request key is HouseID.
        map.put("HouseID", "" + HouseId);
        // The name is stored as given, null included, and no trimming is done.
        map.put("BuildName", BuildName);

        return map;
    }

    @Override
    public String toString(){
        // Prints all seven data fields, which makes filter choices easy to read in logs.
        return "BuildFilterBean{" +
                "ClassID=" + ClassID +
                ", ClassName='" + ClassName + '\'' +
                ", LowerLevelCount=" + LowerLevelCount +
                ", BuildID=" + BuildID +
                ", BuildName='" + BuildName + '\'' +
                ", BuildCode='" + BuildCode + '\'' +
                ", HouseId=" + HouseId +
                '}';
    }
}
