/*
 * Launches Weex pages and native warehouse screens from URL strings. All the startActivity and
 * startActivityForResult overloads end in putData, which loads an Intent for WeexRenderActivity
 * with an optional Bundle, then every URL query parameter as a String extra, then the raw url. It
 * adds SINGLE_TOP unless a new page is requested. getPath maps the int page constants to bundle
 * paths; some paths hold %s slots that it returns unfilled. getCallback hands over a JSCallback
 * kept in a static field of WXOnPageEventModule and clears that field, so each stored callback is
 * taken once.
 */
package com.brirador.wygljava.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirador.wygljava.activity.warehouse.GoodsApplyAddActivity;
import com.brirador.wygljava.activity.warehouse.ReturnGoodsApplyAddActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseInAddAndChangeActivity;
import com.brirador.wygljava.activity.warehouse.WarehouseOutAddAndChangeActivity;
import com.brirador.wygljava.weex.core.WeexRenderActivity;
import com.brirador.wygljava.weex.module.WXOnPageEventModule;
import com.taobao.weex.bridge.JSCallback;

import java.util.Set;

/**
 * 使用说明：
 * 打开weex调用 Weex.startActivity()
 * <p>
 * 使用Weex.getPath()获取页面路径
 */

public class Weex {

    /*首页*/
    public static final int INDEX = 0;
    /*员工自助服务-我的-基本资料*/
    public static final int STAFF_SELF_SERVICE_USER_INFO = 1;
    /*员工自助服务-我的-我的薪资*/
    public static final int STAFF_SELF_SERVICE_MY_SALARY = 2;
    /*员工自助服务-我的-我的考勤*/
    public static final int STAFF_SELF_SERVICE_MY_CARD_DATE = 3;
    /*员工自助服务-我的-普通收益*/
    public static final int STAFF_SELF_SERVICE_COMMON_INCOME = 4;
    /*员工自助服务-公告-制度*/
    public static final int STAFF_SELF_SERVICE_FAQ = 5;

    /*员工自助服务-公告-公司动态*/
    public static final int STAFF_SELF_SERVICE_MY_BUSINESS = 6;

    /*员工自助服务-公告-Q2*/
    public static final int STAFF_SELF_SERVICE_Q2 = 7;

    /*员工自助服务-公告-我的福利*/
    public static final int STAFF_SELF_SERVICE_MY_WELFARE = 8;

    /*员工自助服务-公告-Q4*/
    public static final int STAFF_SELF_SERVICE_Q4 = 9;

    /*资产-库存-商品详情*/
    public static final int WARE_HOUSE_GOODS_DETAIL = 10;

    /*资产-库存-入库申请详情*/
    public static final int WARE_HOUSE_IN_STORE_DETAIL = 11;

    /*资产-库存-出库申请详情*/
    public static final int WARE_HOUSE_OUT_STORE_DETAIL = 12;

    /*登录-忘记密码*/
    public static final int OA_LOGIN_FORGET_PASSWORD = 13;

    /*雅住手-授权记录-查看授权历史列表*/
    public static final int YAZHUSHOU_AUTHORIZATION_HISTORY_LIST = 14;

    /*雅住手-授权记录-触发扫码授权后跳转到扫码结果页*/
    public static final int YAZHUSHOU_AUTHORIZATION_SCAN_RESULT = 15;

    /*雅住手-客户建议-列表*/
    public static final int YAZHUSHOU_SUGGESTION_LIST = 16;

    /*雅住手-客户建议-详情*/
    public static final int YAZHUSHOU_SUGGESTION_DETAIL = 17;

    /*雅住手-管家问题-列表*/
    public static final int YAZHUSHOU_MAJORDOMO_QUESTION_LIST = 18;

    /*公共员工自助服务-个人信息*/
    public static final int COMMON_STAFF_SELF_SERVICE_BRIRADOR_USER_INFO = 19;
    /*公共员工自助服务-我的薪资*/
    public static final int COMMON_STAFF_SELF_SERVICE_MY_SALARY = 20;
    /*公共员工自助服务-我的考勤*/
    public static final int COMMON_STAFF_SELF_SERVICE_MY_CARD_DATE = 21;
    /*公共员工自助服务-制度*/
    public static final int COMMON_STAFF_SELF_SERVICE_FAQ_INDEX = 22;
    /*公共员工自助服务-个人信息-我的绩效*/
    public static final int COMMON_STAFF_SELF_SERVICE_MY_ASSESS_INDEX = 23;
    /*资产-资产详情弹窗*/
    public static final int ASSETSWARE_HOUSE_GOODS_DETAIL = 24;

