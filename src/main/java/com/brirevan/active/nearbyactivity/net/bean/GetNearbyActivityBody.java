package com.brirevan.active.nearbyactivity.net.bean;

/**
 * 获取周边活动列表的请求体
 */
public class GetNearbyActivityBody {

    private String watchId;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    @Override
    public String toString() {
        return "GetNearbyActivityBody{" +
                "watchId='" + watchId + '\'' +
                '}';
    }
}
