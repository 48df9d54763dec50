/*
 * Static helpers for user messages: a long Toast, and alert dialogs that all come from one builder
 * factory and carry a fixed confirm button.
 */
package com.brirador.wygljava.agent.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示信息类
 */
public class MessageBox {
    /**
     * Returns the builder without showing it so callers can add buttons first; every AlertMessage
     * overload goes through here.
     */
    public static AlertDialog.Builder CreateDialog(Context ctx,String cTitle,boolean isCancelable,String cMessage){
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        //赋值对话框是否可以取消
        dialog.setCancelable(isCancelable);
        //赋值对话框标题
        dialog.setTitle(cTitle);
        //赋值对话框信息
        dialog.setMessage(cMessage);
        return  dialog;
    }
    /**
     * 填充Toast提示消息
     */
    public static void ToastMessage(Context ctx,String cMessage) {
        Toast.makeText(ctx, cMessage, Toast.LENGTH_LONG).show();
    }


    /**
     * 填充Alert提示消息
     */
    public static void AlertMessage(Context ctx,String cMessage) {
        // Fills in a fixed default title and delegates to the titled overload.
        AlertMessage(ctx, "提示", cMessage);
    }


    /**
     * 显示Alert提示信息
     */
    public static void AlertMessage(Context ctx,String cTitle,String cMessage) {
        // A null click listener still lets the positive button close the dialog; it simply runs no
        // extra code.
        CreateDialog(ctx,cTitle,true,cMessage)
                .setPositiveButton("确定", null)
                .show();
    }


    /**
     * 显示带确定回调的Alert提示信息，可设置是否可取消，并返回对话框
     */
    public static Dialog AlertMessage(Context ctx, String cTitle, String cMessage, boolean bCancelable,
                                      final DialogInterface.OnClickListener listenerOK) {
        // The only overload that returns the shown dialog, so the caller can dismiss it later, and
        // the only one where cancelling can be switched off.
        Dialog dialog = CreateDialog(ctx,cTitle,bCancelable,cMessage)
                .setPositiveButton("确定", listenerOK)
                .show();

        return dialog;
    }




    /**
     * 显示带确定回调的Alert提示信息
     */
    public static void AlertMessage(Context ctx,String cTitle,String cMessage, final DialogInterface.OnClickListener listenerOK) {
        // Always cancelable; use the overload that returns the dialog when back-press dismissal
        // must be blocked.
        CreateDialog(ctx,cTitle,true,cMessage)
                .setPositiveButton("确定", listenerOK)
                .show();
    }


}
