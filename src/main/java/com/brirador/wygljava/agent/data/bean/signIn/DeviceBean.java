/*
 * Holds one registered attendance device: its audit state, change limits, face-match threshold and
 * linked attachment. getArcFaceInfo builds the query that fetches this data for a user, device and
 * account, setting APICode before filling the map from getReqData.
 */
package com.brirador.wygljava.agent.data.bean.signIn;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

public class DeviceBean extends BBase {

    public long ID;

    public int UserID;

    public String UserName;

    //设备信息
    public String DeviceInfo;

    //设备号
    public String DeviceID;

    //创建人姓名
    public String CreateUserName;

    //创建人ID
    public int CreateUserID;

    //创建时间
    public String CreateDateTime;

    //更新人ID
    public int UpdateUserID;

    //更新人姓名
    public String UpdateUserName;

    //更新时间
    public String UpdateDateTime;

    //备注
    public String Remark;

    //状态 0：未审核 1：已审核 -1：审核未通过
    public int AuditStatus;

    //允许设备变更次数
    public int MonthSwitchNum;

    //允许变更人脸相似阈值
    public int Approximation;

    //对应附件表中的ID
    public long FileID;

    //对应的附件表中的更新时间，规则：yyyy-MM-dd HH:mm:ss
    public String FileUpdateTime;

    /**
     * Starts as an empty string rather than null, so readers can use it without a null check.
     */
    public String photoUrl = "";


    public HashMap<String, String> getArcFaceInfo(String userId, String deviceId, String Account) {
        // This is the only method; it sets this bean's APICode before building the map.
        APICode = "104062";

        HashMap<String, String> map = this.getReqData();
        // The ids arrive as Strings and are stored unchanged, null included.
        map.put("UserID", userId);
        map.put("DeviceID", deviceId);
        map.put("Account", Account);
        return map;
    }

}
