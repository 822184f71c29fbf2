package com.brirevan.data.emoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 表情包下载按钮：空闲时显示下载箭头，下载中显示进度条和百分比，完成后显示勾
 */
public class DownloadProgressButton extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;

    /**
     * 高度为wrap_content时的默认高度
     */
    private static final int DEFAULT_HEIGHT_DP = 36;

    private static final int COLOR_NORMAL = Color.parseColor("#3F9CFF");
    private static final int COLOR_PROGRESS_BG = Color.parseColor("#CFE5FF");
    private static final int COLOR_FINISHED = Color.parseColor("#B5B5B5");

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();

    private int state = STATE_IDLE;
    /**
     * 下载进度 0~1
     */
    private double progress;
    private boolean enablePause = true;
    private OnDownloadClickListener onDownloadClickListener;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    private void handleClick() {
        switch (state) {
            case STATE_IDLE:
                state = STATE_DOWNLOADING;
                progress = 0;
                invalidate();
                if (onDownloadClickListener != null) {
                    onDownloadClickListener.clickDownload();
                }
                break;
            case STATE_DOWNLOADING:
                if (enablePause) {
                    state = STATE_PAUSED;
                    invalidate();
                    if (onDownloadClickListener != null) {
                        onDownloadClickListener.clickPause();
                    }
                } else if (onDownloadClickListener != null) {
                    onDownloadClickListener.downloadCancel();
                }
                break;
            case STATE_PAUSED:
                state = STATE_DOWNLOADING;
                invalidate();
                if (onDownloadClickListener != null) {
                    onDownloadClickListener.clickResume();
                }
                break;
            case STATE_FINISHED:
                if (onDownloadClickListener != null) {
                    onDownloadClickListener.downloadFinish();
                }
                break;
            default:
                break;
        }
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    public void setEnablePause(boolean enablePause) {
        this.enablePause = enablePause;
    }

    /**
     * 显示下载进度，进度满时变为完成状态
     */
    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        state = this.progress >= 1 ? STATE_FINISHED : STATE_DOWNLOADING;
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void setState(int state) {
        this.state = state;
        if (state == STATE_FINISHED) {
            progress = 1;
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    /**
     * 回到未下载状态
     */
    public void reset() {
        state = STATE_IDLE;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = Math.round(DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(height * 3, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        float cx = rect.centerX();
        float cy = rect.centerY();
        float size = Math.min(w, h) * 0.25f;
        linePaint.setStrokeWidth(Math.max(2f, h / 12f));
        switch (state) {
            case STATE_DOWNLOADING:
            case STATE_PAUSED:
                bgPaint.setColor(COLOR_PROGRESS_BG);
                canvas.drawRoundRect(rect, radius, radius, bgPaint);
                bgPaint.setColor(COLOR_NORMAL);
                canvas.save();
                canvas.clipRect(left, top, left + (float) (w * progress), top + h);
                canvas.drawRoundRect(rect, radius, radius, bgPaint);
                canvas.restore();
                textPaint.setTextSize(h * 0.45f);
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                String text = state == STATE_PAUSED ? "||" : (int) (progress * 100) + "%";
                canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
                break;
            case STATE_FINISHED:
                bgPaint.setColor(COLOR_FINISHED);
                canvas.drawRoundRect(rect, radius, radius, bgPaint);
                path.reset();
                path.moveTo(cx - size, cy);
                path.lineTo(cx - size / 3, cy + size * 2 / 3);
                path.lineTo(cx + size, cy - size * 2 / 3);
                canvas.drawPath(path, linePaint);
                break;
            default:
                bgPaint.setColor(COLOR_NORMAL);
                canvas.drawRoundRect(rect, radius, radius, bgPaint);
                path.reset();
                path.moveTo(cx, cy - size);
                path.lineTo(cx, cy + size);
                path.moveTo(cx - size * 2 / 3, cy + size / 3);
                path.lineTo(cx, cy + size);
                path.lineTo(cx + size * 2 / 3, cy + size / 3);
                canvas.drawPath(path, linePaint);
                break;
        }
    }

    public interface OnDownloadClickListener {

        void clickDownload();

        void clickPause();

        void clickResume();

        void downloadFinish();

        void downloadCancel();
    }
}
