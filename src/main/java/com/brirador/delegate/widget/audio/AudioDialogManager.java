/*
 * Shows a recording dialog that holds a recorder icon and a voice-level icon, and switches their
 * visibility as recording goes on, is cancelled or ends too short. showRecordingDialog must run
 * first: it creates the dialog and finds both image views. The state methods do nothing unless
 * that dialog is showing.
 */
package com.brirador.delegate.widget.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brirador.delegate.R;

public class AudioDialogManager {
    private Dialog mDialog;
    private Context mContext;
    private ImageView ivRecorder;
    private ImageView ivRecorderVoice;

    public AudioDialogManager(Context context) {
        this.mContext = context;
    }

    public void showRecordingDialog(ViewGroup container) {
        mDialog = new Dialog(mContext, R.style.theme_audio_dialog);
        // The container only supplies layout parameters; attachToRoot is false, so the view goes
        // into the dialog and not into the container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_record_dialog, container, false);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        ivRecorder = (ImageView) mDialog.findViewById(R.id.iv_recorder);
        ivRecorderVoice = (ImageView) mDialog.findViewById(R.id.iv_recorder_voice);
        mDialog.show();
    }

    //正在录音中...
    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            ivRecorder.setVisibility(View.VISIBLE);
            ivRecorderVoice.setVisibility(View.VISIBLE);
            ivRecorder.setImageResource(R.drawable.icon_audio_recorder);
        }
    }

    //取消录音
    public void toCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            ivRecorder.setVisibility(View.VISIBLE);
            ivRecorderVoice.setVisibility(View.GONE);
        }
    }

    //关闭录音页面
    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            ivRecorder.setVisibility(View.VISIBLE);
            ivRecorderVoice.setVisibility(View.GONE);
            // Dismisses without clearing mDialog; later state calls still skip it, because
            // isShowing is then false.
            mDialog.dismiss();
        }
    }

    public void setTimeDown(int time) {
        if (mDialog != null && mDialog.isShowing()) {
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing the reference makes every state method a no-op until the next
            // showRecordingDialog.
            mDialog = null;
        }
    }

    public void updVoiceLevel(int level) {
        // Picks the drawable by name at run time: level 3 looks up "icon_record_v3" in the app's
        // own package. This method has no dialog check, so ivRecorderVoice must already have been
        // set by showRecordingDialog.
        int resId = mContext.getResources().getIdentifier("icon_record_v" + level, "drawable", mContext.getPackageName());
        ivRecorderVoice.setImageResource(resId);
    }
}
