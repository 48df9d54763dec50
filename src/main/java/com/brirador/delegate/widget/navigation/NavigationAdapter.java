/*
 * Holds a list of items and the index of the selected one, and turns each item into a view through
 * a layout id and the subclass's convert hook. A host registers one INavigationObserver, and
 * notifyView and notifyData are forwarded to it. A change of selection also reaches the observer
 * and the OnItemClickListener. Selection starts at -1, meaning none is selected.
 */
package com.brirador.delegate.widget.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class NavigationAdapter<T> {

    private Context mContext;

    private int mLayoutId;

    /**
     * Stays -1 until a position is set; convert receives it so a subclass can style the selected
     * item differently.
     */
    private int mCurrPosition = -1;

    private List<T> mDataList;

    /**
     * Only one observer is held; registering another replaces the previous one.
     */
    private INavigationObserver mNavigationObserver;

    private OnItemClickListener mOnItemClickListener;

    /**
     * @param context Context 对象
     * @param datas List<T> 数据List
     * @param layoutId int 布局ID
     */
    public NavigationAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // The caller's list is kept by reference, so getList returns that same list and later
        // changes to it are seen by getCount and getItem.
        mDataList = datas;
        mLayoutId = layoutId;
    }

    /**
     * @param context Context 对象
     * @param datas T[] 数据数组
     * @param layoutId int 布局ID
     */
    public NavigationAdapter(Context context, T[] datas, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;

        // The array's elements are copied into a new list, so later changes to the array are not
        // seen here.
        mDataList = new ArrayList<>();
        for (T s : datas) {
            mDataList.add(s);
        }
    }

    /**
     * 设置当前显示的item
     */
    public void setCurrPosition(int position, boolean isFixed) {
        // Clearing to -1 first defeats the same-position check below, so the observer and listener
        // fire even for the already selected item: with current 2, setCurrPosition(2, true) goes 2
        // to -1 to 2 and notifies.
        if (isFixed) {
            mCurrPosition = -1;
        }
        setCurrPosition(position);
    }

    /**
     * 设置当前显示的item
     */
    public void setCurrPosition(int position) {
        // Choosing the selected position again does nothing, so callbacks do not repeat for the
        // same item.
        if (mCurrPosition == position) {
            return;
        }
        // Stored before notifying, so views rebound through notifyView receive the new index in
        // convert.
        mCurrPosition = position;

        if (mNavigationObserver != null) {
            mNavigationObserver.notifyView();
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    /**
     * 设置当前显示的item
     */
    public void setCurrItem(T item) {
        if (item == null) {
            return;
        }
        // There is no break: with equal items at 1 and 3, index 1 is selected and then 3, each
        // firing the callbacks; an item not in the list changes nothing.
        for (int i = 0; i < mDataList.size(); i++) {
            T t = mDataList.get(i);
            if (item.equals(t)) {
                setCurrPosition(i);
            }
        }
    }

    /**
     * 获取显示的item
     */
    public int getCurrPosition() {
        return mCurrPosition;
    }

    /**
     * 获取item数量
     * @return 返回元素总个数
     */
    public int getCount() {
        return mDataList.size();
    }

    /**
     * 获取item
     * @param position 索引
     */
    public T getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * 获取 List 集合
     * @return 返回集合对象。
     */
    public List<T> getList() {
        return mDataList;
    }

    /**
     * 获取 item
     * @return 返回视图对象。
     */
    public View getView(ViewGroup parent, View convertView, T itemData, int position) {
        // convertView and parent go to NavigationViewHolder.get with this adapter's layout id,
        // then convert binds the data using the current selection.
        NavigationViewHolder viewHolder = NavigationViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(viewHolder, itemData, position, mCurrPosition);
        return viewHolder.getConvertView();
    }

    /**
     * 刷新数据
     */
    public void notifyData() {
        if (mNavigationObserver != null) {
            mNavigationObserver.notifyData();
        }
    }

    /**
     * 刷新布局
     */
    public void notifyView() {
        if (mNavigationObserver != null) {
            mNavigationObserver.notifyView();
        }
    }

    public void unregisterDataSetObserver(INavigationObserver observer) {
        mNavigationObserver = null;
    }

    public void registerDataSetObserver(INavigationObserver observer) {
        mNavigationObserver = observer;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 转换
     * @param viewHolder 视图管理类
     * @param item 数据
     * @param position 索引
     * @param currPosition 当前选中的索引
     */
    protected abstract void convert(NavigationViewHolder viewHolder, T item, int position, int currPosition);

    /**
     * Called with the new index whenever setCurrPosition actually changes the selection.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
