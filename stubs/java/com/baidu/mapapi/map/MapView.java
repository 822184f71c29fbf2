// Stand-in for the Baidu Map SDK's MapView (no Baidu SDK is served here). A real FrameLayout that
// keeps a BaiduMap (status, markers, listeners) and draws the marker icons on an empty background:
// it has no tiles. It reports the map loaded once it is laid out, and render-finished after it
// draws a change.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MapView extends FrameLayout {

    private final BaiduMap baiduMap;

    private final GestureDetector gestureDetector;

    private boolean loaded;

    private boolean renderPending = true;

    private boolean snapshotting;

    private boolean zoomControlsShown = true;

    private boolean scaleControlShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE8));
        baiduMap = new BaiduMap(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (baiduMap.clickListener != null) {
                    baiduMap.clickListener.onMapClick(baiduMap.fromScreen(e.getX(), e.getY()));
                }
                return true;
            }
        });
    }

    public final BaiduMap getMap() {
        return baiduMap;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        baiduMap.clear();
    }

    void onMapChanged() {
        renderPending = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!loaded && w > 0 && h > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (baiduMap.loadedCallback != null) {
                        baiduMap.loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : baiduMap.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        for (Marker marker : markers) {
            Bitmap icon = marker.icon == null ? null : marker.icon.getBitmap(getResources());
            PointF point = baiduMap.toScreen(marker.position);
            if (icon == null || point == null) {
                continue;
            }
            canvas.save();
            canvas.rotate(-marker.rotate, point.x, point.y);
            canvas.drawBitmap(icon, point.x - icon.getWidth() * marker.anchorX,
                    point.y - icon.getHeight() * marker.anchorY, null);
            canvas.restore();
        }
        if (!snapshotting && loaded && renderPending) {
            renderPending = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (baiduMap.renderCallback != null) {
                        baiduMap.renderCallback.onMapRenderFinished();
                    }
                }
            });
        }
    }

    Bitmap drawSnapshot() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        snapshotting = true;
        try {
            draw(new Canvas(bitmap));
        } finally {
            snapshotting = false;
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (baiduMap.touchListener != null) {
            baiduMap.touchListener.onTouch(event);
        }
        return gestureDetector.onTouchEvent(event);
    }
}
