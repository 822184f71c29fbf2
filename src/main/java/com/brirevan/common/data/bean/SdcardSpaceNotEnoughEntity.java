/*
 * Carries two over-limit values for a sdcardSpaceNotEnough report. getHashMap copies the current
 * fields into one reused member map, overwriting earlier keys, and returns that same map each
 * time.
 */
package com.brirevan.common.data.bean;

import java.util.HashMap;

/**
 * SD卡空间不足告警
 */
public class SdcardSpaceNotEnoughEntity {
    public static String funtionName = "sdcardSpaceNotEnough";

    public String systemSpaceOverLimit;
    public String weiChatDirOverLimit;

    private HashMap<String, String> mHashMap = new HashMap<String, String>();

    public SdcardSpaceNotEnoughEntity() {
    }

    public HashMap<String, String> getHashMap() {
        mHashMap.put("systemSpaceOverLimit", systemSpaceOverLimit);
        mHashMap.put("weiChatDirOverLimit", weiChatDirOverLimit);
        return mHashMap;
    }
}