    /*HD注册-注册*/
    public static final int HD_REGISTER = 26;
    /*HD注册-重置密码*/
    public static final int HD_PASSWORD_RESET = 25;
    /*资产-申请-申请详情*/
    public static final int WARE_GOODS_APPLY_DETAIL = 27;
    /*资产-申请-退货申请详情*/
    public static final int WARE_GOODS_RETURN_APPLY_DETAIL = 28;

    /*开发中*/
    public static final int DEVELOPING = -1;


    /*增加模块时，在getPath()方法内增加新页面路径*/

    /**
     * 启动一个Weex Activity,未携带参数
     *
     * @param url 包含页面路径、access_token以及部分参数。
     */
    public static void startActivity(Context context, String url) {
        // Only a newPage query value of exactly "1" selects a new page: "?newPage=1" gives true,
        // while "?newPage=true" or no parameter gives false, which later adds SINGLE_TOP.
        Uri uri = Uri.parse(url);
        String newPage = uri.getQueryParameter("newPage");
        startActivity(context, url, newPage != null && newPage.equals("1"), null);
    }

    /**
     * 启动一个Weex Activity,携带参数（兼容）
     *
     * @param url     包含页面路径、access_token以及所有必须参数，可以为空。
     * @param newPage 是否需要打开新的页面，若不需要，将不会重新创建之前已存在的页面。
     * @param bundle  包含除url中带的部分参数外的其他所有必须参数，可以为空。
     */
    public static void startActivity(Context context, String url, boolean newPage, Bundle bundle) {
        // A null url launches nothing and reports nothing; a bundle on its own never opens a page.
        if (url != null) {
            Intent intent = new Intent();
            intent.setClass(context, WeexRenderActivity.class);
            // putData sets all extras and the launch flag before the Intent is sent, so the
            // started page receives them with the Intent.
            putData(intent, url, newPage, bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 启动一个Weex Activity,携带参数（兼容）
     *
     * @param url     包含页面路径、access_token以及部分参数，可以为空。
     * @param newPage 是否需要打开新的页面，若不需要，将不会重新创建之前已存在的页面。
     */
    public static void startActivity(Context context, String url, boolean newPage) {
        // Same as the bundle overload with no extra Bundle, so only the URL's query parameters and
        // the url itself become extras.
        startActivity(context, url, newPage, null);
    }

    /**
     * 启动一个Weex Activity,未携带参数（兼容）
     *
     * @param requestCode 启动Activity的请求码
     * @param url         包含页面路径、access_token以及部分参数。
     */
    public static void startActivityForResult(Activity activity, String url, int requestCode) {
        // Same newPage rule as startActivity(Context, String): only "1" opens a new page.
        Uri uri = Uri.parse(url);
        String newPage = uri.getQueryParameter("newPage");
        startActivityForResult(activity, url, newPage != null && newPage.equals("1"), null, requestCode);
    }

    /**
     * 启动一个Weex Activity,未携带参数（兼容）
     *
     * @param url         包含页面路径、access_token以及部分参数，可以为空。
     * @param newPage     是否需要打开新的页面，若不需要，将不会重新创建之前已存在的页面。
     * @param requestCode 启动Activity的请求码
     */
    public static void startActivityForResult(Activity activity, String url, boolean newPage, int requestCode) {
        startActivityForResult(activity, url, newPage, null, requestCode);
    }

    /**
     * 启动一个Weex Activity,携带参数
     *
     * @param url         包含页面路径、access_token以及所有必须参数，可以为空。
     * @param newPage     是否需要打开新的页面，若不需要，将不会重新创建之前已存在的页面。
     * @param bundle      包含除url中带的部分参数外的其他所有必须参数，可以为空。
     * @param requestCode 启动Activity的请求码
     */
    public static void startActivityForResult(Activity activity, String url, boolean newPage, Bundle bundle, int requestCode) {
        // With a null url nothing starts, so no result ever comes back for this requestCode.
        if (url != null) {
            Intent intent = new Intent();
            intent.setClass(activity, WeexRenderActivity.class);
            putData(intent, url, newPage, bundle);
            // The result returns to this activity under requestCode when the Weex page finishes.
            activity.startActivityForResult(intent,requestCode);
        }
    }

    /**
     * Opens a native warehouse edit screen from an "&"-separated string. Part 0 is ignored, part 1
     * picks the screen, and parts 2 and 3 are parsed as integers into BillID and TYPE. For
     * "x&warehouse_inStore_add_or_change&12&1" it opens WarehouseInAddAndChangeActivity with
     * BillID 12 and TYPE 1.
     */
    public static void startNativeActivity(Context context, String weexNativeUrl) {
        String[] paramsArray = weexNativeUrl.split("&");
        Intent intent = null;
        // Fewer than two parts throws ArrayIndexOutOfBoundsException here. For a known route,
        // fewer than four parts or non-numeric ids throw from the array lookups or Integer.valueOf
        // below.
        switch (paramsArray[1]) {
            case "warehouse_outStore_add_or_change":
                intent = new Intent(context, WarehouseOutAddAndChangeActivity.class);
                intent.putExtra("BillID", Integer.valueOf(paramsArray[2]));
                intent.putExtra("TYPE", Integer.valueOf(paramsArray[3]));
                break;
            case "warehouse_inStore_add_or_change":
                intent = new Intent(context, WarehouseInAddAndChangeActivity.class);
                intent.putExtra("BillID", Integer.valueOf(paramsArray[2]));
                intent.putExtra("TYPE", Integer.valueOf(paramsArray[3]));
                break;
            case "warehouse_apply_add_or_change":
                intent = new Intent(context, GoodsApplyAddActivity.class);
                intent.putExtra("BillID", Integer.valueOf(paramsArray[2]));
                intent.putExtra("TYPE", Integer.valueOf(paramsArray[3]));
                break;
            case "warehouse_return_add_or_change":
                intent = new Intent(context, ReturnGoodsApplyAddActivity.class);
                intent.putExtra("BillID", Integer.valueOf(paramsArray[2]));
                intent.putExtra("TYPE", Integer.valueOf(paramsArray[3]));
                break;
        }
        // An unknown route leaves intent null, so nothing opens and no error is reported.
        if (intent == null) return;
        context.startActivity(intent);
    }


    /**
     * 获取并清空WXOnPageEventModule暂存的JSCallback对象
     */
    public static JSCallback getCallback() {
        // Reads and clears the static field in one step, so a stored callback is handed out once;
        // a second call returns null until the field is set again.
        JSCallback temp = WXOnPageEventModule.tempCallback;
        WXOnPageEventModule.tempCallback = null;
        return temp;
    }

    /**
     * 执行一次回调
     */
    public static void doCallback(JSCallback callback, Object... result) {
        // With no varargs, result is an empty array rather than null, so invoke still runs; the
        // whole array goes to invoke as its single argument.
        if (callback != null && result != null) callback.invoke(result);
    }

    /**
     * Order matters because later puts overwrite equal keys: bundle extras go in first, then URL
     * query values, then the raw url. A bundle holding ID=1 with url "...?ID=2" ends with ID "2",
     * and a query parameter named url is replaced by the full url string.
     */
    private static void putData(Intent intent, String url, boolean newPage, Bundle bundle) {
        if (bundle != null) intent.putExtras(bundle);
        intent.putExtras(getExtrasFromUrl(url));
        intent.putExtra("url", url);
        // SINGLE_TOP makes Android hand the Intent to a WeexRenderActivity already at the top of
        // the task instead of creating another; newPage=true skips the flag.
        if (!newPage) intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    /**
     * Turns each distinct query parameter name into a String extra holding its first value.
     * "dist/x.js?ID=5&TypeValue=2" yields ID "5" and TypeValue "2", so numbers arrive as text. A
     * URL with no query gives an empty Bundle.
     */
    private static Bundle getExtrasFromUrl(String url) {
        Bundle extras = new Bundle();
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        if (params != null) {
            for (String key : params) {
                // getQueryParameter decodes the value, '+' included; it is not decoded again.
                if (key != null) extras.putString(key, uri.getQueryParameter(key));
            }
        }
        return extras;
    }

    /**
     * Maps a page constant to its Weex bundle path. Any unlisted number, such as
     * STAFF_SELF_SERVICE_Q2 (7) or STAFF_SELF_SERVICE_Q4 (9), matches no case and returns null.
     */
    public static String getPath(int weexPage) {
        String path = null;
        switch (weexPage) {

            /*员工自助服务-我的-基本资料*/
            case STAFF_SELF_SERVICE_USER_INFO:
                // This page always carries type=0 in its query, which getExtrasFromUrl turns into
                // the String extra "0".
                path = "dist/staffSelfService/userInfo.js?type=0";
                break;
            /*员工自助服务-我的-我的薪资*/
            case STAFF_SELF_SERVICE_MY_SALARY:
                path = "dist/staffSelfService/mySalary.js";
                break;
            /*员工自助服务-我的-我的考勤*/
            case STAFF_SELF_SERVICE_MY_CARD_DATE:
                path = "dist/staffSelfService/myCardDate.js";
                break;
            /*员工自助服务-我的-普通收益*/
            case STAFF_SELF_SERVICE_COMMON_INCOME:
                path = "dist/staffSelfService/commonIncome.js";
                break;
            /*首页*/
            case INDEX:
                path = "dist/index.js";
                break;

            /*员工自助服务-公告-制度*/
            case STAFF_SELF_SERVICE_FAQ:
                path = "dist/staffSelfService/FAQIndex.js";
                break;
            /*员工自助服务-公告-公司动态*/
            case STAFF_SELF_SERVICE_MY_BUSINESS:
                path = "dist/staffSelfService/myThings.js";
                break;

            /*员工自助服务-公告-我的福利*/
            case STAFF_SELF_SERVICE_MY_WELFARE:
                path = "dist/staffSelfService/myWelfare.js";
                break;

            /*资产-库存-商品详情*/
            case WARE_HOUSE_GOODS_DETAIL:
                // The three %s slots take, in order, materialID, StoreHouseID and TypeValue;
                // getPath returns them unfilled.
                path = "dist/wareHouse/wareHouse_goods_detail.js?materialID=%s&StoreHouseID=%s&TypeValue=%s";
                break;
            /*开发中的*/
            case DEVELOPING:
                // DEVELOPING is -1, so it sits outside the 0 to 28 range of the other page
                // constants.
                path = "dist/developing.js";
                break;
            /*资产-库存-入库申请详情*/
            case WARE_HOUSE_IN_STORE_DETAIL:
                // Two slots, ID then TypeValue; the outStore and apply detail paths use the same
                // pattern.
                path = "dist/wareHouse/wareHouse_inStore_detail.js?ID=%s&TypeValue=%s";
                break;
            /*资产-库存-出库申请详情*/
            case WARE_HOUSE_OUT_STORE_DETAIL:
                path = "dist/wareHouse/wareHouse_outStore_detail.js?ID=%s&TypeValue=%s";
                break;
            /*登录-忘记密码*/
            case OA_LOGIN_FORGET_PASSWORD:
                path = "dist/login/forgetPassword.js";
                break;
            /*雅住手-授权记录-查看授权历史列表*/
            case YAZHUSHOU_AUTHORIZATION_HISTORY_LIST:
                path = "dist/yazhushou/yazhushou_authorization_history_list.js";
                break;
            /*雅住手-授权记录-触发扫码授权后跳转到扫码结果页*/
            case YAZHUSHOU_AUTHORIZATION_SCAN_RESULT:
                // The single slot takes the scanned qrCode value.
                path = "dist/yazhushou/yazhushou_authorization_scan_result.js?qrCode=%s";
                break;
            /*雅住手-客户建议-列表*/
            case YAZHUSHOU_SUGGESTION_LIST:
                path = "dist/yazhushou/yazhushou_suggestion_list.js";
                break;
            /*雅住手-客户建议-详情*/
            case YAZHUSHOU_SUGGESTION_DETAIL:
                path = "dist/yazhushou/yazhushou_suggestion_detail.js?suggestionId=%s";
                break;
            /*雅住手-管家问题-列表*/
            case YAZHUSHOU_MAJORDOMO_QUESTION_LIST:
                path = "dist/yazhushou/yazhushou_majordomo_question_list.js";
                break;
            /*公共员工自助服务-个人信息*/
            case COMMON_STAFF_SELF_SERVICE_BRIRADOR_USER_INFO:
                path = "dist/brirador/briradorUserInfo.js";
                break;
            /*公共员工自助服务-我的薪资*/
            case COMMON_STAFF_SELF_SERVICE_MY_SALARY:
                path = "dist/brirador/mySalary.js";
                break;
            /*公共员工自助服务-我的考勤*/
            case COMMON_STAFF_SELF_SERVICE_MY_CARD_DATE:
                path = "dist/brirador/myCardDate.js";
                break;
            /*公共员工自助服务-制度*/
            case COMMON_STAFF_SELF_SERVICE_FAQ_INDEX:
                path = "dist/brirador/FAQIndex.js";
                break;
            case COMMON_STAFF_SELF_SERVICE_MY_ASSESS_INDEX:
                path = "dist/brirador/myAssess.js";
                break;
            /*资产-资产详情弹窗*/
            case ASSETSWARE_HOUSE_GOODS_DETAIL:
                // Slots take RKDetailID, then AssetCode.
                path = "dist/assetDetail/assetDetail_asset_detail.js?RKDetailID=%s&AssetCode=%s";
                break;
            // HD_REGISTER is 26 and HD_PASSWORD_RESET is 25, so the case order here does not
            // follow the numbers; switch matching does not depend on order.
            case HD_REGISTER:
                path = "dist/hdRegister/hdRegist1.js";
                break;
            case HD_PASSWORD_RESET:
                path = "dist/hdRegister/hdPasswordReset1.js";
                break;
            case WARE_GOODS_APPLY_DETAIL:
                path = "dist/wareHouse/wareHouse_apply_detail.js?ID=%s&TypeValue=%s";
                break;
            case WARE_GOODS_RETURN_APPLY_DETAIL:
                // Three slots: ID, StoreHouseID, TypeValue, one more than the apply detail path.
                path = "dist/wareHouse/wareHouse_return_detail.js?ID=%s&StoreHouseBillID=%s&TypeValue=%s";
                break;

        }
        return path;
    }

}
