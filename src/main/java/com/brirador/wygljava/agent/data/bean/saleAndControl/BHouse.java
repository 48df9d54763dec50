/*
 * Holds one node of a house tree: name, floor, resource kind, parent ID and child nodes. It also
 * builds the request map for fetching nodes of a project at a given level. Code 6 is set once in
 * the constructor and getReqData does not reset it, so requests from an instance use 6 unless
 * APICode is changed in between.
 */
package com.brirador.wygljava.agent.data.bean.saleAndControl;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BHouse extends BBase {
    public static final int NONE = -1;
    public String AncestorName;
    /** 房屋Id  */
    public int HouseID;
    /** 房屋名称 */
    public String HouseName;
    /** 所属楼层 */
    public int BelongFloor;
    /** 资源类型 */
    public int Reskind;
    /** 有无子节点 */
    public int HasChildren;
    /** 父节点 */
    public int ParentID;
    /** 子节点 */
    public List<BHouse> children;
    public int Layer;

    public BHouse(){
        APICode = "6";
    }
    public HashMap<String,String> getReqData(final String ProjectID,final int Level){
        HashMap<String, String> reqData = super.getReqData();
        // String concatenation turns a null ProjectID into the text "null" instead of leaving the
        // value empty.
        reqData.put("ProjectID",ProjectID+"");
        // %d on an int gives plain decimal text, e.g. Level 3 becomes "3".
        reqData.put("Level",String.format("%d",Level));
        return reqData;
    }

    /**
     * The list is created on the first add, so children stays null for a node that never got a
     * child; the same child can be added twice.
     */
    public void addChild(BHouse child) {
        if (children == null) {
            children = new ArrayList<>();
        }

        children.add(child);
    }

    /**
     * 房间 类型
     */

    public enum HOUSE_TYPE {
        COMMUNITY,//小区
        GROUP,//组团
        BUILDING,//楼栋
        UNIT,//单元
        ROOM,//房间
        VILLA,//别墅
        LINEROOM,//联排别墅
        STOREROOM,//商铺
        LOT,//地块
        PARK,//停车场
        CARAREA,//车位区
        EMPTY,//空节点
        BIKEAREA,//自行车区
        ADAREA,//广告区
        TV, //电视
    }
}
