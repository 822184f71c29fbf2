/*
 * Checks whether the IjkMediaPlayer class and the QiNiu MediaPlayer class can be loaded at
 * runtime. If one cannot, it logs an error and returns false.
 */
package com.brirevan.videoplayer.util;

import com.qiniu.qplayer.mediaEngine.MediaPlayer;
import com.brirevan.log.LogUtil;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频控制器，是否支持判定
 */
public class PlayerSupportControllerUtil {

    private static final String logTag = "PlayerSupportControllerUtil";


    /**
     * 是否支持 ijk 播放器
     * @return true 支持，false 不支持
     */
    public static boolean isIjkSupported(){
        try {
            // Using the class literal makes the VM resolve the class. If the library is absent, an
            // Error is thrown, which catching Throwable handles and catching Exception would not.
            IjkMediaPlayer.class.getSimpleName();
            return true;
        }catch (Throwable e){
            LogUtil.e(logTag,"checkIsSupportIjk is not support ");
            return false;
        }
    }

    /**
     * 是否支持 七牛播放器控制器
     * @return true 支持，false 不支持
     */
    public static boolean isQiNiuSupported(){
        try {
            // Same loading check, for the QiNiu engine's MediaPlayer class.
            MediaPlayer.class.getSimpleName();
            return true;
        }catch (Throwable e){
            LogUtil.e(logTag,"checkIsSupportQiNiu is not support ");
            return false;
        }
    }

}
