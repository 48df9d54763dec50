/*
 * Plays audio recordings attached to a service as PhotoE entries and animates the tapped row while
 * it plays. downloadRecord first stops any playback that is running, then builds a local file name
 * under external storage. It plays that file straight away if it is already there, or downloads it
 * first and then plays it. mAnim and mPlayingView track the single row currently playing.
 * MediaManager is paused and resumed along with the fragment's lifecycle.
 */
package com.brirador.wygljava.fragment.Service;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;

import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.PathUtil;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.http.download.DownloadManager;
import com.brirador.delegate.http.download.DownloadModel;
import com.brirador.delegate.http.download.DownloadObserver;
import com.brirador.delegate.utils.MediaManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.application.MenuUtils;

import java.io.File;

public class ServiceFrameFragment extends BaseFragment implements ServiceFrameContract.View{

    private ServiceFramePresenter mPresenter;
    /**
     * Set through setParentFragment and cleared in onDestroy, so the fragment drops its reference
     * to the parent.
     */
    private ServiceDetailFragment mParentFragment;

    public void setParentFragment(ServiceDetailFragment mParentFragment) {
        this.mParentFragment = mParentFragment;
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        mParentFragment = null;
    }


    /**
     * mAnim is non-null while a recording plays; mPlayingView is the row whose background is
     * animating.
     */
    private AnimationDrawable mAnim;
    private View mPlayingView;

    /** 下载录音 */
    public void downloadRecord(final PhotoE photo, final View view){

        // A tap while playing stops playback and restores the idle icon on the playing row; a tap
        // on that same row then returns without starting anything.
        if(mAnim != null && mAnim.isRunning()){
            mAnim.stop();
            mAnim = null;
            mPlayingView.setBackgroundResource(R.drawable.icon_record_anim3);
            MediaManager.pause();
            MediaManager.release();
            if(mPlayingView == view)
                return;
        }

        // Recordings are kept in a fixed "record" folder, which is created if it is missing.
        String FilePath = PathUtil.getExternalStoragePath() + File.separator + "BriraDor" + File.separator + "record";
        File file = new File(FilePath);
        if(!file.exists())
            file.mkdirs();

        String FileName;
        try{
            // The name is the part after the last "/", so "a/b/c.mp3" gives "c.mp3". A null name
            // throws here, and the method shows a message and returns.
            FileName = photo.FileName.substring(photo.FileName.lastIndexOf("/") + 1, photo.FileName.length());
        }catch(Exception ex){
            ToastUtil.show("下载录音失败");
            return;
        }

        // Files are looked up by name only, so a recording with the same file name is played from
        // disk without downloading it again.
        final File mp3File = new File(file, FileName);

        if(mp3File.exists()){
            playRecord(mp3File.getPath(), view);
        }else{
            // The download URL is the image URL for the photo ID with "imgshow" replaced by
            // "download".
            final String url = MenuUtils.GetImageUrlByID(photo.ID).replace("imgshow", "download");

            LogUtil.d("url=" + url);

            showLoading("下载录音...");

            // Both outcomes close the loading dialog; on success the downloaded path is played on
            // the row that was tapped.
            DownloadManager.getInstance().download(url, mp3File.getPath(), DownloadModel.RE_DOWNLOAD, new DownloadObserver() {
                @Override
                public void onProgress(long total, long progress, boolean done) {

                }

                @Override
                public void onSuccess(String path) {
                    closeLoading();
                    playRecord(path, view);
                }

                @Override
                public void onFailure(Throwable e) {
                    closeLoading();
                    ToastUtil.show("下载录音失败");
                    LogUtil.d("下载失败" + e.getMessage());
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback follows the fragment's lifecycle: it pauses in onPause and resumes here.
        MediaManager.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    private void playRecord(String path, final View view){
        // Recorded before playback starts so the next downloadRecord call can find and stop this
        // row.
        mPlayingView = view;
        view.setBackgroundResource(R.drawable.play_record_anim);
        // The cast assumes play_record_anim is an animation drawable.
        mAnim = (AnimationDrawable) view.getBackground();
        mAnim.start();

        MediaManager.playSound(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the idle icon comes back and the player is released;
                // clearing mAnim makes the next tap start playback fresh.
                mAnim.stop();
                mAnim = null;
                view.setBackgroundResource(R.drawable.icon_record_anim3);
                MediaManager.release();
            }
        });
    }

}
