/*
 * Drives the visibility and content of a player's control panel, loading indicator and cover image
 * through the views held in a MediaControlViewContainer. Nothing has an effect until
 * setViewContainer is called. Until then, and whenever the container returns null for a view,
 * every show, hide and cover method returns without touching any view. Show and hide switch
 * between VISIBLE and GONE and skip the call when the view is already in that state. Cover content
 * is set directly for Bitmap and Drawable objects and passed to the optional
 * ISupportLoadImageHandler for any other type.
 */
package com.brirevan.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.interfaces.IMediaPlayerViewController;
import com.brirevan.videoplayer.interfaces.ISupportLoadImageHandler;

/**
 * @description 媒体播放器视图的基类
 */

public class BaseMediaPlayerViewController implements IMediaPlayerViewController {

    private static final String TAG = "BaseMediaPlayerViewController";
    /**
     * Read again on each call rather than cached per view, so views replaced through the
     * container's setters are picked up on the next call.
     */
    private MediaControlViewContainer viewContainer;
    private ISupportLoadImageHandler imageLoadHandler;

    /**
     * Leaves imageLoadHandler null, so setCoverContent can show only Bitmap or Drawable covers and
     * just logs a warning for other objects.
     */
    public BaseMediaPlayerViewController() {
    }

    public BaseMediaPlayerViewController(ISupportLoadImageHandler imageLoadHandler) {
        this.imageLoadHandler = imageLoadHandler;
    }

    @Override
    public void setViewContainer(MediaControlViewContainer viewContainer) {
        this.viewContainer = viewContainer;
    }

    @Override
    public void showControlPanel() {
        if (viewContainer == null) {
            return;
        }
        View controlView = viewContainer.getControlView();
        if (controlView == null) {
            return;
        }
        // Skips a redundant setVisibility when the panel is already shown; hideControlPanel does
        // the same for GONE.
        if (controlView.getVisibility() == View.VISIBLE) {
            return;
        }
        controlView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControlPanel() {
        if (viewContainer == null) {
            return;
        }
        View controlView = viewContainer.getControlView();
        if (controlView == null) {
            return;
        }
        if (controlView.getVisibility() == View.GONE) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        controlView.setVisibility(View.GONE);
    }


    @Override
    public void showLoadingView() {
        if (viewContainer == null) {
            return;
        }
        View loadingView = viewContainer.getLoadingView();
        if (loadingView == null) {
            return;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        if (viewContainer == null) {
            return;
        }
        View loadingView = viewContainer.getLoadingView();
        if (loadingView == null) {
            return;
        }
        if (loadingView.getVisibility() == View.GONE) {
            return;
        }
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setCoverContent(Context context, Object object) {
        LogUtil.w(TAG, "setCoverContent");
        if (viewContainer == null) {
            return;
        }
        View coverView = viewContainer.getCoverView();
        if (coverView == null) {
            return;
        }
        // A finishing or destroyed Activity gets no new cover. A Context that is not an Activity
        // skips this check entirely.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                LogUtil.i(TAG, "setCoverContent but activity is destroyed");
                return;
            }
        }
        // A cover view that is not an ImageView is ignored by this method, clearCoverData and
        // showCoverView.
        if (coverView instanceof ImageView) {
            // A null object leaves both the current image and the visibility unchanged.
            if (object == null) {
                return;
            }
            ImageView imageView = (ImageView) coverView;
            // The cover is made visible before its content is set, including before an
            // asynchronous load by the handler.
            if (imageView.getVisibility() != View.VISIBLE){
                imageView.setVisibility(View.VISIBLE);
            }
            if (object instanceof Bitmap) {
                // Wrapping with the view's Resources gives the drawable the display density,
                // instead of the default density that the Resources-less constructor would use.
                imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(),
                        (Bitmap) object));
            } else if (object instanceof Drawable) {
                imageView.setImageDrawable((Drawable) object);
            } else {
                if (imageLoadHandler != null) {
                    // Gets the caller's context, not the ImageView's context.
                    imageLoadHandler.loadImage(context, object, imageView);
                } else {
                    LogUtil.w(TAG, "don't support load this image");
                }
            }
        }
    }

    @Override
    public void clearCoverData() {
        LogUtil.w(TAG, "clearCoverData");
        if (viewContainer == null) {
            return;
        }
        View coverView = viewContainer.getCoverView();
        if (coverView == null) {
            return;
        }
        // Only drops the image; visibility is left as it is.
        if (coverView instanceof ImageView) {
            ((ImageView) coverView).setImageDrawable(null);
        }
    }

    @Override
    public void hideCoverView() {
        LogUtil.w(TAG, "hideCoverView");
        if (viewContainer == null) {
            return;
        }
        View coverView = viewContainer.getCoverView();
        if (coverView == null) {
            return;
        }
        if (coverView.getVisibility() == View.GONE) {
            return;
        }
        coverView.setVisibility(View.GONE);
    }

    @Override
    public void showCoverView() {
        if (viewContainer == null) {
            return;
        }
        View coverView = viewContainer.getCoverView();
        if (coverView == null) {
            return;
        }
        if (coverView instanceof ImageView) {
            Drawable drawable = ((ImageView) coverView).getDrawable();
            // With no drawable, for example after clearCoverData, the cover is not shown, so an
            // empty cover never appears.
            if (drawable == null) {
                return;
            }
            LogUtil.w(TAG, "showCoverView");
            if (coverView.getVisibility() == View.VISIBLE) {
                return;
            }
            coverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {

    }

}
