// Stands in for com.brirevan.ui.widget.scalablecontainer.AppRecyclerView of the watch maker's shared ui library:
// a RecyclerView that can leave drags starting at the screen's left edge to the swipe-back gesture.
package com.brirevan.ui.widget.scalablecontainer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AppRecyclerView extends RecyclerView {

    /** Part of the width, from the left, where a drag belongs to the swipe-back gesture. */
    private static final float EDGE_RATIO = 0.1f;

    private boolean forbidEdgeDrag;
    private boolean edgeGesture;

    public AppRecyclerView(Context context) {
        this(context, null);
    }

    public AppRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setForbidEdgeDrag(boolean forbidEdgeDrag) {
        this.forbidEdgeDrag = forbidEdgeDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (isEdgeGesture(e)) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isEdgeGesture(e)) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    private boolean isEdgeGesture(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeGesture = forbidEdgeDrag && e.getX() < getWidth() * EDGE_RATIO;
        }
        boolean result = edgeGesture;
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            edgeGesture = false;
        }
        return result;
    }
}
