/*
 * Holds a user's profile fields as read from the server and builds the request that fetches them.
 * Both request builders use API code 9007. getLogoUrl picks which of the two photo fields to show.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/// <summary>
/// 获取用户信息根据ID
/// </summary>
public class BAccountInfo extends BBase {
    // 姓名
    public String UserName;
    // 性别
    public String SexName;
    // 出生年月
    public String Birthday;

    // 工作日期
    public String Workdate;
    // 办公电话
    public String OfficePhone;
    // 传递过来的头像地址
    public String PhotoUrl;
    /**
     * When non-null, getLogoUrl prefers this over PhotoUrl.
     */
    public String NewPhotoUrl;
    // 角色
    public String RoleNames;
    //用户签名
    public String Asign;

    //职位
    public String PostName;
    //公司电话
    public String CompanyPhone;
    //部门
    public String DepartmentName;
    // 归属公司
    public String OwnerCompanyName;
    // 入职时间
    public String JoinWorkDate;
    // 业务范畴
    public String BusinessName;
    // 归属区域
    public String AncestorName;
    //业务等级
    public String BusinessLevelName;
    //证件类型
    public String CertificateName;
    /// <summary>
    /// 备用手机号
    /// </summary>
    public String MobileCutty;


    //邮件
    public String Email;
    //QQ 号码
    public String QQ;
    //微信号码
    public String Wechat;

    public String ParamValue;

    //手机
    public String MobilePhone;
    //最近一次登录时间
    public String LastLoginTime;

    /**
     * 获取头像
     */
    public String getLogoUrl() {
        // The check is for null only, so an empty NewPhotoUrl still wins. For example, NewPhotoUrl
        // "" with PhotoUrl "a.png" returns "".
        return NewPhotoUrl != null ? NewPhotoUrl : PhotoUrl;
    }


    /**
     * Sends only the base fields, unlike the overload below, which adds UserId.
     */
    @Override
    public HashMap<String, String> getReqData() {
        APICode = "9007";
        return super.getReqData();
    }

    /**
     * Uses the same code 9007 and adds UserId as decimal text, e.g. 15 becomes "15".
     */
    public HashMap<String, String> getReqData(int UserId) {
        APICode = "9007";

        HashMap<String, String> data = super.getReqData();
        data.put("UserId", String.valueOf(UserId));
        return data;
    }
}
