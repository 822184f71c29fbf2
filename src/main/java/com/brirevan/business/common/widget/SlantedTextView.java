package com.brirevan.business.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A label drawn as a slanted band across the view's top right corner, its text along the band.
 */
public class SlantedTextView extends View {

    private static final int BAND_COLOR = Color.parseColor("#FFFF8A00");

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path bandPath = new Path();

    private String text = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bandPaint.setColor(BAND_COLOR);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float band = Math.min(w, h) * 0.25f;
        // The band cuts off the top right corner: between the lines x - y = w - 2 * band and
        // x - y = w - band.
        bandPath.reset();
        bandPath.moveTo(w - 2 * band, 0);
        bandPath.lineTo(w - band, 0);
        bandPath.lineTo(w, band);
        bandPath.lineTo(w, 2 * band);
        bandPath.close();
        canvas.drawPath(bandPath, bandPaint);

        textPaint.setTextSize(band * 0.6f);
        float centerX = w - 0.75f * band;
        float centerY = 0.75f * band;
        canvas.save();
        canvas.rotate(45, centerX, centerY);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, centerX, centerY - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }
}
