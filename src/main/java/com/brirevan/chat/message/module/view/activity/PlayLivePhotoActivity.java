/*
 * Plays a chat live photo: a thumbnail mask loaded with Glide covers a video player, and holding
 * the live-photo icon plays the clip until the finger lifts. initData reads intent extras.
 * initView then either prepares playback at once or starts a presenter download, whose result
 * comes back through downLoadSuccess or downLoadError. A touch-down sets isTouchCancel to false
 * and emits into a debounce stream, whose subscriber plays only if the touch is still held. An
 * EventBus subscription closes the page when the shown message is updated.
 */
package com.brirevan.chat.message.module.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.RxDebounceUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.LivePhotoDelayTimeUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.presenter.PlayLivePhotoPresenter;
import com.brirevan.chat.message.module.view.interfaces.IPlayLivePhotoView;
import com.brirevan.chat.message.widget.livephotoView.IVideoView;
import com.brirevan.chat.message.widget.livephotoView.LivePhotoVideoView;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * @describe 播放实况照片页面
 */
public class PlayLivePhotoActivity extends BaseWeiChatActivity<IPlayLivePhotoView, PlayLivePhotoPresenter> implements IPlayLivePhotoView {
    private static final String TAG = PlayLivePhotoActivity.class.getSimpleName();
    /**
     * Intent extra keys that initData reads, so callers must put the values under these exact
     * names.
     */
    public static final String VIDEO_FILE_PATH = "video_file_path";
    public static final String VIDEO_THUMNAIL_PATH = "video_thumnail_path";
    public static final String VIDEO_HAS_DOWNLOAD = "video_has_download";
    public static final String VIDEO_OUT_PATH = "outPath";
    public static final String MSG_ID = "msg_id";
    public static final String VIDEO_CAN_REPLY = "video_can_reply";
    public static final String VIDEO_IS_SEND = "video_is_send";
    /*手机震动时长*/
    private static final int VIBRATOR_TIME = 60;
    /*debounce实况照片的key*/
    private static final String DEBOUNCE_PLAY_LIVE_PHOTO = "playLivePhoto";

    private XtcVideoPlayer xtcVideoPlayer;
    private PhotoView ivVideoMask;
    private LottieAnimationView ivLivePhoto;
    private LinearLayout llPlayLoading;
    private View viewLoading;

    /**
     * Starts true so the debounce subscriber ignores any emission before the first press; it is
     * set false on ACTION_DOWN and true on ACTION_UP or ACTION_CANCEL.
     */
    private boolean isTouchCancel = true;
    private LivePhotoVideoView livePhotoVideoView;
    private String filePath;
    private String thumnailPath;

    /**
     * Milliseconds passed to the debounce in initDebouncePlayLivePhoto; a press released within
     * this window sets isTouchCancel first, so onNext skips playback.
     */
    public static final int DELAY_PLAY_TIME = 100;
    /**
     * Chooses between preparing playback directly in initView and downloading first in
     * dealNeedDownLoadVideo; the extra defaults to false, so a missing extra takes the download
     * path.
     */
    private boolean hasVideoDownload;

    private AnimationDrawable loadingAnim;
    private Vibrator vibrator;
    private String outPath;
    private String msgId;


