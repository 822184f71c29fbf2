/*
 * Runs a share screen where an outside app's message is sent to one of the user's chat
 * conversations. Startup is gated in order: privacy consent, then storage permission, and only
 * then the layout, loading animation and data setup. Share support is then initialised on an IO
 * thread, and the presenter parses the incoming bundle back on the main thread. The presenter
 * drives the view through the IShareToChatView callbacks: it shows the conversation list, opens a
 * type-specific preview dialog, and reports the result. Every path ends in a response to the
 * calling app, and most of them also finish the activity.
 */
package com.brirevan.share.view;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.business.common.bigdata.StartUpBigDataSender;
import com.brirevan.business.common.init.InitService;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.RequestPermissionUtil;
import com.brirevan.business.common.utils.cta.CtaPermissionHelper;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.StartupManage;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.share.R;
import com.brirevan.share.adapter.ShareToChatAdapter;
import com.brirevan.share.bigdata.ShareBigDataSender;
import com.brirevan.share.callback.IShareCallback;
import com.brirevan.share.callback.IShareToChatView;
import com.brirevan.share.presenter.ShareToChatPresenter;
import com.brirevan.share.view.playvideo.PlayShareVideoPresenter;
import com.brirevan.shareapi.share.interfaces.IShareObject;
import com.brirevan.shareapi.share.manager.ShareSupportManager;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCMultiImageObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.shareobject.XTCSocialVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCTextObject;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.permission.cta.CtaPermissionDialog;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * 聊天应用分享内部第三方分享
 */
