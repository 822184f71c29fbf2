package com.brirevan.location.widget.slideback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Slide from the left edge of a screen to close it: the slide view is drawn while the finger moves
 * and OnSlide is told when it is let go far enough.
 */
public class SlideBack {

    private ISlideView slideView;
    private OnSlide onSlide;

    public static SlideBack create() {
        return new SlideBack();
    }

    public SlideBack slideView(ISlideView slideView) {
        this.slideView = slideView;
        return this;
    }

    public SlideBack setOnSlide(OnSlide onSlide) {
        this.onSlide = onSlide;
        return this;
    }

    public void attachToActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        SlideContainer container = new SlideContainer(activity, slideView, onSlide);
        decorView.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static class SlideContainer extends View {

        private final ISlideView slideView;
        private final OnSlide onSlide;
        private final float edgeWidth;
        private float downX;
        private float downY;
        private float slideRate;
        private boolean sliding;

        SlideContainer(Context context, ISlideView slideView, OnSlide onSlide) {
            super(context);
            this.slideView = slideView;
            this.onSlide = onSlide;
            this.edgeWidth = 24 * context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    sliding = downX <= edgeWidth;
                    slideRate = 0;
                    return sliding;
                case MotionEvent.ACTION_MOVE:
                    if (sliding) {
                        float distance = slideView != null && slideView.scrollVertical()
                                ? event.getY() - downY : event.getX() - downX;
                        int full = slideView != null ? slideView.getWidth() : getWidth() / 3;
                        slideRate = Math.max(0, Math.min(1, distance / Math.max(1, full)));
                        invalidate();
                    }
                    return sliding;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean back = sliding && slideRate >= 1 && event.getAction() == MotionEvent.ACTION_UP;
                    sliding = false;
                    slideRate = 0;
                    invalidate();
                    if (back && onSlide != null) {
                        onSlide.onSlideBack();
                    }
                    return true;
                default:
                    return sliding;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (sliding && slideView != null && slideRate > 0) {
                canvas.save();
                canvas.translate(0, downY - slideView.getHeight() / 2f);
                slideView.onDraw(canvas, slideRate);
                canvas.restore();
            }
        }
    }
}
