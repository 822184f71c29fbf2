/*
 * Full-screen pager that opens from a chat thumbnail, lets the user swipe through the pictures and
 * videos of a conversation and plays the video on the selected page. A JSON list, start index and
 * thumbnail bounds arrive in the intent; initData derives scale factors from them, initView builds
 * the pager, and once layout is done an animated overlay view grows from the thumbnail rectangle
 * to full screen before the pager is faded in. Playback goes through the presenter, which calls
 * back through IScrollPictureView methods, while one static handler carries delayed UI work shared
 * by both sides. The window is kept FLAG_SECURE per message until a background file check grants
 * screenshots. On exit the ids of messages whose status changed here are handed back to the chat
 * screen.
 */
package com.brirevan.chat.message.module.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.event.EmojiEventBusData;
import com.brirevan.business.common.event.WeiChatVideoData;
import com.brirevan.business.common.utils.ClockUtils;
import com.brirevan.business.common.utils.LoadVideoPlayerImageHandler;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.business.common.widget.NumTipSeekBar;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.adapter.PicturePagerAdapter;
import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.chat.message.module.bean.ScrollLongClickDialogBean;
import com.brirevan.chat.message.module.presenter.ScrollPicturePresenter;
import com.brirevan.chat.message.module.save.SavePicUtil;
import com.brirevan.chat.message.module.save.download.CheckFileManager;
import com.brirevan.chat.message.module.save.download.CheckFileValidImpl;
import com.brirevan.chat.message.module.save.download.CheckResult;
import com.brirevan.chat.message.module.save.download.CheckValidBean;
import com.brirevan.chat.message.module.view.interfaces.IScrollPictureView;
import com.brirevan.chat.message.util.ImageCompressUtil;
import com.brirevan.chat.message.util.PictureDataUtil;
import com.brirevan.chat.message.util.SharedFilterModelUtil;
import com.brirevan.chat.message.widget.ChatViewPager;
import com.brirevan.chat.message.widget.PicturePreviewViewPager;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.retract.validator.RetractValidatorUtils;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.ShareModuleSwitchExtra;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.router.XtcRouter;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.interfaces.IShareObject;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCTextObject;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCWebObject;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.utils_screenshot_carry_data.ScreenshotCallback;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;
import com.brirevan.videoplayer.MediaControlViewContainer;
import com.brirevan.videoplayer.PlayVideoConfig;
import com.brirevan.videoplayer.widget.XtcVideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * description: 滚动查看图片界面
 */
