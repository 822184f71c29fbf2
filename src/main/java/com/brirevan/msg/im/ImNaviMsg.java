/*
 * Navigation-destination chat message. It adds to ImChatMsg a place description, a latitude and a
 * longitude held as strings, a remote image URL for the place, and the local path of a downloaded
 * copy of that image. It is a plain holder: no method here converts the coordinate strings or
 * fills localPicPath.
 */
package com.brirevan.msg.im;

import com.brirevan.bean.im.ImChatMsg;

/**
 * 导航信息实体类
 * var 	      type 	    explain
 * goalPoi 	  String 	地址描述
 * goalLatitude String	地址纬度
 * goalLongitude String 	地址经度
 * locationPicUrl String 	地址显示图片
 * localPicPath  String  	本地下载图片路径
 */
public class ImNaviMsg extends ImChatMsg{

    /**
     * 地址描述
     */
    private String goalPoi;
    /**
     * 地址纬度
     */
    private String goalLatitude;
    /**
     * 地址经度
     */
    private String goalLongitude;

    /**
     * 地址显示图片
     */
    private String locationPicUrl;
    /**
     * 本地下载图片路径
     */
    private String localPicPath;

    public String getGoalPoi() {
        return goalPoi;
    }

    public void setGoalPoi(String goalPoi) {
        this.goalPoi = goalPoi;
    }

    /**
     * Latitude and longitude are stored as strings, so callers must parse them before any numeric
     * use.
     */
    public String getGoalLatitude() {
        return goalLatitude;
    }

    public void setGoalLatitude(String goalLatitude) {
        this.goalLatitude = goalLatitude;
    }

    public String getGoalLongitude() {
        return goalLongitude;
    }

    public void setGoalLongitude(String goalLongitude) {
        this.goalLongitude = goalLongitude;
    }

    /**
     * locationPicUrl and localPicPath are set independently; setting one never updates the other.
     */
    public String getLocationPicUrl() {
        return locationPicUrl;
    }
    public void setLocationPicUrl(String locationPicUrl) {
        this.locationPicUrl = locationPicUrl;
    }

    public String getLocalPicPath() {
        return localPicPath;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    @Override
    public String toString() {
        // Lists only the fields declared here, not those inherited from ImChatMsg.
        return "ImNaviMsg{" +
                "goalPoi='" + goalPoi + '\'' +
                ", goalLatitude='" + goalLatitude + '\'' +
                ", goalLongitude='" + goalLongitude + '\'' +
                ", locationPicUrl='" + locationPicUrl + '\'' +
                ", localPicPath='" + localPicPath + '\'' +
                '}';
    }
}
