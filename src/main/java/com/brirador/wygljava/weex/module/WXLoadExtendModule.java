/*
 * Shows one "loading" HUD per activity, counted by reference. Each show request builds a dialog
 * and adds it to that activity's DialogManager, but the dialog is displayed only when nothing is
 * already showing. Each hide request waits 250 ms and then lowers the count. When the count
 * reaches zero, every dialog in the list is dismissed. Cancelling any dialog dismisses them all at
 * once. The `dismissals` counter works as a generation number, so a delayed hide that was queued
 * before a dismiss-all is dropped instead of eating into a later show.
 */
package com.brirador.wygljava.weex.module;

import android.content.DialogInterface;
import android.os.Handler;

import com.brirador.wygljava.R;
import com.brirador.wygljava.weex.core.WeexBaseActivity;
import com.taobao.weex.annotation.JSMethod;

import info.qualetro.simplehud.SimpleHUDDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXLoadExtendModule extends WXBaseModule {
    /**
     * Most recently created dialog; showDialogByCount reads this field, so showloadWindow must
     * assign it before calling that method.
     */
    private SimpleHUDDialog dialog;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this module, and the
     * delayed hides run there.
     */
    private Handler handler = new Handler();

    /**
     * Static, so all module instances share one manager per activity; entries are made lazily and
     * removed only by dismissAllDialog with true.
     */
    private static Map<WeexBaseActivity, DialogManager> mapDialog = new HashMap<>();

    private static class DialogManager {
        /**
         * Every dialog created since the last dismiss-all, including ones that were queued but
         * never shown.
         */
        private List<SimpleHUDDialog> lstDialog = new ArrayList<>();
        /**
         * Number of show requests not yet matched by a hide.
         */
        private int showingCount = 0;
        /**
         * Bumped on every dismiss-all so that hides captured earlier can tell they are stale.
         */
        private int dismissals = 0;
    }

    /**
     * If a manager was removed, a later call creates a fresh one with zeroed counters.
     */
    public static DialogManager getDialogManager(WeexBaseActivity weexBaseActivity) {
        DialogManager dm;
        if (mapDialog.containsKey(weexBaseActivity))
            dm = mapDialog.get(weexBaseActivity);
        else {
            dm = new DialogManager();
            mapDialog.put(weexBaseActivity, dm);
        }
        return dm;
    }

    /**
     * 显示等待框
     */
    @JSMethod(uiThread = false)
    public void showloadWindow() {
        final WeexBaseActivity activity = getActivity();
        dialog = SimpleHUDDialog.createDialog(activity);
        dialog.setMessage("加载中,请稍候...");
        dialog.setImage(activity, R.drawable.simplehud_spinner);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // Cancelling through back (cancelable is true) clears the whole stack, not just this
        // dialog, and resets the count to zero.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dismissAllDialog(activity, false);
            }
        });
        showDialogByCount(activity);
    }

    /**
     * 隐藏等待框
     */
    @JSMethod(uiThread = false)
    public void hideloadWindow() {
        final WeexBaseActivity activity = getActivity();
        // Snapshot of the generation at request time. For example, the hide captures 3, the user
        // cancels and the value becomes 4, and the runnable sees 3 ≠ 4 and skips.
        final int dismissals = getDialogManager(activity).dismissals;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A hide still pending when the boxes were dismissed belongs to a closed box.
                if (dismissals == getDialogManager(activity).dismissals) {
                    hideDialogByCount(activity);
                }
            }
        }, 250L);
    }

    /**
     * 通过计数处理等待框 - 显示
     */
    private synchronized void showDialogByCount(WeexBaseActivity activity) {
        DialogManager dm = getDialogManager(activity);
        dm.lstDialog.add(dialog);
        // Only the first request in a burst is displayed. Show A at count 0 displays A and makes
        // the count 1; show B only queues B and makes the count 2.
        if(dm.showingCount <= 0)
        {
            if(dialog != null && (activity != null && !activity.isFinishing())){
                dialog.show();
            }
        }
        dm.showingCount ++;
    }

    /**
     * 通过计数处理等待框 - 隐藏
     */
    private synchronized void hideDialogByCount(WeexBaseActivity activity){
        DialogManager dm = getDialogManager(activity);
        // The count can drop below zero if hides outnumber shows; the <= 0 test still dismisses,
        // and dismissAllDialog puts it back to 0.
        dm.showingCount--;
        if(dm.showingCount <= 0)
        {
            dismissAllDialog(activity, false);
        }
    }

    /**
     * 关闭所有加载中的等待框
     * @param isDestroyDialogManager true为同时关闭DialogManager
     */
    public synchronized void dismissAllDialog(WeexBaseActivity activity, boolean isDestroyDialogManager){
        DialogManager dm = getDialogManager(activity);
        for(SimpleHUDDialog pendingDialog : dm.lstDialog){
            if(pendingDialog != null && (activity != null && !activity.isFinishing())){
                pendingDialog.dismiss();
            }
        }
        dm.lstDialog.clear();

        // Bumping the generation invalidates every hide that is still waiting in the handler.
        dm.dismissals++;
        dm.showingCount = 0;
        if(isDestroyDialogManager){
            // Removing the entry releases the manager, so the static map no longer holds this
            // activity.
            mapDialog.remove(activity);
        }//end if
    }
}
