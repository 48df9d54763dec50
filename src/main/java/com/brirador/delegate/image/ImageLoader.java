/*
 * Front end for image loading that passes every call to a GlideImageLoader built from the same
 * context, fragment or view. The static with(...) factories create the wrapper. Each chained
 * method returns whatever the inner loader returns, so after the first call the chain runs
 * directly on the GlideImageLoader rather than on this wrapper. Calling request() at the end
 * starts the load.
 */
package com.brirador.delegate.image;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class ImageLoader implements ILoader {

    private ILoader mLoader;

    /**
     * Private, so a Context-based loader is made only through with(Context) or with(Activity).
     */
    private ImageLoader(Context context) {
        this.mLoader = new GlideImageLoader(context);
    }

    public ImageLoader(Fragment fragment) {
        this.mLoader = new GlideImageLoader(fragment);
    }

    public ImageLoader(View view) {
        this.mLoader = new GlideImageLoader(view);
    }

    public static ILoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * An Activity is a Context, so this goes through the Context constructor, and Glide.with
     * receives the activity as a Context.
     */
    public static ILoader with(Activity activity) {
        return new ImageLoader(activity);
    }

    public static ILoader with(Fragment fragment) {
        return new ImageLoader(fragment);
    }

    public static ILoader with(View view) {
        return new ImageLoader(view);
    }

    @Override
    public ILoader url(String url) {
        return mLoader.url(url);
    }

    @Override
    public ILoader load(String url) {
        // Same as url(url); both only store the address until request().
        return url(url);
    }

    @Override
    public ILoader load(int id) {
        // Stores the resource ID, which is used only when no non-empty URL was set.
        return mLoader.load(id);
    }

    @Override
    public ILoader onError(int id) {
        return mLoader.onError(id);
    }

    @Override
    public ILoader placeholder(int id) {
        return mLoader.placeholder(id);
    }

    @Override
    public ILoader diskCache() {
        return mLoader.diskCache();
    }

    @Override
    public ILoader skipMemoryCache() {
        return mLoader.skipMemoryCache();
    }

    @Override
    public ILoader centerCrop() {
        return mLoader.centerCrop();
    }

    @Override
    public ILoader roundCrop(int corner) {
        return mLoader.roundCrop(corner);
    }

    @Override
    public ILoader into(ImageView imageView) {
        return mLoader.into(imageView);
    }

    @Override
    public <T extends View, Z> ILoader into(CustomViewTarget<T, Z> target) {
        return mLoader.into(target);
    }

    @Override
    public <T extends View, Z> ILoader into(ViewTarget<T, Z> target) {
        return mLoader.into(target);
    }

    @Override
    public void request() {
        mLoader.request();
    }

}
