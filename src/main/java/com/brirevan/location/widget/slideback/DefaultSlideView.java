package com.brirevan.location.widget.slideback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A dark bulge growing out of the left edge with a back arrow in it.
 */
public class DefaultSlideView implements ISlideView {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int width;
    private final int height;

    public DefaultSlideView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        width = (int) (40 * density);
        height = (int) (160 * density);
        bgPaint.setColor(Color.parseColor("#CC000000"));
        arrowPaint.setColor(Color.WHITE);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(3 * density);
        arrowPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas, float slideRate) {
        float bulge = width * slideRate;
        path.reset();
        path.moveTo(0, 0);
        path.cubicTo(0, height / 4f, bulge, height / 4f, bulge, height / 2f);
        path.cubicTo(bulge, height * 3 / 4f, 0, height * 3 / 4f, 0, height);
        path.close();
        canvas.drawPath(path, bgPaint);
        float arrow = width / 8f * slideRate;
        float cx = bulge / 2f;
        float cy = height / 2f;
        canvas.drawLine(cx + arrow / 2, cy - arrow, cx - arrow / 2, cy, arrowPaint);
        canvas.drawLine(cx - arrow / 2, cy, cx + arrow / 2, cy + arrow, arrowPaint);
    }

    @Override
    public boolean scrollVertical() {
        return false;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
