/*
 * Implements a hold-to-talk record button. On ACTION_DOWN it asks the AudioManager from the
 * constructor to prepare. The manager's wellPrepared callback posts MSG_AUDIO_PREPARED to
 * mHandler, which shows the recording dialog and starts a pool thread. That thread advances mTime
 * in 0.1 s steps and posts voice-level, countdown and too-long messages back. On release the take
 * is rejected, cancelled or delivered to the AudioRecordListener, depending on its length, the
 * finger position and currentState. mReady, isRecording, mTime and mTimerGeneration are shared by
 * the touch code, the handler and the timer thread, and reset() clears them all.
 */
package com.brirador.delegate.widget.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.PathUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.globle.ThreadPoolUtil;

import java.io.File;

public class AudioRecordView extends FrameLayout implements AudioManager.AudioStateListener {

    /**
     * Pixels beyond the top or bottom edge the finger may travel before toCancel reports a cancel
     * position; the sides have no margin.
     */
    private static final int DISTANCE_Y_CANCEL = 100;
    private static final int NORMAL_STATE = 1;  //default state
    private static final int RECORDING_STATE = 2;  //start recording
    private static final int CANCEL_STATE = 3; //cancel
    private static final String TAG = "AudioRecordView";
    private static final int MSG_AUDIO_PREPARED = 1000;
    private static final int MSG_VOICE_CHANGE = 1001;
    private static final int MSG_DIALOG_DISMISS = 1002;
    private static final int MSG_TOO_LONG = 1003;
    private static final int MSG_TIME_DOWN = 1004;
    /**
     * Only updateState changes this, and only when the new state differs, so repeated moves do not
     * redo tip or dialog updates.
     */
    private int currentState = NORMAL_STATE;
    /**
     * Volatile because the timer thread reads it in its loop condition while the main thread sets
     * and clears it.
     */
    private volatile boolean isRecording;
    private AudioDialogManager mDialog;
    private AudioManager mAudioManager;
    /**
     * Elapsed seconds of the current take: the timer thread adds 0.1 after each 100 ms sleep, and
     * reset() sets it back to 0.
     */
    private volatile float mTime;
    /**
     * Each prepared take increments this and its timer loop captures the value, so a loop from an
     * earlier take stops once a newer one starts.
     */
    private volatile int mTimerGeneration;
    /**
     * True from the preparedAudio call on ACTION_DOWN until the take is delivered or reset;
     * MSG_AUDIO_PREPARED is ignored while it is false.
     */
    private boolean mReady;
    /**
     * Set by the timer thread past 60 s; ACTION_UP then only clears it and restores the UI,
     * because MSG_TOO_LONG has already delivered the file.
     */
    private boolean isToLong;
    /**
     * Built without a Looper argument, so it runs on the looper of the constructing thread. All
     * dialog, recorder and listener calls from the timer go through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // The gesture already ended, so nothing is shown and no timer starts.
                    if (!mReady) {
                        break;
                    }
                    mDialog.showRecordingDialog(AudioRecordView.this);
                    isRecording = true;
                    final int generation = ++mTimerGeneration;
                    ThreadPoolUtil.getInstance().getGlobalThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The loop ends when reset() clears isRecording or a newer take bumps
                            // mTimerGeneration.
                            while (isRecording && generation == mTimerGeneration) {
                                try {
                                    Thread.sleep(100);
                                    // Float steps drift slightly, so after 500 ticks mTime is near
                                    // 50 but not exactly 50.
                                    mTime += 0.1f;
                                    // In the final ten seconds every tick also posts MSG_TIME_DOWN
                                    // to refresh the countdown.
                                    if (mTime > 50 && mTime < 60) {
                                        mHandler.sendEmptyMessage(MSG_TIME_DOWN);
                                    }
                                    // Past 60 s the flag is set and MSG_TOO_LONG is posted once
                                    // before the loop exits.
                                    if (mTime > 60) {
                                        isToLong = true;
                                        mHandler.sendEmptyMessage(MSG_TOO_LONG);
                                        break;
                                    } else {
                                        mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);
                                    }

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    break;
                case MSG_VOICE_CHANGE:
                    mDialog.updVoiceLevel(mAudioManager.getVoiceLevel(8));
                    break;
                case MSG_DIALOG_DISMISS:
                    mDialog.dismissDialog();
                    break;
                case MSG_TOO_LONG:
                    // Drops queued countdown and duplicate too-long messages so nothing updates
                    // the dialog after it is dismissed.
                    mHandler.removeMessages(MSG_TIME_DOWN);
                    mHandler.removeMessages(MSG_TOO_LONG);
                    vibrate(getContext(), 100);
                    mDialog.dismissDialog();
                    mAudioManager.release();
                    // Delivered, so a cancel or detach that the listener causes keeps the file.
                    mReady = false;
                    if (mAudioRecordListener != null) {
                        // The listener gets mTime before reset() zeroes it.
                        mAudioRecordListener.onRecordSuccess(mAudioManager.getCurrentFilePath(), mTime);
                    }
                    reset();
                    break;
                // Shows the whole seconds left, for example mTime 52.3 gives (int) 7.7 = 7, and
                // re-posts itself while mTime is below 59. With no break it falls into default,
                // which only breaks.
                case MSG_TIME_DOWN:
                    mHandler.removeMessages(MSG_TIME_DOWN);
                    mDialog.setTimeDown((int) (60-mTime));
                    if (mTime < 59.0f) {
                        mHandler.sendEmptyMessage(MSG_TIME_DOWN);
                    }
                default:
                    break;
            }
        }
    };
    private TextView tvRecordState;
    private View recordingView;
    private View recordView;

    private View mChildView;
    private AudioRecordListener mAudioRecordListener;

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDialog = new AudioDialogManager(context);
        // Recordings go under BriraDor/record in the external storage path, and the AudioManager
        // comes from getInstance.
        String dir = PathUtil.getExternalStoragePath() + File.separator + "BriraDor" + File.separator + "record";
        Log.d(TAG, "录音文件目录--->" + dir);
        mAudioManager = AudioManager.getInstance(dir);
        mAudioManager.setAudioStateListener(this);
        // Being clickable makes super.onTouchEvent return true, so MOVE and UP keep arriving after
        // DOWN.
        setClickable(true);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The child is inflated once; a later re-attach reuses it. recordView and recordingView,
        // which onTouchEvent uses, are assigned here.
        if (mChildView == null) {
            addView(mChildView = LayoutInflater.from(getContext()).inflate(R.layout.layout_record_button_view, this, false));
            // A tap on this outer area reports a failure with CANCEL_STATE and leaves the recorder
            // untouched.
            mChildView.findViewById(R.id.view_outside).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("-------------------->111");
                    if (mAudioRecordListener != null) {
                        mAudioRecordListener.onRecordFail(CANCEL_STATE);
                    }
                }
            });
            recordView = mChildView.findViewById(R.id.rl_record_wrap);
            recordingView = mChildView.findViewById(R.id.view_recording);
        }
        Log.d("TAG", "----->onAttachedToWindow");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        int x = (int) event.getX();
        LogUtil.d("y = " + y + " getWidth = " + getHeight() + "  a = " + recordView.getHeight());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "开始录音");
                vibrate(getContext(), 200);
                recordingView.setVisibility(VISIBLE);
                recordView.setBackgroundColor(Color.parseColor("#CC000000"));
                updateState(RECORDING_STATE);
                // Prevents a second preparation while a take started by an earlier press is still
                // pending.
                if (!mReady) {
                    mAudioManager.preparedAudio();
                    mReady = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Before the prepared message arrives, moving does not switch between the
                // recording and cancel tips.
                if (isRecording) {
                    if (toCancel(x, y)) {
                        updateState(CANCEL_STATE);
                    } else {
                        updateState(RECORDING_STATE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isToLong) {
                    isToLong = false;
                    reset();
                    recordingView.setVisibility(GONE);
                    recordView.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
                    return super.onTouchEvent(event);
                }
                // No take is in progress here, because it was already delivered or discarded, so
                // only the state is cleared.
                if (!mReady) {
                    reset();
                    return super.onTouchEvent(event);
                }

                // Too short: either preparation never finished or under a second passed (mTime 0.7
                // lands here). The recorder is cancelled after 800 ms, the dialog is dismissed
                // after 1300 ms, and the listener gets NORMAL_STATE.
                if (!isRecording || mTime < 1.0f) {
                    mDialog.tooShort();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAudioManager.cancel();
                        }
                    }, 800);
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);
                    if (mAudioRecordListener != null) {
                        mAudioRecordListener.onRecordFail(NORMAL_STATE);
                    }
                } else if (y < getHeight() - recordView.getHeight()) {   //取消
                    LogUtil.d("---------------");
                    mDialog.toCancel();
                    mAudioManager.cancel();
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1300);
                    if (mAudioRecordListener != null) {
                        mAudioRecordListener.onRecordFail(RECORDING_STATE);
                    }
                } else {
                    // Success releases the recorder and clears mReady before the path is read and
                    // reported; in NORMAL_STATE neither branch runs.
                    if (currentState == RECORDING_STATE) {
                        mDialog.dismissDialog();
                        mAudioManager.release();
                        mReady = false;
                        if (mAudioRecordListener != null) {
                            mAudioRecordListener.onRecordSuccess(mAudioManager.getCurrentFilePath(), mTime);
                        }
                    } else if (currentState == CANCEL_STATE) {
                        mDialog.dismissDialog();
                        mAudioManager.cancel();
                        if (mAudioRecordListener != null) {
                            mAudioRecordListener.onRecordFail(RECORDING_STATE);
                        }
                    }
                }
                // Runs after every branch, stopping the timer loop and clearing mTime and mReady.
                reset();

                recordingView.setVisibility(GONE);
                recordView.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away, so a started recording is discarded. The listener is
                // not told: a listener that removes this view gets this event from that removal.
                if (mReady) {
                    mDialog.dismissDialog();
                    mAudioManager.cancel();
                }
                isToLong = false;
                reset();
                recordingView.setVisibility(GONE);
                recordView.setBackgroundColor(Color.parseColor("#FFF0F0F0"));
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * With width 200 and height 300, x = -5 or y = 410 counts as cancel, but y = -90 does not.
     */
    private boolean toCancel(int x, int y) {
        return x < 0 || x > getWidth() || y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL;
    }

