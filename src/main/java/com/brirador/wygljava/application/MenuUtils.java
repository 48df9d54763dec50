/*
 * Turns menu codes into web page addresses and WebView launch intents, and builds image, download
 * and API addresses from the stored server settings. GetOAMenuUrl maps a code to a relative path
 * with a {0} marker and a title. When a user is logged in, it then resolves that path against the
 * server root through getUrl and replaces the marker with session parameters from getParam. The
 * static selectMenuFlag is shared state: GetOAMenuUrl and GetAccessUrl(url, flag) set it before
 * getUrl reads it, and getUrl clears it for company 197 flow menus, so the flag must be set before
 * a path is resolved.
 */
package com.brirador.wygljava.application;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.helper.AESHelper;
import com.brirador.wygljava.agent.helper.HDZCUtils;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.net.URLEncoder;

/**
 * 菜单工具
 */
public class MenuUtils {
    /**
     * Menu codes accepted by GetOAMenuUrl; 0 and any code without its own case fall through to the
     * blank page.
     */
    public static final int OAMenu_Blank_Page = 0;
    public static final int OAMenu_Flow_Todo = 1;
    public static final int OAMenu_Flow_Done = 2;
    public static final int OAMenu_Flow_Start = 3;
    public static final int OAMenu_Mail = 4;
    public static final int OAMenu_News = 5;
    public static final int OAMenu_Doc = 6;
    public static final int OAMenu_Timer = 7;
    public static final int OAMenu_WeekPlan = 8;
    public static final int OAMenu_WeekPlan2 = 9;
    public static final int OAMenu_Mail_Add = 10;
    public static final int OAMenu_News_Add = 11;
    public static final int OAMenu_Report = 12;
    public static final int OAMenu_Service = 13;
    public static final int OAMenu_Mail_Detail = 14;
    public static final int OAMenu_News_Detail = 15;
    public static final int OAMenu_Doc_Detail = 16;
    public static final int OAMenu_Equip_Report = 17;
    public static final int OAMenu_Quality_Report = 18;
    public static final int OAMenu_Owner_Search = 19;
    public static final int OAMenu_Flow_Todo_Detail = 20;
    public static final int OAMenu_Timer_Detail = 21;
    public static final int OAMenu_FineReport_Login = 22;
    public static final int OAMenu_Todo_Detail = 23;
    public static final int OAMenu_AssetsWarehouse_MoneyCount = 24;
    public static final int OAMenu_AssetsWarehouse_ReMoneyCount = 25;

    /**
     * Codes 30 to 32 sit outside the OA range; Equip_Report resolves to the same path and title as
     * OAMenu_Equip_Report.
     */
    public static final int Equip_Report = 30;
    public static final int Op_Guide = 31;
    public static final int Build_Report = 32;

    //当前正在选择的菜单
    public static int selectMenuFlag = -1;


    /**
     * Records the code and delegates with no parameter; only the OAMenu_Timer_Detail case reads
     * the parameter.
     */
    public static MenuE GetOAMenuUrl(int menuEnum) {
        selectMenuFlag = menuEnum;
        return GetOAMenuUrl(menuEnum, null);
    }

