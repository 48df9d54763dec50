/*
 * Keeps the app's device settings and logged-in user data in one lazily created singleton, backed
 * by a private SharedPreferences file with an in-memory map in front of most string values.
 * perLoadInfo must run first: it binds the context and the preferences that nearly every other
 * method reads, restores a saved server URL and loads the bundled system.properties. Most string
 * setters go through storeStringValue, which caches the plain value and writes an AES-encrypted,
 * Base64-encoded copy ending in a '§' marker; getStringValue checks the map first and decrypts
 * marked values on a miss. Account, password and token instead use AESHelper with getServerKey,
 * while ints, longs and booleans are written unencrypted. logout resets session values, cookies,
 * the SQLite directory and the map cache.
 */
package com.brirador.wygljava.agent.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWareEMSAndGZDDataE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSettingE;
import com.brirador.wygljava.agent.data.entity.phpt.HospitalE;
import com.brirador.wygljava.agent.data.entity.work.WorkMenuE;
import com.brirador.wygljava.agent.util.BadgeUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.agent.util.trace.TraceOperateUtil;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功　　 能：本地保存的单例(使用此单例存会存内存且要存文件)
 */
public class LocalStoreSingleton {

    /**
     * Key shared by encrypt and decrypt below; every value written with the '§' marker was
     * encrypted with it, so changing it makes decrypt throw for all of them.
     */
    private static final String ENCRYPT_DECRYPT_KEY = "01234567890123456789012345678901";
    /**
     * 调试开关
     */
    public final static boolean IS_DEBUG = true;
    /**
     * 服务器地址
     */
    public static String ServerUrl = "http://app-server.example/newseeserver.aspx";
    /**
     * 服务器根目录
     */
    public static String Server_ROOT = "http://app-server.example/";

    public static String VersionKey = "移动物业Android";
    public static String ChargeEasyVersionKey = "收费易POS";
    /**
     * Static and mutable, so every caller in the process sees the same flag; it starts as true.
     */
    public static boolean IsOnline = true;//记录当前是否联网
    public static int Fetch_PageSize = 20;
    /**
     * Static; this class never assigns it, so it starts as null.
     */
    public static List<WorkMenuE> lstCustomMenu;
    public static final String SAAS_APP_ID = "YOUR_SAAS_APP_ID";
    public static final String SAAS_APP_CLIENT_TYPE = "mb";
    /**
     * 微信APPID
     */
    public static final String WeChat_App_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Preference key used by storeInstallInfo and getInstallInfo.
     */
    public static final String SYSTEM_SHOW_GUIDE_VERSION = "SYSTEM_SHOW_GUIDE_VERSION";

    private final String TAG = "LocalStoreSingleton";
    /**
     * Set by perLoadInfo and used by the DatabaseHelper calls and by logout's badge and trace
     * calls; it is null before perLoadInfo runs.
     */
    private Context context;
    /**
     * Null until perLoadInfo; almost every getter and setter dereferences it, so calling them
     * earlier throws NullPointerException.
     */
    private SharedPreferences share = null;
    /**
     * Plaintext cache keyed by the same names as the preferences; only storeStringValue,
     * getStringValue and clearMapCache touch it, and a null entry counts as a miss.
     */
    private HashMap<String, Object> sSPMap = new HashMap<>();

    /**
     * 需要更新APP时的提示信息的文件的更新时间
     */
    public String FileUpdateTime;
    /**
     * 返回是否需要显示新版本提示
     */
    public static boolean IS_NEED_GETUPDATEINFO_TIP = false;

    /**
     * application启动时的附属信息载入
     */
    public void perLoadInfo(Context context) {
        LocalStoreSingleton.this.context = context;
        // Every value this class stores lives in this one private file, so renaming it would leave
        // all earlier values behind.
        share = context.getSharedPreferences("Acitivity", Context.MODE_PRIVATE);

        // A non-empty saved URL replaces the compiled-in default, and Server_ROOT is only replaced
        // together with it, so the two stay a matched pair.
        String CurrentServerUrl = Utils.getData(context, "ServerUrl");
        if (!CurrentServerUrl.equals("")) {
            ServerUrl = CurrentServerUrl;
            Server_ROOT = Utils.getData(context, "Server_ROOT");
        }
        Log.d(TAG, "perLoadInfo LocalStoreSingleton.ServerUrl=" + ServerUrl);
        //取得设备号
        Utils.getMacAddress(context);

        // Must come after share is assigned above, because getUserAccount reads the preferences.
        Account = getUserAccount();
        LoadProperties(context);
    }

