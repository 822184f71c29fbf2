/*
 * Holds the fields of one "share to friend" analytics event and turns them into the string map
 * that BehaviorUtil sends. getHashMap refills a single reused map from the public fields on each
 * call.
 */
package com.brirevan.share.bigdata;

import java.util.HashMap;

public class EnjoyTakePictureShareEventEntity {
    public static String FUNTION_NAME = "enjoytakepicture_sharefriend";
    public String time;
    public String share;
    public String appname;
    public String packageName;
    public String isSuccess;

    private HashMap<String, String> mHashMap = new HashMap<>();
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    public HashMap<String, String> getHashMap() {
        mHashMap.put("time", time);
        // The "share" key is always set to "friend".
        mHashMap.put("share", "friend");
        mHashMap.put("appname", appname);
        mHashMap.put("packageName", packageName);
        // The isSuccess field is stored under the key "success"; callers pass SUCCESS or FAIL.
        mHashMap.put("success", isSuccess);
        return mHashMap;
    }
}
