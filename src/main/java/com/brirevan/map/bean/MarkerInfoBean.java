/*
 * Holds everything one map marker needs in a single mutable object: its identity strings, avatar
 * sources, chat bubble text and background, position, heading and accuracy, plus the map objects
 * already drawn for it. There is no logic; each setter stores its argument as given and each
 * getter hands back the stored reference, so lists and map objects are shared with the caller
 * rather than copied. MapShareInterface passes instances in when adding or updating markers and
 * returns them from its lookups.
 */
package com.brirevan.map.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.brirevan.map.listener.MyOrientationListener;

import java.io.Serializable;
import java.util.List;

/**
 * Every field starts as null, 0 or 0.0 and stays so until its setter runs; nothing is validated or
 * required at construction.
 */
public class MarkerInfoBean implements Serializable{
    private String watchId;//手表id 作用：marker的唯一标识
    private String markerTag;//标签 作用：marker标签唯一标识

    /**
     * The four avatar sources are kept side by side; setting one does not clear the others, and
     * the bean picks no winner among them.
     */
    private Uri userHeadUri;//用户头像Uri
    private String userHeadImgUrl;//用户头像地址
    private Drawable userHeadDrawable;//用户头像drawable
    private Bitmap userHeadBitmap;//用户头像bitmap

    private String currentSpeak;//微聊 在线：微聊消息；离线或在线 无微聊：空
    /**
     * Both resource fields read as 0 when never set.
     */
    private int resource;//气泡背景
    private int resId;//头像资源id

    /**
     * No range checks are made, so an unset position reads as latitude 0.0, longitude 0.0.
     */
    private double latitude;                    // 纬度
    private double longitude;                   // 经度

    /**
     * Heading and accuracy values are stored exactly as passed, with no wrapping into a degree
     * range and no unit conversion.
     */
    private float direction;//方向
    private float directionalAccuracy;//定位准确性 角度
    private float horizontalAccuracy;//定位准确性 大小（单位：m）
    /**
     * Only a reference is kept; the bean never registers or unregisters this listener.
     */
    private MyOrientationListener orientationListener;//方向感应器

    /**
     * Map objects created for this marker. The bean only holds them, so taking them off the map is
     * left to whoever owns the map.
     */
    private Marker pointMarker;//圆形范围点
    private Marker headMarker;//定位marker
    private MarkerOptions markerOptions;
    /**
     * Both lists stay null until set and are stored without copying.
     */
    private List<Overlay> overlayList;
    private List<Marker> speakMarkerList;

    private String avatarFrame;//头像框

    /**
     * Returns the same list that was set, so changes made through it are visible to every holder
     * of this bean.
     */
    public List<Marker> getSpeakMarkerList() {
        return speakMarkerList;
    }

    public void setSpeakMarkerList(List<Marker> speakMarkerList) {
        this.speakMarkerList = speakMarkerList;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getMarkerTag() {
        return markerTag;
    }

    public void setMarkerTag(String markerTag) {
        this.markerTag = markerTag;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getCurrentSpeak() {
        return currentSpeak;
    }

    public void setCurrentSpeak(String currentSpeak) {
        this.currentSpeak = currentSpeak;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getDirectionalAccuracy() {
        return directionalAccuracy;
    }

    public void setDirectionalAccuracy(float directionalAccuracy) {
        this.directionalAccuracy = directionalAccuracy;
    }

    public float getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(float horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public List<Overlay> getOverlayList() {
        return overlayList;
    }

    public void setOverlayList(List<Overlay> overlayList) {
        this.overlayList = overlayList;
    }

    public Marker getHeadMarker() {
        return headMarker;
    }

    public void setHeadMarker(Marker headMarker) {
        this.headMarker = headMarker;
    }

    public Marker getPointMarker() {
        return pointMarker;
    }

    public void setPointMarker(Marker pointMarker) {
        this.pointMarker = pointMarker;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public void setMarkerOptions(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public Bitmap getUserHeadBitmap() {
        return userHeadBitmap;
    }

    public void setUserHeadBitmap(Bitmap userHeadBitmap) {
        this.userHeadBitmap = userHeadBitmap;
    }

    public Drawable getUserHeadDrawable() {
        return userHeadDrawable;
    }

    public void setUserHeadDrawable(Drawable userHeadDrawable) {
        this.userHeadDrawable = userHeadDrawable;
    }

    public Uri getUserHeadUri() {
        return userHeadUri;
    }

    public void setUserHeadUri(Uri userHeadUri) {
        this.userHeadUri = userHeadUri;
    }

    public MyOrientationListener getOrientationListener() {
        return orientationListener;
    }

    public void setOrientationListener(MyOrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }
}
