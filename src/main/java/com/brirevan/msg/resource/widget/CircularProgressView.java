/*
 * Draws a circular progress indicator: a stroked outline ring with a filled pie wedge inset inside
 * it, whose sweep grows with a 0 to 100 progress value. The constructor reads styled attributes
 * for colours, widths, padding, starting angle and initial progress. onMeasure fits both
 * rectangles into the padded view, and onDraw draws them using the current progress. Progress can
 * be set at once or animated through a ValueAnimator, which keeps updating mProgress and
 * invalidating until the animation ends or is replaced.
 */
package com.brirevan.msg.resource.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.msg.resource.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 圆形进度条View
 * Description :
 * PackageName : com.brirevan.msg.resource.widget
 */
public class CircularProgressView extends View {
    @IntDef({LEFT, TOP, RIGHT, BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StartPositionMode{}
    /**
     * Start angles are in Canvas.drawArc degrees, where 0 points to three o'clock and angles grow
     * clockwise, so TOP (270) starts the wedge at twelve o'clock.
     */
    public static final int LEFT = 180;
    public static final int TOP = 270;
    public static final int RIGHT = 0;
    public static final int BOTTOM = 90;

    /**
     * Fallback for both the ring stroke width and the ring padding; it is passed straight to
     * getDimension as the default, so it is in pixels.
     */
    private static final float DEFAULT_RING_WIDTH = 2;
    private int mStartPosition;
    private Paint mRingPaint;
    private Paint mProgressPaint;
    private RectF mRingRectF;
    private RectF mProgressRectF;
    private int mProgress;
    private float mRingPadding;
    private ValueAnimator mAnimator;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        mRingPaint = new Paint();
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setStrokeWidth(typedArray.getDimension(R.styleable.CircularProgressView_ring_width, DEFAULT_RING_WIDTH));
        mRingPaint.setColor(typedArray.getColor(R.styleable.CircularProgressView_ring_color, Color.WHITE));
        mProgressPaint = new Paint();
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setDither(true);
        mProgressPaint.setColor(typedArray.getColor(R.styleable.CircularProgressView_progress_color, Color.WHITE));
        // Read as an integer percentage; onDraw scales it to degrees, so 100 gives a full circle.
        mProgress = typedArray.getInteger(R.styleable.CircularProgressView_current_progress, 0);
        mRingPadding = typedArray.getDimension(R.styleable.CircularProgressView_ring_padding, DEFAULT_RING_WIDTH);
        // XML accepts any integer angle here; the IntDef is only a lint check on callers of
        // setStartPosition.
        mStartPosition = typedArray.getInteger(R.styleable.CircularProgressView_start_position, TOP);
        mRingRectF = new RectF();
        mProgressRectF = new RectF();
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content box inside the padding; both rectangles are placed within this area.
        int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Side of the square ring box: the shorter content side minus the stroke width, because a
        // stroke is centred on the rectangle edge and would otherwise spill half its width past
        // the content box. Example: 100x80 content with a 2px stroke gives 78.
        int minSize = (int) ((viewWidth > viewHeight ? viewHeight : viewWidth) - mRingPaint.getStrokeWidth());
        // Centres the square. In the example above, left is (100 - 78) / 2 = 11 plus left padding,
        // and top is (80 - 78) / 2 = 1 plus top padding.
        float ringLeft = (viewWidth - minSize) / 2f + getPaddingLeft();
        float ringTop = (viewHeight - minSize) / 2f + getPaddingTop();
        float ringRight = ringLeft + minSize;
        float ringBottom = ringTop + minSize;
        mRingRectF.set(ringLeft, ringTop, ringRight, ringBottom);
        // The wedge rectangle is the ring rectangle shrunk by mRingPadding on every side, which
        // leaves a gap between the outline and the fill.
        mProgressRectF.set(ringLeft + mRingPadding, ringTop + mRingPadding,
                ringRight - mRingPadding, ringBottom - mRingPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(mRingRectF, 0, 360, false, mRingPaint);
        // Uses integer arithmetic: progress 33 gives 11880 / 100 = 118 degrees. With useCenter
        // true the arc closes through the centre, so the fill paint draws a pie slice. Values
        // outside 0 to 100 are not clamped.
        canvas.drawArc(mProgressRectF,  mStartPosition, (360 * mProgress)/100, true, mProgressPaint);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        invalidate();
    }

    /**
     * A non-positive duration sets the value at once. Otherwise the animation starts from the
     * current mProgress, which may itself be mid-animation.
     */
    public void setProgress(int progress, long animDuration) {
        if (animDuration <= 0) {
            setProgress(progress);
        } else {
            // Cancelling first stops an earlier animator from continuing to overwrite mProgress
            // alongside the new one.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(mProgress, progress);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.setDuration(animDuration);
            mAnimator.start();
        }
    }

    /**
     * A stroke width change alters the size of the ring box, so layout is requested to rerun
     * onMeasure.
     */
    public void setRingWidth(int ringWidth) {
        mRingPaint.setStrokeWidth(ringWidth);
        requestLayout();
        invalidate();
    }

    /**
     * Takes a colour resource id and resolves it through ContextCompat, not a packed colour value;
     * setProgressColor works the same way.
     */
    public void setRingColor(int resColorRsd) {
        mRingPaint.setColor(ContextCompat.getColor(getContext(), resColorRsd));
        invalidate();
    }

    public void setProgressColor(int resColorRsd) {
        mProgressPaint.setColor(ContextCompat.getColor(getContext(), resColorRsd));
        invalidate();
    }

    /**
     * The padding only takes effect when onMeasure recomputes the wedge rectangle, hence
     * requestLayout.
     */
    public void setRingPadding(int ringPadding) {
        this.mRingPadding = ringPadding;
        requestLayout();
    }

    public void setStartPosition(@StartPositionMode int startPosition) {
        this.mStartPosition = startPosition;
        requestLayout();
    }

}
