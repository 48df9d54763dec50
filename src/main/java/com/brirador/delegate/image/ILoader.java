package com.brirador.delegate.image;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Chained image request: source, options and target, then request() starts the load.
 */
public interface ILoader {

    ILoader url(String url);

    ILoader load(String url);

    ILoader load(int resId);

    ILoader onError(int errorId);

    ILoader placeholder(int placeholderId);

    ILoader diskCache();

    ILoader skipMemoryCache();

    ILoader centerCrop();

    ILoader roundCrop(int corner);

    ILoader into(ImageView imageView);

    <T extends View, Z> ILoader into(CustomViewTarget<T, Z> target);

    <T extends View, Z> ILoader into(ViewTarget<T, Z> target);

    void request();
}
