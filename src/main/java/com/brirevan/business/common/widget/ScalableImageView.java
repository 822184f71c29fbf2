/*
 * Image view that fades and shrinks slightly while pressed and animates back when released. The
 * constructor reads two styled flags (fade, shrink) and then builds a press set and a release set
 * from them, each lasting 100 ms. dispatchTouchEvent starts the press set on ACTION_DOWN and the
 * release set on ACTION_UP or ACTION_CANCEL, or whenever the touch falls inside forbidView. The
 * animStart flag lets the release set run only after a press, and each set cancels the other
 * before starting. Every event is still passed on to the superclass.
 */
package com.brirevan.business.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirevan.resource.R;
import com.brirevan.ui.widget.util.UiTouchPointUtil;

/**
 * 具有缩放功能的{@link android.widget.ImageView}
 */
@SuppressWarnings("ALL")
public class ScalableImageView extends AppCompatImageView {

  private static final float ALPHA_CONSTANT_SMALL = 0.8f;
  /**
   * 按压时候缩小的比例
   */
  private static final float SCALE_CONSTANT_SMALL = 0.95f;

  private static final float ALPHA_CONSTANT = 1.0f;
  /**
   * 正常状态的大小
   */
  private static final float SCALE_CONSTANT = 1.0f;

  /**
   * TAG
   */
  private static final String TAG              = "AppLinearLayout";
  int                  extraLeft;
  int                  extraRight;
  int                  extraTop;
  int                  extraBottom;
  /**
   * Set by startZoomAnimation and cleared by startResetAnimation, so repeated up, cancel or
   * forbidden-area events restore the view only once per press.
   */
  boolean              animStart         = false;
  /**
   * Touches whose raw screen point lies inside this view restore the normal look instead of
   * pressing.
   */
  private View         forbidView;

  private AnimatorSet zoomSet;

  private AnimatorSet resetSet;

  private boolean mUseAlpha;
  private boolean mUseZoom;

  public ScalableImageView(Context context) {
    this(context, null);
  }

  public ScalableImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ScalableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Without this, the superclass would return false on ACTION_DOWN, the parent would stop
    // sending the rest of the gesture, and the release animation would never be triggered.
    setClickable(true);

    mUseAlpha = true;
    mUseZoom = true;

    TypedArray ta = null;
    // attrs is null when the view is built from code, so both flags keep their default of true.
    if (attrs != null) {
      ta = context.obtainStyledAttributes(attrs, R.styleable.ScalableImageView);
    }

    mUseAlpha = optBoolean(ta, R.styleable.ScalableImageView_useAlphaForLL,  true);
    mUseZoom = optBoolean(ta, R.styleable.ScalableImageView_useZoomForLL,  true);

    if (ta != null) {
      ta.recycle();
    }

    // Must run after the flags are read, because the sets are built only from the enabled
    // animators.
    initAnimation();
  }

  private boolean optBoolean(TypedArray ta, int what, boolean def) {
    return ta != null ? ta.getBoolean(what, def) : def;
  }

  private void init() {

  }

  private void initAnimation() {
    // Press values: alpha goes from 1.0 to 0.8 and scale from 1.0 to 0.95.
    ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", ALPHA_CONSTANT, ALPHA_CONSTANT_SMALL);
    ObjectAnimator x = ObjectAnimator.ofFloat(this, "scaleX", SCALE_CONSTANT, SCALE_CONSTANT_SMALL);
    ObjectAnimator y = ObjectAnimator.ofFloat(this, "scaleY", SCALE_CONSTANT, SCALE_CONSTANT_SMALL);
    zoomSet = new AnimatorSet();
    zoomSet.setDuration(100);
    AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    zoomSet.setInterpolator(interpolator);
    if (mUseAlpha && mUseZoom) {
      zoomSet.playTogether(alpha, x, y);
    } else {
      // With exactly one flag on, only that animator is added; with both off, the set stays empty.
      if (mUseAlpha) {
        zoomSet.play(alpha);
      }
      if (mUseZoom) {
        zoomSet.playTogether(x, y);
      }
    }


    // The release animators have explicit start values, so a release that interrupts a
    // half-finished press first jumps to 0.8 alpha and 0.95 scale, then animates back to 1.0.
    alpha = ObjectAnimator.ofFloat(this, "alpha", ALPHA_CONSTANT_SMALL, ALPHA_CONSTANT);
    x = ObjectAnimator.ofFloat(this, "scaleX", SCALE_CONSTANT_SMALL, SCALE_CONSTANT);
    y = ObjectAnimator.ofFloat(this, "scaleY", SCALE_CONSTANT_SMALL, SCALE_CONSTANT);
    resetSet = new AnimatorSet();
    resetSet.setDuration(100);

    AccelerateDecelerateInterpolator interpolator2 = new AccelerateDecelerateInterpolator();
    resetSet.setInterpolator(interpolator2);
    if (mUseAlpha && mUseZoom) {
      resetSet.playTogether(alpha, x, y);
    } else {
      if (mUseAlpha) {
        resetSet.play(alpha);
      }
      if (mUseZoom) {
        resetSet.playTogether(x, y);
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
  public void setForbidViewExtra(int left, int right, int top, int bottom) {
    extraLeft = left;
    extraRight = right;
    extraTop = top;
    extraBottom = bottom;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    Point point = new Point((int) event.getRawX(), (int) event.getRawY());
    if(UiTouchPointUtil.isTouchPointInView(forbidView, point)) {
      // Only the visual state is restored here; the event still reaches the superclass, so click
      // handling continues.
      startResetAnimation();
      return super.dispatchTouchEvent(event);
    }

    // Other actions, such as ACTION_MOVE, leave the animation state unchanged.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        //down start animation
        startZoomAnimation();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        startResetAnimation();
        break;
    }

    return super.dispatchTouchEvent(event);
  }

  private void startResetAnimation() {
    if (animStart) {
      animStart = false;
      // The running press set is cancelled so the two sets don't drive the same properties at
      // once.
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
    // Cancelling a running release lets a quick second press start shrinking straight away.
    if (resetSet.isRunning()) {
      resetSet.cancel();
    }
    if (!zoomSet.isRunning()) {
      zoomSet.start();
    }
  }

}
