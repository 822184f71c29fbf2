/*
 * Acts as a facade that implements MapShareInterface by forwarding each call to one of two shared
 * singletons: MapViewBuilder owns the map view, its lifecycle, snapshots and clicks, and
 * MapSdkManager owns location, the user's head image, watch id, speech and markers. initMapSdk
 * must run before any view is requested, because the map SDK must be initialized before a MapView
 * is built, and it fixes every latitude and longitude passed to the other methods as BD09LL
 * coordinates. onResume, onPause and onDestroy must be relayed from the host's lifecycle so that
 * the shared map view follows it.
 */
package com.brirevan.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.brirevan.map.bean.MarkerInfoBean;
import com.brirevan.map.control.MapSdkManager;
import com.brirevan.map.interfaces.MapClickListener;
import com.brirevan.map.interfaces.MapScreenshotListener;
import com.brirevan.map.interfaces.MapShareInterface;
import com.brirevan.map.view.MapViewBuilder;

import java.util.List;

public class XtcMapSdk implements MapShareInterface {


    /**
     * Tag values for marker beans; they are public and not final, so any caller can reassign them
     * at runtime.
     */
    public static String MARKER_TAG_MYSELF = "1001";//自身手表
    public static String MARKER_TAG_OTHER = "1002";//对方的

    private static XtcMapSdk xtcMapSdk;

    /**
     * Creates the facade lazily on the first call and returns that same object on later calls.
     */
    public static XtcMapSdk getInstance() {
        if (xtcMapSdk == null) {
            synchronized (XtcMapSdk.class) {
                xtcMapSdk = new XtcMapSdk();
            }
        }
        return xtcMapSdk;
    }

    /**
     * The coordinate type set here applies to all later map and overlay calls, so callers must
     * pass BD09LL values.
     */
    @Override
    public void initMapSdk(Context context) {
        SDKInitializer.initialize(context);
        // 地图定位以及覆盖物使用百度经纬度坐标
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    /**
     * Destroys only the map view; unlike onDestroy it keeps MapSdkManager and the builder
     * singleton alive.
     */
    @Override
    public void removeMapView() {
    MapViewBuilder.getInstance().removeMapView();
    }

    /**
     * Delegates to the same builder method as onScreenshotMapView, so both calls behave
     * identically.
     */
    @Override
    public MapView createCommonMapView(Context context, double lat, double lng, int size, boolean isShowCompass, int zoom) {
       return MapViewBuilder.getInstance().screenshotMapView(context, lat,lng,size,isShowCompass,zoom);
}

    /**
     * Returns the shared interactive view; each call also runs the GPS check and re-creates
     * location tracking through MapSdkManager.
     */
    @Override
    public MapView onAddMapView(Context context) {
        return MapViewBuilder.getInstance().getMapView(context);
    }

    @Override
    public MapView onScreenshotMapView(Context context, double lat, double lng, int size, boolean isShowCompass, int zoom) {
        return MapViewBuilder.getInstance().screenshotMapView(context, lat,lng,size,isShowCompass,zoom);
    }

    /**
     * Takes a snapshot immediately rather than registering for later ones, and the listener is
     * only called if a map view already exists.
     */
    @Override
    public void setOnScreenshotListener(MapScreenshotListener mapScreenshotListener) {
        MapViewBuilder.getInstance().screenShotMapViewBitmap(mapScreenshotListener);
    }

    @Override
    public void onSetResId(int resId) {

    }

    @Override
    public void onSetResource(int resource) {

    }

    @Override
    public void onSetAvatarFrame(String avatarFrame) {

    }

    @Override
    public void onMoveToCurrentLocationTime(int milliSecond) {
        MapSdkManager.getInstance().setMoveCurrentLocationTime(milliSecond);

    }

    /**
     * Applies only to the view that exists at call time, so call this after onAddMapView or the
     * screenshot view is built.
     */
    @Override
    public void setOnMapClickListener(MapClickListener onMapClickListener) {
        MapViewBuilder.getInstance().setOnMapClickListener(onMapClickListener);
    }

    @Override
    public void onResume() {
        MapViewBuilder.getInstance().resumeBuilder();
    }

    @Override
    public void onPause() {
        MapViewBuilder.getInstance().pauseBuilder();
    }

    /**
     * Tears down MapSdkManager and the view, and drops the builder singleton, so the next call
     * starts with a fresh builder.
     */
    @Override
    public void onDestroy() {
        MapViewBuilder.getInstance().destroyBuilder();

    }

    /**
     * The four overloads accept the head image as a URL string, Drawable, Bitmap or Uri, and each
     * is handed unchanged to MapSdkManager.
     */
    @Override
    public void onSetUserHeadUrl(String url) {
        MapSdkManager.getInstance().setHeadUrl(url);
    }

    @Override
    public void onSetUserHeadUrl(Drawable url) {
        MapSdkManager.getInstance().setHeadUrl(url);
    }

    @Override
    public void onSetUserHeadUrl(Bitmap url) {
        MapSdkManager.getInstance().setHeadUrl(url);
    }

    @Override
    public void onSetUserHeadUrl(Uri url) {
        MapSdkManager.getInstance().setHeadUrl(url);
    }

    @Override
    public void onSetWatchId(String url) {
        MapSdkManager.getInstance().setWatchId(url);
    }

    @Override
    public void onSetScanSpanTime(int milliSecond) {
        MapSdkManager.getInstance().setScanSpanTime(milliSecond);
    }

    @Override
    public void onStartLocation() {
        MapSdkManager.getInstance().startLocation();
    }

    @Override
    public void onStopLocation() {
        MapSdkManager.getInstance().stopLocation();
    }

    @Override
    public void onPlaySpeak(String speak) {
        MapSdkManager.getInstance().playSpeak(speak);
    }

    @Override
    public void onStopSpeak() {
        MapSdkManager.getInstance().stopSpeak();
    }

    /**
     * Replaces or merges the whole marker list in MapSdkManager, while the single-marker methods
     * below address one marker by its string id.
     */
    @Override
    public void onUpdateMarkerList(Context context, List<MarkerInfoBean> markerInfoBeanList) {
        MapSdkManager.getInstance().updateMarkerList(context, markerInfoBeanList);
    }

    @Override
    public float getWatchDirection() {
        return MapSdkManager.getInstance().getDirection();
    }

    @Override
    public List<MarkerInfoBean> onGetMarkerList() {
        return MapSdkManager.getInstance().getMarkerInfoBeanList();
    }

    @Override
    public void onAddMarker(Context context, MarkerInfoBean markerInfoBean) {
        MapSdkManager.getInstance().addMarkerInfoBean(context, markerInfoBean);
    }

    @Override
    public void onUpdateMarker(Context context, MarkerInfoBean markerInfoBean) {
        MapSdkManager.getInstance().updateOnlyMarker(context, markerInfoBean);

    }

    @Override
    public void onRemoveMarker(String markerId) {
        MapSdkManager.getInstance().removeOnlyMarker(markerId);
    }

    @Override
    public MarkerInfoBean onGetMarker(String markerId) {
        return MapSdkManager.getInstance().getAppointMarker(markerId);
    }

    @Override
    public void onSetMarkerDirection(String markerId, float direction) {
        MapSdkManager.getInstance().setMarkerDirection(markerId, direction);

    }


}