    public static MenuE GetOAMenuUrl(int menuEnum, String param) {
        MenuE menuE = new MenuE();
        // Set before the switch because getUrl, called below, reads it to choose the root for
        // company 197.
        selectMenuFlag = menuEnum;
        switch (menuEnum) {
            case OAMenu_Flow_Todo: //待办流程
                menuE.WebURL = "/Mobile/IndexForDing.aspx{0}#list_0";
                menuE.MenuName = "待办流程";
                break;
            case OAMenu_Flow_Done: //已办流程
                menuE.WebURL = "/Mobile/BPMSite/WorkFlow/All.aspx{0}";
                menuE.MenuName = "经办流程";
                break;
            case OAMenu_Flow_Start: //发起流程
                menuE.WebURL = "/Mobile/BPMSite/WorkFlow/PostRequestAll.aspx{0}";
                menuE.MenuName = "启动流程";
                break;
            case OAMenu_Mail: //内部邮件
                menuE.WebURL = "/Mobile/IndexForDing.aspx{0}#list_1";
                menuE.MenuName = "内部邮件";
                break;
            case OAMenu_News: //新闻公告
                menuE.WebURL = "/Mobile/OfficeManagement/news/index.aspx{0}";
                menuE.MenuName = "新闻公告";
                break;
            case OAMenu_Doc: //文档
                menuE.WebURL = "/Mobile/IndexForDing.aspx{0}#list_5";
                menuE.MenuName = "我的收文";
                break;
            case OAMenu_Timer: //提醒
                menuE.WebURL = "/Mobile/IndexForDing.aspx{0}#list_2";
                menuE.MenuName = "工作提醒";
                break;
            case OAMenu_WeekPlan: //周计划
                menuE.WebURL = "/OfficeManagement/ProjectManager/WeekPlan/WeekPlanEdit.aspx{0}";
                menuE.MenuName = "周计划总结";
                break;
            case OAMenu_WeekPlan2: //周计划
                menuE.WebURL = "/Mobile/OfficeManagement/Weekplan/WeekplanList.html{0}";
                menuE.MenuName = "周计划总结";
                break;
            case OAMenu_Mail_Add: //写邮件
                menuE.WebURL = "/Mobile/OfficeManagement/Mail/SendMail.aspx{0}";
                menuE.MenuName = "写邮件";
                break;
            case OAMenu_News_Add: //发公告
                menuE.WebURL = "/Mobile/OfficeManagement/news/PublishAdd.aspx{0}";
                menuE.MenuName = "发公告";
                break;
            case OAMenu_Report: //报表(BI系统)
                menuE.WebURL = "/Mobile/NewBI/NewBI.aspx{0}";
                menuE.MenuName = "看报表";
                break;
            case OAMenu_Service: //服务
                menuE.WebURL = "/Mobile/CrmManagement/ServiceManagement/ServiceOverview.aspx{0}";
                menuE.MenuName = "事务管理";
                break;
            case OAMenu_Mail_Detail: //内部邮件(详细)
                menuE.WebURL = "/Mobile/OfficeManagement/mail/MailDetail.aspx{0}";
                menuE.MenuName = "内部邮件";
                break;
            case OAMenu_News_Detail: //新闻公告(详细)
                menuE.WebURL = "/Mobile/OfficeManagement/news/NewsDetail.aspx{0}";
                menuE.MenuName = "新闻公告";
                break;
            case OAMenu_Doc_Detail: //文档(详细)
                menuE.WebURL = "/Mobile/OfficeManagement/document/DocumentDetail.aspx{0}";
                menuE.MenuName = "我的收文";
                break;
            case OAMenu_Equip_Report: //设备管理(详细)
                menuE.WebURL = "/Mobile/PropertyManagement/Equip/Report/EquipReportIndex.aspx{0}";
                menuE.MenuName = "设备巡检统计";
                break;
            case OAMenu_Quality_Report: //质量管理(详细)
                menuE.WebURL = "/Mobile/PropertyManagement/Quality/Report/QualityReportIndex.aspx{0}";
                menuE.MenuName = "品质检查统计";
                break;
            case OAMenu_Owner_Search: //业主查询
                menuE.WebURL = "/Mobile/PropertyManagement/Tenement/OwnerSearchlist.html{0}";
                menuE.MenuName = "业主查询";
                break;
            case OAMenu_Flow_Todo_Detail: //待办流程(详细)
                // When logged in, the {0} marker becomes ?session=..., so the literal &reurl joins
                // that same query string.
                menuE.WebURL = "/BPMSite/Forms/Process.aspx{0}&reurl=app.navigation.exit";
                menuE.MenuName = "待办流程";
                break;
            case OAMenu_Timer_Detail: //提醒
                // The caller supplies the path in param; getUrl later prefixes the server root
                // unless param is already an absolute http or https address.
                menuE.WebURL =  param + "{0}";
                menuE.MenuName = "工作提醒";
                break;
            case OAMenu_FineReport_Login: //帆软报表登录
                menuE.WebURL = "/OfficeManagement/RedirectReportWeb.aspx{0}";
                menuE.MenuName = "";
                break;
            case OAMenu_Todo_Detail: //流程查看
                menuE.WebURL = "/BPMSite/Forms/Read.aspx{0}&reurl=app.navigation.exit";
                menuE.MenuName = "经办流程";
                break;
            case OAMenu_AssetsWarehouse_MoneyCount: //金额统计表查看
                menuE.WebURL = "/BPMSite/Forms/Post.aspx{0}";
                menuE.MenuName = "盘点审批流程";
                break;
            case OAMenu_AssetsWarehouse_ReMoneyCount: // 重新提交金额统计表
                menuE.WebURL = "/BPMSite/Forms/Process.aspx{0}&reurl=app.navigation.exit";
                menuE.MenuName = "盘点审批流程";
                break;
            case Equip_Report:
                menuE.WebURL = "/Mobile/PropertyManagement/Equip/Report/EquipReportIndex.aspx{0}";
                menuE.MenuName = "设备巡检统计";
                break;
            case Op_Guide: //操作指引
                // This path has no {0} marker, so the replacement below leaves it as is and no
                // session parameters are added.
                menuE.WebURL = "/Mobile/PropertyManagement/OpGuide/HuaXia/disc/page1.html";
                menuE.MenuName = "操作指引";
                break;
            case Build_Report:
                menuE.WebURL = "/Mobile/PropertyManagement/Build/Report/BuildReportIndex.aspx{0}";
                menuE.MenuName = "建筑巡检统计";
                break;
            // Covers OAMenu_Blank_Page and every unknown code; about:blank is excluded from
            // resolution below.
            default:
                menuE.WebURL = "about:blank";
                menuE.MenuName = "空白页";
                break;
        }

        // When logged out, the path stays relative and keeps its literal {0} marker.
        if (LocalStoreSingleton.getInstance().isLogin() && !"about:blank".equals(menuE.WebURL)) {
            String url = getUrl(menuE.WebURL);
            url = url.replace("{0}", getParam(url));
            menuE.WebURL = url;
        }
        Log.d("GetOAMenuUrl", menuE.WebURL);
        return menuE;
    }

