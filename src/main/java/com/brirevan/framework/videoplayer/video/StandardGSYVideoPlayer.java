package com.brirevan.framework.videoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brirevan.framework.videoplayer.R;
import com.brirevan.framework.videoplayer.listener.GSYMediaPlayerListener;
import com.brirevan.framework.videoplayer.listener.GSYVideoProgressListener;
import com.brirevan.framework.videoplayer.utils.CommonUtil;
import com.brirevan.framework.videoplayer.utils.GSYVideoType;
import com.brirevan.framework.videoplayer.video.base.GSYVideoViewBridge;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.util.Map;

/**
 * 标准视频播放控件：在 TextureView（或 SurfaceView）上显示视频，经 GSYVideoViewBridge 驱动播放器，
 * 播放器事件通过 GSYMediaPlayerListener 回到本控件并更新播放状态。
 */
public abstract class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {

    private static final String TAG = "StandardGSYVideoPlayer";

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    //进度回调间隔
    private static final int PROGRESS_INTERVAL = 300;
    //手势判定的最小滑动距离
    private static final int TOUCH_THRESHOLD = 80;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    //缓冲开始前的状态
    protected int mBackUpPlayingBufferState = -1;
    protected long mCurrentPosition;
    protected long mSeekOnStart = -1;
    protected boolean mLooping;
    protected boolean mCache;
    protected File mCachePath;
    protected String mUrl;
    protected String mTitle;
    protected Map<String, String> mMapHeadData;
    protected Boolean mIfCurrentIsFullscreen = false;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected float mDownX;
    protected float mDownY;
    protected long mDownPosition;
    protected int mDownVolume;
    protected float mDownBrightness;
    protected long mSeekTimePosition;

    protected Bitmap mFullPauseBitmap;
    protected TextureView mTextureView;
    protected SurfaceView mSurfaceView;
    protected ViewGroup mTextureViewContainer;
    protected Surface mSurface;

    protected AudioManager mAudioManager;

    private GSYVideoProgressListener mGSYVideoProgressListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                reportProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        if (mTextureViewContainer == null) {
            mTextureViewContainer = this;
        }
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getLayoutId() {
        return R.layout.layout_empty_control_video;
    }

    /**
     * 控件使用的视频管理器
     */
    public abstract GSYVideoViewBridge getGSYVideoManager();

