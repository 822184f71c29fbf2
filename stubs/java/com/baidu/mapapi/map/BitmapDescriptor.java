// Stand-in for the Baidu Map SDK's BitmapDescriptor (no Baidu SDK is served here): a marker image,
// given as a bitmap or as a drawable resource that the map view decodes.
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private Bitmap bitmap;

    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    Bitmap getBitmap(Resources resources) {
        if (bitmap == null && resId != 0 && resources != null) {
            bitmap = BitmapFactory.decodeResource(resources, resId);
        }
        if (bitmap != null && bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
