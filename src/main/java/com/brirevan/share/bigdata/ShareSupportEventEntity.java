/*
 * Holds the fields of one share-support analytics event and turns them into the string map that
 * ShareBigDataSender.shareSupport sends under FUNCTION_NAME. getHashMap refills a single reused
 * map on each call and adds a fixed shareFrom value.
 */
package com.brirevan.share.bigdata;

import java.util.HashMap;

/**
 * 统计方案
 */

public class ShareSupportEventEntity {
    public static String FUNCTION_NAME = "share_support_result";
    public String packageName;
    public String shareType;
    public String result;
    public String webUrl;

    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {
        mHashMap.put("packageName", packageName);
        mHashMap.put("shareType", shareType);
        mHashMap.put("shareFrom", "com.brirevan.weichat");
        mHashMap.put("result", result);
        // webUrl stays null unless the sender sets it for web shares, and the null is put into the
        // map as it is.
        mHashMap.put("webUrl", webUrl);
        return mHashMap;
    }
}