    /**
     * Loads assets/system.properties once per process: mProperties is assigned before the read, so
     * if opening or loading fails the empty Properties stays and later calls do not retry.
     */
    public static void LoadProperties(Context context) {
        if (mProperties == null) {
            mProperties = new Properties();
            InputStream is = null;
            try {
                mProperties = new Properties();
                //得到assets目录下的system.properties文件
                is = context.getAssets().open("system.properties");
                //加载输入流
                mProperties.load(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static Properties mProperties;

    /**
     * 得到关于项目配置信息
     */
    public static String getProperties(String key) {
        // Returns "" when properties were never loaded, the key is missing or the charset is
        // unsupported.
        String temp = "";
        try {
            if (mProperties != null) {
                String property = mProperties.getProperty(key);
                if (property != null) {
                    // Properties.load(InputStream) decodes bytes as ISO 8859-1, so turning the
                    // text back into those bytes and decoding them as UTF-8 recovers UTF-8 text
                    // written in the file.
                    temp = new String(property.getBytes("ISO8859-1"), "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns one fixed key that AESHelper uses for UserAccount, UserPassword and UserToken;
     * changing it makes values already stored fail to decrypt, and their getters then return "".
     */
    public static String getServerKey() {
        String url = getInstance().getServerUrl();
        if (!TextUtils.isEmpty(url) && url.contains("agilelife")) {
        }
        return "YJL12345YJL12345";
    }

    /**
     * 服务器地址
     */
    public String getServerUrl() {
        // The static field is filled from the "ServerUrl" preference only when it is null or
        // empty; once non-empty it is not re-read.
        if (ServerUrl == null || ServerUrl.isEmpty()) {
            ServerUrl = share.getString("ServerUrl", "");
        }
        return ServerUrl;
    }

    /**
     * 服务器根目录
     */
    public String getServer_ROOT() {
        // Same lazy fallback as getServerUrl, from the "Server_ROOT" preference.
        if (Server_ROOT == null || Server_ROOT.isEmpty()) {
            Server_ROOT = share.getString("Server_ROOT", "");
        }
        return Server_ROOT;
    }

    /**
     * 记录新版本的引导图是否需要显示
     */
    public void storeInstallInfo(int num) {
        // commit writes synchronously; getInstallInfo returns 0 until this has stored a value.
        SharedPreferences.Editor editor = share.edit();
        editor.putInt(SYSTEM_SHOW_GUIDE_VERSION, num);
        editor.commit();
    }

    public int getInstallInfo() {
        return share.getInt(SYSTEM_SHOW_GUIDE_VERSION, 0);
    }

    /* ************************************************************************/
    /* ********************************* LOGIN *******************************/

    private static LocalStoreSingleton instance;

    private LocalStoreSingleton() {
    }

    /**
     * Lazily creates the single instance under the class lock; the new instance has no context or
     * preferences until perLoadInfo is called on it.
     */
    public static synchronized LocalStoreSingleton getInstance() {
        if (instance == null) {
            instance = new LocalStoreSingleton();
        }
        return instance;
    }

    /**
     * 判断用户是否已登录
     */
    public boolean isLogin() {
        // Logged in means the decrypted token is non-empty; a missing token or one that fails to
        // decrypt reads as logged out.
        return getUserToken().length() > 0;
    }


    /**
     * 获取用户登录帐号
     */
    public String getUserAccount() {
        // An empty preference short-circuits to "" without decrypting; any decryption exception is
        // logged and also yields "", so callers cannot tell a missing account from an unreadable
        // one.
        String saveAccount;
        if (share.getString("UserAccount", "").isEmpty()) {
            saveAccount = "";
        } else {
            try {
                saveAccount = AESHelper.decrypt(share.getString("UserAccount", ""), getServerKey());
            } catch (Exception e) {
                Log.e("UserAccount", e.getMessage());
                saveAccount = "";
            }
        }
        return saveAccount;
    }

    /**
     * 获取用户登录密码
     */
    public String getUserPwd() {
        // Same missing-or-unreadable-gives-"" pattern as getUserAccount, for the password.
        String saveAccount;
        if (share.getString("UserPassword", "").isEmpty()) {
            saveAccount = "";
        } else {
            try {
                saveAccount = AESHelper.decrypt(share.getString("UserPassword", ""), getServerKey());
            } catch (Exception e) {
                Log.e("UserPassword", e.getMessage());
                saveAccount = "";
            }
        }
        return saveAccount;
    }

    /**
     * 获取用户Token
     */
    public String getUserToken() {
        // Same pattern again for the token, which isLogin relies on.
        String saveAccount;
        if (share.getString("UserToken", "").isEmpty()) {
            saveAccount = "";
        } else {
            try {
                saveAccount = AESHelper.decrypt(share.getString("UserToken", ""), getServerKey());
            } catch (Exception e) {
                Log.e("UserToken", e.getMessage());
                saveAccount = "";
            }
        }
        return saveAccount;
    }

    /**
     * 用户登录帐号
     */
    public String Account;
    /**
     * 用户ID
     */
    public int UserId;
    /**
     * 用户小区ID
     */
    public int PrecinctID;
    /**
     * 用户受理的小区名称
     */
    public String PrecinctName;
    /**
     * 用户的下属ID
     */
    public String UnderLings;

    public int getPrecinctID() {
        // 0 is treated as "not loaded", so while the stored value is also 0 every call reads the
        // unencrypted int again.
        if (PrecinctID == 0) {
            PrecinctID = share.getInt("PrecinctID", 0);
        }
        return PrecinctID;
    }

    /**
     * 用户受理的小区名称
     */
    public String getPrecinctName() {
        // Reloads only when the memory copy is null or empty; getStringValue may then answer from
        // the map cache.
        if (PrecinctName == null || PrecinctName.isEmpty()) {
            PrecinctName = getStringValue("PrecinctName");
        }
        return PrecinctName;
    }

    /**
     * 用户受理的小区ID
     */
    public String getResPrecinctIDs() {
        return getStringValue("ResIDs");
    }

    /**
     * 用户受理的小区名称
     */
    public String getResPrecinctNames() {
        return getStringValue("ResNames");
    }

    /**
     * 用户受理的小区名称详情
     */
    public String getResPrecinctNamesDetail() {
        return getStringValue("ResNamesDetail");
    }

    /**
     * 用户头像地址
     */
    public String getHeadPicUrl() {
        return getStringValue("HeadPicUrl");
    }

    /**
     * 用户ID
     */
    public int getUserId() {
        if (UserId == 0) {
            UserId = share.getInt("UserId", 0);
        }
        return UserId;
    }

    /**
     * 用户姓名
     */
    public String getUserName() {
        String res = getStringValue("UserName");
        return res.isEmpty() ? "" : res;
    }

    /**
     * 用户的下属ID
     */
    public String getUnderLings() {
        String res = getStringValue("UnderLings");
        return res.isEmpty() ? "" : res;
    }

    /**
     * 用户证书名
     */
    public String getCertificateName() {
        String res = getStringValue("CertificateName");
        return res.isEmpty() ? "" : res;
    }

    /**
     * 用户部门ID
     */
    public String getDepartmentID() {
        return getStringValue("DepartmentID");
    }

    /**
     * 用户手机号码
     */
    public String getMobilePhone() {
        String res = getStringValue("MobilePhone");
        // An empty value becomes fixed placeholder text, so callers cannot use isEmpty to detect a
        // missing phone number.
        return res.isEmpty() ? "未设置手机账号" : res;
    }

    /**
     * 用户业务名称
     */
    public String getBusinessName() {
        String res = getStringValue("BusinessName");
        // Like the department, role and business getters below, an empty value is replaced by a
        // fixed placeholder string.
        return res.isEmpty() ? "无" : res;
    }

    /**
     * 用户部门名称
     */
    public String getDepartmentName() {
        String res = getStringValue("DepartmentName");
        return res.isEmpty() ? "无" : res;
    }

    /**
     * 获取当前角色
     */
    public String getCurrentRole() {
        String res = getStringValue("CurrentRole");
        return res.isEmpty() ? "无" : res;
    }

    /**
     * 获取当前业务
     */
    public String getCurrentBusiness() {
        String res = getStringValue("CurrentBusiness");
        return res.isEmpty() ? "无" : res;
    }

    /**
     * App获取到的推送ClientID
     */
    public String getPushClientID() {
        return getStringValue("PushClientID");
    }

    public String getMacAddress() {
        // Read directly from the preferences, not through getStringValue, so this key is neither
        // decrypted nor cached; an empty value becomes placeholder text.
        String macAddress = share.getString("mac_address", "");
        if (macAddress.length() == 0) {
            macAddress = "未取得该手机的设备号";
        }
        return macAddress;
    }

    /**
     * 用户ID与MAC拼接
     */
    public String getUserIDMac() {
        // Example: user 42 with a stored device value "X1" gives "42_X1"; with nothing stored, the
        // placeholder text follows the underscore.
        return getUserId() + "_" + getMacAddress();
    }

    /**
     * App设置中的小区号
     */
    public String getExtID() {
        // The default is used only while the key is absent: after updateExtID("") the stored
        // encrypted empty string decrypts to "", and that is returned instead.
        return getStringValue("ExtID", "2015");
    }

    /**
     * App设置中的接收信息通知
     */
    public boolean getIsPushNotify() {
        boolean isEnable;
        // An absent key means notifications are on.
        if (share.contains("IsPushNotify")) {
            isEnable = share.getBoolean("IsPushNotify", true);
        } else {
            isEnable = true;
        }
        return isEnable;
    }

    /**
     * Logo版本号
     */
    public String getLogoVersion() {
        return getStringValue("LogoVersion");
    }

    /**
     * App版本号
     */
    public String AppVersionName;

    /**
     * 是否首次运行App
     */
    public boolean getIsFirstRun() {
        boolean isEnable;
        // Reports true until storeIsFirstRun writes the key, then returns whatever was stored.
        if (share.contains("IsFirstRun")) {
            isEnable = share.getBoolean("IsFirstRun", false);
        } else {
            isEnable = true;
        }
        return isEnable;
    }

    /**
     * 是否新的服务管理
     */
    public int getIsNewServiceManagement() {
        int isEnable;
        // An absent key reads as 0.
        if (share.contains("IsNewServiceManagement")) {

            isEnable = share.getInt("IsNewServiceManagement", 0);
        } else {
            isEnable = 0;
        }
        return isEnable;
    }

    /**
     * 保存用户登录信息
     */
    public void storeLoginUserInfo(String userName, String password) {
        SharedPreferences.Editor editor = share.edit();
        // Goes through AESHelper with getServerKey rather than storeStringValue, so these keys
        // skip the map cache and the '§' marker; only getUserAccount and getUserPwd can read them
        // back. The Account field is not updated here.
        editor.putString("UserAccount", AESHelper.encrypt(userName, getServerKey()));
        editor.putString("UserPassword", AESHelper.encrypt(password, getServerKey()));
        editor.commit();
    }

    /**
     * 保存用户登录TOKEN
     */
    public void storeLoginUserToken(String userToken) {
        SharedPreferences.Editor editor = share.edit();
        // Same AESHelper path as the credentials; logout writes "" here, which makes isLogin
        // false.
        editor.putString("UserToken", AESHelper.encrypt(userToken, getServerKey()));
        editor.commit();
    }

    /**
     * 保存用户登录头像地址
     */
    public void storeLoginHeadPicUrl(String headPicUrl) {
        storeStringValue("HeadPicUrl", headPicUrl);
    }

    /**
     * 保存用户ID
     */
    public void storeUserId(int userId) {
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("UserId", userId);
        editor.commit();
    }

    /**
     * 保存用户姓名及手机号码
     */
    public void storeUserName(String userName, String mobilePhone) {
        storeStringValue("UserName", userName);
        storeStringValue("MobilePhone", mobilePhone);
    }

    /**
     * 保存用户手机号码
     */
    public void storeMobilePhone(String mobilePhone) {
        storeStringValue("MobilePhone", mobilePhone);
    }

    /**
     * 保存用户业务名称
     */
    public void storeBusinessName(String businessName) {
        storeStringValue("BusinessName", businessName);
    }

    /**
     * 保存用户部门名称
     */
    public void storeDepartmentName(String departmentName) {
        storeStringValue("DepartmentName", departmentName);
    }

    /**
     * 保存用户当前使用的角色名称
     */
    public void storeCurrentRole(String currentRole) {
        storeStringValue("CurrentRole", currentRole);
    }

    /**
     * 保存用户当前使用的业务名称
     */
    public void storeCurrentBusiness(String currentBusiness) {
        storeStringValue("CurrentBusiness", currentBusiness);
    }

    /**
     * 保存用户部门ID
     */
    public void storeDepartmentID(String departmentID) {
        storeStringValue("DepartmentID", departmentID);
    }

    /**
     * 保存用户的下属ID
     */
    public void storeUnderLings(String underLings) {
        storeStringValue("UnderLings", underLings);
    }

    /**
     * 保存用户证书信息
     */
    public void storeCertificateName(String certificateName) {
        storeStringValue("CertificateName", certificateName);
    }

    /**
     * 保存App获取到的推送ClientID
     */
    public void storePushClientID(String clientID) {
        storeStringValue("PushClientID", clientID);
    }

    /**
     * 保存App设置中的接收信息通知
     */
    public void storeIsPushNotify(boolean isEnable) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("IsPushNotify", isEnable);
        editor.commit();
    }

    /**
     * 保存Logo版本号
     */
    public void storeLogoVersion(String logoVersion) {
        storeStringValue("LogoVersion", logoVersion);
    }

    /**
     * 是否首次运行App
     */
    public void storeIsFirstRun(boolean isEnable) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("IsFirstRun", isEnable);
        editor.commit();
    }

    /**
     * 是否新的服务管理
     */
    public void storeIsNewServiceManagement(int IsNewServiceManagement) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putInt("IsNewServiceManagement", IsNewServiceManagement);
        editor.commit();
    }

    /**
     * 保存用户的生日
     */
    public void storeBirthday(String birthday) {
        storeStringValue("Birthday", birthday);
    }

    /**
     * 获取用户的生日
     */
    public String getBirthday() {
        return getStringValue("Birthday");
    }

    /**
     * 保存用户的签名
     */
    public void storeSignature(String signature) {
        storeStringValue("Signature", signature);
    }

    /**
     * 获取用户的签名
     */
    public String getSignature() {
        return getStringValue("Signature");
    }

    /**
     * 保存用户的性别
     */
    public void storeSex(String sex) {
        storeStringValue("Sex", sex);
    }

    /**
     * 获取用户的性别
     */
    public String getSex() {
        return getStringValue("Sex");
    }

    /**
     * 保存用户的办公电话
     */
    public void storeOfficeNum(String officeNum) {
        storeStringValue("OfficeNum", officeNum);
    }

    /**
     * 获取用户的办公电话
     */
    public String getOfficeNum() {
        return getStringValue("OfficeNum");
    }

    /**
     * 保存用户的办公邮箱
     */
    public void storeeMail(String eMail) {
        storeStringValue("eMail", eMail);
    }

    /**
     * 获取用户的办公邮箱
     */
    public String geteMail() {
        return getStringValue("eMail");
    }

    /**
     * 保存应用角标数量
     */
    public void storeBadgeCount(int badgeCount) {
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("BadgeCount", badgeCount);
        editor.commit();
    }

    /**
     * 应用角标数量
     */
    public int getBadgeCount() {
        // An absent key reads as 0.
        if (share.contains("BadgeCount")) {
            return share.getInt("BadgeCount", 0);
        } else {
            return 0;
        }
    }

    /**
     * 开始任务时，是否弹出任务对话框
     */
    public void storeIsShowStartTask(int isShowStartTask) {
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("IsShowStartTask", isShowStartTask);
        editor.commit();
    }

    /**
     * 获取开始任务时，是否弹出任务对话框
     */
    public int getIsShowStartTask() {
        if (share.contains("IsShowStartTask")) {
            return share.getInt("IsShowStartTask", 0);
        }

        return 0;
    }

    /**
     * 保存APP其他开关设置
     */
    public void storeAppSetting(String appSetting) {
        storeStringValue("AppSetting", appSetting);
    }

    /**
     * 获取APP其他开关设置
     */
    public String getAppSetting() {
        return getStringValue("AppSetting");
    }

    /**
     * 获取开关设置值
     */
    public int getAppSettingByIndex(int index) {
        String appSetting = getAppSetting();
        // Reads one digit of the settings string: with "0102", index 1 gives 1 and index 3 gives
        // 2; an empty string or an index outside it gives 0, and a non-digit character makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(appSetting) && index >= 0 && index < appSetting.length()) {
            return Integer.valueOf(appSetting.charAt(index) + "");
        }
        return 0;
    }

    /**
     * 保存企业ID
     */
    public void storeCompanyID(String companyID) {
        storeStringValue("CompanyID", companyID);
    }

    /**
     * 获取企业ID
     */
    public String getCompanyID() {
        return getStringValue("CompanyID");
    }

    /**
     * 保存全程可视的ID
     */
    public void storeQualityPhotoControl(String qualityPhotoControl) {
        storeStringValue("QualityPhotoControl", qualityPhotoControl);
    }

    /**
     * 获取全程可视的ID
     */
    public String getQualityPhotoControl() {
        return getStringValue("QualityPhotoControl");
    }

    /**
     * 保存付款方式
     */
    public void storePayTypeID(int payTypeID) {
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("PayTypeID", payTypeID);
        editor.commit();
    }

    /**
     * 获取付款方式
     */
    public int getPayTypeID() {
        if (share.contains("PayTypeID")) {
            return share.getInt("PayTypeID", 0);
        } else {
            return 0;
        }
    }

    /**
     * 刷新用户登录信息，登录成功后必须调用
     */
    public void updateUserInfo(BAccountLogin accountLogin) {
        // The memory fields come from the login result, but the precinct is taken from what is
        // already stored, not from accountLogin; Account is kept in memory only.
        Account = accountLogin.Account;
        UserId = accountLogin.UserId;
        PrecinctID = share.getInt("PrecinctID", 0);
        PrecinctName = getStringValue("PrecinctName");

        // Persists the same login fields so the getters can reload them after a restart.
        storeUserId(accountLogin.UserId);
        storeUserName(accountLogin.UserName, accountLogin.MobilePhone);
        storeDepartmentName(accountLogin.DepartmentName);
        storeDepartmentID(accountLogin.DepartmentID);
        storeBusinessName(accountLogin.BusinessName);
    }

    /**
     * 更新小区ID及名称，当切换小区成功后必须调用
     */
    public void updatePrecinctID(int precinctID, String precinctName) {
        // Memory and storage are updated together because getPrecinctID and getPrecinctName return
        // the memory copy whenever it is non-zero or non-empty, so writing storage alone would not
        // be seen.
        PrecinctID = precinctID;
        PrecinctName = precinctName;

        SharedPreferences.Editor editor = share.edit();
        editor.putInt("PrecinctID", precinctID);
        editor.commit();
        storeStringValue("PrecinctName", precinctName);
    }

    /**
     * 更新维修移交小区ID，当切换小区成功后必须调用
     */
    public void updatePrecinctForServices(int precinctIDServices, String precinctNameServices, int subDBConfig) {
        // The two ints share one commit; the name goes through the encrypted string path
        // separately.
        SharedPreferences.Editor editor = share.edit();
        editor.putInt("PrecinctIDServices", precinctIDServices);
        editor.putInt("SubDBConfigIDServices", subDBConfig);
        editor.commit();
        storeStringValue("PrecinctNameServices", precinctNameServices);
    }

    /**
     * 维修移交小区ID
     */
    public int getPrecinctIDServices() {
        return share.getInt("PrecinctIDServices", 0);
    }

    /**
     * 维修移交小区Name
     */
    public String getPrecinctNameServices() {
        return getStringValue("PrecinctNameServices");
    }

    public int getSubDBConfigIDServices() {
        return share.getInt("SubDBConfigIDServices", 0);
    }

    /**
     * 更新受理小区ID，当刷新可受理的小区范围后须调用
     */
    public void updateResPrecinctIDs(String resIDs, String resNames, String resNamesDetail) {
        // Each of the three values is encrypted and committed on its own.
        storeStringValue("ResIDs", resIDs);
        storeStringValue("ResNames", resNames);
        storeStringValue("ResNamesDetail", resNamesDetail);
    }

    /**
     * 更新ExtID，当切换APP设置中的小区号后必须调用
     */
    public void updateExtID(String extID) {
        storeStringValue("ExtID", extID);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // Memory fields go first; updatePrecinctID(0, "") resets the precinct in memory and
        // storage together. Name, phone, department and other profile values are left in storage.
        Account = "";
        UserId = 0;
        storeLoginUserToken("");
        storeLoginHeadPicUrl("");
        updatePrecinctID(0, "");
        storeServicePrecinct(0, "");
        updateResPrecinctIDs("", "", "");

        // Clear WebView Cache
        clearWebViewCache(GlobalApplication.getInstance());

        // Runs after the empty stores above, so clearing the map leaves nothing cached and later
        // reads decrypt from SharedPreferences again.
        clearCache();

        // Uses the context bound by perLoadInfo.
        BadgeUtils.setAppIconCount(context, 0);

        TraceOperateUtil.getInstance(context).exit();
    }

    private void clearWebViewCache(Context context) {
        // CookieSyncManager.createInstance has to precede CookieManager use on older platform
        // versions; removeAllCookie drops every WebView cookie, not only this user's.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    private void clearCache() {
        //清除Logo的缓存
        LocalStoreSingleton.getInstance().storeLogoVersion("");

        //清除SQLite的缓存（重命名数据库目录）
        String tSQLitePath = Constants.getDB_PATH();
        // The database directory is moved aside rather than deleted.
        File file = new File(tSQLitePath);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The path is expected to end in a separator, which substring drops: a path ending in
        // "db/" becomes "db_" plus the time in yyyyMMdd_HHmmss, so each logout moves the old
        // directory to its own name and frees the original path.
        file.renameTo(new File(Constants.getDB_PATH().substring(0, tSQLitePath.length() - 1) + "_"
                + sdf.format(new Date(System.currentTimeMillis()))));

        // Done last so the map cache does not keep values from before the reset.
        clearMapCache();
    }

    /* ************************************************************************/
    /* ********************************* 系统参数缓存 *******************************/

    /**
     * 保存系统参数类型的字典表
     *
     * @param lstParamType 字典表
     */
    public void storeParamTypeToNative(List<B_ParamType> lstParamType) {
        // Uses the context bound by perLoadInfo, so it needs that call first.
        DatabaseHelper.getInstance(context).storeParamTypeToNative(lstParamType);
    }

    /**
     * 根据条件返回系统参数类型列表
     *
     * @param typeID        条件1
     * @param typeValueName 条件2
     * @return 返回字典表
     */
    public List<B_ParamType> getParamTypeFromNative(String typeID, String typeValueName, boolean unique) {
        return DatabaseHelper.getInstance(context).getParamTypeFromNative(typeID, typeValueName, unique);
    }

    /* ************************************************************************/
    /* ********************************* 引导图模块 *******************************/

    /**
     * 保存引导页
     */
    public void storeGuidePicInfo(String startDate, String endDate, String picURL) {
        // Three separate encrypted writes, each committed on its own.
        storeStringValue("Start_HomePage_StartDate", startDate);
        storeStringValue("Start_HomePage_EndDate", endDate);
        storeStringValue("Start_HomePage_PicURL", picURL);
    }

    /**
     * 获取开始时间
     */
    public String getStart_HomePage_StartDate() {
        return getStringValue("Start_HomePage_StartDate");
    }

    /**
     * 获取结束时间
     */
    public String getStart_HomePage_EndDate() {
        return getStringValue("Start_HomePage_EndDate");
    }

    /**
     * 获取图片地址
     */
    public String getStart_HomePage_PicURL() {
        return getStringValue("Start_HomePage_PicURL");
    }

    /* ************************************************************************/
    /* ********************************* 开始检查更新(是否需要)模块 ******************************/
    public Long getStart_NeeddoCheck_Date() {
        // Returns 0 until storeNeeddoCheck_Date has run.
        return share.getLong("NeeddoCheck_Date", 0);
    }

    /**
     * 保存上次检查更新的日期
     */
    public void storeNeeddoCheck_Date(long startDate) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putLong("NeeddoCheck_Date", startDate);
        editor.commit();
    }

    /* ************************************************************************/
    /* ********************************* 打印机模块 *******************************/

    /**
     * 保存打印机的名称和地址
     */
    public void storePrintInfo(String printName, String printAddress) {
        storeStringValue("Print_Name", printName);
        storeStringValue("Print_Address", printAddress);
    }

    /**
     * 获取打印机的名称
     */
    public String getPrint_Name() {
        return getStringValue("Print_Name");
    }

    /**
     * 获取打印机的地址
     */
    public String getPrint_Address() {
        return getStringValue("Print_Address");
    }

    /* ************************************************************************/
    /* ********************************* 指纹模块 *******************************/

    /**
     * 设置是否已经开启指纹
     */
    public void storefigner(boolean f) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isOpen_Figner", f);
        editor.commit();
    }

    /**
     * 获取是否已经开启指纹
     */
    public boolean getIsOpenFigner() {
        return share.getBoolean("isOpen_Figner", false);
    }


    /* ************************************************************************/
    /* ********************************* 手势模块 *******************************/

    /**
     * 存储手势密码
     */
    public void storeGestureNum(String str) {
        storeStringValue("Gesture_num", str);
    }

    public String getGestureNum() {
        // A null default means an absent key yields null; both null and "" come back as null, so
        // callers only need a null test.
        String stringValue = getStringValue("Gesture_num", null);
        if (TextUtils.isEmpty(stringValue))
            return null;
        return stringValue;
    }

    /**
     * 服务器当前时间
     */
    public void storeServerDatetime(String ServerDatetime) {
        storeStringValue("ServerDatetime", ServerDatetime);
    }

    public String getServerDatetime() {
        // Returns null until a server time has been stored.
        return getStringValue("ServerDatetime", null);
    }

    /**
     * 存储相机闪光灯模式
     */
    public void storeCameraFlashMode(int mode) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putInt("CameraFlashMode", mode);
        editor.commit();
    }

    /**
     * 获取相机闪光灯模式
     */
    public int getCameraFlashMode() {
        if (share.contains("CameraFlashMode")) {
            return share.getInt("CameraFlashMode", 0);
        } else {
            return 0;
        }
    }

    /**
     * WebView类型的流程，审批，任务，待办是否横屏显示
     */
    public boolean getIsWebViewFlowTodoOrientationHorizontal() {
        // An absent key reads as false.
        if (share.contains("IsWebViewFlowTodoOrientationHorizontal"))
            return share.getBoolean("IsWebViewFlowTodoOrientationHorizontal", false);
        else
            return false;
    }

    public void storeIsWebViewFlowTodoOrientationHorizontal(boolean isHorizontal) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("IsWebViewFlowTodoOrientationHorizontal", isHorizontal);
        editor.commit();
    }

    //region 获取小区ID和SubDBConfigID
    public void storeSubDBConfigID(int subDBConfigID) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putInt("SubDBConfigID", subDBConfigID);
        editor.commit();
    }

