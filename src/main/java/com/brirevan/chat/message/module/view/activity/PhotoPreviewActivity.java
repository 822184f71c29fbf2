/*
 * Shows one chat photo full screen, starting with the window marked secure so screenshots are
 * blocked until a file check on an IO thread clears the flag. initData reads the intent: it shows
 * an existing local file directly, or has GetImageCacheAsyncTask download and store the image
 * first. displayPhoto then picks the small view or the large view from the image's aspect ratio.
 * Taps close the preview, and long presses open a menu whose choice is sent back to the chat
 * screen. How it is sent depends on the API level: below Android N, ChatActivity is relaunched
 * with extras; otherwise a result is set. An EventBus event for the same message also closes the
 * screen.
 */
package com.brirevan.chat.message.module.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.utils.ScreenLightUtil;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.save.SavePicUtil;
import com.brirevan.chat.message.module.save.download.CheckFileManager;
import com.brirevan.chat.message.module.save.download.CheckFileValidImpl;
import com.brirevan.chat.message.module.save.download.CheckResult;
import com.brirevan.chat.message.module.save.download.CheckValidBean;
import com.brirevan.chat.message.util.ImageCompressUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.helper.ScreenshotMd5Helper;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.retract.validator.RetractValidatorUtils;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.discovery.service.safety.IReportService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.utils.ui.BitmapUtil;
import com.brirevan.utils_screenshot_carry_data.ScreenshotCallback;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

import java.io.File;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 聊天偃功能-图片预览
 *
 */
public class PhotoPreviewActivity extends BaseWeiChatActivity {

    /**
     * Intent extra keys that initData reads; the conversation and chat message arrive as JSON
     * strings.
     */
    public static final String EXTAR_LOCAL_PATH = "extra_local_path";
    public static final String EXTRA_DOWNLOAD_URL = "extra_download_url";
    public static final String EXTRA_MSG_ID = "extra_msg_id";
    public static final String SWITCH_COLLECT = "switch_collect_picture";
    public static final String SWITCH_RELAY = "switch_relay_picture";
    public static final String PICTURE_COLLECTED = "picture_collected";
    /**
     * Key under which setAction returns one of the ACTION_* codes below to the chat screen.
     */
    public static final String EXTRA_ACTION = "extra_action";
    public static final int ACTION_COLLECT = 200;
    public static final int ACTION_CANCEL_COLLECT = 201;
    public static final int ACTION_RELAY = 202;
    public static final int ACTION_DELETE = 203;
    public static final int ACTION_RETRACT = 204;
    public static final String EXTRA_CONVERSATION = "extra_conversation";
    public static final String EXTRA_CHATMESSAGE = "extra_chatmessage";
    public static final String EXTRA_PHOTO_PATH = "extra_photo_path";
    /**
     * Used both as the "REQUEST" extra before Android N and as the result code passed to setResult
     * on N and later, so the receiver must compare against 110 rather than RESULT_OK.
     */
    public static final int PHOTO_PREVIEW_REQUEST_CODE = 110;

    private static final String TAG = "PhotoPreviewActivity";

    private final int CHECK_VALID = 0;

