package com.brirevan.videoplayer.constant;

import androidx.annotation.IntDef;

/**
 * @description 播放的常量
 */

public interface PlayConstant {

    String ASSET_PREFIX = "asset";

    /**
     * 播放的状态码 idle - 空闲状态 prepared - 准备完成状态 playing - 播放中状态 paused - 暂停播放
     * completed - 播放完成 error - 播放出错状态
     */
    @IntDef({PlayState.IDLE, PlayState.PREPARING, PlayState.PREPARED, PlayState.PLAYING, PlayState.BUFFERING,
            PlayState.PAUSED, PlayState.COMPLETED, PlayState.ERROR, PlayState.RECONNECTING,
            PlayState.PLAYING_CACHE, PlayState.DESTROYED})
    @interface PlayState {

        // idle - 空闲状态
        int IDLE = 0;
        // preparing - 准备中状态
        int PREPARING = 1;
        // prepared - 准备完成状态
        int PREPARED = 2;
        // playing - 播放中状态
        int PLAYING = 3;
        // buffering - 卡顿状态
        int BUFFERING = 4;
        // paused - 暂停播放
        int PAUSED = 5;
        // completed - 播放完成
        int COMPLETED = 6;
        // error - 播放出错状态
        int ERROR = 7;
        // reconnecting - 切换源状态
        int RECONNECTING = 8;
        // playing cache - 正在播放缓存状态
        int PLAYING_CACHE = 9;
        // destroyed - 销毁状态
        int DESTROYED = 10;

    }

    /**
     * 日志打印等级
     */
    @IntDef({LogLevel.LOG_DEBUG, LogLevel.LOG_INFO, LogLevel.LOG_WARN, LogLevel.LOG_ERROR})
    @interface LogLevel {
        // Written out, the levels are 1, 2, 3 and 4 from debug to error, so they can be compared
        // by size.
        int LOG_DEBUG = 1;
        int LOG_INFO = 1 << 1;
        int LOG_WARN = 3;
        int LOG_ERROR = 4;
    }

    /**
     * 解码模式
     */
    @IntDef({DecodeMode.MEDIA_CODEC_HW_DECODE, DecodeMode.MEDIA_CODEC_SW_DECODE})
    @interface DecodeMode {
        // Hardware decoding is 2 and software decoding is 1; software is the builder default.
        int MEDIA_CODEC_HW_DECODE = 1 << 1;
        int MEDIA_CODEC_SW_DECODE = 1;
    }


    /**
     * 播放视频的比例适配模式
     */
    @IntDef({PlayAspectRatio.TYPE_DEFAULT, PlayAspectRatio.TYPE_4_3, PlayAspectRatio.TYPE_16_9,
            PlayAspectRatio.TYPE_FULL_ADAPTIVE, PlayAspectRatio.TYPE_MATCH_FULL})
    @interface PlayAspectRatio {
        /*默认比例 视频宽高为标准比例，宽高以较大的一方为标准，
        视频不足时会黑边，可能会被裁剪*/
        int TYPE_DEFAULT = 1;
        //4:3缩放模式
        int TYPE_4_3 = 3;
        //16:9缩放模式
        int TYPE_16_9 = 2;
        //填充父容器模式，会拉伸，黑边
        int TYPE_FULL_ADAPTIVE = 4;
        //完全填充模式 裁剪
        int TYPE_MATCH_FULL = 5;
    }

    /**
     * 音视频播放渲染模式类型
     */
    @IntDef({PlayRenderType.TEXTURE})
    @interface PlayRenderType {
        //TextureView 渲染模式
        int TEXTURE = 1 << 1;
    }

    /**
     * 播放器控制模式类型
     */
    @IntDef({PlayController.IJK_CONTROLLER, PlayController.QI_NIU_CONTROLLER})
    @interface PlayController {
        //ijk解码器播放器控制类型
        int IJK_CONTROLLER = 1;
        //七牛解码器播放器控制类型
        int QI_NIU_CONTROLLER = 1 << 1;
    }
    /**
     * 硬件支持的音视频播放格式
     */
    @IntDef({PreferFormat.M3U8, PreferFormat.MP4, PreferFormat.FLV})
    @interface PreferFormat {
        //播放格式 M3U8
        int M3U8 = 1;
        //播放格式 MP4
        int MP4 = 1 << 1;
        //播放格式 FLV
        int FLV = 1 << 1 | 1;
    }


}
