/*
 * Holds shared preference key strings and int codes naming the type of value stored under a key.
 */
package com.brirevan.bean.constant;

/**
 * sp相关常量
 */
public interface SpType {
    /**
     * Reusing one string for two keys would make them share one stored value.
     */
    String SP_KEY_SYN_NEW_FRIEND_TIME = "syncNewRecommendFriendTime";
    String FIRST_USE_OFFICIAL_ANNOUNCEMENT = "sp_first_use_official_announcement";
    String SP_KEY_MOMENT_FIRST = "momentIsFirst";//发现 是否第一次进入时间
    String SP_KEY_MOMENT_TINE = "momentCurTime";//发现本次进入时间
    String SP_KEY_LAST_BIR_OPEN_TIME = "lastBirOpenTime";
    String HIDE_SWAP_GUIDE = "sp_hide_swap_guide";
    String PULL_DOWN_ITEM_SORT = "sp_pull_down_item_sort";
    String SP_KEY_FRAGMENT_MSG = "fragmentMsg";
    String SP_KEY_DIALOG_POINT_STATE = "dialogPointState";
    String SP_KEY_CURRENT_SWITCH_TYPE = "currentSwitchType";
    String SP_KEY_INIT_STATE = "initState";
    String SP_KEY_TWO_LEVEL_LAST_PULL_TIME = "two_level_last_pull_time";
    String SP_KEY_TWO_LEVEL_LAST_DATA = "two_level_last_data";
    String SP_KEY_HAS_SHOW_PERMISSION_DIALOG = "hasShowPermissionDialog";

    /**
     * Type codes run 1 to 5 for boolean, float, int, long and string; 0 is not among them.
     */
    int SP_TYPE_BOOLEAN = 1;
    int SP_TYPE_FLOAT = 2;
    int SP_TYPE_INT = 3;
    int SP_TYPE_LONG = 4;
    int SP_TYPE_STRING = 5;
}
