package com.brirevan.framework.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.brirevan.framework.videoplayer.base.model.VideoOptionModel;
import com.brirevan.framework.videoplayer.cache.CacheFactory;
import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.player.IjkPlayerManager;
import com.brirevan.framework.videoplayer.player.PlayerFactory;
import com.brirevan.framework.videoplayer.video.base.GSYVideoViewBridge;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多实例视频管理器：每个播放控件持有一个，按播放场景分组缓存，超过最大缓存数时释放最早的一个。
 * 播放器事件回调给控件（GSYMediaPlayerListener），并切回主线程。
 */
public class MultiGSYVideoManager implements GSYVideoViewBridge, IjkPlayerManager.Listener {

    private static final String TAG = "MultiGSYVideoManager";

    private static final Map<Integer, List<MultiGSYVideoManager>> SCENE_MANAGERS = new HashMap<>();

    private static int maxCacheCount = 2;

    private final int playScenes;

    private final int managerIndex;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;

    private IjkPlayerManager playerManager;

    private GSYMediaPlayerListener listener;

    private List<VideoOptionModel> optionModelList;

    private String playSign;

    private String dataSource;

    private boolean needMute;

    private float volume = 1f;

    private int bufferPoint;

    private MultiGSYVideoManager(int playScenes, int managerIndex) {
        this.playScenes = playScenes;
        this.managerIndex = managerIndex;
    }

    /**
     * 为播放场景创建一个管理器
     */
    public static synchronized MultiGSYVideoManager create(int playScenes) {
        List<MultiGSYVideoManager> managers = SCENE_MANAGERS.get(playScenes);
        if (managers == null) {
            managers = new ArrayList<>();
            SCENE_MANAGERS.put(playScenes, managers);
        }
        int index = managers.isEmpty() ? 0 : managers.get(managers.size() - 1).managerIndex + 1;
        MultiGSYVideoManager manager = new MultiGSYVideoManager(playScenes, index);
        managers.add(manager);
        while (managers.size() > maxCacheCount) {
            MultiGSYVideoManager oldest = managers.remove(0);
            LogUtil.i(TAG, "release cached manager scenes:" + playScenes + " index:" + oldest.managerIndex);
            oldest.releaseAllVideos();
        }
        return manager;
    }

    public static synchronized void setMaxCacheCount(int count) {
        maxCacheCount = count;
    }

    public static synchronized void releaseAllVideoManager() {
        for (List<MultiGSYVideoManager> managers : SCENE_MANAGERS.values()) {
            for (MultiGSYVideoManager manager : managers) {
                manager.releaseAllVideos();
            }
        }
        SCENE_MANAGERS.clear();
    }

    public static synchronized void releaseAllVideoManager(int playScenes) {
        List<MultiGSYVideoManager> managers = SCENE_MANAGERS.remove(playScenes);
        if (managers == null) {
            return;
        }
        for (MultiGSYVideoManager manager : managers) {
            manager.releaseAllVideos();
        }
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public void setPlaySign(String playSign) {
        this.playSign = playSign;
    }

    public int getManagerIndex() {
        return managerIndex;
    }

    public int getPlayScenes() {
        return playScenes;
    }

    /**
     * 暂停正在播放的视频
     */
    public void onPause() {
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    /**
     * 只在当前播放的是 url 时暂停
     */
    public void onPause(String url) {
        if (url != null && url.equals(playSign)) {
            onPause();
        } else {
            LogUtil.i(TAG, "onPause url not playing, url:" + url + " playSign:" + playSign);
        }
    }

    public void onResume() {
        if (listener != null) {
            listener.onVideoResume();
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (playerManager != null) {
            playerManager.setVolume(volume);
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (playerManager != null) {
            playerManager.setNeedMute(needMute);
        }
    }

    /**
     * 结束播放并释放播放器，控件回到初始状态
     */
    public void releaseAllVideos() {
        GSYMediaPlayerListener current = listener;
        if (current != null) {
            current.onCompletion();
        }
        releaseMediaPlayer();
        playSign = null;
    }

    //-------------------------------GSYVideoViewBridge-------------------------/

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData, boolean loop, boolean cache, File cachePath) {
        if (TextUtils.isEmpty(url)) {
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        if (playerManager == null) {
            playerManager = PlayerFactory.getPlayManager(playScenes);
        }
        dataSource = cache ? CacheFactory.getCacheManager().doCacheLogic(context, url, cachePath) : url;
        bufferPoint = 0;
        try {
            playerManager.initVideoPlayer(context, dataSource, mapHeadData, loop, optionModelList, this);
            playerManager.setVolume(volume);
            playerManager.setNeedMute(needMute);
        } catch (Exception e) {
            LogUtil.e(TAG, "prepare fail url:" + dataSource, e);
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        if (playerManager != null) {
            playerManager.showDisplay(surface);
        }
    }

    @Override
    public void start() {
        if (playerManager != null) {
            playerManager.start();
        }
    }

    @Override
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (playerManager != null) {
            playerManager.seekTo(time);
        }
    }

    @Override
    public boolean isPlaying() {
        return playerManager != null && playerManager.isPlaying();
    }

    @Override
    public void setLooping(boolean looping) {
        if (playerManager != null) {
            playerManager.setLooping(looping);
        }
    }

    @Override
    public long getCurrentPosition() {
        return playerManager == null ? 0 : playerManager.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return playerManager == null ? 0 : playerManager.getDuration();
    }

    @Override
    public int getCurrentVideoWidth() {
        return playerManager == null ? 0 : playerManager.getVideoWidth();
    }

    @Override
    public int getCurrentVideoHeight() {
        return playerManager == null ? 0 : playerManager.getVideoHeight();
    }

    @Override
    public long getNetSpeed() {
        return playerManager == null ? 0 : playerManager.getNetSpeed();
    }

    @Override
    public void releaseMediaPlayer() {
        if (playerManager != null) {
            playerManager.release();
        }
    }

    //-------------------------------MediaPlayer 回调-------------------------/

    @Override
    public void onPrepared(MediaPlayer mp) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrepared();
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAutoCompletion();
                }
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        if (percent <= bufferPoint) {
            return;
        }
        bufferPoint = percent;
        final String source = dataSource;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onBufferingUpdate(percent, source != null && source.startsWith("http"));
                if (percent >= 100) {
                    listener.onBufferingFinish(source);
                }
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(what, extra);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfo(what, extra);
                }
            }
        });
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoSizeChanged();
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
