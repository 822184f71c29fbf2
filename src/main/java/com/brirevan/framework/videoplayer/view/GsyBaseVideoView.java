/*
 * Wraps StandardGSYVideoPlayer so playback runs through a MultiGSYVideoManager picked by type,
 * relays player callbacks to one optional GSYMediaPlayerListener, and reports the first rendered
 * frame once per start. initManager must be called before getGSYVideoManager or
 * getMultiVideoManager; otherwise videoManager is null and initContext throws a
 * NullPointerException. Most callbacks call super first, then deliver to the listener, posting
 * through HandlerUtil.runOnUIThread when off the main thread. startPlayLogic arms
 * isHandleFirstFrame and onSurfaceUpdated consumes it. The view also swallows touch and can
 * snapshot the current frame.
 */
package com.brirevan.framework.videoplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.brirevan.framework.videoplayer.MultiGSYVideoManager;
import com.brirevan.framework.videoplayer.R;
import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.listener.VideoRenderFirstFrameListener;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.framework.videoplayer.utils.ThreadCheck;
import com.brirevan.framework.videoplayer.video.StandardGSYVideoPlayer;
import com.brirevan.framework.videoplayer.video.base.GSYVideoViewBridge;
import com.brirevan.log.LogUtil;

/**
 * description：GsyVideo封装的视频组件基本控件<br/>
 */
public class GsyBaseVideoView extends StandardGSYVideoPlayer {

    private static final String TAG = "GsyBaseVideoView";

    //视频播放Manager
    private MultiGSYVideoManager videoManager;

    //视频状态监听器
    private GSYMediaPlayerListener mediaPlayerListener;

    //视频渲染首帧监听器
    private VideoRenderFirstFrameListener videoRenderFirstFrameListener;

    //是否需要回调视频渲染首帧
    private boolean isHandleFirstFrame;

    public GsyBaseVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GsyBaseVideoView(Context context) {
        super(context);
    }

    public GsyBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化视频播放Manager
     */
    public void initManager(int type) {
        // Each call replaces the manager reference this view holds, so calling it again with
        // another type switches managers for later getters.
        videoManager = MultiGSYVideoManager.create(type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty_control_video;
    }

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // Re-applies the application context on every call, so the manager is handed the app
        // context rather than an Activity context.
        videoManager.initContext(getContext().getApplicationContext());
        return videoManager;
    }

    public MultiGSYVideoManager getMultiVideoManager() {
        // Same as getGSYVideoManager but returns the concrete type, so callers reach
        // MultiGSYVideoManager methods without a cast.
        videoManager.initContext(getContext().getApplicationContext());
        return videoManager;
    }

