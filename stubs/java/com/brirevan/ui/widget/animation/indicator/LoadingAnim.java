// Stands in for com.brirevan.ui.widget.animation.indicator.LoadingAnim of the watch maker's shared ui library:
// builds the spinning loading indicator as a frame animation that callers set on a view and start/stop.
package com.brirevan.ui.widget.animation.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.util.UiCommonUtil;

public class LoadingAnim {

    private static final int FRAME_COUNT = 12;
    private static final int SIZE_DP = 48;

    private final Context context;

    public LoadingAnim(Context context) {
        this.context = context;
    }

    /** White spinner filling 60% of the view, 100 ms a frame. */
    public AnimationDrawable createAnim() {
        return createAnim(R.color.ui_widget_text, 0.6f, 100);
    }

    /**
     * colorId: colour resource of the arc; sizeRatio: the arc's diameter as a part of the view's
     * smaller side; frameDuration: milliseconds a frame.
     */
    public AnimationDrawable createAnim(int colorId, float sizeRatio, int frameDuration) {
        int color = UiCommonUtil.getColor(context, colorId);
        int size = UiCommonUtil.dp2Px(context, SIZE_DP);
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = 0; i < FRAME_COUNT; i++) {
            animation.addFrame(new ArcFrame(color, sizeRatio, 360f * i / FRAME_COUNT, size), frameDuration);
        }
        animation.setOneShot(false);
        return animation;
    }

    /** One frame: a 270 degree arc turned by startAngle. */
    private static class ArcFrame extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float sizeRatio;
        private final float startAngle;
        private final int intrinsicSize;

        ArcFrame(int color, float sizeRatio, float startAngle, int intrinsicSize) {
            this.sizeRatio = sizeRatio;
            this.startAngle = startAngle;
            this.intrinsicSize = intrinsicSize;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float diameter = Math.min(bounds.width(), bounds.height()) * sizeRatio;
            float stroke = Math.max(2f, diameter / 10f);
            paint.setStrokeWidth(stroke);
            float radius = (diameter - stroke) / 2f;
            RectF oval = new RectF(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                    bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
            canvas.drawArc(oval, startAngle, 270f, false, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return intrinsicSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return intrinsicSize;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
