package com.brirador.delegate.widget.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brirador.delegate.adapter.ViewHolder;

/**
 * Holder of one tab of a NavigationBar, with the ViewHolder setters.
 */
public class NavigationViewHolder extends ViewHolder {

    private int mPosition;

    public NavigationViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    public static NavigationViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        NavigationViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof NavigationViewHolder)) {
            holder = new NavigationViewHolder(context, parent, layoutId);
        } else {
            holder = (NavigationViewHolder) convertView.getTag();
        }
        holder.mPosition = position;
        return holder;
    }

    public int getPosition() {
        return mPosition;
    }
}
