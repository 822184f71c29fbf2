/*
 * Extends LottieAnimationView to hold one animator listener for callers to store and fetch later,
 * and logs each window attach and detach at warning level. Storing the listener does not register
 * it with the animation here.
 */
package com.brirevan.chat.message.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.log.LogUtil;

/**
 * Lottie view that keeps a saved animator listener and logs window attach/detach.
 */
public class CustomLottieView extends LottieAnimationView {
    private static final String TAG = "C_ACT_CustomLottieView";

    private Animator.AnimatorListener listener;

    public CustomLottieView(Context context) {
        super(context);
    }

    public CustomLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLottieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier stored listener; getAnimatorListener() returns null until this is
     * called.
     */
    public void saveAnimatorListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }

    public Animator.AnimatorListener getAnimatorListener() {
        return listener;
    }

    @Override
    protected void onAttachedToWindow() {
        // The log line runs before the superclass handles the attach, tagged with this view's
        // toString() so separate instances can be told apart.
        LogUtil.w(TAG, "onAttachedToWindow --> " + this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.w(TAG, "onDetachedFromWindow --> " + this);
        super.onDetachedFromWindow();
    }

}
