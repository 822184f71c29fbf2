package com.brirevan.framework.videoplayer.player;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放内核工厂：按设置的内核类创建播放管理，并按播放场景记录，便于按场景释放
 */
public class PlayerFactory {

    private static final String TAG = "PlayerFactory";

    private static Class<? extends IjkPlayerManager> playManager;

    private static final Map<Integer, List<IjkPlayerManager>> SCENE_MANAGERS = new HashMap<>();

    public static void setPlayManager(Class<? extends IjkPlayerManager> manager) {
        playManager = manager;
    }

    public static synchronized IjkPlayerManager getPlayManager(int playScenes) {
        IjkPlayerManager manager;
        try {
            manager = playManager == null ? new IjkPlayerManager() : playManager.newInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "create play manager fail, use default", e);
            manager = new IjkPlayerManager();
        }
        List<IjkPlayerManager> managers = SCENE_MANAGERS.get(playScenes);
        if (managers == null) {
            managers = new ArrayList<>();
            SCENE_MANAGERS.put(playScenes, managers);
        }
        managers.add(manager);
        return manager;
    }

    /**
     * 释放指定场景创建的全部播放内核
     */
    public static synchronized void clearPlayerManager(int playScenes) {
        List<IjkPlayerManager> managers = SCENE_MANAGERS.remove(playScenes);
        if (managers == null) {
            return;
        }
        for (IjkPlayerManager manager : managers) {
            manager.release();
        }
    }

    public static synchronized void clearPlayerManagerAll() {
        for (List<IjkPlayerManager> managers : SCENE_MANAGERS.values()) {
            for (IjkPlayerManager manager : managers) {
                manager.release();
            }
        }
        SCENE_MANAGERS.clear();
    }
}
