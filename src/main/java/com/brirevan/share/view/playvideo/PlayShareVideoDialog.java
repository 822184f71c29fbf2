/*
 * Shows a shared video in a dialog with its title, duration, preview image and a Cancel/Send
 * button pair, and plays it through a presenter that drives an XtcVideoPlayer. The constructor
 * builds the views and loads the preview, but the player is set up only on the first window focus
 * gain, and each later focus gain asks the presenter to play again. The presenter reports back
 * through the IPlayShareVideoView callbacks, which toggle the seek bar, the play button and the
 * cover images. Audio focus is taken on attach; on detach, playback stops, the player view is
 * destroyed and pending handler tasks are dropped.
 */
package com.brirevan.share.view.playvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.ClockUtils;
import com.brirevan.business.common.utils.LoadVideoPlayerImageHandler;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.business.common.widget.NumTipSeekBar;
import com.brirevan.common.util.BitmapUtil;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.share.view.ShareDialogManager;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.ui.ImageUtils;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

import java.text.DecimalFormat;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description : 播放分享视频的dialog
 */
public class PlayShareVideoDialog extends Dialog implements View.OnClickListener, IPlayShareVideoView {
    private static final String TAG = "PlayShareVideoDialog";
    public static final String VIDEO_FILE_PATH = "video_file_path"; // 视频文件路径
    public static final String VIDEO_MSG_ID = "msg_id"; // 消息id
    public static final String VIDEO_THUMNAIL_PATH = "video_thumnail_path"; // 视频封面路径
    public static final String VIDEO_CAN_REPLY = "video_can_reply";
    public static final String VIDEO_HAS_DOWNLOAD = "video_has_download"; // 视频是否下载完成
    public static final String VIDEO_IS_SEND = "video_is_send";
    public static final String VIDEO_VALID = "video_valid"; // 视频的状态

    private View rootView;
    private LinearLayout llPlayLoading;
    private ImageView ivPlayButton;
    private ImageView thumbnailIv;
    private ImageView coverIv;
    private long videoDuration;
    private String thumbnailPath;
    private NumTipSeekBar numTipSeekBar;
    private XtcVideoPlayer xtcVideoPlayer;
    private PlayShareVideoPresenter presenter;
    private boolean canReply = true; // 播放完成后是否重新播放，默认是
    private boolean hasInit = false; // 可以显示 window 需要初始化
    private DbChatConversation conversation;
    private boolean videoHasDownload = true; // 视频是否下载成功
    private String filePath;
    private String name;
    /**
     * Created on the constructing thread's Looper and handed to the presenter, so the presenter
     * and this dialog's delayed tasks share one handler that onDetachedFromWindow clears in a
     * single call.
     */
    private Handler uiHandler = new Handler();
    /**
     * Set only in onAttachedToWindow, which is why the detach path checks it for null before
     * releasing focus.
     */
    private AudioManager audioManager;
    /**
     * 动画
     */
    private AnimationDrawable animDrawable;
    /**
     * May be null; both share buttons check it before using its callback.
     */
    private ShareDialogManager mShareDialogManager;

    public PlayShareVideoDialog(Context context, ShareDialogManager shareDialogManager,
                                String name, String thumbnailPath, long videoDuration,
                                String filePath, DbChatConversation conversation) {
        super(context, R.style.dialog_default_style_forbidSwipe);
        mShareDialogManager = shareDialogManager;
        this.name = name;
        this.filePath = filePath;
        this.thumbnailPath = thumbnailPath;
        this.videoDuration = videoDuration;
        this.conversation = conversation;
        LogUtil.d(TAG, "filePath = " + this.filePath + " thumbnailPath:" + this.thumbnailPath);
        // Runs from the constructor, so every view lookup and the preview load happen before the
        // dialog is shown.
        init();
    }