    //格式化webview跳转数据
    public static Intent GetWebviewIntent(Context context, MenuE menuE) {
        // The matterUrl and matterTitle extras carry the already resolved address and the title to
        // WebViewActivity.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("matterUrl", menuE.WebURL);
        intent.putExtra("matterTitle", menuE.MenuName);
        return intent;
    }

    /**
     * 通过menuIndex获取webview相关参数
     * @param menuIndex 此为menuFlag（也即menu_ID）
     * */
    public static Intent GetWebviewIntent(Context context, int menuIndex) {
        // Resolves through the single-argument GetOAMenuUrl, which also updates selectMenuFlag.
        MenuE menuE = GetOAMenuUrl(menuIndex);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("matterUrl", menuE.WebURL);
        intent.putExtra("matterTitle", menuE.MenuName);
        return intent;
    }

    /**
     * 通过menuIndex获取webview相关参数
     * @param menuIndex 此为menuFlag（也即menu_ID）
     * @param BusinessKind 业务类型
     * */
    public static Intent GetWebviewIntent(Context context, int menuIndex, int BusinessKind) {
        MenuE menuE = GetOAMenuUrl(menuIndex);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("matterUrl", menuE.WebURL);
        intent.putExtra("matterTitle", menuE.MenuName);
        // Same as the two-argument overload, plus a BusinessKind extra.
        intent.putExtra("BusinessKind", BusinessKind);
        return intent;
    }