public class ShareToChatActivity
        extends AbstractShareActivity<IShareToChatView, ShareToChatPresenter>
        implements IShareToChatView {
    /**
     * Label passed with the instance hash to the startup reporting calls in onCreate.
     */
    protected static final String ACTIVITY_NAME = "ShareToChatActivity";

    private RecyclerView   rvFriend;
    /**
     * Stays null until the first conversation list arrives. initView resets it so that a new
     * layout gets a new adapter.
     */
    private ShareToChatAdapter mShareToChatAdapter;
    /**
     * Mask made visible in sendResponse just before the response intent is launched and the
     * activity finishes.
     */
    private View          viewMask;
    private View          viewLoading;
    private RelativeLayout rlShareToChat;
    private TextView      tvShareHint;
    private AnimationDrawable animDrawable;
    //判断更新Conversation数据是否成功
    private boolean updateDataSuccess = false;
    /**
     * Only ever cleared in onDestroy; nothing in this class assigns it.
     */
    private CtaPermissionDialog dialog;

    /**
     * Set by the social-video preview dialog so that onPause and onDestroy can pause and release
     * its player.
     */
    private VideoPreviewCallback videoControl;
    /**
     * Created together with the activity so that the same instance is used to register in initData
     * and to unregister in onDestroy.
     */
    private DataInitReceiver mDataInitReceiver = new DataInitReceiver();
    /**
     * Kept so that onDestroy can dismiss a consent dialog that is still showing.
     */
    private Dialog             privacyDialog;

    /**
     * Wall-clock time when sending starts. sendSuccessResult subtracts it to get sendTime in
     * milliseconds.
     */
    private long startSend;
    private long sendTime;

    /**
     * Identity hash captured once in onCreate. It keys the create, focus, data-shown and destroy
     * startup reports to this instance.
     */
    private int hashCode;
    
    /**
     * Returned by the video preview dialog and paused in onPause so that playback stops when the
     * screen leaves the foreground.
     */
    private PlayShareVideoPresenter mPlayShareVideoPresenter;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the first report so that every later report for this activity uses the
        // same key.
        hashCode = hashCode();
        StartUpBigDataSender.onActivityCreate(hashCode
                , ACTIVITY_NAME);

        // No layout is set here. The content view appears only after consent and storage
        // permission are granted.
        requestCtaPermission();
    }

    private void requestCtaPermission() {
        LogUtil.d(TAG, "requestCtaPermission");
        // Once consent has been recorded, the dialog is skipped on every later launch.
        if (CtaPermissionHelper.isDeclare(this)) {
            onCreateByDeclared();
        } else {
            privacyDialog = DialogUtil.makePrivacyDialog(this, new IPrivacyDialogListener() {
                @Override
                public void allow() {
                    // Setup runs before the consent is stored, so setDeclare is only reached after
                    // the permission request has started.
                    onCreateByDeclared();
                    CtaPermissionHelper.setDeclare(ShareToChatActivity.this);
                }

                @Override
                public void refuse() {
                    LogUtil.i(TAG, "access denied for user");
                    // Only the caller's class name is parsed from the extras, which is enough to
                    // address a cancel response without handling the share content.
                    presenter.onlyParseClassName(getIntent().getExtras());
                    presenter.sendCancelResponse();
                }
            });
            privacyDialog.show();
        }
    }

    private void onCreateByDeclared() {
        LogUtil.d(TAG, "onCreateByDeclared");
        // Content view, views and data are set up only inside onGranted. If any storage permission
        // is refused, the caller gets a cancel response instead.
        requestRunTimePermission(PermissionStringUtils.storagePermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                LogUtil.d(TAG, "activity create!");
                PermissionStringUtils.handleBackgroundInit(ShareToChatActivity.this);
                // Running this again through onNewIntent replaces the layout, which is why
                // initView rebuilds its view references afterwards.
                setContentView(R.layout.activity_share_to_chat);

                initView();
                initData();
            }

            @Override
            public void onPartPermissionDenied(List<String> permissions, List<String> grantPermissions) {
                LogUtil.d(TAG, "onPartPermissionDenied");
                presenter.onlyParseClassName(getIntent().getExtras());
                presenter.sendCancelResponse();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LogUtil.d(TAG, "onWindowFocusChanged: hasFocus = [" + "true" + "]");
            // Reports each time the window gains focus, keyed by the hash saved in onCreate.
            StartUpBigDataSender.onActivityOnWindowFocusChanged(hashCode);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "on new intent!");
        // Replaces the stored intent so that every later getIntent().getExtras() call, such as
        // checkBundle and the analytics app name, reads the new share request.
        setIntent(intent);

        // Runs the whole consent and permission chain again, which rebuilds the layout and reloads
        // data for the new request.
        requestCtaPermission();
    }

    @Override
    public ShareToChatPresenter createPresenter() {
        return new ShareToChatPresenter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both players are checked because only the one that matches the previewed share type is
        // set.
        if (null != videoControl) {
            videoControl.onPause();
        }
        if (mPlayShareVideoPresenter != null) {
            mPlayShareVideoPresenter.pausePlayVideo();
        }
        LogUtil.i(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bindService call made in initData.
        presenter.unbindService(this);
        if (null != dialog) {
            dialog = null;
        }
        if (null != privacyDialog) {
            privacyDialog.dismiss();
        }

        if (null != animDrawable) {
            animDrawable.stop();
        }
        // Clears the keep-screen-on flag in case the activity is destroyed while a send is still
        // in progress.
        screenStayClear();

        if (videoControl != null) {
            videoControl.onRelease();
        }

        // Unregistering goes through BroadcastReceiverUtil, the same helper used to register in
        // initData.
        unregisterDataInitReceiver();

        StartUpBigDataSender.onActivityDestroy(hashCode);
    }

    @Override
    public void initView() {
        // A second initView, reached through onNewIntent, stops the previous loading animation
        // before a new one replaces it.
        if (animDrawable != null) {
            animDrawable.stop();
        }

        viewMask = findViewById(R.id.view_mask);
        viewLoading = findViewById(R.id.view_loading);
        rlShareToChat = (RelativeLayout) findViewById(R.id.rl_share_to_chat);
        tvShareHint = (TextView) findViewById(R.id.tv_share_hint);

        // The loading animation runs until showShareConversationList stops it and hides
        // viewLoading.
        animDrawable = new LoadingAnim(this).createAnim();
        viewLoading.setBackground(animDrawable);
        animDrawable.start();

        rvFriend = (RecyclerView) findViewById(R.id.rv_friend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvFriend.setLayoutManager(linearLayoutManager);

        // Forces the next conversation list to build a new adapter and item decoration for the
        // freshly inflated RecyclerView, rather than refreshing an adapter bound to the old view.
        mShareToChatAdapter = null;
    }

    @Override
    public void initData() {
        super.initData();
        // The receiver is registered before the init service starts, so an update broadcast sent
        // by that service is not missed.
        registerDataInitReceiver();
        boolean flag = InitService.startInitServiceThrottled(getApplicationContext());

        // A true result leaves updateDataSuccess false, so an empty conversation list triggers a
        // reload and waits for the update broadcast. A false result marks the data as current, so
        // an empty list ends the share with a no-friend response.
        this.updateDataSuccess = !flag;

        presenter.bindService(this);
        // The bundle is checked only after share support has initialised, because checkBundle runs
        // in onNext.
        initShareSupport();
    }

    private void initShareSupport() {
        // The boolean passed to just is ignored. It only starts the chain, so that init() runs on
        // the IO scheduler and its result is delivered on the main thread.
        Observable.just(false)
                .map(ignored -> ShareSupportManager.getInstance(this).init())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error onNext never runs, so checkBundle is never called for this
                        // request.
                        LogUtil.e(TAG, "initShareSupport is error", e);
                    }

                    @Override
                    public void onNext(Boolean flag) {
                        LogUtil.i(TAG, "initShareSupport onNext: init = " + flag);

                        presenter.checkBundle(getIntent().getExtras());
                    }
                });
    }

    @Override
    protected IShareCallback createShareCallback() {
        // The share dialog uses these hooks to start a send, cancel it, and report success or
        // other errors back through the presenter.
        return new IShareCallback() {
            @Override
            public void sendShare(DbChatConversation conversation) {
                LogUtil.i(TAG, "start send share");
                // Start timestamp for the send-duration figure. For example, a start at 1000 ms
                // and a success at 3500 ms give a sendTime of 2500 ms.
                startSend = System.currentTimeMillis();
                rlShareToChat.setVisibility(View.GONE);
                rlShareToChat.setBackgroundColor(Color.TRANSPARENT);
                // Keeps the screen on while sending. cancelShare, sendSuccessResult and onDestroy
                // clear the flag again.
                screenStayUp();
                presenter.dealSend();
            }

            @Override
            public void cancelShare() {
                rlShareToChat.setVisibility(View.VISIBLE);
                screenStayClear();
            }

            @Override
            public void sendSuccessResult() {
                sendTime = System.currentTimeMillis() - startSend;
                // The calling app's name is read from the _xtc_api_app_name extra. If there are no
                // extras at all, an empty string is sent instead.
                ShareBigDataSender.enjoyShareResult("", getIntent().getExtras() == null ? "" : getIntent().getExtras().getString("_xtc_api_app_name"), sendTime, "success");
                presenter.sendSuccessResponse();
                screenStayClear();
            }

            @Override
            public void sendOtherResponse(Throwable throwable) {
                presenter.sendOtherResponse(throwable);
            }
        };
    }

    @Override
    public void showShareConversationList(final List<DbChatConversation> conversationList) {
        // Ends the loading state started in initView before the list is shown.
        animDrawable.stop();
        viewLoading.setVisibility(View.GONE);

        // The first call builds the adapter, the click handling and the 4 dp bottom spacing, and
        // reports that the first screen is showing. Later calls only swap the data, so the
        // decoration is not added twice.
        if (null == mShareToChatAdapter) {
            mShareToChatAdapter = new ShareToChatAdapter(this, conversationList);
            mShareToChatAdapter.setOnItemClickListener(new ShareToChatAdapter.OnItemClickListener() {
                @Override
                public void clickItem(DbChatConversation conversation) {
                    // Repeated taps are dropped so that one conversation does not trigger several
                    // sends.
                    if (!ClickUtils.isNotFastClick()) {
                        LogUtil.w(TAG, "clickItem too fast");
                        return;
                    }
                    presenter.sendToConversation(conversation);
                }
            });
            rvFriend.setAdapter(mShareToChatAdapter);
            rvFriend.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = DimenUtil.dp2px(ShareToChatActivity.this, 4.0F);
                }
            });

            // Sent once per adapter, together with whether this is the app's first startup.
            StartUpBigDataSender.onActivityDataShow(hashCode,
                    StartupManage.isFirstStartup()
            );
            StartupManage.firstScreenShow(TAG);
        } else {
            mShareToChatAdapter.refreshData(conversationList);
        }
    }

    @Override
    public void showNotEnableConversation() {
        // While the data update has not yet succeeded, an empty list is treated as stale and the
        // list is loaded again. Once the update has succeeded, an empty list means there is no one
        // to share with.
        if (!updateDataSuccess) {
            presenter.initConversationList();
        } else {
            presenter.sendNoFriendResponse();
            finishSelf();
            ToastUtil.showShort(this, getString(R.string.no_share_friend));
        }
    }

    @Override
    public void showPreviewDialog(DbChatConversation conversation, XTCShareMessage shareMessage) {
        // Picks the preview from the message type code. Each branch casts the share object to the
        // class that matches its code, for example 1 to XTCTextObject and 4 to XTCVideoObject.
        // Unknown codes get a not-supported response.
        String title = conversation.getTitle();
        if (shareMessage.getType() == 1) {
            XTCTextObject textObject = (XTCTextObject) shareMessage.getShareObject();
            String contents = getString(R.string.send_to_chat) + title;
            shareDialogManager.showTextShareDialog(contents, textObject.getText());

        } else if (shareMessage.getType() == 2) {
            XTCImageObject imageObject= (XTCImageObject) shareMessage.getShareObject();
            String contents = getString(R.string.send_to_chat) + title;
            shareDialogManager.showImageShareDialog(contents, imageObject.getImageData(),imageObject.getImagePath(),
                imageObject.getDialogBitmapArgs(),imageObject.getMessageBitmapArgs());

        } else if (shareMessage.getType() == 3) {
            // 分享聊天应用
            byte[] thumbData = shareMessage.getThumbData();
            // Types 3 and 6 need thumbnail bytes for their preview. A null or empty array fails
            // the share without showing any dialog.
            if (thumbData == null || thumbData.length == 0) {
                presenter.sendFailResponse();
                return;
            }
            shareDialogManager.showChatAppShareDialog(shareMessage.getDescription(), thumbData);
        } else if (shareMessage.getType() == 6) {
            // web 分享类型
            byte[] thumbData = shareMessage.getThumbData();
            if (thumbData == null || thumbData.length == 0) {
                presenter.sendFailResponse();
                return;
            }
            shareDialogManager.showWebShareDialog(shareMessage.getDescription(), thumbData);
        } else if (shareMessage.getType() == 4) {
            // 视频分享类型
            XTCVideoObject videoObject = (XTCVideoObject) shareMessage.getShareObject();
            String contents = getString(R.string.send_to_chat) + title;
            // The thumbnail is looked up in this order: the path in the object, a local WebP named
            // after the video in the video thumbnail folder, the same name in the third-party
            // thumbnail folder, and finally the download URL. Each local candidate is used only if
            // the file exists.
            String thumbnailPath = videoObject.getThumbnailPath();
            String videoPath = videoObject.getVideoPath();
            String videoName = ChatVideoUtil.getVideoName(videoPath);
            if (TextUtils.isEmpty(thumbnailPath)) {
                // For example, with an empty thumbnail path the name from
                // ChatVideoUtil.getVideoName is joined with WEBP_FORMAT under getVideoThumnailDir.
                // If no such file exists, the value is reset to null so that the next fallback is
                // tried.
                thumbnailPath = FileManager.getVideoThumnailDir() + videoName + FileManager.WEBP_FORMAT;
                if (!FileUtils.isFileExists(thumbnailPath)) {
                    thumbnailPath = null;
                }
            }
            if (TextUtils.isEmpty(thumbnailPath)) {
                thumbnailPath = FileManager.getThirdVideoThumbnailPath() + videoName + FileManager.WEBP_FORMAT;
                if (!FileUtils.isFileExists(thumbnailPath)) {
                    thumbnailPath = null;
                }
            }
            if (TextUtils.isEmpty(thumbnailPath)) {
                thumbnailPath = videoObject.getThumbnailDownloadUrl();
            }
            // A video with no local path is previewed from its download URL instead.
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = videoObject.getVideoDownloadUrl();
            }
            mPlayShareVideoPresenter = shareDialogManager.showVideoShareDialog(this, contents, conversation, thumbnailPath, videoObject.getDuration(), videoPath);
        } else if (shareMessage.getType() == 7) {
            XTCLivePhotoObject imageObject= (XTCLivePhotoObject) shareMessage.getShareObject();
            String contents = getString(R.string.send_to_chat) + title;
            // A live photo is previewed as a still image from its local photo path only, with no
            // image bytes or bitmap arguments.
            shareDialogManager.showImageShareDialog(contents, null, imageObject.localPhotoPath, null, null);

        } else if (shareMessage.getType() == 8) {
            XTCSocialVideoObject socialVideoObject = (XTCSocialVideoObject) shareMessage.getShareObject();
            // The social-video branch asks the chosen contact to publish the video. Its dialog
            // text is built from a format string with the conversation title.
            ShareBigDataSender.chooseSbShareSocialVideo(this, title);
            String contents = String.format(getString(R.string.plz_sb_help_u_pub), title);
            videoControl = shareDialogManager.showSocialVideoShareDialog(contents, conversation, socialVideoObject.getThumbnailPath(), socialVideoObject.getDuration(), socialVideoObject.getVideoPath());
            // Replaces the default success text for this dialog.
            shareDialogManager.setSuccessText(getString(R.string.send_success));
        } else if (shareMessage.getType() == 9) {
            XTCMultiImageObject multiImageObject= (XTCMultiImageObject) shareMessage.getShareObject();
            String contents = getString(R.string.send_to_chat) + title;
            List<XTCImageObject> xtcImageObjects = multiImageObject.getImagePathList();
            // A multi-image share with no images is rejected with an error response rather than an
            // empty preview.
            if (CollectionUtil.isEmpty(xtcImageObjects)) {
                presenter.sendOtherResponse(new Throwable("xtcImageObjectList is empty"));
                return;
            }
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < xtcImageObjects.size(); i ++) {
                XTCImageObject xtcImageObject = xtcImageObjects.get(i);
                // Null entries and entries with empty paths are skipped. The dialog may therefore
                // get fewer paths than there are objects, or none at all.
                if (xtcImageObject != null && !TextUtils.isEmpty(xtcImageObject.getImagePath())) {
                    strings.add(xtcImageObject.getImagePath());
                }
            }
            shareDialogManager.showMultiImageShareDialog(contents, strings);

        } else {
            presenter.sendNotSupportResponse();
        }
    }

    @Override
    public void shareSuccess() {
        LogUtil.d(TAG, "shareSuccess() called");
        shareDialogManager.shareSuccess();
    }

    @Override
    public void sendResponse(Intent intent) {
        // viewMask is null when the layout was never inflated, for example after consent or
        // permission was refused.
        if (viewMask != null) {
            viewMask.setVisibility(View.VISIBLE);
        }

        if (intent != null) {
            // A failed launch is only logged, and the activity still cancels the dialog and
            // finishes.
            try {
                startActivity(intent);
            } catch(Exception e) {
                LogUtil.e(TAG, "start target activity error = " + e);
            }
        }

        if (null != shareDialogManager) {
            shareDialogManager.cancelDialog();
        }
        finishSelf();
    }

    @Override
    public void shareFail() {
        // Posts the fail response to the UI thread so that this callback can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.sendFailResponse();
            }
        });
    }

    @Override
    public void showShareLimit(String message) {
        // Falls back to the built-in share-limit text when the message is null or empty.
        ToastUtil.showShortCover(this, TextUtils.isEmpty(message) ? getString(R.string.share_limit) : message);
    }

    @Override
    public void showShareSocialHint(DbChatConversation conversation, IShareObject shareObject) {
        String extInfo = ((XTCSocialVideoObject)shareObject).getExtInfo();
        // Maps extInfo to a platform: "0" is YouTube, "1" is Facebook and "2" is Instagram. Any
        // other value leaves the code at -1, and the hint text is set to an empty string but still
        // made visible.
        int code = -1;
        switch (extInfo) {
            case "0":
                code = 0;
                break;
            case "1":
                code = 1;
                break;
            case "2":
                code = 2;
                break;
            default:
                break;
        }
        String shareHintText;
        switch (code) {
            case 0: // youtube
                shareHintText = String.format(getString(R.string.chose_sb_to_pub_hint), "YouTube");
                break;
            case 1: // facebook
                shareHintText = String.format(getString(R.string.chose_sb_to_pub_hint), "Facebook");
                break;
            case 2: // instagram
                shareHintText = String.format(getString(R.string.chose_sb_to_pub_hint), "Instagram");
                break;
            default:
                shareHintText = "";
                break;
        }
        tvShareHint.setText(shareHintText);
        tvShareHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d(TAG, "back pressed!");
        // The cancel response is sent after the default back handling has started finishing the
        // activity.
        presenter.sendCancelResponse();
    }

    @Override
    public void finishSelf() {
        // Guards against calling finish twice, because sendResponse and showNotEnableConversation
        // may both end the activity.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 注册广播
     */
    public void registerDataInitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // onReceive acts on this action only when the update_data_type extra is 1.
        intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS");
        BroadcastReceiverUtil.registerReceiver(this,
                                               mDataInitReceiver,
                                               intentFilter);
    }

    /**
     * 解注册广播
     */
    public void unregisterDataInitReceiver() {
        BroadcastReceiverUtil.unregisterReceiver(this,
                                                 mDataInitReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only permissions that were actually granted are acted on. If none were granted, nothing
        // else happens.
        final List<String> grantPermissions = RequestPermissionUtil.getGrantedPermissions(requestCode, permissions, grantResults);
        if (CollectionUtil.isEmpty(grantPermissions)) {
            return;
        }

        // The contact and emoji notifications run on a background thread rather than the UI
        // thread.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Each granted permission is handled on its own, so a grant that contains both
                // permissions notifies both hooks.
                if (grantPermissions.contains(Manifest.permission.READ_CONTACTS)) {
                    ContactManager.getInstance(getApplicationContext()).onContactsPermissionGranted();
                }
                if (grantPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)){
                    ContactManager.getInstance(getApplicationContext()).onStoragePermissionGranted();
                    // 调用 Emoji 服务
                    XtcRouter.callMethod("/Emoji/EmojiService", 6);
                }
            }
        });
    }

    public void screenStayUp() {
        // Set when a send starts in sendShare so that the display stays on until the send ends.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void screenStayClear() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Control handle for a preview player. The activity calls onPause from its own onPause and
     * onRelease from onDestroy.
     */
    interface VideoPreviewCallback {
        void onPause();

        void onResume();

        void onRelease();
    }

    /**
     * Marks the data update as successful and reloads the conversation list, so that a list found
     * empty before the update is fetched again.
     */
    class DataInitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (action == null) {
                return;
            }
            switch (action) {
                case "com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS":
                    // Missing extras default to 0, which is ignored. Only type 1 counts as a
                    // finished update.
                    int updateDataType = intent.getIntExtra("update_data_type", 0);
                    LogUtil.d(TAG, "onReceive() called with: updateDataType = [" + updateDataType + "]");
                    if (updateDataType == 1) {
                        // Set before the reload, so that if the reloaded list is still empty,
                        // showNotEnableConversation ends the share instead of loading again.
                        updateDataSuccess = true;
                        presenter.initConversationList();
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
