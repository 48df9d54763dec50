/*
 * Plays one voice clip from a path or URL when its view is clicked, and swaps the row's icon
 * between the playing and stopped images. The static isPlaying flag and currentPlayListener are
 * shared by all instances, so a click first stops whatever clip another row is playing. Start and
 * stop are posted through a Handler rather than run inline.
 */
package com.brirador.wygljava.agent.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirador.wygljava.R;

public class VoicePlayClickListener implements View.OnClickListener {
    private static final String TAG = "VoicePlayClickListener";
    /**
     * These are static, so they describe the single clip playing across all list rows.
     */
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;

    private Context context;
    private BaseAdapter adapter;
    private ImageView voiceIconView;
    private String voicePathUrl;
    private int position;

    private MediaPlayer mediaPlayer = null;

    /**
     * Bound to the looper of the thread that constructs the listener; playback and stop run there.
     */
    private Handler mHandler = new Handler();

    public VoicePlayClickListener(Context context, int position, String voicePathUrl,
                                  ImageView voiceIconView, BaseAdapter adapter) {
        this.context = context;
        this.position = position;
        this.voicePathUrl = voicePathUrl;
        this.adapter = adapter;
        this.voiceIconView = voiceIconView;
    }

    //停止播放语音事件
    public void stopPlayVoice() {
        // Posted, so the icon change and the player release happen on the handler's thread. After
        // a clip ends on its own, mediaPlayer is already null, and only the icon and the flag are
        // reset.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (voiceIconView != null) voiceIconView.setImageResource(R.mipmap.customer_icon_stop_voice);

                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();

                }
                isPlaying = false;
            }
        });

    }

    //播放语音事件
    public void playVoice(String filePath) {

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();

        // Sends output to the ring stream with the speakerphone on, in normal audio mode.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {

            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so for a remote URL it blocks the handler's thread until the
            // clip is ready.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); //stop animation
                }
            });
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
            Log.e(TAG, "playVoice Exception=" + e);
            // On any setup failure the player is released, and isPlaying keeps its earlier value.
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    // 显示播放中的语音图标
    private void showAnimation() {
        voiceIconView.setImageResource(R.mipmap.customer_icon_play_voice);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick position===" + position + " &voicePathUrl===" + voicePathUrl + " &isPlaying===" + isPlaying);
        // When both listeners use handlers on the same thread, the queued stop runs before the
        // queued play.
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                playVoice(voicePathUrl);
            }
        });

    }
}
