// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: an icon for a
// marker or info window.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
    }
}
