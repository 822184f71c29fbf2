/*
 * Groups dial constants into nested interfaces for file paths, preference keys, change broadcasts
 * with their extras and results, dial types and dial states. The intent extra keys sourceName,
 * dialName, dialType and dialDir are the same strings DialConfig reads. DialType and DialState
 * share their numbers with DialConfig.ClockType and ClockState.
 */
package com.brirevan.themelib.common.dial;

import android.os.Environment;

/**
 * 跟表盘相关的常量抽象出来
 */
public interface DialConstant {

    /**
     * 系统表盘文件夹路径
     */
    interface File {

        /**
         * Resolved once when the interface initializes, from the external storage directory plus a
         * fixed subfolder.
         */
        String DIAL_FOLDER = Environment.getExternalStorageDirectory().getPath() +
                "/xtc/dial/";


        /**
         * Same string as CommonConstant.SYSTEM_THEME_FOLDER, built the same way from the root
         * directory. With root /system, SYSTEM_THEME_PACK_PRESET_CONFIG resolves to
         * /system/vendor/res/theme/theme_pack/config.json. The theme_pack folder has no trailing
         * slash, so the file name part adds one.
         */
        String SYSTEM_DIAL_FOLDER = Environment.getRootDirectory() + "/vendor/res/theme/";

        String BG_NAME_SUFFIX = ".png";

        /**
         * dex相关文件的路径
         */
        String DIAL_DEX_PATH = "/dial/";

        String SUFFIX_CL = ".cl";

        String SUFFIX_DEX = ".dex";

        String DIAL_ALL_BACKGROUND = "all_background";

        /**
         * The leading slash means it is appended to a directory path that has no trailing slash;
         * DIAL_DEX_PATH has slashes on both sides.
         */
        String DIAL_BACKGROUND = "/bg.png";

        /**
         * Android 手表系统表盘res内置地址
         */
        String SYSTEM_DIAL_FOLDER_RES = SYSTEM_DIAL_FOLDER + "res/";

        /**
         * Android 手表系统表盘主题包内置地址
         */
        String SYSTEM_DIAL_FOLDER_THEME_PACK = SYSTEM_DIAL_FOLDER + "theme_pack";

        /**
         * Android 手表系统表盘主题包内的预置表盘配置信息json文件地址
         */
        String SYSTEM_THEME_PACK_PRESET_CONFIG = SYSTEM_DIAL_FOLDER_THEME_PACK + "/config.json";
    }

    interface SP {

        /**
         * Preference keys for the dial in use and for the stored dial record.
         */
        String DIAL_CURRENT_USE = "current_use_dial";

        String CURRENT_DIAL_BEAN = "current_dial_bean";
    }

    /**
     * 跟表盘切换相关的Action
     */
    interface Action {

        /**
         * 启动器的换表盘action
         */
        String ACTION_CLOCK_CHANGE = "com.brirevan.setting.action" + ".CLOCK_CHANGE";


        /**
         * 启动器换表盘成功后发送广播的action
         */
        String ACTION_CLOCK_CHANGE_OVER = "com.brirevan.dialstore.action" + ".CLOCK_CHANGE";

        /**
         * Shares its prefix with ACTION_CLOCK_CHANGE_OVER; each action is two literals joined into
         * one compile-time constant.
         */
        String ACTION_CLOCK_REMOVE_DIAL_CACHE

                = "com.brirevan.dialstore.action" + ".REMOVE_DIAL_CACHE";


        /**
         * 换表盘的源名字
         */
        String EXTRA_CLOCK_SOURCE_NAME = "sourceName";


        /**
         * 换表盘的名字
         */
        String EXTRA_CLOCK_NAME = "dialName";


        /**
         * 换表盘的类型
         */
        String EXTRA_CLOCK_TYPE = "dialType";



        /**
         * 换表盘的路径
         */
        String EXTRA_CLOCK_DIR = "dialDir";


        /**
         * Extra key spelled noCache, in the same camel case as sourceName and dialDir.
         */
        String EXTRA_CLOCK_NO_CACHE = "noCache";

        /**
         * 换表盘的返回状态
         */
        String EXTRA_CLOCK_CHANGE_STATUS = "clock_change_status";

        /**
         * 手表返回的数据
         */
        String EXTRA_DIAL_DATA = "extra_dial_data";

        /**
         * 换表盘的理由
         */
        String EXTRA_CHANGE_REASON = "changeReason";

        /**
         * 启动换表盘动作来源于themeApp内手动换表盘操作
         */
        int CLOCK_CHANGE_REASON_THEME_APP = 0;

        /**
         * 启动换表盘动作来源于启动器主页长按下载后操作
         */
        int CLOCK_CHANGE_REASON_LONG_CLICK = 1;

        /**
         * 启动换表盘动作来源于themePack主题包包内表盘文件替换后操作
         */
        int CLOCK_CHANGE_REASON_THEME_PACK = 2;

        // 换表盘操作结果返回：
        int CHANG_DIAL_SUCCESS = 1;

        /**
         * The result codes run from 1 to 4, with no zero value.
         */
        int CHANG_DIAL_FAIL = 2;

        int CHANG_DIAL_ALREADAY = 3; // 该操作为开机同步手表返回已经是这个表盘了

        int SYNC_USING_SUCCESS = 4; // 手表主动通知云端正在使用某表盘
    }

    /**
     * 跟表盘类型相关的常量
     */
    interface DialType {

        /**
         *类型文件夹，view型时为wrapper文件夹，非view型为blugin
         * -2指的是非手表表盘，比如壁纸之类的，服务器并没有发送手表进行表盘切换
         */
        int CLOCK_TYPE_CODE = -1;

        /**
         * Same value as DialConfig.ClockType.CODE_WALLPAPER.
         */
        int CLOCK_CODE_WALLPAPER = -2;

        /**
         * 文件型
         */
        int CLOCK_TYPE_FILE = 1;

        /**
         *照片拼图型
         */
        int CLOCK_TYPE_PHOTO = 2;

        /**
         * 多照片型兼照片+文字型
         */
        int CLOCK_TYPE_MULTI = 3;

        /**
         * 百变型
         */
        int CLOCK_TYPE_HUNDRED = 4;

        /**
         * 表盘宝原厂表盘 watchPhotoTypeDialHttpImpl
         */
        int CUSTOMIZE_DIAL = 6;

        /**
         * 通用表盘(通用表盘库表盘、壁纸表盘)
         */
        int WALLPAPER_DIAL = 7;

        /**
         * 一键制表表盘
         */
        int CUSTOM_DIAL = 8;
    }

    /**
     * 表盘可用性状态
     */
    interface DialState {

        /**
         * Same numbers as DialConfig.ClockState.
         */
        int CLOCK_USING = 1; // 当前使用（弃用，请用SP）

        int CLOCK_USABLE = 2; // 可使用

    }
}