public class ScrollPictureActivity extends BaseWeiChatActivity<IScrollPictureView, ScrollPicturePresenter>
    implements IScrollPictureView {

    private final static String TAG = ScrollPictureActivity.class.getSimpleName();

    /**
     * Request code put into the restart intent that finishActivity uses on platform levels below
     * 24, alongside the status list.
     */
    public static final int STATUS_CHANGE_CODE = 100;

    /**
     * Extra key under which finishActivity hands back the ids collected in msgStatusChangeList,
     * either in the result intent or in the restart intent.
     */
    public static final String STATUS_CHANGE_RESPONSE = "statusChange";

    /**
     * Milliseconds onWindowFocusChanged waits after focus returns before deciding whether to
     * resume the paused video.
     */
    public static final int DELAY_CONTINUE_TIME = 1000;

    /**
     * Intent extra keys read by initData: the thumbnail bounds as a Rect, the picture list as
     * JSON, the start index and whether any entry is a video.
     */
    public static final String EXTRA_RECT = "rect";

    public static final String EXTRA_DATA = "data";

    public static final String EXTRA_INDEX = "index";

    public static final String EXTRA_HAS_VIDEO = "HasVideo";

    private static final int FIRST_FRAME_DELAY_TIME = 650;

    private DBServeImpl mDBServe;

    /**
     * Passed to the player config as the decoder-override flag; getPlayVideoConfig clears it for
     * one watch model and nothing sets it back to true.
     */
    private boolean isSupportAutoChange = true;


    /**
     * Static, so it is shared by every instance and also given to the presenter;
     * removeCallbacksAndMessages(null) on it drops the presenter's pending messages as well as
     * this activity's hideThumb runnable.
     */
    private static Handler uiHandler = new Handler();


    private final int CHECK_VALID = 0;

    /**
     * 需要显示的图片
     */
    private List<PictureData> mPictureDataList = new ArrayList<>();

    /**
     * 查看大图的Adapter
     */
    private PicturePagerAdapter mPicturePagerAdapter;

    /**
     * viewPager
     */
    private PicturePreviewViewPager mViewPager;

    /**
     * 当前图片的位置
     */
    private int mIndex;

    /**
     * 图片起始位置信息
     */
    private int left;

    /**
     * Together with left, width and height this is the thumbnail rectangle in the chat screen,
     * taken from EXTRA_RECT; the enter animation starts the overlay at left/top and scales it from
     * width by height.
     */
    private int top;

    private int width;

    private int height;

    /**
     * 屏幕宽高
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * 用来放大的View
     */
    private ImageView ivScalable;

    /**
     * 封面图
     */
    private ImageView ivCover;

    /**
     * 当前播放的图片的data
     */
    private PictureData curPictureData;

    /**
     * 缩略图的地址
     */
    private String scalePicturePath;

    /**
     * 放大的倍数
     */
    private float mWidthScale;

    /**
     * Ratio of screen height to thumbnail height; with its width partner it lets the overlay,
     * pivoted at its top-left, grow from the thumbnail size to exactly the screen size while its
     * position animates to 0,0.
     */
    private float mHeightScale;

    /**
     * 是否完成动画
     */
    private boolean isAnimFinished = true;

    /**
     * 视频画幅类型，默认为4
     */
    private int aspectRatio = 4;

    /**
     * 是否有视频消息，true：有视频消息，false：没有视频消息
     */
    private boolean hasVideo;

    /**
     * 是否已初始化播放视频控件
     */
    private boolean isInitVideoPlayer;

    /**
     * 播放视频的根布局
     */
    private View layoutVideoPlay;

    private XtcVideoPlayer xtcVideoPlayer;

    private NumTipSeekBar numTipSeekBar;

    private ImageView ivThumbnail;

    /**
     * Local path of the last video handed to the player; playVideo compares it to skip restarting
     * the same clip while the player reports state 3.
     */
    private String currentPlayVideo;

    private LinearLayout llPlayLoading;

    /**
     * Set only by finishActivity; onPause reads it to tell a real exit, which tears the player
     * down, from a pause such as screen off, which only pauses and snapshots the frame.
     */
    private boolean isExit = false;

    /**
     * Becomes true once onPause has destroyed the video view on exit, so onDestroy does not
     * destroy it a second time.
     */
    private boolean isDestroyVideoView;

    private AudioManager audioManager;

    private RelativeLayout rlRoot;

    /**
     * Ids of messages whose status playVideo moved from 6 to 7; returned to the chat screen by
     * finishActivity so its list can show them as played.
     */
    private List<String> msgStatusChangeList;

    /**
     * Loading animation of the most recent undownloaded video; kept so it can be stopped when the
     * video proves invalid and in onDestroy.
     */
    private AnimationDrawable animDrawable;

    /**
     * 计算滚动查看图片界面的页面驻留时间,用于计算功耗消耗
     */
    private long startEnterScrollPictureTimeMill;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // FLAG_SECURE is set before any content is shown, so screenshots stay blocked until
        // initScreenShotValid grants them for the current message.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE);
        setFlagSecure();
        setContentView(R.layout.layout_scroll_picture);
        // Start time for the dwell time logged in onDestroy.
        startEnterScrollPictureTimeMill = System.currentTimeMillis();
        // Screen size must be known before initData, which divides it by the thumbnail size to get
        // the scale factors.
        screenHeight = getScreenHeight();
        screenWidth = getScreenWidth();
        initData();
        // initData calls finish when the extras or list are empty; returning here keeps initView
        // from dereferencing the null curPictureData.
        if (isFinishing()) {
            return;
        }
        initView();
        registerBus();
    }


    @Override
    public void initView() {
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        ivScalable = (ImageView) findViewById(R.id.iv_scalable);
        // Pivot at the top-left corner so SCALE_X and SCALE_Y grow the view rightwards and
        // downwards from the position set by X and Y, matching how startEnterAnimation moves it to
        // 0,0.
        ivScalable.setPivotX(0);
        ivScalable.setPivotY(0);
        ivScalable.setX(left);
        ivScalable.setY(top);
        ivCover = (ImageView) findViewById(R.id.cover_iv);
        // Type 2 entries are loaded through the drawable path with FIT_CENTER; every other type
        // goes through showBigPicture, whose bitmap target picks the scale type after measuring
        // the image.
        if (curPictureData.getMsgType() != 2) {
            showBigPicture(scalePicturePath);
        } else {
            ivScalable.setScaleType(ImageView.ScaleType.FIT_CENTER);
            showSmallPicture(ivScalable, scalePicturePath, false);
        }
        mViewPager = (PicturePreviewViewPager) findViewById(R.id.vp_picture_preview);
        // Overscroll glow is turned on only when the start page is the last one; onPageSelected
        // and notifyRefreshAdapter keep the same rule when the page changes.
        if (mPictureDataList != null && mIndex == mPictureDataList.size() - 1) {
            mViewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        } else if (mViewPager.getOverScrollMode() != View.OVER_SCROLL_NEVER) {
            mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        layoutVideoPlay = findViewById(R.id.layout_play_video);
        numTipSeekBar = (NumTipSeekBar) findViewById(R.id.sb_progress);
        numTipSeekBar.setSelectProgress(0);
        ivThumbnail = (ImageView) findViewById(R.id.bg_iv);
        xtcVideoPlayer = (XtcVideoPlayer) findViewById(R.id.video_view);
        mPicturePagerAdapter = new PicturePagerAdapter(this, mPictureDataList);
        mPicturePagerAdapter.setOnItemClickListener(onItemClickListener);
        mPicturePagerAdapter.setOnItemLongClickListener(onItemLongClickListener);
        // The adapter is attached before setCurrentItem so the requested index exists; the page
        // listener is added afterwards, so the initial jump does not pass through onPageSelected.
        mViewPager.setAdapter(mPicturePagerAdapter, this);
        mViewPager.setCurrentItem(mIndex);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        llPlayLoading = (LinearLayout) findViewById(R.id.ll_cover);
        initVideoPlayer();
        // Must come last: the layout listener sizes the overlay and starts the enter animation,
        // which touches the pager, the video layout and the cover found above.
        addGlobalLayoutListener();
    }

    @Override
    public void initData() {
        // The database service is stored before anything else because the background screenshot
        // check started below queries it.
        mDBServe = DBServeImpl.getInstance(getApplicationContext());
        Rect rect = new Rect();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String jsonData = bundle.getString(EXTRA_DATA);
            if (TextUtils.isEmpty(jsonData)) {
                LogUtil.e(TAG, "jsonData is empty");
                finish();
                return;
            }
            // The list is replaced wholesale from the JSON extra; mIndex is used as an index into
            // it further down with no range check.
            mPictureDataList = (List<PictureData>) JSONUtil.toCollection(jsonData, List.class, PictureData.class);
            rect = bundle.getParcelable(EXTRA_RECT);
            mIndex = bundle.getInt(EXTRA_INDEX, 0);
            hasVideo = bundle.getBoolean(EXTRA_HAS_VIDEO, false);
        }
        // The bundle's Rect replaces the empty one created above; when there is no bundle the
        // empty Rect is kept and left, top, width and height stay 0.
        if (rect != null) {
            left = rect.left;
            top = rect.top;
            width = rect.right - rect.left;
            height = rect.bottom - rect.top;
        }
        LogUtil.d(TAG, "bound: " + rect);
        if (CollectionUtil.isEmpty(mPictureDataList)) {
            LogUtil.e(TAG, "PictureDataList is empty");
            finish();
            return;
        }
        // The first screenshot check runs for the start entry; onPageSelected repeats it for each
        // page the user moves to.
        curPictureData = mPictureDataList.get(mIndex);
        initScreenShotValid(curPictureData);
        scalePicturePath = PictureDataUtil.getPicturePath(curPictureData);

        // For type 2 the thumbnail height is replaced by one with the screen's aspect ratio, e.g.
        // screen 360x480 and width 120 give 480*120/360 = 160.
        if (curPictureData.getMsgType() == 2) {
            height = screenHeight * width / screenWidth;
        }
        // Scale factors for the enter animation, e.g. screen 360x480 and thumbnail 120x90 give 3.0
        // and about 5.33, so the 120x90 overlay grows to 360x480.
        mWidthScale = (float) screenWidth / (float) width;
        mHeightScale = (float) screenHeight / (float) height;
        msgStatusChangeList = new ArrayList<>();

        // The presenter receives the same list so that its playback and collect operations work on
        // entries by the indices used here.
        if (presenter != null) {
            presenter.setDateList(mPictureDataList);
            presenter.bindService();
        }
        // Registers the screenshot callback that attaches tracking data to screenshots when they
        // are allowed.
        setScreenshotMd5Data();
    }

    private void initScreenShotValid(final PictureData curPictureData) {
        LogUtil.i(TAG, "initScreenShotValid,curPictureData = " + curPictureData);
        if (null == curPictureData) {
            return;
        }
        // An entry already marked as allowing screenshots skips the database and file checks and
        // lifts the flag at once.
        if (curPictureData.isCanScreenShot()) {
            LogUtil.i(TAG, "The screenshots have passed the detection");
            cleanFlagSecure();
            return;
        }
        // The message lookup and file check run off the UI thread; a null message or null check
        // bean simply leaves the window secure.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(curPictureData.getMsgId());
                if (dbChatMessage == null) {
                    LogUtil.i(TAG, "message is null");
                    return;
                }
                ChatMsg chatMsg = BeanConvert.toChatMsg(ScrollPictureActivity.this, dbChatMessage);
                // Only photo and video messages go through file validation; any other message type
                // lifts FLAG_SECURE straight away.
                if (chatMsg instanceof PhotoMsg || chatMsg instanceof VideoMsg) {
                    CheckValidBean checkValidBean = SavePicUtil.generateScrollSourceCheckValidBean(ScrollPictureActivity.this, chatMsg);
                    if (checkValidBean == null) {
                        LogUtil.i(TAG, "initScreenShotValid,checkValidBean is null");
                        return;
                    }
                    checkFileValid(checkValidBean, chatMsg);
                } else {
                    LogUtil.i(TAG, "chatMsg is not PhotoMsg or VideoMsg");
                    cleanFlagSecure();
                }
            }
        });
    }

    /**
     * Validates the media file of chatMsg and, on a pass, both saves the screenshot permission
     * with the message and lifts FLAG_SECURE if that message is still on screen.
     */
    private void checkFileValid(final CheckValidBean checkValidBean, final ChatMsg chatMsg) {
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation == null) {
            LogUtil.i(TAG, "conversation is null");
            return;
        }
        Observable<CheckResult> observable;
        // One combination of conversation type 4 and group type 5 uses the transfer check; every
        // other conversation uses the plain file-name check.
        if (Objects.equals(chatMsg.getConversationType(), 4)
            && Objects.equals(dbChatConversation.getGroupType(), 5)) {
            observable = CheckFileValidImpl.getInstance(this).checkTransferValidByFileName(checkValidBean);
        } else {
            observable = CheckFileValidImpl.getInstance(this).checkValidByFileName(checkValidBean);
        }
        // Both subscribe and observe run on io because the success branch writes to the database;
        // the window change is posted to the UI thread separately.
        observable.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(new Action1<CheckResult>() {
                @Override
                public void call(CheckResult checkResult) {
                    LogUtil.i(TAG, "result = " + checkResult);
                    if (checkResult == null) {
                        return;
                    }
                    // 0：文件校验通过
                    if (checkResult.getFileStatus() == 0) {
                        // On a pass the permission is written to the message in the database,
                        // mirrored onto curPictureData if it is still the shown picture, and only
                        // then is the flag cleared.
                        if (chatMsg instanceof PhotoMsg) {
                            PhotoMsg photoMsg = (PhotoMsg) chatMsg;
                            photoMsg.setCanScreenShot(true);
                            new ChatPhotoServeImpl(ScrollPictureActivity.this).updatePhotoMsgToDB(photoMsg, true);
                        } else {
                            VideoMsg videoMsg = (VideoMsg) chatMsg;
                            videoMsg.setCanScreenShot(true);
                            ChatVideoServeImpl.getInstance(ScrollPictureActivity.this).updateVideoMsgToDB(videoMsg, true);
                        }
                        HandlerUtil.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The user may have swiped on while the check ran, so the flag is
                                // cleared only when the message id still matches the current
                                // entry.
                                if (curPictureData != null && Objects.equals(curPictureData.getMsgId(), chatMsg.getMsgId())) {
                                    curPictureData.setCanScreenShot(true);
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                                }
                            }
                        });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.e(TAG, "checkFileValid error, ", throwable);
                }
            });
    }

    /**
     * Posted to the UI thread because onPageSelected calls it while the background check of the
     * previous page may still post a clear.
     */
    private void setFlagSecure() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Also posted, since initScreenShotValid calls it from its background runnable.
     */
    private void cleanFlagSecure() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }



    /**
     * 初始化视频播放器
     */
    private void initVideoPlayer() {
        // When the intent says no entry is a video the player is never prepared; playVideo calls
        // this again before each video, so a player can still be prepared later.
        if (!hasVideo) {
            LogUtil.d(TAG, "no need initVideoPlayer");
            return;
        }
        //初始化过了，避免二次装配
        if (isInitVideoPlayer) {
            LogUtil.d(TAG,"had initVideoPlayer");
            return;
        }

        // Double-checked on the activity: the first test avoids the lock on the usual path, the
        // second stops two callers from binding the player twice.
        synchronized (this) {
            if (isInitVideoPlayer) {
                return;
            }
            long startTime = SystemClock.elapsedRealtime();
            // The first setup uses the config for received videos; playVideo replaces the config
            // with one matching the sender flag of each clip it plays.
            PlayVideoConfig playVideoConfig = getPlayVideoConfig(false);

            //封装视频预览等控制View的容器
            MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer.Builder()
                .withCoverView(ivCover)
                .build();

            //播放器单实例绑定到播放承载控件即可使用
            xtcVideoPlayer.setMediaControlViewContainer(mediaControlViewContainer);
            xtcVideoPlayer.setMediaPlayerController(this, 1, playVideoConfig);
            presenter.setVideoView(xtcVideoPlayer);
            LogUtil.d(TAG, "initVideoPlayer ： " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            isInitVideoPlayer = true;
        }
    }

    /**
     * Builds the player settings for one clip; isSendVideo only selects the cache directory, and
     * aspectRatio, last set by playVideo or the bitmap target to 1 or 4, is passed to
     * setBufferingTimeout.
     */
    private PlayVideoConfig getPlayVideoConfig(boolean isSendVideo) {
        // Side effect: on this watch model the decoder-override flag is cleared for the rest of
        // the activity's life.
        if (WatchModelUtil.isWatchModel("I28")) {
            isSupportAutoChange = false;
        }
        LogUtil.d(TAG, "aspectRatio = " + aspectRatio);
        return new PlayVideoConfig.Builder()
            .setPlayController(0)
            .setCacheDir(ChatFileManager.getVideoDir(isSendVideo))
            .setBufferingTimeout(aspectRatio)
            .setRenderType(3)
            .setStartPosition(2)
            .setUseDecoderOverride(isSupportAutoChange)
            .setImageLoadHandler(new LoadVideoPlayerImageHandler())
            .build();
    }

    private void setScreenshotMd5Data() {
        ScreenshotUtils.registerScreenshotCallBack(this, new ScreenshotCallback() {
            @Override
            public String getScreenshotCarryData() {//传入需要拼接的透传数据
                // Only type 1 entries carry screenshot data; the stored track value wins, then
                // data built from the download URL, then from the local path, and any other case
                // returns an empty string.
                if (curPictureData != null && curPictureData.getMsgType() == 1) {
                    LogUtil.d(TAG, "getScreenshotCarryData: " + curPictureData.toString());
                    if (!TextUtils.isEmpty(curPictureData.getTrackMd5Value())) {
                        return curPictureData.getTrackMd5Value();
                    } else if (!TextUtils.isEmpty(curPictureData.getSmallPicSouce().getDownloadUrl())) {
                        return ScreenshotUtils.initScreenshotData(curPictureData.getSmallPicSouce().getDownloadUrl(), WeiChatApp.getWatchId());
                    } else {
                        return ScreenshotUtils.initScreenshotData(curPictureData.getLocalPath(), WeiChatApp.getWatchId());
                    }
                }
                return "";
            }
        });
    }

    @Override
    public ScrollPicturePresenter createPresenter() {
        LogUtil.i(TAG, "createPresenter called.");
        // The presenter gets the shared static handler so its posts and this activity's delayed
        // runnables live on one queue.
        return new ScrollPicturePresenter(getApplicationContext(), uiHandler);
    }

    /**
     * 布局完成后设置放大View的大小并开始进入动画
     */
    public void addGlobalLayoutListener() {
        // Sizing waits for the first layout pass; the overlay is given the thumbnail size, the
        // animation starts, and the listener removes itself so later layouts do not restart it.
        ivScalable.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.d(TAG, "onGlobalLayout width = " + width + ", height = " + height + ", data = " + curPictureData);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                ivScalable.setLayoutParams(lp);
                startEnterAnimation();
                ivScalable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    protected void startEnterAnimation() {
        // isAnimFinished is false between animation start and end, so a second call during the
        // animation is ignored.
        if (!isAnimFinished) {
            return;
        }
        if (ivScalable == null) {
            LogUtil.d(TAG, "startEnterAnimation on null object");
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Root fades in while the overlay moves from the thumbnail corner to 0,0 and scales to
        // full screen, all over 500 ms.
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(rlRoot, View.ALPHA, 0, 1),
            ObjectAnimator.ofFloat(ivScalable, View.X, left, 0),
            ObjectAnimator.ofFloat(ivScalable, View.Y, top, 0),
            ObjectAnimator.ofFloat(ivScalable, View.SCALE_X, mWidthScale),
            ObjectAnimator.ofFloat(ivScalable, View.SCALE_Y, mHeightScale));
        LogUtil.d(TAG, "scale: " + mWidthScale + ", " + mHeightScale);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The pager stays invisible during the animation so only the growing overlay is
                // seen; the cover and video layout are hidden for the same reason.
                mViewPager.setAlpha(0);
                setCoverGone();
                layoutVideoPlay.setVisibility(View.GONE);
                ivScalable.setVisibility(View.VISIBLE);
                isAnimFinished = false;
                LogUtil.d(TAG, "onEnterAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimFinished = true;
                LogUtil.d(TAG, "onEnterAnimationEnd");
                // The list may have changed during the 500 ms, so the index is checked again
                // before reading the entry.
                if (mIndex >= mPictureDataList.size()) {
                    LogUtil.w(TAG, "onAnimationEnd: index out.");
                    return;
                }
                PictureData pictureData = mPictureDataList.get(mIndex);
                int msgType = pictureData.getMsgType();
                // Types 1 and 2 keep the overlay for a moment longer through hideThumb; type 3
                // shows the pager right away and starts playback; other types leave the pager at
                // alpha 0.
                switch (msgType) {
                    case 1:
                    case 2:
                        hideThumb();
                        break;
                    case 3:
                        mViewPager.setAlpha(1);
                        //如果已存在视频,播放视频
                        playVideo(mIndex);
                        break;
                }
            }
        });
        animatorSet.start();
    }

    protected void hideThumb() {
        LogUtil.d(TAG, "hideThumb");
        // Delay of 600 ms gives the pager page time to draw under the overlay before it is
        // removed; the runnable sits on uiHandler, so a page change that clears the handler
        // cancels it.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivScalable.setVisibility(View.GONE);
                mViewPager.setAlpha(1);
            }
        }, 600);
    }

    /**
     * @param index 要播放的位置
     */
    private void playVideo(int index) {
        // Shows the entry at index: a type 3 entry gets the player prepared and started, any other
        // type hides the video layout and overlay and makes the pager visible.
        if (index >= mPictureDataList.size()) {
            LogUtil.d(TAG, "playVideo but outOfIndex");
            return;
        }

        PictureData playData = mPictureDataList.get(index);
        if (playData.getMsgType() == 3
            && Objects.equals(currentPlayVideo, playData.getLocalPath())
            && xtcVideoPlayer.getPlayState() == 3) {
            //如果当前这个视频已经在播放，就不处理了
            LogUtil.i(TAG, "playing current video,don't deal, currentPlayVideo:" + currentPlayVideo);
            return;
        }

        ivThumbnail.setVisibility(View.GONE);
        // Clears any pending hideThumb and presenter messages so they cannot act on the page being
        // left.
        uiHandler.removeCallbacksAndMessages(null);
        numTipSeekBar.setSelectProgress(0);
        numTipSeekBar.setVisibility(View.GONE);
        // Status 6 becomes 7 on first view and the id is queued once, since the entry then no
        // longer matches; finishActivity reports the queue to the chat screen.
        if (playData.getMsgStatus() == 6) {
            playData.setMsgStatus(7);
            msgStatusChangeList.add(playData.getMsgId());
        }
        ivScalable.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (playData.getMsgType() == 3) {
            initVideoPlayer();
            numTipSeekBar.setVisibility(View.VISIBLE);
            Drawable drawable = null;
            // Pages are tagged with their index by the adapter, so the page's PhotoView drawable
            // is reused as the first frame and cover; if the page is not found the drawable stays
            // null.
            View view = mViewPager.findViewWithTag(index);
            if (view != null) {
                PhotoView pictureView = (PhotoView) view.findViewById(R.id.pv_small_pic);
                drawable = pictureView.getDrawable();
                // FIT_CENTER and aspectRatio 1 are used when the thumbnail's width/height ratio
                // differs from the screen's, otherwise aspectRatio 4 with the scale types left as
                // set.
                if (changedScaleByAspectRatio(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
                    pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivScalable.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    aspectRatio = 1;
                } else {
                    aspectRatio = 4;
                }
                LogUtil.i(TAG, "load picView drawable :" + drawable);
            }
            // The previous clip is paused and reset before the new first frame and config are
            // applied.
            pauseVideo();

            xtcVideoPlayer.setFirstVideoFrame(drawable);
            xtcVideoPlayer.setCoverContent(this, drawable);

            ivScalable.setVisibility(View.GONE);
            mViewPager.setAlpha(1);

            boolean isValid = playData.isValid();
            boolean isHasDownload = playData.isHasDownload();
            LogUtil.d(TAG, "thumbPath: " + playData.getThumbPath());
            PlayVideoConfig playVideoConfig = getPlayVideoConfig(playData.isSend());

            MediaControlViewContainer mediaControlViewContainer = new MediaControlViewContainer.Builder()
                .withCoverView(ivCover)
                .build();
            LinearLayout llCover = (LinearLayout) findViewById(R.id.ll_cover);

            // Undownloaded clips show the loading cover with a running animation, and its click
            // handler swallows taps so buffering cannot be paused.
            if (!isHasDownload) {
                llCover.setVisibility(View.VISIBLE);

                View loadingView = findViewById(R.id.loading_ll);
                animDrawable = new LoadingAnim(this).createAnim();
                loadingView.setBackground(animDrawable);
                animDrawable.start();

                mediaControlViewContainer.setLoadingView(llCover);
                llCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d(TAG, "视频缓冲中，不可暂停");
                    }
                });
            }

            //播放器单实例绑定到播放承载控件即可使用
            xtcVideoPlayer.setPlayConfig(playVideoConfig);
            xtcVideoPlayer.setMediaControlViewContainer(mediaControlViewContainer);
            xtcVideoPlayer.initPlayerViewController();
            // A clip that is neither valid nor downloaded shows a toast and drops the loading
            // cover; the player is still configured but not started.
            if (!isValid && !isHasDownload) {
                ToastUtil.showShort(this, getString(R.string.video_invalid));
                if (animDrawable != null) {
                    animDrawable.stop();
                }
                llCover.setVisibility(View.GONE);
            } else {
                //当前锁屏时不主动播放
                if (!ClockUtils.isAttachUnlocked()) {
                    presenter.playVideo(playData.getLocalPath(), isHasDownload, playData.isSend(),playData.getMsgId());
                } else {
                    LogUtil.d(TAG, "initView: 当前锁屏，不主动播放");
                }
                LogUtil.i(TAG, "playVideo url:" + playData.getLocalPath());
            }
            layoutVideoPlay.setVisibility(View.VISIBLE);
            // Recorded even when the clip was not started, so the same path is only skipped later
            // if the player also reports state 3.
            currentPlayVideo = playData.getLocalPath();
        } else {
            layoutVideoPlay.setVisibility(View.GONE);
            ivScalable.setVisibility(View.GONE);
            mViewPager.setAlpha(1);
            setCoverGone();
        }
    }

    /**
     * Chooses one of four menus from two flags: collect plus relay, collect only, relay only, or
     * delete only; retract, report and save are offered in each. Actions read curPictureData when
     * tapped, not when the menu opened.
     */
    protected void showLongClickDialog(boolean isSupportCollect, boolean isShowTransferBtn, final boolean collected, boolean showRetract, final ChatMsg chatMsg) {
        final DialogPopupWindow dialogPopupWindow = new DialogPopupWindow(this);
        if (isSupportCollect) {
            if (isShowTransferBtn) {
                dialogPopupWindow.showCollectAndRelay(rlRoot, showRetract, new DialogPopupWindow.CollectAndRelayListener() {
                    @Override
                    public void collect() {
                        dialogPopupWindow.dismiss();
                        // Collect and uncollect go to the presenter on a background thread;
                        // results come back through collectPhotoResult and
                        // cancelCollectPhotoResult.
                        HandlerUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                if (collected) {
                                    presenter.cancelCollectPicture(curPictureData);
                                } else {
                                    presenter.collectPicture(curPictureData);
                                }
                            }
                        });
                    }

                    @Override
                    public void relay() {
                        dialogPopupWindow.dismiss();
                        presenter.relayPicture(curPictureData);
                    }

                    @Override
                    public void delete() {
                        dialogPopupWindow.dismiss();
                        presenter.deletePicture(curPictureData);
                    }

                    @Override
                    public void retract() {
                        dialogPopupWindow.dismiss();
                        presenter.retractMsg(curPictureData.getMsgId());
                    }

                    @Override
                    public void report() {
                        getReportService().startReport(ScrollPictureActivity.this, chatMsg);
                    }

                    @Override
                    public void save() {
                        LogUtil.i(TAG, "save click");
                        // Save passes the message to the file checker instead of saving directly.
                        CheckFileManager.getInstance(getApplicationContext()).checkFileValid(chatMsg);
                    }
                }, collected, getReportService().isSupportReport(this, chatMsg), SavePicUtil.isSupportSave(getApplicationContext(), chatMsg));
            } else {
                dialogPopupWindow.showCollect(rlRoot, showRetract, new DialogPopupWindow.CollectListener() {
                    @Override
                    public void click() {
                        dialogPopupWindow.dismiss();
                        HandlerUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                if (collected) {
                                    presenter.cancelCollectPicture(curPictureData);
                                } else {
                                    presenter.collectPicture(curPictureData);
                                }
                            }
                        });
                    }

                    @Override
                    public void delete() {
                        dialogPopupWindow.dismiss();
                        presenter.deletePicture(curPictureData);
                    }

                    @Override
                    public void retract() {
                        dialogPopupWindow.dismiss();
                        presenter.retractMsg(curPictureData.getMsgId());
                    }

                    @Override
                    public void report() {
                        getReportService().startReport(ScrollPictureActivity.this, chatMsg);
                    }

                    @Override
                    public void save() {
                        LogUtil.i(TAG, "save click");
                        CheckFileManager.getInstance(getApplicationContext()).checkFileValid(chatMsg);
                    }
                }, collected, getReportService().isSupportReport(this, chatMsg), SavePicUtil.isSupportSave(getApplicationContext(), chatMsg));
            }
        } else if (isShowTransferBtn) {
            dialogPopupWindow.showRelay(rlRoot, showRetract, new DialogPopupWindow.RelayListener() {
                @Override
                public void click() {
                    dialogPopupWindow.dismiss();
                    presenter.relayPicture(curPictureData);
                }

                @Override
                public void delete() {
                    dialogPopupWindow.dismiss();
                    presenter.deletePicture(curPictureData);
                }

                @Override
                public void retract() {
                    dialogPopupWindow.dismiss();
                    presenter.retractMsg(curPictureData.getMsgId());
                }

                @Override
                public void report() {
                    getReportService().startReport(ScrollPictureActivity.this, chatMsg);
                }

                @Override
                public void save() {
                    LogUtil.i(TAG, "save click");
                    CheckFileManager.getInstance(getApplicationContext()).checkFileValid(chatMsg);
                }
            }, getReportService().isSupportReport(this, chatMsg), SavePicUtil.isSupportSave(getApplicationContext(), chatMsg));
        } else {
            dialogPopupWindow.showDelete(rlRoot, showRetract, new DialogPopupWindow.DeleteListener() {
                @Override
                public void delete() {
                    dialogPopupWindow.dismiss();
                    presenter.deletePicture(curPictureData);
                }

                @Override
                public void retract() {
                    dialogPopupWindow.dismiss();
                    presenter.retractMsg(curPictureData.getMsgId());
                }

                @Override
                public void report() {
                    getReportService().startReport(ScrollPictureActivity.this, chatMsg);
                }

                @Override
                public void save() {
                    LogUtil.i(TAG, "save click");
                    CheckFileManager.getInstance(getApplicationContext()).checkFileValid(chatMsg);
                }
            }, getReportService().isSupportReport(this, chatMsg), SavePicUtil.isSupportSave(getApplicationContext(), chatMsg));
        }
    }

    private IReportService getReportService() {
        // Looked up through the router on each call, so every menu build and report tap uses
        // whatever service the router returns at that moment.
        return XtcRouter.getService(IReportService.class);
    }

    private void pauseVideo() {
        // Guard against an index left past the end after the list shrank; pausing with reset also
        // rewinds the player.
        if (mIndex >= mPictureDataList.size()) {
            LogUtil.e(TAG, "pause video but index:" + mIndex + " mPictureDataList.size:" + mPictureDataList.size());
            return;
        }
        presenter.pausePlayVideoWithReset();
        LogUtil.e(TAG, "pauseVideo");
    }

    protected void continuePlayVideo() {
        if (mIndex >= mPictureDataList.size()) {
            LogUtil.e(TAG, "play video but index:" + mIndex + " mPictureDataList.size:" + mPictureDataList.size());
            return;
        }
        // Resuming is attempted only when the current entry is type 3, so a focus return on a
        // picture page does not restart the last video.
        if (curPictureData.getMsgType() == 3) {
            presenter.continuePlayVideo();
        }
    }

    private void showSmallPicture(ImageView image, String filePath, boolean isSend) {
        if (isDestroyed()) {
            LogUtil.w(TAG, "activity is destroy not display photo");
            return;
        }
        RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ic_picture_placeholder)
            .error(R.drawable.ic_picture_placeholder)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // SIZE_ORIGINAL loads at full resolution, and the listener restarts animated GIFs with an
        // effectively endless loop count; returning false lets Glide still set the drawable on the
        // view.
        GlideApp.with(this).load(filePath).apply(options)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).setLoopCount(Integer.MAX_VALUE);
                        ((GifDrawable) resource).start();
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            })
            .into(image);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        LogUtil.d(TAG, "onWindowFocusChanged:" + hasFocus);
        // While another window has focus, paging is locked and the video paused; the presenter
        // records the pause, which is what the focus-gain branch tests.
        if (!hasFocus) {
            mViewPager.setForbidScroll(true);
            presenter.pausePlayVideo();
        } else {
            mViewPager.setForbidScroll(false);
            if (presenter.isVideoPause()) {
                presenter.setVideoPauseState(false);
                // Resuming waits DELAY_CONTINUE_TIME and then happens only if the activity is
                // still alive and the player reports state 6, 0 or 5, the states this code logs as
                // no video playing.
                HandlerUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (xtcVideoPlayer.getPlayState() == 6
                            || xtcVideoPlayer.getPlayState() == 0
                            || xtcVideoPlayer.getPlayState() == 5) {
                            LogUtil.d(TAG,"当前没有正在播放的视频");
                            continuePlayVideo();
                        }
                    }
                }, DELAY_CONTINUE_TIME);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, "onAttachedToWindow");
    }

    /**
     * OnPageChangeListener
     */
    private ChatViewPager.OnPageChangeListener mOnPageChangeListener = new ChatViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mPicturePagerAdapter != null) {
                mPicturePagerAdapter.onPageScroll();
            }
            // Any horizontal drag hides the video layout and pauses a playing clip so it does not
            // keep running behind the next page.
            if (positionOffsetPixels > 0) {
                layoutVideoPlay.setVisibility(View.GONE);
                if (xtcVideoPlayer.getPlayState() == 3) {
                    xtcVideoPlayer.pausePlay();
                }
            }
        }

        @Override
        public void onPageSelected(int oldIndex, int position, int oimageView) {
            LogUtil.d(TAG, "mPageChangeListener onPageSelected, position:" + position + " oldPosition:" + oldIndex);
            // Pending delayed UI work for the old page is dropped before the index moves.
            uiHandler.removeCallbacksAndMessages(null);
            mIndex = position;
            if (position >= 0 && position < mPictureDataList.size()) {
                curPictureData = mPictureDataList.get(position);
                // Each new page starts secure and is checked again, since screenshot permission is
                // decided per message.
                setFlagSecure();
                initScreenShotValid(curPictureData);
            }
            if (mPictureDataList != null && position == mPictureDataList.size() - 1) {
                mViewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            } else if (mViewPager.getOverScrollMode() != View.OVER_SCROLL_NEVER) {
                mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LogUtil.d(TAG, "mPageChangeListener onPageScrollStateChanged state:" + state);
            // 0：滑动停止
            if (state == 0) {
                playVideo(mIndex);
            }
        }

    };

    @Override
    public void onVideoPlay() {
        LogUtil.d(TAG, "onVideoPlay");
        // The screen stays on during playback; onVideoPausePlay releases this.
        ChatVideoUtil.keepScreenOn(getWindow());
        ivThumbnail.setVisibility(View.GONE);
        //requestFocus
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for transient audio focus on the music stream; onDestroy abandons it.
        Objects.requireNonNull(audioManager).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    @Override
    public void onVideoPausePlay() {
        ChatVideoUtil.cancelKeepScreenOn(getWindow());
    }

    @Override
    public void onVideoContinuePlay(boolean isSurfaceDestroyed) {
        // Continuing hides both the cover and the screen-off snapshot shown by dealScreenOff.
        LogUtil.d(TAG, "continuePlayVideo: clickScreenOn = " + isSurfaceDestroyed + ";ivCover = " + (ivCover.getVisibility() == View.VISIBLE));
        ChatVideoUtil.keepScreenOn(getWindow());
        setCoverGone();
        ivThumbnail.setVisibility(View.GONE);
    }

    /**
     * 缓存完成
     *
     * @param pictureDataList 更新后的图片数据集合
     */
    @Override
    public void bufferComplete(List<PictureData> pictureDataList) {
        // Replaces the list with the presenter's updated copy and re-reads the current entry from
        // it at mIndex.
        mPictureDataList = pictureDataList;
        LogUtil.d(TAG, "updatePictureDataList: " + mPictureDataList);
        curPictureData = mPictureDataList.get(mIndex);
    }

    /**
     * 更新播放进度及时间
     *
     * @param time 播放进度百分比
     */
    @Override
    public void updatePlayingProgress( int time) {
        if (numTipSeekBar == null) {
            return;
        }
        if (numTipSeekBar.getVisibility() == View.GONE) {
            numTipSeekBar.setVisibility(View.VISIBLE);
        }
        // Progress is set as received; the bar is made visible first in case a page change had
        // hidden it.
        numTipSeekBar.setSelectProgress(time);
    }

    @Override
    public void beginRenderFirstFrame(boolean isFirst) {
        LogUtil.d(TAG, "beginRenderFirstFrame");
        // If the first frame arrives after the user has moved to a non-video page, the player is
        // reset and its views hidden so the frame does not show over a picture.
        if (curPictureData.getMsgType() == 3) {
            numTipSeekBar.setVisibility(View.VISIBLE);
        } else {
            presenter.pausePlayVideoWithReset();
            setCoverGone();
            layoutVideoPlay.setVisibility(View.GONE);
            numTipSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏预览图
     */
    private void setCoverGone() {
        ivCover.setVisibility(View.GONE);
        LogUtil.w(TAG, "隐藏预览图");
    }

    /**
     * 显示预览图
     */
    private void setCoverVisible() {
        ivCover.setVisibility(View.VISIBLE);
        LogUtil.w(TAG, "显示预览图");
    }

    /**
     * 息屏展示此时的画面
     */
    @Override
    public void dealScreenOff(Bitmap bitmap) {
        // A snapshot of the current frame is shown over the player while the screen is off;
        // onVideoPlay and onVideoContinuePlay hide it again.
        if (bitmap != null) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageBitmap(bitmap);
            LogUtil.i(TAG, "ivThumbnail setImageBitmap currentFrameBitmap");
        } else {
            LogUtil.i(TAG, "dealScreenOff but currentFrameBitmap is null!");
        }

    }

    /**
     * 播放视频失败
     */
    @Override
    public void onVideoPlayFailed() {
        LogUtil.d(TAG, "play video failed!");
        ToastUtil.showShort(this, getString(R.string.video_play_failed));
        // After the failure toast the player is paused, which also sets the presenter's paused
        // state used on focus return.
        presenter.pausePlayVideo();
    }

    /**
     * 分享转发消息
     */
    @Override
    public void relayMessage(SendMessageToXTC.Request request) {
        Chat chat = new Chat();
        ShareModuleSwitchExtra serverShareModelSwitchExtra = getServerShareModelSwitchExtra(request);
        // Friend types from the switch data are OR-ed into one mask, e.g. {1, 4} gives 5; with no
        // switch data the mask stays 0 and the filter list stays empty.
        int friendType = 0;
        if (serverShareModelSwitchExtra != null) {
            int[] friendTypeArr = serverShareModelSwitchExtra.getFriendType();
            for (int friendTypes : friendTypeArr) {
                friendType |= friendTypes;
            }
        }
        LogUtil.d(TAG, "relayMessage: friendType = " + friendType);
        chat.setFriendType(friendType);
        List<String> filterModelList = new ArrayList<>();
        if (serverShareModelSwitchExtra != null) {
            String[] filterModelArr = serverShareModelSwitchExtra.getFilterModel();
            if (filterModelArr != null) {
                filterModelList.addAll(Arrays.asList(filterModelArr));
            }
        }
        LogUtil.d(TAG, "relayMessage: filterModelList = " + filterModelList);
        chat.setFilterModeList(filterModelList);
        request.setScene(chat);
        ShareMessageManager shareMessageManager = new ShareMessageManager(ScrollPictureActivity.this);
        shareMessageManager.setAppIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_logo));
        // Four watch models get a fixed name resource; any other model uses the name reported by
        // WatchModelUtil.
        if (WatchModelUtil.isWatchModel("IB")) {
            shareMessageManager.setAppName(getString(R.string.model_Z3));
        } else if (WatchModelUtil.isWatchModel("I12")) {
            shareMessageManager.setAppName(getString(R.string.model_Z2));
        } else if (WatchModelUtil.isWatchModel("I13")) {
            shareMessageManager.setAppName(getString(R.string.model_Z5));
        } else if (WatchModelUtil.isWatchModel("I18")) {
            shareMessageManager.setAppName(getString(R.string.model_Z6));
        } else {
            shareMessageManager.setAppName(WatchModelUtil.getWatchName());
        }
        shareMessageManager.sendRequestToXTC(request, "YOUR_SHARE_APP_KEY");
    }

    /**
     * Picks the module switch by the share object's type and converts its extra string; an object
     * of none of the four types converts an empty string.
     */
    private ShareModuleSwitchExtra getServerShareModelSwitchExtra(SendMessageToXTC.Request request) {
        if (request == null || request.getMessage() == null || request.getMessage().getShareObject() == null) {
            return null;
        }
        IShareObject shareObject = request.getMessage().getShareObject();
        String switchStr = "";
        if (shareObject instanceof XTCTextObject) {
            switchStr = ModuleSwitchUtil.getSwitchExtra(this, 2332, "");
        } else if (shareObject instanceof XTCImageObject) {
            switchStr = ModuleSwitchUtil.getSwitchExtra(this, 2333, "");
        } else if (shareObject instanceof XTCVideoObject) {
            switchStr = ModuleSwitchUtil.getSwitchExtra(this, 2334, "");
        } else if (shareObject instanceof XTCWebObject) {
            switchStr = ModuleSwitchUtil.getSwitchExtra(this, 2335, "");
        }
        return SharedFilterModelUtil.convertSharedFilterModelAdvance(switchStr);
    }

    /**
     * 收藏图片结果
     *
     * @param collectEmoji 如果为null则表示收藏失败，否则收藏成功
     */
    @Override
    public void collectPhotoResult(DbCollectEmoji collectEmoji, boolean isOutOfMax) {
        // A non-null result posts event type 1 with the collected item so the collection screen
        // refreshes; null means failure, and isOutOfMax chooses the limit toast over the generic
        // one.
        if (collectEmoji != null) {//收藏成功
            //进行我的收藏界面刷新
            EmojiEventBusData data = new EmojiEventBusData(1, collectEmoji);
            EventBus.getDefault().post(data);
        } else {
            if (isOutOfMax) {
                ToastUtil.showShort(this, getString(R.string.click_collect_limit));
            } else {
                ToastUtil.showShort(this, getString(R.string.click_collect_failed));
            }
        }
    }

    @Override
    public void cancelCollectPhotoResult(boolean result, String emojiKey) {
        if (result) {//取消收藏成功
            //进行我的收藏界面刷新
            EmojiEventBusData data = new EmojiEventBusData(5, emojiKey);
            EventBus.getDefault().post(data);
            ToastUtil.showShort(this, getString(R.string.click_cancel_collect_success));
        } else {
            ToastUtil.showShort(this, getString(R.string.click_cancel_collect_failed));
        }
    }

    /**
     * 移除图片数据
     *
     * @param chatMsg msg
     * @param type    datatype
     */
    @Override
    public void removePictureData(ChatMsg chatMsg, int type) {
        ChatData<ChatMsg> chatData = new ChatData<ChatMsg>();
        chatData.setData(chatMsg);
        chatData.setType(type);
        // The chat screen is told about the removal through the event bus first; type -7 also
        // shows the retract toast.
        EventBus.getDefault().post(chatData);
        if (type == -7) {
            ToastUtil.showShort(this, getString(R.string.retract_hint_self));
        }
        // The entry at the current index is removed; an empty list closes the screen, otherwise
        // the pager is rebuilt and the presenter gets the shortened list.
        mPictureDataList.remove(mIndex);
        if (mPictureDataList.size() == 0) {
            if (mPicturePagerAdapter != null) {
                mPicturePagerAdapter.notifyDataSetChanged();
            }
            finishActivity();
        } else {
            notifyRefreshAdapter(mIndex);
            presenter.setDateList(mPictureDataList);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the status list is returned and the player torn down
        // in onPause.
        finishActivity();
    }

    /**
     * 底层刷新adapter
     *
     * @param index index
     */
    private void notifyRefreshAdapter(int index) {
        // Rebuilds the adapter instead of notifying it, so every page is recreated from the
        // shortened list and then the video on the new current page, if any, is started.
        if (mPicturePagerAdapter != null) {
            mPicturePagerAdapter = null;
        }
        mPicturePagerAdapter = new PicturePagerAdapter(this, mPictureDataList);
        mPicturePagerAdapter.setOnItemClickListener(onItemClickListener);
        mPicturePagerAdapter.setOnItemLongClickListener(onItemLongClickListener);
        mViewPager.setAdapter(mPicturePagerAdapter, this);
        mViewPager.setCurrentItem(getCurrentItem(index));
        // Only turns overscroll on; a non-last page keeps whatever mode it already had.
        if (mPictureDataList != null && mIndex == mPictureDataList.size() - 1) {
            mViewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
        playVideo(mIndex);
    }

    /**
     * 为了 删除数据立即刷新时 播放视频适配
     *
     * @param index index
     * @return index
     */
    private int getCurrentItem(int index) {
        // After removing the last entry the old index equals the new size, so it is clamped, e.g.
        // size 3 and index 3 give 2; mIndex and curPictureData are updated as a side effect.
        if (index == mPictureDataList.size()) {
            index = mPictureDataList.size() - 1;
        }

        mIndex = index;
        curPictureData = mPictureDataList.get(mIndex);
        return index;
    }

    /**
     * A tap on any page closes the viewer through finishActivity after hiding the cover.
     */
    private PicturePagerAdapter.OnItemClickListener onItemClickListener = new PicturePagerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            LogUtil.d(TAG, "onItemClick");
            setCoverGone();
            finishActivity();
        }
    };

    private PicturePagerAdapter.OnItemLongClickListener onItemLongClickListener = new PicturePagerAdapter.OnItemLongClickListener() {
        @Override
        public void onItemLongClick(View view) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            LogUtil.d(TAG, "onItemLongClick, curPictureData:" + curPictureData);
            //只有图片消息可以弹出收藏/转发等操作
            if (curPictureData.getMsgType() != 1) {
                LogUtil.d(TAG, "the type is not photo");
                return;
            }
            Observable.fromCallable(new Callable<ScrollLongClickDialogBean>() {
                @Override
                public ScrollLongClickDialogBean call() throws Exception {
                    ChatMsg chatMsg = presenter.getChatMsgById(curPictureData.getMsgId());
                    // An unknown message yields null, which the subscriber ignores, so no menu
                    // appears.
                    if (chatMsg == null) {
                        return null;
                    }
                    SmallPicSouce smallPic = curPictureData.getSmallPicSouce();
                    DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();
                    IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
                    boolean isGroupSys = currentConversation != null && currentConversation.getGroupType() == 5;
                    boolean isSupportCollect = false, isRelay = false, isCollected = false, isRetract = false;

                    // Without a small-picture source or an open conversation all four flags stay
                    // false, which leads to the delete-only menu.
                    if (smallPic != null && currentConversation != null) {
                        isSupportCollect = emojiService.supportCollectPic(ScrollPictureActivity.this
                            , currentConversation) && !isGroupSys;
                        // Collected means the emoji store already holds an entry under the small
                        // picture's key, and it decides whether the menu collects or uncollects.
                        isCollected = DbEmojiServeImpl.getInstance(ScrollPictureActivity.this).getCollectPhotoByKey(smallPic.getKey()) != null;
                        // Relay needs module switch 2333 to be open, and neither relay nor collect
                        // is offered in group type 5.
                        isRelay = ModuleSwitchUtil.isSwitchOpen(ScrollPictureActivity.this, 2333, false) && (!isGroupSys);
                        isRetract = RetractValidatorUtils.checkRetractCondition(ScrollPictureActivity.this, chatMsg, currentConversation);
                    }
                    LogUtil.d(TAG, "supportCollectPic: " + isSupportCollect + " relayPicture: " + isRelay + " collected: " + isCollected +
                        " retract: " + isRetract);
                    return new ScrollLongClickDialogBean(isSupportCollect, isCollected, isRelay, isRetract, chatMsg);
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ScrollLongClickDialogBean>() {
                    @Override
                    public void call(ScrollLongClickDialogBean bean) {
                        if (bean == null) {
                            return;
                        }
                        showLongClickDialog(bean.isSupportCollectPic(), bean.isRelayPicture(), bean.isCollected(), bean.isRetract(), bean.getChatMsg());
                    }
                }, e -> LogUtil.e(TAG, "onItemLongClick deal error : ", e));
        }
    };

    // 获取屏幕的高度
    private int getScreenHeight() {
        return ImageCompressUtil.getScreenHeight(this);
    }

    // 获取屏幕的宽度
    private int getScreenWidth() {
        return ImageCompressUtil.getScreenWidth(this);
    }

    /**
     * 展示大图
     */
    private void showBigPicture(String filePath) {
        if (isDestroyed()) {
            LogUtil.w(TAG, "activity is destroy not display photo");
            return;
        }
        LogUtil.d(TAG, "showBigPicture() called with: path = [" + filePath + "]");
        RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.ic_picture_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        GlideApp.with(this).asBitmap()
            .load(filePath)
            .apply(options)
            .into(simpleTarget);
    }

    /**
     * 图片的宽高比是否与屏幕的宽高比不同
     *
     * @param width  图片的宽
     * @param height 图片的高
     * @return 宽高比不同时返回true
     */
    private boolean changedScaleByAspectRatio(int width, int height) {
        // Exact float comparison: 720x960 and a 360x480 screen both give 0.75 and count as the
        // same, while any tiny difference counts as changed.
        float bitmapRatio = (float) width / (float) height;
        float screenRatio = (float) screenWidth / (float) screenHeight;
        LogUtil.d(TAG, "bitmap 高宽比 = " + bitmapRatio + ", screen 高宽比 = " + screenRatio);
        return bitmapRatio != screenRatio;
    }

    /**
     * 大图加载完成后的处理
     */
    private SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            int width = resource.getWidth();
            int height = resource.getHeight();
            LogUtil.d(TAG, "width: " + width + ", height: " + height);

            //长图处理
            boolean icScalable = (float) height / width > 1.1 * screenHeight / (float) screenWidth;
            if (icScalable) {
                LogUtil.d(TAG, "icScalable, just show placeholder");
            } else {

                LogUtil.d(TAG, "icScalable show normalPic");
                if (curPictureData == null) {
                    LogUtil.w(TAG, "onResourceReady, curPictureData is null");
                    ivScalable.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivScalable.setImageResource(R.drawable.ic_picture_placeholder);
                    return;
                }

                // A ratio differing from the screen switches to FIT_CENTER and aspectRatio 1,
                // except for type 2; type 3 with a matching ratio gets CENTER_CROP, everything
                // else FIT_XY, which stretches to the scaled overlay.
                if (changedScaleByAspectRatio(width, height) && curPictureData.getMsgType() != 2) {
                    aspectRatio = 1;
                    ivScalable.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ivCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else if (curPictureData.getMsgType() == 3) {
                    ivScalable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    ivScalable.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                ivScalable.setImageBitmap(resource);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (ivScalable == null) {
                return;
            }
            // On failure the overlay shows the error drawable Glide supplies.
            ivScalable.setImageDrawable(errorDrawable);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
        // A pause without exit, such as screen off, pauses playback and lets the presenter capture
        // the frame for dealScreenOff.
        if (!isExit) {
            presenter.pausePlayVideo();
            presenter.dealScreenOff();
        }
        if (isExit) {
            //非息屏退出
            LogUtil.w(TAG, "onPause destroyVideoView");
            // On exit the player is destroyed here rather than in onDestroy, and a flag is set in
            // SystemUtil under the chat-activity resume key before isDestroyVideoView is marked.
            destroyVideoView();
            SystemUtil.setForbidDealFunction("chatActivityResumeFunction", true);
            isDestroyVideoView = true;
        }
    }

    private void destroyVideoView() {
        // Stop and destroy run on a background thread in this order, the player being stopped
        // before its view is destroyed.
        HandlerUtil.runOnBackground(() -> {
            presenter.stopPlayVideo();
            presenter.destroyVideoView();
        });
    }

    /**
     * 1. 设置已更新的msgStatusList,为了在面板中显示已播放状态,必须传给面板
     * 2. 退出当前界面
     */
    @Override
    public void finishActivity() {
        isExit = true;
        if (!CollectionUtil.isEmpty(msgStatusChangeList)) {
            LogUtil.i(TAG, "setResult msgStatusChangeList:" + msgStatusChangeList);
            // Below level 24 the ids are delivered by starting ChatActivity with the list and
            // result extras; from 24 on they go back as the activity result.
            if (Build.VERSION.SDK_INT < 24) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putStringArrayListExtra(STATUS_CHANGE_RESPONSE, (ArrayList<String>) msgStatusChangeList);
                intent.putExtra("targetApp", ChatActivity.class.getSimpleName());
                intent.putExtra("RESULT", RESULT_OK);
                intent.putExtra("REQUEST", STATUS_CHANGE_CODE);
                intent.putExtra("need_not_to_change_fragment", true);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(STATUS_CHANGE_RESPONSE, (ArrayList<String>) msgStatusChangeList);
                setResult(RESULT_OK, intent);
            }
        }
        // finish is called whether or not there were status changes.
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
        if (animDrawable != null) {
            animDrawable.stop();
        }
        // Clears the shared static handler so no delayed runnable runs against a destroyed
        // activity.
        uiHandler.removeCallbacksAndMessages(null);
        LogUtil.d("PwrHistorian Weichat", "XtcPwrStayScrollPicture time = " + (System.currentTimeMillis() - startEnterScrollPictureTimeMill));
        unregisterBus();
        // Listeners are detached so the adapter no longer holds the two click listeners after
        // destruction.
        if (mPicturePagerAdapter != null) {
            mPicturePagerAdapter.setOnItemClickListener(null);
            mPicturePagerAdapter.setOnItemLongClickListener(null);
        }
        ScreenshotUtils.unRegisterScreenshotCallback(this);
        //如果当前没有销毁video view，需要进行销毁
        if (!isDestroyVideoView) {
            LogUtil.w(TAG,"onDestroy isDestroyVideoView is false ,need destroyVideoView");
            destroyVideoView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ChatData<ChatMsg> chatData) {
        if (chatData == null) {
            return;
        }
        // Type -7 and type -5 events about the message currently shown close the viewer; they call
        // finish directly, so the status list is not returned and the player is destroyed in
        // onDestroy.
        switch (chatData.getType()) {
            case -7:
                ChatMsg chatMsg = chatData.getData();
                LogUtil.i(TAG, "update message: " + chatMsg);
                if (chatMsg != null && curPictureData != null) {
                    if (chatMsg.getMsgId().equals(curPictureData.getMsgId())) {
                        finish();
                    }
                }
                break;
            case -5:
                chatMsg = chatData.getData();
                LogUtil.i(TAG, "delete message: " + chatMsg);
                if (chatMsg != null && curPictureData != null) {
                    if (chatMsg.getMsgId().equals(curPictureData.getMsgId())) {
                        finish();
                    }
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(WeiChatVideoData weiChatVideoData) {
        LogUtil.i(TAG, "play video, receive weiChatVideoData:" + weiChatVideoData);
        if (weiChatVideoData == null) {
            return;
        }
        // Action 1 on the video event closes the viewer through the normal exit path.
        if (weiChatVideoData.getAction() == 1) {
            finishActivity();
        }
    }

    private void registerBus() {
        // Registration is posted to a background thread; the subscribers still run on the main
        // thread because of ThreadMode.MAIN.
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().register(this));
    }

    public void unregisterBus() {
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().unregister(this));
    }

    @Override
    public void bufferOnlineVideo(int progress) {}

    @Override
    public void onVideoPlayComplete() {}
}
