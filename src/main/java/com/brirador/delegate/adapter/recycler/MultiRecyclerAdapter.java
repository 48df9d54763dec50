package com.brirador.delegate.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with several row types: the first delegate whose isForViewType accepts
 * an item binds it; the delegate's index is the view type.
 */
public class MultiRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mData;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public MultiRecyclerAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(mData.get(position), position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no row type for position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(mDelegates.get(viewType).getItemViewLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mDelegates.get(getItemViewType(position)).convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