    /*缩略图加载完成后设置为遮罩*/
    private SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            ivVideoMask.setScaleType(ImageView.ScaleType.FIT_XY);
            ivVideoMask.setImageBitmap(resource);
        }
    };

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_live_photo);

        // initData must run first because initView reads hasVideoDownload and filePath;
        // setVideoMask comes last because simpleTarget writes into ivVideoMask, which initView
        // looks up.
        initData();
        initView();
        setVideoMask();
    }

    @Override
    public PlayLivePhotoPresenter createPresenter() {
        return new PlayLivePhotoPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();

        xtcVideoPlayer = findViewById(R.id.video_player);
        ivVideoMask = findViewById(R.id.iv_video_first_mask);
        ivLivePhoto = findViewById(R.id.iv_live_photo);
        llPlayLoading = findViewById(R.id.ll_cover);
        viewLoading = findViewById(R.id.loading_ll);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // Created before prePlayVideo and before the touch listener, both of which use it;
        // prePlayVideo returns early if it is null.
        livePhotoVideoView = new LivePhotoVideoView(this, xtcVideoPlayer, ivVideoMask);
        if (hasVideoDownload) {
            prePlayVideo();
        }
        ivLivePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The press only vibrates, starts the icon animation and emits into the
                    // debounce stream; video playback starts later, in the debounce subscriber.
                    case MotionEvent.ACTION_DOWN:
                        isTouchCancel = false;
                        LogUtil.i(TAG, "开始播放实况照片");
                        startVibrator();
                        ivLivePhoto.playAnimation();
                        RxDebounceUtil.getInstance().start(DEBOUNCE_PLAY_LIVE_PHOTO, null);
                        break;
                    case MotionEvent.ACTION_UP:
                    // Rewinds the icon animation to its first frame, then pauses the video and
                    // brings the mask back through stopLivePhoto.
                    case MotionEvent.ACTION_CANCEL: {
                        isTouchCancel = true;
                        ivLivePhoto.cancelAnimation();
                        ivLivePhoto.setProgress(0);
                        stopLivePhoto();
                        LogUtil.i(TAG, "停止播放实况照片");
                        break;
                    }
                    default:
                        break;

                }
                // Consuming every event keeps this view as the touch target, so the later
                // ACTION_UP or ACTION_CANCEL also reach this listener.
                return true;
            }
        });
        ivVideoMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered here, once per activity, under the same key that ACTION_DOWN emits to and
        // onDestroy removes.
        initDebouncePlayLivePhoto();

        dealNeedDownLoadVideo();
    }

    /**
     * Vibrates for VIBRATOR_TIME milliseconds as press feedback; any exception from the vibrator
     * is logged rather than thrown.
     */
    private void startVibrator() {
        if (vibrator == null) {
            return;
        }
        try {
            vibrator.vibrate(VIBRATOR_TIME);
        } catch (Exception e) {
            LogUtil.e(TAG, "startVibrator: ", e);
        }

    }

    @Override
    public void initData() {
        super.initData();

        registerBus();

        // getStringExtra returns null for an absent key, so filePath, thumnailPath, outPath and
        // msgId may be null from here on.
        filePath = getIntent().getStringExtra(VIDEO_FILE_PATH);
        thumnailPath = getIntent().getStringExtra(VIDEO_THUMNAIL_PATH);
        hasVideoDownload = getIntent().getBooleanExtra(VIDEO_HAS_DOWNLOAD, false);
        outPath = getIntent().getStringExtra(VIDEO_OUT_PATH);
        msgId = getIntent().getStringExtra(MSG_ID);

        LogUtil.i(TAG, "filePath: " + filePath + " thumnailPath:" + thumnailPath + "  hasVideoDownload:" + hasVideoDownload + "  outPath:" + outPath);

    }

    /**
     * When the clip is not yet local, hides the icon so it cannot be pressed and shows a looping
     * loading animation; the presenter downloads filePath to outPath.
     */
    private void dealNeedDownLoadVideo() {
        if (!hasVideoDownload) {
            ivLivePhoto.setVisibility(View.GONE);
            llPlayLoading.setVisibility(View.VISIBLE);
            loadingAnim = new LoadingAnim(this).createAnim();
            viewLoading.setBackground(loadingAnim);
            loadingAnim.start();
            presenter.startDownload(filePath, outPath);
        }
    }

    /**
     * Glide rejects loads for a destroyed activity, hence the guard; the placeholder shows until
     * the thumbnail bitmap arrives in simpleTarget.
     */
    private void setVideoMask() {
        if (isDestroyed()) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_picture_placeholder);
        GlideApp.with(this)
                .asBitmap()
                .load(thumnailPath)
                .apply(options)
                .into(simpleTarget);
    }

    /**
     * Uncovers the player only while it reports playing; showVideoMask applies the opposite check,
     * so each guard stops a late callback from undoing the other.
     */
    private void hideVideoMask() {
        if (!livePhotoVideoView.isPlaying()) {
            LogUtil.i(TAG, "hideVideoMask but now video not playing return");
            return;
        }
        ivVideoMask.setVisibility(View.GONE);
    }

    private void showVideoMask() {
        if (livePhotoVideoView.isPlaying()) {
            LogUtil.i(TAG, "showVideoMask but now video playing return");
            return;
        }
        ivVideoMask.setVisibility(View.VISIBLE);
    }

    private void initDebouncePlayLivePhoto() {
        RxDebounceUtil.getInstance().debounce(DEBOUNCE_PLAY_LIVE_PHOTO, DELAY_PLAY_TIME, TimeUnit.MILLISECONDS, new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "PlayLivePhoto fail", e);
            }

            @Override
            public void onNext(Object o) {
                // The finger may have lifted during the delay, so the flag is read at delivery
                // time; the onCompleted call here runs the empty method above.
                if (isTouchCancel) {
                    LogUtil.i(TAG, "isTouchCancel don't need play live photo");
                    return;
                }
                playLivePhoto();
                onCompleted();
            }
        });
    }

    /**
     * On the first rendered frame, hides the mask, shows the player and sets
     * LivePhotoDelayTimeUtil to its short delay; onStop sets it back to long.
     */
    private void playLivePhoto() {
        livePhotoVideoView.playVideo(filePath, true, new IVideoView.OnPlayVideoListener() {

            @Override
            public void beginRenderFirstFrame() {
                hideVideoMask();
                xtcVideoPlayer.setVisibility(View.VISIBLE);
                LivePhotoDelayTimeUtil.setShortDelay();
            }


            @Override
            public void onError(String errMsg) {
                dealPlayVideoError();
            }

            @Override
            public void onCompletion() {

            }
        });
    }

    /**
     * Pauses first so that showVideoMask, which does nothing while the player reports playing, can
     * put the reloaded thumbnail back on top.
     */
    private void stopLivePhoto() {
        if (livePhotoVideoView != null) {
            livePhotoVideoView.pauseVideo();
        }
        setVideoMask();
        showVideoMask();
    }

    /**
     * Prepares filePath for playback; when the clip completes the mask is shown again, and errors
     * go to dealPlayVideoError.
     */
    private void prePlayVideo() {
        if (livePhotoVideoView == null) {
            LogUtil.i(TAG, "livePhotoVideoView == null");
            return;
        }
        livePhotoVideoView.prePlayVideo(filePath, new IVideoView.OnPlayVideoListener() {
            @Override
            public void beginRenderFirstFrame() {
                hideVideoMask();
                xtcVideoPlayer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCompletion() {
                showVideoMask();
            }

            @Override
            public void onError(String errMsg) {
                dealPlayVideoError();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        LivePhotoDelayTimeUtil.setLongDelay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
        // Stops and then releases the player; it was created in initView during onCreate, so it is
        // non-null here.
        livePhotoVideoView.stopVideo();
        livePhotoVideoView.destroy();
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        // Drops the debounce entry for this key, so its subscriber, which refers to this activity,
        // is released with the page.
        RxDebounceUtil.getInstance().remove(DEBOUNCE_PLAY_LIVE_PHOTO);
    }

    @Override
    public void downLoadSuccess(String filePath) {
        LogUtil.i(TAG, "downLoadSuccess  filePath:" + filePath);
        ivLivePhoto.setVisibility(View.VISIBLE);
        llPlayLoading.setVisibility(View.GONE);
        // Replaces the intent's filePath with the path the presenter reports, so later playback
        // and error cleanup use the downloaded file.
        this.filePath = filePath;
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        prePlayVideo();
    }

    @Override
    public void downLoadError(String filePath) {
        LogUtil.i(TAG, "downLoadError  filePath:" + filePath);
        llPlayLoading.setVisibility(View.GONE);
        ivLivePhoto.setVisibility(View.GONE);
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
        }
        ToastUtil.showShort(this, getResources().getString(R.string.net_error));
    }

    /**
     * Reuses the download-failure UI, which hides the icon and shows a network toast, restores the
     * mask, then deletes the file at filePath.
     */
    private void dealPlayVideoError() {
        downLoadError(filePath);
        stopLivePhoto();
        FileUtils.deleteFile(filePath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ChatData<ChatMsg> data) {
        if (data == null) {
            return;
        }
        // -7: 消息更新事件
        if (data.getType() == -7) {
            ChatMsg msg = data.getData();
            LogUtil.i(TAG, "update message: " + msg);
            // Closes the page when the message shown here, matched by the msgId from the intent,
            // is updated; a null msgId never matches.
            if (msg != null && msg.getMsgId().equals(msgId)) {
                finish();
            }
        }
    }

    private void registerBus() {
        EventBus.getDefault().register(this);
    }


    public void unregisterBus() {
        // Checks registration first, so calling this when the activity is not registered does
        // nothing.
        if (!EventBus.getDefault().isRegistered(this)) {
            return;
        }
        EventBus.getDefault().unregister(this);
    }

}
