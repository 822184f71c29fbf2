/*
 * Shared constants for announcements and nearby activity: alarm and notification ids, a request
 * interval, preference keys, broadcast actions, intent types and JavaScript URLs.
 */
package com.brirevan.common.data.constant;

import android.app.AlarmManager;

public interface ActiveConstants {

    int ALARM_MANAGER_REQUEST_CODE = 2468;
    /**
     * 8 times INTERVAL_HOUR (3,600,000 ms) gives 28,800,000 ms, which is eight hours.
     */
    long REQUEST_NEARBY_ACTIVITY_INTERVAL = 8 * AlarmManager.INTERVAL_HOUR;
    int NEARBY_NOTIFICATION_ID = 1357;

    public interface Sp {
        String NEED_GET_ANNOUNCEMENT = "need_get_announcement";
        String ANNOUNCEMENT_TITLE = "announcement_title";
        String ANNOUNCEMENT_ICON_URL = "announcement_icon_url";
        String ANNOUNCEMENT_URL = "announcement_url";
        String NEARBY_ACTIVITY_LAST_REQUEST_TIME = "nearby_activity_last_request_time";
        String NEARBY_ACTIVITY_SHOW_STATE = "nearby_activity_show_state";
    }

    public interface Broadcast {
        String ACTION_NEW_ANNOUNCEMENT = "com.brirevan.weichat.NEW_ANNOUNCEMENT";
        String ACTION_REFRESH_FOR_ANNOUNCEMENT = "com.brirevan.weichat.REFRESH_FOR_ANNOUNCEMENT";
    }

    /**
     * Distinct codes 1 to 3, written in hex.
     */
    public interface IntentType {
        int SHOW_ANNOUNCEMENT_DETAIL = 0x01;
        int SHOW_EXPLORE_RESULT = 0x02;
        int SHARE_CALLBACK = 0x03;
    }

    /**
     * javascript: URLs that call the showPage and showExploreResult functions of a loaded page.
     */
    public interface JavaScript {
        String SHOW_PAGE = "javascript:showPage()";
        String SHOW_EXPLORE_RESULT = "javascript:showExploreResult()";
    }

}
