// Stand-in for the Baidu Map SDK's BaiduMap (no Baidu SDK is served here). It keeps the map status
// (centre, zoom), the overlays and the listeners, and places markers with the Web Mercator
// projection so its MapView can draw them; there are no tiles, POIs or location layer drawing.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private static final float MAX_ZOOM = 21f;

    private static final float MIN_ZOOM = 4f;

    private static final float DEFAULT_ZOOM = 12f;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final MapView mapView;

    private final UiSettings uiSettings = new UiSettings();

    private final List<Overlay> overlays = new ArrayList<>();

    private MapStatus mapStatus = new MapStatus(null, DEFAULT_ZOOM);

    private boolean myLocationEnabled;

    private MyLocationData myLocationData;

    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    OnMapTouchListener touchListener;

    OnMapClickListener clickListener;

    private OnMapStatusChangeListener statusChangeListener;

    OnMapLoadedCallback loadedCallback;

    OnMapRenderCallback renderCallback;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public final MapStatus getMapStatus() {
        return mapStatus;
    }

    public final float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    /**
     * Nothing is drawn in between, so the map takes the new status at once.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    private void applyStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng target = mapStatus.target;
        float zoom = mapStatus.zoom;
        if (update.status != null) {
            if (update.status.target != null) {
                target = update.status.target;
            }
            if (!Float.isNaN(update.status.zoom)) {
                zoom = update.status.zoom;
            }
        } else if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = fitZoom(update.bounds, zoom);
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        mapStatus = new MapStatus(target, zoom);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(mapStatus);
            statusChangeListener.onMapStatusChangeStart(mapStatus, 3);
            statusChangeListener.onMapStatusChange(mapStatus);
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
        onOverlaysChanged();
    }

    private float fitZoom(LatLngBounds bounds, float current) {
        int width = mapView.getWidth() - paddingLeft - paddingRight;
        int height = mapView.getHeight() - paddingTop - paddingBottom;
        double dx = Math.abs(worldX(bounds.northeast.longitude) - worldX(bounds.southwest.longitude));
        double dy = Math.abs(worldY(bounds.northeast.latitude) - worldY(bounds.southwest.latitude));
        if (width <= 0 || height <= 0 || (dx == 0 && dy == 0)) {
            return dx == 0 && dy == 0 ? MAX_ZOOM : current;
        }
        double zx = dx == 0 ? MAX_ZOOM : Math.log(width / dx) / Math.log(2);
        double zy = dy == 0 ? MAX_ZOOM : Math.log(height / dy) / Math.log(2);
        return (float) Math.floor(Math.min(zx, zy));
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        onOverlaysChanged();
        return overlay;
    }

    public final void removeOverLays(List<Overlay> list) {
        if (list == null) {
            return;
        }
        for (Overlay overlay : new ArrayList<>(list)) {
            if (overlay != null) {
                overlay.remove();
            }
        }
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        onOverlaysChanged();
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        onOverlaysChanged();
    }

    List<Overlay> getOverlays() {
        return overlays;
    }

    void onOverlaysChanged() {
        mapView.onMapChanged();
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public final void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        onOverlaysChanged();
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public final void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    /**
     * Hands over a picture of the map view as it is drawn (markers, no tiles), or null while the
     * view has no size.
     */
    public final void snapshot(final SnapshotReadyCallback callback) {
        if (callback == null) {
            return;
        }
        final Bitmap bitmap = mapView.drawSnapshot();
        mapView.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * Screen position (in view pixels) of a point, or null while the map has no centre.
     */
    PointF toScreen(LatLng latLng) {
        if (mapStatus.target == null || latLng == null) {
            return null;
        }
        double scale = Math.pow(2, mapStatus.zoom);
        float cx = paddingLeft + (mapView.getWidth() - paddingLeft - paddingRight) / 2f;
        float cy = paddingTop + (mapView.getHeight() - paddingTop - paddingBottom) / 2f;
        double x = (worldX(latLng.longitude) - worldX(mapStatus.target.longitude)) * scale;
        double y = (worldY(latLng.latitude) - worldY(mapStatus.target.latitude)) * scale;
        return new PointF((float) (cx + x), (float) (cy + y));
    }

    LatLng fromScreen(float px, float py) {
        if (mapStatus.target == null) {
            return null;
        }
        double scale = Math.pow(2, mapStatus.zoom);
        float cx = paddingLeft + (mapView.getWidth() - paddingLeft - paddingRight) / 2f;
        float cy = paddingTop + (mapView.getHeight() - paddingTop - paddingBottom) / 2f;
        double wx = worldX(mapStatus.target.longitude) + (px - cx) / scale;
        double wy = worldY(mapStatus.target.latitude) + (py - cy) / scale;
        double lon = wx / 256d * 360d - 180d;
        double n = Math.PI - 2 * Math.PI * wy / 256d;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lon);
    }

    private static double worldX(double longitude) {
        return (longitude + 180d) / 360d * 256d;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256d;
    }
}
