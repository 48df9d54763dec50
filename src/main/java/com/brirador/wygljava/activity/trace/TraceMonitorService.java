/*
 * Keeps a background service playing a silent raw clip at zero volume, holding a partial wake lock
 * while it plays. After each play-through it waits two seconds and starts the clip again, and
 * START_STICKY asks the system to recreate the service if it is killed. The static startService
 * and stopService go through the application context, so any caller can toggle it without its own
 * Context.
 */
package com.brirador.wygljava.activity.trace;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.brirador.wygljava.R;
import com.brirador.wygljava.application.GlobalApplication;

public class TraceMonitorService extends Service implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;
    private Handler mHandler = new Handler();

    public static void startService() {
        Context context = GlobalApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, TraceMonitorService.class);
        context.startService(intent);
    }

    public static void stopService() {
        Context context = GlobalApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, TraceMonitorService.class);
        context.stopService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The player is created once. Later start commands only call play, which does nothing if
        // the clip is already playing.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.silence);
            mediaPlayer.setVolume(0F, 0F);
            mediaPlayer.setOnCompletionListener(this);
            // Holds a partial wake lock while the clip plays, which needs the WAKE_LOCK
            // permission.
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }

        play();
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Replays the clip 2000 ms after it ends, giving a continuous loop with short gaps.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                play();
            }

        }, 2000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending replay so none runs after the player is released.
        mHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void play() {
        // Skips start when no player exists or it is already playing.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @SuppressWarnings("unused")
    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
}
