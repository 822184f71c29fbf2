/*
 * Carries the options a player reads, filled in through the nested Builder, whose field
 * initialisers supply the defaults. The constructor copies each builder field once, and the config
 * exposes only getters, so changing the builder afterwards leaves an existing config unchanged.
 * The one conditional value is useDecoderOverride. It is kept only when
 * PlayerSupportControllerUtil reports both isIjkSupported and isQiNiuSupported as true; otherwise
 * it stays false. The integer options are meant to hold the codes in PlayConstant, but no setter
 * checks them.
 */
package com.brirevan.videoplayer;

import android.os.Environment;

import com.brirevan.videoplayer.constant.PlayConstant;
import com.brirevan.videoplayer.interfaces.ISupportLoadImageHandler;
import com.brirevan.videoplayer.util.PlayerSupportControllerUtil;

import java.io.File;

/**
 * @description 播放器视频的配置类
 */

public class PlayVideoConfig {

    /**
     * 缓存目录
     */
    private String cacheDir;

    /**
     * 播放器类型
     */
    private int playController;

    /**
     * 是否循环播放 默认 false
     */
    private boolean looping;

    /**
     * 设置视频在播放过程中是否可以唤醒CPU,也就是保持屏幕常亮 默认：false
     */
    private boolean keepScreenOn;

    /**
     * 播放器后台运行时的重试最大次数，默认2
     */
    private int maxRetryCount;

    /**
     * 卡顿状态超时时间 默认4
     */
    private int bufferingTimeout;

    /**
     * 解码模式 硬解码/软解码 默认软解码
     */
    private int decodeMode;

    /***
     * 是否开启音视频缓存机制
     */
    private boolean cacheEnabled;

    /**
     * 开始播放的位置 默认 0
     */
    private int startPosition;
    /**
     * 是否准备完成后自动播放 默认true
     */
    private boolean autoStart;

    /**
     * 屏幕比例适配
     */
    private int aspectRatio;
    /**
     * 渲染类型
     */
    private int renderType;
    /**
     * 是否使用解码器配置
     */
    private boolean useDecoderOverride;

    /**
     * Null unless Builder.setImageLoadHandler was called.
     */
    private ISupportLoadImageHandler imageLoadHandler;

    /**
     * Public, so a config can also be made directly from a Builder; build() just calls this.
     */
    public PlayVideoConfig(Builder builder) {
        this.cacheDir = builder.cacheDir;
        this.playController = builder.playController;
        this.looping = builder.looping;
        this.keepScreenOn = builder.keepScreenOn;
        this.maxRetryCount = builder.maxRetryCount;
        this.bufferingTimeout = builder.bufferingTimeout;
        this.decodeMode = builder.decodeMode;
        this.cacheEnabled = builder.cacheEnabled;
        this.startPosition = builder.startPosition;
        this.autoStart = builder.autoStart;
        this.aspectRatio = builder.aspectRatio;
        this.renderType = builder.renderType;
        // Example: setUseDecoderOverride(true) with only the ijk check true still gives
        // isUseDecoderOverride() == false.
        if (PlayerSupportControllerUtil.isIjkSupported() && PlayerSupportControllerUtil.isQiNiuSupported()) {
            this.useDecoderOverride = builder.useDecoderOverride;
        }
        this.imageLoadHandler = builder.imageLoadHandler;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public int getPlayController() {
        return playController;
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public int getBufferingTimeout() {
        return bufferingTimeout;
    }

    public int getDecodeMode() {
        return decodeMode;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    public int getRenderType() {
        return renderType;
    }

    public boolean isUseDecoderOverride() {
        return useDecoderOverride;
    }

    public ISupportLoadImageHandler getImageLoadHandler() {
        return imageLoadHandler;
    }

    /**
     * Defaults: the cache directory is videoCache under the app's temporary directory (java.io.tmpdir).
     * playController starts at 0, which is neither PlayController value, until setPlayController
     * is called. Decoding defaults to MEDIA_CODEC_SW_DECODE (1), aspect ratio to TYPE_DEFAULT (1),
     * and rendering to TEXTURE (2).
     */
    public static class Builder {

        /**
         * 缓存目录
         */
        private String cacheDir = System.getProperty("java.io.tmpdir")
                + File.separator + "videoCache";

        /**
         * 播放器类型
         */
        private int playController = 0;

        /**
         * 是否循环播放 默认 false
         */
        private boolean looping = false;

        /**
         * 设置视频在播放过程中是否可以唤醒CPU,也就是保持屏幕常亮 默认：false
         */
        private boolean keepScreenOn = false;

        /**
         * 播放器后台运行时的重试最大次数，默认2
         */
        private int maxRetryCount = 2;

        /**
         * 卡顿状态超时时间 默认4
         */
        private int bufferingTimeout = 4;

        /**
         * 解码模式 硬解码/软解码 默认软解码
         */
        private int decodeMode = PlayConstant.DecodeMode.MEDIA_CODEC_SW_DECODE;

        /***
         * 是否开启音视频缓存机制
         */
        private boolean cacheEnabled = false;

        /**
         * 开始播放的位置 默认 0
         */
        private int startPosition = 0;

        /**
         * 是否准备完成后自动播放 默认 true
         */
        private boolean autoStart = true;

        /**
         * 屏幕比例适配
         */
        private int aspectRatio = PlayConstant.PlayAspectRatio.TYPE_DEFAULT;

        /**
         * 渲染类型
         */
        private int renderType = PlayConstant.PlayRenderType.TEXTURE;

        /**
         * 是否使用解码器配置
         */
        private boolean useDecoderOverride = false;

        private ISupportLoadImageHandler imageLoadHandler;

        /**
         * Stored as given; a null path is not rejected here.
         */
        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * Meant to be PlayController.IJK_CONTROLLER (1) or QI_NIU_CONTROLLER (2), but any int is
         * stored.
         */
        public Builder setPlayController(int controller) {
            this.playController = controller;
            return this;
        }

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public Builder setKeepScreenOn(boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        /**
         * Stored unchecked, so zero or a negative count is accepted.
         */
        public Builder setMaxRetryCount(int retryCount) {
            this.maxRetryCount = retryCount;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnable) {
            this.cacheEnabled = cacheEnable;
            return this;
        }

        /**
         * The unit of the default 4 is not defined in this class; the value is stored as given.
         */
        public Builder setBufferingTimeout(int timeout) {
            this.bufferingTimeout = timeout;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        /**
         * PlayConstant.DecodeMode gives hardware as 2 and software as 1; other values are stored
         * too.
         */
        public Builder setDecodeMode(int mode) {
            this.decodeMode = mode;
            return this;
        }

        /**
         * Takes effect only if the support check in the PlayVideoConfig constructor passes when
         * build() runs.
         */
        public Builder setUseDecoderOverride(boolean override) {
            this.useDecoderOverride = override;
            return this;
        }

        public Builder setStartPosition(int position) {
            this.startPosition = position;
            return this;
        }

        /**
         * Takes a PlayAspectRatio code. Note that TYPE_16_9 is 2 and TYPE_4_3 is 3, so the codes
         * are not in ratio order.
         */
        public Builder setAspectRatio(int aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        /**
         * PlayRenderType declares only TEXTURE (2), so any other value lies outside the declared
         * codes.
         */
        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setImageLoadHandler(ISupportLoadImageHandler imageLoadHandler) {
            this.imageLoadHandler = imageLoadHandler;
            return this;
        }

        /**
         * Each call builds a fresh config from the current values, so the builder can be changed
         * and reused for another config.
         */
        public PlayVideoConfig build() {
            return new PlayVideoConfig(this);
        }
    }
}
