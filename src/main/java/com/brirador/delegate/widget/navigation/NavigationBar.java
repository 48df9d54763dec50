/*
 * Horizontally scrolling tab strip whose single child is a LinearLayout holding one view per
 * adapter item. setAdapter builds the views, attaches click handlers that set the adapter's
 * selection, and registers an observer. The adapter then calls back through
 * NavigationObserverImpl, either to rebuild the views (notifyData) or to rebind them in place
 * (notifyView). When the nbFixedCount attribute is true, onMeasure splits the bar's width evenly
 * across the items.
 */
package com.brirador.delegate.widget.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brirador.delegate.R;

public class NavigationBar extends HorizontalScrollView {

	/**
	 * 适配器对象
	 */
	private NavigationAdapter mAdapter;

	/**
	 * 观察者
	 */
	private INavigationObserver mNavigationObserver;

	/**
	 * 包含项目容器
	 */
	private LinearLayout mContainer;

	/**
	 * 标签是否固定数量
	 */
	private boolean mFixedCount;

	/**
	 * 构造方法
	 * @param context Context 对象
	 */
	public NavigationBar(Context context) {
		this(context, null);
	}

	/**
	 * 构造方法
	 * @param context Context 对象
	 * @param attrs AttributeSet 对象
	 */
	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 构造方法
	 * @param context Context 对象
	 * @param attrs AttributeSet 对象
	 * @param defStyleAttr int 风格ID
	 */
	public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * 初始化
	 * @param context Context 对象
	 * @param attrs AttributeSet 对象
	 */
	private void init(Context context, AttributeSet attrs) {
		// Reads nbFixedCount from XML; when the attribute is absent the field keeps its default of
		// false.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
		mFixedCount = ta.getBoolean(R.styleable.NavigationBar_nbFixedCount, mFixedCount);
		ta.recycle();
	}

	/**
	 * 回调方法
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// HorizontalScrollView accepts only one direct child, so children from XML are dropped and
		// replaced by the container that all item views go into.
		removeAllViews();
		mContainer = new LinearLayout(getContext());
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		// -1 is MATCH_PARENT for both width and height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
		mContainer.setLayoutParams(lp);
		addView(mContainer);
	}

	/**
	 * 回调方法
	 * @param widthMeasureSpec 宽度信息
	 * @param heightMeasureSpec 高度信息
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Requiring a count above zero guards the division below.
		if (mFixedCount && mAdapter != null && mAdapter.getCount() > 0) {
			int width = this.getMeasuredWidth();
			int count = mAdapter.getCount();
			// Integer division: a 1000 px bar with 3 items gives 333 px per item, leaving 1 px
			// unused.
			int itemWidth = width / count;
			for (int i = 0; i < mContainer.getChildCount(); i++) {
				View child = mContainer.getChildAt(i);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				lp.width = itemWidth;
				child.setLayoutParams(lp);
			}
		}
	}

	/**
	 * 设置适配器
	 * @param adapter 适配器对象
	 */
	@SuppressWarnings("unchecked")
	public void setAdapter(NavigationAdapter adapter) {
		if (adapter == null) {
			throw new RuntimeException("Adapter 对象为null");
		}

		// The previous adapter is detached so it no longer drives this bar.
		if (mAdapter != null && mNavigationObserver != null) {
			mAdapter.unregisterDataSetObserver(mNavigationObserver);
		}
		mAdapter = adapter;

		// mContainer is created in onFinishInflate, or here when the bar was built in code.
		if (mContainer == null) {
			mContainer = new LinearLayout(getContext());
			mContainer.setOrientation(LinearLayout.HORIZONTAL);
			mContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			addView(mContainer);
		}
		mContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A null convertView means every item view is built new on the first build.
			View child = mAdapter.getView(mContainer, null, mAdapter.getItem(i), i);
			mContainer.addView(child);
		}

		// Must come after the children are added, since it walks the container's current children.
		initListener();

		// Registered last, so callbacks through this observer arrive only once the views and
		// listeners exist.
		mNavigationObserver = new NavigationObserverImpl();
		mAdapter.registerDataSetObserver(mNavigationObserver);
	}

	/**
	 * 初始化OnClickListener
	 */
	private void initListener() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			final int position = i;
			View tag = mContainer.getChildAt(position);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection goes through the adapter, which notifies this bar's observer and
					// the item click listener; position is the child's index captured when
					// listeners were attached.
					mAdapter.setCurrPosition(position);
				}
			});
		}
	}

	/**
	 * 刷新数据
	 */
	@SuppressWarnings("unchecked")
	private void notifyData() {
		// The container is emptied first, so getChildAt returns null below and each view is built
		// anew; listeners are attached again because the children are new.
		mContainer.removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View view = mAdapter.getView(mContainer, mContainer.getChildAt(i), mAdapter.getItem(i), i);
			mContainer.addView(view);
		}
		initListener();
	}

	/**
	 * 刷新布局
	 */
	@SuppressWarnings("unchecked")
	private void notifyView() {
		// Rebinds each item by passing the current child as convertView; the returned view is not
		// added, so the container keeps its present children.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			mAdapter.getView(mContainer, mContainer.getChildAt(i), mAdapter.getItem(i), i);
		}
	}

	/**
	 * Forwards the adapter's calls to the bar's private refresh methods; as an inner class it can
	 * reach them.
	 */
	public class NavigationObserverImpl implements INavigationObserver {

		@Override
		public void notifyData() {
			NavigationBar.this.notifyData();
		}

		@Override
		public void notifyView() {
			NavigationBar.this.notifyView();
		}
	}
}
