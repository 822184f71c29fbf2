// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (no Baidu SDK is served here).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    /**
     * The descriptor keeps its own copy, so the caller may reuse or recycle the bitmap it passed.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        Bitmap copy = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            copy = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return new BitmapDescriptor(copy, 0);
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }
}
