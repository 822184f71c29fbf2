/*
 * Names the stored AOD config and its layout types 0 to 3. SYSTEM_AOD_FOLDER nests under
 * CommonConstant.SYSTEM_THEME_FOLDER and ends in aod/.
 */
package com.brirevan.themelib.common.aod;

import com.brirevan.themelib.common.CommonConstant;

/**
 * aod相关信息
 */
public interface AodConstant {

    /**
     * aod 本地的SharedPreferences名称
     */
    String SP_AOD_CONFIG = "sp_aod_config";

    /**
     * aod 本地的SharedPreferences中存储配置的key
     */
    String KEY_AOD_CONFIG = "KEY_AOD_CONFIG";

    /**
     * aod 模板类型
     */
    int TYPE_AOD_LAYOUT_0 = 0;

    /**
     * Layout types are consecutive integers starting at 0.
     */
    int TYPE_AOD_LAYOUT_1 = 1;

    int TYPE_AOD_LAYOUT_2 = 2;

    int TYPE_AOD_LAYOUT_3 = 3;

    /**
     * Android 手表系统aod内置地址
     */
    String SYSTEM_AOD_FOLDER = CommonConstant.SYSTEM_THEME_FOLDER + "aod/";
}
