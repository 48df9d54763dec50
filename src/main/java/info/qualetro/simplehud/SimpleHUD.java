package info.qualetro.simplehud;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * One HUD at a time: a loading message that stays until dismiss(), or an info, error or success
 * message that closes itself after a delay (1 s unless given), optionally with a close button.
 */
public class SimpleHUD {

    /** Told when the user closes a loading HUD with its close button. */
    public interface OnCloseListener {
        void onClose();
    }

    private static final int DEFAULT_DELAY = 1000;

    private static SimpleHUDDialog dialog;
    private static Context context;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public static void showLoadingMessage(Context ctx, String msg, boolean cancelable, boolean needNewDialog) {
        showLoading(ctx, msg, cancelable, needNewDialog, false, null);
    }

    public static void showLoadingMessage(Context ctx, String msg, boolean cancelable, boolean needNewDialog, boolean closeBtnEnable) {
        showLoading(ctx, msg, cancelable, needNewDialog, closeBtnEnable, null);
    }

    public static void showLoadingMessage(Context ctx, String msg, boolean cancelable, boolean needNewDialog, OnCloseListener listener) {
        showLoading(ctx, msg, cancelable, needNewDialog, listener != null, listener);
    }

    public static void showInfoMessage(Context ctx, String msg) {
        showMessage(ctx, msg, R.drawable.simplehud_info, DEFAULT_DELAY, false);
    }

    public static void showInfoMessage(Context ctx, String msg, int dismissDelay, boolean closeBtnEnable) {
        showMessage(ctx, msg, R.drawable.simplehud_info, dismissDelay, closeBtnEnable);
    }

    public static void showErrorMessage(Context ctx, String msg) {
        showMessage(ctx, msg, R.drawable.simplehud_error, DEFAULT_DELAY, false);
    }

    public static void showErrorMessage(Context ctx, String msg, int dismissDelay, boolean closeBtnEnable) {
        showMessage(ctx, msg, R.drawable.simplehud_error, dismissDelay, closeBtnEnable);
    }

    public static void showSuccessMessage(Context ctx, String msg) {
        showMessage(ctx, msg, R.drawable.simplehud_success, DEFAULT_DELAY, false);
    }

    public static void showSuccessMessage(Context ctx, String msg, int dismissDelay, boolean closeBtnEnable) {
        showMessage(ctx, msg, R.drawable.simplehud_success, dismissDelay, closeBtnEnable);
    }

    /** Closes the HUD that shows, if any. */
    public static void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (isContextValid() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
    }

    private static void showLoading(Context ctx, String msg, boolean cancelable, boolean needNewDialog,
                                    boolean closeBtnEnable, final OnCloseListener listener) {
        handler.removeCallbacks(dismissRunnable);
        if (!needNewDialog && dialog != null && dialog.isShowing() && context == ctx) {
            dialog.setMessage(msg);
            return;
        }
        dismiss();
        if (!setDialog(ctx, msg, R.drawable.simplehud_spinner, cancelable)) {
            return;
        }
        if (closeBtnEnable) {
            dialog.setCloseButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
        dialog.show();
    }

    private static void showMessage(Context ctx, String msg, int imageId, int dismissDelay, boolean closeBtnEnable) {
        dismiss();
        if (!setDialog(ctx, msg, imageId, true)) {
            return;
        }
        if (closeBtnEnable) {
            dialog.setCloseButton(null);
        }
        dialog.show();
        handler.postDelayed(dismissRunnable, dismissDelay > 0 ? dismissDelay : DEFAULT_DELAY);
    }

    private static boolean setDialog(Context ctx, String msg, int imageId, boolean cancelable) {
        context = ctx;
        if (!isContextValid()) {
            context = null;
            return false;
        }
        dialog = SimpleHUDDialog.createDialog(ctx);
        dialog.setMessage(msg);
        dialog.setImage(ctx, imageId);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        return true;
    }

    /** A HUD needs a live activity. */
    private static boolean isContextValid() {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            return !act.isFinishing();
        }
        return true;
    }
}
