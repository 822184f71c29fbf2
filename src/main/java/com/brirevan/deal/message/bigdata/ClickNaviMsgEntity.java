/*
 * Reports a click on a navigation message under weichat_click_navi_msg, mapping the click time and
 * watch id to text keys.
 */
package com.brirevan.deal.message.bigdata;

import java.util.HashMap;

/**
 * @desc 点击导航消息的埋点实体类
 */

public class ClickNaviMsgEntity {

    public static final String NAME = "weichat_click_navi_msg";
    /**
     * Private key names equal the public field names, so the map keys and the fields stay in step.
     */
    private static final String CLICK_TIME = "clickTime";
    private static final String WATCH_ID = "watchId";
    public String clickTime;
    public String watchId;
    private HashMap<String, String> mHashMap = new HashMap<>();

    public HashMap<String, String> getHashMap() {
        mHashMap.put(WATCH_ID, watchId);
        mHashMap.put(CLICK_TIME, clickTime);
        return mHashMap;
    }
}
