/*
 * Fills a grid with photos loaded from a list of URLs and opens a full-screen viewer when a photo
 * is tapped. notifyData copies the given URLs into its own list and hides the grid when that list
 * is empty. It builds the adapter on the first call and refreshes it on later calls, and each cell
 * loads its URL with disk caching. A tap starts the viewer activity from AppManager's last
 * activity, passing the tapped position and the whole URL list.
 */
package com.brirador.delegate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.R;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.ui.BigImageActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图墙
 */
public class GridPhotoWall extends GridViewOnScrollView {
    private List<String> mUrlList;
    private SimpleListAdapter<String> mAdapter;

    public GridPhotoWall(Context context) {
        super(context);
    }

    public GridPhotoWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridPhotoWall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Copies the varargs into a new list; a call with no arguments gives an empty list and so
     * hides the grid.
     */
    public void notifyData(String... urlList) {
        List<String> list = new ArrayList<>();
        for (String s : urlList) {
            list.add(s);
        }
        notifyData(list);
    }

    public void notifyData(List<String> urlList) {
        // A null list is treated as empty.
        if (null == urlList) {
            urlList = new ArrayList<>();
        }
        if (null == mUrlList) {
            mUrlList = new ArrayList<>();
        }
        // The list is refilled in place rather than replaced, so the list object handed to the
        // adapter when it was created keeps holding the current URLs.
        mUrlList.clear();
        mUrlList.addAll(urlList);
        if (mUrlList.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        if (null == mAdapter) {
            initAdapter();
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The listener is replaced on every call; it reads mUrlList only when a cell is tapped, so
        // it sends the URLs current at that moment.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = AppManager.getInstance().getLastActivity();
                // With no activity to start from, the tap is ignored.
                if (null == activity) {
                    return;
                }
                Intent intent = new Intent(activity, BigImageActivity.class);
                intent.putExtra("extra_curr_page", position);
                intent.putExtra("extra_hint_title", true);
                Bundle bundle = new Bundle();
                // The cast holds because mUrlList is only ever assigned an ArrayList, which is
                // Serializable.
                bundle.putSerializable("extra_url_list", (Serializable) mUrlList);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new SimpleListAdapter<String>(getContext(), mUrlList, R.layout.adapter_photo_wall) {
            @Override
            public void convert(ViewHolder holder, String data, int position) {
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                ViewGroup.LayoutParams lp = iv_photo.getLayoutParams();
                LogUtil.d("width = " + lp.width + "  " + lp.height);
                // Each time a cell is bound, its URL is loaded into the cell's image view, with
                // disk caching enabled.
                ImageLoader.with(iv_photo).diskCache().load(data).into(iv_photo).request();
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both are dropped on detach, and the next notifyData rebuilds the list and the adapter.
        // The adapter still set on the grid keeps its list, so a re-attached wall shows its photos.
        mAdapter = null;
        mUrlList = null;
    }
}