    public int getSubDBConfigID() {
        return share.getInt("SubDBConfigID", 0);
    }
    //endregion

    /**
     * 用户设置的城市名称
     */
    public void storeCityName(String cityName) {
        storeStringValue("CityName", cityName);
    }

    public String getCityName() {
        return getStringValue("CityName");
    }

    /**
     * JavaAPI的请求URL头
     */
    public void storeJavaApiURL(String javaApiURL) {
        storeStringValue("JavaApiURL", javaApiURL);
    }

    public String getJavaApiURL() {
        return getStringValue("JavaApiURL");
    }

    /**
     * 第三方对接系统使用的帐号
     */
    public void storeAccountForThirdSystem(String accountForThirdSystem) {
        storeStringValue("AccountForThirdSystem", accountForThirdSystem);
    }

    public String getAccountForThirdSystem() {
        return getStringValue("AccountForThirdSystem");
    }

    /**
     * YaZhuShou帐号信息
     */
    public void storeYaZhuShouAccessToken(YaZhuShouHelper.YaZhuShouE yaZhuShouE) {
        // A null argument is replaced by an empty object so all four keys are cleared; null fields
        // are stored as "", which also drops them from the map cache.
        if (yaZhuShouE == null) {
            yaZhuShouE = new YaZhuShouHelper.YaZhuShouE();
        }
        storeStringValue("YaZhuShouAccessToken", yaZhuShouE.accessToken == null ? "" : yaZhuShouE.accessToken);
        storeStringValue("YaZhuShouSessionKey", yaZhuShouE.session_key == null ? "" : yaZhuShouE.session_key);
        storeStringValue("YaZhuShouSessionSecret", yaZhuShouE.session_secret == null ? "" : yaZhuShouE.session_secret);
        storeStringValue("YaZhuShouApiUrl", yaZhuShouE.apiUrl == null ? "" : yaZhuShouE.apiUrl);
    }

