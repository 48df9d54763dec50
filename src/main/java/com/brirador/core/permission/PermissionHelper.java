package com.brirador.core.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: a request whose permissions are all held (an empty list included) is
 * granted at once; otherwise the system is asked, and the screen forwards its
 * onRequestPermissionsResult here so that the listener gets the answer.
 */
public class PermissionHelper {

    public interface OnRequestPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private static final int FIRST_CODE = 0x100;
    private static final SparseArray<OnRequestPermissionListener> mPending = new SparseArray<>();
    private static int mNextCode = FIRST_CODE;

    public static void requestPermission(Activity activity, String[] permissions, OnRequestPermissionListener listener) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            listener.onPermissionGranted();
            return;
        }
        ActivityCompat.requestPermissions(activity, missing, register(listener));
    }

    public static void requestPermission(Fragment fragment, String permission, OnRequestPermissionListener listener) {
        String[] missing = missing(fragment.getContext(), new String[]{permission});
        if (missing.length == 0) {
            listener.onPermissionGranted();
            return;
        }
        fragment.requestPermissions(missing, register(listener));
    }

    /** Hands the system's answer to the listener of that request; other codes are ignored. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        OnRequestPermissionListener listener = mPending.get(requestCode);
        if (listener == null) {
            return;
        }
        mPending.remove(requestCode);
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    public static void showTipsDialog(Context context) {
        showTipsDialog(context, null);
    }

    /** Tells the user that permissions are missing; the button runs the given listener. */
    public static void showTipsDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，请在“设置-应用-权限”中打开所需权限。")
                .setCancelable(onClickListener == null)
                .setPositiveButton("确定", onClickListener)
                .show();
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    private static synchronized int register(OnRequestPermissionListener listener) {
        int code = mNextCode;
        mNextCode = mNextCode >= 0xff00 ? FIRST_CODE : mNextCode + 1;
        mPending.put(code, listener);
        return code;
    }
}
