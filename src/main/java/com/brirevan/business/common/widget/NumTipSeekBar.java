package com.brirevan.business.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A progress bar from 0 to 100 with a round thumb and the progress number shown above the thumb.
 * While enabled it can be dragged; the listener hears the progress the user lets go at.
 */
public class NumTipSeekBar extends View {

    public static final int MAX_PROGRESS = 100;

    private static final int TRACK_COLOR = Color.parseColor("#4DFFFFFF");

    private static final int PROGRESS_COLOR = Color.parseColor("#FF1EADFC");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF rect = new RectF();

    private final float trackHeight;

    private final float thumbRadius;

    private final int defaultHeight;

    private int progress;

    private boolean dragging;

    private OnProgressChangeListener onProgressChangeListener;

    public interface OnProgressChangeListener {
        void onChange(int progress);
    }

    public NumTipSeekBar(Context context) {
        this(context, null);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackHeight = dp(4);
        thumbRadius = dp(7);
        defaultHeight = (int) dp(36);
        trackPaint.setColor(TRACK_COLOR);
        progressPaint.setColor(PROGRESS_COLOR);
        thumbPaint.setColor(Color.WHITE);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.onProgressChangeListener = listener;
    }

    /**
     * Shows the progress without telling the listener.
     */
    public void setSelectProgress(int progress) {
        setSelectProgress(progress, false);
    }

    /**
     * Shows the progress; with notify the listener hears it as well.
     */
    public void setSelectProgress(int progress, boolean notify) {
        // A drag in progress wins over updates from the player.
        if (dragging && !notify) {
            return;
        }
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
        if (notify && onProgressChangeListener != null) {
            onProgressChangeListener.onChange(this.progress);
        }
    }

    public int getSelectProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return;
        }
        float centerY = getHeight() - getPaddingBottom() - thumbRadius;
        float thumbX = left + (right - left) * progress / MAX_PROGRESS;
        rect.set(left, centerY - trackHeight / 2, right, centerY + trackHeight / 2);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, trackPaint);
        rect.set(left, centerY - trackHeight / 2, thumbX, centerY + trackHeight / 2);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, progressPaint);
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint);
        float tipX = Math.max(left, Math.min(right, thumbX));
        canvas.drawText(String.valueOf(progress), tipX, centerY - thumbRadius - dp(4), tipPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                dragging = false;
                setSelectProgress(progress, true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float left = trackLeft();
        float right = trackRight();
        if (right <= left) {
            return;
        }
        float fraction = (Math.max(left, Math.min(right, x)) - left) / (right - left);
        progress = Math.round(fraction * MAX_PROGRESS);
        invalidate();
    }
}
