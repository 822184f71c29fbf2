/*
 * Holds the watch ID and send time of a Navi message and maps them to the keys "watchId" and
 * "sendTime" for the "weichat_send_navi_msg" event.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * 发送Navi消息的埋点实体类
 */

public class SendNaviMsgEntity {
    public static final String NAME = "weichat_send_navi_msg";
    public String watchId;
    private static final String WATCH_ID = "watchId";
    /**
     * Set by MessageBigDataSender.sendNaviMsg as the decimal string of a long time value.
     */
    public String sendTime;
    private static final String SEND_TIME = "sendTime";
    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {
        mHashMap.put(WATCH_ID, watchId);
        mHashMap.put(SEND_TIME, sendTime);
        return mHashMap;
    }
}
