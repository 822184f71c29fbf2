/*
 * Names the charge animation change broadcast, the plugin file suffix, the preview, animation and
 * sound file names, and the preference store and key for charge settings.
 */
package com.brirevan.themelib.common.charge;

/**
 * Anim params
 */
public interface ChargeConstant {

    String CHARGE_ANIM_CHANGE = "com.brirevan.i3launcher.action.CHARGE_ANIM_CHANGE";

    /**
     * The suffix includes the leading dot.
     */
    String CHARGE_PLUGIN_FILE_SUFFIX = ".ch";

    String PREVIEW_FILE_NAME = "preview.png";

    String ANIM_FILE_NAME = "anim.mp4";

    String CLOSE_SOUND_FILE_NAME = "close.mp3";

    String OPEN_SOUND_FILE_NAME = "open.mp3";

    /**
     * 预览视频文件名
     */
    String PREVIEW_VIDEO_FILE_NAME = "preview.mp4";

    /**
     * charge 本地的SharedPreferences名称
     */
    String SP_CHARGE_ANIM_CONFIG = "sp_charge_config";

    /**
     * charge 本地的SharedPreferences中存储配置的key
     */
    String KEY_CHARGE_CONFIG = "charge_config";

}
