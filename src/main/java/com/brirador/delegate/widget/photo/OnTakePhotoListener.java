package com.brirador.delegate.widget.photo;

/**
 * What a TakePhotoLayout asks of its host: the take-photo button was tapped (with the count of
 * photos and the most allowed), or a photo was tapped or long-pressed.
 */
public interface OnTakePhotoListener {
    void onTakePhotoClick(TakePhotoLayout parent, int count, int maxCount);

    void onItemClick(TakePhotoLayout parent, int position, String photoPath);

    boolean onItemLongClick(TakePhotoLayout parent, int position, String photoPath);
}
