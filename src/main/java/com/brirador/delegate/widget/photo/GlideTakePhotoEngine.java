/*
 * Loads item images through Glide, from either a file path or a drawable resource id, applying one
 * shared default RequestOptions to every request.
 */
package com.brirador.delegate.widget.photo;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideTakePhotoEngine implements IEngine {

    private RequestOptions mOption;

    public GlideTakePhotoEngine() {
        mOption = new RequestOptions();
    }

    @Override
    public void loadImage(String path, ImageView iv) {

        // Glide.with(view) ties the request to the lifecycle of that view's host.
        Glide.with(iv).load(path).apply(mOption).into(iv);
    }

    @Override
    public void loadImage(int resId, ImageView iv) {

        Glide.with(iv).load(resId).apply(mOption).into(iv);
    }
}
