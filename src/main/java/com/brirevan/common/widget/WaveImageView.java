/*
 * Image view that skips reloading an image resource it already shows, and can start and stop a
 * frame animation set as its image. startAnimation must be called after an AnimationDrawable image
 * is set; it caches that drawable so stopAnimation can stop it later.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WaveImageView extends ImageView {

    /**
     * Last resource id passed to setImageResource. Zero is never skipped, so setImageResource(0)
     * always goes through.
     */
    private int mResourceId = 0;

    private AnimationDrawable mDrawable;


    public WaveImageView(Context context) {
        super(context);
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setImageResource(int resId) {
        //同一个非零资源不重复设置
        if (resId == 0 || mResourceId != resId) {
            mResourceId = resId;
            super.setImageResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    public void startAnimation() {
        if (getDrawable() != null && getDrawable() instanceof AnimationDrawable) {
            mDrawable = (AnimationDrawable) getDrawable();
            mDrawable.start();
        }
    }

    /**
     * This stops only the drawable cached by the last successful startAnimation, even if the image
     * has changed since then.
     */
    public void stopAnimation() {
        if (mDrawable != null && mDrawable.isRunning()) {
            mDrawable.stop();
        }
    }
}
