/*
 * FrameLayout that slides itself back into place from an offset and gives press feedback on touch.
 * startHorizontalAnimation and startVerticalAnimation cancel both animators, zero the translation,
 * then animate translationX or translationY from the given offset to 0, and a shared end listener
 * zeroes both translations again. dispatchTouchEvent calls PressAnimHelper.press on ACTION_DOWN
 * and release on ACTION_UP or ACTION_CANCEL. When the touch falls inside specialView, it releases
 * the press effect and passes the event straight through instead. Whether the press effect uses
 * alpha and zoom comes from XML attributes, both defaulting to true.
 */
package com.brirevan.business.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.brirevan.business.common.R;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.util.PressAnimHelper;
import com.brirevan.ui.widget.util.UiTouchPointUtil;

/**
 * 左滑效果执行的自定义布局
 * <p/>
 *
 */
public class AppFrameLayout extends FrameLayout {
    private static final String TAG = "AppFrameLayout";
    /**
     * 方向动画
     */
    private ObjectAnimator horizontalAnimator;
    private ObjectAnimator verticalAnimator;

    /**
     * 压感效果
     */
    private PressAnimHelper pressAnimHelper;

    /**
     * 自己处理的view
     */
    private View specialView;
    /**
     * 自己处理的view 点击事件监听
     */
    private View.OnClickListener specialViewListener;


    public AppFrameLayout(Context context) {
        this(context, null);
    }

    public AppFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the layout consume the gesture, so events after ACTION_DOWN keep
        // arriving and UP or CANCEL can reach the release call.
        setClickable(true);
        TypedArray array = null;
        if (attrs != null) {
            array = context.obtainStyledAttributes(attrs, R.styleable.AppFrameLayout);
        }

        boolean useAlpha = optBoolean(array, R.styleable.AppFrameLayout_useAlphaForRL, true);
        boolean useZoom = optBoolean(array, R.styleable.AppFrameLayout_useZoomForRL, true);

        // The array is null when no attributes were given. Otherwise it is recycled once both
        // booleans are read.
        if (array != null) {
            array.recycle();
        }

        pressAnimHelper = new PressAnimHelper(this,useAlpha,useZoom);
        initAnimation();
    }

    /**
     * Returns the default when no attribute set was supplied.
     */
    private boolean optBoolean(TypedArray array, int resId, boolean defaultVal) {
        if (array != null) {
               return array.getBoolean(resId, defaultVal);
        }
        return defaultVal;
    }

    private void initAnimation() {
        horizontalAnimator = new ObjectAnimator();
        horizontalAnimator.setTarget(this);
        horizontalAnimator.setPropertyName("translationX");
        // The horizontal slide lasts 350 ms and the vertical one 400 ms, both easing in and out.
        horizontalAnimator.setDuration(350);
        horizontalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        horizontalAnimator.addListener(animatorListener);
        verticalAnimator = new ObjectAnimator();
        verticalAnimator.setTarget(this);
        verticalAnimator.setPropertyName("translationY");
        verticalAnimator.setDuration(400);
        verticalAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        verticalAnimator.addListener(animatorListener);
    }

    /**
     * 开始水平滑入
     *
     * @param startN
     */
    public void startHorizontalAnimation(float startN) {
        // Cancelling dispatches onAnimationEnd, which also resets the translation. The offset is
        // then zeroed before the new run starts, so a startN of 300 moves translationX from 300 to
        // 0 over 350 ms.
        verticalAnimator.cancel();
        horizontalAnimator.cancel();
        resetTranslation();
        horizontalAnimator.setFloatValues(startN, 0);
        horizontalAnimator.start();
    }

    /**
     * 开始垂直滑入
     *
     * @param startN
     */
    public void startVerticalAnimation(float startN) {
        horizontalAnimator.cancel();
        verticalAnimator.cancel();
        resetTranslation();
        verticalAnimator.setFloatValues(startN, 0);
        verticalAnimator.start();
    }

    /**
     * Runs on both normal end and cancel, since cancel also reports an end, so the view is left
     * untranslated either way.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            LogUtil.d(TAG, "AnimatorListener onAnimationEnd");
            resetTranslation();
        }
    };

    private void resetTranslation() {
        LogUtil.d(TAG, "resetTranslation ---");
        setTranslationX(0);
        setTranslationY(0);
    }

    /** 压感效果
     *  设置子view 不需要压感效果
     * @param specialView
     */
    public void setSpecialView(View specialView) {
        // Touches whose raw screen point falls inside this view skip the press effect.
        this.specialView = specialView;
    }

    /**
     * 设置子view 不需要压感效果，并设置自己处理点击事件
     *
     * @param specialView         子view
     * @param specialViewListener 子view处理的点击事件
     */
    private void setSpecialViewAndListener(View specialView, View.OnClickListener specialViewListener) {
        // Also stores the listener that dealSpecialView calls with the view.
        this.specialView = specialView;
        this.specialViewListener = specialViewListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are screen-relative, so the hit test against specialView is made in
        // screen space.
        Point touchPoint = new Point((int) (ev.getRawX()), (int) (ev.getRawY()));
        if (UiTouchPointUtil.isTouchPointInView(this.specialView, touchPoint)) {
            // The press effect is released, not just skipped, so a press that began outside ends
            // when the finger moves into the special view.
            pressAnimHelper.release();
            return super.dispatchTouchEvent(ev);
        }

        // The action is not masked, so pointer-down and pointer-up values with index bits fall to
        // the default case and leave the press state alone.
        int action = ev.getAction();
        LogUtil.d(TAG, "dispatchTouchEvent:action=" + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressAnimHelper.press();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressAnimHelper.release();
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The listener is called with specialView only when both are set.
     */
    private void dealSpecialView() {
        if (specialView != null && specialViewListener != null) {
            specialViewListener.onClick(specialView);
        }
    }
}
