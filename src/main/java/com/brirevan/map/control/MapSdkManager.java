/*
 * Drives a Baidu map for a location view: a location client reports the device's own position, and
 * each user (the device itself and any others callers add) is drawn as a head marker and a pointer
 * marker built from inflated views, plus a pulsing speaker effect on request. Each user shown is
 * tracked by a MarkerInfoBean keyed by its marker tag in markerInfoBeanList. Drawing runs
 * setMarkerData, then createMarkers, which loads the avatar with Glide, then markerBuilder, which
 * adds the overlays, records the bean and reframes the camera. The avatar, position and tag of the
 * user being drawn pass through shared fields, so a draw uses whatever those fields hold when its
 * avatar finishes loading, and batches from updateMarkerList are drawn one after another.
 * createLocation must run first because it supplies the map every other method draws on, and
 * destroy releases everything and drops the singleton.
 */
package com.brirevan.map.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.brirevan.log.LogUtil;
import com.brirevan.map.R;
import com.brirevan.map.bean.MarkerInfoBean;
import com.brirevan.map.listener.MyOrientationListener;
import com.brirevan.map.model.XtcMapSdk;
import com.brirevan.map.utils.AnimationUtil;
import com.brirevan.ui.widget.toast.view.ToastUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 地图管理类
 * <p>
 * 1. 单例模式
 * <p>
 * 2. 关于位置和头像重要属性，提供set数据和get数据入口
 * <p>
 * 3. 地图管理类提供对应方法
 *
 */
public class MapSdkManager {

    /**
     * Created anew by each createLocation call, which stops the previous one first; stopLocation,
     * startLocation and the Wi-Fi retry act on it only when it is not null.
     */
    private LocationClient mLocClient;

    /**
     * Built on the first createLocation and then reused, so it keeps the context, map view and map
     * of that first call even if createLocation later runs with others.
     */
    private MyLocationListener myLocationListener;

    /**
     * Map set by createLocation; every marker, camera and cleanup step draws on it, and the update
     * and remove methods do nothing while it is null.
     */
    private BaiduMap mBaiduMap;

    private boolean isFirstLocate = true;//第一次定位

    private MyOrientationListener myOrientationListener;

    /**
     * Inflated again on every createMarkers call and snapshotted into bitmaps by markerBuilder;
     * changeMarkerInfo and updateMarkerList recolour speakBg and redraw speakMarkerView, so those
     * two need createMarkers to have run at least once.
     */
    private View headMarkerView, pointerMarkerView, speakMarkerView;

    private ImageView headImg, headFrame, speakBg;

    /**
     * Avatar sources of the user currently being drawn; setMarkerData overwrites them from each
     * bean, and createMarkers loads the first present one in the order URL, bitmap, drawable, URI.
     */
    private String headUrl;

    private Bitmap headBitmap;

    private Drawable headDrawable;

    private Uri headUri;

    /**
     * Copies of the device's own avatar kept by the setHeadUrl overloads, so the location listener
     * can restore them after other users' avatars have replaced the working fields above.
     */
    private String myHeadUrl; //自己的头像资源

    private Bitmap myHeadBitmap;

    private Drawable myHeadDrawable;

    private Uri myHeadUri;

    private Context mapContext;

    /**
     * Posts the delayed speaker rings; stopSpeak drops it together with its pending posts, and
     * playSpeak makes a new one.
     */
    private Handler handler;

    private float radius; //定位精度

    /**
     * Own position from the last accepted fix; both stay 0.0 until one arrives, and
     * mapMoveToLocation, markerBuilder for the own tag and the camera timer all read them.
     */
    private double lon;//经度

    private double lat;//纬度

    private WifiManager wifiManager;

    /**
     * Returns the shared instance, creating it on first use; destroy sets the static back to null,
     * so the next call builds a fresh manager with empty lists and default timings.
     */
    public static MapSdkManager getInstance() {
        //双重检查的单例
        if (mapSdkManager == null) {
            synchronized (MapSdkManager.class) {
                if (mapSdkManager == null) {
                    mapSdkManager = new MapSdkManager();
                }
            }
        }
        return mapSdkManager;
    }

    //多图层map
    private boolean isUpdateMarker = false; //是否触发更新图层

    /**
     * Set by the location listener when a fix was applied to an existing own marker and reset
     * right after, so it carries that answer only within one callback.
     */
    private boolean isMySelfLocation = false; //定位是不是自己

    /**
     * Raised by each null or failed fix; the Wi-Fi receiver reads it to decide whether to request
     * another fix.
     */
    private boolean isLocationError = false ; //定位失败

    /**
     * Guards registerWifiLocation so the receiver is registered at most once per instance, however
     * often a scan is started.
     */
    private boolean isRegisterWifiLocation = false; //是否注册wifi扫描监听

    /**
     * Position of the non-own user being drawn, copied from the bean by setMarkerData;
     * markerBuilder uses it for every tag other than the own one.
     */
    private double otherLat; //第二个位置信息  纬度

    private double otherLon;  //第二个位置信息  经度

    /**
     * Speaker overlays added by playSpeak, kept so stopSpeak can cancel and remove them;
     * markerBuilder's local list of the same name is a different list.
     */
    private List<Marker> markerList = new ArrayList<>(); //扬声器效果的图层

    /**
     * Tag of the user being drawn; createMarkers and markerBuilder compare it with the own tag to
     * pick drawables, position and whether to attach the orientation sensor.
     */
    private String markerTag; // marker的tag 每一个用户的唯一标示

    /**
     * Rebuilt on each draw and recycled only by removeOverLay, so each of these three fields holds
     * the descriptor of the latest draw.
     */
    private BitmapDescriptor headBitmapDescriptor;   //每个位置头像图层

