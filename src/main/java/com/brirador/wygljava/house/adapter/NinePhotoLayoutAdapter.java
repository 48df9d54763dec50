/*
 * Shows each image URL of a list in a grid cell and opens a full-size viewer on tap. Every image
 * is loaded with disk caching, and the same placeholder drawable is used while loading and after a
 * failure. A tap starts BigImageActivity with the adapter's whole URL list plus the tapped
 * position, so the viewer can open on that image and page through the rest.
 */
package com.brirador.wygljava.house.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.ui.BigImageActivity;
import com.brirador.wygljava.R;

import java.io.Serializable;
import java.util.List;

public class NinePhotoLayoutAdapter extends SimpleListAdapter<String> {

    /**
     * Default constructor using the standard nine-photo cell layout; any layout given to the other
     * constructor must also contain an iv_photo view.
     */
    public NinePhotoLayoutAdapter(Context context, List<String> dataList) {
        this(context, dataList, R.layout.adapter_nine_photo_layout);
    }

    public NinePhotoLayoutAdapter(Context context, List<String> dataList, int resLayout) {
        super(context, dataList, resLayout);
    }

    @Override
    public void convert(ViewHolder holder, String data, final int position) {
        ImageView ivPhoto = holder.getView(R.id.iv_photo);
        ImageLoader.with(mContext)
                .url(data)
                .diskCache()
                .placeholder(R.drawable.icon_placeholder)
                .onError(R.drawable.icon_placeholder)
                .into(ivPhoto)
                .request();

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BigImageActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires the adapter's list to be Serializable at run time (an
                // ArrayList is), otherwise the click throws ClassCastException.
                bundle.putSerializable("extra_url_list", (Serializable) mDataList);
                intent.putExtras(bundle);
                // The captured position indexes into the same list passed above, so it picks the
                // image that was tapped.
                intent.putExtra("extra_curr_page", position);
                mContext.startActivity(intent);
            }
        });
    }
}
