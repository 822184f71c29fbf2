/*
 * Declares what a map implementation offers: building a MapView (plain, for screenshots, or added
 * to a host), starting and stopping location, managing markers described by MarkerInfoBean,
 * forwarding pause, resume and destroy, registering click and screenshot callbacks, and playing or
 * stopping chat text. Lookup, removal and heading changes take only the marker tag, so the tag
 * given at add time is what links later calls to a marker. The avatar and identity setters carry
 * the same kinds of value as the matching MarkerInfoBean fields.
 */
package com.brirevan.map.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.mapapi.map.MapView;
import com.brirevan.map.bean.MarkerInfoBean;

import java.util.List;

public interface MapShareInterface {

    /**
     * 创建一个普通地图界面
     */
    MapView createCommonMapView(Context context, double latitude, double longitude, int scaleLevel, boolean isScaleControlEnable, int mapType);
    /**
     * 添加地图
     */
    MapView onAddMapView(Context context);
    /**
     * 创建用于截图的地图界面
     */
    MapView onScreenshotMapView(Context context, double latitude, double longitude, int scaleLevel, boolean isScaleControlEnable, int mapType);
    /**
     * 移除MapView
     */
    void removeMapView();

    /**
     * 获取方向
     */
    float getWatchDirection();

    /**
     * Both take integer resource values, matching the bubble background and avatar resource id
     * fields of MarkerInfoBean.
     */
    void onSetResource(int resource);
    void onSetResId(int resId);
    void onSetAvatarFrame(String url);
    /**
     * Four overloads accept the avatar as a URL string, Drawable, Uri or Bitmap; Java picks one by
     * the argument's static type, so a bare null argument does not compile without a cast.
     */
    void onSetUserHeadUrl(String url);
    void onSetUserHeadUrl(Drawable drawable);
    void onSetUserHeadUrl(Uri uri);
    void onSetUserHeadUrl(Bitmap bitmap);

    /**
     * 设置watchId 标识当前手表的id
     */
    void onSetWatchId(String watchId);

    /**
     * 初始化地图
     */
    void initMapSdk(Context context);

    /**
     * 开始定位
     */
    void onStartLocation();

    /**
     * 停止定位
     */
    void onStopLocation();

    /**
     * 获取所有marker 数据
     */
    List<MarkerInfoBean> onGetMarkerList();

    /**
     * 获取指定marker数据
     */
    MarkerInfoBean onGetMarker(String markerTag);

    /**
     * 添加Marker
     * 建议 markerTag 使用watchId tag 用于标识坐标属于某个用户 数据中若有多个坐标使用markerTagIndex+markerTag实现
     */
    void onAddMarker(Context context, MarkerInfoBean markerInfoBean);

    /**
     * 移除Marker
     */
    void onRemoveMarker(String markerTag);

    /**
     * 更新Marker
     */
     void onUpdateMarker(Context context, MarkerInfoBean markerInfoBean);

    /**
     * 更新Marker列表
     */
    void onUpdateMarkerList(Context context, List<MarkerInfoBean> list);

    /**
     * 设置marker方向
     */
    void onSetMarkerDirection(String markerTag, float direction);

    /**
     * 主动设置地图切换到当前位置点的时间间隔
     */
    void onMoveToCurrentLocationTime(int millisecond);

    /**
     * 设置sdk定位回调事件时间间隔
     */
    void onSetScanSpanTime(int millisecond);

    /**
     * 暂停
     */
    void onPause();

    /**
     * 恢复
     */
    void onResume();

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 设置地图的监听事件
     */
    void setOnMapClickListener(MapClickListener mapClickListener);

    /**
     * 设置地图截图监听
     */
    void setOnScreenshotListener(MapScreenshotListener mapScreenshotListener);

    /**
     * 播放聊天内容
     */
    void onPlaySpeak(String speakContent);

    /**
     * 停止播放聊天内容
     */
    void onStopSpeak();
}
