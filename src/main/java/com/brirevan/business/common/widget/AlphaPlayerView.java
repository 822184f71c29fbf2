package com.brirevan.business.common.widget;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.ScaleType;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * Plays an animation video file on a transparent texture. The player is ready once the texture is
 * there; the owner then loads a file, and the view reports start, first frame, size and end
 * through IPlayerAction and each play's result through IMonitor. It releases itself when the
 * owner's lifecycle is destroyed.
 */
public class AlphaPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "AlphaPlayerView";

    private static final String PLAY_TYPE = "MediaPlayer";

    private final TextureView textureView;

    private MediaPlayer mediaPlayer;

    private Surface surface;

    private IPlayerAction playerAction;

    private IMonitor monitor;

    private boolean looping;

    public AlphaPlayerView(Context context) {
        this(context, null);
    }

    public AlphaPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setOpaque(false);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void initPlayerController(LifecycleOwner owner, IPlayerAction playerAction, IMonitor monitor) {
        this.playerAction = playerAction;
        this.monitor = monitor;
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    release();
                }
            }
        });
        if (surface != null && playerAction != null) {
            playerAction.onPlayerReady();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * Plays the file fileName in the folder filePath.
     */
    public void load(String filePath, String fileName) {
        final File file = new File(filePath, fileName);
        if (!file.exists()) {
            report(false, 0, 0, "file not found: " + file);
            return;
        }
        stopPlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(file.getAbsolutePath());
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setLooping(looping);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (playerAction != null) {
                        playerAction.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), ScaleType.ScaleAspectFitCenter);
                        playerAction.startAction(mp.getDuration());
                    }
                    mp.start();
                    report(true, 0, 0, null);
                }
            });
            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && playerAction != null) {
                        playerAction.onFirstFrameStart();
                    }
                    return false;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!looping && playerAction != null) {
                        playerAction.endAction();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    report(false, what, extra, "play error");
                    if (playerAction != null) {
                        playerAction.endAction();
                    }
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, "load " + file, e);
            report(false, 0, 0, String.valueOf(e));
        }
    }

    private void report(boolean result, int what, int extra, String errorInfo) {
        if (monitor != null) {
            monitor.monitor(result, PLAY_TYPE, what, extra, errorInfo);
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "stopPlayer: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void release() {
        stopPlayer();
        playerAction = null;
        monitor = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        if (playerAction != null) {
            playerAction.onPlayerReady();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
