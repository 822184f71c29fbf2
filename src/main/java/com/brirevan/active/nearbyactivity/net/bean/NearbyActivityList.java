/*
 * Gson model for the activity-list reply, used as the payload type of getAllNearbyActivity.
 */
package com.brirevan.active.nearbyactivity.net.bean;

import com.google.gson.annotations.SerializedName;
import com.brirevan.active.nearbyactivity.bean.NearByActivityPushBean;

import java.util.List;

/**
 * http返回数据封装类
 *
 */
public class NearbyActivityList {

    /**
     * The JSON key activityList differs from the field name, so the annotation value must stay
     * even if the field is renamed. The field is null when the key is absent.
     */
    @SerializedName("activityList")
    private List<NearByActivityPushBean> nearbyActivityList;

    public List<NearByActivityPushBean> getNearbyActivityList() {
        return nearbyActivityList;
    }

    public void setNearbyActivityList(List<NearByActivityPushBean> nearbyActivityList) {
        this.nearbyActivityList = nearbyActivityList;
    }

    @Override
    public String toString() {
        return "NearbyActivityList{" +
                "nearbyActivityList=" + nearbyActivityList +
                '}';
    }
}
