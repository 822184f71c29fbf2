/*
 * Holds shared paths and package names as interface fields, which are implicitly public static
 * final. SYSTEM_THEME_FOLDER is built once when the interface initializes. PACKAGE_HEALTH_CHECK
 * and HEATH hold the same string.
 */
package com.brirevan.themelib.common;

import android.os.Environment;

/**
 * 公共常量
 */
public interface CommonConstant {

    /**
     * Android 手表系统表盘内置地址
     */
    String SYSTEM_THEME_FOLDER = Environment.getRootDirectory() + "/vendor/res/theme/";

    /**
     * 安装包名常量
     */
    interface Package {

        /**
         * 健康检测apk包名
         */
        String PACKAGE_HEALTH_CHECK = "com.brirevan.healthcheck";

        String PACKAGE_WEATHER = "com.brirevan.weather";

        String PACKAGE_MOTION = "com.brirevan.motion";

        /**
         * grade package
         */
        String PACKAGE_GRADE = "com.brirevan.grade";

        /**
         * 体检报告入口
         */
        String HEATH = "com.brirevan.healthcheck";
    }

}
