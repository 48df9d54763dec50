/*
 * Base class for MVP activities. It adds ButterKnife binding, passes permission results to
 * PermissionHelper, shows errors as toasts and manages one loading dialog. showLoading,
 * updateLoadingProgress and closeLoading share that dialog: a new dialog is created only when none
 * is showing, otherwise its message text is replaced, and closeLoading dismisses the dialog and
 * drops the reference.
 */
package com.brirador.delegate.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirador.core.mvp.MvpActivity;
import com.brirador.core.permission.PermissionHelper;
import com.brirador.delegate.R;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;

public abstract class BaseActivity extends MvpActivity implements BaseView {

    private Unbinder mUnBinder;

    private AlertDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseActivity", getClass().getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on so that PermissionHelper can finish the requests it started.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void butterKnifeBind() {
        // The Unbinder is kept so that onDestroy can release the bound views.
        mUnBinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUnBinder.unbind();
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void showErrorMsg(String errorCode, String errorMsg) {
        // A non-empty message is shown on its own. Otherwise the code is shown: code "500" with an
        // empty message displays "errorCode = 500, ".
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        } else {
            ToastUtil.show("errorCode = " + errorCode + ", " + errorMsg);
        }
    }

    protected void showLoading() {
        showLoading("加载中...");
    }

    @Override
    public void updateLoadingProgress(long totalLength, long currentLength, int fileCount, int fileIndex) {
        // Opens a dialog when none is showing, so that the progress text has a view to write into.
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            showLoading("上传附件...");
        }
        StringBuilder prompt = new StringBuilder();
        // The percentage is rounded with no decimals. For example, currentLength 512, totalLength
        // 2048, fileIndex 1 and fileCount 3 give "上传附件 25%, 1/3".
        prompt.append("上传附件 ")
                .append(String.format("%.0f", 100 * (float) currentLength / (float) totalLength))
                .append("%, ")
                .append(fileIndex)
                .append("/")
                .append(fileCount);
        TextView tvLoading = (TextView) mLoadingDialog.getView(R.id.tv_dialog_message);
        tvLoading.setText(prompt.toString());
    }

    @Override
    public void showLoading(String text) {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            // The new dialog replaces any earlier one that was no longer showing.
            mLoadingDialog = DialogManager.getInstance().showLoading(mContext, text);
        } else {
            TextView tvLoading = (TextView) mLoadingDialog.getView(R.id.tv_dialog_message);
            tvLoading.setText(text);
        }
    }

    @Override
    public void closeLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next showLoading
        // builds a new dialog.
        mLoadingDialog = null;
    }

}
