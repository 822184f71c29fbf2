/*
 * Wraps an AudioPlayer.OnPlayListener so its callbacks either run directly on the main thread or
 * are posted to the given Handler from any other thread. A direct call completes before the proxy
 * method returns. A posted call runs later on the Handler's thread, so code after the proxy call
 * may run before the listener sees it.
 */
package com.brirevan.audio.util;

import android.media.AudioManager;
import android.os.Handler;

import com.brirevan.audio.play.AudioPlayer;

/**
 * 播放回调代理，必要时通过Handler转发回调
 */
public class OnPlayListenerProxy {
    /**
     * Dereferenced on every callback, so it must not be null.
     */
    private AudioPlayer.OnPlayListener listener;
    /**
     * Used only for calls from threads other than the main thread.
     */
    private Handler handler;

    public OnPlayListenerProxy(AudioPlayer.OnPlayListener listener, Handler handler){
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * 音频播放出错
     */
    public void onPlayError(final String errorString) {
        // errorString is captured as a final local, so the posted Runnable delivers the value
        // passed to this call.
        if (ThreadCheck.isMainThread()) {
            listener.onPlayError(errorString);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayError(errorString);
                }
            });
        }
    }

    /**
     * 音频播放器已经准备就绪
     */
    public void onPrepared() {
        // Same dispatch as every other callback: direct on the main thread, otherwise queued to
        // the Handler.
        if (ThreadCheck.isMainThread()) {
            listener.onPrepared();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPrepared();
                }
            });
        }
    }

    /**
     * 开始播放音频
     */
    public void onStartPlay(final AudioManager audioManager) {
        // The AudioManager reference is captured at call time and handed to the listener
        // unchanged, whether the call is direct or posted.
        if (ThreadCheck.isMainThread()) {
            listener.onStartPlay(audioManager);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartPlay(audioManager);
                }
            });
        }
    }

    /**
     * 从暂停中恢复播放音频
     */
    public void onResumePlay() {
        // On the main thread the listener runs before this method returns; otherwise it runs when
        // the Handler processes the queued Runnable.
        if (ThreadCheck.isMainThread()) {
            listener.onResumePlay();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onResumePlay();
                }
            });
        }
    }

    /**
     * 暂停播放音频
     */
    public void onPausePlay(){
        // Callbacks posted from the same thread reach the listener in the order they were posted.
        if (ThreadCheck.isMainThread()) {
            listener.onPausePlay();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPausePlay();
                }
            });
        }
    }

    /**
     * 结束播放音频
     */
    public void onStopPlay(final AudioManager audioManager) {

        // Like onStartPlay, the audioManager argument is passed through to the listener unchanged.
        if (ThreadCheck.isMainThread()) {
            listener.onStopPlay(audioManager);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStopPlay(audioManager);
                }
            });
        }
    }

    /**
     * 播放完成
     */
    public void onCompletePlay(final AudioManager audioManager) {
        // A completion reported off the main thread is delivered only when the Handler processes
        // the queued Runnable.
        if (ThreadCheck.isMainThread()) {
            listener.onCompletePlay(audioManager);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompletePlay(audioManager);
                }
            });
        }
    }

    /**
     * 音频播放器释放完成
     */
    public void onPlayerRelease() {
        // The listener reference held by this proxy stays set after this callback is delivered.
        if (ThreadCheck.isMainThread()) {
            listener.onPlayerRelease();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayerRelease();
                }
            });
        }
    }

    /**
     * 音频焦点发生变化
     */
    public void onAudioFocusChange(final int focusChange) {
        // focusChange is copied into the Runnable, so a later focus change does not alter the
        // value delivered by an earlier post.
        if (ThreadCheck.isMainThread()) {
            listener.onAudioFocusChange(focusChange);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAudioFocusChange(focusChange);
                }
            });
        }
    }

    /**
     * The boolean returned by Handler.post is ignored, so a callback that cannot be queued is
     * dropped without notice.
     */
    private void post(Runnable runnable){
        handler.post(runnable);
    }

}
