package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirador.delegate.adapter.ViewHolder;

import java.util.List;

/**
 * List adapter whose rows use one of several layouts: getLayoutIndex picks the index into
 * layout_ids for an item, and convert binds it. Each layout is its own view type, so a recycled
 * row always has the layout asked for.
 */
public abstract class MultiCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> data;
    private final int[] mLayoutIds;

    public MultiCommonAdapter(Context context, List<T> data, int... layout_ids) {
        mContext = context;
        this.data = data;
        mLayoutIds = layout_ids;
    }

    public abstract int getLayoutIndex(T item);

    public abstract void convert(ViewHolder holder, T item, int position, int layoutIndex);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, mLayoutIds.length);
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutIndex(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutIndex = getLayoutIndex(getItem(position));
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutIds[layoutIndex]);
        convert(holder, getItem(position), position, layoutIndex);
        return holder.getConvertView();
    }
}
