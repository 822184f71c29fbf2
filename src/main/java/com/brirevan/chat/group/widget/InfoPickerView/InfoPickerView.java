package com.brirevan.chat.group.widget.InfoPickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.brirevan.log.LogUtil;

/**
 * 信息选择器：竖直滚动的滚轮，中间一行为选中项
 * Shows displayedValues[0..maxValue - minValue] as rows for the values minValue..maxValue; the
 * centre row is the selected one and is drawn in the selected size. A drag or fling settles on
 * the nearest row, and then the listener gets the old and the new value.
 */
public class InfoPickerView extends View {
    private static final String TAG = "InfoPickerView";

    /**
     * 可见的行数（奇数，中间一行为选中项）
     */
    private static final int SHOW_COUNT = 3;

    private static final int DEFAULT_NORMAL_TEXT_SIZE = 25;

    private static final int DEFAULT_SELECTED_TEXT_SIZE = 35;

    private static final int NORMAL_TEXT_COLOR = 0xFF8A8A8A;

    private static final int SELECTED_TEXT_COLOR = Color.WHITE;

    private static final int SETTLE_DURATION = 300;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private final Scroller scroller;

    private VelocityTracker velocityTracker;

    private final int touchSlop;

    private final int minFlingVelocity;

    private final int maxFlingVelocity;

    private String[] displayedValues;

    private int minValue = 0;

    private int maxValue = 0;

    private int value = 0;

    private int normalTextSize = DEFAULT_NORMAL_TEXT_SIZE;

    private int selectedTextSize = DEFAULT_SELECTED_TEXT_SIZE;

    /**
     * 当前滚动的偏移量，0 表示 minValue 在中间一行
     */
    private int scrollOffset = 0;

    private float lastY;

    private float downY;

    private boolean isDragging = false;

    private IValueChangeListener onValueChangeListener;

    public InfoPickerView(Context context) {
        this(context, null);
    }

    public InfoPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangedListener(IValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    public void setDisplayedValues(String[] displayedValues) {
        this.displayedValues = displayedValues;
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValueInternal(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValueInternal(value);
    }

    /**
     * 设置选中的值，不回调监听
     */
    public void setValue(int value) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        setValueInternal(value);
    }

    public void setNormalTextSize(int normalTextSize) {
        this.normalTextSize = normalTextSize;
        invalidate();
    }

    public void setSelectedTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        invalidate();
    }

    private void setValueInternal(int newValue) {
        value = clamp(newValue);
        scrollOffset = (value - minValue) * getItemHeight();
        invalidate();
    }

    private int clamp(int v) {
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            // Not laid out yet: a row is as tall as the selected text plus some space.
            return selectedTextSize * 2;
        }
        return Math.max(1, height / SHOW_COUNT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedHeight = selectedTextSize * 2 * SHOW_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The row height follows the view height, so the offset is recomputed from the value.
        scrollOffset = (value - minValue) * getItemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (displayedValues == null || displayedValues.length == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int firstIndex = scrollOffset / itemHeight;
        int remainder = scrollOffset % itemHeight;
        int half = SHOW_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = firstIndex + i;
            int itemValue = minValue + index;
            if (itemValue < minValue || itemValue > maxValue || index >= displayedValues.length) {
                continue;
            }
            String text = displayedValues[index];
            if (text == null) {
                continue;
            }
            float rowCenter = centerY + i * itemHeight - remainder;
            // The text grows and brightens as its row nears the centre.
            float fraction = Math.min(1f, Math.abs(rowCenter - centerY) / itemHeight);
            float size = selectedTextSize + (normalTextSize - selectedTextSize) * fraction;
            paint.setTextSize(size);
            paint.setColor(fraction < 0.5f ? SELECTED_TEXT_COLOR : NORMAL_TEXT_COLOR);
            String shown = TextUtils.ellipsize(text, paint, availableWidth,
                    TextUtils.TruncateAt.END).toString();
            Paint.FontMetrics fm = paint.getFontMetrics();
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(shown, centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || maxValue <= minValue) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                downY = event.getY();
                lastY = downY;
                isDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    scrollOffset = clampOffset(scrollOffset + (int) (lastY - y));
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (isDragging && Math.abs(velocityY) > minFlingVelocity) {
                    scroller.fling(0, scrollOffset, 0, -velocityY, 0, 0, 0, getMaxOffset());
                    // The fling ends on a row, not between two.
                    int itemHeight = getItemHeight();
                    int finalY = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                    scroller.setFinalY(clampOffset(finalY));
                    invalidate();
                } else if (!isDragging) {
                    // A tap on a row above or below the centre moves that row to the centre.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / getItemHeight());
                    settleTo(scrollOffset + rows * getItemHeight());
                } else {
                    settleTo(scrollOffset);
                }
                recycleVelocityTracker();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                settleTo(scrollOffset);
                recycleVelocityTracker();
                isDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int getMaxOffset() {
        return (maxValue - minValue) * getItemHeight();
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(getMaxOffset(), offset));
    }

    private void settleTo(int offset) {
        int itemHeight = getItemHeight();
        int target = clampOffset(Math.round(offset / (float) itemHeight) * itemHeight);
        if (target == scrollOffset) {
            onScrollFinished();
            return;
        }
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = clampOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                onScrollFinished();
            }
            invalidate();
        }
    }

    private void onScrollFinished() {
        int itemHeight = getItemHeight();
        scrollOffset = clampOffset(Math.round(scrollOffset / (float) itemHeight) * itemHeight);
        int newValue = clamp(minValue + scrollOffset / itemHeight);
        if (newValue != value) {
            int oldValue = value;
            value = newValue;
            LogUtil.d(TAG, "onValueChange: " + oldValue + " -> " + newValue);
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(this, oldValue, newValue);
            }
        }
        invalidate();
    }
}
