package com.brirador.delegate.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brirador.core.mvp.MvpFragment;
import com.brirador.delegate.R;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.utils.ToastUtil;

/**
 * Fragment twin of BaseActivity. T is the data its host hands to all its pages through
 * notifyData.
 */
public abstract class BaseFragment<T> extends MvpFragment implements BaseView {

    private Unbinder mUnBinder;
    private AlertDialog mLoadingDialog;

    /** New data from the host screen; pages that show it override this. */
    public void notifyData(T data) {
    }

    @Override
    protected void butterKnifeBind(View view) {
        mUnBinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void showErrorMsg(String errorCode, String errorMsg) {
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
    public void showLoading(String text) {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = DialogManager.getInstance().showLoading(mContext, text);
        } else {
            TextView tvLoading = mLoadingDialog.getView(R.id.tv_dialog_message);
            tvLoading.setText(text);
        }
    }

    @Override
    public void updateLoadingProgress(long totalLength, long currentLength, int fileCount, int fileIndex) {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            showLoading("上传附件...");
        }
        String prompt = "上传附件 " + String.format("%.0f", 100 * (float) currentLength / (float) totalLength)
                + "%, " + fileIndex + "/" + fileCount;
        TextView tvLoading = mLoadingDialog.getView(R.id.tv_dialog_message);
        tvLoading.setText(prompt);
    }

    @Override
    public void closeLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