    private void init() {
        // The layout must be inflated here, before initView, or every findViewById in initView
        // returns null.
        setContentView(com.brirevan.share.R.layout.dialog_share_video);
        PwrHistorianUtil.startEnterPlayVideo();
        // The presenter is created and attached before initView, so it exists before any window
        // callback can reach onWindowFocusChanged or onDetachedFromWindow.
        presenter = new PlayShareVideoPresenter(getContext(), uiHandler);
        presenter.attachView(this);
        initView();
        LogUtil.i(TAG, "init called.");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.i(TAG, "onWindowFocusChanged hasInit = " + hasInit + ", hasFocus = " + hasFocus);
        // Runs on every focus change, whether focus was gained or lost, not just the first one.
        presenter.startBrightnessAnimation(getContext(), getWindow());
        // hasInit makes the player setup and setVideoView run once, on the first focus gain, after
        // the window is ready to display.
        if (!hasInit && hasFocus) {
            hasInit = true;
            initVideoPlayer();
            presenter.setVideoView(xtcVideoPlayer);
        }
        // Every focus gain requests playback by path, for example after returning from another
        // window, unless ClockUtils.isAttachUnlocked() reports true.
        if (hasFocus) {
            if (!ClockUtils.isAttachUnlocked()) {
                presenter.playVideo(filePath);
            } else {
                LogUtil.d(TAG, "initView: 当前锁屏，不主动播放");
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioManager != null) {
            // Releases the transient focus requested in onAttachedToWindow, which also used a null
            // listener.
            audioManager.abandonAudioFocus(null);
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
        long currentTimeMillis = System.currentTimeMillis();
        presenter.stopPlayVideo();
        LogUtil.d(TAG, "stopPlayVideo" + (System.currentTimeMillis() - currentTimeMillis));
        presenter.destroyVideoView();
        presenter.unregisterBus();
        // Drops pending tasks such as the 100 ms cover hide and the 2 s dismiss, so they cannot
        // run against a detached dialog.
        uiHandler.removeCallbacksAndMessages(null);
        PwrHistorianUtil.traceStayPlayVideo();
        LogUtil.i(TAG, "onDetachedFromWindow");
    }

    public void initView() {
        numTipSeekBar = (NumTipSeekBar) findViewById(com.brirevan.share.R.id.sb_progress);
        // If the layout has no seek bar, setting hasInit keeps onWindowFocusChanged from setting
        // up the player before the dialog is dismissed.
        if (numTipSeekBar == null) {
            hasInit = true;
            DialogUtil.dismissDialog(PlayShareVideoDialog.this);
            return;
        }
        numTipSeekBar.setSelectProgress(0);
        numTipSeekBar.setVisibility(View.VISIBLE);

        rootView = findViewById(com.brirevan.share.R.id.rl_root);
        llPlayLoading = (LinearLayout) findViewById(com.brirevan.share.R.id.ll_cover);
        ivPlayButton = (ImageView) findViewById(com.brirevan.share.R.id.iv_play_button);//点击播放按钮
        rootView.setOnClickListener(this);
        // Tapping the root pauses playback, so it stays disabled until beginRenderFirstFrame
        // reports the first rendered frame.
        rootView.setClickable(false);
        ivPlayButton.setOnClickListener(this);
        ivPlayButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the button to 204 of 255 alpha while pressed and restores full alpha on
                // release; returning false lets the click listener still fire.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ivPlayButton.setImageAlpha(255);
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ivPlayButton.setImageAlpha(204);
                }
                return false;
            }
        });
        thumbnailIv = (ImageView) findViewById(com.brirevan.share.R.id.bg_iv);
        coverIv = (ImageView) findViewById(com.brirevan.share.R.id.cover_iv);

        xtcVideoPlayer = (XtcVideoPlayer) findViewById(com.brirevan.share.R.id.video_player);
        TextView tvTitle = (TextView) findViewById(com.brirevan.share.R.id.tv_title);
        TextView tvDuration = (TextView) findViewById(com.brirevan.share.R.id.share_video_duration);
        tvTitle.setText(name);
        // 先取整到秒，再拆分为分和秒，避免出现 "00:60"
        long totalSeconds = Math.round(videoDuration / 1000d);
        long videoSecond = totalSeconds / 60;
        long videoMinute = totalSeconds % 60;
        // Pads single digits, so 5 becomes "05"; values above 99 print in full.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        tvDuration.setText(String.format(getContext().getString(com.brirevan.share.R.string.dialog_share_video_duration),
                decimalFormat.format(videoSecond), decimalFormat.format(videoMinute)));

        // Also shows the loading overlay until the preview is ready.
        loadPreviewImage(thumbnailPath, coverIv, filePath);
        initListener(conversation);

        if (!videoHasDownload) {
            startLoading();
        }

        // Consumes taps on the loading overlay so they do not fall through to the root and pause
        // playback.
        llPlayLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG, "视频缓冲中，不可暂停");
            }
        });

        LogUtil.i(TAG, "playVideo url:" + filePath);
    }

    /**
     * 开始动画
     */
    private void startLoading() {
        LogUtil.d(TAG, "startLoading");
        // Each call builds a fresh animation and replaces animDrawable, so stopLoading and the
        // detach path only stop the most recent one.
        llPlayLoading.setVisibility(View.VISIBLE);
        View loadingLl = findViewById(com.brirevan.share.R.id.loading_ll);
        animDrawable = new LoadingAnim(getContext()).createAnim();
        loadingLl.setBackground(animDrawable);
        animDrawable.start();
    }

    /**
     * 停止动画
     */
    private void stopLoading() {
        LogUtil.d(TAG, "stop loading");
        llPlayLoading.setVisibility(View.GONE);
        // Guards against stopLoading running before any animation was built, or after it already
        // stopped.
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
    }

    /**
     * 加载视频预览图
     * 有预览图路径时直接加载，否则从视频中生成
     *
     * @param imagePath  预览图路径
     * @param view       view
     * @param videoPath  视频路径
     */
    private void loadPreviewImage(String imagePath, final ImageView view, final String videoPath) {
        // The overlay is shown first; each branch below that loads an image then hides it.
        startLoading();
        final RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        LogUtil.d(TAG, "imagePath = " + imagePath);
        if (TextUtils.isEmpty(imagePath)) {
            if (TextUtils.isEmpty(videoPath)) {
                LogUtil.w(TAG, "loadPreviewImage but videoPath is null return");
                return;
            }
            showCreateBitmap(videoPath, requestOptions, view);
        } else {
            // Glide loads asynchronously, so the overlay is hidden as soon as the request is
            // queued, not when the image actually appears.
            GlideApp.with(getContext())
                    .load(imagePath)
                    .apply(requestOptions)
                    .into(view);
            stopLoading();
        }
    }

    private void showCreateBitmap(final String videoPath, final RequestOptions requestOptions,
                                  final ImageView view) {
        // Frame extraction can be slow, so it runs on the io scheduler, and the result is
        // delivered on the main thread where views may be touched.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return createBitmap(videoPath);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // The overlay is hidden before the null check, so it also goes away when
                        // no frame could be taken. The error callback below also hides it.
                        stopLoading();
                        if (bitmap == null) {
                            LogUtil.w(TAG, "loadPreviewImage but thumbnail is null return");
                            return;
                        }
                        GlideApp.with(getContext())
                                .load(bitmap)
                                .apply(requestOptions)
                                .into(view);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "loadPreviewImage but error = " + throwable.getMessage());
                        stopLoading();
                    }
                });
    }

    protected Bitmap createBitmap(String videoPath) {
        Bitmap videoThumbnail = ChatVideoUtil.getVideoThumbnail(videoPath);
        // A recycled bitmap cannot be drawn or scaled, so it is treated the same as no frame.
        if (videoThumbnail == null || videoThumbnail.isRecycled()) {
            LogUtil.w(TAG, "loadPreviewImage bitmap is null or bitmap is recycled");
            return null;
        }

        int width = videoThumbnail.getWidth();
        int height = videoThumbnail.getHeight();
        // The sample size compares the frame to the screen; for example, a result of 2 turns a
        // 1280x720 frame into 640x360 below.
        int maxScale = BitmapUtil.calculateInSampleSize(videoThumbnail.getWidth()
                , videoThumbnail.getHeight(), ScreenUtils.getScreenWidth(getContext())
                , ScreenUtils.getScreenHeight(getContext()));
        LogUtil.d(TAG, "max scale = " + maxScale + ", width = " + width + ", height = " + height);
        // Each side is divided by the same factor, so the aspect ratio is kept; a result of 0 or
        // less returns the frame unscaled, avoiding a division by zero.
        return maxScale > 0 ? ImageUtils.scaleBitmap(videoThumbnail, width / maxScale, height / maxScale) : videoThumbnail;
    }

    /**
     * 初始化事件监听
     *
     * @param conversation 会话
     */
    private void initListener(final DbChatConversation conversation) {
        // The left (cancel) and right (send) buttons each get a pair of background color
        // resources.
        DoubleFlatButton doubleFlatButton = (DoubleFlatButton) findViewById(com.brirevan.share.R.id.dfb_share);
        doubleFlatButton.setLeftBgColorIdArray(new int[]{com.brirevan.share.R.color.color_3f4d61, com.brirevan.share.R.color.color_222c3b});
        doubleFlatButton.setRightBgColorIdArray(new int[]{com.brirevan.share.R.color.color_2bdbff, com.brirevan.share.R.color.color_1794fa});
        TextView tvCancel = doubleFlatButton.getLeftButton();
        TextView tvSend = doubleFlatButton.getRightButton();
        tvCancel.setText(com.brirevan.share.R.string.cancel);
        tvSend.setText(com.brirevan.share.R.string.send);

        tvCancel.setTextSize(17);
        tvSend.setTextSize(17);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share callback hears about the cancel before the dialog closes, and still
                // does when the manager is absent.
                if (mShareDialogManager != null) {
                    mShareDialogManager.shareCallback.cancelShare();
                }
                if (isShowing()) {
                    // cancel() is wrapped so an exception while closing is only logged and does
                    // not crash the click handler.
                    try {
                        cancel();
                    } catch (Exception e) {
                        LogUtil.e(TAG, "onClick: ", e);
                    }
                }
            }
        });
        // The listener is set on the whole right area rather than on the send text alone, so taps
        // anywhere in that area send.
        doubleFlatButton.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareDialogManager == null) {
                    return;
                }
                // The dialog is not closed here; the manager shows its loading dialog and the
                // share callback receives the conversation passed to initListener.
                mShareDialogManager.showLoadingDial();
                mShareDialogManager.shareCallback.sendShare(conversation);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests transient focus on the music stream with no listener, so focus changes from
        // other apps are not reported to this dialog.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void playVideo() {
        // The screen is kept on while playing and released again in playVideoComplete and
        // pausePlayVideo.
        ChatVideoUtil.keepScreenOn(getWindow());
        thumbnailIv.setVisibility(View.GONE);
        if (ivPlayButton != null) {
            ivPlayButton.setVisibility(View.GONE);
        }
        numTipSeekBar.setVisibility(View.VISIBLE);
        numTipSeekBar.setSelectProgress(0);
    }

    @Override
    public void playVideoComplete() {
        LogUtil.d(TAG, "playVideoComplete() called");
        ChatVideoUtil.cancelKeepScreenOn(getWindow());
        numTipSeekBar.setVisibility(View.GONE);
        numTipSeekBar.setSelectProgress(0);
        // With canReply true (its default), the video restarts from filePath right away and the
        // play button stays hidden; otherwise the button is shown for a manual replay.
        if (canReply) {
            ivPlayButton.setVisibility(View.GONE);
            presenter.playVideo(filePath);
        } else {
            ivPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pausePlayVideo() {
        ChatVideoUtil.cancelKeepScreenOn(getWindow());
        // The play button reappears so a tap can resume through replayOrContinutePlay.
        ivPlayButton.setVisibility(View.VISIBLE);
        LogUtil.i(TAG, "pausePlayVideo");
    }

    @Override
    public void dealScreenOff(Bitmap currentFrameBitmap) {
        // Shows the last frame over the player while the screen is off, so the picture remains
        // when it comes back; a null frame leaves the view unchanged.
        if (currentFrameBitmap != null) {
            thumbnailIv.setVisibility(View.VISIBLE);
            thumbnailIv.setImageBitmap(currentFrameBitmap);
            LogUtil.i(TAG, "thumbnailIv setImageBitmap currentFrameBitmap");
        } else {
            LogUtil.i(TAG, "dealScreenOff but currentFrameBitmap is null!");
        }
    }

    @Override
    public void bufferOnlineVideo(int bufferPercentage) {
    }

    @Override
    public void continuePlayVideo(boolean clickScreenOn) {
        // Resuming hides the cover, the screen-off frame and the play button so only the player
        // shows.
        LogUtil.d(TAG, "continuePlayVideo: clickScreenOn = " + clickScreenOn + ";coverIv = " + (coverIv.getVisibility() == View.VISIBLE));
        ChatVideoUtil.keepScreenOn(getWindow());
        coverIv.setVisibility(View.GONE);
        thumbnailIv.setVisibility(View.GONE);
        ivPlayButton.setVisibility(View.GONE);
    }

    @Override
    public void bufferComplete(String filePath) {
        // Later restarts in playVideoComplete use this path instead of the one given to the
        // constructor.
        this.filePath = filePath;
        videoHasDownload = true;
    }

    @Override
    public void onClick(View v) {
        // A tap on the root pauses, and a tap on the play button resumes or replays; other views
        // are ignored.
        if (v.getId() == com.brirevan.share.R.id.rl_root) {
            presenter.pausePlayVideo();
        } else if (v.getId() == com.brirevan.share.R.id.iv_play_button) {
            presenter.replayOrContinutePlay();
        }
    }

    /**
     * 更新视频进度条
     *
     * @param progressInt 当前视频进度
     */
    @Override
    public void updatePlayingProgress(int progressInt) {
        // Progress can arrive after initView dismissed the dialog for lacking a seek bar, so a
        // null bar is skipped.
        if (numTipSeekBar == null) {
            return;
        }
        numTipSeekBar.setSelectProgress(progressInt);
    }

    @Override
    public void enableToPreview() {

    }

    /**
     * 视频渲染第一帧回调
     */
    @Override
    public void beginRenderFirstFrame(boolean clickScreenOn) {
        LogUtil.i(TAG, "clickScreenOn:" + clickScreenOn);
        // Enables tap-to-pause now that a frame is on screen; playVideoFailed disables it again.
        if (!rootView.isClickable()) {
            rootView.setClickable(true);
        }
        // The cover is hidden 100 ms after the first frame, keeping it over the player during that
        // short delay.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "run: coverIv = " + (coverIv.getVisibility() == View.VISIBLE));
                coverIv.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    public void replayVideo(boolean clickScreenOn) {
        LogUtil.i(TAG, "clickScreenOn:" + clickScreenOn + " hasDownload:" + videoHasDownload + " filePath:" + filePath);
        // Shows the seek bar and cover again for a replay; beginRenderFirstFrame later hides the
        // cover once rendering starts.
        numTipSeekBar.setVisibility(View.VISIBLE);
        coverIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void playVideoFailed() {
        LogUtil.d(TAG, "play video failed!");
        // Disables tap-to-pause so no pause reaches a player that failed.
        rootView.setClickable(false);
        ToastUtil.showShort(getContext(), getContext().getString(com.brirevan.share.R.string.video_play_failed));
        // The dialog closes 2 s after the failure toast; onDetachedFromWindow removes this task if
        // the dialog is detached sooner.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    public PlayShareVideoPresenter getPresenter() {
        return presenter;
    }

    /**
     * Needs xtcVideoPlayer and coverIv from initView, so it runs only from the first focus gain,
     * after the layout exists.
     */
    private void initVideoPlayer() {
        PlayVideoConfig playVideoConfig = getPlayVideoConfig();

        MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer.Builder()
                .withCoverView(coverIv)
                .build();

        xtcVideoPlayer.setMediaControlViewContainer(mediaControlViewContainer);
        xtcVideoPlayer.setMediaPlayerController(getContext(), 1, playVideoConfig);
        xtcVideoPlayer.initPlayerViewController();
    }

    private PlayVideoConfig getPlayVideoConfig() {
        // A new config is built on each call, with its cache directory taken from
        // ChatFileManager.getVideoDir(false) and thumbnail loading handled by a
        // LoadVideoPlayerImageHandler.
        PlayVideoConfig presetPlayVideoConfig = new PlayVideoConfig.Builder()
                .setPlayController(0)
                .setCacheDir(ChatFileManager.getVideoDir(false))
                .setBufferingTimeout(4)
                .setRenderType(3)
                .setStartPosition(2)
                .setUseDecoderOverride(true)
                .setImageLoadHandler(new LoadVideoPlayerImageHandler())
                .build();

        return presetPlayVideoConfig;
    }
}
