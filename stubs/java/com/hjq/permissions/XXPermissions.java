// Stand-in for the permission helper XXPermissions (com.hjq.permissions). It hands on to the
// platform: permissions already granted are reported at once; the others are requested through
// Activity.requestPermissions from a headless fragment, and the answer is split into onGranted (all
// = nothing denied) and onDenied (never = the system will not ask again).
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<String>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        for (String n : names) if (!permissions.contains(n)) permissions.add(n);
        return this;
    }

    public static boolean isGranted(Context context, String... names) {
        for (String n : names) {
            if (context.checkSelfPermission(n) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public void request(final OnPermissionCallback callback) {
        final List<String> missing = new ArrayList<String>();
        for (String p : permissions) if (!isGranted(context, p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<String>(permissions), true);
            return;
        }
        if (!(context instanceof Activity) || Build.VERSION.SDK_INT < 23) {
            answer(callback, missing, false);
            return;
        }
        Activity activity = (Activity) context;
        RequestFragment fragment = new RequestFragment();
        fragment.all = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
        fragment.requestPermissions(missing.toArray(new String[0]), 1025);
    }

    private void answer(OnPermissionCallback callback, List<String> denied, boolean never) {
        List<String> granted = new ArrayList<String>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) callback.onGranted(granted, false);
        callback.onDenied(denied, never);
    }

    public static class RequestFragment extends Fragment {
        List<String> all;
        OnPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> denied = new ArrayList<String>();
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(names[i]);
                    if (!shouldShowRequestPermissionRationale(names[i])) never = true;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            List<String> granted = new ArrayList<String>(all);
            granted.removeAll(denied);
            if (denied.isEmpty()) {
                callback.onGranted(granted, true);
            } else {
                if (!granted.isEmpty()) callback.onGranted(granted, false);
                callback.onDenied(denied, never);
            }
        }
    }
}
