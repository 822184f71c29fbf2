/*
 * Supplies a Glide target that puts the placeholder drawable into the given image view at load
 * start, failure and clear. It keeps the active request in that view's tag so Glide can look it up
 * later, and leaves what to do with the loaded resource to subclasses.
 */
package com.brirevan.chat.message.widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class LoadGifViewTarget<Z> extends SimpleTarget<Z> {
    private ImageView mImageView;

    public LoadGifViewTarget(ImageView view) {
        this.mImageView = view;
    }

    @Override
    public void setRequest(Request request) {
        setTag(request);
    }

    /**
     * Returns null when the tag is empty; any other non-request tag means the view's tag was used
     * for something else, and the call fails rather than return the wrong object.
     */
    @Override
    public Request getRequest() {
        Object tag = mImageView.getTag();
        Request request = null;
        if (tag != null) {
            if (tag instanceof Request) {
                request = (Request) tag;
            } else {
                throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
            }
        }
        return request;
    }

    private void setTag(Object tag) {
        mImageView.setTag(tag);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if(mImageView == null) {
            return;
        }
        mImageView.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if(mImageView == null) {
            return;
        }
        mImageView.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
        if(mImageView == null) {
            return;
        }
        mImageView.setImageDrawable(placeholder);
    }

}
