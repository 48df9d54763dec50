/*
 * Builds, shows and tracks the app's dialogs: loading spinner, item list, confirm prompts with or
 * without a title, privacy notice, version update and text input. Each show method configures an
 * AlertDialog through its Builder, shows it and then appends it to mDialogList. Every dialog gets
 * a dismiss listener that routes back into closeDialog, so a dialog leaves the list whether it is
 * dismissed by the user or by this class. releaseDialogWithContext, closeLastDialog and
 * clearDialog close tracked dialogs through that same path.
 */
package com.brirador.delegate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.core.utils.KeyBoardUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.dialog.listener.OnDialogListListener;
import com.brirador.delegate.ui.WebViewActivity;
import com.brirador.delegate.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {

    private static DialogManager mInstance;

    private DialogManager() {
    }

    /**
     * Returns the one shared manager, creating it on the first call; all callers therefore share
     * one mDialogList.
     */
    public static DialogManager getInstance() {
        if (mInstance == null) {
            synchronized (DialogManager.class) {
                mInstance = new DialogManager();
            }
        }
        return mInstance;
    }

    /**
     * Dialogs currently tracked, in the order they were shown. Entries are added only after show()
     * and removed by closeDialog, so the last entry is the most recently shown dialog still open.
     */
    private List<AlertDialog> mDialogList = new ArrayList<>();

    /**
     * Convenience overload that lets back-press cancel the loading dialog.
     */
    public AlertDialog showLoading(Context context, String message) {
        return showLoading(context, message, true);
    }

    /**
     * Touch outside never cancels a loading dialog; the cancelable flag only controls back-press.
     * The icon view is looked up after build() so its animation can start before the dialog
     * appears.
     */
    public AlertDialog showLoading(Context context, String message, boolean cancelable) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_loading)
                .setText(R.id.tv_dialog_message, message)
                .setCancelable(cancelable).setCanceledOnTouchOutside(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                }).build();
        ImageView ivIcon = (ImageView) alertDialog.getView(R.id.iv_dialog_icon);
        setImageAnim(ivIcon, R.drawable.icon_dialog_loading);
        alertDialog.show();
        mDialogList.add(alertDialog);
        return alertDialog;
    }

    /**
     * Always sets the image, but starts the rotation animation only for the loading icon resource;
     * any other resId is shown as a static image.
     */
    private void setImageAnim(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
        if (resId == R.drawable.icon_dialog_loading) {
            Animation anim = AnimationUtils.loadAnimation(imageView.getContext(), R.anim.dialog_loading_anim);
            anim.start();
            imageView.startAnimation(anim);
        }
    }

    /**
     * The adapter's convert hands each row to the listener together with the dialog, so row
     * handlers can bind views and dismiss the dialog themselves. A null listener leaves rows
     * unbound. The height is fixed from the adapter count before show(), so later changes to data
     * do not resize the window.
     */
    public <T> AlertDialog showListDialog(Context context, List<T> data, int itemId, final OnDialogListListener<T> onDialogListListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_list)
                .setCancelable(true).setCanceledOnTouchOutside(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                }).build();
        ListView listView = (ListView) alertDialog.findViewById(R.id.list_view);
        final SimpleListAdapter adapter = new SimpleListAdapter<T>(context, data, itemId) {
            @Override
            public void convert(ViewHolder holder, T item, int position) {
                if (onDialogListListener != null) {
                    onDialogListListener.convert(holder, item, position, alertDialog);
                }
            }
        };
        listView.setAdapter(adapter);
        updateDialogHeight(alertDialog, adapter);
        alertDialog.show();
        mDialogList.add(alertDialog);
        return alertDialog;
    }

    /**
     * Caps tall lists using the screen height from the default display. More than 8 items gives
     * 55% of the screen: on a 1920px-high display, 1920 × 0.55 = 1056px. Exactly 8 or fewer items
     * leaves the height as WRAP_CONTENT.
     */
    private void updateDialogHeight(Dialog dialog, BaseAdapter adapter) {
        WindowManager wm = dialog.getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        if (adapter.getCount() > 8) {
            attributes.height = (int) (dm.heightPixels * 0.55f);
        } else {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setAttributes(attributes);
    }

    public AlertDialog showConfirmNoTitleDialog(Context context, String message, OnDialogClickListener onConfirmClick) {
        // Supplies the default cancel and confirm labels.
        return showConfirmNoTitleDialog(context, message, "取消", "确认", onConfirmClick);
    }

    public AlertDialog showConfirmNoCancelAndTitleDialog(Context context, String message, OnDialogClickListener onConfirmClick) {
        // An empty cancel label makes the full overload hide the cancel button and its divider,
        // leaving a single confirm button.
        return showConfirmNoTitleDialog(context, message, "", "确认", onConfirmClick);
    }

    /**
     * The confirm listener is the caller's own and must dismiss the dialog itself if that is
     * wanted; cancel always just dismisses. Note the argument order here is cancel label before
     * confirm label.
     */
    public AlertDialog showConfirmNoTitleDialog(Context context, String message, String cancelStr, String confirmStr, OnDialogClickListener onConfirmClick) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_confirm_no_title)
                .setText(R.id.tv_dialog_message, message).setText(R.id.tv_dialog_cancel, cancelStr)
                .setText(R.id.tv_dialog_confirm, confirmStr)
                .setCorner(10).setWidthPercent(0.75f)
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.tv_dialog_confirm, onConfirmClick)
                .setOnClickListener(R.id.tv_dialog_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                }).build();
        // A null or empty cancel label hides both the cancel button and the view with id line, so
        // no empty button or stray separator remains.
        if (cancelStr == null || cancelStr.isEmpty()) {
            alertDialog.getView(R.id.tv_dialog_cancel).setVisibility(View.GONE);
            alertDialog.getView(R.id.line).setVisibility(View.GONE);
        }
        alertDialog.show();
        mDialogList.add(alertDialog);
        return alertDialog;
    }

    /**
     * Back-press and outside touch are both disabled, so the dialog closes only through the given
     * confirm and cancel listeners. Neither listener gets a default dismiss here, which leaves
     * closing entirely to the caller.
     */
    public AlertDialog showPrivacyPolicy(final Context context, OnDialogClickListener onConfirmClick, OnDialogClickListener onCancelClick) {
        // The span covers characters from index 113 up to, but not including, index 119 of this
        // message. Changing the text means recomputing both indices, or the wrong characters
        // become clickable.
        SpannableString spannableStr = getSpannableStr("请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于:为了向你提供工单服务、设备维保等服务，我们需要收集你的设备信息、操作日志等个人信息，你可以在“设置”中查看、变更、删除个人信息并管理你的授权。\n你可阅读《隐私政策》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。", 113, 119, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while opening the web page is caught and reported with a
                // toast instead of crashing the dialog.
                try {
                    WebViewActivity.startWebView(context, "隐私政策", "http://privacy.example:8001/private.html");
                } catch (Exception e) {
                    ToastUtil.show("查看隐私政策失败");
                }
            }
        });
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_privacy_policy)
                .setText(R.id.tv_title, "隐私政策").setCorner(10).setWidthPercent(0.75f)
                .setCancelable(false).setCanceledOnTouchOutside(false).setOnClickListener(R.id.tv_confirm, onConfirmClick)
                .setOnClickListener(R.id.tv_cancel, onCancelClick)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                }).build();
        TextView textView = (TextView) alertDialog.getView(R.id.tv_content);
        // LinkMovementMethod is what delivers taps on a TextView to its ClickableSpan; without it
        // the link text would not respond. It is set before the text so the span is active as soon
        // as the text appears.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStr);
        alertDialog.show();
        mDialogList.add(alertDialog);
        return alertDialog;
    }

    /**
     * Wraps the whole string and makes only the range start to end clickable.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at either
     * boundary. A null listener yields coloured but inert text.
     */
    private SpannableString getSpannableStr(String str, int start, int end, final View.OnClickListener onClickListener) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onClick(widget);
                }
            }

            // Overriding without calling super replaces ClickableSpan's default link styling, so
            // only the colour is applied and the text is not underlined.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF008EFC"));
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Keeps outside-touch cancellation on. Unlike the no-title variant, this takes the confirm
     * label before the cancel label.
     */
    public AlertDialog showConfirmTitleDialog(Context context, String title, String message, String confirmStr, String cancelStr, OnDialogClickListener onConfirmClick) {
        return showConfirmTitleDialog(context, title, message, confirmStr, cancelStr, true, onConfirmClick);
    }

    public AlertDialog showConfirmTitleDialog(Context context, String title, String message, String confirmStr, String cancelStr, boolean canceledOnTouchOutside, OnDialogClickListener onConfirmClick) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_confirm_title)
                .setText(R.id.tv_dialog_title, title).setText(R.id.tv_dialog_message, message).setText(R.id.tv_dialog_cancel, cancelStr)
                .setText(R.id.tv_dialog_confirm, confirmStr)
                .setCorner(10).setWidthPercent(0.75f)
                .setCancelable(true).setCanceledOnTouchOutside(canceledOnTouchOutside)
                .setOnClickListener(R.id.tv_dialog_confirm, onConfirmClick)
                .setOnClickListener(R.id.tv_dialog_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                }).build();
        // Here only the cancel button is hidden when its label is null or empty; this layout has
        // no divider to hide.
        if (cancelStr == null || cancelStr.isEmpty()) {
            alertDialog.getView(R.id.tv_dialog_cancel).setVisibility(View.GONE);
        }
        alertDialog.show();
        mDialogList.add(alertDialog);
        return alertDialog;
    }

    /**
     * Outside touch does not cancel, but back-press does, and the cancel button simply dismisses.
     * The cancel button stays visible even when its label is empty.
     */
    public AlertDialog showUpdateVersionDialog(Context context, String versionName, String message, String cancelStr, String confirmStr, OnDialogClickListener onConfirmClick) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_update_version)
                .setText(R.id.tv_version_name, versionName).setText(R.id.tv_dialog_message, message).setText(R.id.tv_dialog_cancel, cancelStr)
                .setText(R.id.tv_dialog_confirm, confirmStr)
                .setCorner(10).setWidthPercent(0.75f)
                .setCancelable(true).setCanceledOnTouchOutside(false)
                .setOnClickListener(R.id.tv_dialog_confirm, onConfirmClick)
                .setOnClickListener(R.id.tv_dialog_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                }).build();
        alertDialog.show();
        mDialogList.add(alertDialog);
        return alertDialog;
    }

    /**
     * Bottom-anchored input sheet whose field is prefilled with info. Only the confirm button is
     * wired, so the caller's listener reads the text and decides whether to dismiss; back-press or
     * outside touch also close it.
     */
    public AlertDialog showBottomEditDialog(Context context, String info, String hint, OnDialogClickListener onConfirmClick) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_edit)
                .addDefaultAnimation().setWidthPercent(0.787f).setGravity(Gravity.BOTTOM).setCorner(8).addDefaultAnimation()
                .setText(R.id.et_dialog_content, info)
                .setCancelable(true).setCanceledOnTouchOutside(true).setBackgroundColor(Color.WHITE).setDimAmount(0.5f)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                })
                .setOnClickListener(R.id.tv_dialog_confirm, onConfirmClick)
                .build();
        EditText etContent = (EditText) alertDialog.getView(R.id.et_dialog_content);
        // The hint is applied only when it is non-empty, so a null or empty hint keeps whatever
        // hint the layout defines.
        if (!TextUtils.isEmpty(hint)) {
            etContent.setHint(hint);
        }
        // Places the cursor after any prefilled text; with an empty field this is position 0.
        etContent.setSelection(etContent.getText().toString().length());
        alertDialog.show();
        mDialogList.add(alertDialog);
        // The keyboard is requested only after show(), when the field is attached to a visible
        // window.
        KeyBoardUtil.showKeyBoard(etContent);
        return alertDialog;
    }

    /**
     * Centred variant with a title, whose field starts empty. The cancel button dismisses the
     * dialog; outside touch does not.
     */
    public AlertDialog showCenterEditDialog(Context context, String title, String hint, OnDialogClickListener onConfirmClick) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).setContentView(R.layout.layout_dialog_input_edit)
                .setText(R.id.tv_dialog_title, title).setCorner(10).setWidthPercent(0.9f)
                .setCancelable(true).setCanceledOnTouchOutside(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        closeDialog(dialog);
                    }
                })
                .setOnClickListener(R.id.tv_dialog_confirm, onConfirmClick)
                .setOnClickListener(R.id.tv_dialog_cancel, new OnDialogClickListener() {
                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).build();
        EditText etContent = (EditText) alertDialog.getView(R.id.et_dialog_content);
        if (!TextUtils.isEmpty(hint)) {
            etContent.setHint(hint);
        }
        etContent.setSelection(etContent.getText().toString().length());
        alertDialog.show();
        mDialogList.add(alertDialog);
        KeyBoardUtil.showKeyBoard(etContent);
        return alertDialog;
    }

    /**
     * Closes every tracked dialog whose wrapped base context equals the given context, and does
     * nothing for a null context. The loop runs from the end because closeDialog removes entries,
     * and walking backwards keeps the indices still to be visited valid.
     */
    public void releaseDialogWithContext(Context context) {
        if (context == null) {
            return;
        }
        for (int i = mDialogList.size() - 1; i >= 0; i--) {
            if (((ContextThemeWrapper) mDialogList.get(i).getContext()).getBaseContext().equals(context)) {
                closeDialog(mDialogList.get(i));
            }
        }
    }

    /**
     * Dismisses the dialog if it is still showing, then removes it from the list. Dismissing fires
     * the dismiss listener, which calls back in here; whichever call comes second finds the dialog
     * already removed and returns false. Anything that is not an AlertDialog, including null,
     * returns false and is left untouched.
     */
    public boolean closeDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null && dialogInterface instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) dialogInterface;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return mDialogList.remove(dialog);
        }
        return false;
    }

    /**
     * Closes the most recently shown dialog still tracked, returning false when none are tracked.
     */
    public boolean closeLastDialog() {
        if (!mDialogList.isEmpty()) {
            return closeDialog(mDialogList.get(mDialogList.size() - 1));
        }
        return false;
    }

    /**
     * Closes all tracked dialogs, walking backwards so that removals do not shift the entries not
     * yet visited.
     */
    public void clearDialog() {
        for (int i = mDialogList.size() - 1; i >= 0; i--) {
            closeDialog(mDialogList.get(i));
        }
    }

}
