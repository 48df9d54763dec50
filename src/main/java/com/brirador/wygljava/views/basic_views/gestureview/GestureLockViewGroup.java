package com.brirador.wygljava.views.basic_views.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: 3x3 的点 (编号0-8, 从左上按行), 手指划过的点依次连线; 抬起时把所划的点交给监听,
 * 并告知是否与设定的答案一致; 连续错误 MAX_TRY_TIMES 次另行通知
 */
public class GestureLockViewGroup extends RelativeLayout {

    public interface OnGestureLockViewListener {
        void onBlockSelected(int cId);

        void onGestureEvent(boolean matched, List<Integer> listNum);

        void onUnmatchedExceedBoundary();
    }

    private static final int MAX_TRY_TIMES = 5;

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> choose = new ArrayList<>();
    private int[] answer;
    private int tryTimes = MAX_TRY_TIMES;
    private float touchX, touchY;
    private OnGestureLockViewListener listener;

    public GestureLockViewGroup(Context context) {
        this(context, null);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.rgb(57, 143, 235));
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setAnswer(int[] answer) {
        this.answer = answer;
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        this.listener = listener;
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int id) {
        return (getWidth() - cell() * 3) / 2 + cell() * (id % 3 + 0.5f);
    }

    private float centerY(int id) {
        return (getHeight() - cell() * 3) / 2 + cell() * (id / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cell() * 0.25f;
        for (int id = 0; id < 9; id++) {
            pointPaint.setColor(choose.contains(id) ? Color.rgb(57, 143, 235) : Color.GRAY);
            canvas.drawCircle(centerX(id), centerY(id), radius, pointPaint);
        }
        for (int i = 1; i < choose.size(); i++) {
            canvas.drawLine(centerX(choose.get(i - 1)), centerY(choose.get(i - 1)),
                    centerX(choose.get(i)), centerY(choose.get(i)), linePaint);
        }
        if (!choose.isEmpty()) {
            int last = choose.get(choose.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                choose.clear();
            case MotionEvent.ACTION_MOVE:
                float radius = cell() * 0.3f;
                for (int id = 0; id < 9; id++) {
                    if (!choose.contains(id) && Math.hypot(touchX - centerX(id), touchY - centerY(id)) < radius) {
                        choose.add(id);
                        if (listener != null)
                            listener.onBlockSelected(id);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!choose.isEmpty() && listener != null) {
                    boolean matched = isMatched();
                    listener.onGestureEvent(matched, new ArrayList<>(choose));
                    if (matched)
                        tryTimes = MAX_TRY_TIMES;
                    if (answer != null && !matched && --tryTimes == 0)
                        listener.onUnmatchedExceedBoundary();
                }
                choose.clear();
                break;
        }
        invalidate();
        return true;
    }

    private boolean isMatched() {
        if (answer == null || answer.length != choose.size())
            return false;
        for (int i = 0; i < answer.length; i++) {
            if (answer[i] != choose.get(i))
                return false;
        }
        return true;
    }
}
