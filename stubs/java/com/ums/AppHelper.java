// Stand-in for the UnionPay (UMS) terminal helper com.ums.AppHelper, a POS device that is not here.
// callTrans starts the terminal's transaction app (package com.ums.tss.mastercontrol) for result
// 1000 with extras appName, transId and transData; filterTransResult reads its answer back.
// callSyncPrint has no printer to hand to and answers that printing failed.
package com.ums;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AppHelper {
    public static final String PACKAGE = "com.ums.tss.mastercontrol";
    public static final int TRANS_REQUEST_CODE = 1000;

    public static void callTrans(Activity activity, String appName, String transId, JSONObject transData) {
        Intent intent = new Intent();
        intent.setClassName(PACKAGE, PACKAGE + ".MainActivity");
        intent.putExtra("appName", appName);
        intent.putExtra("transId", transId);
        intent.putExtra("transData", transData == null ? "{}" : transData.toString());
        try {
            activity.startActivityForResult(intent, TRANS_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "未安装银联收款程序", Toast.LENGTH_SHORT).show();
        }
    }

    public static Map<String, String> filterTransResult(Intent data) {
        Map<String, String> result = new HashMap<String, String>();
        for (String key : new String[]{"appName", "transId", "resultCode", "resultMsg", "transData"}) {
            Object value = data.getExtras() == null ? null : data.getExtras().get(key);
            result.put(key, value == null ? null : value.toString());
        }
        return result;
    }

    public static String callSyncPrint(Activity activity, String imagePath) {
        return "{\"resultCode\":\"-1\",\"resultMsg\":\"未连接银联打印机\"}";
    }
}
