/*
 * Maps moment launch sources and background types to constants, and holds the constant groups
 * those mappings use. getStartType and isUseFriendVirtualBgAndImage are plain switches with no
 * state.
 */
package com.brirevan.bean.util;

/**
 * 跳转友圈工具类
 */
public class MomentUtils {

    /**
     * Source 1 maps to START_NEW_MESSAGE_ACTIVITY (310), and source 2 maps to
     * START_FRIEND_HOME_PAGE_ACTIVITY (320). Every other value, including 0 and negative numbers,
     * gives DEFAULT_TYPE (200).
     */
    public static int getStartType(int startFrom) {
        switch (startFrom) {
            case 1:
                return MomentStartType.START_NEW_MESSAGE_ACTIVITY;
            case 2:
                return MomentStartType.START_FRIEND_HOME_PAGE_ACTIVITY;
            default:
                return MomentStartType.DEFAULT_TYPE;

        }
    }

    /**
     * True for background types 1, 3, 5, 6, 7, 8, 9, 10 and 13. Types 2, 4, 11 and 12, and any
     * value outside 1 to 13, return false.
     */
    public static boolean isUseFriendVirtualBgAndImage(int bgType) {
        switch (bgType) {
            case VirtualBackGroundType.BG_TYPE_1:
            case VirtualBackGroundType.BG_TYPE_3:
            case VirtualBackGroundType.BG_TYPE_5:
            case VirtualBackGroundType.BG_TYPE_6:
            case VirtualBackGroundType.BG_TYPE_7:
            case VirtualBackGroundType.BG_TYPE_8:
            case VirtualBackGroundType.BG_TYPE_9:
            case VirtualBackGroundType.BG_TYPE_10:
            case VirtualBackGroundType.BG_TYPE_13:
                return true;
            default:
                return false;
        }
    }

    /**
     * 发布友圈的启动来源
     */
    public interface MomentStartType {
        /**
         * getStartType returns only DEFAULT_TYPE and the two activity types at 310 and 320; it
         * never returns START_PUBLISH_ACTIVITY.
         */
        int DEFAULT_TYPE = 200;
        int START_PUBLISH_ACTIVITY = 300;
        int START_NEW_MESSAGE_ACTIVITY = 310;
        int START_FRIEND_HOME_PAGE_ACTIVITY = 320;
    }

    /**
     * 发布友圈的启动 intent 获取值的name
     */
    public interface MomentStartExtraName {
        /**
         * Keys under which a launch intent carries the start source and the friend id.
         */
        String START_FROM_OS_WEI_CHAT = "start_moment_type";
        String FRIEND_ID = "friend_id";
    }

    /**
     * 友圈发布时标记的内容类型
     */
    public interface MomentContentType {
        int DEFAULT_TYPE = -1;
        int TYPE_WITH_ME = 1;
        int TYPE_WITH_FRIEND = 2;
    }

    /**
     * 虚拟背景的类型
     */
    public interface VirtualBackGroundType {
        int BG_TYPE_1 = 1;
        int BG_TYPE_2 = 2;
        int BG_TYPE_3 = 3;
        int BG_TYPE_4 = 4;
        int BG_TYPE_5 = 5;
        int BG_TYPE_6 = 6;
        int BG_TYPE_7 = 7;
        int BG_TYPE_8 = 8;
        int BG_TYPE_9 = 9;
        int BG_TYPE_10 = 10;
        int BG_TYPE_11 = 11;
        int BG_TYPE_12 = 12;
        int BG_TYPE_13 = 13;
    }
}
