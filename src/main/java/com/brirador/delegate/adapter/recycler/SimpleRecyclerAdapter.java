/*
 * Adapts MultiRecyclerAdapter to lists that use one row layout. The constructor registers a single
 * delegate that accepts every item and passes binding to the subclass's convert.
 */
package com.brirador.delegate.adapter.recycler;

import android.content.Context;

import java.util.List;

public abstract class SimpleRecyclerAdapter<T> extends MultiRecyclerAdapter<T> {
    protected int mLayoutId;

    public SimpleRecyclerAdapter(Context context, List<T> data, final int layoutId) {
        super(context, data);
        this.mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                // Reads the field on each call, so the layout in use is whatever mLayoutId holds
                // when views are created.
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Returning true for every position means this delegate handles all rows.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                SimpleRecyclerAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Fills the holder's views for item t at the given position.
     */
    protected abstract void convert(ViewHolder holder, T t, int position);
}
