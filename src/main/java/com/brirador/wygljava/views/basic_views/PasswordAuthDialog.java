/*
 * Shows a modal password prompt: a dialog holding a masked single-line field and a hidden red
 * error line, whose confirm button checks the typed text against the expected password. A match
 * dismisses the dialog and calls the listener's onConfirm, and cancel dismisses it and calls
 * onCancel. A mismatch keeps the dialog open and shows the error line for two seconds through a
 * static handler.
 */
package com.brirador.wygljava.views.basic_views;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;

/*
 *	功能：验证密码窗体
 */
public class PasswordAuthDialog {

    /**
     * 验证密码窗体
     *
     * @param activity 当前界面
     * @param title    标题
     * @param msg      提示内容
     * @param okStr    完成按钮文字
     * @param npStr    取消按钮文字
     * @param password 密码
     * @param listener 点击完成、取消按钮执行的方法
     */
    public static void show(final Activity activity, String title, String msg, String okStr, String npStr, final String password, final OnActionListener listener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setCancelable(false);
        // A null or empty title or button label falls back to a built-in default text.
        alertDialogBuilder.setTitle(TextUtils.isEmpty(title) ? "提醒" : title);
        alertDialogBuilder.setMessage(msg);
        // Both buttons get null listeners here and their real click handlers are attached after
        // show(), because getButton only returns the buttons once the dialog is shown. Setting the
        // button's own click listener bypasses AlertDialog's automatic dismiss, so a wrong
        // password leaves the dialog open.
        alertDialogBuilder.setNegativeButton(TextUtils.isEmpty(npStr) ? "取消" : npStr, null);
        alertDialogBuilder.setPositiveButton(TextUtils.isEmpty(okStr) ? "确定" : okStr, null);

        final EditText editText = new EditText(activity);
        editText.setSingleLine();
        editText.setTextSize(14f);
        editText.setTextColor(Color.BLACK);
        editText.setBackgroundResource(R.drawable.basic_edittext_bg3);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        int horizontalPadding = Utils.dp2px(activity, 10);
        int verticalPadding = Utils.dp2px(activity, 10);
        editText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        final TextView textView = new TextView(activity);
        textView.setTextSize(12f);
        textView.setTextColor(Color.RED);
        textView.setText("密码输入错误");
        // INVISIBLE rather than GONE keeps the error line's space reserved, so the dialog does not
        // change height when the error appears.
        textView.setVisibility(View.INVISIBLE);
        verticalPadding = Utils.dp2px(activity, 5);
        textView.setPadding(0, verticalPadding, 0, 0);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final int padding = Utils.dp2px(activity, 25);
        linearLayout.setPadding(padding, 0, padding, 0);

        linearLayout.addView(editText);
        linearLayout.addView(textView);

        alertDialogBuilder.setView(linearLayout);

        final AlertDialog alertDialog = alertDialogBuilder.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pass = editText.getText().toString();
                // A null expected password is treated as empty, so then only an empty entry is
                // accepted; the comparison is exact and case-sensitive.
                if (pass.equals(null == password ? "" : password)) {
                    alertDialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                } else {
                    showError(textView);
                }
            }
        });

        // The keyboard is requested half a second later, giving the dialog time to appear and lay
        // out the field first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PublicFunction.showKeyBoard(activity, editText);
            }
        }, 500);
    }

    /**
     * Static, so one pending hide task is shared by every dialog shown through this class.
     */
    private static Handler errorDismissHandler;
    private static Runnable errorDismissRunnable;

    // 显示错误信息
    private static void showError(final TextView textView) {
        if (errorDismissHandler == null) {
            errorDismissHandler = new Handler();
        }
        // Removing the previous hide task makes repeated wrong entries restart the two-second
        // timer instead of hiding the line early. For example, a second miss 1.5 s after the first
        // keeps the message up until 3.5 s.
        errorDismissHandler.removeCallbacks(errorDismissRunnable);
        errorDismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
            }
        };
        textView.setVisibility(View.VISIBLE);
        errorDismissHandler.postDelayed(errorDismissRunnable, 2000);
    }

    public interface OnActionListener {
        void onCancel();

        void onConfirm();
    }

}
