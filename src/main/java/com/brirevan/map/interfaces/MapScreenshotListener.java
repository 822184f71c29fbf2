/*
 * Callback registered through MapShareInterface.setOnScreenshotListener that receives the captured
 * map image as a Bitmap.
 */
package com.brirevan.map.interfaces;

import android.graphics.Bitmap;

public interface MapScreenshotListener {
    void onScreenShotResult(Bitmap bitmap);
}
