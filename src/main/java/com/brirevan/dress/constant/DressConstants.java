/*
 * Holds the shared constants of the dress feature: asset file names for chat bubbles, head
 * pendants and nickname backgrounds, bubble download type codes, and several defaults.
 * loadIntervalMillis is the throttle that both load managers check before starting a batch load.
 */
package com.brirevan.dress.constant;

/**
 * Fields in an interface are implicitly public static final, so each value here is a compile-time
 * constant read as DressConstants.name, and the nested interfaces only group related names.
 */
public interface DressConstants {

    /**
     * 气泡
     */
    interface BubbleName {

        /**
         * 对方消息气泡背景
         */
        String leftVoiceDefault = "bg_left_voice_default.9.png";

        /**
         * 对方消息气泡背景--点击状态
         */
        String leftVoiceClick = "bg_left_voice_click.9.png";

        /**
         * 我的消息气泡背景
         */
        String rightVoiceDefault = "bg_right_voice_default.9.png";

        /**
         * 我的消息气泡背景--点击状态
         */
        String rightVoiceClick = "bg_right_voice_click.9.png";

        /**
         * 对方消息气泡动画左上角
         */
        String voiceDefaultLeftTop = "bg_voice_default_left_top.svga";

        /**
         * 对方消息气泡动画左下角
         */
        String voiceDefaultLeftBottom = "bg_voice_default_left_bottom.svga";
        /**
         * 我的消息气泡动画右上角
         */
        String voiceDefaultRightTop = "bg_voice_default_right_top.svga";
        /**
         * 我的消息气泡动画右下角
         */
        String voiceDefaultRightBottom = "bg_voice_default_right_bottom.svga";

    }

    /**
     * 气泡下载类型
     */
    interface BubbleType {
        /**
         * 气泡类型value = 0
         */
        int typeFirst = 0;

        /**
         * 气泡类型value = 1
         */
        int typeSecond = 1;

    }

    /**
     * 联系人头像头饰更新最小间隔时间
     */
    long loadIntervalMillis = 10000L;

    /**
     * 联系人头像头饰默认版本号
     */
    int defaultVersion = 1;

    int defaultCount = 6;

    /**
     * 气泡默认皮肤ID
     */
    int defaultSkinIndex = 1;

    /**
     * Both names are bare file names with no folder.
     */
    interface Head {
        /**
         * 底座 png
         */
        String headPendantPng = "bg_head_pendant.png";
        /**
         * 头饰 svga
         */
        String headPendantSvga = "bg_head_pendant.svga";
    }

    interface NicknameName {
        /**
         * 昵称背景 png
         */
        String nicknameBackground = "bg_nickname.png";
    }

    /**
     * 名称气泡默认间距
     */
    int defaultSpacing = 4;
}