    //获取图片路径信息
    public static String GetImageUrlByID(String pkID) {
        // GetAccessUrl finds the '?' already present and appends &session=...&NWExID=..., so ID
        // and SubDBConfigID come first in the query.
        String url = MenuUtils.GetAccessUrl("/OfficeManagement/SystemManager/system/imgshow.aspx" +
                "?ID=" + pkID + "&" + MenuUtils.getSubDBConfigIDParam());
        return url;
    }

    //获取图片路径信息
    public static String GetImageUrlByID(long pkID) {
        // Converts the numeric ID to its decimal string and delegates.
        return GetImageUrlByID("" + pkID);
    }

    //获取图片路径信息(加密)
    public static String GetImageUrlByIDEncode(String pkID) {
        // Uses getUrl rather than GetAccessUrl, so no session or ModuleID parameters are appended;
        // the ID is AES-encrypted with the stored server key instead of being sent as is.
        String url = MenuUtils.getUrl("/OfficeManagement/SystemManager/system/ShowFile.aspx" +
                "?ID=" + AESHelper.encrypt(pkID, LocalStoreSingleton.getServerKey()) +
                "&" + MenuUtils.getSubDBConfigIDParam());
        Log.d("GetAccessUrl", url);
        return url;
    }

    //获取图片路径信息(加密)
    public static String GetImageUrlByIDEncode(long pkID) {
        return GetImageUrlByIDEncode("" + pkID);
    }

    //获取图片路径信息(fileID)
    public static String GetImageUrlByFileID(String pkID) {
        String url = MenuUtils.GetAccessUrl("/OfficeManagement/SystemManager/system/imgshow.aspx" +
                "?FileID=" + pkID + "&" + MenuUtils.getSubDBConfigIDParam());
        return url;
    }

    //获取图片路径信息(fileID)
    public static String GetImageUrlByFileID(long pkID) {
        return GetImageUrlByFileID("" + pkID);
    }

    //获取下载路径信息
    public static String GetDownloadUrlByID(String pkID) {
        String url = MenuUtils.GetAccessUrl("/OfficeManagement/SystemManager/system/downLoad.aspx" +
                "?ID=" + pkID + "&" + MenuUtils.getSubDBConfigIDParam());
        return url;
    }

    //获取下载路径信息
    public static String GetDownloadUrlByID(long pkID) {
        return GetDownloadUrlByID("" + pkID);
    }

    //获取下载路径信息(fileID)
    public static String GetDownloadUrlByFileID(String fileID) {
        return MenuUtils.GetAccessUrl("/OfficeManagement/SystemManager/system/downLoad.aspx" +
                "?FileId=" + fileID + "&" + MenuUtils.getSubDBConfigIDParam());
    }

    //获取加密的url
    public static String GetUrlByEncryptID(String encryptID) {
        // The encrypted ID is URL-encoded with the single-argument URLEncoder.encode, which uses
        // the platform default charset; as with the encrypted image address, no session parameters
        // are added.
        String url = MenuUtils.getUrl("/Mobile/Go.aspx" +
                "?ID=" + URLEncoder.encode(encryptID) + "&" + MenuUtils.getSubDBConfigIDParam());
        Log.d("GetAccessUrl", url);
        return url;
    }

    //获取ServerUrl
    public static String GetServerUrl(String suffix) {
        String serverUrl = LocalStoreSingleton.getInstance().getServerUrl();
        return serverUrl.toLowerCase().replace("newseeserver.aspx", suffix);
    }

    //获取JavaApiUrl
    public static String GetJAVAUrl(String suffix) {
        if (!LocalStoreSingleton.getInstance().getJavaApiURL().equals("")) {
            String javaApiUrl = (LocalStoreSingleton.getInstance().getJavaApiURL().endsWith("/") ?
                    LocalStoreSingleton.getInstance().getJavaApiURL() :
                    LocalStoreSingleton.getInstance().getJavaApiURL() + "/") + suffix;
            return javaApiUrl;
        } else {
            String serverUrl = LocalStoreSingleton.getInstance().getServerUrl();
            return serverUrl.toLowerCase().replace("newseeserver.aspx", suffix);
        }
    }

