/*
 * Builds the requests for attendance check-in. Three methods post an entity through one shared
 * BaseRequestBean: saveSetting, doCheck and changeDeviceInfo. The rest return flat parameter maps
 * for rules, records, rankings, counts, device info and team permission. Every method first sets
 * the inherited APICode, so the instance describes only the most recent call. Callers should send
 * one request before building the next, because the shared request object and APICode are
 * overwritten on each call.
 */
package com.brirador.wygljava.agent.data.bean.signIn;

import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.entity.signIn.CheckDeviceChangeE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckSaveE;
import com.brirador.wygljava.agent.data.entity.signIn.SettingSaveE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;

import java.util.HashMap;

public class B_SignIn extends BBase {
    /**
     * One request object serves all three posting methods, and each call replaces its Data.
     */
    BaseRequestBean request;
    public int Right;

    public B_SignIn() {
        request = new BaseRequestBean();
        // Back-reference so the request can read this bean's APICode.
        request.t = this;
    }

    /**
     * 根据日期获取工作设置
     * @param UserID
     * @param CheckDate
     * @return
     */
    public HashMap<String, String> getCheckList(String UserID,String CheckDate,String Account) {
        // The "_New" endpoint also takes Account along with UserID and CheckDate.
        APICode = "HR_getWorkAndCheck_New";

        HashMap<String, String> map = this.getReqData();

        map.put("UserID", UserID);
        map.put("CheckDate", CheckDate);
        map.put("Account", Account);

        return map;
    }

    /**
     * 获取工作应用列表
     * @param UserID
     * @return
     */
    public HashMap<String, String> getCheckAppList(String UserID) {
        // Only UserID is added; the other entries come from getReqData.
        APICode = "HR_getWorkList";

        HashMap<String, String> map = this.getReqData();
        map.put("UserID", UserID);
        return map;
    }

    /**
     * 保存工作设置
     * @param o
     * @return
     */
    public BaseRequestBean saveSetting(SettingSaveE o) {
        APICode = "HR_saveWorkRule";
        // Replaces whatever entity an earlier saveSetting, doCheck or changeDeviceInfo call left
        // in the shared request.
        request.Data = o;

        return request;
    }

    /**
     * 上班打卡
     * @param o
     * @return
     */
    public BaseRequestBean doCheck(CheckSaveE o) {
        APICode = "HR_saveCheckInfo_New";
        // Returns the same shared object as saveSetting, now pointing at the check entity.
        request.Data = o;

        return request;
    }

    /**
     * 根据工号，年，月获取打卡记录
     * @param userId
     * @param year
     * @param month
     * @param account
     * @return
     */
    public HashMap<String, String> getCheckRecord(String userId,int year,int month,String account){
        APICode = "HR_getMyWork";

        HashMap<String, String> map = this.getReqData();

        // Concatenation with an empty string turns a null userId into "null"; year and month go as
        // plain numbers, for example 3 becomes "3".
        map.put("UserID", "" + userId);
        map.put("Year", "" + year);
        map.put("Month", "" + month);
        map.put("Account", account);

        return map;
    }

    /**
     * 根据部门，日期获取打卡排名
     * @param DepartmentID
     * @param SelectTime
     * @param Type:1 早排行；0 晚排行
     * @return
     */
    public HashMap<String, String> getCheckRecordRank(long DepartmentID,String SelectTime,int Type){
        APICode = "HR_getCheckRankTop";

        HashMap<String, String> map = this.getReqData();

        // Numeric ids are turned into text, for example 12 becomes "12".
        map.put("DepartmentID",""+DepartmentID);
        map.put("SelectTime",SelectTime);
        map.put("Type",""+Type);

        return map;
    }

    /**
     * 根据部门，日期获取统计结果
     * @param DepartmentID
     * @param SelectTime :yyyy-MM
     * @return
     */
    public HashMap<String, String> getCheckRecordCountList(long DepartmentID,String SelectTime){
        APICode = "HR_getCheckCount";

        HashMap<String, String> map = this.getReqData();

        // No Type parameter is sent; the month in SelectTime alone scopes the count.
        map.put("DepartmentID",""+DepartmentID);
        map.put("SelectTime",SelectTime);

        return map;
    }

    /**
     * 根据部门，日期获取卡内员工列表
     * @param DepartmentID
     * @param SelectTime :yyyy-MM-dd
     * @param Type :0:所有；1：正常；2：迟到；3：早退；4：矿工
     * @return
     */
    public HashMap<String, String> getCheckRecordGroupCountUser(long DepartmentID,String SelectTime,int Type){
        APICode = "HR_getCheckPerson";

        HashMap<String, String> map = this.getReqData();

        // Type is passed through unchecked, so values outside the documented range still reach the
        // server.
        map.put("DepartmentID",""+DepartmentID);
        map.put("SelectTime",SelectTime);
        map.put("Type",""+Type);

        return map;
    }

    /**
     * 根据人员id，日期获取人员打卡时间和状态
     * @param UserID
     * @param SelectTime
     * @return
     */
    public HashMap<String, String> getCheckRecordGroupCountUserCheckInfo(long UserID,String SelectTime){
        APICode = "HR_getCheckOfDay";

        HashMap<String, String> map = this.getReqData();

        // UserID is a long here, while other methods in this class take it as a String.
        map.put("UserID",""+UserID);
        map.put("SelectTime",SelectTime);

        return map;
    }

    /**
     * 根据userid，appid获取设备列表1
     * @param UserID
     * @param AppID
     * @return
     */
    public HashMap<String, String> getDeviceInfo(long UserID,long AppID){
        APICode = "HR_getDeviceInfoByUserIdAndAppID";

        HashMap<String, String> map = this.getReqData();

        // Both ids are sent as decimal text.
        map.put("UserID",""+UserID);
        map.put("AppID",""+AppID);

        return map;
    }

    /**
     *更改设备信息
     * @param o
     * @return
     */
    public BaseRequestBean changeDeviceInfo(CheckDeviceChangeE o){
        APICode = "HR_changeDeviceInfo";
        // Same API code as AccountSwitchBean.getAccountSwitch, but the data is posted as an
        // entity, not as map entries.
        request.Data = o;
        return request;
    }

    /**
     *获取团队权限
     * @param userID
     * @return
     */
    public HashMap<String, String> getTeamPermission(String userID){
        // Still sets APICode, but builds a new empty map instead of using getReqData, so only
        // UserID is in it.
        APICode = "104064";
        HashMap<String, String> map = new HashMap<>();
        map.put("UserID", userID);

        return map;
    }


}
