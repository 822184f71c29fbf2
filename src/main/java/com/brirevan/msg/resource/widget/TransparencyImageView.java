/*
 * Rebuilds the clip outline on every draw: a rounded rectangle narrowed by 5dp on the tail side,
 * plus a separate contour for the tail made of two quadratic curves that reach out to the view
 * edge. The canvas is clipped to that outline and optionally filled with mLoadingBackColor; only
 * then does ImageView draw its drawable, so both are cut to the bubble shape. Radius, side and
 * background colour come from styled attributes in init, and onSizeChanged stores the size and
 * computes the control points that onDraw reads.
 */
package com.brirevan.msg.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirevan.msg.resource.R;
import com.brirevan.utils.ui.DimenUtil;

/**
 * Image view clipped to a rounded chat bubble with a small tail on the left or right side.
 */

public class TransparencyImageView extends ImageView{

    private Paint mPaint;
    private PorterDuffXfermode mPorterDuffXfermode;
    private Bitmap mShowButtonBitmap;

    private int mShowButtonImg;
    private int mRoundRadius;
    private boolean mIsRightPop;
    private int mLoadingBackColor;

    private PointF topControl;
    private PointF bottomControl;
    private RectF mRoundRect;

    private int mHeight;
    private int mWidth;
    private int mWidthDiff;

    private Path srcPath = new Path();

    public TransparencyImageView(Context context) {
        this(context,null);
    }

    public TransparencyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransparencyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray1 = context.obtainStyledAttributes(attrs, R.styleable.transparencyImageView);
        // The attribute radius is in pixels, whereas setRoundRadius takes dp.
        mRoundRadius = typedArray1.getDimensionPixelOffset(R.styleable.transparencyImageView_round_radius, 0);
        mIsRightPop = typedArray1.getBoolean(R.styleable.transparencyImageView_is_right_pop,false);
        // Falls back to the gray_1f1f1f colour resource when bg_color is not set.
        mLoadingBackColor = typedArray1.getColor(R.styleable.transparencyImageView_bg_color,getResources().getColor(R.color.gray_1f1f1f));
        typedArray1.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topControl = new PointF(0, 0);
        bottomControl = new PointF(0, 0);
        mRoundRect = new RectF();
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }


    /**
     * The control points depend on mWidth, mRoundRadius and mIsRightPop, so they are computed from
     * onSizeChanged and when the side is set. Setting the radius later does not move them until
     * the next size change.
     */
    private void initValues() {
        // Width of the tail strip; the bubble body leaves this much room on the tail side.
        mWidthDiff = DimenUtil.dp2px(getContext(),5);

        if (mIsRightPop) {
            topControl.x = mWidth - DimenUtil.dp2px(getContext(),2.5f);
            topControl.y = DimenUtil.dp2px(getContext(),4.5f);
            bottomControl.x = mWidth - DimenUtil.dp2px(getContext(),1);
            // The lower control point sits below the corner radius, so a larger radius pulls the
            // lower tail curve further down.
            bottomControl.y = DimenUtil.dp2px(getContext(),6) + mRoundRadius;
        } else {
            // Mirrors the right side: x values are measured from 0 instead of from mWidth, and y
            // values are unchanged.
            topControl.x = DimenUtil.dp2px(getContext(),2.5f);
            topControl.y = DimenUtil.dp2px(getContext(),4.5f);
            bottomControl.x = DimenUtil.dp2px(getContext(),1);
            bottomControl.y = DimenUtil.dp2px(getContext(),6) + mRoundRadius;
        }
    }

    /**
     * Does not redraw; the colour applies on the next draw, for example after updateView.
     */
    public void setLoadingBackColor(int loadingBackColor) {
        mLoadingBackColor = loadingBackColor;
    }

    /**
     * Decodes the resource into a new bitmap right away, on each call.
     */
    public void setShowButtonImg(int showButtonImg){
        mShowButtonImg = showButtonImg;
        mShowButtonBitmap = BitmapFactory.decodeResource(getResources(), mShowButtonImg);
    }

    public void resetShowButtonImg(){
        mShowButtonBitmap = null;
    }

    public void updateView(){
        invalidate();
    }

    /**
     * Takes dp and converts it to pixels here; no redraw is requested.
     */
    public void setRoundRadius(int roundRadius){
        mRoundRadius = DimenUtil.dp2px(getContext(), roundRadius);
    }

    /**
     * Recomputes the control points for the new side. The right-side x values use mWidth, which
     * stays 0 until onSizeChanged has run.
     */
    public void setRightPop(boolean rightPop) {
        mIsRightPop = rightPop;
        initValues();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        initValues();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across frames, so it is cleared before being rebuilt.
        srcPath.reset();
        if (mIsRightPop) {
            // With a right tail the body spans 0 to mWidth minus 5dp, leaving the right strip free
            // for the tail; a left tail shifts the body right by the same amount.
            mRoundRect.set(0, 0, mWidth - mWidthDiff, mHeight);
        }else {
            mRoundRect.set(mWidthDiff, 0, mWidth, mHeight);
        }

        srcPath.addRoundRect(mRoundRect,mRoundRadius,mRoundRadius, Path.Direction.CW);

        if (mIsRightPop) {
            // The tail contour starts on the body edge at the height of the corner radius, curves
            // out to the outer view edge 2dp from the top, then curves back to the body edge at
            // 12dp. Filling closes it with a straight line back to the start.
            srcPath.moveTo(mWidth - mWidthDiff, mRoundRadius);
            srcPath.quadTo(topControl.x, topControl.y, mWidth, DimenUtil.dp2px(getContext(),2f));
            srcPath.quadTo(bottomControl.x, bottomControl.y, mWidth - mWidthDiff, DimenUtil.dp2px(getContext(),12f));
        }else {
            srcPath.moveTo(mWidthDiff, mRoundRadius);
            srcPath.quadTo(topControl.x, topControl.y, 0, DimenUtil.dp2px(getContext(),2f));
            srcPath.quadTo(bottomControl.x, bottomControl.y, mWidthDiff, DimenUtil.dp2px(getContext(),12f));
        }

        // Everything drawn after this, both the background fill and the image, is limited to the
        // union of the body and the tail.
        canvas.clipPath(srcPath);

        // Zero is fully transparent, so the fill is skipped.
        if (mLoadingBackColor!=0) {
            canvas.drawColor(mLoadingBackColor);
        }

        // Drawing the drawable after the fill keeps the background colour behind the image.
        super.onDraw(canvas);
    }

}
