/*
 * Makes a button shrink to 95% and fade to 80% opacity while pressed, then animate back on release
 * or cancel. The constructor reads two flags from the ScalableImageView styleable, both defaulting
 * to true, and builds one press set and one release set from them. dispatchTouchEvent starts these
 * sets, and the animStart flag ties them together so the release animation runs only after a press
 * animation has started. Touches that land inside forbidView restore the button instead of
 * shrinking it.
 */
package com.brirevan.business.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirevan.business.common.R;
import com.brirevan.ui.widget.util.UiTouchPointUtil;

/**
 * Desc: 按下时带缩放/透明度动画的按钮
 *
 */
public class ScalableButton extends AppCompatButton {

    private static final String TAG = "AppLinearLayout";

    /**
     * True from the press animation until the next reset; it prevents a reset without a preceding
     * press.
     */
    boolean animStart = false;

    int extraLeft;
    int extraRight;
    int extraTop;
    int extraBottom;

    /**
     * Screen area in which touches restore the button instead of shrinking it; set by the caller.
     */
    private View forbidView; // 忽略响应该动画的View

    /**
     * Built once in the constructor and reused for every touch.
     */
    private AnimatorSet zoomSet;
    private AnimatorSet resetSet;

    private boolean mUseAlpha;
    private boolean mUseZoom;

    private static final float ALPHA_CONSTANT_SMALL = 0.8f;
    private static final float ALPHA_CONSTANT = 1.0f;

    private static final float SCALE_CONSTANT_SMALL = 0.95f;
    private static final float SCALE_CONSTANT = 1.0f;

    private void init() {
    }

    public ScalableButton(Context context) {
        this(context, null);
    }

    public ScalableButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);

        mUseAlpha = true;
        mUseZoom = true;
        TypedArray typedArray = null;
        if (attrs != null) {
            // With no attrs, as for buttons created in code, typedArray stays null and optBoolean
            // returns the default true.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScalableImageView);
        }
        mUseAlpha = optBoolean(
            typedArray,
            R.styleable.ScalableImageView_useAlphaForLL,
            true);
        mUseZoom = optBoolean(
            typedArray,
            R.styleable.ScalableImageView_useZoomForLL,
            true);
        if (typedArray != null) {
            // Recycled after both reads; the array must not be used afterwards.
            typedArray.recycle();
        }
        initAnimation();
    }

    private boolean optBoolean(TypedArray typedArray, int index, boolean defValue) {
        return (typedArray != null) ? typedArray.getBoolean(index, defValue) : defValue;
    }

    private void initAnimation() {
        // Each animator drives this view's alpha or scale property from full size to the small
        // value over 100 ms.
        ObjectAnimator des_alpha = ObjectAnimator.ofFloat(this, "alpha", ALPHA_CONSTANT, ALPHA_CONSTANT_SMALL);
        ObjectAnimator des_scaleX = ObjectAnimator.ofFloat(this, "scaleX", SCALE_CONSTANT, SCALE_CONSTANT_SMALL);
        ObjectAnimator des_scaleY = ObjectAnimator.ofFloat(this, "scaleY", SCALE_CONSTANT, SCALE_CONSTANT_SMALL);
        zoomSet = new AnimatorSet();
        zoomSet.setDuration(100);
        zoomSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // With both flags set, all three animators run together. With one flag only its animators
        // are added. With neither, the set holds no animators and pressing shows no change.
        if (mUseAlpha && mUseZoom) {
            zoomSet.playTogether(des_alpha, des_scaleX, des_scaleY);
        } else {
            if (mUseAlpha) {
                zoomSet.play(des_alpha);
            }
            if (mUseZoom) {
                zoomSet.playTogether(des_scaleX, des_scaleY);
            }
        }

        // Mirrors zoomSet, always starting from the small values of 0.8 alpha and 0.95 scale and
        // returning to 1.0.
        ObjectAnimator ori_alpha = ObjectAnimator.ofFloat(this, "alpha", ALPHA_CONSTANT_SMALL, ALPHA_CONSTANT);
        ObjectAnimator ori_scaleX = ObjectAnimator.ofFloat(this, "scaleX", SCALE_CONSTANT_SMALL, SCALE_CONSTANT);
        ObjectAnimator ori_scaleY = ObjectAnimator.ofFloat(this, "scaleY", SCALE_CONSTANT_SMALL, SCALE_CONSTANT);
        resetSet = new AnimatorSet();
        resetSet.setDuration(100);
        resetSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if (mUseAlpha && mUseZoom) {
            resetSet.playTogether(ori_alpha, ori_scaleX, ori_scaleY);
        } else {
            if (mUseAlpha) {
                resetSet.play(ori_alpha);
            }
            if (mUseZoom) {
                resetSet.playTogether(ori_scaleX, ori_scaleY);
            }
        }
    }

    public View getForbidView() {
        return forbidView;
    }

    public void setForbidView(View forbidView) {
        this.forbidView = forbidView;
    }

    @Deprecated
    public void setForbidViewExtra(int extraLeft, int extraRight, int extraTop, int extraBottom) {
        this.extraLeft = extraLeft;
        this.extraRight = extraRight;
        this.extraTop = extraTop;
        this.extraBottom = extraBottom;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw screen coordinates let the point be tested against forbidView regardless of its
        // parent.
        Point point = new Point((int) ev.getRawX(), (int) ev.getRawY());
        // Any event inside forbidView resets rather than zooms. The event still goes to super, so
        // click handling is unchanged.
        if (UiTouchPointUtil.isTouchPointInView(forbidView, point)) {
            startResetAnimation();
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startZoomAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startResetAnimation();
                break;
        }
        // MOVE events fall through without animation.
        return super.dispatchTouchEvent(ev);
    }

    private void startResetAnimation() {
        // Without a prior press there is nothing to restore, so repeated UP, CANCEL or forbidView
        // hits do nothing.
        if (animStart == true) {
            animStart = false;
            // A half-run press animation is cancelled before the reset starts.
            if (zoomSet.isRunning()) {
                zoomSet.cancel();
            }
            if (!resetSet.isRunning()) {
                resetSet.start();
            }
        }
    }

    private void startZoomAnimation() {
        animStart = true;
        // Cancelling a running reset first keeps the two sets from driving the same properties at
        // once.
        if (resetSet.isRunning()) {
            resetSet.cancel();
        }
        if (!zoomSet.isRunning()) {
            zoomSet.start();
        }
    }
}
