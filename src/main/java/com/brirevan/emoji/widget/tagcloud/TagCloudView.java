package com.brirevan.emoji.widget.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 3D球形标签云：标签均匀分布在球面上，自动旋转，可拖动旋转，点击或长按某个标签
 */
public class TagCloudView extends ViewGroup {

    private static final int FRAME_TIME = 16;
    /** 自动旋转时每帧转过的角度 */
    private static final float AUTO_DEGREE = 0.5f;

    private TagsAdapter adapter;
    private final List<TagItem> tagItems = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private OnTagLongClickListener onTagLongClickListener;

    /** 松手后多久恢复自动旋转，毫秒 */
    private int autoScrollTime = 3000;
    /** 拖动松手后惯性旋转的时长，毫秒 */
    private int allowScrollTime = 600;
    private boolean canAutoScroll = true;
    private boolean canScrollHorizontally = true;

    private float radius;
    private float degreeX = AUTO_DEGREE;
    private float degreeY = AUTO_DEGREE;
    private long lastTouchUpTime;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            long sinceUp = System.currentTimeMillis() - lastTouchUpTime;
            if (!dragging) {
                if (sinceUp < allowScrollTime) {
                    float rate = 1f - (float) sinceUp / allowScrollTime;
                    rotate(degreeX * rate, degreeY * rate);
                } else if (canAutoScroll && sinceUp >= autoScrollTime) {
                    rotate(AUTO_DEGREE, AUTO_DEGREE);
                }
            }
            postDelayed(this, FRAME_TIME);
        }
    };

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(TagsAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        tagItems.clear();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // 斐波那契球面分布
            float y = count == 1 ? 0 : 1f - 2f * i / (count - 1);
            float r = (float) Math.sqrt(1f - y * y);
            double theta = Math.PI * (3 - Math.sqrt(5)) * i;
            TagItem item = new TagItem(i, (float) (Math.cos(theta) * r), y, (float) (Math.sin(theta) * r));
            tagItems.add(item);
            final int position = i;
            View view = adapter.getView(getContext(), i, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onItemClick(TagCloudView.this, v, position, tagItems.get(position));
                    }
                }
            });
            view.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagLongClickListener != null) {
                        onTagLongClickListener.onItemLongClick(TagCloudView.this, v, position, tagItems.get(position));
                        return true;
                    }
                    return false;
                }
            });
            addView(view);
        }
        requestLayout();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener onTagLongClickListener) {
        this.onTagLongClickListener = onTagLongClickListener;
    }

    public void setAutoScrollTime(int autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
    }

    public void setAllowScrollTime(int allowScrollTime) {
        this.allowScrollTime = allowScrollTime;
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }

    public void onResume() {
        canAutoScroll = true;
        removeCallbacks(frame);
        post(frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(frame);
        post(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxChild = 0;
        for (int i = 0; i < getChildCount(); i++) {
            maxChild = Math.max(maxChild, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
        }
        radius = Math.max(0, Math.min(r - l, b - t) / 2f - maxChild / 2f);
        placeChildren();
    }

    private void placeChildren() {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < getChildCount() && i < tagItems.size(); i++) {
            View child = getChildAt(i);
            TagItem item = tagItems.get(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = (int) (cx + item.x * radius - w / 2f);
            int top = (int) (cy + item.y * radius - h / 2f);
            child.layout(left, top, left + w, top + h);
            float depth = item.getDepth();
            float scale = 0.5f + 0.5f * depth;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationZ(depth);
            if (adapter != null) {
                adapter.onThemeColorChanged(child, 0.3f + 0.7f * depth);
            }
        }
    }

    /**
     * 绕y轴转degreeX度，绕x轴转degreeY度
     */
    private void rotate(float degreeX, float degreeY) {
        double ax = Math.toRadians(degreeX);
        double ay = Math.toRadians(degreeY);
        float sinX = (float) Math.sin(ax);
        float cosX = (float) Math.cos(ax);
        float sinY = (float) Math.sin(ay);
        float cosY = (float) Math.cos(ay);
        for (TagItem item : tagItems) {
            float x = item.x * cosX + item.z * sinX;
            float z = -item.x * sinX + item.z * cosX;
            float y = item.y * cosY - z * sinY;
            item.z = item.y * sinY + z * cosY;
            item.x = x;
            item.y = y;
        }
        placeChildren();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = canScrollHorizontally ? event.getX() - lastX : 0;
                float dy = event.getY() - lastY;
                if (radius > 0) {
                    degreeX = (float) Math.toDegrees(dx / radius);
                    degreeY = (float) Math.toDegrees(dy / radius);
                    rotate(degreeX, degreeY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                lastTouchUpTime = System.currentTimeMillis();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnTagClickListener {
        void onItemClick(ViewGroup parent, View view, int position, TagItem bean);
    }

    public interface OnTagLongClickListener {
        void onItemLongClick(ViewGroup parent, View view, int position, TagItem bean);
    }
}
