/*
 * Releases players in the GSY manager, the QiNiu manager and the player factory, either for every
 * scene or for one scene. Only the no-argument form also stops the shared cache proxy server.
 */
package com.brirevan.videoplayer.util;

import com.brirevan.framework.videoplayer.MultiGSYVideoManager;
import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.framework.videoplayer.cache.ProxyCacheManager;
import com.brirevan.framework.videoplayer.player.PlayerFactory;

/**
 * 视频播放器全局管理
 */
public class GlobalVideoManager {

    /**
     * 销毁各播放控制器的正在播放的播放器，包括代理服务。
     */
    public static void releaseAllPlayers(){
        MultiGSYVideoManager.releaseAllVideoManager();
        MultiQiNiuVideoManager.releaseAllVideoManager();
        PlayerFactory.clearPlayerManagerAll();
        // The proxy server is stopped last, after both managers and the factory have been cleared.
        releaseProxyServer();
    }


    /**
     * 销毁指定场景的播放器
     * @param playerScenes 播放器场景
     */
    public static void releaseAllPlayers(int playerScenes){
        // Releasing one scene leaves the proxy server running. Call releaseProxyServer separately
        // to stop it.
        MultiGSYVideoManager.releaseAllVideoManager(playerScenes);
        MultiQiNiuVideoManager.releaseAllVideoManager(playerScenes);
        PlayerFactory.clearPlayerManager(playerScenes);
    }

    /**
     * 关闭公共缓存代理服务器
     */
    public static void releaseProxyServer(){
        ProxyCacheManager.instance().releaseServer();
    }

}
