/*
 * Wraps feature-switch lookups for the conversation module: each method asks ModuleSwitchUtil
 * about one numbered switch and returns the answer. Only switches 231 and 2374 are queried with
 * true as the third argument; the rest pass false. isBleAddFriendEnabled also needs device support
 * from FuncUtil and is the only method that does not log. The others log under the tag
 * ModuleSwitchUtils, not the class name.
 */
package com.brirevan.basics.conversation.util;

import android.content.Context;

import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * @Description: 与 ModuleSwitchUtil 相关的工具类
 */

public class ConversationSwitchUtils {

    private static final String TAG = "ModuleSwitchUtils";

    //ble配对好友开关
    public static boolean isBleAddFriendEnabled(Context context) {
        // Both conditions must hold. CreateConversationUtil repeats this same check privately, so
        // a change here needs the matching change there.
        boolean switchOpened = ModuleSwitchUtil.isSwitchOpen(context, 231,
                true);
        boolean funcSupported = FuncUtil.supportWeichatShowBleAddFriend();
        return switchOpened && funcSupported;
    }

    //朋友圈开关
    public static boolean isMomentOpen(Context context) {
        // Switch 47 decides this on its own, with no device-support check.
        boolean momentStatus = ModuleSwitchUtil.isSwitchOpen(context, 47, false);
        LogUtil.d(TAG, "moment open = " + momentStatus);
        return momentStatus;
    }

    //imooShow开关
    public static boolean isImooShowOpen(Context context) {
        // Reuses the variable name momentStatus but reads switch 70, separately from isMomentOpen.
        boolean momentStatus = ModuleSwitchUtil.isSwitchOpen(context, 70, false);
        LogUtil.d(TAG, "imooShow open = " + momentStatus);
        return momentStatus;
    }

    //State开关
    public static boolean isStateOpen(Context context) {
        boolean stateStatus = ModuleSwitchUtil.isSwitchOpen(context, 3394, false);
        LogUtil.d(TAG, "State open = " + stateStatus);
        return stateStatus;
    }

    //私聊开关
    public static boolean isSingleChatOpen(Context context) {
        // CreateConversationUtil.queryConversations reads switch 2374 directly, with the same true
        // argument, to set filterSingleChat.
        boolean singleChatOpen = ModuleSwitchUtil.isSwitchOpen(context, 2374, true);
        LogUtil.d(TAG, "single chat open = " + singleChatOpen);
        return singleChatOpen;
    }


    //作业传输开关
    public static boolean isHomeworkTransferOpen(Context context) {
        // CreateConversationUtil does not read switch 2461; it decides whether to show homework
        // transfer through GroupStringConstant.
        boolean homeworkTransferStatus = ModuleSwitchUtil.isSwitchOpen(context, 2461, false);
        LogUtil.d(TAG, "HomeworkTransfer open = " + homeworkTransferStatus);
        return homeworkTransferStatus;
    }

    //普通群开关
    public static boolean isGroupOpen(Context context) {
        // CreateConversationUtil reads switch 82 directly to filter group chats, and combines it
        // with device support to show the group entry.
        boolean groupStatus = ModuleSwitchUtil.isSwitchOpen(context, 82, false);
        LogUtil.d(TAG, "Group open = " + groupStatus);
        return groupStatus;
    }

    // 班级群开关
    public static boolean isClassGroupOpen(Context context) {
        // Only the switch is checked here; CreateConversationUtil also requires that no class
        // group has been created and that the device supports class group chat.
        boolean classGroupStatus = ModuleSwitchUtil.isSwitchOpen(context, 100, false);
        LogUtil.d(TAG, "Class Group open = " + classGroupStatus);
        return classGroupStatus;
    }

    //推荐好友开关
    public static boolean isRecommendFriendOpen(Context context) {
        // The same switch 2416 is what CreateConversationUtil passes to setShowRecommend.
        boolean recommendFriendStatus = ModuleSwitchUtil.isSwitchOpen(context, 2416, false);
        LogUtil.d(TAG, "Recommend Friend open = " + recommendFriendStatus);
        return recommendFriendStatus;
    }

    //班级群可见性开关
    public static boolean isClassGroupVisibleOpen(Context context) {
        boolean classGroupVisibleStatus = ModuleSwitchUtil.isSwitchOpen(context, 2156, false);
        LogUtil.d(TAG, "ClassGroup visible open = " + classGroupVisibleStatus);
        return classGroupVisibleStatus;
    }

    //活动开关
    public static boolean isActivityOpen(Context context) {
        boolean activityStatus = ModuleSwitchUtil.isSwitchOpen(context, 2168, false);
        LogUtil.d(TAG, "Activity open = " + activityStatus);
        return activityStatus;
    }


    //好友生日开关
    public static boolean isFriendBirthdayOpen(Context context) {
        // Result is logged in brackets, so an empty log value is easy to spot.
        boolean isFriendBirthdayOpen = ModuleSwitchUtil.isSwitchOpen(context, 2904, false);
        LogUtil.d(TAG, "isFriendBirthdayOpen = [" + isFriendBirthdayOpen
                + "]");
        return isFriendBirthdayOpen;
    }


}
