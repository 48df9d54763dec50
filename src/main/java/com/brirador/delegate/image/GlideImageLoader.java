/*
 * Collects image-loading settings through chained setter calls that only store values in fields,
 * then builds and starts one Glide request when request() is called. request() picks a Glide
 * RequestManager from whichever of the context, fragment or view was passed to the constructor. It
 * then chooses the source, with the URL before the resource ID, turns the cache, crop, error and
 * placeholder fields into RequestOptions, and hands the builder to the first non-null target.
 * Nothing loads until request() runs, so all setters must be called before it; each setter returns
 * this, and a later call overwrites an earlier one.
 */
package com.brirador.delegate.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class GlideImageLoader implements ILoader {

    private Context mContext;
    private Fragment mFragment;
    private View mView;

    private String mUrl;                // 请求地址
    /**
     * -1 means no resource was given; request() returns without loading when neither a URL nor a
     * resource ID was set. The error and placeholder fields use the same -1 and are applied only
     * when changed from it.
     */
    private int mResId = -1;            // 资源ID
    private int mErrorId = -1;          // 错误占位图
    private int mPlaceholderId = -1;    // 默认占位图
    /**
     * Defaults to false, so without diskCache() the request uses DiskCacheStrategy.NONE.
     */
    private boolean mDiskCache;         // 开启磁盘缓存
    private boolean mSkipMemoryCache = false;   // 跳过内存缓存
    private int mImageType = 0;     // 裁剪类型 1.圆形裁剪 2.圆角裁剪
    /**
     * Used only when mImageType is 2, as the radius passed to RoundedCorners.
     */
    private int mImageCorner = 10;  // 圆角弧度

    /**
     * Only one target is used: request() checks the ImageView first, then the ViewTarget, then the
     * CustomViewTarget.
     */
    private ImageView mImageView;
    private ViewTarget mViewTarget;
    private CustomViewTarget mCustomViewTarget;

    public GlideImageLoader(Context context) {
        this.mContext = context;
    }

    public GlideImageLoader(Fragment fragment) {
        this.mFragment = fragment;
    }

    public GlideImageLoader(View view) {
        this.mView = view;
    }

    @Override
    public ILoader url(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public ILoader load(String url) {
        return url(url);
    }

    @Override
    public ILoader load(int resId) {
        mResId = resId;
        return this;
    }

    @Override
    public ILoader onError(int errorId) {
        mErrorId = errorId;
        return this;
    }

    @Override
    public ILoader placeholder(int placeholderId) {
        mPlaceholderId = placeholderId;
        return this;
    }

    @Override
    public ILoader diskCache() {
        mDiskCache = true;
        return this;
    }

    @Override
    public ILoader skipMemoryCache() {
        mSkipMemoryCache = true;
        return this;
    }

    @Override
    public ILoader centerCrop() {
        this.mImageType = 1;
        return this;
    }

    @Override
    public ILoader roundCrop(int corner) {
        this.mImageType = 2;
        // A zero or negative corner keeps the current radius: on a new loader roundCrop(0) leaves
        // 10, while roundCrop(20) sets 20.
        this.mImageCorner = corner <= 0 ? mImageCorner : corner;
        return this;
    }

    @Override
    public ILoader into(ImageView imageView) {
        mImageView = imageView;
        return this;
    }

    @Override
    public <T extends View, Z> ILoader into(CustomViewTarget<T, Z> target) {
        mCustomViewTarget = target;
        return this;
    }

    @Override
    public <T extends View, Z> ILoader into(ViewTarget<T, Z> target) {
        mViewTarget = target;
        return this;
    }

    @Override
    public void request() {
        // The constructor used sets only one of the three owners; the View case loads through the
        // view's Context.
        RequestManager requestManager = null;
        if (null != mContext) {
            requestManager = Glide.with(mContext);
        } else if (null != mFragment) {
            requestManager = Glide.with(mFragment);
        } else if (null != mView) {
            requestManager = Glide.with(mView.getContext());
        }
        // Does nothing when no owner or no display target was supplied.
        if (null == requestManager || (null == mImageView && null == mViewTarget && null == mCustomViewTarget)) {
            return;
        }
        // 数据源
        RequestBuilder<Drawable> builder;
        // A non-empty URL takes precedence, so calling both load(url) and load(resId) loads the
        // URL.
        if (!TextUtils.isEmpty(mUrl)) {
            builder = requestManager.load(mUrl);
        } else {
            if (mResId == -1) {
                return;
            }
            builder = requestManager.load(mResId);
        }
        if (null == builder) {
            Log.d("TAG", "---> 图片来源信息为空");
            return;
        }

        // 请求配置
        RequestOptions options = new RequestOptions();
        // Disk caching is all or nothing: ALL when diskCache() was called, otherwise NONE.
        options.skipMemoryCache(mSkipMemoryCache).diskCacheStrategy(mDiskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        // Type 1 applies CenterCrop and type 2 RoundedCorners. Whichever of centerCrop() or
        // roundCrop() ran last wins; type 0 leaves the image untransformed.
        switch (mImageType) {
            case 1:
                options.transform(new CenterCrop());
                break;
            case 2:
                options.transform(new RoundedCorners(mImageCorner));
                break;
        }
        if (mErrorId != -1) options.error(mErrorId);
        if (mPlaceholderId != -1) options.placeholder(mPlaceholderId);
        builder.apply(options);

        // 显示目标
        if (null != mImageView) {
            builder.into(mImageView);
        } else if (null != mViewTarget) {
            builder.into(mViewTarget);
        } else if (null != mCustomViewTarget) {
            builder.into(mCustomViewTarget);
        }
    }

}
