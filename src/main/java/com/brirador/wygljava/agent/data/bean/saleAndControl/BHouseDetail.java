/*
 * Carries the detail fields of one house, requested with code 7 by HouseID. It also turns its
 * RoomStatusColor text into an Android color int for drawing room cells. That text must hold four
 * comma-separated integers between one leading and one trailing character, read as red, green,
 * blue and alpha. Text in any other shape gives the fallback value -1.
 */
package com.brirador.wygljava.agent.data.bean.saleAndControl;

import android.graphics.Color;
import android.text.TextUtils;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BHouseDetail extends BBase {
    public String AncestorName;
    /**
     * 房屋Id
     */
    public int HouseID;
    /**
     * 所属楼层
     */
    public int BelongFloor;
    public String HouseName;
    /**
     * 资源类型
     */
    public int Reskind;
    /**
     * HousePrice ==> 单价
     * RoomStatusName ==> 房源状态名称
     * RoomStatus ==> 房源状态标识
     * BllName ==> 产权证名称
     * BllId ==> 产权证编号
     * TotalSum ==> 合同总额
     */


    public String Owner;
    public String SalesArea;
    public String FloorSpace;
    public String AncestorID;
    public String RoomStatus;
    public String RoomStatusName;
    public String HousePrice;
    public String BllName;
    public String BllId;
    public String TotalSum;
    public String BllUserId;
    public String ContractID;
    /** 添充颜色 */
    public String RoomStatusColor;

    /**
     * 本层房间列表
     */
    public List<Integer> sameFloorRoomList = new ArrayList<>();
    /**
     * 同单元楼层列表
     */
    public List<Integer> belongFloorList = new ArrayList<>();

    public String HouseShortName;
    public String DeepestNode;
    /** 最深节点名称 */
    public String ResName;
    public String Level;
    public int SecDeepestNode;
    /** 全称路径 */
    public String OrderStr;

    /* lsChild ==> 拆分得到的子节点 */
    public List<BHouseDetail> lsChild;

    public BHouseDetail() {
        APICode = "7";
    }

    public HashMap<String, String> getReqData(final int HouseID) {
        HashMap<String, String> reqData = super.getReqData();
        // %d on an int gives plain decimal text, e.g. HouseID 1205 becomes "1205".
        reqData.put("HouseID", String.format("%d", HouseID));
        return reqData;
    }

    /**
     * 房间各个状态的颜色的区分
     */
    public int getCellColor() {
        // The text must be at least two characters long, or substring(1, length-1) throws. A part
        // with spaces or letters makes Integer.parseInt throw NumberFormatException. Any count of
        // parts other than four falls through to -1, which has the same bits as opaque white,
        // 0xFFFFFFFF.
        if (RoomStatusColor != null && !TextUtils.isEmpty(RoomStatusColor)) {
            // Drops the first and last character. E.g. "(255,0,0,128)" becomes "255,0,0,128" and
            // splits into four parts, giving Color.argb(128, 255, 0, 0): half-transparent red.
            String substring = RoomStatusColor.substring(1, RoomStatusColor.length() - 1);
            String[] split = substring.split(",");
            if (split.length == 4) {
                int r = Integer.parseInt(split[0]);
                int g = Integer.parseInt(split[1]);
                int b = Integer.parseInt(split[2]);
                int alpha = Integer.parseInt(split[3]);
                return Color.argb(alpha, r, g, b);
            }
        }
        return -1;
    }

    /**
     * Parses the same way but ignores the stored alpha and uses the caller's alpha instead. A
     * fourth part must still be present to pass the four-part check. E.g. alpha 64 on
     * "(255,0,0,128)" gives argb(64, 255, 0, 0).
     */
    public int getCellColor(int alpha) {
        if (RoomStatusColor != null && !TextUtils.isEmpty(RoomStatusColor)) {
            String substring = RoomStatusColor.substring(1, RoomStatusColor.length() - 1);
            String[] split = substring.split(",");
            if (split.length == 4) {
                int r = Integer.parseInt(split[0]);
                int g = Integer.parseInt(split[1]);
                int b = Integer.parseInt(split[2]);
                return Color.argb(alpha, r, g, b);
            }
        }
        return -1;
    }

}
