/*
 * Base list adapter for subclasses that share a single reusable toast, a two-button confirmation
 * dialog, a main-thread Handler and the ImageLoader singleton. The list methods return empty
 * defaults until a subclass overrides them. context is never assigned here, so a subclass must set
 * it before showing a dialog. The setOnDialogListener variants store the callback and then open
 * the dialog, so the callback is in place before any button can fire.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseMyParentAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    /**
     * One Toast is reused: a later message replaces the text of the current one instead of
     * stacking a new toast.
     */
    public Toast toast = null;
    private OnDialogListener mOnDialogListener;
    public Handler mHandler = new Handler();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions imageOptions;

    protected void toastShow(Context context, String string, int duration) {
        // Null strings and strings of one character or less are ignored.
        if (string != null && string.length() > 1) {
            if (toast != null) {
                toast.setText(string);
            } else {
                toast = Toast.makeText(context, string, duration);
            }
            toast.show();
        }
    }


    public void setOnDialogListener(String title, String confirmText, String cancelText, OnDialogListener listener) {
        mOnDialogListener = listener;
        showCommitDialog(title, confirmText, cancelText);
    }

    public void setOnDialogListener(String title, OnDialogListener listener) {
        mOnDialogListener = listener;
        showCommitDialog(title);
    }

    public void showCommitDialog(String title) {
        showCommitDialog(title, null, null);
    }

    /**
     * A null label falls back to "确定" or "取消". Each button dismisses the dialog and then calls the
     * matching method on mOnDialogListener.
     */
    private void showCommitDialog(String title, String confirmText, String cancelText) {
        if (confirmText == null) {
            confirmText = "确定";
        }
        if (cancelText == null) {
            cancelText = "取消";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setNegativeButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mOnDialogListener.confirm();
            }
        });

        builder.setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mOnDialogListener.cancel();
            }
        });
        builder.show();
    }

    /**
     * These empty defaults make a bare instance show no rows; subclasses supply the real data and
     * views.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * 提交对话框接口, 对应的接口必须实现
     */
    public interface OnDialogListener {
        abstract void confirm();

        abstract void cancel();
    }

}