    //获取登录后首页内部链接地址
    public static String GetAccessUrl(String url) {
        // Resolves against the server root, then appends session parameters when logged in; the
        // ModuleID=NSH parameter is appended only when HDZCUtils.isZc() is true.
        String accessUrl = MenuUtils.getUrl(url);
        accessUrl = accessUrl + getParam(accessUrl);
        if(HDZCUtils.isZc()){
            accessUrl += "&ModuleID=NSH";
        }
        Log.d("GetAccessUrl", accessUrl);
        return accessUrl;
    }

    //获取登录后首页内部链接地址
    public static String GetAccessUrl(String url, int menuFlag) {
        // Sets selectMenuFlag first so getUrl can apply the company 197 flow rule for this flag;
        // unlike the one-argument overload, it never appends ModuleID.
        selectMenuFlag = menuFlag;
        String accessUrl = getUrl(url);
        accessUrl = accessUrl + getParam(accessUrl);
        Log.d("GetAccessUrl", accessUrl);
        return accessUrl;
    }

    /**
     * Absolute http or https addresses, matched case-insensitively, are returned unchanged;
     * relative paths are joined to the server root with exactly one slash between them.
     */
    public static String getUrl(String url) {
        LocalStoreSingleton localStoreSingleton = LocalStoreSingleton.getInstance();
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            String serverRoot = localStoreSingleton.getServer_ROOT();
            // Drops one trailing slash from the root so the join below does not double it.
            if (serverRoot.endsWith("/"))
                serverRoot = serverRoot.substring(0, localStoreSingleton.getServer_ROOT().length() - 1);

            // Only company ID 197 uses the flow-menu root rule below.
            if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                //流程相关菜单只使用域名部分作为根地址，并重置当前选择的菜单
                if (MenuUtils.selectMenuFlag == MenuUtils.OAMenu_Flow_Done
                        || MenuUtils.selectMenuFlag == MenuUtils.OAMenu_Flow_Start
                        || MenuUtils.selectMenuFlag == MenuUtils.OAMenu_Flow_Todo
                        || MenuUtils.selectMenuFlag == MenuUtils.OAMenu_Flow_Todo_Detail) {
                    int comIndex = serverRoot.indexOf("com");
                    MenuUtils.selectMenuFlag = -1;
                    String oaUrl = serverRoot.substring(0, comIndex + 3);
                    serverRoot = oaUrl;
                }
            }

            if (url.startsWith("/")) {
                url = url.substring(1, url.length());
            }
            url = serverRoot + "/" + url;
        }
        return url;
    }

    /**
     * Returns an empty string when logged out. Otherwise it returns ?session=T&NWExID=E, or
     * &session=... when accessUrl already has a '?'. Only the ExtID is URL-encoded; the token is
     * inserted as stored.
     */
    public static String getParam(String accessUrl) {
        String param = "";

        LocalStoreSingleton localStoreSingleton = LocalStoreSingleton.getInstance();
        if (localStoreSingleton.isLogin()) {
            String sessionID = localStoreSingleton.getUserToken();
            String nwExID = localStoreSingleton.getExtID();

            param = accessUrl.contains("?") ? "&" : "?";

            param += String.format("session=%s&NWExID=%s", sessionID, URLEncoder.encode(nwExID));
        }

        return param;
    }

    //获取数据库ID参数
    public static String getSubDBConfigIDParam() {
        // Returns the parameter without a leading separator; callers add '&' after their own
        // ?ID=... query.
        LocalStoreSingleton localStoreSingleton = LocalStoreSingleton.getInstance();
        return "SubDBConfigID=" + localStoreSingleton.getSubDBConfigID();
    }
}