    private BitmapDescriptor pointerBitmapDescriptor; //每个位置指针图层

    private BitmapDescriptor speakBitmapDescriptor; //每个位置扬声器效果图层

    /**
     * Index into markerInfoBeanTemList of the entry drawn last during a batch; markerBuilder
     * advances it and resets it to 0 when the batch ends.
     */
    private int updateMarkerPosition = 0; //更新到第几个marker

    /**
     * Set by the loop in playSpeak; after the loop it holds the matching index, or the last index
     * when no tag matched.
     */
    private int currentMarkerInfoBeanPosition;// 触发扬声器效果的标记

    private List<MarkerInfoBean> markerInfoBeanList = new ArrayList<>(); //marker相关信息bean

    /**
     * Pending batch from updateMarkerList; it is the caller's own list until updateMarkerList
     * swaps in its filtered copy.
     */
    private List<MarkerInfoBean> markerInfoBeanTemList = new ArrayList<>(); //Temporary Storage临时存储的marker信息bean

    private static String TAG = "MapSdkManager";

    private static MapSdkManager mapSdkManager = null;

    /**
     * Interval in milliseconds handed to the location client options.
     */
    private int scanSpanTime = 1000 * 30 ; //定位间隔

    /**
     * Duration in milliseconds for the camera timer, which is built from this value when the
     * instance is created.
     */
    private int moveCurrentLocationTime= 1000 * 10 ;//移动到当前位置的时间

    public void setWatchId(String watchId) { // watchId 作为Tag
        // The own tag is a static in XtcMapSdk that createLocation copies into markerTag and every
        // own-versus-other check reads live, so it needs setting before createLocation; beans
        // drawn earlier keep the tag they were given.
        XtcMapSdk.MARKER_TAG_MYSELF = watchId;
    }

