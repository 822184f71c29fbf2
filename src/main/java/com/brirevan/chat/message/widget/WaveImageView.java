/*
 * ImageView that can start and stop a frame animation set as its image.
 */
package com.brirevan.chat.message.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 播放波动动画的 ImageView
 */
public class WaveImageView extends ImageView {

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
        super.setImageResource(resId);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
    }

    /**
     * Only the foreground drawable (from setImageResource or src) is checked, so an
     * AnimationDrawable set through setBackgroundResource is not started here. The started
     * drawable is cached, so stopAnimation stops that same drawable even if the image changes
     * later.
     */
    public void startAnimation() {
        if (getDrawable() != null && getDrawable() instanceof AnimationDrawable) {
            mDrawable = (AnimationDrawable) getDrawable();
            mDrawable.start();
        }
    }

    public void stopAnimation() {
        if (mDrawable != null && mDrawable.isRunning()) {
            mDrawable.stop();
        }
    }
}
