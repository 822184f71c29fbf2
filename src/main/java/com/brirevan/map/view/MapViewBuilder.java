/*
 * Holds a single shared MapView and its BaiduMap controller, which it builds in one of two ways.
 * getMapView makes an interactive view and hands it to MapSdkManager for location tracking.
 * screenshotMapView centres the view on a fixed point with one marker. Both paths reuse the same
 * mapView field, so a view built by one path is reconfigured by the other. destroyBuilder tears
 * down the manager and the view and clears the singleton, while removeMapView drops only the view.
 */
package com.brirevan.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.brirevan.log.LogUtil;
import com.brirevan.map.control.MapSdkManager;
import com.brirevan.map.interfaces.MapClickListener;
import com.brirevan.map.interfaces.MapScreenshotListener;
import com.brirevan.map.utils.SystemInfoUtils;

public class MapViewBuilder {

    private static final String TAG = "MapViewBuilder";

    /**
     * Created lazily under a class lock; destroyBuilder sets it back to null.
     */
    private static MapViewBuilder builder;
    /**
     * Null until getMapView or screenshotMapView runs, and again after removeMapView or
     * destroyBuilder.
     */
    private MapView mapView;
    /**
     * Assigned whenever a view is built; removeMapView leaves it set.
     */
    private BaiduMap mBaiduMap;

    public static MapViewBuilder getInstance() {
        if (builder == null) {
            synchronized (MapViewBuilder.class) {
                if (builder == null) {
                    builder = new MapViewBuilder();
                }
            }
        }

        return builder;
    }

    public void resumeBuilder() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void pauseBuilder() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * The manager is destroyed first, then the location layer is switched off before the view
     * itself is destroyed.
     */
    public void destroyBuilder() {
        MapSdkManager.getInstance().destroy();
        if (mapView != null){
            mBaiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
        }

        builder = null;
    }

    public void removeMapView(){
        if (mapView != null){
            mapView.onDestroy();
            mapView = null;
        }
    }

    public MapView getMapView(Context context) {
        createMapView(context);
        LogUtil.i(TAG,"地图mapview创建成功，返回mapview");
        return mapView;
    }

    private void createMapView(Context context) {
        // When GPS is off, a turn-on request is broadcast and the view is built anyway, without
        // waiting for GPS.
        if (!SystemInfoUtils.isOPenGPS(context)) {
            LogUtil.i(TAG,"未开启GPS");
            SystemInfoUtils.openGps(context);
        } else {
            LogUtil.i(TAG,"GPS已开启");
        }
        if (mapView == null) {
            LogUtil.i(TAG,"地图mapview 为 null 创建地图 mapview");
            mapView = new MapView(context);
            mapView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 去掉地图缩放按钮和比例尺
            View zoom = mapView.getChildAt(1);
            if (zoom instanceof ImageView || zoom instanceof ZoomControls) {
                zoom.setVisibility(View.INVISIBLE);
            }
            mapView.showZoomControls(false);//是否显示缩放控件
            mapView.showScaleControl(false);//关闭比例尺
            mBaiduMap = mapView.getMap();
            // 定位图标不显示
            mBaiduMap.setMyLocationEnabled(false);

            mBaiduMap.getUiSettings().setCompassEnabled(false);

            // Pads the map by 20 px on the left and bottom; top and right get no padding.
            mBaiduMap.setViewPadding(20, 0, 0, 20);
        }else{
            LogUtil.i(TAG,"地图mapview 不为null");
        }

        // Runs on both branches, so every getMapView call passes the view to MapSdkManager again,
        // even when the view is reused.
        MapSdkManager.getInstance().createLocation(context,mapView,mBaiduMap);
    }


    /**
     * The size argument is a drawable resource id, not a dimension. For example, lat 39.9, lng
     * 116.4 and zoom 17 place that icon centred on the point and animate the camera there at level
     * 17.
     */
    public MapView screenshotMapView(Context context, double lat, double lng, int size, boolean isShowCompass, int zoom) {
        if (mapView == null) {
            mapView = new MapView(context);
        }
        // 去掉地图缩放按钮和比例尺
        View zoom1 = mapView.getChildAt(1);
        if (zoom1 instanceof ImageView || zoom1 instanceof ZoomControls) {
            zoom1.setVisibility(View.INVISIBLE);
        }
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        mBaiduMap = mapView.getMap();
        // The location layer stays off, so the point is shown by the marker overlay added below.
        mBaiduMap.setMyLocationEnabled(false);

        mBaiduMap.getUiSettings().setCompassEnabled(false);
        mBaiduMap.setViewPadding(20, 0, 0, 20);

        MyLocationData locData = new MyLocationData.Builder()

            .accuracy(0) //设置精确度
            .latitude(lat)
            .longitude(lng).build();
        mBaiduMap.setMyLocationData(locData);

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(size);

        // An anchor of (0.5, 0.5) centres the icon on the coordinate, and zIndex 9 draws it above
        // lower overlays.
        MarkerOptions option1 = new MarkerOptions()
            .position(new LatLng(lat, lng))
            .icon(bitmap).zIndex(9).anchor(0.5f, 0.5f);

        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option1);

        //设置地图中心点，即将地图移动到中心点
        LatLng center = new LatLng(lat, lng);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
            .target(center).zoom(zoom).build());
        mBaiduMap.animateMapStatus(u);

        UiSettings settings = mBaiduMap.getUiSettings();
        // isShowCompass switches every gesture on or off; the compass itself stays disabled above.
        settings.setAllGesturesEnabled(isShowCompass);
        settings.setOverlookingGesturesEnabled(isShowCompass);
        settings.setRotateGesturesEnabled(isShowCompass);
        //设置是否允许缩放手势
        settings.setZoomGesturesEnabled(isShowCompass);
        // Only the finished state is used, and it just logs the new centre; the other callbacks do
        // nothing.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             * 手势导致地图状态开始改变 的回调
             */
            public void onMapStatusChangeStart(MapStatus status){

            }
            /**
             * 地图状态改变开始时的回调
             */
            public void onMapStatusChangeStart(MapStatus status, int reason){

            }
            /**
             * 地图状态变化中
             */
            public void onMapStatusChange(MapStatus status){

            }

            /**
             * 地图状态改变结束后的回调
             */
            public void onMapStatusChangeFinish(MapStatus status){
                LogUtil.e(TAG, "经纬度："+ status.target);
            }
        });
        return mapView;
    }

    /**
     * The snapshot is taken asynchronously and its bitmap is passed to the listener in the
     * callback; with no view or controller, nothing happens and the listener is never called.
     */
    public void screenShotMapViewBitmap(final MapScreenshotListener listener) {
        if (mapView != null &&mBaiduMap != null){
            //截屏
            BaiduMap.SnapshotReadyCallback cb = new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    if (listener != null) {
                        listener.onScreenShotResult(bitmap);
                    }
                }
            };

            mBaiduMap.snapshot(cb);
        }
    }

    /**
     * A map tap calls the listener without its coordinates, and taps on points of interest are
     * ignored.
     */
    public void setOnMapClickListener(final MapClickListener mapClickListener){
        if (mapView != null) {
            mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (mapClickListener != null) {
                        mapClickListener.setOnMapClickListener();
                    }
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });
        }
    }


}
