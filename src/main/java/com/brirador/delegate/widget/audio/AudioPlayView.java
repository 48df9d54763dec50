/*
 * Shows one recorded audio clip as a row with its duration, and in record mode adds buttons to
 * record a new clip and to clear the current one. The record button lays an AudioRecordView over
 * the window's decor view. Its success or failure callback removes that overlay, stores the new
 * file and passes the result to OnAudioPlayListener. Tapping the row plays the stored file through
 * MediaManager while a frame animation runs, unless the listener takes the click. Child views are
 * only looked up in onFinishInflate, so the view must be inflated from XML before setMode or
 * setRecordFile are called.
 */
package com.brirador.delegate.widget.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirador.delegate.R;
import com.brirador.delegate.utils.MediaManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

/**
 * Description：声音播放组件
 */
public class AudioPlayView extends FrameLayout {

    @IntDef({RECORD, PLAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioRecordMode {}

    /**
     * setMode compares these against the int read from the apvMode attribute; any other value
     * leaves the button visibility as it was.
     */
    public static final int RECORD = 0x01;
    public static final int PLAY = 0x02;

    private View mContainer;
    private View viewRecordAnim;
    private TextView tvRecordFileLength;
    private View rlRecordFile;
    private View ivRecord;
    //播放录音的帧动画
    private AnimationDrawable mAnim;
    private @AudioRecordMode
    int mMode = RECORD;
    private View ivRemoveRecordFile;
    /**
     * Path of the current clip; an empty string means no clip and hides the row.
     */
    private String mRecordFile;
    private float mLength;
    private AudioRecordView mAudioRecordView;
    /**
     * Cached by showRecordView on the first record click and reused for later overlays.
     */
    private FrameLayout mDecorView;
    private Window mWindow;
    private OnAudioPlayListener onAudioPlayListener;
    /**
     * True while the record overlay is attached to the decor view.
     */
    private boolean isShowRecord;

    public AudioPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayView);
        // The mode is read only when the attribute is set, so otherwise the RECORD default stays.
        if (a.hasValue(R.styleable.AudioPlayView_apvMode)) {
            this.mMode = a.getInt(R.styleable.AudioPlayView_apvMode, this.mMode);
        }
        a.recycle();
        init();
    }

    /**
     * 初始化语音信息资源
     */
    private void init() {
        // One record view is created per instance and reused each time the overlay is shown.
        mAudioRecordView = new AudioRecordView(getContext());
        mAudioRecordView.setAudioRecordListener(new AudioRecordListener() {
            @Override
            public void onRecordSuccess(String filePath, float seconds) {
                // On both outcomes the overlay is taken off first, before the stored file or the
                // listener is touched.
                removeRecord();
                Log.d("TAG", "filePath = " + filePath + "\n" +
                        "seconds = " + seconds);
                // The new clip replaces the old one and the row becomes visible.
                setRecordFile(filePath, seconds);
                if (onAudioPlayListener != null) {
                    onAudioPlayListener.onRecordSuccess(filePath, seconds);
                }
            }

            @Override
            public void onRecordFail(int type) {
                removeRecord();
                if (onAudioPlayListener != null) {
                    onAudioPlayListener.onRecordFail(type);
                }
            }
        });
    }

    private void removeRecord() {
        // Before the first record click no decor view is cached, so there is nothing to remove.
        if (mDecorView != null)
            mDecorView.removeView(mAudioRecordView);
        isShowRecord = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflateContainer();
        ivRecord = mContainer.findViewById(R.id.iv_record);
        ivRemoveRecordFile = mContainer.findViewById(R.id.iv_remove_record_file);
        tvRecordFileLength = (TextView) mContainer.findViewById(R.id.tv_record_file_length);
        viewRecordAnim = mContainer.findViewById(R.id.view_record_anim);
        rlRecordFile = mContainer.findViewById(R.id.rl_record_file);
        setMode(mMode);
        // Starts with no clip, so the row stays invisible until setRecordFile gets a non-empty
        // path.
        setRecordFile("", 0);
    }

    private void inflateContainer() {
        // Inflated with attachToRoot false and then added, so mContainer is the inflated root and
        // not this view.
        mContainer = LayoutInflater.from(getContext()).inflate(R.layout.layout_record_file, this, false);
        this.addView(mContainer);
    }

