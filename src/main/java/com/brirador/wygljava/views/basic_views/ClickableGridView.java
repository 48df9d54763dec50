package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表行里的图片网格: 显示全部行, 点到没有图片的空白处时通知监听 (如打开所在行的详情)
 */
public class ClickableGridView extends FullSizeGridView {

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    private OnTouchBlankPositionListener mTouchBlankPosListener;

    public ClickableGridView(Context context) {
        super(context);
    }

    public ClickableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        mTouchBlankPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchBlankPosListener != null) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position == INVALID_POSITION) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP)
                    mTouchBlankPosListener.onTouchBlank(event);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