    //-----------------------------设置与播放-----------------------------/

    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData;
        mTitle = title;
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        addTextureView();
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(mUrl, mMapHeadData, mLooping, mCache, mCachePath);
        if (mSurface != null) {
            manager.setDisplay(mSurface);
        }
    }

    protected void addTextureView() {
        if (mTextureView != null || mSurfaceView != null) {
            return;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        if (GSYVideoType.getRenderType() == GSYVideoType.SUFRACE) {
            mSurfaceView = new SurfaceView(getContext());
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    onSurfaceAvailable(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    onSurfaceUpdated(holder.getSurface());
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    onSurfaceDestroyed();
                }
            });
            mTextureViewContainer.addView(mSurfaceView, params);
            return;
        }
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                onSurfaceAvailable(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                onSurfaceDestroyed();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                onSurfaceUpdated(mSurface);
            }
        });
        mTextureViewContainer.addView(mTextureView, params);
    }

    protected void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
        getGSYVideoManager().setDisplay(surface);
    }

    protected void onSurfaceDestroyed() {
        getGSYVideoManager().setDisplay(null);
        if (mSurface != null && mTextureView != null) {
            mSurface.release();
        }
        mSurface = null;
    }

    /**
     * 画面刷新一帧
     */
    public void onSurfaceUpdated(Surface surface) {
        if (mFullPauseBitmap != null && mCurrentState == CURRENT_STATE_PLAYING) {
            mFullPauseBitmap = null;
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mHandler.removeCallbacks(progressTask);
            mHandler.post(progressTask);
        } else {
            mHandler.removeCallbacks(progressTask);
        }
        setKeepScreenOn(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START
                || state == CURRENT_STATE_PREPAREING);
    }

    private void reportProgress() {
        if (mGSYVideoProgressListener == null) {
            return;
        }
        long position = getGSYVideoManager().getCurrentPosition();
        long duration = getDuration();
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        mGSYVideoProgressListener.onProgress(progress, 0, (int) position, (int) duration);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public long getDuration() {
        return getGSYVideoManager().getDuration();
    }

    public void seekTo(long position) {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            getGSYVideoManager().seekTo(position);
            mCurrentPosition = position;
        } else {
            mSeekOnStart = position;
        }
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mCurrentState != CURRENT_STATE_NORMAL) {
            getGSYVideoManager().setLooping(looping);
        }
    }

    public long getNetSpeed() {
        return getGSYVideoManager().getNetSpeed();
    }

    public String getNetSpeedText() {
        return CommonUtil.getTextSpeed(getNetSpeed());
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /**
     * 释放播放器，回到初始状态
     */
    public void onVideoReset() {
        getGSYVideoManager().releaseMediaPlayer();
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /**
     * 截取当前画面到 mFullPauseBitmap，SurfaceView 渲染时无法截取
     */
    protected void initCover() {
        if (mTextureView == null || mTextureView.getWidth() <= 0 || mTextureView.getHeight() <= 0) {
            return;
        }
        mFullPauseBitmap = mTextureView.getBitmap(mTextureView.getWidth(), mTextureView.getHeight());
    }

    //-----------------------------播放器回调-----------------------------/

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.start();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void onAutoCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        getGSYVideoManager().releaseMediaPlayer();
    }

    @Override
    public void onCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (manager.listener() == this) {
            manager.setListener(null);
        }
    }

    @Override
    public void onBufferingUpdate(int percent, boolean fromNet) {
        LogUtil.d(TAG, "onBufferingUpdate percent:" + percent + " fromNet:" + fromNet);
    }

    @Override
    public void onBufferingFinish(String dataSource) {
        LogUtil.i(TAG, "onBufferingFinish dataSource:" + dataSource);
    }

    @Override
    public void onSeekComplete() {
        mCurrentPosition = getGSYVideoManager().getCurrentPosition();
    }

    @Override
    public void onError(int what, int extra) {
        LogUtil.w(TAG, "onError what:" + what + " extra:" + extra);
        setStateAndUi(CURRENT_STATE_ERROR);
        getGSYVideoManager().releaseMediaPlayer();
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
                mBackUpPlayingBufferState = mCurrentState;
            }
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBackUpPlayingBufferState != -1 && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    @Override
    public void onVideoSizeChanged() {
        View renderView = mTextureView != null ? mTextureView : mSurfaceView;
        GSYVideoViewBridge manager = getGSYVideoManager();
        int videoWidth = manager.getCurrentVideoWidth();
        int videoHeight = manager.getCurrentVideoHeight();
        int width = mTextureViewContainer.getWidth();
        int height = mTextureViewContainer.getHeight();
        if (renderView == null || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        float ratio;
        switch (GSYVideoType.getShowType()) {
            case GSYVideoType.SCREEN_TYPE_16_9:
                ratio = 16f / 9f;
                break;
            case GSYVideoType.SCREEN_TYPE_4_3:
                ratio = 4f / 3f;
                break;
            default:
                ratio = videoWidth / (float) videoHeight;
                break;
        }
        ViewGroup.LayoutParams params = renderView.getLayoutParams();
        if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            boolean fitWidth = width / (float) height < ratio;
            if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_MATCH_FULL) {
                fitWidth = !fitWidth;
            }
            params.width = fitWidth ? width : (int) (height * ratio);
            params.height = fitWidth ? (int) (width / ratio) : height;
        }
        renderView.setLayoutParams(params);
    }

    @Override
    public void onBackFullscreen() {
        mIfCurrentIsFullscreen = false;
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        mCurrentPosition = manager.getCurrentPosition();
        initCover();
        manager.pause();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        if (mCurrentState != CURRENT_STATE_PAUSE) {
            return;
        }
        GSYVideoViewBridge manager = getGSYVideoManager();
        if (seek && mCurrentPosition > 0) {
            manager.seekTo(mCurrentPosition);
        }
        manager.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    //-----------------------------全屏手势-----------------------------/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIfCurrentIsFullscreen) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - mDownX;
                float deltaY = event.getY() - mDownY;
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY);
                return true;
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    seekTo(mSeekTimePosition);
                }
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 全屏时按滑动方向决定调节进度（横向）、音量（右侧纵向）或亮度（左侧纵向）
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > TOUCH_THRESHOLD && absDeltaX > absDeltaY) {
            mChangePosition = mCurrentState != CURRENT_STATE_ERROR;
            mDownPosition = getGSYVideoManager().getCurrentPosition();
        } else if (absDeltaY > TOUCH_THRESHOLD) {
            if (mDownX < getWidth() * 0.5f) {
                mBrightness = true;
                mDownBrightness = getWindowBrightness();
            } else {
                mChangeVolume = true;
                mDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }
    }

    private void touchSurfaceMove(float deltaX, float deltaY) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (mChangePosition) {
            long duration = getDuration();
            mSeekTimePosition = Math.max(0, Math.min(duration, (long) (mDownPosition + deltaX * duration / width)));
        } else if (mChangeVolume) {
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = (int) (mDownVolume - deltaY * 3 * max / height);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
        } else if (mBrightness && getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.screenBrightness = Math.max(0.01f, Math.min(1f, mDownBrightness - deltaY * 3 / height));
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    private float getWindowBrightness() {
        if (getContext() instanceof Activity) {
            float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (brightness >= 0) {
                return brightness;
            }
        }
        return 0.5f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(progressTask);
    }
}
