package com.brirevan.framework.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.framework.videoplayer.MultiQiNiuVideoManager;
import com.brirevan.framework.videoplayer.cache.ProxyCacheManager;
import com.brirevan.framework.videoplayer.videocache.HttpProxyCacheServer;
import com.brirevan.log.LogUtil;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PlayerState;

import java.io.File;

/**
 * 七牛内核的视频播放控件（SurfaceView 渲染）。PLDroidPlayer 不可用，播放由
 * MultiQiNiuVideoManager 持有的 android.media.MediaPlayer 完成，事件以 PLDroidPlayer 的监听器回调。
 */
public class QiNiuBaseVideoView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "QiNiuBaseVideoView";

    public static final int ASPECT_RATIO_ORIGIN = 0;
    public static final int ASPECT_RATIO_FIT_PARENT = 1;
    public static final int ASPECT_RATIO_PAVED_PARENT = 2;
    public static final int ASPECT_RATIO_16_9 = 3;
    public static final int ASPECT_RATIO_4_3 = 4;

    //预加载IO缓存的字节数
    private static final int IO_CACHE_SIZE = 512 * 1024;

    protected View renderView;
    protected Surface surface;

    private MultiQiNiuVideoManager videoManager;
    private AVOptions avOptions = new AVOptions();
    private PlayerState playerState = PlayerState.IDLE;
    private String videoPath;
    private boolean looping;
    private boolean targetPlaying;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int aspectRatio = ASPECT_RATIO_FIT_PARENT;
    private View bufferingIndicator;
    private boolean bufferingEnabled = true;

    private PLOnErrorListener onErrorListener;
    private PLOnInfoListener onInfoListener;
    private PLOnCompletionListener onCompletionListener;
    private PLOnBufferingUpdateListener onBufferingUpdateListener;

    public QiNiuBaseVideoView(Context context) {
        super(context);
        initRenderView();
    }

    public QiNiuBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderView();
    }

    public QiNiuBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRenderView();
    }

    private void initRenderView() {
        renderView = createRenderView();
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected View createRenderView() {
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                onSurfaceChanged(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                onSurfaceChanged(null);
            }
        });
        return surfaceView;
    }

    protected void onSurfaceChanged(Surface surface) {
        this.surface = surface;
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    private MediaPlayer getMediaPlayer() {
        return videoManager == null ? null : videoManager.getMediaPlayer();
    }

    public void setPlayScenes(int playScenes) {
        if (videoManager != null && videoManager.getPlayScenes() == playScenes) {
            return;
        }
        videoManager = MultiQiNiuVideoManager.create(playScenes);
        videoManager.setReleaseListener(new Runnable() {
            @Override
            public void run() {
                playerState = PlayerState.DESTROYED;
                targetPlaying = false;
            }
        });
    }

    public MultiQiNiuVideoManager getMultiQiNiuVideoManager() {
        return videoManager;
    }

    public void setAVOptions(AVOptions avOptions) {
        this.avOptions = avOptions;
    }

    public void setDisplayAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        layoutRenderView();
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        this.onInfoListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    public void setBufferingIndicator(View bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    public void setBufferingEnabled(boolean bufferingEnabled) {
        this.bufferingEnabled = bufferingEnabled;
        if (!bufferingEnabled) {
            showBuffering(false);
        }
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        targetPlaying = false;
        openVideo();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return looping;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    private void openVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (videoManager == null) {
            setPlayScenes(0);
        }
        MediaPlayer mediaPlayer = videoManager.newMediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        String playPath = videoPath;
        String cacheDir = avOptions.getString("cache-dir");
        if (cacheDir != null) {
            playPath = ProxyCacheManager.instance().doCacheLogic(getContext(), videoPath, new File(cacheDir));
        }
        try {
            Uri uri = Uri.parse(playPath);
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                mediaPlayer.setDataSource(uri.getPath() == null ? playPath : uri.getPath());
            } else {
                mediaPlayer.setDataSource(getContext(), uri);
            }
            mediaPlayer.setLooping(looping);
            mediaPlayer.setVolume(leftVolume, rightVolume);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
            playerState = PlayerState.PREPARING;
            showBuffering(true);
        } catch (Exception e) {
            LogUtil.e(TAG, "openVideo fail path:" + playPath, e);
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        targetPlaying = true;
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null || playerState == PlayerState.IDLE || playerState == PlayerState.ERROR
                || playerState == PlayerState.DESTROYED) {
            openVideo();
            return;
        }
        if (playerState == PlayerState.PREPARED || playerState == PlayerState.PAUSED
                || playerState == PlayerState.COMPLETED) {
            mediaPlayer.start();
            playerState = PlayerState.PLAYING;
        }
    }

    public void pause() {
        targetPlaying = false;
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer != null && (playerState == PlayerState.PLAYING || playerState == PlayerState.BUFFERING)) {
            mediaPlayer.pause();
            playerState = PlayerState.PAUSED;
        }
    }

    public void stopPlayback() {
        targetPlaying = false;
        if (videoManager != null) {
            videoManager.releasePlayer();
        }
        playerState = PlayerState.IDLE;
        showBuffering(false);
    }

    public void seekTo(long position) {
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null || playerState == PlayerState.IDLE || playerState == PlayerState.PREPARING
                || playerState == PlayerState.ERROR || playerState == PlayerState.DESTROYED) {
            avOptions.setInteger("start-position", (int) position);
            return;
        }
        if (avOptions.getInteger("accurate-seek") == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo((int) position);
        }
    }

    public long getDuration() {
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null || playerState == PlayerState.IDLE || playerState == PlayerState.PREPARING
                || playerState == PlayerState.ERROR || playerState == PlayerState.DESTROYED) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    public long getCurrentPosition() {
        MediaPlayer mediaPlayer = getMediaPlayer();
        if (mediaPlayer == null || playerState == PlayerState.IDLE || playerState == PlayerState.ERROR
                || playerState == PlayerState.DESTROYED) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 预加载视频开头的一段到缓存目录
     */
    public void addIOCache(String url) {
        HttpProxyCacheServer proxy = getCacheProxy();
        if (proxy != null) {
            proxy.startPreLoadCache(url, IO_CACHE_SIZE);
        }
    }

    /**
     * 预加载整个视频到缓存目录
     */
    public void addCache(String url) {
        HttpProxyCacheServer proxy = getCacheProxy();
        if (proxy != null) {
            proxy.startPreLoadCache(url, 0);
        }
    }

    private HttpProxyCacheServer getCacheProxy() {
        String cacheDir = avOptions.getString("cache-dir");
        if (cacheDir == null) {
            LogUtil.w(TAG, "no cache-dir option, skip cache");
            return null;
        }
        return ProxyCacheManager.getPreLoadProxy(getContext(), new File(cacheDir));
    }

    /**
     * 截取当前画面；SurfaceView 的画面无法直接读取，返回 null
     */
    public Bitmap loadCurrentFrameBitmap() {
        return null;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show && bufferingEnabled ? View.VISIBLE : View.GONE);
        }
    }

    private void layoutRenderView() {
        MediaPlayer mediaPlayer = getMediaPlayer();
        int videoWidth = mediaPlayer == null || playerState == PlayerState.IDLE ? 0 : mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer == null || playerState == PlayerState.IDLE ? 0 : mediaPlayer.getVideoHeight();
        int width = getWidth();
        int height = getHeight();
        if (renderView == null || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = renderView.getLayoutParams();
        if (aspectRatio == ASPECT_RATIO_ORIGIN) {
            params.width = videoWidth;
            params.height = videoHeight;
        } else {
            float ratio = aspectRatio == ASPECT_RATIO_16_9 ? 16f / 9f
                    : aspectRatio == ASPECT_RATIO_4_3 ? 4f / 3f : videoWidth / (float) videoHeight;
            boolean fitWidth = width / (float) height < ratio;
            if (aspectRatio == ASPECT_RATIO_PAVED_PARENT) {
                fitWidth = !fitWidth;
            }
            params.width = fitWidth ? width : (int) (height * ratio);
            params.height = fitWidth ? (int) (width / ratio) : height;
        }
        renderView.setLayoutParams(params);
    }

    //-----------------------------MediaPlayer 回调-----------------------------/

    @Override
    public void onPrepared(MediaPlayer mp) {
        playerState = PlayerState.PREPARED;
        int startPosition = avOptions.getInteger("start-position");
        if (startPosition > 0) {
            mp.seekTo(startPosition);
            avOptions.setInteger("start-position", 0);
        }
        if (targetPlaying) {
            mp.start();
            playerState = PlayerState.PLAYING;
        } else {
            showBuffering(false);
        }
        layoutRenderView();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playerState = PlayerState.COMPLETED;
        targetPlaying = false;
        showBuffering(false);
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        playerState = PlayerState.ERROR;
        targetPlaying = false;
        showBuffering(false);
        if (onErrorListener != null) {
            onErrorListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (playerState == PlayerState.PLAYING) {
                playerState = PlayerState.BUFFERING;
            }
            showBuffering(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (playerState == PlayerState.BUFFERING) {
                playerState = PlayerState.PLAYING;
            }
            showBuffering(false);
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            showBuffering(false);
        }
        if (onInfoListener != null) {
            onInfoListener.onInfo(what, extra, null);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (onBufferingUpdateListener != null) {
            onBufferingUpdateListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        layoutRenderView();
    }
}
