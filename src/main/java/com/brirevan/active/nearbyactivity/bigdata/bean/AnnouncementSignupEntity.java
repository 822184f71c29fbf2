/*
 * Payload for the announcement sign-up analytics event, converted to a string map for upload.
 */
package com.brirevan.active.nearbyactivity.bigdata.bean;

import java.util.HashMap;

/**
 * Description : 附近活动公告 报名 上传
 */
public class AnnouncementSignupEntity {
    public static String FUNCTION_NAME = "official_news_accouncement_sign_up";

    public String watchID;

    public String announcementId;

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * Rewrites both keys in a single reused map on every call and returns that same map object.
     */
    public HashMap<String, String> getHashMap() {
        mHashMap.put("watchId", watchID);
        mHashMap.put("announcementId", announcementId);
        return mHashMap;
    }

}
