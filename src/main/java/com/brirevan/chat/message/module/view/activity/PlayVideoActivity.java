/*
 * Plays one chat video full screen. initData reads the file path, thumbnail, message id and the
 * play and reply flags from intent extras. initView then starts a Glide load of the thumbnail, and
 * its callback sizes the cover, configures the player and hands it to PlayVideoPresenter. The
 * presenter drives playback and calls back through the IPlayVideoView methods, which switch
 * between the central play button, the two-button finish panel and the seek bar. A main-thread
 * EventBus subscription closes the screen for a matching message, and onDestroy releases the Glide
 * target, the loading animation, the presenter's player and pending handler posts.
 */
package com.brirevan.chat.message.module.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.ClockUtils;
import com.brirevan.business.common.utils.LoadVideoPlayerImageHandler;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.business.common.widget.NumTipSeekBar;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.PlayVideoPresenter;
import com.brirevan.chat.message.module.view.interfaces.IPlayVideoView;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.slideitemlistview.view.SlideBackLayout;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayVideoActivity extends BaseWeiChatActivity<IPlayVideoView,
        PlayVideoPresenter> implements View.OnClickListener, IPlayVideoView {

    private static final String TAG = "PlayVideoActivity";
    /**
     * Keys of the intent extras read by initData; an omitted boolean key reads as false and an
     * omitted string as null.
     */
    public static final String VIDEO_FILE_PATH = "video_file_path";
    public static final String VIDEO_HAS_DOWNLOAD = "video_has_download";
    public static final String VIDEO_MSG_ID = "msg_id";
    public static final String VIDEO_THUMNAIL_PATH = "video_thumnail_path";
    public static final String VIDEO_VALID = "video_valid";
    public static final String VIDEO_CAN_REPLY = "video_can_reply";
    public static final String VIDEO_IS_SEND = "video_is_send";
    private String filePath;
    private String thumnailPath;
    private DoubleFlatButton dfbPlayButton;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView cover_iv;
    private ImageView thumnail_iv;
    /*播放控制*/
    private ImageView iv_play_button;
    private View rl_root;
    private boolean videoHasDownload;
    /**
     * Shared with the presenter through createPresenter and used for the delayed finish posts, so
     * the single removeCallbacksAndMessages in onDestroy clears both.
     */
    private Handler handler = new Handler();
    private AnimationDrawable animDrawable;
    private NumTipSeekBar baseSeekBar;
    private Intent intent;
    private boolean videoValid = false;
    private boolean hasBindService = false;
    private AudioManager audioManager;
    private boolean canReply = false;
    /**
     * Set only by the reply area's click so that onStop does not finish this screen while the
     * recording screen covers it, keeping it alive to forward that screen's result in
     * onActivityResult.
     */
    private boolean replay;
    private String msgId;
    /**
     * Limits tryCleanStorageSpace to the first time the window gains focus.
     */
    private boolean hasInit = false;
    private XtcVideoPlayer videoView;
    private boolean isSend;

    /**
     * Read by initVideoPlayer when building PlayVideoConfig; the thumbnail callbacks must set it
     * first, which holds because initPlayVideo is only reached from those callbacks.
     */
    private int aspectRatio = 4;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSlideBack();
        setContentView(R.layout.activity_play_video);
        PwrHistorianUtil.startEnterPlayVideo();
        // The intent must be stored before initData reads it, and initData must run before
        // initView, because initView loads thumnailPath.
        intent = getIntent();
        initData();
        initView();
        registerBus();
        LogUtil.i(TAG,"onCreate called.");
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ChatData<ChatMsg> event) {
        if (event == null) {
            return;
        }
        // Only events of type -7 are handled, and the screen closes only when the event's message
        // id equals the one being shown; a null msgId or message leaves it open.
        if (event.getType() == -7) {
            ChatMsg msg = event.getData();
            LogUtil.i(TAG, "update message: " + msg);
            if (!TextUtils.isEmpty(msgId) && msg != null && msgId.equals(msg.getMsgId())) {
                finish();
            }
        }
    }

    private void initSlideBack() {
        SlideBackLayout slideBackLayout = new SlideBackLayout(this);
        slideBackLayout.attachToActivity(this);
        LogUtil.d(TAG, "initSwipeBack");
    }

    @Override
    public void initData() {
        super.initData();
        filePath = intent.getStringExtra(VIDEO_FILE_PATH);
        videoHasDownload = intent.getBooleanExtra(VIDEO_HAS_DOWNLOAD, false);
        msgId = intent.getStringExtra(VIDEO_MSG_ID);
        thumnailPath = intent.getStringExtra(VIDEO_THUMNAIL_PATH);
        videoValid = intent.getBooleanExtra(VIDEO_VALID, false);
        // Replying needs both the extra and ChatVideoUtil.isEntryDisplayByInt for the given entry
        // value; either one false hides the reply option.
        canReply = intent.getBooleanExtra(VIDEO_CAN_REPLY, false)
                && ChatVideoUtil.isEntryDisplayByInt(this, 74);
        isSend = intent.getBooleanExtra(VIDEO_IS_SEND, false);
        LogUtil.d(TAG, "filePath = " + filePath + " thumnailPath:" + thumnailPath);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stops the current playback before the new extras are read, then initView starts a fresh
        // thumbnail load that rebuilds the player. The EventBus registration from onCreate is kept
        // and not repeated here.
        presenter.stopPlayVideo();
        this.intent = intent;
        initData();
        initView();
        LogUtil.i(TAG,"onNewIntent.");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gain or loss, while the storage cleanup below runs once.
        presenter.startBrightnessAnimation(getApplicationContext(), getWindow());
        if (!hasInit && hasFocus) {
            hasInit = true;
            presenter.tryCleanStorageSpace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the target cancels a thumbnail load still in flight, so its callback cannot run
        // initPlayVideo on a destroyed screen.
        GlideApp.with(getApplicationContext()).clear(simpleTarget);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
        // Measures how long stopPlayVideo takes, for the debug log only.
        long startTime = System.currentTimeMillis();
        presenter.stopPlayVideo();
        LogUtil.d(TAG, "stopPlayVideo" + (System.currentTimeMillis() - startTime));
        presenter.destroyVideoView();
        presenter.unregisterBus();

        handler.removeCallbacksAndMessages(null);
        PwrHistorianUtil.traceStayPlayVideo();

        unregisterBus();
        LogUtil.i(TAG,"onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pausePlayVideo();
        presenter.dealScreenOff();
        LogUtil.i(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishes when another activity is on top, unless the reply path set replay.
        if (!SystemUtil.isActivityOnTop(getApplicationContext(), PlayVideoActivity.class)
                && !replay) {
            LogUtil.d(TAG, "finish");
            finish();
        }
        LogUtil.i(TAG,"onStop");
    }

    @Override
    public void initView() {
        super.initView();

        //进度条
        baseSeekBar = (NumTipSeekBar) findViewById(R.id.sb_progress);
        // Resets the bar on every initView, including after onNewIntent.
        baseSeekBar.setSelectProgress(0);
        baseSeekBar.setVisibility(View.VISIBLE);

        rl_root = findViewById(R.id.rl_root);
        iv_play_button = (ImageView) findViewById(R.id.iv_play_button);
        dfbPlayButton = (DoubleFlatButton) findViewById(R.id.dfb_play_finish);
        //视频默认封面图片
        cover_iv = (ImageView) findViewById(R.id.cover_iv);

        //加载视频缩略图，加载完成后再初始化播放器
        LogUtil.d(TAG, "thumbnail Path = " + thumnailPath);
        LogUtil.d(TAG, "file path = " + filePath);
        // The player is only set up from this target's success or failure callback, not here.
        GlideApp.with(getApplicationContext()).load(thumnailPath).into(simpleTarget);
        rl_root.setOnClickListener(this);
        rl_root.setClickable(false);  // 一开始设置成无法点击，待首帧显示后再设置成可点击
        iv_play_button.setOnClickListener(this);

        //播放按键透明度监听
        iv_play_button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the button to 204 of 255 alpha while pressed and restores it on release;
                // returning false lets the click still reach onClick.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    iv_play_button.setImageAlpha(255);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iv_play_button.setImageAlpha(204);
                }
                return false;
            }
        });
    }

    private SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            // Example: a 640x480 thumbnail gives 1.333, and a 320x360 screen gives 0.889. The
            // ratios differ, so aspectRatio becomes 1 with FIT_CENTER. A 360x360 screen takes the
            // first branch, 4 with CENTER_CROP, whatever the thumbnail. With exactly equal ratios
            // on a non-square screen, neither branch runs, and both aspectRatio and the scale type
            // keep their earlier values.
            float cropRatio = 1f * resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
            int screenWidth = ScreenUtils.getScreenWidth((Context) PlayVideoActivity.this);
            int screenHeight = ScreenUtils.getScreenHeight(PlayVideoActivity.this);
            float screenRatio = 1f * screenWidth / screenHeight;
            LogUtil.d(TAG, "drawable scale is " + cropRatio);
            LogUtil.d(TAG, "screen scale is " + screenRatio);
            if (screenWidth == screenHeight) {
                aspectRatio = 4;
                cover_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (cropRatio != screenRatio) {
                aspectRatio = 1;
                cover_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            cover_iv.setImageDrawable(resource);
            initPlayVideo();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // On failure it uses the same settings as a square screen and shows whatever error
            // drawable Glide passes, so the player is still set up without a thumbnail.
            aspectRatio = 4;
            cover_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover_iv.setImageDrawable(errorDrawable);
            initPlayVideo();
        }
    };

    private void initPlayVideo() {
        // Both views are looked up here rather than in initView because this runs only after the
        // thumbnail settles.
        thumnail_iv = (ImageView) findViewById(R.id.bg_iv);
        videoView = findViewById(R.id.video_view);
        initVideoPlayer();
        presenter.setVideoView(videoView);
        // When ClockUtils.isAttachUnlocked returns true, the player is configured but not started,
        // and the user starts it with the play button.
        if (videoValid || videoHasDownload) {
            boolean attachUnlock = ClockUtils.isAttachUnlocked();
            if (!attachUnlock) {
                presenter.playVideo(filePath, videoHasDownload, isSend, msgId);
            } else {
                LogUtil.d(TAG, "initView: 当前锁屏，不主动播放");
            }
            LogUtil.i(TAG,"playVideo url:"+filePath);
        } else {
            ToastUtil.showShort(this, getString(R.string.video_invalid));
            // For a video that is neither valid nor downloaded, a toast is shown and the screen
            // finishes 2000 ms later; if it is destroyed sooner, onDestroy drops the pending
            // finish.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
        // The finish panel is wired in both branches, so its buttons work even when autoplay was
        // skipped.
        initDfbPlayFinish();
    }

    private void initVideoPlayer() {
        LogUtil.d(TAG, "play video aspectRatio is " + aspectRatio);
        // The cache directory depends on whether this video was sent or received; aspectRatio
        // comes from the thumbnail callback, and the other settings are passed as given.
        PlayVideoConfig playVideoConfig = new PlayVideoConfig.Builder()
                .setPlayController(0)
                .setCacheDir(ChatFileManager.getVideoDir(isSend))
                .setAspectRatio(aspectRatio).setRenderType(3).setStartPosition(2)
                .setCacheEnabled(true).setUseDecoderOverride(true)
                .setImageLoadHandler(new LoadVideoPlayerImageHandler()).build();
        MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer.Builder()
                .withCoverView(cover_iv).withControlView(iv_play_button).build();
        // Only a video not yet downloaded gets the loading cover and animation. The cover's click
        // listener only logs, so taps while buffering do nothing instead of reaching rl_root and
        // pausing.
        if (!videoHasDownload) {
            LinearLayout cover_layout = findViewById(R.id.ll_cover);
            cover_layout.setVisibility(View.VISIBLE);
            View loading_view = findViewById(R.id.loading_ll);
            animDrawable = new LoadingAnim(this).createAnim();
            loading_view.setBackground(animDrawable);
            animDrawable.start();
            mediaControlViewContainer.setLoadingView(cover_layout);
            cover_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "视频缓冲中，不可暂停");
                }
            });
        }
        videoView.setMediaControlViewContainer(mediaControlViewContainer);
        videoView.setMediaPlayerController(this, 1, playVideoConfig);
    }

    /**
     * 播放完成界面重播，继续的双按钮
     */
    private void initDfbPlayFinish() {
        int[] left_area_bgColorIdArray = {R.color.color_gray_start, R.color.color_gray_end};
        int[] right_area_bgColorIdArray = {R.color.color_blue_start, R.color.color_blue_end};

        dfbPlayButton.setLeftBgColorIdArray(left_area_bgColorIdArray);
        dfbPlayButton.setRightBgColorIdArray(right_area_bgColorIdArray);

        leftButton = dfbPlayButton.getLeftButton();
        leftButton.setText(R.string.video_play);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides whether to replay or continue; the label set by
                // pausePlayVideo or playVideoComplete shows which.
                presenter.replayOrContinutePlay();
            }
        });
        rightButton = dfbPlayButton.getRightButton();
        rightButton.setText(R.string.video_reply);
        LinearLayout rightArea = dfbPlayButton.getRightArea();
        rightArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be set before the recording screen starts, because its appearance
                // triggers onStop.
                replay = true;
                presenter.startToRecordActivity(PlayVideoActivity.this);
            }
        });

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public PlayVideoPresenter createPresenter() {
        LogUtil.i(TAG,"createPresenter called.");
        // The presenter gets the application context rather than the activity, plus the shared
        // handler.
        return new PlayVideoPresenter(getApplicationContext(), handler);
    }

    @Override
    public void enableToPreview() {
    }

    @Override
    public void playVideo() {
        // Keeps the screen on while playing and hides every overlay that covers the video.
        ChatVideoUtil.keepScreenOn(getWindow());
        //依次隐藏缩略图，播放按钮，双按钮中的播放
        thumnail_iv.setVisibility(View.GONE);
        if (iv_play_button != null) {
            iv_play_button.setVisibility(View.GONE);
        }
        if (dfbPlayButton != null) {
            dfbPlayButton.setVisibility(View.GONE);
        }
        //初始化进度条为0
        baseSeekBar.setVisibility(View.VISIBLE);
        baseSeekBar.setSelectProgress(0);
    }

    /**
     * Last value drawn on the seek bar, used by updatePlayingProgress to skip small steps.
     */
    private int lastProgress = 0;

    @Override
    public void playVideoComplete() {
        // Setting 100 makes the next updatePlayingProgress accept any value, so a replay starting
        // near 0 redraws the bar.
        lastProgress = 100;
        baseSeekBar.setSelectProgress(100);
        presenter.setPlayComplete(true);
        ChatVideoUtil.cancelKeepScreenOn(getWindow());
        // With replying allowed, the two-button panel replaces the central button, and its left
        // label changes to replay.
        if (canReply) {
            //leftButton和rightButton同时显示，左，右可以点击，中央禁用
            iv_play_button.setVisibility(View.GONE);
            dfbPlayButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.video_replay);//更改继续文字为重播

        } else {
            // 不能回复时中央播放按钮可以点击，双按钮隐藏
            iv_play_button.setVisibility(View.VISIBLE);
            dfbPlayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void pausePlayVideo() {
        //关闭屏幕常亮
        ChatVideoUtil.cancelKeepScreenOn(getWindow());
        // Same layout choice as on completion, but the left label reads play, so the same button
        // continues.
        if (canReply) {//leftButton和rightButton同时显示，左，右可以点击，中央禁用
            iv_play_button.setVisibility(View.GONE);
            dfbPlayButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.video_play);//更改继续文字为播放

        } else {// 不能回复时中央播放按钮可以点击，双按钮隐藏
            iv_play_button.setVisibility(View.VISIBLE);
            dfbPlayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void dealScreenOff(Bitmap bitmap) {
        // Shows the frame bitmap over the player when the presenter has one; a null bitmap leaves
        // the view unchanged.
        if (bitmap != null) {
            //一个临时imageView，亮屏时会变成缩略图
            thumnail_iv.setVisibility(View.VISIBLE);
            thumnail_iv.setImageBitmap(bitmap);
            LogUtil.i(TAG,"thumbnailIv setImageBitmap currentFrameBitmap");
        } else {
            LogUtil.i(TAG,"dealScreenOff but currentFrameBitmap is null!");
        }
    }

    @Override
    public void continuePlayVideo(boolean clickScreenOn) {
        LogUtil.d(TAG, "continuePlayVideo: clickScreenOn = " + clickScreenOn + ";coverIv = "
                + (cover_iv.getVisibility() == View.VISIBLE));
        ChatVideoUtil.keepScreenOn(getWindow());
        // Unlike playVideo, this also hides the cover image.
        cover_iv.setVisibility(View.GONE);
        thumnail_iv.setVisibility(View.GONE);
        iv_play_button.setVisibility(View.GONE);
        dfbPlayButton.setVisibility(View.GONE);
    }

    @Override
    public void bufferComplete(String url) {
        // The presenter supplies the cached location, so later playback in this screen uses it as
        // a downloaded file.
        this.filePath = url;
        videoHasDownload = true;
    }

    @Override
    public void bufferOnlineVideo(int percent) {

    }

    @Override
    public void onClick(View v) {
        // Tapping the root pauses, but only after beginRenderFirstFrame has made it clickable.
        if (v.getId() == R.id.rl_root) {
            presenter.pausePlayVideo();
        } else if (v.getId() == R.id.iv_play_button) {
            presenter.replayOrContinutePlay();
        }
    }

    @Override
    public void updatePlayingProgress(int progress) {
        if (baseSeekBar == null) {
            return;
        }
        // Example: with lastProgress 10, a value of 11 is skipped (step 1) and 12 is drawn and
        // stored. After completion sets 100, the next value is drawn whatever it is.
        if (lastProgress == 100 || progress - lastProgress > 1) {
            lastProgress = progress;
            baseSeekBar.setSelectProgress(progress);
        }
    }

    @Override
    public void startToRecordActivity() {
        // Called back by the presenter when the recording screen is opened; closes this one.
        finish();
    }

    @Override
    public void beginRenderFirstFrame(boolean clickScreenOn) {
        LogUtil.i(TAG,"clickScreenOn:" + clickScreenOn);
        // Taps on the root are enabled only once a frame is on screen, so an early tap cannot
        // pause a player that has not started.
        if (!rl_root.isClickable()) {
            rl_root.setClickable(true);
        }
    }

    @Override
    public void replayVideo(boolean clickScreenOn) {
        LogUtil.i(TAG, "clickScreenOn:" + clickScreenOn
                + " hasDownload:" + videoHasDownload
                + " filePath:" + filePath);
        baseSeekBar.setVisibility(View.VISIBLE);
        cover_iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void playVideoFailed() {
        LogUtil.d(TAG, "play video failed!");
        // Disables tap-to-pause, shows a toast and closes the screen after 2000 ms through the
        // shared handler.
        rl_root.setClickable(false);
        ToastUtil.showShort(this, getString(R.string.video_play_failed));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult() called with: " +
                "requestCode = [" + requestCode
                + "], resultCode = [" + resultCode
                + "], data = [" + data + "]");
        // For request code 3, the result and data are passed on unchanged to whoever started this
        // screen, and then the screen closes.
        if (requestCode == 3) {
            setResult(resultCode, data);
            finish();
        }
    }
}
