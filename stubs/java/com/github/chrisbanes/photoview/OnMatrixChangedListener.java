// Stand-in for PhotoView's com.github.chrisbanes.photoview.OnMatrixChangedListener: gets the
// rectangle the image is drawn in whenever it changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
