package com.brirevan.themelib.common;

/**
 * 当前使用主题信息contentProvider的常量
 */
public interface ThemeProviderConstant {

    /**
     * Provider的authority
     */
    String AUTHORITY = "com.brirevan.themelib.server.current_theme";

    /**
     * Segment with no URI built from it in this interface.
     */
    String CONFIG = "config";

    /**
     * Ends in two slashes, so putting it directly before AUTHORITY forms a complete content URI
     * prefix.
     */
    String SCHEME = "content://";

    /**
     * Separates the authority from the segment; the segments themselves carry no slash.
     */
    String PATH_SPLIT = "/";

    /**
     * 查询当前launcher主题
     */
    int CODE_CURRENT_LAUNCHER_THEME = 1;

    /**
     * 查询当前launcher背景
     */
    int CODE_CURRENT_WALLPAPER = 2;

    /**
     * 查询当前充电动画
     */
    int CODE_CURRENT_CHARGE = 3;

    /**
     * 查询当前主题包名
     */
    int CODE_CURRENT_PACKAGE = 4;

    /**
     * 查询当前图标
     */
    int CODE_CURRENT_ICONS = 5;

    /**
     * 查询当前表盘
     */
    int CODE_CURRENT_DIAL = 6;

    /**
     * 查询当前设备是否支持主题包
     */
    int CODE_SUPPORT_THEME_PACK = 7;

    /**
     * 上层功能的版本
     */
    int CODE_LAUNCHER_FUNCTION_VERSION = 8;

    /**
     * The path segments below are plain words, and the URI fields append them after PATH_SPLIT.
     */
    String THEME_CURRENT_BACKGROUND = "wallpaper";

    String THEME_LAUNCHER_THEME = "launcherTheme";

    String THEME_CURRENT_ICONS = "icons";

    String THEME_CURRENT_CHARGE = "charge";

    /**
     * Segment for the current theme package, matched by name with CODE_CURRENT_PACKAGE.
     */
    String THEME_CURRENT_PACKAGE = "package";

    /**
     * 当前表盘的表盘路径
     */
    String THEME_CURRENT_DIAL = "dial";

    /**
     * 是否支持主题包
     */
    String THEME_SUPPORT_THEME_PACK = "supportThemePack";

    /**
     * 上层功能的版本
     */
    String LAUNCHER_FUNCTION_VERSION = "launcher_function_version";

    /**
     * 壁纸uri
     */
    String URI_CURRENT_BACKGROUND = SCHEME + AUTHORITY + PATH_SPLIT + THEME_CURRENT_BACKGROUND;

    /**
     * 主题uri
     */
    String URI_CURRENT_LAUNCHER_THEME = SCHEME + AUTHORITY + PATH_SPLIT + THEME_LAUNCHER_THEME;

    /**
     * 充电动画uri
     */
    String URI_CURRENT_CHARGE = SCHEME + AUTHORITY + PATH_SPLIT + THEME_CURRENT_CHARGE;

    /**
     * 当前主题包uri
     */
    String URI_CURRENT_PACKAGE = SCHEME + AUTHORITY + PATH_SPLIT + THEME_CURRENT_PACKAGE;

    /**
     * 当前icons图标方案的uri
     */
    String URI_CURRENT_ICONS = SCHEME + AUTHORITY + PATH_SPLIT + THEME_CURRENT_ICONS;

    /**
     * 当前表盘表盘路径的uri
     */
    String URI_CURRENT_DIAL = SCHEME + AUTHORITY + PATH_SPLIT + THEME_CURRENT_DIAL;

    /**
     * 当前设备是否支持主题包
     */
    String URI_SUPPORT_THEME_PACK = SCHEME + AUTHORITY + PATH_SPLIT + THEME_SUPPORT_THEME_PACK;

    /**
     * 上层功能的版本
     */
    String URI_CURRENT_LAUNCHER_FUNCTION_VERSION = SCHEME + AUTHORITY + PATH_SPLIT + LAUNCHER_FUNCTION_VERSION;
}
