/*
 * Lays out its children side by side as screen-wide pages, starting on the middle one, and turns a
 * finished swipe into a page move or a vertical event. A touch down stores its position in
 * onInterceptTouchEvent, which takes the gesture once the finger passes a threshold; the lift then
 * reaches onTouchEvent, which measures the whole swipe and calls autoScroll. A horizontal swipe
 * runs mScroller toward the first or third page, and computeScroll steps it each frame and reports
 * the end. The listener hears scrollStart with a direction code and later scrollEnd, while the
 * scrolling flag blocks new swipes in between.
 */
package com.brirador.wygljava.views.basic_views.calendarAbout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ThreeGroup extends ViewGroup {

	/**
	 * Touch-down position in this view's coordinates; both the intercept threshold and the final
	 * swipe distance are measured from it.
	 */
	private int oldX;
	private int oldY;
	private int DISTANCEX = 0;
	private int DISTANCEY = 0;
	// 移动最小距离
	private static int MOVE_MIN_DISTANCE = 50;
	private static int MOVE_MIN_DISTANCEY = 20;
	// 移动方向
	private int move_direction;

	/**
	 * Animates scrollX for horizontal page changes; computeScroll reads it on each frame.
	 */
	private Scroller mScroller;

	/**
	 * Width of one page, taken from the display rather than the parent, so pages are screen-wide
	 * whatever space the parent gives.
	 */
	private int screenWidth;

	/**
	 * Set while a swipe is being handled. Moves and lifts are ignored until it is cleared, by
	 * computeScroll once the scroller finishes or just before a vertical swipe reports its end.
	 */
	private boolean scrolling;

	private MyScrollInterface mMyScrollInterface;

	public boolean getIsscrolling() {
		return scrolling;
	}

	public ThreeGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ThreeGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ThreeGroup(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;

		mScroller = new Scroller(getContext());

	}

	public void setListener(MyScrollInterface listener) {
		mMyScrollInterface = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();

		int left = 0;
		
		// Each child was measured exactly screenWidth wide, so child i spans i*screenWidth to
		// (i+1)*screenWidth; with a 1080 px screen the pages start at 0, 1080 and 2160.
		for (int i = 0; i < childCount; i++) {

			View child = getChildAt(i);

			int width = child.getMeasuredWidth();

			getChildAt(i).layout(screenWidth*i, 0, left + width,
					child.getMeasuredHeight());

			left += width;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();

		for (int i = 0; i < count; i++) {

			int childWidthSpec = MeasureSpec.makeMeasureSpec(
					this.screenWidth, MeasureSpec.EXACTLY);

			getChildAt(i).measure(childWidthSpec, heightMeasureSpec);
		}
		
		
		// The group's height comes from the second child, so at least two children must be present
		// when measuring.
		setMeasuredDimension(this.screenWidth, getChildAt(1)
				.getMeasuredHeight());
		
		// Every measure pass puts the view back on the middle page, at scrollX equal to
		// screenWidth.
		scrollTo(screenWidth,0);
	}

	@Override
	public void computeScroll() {
		// Moves the view to the scroller's current offset and asks for another frame until the
		// animation ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}

		// The scrolling flag limits scrollEnd to one report per page animation, not one per frame.
		if (mScroller.isFinished() && scrolling) {
			scrolling = false;
			if (mMyScrollInterface != null)
				mMyScrollInterface.scrollEnd();
			
		}
	}

	/**
	 * 判断是否拦截触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("OMG", "onInterceptTouchEvent ACTION_DOWN");
			move_direction = 0;
			oldX = (int) event.getX();
			oldY = (int) event.getY();
			DISTANCEX = 0;
			DISTANCEY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrolling)
				return false;

			int newX = (int) event.getX();

			int newY = (int) event.getY();
			int distanceX = newX - oldX;
			int distanceY = newY - oldY;
			Log.d("OMG", "onInterceptTouchEvent ACTION_MOVE" + distanceX + "-"
					+ distanceY + "-" + MOVE_MIN_DISTANCE + "-"
					+ MOVE_MIN_DISTANCEY);
			// A move within 50 px horizontally and 20 px vertically leaves the gesture with the
			// children. Any larger move, in either direction, is intercepted, because every later
			// path returns true; a move of dx 10, dy -25 is also taken.
			if (Math.abs(distanceX) <= MOVE_MIN_DISTANCE
					&& Math.abs(distanceY) <= MOVE_MIN_DISTANCEY)
				return false;
			// 水平滑动
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				if (distanceX >= MOVE_MIN_DISTANCE)
					return true;
				else if (distanceX <= -MOVE_MIN_DISTANCE)
					return true;
			} else
			// 垂直滑动
			{
				if (distanceY >= MOVE_MIN_DISTANCEY)
					return true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			Log.d("OMG", "onInterceptTouchEvent ACTION_UP");
			break;
		}
		return false;
	}

	/**
	 * 处理滑动
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("OMG", "ACTION_DOWN");
			// 按下的时候全部重置为0
			move_direction = 0;
			DISTANCEX = 0;
			DISTANCEY = 0;
			oldX = (int) event.getX();
			oldY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("OMG", "ACTION_MOVE");
			break;
		case MotionEvent.ACTION_UP:
			Log.d("OMG", "ACTION_UP");
			// The swipe is measured from the down point to the lift point, not between moves. A
			// swipe under both thresholds returns false and nothing moves.
			if (scrolling)
				return false;
			int newX = (int) event.getX();

			int newY = (int) event.getY();
			int distanceX = newX - oldX;
			int distanceY = newY - oldY;
			Log.d("OMG", "ACTION_UP" + distanceX + "-" + distanceY + "-"
					+ MOVE_MIN_DISTANCE);

			// 水平滑动
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				if (distanceX >= MOVE_MIN_DISTANCE) {

					oldX = (int) event.getX();
					move_direction = 1;
					autoScroll(move_direction, this.getScrollX());
					return true;
				} else if (distanceX <= -MOVE_MIN_DISTANCE) {
					oldX = (int) event.getX();
					move_direction = 2;
					autoScroll(move_direction, this.getScrollX());
					return true;
				}
			} else
			// 垂直滑动
			{
				if (distanceY >= MOVE_MIN_DISTANCEY) {
					oldY = (int) event.getY();
					move_direction = 3;
					autoScroll(move_direction, this.getScrollX());
					return true;

				} else if (distanceY <= -MOVE_MIN_DISTANCEY) {
					oldY = (int) event.getY();

					move_direction = 4;
					autoScroll(move_direction, this.getScrollX());
					return true;

				}

			}

			break;
		}
		return false;
	}

	public void autoScroll(int move_direction, int scrollx) {

		// Codes 1 and 2 animate toward an outer page over 1000 ms; codes 3 and 4 only notify the
		// listener.
		if (move_direction == 1) {
			if (mMyScrollInterface != null)
				mMyScrollInterface.scrollStart(1);
			// Scrolls by -scrollx so it ends at 0, the first page; from the middle page at 1080
			// that is a 1080 px move left.
			mScroller.startScroll(scrollx, 0, -scrollx, 0, 1000);
			scrolling = true;
			invalidate();
		} else if (move_direction == 2) {
			if (mMyScrollInterface != null)
				mMyScrollInterface.scrollStart(2);
			// Ends at twice the page width, the third page; from 1080 the distance is 2160 - 1080
			// = 1080.
			mScroller.startScroll(scrollx, 0, screenWidth * 2 - scrollx, 0,
					1000);

			scrolling = true;
			invalidate();

		} else if (move_direction == 3) {
			// No animation runs, so the flag is true only while scrollStart runs and is cleared
			// before scrollEnd is called in the same step.
			scrolling = true;
			if (mMyScrollInterface != null) {
				mMyScrollInterface.scrollStart(3);
				Log.d("OMG", "31");
			}
			invalidate();
			scrolling = false;
			if (mMyScrollInterface != null) {
				mMyScrollInterface.scrollEnd();
				Log.d("OMG", "32");
			}

		} else if (move_direction == 4) {
			scrolling = true;
			if (mMyScrollInterface != null){
				Log.d("OMG", "41");
				mMyScrollInterface.scrollStart(4);
					
			}
			invalidate();
			
			scrolling = false;
			if (mMyScrollInterface != null){
				Log.d("OMG", "42");
				mMyScrollInterface.scrollEnd();
			}
			
			

		}

	}

}