    /**
     * initData picks one of these as waitTime, the delay in milliseconds before processImage reads
     * the laid-out display matrix.
     */
    private static final int WAIT_TIME_QUAL = 10;//0.01秒
    private static final int WAIT_TIME_SPRD = 100;//0.1秒
    /**
     * Upper bound in pixels for each side of a large image; showBig scales larger decoded
     * drawables down to it.
     */
    private static final int IMAGE_MAX_WIDTH = 4096;
    private static final int IMAGE_MAX_HEIGHT = 4096;
    /**
     * Collect/relay switches and the current collected state come from the intent and decide which
     * long-press menu variant is shown and whether "collect" means collect or cancel.
     */
    private boolean collected;
    private boolean canCollect;
    private boolean canRelay;
    private Context mContext;
    private PhotoView mPvPreview;
    private PhotoView mPvSmallPic;
    private PhotoMsg photoMsg;
    private DBServeImpl mDBServe;
    private DbChatConversation chatConversation;
    /**
     * Set only by the download task's onPostExecute, so a preview opened from an existing local
     * file returns a null photo path to the chat screen.
     */
    private String mSavePath;
    private String mMsgId;
    private GetImageCacheAsyncTask imageCacheAsyncTask;
    /**
     * Guards startBrightnessAnimation so the animation plays once, even though window focus can be
     * gained many times.
     */
    private boolean isBrightnessAnimationPlay = false;
    private int waitTime;
    /**
     * Makes processImage run at most once per activity, even if Glide reports several ready
     * resources.
     */
    private boolean isProcess = false;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    private ImageView mIvLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防截屏
        setFlagSecure();
        setContentView(R.layout.activity_preview);
        mContext = this;
        initView();
        initData();
        // Registered after initData, so an event delivered now can already be matched against the
        // parsed photoMsg.
        registerBus();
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