    /**
     * Only clears state; dismissing the dialog and stopping the recorder are left to the callers.
     */
    private void reset() {
        isRecording = false;
        updateState(NORMAL_STATE);
        mTime = 0;
        mReady = false;
    }

    /**
     * The dialog is switched only while isRecording, so before preparation only the tip text
     * changes.
     */
    private void updateState(int state) {
        if (currentState != state) {
            currentState = state;
            switch (state) {
                case NORMAL_STATE:
                    updateTips("按住  说话");
                    break;
                case RECORDING_STATE:
                    updateTips("松开  结束");
                    if (isRecording) {
                        mDialog.recording();
                    }
                    break;
                case CANCEL_STATE:
                    updateTips("松开  取消");
                    if (isRecording) {
                        mDialog.toCancel();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The lookup is cached; the TextView lives in the child inflated in onAttachedToWindow.
     */
    private void updateTips(String tips) {
        if (tvRecordState == null) {
            tvRecordState = (TextView) findViewById(R.id.tv_record_state);
        }
        tvRecordState.setText(tips);
    }

    public void setAudioRecordListener(AudioRecordListener audioRecordListener) {
        this.mAudioRecordListener = audioRecordListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recording still in progress is discarded and its timer loop ended.
        if (mReady) {
            mDialog.dismissDialog();
            mAudioManager.cancel();
        }
        isToLong = false;
        reset();
        // Drops pending dismissals, the delayed recorder cancel and queued timer messages.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Posts instead of acting directly, so the dialog and timer start run on the handler's thread
     * whichever thread calls back.
     */
    @Override
    public void wellPrepared() {
        mHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }
}
