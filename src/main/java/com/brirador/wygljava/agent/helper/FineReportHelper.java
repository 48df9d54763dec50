/*
 * Singleton that opens the reporting feature in one of two ways. openH5 loads OA menu 22 in the
 * app's web view, with the current user account GB2312-encoded and appended as a username
 * parameter. open launches a separate app by explicit package and class name, passing the account,
 * a password and the report server details as extras. When that app cannot be started, a dialog
 * offers to open its download page in a browser.
 */
package com.brirador.wygljava.agent.helper;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.application.MenuUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FineReportHelper {
    private static FineReportHelper instance;
    private final String PACKAGE_NAME = "com.brirador.wygl.finereport";
    private final String CLASS_NAME = "com.example.test.TestLoginActivity";
    private final String SERVER_IP = "http://report.example:8075/WebReport/ReportServer";
    private final String SERVER_Name = "数据分析";
    private final String PLUGIN_DOWNLOAD_URL = "https://www.pgyer.com/Gcr3";
    private FineReportHelper() {

    }

    /**
     * Created lazily on the first call, with no locking.
     */
    public static FineReportHelper getInstance() {
        if (instance == null) {
            instance = new FineReportHelper();
        }
        return instance;
    }

    public void openH5(Context context) {
        String userAccount = LocalStoreSingleton.getInstance().getUserAccount();

        try {
            // If GB2312 is unsupported, the exception is only printed and the raw account is used
            // unencoded.
            userAccount = URLEncoder.encode(userAccount, "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MenuE oaMenu =  MenuUtils.GetOAMenuUrl(22);
        // '&' is used, so the menu URL is expected to already contain a query string.
        oaMenu.WebURL += "&username=" + userAccount;

        Intent oaMenuIntent = MenuUtils.GetWebviewIntent(context, oaMenu);
        context.startActivity(oaMenuIntent);
    }

    public void open(Context context) {
        String userAccount = LocalStoreSingleton.getInstance().getUserAccount();
        String password = "REPORT_PASSWORD_PLACEHOLDER";
        // Either value being empty shows a short toast and launches nothing.
        if (TextUtils.isEmpty(userAccount) || TextUtils.isEmpty(password)) {
            Toast.makeText(context, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // An explicit component starts that one activity directly; no intent resolution takes
        // place.
        intent.setComponent(new ComponentName(PACKAGE_NAME, CLASS_NAME));
        intent.putExtra("username", userAccount);
        intent.putExtra("password", password);
        intent.putExtra("serverIp", SERVER_IP);
        intent.putExtra("serverName", SERVER_Name);

        // When the target app is not installed, startActivity throws and the download prompt is
        // shown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            showErrorMsg(context);
        }
    }

    private void showErrorMsg(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提醒");
        builder.setMessage("请下载帆软app, 下载完成后, 回到此页面继续点击 \"数据分析\"");
        builder.setNegativeButton("取消", null);
        // Opens the download page in whatever app handles ACTION_VIEW for that URI; "取消" just
        // closes the dialog.
        builder.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(PLUGIN_DOWNLOAD_URL);
                intent.setData(uri);
                context.startActivity(intent);
            }
        });
        builder.show();
    }
}