        // Only events of type -7 are handled. When the event carries the message currently being
        // previewed, the preview closes.
        if (event.getType() == -7) {
            ChatMsg msg = event.getData();
            LogUtil.i(TAG, "update message: " + msg);
            // The id comparison uses the incoming message's id, so that id must be non-null
            // whenever msg is non-null.
            if (msg == null || photoMsg == null || !msg.getMsgId().equals(photoMsg.getMsgId())) {
                return;
            }

            finish();
        }
    }

    @Override
    public void initView() {
        mIvLoading = (ImageView) findViewById(R.id.iv_preview_loading);
        mPvPreview = (PhotoView) findViewById(R.id.pv_preview);
        mPvSmallPic = (PhotoView) findViewById(R.id.pv_small_pic);
        // A single tap on either photo view closes the preview and reports the saved path back.
        mPvPreview.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finishPreview();
            }
        });
        mPvSmallPic.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finishPreview();
            }
        });
        // Long press on either view opens the same action menu; returning true consumes the event.
        mPvPreview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showLongClickDialog();
                return true;
            }
        });
        mPvSmallPic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showLongClickDialog();
                return true;
            }
        });
    }

    /**
     * 关闭大图预览
     */
    private void finishPreview() {
        // Below Android N the result travels by relaunching ChatActivity with extras describing
        // the result and request code. From N on, a normal activity result is set before
        // finishing.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra(EXTRA_PHOTO_PATH, mSavePath);
            intent.putExtra("targetApp", ChatActivity.class.getSimpleName());
            intent.putExtra("RESULT", Activity.RESULT_OK);
            intent.putExtra("REQUEST", PhotoPreviewActivity.PHOTO_PREVIEW_REQUEST_CODE);
            intent.putExtra("need_not_to_change_fragment", true);
            startActivity(intent);
        } else {
            // The path is only non-null when the image was downloaded in this session.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PHOTO_PATH, mSavePath);
            setResult(PHOTO_PREVIEW_REQUEST_CODE, intent);
        }
        finish();
    }

    /**
     * Same two delivery routes as finishPreview, but carrying the chosen ACTION_* code instead of
     * the photo path; always ends the activity.
     */
    private void setAction(int action) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra(EXTRA_ACTION, action);
            intent.putExtra("targetApp", ChatActivity.class.getSimpleName());
            intent.putExtra("RESULT", Activity.RESULT_OK);
            intent.putExtra("REQUEST", PhotoPreviewActivity.PHOTO_PREVIEW_REQUEST_CODE);
            intent.putExtra("need_not_to_change_fragment", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION, action);
            setResult(PHOTO_PREVIEW_REQUEST_CODE, intent);
        }
        finish();
    }

    @Override
    public void initData() {
        // WAIT_TIME_QUAL (10 ms) when WatchModelUtil.isGaoTongDevice() is true, otherwise
        // WAIT_TIME_SPRD (100 ms).
        waitTime = WatchModelUtil.isGaoTongDevice() ? WAIT_TIME_QUAL : WAIT_TIME_SPRD;

        mDBServe = DBServeImpl.getInstance(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            String localPath = intent.getStringExtra(EXTAR_LOCAL_PATH);
            String downloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            mMsgId = intent.getStringExtra(EXTRA_MSG_ID);
            canCollect = intent.getBooleanExtra(SWITCH_COLLECT, false);
            canRelay = intent.getBooleanExtra(SWITCH_RELAY, false);
            collected = intent.getBooleanExtra(PICTURE_COLLECTED, false);
            String jsBeanChatConversation = intent.getStringExtra(EXTRA_CONVERSATION);
            String jsBeanChatMessage = intent.getStringExtra(EXTRA_CHATMESSAGE);
            // photoMsg must be parsed before the next three steps, since the screenshot check, the
            // track MD5 and the screenshot callback all read it.
            chatConversation = JSONUtil.fromJson(jsBeanChatConversation, DbChatConversation.class);
            photoMsg = JSONUtil.fromJson(jsBeanChatMessage, PhotoMsg.class);
            initScreenShotValid(photoMsg);

            if(photoMsg!= null){
                // Storing the MD5 here lets the screenshot callback return it first, before
                // falling back to URL or path data.
                photoMsg.setTrackMd5Value(ScreenshotMd5Helper.getSharePhotoMd5(photoMsg));
            }

            // A local path wins only if the file exists. Otherwise the download URL is fetched in
            // the background. With neither, nothing is loaded and the loading indicator stays
            // visible.
            if (!TextUtils.isEmpty(localPath) && FileUtils.isFileExists(localPath)) {
                displayPhoto(localPath);
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                imageCacheAsyncTask = new GetImageCacheAsyncTask(getApplicationContext());
                imageCacheAsyncTask.execute(downloadUrl);
            }
            // The screenshot callback is registered in every non-null intent case, even when no
            // image source was given.
            setScreenshotMd5(localPath,downloadUrl,photoMsg);
        } else {
            LogUtil.d(TAG, "initData intent is null");
        }

        LogUtil.d(TAG, "canCollect: " + canCollect + " canRelay: " + canRelay + " collected: " + collected);
    }

    /**
     * 校验照片是否允许截屏，校验通过后解除防截屏
     * @param photoMsg photoMsg
     */
    private void initScreenShotValid(PhotoMsg photoMsg) {
        LogUtil.i(TAG, "initScreenShotValid,photoMsg = " + photoMsg);
        // Without a message there is nothing to check, so the window stays secure.
        if (photoMsg == null) {
            return;
        }
        //如果通过检测了，直接不防截屏
        if (photoMsg.isCanScreenShot()) {
            //允许截屏
            cleanFlagSecure();
            LogUtil.i(TAG, "The screenshots have passed the detection");
            return;
        }
        // When no check bean can be built the window stays secure.
        CheckValidBean checkValidBean = SavePicUtil.generateScrollSourceCheckValidBean(mContext, photoMsg);

        if (checkValidBean == null) {
            LogUtil.i(TAG, "initScreenShotValid,checkValidBean is null");
            return;
        }
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        //查询本地校验结果，通过后允许截屏并在DB中保存
        Observable<CheckResult> checkValidByFileNameObservable;
        // Conversation type 4 together with a current conversation of group type 5 selects the
        // transfer check; every other combination uses the plain file-name check.
        if (Objects.equals(photoMsg.getConversationType(), 4)
                && Objects.equals(dbChatConversation.getGroupType(), 5)) {
            checkValidByFileNameObservable = CheckFileValidImpl.getInstance(this).
                    checkTransferValidByFileName(checkValidBean);
        } else {
            checkValidByFileNameObservable = CheckFileValidImpl.getInstance(this).
                    checkValidByFileName(checkValidBean);
        }
        // Both the check and its result handling run on RxJava's IO scheduler, which is why
        // cleanFlagSecure posts to the UI thread.
        checkValidByFileNameObservable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<CheckResult>() {
                    @Override
                    public void call(CheckResult result) {
                        LogUtil.i(TAG, "result = " + result);
                        if (result == null) {
                            return;
                        }

                        // Only file status 0 counts as passed; any other status or an error leaves
                        // screenshots blocked.
                        if (result.getFileStatus() != 0) {
                            return;
                        }
                        // Records the pass in memory and in the database (second argument true),
                        // so the next preview of this photo skips the check.
                        photoMsg.setCanScreenShot(true);
                        IChatPhotoServe iChatPhotoServe = new ChatPhotoServeImpl(PhotoPreviewActivity.this);
                        iChatPhotoServe.updatePhotoMsgToDB(photoMsg, true);
                        //允许截屏
                        cleanFlagSecure();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        LogUtil.e(TAG, "checkFileValid error, ", t);
                    }
                });
    }


    private void setFlagSecure() {
        // Posted through HandlerUtil so it can be called from any thread; window flags must be
        // changed on the UI thread.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 开启防截图
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    private void cleanFlagSecure() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 关闭防截图
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    private void setScreenshotMd5(final String localPath, final String downloadUrl, final PhotoMsg photoMsg){
        LogUtil.d(TAG, "getScreenshotCarryData: photoMsg=" + photoMsg);

        // Supplies the data attached to a screenshot of this screen. Order of preference: the
        // message's track MD5, then data built from the download URL and watch id, then data built
        // from the local path.
        ScreenshotUtils.registerScreenshotCallBack(this, new ScreenshotCallback() {
            @Override
            public String getScreenshotCarryData() {
                if (photoMsg != null ) {
                    if (!TextUtils.isEmpty(photoMsg.getTrackMd5Value())){
                        return photoMsg.getTrackMd5Value();
                    }
                }

                if (!TextUtils.isEmpty(downloadUrl)) {
                    return ScreenshotUtils.initScreenshotData(downloadUrl, WeiChatApp.getWatchId());
                }
                return ScreenshotUtils.initScreenshotData(localPath, WeiChatApp.getWatchId());
            }
        });
    }

    /**
     * 显示照片
     *
     * @param photoPath 照片本地路径
     */
    private void displayPhoto(final String photoPath) {

        // Called with null when the download failed, which leaves the loading indicator showing.
        if (TextUtils.isEmpty(photoPath)) {
            LogUtil.w(TAG, "photoPath is null");
            return;
        }

        boolean displaySmall = true;
        BitmapFactory.Options options = null;

        boolean fileExists = FileUtils.isFileExists(photoPath);
        if (fileExists) {
            options = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoPath, options);
            // Compares the image's height/width with the screen's. A 1200×800 image (rate 0.67) on
            // a 320×360 screen (1.125) goes to the small view, while an 800×3000 image (rate 3.75)
            // goes to the large, cropped view. An undecodable file leaves outWidth at 0 and
            // displaySmall true.
            if (options.outWidth > 0) {
                float rate = (float) options.outHeight / options.outWidth;
                float screenSize = (float) getScreenHeight() / getScreenWidth();
                displaySmall = rate <= screenSize;
            }
        } else {
            LogUtil.d(TAG, "file not exist");
        }

        ImageCompressUtil.ImageSize imageSize = null;
        if (options != null) {
            // ImageCompressUtil derives a display size from the bounds. When the file is missing
            // options stays null and no size is computed.
            imageSize = ImageCompressUtil.calculateFitDisPlaySize(getApplicationContext(), options);
            LogUtil.d(TAG, "displayPhoto: outHeight = " + options.outHeight + ";outWidth = " + options.outWidth);
            LogUtil.d(TAG, "displayPhoto: requestWidth = " + imageSize.width + ";requestHeight = " + imageSize.height);
        } else {
            LogUtil.w(TAG, "displayPicture options is null!");
        }

        // Integer.MIN_VALUE is the value of Glide's Target.SIZE_ORIGINAL, so without a computed
        // size the load is not resized.
        int requestWidth = (imageSize != null) ? imageSize.width : Integer.MIN_VALUE;
        int requestHeight = (imageSize != null) ? imageSize.height : Integer.MIN_VALUE;

        // Skipping the memory cache makes each preview decode from disk or source rather than
        // reuse a cached bitmap.
        final RequestOptions requestOptions = new RequestOptions().override(requestWidth, requestHeight)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true);

        if (displaySmall) {
            showSmall(photoPath, requestOptions);
        } else {
            showBig(photoPath,requestOptions);
        }

    }

    private void updatePhotoLocalPathToDB(File saveFile) {

        // Without a message id there is no row to update, so the downloaded path is not persisted.
        if (!TextUtils.isEmpty(mMsgId)) {
            DbChatMessage chatMessage = mDBServe.queryConversationMessage(mMsgId);
            LogUtil.i(TAG, "chatMessage = " + chatMessage);
            if (chatMessage == null) {
                return;
            }

            // Only messages of type 105 that convert to a PhotoMsg are updated; anything else is
            // left untouched.
            if (chatMessage.getMsgType() == 105) {
                ChatMsg chatMsg = BeanConvert.toChatMsg(getApplicationContext(), chatMessage);
                if (chatMsg == null || !(chatMsg instanceof PhotoMsg)) {
                    return;
                }
                PhotoMsg photoMsg = (PhotoMsg) chatMsg;
                if (photoMsg == null) {
                    return;
                }
                // Points the stored message at the newly copied file and saves it with the second
                // argument false, unlike the screenshot-check update.
                photoMsg.setLocalPath(saveFile.getAbsolutePath());
                IChatPhotoServe iChatPhotoServe = new ChatPhotoServeImpl(getApplicationContext());
                LogUtil.i(TAG, "prepae update photoMsg,photoMsg = " + photoMsg);
                iChatPhotoServe.updatePhotoMsgToDB(photoMsg, false);
            }
        }
    }


    private void showLongClickDialog() {
        // The big-data upload and the retract check run before the lifecycle guard, so they happen
        // even if the menu is then not shown.
        final IReportService reportService = getReportService();
        final DialogPopupWindow dialogPopupWindow = new DialogPopupWindow(mContext);
        MessageBigDataSender.uploadLongClickMessage(this, photoMsg);
        final boolean retract = RetractValidatorUtils.checkRetractCondition(mContext, photoMsg, chatConversation);
        LogUtil.d(TAG, "itemLongClick: retract = " + retract);
        if (mContext == null || isFinishing() || isDestroyed()) {
            LogUtil.w(TAG, "Activity has been recycled!");
            return;
        }
        // Report and save entries are shown or hidden from these flags, which every menu variant
        // receives.
        final boolean supportReport = reportService.isSupportReport(this, photoMsg);
        final boolean isSupportSave = SavePicUtil.isSupportSave(getApplicationContext(), photoMsg);

        // Four menu variants: collect and relay, collect only, relay only, or neither (delete
        // menu). Delete and retract are present in every variant, with retract offered depending
        // on the check above.
        if (canCollect) {
            if (canRelay) {
                dialogPopupWindow.showCollectAndRelay(
                        mPvPreview,
                        retract,
                        new DialogPopupWindow.CollectAndRelayListener() {
                            @Override
                            public void collect() {
                                dialogPopupWindow.dismiss();
                                // The collect entry toggles: an already collected picture returns
                                // ACTION_CANCEL_COLLECT, otherwise ACTION_COLLECT.
                                if (collected) {
                                    setAction(ACTION_CANCEL_COLLECT);
                                } else {
                                    setAction(ACTION_COLLECT);
                                }
                            }

                            @Override
                            public void relay() {
                                dialogPopupWindow.dismiss();
                                // 转发
                                setAction(ACTION_RELAY);
                            }

                            @Override
                            public void delete() {
                                dialogPopupWindow.dismiss();
                                setAction(ACTION_DELETE);
                            }

                            @Override
                            public void retract() {
                                // Every action that calls setAction closes the preview, while
                                // report and save leave it open.
                                DialogPopupWindow.dismiss(dialogPopupWindow);
                                setAction(ACTION_RETRACT);
                            }

                            @Override
                            public void report() {
                                // Report hands the photo message to the routed report service; the
                                // preview stays on screen.
                                reportService.startReport(PhotoPreviewActivity.this, photoMsg);
                            }

                            @Override
                            public void save() {
                                LogUtil.i(TAG, "save click");
                                // Save only starts CheckFileManager's validity check for this
                                // message.
                                final CheckFileManager checkFile = CheckFileManager.getInstance(getApplicationContext());
                                checkFile.checkFileValid(photoMsg);
                            }
                        },
                        collected,
                        supportReport,
                        isSupportSave
                );
            } else {
                dialogPopupWindow.showCollect(
                        mPvPreview,
                        retract,
                        new DialogPopupWindow.CollectListener() {
                            @Override
                            public void click() {
                                dialogPopupWindow.dismiss();
                                if (collected) {
                                    setAction(ACTION_CANCEL_COLLECT);
                                } else {
                                    setAction(ACTION_COLLECT);
                                }
                            }

                            @Override
                            public void delete() {
                                dialogPopupWindow.dismiss();
                                setAction(ACTION_DELETE);
                            }

                            @Override
                            public void retract() {
                                DialogPopupWindow.dismiss(dialogPopupWindow);
                                setAction(ACTION_RETRACT);
                            }

                            @Override
                            public void report() {
                                reportService.startReport(PhotoPreviewActivity.this, photoMsg);
                            }

                            @Override
                            public void save() {
                                LogUtil.i(TAG, "save click");
                                final CheckFileManager checkFile = CheckFileManager.getInstance(getApplicationContext());
                                checkFile.checkFileValid(photoMsg);
                            }
                        },
                        collected,
                        supportReport,
                        isSupportSave
                );
            }
        } else {
            if (canRelay) {
                dialogPopupWindow.showRelay(
                        mPvPreview,
                        retract,
                        new DialogPopupWindow.RelayListener() {
                            @Override
                            public void click() {
                                dialogPopupWindow.dismiss();
                                // 转发
                                setAction(ACTION_RELAY);
                            }

                            @Override
                            public void delete() {
                                dialogPopupWindow.dismiss();
                                setAction(ACTION_DELETE);
                            }

                            @Override
                            public void retract() {
                                DialogPopupWindow.dismiss(dialogPopupWindow);
                                setAction(ACTION_RETRACT);
                            }

                            @Override
                            public void report() {
                                reportService.startReport(PhotoPreviewActivity.this, photoMsg);
                            }

                            @Override
                            public void save() {
                                LogUtil.i(TAG, "save click");
                                final CheckFileManager checkFile = CheckFileManager.getInstance(getApplicationContext());
                                checkFile.checkFileValid(photoMsg);
                            }
                        },
                        supportReport,
                        isSupportSave
                );
            } else {
                dialogPopupWindow.showDelete(
                        mPvPreview,
                        retract,
                        new DialogPopupWindow.DeleteListener() {
                            @Override
                            public void delete() {
                                dialogPopupWindow.dismiss();
                                setAction(ACTION_DELETE);
                            }

                            @Override
                            public void retract() {
                                DialogPopupWindow.dismiss(dialogPopupWindow);
                                setAction(ACTION_RETRACT);
                            }

                            @Override
                            public void report() {
                                reportService.startReport(PhotoPreviewActivity.this, photoMsg);
                            }

                            @Override
                            public void save() {
                                LogUtil.i(TAG, "save click");
                                final CheckFileManager checkFile = CheckFileManager.getInstance(getApplicationContext());
                                checkFile.checkFileValid(photoMsg);
                            }
                        },
                        supportReport,
                        isSupportSave
                );
            }
        }
    }

    /**
     * Looks up the report service through XtcRouter each time a menu is opened.
     */
    private IReportService getReportService(){
        return XtcRouter.getService(IReportService.class);
    }

    /**
     * 异步下载图片缓存并保存到本地
     *
     */
    private class GetImageCacheAsyncTask extends AsyncTask<String, Void, String> {
        private final Context context;

        public GetImageCacheAsyncTask(final Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(final String... params) {
            // Only the first URL is used.
            String url = params[0];
            try {
                // Blocking get() is allowed here because doInBackground runs on a worker thread;
                // it downloads the original-size file into Glide's cache.
                File cacheFile = GlideApp.with(context)
                        .load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                if (cacheFile == null) {
                    LogUtil.e(TAG, "doInBackground cacheFile is null");
                    return null;
                }
                // The file name is the current time in milliseconds plus
                // PhotoTokenParam.WEBP_FORMAT, placed in the chat image directory.
                String targetPath = ChatFileManager.getImageDir() + System.currentTimeMillis() + PhotoTokenParam.WEBP_FORMAT;
                File target = new File(targetPath);
                LogUtil.i(TAG, "onPostExecute,result = " + cacheFile.getAbsolutePath() + ",target = " + target.getAbsolutePath());
                // The cache file is copied out and then deleted, so the image survives only at the
                // new path.
                FileUtils.copyFile(cacheFile, target);
                FileUtils.deleteFile(cacheFile);
                // The database update runs on this worker thread, before the path is returned to
                // onPostExecute.
                updatePhotoLocalPathToDB(target);
                return target.getAbsolutePath();
            } catch (Exception e) {
                // Any failure, including cancellation by onDestroy, returns null.
                LogUtil.e(TAG, "doInBackground#error", e);
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and is skipped by AsyncTask if the task was cancelled.
            mSavePath = result;
            displayPhoto(mSavePath);
        }
    }


    @Override
    public MvpPresenter createPresenter() {
        // The preview has no presenter logic, so an empty one satisfies the base activity.
        return new MvpPresenter() {
            @Override
            public void attachView(MvpView mvpView) {
            }
        };
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "onBackPressed");
        // finishPreview sets the result (or relaunches ChatActivity) and finishes before the
        // default back handling runs.
        finishPreview();
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus gain; startBrightnessAnimation's flag keeps it to one run.
        if (hasFocus) {
            startBrightnessAnimation(getApplicationContext(), getWindow());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBus();
        ScreenshotUtils.unRegisterScreenshotCallback(this);
        // Cancelling with interrupt stops a pending download from calling onPostExecute on the
        // destroyed activity.
        if (imageCacheAsyncTask != null)
            imageCacheAsyncTask.cancel(true);
    }


    public void startBrightnessAnimation(Context context, Window window) {
        // The flag is set before animating, so later calls return at once.
        if (isBrightnessAnimationPlay) {
            return;
        }
        isBrightnessAnimationPlay = true;
        float maxBrightness = 1f;
        // System brightness on a 0–255 scale is turned into a window fraction, e.g. 128 becomes
        // about 0.50, and then animated to full 1.0 over 1000 ms.
        float originBrightness = ScreenLightUtil.getScreenBrightness(context) / 255f;
        long duration = 1000;
        ScreenLightUtil.animateWindowBrightness(window, originBrightness, maxBrightness, duration);
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    public int getScreenWidth() {
        return ImageCompressUtil.getScreenWidth(this);
    }

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度
     */
    public int getScreenHeight() {
        return ImageCompressUtil.getScreenHeight(this);
    }

    /**
     * Used for images no taller relative to width than the screen, and for GIFs handed over from
     * showBig.
     */
    private void showSmall(final String photoPath,final RequestOptions requestOptions){
        if (isDestroyed()) {
            LogUtil.w(TAG, "activity is destroy not display photo");
            return;
        }
        mPvSmallPic.setVisibility(View.VISIBLE);
        // A 10% thumbnail is shown first while the full request loads with the given size and
        // cache options.
        GlideApp.with(PhotoPreviewActivity.this)
                .load(photoPath)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(final GlideException e,final Object model,
                                                final Target<Drawable> target,final boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource,final Object model,
                                                   final Target<Drawable> target, final DataSource dataSource,
                                                   final boolean isFirstResource) {
                        // Returning false lets Glide place the drawable into mPvSmallPic itself.
                        // On failure the loading indicator is not hidden.
                        mIvLoading.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(mPvSmallPic);
    }

    /**
     * Used for images taller relative to width than the screen; the view only becomes visible once
     * processImage's delayed step runs.
     */
    private void showBig(final String photoPath,final RequestOptions requestOptions){
        if (isDestroyed()) {
            LogUtil.w(TAG, "activity is destroy not display photo");
            return;
        }

        GlideApp.with(PhotoPreviewActivity.this)
                .load(photoPath)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(final GlideException e,final Object model,
                                                final Target<Drawable> target,final boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Drawable resource,final Object model,
                                                   final Target<Drawable> target, final DataSource dataSource,
                                                   final boolean isFirstResource) {
                        // The drawable's minimum size is what is compared with the 4096 limits.
                        int width = resource.getMinimumWidth();
                        int height = resource.getMinimumHeight();
                        LogUtil.i(TAG, "resource MinimumWidth:" + resource.getMinimumWidth() + " resource MinimumHeight:" + resource.getMinimumHeight());

                        // GIFs are redirected to the small view with centerInside, and mPvPreview
                        // is not made visible by this path.
                        if (resource instanceof GifDrawable) {
                            showSmall(photoPath,requestOptions.centerInside());
                            return false;
                        }

                        // Each side is clamped on its own: a 5000×3000 drawable becomes 4096×3000,
                        // and a 3000×6000 one becomes 3000×4096.
                        if (width > IMAGE_MAX_WIDTH || height > IMAGE_MAX_HEIGHT) {

                            if (width > IMAGE_MAX_WIDTH) {
                                width = IMAGE_MAX_WIDTH;
                            }

                            if (height > IMAGE_MAX_HEIGHT) {
                                height = IMAGE_MAX_HEIGHT;
                            }

                            // The scaled bitmap is set directly on the view instead of the decoded
                            // drawable.
                            Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
                            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                            mPvPreview.setImageBitmap(scaleBitmap);
                            LogUtil.i(TAG, "重新调整资源宽高后显示 width：" + width + " height:" + height);
                            processImage();

                            // Returning true stops Glide from also setting the unscaled drawable
                            // into mPvPreview.
                            return true;
                        }
                        // Images within the limits are set by Glide, and the crop adjustment still
                        // runs.
                        processImage();
                        return false;
                    }
                })
                .into(mPvPreview);
    }

    private void processImage(){
        LogUtil.d(TAG, "processImage" );

        // Only the first call does work; later calls from further ready resources return here.
        if (isProcess){
            return;
        }

        isProcess = true;
        // CENTER_CROP fills the view, so for a tall image the display matrix ends up with a
        // translation.
        mPvPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The delay (waitTime, 10 or 100 ms) lets the view lay out the cropped image before its
        // matrix is read.
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                Matrix displayMatrix = new Matrix();
                mPvPreview.getDisplayMatrix(displayMatrix);
                float[] values = new float[9];
                displayMatrix.getValues(values);
                // values[2] and values[5] are the matrix's x and y translations (Matrix.MTRANS_X
                // and MTRANS_Y). Their absolute values are used, so a translation of −120 becomes
                // 120.
                float offsetX = Math.abs(values[2]);
                float offsetY = Math.abs(values[5]);
                LogUtil.d(TAG, "offsetX:" + offsetX + " offsetY:" + offsetY);
                displayMatrix = new Matrix();
                // A fresh matrix holding only that positive translation replaces the display
                // matrix. The view is then shown and the loading indicator hidden.
                displayMatrix.preTranslate(offsetX, offsetY);
                mPvPreview.setDisplayMatrix(displayMatrix);
                mPvPreview.setVisibility(View.VISIBLE);
                mIvLoading.setVisibility(View.GONE);
            }
        }, waitTime);
    }
}
