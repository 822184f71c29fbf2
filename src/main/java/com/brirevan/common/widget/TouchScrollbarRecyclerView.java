package com.brirevan.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * A RecyclerView with a scrollbar at its right edge that can be taken and dragged to scroll the
 * list. The bar shows while the list moves; the scroll callback hears when scrolling starts and
 * when the list comes to rest.
 */
public class TouchScrollbarRecyclerView extends RecyclerView {

    private static final int THUMB_COLOR = Color.parseColor("#99FFFFFF");

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF thumbRect = new RectF();

    private final float thumbWidth;

    private final float touchWidth;

    private final float minThumbHeight;

    private OnScrollCallback scrollCallback;

    private boolean moved;

    private boolean draggingThumb;

    private float dragOffset;

    public interface OnScrollCallback {
        /**
         * @param isStop whether the list moved before it came to rest
         */
        void onScrollIdle(boolean isStop);

        void onScrolling();
    }

    public TouchScrollbarRecyclerView(Context context) {
        this(context, null);
    }

    public TouchScrollbarRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchScrollbarRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbWidth = dp(4);
        touchWidth = dp(24);
        minThumbHeight = dp(24);
        thumbPaint.setColor(THUMB_COLOR);
        setWillNotDraw(false);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setScrollCallback(OnScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy != 0) {
            moved = true;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            if (scrollCallback != null) {
                scrollCallback.onScrollIdle(moved);
            }
            moved = false;
        } else if (scrollCallback != null) {
            scrollCallback.onScrolling();
        }
        invalidate();
    }

    private boolean updateThumb() {
        int range = computeVerticalScrollRange();
        int extent = computeVerticalScrollExtent();
        if (range <= extent || extent <= 0) {
            return false;
        }
        float height = getHeight();
        float thumbHeight = Math.max(minThumbHeight, height * extent / range);
        float top = (height - thumbHeight) * computeVerticalScrollOffset() / (range - extent);
        thumbRect.set(getWidth() - thumbWidth, top, getWidth(), top + thumbHeight);
        return true;
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        if ((getScrollState() != SCROLL_STATE_IDLE || draggingThumb) && updateThumb()) {
            canvas.drawRoundRect(thumbRect, thumbWidth / 2, thumbWidth / 2, thumbPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && e.getX() >= getWidth() - touchWidth && updateThumb()
                && e.getY() >= thumbRect.top && e.getY() <= thumbRect.bottom) {
            draggingThumb = true;
            dragOffset = e.getY() - thumbRect.top;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!draggingThumb) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (updateThumb()) {
                    int range = computeVerticalScrollRange();
                    int extent = computeVerticalScrollExtent();
                    float track = getHeight() - thumbRect.height();
                    float top = Math.max(0, Math.min(track, e.getY() - dragOffset));
                    int targetOffset = track <= 0 ? 0 : (int) ((range - extent) * top / track);
                    int dy = targetOffset - computeVerticalScrollOffset();
                    if (dy != 0) {
                        if (!moved && scrollCallback != null) {
                            scrollCallback.onScrolling();
                        }
                        scrollBy(0, dy);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingThumb = false;
                if (scrollCallback != null) {
                    scrollCallback.onScrollIdle(moved);
                }
                moved = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