    public void createLocation(final Context context, MapView mMapView, BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;

        // Registers the Wi-Fi receiver once and starts a scan, so scan results can trigger a retry
        // after a failed fix.
        getWifiList(context);  //扫描wifi
        markerTag = XtcMapSdk.MARKER_TAG_MYSELF;  // 自己的位置信息

        // Stops the client of an earlier call so only the new one keeps requesting fixes.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(context);  //定位客户端
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);   //低功耗定位模式
        option.setOpenGps(true); //打开gps
        option.setIgnoreKillProcess(false);
        option.setIsNeedAddress(false); //不需要地址信息
        option.SetIgnoreCacheException(false); //不忽略缓存异常
        option.setWifiCacheTimeOut(30000);//wifi缓存超时30s
        option.setEnableSimulateGps(false);  //不需要过滤gps仿真结果
        option.setCoorType("bd09ll");//设置返回值坐标系类型，注意只有使用百度定位SDK才能返回该坐标系类型的值
        // scanSpanTime is read here, so a value set later through setScanSpanTime takes effect
        // only at the next createLocation.
        option.setScanSpan(scanSpanTime); //按scanSpanTime间隔定位

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                event.getAction();
            }
        });

        mLocClient.setLocOption(option);
        // Created only once; later calls register the same listener on the new client.
        if (myLocationListener == null) {
            myLocationListener = new MyLocationListener(context, mMapView, baiduMap); // 定位服务
        }
        mLocClient.registerLocationListener(myLocationListener);
        // Fixes now arrive every scanSpanTime ms in MyLocationListener.onReceiveLocation, which
        // draws the own marker on the first good fix.
        mLocClient.start(); // 启动定位
    }

    // 初始化方向传感器，指针随之转动
    private void initOrientation(final Context context, final MarkerInfoBean markerInfoBean) {
        LogUtil.i(TAG, "initOrientation,\u521d\u59cb\u5316\u4f20\u611f\u5668\uff0c\u83b7\u53d6\u4f20\u611f\u5668x\u8f74\u4fe1\u606f");
        // The previous sensor listener is stopped before a new one is bound to the given bean.
        // Readings turn that bean's pointer by the negated angle, e.g. 30 becomes -30, and keep
        // the raw value in mCurrentX for getDirection and the next location update.
        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        myOrientationListener = new MyOrientationListener(context);
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                if (markerInfoBean.getPointMarker() != null) {
                    markerInfoBean.getPointMarker().setRotate(-x);
                }
                /*-----------保存传感器x轴信息-----------*/
                mCurrentX = x;
            }
        });
        myOrientationListener.start();
        markerInfoBean.setOrientationListener(myOrientationListener);
    }

    //手表指针更换角度
    public void setMarkerDirection(String makerTag, float x) {
        // Acts on the first bean whose tag matches and stores the negated angle as its direction,
        // e.g. x = 30 turns the pointer to -30 and saves -30; when no tag matches nothing happens.
        for (MarkerInfoBean markerInfoBean : markerInfoBeanList) {
            if (markerInfoBean.getMarkerTag().equals(makerTag)) {
                markerInfoBean.getPointMarker().setRotate(-x);
                markerInfoBean.setDirection(-x);
                break;
            }
        }
    }

    private float mCurrentX = 0.0f;

    private void getWifiList(Context context) {
        // The WifiManager is fetched lazily and reused; results come back through
        // wiFiBroadcastReceiver, not from startScan itself.
        registerWifiLocation(context);

        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        wifiManager.startScan();
    }




    // 移动到手机所在位置
    public void mapMoveToLocation(BaiduMap mBaiduMap) {
        // Uses the last stored fix, which is 0.0, 0.0 before any arrives, and zooms three levels
        // below the map's maximum, e.g. a maximum of 21 gives 18.
        LatLng central = new LatLng(lat, lon);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(central).zoom(mBaiduMap.getMaxZoomLevel() - 3).build()));
    }

    // 1.绘制头像及其下面的指针
    // 2.绘制扬声器效果View（每个用户都有的）
    private void createMarkers(final Context context) {
        //绘制头像和指针View
        headMarkerView = LayoutInflater.from(context).inflate(R.layout.head_overlayout, null);
        // Fresh views are inflated for every user drawn and the fields are overwritten, so the
        // views belong to whichever draw ran createMarkers last.
        pointerMarkerView = LayoutInflater.from(context).inflate(R.layout.head_pointer_lay, null);
        headImg = (ImageView) headMarkerView.findViewById(R.id.head_ico);
        headFrame = (ImageView) pointerMarkerView.findViewById(R.id.head_frame_lay);

        //绘制扬声器View
        speakMarkerView = LayoutInflater.from(context).inflate(R.layout.speak_overlayout, null);
        speakBg = (ImageView) speakMarkerView.findViewById(R.id.speak_bg);

        // The own marker gets a turnable pointer, with a different image on the two listed watch
        // models, and a blue speaker; any other tag gets the generic up arrow and the default
        // speaker.
        if (markerTag.equals(XtcMapSdk.MARKER_TAG_MYSELF)) {
            //绘制自己可转向的指针
            if (WatchModelUtil.isWatchModel("I25C") || WatchModelUtil.isWatchModel("I25D")) {
                headFrame.setImageResource(R.drawable.ic_navigation_head_1);
            } else {
                headFrame.setImageResource(R.drawable.ic_navigation_head_up);
            }

            //修改扬声器颜色
            speakBg.setBackgroundResource(R.drawable.bg_speak_blue_marker);
        } else {
            //绘制通用向上箭头
            headFrame.setImageResource(R.drawable.ic_navigation_head_other_up);

            //修改扬声器背景
            speakBg.setBackgroundResource(R.drawable.bg_speak_marker);
        }

        //绘制头像
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE) //磁盘缓存策略
                .skipMemoryCache(true)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())); //圆形裁剪

        // Sources are tried in the order URL, bitmap, drawable, URI and only the first present one
        // is loaded; with none set nothing is drawn. Memory and disk caching are both off, so
        // every draw loads the avatar again, and the circle crop makes it round.
        if (!TextUtils.isEmpty(headUrl)) {   //请求url的头像资源
            LogUtil.i(TAG, "setMarkerData headUrl = " + headUrl);
            Glide.with(context).load(headUrl).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogUtil.e(TAG, "createMarkers, avatar load failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The marker is built only here, once the avatar is in the view; a failed load
                    // returns without calling markerBuilder, so no marker is added and a pending
                    // batch does not advance.
                    headImg.setImageDrawable(resource);
                    markerBuilder(context);
                    // Returning false lets Glide still put the drawable into headImg as its
                    // target.
                    return false;
                }
            }).into(headImg);
        } else if (headBitmap != null) {  //请求bitmap 的头像资源
            LogUtil.i(TAG, "setMarkerData headBitmap = " + headBitmap);
            Glide.with(context).load(headBitmap).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogUtil.e(TAG, "createMarkers, avatar load failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    headImg.setImageDrawable(resource);
                    markerBuilder(context);
                    return false;
                }
            }).into(headImg);
        } else if (headDrawable != null) { //请求drawable 的头像资源
            LogUtil.i(TAG, "setMarkerData headDrawable = " + headDrawable);
            Glide.with(context).load(headDrawable).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogUtil.e(TAG, "createMarkers, avatar load failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    LogUtil.i(TAG, "setMarkerData headUrl handler run resource is not null");
                    headImg.setImageDrawable(resource);
                    markerBuilder(context);
                    return false;
                }
            }).into(headImg);
        } else if (headUri != null) { //请求uri 的头像资源
            LogUtil.i(TAG, "setMarkerData headUri = " + headUri);
            Glide.with(context).load(headUri).apply(requestOptions).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    LogUtil.e(TAG, "createMarkers, avatar load failed");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    LogUtil.i(TAG, "setMarkerData headUrl handler run resource is not null");
                    headImg.setImageDrawable(resource);
                    markerBuilder(context);
                    return false;
                }
            }).into(headImg);
        }
    }

    /**
     * Turns the views prepared by createMarkers into map markers, records a bean for the user and
     * reframes the camera; it runs from Glide's ready callback.
     */
    private void markerBuilder(Context context) {
        //根据marker信息bean设置marker
        LatLng ll;
        // The own tag takes the last device fix, any other tag the coordinates copied by
        // setMarkerData, so a bean added with the own tag is drawn at the device position rather
        // than its own coordinates.
        if (markerTag.equals(XtcMapSdk.MARKER_TAG_MYSELF)) {
            ll = new LatLng(lat, lon); // 我的位置
        } else {
            ll = new LatLng(otherLat, otherLon); // 其他位置
        }

        //头像描述
        headBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(headMarkerView));

        //指针描述
        pointerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(pointerMarkerView));

        //扬声器描述
        speakBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(speakMarkerView));

        //头像覆盖物
        MarkerOptions headOption = new MarkerOptions().position(ll).icon(headBitmapDescriptor).zIndex(9).anchor(0.5f, 0.5f);

        //指针覆盖物
        MarkerOptions pointerOption = new MarkerOptions().position(ll).icon(pointerBitmapDescriptor).zIndex(6).anchor(0.5f, 0.5f);

        //扬声器
        MarkerOptions speakOption = new MarkerOptions().position(ll).icon(speakBitmapDescriptor).anchor(0.5f, 0.5f);

        // The head is drawn above the pointer (z 9 over 6), both centred on the point; the speaker
        // options are only stored in the bean and become overlays when playSpeak runs.
        Marker headMarker = (Marker) mBaiduMap.addOverlay(headOption);  //添加头像覆盖物到地图

        Marker pointerMarker = (Marker) mBaiduMap.addOverlay(pointerOption);

        // This list becomes the bean's overlay list, which playSpeak later extends and the removal
        // methods pass to removeOverLays.
        List<Overlay> markerList = new ArrayList<>();
        markerList.add(headMarker);
        markerList.add(pointerMarker);

        MarkerInfoBean markerInfoBean = new MarkerInfoBean(); //每一个用户的marker信息，是map覆盖物集合的基础

        //1. tag
        markerInfoBean.setMarkerTag(markerTag);

        //2. 位置
        if (markerTag.equals(XtcMapSdk.MARKER_TAG_MYSELF)) {
            //自己的指针
            markerInfoBean.setLatitude(lat);
            markerInfoBean.setLongitude(lon);

        } else {
            //其他人的指针
            markerInfoBean.setLatitude(otherLat);
            markerInfoBean.setLongitude(otherLon);
        }

        //3. 用户头像资源
        //请求url的头像资源
        if (!TextUtils.isEmpty(headUrl)) {
            // Unlike the load in createMarkers, every present source is recorded, so a bean can
            // carry several and later readers pick in their own order.
            markerInfoBean.setUserHeadImgUrl(headUrl);
        }

        //请求drawable 的头像资源
        if (headDrawable != null) {
            markerInfoBean.setUserHeadDrawable(headDrawable);
        }

        //请求bitmap 的头像资源
        if (headBitmap != null) {
            markerInfoBean.setUserHeadBitmap(headBitmap);
        }

        //请求uri 的头像资源
        if (headUri != null) {
            markerInfoBean.setUserHeadUri(headUri);
        }

        //添加扬声器
        markerInfoBean.setMarkerOptions(speakOption);

        //set覆盖物集合
        markerInfoBean.setOverlayList(markerList);
        markerInfoBean.setHeadMarker(headMarker);
        markerInfoBean.setPointMarker(pointerMarker);


        // Appended without checking the tag, so drawing a tag again adds a second bean;
        // updateOnlyMarker is the path that reuses an existing one.
        markerInfoBeanList.add(markerInfoBean);

        if (markerTag.equals(XtcMapSdk.MARKER_TAG_MYSELF)) {
            // Only the own marker follows the orientation sensor; other pointers turn only through
            // setMarkerDirection.
            initOrientation(context, markerInfoBean);
        }

        // 如果列表只有一个marker
        if (markerInfoBeanList.size() == 1) {
            // 直接移动到这个位置
            MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).build());
            // One user: centre on it and keep the current zoom.
            mBaiduMap.setMapStatus(msu);
        } else if (markerInfoBeanList.size() > 1) {
            //都移动到最佳视角的视图
            LogUtil.i(TAG, "createMarkers\uff0c\u6709\u4e24\u4e2a\u8986\u76d6\u7269\uff0c\u5730\u56fe\u79fb\u52a8\u5230\u6700\u4f73\u89c6\u89d2");
            // Several users: fit all bean positions, then zoom out one level for margin, e.g. a
            // fitted zoom of 15 becomes 14.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            //所有地图位置都包括在里面，就是最完全的视角
            for (MarkerInfoBean markerBean : markerInfoBeanList) {
                LatLng latLng = new LatLng(markerBean.getLatitude(), markerBean.getLongitude());
                builder.include(latLng);
            }

            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build());

            //先设置边界为更新完全信息
            mBaiduMap.setMapStatus(mapStatusUpdate);

            //再稍微缩进一层，缩小一点
            float zoom = mBaiduMap.getMapStatus().zoom - 1;
            MapStatusUpdate level = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build());
            mBaiduMap.setMapStatus(level);
        }


        // Batch drawing: updateMarkerList draws the entry at index 0 and each finished draw moves
        // on to the next. E.g. three pending entries draw 0, then 1, then 2, after which the flag
        // drops and the index returns to 0.
        if (isUpdateMarker) {
            if (updateMarkerPosition < markerInfoBeanTemList.size() - 1) {
                updateMarkerPosition++;
                MarkerInfoBean markerInfoBean1 = markerInfoBeanTemList.get(updateMarkerPosition);
                setMarkerData(context, markerInfoBean1);
            } else {
                isUpdateMarker = false;
                updateMarkerPosition = 0;
            }
        }
    }

    /**
     * marker移动到新位置的动画
     */
    public void updateMarkerAnimation(final MarkerInfoBean markerInfoBean, final int type) {
        // Type 1 moves the head marker and, once that animation starts, calls itself with type 2
        // to move the pointer too; type 2 starts nothing further, so the recursion stops there.
        // Each marker slides from its current position to the bean's coordinates in 100 ms, so the
        // bean must already hold the markers, as changeMarkerInfo arranges.
        LatLng latLng = new LatLng(markerInfoBean.getLatitude(), markerInfoBean.getLongitude());
        Marker marker;
        if (type == 1) {
            marker = markerInfoBean.getHeadMarker();
        } else {
            marker = markerInfoBean.getPointMarker();
        }

        Transformation transformation = new Transformation(marker.getPosition(), latLng);

        transformation.setDuration(100);

        transformation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                if (type == 1) {
                    updateMarkerAnimation(markerInfoBean, 2);
                }
            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationRepeat() {
            }

            @Override
            public void onAnimationCancel() {

            }
        });
        marker.setAnimation(transformation);
        marker.startAnimation(); //开启动画
    }

    /**
     * 在指定marker上播放扬声器动画
     */
    public void playSpeak(String markerTag) {
        // Clearing first means only one user pulses at a time. For the first bean with the tag,
        // three speaker overlays are added from its stored options at 0, 1.5 and 3 seconds, each
        // with its own animation.
        stopSpeak();  //清除所有speak 动画
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so playSpeak must run on a
            // thread that has one, such as the main thread.
            handler = new Handler();
        }
        for (int i = 0; i < markerInfoBeanList.size(); i++) {
            currentMarkerInfoBeanPosition = i;
            final MarkerInfoBean markerInfoBean = markerInfoBeanList.get(currentMarkerInfoBeanPosition);

            if (markerInfoBean.getMarkerTag().equals(markerTag)) {
                Marker headMarker = (Marker) mBaiduMap.addOverlay(markerInfoBean.getMarkerOptions());
                // Each ring goes into the bean's overlay list, so removing the user removes it,
                // and into markerList, so stopSpeak can remove it.
                markerInfoBean.getOverlayList().add(headMarker);
                markerList.add(headMarker);
                headMarker.setAnimation(AnimationUtil.addAnimationSmall());
                headMarker.startAnimation();

                //延迟1.5s在执行
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Marker headMarker = (Marker) mBaiduMap.addOverlay(markerInfoBean.getMarkerOptions());
                        markerInfoBean.getOverlayList().add(headMarker);
                        markerList.add(headMarker);
                        headMarker.setAnimation(AnimationUtil.addAnimationSmall2());
                        headMarker.startAnimation();
                    }
                }, 1500);

                handler.postDelayed(new Runnable() {
                    public void run() {
                        Marker headMarker = (Marker) mBaiduMap.addOverlay(markerInfoBean.getMarkerOptions());
                        markerInfoBean.getOverlayList().add(headMarker);
                        markerList.add(headMarker);
                        headMarker.setAnimation(AnimationUtil.addAnimationBig());
                        headMarker.startAnimation();
                    }
                }, 3000);
                break;
            }
        }
    }

    /**
     * 停止扬声器动画
     */
    public void stopSpeak() {
        // Dropping pending posts first keeps the delayed rings from being added after the clear;
        // the removed markers stay listed in their beans' overlay lists.
        if (handler != null) {
            LogUtil.i(TAG, "handler \u4e0d\u4e3a null \uff0c\u6e05\u9664handler\u6240\u6709\u6d88\u606f");
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).cancelAnimation();
            markerList.get(i).remove();
        }
        markerList.clear();
    }

    private void removeOverLay() {
        // Releases the latest descriptors, removes every bean's overlays, clears the whole map and
        // empties both bean lists; with no map set it leaves everything as it is.
        if (mBaiduMap != null) {
            if (headBitmapDescriptor != null) {
                headBitmapDescriptor.recycle();
                headBitmapDescriptor = null;
            }

            if (pointerBitmapDescriptor != null) {
                pointerBitmapDescriptor.recycle();
                pointerBitmapDescriptor = null;
            }

            if (speakBitmapDescriptor != null) {
                speakBitmapDescriptor.recycle();
                speakBitmapDescriptor = null;
            }

            if (markerInfoBeanList != null && markerInfoBeanList.size() > 0) {
                for (int i = 0; i < markerInfoBeanList.size(); i++) {
                    mBaiduMap.removeOverLays(markerInfoBeanList.get(i).getOverlayList());
                }
            }
            markerInfoBeanTemList.clear();
            markerInfoBeanList.clear();
            mBaiduMap.clear();
        }
    }

    public void updateOnlyMarker(Context context, MarkerInfoBean markerInfoBean) {
        // For a known tag the incoming bean takes over the existing markers and they slide to its
        // coordinates; an unknown tag is drawn as a new user. isNeedAdd ends true only when no
        // bean matched, and with an empty list the loop never runs, so nothing is added.
        if (mBaiduMap != null) {
            boolean isNeedAdd = false;
            for (final MarkerInfoBean markerBean : markerInfoBeanList) {
                if (markerBean.getMarkerTag().equals(markerInfoBean.getMarkerTag())) {
                    isNeedAdd = false;
                    // changeMarkerInfo removes and appends on markerInfoBeanList during this loop;
                    // the break right after keeps the iterator from stepping over the changed
                    // list.
                    changeMarkerInfo(markerInfoBean, markerBean);
                    updateMarkerAnimation(markerInfoBean, 1);
                    break;
                } else {
                    isNeedAdd = true;
                }
            }
            if (isNeedAdd) {
                addMarkerInfoBean(context, markerInfoBean);
            }
        }
    }

   public void removeOnlyMarker(String markerTag) {
        LogUtil.i(TAG, "removeOnlyMarker : \u51c6\u5907\u5220\u9664marker\uff0c\u5f53\u524d\u7684markerInfoBeanList\u4e2a\u6570\uff1a" + markerInfoBeanList.size());
        if (mBaiduMap != null) {
            // Removes the first matching bean and its overlays, then calls itself to scan again,
            // so every bean with the tag goes. The break is needed because the list changed under
            // the for-each iterator, which would throw ConcurrentModificationException on its next
            // step; recursion ends when a scan finds no match.
            for (MarkerInfoBean markerInfoBean : markerInfoBeanList) {
                if (markerInfoBean.getMarkerTag().equals(markerTag)) {
                    mBaiduMap.removeOverLays(markerInfoBean.getOverlayList());
                    markerInfoBeanList.remove(markerInfoBean);
                    LogUtil.i(TAG, "removeOnlyMarker,\u79fb\u9664\u5355\u4e2amarker\uff0cmarkerTag = " + markerInfoBean.getMarkerTag());
                    for (int i = 0; i < markerInfoBeanList.size(); i++) {
                        LogUtil.e(TAG, "removeOnlyMarker,\u5f53\u524dmarkerInfoBeanList\u7684markerTag = " + markerInfoBeanList.get(i).getMarkerTag());
                    }
                    removeOnlyMarker(markerTag);
                    break;
                }
                LogUtil.i(TAG, "removeOnlyMarker\uff0c\u5f53\u524d\u7684markerInfoBeanList\u4e2a\u6570\uff1a" + markerInfoBeanList.size());
            }
        }
    }

    private void changeMarkerInfo(final MarkerInfoBean markerInfoBean, MarkerInfoBean markerBean) {
        // The incoming bean inherits the live markers, overlay list and speaker list, so later
        // moves, pulses and removals act on what is already on the map. Its speaker options are
        // rebuilt at its new position from speakMarkerView, coloured by its tag.
        markerInfoBean.setHeadMarker(markerBean.getHeadMarker());
        markerInfoBean.setPointMarker(markerBean.getPointMarker());
        markerInfoBean.setOverlayList(markerBean.getOverlayList());
        markerInfoBean.setSpeakMarkerList(markerBean.getSpeakMarkerList());

        if (markerInfoBean.getMarkerTag().equals(XtcMapSdk.MARKER_TAG_MYSELF)) {
            speakBg.setBackgroundResource(R.drawable.bg_speak_blue_marker);
        } else {
            speakBg.setBackgroundResource(R.drawable.bg_speak_marker);
        }
        speakBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(speakMarkerView));
        markerInfoBean.setMarkerOptions(new MarkerOptions().position(new LatLng(markerInfoBean.getLatitude(), markerInfoBean.getLongitude())).
                icon(speakBitmapDescriptor).anchor(0.5f, 0.5f));
        // The swap moves the user to the end of the list; the direction is applied after it so
        // setMarkerDirection finds the new bean, e.g. a stored direction of 30 turns the pointer
        // to -30 and stores -30.
        markerInfoBeanList.remove(markerBean);
        markerInfoBeanList.add(markerInfoBean);

        setMarkerDirection(markerInfoBean.getMarkerTag(), markerInfoBean.getDirection());
    }

    private void updateMarker() {
        // Iterates a copy because changeMarkerInfo removes and appends on the real list. Each
        // pending bean replaces every existing bean with its tag; no movement animation runs, so
        // head and pointer keep their map positions while bean data and speaker options change.
        // Pending beans with unknown tags are ignored.
        List<MarkerInfoBean> markerInfoBeanList = new ArrayList<>();
        markerInfoBeanList.addAll(this.markerInfoBeanList);
        if (mBaiduMap != null) {
            for (MarkerInfoBean markerInfoBean : markerInfoBeanTemList) {
                for (int i = 0; i < markerInfoBeanList.size(); i++) {
                    MarkerInfoBean markerBean = markerInfoBeanList.get(i);
                    if (markerInfoBean.getMarkerTag().equals(markerBean.getMarkerTag())) {
                        changeMarkerInfo(markerInfoBean, markerBean);
                    }
                }
            }
        }
    }

    //设置图片资源请求 ，取消使用avatarFrame，resource，resId
    public void setAvatarFrame(String avatarFrame) {
        //废弃
    }

    public void setHeadUrl(String headUrl) {
        // Each overload sets both the working avatar and the own copy and leaves the other sources
        // as they were, so a URL set earlier still wins over a later bitmap in createMarkers.
        this.headUrl = headUrl;
        this.myHeadUrl = headUrl;
    }

    public void setHeadUrl(Drawable drawable) {
        this.headDrawable = drawable;
        this.myHeadDrawable = drawable;
    }

    public void setHeadUrl(Bitmap bitmap) {
        this.headBitmap = bitmap;
        this.myHeadBitmap = bitmap;
    }

    public void setHeadUrl(Uri uri) {
        this.headUri = uri;
        this.myHeadUri = uri;
    }

    public void setResId(int resId) {
        //废弃
    }

    public void setResource(int resource) {
        //废弃
    }

    //更新marker集合
    public void updateMarkerList(Context context, List<MarkerInfoBean> markerInfoBeanTemList) {
        // With at most one user shown, a pending entry for that user only updates its bean's
        // coordinates and speaker options and takes its overlays off the map while the bean stays
        // listed. All other entries form the new batch; its first entry is drawn here and
        // markerBuilder chains the rest. E.g. shown [A], pending [A, B, C]: A is updated, the
        // batch is [B, C], B is drawn, then C. With two or more shown, updateMarker swaps matching
        // beans instead.
        isUpdateMarker = true;
        this.markerInfoBeanTemList = markerInfoBeanTemList;
        if (markerInfoBeanList.size() <= 1) { //marker集合最多一个
            List<MarkerInfoBean> newMarkerInfoBeanList = new ArrayList<>();

            for (MarkerInfoBean markerBean: markerInfoBeanTemList) {
                // isEmpty is checked first, so with no user shown every pending entry goes into
                // the batch.
                if (!markerInfoBeanList.isEmpty() && markerBean.getMarkerTag().equals(markerInfoBeanList.get(0).getMarkerTag())) {
                    markerInfoBeanList.get(0).setLongitude(markerBean.getLongitude());
                    markerInfoBeanList.get(0).setLatitude(markerBean.getLatitude());
                    if (markerInfoBeanList.get(0).getMarkerTag().equals(XtcMapSdk.MARKER_TAG_MYSELF)) {
                        speakBg.setBackgroundResource(R.drawable.bg_speak_blue_marker);
                    } else {
                        speakBg.setBackgroundResource(R.drawable.bg_speak_marker);
                    }
                    speakBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(speakMarkerView));
                    MarkerOptions speakOption = new MarkerOptions().position(new LatLng(markerInfoBeanList.get(0).getLatitude(),
                            markerInfoBeanList.get(0).getLongitude())).
                            icon(speakBitmapDescriptor).anchor(0.5f, 0.5f);
                    markerInfoBeanList.get(0).setMarkerOptions(speakOption);
                    mBaiduMap.removeOverLays(markerInfoBeanList.get(0).getOverlayList());
                } else {
                    newMarkerInfoBeanList.add(markerBean);
                }
            }
            this.markerInfoBeanTemList = newMarkerInfoBeanList;
            // An empty batch ends batch mode here, since no markerBuilder run will come to clear
            // the flag.
            if (newMarkerInfoBeanList.isEmpty()) {
                isUpdateMarker = false;
            } else {
                setMarkerData(context, newMarkerInfoBeanList.get(0));
            }
        } else { //marker集合有多个
            isUpdateMarker = false;
            updateMarker();
        }
    }

    public List<MarkerInfoBean> getMarkerInfoBeanList() {
        // Returns the live list, so callers see and can change the manager's state directly.
        return markerInfoBeanList;
    }

    public MarkerInfoBean getAppointMarker(String markerTag) {
        // First bean with the tag, or null when none matches.
        MarkerInfoBean markerInfoBean = null;
        for (MarkerInfoBean markerBean:markerInfoBeanList) {
            if (markerBean.getMarkerTag().equals(markerTag)) {
                markerInfoBean = markerBean;
                break;
            }
        }
        return markerInfoBean;
    }

    public void addMarkerInfoBean(Context context, MarkerInfoBean markerInfoBean) {
        // Draws a new user even if the tag is already shown; updateOnlyMarker checks the tag
        // first.
        setMarkerData(context, markerInfoBean);
    }


    private void setMarkerData(Context context, MarkerInfoBean markerInfoBean) {
        // Loads the bean's avatar, coordinates and tag into the shared working fields before
        // drawing; sources the bean lacks become null, so no avatar of the previous user carries
        // over.
        headUrl = markerInfoBean.getUserHeadImgUrl();
        headBitmap = markerInfoBean.getUserHeadBitmap();
        headUri = markerInfoBean.getUserHeadUri();
        headDrawable = markerInfoBean.getUserHeadDrawable();
        LogUtil.i(TAG, "setMarkerData,\u8bbe\u7f6e\u7528\u6237\u5934\u50cf headUrl = " + headUrl + " , headBitmap = " + headBitmap + " , headUri = " + headUri + " , headDrawable = " + headDrawable);
        otherLat = markerInfoBean.getLatitude();
        otherLon = markerInfoBean.getLongitude();
        markerTag = markerInfoBean.getMarkerTag();
        createMarkers(context);
    }

    private Bitmap getBitmapFromView(View view) {
        // Clearing the old cache first makes the bitmap reflect the view's current state, such as
        // a new speaker colour. Measuring with UNSPECIFIED lets the view take its natural size,
        // which layout applies before the drawing cache is rendered.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache(true);
        return bitmap;
    }

    public void setScanSpanTime(int scanSpanTime) { //设置定位频率
        this.scanSpanTime = scanSpanTime;
    }

    public void stopLocation() {
        // Does nothing before createLocation; stopLocation and startLocation pause and resume the
        // same client with its existing options.
        if (mLocClient != null) {
            LogUtil.e(TAG, "\u89e6\u53d1\u505c\u6b62\u5b9a\u4f4d");
            mLocClient.stop();
        }
    }

    public void startLocation() {
        if (mLocClient != null) {
            LogUtil.e(TAG, "\u89e6\u53d1\u5f00\u59cb\u5b9a\u4f4d");
            mLocClient.start();
        }
    }

    public void destroy() {
        // Tears down in order: location client, Wi-Fi receiver (unregistered only if a context was
        // stored at registration), orientation sensor, speaker effects, then all overlays; finally
        // the singleton is dropped so getInstance builds a new one.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (wifiManager != null) {
            wifiManager = null;
        }

        if (wiFiBroadcastReceiver != null) {
            unRegisterWifiLocation();
        }

        if (myOrientationListener != null) {
            myOrientationListener.stop();
        }
        stopSpeak();
        removeOverLay();
        mapSdkManager = null;
    }

    public float getDirection() {
        // Raw sensor angle, not negated as the beans store it.
        return mCurrentX;
    }

    /**
     * Receives fixes from the location client on each interval and on Wi-Fi-triggered retries.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        private Context context;
        private BaiduMap mBaiduMap;
        private MapView mMapView;

        public MyLocationListener(Context context, MapView mapView, BaiduMap baiduMap) {
            this.context = context;
            this.mBaiduMap = baiduMap;
            this.mMapView = mapView;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix, one of the listed codes while a map view is set, or a zero or
            // Double.MIN_VALUE coordinate counts as a failure: the error flag is raised and a
            // Wi-Fi scan starts so the receiver can request one more fix. Without a map view the
            // codes are not checked and only the coordinate test applies.
            if (bdLocation != null) {
                int locType = bdLocation.getLocType();
                LogUtil.d(TAG, "onReceiveLocation \u5b9a\u4f4d\u7c7b\u578b\uff1a " + locType);
                // 这些定位类型按定位失败处理
                if (mMapView != null
                        && (locType == 63
                        || locType == 62
                        || locType == 66
                        || locType == 67
                        || locType == 65
                        || locType == 68)) {

                    isLocationError = true;
                    getWifiList(context);
                    LogUtil.e(TAG, "MyLocationListener,\u5b9a\u4f4d\u5931\u8d25\uff0c\u9519\u8bef\u7801 = " + locType);
                } else if (bdLocation.getLatitude() == 0 || bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == Double.MIN_VALUE || bdLocation.getLongitude() == Double.MIN_VALUE) {

                    isLocationError = true;
                    getWifiList(context);
                    LogUtil.e(TAG, "MyLocationListener,\u5b9a\u4f4d\u5931\u8d25\uff0c\u9519\u8bef\u7801 = " + locType);

                } else {

                    // Accepted fix: stored first so the own marker and the camera below use it.
                    radius = bdLocation.getRadius();
                    lon = bdLocation.getLongitude();
                    lat = bdLocation.getLatitude();

                    // If the own user is shown, a fresh bean with the new position, the sensor
                    // angle and the first avatar source in the order URL, bitmap, URI, drawable
                    // goes to updateOnlyMarker, which moves the existing markers.
                    for (MarkerInfoBean markerInfoBean : markerInfoBeanList) {
                        if (markerInfoBean.getMarkerTag().equals(XtcMapSdk.MARKER_TAG_MYSELF)) {
                            MarkerInfoBean markerBean = new MarkerInfoBean();
                            markerBean.setLatitude(lat);
                            markerBean.setLongitude(lon);
                            markerBean.setDirection(mCurrentX);
                            if (!TextUtils.isEmpty(markerInfoBean.getUserHeadImgUrl())) {
                                markerBean.setUserHeadImgUrl(markerInfoBean.getUserHeadImgUrl());
                            } else if (markerInfoBean.getUserHeadBitmap() != null) {
                                markerBean.setUserHeadBitmap(markerInfoBean.getUserHeadBitmap());
                            } else if (markerInfoBean.getUserHeadUri() != null) {
                                markerBean.setUserHeadUri(markerInfoBean.getUserHeadUri());
                            } else if (markerInfoBean.getUserHeadDrawable() != null) {
                                markerBean.setUserHeadDrawable(markerInfoBean.getUserHeadDrawable());
                            }
                            markerBean.setMarkerTag(markerInfoBean.getMarkerTag());
                            updateOnlyMarker(context, markerBean);
                            isMySelfLocation = true;
                            break;
                        }
                    }

                    // 图层已包含自己时只更新位置，否则移动到当前位置并创建自己的marker
                    if (isMySelfLocation) {
                        // The flag only reports the loop result within this call, so it is reset
                        // for the next fix.
                        isMySelfLocation = false;
                    } else {

                        //如果头像没请求到，默认不能添加覆盖物
                        mapMoveToLocation(mBaiduMap);
                        markerTag = XtcMapSdk.MARKER_TAG_MYSELF;
                        headUrl = myHeadUrl;
                        headBitmap = myHeadBitmap;
                        headDrawable = myHeadDrawable;
                        headUri = myHeadUri;
                        if (TextUtils.isEmpty(headUrl) && headBitmap == null && headDrawable == null && headUri == null) {
                            ToastUtil.showShortCover(context, "\u5934\u50cf\u4e3a\u7a7a");
                        } else {
                            createMarkers(context);
                        }
                    }
                }

            } else {
                isLocationError = true;
                getWifiList(context);
            }
        }
    }

    /**
     * WIFI_STATE_CHANGED and SCAN_RESULTS_AVAILABLE are registered; scan results are handled like
     * the enabled state, and the disabled and enabled states are handled alike. A retry happens
     * only while isLocationError is set, and the flag is cleared first, so
     * each failure gets one retry.
     */
    private BroadcastReceiver wiFiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                    || WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                int wifiState = WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
                        ? WifiManager.WIFI_STATE_ENABLED
                        : intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED: //wifi不可用
                    case WifiManager.WIFI_STATE_ENABLED://已打开WiFi

                        if (wifiManager != null) {
                            LogUtil.i(TAG, "\u63a5\u6536\u5230wifi\u5e7f\u64ad : " + wifiManager.getScanResults().size());
                            List<ScanResult> wifiList = wifiManager.getScanResults();//扫描到的wifi
                            if (wifiList != null && wifiList.size() > 0) {
                                if (isLocationError) {
                                    isLocationError = false;
                                    if (mLocClient != null) {
                                        // The retried fix returns through onReceiveLocation; if it
                                        // fails again the flag is raised and a new scan starts, so
                                        // retries go on while fixes keep failing and scans find
                                        // networks.
                                        mLocClient.requestLocation(); // 重新进行一次定位
                                    }
                                }

                            } else {
                                LogUtil.e(TAG, "getWifiList,\u6ca1\u6709\u641c\u7d22\u5230wifi");
                            }
                        } else {
                            LogUtil.e(TAG, "wifiManager is null ");
                        }
                        break;
                }
            }
        }
    };

    private void registerWifiLocation(Context context) {
        if (!isRegisterWifiLocation) {
            // The first context is kept for unregistering, and later calls with other contexts
            // register nothing.
            mapContext = context;
            isRegisterWifiLocation = true;
            IntentFilter intentFilter;
            intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//wifi状态改变的广播
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);//wifi扫描结果的广播
            context.registerReceiver(wiFiBroadcastReceiver, intentFilter);
            LogUtil.i(TAG, "registerWifiLocation \uff0c \u6ce8\u518cwifi\u626b\u63cf\u76d1\u542c");
        }
    }

    private void unRegisterWifiLocation() {
        // Does nothing when no context was stored, that is when nothing was registered.
        if (wiFiBroadcastReceiver != null && mapContext != null) {
            mapContext.unregisterReceiver(wiFiBroadcastReceiver);
            LogUtil.i(TAG, "registerWifiLocation \uff0c \u6ce8\u9500wifi\u626b\u63cf\u76d1\u542c");
        }
    }


    /**
     * The timer below was built from the value held when the instance was created, so this changes
     * only the field.
     */
    public void setMoveCurrentLocationTime(int moveCurrentLocationTime) {
        this.moveCurrentLocationTime = moveCurrentLocationTime;
    }

    /**
     * Counts down moveCurrentLocationTime ms (10000 by default) with one-second ticks that do
     * nothing; on finish it animates the camera to the last fix at the current zoom.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(moveCurrentLocationTime, 1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {

            if (mBaiduMap != null) {
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon));
                mBaiduMap.animateMapStatus(msu);
            }

        }
    };
}
