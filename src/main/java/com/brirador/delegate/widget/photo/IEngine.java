package com.brirador.delegate.widget.photo;

import android.widget.ImageView;

/**
 * Image loader of TakePhotoLayout: a photo file or the take-photo button's resource.
 */
public interface IEngine {
    void loadImage(String path, ImageView iv);

    void loadImage(int resId, ImageView iv);
}
