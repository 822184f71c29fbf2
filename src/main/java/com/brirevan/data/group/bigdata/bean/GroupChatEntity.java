/*
 * Turns an opened group chat's content, dialog ID and open time into a string map for the
 * GroupChat event.
 */
package com.brirevan.data.group.bigdata.bean;

import java.util.HashMap;

/**
 * 聊天行为数据
 */
public class GroupChatEntity {

    public final static String NAME = "GroupChat";//群聊、世界群聊、xx年xx班群聊行为数据

    //聊天内容
    public String openChat;

    //对话ID
    public String dialogId;

    //群聊打开的时间
    public long openTime;

    private HashMap<String, String> mHashMap = new HashMap<>();

    /**
     * The map is not cleared first. The same three keys are written every time, so each call
     * overwrites them and returns the same map object.
     */
    public HashMap<String, String> getHashMap() {
        mHashMap.put("openGroupChat", openChat);
        mHashMap.put("dialogId", dialogId);
        mHashMap.put("openTime", String.valueOf(openTime));
        return mHashMap;
    }

}