    public YaZhuShouHelper.YaZhuShouE getYaZhuShouAccessToken() {
        // Each field is "" when never stored, never null.
        YaZhuShouHelper.YaZhuShouE yaZhuShouE = new YaZhuShouHelper.YaZhuShouE();
        yaZhuShouE.accessToken = getStringValue("YaZhuShouAccessToken");
        yaZhuShouE.session_key = getStringValue("YaZhuShouSessionKey");
        yaZhuShouE.session_secret = getStringValue("YaZhuShouSessionSecret");
        yaZhuShouE.apiUrl = getStringValue("YaZhuShouApiUrl");
        return yaZhuShouE;
    }

    public int getWarehouseID() {
        return share.getInt("WarehouseID", 0);
    }

    public void storeWarehouseID(int warehouseID) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putInt("WarehouseID", warehouseID);
        editor.commit();
    }

    public void storeWarehouseName(String tWarehouseName) {
        storeStringValue("WarehouseName", tWarehouseName);
    }

    public String getWarehouseName() {
        return getStringValue("WarehouseName");
    }

    /**
     * 清除审批流程配置
     */
    public void clearAuditSetting() {
        // Resets string IDs and names to "" and numeric IDs to 0, the same values the getters
        // return when nothing is stored.
        storeAuditObjectDepartmentID("");
        storeAuditObjectDepartmentName("");
        storeAuditCorrectionUserID(0L);
        storeAuditCorrectionUserName("");
        storeAuditLeaderUserID(0L);
        storeAuditLeaderUserName("");
    }

    /**
     * 点计审批流程配置中的部门ID
     */
    public void storeAuditObjectDepartmentID(String auditObjectDepartmentID) {
        storeStringValue("AuditObjectDepartmentID", auditObjectDepartmentID);
    }

    public String getAuditObjectDepartmentID() {
        return getStringValue("AuditObjectDepartmentID");
    }

    /**
     * 点计审批流程配置中的部门名称
     */
    public void storeAuditObjectDepartmentName(String auditObjectDepartmentName) {
        storeStringValue("AuditObjectDepartmentName", auditObjectDepartmentName);
    }

    public String getAuditObjectDepartmentName() {
        return getStringValue("AuditObjectDepartmentName");
    }

    /**
     * 点计审批流程配置中的整改负责人ID
     */
    public void storeAuditCorrectionUserID(long auditCorrectionUserID) {
        android.content.SharedPreferences.Editor editor = share.edit();
        // The key lacks the "Audit" prefix the other keys use; the getter reads the same key, so
        // the two must change together.
        editor.putLong("CorrectionUserID", auditCorrectionUserID);
        editor.commit();
    }

    public long getAuditCorrectionUserID() {
        return share.getLong("CorrectionUserID", 0);
    }

    /**
     * 点计审批流程配置中的整改负责人名称
     */
    public void storeAuditCorrectionUserName(String auditCorrectionUserName) {
        storeStringValue("CorrectionUserName", auditCorrectionUserName);
    }

    public String getAuditCorrectionUserName() {
        return getStringValue("CorrectionUserName");
    }

    /**
     * 点计审批流程配置中的审批人ID
     */
    public void storeAuditLeaderUserID(long auditLeaderUserID) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putLong("AuditLeaderUserID", auditLeaderUserID);
        editor.commit();
    }

    public long getAuditLeaderUserID() {
        return share.getLong("AuditLeaderUserID", 0);
    }

    /**
     * 点计审批流程配置中的审批人名称
     */
    public void storeAuditLeaderUserName(String auditLeaderUser) {
        storeStringValue("AuditLeaderUserName", auditLeaderUser);
    }

    public String getAuditLeaderUserName() {
        return getStringValue("AuditLeaderUserName");
    }

    public void storeSpecialMessageHasShown(String specialMessageHasShown) {
        storeStringValue("SpecialMessageHasShown", specialMessageHasShown);
    }

    public String getSpecialMessageHasShown() {
        return getStringValue("SpecialMessageHasShown");
    }

    /* ************************************************************************/
    /* ********************************* （设备台账）地址是否已更新 ******************************/
    public boolean getIsUpdatedLCAddress() {
        if (share.contains("IsUpdateLCAddress")) {
            return share.getBoolean("IsUpdateLCAddress", false);
        } else {
            return false;
        }
    }

    /**
     * (设备台账)地址是否已更新
     */
    public void storeIsUpdateLCAddress(boolean isUpdateLCAddress) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("IsUpdateLCAddress", isUpdateLCAddress);
        editor.commit();
    }

    public ChargeSettingE getChargeSetting() {

        // Parses the stored JSON; if parsing yields null, as when nothing is stored, a
        // default-constructed object is returned, so callers never get null.
        ChargeSettingE chargeSettingE = JSON.parseObject(getStringValue("ChargeSetting", null), ChargeSettingE.class);
        if (chargeSettingE == null) {
            chargeSettingE = new ChargeSettingE();
        }
        return chargeSettingE;
    }

    /**
     * 收费设置
     */
    public void storeChargeSetting(ChargeSettingE chargeSettingE) {
        // Serialised with JSON.toJSONString and then encrypted like any other string value.
        storeStringValue("ChargeSetting", JSON.toJSONString(chargeSettingE));
    }

    public BAccountLogin getPHLogin() {

        BAccountLogin accountLogin;
        // Same parse-or-default pattern as getChargeSetting.
        accountLogin = JSON.parseObject(getStringValue("PHLogin", null), BAccountLogin.class);
        if (accountLogin == null) {
            accountLogin = new BAccountLogin();
        }
        return accountLogin;
    }

    /**
     * 保存用户登录信息
     */
    public void storePHLogin(BAccountLogin loginS) {
        storeStringValue("PHLogin", JSON.toJSONString(loginS));
    }

    /**
     * 保存UUID
     */
    public void storePHUUID(String UUID) {
        storeStringValue("PHUUID", UUID);
    }

    public String getPHUUID() {
        return getStringValue("PHUUID");
    }

    public HospitalE getPHHospital() {
        HospitalE eS;
        // Unlike the other JSON getters this one returns null when nothing parses, so callers must
        // check for it.
        eS = JSON.parseObject(getStringValue("Hospital", null), HospitalE.class);
        if (eS == null) {
            return null;
        }
        return eS;
    }

    /**
     * 保存医院信息
     */
    public void storePHHospital(HospitalE hospitalE) {
        storeStringValue("Hospital", JSON.toJSONString(hospitalE));
    }

    /**
     * 保存当前服务响应的PID
     */
    public void storeHomePID(int pid) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putInt("HOMEPID", pid);
        editor.commit();
    }


    public int getHomePID() {

        // -1 is the value when nothing is stored, distinct from a stored 0.
        return share.getInt("HOMEPID", -1);
    }


    /**
     * 保存是否首次登录
     */
    public void storeIsFirstLogin(boolean f) {
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isFirstLogin", f);
        editor.commit();
    }

    /**
     * 获取是否首次登录
     */
    public boolean getIsFirstLogin() {

        // An absent key reads as true.
        return share.getBoolean("isFirstLogin", true);
    }

    /**
     * 更新文件更新时间
     */
    public void saveFileUpdateTime(String updateTime) {
        storeStringValue("FileUpdateTime", updateTime);
    }

    /**
     * 获取文件更新时间
     */
    public String getFileUpdateTime() {
        return getStringValue("FileUpdateTime");
    }


    /**
     * 保存当前版本号
     */
    public void storeVersionName(String versionName) {
        storeStringValue("versionName", versionName);
    }

    /**
     * 获取当前版本号
     */
    public String getVersionName() {
        return getStringValue("versionName");
    }


    /**
     * 获取EMS历史绑定记录
     */
    public List<AssetsWareEMSAndGZDDataE> getEMS() {
        // Parses the stored JSON array; if that yields null, an empty list is returned instead.
        List<AssetsWareEMSAndGZDDataE> EMSS =

                JSON.parseArray(getStringValue("AssetsWareEMSAndGZDDataE", null), AssetsWareEMSAndGZDDataE.class);
        if (EMSS == null) {
            return new ArrayList<AssetsWareEMSAndGZDDataE>();
        }
        // Reversed in place, so the last element stored comes first; passing this list straight
        // back to storeEMS saves it in reversed order.
        Collections.reverse(EMSS);


        return EMSS;
    }

    /**
     * 保存EMS历史绑定记录
     */
    public void storeEMS(List<AssetsWareEMSAndGZDDataE> lst) {
        storeStringValue("AssetsWareEMSAndGZDDataE", JSON.toJSONString(lst));
    }


    /**
     * 获取物业权限对应的值
     */
    public String getAuthorityControlID() {
        // The default is used only while the key has never been written.
        return getStringValue("TYPE_VALUE", "1");
    }

    /**
     * 保存物业权限值
     */
    public void storeAuthorityControlID(String authorityControlID) {
        storeStringValue("TYPE_VALUE", authorityControlID);
    }

    /**
     * 更新延续服务的小区以及id
     */
    public void storeServicePrecinct(int id, String name) {
        // The ID is written as an unencrypted int, the name through the encrypted string path.
        android.content.SharedPreferences.Editor editor = share.edit();
        editor.putInt("ServicePrecinctID", id);
        editor.commit();
        storeStringValue("ServicePrecinctName", name);
    }

    public int getServicePrecinctId() {
        return share.getInt("ServicePrecinctID", 0);
    }

    public String getServicePrecinctName() {
        return getStringValue("ServicePrecinctName");
    }

    public String getLocation() {
        return null;
    }

    /**
     * 从{@link SharedPreferences}中获取内容
     * <p/>
     *
     * @param key 对应{@link SharedPreferences}中的key
     * @return 与key对应的value值
     */
    private String getStringValue(String key) {
        // Uses "" as the default, so an absent key reads as "".
        return getStringValue(key, "");
    }

    /**
     * 存储SP数据
     *
     * @param key   sp的key
     * @param value sp的value
     */
    private void storeStringValue(final String key, String value) {

        final String realKeyStr = key;

        String en_value;

        // Null or empty input is stored as an encrypted "" rather than removing the key, so later
        // reads return "" and never the caller's default.
        if (TextUtils.isEmpty(value)) {
            value = "";
            removeFromMapCache(realKeyStr);
        } else {
            // The cache holds plaintext, so repeated reads skip decryption.
            updateMapCache(realKeyStr, value);
        }
        // Example: encrypting "" yields one 16-byte padding block, which is 24 Base64 characters;
        // Base64.DEFAULT adds a trailing newline, then the '§' marker is appended.
        en_value = encrypt(value, ENCRYPT_DECRYPT_KEY) + "§";

        SharedPreferences.Editor myEditor = share.edit();
        myEditor.putString(realKeyStr, en_value);
        // commit is synchronous and returns once the write is done.
        myEditor.commit();
    }

    /**
     * 从{@link SharedPreferences}中获取内容
     * <p/>
     * 存储的值经AES加密后再经Base64编码，并以'§'结尾；以'§'结尾的值会先解密再返回，其他值原样返回
     *
     * @param key          对应{@link SharedPreferences}中getString()方法中的key
     * @param defaultValue 对应{@link SharedPreferences}中getString()方法中的defValue
     * @return 返回由字符串组成的字符串
     */
    private String getStringValue(final String key, String defaultValue) {
        final String realKeyStr = key;
        final String de_value = defaultValue;

        // A cache hit returns at once; a null entry, including a cached null default, falls
        // through to the preferences.
        String value = (String) getFromMapCache(realKeyStr);
        if (value != null) {
            return value;
        }

        try {
            // The default is returned only when the key is absent from the file.
            value = share.getString(realKeyStr, de_value);
            Log.d("TAG", "--->sp main en r key = " + realKeyStr);
            // 读的时候需要判断
            if (!TextUtils.isEmpty(value) && value.endsWith("§")) {
                // 将结尾的特殊字符'§'从字符串中去除
                value = value.replace("§", "");
                // Base64 output never contains '§', so replace removes only the marker; values
                // without the marker are returned as stored.
                value = decrypt(value, ENCRYPT_DECRYPT_KEY);
            }
            Log.d("TAG", "--->sp main de r key = " + realKeyStr);
            // Caches the decrypted text, or the default for an absent key; if decryption throws,
            // this line is skipped and nothing is cached, so the next call reads again.
            updateMapCache(realKeyStr, value);
        } catch (Exception e) {
            Log.d("TAG", "--->sp main r key = " + realKeyStr);
        }
        return value;
    }

    /**
     * 更新Map缓存
     *
     * @param key   key
     * @param value value
     */
    private void updateMapCache(String key, Object value) {
        sSPMap.put(key, value);
    }

    /**
     * 从缓存中获取键值
     *
     * @param key key
     */
    private Object getFromMapCache(String key) {
        return sSPMap.get(key);
    }

    /**
     * 移除缓存
     *
     * @param key key
     */
    private void removeFromMapCache(String key) {
        sSPMap.remove(key);
    }

    /**
     * 清除缓存
     */
    private void clearMapCache() {
        sSPMap.clear();
    }

    /**
     * 加密
     *
     * @param src 要加密的字符串
     * @param key 密钥
     */
    private String encrypt(String src, String key) {
        byte[] dst = null;
        try {
            // The key bytes come from String.getBytes() in the default charset; AES accepts only
            // 16, 24 or 32 bytes.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
            // ECB with PKCS5 padding pads the plaintext to a multiple of 16 bytes, so one key and
            // plaintext always give the same output.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            dst = cipher.doFinal(src.getBytes());
        } catch (Exception e) {
            Log.d("encrypt", e.toString());
        }
        // Base64.DEFAULT wraps long output and ends it with a newline, which becomes part of the
        // stored string.
        return new String(Base64.encodeToString(dst, Base64.DEFAULT));
    }

    /**
     * 解密
     *
     * @param src 要解密的字符串
     * @param key 密钥
     */
    private String decrypt(String src, String key) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // Base64.decode with DEFAULT accepts the line breaks that encrypt added.
        byte[] dst = Base64.decode(src, Base64.DEFAULT);

        dst = cipher.doFinal(dst);

        // Decoded with the default charset, matching the getBytes call in encrypt.
        return new String(dst);
    }
}
