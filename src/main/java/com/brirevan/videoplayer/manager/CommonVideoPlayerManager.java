/*
 * Keeps one XtcVideoPlayer reference for its caller and stops it on release. Scene-wide cleanup is
 * passed on to GlobalVideoManager.
 */
package com.brirevan.videoplayer.manager;

import com.brirevan.log.LogUtil;
import com.brirevan.videoplayer.util.GlobalVideoManager;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

public class CommonVideoPlayerManager {

    private static final String logTag = "CommonVideoPlayerManager";

    /**
     * Holds one player at a time. setPlayer replaces the old reference without stopping the old
     * player.
     */
    private XtcVideoPlayer player;

    /**
     * 保存当前播放的 VideoPlayer 引用
     * @param player XtcVideoPlayer
     */
    public void setPlayer(XtcVideoPlayer player){
        this.player = player;
    }

    /**
     * 返回正在播放的 VideoPlayer 引用
     *
     * @return XtcVideoPlayer
     */
    public XtcVideoPlayer getPlayer(){
        return player;
    }

    /**
     * 释放当前视频播放器
     */
    public void releaseCurrentPlayer(){
        // Calling release twice, or before any setPlayer, does nothing.
        if (player == null) {
            return;
        }
        LogUtil.i(logTag,"releaseCurrentVideoPlayer");
        player.stopPlay();
        // Cleared after stopPlay, so getPlayer returns null until setPlayer is called again.
        player = null;
    }

    /**
     * 清理指定播放场景的播放模块相关缓存
     * @param playScenes int 播放场景
     */
    public void releaseCachePlayerView(int playScenes){
        LogUtil.i(logTag,"releaseCachePlayerView playScenes："+playScenes);
        // Does not touch the stored player field, unlike releaseCurrentPlayer.
        GlobalVideoManager.releaseAllPlayers(playScenes);
    }
}
