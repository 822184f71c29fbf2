/*
 * Packs a watch ID and a dialog ID into a two-entry map for the dismissal event logged under NAME,
 * clearing and refilling one map per instance on each call.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

/**
 * 解散群数据大数据埋点
 */
public class DisMissGroup {
    public final static String NAME = "DisMissGroup";//解散群

    //手表ID
    public String watchId;

    //班级群ID
    public String dialogId;

    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> disMissGroup(){
        mHashMap.clear();
        mHashMap.put("watchId",watchId);
        mHashMap.put("dialogId",dialogId);
        return mHashMap;
    }
}
