/*
 * Draws an inline image that is centred vertically on its text line. getSize reports the image
 * width, adjusts the line's font metrics, and records in isSmallImage whether the image is shorter
 * than the font. draw reads that flag to place the image, so getSize must run before draw for the
 * flag to be current.
 */
package com.brirevan.msg.bean;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class XtcImageSpan extends ImageSpan {

    boolean isSmallImage = false;

    public XtcImageSpan(Drawable b) {
        super(b, ALIGN_BOTTOM);
    }

    public XtcImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start,
                       int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            // 图片高度
            int drHeight = rect.bottom - rect.top;
            // 差值
            int centerY;
            // With font ascent -30 and descent 8 (height 38) and an image 50 high, centerY is 6.
            // Ascent and top become -36, and descent and bottom become 14, which pads the text
            // evenly to the image's height.
            if (drHeight > fontHeight) {
                // 表情高于文字时
                isSmallImage = false;
                centerY = (drHeight - fontHeight) / 2;
                fm.ascent = fmPaint.ascent - centerY;
                fm.top = fmPaint.ascent - centerY;
                fm.bottom = fmPaint.descent + centerY;
                fm.descent = fmPaint.descent + centerY;
            } else {
                // 文表情小于文字时
                isSmallImage = true;
                fm.ascent = -rect.bottom;
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start,
                     int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        // save and restore keep the translation from reaching later drawing on the same canvas.
        canvas.save();
        // 偏移量
        int transY = bottom - d.getBounds().bottom;
        // For a line with top 0 and bottom 38 and an image 20 high, transY is 18, then 18 - (19 -
        // 10) = 9, so the image sits at its centre.
        if (isSmallImage) {
            transY -= ((bottom - top) / 2 - d.getBounds().height() / 2);
        }
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