    public void setMode(int mode) {
        this.mMode = mode;
        switch (mode) {
            case PLAY:
                ivRecord.setVisibility(GONE);
                ivRemoveRecordFile.setVisibility(GONE);
                break;
            case RECORD:
                ivRecord.setVisibility(VISIBLE);
                ivRemoveRecordFile.setVisibility(VISIBLE);
                break;
        }
        // The listeners are set again on each call and replace the previous ones.
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a playback animation is running.
                if (mAnim != null && mAnim.isRunning()) return;
                // The animation starts only when the view plays the file itself: play()'s
                // completion stops it, which a listener returning true cannot do.
                if (onAudioPlayListener != null && onAudioPlayListener.onPlayClick(mRecordFile))
                    return;
                // startAnim must come before play, since play's completion callback stops mAnim.
                startAnim();
                play();
            }
        });
        ivRecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordView();
            }
        });
        ivRemoveRecordFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRecordFile("", 0);
            }
        });
    }

    private void showRecordView() {
        if (mWindow == null) {
            WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // The first use finds the Window by reflection; later calls reuse the cached window
            // and decor view.
            mWindow = getWindowFromReflection(manager);
            mDecorView = (FrameLayout) mWindow.getDecorView();
        }
        if (mWindow == null)
            throw new RuntimeException("Get window from WindowManager fail");
        mDecorView.addView(mAudioRecordView);
        isShowRecord = true;
    }

    private Window getWindowFromReflection(WindowManager manager) {
        // Scans the manager's declared fields for one typed exactly as Window and returns its
        // value; a field that cannot be read is skipped, and null is returned if none matches.
        Field[] fields = manager.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (field.getType().getName().equals(Window.class.getName())) {
                try {
                    return (Window) field.get(manager);
                } catch (IllegalAccessException e) {
                }
            }
        }
        return null;
    }

    public boolean isShowRecord() {
        return isShowRecord;
    }

    /**
     * Removes the overlay without calling either listener callback.
     */
    public void closeRecord() {
        removeRecord();
    }

    /**
     * 播放语音
     */
    private void play() {
        // No clip means no playback; startAnim makes the same check, so the animation does not
        // start either.
        if (TextUtils.isEmpty(mRecordFile)) return;
        MediaManager.playSound(mRecordFile,
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the player is released, and the animation is stopped and
                        // cleared so the next tap is accepted. The background is then set back to
                        // a still frame.
                        MediaManager.release();
                        mAnim.stop();
                        mAnim = null;
                        viewRecordAnim.setBackgroundResource(R.drawable.wo_icon_record_file_anim3);
                    }
                });
    }

    /**
     * 开始播放录音的帧动画
     */
    public void startAnim() {
        if (TextUtils.isEmpty(mRecordFile)) return;
        // The background is reset to the animation drawable on every start, and getBackground
        // returns it as the AnimationDrawable to run.
        viewRecordAnim.setBackgroundResource(R.drawable.anim_wo_record);
        mAnim = (AnimationDrawable) viewRecordAnim.getBackground();
        mAnim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching starts from a stopped state: the player is released and a leftover
        // animation is stopped and dropped.
        MediaManager.release();
        if (mAnim != null && mAnim.isRunning()) mAnim.stop();
        mAnim = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching only pauses playback; the player is released on the next attach or on
        // completion.
        MediaManager.pause();
    }

    /**
     * 设置录音文件及其时长
     */
    public void setRecordFile(String url, float length) {
        mRecordFile = url;
        mLength = length;
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        rlRecordFile.setVisibility(TextUtils.isEmpty(url) ? INVISIBLE : VISIBLE);
        if (length > 0) {
            // Adds one second before truncating: 2.3 s shows 3" and 2.0 s also shows 3"; a zero or
            // negative length clears the label.
            tvRecordFileLength.setText((int) (length + 1) + "\"");
        } else {
            tvRecordFileLength.setText("");
        }
    }

    public String getRecordFile() {
        return mRecordFile;
    }

    /**
     * With a null listener, record results go only to this view and every tap plays the file
     * directly.
     */
    public void setOnAudioPlayListener(OnAudioPlayListener audioPlayListener) {
        this.onAudioPlayListener = audioPlayListener;
    }

    public interface OnAudioPlayListener {

        /**
         * 录音失败
         *
         * @param type 失败类型
         */
        void onRecordFail(int type);

        /**
         * 录音成功
         *
         * @param filePath 录音文件本地路径
         * @param second   录音时长
         */
        void onRecordSuccess(String filePath, float second);

        /**
         * 播放语音
         *
         * @param filePath 语音文件的本地文件路径
         * @return true如果要拦截直接播放，false不拦截，直接播放
         */
        boolean onPlayClick(String filePath);
    }
}