    //全屏滑动时不调节进度、音量和亮度
    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // Runs after super so that whichever seek, volume or brightness mode super chose from the
        // deltas is cleared and none stays selected.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    public void setMediaPlayerListener(GSYMediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
    }

    public void setVideoRenderFirstFrameListener(VideoRenderFirstFrameListener renderFirstFrameListener) {
        this.videoRenderFirstFrameListener = renderFirstFrameListener;
    }

    @Override
    public void startPlayLogic() {
        // Set before super so a surface update produced while starting is still reported;
        // onSurfaceUpdated clears it after the first report.
        isHandleFirstFrame = true;
        super.startPlayLogic();
    }

    //视频准备完毕回调 (重写,回调状态监听器)
    @Override
    public void onPrepared() {
        // Super runs first so the base player's state is updated before the listener hears of it.
        super.onPrepared();
        if (mediaPlayerListener == null) {
            return;
        }

        // Off the main thread the listener call is posted and runs after this method returns; on
        // the main thread it runs inline.
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onPrepared();
                }
            });
        } else {
            mediaPlayerListener.onPrepared();
        }
    }

    /**
     * 视频播放完毕回调 (重写,回调状态监听器)
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (mediaPlayerListener == null) {
            return;
        }

        // Same main-thread delivery as onPrepared.
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onAutoCompletion();
                }
            });
        } else {
            mediaPlayerListener.onAutoCompletion();
        }
    }


    /**
     * 视频播放结束,清除暂停截图 (重写,回调状态监听器)
     */
    @Override
    public void onCompletion() {
        super.onCompletion();
        // Drops the stored pause snapshot so a frame from the finished playback is not kept.
        mFullPauseBitmap = null;
        if (mediaPlayerListener == null) {
            return;
        }

        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onCompletion();
                }
            });
        } else {
            mediaPlayerListener.onCompletion();
        }
    }


    /**
     * 视频缓冲回调 (重写,回调状态监听器)
     * @param percent
     */
    @Override
    public void onBufferingUpdate(int percent, boolean handle) {
        super.onBufferingUpdate(percent, handle);
        // Unlike the prepared or completion callbacks, this one is delivered on the calling
        // thread, so the listener must handle threading itself.
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onBufferingUpdate(percent, handle);
        }
    }

    /**
     * 视频缓冲结束回调 (重写,回调状态监听器)
     * @param percent
     */
    @Override
    public void onBufferingFinish(String percent) {
        super.onBufferingFinish(percent);
        if (mediaPlayerListener != null) {
            // Also delivered on the calling thread.
            mediaPlayerListener.onBufferingFinish(percent);
        }
    }

    /**
     * 视频拖动回调 (重写,回调状态监听器)
     */
    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (mediaPlayerListener == null) {
            return;
        }

        // Same main-thread delivery as onPrepared.
        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onSeekComplete();
                }
            });
        } else {
            mediaPlayerListener.onSeekComplete();
        }
    }

    /**
     * 视频播放错误回调 (重写,回调状态监听器)
     * @param what
     * @param extra
     */
    @Override
    public void onError(final int what, final int extra) {
        // what and extra are final so the posted Runnable can capture them.
        super.onError(what, extra);
        if (mediaPlayerListener == null) {
            return;
        }

        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onError(what, extra);
                }
            });
        } else {
            mediaPlayerListener.onError(what, extra);
        }
    }

    /**
     * 播放信息状态回调 (重写,回调状态监听器)
     * @param what
     * @param extra
     */
    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (mediaPlayerListener != null) {
            // Delivered on the calling thread.
            mediaPlayerListener.onInfo(what, extra);
        }
    }

    /**
     * 当视频尺寸改变时 (重写,回调状态监听器)
     */
    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
        if (mediaPlayerListener != null) {
            // Delivered on the calling thread.
            mediaPlayerListener.onVideoSizeChanged();
        }
    }

    /**
     * 全屏播放返回时 (重写,回调状态监听器)
     */
    @Override
    public void onBackFullscreen() {
        super.onBackFullscreen();
        if (mediaPlayerListener != null) {
            // Delivered on the calling thread.
            mediaPlayerListener.onBackFullscreen();
        }
    }

    /**
     * 视频暂停时回调 (重写,回调状态监听器)
     */
    @Override
    public void onVideoPause() {
        // 5: 暂停状态
        if (getCurrentState() == 5) {
            // A second pause while already paused returns here, so super's pause work and the
            // listener's onVideoPause are not repeated.
            LogUtil.w(TAG, "onVideoPause but current state is pause ,don't deal");
            return;
        }

        super.onVideoPause();
        if (mediaPlayerListener == null) {
            return;
        }

        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onVideoPause();
                }
            });
        } else {
            mediaPlayerListener.onVideoPause();
        }
    }

    /**
     * 视频恢复播放时回调 (重写,回调状态监听器)
     */
    @Override
    public void onVideoResume() {
        // State and thread are read once up front and reused by both branches below.
        final int currentState = getCurrentState();
        final boolean mainThread = ThreadCheck.isMainThread();
        // 非暂停状态(5)或无播放进度时重新开始播放
        if (currentState != 5
                || mCurrentPosition <= 0) {
            // Example: state 5 with mCurrentPosition 0, or any state other than 5, restarts
            // playback instead of resuming; the listener's onVideoResume is not called in this
            // branch.
            LogUtil.w(TAG, "onVideoResume but current state is not pause or currentPosition is 0 , currentState:"
                    + currentState + " mCurrentPosition :"+ mCurrentPosition + " so need start play video");
            if (!mainThread) {
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        startPlayLogic();
                    }
                });
            } else {
                // This is the overridden startPlayLogic, so the first-frame flag is armed again
                // for the restart.
                startPlayLogic();
            }
            return;
        }

        // Only reached when paused (state 5) with a positive position.
        super.onVideoResume();
        // The pause snapshot no longer matches the playing frame once resumed.
        mFullPauseBitmap = null;
        if (mediaPlayerListener == null) {
            return;
        }

        if (!mainThread) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onVideoResume();
                }
            });
        } else {
            mediaPlayerListener.onVideoResume();
        }
    }

    /**
     * 视频恢复播放回调 (重写,回调状态监听器)
     */
    @Override
    public void onVideoResume(final boolean seek) {
        // This overload has no pause-state check: it always calls super with seek and then
        // notifies the listener; seek is final for the Runnable.
        super.onVideoResume(seek);
        mFullPauseBitmap = null;
        if (mediaPlayerListener == null) {
            return;
        }

        if (!ThreadCheck.isMainThread()) {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mediaPlayerListener.onVideoResume(seek);
                }
            });
        } else {
            mediaPlayerListener.onVideoResume(seek);
        }
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // 2: 播放状态，只回调一次首帧渲染
        if (getCurrentState() == 2 && isHandleFirstFrame) {
            // The flag is cleared even with no listener set, so a listener added later waits until
            // the next startPlayLogic. If the state is not 2 at an update, the flag stays set and
            // a later update can still report.
            if (videoRenderFirstFrameListener != null) {
                videoRenderFirstFrameListener.onRenderFirstFrame();
            }
            isHandleFirstFrame = false;
        }
    }

    /**
     * 截取当前渲染的视频帧
     * */
    public Bitmap loadCurrentFrameBitmap() {
        // Times the capture under the key loadRenderFrameBitmap.
        StartupManage.startMethodStartupTime("loadRenderFrameBitmap");
        try {
            // A missing or zero-sized texture view returns null without capturing anything.
            if (mTextureView == null || mTextureView.getWidth() <= 0
                    || mTextureView.getHeight() <= 0) {
                LogUtil.w(TAG, "loadCurrentFrameBitmap but textureView not ready");
                return null;
            }

            // The result is whatever mFullPauseBitmap holds after initCover runs, which may be
            // null.
            initCover();
            StartupManage.endMethodStartupTime("loadRenderFrameBitmap");
            return mFullPauseBitmap;
        } catch (Exception e) {
            // Any exception is logged and the method falls through to return null.
            LogUtil.i(TAG, "loadCurrentFrameBitmap fail", e);
        }
        StartupManage.endMethodStartupTime("loadRenderFrameBitmap");
        return null;
    }


    // 不处理触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means the event is delivered neither to this view
        // nor to its children, and is reported as not handled.
        return false;
    }
}
