/*
 * Carries the fields returned by login and builds the maps for login, logout, push-ID update,
 * enterprise lookup and H5 token calls. Each builder sets APICode before returning. LocalLogin
 * checks the typed credentials against the account and password kept in LocalStoreSingleton. On a
 * match it returns the latest stored response for code "1" from the local response database
 * instead of calling the server.
 */
package com.brirador.wygljava.agent.data.bean.userInfo;

import android.content.Context;
import android.text.TextUtils;

import com.brirador.delegate.globle.LocalManager;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.data.bean.system.B_ResponseData_Sql;
import com.brirador.wygljava.agent.data.entity.phpt.HospitalE;
import com.brirador.wygljava.agent.helper.AESHelper;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BAccountLogin extends BBase {


    public String UserName;// 用户名称

    public String MobilePhone;
    // 平台登录相关参数
    // 一卡通编号
    public String AccountForThirdSystem;
    public String Token;
    // 用户编号
    public int memberId = 0;
    // 图片
    public String img;
    // 用户名称
    public String memberName;
    // 密码
    public String pass;
    // 电话
    public String phone;


    //登录请求接口独立额外字段
    public String JavaApiURL;

    public String DepartmentName;
    public String DepartmentID;
    public String CompanyID;

    // 角色名称id
    public String role;
    // 性别
    public String sex;


    public int IsShowStartTask;// 是否显示开始工作项(0否 1，是)
    public String UnderLings;

    /**
     * Starts as an empty list, so a fresh instance needs no null check before iterating.
     */
    public List<HospitalE> shops = new ArrayList<HospitalE>();

    public String BusinessName;
    public String Certificatename;
    public String AppSetting;

    public String BackIsChangePassword;
    public String AncestorName;
    public String BackIsRemind;

    /**
     * 登陆
     *
     * @param context
     * @param PackageName 包名
     * @param Account     账户
     * @param Password    密码
     * @param EnterpriseId
     */
    public HashMap<String, String> getReqData(Context context, String PackageName, String Account, String Password, String ClientVersionID, String EnterpriseId) {
        // TextUtils.isEmpty treats both null and "" as empty. Either one selects code "1"; any
        // other value selects "4".
        APICode = TextUtils.isEmpty(EnterpriseId) ? "1" : "4";
        // Built from scratch, not from the base getReqData, so only the fields put below are sent.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("PackageName", PackageName);
        data.put("ClientVersionID", ClientVersionID);
        data.put("DeviceInfo", Utils.getDeviceInfo(context));
        data.put("Account", Account);
        // 该包名下密码使用MD5加密
        if (PackageName.equals("com.brirador.phpt")) {
            data.put("PassWord", AESHelper.md5(Password));
        } else {
            data.put("PassWord", Password);
        }
        data.put("PushClientID", LocalStoreSingleton.getInstance().getPushClientID());

        data.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());
        data.put("AppId", "YOUR_APP_ID");
        data.put("AppClientType", "mb");
        // 正常登陆 企业 ID 为空字符串
        data.put("EnterpriseId", EnterpriseId);

        // The manufacturer type is sent as its string form through concatenation.
        data.put("ClientFlag", LocalManager.getInstance().getManufacturerType() + "");
        data.put("PushClientToken", LocalManager.getInstance().getManufacturerPushToken());

        return data;
    }

    /**
     * Defaults APICode to "1", the normal login code, before any builder runs.
     */
    public BAccountLogin() {
        APICode = "1";
    }

    /**
     * Unlike login, logout starts from the base map.
     */
    public HashMap<String, String> getLogoutReqData() {
        APICode = "2";
        return super.getReqData();
    }

    /**
     * 本地登陆
     *
     * @param Params
     * @return
     */
    public BaseResponseData LocalLogin(Object Params, Context mContext) {

        // Params must be the login map built above. The unchecked cast throws ClassCastException
        // for any other type.
        HashMap<String, String> map = (HashMap<String, String>) Params;
        BaseResponseData login = new BaseResponseData();

        String account = LocalStoreSingleton.getInstance().getUserAccount();
        String password = LocalStoreSingleton.getInstance().getUserPwd();
        String inputAccount = map.get("Account");
        String inputPassword = map.get("PassWord");
        // The stored account and password must be non-null because equals is called on them. The
        // typed PassWord is compared exactly as it sits in the map, so for the MD5 package the
        // stored value must be the hash.
        if (account.equals(inputAccount) && password.equals(inputPassword)) {
            // Returns the latest stored response for code "1", read back as a BAccountLogin,
            // instead of contacting the server.
            login = B_ResponseData_Sql.getInstance(mContext).GetLastest("1", 0L,
                    BAccountLogin.class);
        } else {
            // A mismatch yields a response marked with code -9010 and an error message, never
            // null.
            login.NWRespCode = "-9010";
            login.NWErrMsg = "用户名密码错误";
        }

        return login;
    }


    /**
     * 更新推送id
     */
    public HashMap<String, String> updatePushClientID(String PushClientID) {

        APICode = "42";
        // A fresh map, so no base fields are included.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("PushClientID", PushClientID);
        params.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());
        return params;
    }

    /**
     * 获取企业id
     */
    public HashMap<String, String> getEnterpriseId(String Account) {

        APICode = "3";
        // Sends only the account, with no password or device fields.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Account", Account);
        return params;
    }

    public HashMap<String, String> getH5Token() {


        APICode = "10003";
        HashMap<String, String> params = new HashMap<>();
        // Takes the account and password from local storage rather than from arguments, so the
        // values are those from the last saved login.
        params.put("Account", LocalStoreSingleton.getInstance().getUserAccount());
        params.put("PassWord", LocalStoreSingleton.getInstance().getUserPwd());
        params.put("Mac", LocalStoreSingleton.getInstance().getMacAddress());
        return params;
    }

}
