/*
 * Names background files, the change broadcast, preference keys and theme package folders.
 * SDCARD_THEME_PACKAGE_FOLDER is read from external storage once, when the interface initializes.
 * SYSTEM_THEME_PACKAGE_FOLDER is CommonConstant.SYSTEM_THEME_FOLDER plus theme_pack/, with a
 * trailing slash.
 */
package com.brirevan.themelib.common.background;

import android.os.Environment;

import com.brirevan.themelib.common.CommonConstant;

/**
 * 背景常量字段
 */
public interface BackgroundConstant {

    String PATH_BACKGROUND = "background";

    String BG_NAME = "app_fragment_background.png";

    /**
     * The prefix and BG_NAME_SUFFIX are kept as separate pieces, with no name between them here.
     */
    String BG_NAME_PREFIX = "bg_";

    /**
     * Same extension as BG_NAME.
     */
    String BG_NAME_SUFFIX = ".png";

    /**
     * 通知到背景模块改动的广播
     */
    String BACKGROUND_CHANGE = "com.brirevan.i3launcher.action.BACKGROUND_CHANGE";

    /**
     * background 本地的SharedPreferences名称
     */
    String SP_BACKGROUND_CONFIG = "sp_background_config";

    /**
     * background 本地的SharedPreferences中存储配置的key
     */
    String KEY_BACKGROUND_CONFIG = "background_config";

    /**
     * 背景经过优化处理后存入SP的key(用于存储主题背景信息,可能来源是主题包也可能是主题库)
     */
    String SP_BACKGROUND_CONFIG_IN_THEMEPACKAGE_OR_WALLPAPER =
            "sp_last_background_config_in_themepackage_or_wallpaper";

    /**
     * 应用存放主题包根目录:
     */
    String SDCARD_THEME_PACKAGE_FOLDER =
            Environment.getExternalStorageDirectory().getPath() + "/xtc/themepackage/";

    /**
     * Android 手表系统主题包内置地址
     */
    String SYSTEM_THEME_PACKAGE_FOLDER =
            CommonConstant.SYSTEM_THEME_FOLDER + "theme_pack/";
}
