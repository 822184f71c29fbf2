/*
 * Draws the image with a fixed mask shape. The drawable is painted into an offscreen ARGB bitmap
 * the size of the view, the mask is drawn over it with DST_IN so only the pixels the mask covers
 * keep their alpha, and the result is copied to the view's canvas. When
 * ModeStatusUtil.isCurrentPrimaryOsType() is true, none of this runs and the normal ImageView
 * drawing is used. The mask bitmap is static and shared by every instance: it is decoded at
 * construction if absent and decoded again each time any instance attaches to a window.
 */
package com.brirevan.osweichat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.osweichat.R;
import com.brirevan.utils.system.WatchModelUtil;

/**
 * 通过canvas直接在View上绘制的通用imageview，绘制形状通过对遮罩图片进行解码处理得到
 */
public class SuperEllipseImageView extends AppCompatImageView {
    private Bitmap realDrawBitmap;
    private Canvas offViewCanvas;
    private Paint paint;
    /**
     * Shared by all instances, so a decode from one view replaces the mask seen by every other
     * view.
     */
    private static Bitmap cover;
    private Xfermode dstInXfermode;

    public SuperEllipseImageView(Context context) {
        this(context, null);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperEllipseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // When this returns true the view renders in a software layer rather than a hardware one.
        if(WatchModelUtil.isZhanxun()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DITHER_FLAG);
        if (null ==cover) {
            refreshCover();
        }
        dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // In this mode the mask is skipped entirely and the offscreen bitmap is never created.
        if(ModeStatusUtil.isCurrentPrimaryOsType()) {
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        int height =getHeight();
        // The offscreen bitmap is made at the current view size and reused on later draws until
        // the size changes.
        if (realDrawBitmap==null || realDrawBitmap.getWidth()!=width || realDrawBitmap.getHeight()!=height) {
            realDrawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            offViewCanvas = new Canvas(realDrawBitmap);
        }
        Drawable bitmapDrawable = getDrawable();
        if (bitmapDrawable==null) {
            return ;
        }
        // Clears the reused bitmap to transparent so pixels from an earlier frame do not show
        // through where the new image or the mask leaves gaps.
        offViewCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // The image is stretched to the full view size, so the ImageView scale type and matrix
        // have no effect here.
        bitmapDrawable.setBounds(0,0,width,height);
        bitmapDrawable.draw(offViewCanvas);
        // 用遮罩图裁剪出最终形状
        paint.setXfermode(dstInXfermode);
        // DST_IN keeps the image and multiplies its alpha by the mask's alpha; the mask is drawn
        // at the origin at its decoded size, unscaled.
        offViewCanvas.drawBitmap(cover,0f,0f,paint);
        // A null paint copies the masked result onto the view without further blending.
        canvas.drawBitmap(realDrawBitmap, 0, 0, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshCover();
    }

    private void refreshCover() {
        cover = BitmapFactory.decodeResource(getResources(), R.drawable.item_contact_cover);
    }
}
