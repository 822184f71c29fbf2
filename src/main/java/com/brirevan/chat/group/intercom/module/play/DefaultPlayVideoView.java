package com.brirevan.chat.group.intercom.module.play;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.brirevan.log.LogUtil;

/**
 * Plays a video onto the Surface of a TextureView through VideoPlayManager. The caller creates it
 * once the SurfaceTexture is available and calls destroy when done, which releases the Surface
 * and the SurfaceTexture (the TextureView listener leaves that to the caller).
 */
public class DefaultPlayVideoView implements IVideoView {
    private static final String TAG = "DefaultPlayVideoView";

    private SurfaceTexture surfaceTexture;

    private Surface surface;

    private VideoPlayManager videoPlayManager;

    public DefaultPlayVideoView(Context context, TextureView textureView, SurfaceTexture surfaceTexture, Surface surface) {
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
        this.videoPlayManager = new VideoPlayManager(context);
    }

    @Override
    public void playVideo(String filePath, String fileName, boolean isLoop, boolean isAssets, final OnPlayVideoListener listener) {
        if (videoPlayManager == null) {
            LogUtil.e(TAG, "playVideo: already destroyed");
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();
        videoPlayManager.setOnPlayVideoListener(listener);
        videoPlayManager.playVideo(filePath, fileName, surface, isLoop, isAssets);
        // The player exists only after playVideo, so the listeners are attached here; prepare
        // runs asynchronously, so no event is missed.
        videoPlayManager.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && listener != null) {
                    listener.beginRenderFirstFrame(SystemClock.elapsedRealtime() - startTime);
                }
                return false;
            }
        });
        videoPlayManager.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG, "onError: what = " + what + ", extra = " + extra);
                if (listener != null) {
                    listener.onError(what);
                }
                return true;
            }
        });
    }

    @Override
    public boolean mediaIsPlaying() {
        return videoPlayManager != null && videoPlayManager.isMediaPlaying();
    }

    @Override
    public void stopVideo() {
        if (videoPlayManager != null) {
            videoPlayManager.stopVideo();
        }
    }

    @Override
    public void destroy() {
        LogUtil.d(TAG, "destroy");
        if (videoPlayManager != null) {
            videoPlayManager.setOnPlayVideoListener(null);
            videoPlayManager.stopVideo();
            videoPlayManager = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // The callers return false from onSurfaceTextureDestroyed, so the texture is theirs to
        // release.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
