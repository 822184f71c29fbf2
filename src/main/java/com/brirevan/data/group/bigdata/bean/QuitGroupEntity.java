/*
 * Packs the watch ID and dialog ID for the quit-group event logged under NAME into one map per
 * instance, cleared and refilled on each call.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

/**
 * 退出群的相关数据接口
 */
public class QuitGroupEntity {
    //退群
    public static final String NAME = "QuitGroupEntity";

    //自己手表号码
    public String watchId;

    //对话ID
    public String dialogId;

    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> quitGroupHashMap() {
        mHashMap.clear();
        mHashMap.put("watchId", watchId);
        mHashMap.put("dialogId", dialogId);
        return mHashMap;
    }
}
