// Stand-in for PhotoView's OnPhotoTapListener (PhotoView is not served here).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /**
     * x and y are the tap's place on the shown photo, as fractions of its width and height.
     */
    void onPhotoTap(ImageView view, float x, float y);
}
