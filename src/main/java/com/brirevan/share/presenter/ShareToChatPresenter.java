/*
 * Drives the screen that shares content from another app into a chat conversation. Once the
 * incoming bundle passes its check, it decodes the excluded conversation ids and reads feature
 * switches off the main thread. It then filters the stored conversations against the requested
 * friend-type mask and shows the result. Picking a conversation either shows a limit tip or a
 * preview, and sending builds the chat message that matches the share object and hands it to the
 * bound message service. Video shares first fetch an upload token and upload the video and
 * thumbnail to cloud storage; a background waiter sends the message once both uploads have counted
 * down a shared latch. Results from every send path come back through one shared listener to the
 * view.
 */
package com.brirevan.share.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.deal.message.bigdata.send.NewSendMsgUploadHelper;
import com.brirevan.deal.message.net.bean.UploadMulPhotoListerBean;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.deal.message.serve.VideoUploadManager;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.deal.message.util.BusinessUtil;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.router.XtcRouter;
import com.brirevan.share.bigdata.ShareBigDataSender;
import com.brirevan.share.callback.ICheckBundleCallback;
import com.brirevan.share.callback.IShareToChatView;
import com.brirevan.share.util.ShareUtils;
import com.brirevan.shareapi.share.shareobject.XTCAppExtendObject;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCMultiImageObject;
import com.brirevan.shareapi.share.shareobject.XTCSocialVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCTextObject;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCWebObject;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.utils.VideoUtil;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.AESUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils_screenshot_carry_data.ScreenshotMd5Bean;
import com.brirevan.web.client.utils.BehaviorEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The bundleManager used throughout comes from the abstract base. It holds the incoming share
 * message, its scene and the sending app's icon, name, package and transaction, and every message
 * built here copies those values.
 */
public class ShareToChatPresenter extends AbstractSharePresenter<IShareToChatView> {

    private static final String TAG = "ShareToChatPresenter";

    /**
     * Local database access, used to load and sort conversations, look up a conversation's account
     * and delete a stored message whose send failed.
     */
    private DBServeImpl dbServeImpl;

    /**
     * Null until onServiceConnected receives a binder of the expected type. The send paths check
     * it and return an error response to the sharing app while it is still null.
     */
    private ISendMessageService msgBinder = null;

    /**
     * Decoded ids of the conversations the sharing app excluded. It is filled on an io thread
     * during checkSuccess and read in sendToConversation to show the limit tip instead of a
     * preview.
     */
    private Set<Long> conversionIdSet;

    /**
     * One listener shared by every send. Success publishes the chosen conversation to
     * bundleManager, and failure reports to the view.
     */
    private SendMessageListener sendMessageListener;

    /**
     * True only after a bind call returned true and before unbindService ran, so the service is
     * unbound at most once per bind.
     */
    private boolean bindResult;

    private ServiceConnection serviceConnection;

    private Context mContext;

    /**
     * Stops overlapping loads of the conversation list. It is set before the query starts and
     * cleared in each terminal callback.
     */
    boolean isInitConversationList = false;

    /**
     * 是否允许显示群组
     */
    private volatile boolean groupSwitch;

    /**
     * 班级群是否打开
     */
    private volatile boolean classGroup;

    /**
     * 群好友开关是否打开
     */
    private volatile boolean groupChatFunOpen;

    /**
     * 班级群开关是否打开
     */
    private volatile boolean classGroupChatFunOpen;

    /**
     * 是否已经获取了分享类型
     */
    private boolean initFilter;

    /**
     * 可以看到的好友类型
     */
    private int showFriendType;

    /**
     * Model codes taken from the Chat scene. An account whose model equals one of them is hidden
     * from the list, and null means no extra exclusion.
     */
    private List<String> filterMode;

    /**
     * The target picked in sendToConversation. The message builders, the success handler and
     * dealSend read it, so it must be set before any share starts.
     */
    private DbChatConversation conversation;

    private BehaviorEvent behaviorEvent;

    /**
     * Result of the app-level function switch read in checkSuccess; when it is false,
     * conversations with group type 1 are always hidden.
     */
    private boolean groupChatSwitchOpen;

    /**
     * Looked up lazily through getSafetyDataService rather than in the constructor.
     */
    private ISafetyDataService mSafetyDataService;

    /**
     * The listener is created once here and passed to every send, so all share kinds share the
     * same success and failure handling.
     */
    public ShareToChatPresenter(Context context) {
        super(context);
        mContext = context;
        dbServeImpl = DBServeImpl.getInstance(context);
        conversionIdSet = new HashSet<>();
        initSendMessageListener();
    }

    /**
     * Called by the base class to react to the bundle check. Success starts the conversation
     * loading chain, and any response is posted to the view on the UI thread.
     */
    @Override
    protected ICheckBundleCallback createBundleCallback() {
        return new ICheckBundleCallback() {
            @Override
            public void checkSuccess() {
                // Only social video shares get the extra hint, and it is shown before the
                // conversation list loads.
                if (getView() != null && bundleManager.xtcShareMessage.getShareObject() instanceof XTCSocialVideoObject) {
                    getView().showShareSocialHint(conversation, bundleManager.xtcShareMessage.getShareObject());
                }
                // Decoding the excluded ids and reading the app's own function switch both run on
                // an io thread. The switch value comes back on the main thread into showFunResult,
                // which loads the list. Any exception, such as a decrypted id that is not numeric,
                // lands in onError and is returned to the sharing app as an other response.
                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        parseConversionId();
                        return WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, mContext.getPackageName(), true);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                bundleManager.sendOtherResponse(e);
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                showFunResult(aBoolean);
                            }
                        });
            }

            @Override
            public void sendResponse(Intent response) {
                // Callers of sendResponse can be on background threads, so the view is only
                // touched inside a runnable posted to the UI thread.
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().sendResponse(response);
                        }
                    }
                });

            }
        };
    }

    /**
     * The order matters: initFilter must set its flag and read the scene before
     * initConversationList runs, because that method returns at once while the flag is unset.
     */
    private void showFunResult(boolean isGroupChatSwitchOpen) {
        this.groupChatSwitchOpen = isGroupChatSwitchOpen;
        initFilter();
        initConversationList();
    }

    /**
     * 绑定服务
     *
     * @param context
     */
    public void bindService(Context context) {
        // An explicit intent built on the application context with the bind action.
        // BIND_AUTO_CREATE starts the service if needed, and msgBinder arrives later in the
        // connection callback, so a send made right after binding can still find it null.
        Intent intent = new Intent(WeiChatApp.getAppContext(), MsgService.class);
        intent.setAction("com.brirevan.weichat.ACTION_MSG_SERVICE_BIND");
        serviceConnection = createServiceConnection();
        bindResult = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     *
     * @param context
     */
    public void unbindService(Context context) {
        // Guards against unbinding when the bind failed or was already undone; bindResult is
        // cleared before the call.
        if (serviceConnection != null && bindResult) {
            bindResult = false;
            context.unbindService(serviceConnection);
        }
    }

    private ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A binder of any other type is logged and ignored, so msgBinder stays null and
                // later sends report an error response.
                if (!(service instanceof ISendMessageService)) {
                    LogUtil.e(TAG, "类型异常 onServiceConnected : name = [" + name + "], service = [" + service + "]");
                    return;
                }
                msgBinder = (ISendMessageService) service;
                LogUtil.d(TAG, "msg service connected!");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.d(TAG, "msg service disconnected!");
            }
        };
    }

    private void initSendMessageListener() {
        sendMessageListener = new SendMessageListener() {
            @Override
            public void onSuccess(Response response) {
                onShareSuccessHandler();
            }

            @Override
            public void onFailure(final Response response) {
                // Code 300 shows the illegal-content toast and keeps the stored message; the
                // sensitive-content branch of uploadShareVideo reports this code. Any other code
                // deletes the stored message by the response's message id on a background thread.
                // Both cases then tell the view the share failed.
                if (response.getCode() == 300) {
                    ToastUtil.showShort(mContext, mContext.getResources().getString
                            (com.brirevan.share.R.string.illegal_hint));
                } else {
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "sendShare message failure ! delete message result = " + dbServeImpl
                                    .deleteConversationMessage(response.getMsgId()));
                        }
                    });

                }
                LogUtil.d(TAG, "sendShare message failure ! response code = " + response.getCode());
                if (getView() != null) {
                    getView().shareFail();
                }

            }
        };
    }

    /**
     * Records the chosen conversation's id and object on bundleManager, then tells the view. It
     * needs conversation to be non-null, which sendToConversation guarantees before a send.
     */
    private void onShareSuccessHandler() {
        LogUtil.d(TAG, "sendShare message checkSuccess !");
        bundleManager.setConversionId(conversation.getConversationId());
        bundleManager.setDbChatConversation(conversation);
        if (getView() != null) {
            getView().shareSuccess();
        }

    }

    private void parseConversionId() {
        // Only a Chat scene carries an exclusion list; other scenes leave the set empty, so no
        // conversation triggers the limit tip.
        if (!(bundleManager.scene instanceof Chat)) {
            LogUtil.d(TAG, "scene not instanceof chat !");
            return;
        }
        List<String> conversionList = ((Chat) bundleManager.scene).getFilterConversationList();
        if (conversionList == null) {
            LogUtil.d(TAG, "conversion list is null !");
            return;
        }
        // Empty entries are skipped. Each other entry is AES-decrypted with the fixed key and
        // parsed as a long, and duplicates collapse in the set. A parse failure throws out of the
        // checkSuccess callable, so the list is never shown and an error response is sent instead.
        for (int i = 0; i < conversionList.size(); i++) {
            String conversionId = conversionList.get(i);
            if (TextUtils.isEmpty(conversionId)) {
                continue;
            }
            // 会话 id 以 AES 加密形式传入
            long decodeId = Long.parseLong(AESUtil.decrypt(conversionId,
                    "AES_KEY_16_BYTES"));
            // Only the decoded numeric id is kept; the encrypted string is discarded.
            conversionIdSet.add(decodeId);
        }
    }

    /**
     * 初始化会话列表
     */
    public void initConversationList() {
        // Returns early until initFilter has run, and again while a load is already in flight, so
        // repeated calls during loading do nothing.
        if (!initFilter) {
            LogUtil.d(TAG, "initConversationList: no init initFilter");
            return;
        }
        if (isInitConversationList) {
            return;
        }

        LogUtil.d(TAG, "initConversationList() called");
        isInitConversationList = true;
        // Everything up to toList runs on an io thread. The map step stores four switch values in
        // volatile fields that filterConversation reads during the same pass, then returns all
        // conversations in sorted order. The flatMap and filter steps keep those that pass
        // filterConversation, toList gathers them, and the result is delivered on the main thread.
        Observable.just(dbServeImpl)
                .map(new Func1<DBServeImpl, List<DbChatConversation>>() {
                    @Override
                    public List<DbChatConversation> call(DBServeImpl dbServeImpl) {
                        // The last two switch checks use the module switch ids as they stand, each
                        // defaulting to false when unset.
                        groupChatFunOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true, true);
                        classGroupChatFunOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.classgroup", true, true);
                        groupSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 82, false);
                        classGroup = ModuleSwitchUtil.isSwitchOpen(mContext, 2156, false);
                        return dbServeImpl.getAllConversationSort();
                    }
                })
                .flatMap(new Func1<List<DbChatConversation>, Observable<DbChatConversation>>() {
                    @Override
                    public Observable<DbChatConversation> call(List<DbChatConversation> dbChatConversations) {
                        return Observable.from(dbChatConversations);
                    }
                })
                .filter(new Func1<DbChatConversation, Boolean>() {
                    @Override
                    public Boolean call(DbChatConversation dbChatConversation) {
                        return filterConversation(dbChatConversation);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbChatConversation>>() {
                    @Override
                    public void onCompleted() {
                        // Every terminal callback clears the flag so a later call can reload,
                        // whether the query succeeded or failed.
                        isInitConversationList = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        initConversationListError(e);
                        isInitConversationList = false;
                    }

                    @Override
                    public void onNext(List<DbChatConversation> dbChatConversations) {
                        // The flag is cleared before the view is updated, so a reload the view
                        // starts from inside updateConversationList is not ignored.
                        isInitConversationList = false;
                        updateConversationList(dbChatConversations);
                    }
                });
    }

    /**
     * Marks the filter as ready even when the scene is not a Chat. In that case showFriendType
     * keeps its previous value, which starts at 0, so every mask bit test fails.
     */
    private void initFilter() {
        initFilter = true;

        if (bundleManager.scene instanceof Chat) {
            showFriendType = ((Chat) bundleManager.scene).getFriendType();
            filterMode = ((Chat) bundleManager.scene).getFilterModeList();
        }
        LogUtil.d(TAG, "initFilter: showFriendType = [" + showFriendType + "], filterMode = [" + filterMode + "]");
    }

    /**
     * 过滤会话
     *
     * @param dbConversation
     * @return true 显示、 false不显示
     */
    private boolean filterConversation(DbChatConversation dbConversation) {
        // Conversation type 4 is decided by group type alone, with no account lookup. The two
        // switch checks run first, and then the family check, so any group type accepted by
        // isFamilyGroupType is decided only by bit 0x1000. For example, showFriendType 0x1010 with
        // all switches on shows a group-type-1 conversation (0x1010 & 0x10 = 0x10) but hides group
        // type 2 (0x1010 & 0x1000000 = 0). A group type not listed here is always hidden.
        if (dbConversation.getConversationType() == 4) {
            if (!groupChatSwitchOpen && dbConversation.getGroupType() == 1) {
                return false;
            }

            if (!classGroup && dbConversation.getGroupType() == 2) {
                return false;
            }
            if (GroupType.GroupTypeHelper.isFamilyGroupType(dbConversation.getGroupType())) {
                return (showFriendType & 0x1000) == 0x1000;
            } else if (dbConversation.getGroupType() == 1) {//亲友群
                if (!groupChatFunOpen  || !groupSwitch){
                    return false;
                }
                return (showFriendType & 0x10) == 0x10;
            } else if (dbConversation.getGroupType() == 2) {//班级群
                if (!classGroupChatFunOpen) {//微聊功能关闭了班级群
                    return false;
                }
                return (showFriendType & 0x1000000) == 0x1000000;
            } else if (dbConversation.getGroupType() == 4) {
                return (showFriendType & 0x100000) == 0x100000;
            } else if (dbConversation.getGroupType() == 7) {
                return (showFriendType & 0x1000) == 0x1000;
            }
            return false;
        }
        // A type 3 conversation with account type 0 is shown as soon as bit 0x100 is set, without
        // the account lookup below.
        if ((showFriendType & 0x100) == 0x100
                && dbConversation.getConversationType() == 3
                && dbConversation.getAccountType() == 0) {
            return true;
        }

        // Account type 1 is hidden unless bit 1 is set. When the bit is set, it falls through to
        // the later checks rather than being shown at once.
        if ((showFriendType & 1) != 1 &&
                dbConversation.getAccountType()
                        == 1) {
            return false;
        }
        // Type 3 conversations with account type 2 are decided solely by bit 0x10000.
        if (dbConversation.getConversationType() == 3 &&
                dbConversation.getAccountType()
                        == 2) {
            return (showFriendType & 0x10000) == 0x10000;
        }

        // Every remaining conversation costs one database query on the io thread. A missing
        // account or one marked as a deleted friend hides the conversation.
        DbChatAccount dbChatAccount = dbServeImpl.queryConversationFirstAccount(dbConversation
                .getConversationId(), 3);

        LogUtil.d(TAG, "chat account = " + dbChatAccount);
        if (dbChatAccount == null) {
            return false;
        }
        if (dbChatAccount.isDeleteFriend()) {
            return false;
        }
        // Matching is exact and case-sensitive against the account's model. Beyond this list, the
        // fixed set of model codes below is always excluded.
        if (filterMode != null) {
            for (int i = 0; i < filterMode.size(); i++) {
                if (filterMode.get(i).equals(dbChatAccount.getModel())) {
                    return false;
                }
            }
        }
        // 不允许分享的
        return !("Y01".equals(dbChatAccount.getModel()) || "I2C".equals(dbChatAccount.getModel()) ||
                "Y1A".equals(dbChatAccount.getModel()) || "IDI6C".equals(dbChatAccount.getModel()) ||
                "Y02".equals(dbChatAccount.getModel()) || "I6".equals(dbChatAccount.getModel()) ||
                "I8".equals(dbChatAccount.getModel()) || "F1".equals(dbChatAccount.getModel()) ||
                "F2".equals(dbChatAccount.getModel()) || "F3".equals(dbChatAccount.getModel()) ||
                "F4".equals(dbChatAccount.getModel()));
    }

    /**
     * A null or empty result shows the empty state instead of the list.
     */
    private void updateConversationList(List<DbChatConversation> result) {
        LogUtil.d(TAG, "show share conversation list = " + result);
        if (getView() == null) {
            return;
        }
        if (result == null || result.size() == 0) {
            getView().showNotEnableConversation();
        } else {
            getView().showShareConversationList(result);
        }
    }

    public void sendNoFriendResponse() {
        // Delegates straight to bundleManager, which builds the no-friend response to the sharing
        // app.
        bundleManager.sendNoFriendResponse();
    }

    /**
     * Load failures are logged and returned to the sharing app as an other response, with no
     * retry.
     */
    private void initConversationListError(Throwable e) {
        LogUtil.e(TAG, "init conversation list error = " + e);
        sendOtherResponse(e);
    }

    /**
     * An excluded conversation only gets the limit tip, which is null when the scene is not a
     * Chat, and the current selection stays unchanged. Otherwise the conversation becomes the
     * share target on both this presenter and bundleManager, and the preview is shown; the actual
     * send starts later from dealSend.
     */
    public void sendToConversation(DbChatConversation conversation) {
        if (conversionIdSet.contains(conversation.getConversationId())) {
            String filterTip = null;
            if (bundleManager.scene instanceof Chat) {
                filterTip = ((Chat) bundleManager.scene).getFilterTip();
            }

            if (getView() != null) {
                getView().showShareLimit(filterTip);
            }
            return;
        }
        this.conversation = conversation;
        bundleManager.setDbChatConversation(conversation);
        if (getView() != null) {
            getView().showPreviewDialog(conversation, bundleManager.xtcShareMessage);
        }
    }

    @Override
    protected void shareTextMessage() {

        // Checked before anything is built, so nothing is stored when the service is not yet
        // connected.
        if (msgBinder == null) {
            sendOtherResponse(new Throwable("shareTextMessage msgBinder is null!!!"));
            return;
        }

        XTCTextObject xtcTextObject = (XTCTextObject) bundleManager.xtcShareMessage
                .getShareObject();

        // Every message builder in this class fills the same header: a new UUID message id, the
        // current time and a display time derived from it, the outgoing flag, an empty sender
        // head, status 1, the sender's IM account id and name, and the target conversation's type
        // and id. The builders differ only in msgType and payload; here the type code is 120 and
        // the payload is the shared text.
        ShareTextMsg shareTextMsg = new ShareTextMsg();
        shareTextMsg.setIcon(bundleManager.icon);
        shareTextMsg.setAppName(bundleManager.name);
        shareTextMsg.setDesc(xtcTextObject.getText());
        shareTextMsg.setTransaction(bundleManager.transaction);
        shareTextMsg.setPackageName(bundleManager.packageName);

        shareTextMsg.setMsgId(UUIDUtil.getUUID());
        shareTextMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareTextMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                .getAppContext(), shareTextMsg.getCreateTime()));
        shareTextMsg.setSendMsg(true);
        shareTextMsg.setSendHead("");
        shareTextMsg.setMsgType(120);
        shareTextMsg.setDelete(false);
        shareTextMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareTextMsg.setMsgStatus(1);
        shareTextMsg.setSenderName(WeiChatApp.getName());
        shareTextMsg.setConversationType(conversation.getConversationType());
        shareTextMsg.setConversationId(conversation.getConversationId());

        // The outcome arrives later through sendMessageListener, not from this call.
        msgBinder.sendShareTextMsg(shareTextMsg, sendMessageListener);


    }

    @Override
    protected void shareWebMessage() {

        // The thumbnail bytes are written to a file on an io thread. With no observeOn,
        // sendShareWebMessage also runs on that io thread, and a write failure that throws goes
        // back to the sharing app through onError.
        Observable.just(bundleManager.xtcShareMessage.getThumbData())
                .map(new Func1<byte[], String>() {
                    @Override
                    public String call(byte[] bytes) {
                        return ShareUtils.saveBitmapToSdcard(bytes);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        bundleManager.sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(String s) {
                        sendShareWebMessage(s);
                    }
                });
    }

    private void sendShareWebMessage(String thumbDataPath) {

        // An empty path means the thumbnail could not be saved, and the send stops before any
        // message is built.
        if (TextUtils.isEmpty(thumbDataPath)) {
            sendOtherResponse(new Throwable("save to SdCard fail"));
            return;
        }

        if (msgBinder == null) {
            sendOtherResponse(new Throwable("sendShareWebMessage msgBinder is null!!!"));
            return;
        }

        XTCWebObject xtcWebObject = (XTCWebObject) bundleManager.xtcShareMessage
                .getShareObject();

        ShareWebMsg shareWebMsg = new ShareWebMsg();
        shareWebMsg.setIcon(bundleManager.icon);
        shareWebMsg.setAppName(bundleManager.name);
        // The web payload combines the share message's description with the web object's extra
        // info, URL, argument map and rtos support flag; its type code is 126 and the saved
        // thumbnail becomes its local path.
        shareWebMsg.setDesc(bundleManager.xtcShareMessage.getDescription());
        shareWebMsg.setExtInfo(xtcWebObject.getExtInfo());
        shareWebMsg.setUrl(xtcWebObject.getUrl());
        shareWebMsg.setArgs(xtcWebObject.getExtMap().getMap());
        shareWebMsg.setRtosSupport(xtcWebObject.getRtosSupport());
        shareWebMsg.setTransaction(bundleManager.transaction);
        shareWebMsg.setPackageName(bundleManager.packageName);
        shareWebMsg.setLocalPath(thumbDataPath);

        shareWebMsg.setMsgId(UUIDUtil.getUUID());
        shareWebMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareWebMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                .getAppContext(), shareWebMsg.getCreateTime()));
        shareWebMsg.setSendMsg(true);
        shareWebMsg.setSendHead("");
        shareWebMsg.setMsgType(126);
        shareWebMsg.setDelete(false);
        shareWebMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareWebMsg.setMsgStatus(1);
        shareWebMsg.setSenderName(WeiChatApp.getName());
        shareWebMsg.setConversationType(conversation.getConversationType());
        shareWebMsg.setConversationId(conversation.getConversationId());

        LogUtil.d(TAG, "shareWebMessage" + shareWebMsg);

        msgBinder.sendShareWebMsg(shareWebMsg, sendMessageListener);

    }

    @Override
    protected void shareImageMessage() {
        // Resolving the image path can write bytes to storage, so it runs on an io thread. The
        // resolved path is written back onto the share object because sendShareImageMessage reads
        // it from there. When neither a path nor bytes exist, the path is null, getShareImageMsg
        // returns null and an error response is sent.
        Observable.just(bundleManager.xtcShareMessage.getShareObject())
                .cast(XTCImageObject.class)
                .map(new Func1<XTCImageObject, String>() {
                    @Override
                    public String call(XTCImageObject xtcImageObject) {
                        String localPath = getShareImagePath(xtcImageObject);
                        xtcImageObject.setImagePath(localPath);
                        return localPath;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        bundleManager.sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(String s) {
                        sendShareImageMessage();
                    }
                });

    }

    @Override
    protected void shareMultiImageMessage() {
        // Unlike the single image share, only images that already carry a path are sent; entries
        // without one are skipped by getShareImageMsg. The batch goes to saveAndSendPhotosMsg with
        // no listener, so success is reported after a fixed one-second delay on the UI thread, not
        // from the real send result.
        final long startTime = System.currentTimeMillis();
        if (msgBinder == null) {
            sendOtherResponse(new Throwable("msgBinder is null!!!"));
            return;
        }
        XTCMultiImageObject xtcMultiImageObject = (XTCMultiImageObject) bundleManager.xtcShareMessage
                .getShareObject();
        if (xtcMultiImageObject == null) {
            sendOtherResponse(new Throwable("xtcMultiImageObject is null!!!"));
            return;
        }
        List<XTCImageObject> xtcImageObjectList = xtcMultiImageObject.getImagePathList();
        if (CollectionUtil.isEmpty(xtcImageObjectList)) {
            sendOtherResponse(new Throwable("xtcImageObjectList is empty!!!"));
            return;
        }
        List<UploadMulPhotoListerBean> messageList = new ArrayList<>();
        for (int i = 0; i < xtcImageObjectList.size(); i++) {
            ShareImageMsg photoMsg = getShareImageMsg(xtcImageObjectList.get(i));
            if (photoMsg != null) {
                messageList.add(new UploadMulPhotoListerBean().initShareImageLister(photoMsg));
            }
        }
        LogUtil.d(TAG, "chooseAlbumItemSuccess addPhotoMsg coast time:" + (System.currentTimeMillis() - startTime) + "ms");
        long startTime1 = System.currentTimeMillis();
        msgBinder.saveAndSendPhotosMsg(messageList);
        LogUtil.d(TAG, "chooseAlbumItemSuccess sendPhotoMsg coast time:" + (System.currentTimeMillis() - startTime1) + "ms");

        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                onShareSuccessHandler();
            }
        }, 1000);

    }

    private String getShareImagePath(XTCImageObject xtcImageObject) {
        // An existing path wins over raw bytes; bytes are saved to a new file; with neither, the
        // result is null.
        if (xtcImageObject.getImagePath() != null) {
            return xtcImageObject.getImagePath();
        } else if (xtcImageObject.getImageData() != null) {
            return ShareUtils.saveBitmapToSdcard(xtcImageObject.getImageData());
        } else {
            return null;
        }
    }

    private void sendShareImageMessage() {

        if (msgBinder == null) {
            sendOtherResponse(new Throwable("sendShareImageMessage msgBinder is null!!!"));
            return;
        }

        // Reads the path that shareImageMessage stored on the share object, so it must run after
        // that step.
        ShareImageMsg shareImageMsg = getShareImageMsg((XTCImageObject) bundleManager
                .xtcShareMessage.getShareObject());

        if (shareImageMsg == null) {
            sendOtherResponse(new Throwable("save icon to sdcard error!"));
            return;
        }

        msgBinder.sendShareImageMsg(shareImageMsg, sendMessageListener);


    }

    /**
     * Returns null for a null object or an empty path, which callers treat as a save failure or a
     * skipped image. The header uses type code 121; bitmap arguments are copied only when present.
     */
    private ShareImageMsg getShareImageMsg(XTCImageObject xtcImageObject) {

        if (xtcImageObject == null) {
            return null;
        }

        String localPath = xtcImageObject.getImagePath();
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        ShareImageMsg shareImageMsg = new ShareImageMsg();
        shareImageMsg.setIcon(bundleManager.icon);
        shareImageMsg.setAppName(bundleManager.name);
        shareImageMsg.setTransaction(bundleManager.transaction);
        shareImageMsg.setPackageName(bundleManager.packageName);
        shareImageMsg.setTextMsg(xtcImageObject.getTextMessage());
        LogUtil.d(TAG, "xtcImageMsg MessageBitmapArgs" + xtcImageObject.getMessageBitmapArgs());
        if (xtcImageObject.getMessageBitmapArgs() != null) {
            shareImageMsg.setMessageBitmapArgs(xtcImageObject.getMessageBitmapArgs());
        }
        if (xtcImageObject.getDialogBitmapArgs() != null) {
            shareImageMsg.setDialogBitmapArgs(xtcImageObject.getDialogBitmapArgs());
        }

        shareImageMsg.setLocalPath(localPath);

        shareImageMsg.setMsgId(UUIDUtil.getUUID());
        shareImageMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareImageMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                .getAppContext(), shareImageMsg.getCreateTime()));
        shareImageMsg.setSendMsg(true);
        shareImageMsg.setSendHead("");
        shareImageMsg.setMsgType(121);
        shareImageMsg.setDelete(false);
        shareImageMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareImageMsg.setMsgStatus(1);
        shareImageMsg.setSenderName(WeiChatApp.getName());
        shareImageMsg.setConversationType(conversation.getConversationType());
        shareImageMsg.setConversationId(conversation.getConversationId());
        // 描述为截图 md5 的 json 时记录下来
        String md5Str = bundleManager.xtcShareMessage.getDescription();
        LogUtil.d(TAG, "bundleManager.xtcShareMessage.getDescription()=" + md5Str);
        // The raw description string, not the parsed bean, is stored, and only when it parses into
        // a non-null bean. A parse exception is only logged, so the image is still sent without
        // it.
        if (!TextUtils.isEmpty(md5Str)) {
            try {
                ScreenshotMd5Bean screenshotMd5Bean = JSONUtil.fromJson(md5Str, ScreenshotMd5Bean.class);
                if (screenshotMd5Bean != null) {
                    shareImageMsg.setTrackMd5Value(md5Str);
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "sendShareImageMessage: e=" + e);
            }
        }
        return shareImageMsg;
    }

    @Override
    protected void shareAppMessage() {
        // Same flow as the web share: the thumbnail is saved on an io thread and the send
        // continues on that thread.
        Observable.just(bundleManager.xtcShareMessage.getThumbData())
                .map(new Func1<byte[], String>() {
                    @Override
                    public String call(byte[] bytes) {
                        return ShareUtils.saveBitmapToSdcard(bytes);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        bundleManager.sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(String s) {
                        sendShareAppMessage(s);
                    }
                });
    }

    private void sendShareAppMessage(String shareAppThumbDataPath) {

        if (TextUtils.isEmpty(shareAppThumbDataPath)) {
            sendOtherResponse(new Throwable("save icon to sdcard error!"));
            return;
        }

        if (msgBinder == null) {
            sendOtherResponse(new Throwable("sendShareAppMessage msgBinder is null!!!"));
            return;
        }

        XTCAppExtendObject xtcAppExtendObject = (XTCAppExtendObject) bundleManager.xtcShareMessage
                .getShareObject();

        ShareAppMsg shareAppMsg = new ShareAppMsg();
        shareAppMsg.setIcon(bundleManager.icon);
        shareAppMsg.setAppName(bundleManager.name);
        // The target package is the sender's own package, and the target class is the object's
        // start activity; the type code is 122.
        shareAppMsg.setTargetPackage(bundleManager.packageName);
        shareAppMsg.setDesc(bundleManager.xtcShareMessage.getDescription());
        shareAppMsg.setExtInfo(xtcAppExtendObject.getExtInfo());
        shareAppMsg.setTargetClass(xtcAppExtendObject.getStartActivity());
        shareAppMsg.setTransaction(bundleManager.transaction);
        shareAppMsg.setPackageName(bundleManager.packageName);
        shareAppMsg.setLocalPath(shareAppThumbDataPath);

        shareAppMsg.setMsgId(UUIDUtil.getUUID());
        shareAppMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareAppMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                .getAppContext(), shareAppMsg.getCreateTime()));
        shareAppMsg.setSendMsg(true);
        shareAppMsg.setSendHead("");
        shareAppMsg.setMsgType(122);
        shareAppMsg.setDelete(false);
        shareAppMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareAppMsg.setMsgStatus(1);
        shareAppMsg.setSenderName(WeiChatApp.getName());
        shareAppMsg.setConversationType(conversation.getConversationType());
        shareAppMsg.setConversationId(conversation.getConversationId());

        msgBinder.sendShareAppMsg(shareAppMsg, sendMessageListener);
    }

    @Override
    protected void shareVideoMessage(DbChatConversation dbChatConversation) {
        // The object is checked before msgBinder, so a missing share object is reported first.
        XTCVideoObject xtcVideoObject = (XTCVideoObject) bundleManager.xtcShareMessage
                .getShareObject();
        if (xtcVideoObject == null) {
            sendOtherResponse(new Throwable("can not find XTCVideoObject"));
            return;
        }
        if (msgBinder == null) {
            sendOtherResponse(new Throwable("shareVideoMessage msgBinder is null!!!"));
            return;
        }

        LogUtil.d(TAG, "xtcVideoObject thumbnailPath = " + xtcVideoObject.getThumbnailPath());
        // A thumbnail path means the sharing app already has cloud copies. Both upload flags are
        // set to true, and the cloud resources are rebuilt from the object's keys, URLs and
        // deadlines, so the message is sent at once with type code 127 and no upload step.
        if (xtcVideoObject.getThumbnailPath() != null) {
            ShareVideoMsg shareVideoMsg = new ShareVideoMsg();
            shareVideoMsg.setIcons(bundleManager.icon);
            shareVideoMsg.setAppName(bundleManager.name);
            shareVideoMsg.setDesc(bundleManager.xtcShareMessage.getDescription());
            shareVideoMsg.setTransaction(bundleManager.transaction);
            shareVideoMsg.setPackageName(bundleManager.packageName);
            shareVideoMsg.setType(xtcVideoObject.getType());
            shareVideoMsg.setWangSuUrl(xtcVideoObject.getWangSuUrl());
            shareVideoMsg.setZone(xtcVideoObject.getZone());
            if (xtcVideoObject.getCustomParamMap() != null) {
                shareVideoMsg.setCustomParamMap(xtcVideoObject.getCustomParamMap().getMap());
            }
            shareVideoMsg.setThumnailHasUpload(true);
            shareVideoMsg.setVideoHasUpload(true);
            shareVideoMsg.setFromAlbum(false);

            // The video download flag follows whether a local video path exists. Inside this
            // branch the thumbnail flag is always true, because the branch requires a thumbnail
            // path.
            if (xtcVideoObject.getVideoPath() != null) {
                shareVideoMsg.setVideoHasDownload(true);
            } else {
                shareVideoMsg.setVideoHasDownload(false);
            }
            if (xtcVideoObject.getThumbnailPath() != null) {
                shareVideoMsg.setThumnailHasDownload(true);
            } else {
                shareVideoMsg.setThumnailHasDownload(false);
            }

            shareVideoMsg.setLocalVideoPath(xtcVideoObject.getVideoPath());
            shareVideoMsg.setLocalThumbnailPath(xtcVideoObject.getThumbnailPath());
            shareVideoMsg.setTransfer(new CloudFileResource(xtcVideoObject.getVideoKey(),
                    xtcVideoObject.getVideoDownloadUrl(), xtcVideoObject.getVideoDeadline()));
            shareVideoMsg.setIcon(new CloudFileResource(xtcVideoObject.getThumbnailKey(),
                    xtcVideoObject.getThumbnailDownloadUrl(), xtcVideoObject.getThumbnailDeadline()));
            shareVideoMsg.setSource(new CloudFileResource(xtcVideoObject.getSourceKey(),
                    xtcVideoObject.getSourceDownloadUrl(), xtcVideoObject.getSourceDeadline()));
            shareVideoMsg.setVideoLength(xtcVideoObject.getDuration());

            shareVideoMsg.setMsgId(UUIDUtil.getUUID());
            shareVideoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
            shareVideoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                    .getAppContext(), shareVideoMsg.getCreateTime()));
            shareVideoMsg.setSendMsg(true);
            shareVideoMsg.setSendHead("");
            shareVideoMsg.setMsgType(127);
            shareVideoMsg.setDelete(false);
            shareVideoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
            shareVideoMsg.setMsgStatus(1);
            shareVideoMsg.setSenderName(WeiChatApp.getName());
            shareVideoMsg.setConversationType(dbChatConversation.getConversationType());
            shareVideoMsg.setConversationId(dbChatConversation.getConversationId());

            LogUtil.d(TAG, "shareVideoMsg: " + shareVideoMsg);
            msgBinder.sendShareVideoMsg(shareVideoMsg, sendMessageListener);

        } else {

            // Without a thumbnail, its path is derived as thumbnail dir + video name + the WEBP
            // suffix, and the message is built before that file exists.
            final String videoPath = xtcVideoObject.getVideoPath();
            String videoName = ChatVideoUtil.getVideoName(videoPath);
            final String thumnailPath = FileManager.getVideoThumnailDir() + videoName +
                    FileManager.WEBP_FORMAT;
            final DbChatConversation finalDbChatConversation = dbChatConversation;

            final ShareVideoMsg shareVideoMsg = getShareVideoMsg(xtcVideoObject.getDuration
                    (), dbChatConversation, videoPath, thumnailPath, true);

            LogUtil.i(TAG, "the file has not exists ");
            // On an io thread, the thumbnail is rendered from the video at screen size, then the
            // upload flow starts as a first attempt (resend false). This branch uses the
            // dbChatConversation argument rather than the conversation field.
            Observable.just(videoPath)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, "shareVideoMessage onError:", e);
                            sendOtherResponse(e);
                        }

                        @Override
                        public void onNext(String s) {
                            ChatVideoUtil.saveThumnail(s, thumnailPath,
                                    ScreenUtils.getScreenWidth(mContext),
                                    ScreenUtils.getScreenHeight(mContext));
                            uploadShareVideo(finalDbChatConversation, thumnailPath, true, s,
                                    shareVideoMsg, false);
                        }
                    });
        }
    }

    @Override
    protected void shareLivePhotoMessage() {
        if (msgBinder == null) {
            sendOtherResponse(new Throwable("shareLivePhotoMessage msgBinder is null!!!"));
            return;
        }

        // Both stored paths must be non-empty, otherwise the share stops with an error response
        // before anything is built.
        XTCLivePhotoObject xtcLivePhotoObject = (XTCLivePhotoObject) bundleManager.xtcShareMessage.getShareObject();

        String imgSavePath = xtcLivePhotoObject.localPhotoPath;

        String videoSavePath = xtcLivePhotoObject.localVideoPath;

        if (TextUtils.isEmpty(imgSavePath) || TextUtils.isEmpty(videoSavePath)) {
            sendOtherResponse(new Throwable("save to SdCard fail"));
            return;
        }

        ShareLivePhotoMsg shareLivePhotoMsg = new ShareLivePhotoMsg();
        shareLivePhotoMsg.setIcon(bundleManager.icon);
        shareLivePhotoMsg.setAppName(bundleManager.name);
        shareLivePhotoMsg.setTransaction(bundleManager.transaction);
        shareLivePhotoMsg.setPackageName(bundleManager.packageName);
        shareLivePhotoMsg.setDesc(bundleManager.xtcShareMessage.getDescription());
        shareLivePhotoMsg.setLocalPath(imgSavePath);

        shareLivePhotoMsg.setMsgId(UUIDUtil.getUUID());
        shareLivePhotoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareLivePhotoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                .getAppContext(), shareLivePhotoMsg.getCreateTime()));
        shareLivePhotoMsg.setSendMsg(true);
        shareLivePhotoMsg.setSendHead("");
        shareLivePhotoMsg.setMsgType(121); //动态图用的msgType与图片相同，另带videoMsg
        shareLivePhotoMsg.setDelete(false);
        shareLivePhotoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareLivePhotoMsg.setMsgStatus(1);
        shareLivePhotoMsg.setSenderName(WeiChatApp.getName());
        shareLivePhotoMsg.setConversationType(conversation.getConversationType());
        shareLivePhotoMsg.setConversationId(conversation.getConversationId());

        // The video length is read from the local video file and attached as a VideoMsg built for
        // the same conversation, so both parts travel in one message.
        long videoLength = VideoUtil.getVideoLength(videoSavePath);

        VideoMsg videoMsg = VideoMsg.toVideoMsg(false, videoSavePath, imgSavePath, videoLength, conversation);
        shareLivePhotoMsg.setVideoMsg(videoMsg);

        msgBinder.sendShareLivePhotoMsg(shareLivePhotoMsg, sendMessageListener);
    }


    /**
     * 分享好友
     *
     * @param dbChatConversation
     */
    @Override
    protected void shareSocialVideoMessage(DbChatConversation dbChatConversation) {
        // The click statistic is sent before any validation, so it is counted even when the share
        // then fails. No msgBinder check happens here; sendImShareVideoMsg makes it later, after
        // the token request.
        ShareBigDataSender.clickSendSocialVideo(mContext);
        XTCSocialVideoObject xtcVideoObject = (XTCSocialVideoObject) bundleManager.xtcShareMessage
                .getShareObject();

        if (xtcVideoObject == null) {
            sendOtherResponse(new Throwable("can not find XTCVideoObject"));
            return;
        }

        // The thumbnail is rendered from the origin video path, while the upload and the message
        // use videoPath. The message type code is 135.
        final String videoPath = xtcVideoObject.getVideoPath();
        final String originPath = xtcVideoObject.getOriginVideoPath();

        String videoName = ChatVideoUtil.getVideoName(videoPath);
        final String thumnailPath = FileManager.getVideoThumnailDir() + videoName +
                FileManager.WEBP_FORMAT;
        final DbChatConversation finalDbChatConversation = dbChatConversation;

        final ShareSocialVideoMsg shareVideoMsg = getShareSocialVideoMsg(xtcVideoObject.getDuration
                (), dbChatConversation, videoPath, thumnailPath, true);

        LogUtil.i(TAG, "the file has not exists ");
        Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "shareSocialVideoMessage onError:", e);
                        sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(String s) {
                        ChatVideoUtil.saveThumnail(originPath, thumnailPath,
                                ScreenUtils.getScreenWidth(mContext),
                                ScreenUtils.getScreenHeight(mContext));
                        uploadShareVideo(finalDbChatConversation, thumnailPath, true, s,
                                shareVideoMsg, false);
                    }
                });

    }

    /**
     * The md5 of the thumbnail file, keyed by the watch id, goes into the token request; when it
     * is empty the listener gets failure code 100 and nothing is requested. The token request also
     * carries the formatted file size, dialog ids, receiver id, video type and resend flag. A
     * successful reply starts the send waiter and both cloud uploads.
     */
    private void uploadShareVideo(DbChatConversation dbChatConversation, String localPath, boolean
            isVideo,
                                  String localVideoPath, VideoMsg shareVideoMsg, boolean resend) {

        String md5 = ChatFileUtil.getPhotoMd5(WeiChatApp.getWatchId(), localPath);
        if (TextUtils.isEmpty(md5)) {
            LogUtil.e(TAG, "uploadPhoto, md5 is empty");
            sendMessageListener.onFailure(new SendMessageListener.Response(dbChatConversation.getDialogId(),
                    100, "md5 is empty"));
            return;
        }
        // The file for the size comes from the message's own local video path, not from
        // localVideoPath.
        File file = new File(shareVideoMsg.getLocalVideoPath());

        //获取token耗时统计的起点
        final long startGetTokenTime = SystemClock.elapsedRealtime();

        //将视频和缩略图都上传至七牛后,才一起发送到我的和对方的IM。
        final CountDownLatch countDownLatch = new CountDownLatch(2);

        VideoTokenParam param = new VideoTokenParam();

        // This module switch sets the local censor flag on the token request and defaults to
        // false.
        boolean openNSFWCensor = ModuleSwitchUtil.isSwitchOpen(mContext,
                2973, false);

        LogUtil.i(TAG, "isOpenNSFW = " + openNSFWCensor);

        param.setLocalPornCensorSwitch(openNSFWCensor);
        param.setFormat(VideoTokenParam.MP4_FORMAT);
        param.setIconFormat(VideoTokenParam.THUMNAIL_FORMAT);
        param.setMd5(md5);
        param.setDialogType(dbChatConversation.getConversationType());
        // The target conversation id always comes first. For type 3 conversations the sender's own
        // IM account id is appended to the same list afterwards.
        List<Long> dialogIds = new ArrayList<>();
        dialogIds.add(dbChatConversation.getConversationId());
        param.setDialogIds(dialogIds);

        if (dbChatConversation.getConversationType() == 3) {
            dialogIds.add(WeiChatApp.getImAccountId());
        }
        param.setDuration(shareVideoMsg.getVideoLength());
        // 设置文件大小:
        String fileSize = StorageUtil.getFileSizeFormat(file);
        try {
            // The size is the formatted string from StorageUtil parsed as a float. If it does not
            // parse, the request goes without a size, but the string is still stored on the
            // message.
            param.setSizeOfFile(Float.valueOf(fileSize));
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "fileSize FormatException", e);
        }

        shareVideoMsg.setFileSize(fileSize);
        // A receiver id is only sent for type 3 conversations or accounts of type 1.
        if (dbChatConversation.getConversationType() == 3
                || dbChatConversation.getAccountType() == 1) {
            param.setReceiverId(dbChatConversation.getWatchId());
        }


        if (null != localVideoPath) {
            LogUtil.d(TAG, "getLocalVideoPath=" + localVideoPath);
            int videoType = 0; //默认是一般视频

            // The suffix starts at the last underscore anywhere in the path and loses its
            // extension. For example, "/v/clip_edit.mp4" gives "_edit" and video type 1, while
            // "/my_dir/clip.mp4" gives "_dir/clip" and stays type 0.
            int splitIndex = localVideoPath.lastIndexOf("_");
            if (splitIndex != -1) { //如果有特殊后缀_edit和_point
                String tempName = localVideoPath.substring(splitIndex);
                if (tempName.contains(".")) {
                    tempName = tempName.substring(0, tempName.lastIndexOf("."));
                }
                if ("_point".equals(tempName) || "_edit".equals(tempName)) {
                    videoType = 1;
                }
            }

            param.setVideoType(videoType);
        }
        param.setSendType(null);
        // reSend is 1 only on a resend whose message passes shareMessageIsShowHitMessage and is
        // already marked sensitive; a first attempt always sends 0.
        if (resend) {
            //再次发送消息的时候,需要设置参数.
            if (shareMessageIsShowHitMessage(shareVideoMsg, dbChatConversation)) { // 再次检查一次,防止敏感标签失败
                if (shareVideoMsg.isSensitive()) {
                    param.setReSend(1);
                } else {
                    param.setReSend(0);
                }
            } else {
                param.setReSend(0);
            }
        } else {
            param.setReSend(0);
        }

        // The business type comes from the conversation with a second argument of 0, and it is the
        // last field set before the request is logged and sent.
        param.setBusinessType(BusinessUtil.getBusinessType(dbChatConversation, 0));

        LogUtil.d(TAG, "VideoTokenParam:" + param);

        ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).getUploadToken(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<VideoTokenVo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "uploadShareVideo :" + e.getMessage());
                        NewSendMsgUploadHelper helper = null;
                        // The upload helper exists only while MsgService has an instance; every
                        // report to it is skipped when it is null.
                        if (MsgService.getInstance() != null) {
                            helper = MsgService.getInstance().getNewSendMsgUploadHelper();
                        }
                        // With no network the listener gets code 100, the helper records result
                        // "9001", and no retry or sensitive handling happens.
                        if (!NetworkUtil.isNetworkAvailable(mContext)) {
                            LogUtil.d(TAG, "网络不可用");
                            sendMessageListener.onFailure(new SendMessageListener.Response(dbChatConversation
                                    .getDialogId(), 100, "video upload error!"));

                            if (helper != null) {
                                helper.onSendMsgResult(shareVideoMsg, false, "9001");
                            }
                            return;
                        } else if (helper != null) {
                            helper.onResourceUploadFail(shareVideoMsg, e);
                        }

                        // A null message or one containing "1005" ends the attempt with code 100.
                        // The null check has to come first because the later branches call
                        // contains on the message.
                        if (e.getMessage() == null || e.getMessage().contains("1005")) {
                            sendMessageListener.onFailure(new SendMessageListener.Response(dbChatConversation
                                    .getDialogId(), 100, "video upload error!"));
                            return;
                        }


                        // On a first attempt to a conversation that passes the hit check, an
                        // outgoing ShareVideoMsg is marked sensitive, stamped with a resend time
                        // and sent through the whole flow once more with resend true. The hit
                        // check passes again for the same conversation, so the second request
                        // carries reSend 1. Other VideoMsg types get no retry here.
                        if (!resend && shareMessageIsShowHitMessage(shareVideoMsg, dbChatConversation) &&
                                shareVideoMsg.isSendMsg()) {
                            LogUtil.d(TAG, "dealUploadPhotoFail: 分享 视频 同步鉴黄操作 先删除页面上的数据，然后重新上传 " +
                                    shareVideoMsg);
                            if (shareVideoMsg instanceof ShareVideoMsg) {
                                shareVideoMsg.setResendTime(System.currentTimeMillis());
                                shareVideoMsg.setSensitive(true);
                                LogUtil.e(TAG, "dealUploadLivePhotoFailed:ShareVideoMsg  " + shareVideoMsg);
                                uploadShareVideo(dbChatConversation, shareVideoMsg
                                        .getLocalThumbnailPath(), true, localVideoPath, shareVideoMsg, true);
                            }
                        } else if (e.getMessage().contains("000008")) {
                            //内容敏感
                            if (msgBinder == null) {
                                sendOtherResponse(new Throwable
                                        ("sendIllegalShareVideoMsgToDB msgBinder is null!!!"));
                                return;
                            }
                            // A "000008" error stores the message as illegal through the binder
                            // and reports code 300, which makes the listener show the
                            // illegal-content toast and keep the stored message.
                            ShareVideoMsg videoMsg = (ShareVideoMsg) shareVideoMsg;
                            videoMsg.setSensitive(true);
                            msgBinder.sendIllegalShareVideoMsgToDB(videoMsg, sendMessageListener);
                            sendMessageListener.onFailure(new SendMessageListener.Response(dbChatConversation.getDialogId(),
                                    300, "video upload error!"));
                        } else if (resend) {
                            // A failed resend always ends with code 100, so the retry from the
                            // first attempt runs at most once.
                            sendMessageListener.onFailure(new SendMessageListener.Response(dbChatConversation
                                    .getDialogId(), 100, "video upload error!"));
                        }
                    }

                    @Override
                    public void onNext(VideoTokenVo videoTokenVo) {
                        //获取七牛token的耗时时间
                        shareVideoMsg.setGetTokenTime(SystemClock.elapsedRealtime() - startGetTokenTime);
                        sendImShareVideoMsg(shareVideoMsg, countDownLatch, sendMessageListener);
                        uploadFileToCloud(shareVideoMsg.getLocalVideoPath(), videoTokenVo,
                                shareVideoMsg, true, countDownLatch);
                        uploadFileToCloud(shareVideoMsg.getLocalThumbnailPath(), videoTokenVo,
                                shareVideoMsg, false, countDownLatch);
                    }
                });
    }

    /**
     * @param chatMsg             发送的消息
     * @param dbChatConversation  非空
     */
    public boolean shareMessageIsShowHitMessage(ChatMsg chatMsg, DbChatConversation
            dbChatConversation) {

        // Returns true without a database read when the message targets this same type 3
        // conversation with account type 0, or when a type 4 message goes to a family group or to
        // group type 5. Otherwise it loads the stored conversation by the message's id and the
        // given type, and returns true only when that conversation's account type is 0.
        if ((chatMsg.getConversationId() == dbChatConversation.getConversationId()
                && chatMsg.getConversationType() == 3
                && dbChatConversation.getAccountType() == 0)
                || (chatMsg.getConversationType() == 4
                && GroupType.GroupTypeHelper.isFamilyGroupType(dbChatConversation.getGroupType()) ||
                chatMsg.getConversationType() == 4
                        && dbChatConversation.getGroupType() == 5)) {
            LogUtil.d(TAG, "shareMessageIsShowHitMessage: 撤回或敏感内容 不做处理" + chatMsg + "=== " +
                    dbChatConversation);
            return true;
        }


        DBServeImpl dbServeImpl = DBServeImpl.getInstance(mContext);
        DbChatConversation chatConversation = dbServeImpl
                .queryConversation(chatMsg.getConversationId(), dbChatConversation.getConversationType());
        if (chatConversation.getAccountType() == 0) { //会话属性
            LogUtil.d(TAG, "shareMessageIsShowHitMessage: 撤回或敏感内容 不做处理" + chatMsg + "=== " +
                    dbChatConversation + "---" + chatConversation);
            return true;
        }
        return false;
    }

    private ShareVideoMsg getShareVideoMsg(long duration, DbChatConversation finalDbChatConversation,
                                           String videoPath, String thumnailPath, boolean fromAlbum) {

        // Builds the album video message with type code 127. Both download flags are true because
        // the files are local, while the upload flags are left for uploadFileToCloud to set.
        ShareVideoMsg shareVideoMsg = new ShareVideoMsg();
        shareVideoMsg.setIcons(bundleManager.icon);
        shareVideoMsg.setAppName(bundleManager.name);
        shareVideoMsg.setDesc(bundleManager.xtcShareMessage.getDescription());
        shareVideoMsg.setTransaction(bundleManager.transaction);
        shareVideoMsg.setPackageName(bundleManager.packageName);

        shareVideoMsg.setLocalVideoPath(videoPath);
        shareVideoMsg.setLocalThumbnailPath(thumnailPath);

        shareVideoMsg.setVideoLength(duration);

        shareVideoMsg.setConversationId(finalDbChatConversation.getConversationId());
        shareVideoMsg.setConversationType(finalDbChatConversation.getConversationType());
        shareVideoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareVideoMsg.setDelete(false);
        shareVideoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareVideoMsg.setMsgId(UUIDUtil.getUUID());
        shareVideoMsg.setMsgType(127);
        shareVideoMsg.setSendMsg(true);
        shareVideoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                .getAppContext(), shareVideoMsg.getCreateTime()));
        shareVideoMsg.setSendHead("");
        shareVideoMsg.setMsgStatus(1);
        shareVideoMsg.setSenderName(WeiChatApp.getName());
        shareVideoMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        shareVideoMsg.setVideoHasDownload(true);
        shareVideoMsg.setThumnailHasDownload(true);
        shareVideoMsg.setFromAlbum(fromAlbum);
        return shareVideoMsg;
    }

    private ShareSocialVideoMsg getShareSocialVideoMsg(long duration, DbChatConversation finalDbChatConversation,
                                                       String videoPath, String thumnailPath, boolean fromAlbum) {

        // Matches getShareVideoMsg but uses type code 135, sets the publish state to 1 and copies
        // the target activity from the social video object.
        ShareSocialVideoMsg shareSocialVideoMsg = new ShareSocialVideoMsg();
        shareSocialVideoMsg.setIcons(bundleManager.icon);
        shareSocialVideoMsg.setAppName(bundleManager.name);
        shareSocialVideoMsg.setDesc(bundleManager.xtcShareMessage.getDescription());
        shareSocialVideoMsg.setTransaction(bundleManager.transaction);
        shareSocialVideoMsg.setPackageName(bundleManager.packageName);

        shareSocialVideoMsg.setLocalVideoPath(videoPath);
        shareSocialVideoMsg.setLocalThumbnailPath(thumnailPath);

        shareSocialVideoMsg.setVideoLength(duration);

        shareSocialVideoMsg.setConversationId(finalDbChatConversation.getConversationId());
        shareSocialVideoMsg.setConversationType(finalDbChatConversation.getConversationType());
        shareSocialVideoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareSocialVideoMsg.setDelete(false);
        shareSocialVideoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareSocialVideoMsg.setMsgId(UUIDUtil.getUUID());
        shareSocialVideoMsg.setMsgType(135);
        shareSocialVideoMsg.setSendMsg(true);
        shareSocialVideoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp
                .getAppContext(), shareSocialVideoMsg.getCreateTime()));
        shareSocialVideoMsg.setSendHead("");
        shareSocialVideoMsg.setMsgStatus(1);
        shareSocialVideoMsg.setSenderName(WeiChatApp.getName());
        shareSocialVideoMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        shareSocialVideoMsg.setVideoHasDownload(true);
        shareSocialVideoMsg.setThumnailHasDownload(true);
        shareSocialVideoMsg.setFromAlbum(fromAlbum);
        shareSocialVideoMsg.setPubState(1);

        XTCSocialVideoObject xtcVideoObject = (XTCSocialVideoObject) bundleManager.xtcShareMessage
                .getShareObject();
        shareSocialVideoMsg.setTargetClass(xtcVideoObject.getStartActivity());
        // The share platform is set only when extInfo parses as an int; a null or non-numeric
        // value keeps the message's default.
        try {
            shareSocialVideoMsg.setSharePlatform(Integer.parseInt(xtcVideoObject.getExtInfo()));
        } catch (Exception e) {
            // extInfo 不是数字时不设置分享平台
        }
        return shareSocialVideoMsg;
    }

    private void uploadFileToCloud(String localPath, final
    VideoTokenVo videoTokenResponse, final VideoMsg videoMsg,
                                   final boolean isVideo, final CountDownLatch countDownLatch) {
        // A missing file counts down without setting its upload flag, so the waiter later sees the
        // flag false and reports failure code 100.
        if (!new File(localPath).exists()) { // 文件不存在时直接计数并返回
            LogUtil.i(TAG, "uploadFileToCloud but file not exist! " + "filePath:" + localPath + "videoMsg:" + videoMsg);
            countDownLatch.countDown();
            return;
        }

        // 设置敏感返回来的数据 直接发送 延时页面上的消息
        if (videoTokenResponse.getReSend() == 1) {
            LogUtil.i(TAG, "uploadVideoFile onSuccess :");

            videoMsg.setCustomParamMap(videoTokenResponse.getCustomParamMap());
            videoMsg.setIcon(videoTokenResponse.getIcon());
            videoMsg.setSource(videoTokenResponse.getSource());
            videoMsg.setTransfer(videoTokenResponse.getTransfer());
            videoMsg.setType(videoTokenResponse.getType());
            videoMsg.setWangSuUrl(videoTokenResponse.getWangSuUrl());
            videoMsg.setZone(videoTokenResponse.getZone());
            if (isVideo) {
                videoMsg.setVideoHasUpload(true);
            } else {
                videoMsg.setThumnailHasUpload(true);
            }
            if (countDownLatch != null){
                countDownLatch.countDown();
                LogUtil.i(TAG, "countDownLatch.countDown() execute.");
            }
            return;
        }


        //视频上传耗时统计的起点
        final long startUploadTime = SystemClock.elapsedRealtime();
        String uploadToken = null, key = null;
        // The video uses the main upload token with the source key; the thumbnail uses the icon
        // token with the icon key. A missing resource leaves the key null.
        if (isVideo) {
            uploadToken = videoTokenResponse.getUploadToken();
            CloudFileResource cloudFileResource = videoTokenResponse.getSource();
            if (cloudFileResource != null) {
                key = cloudFileResource.getKey();
            }
        } else {
            uploadToken = videoTokenResponse.getIconUploadToken();
            CloudFileResource cloudFileResource = videoTokenResponse.getIcon();
            if (cloudFileResource != null) {
                key = cloudFileResource.getKey();
            }
        }
        String tag = VideoUploadManager.uploadVideoFile(localPath, uploadToken, key, new ICloudManager.OnUpLoadListener() {
            @Override
            public void onSuccess(String key) {
                LogUtil.i(TAG, "uploadVideoFile onSuccess :" + key);

                // Both uploads copy the same resource fields from the token reply, so the order of
                // completion does not change the result; only the video records its upload
                // duration.
                videoMsg.setCustomParamMap(videoTokenResponse.getCustomParamMap());
                videoMsg.setIcon(videoTokenResponse.getIcon());
                videoMsg.setSource(videoTokenResponse.getSource());
                videoMsg.setTransfer(videoTokenResponse.getTransfer());
                videoMsg.setType(videoTokenResponse.getType());
                videoMsg.setWangSuUrl(videoTokenResponse.getWangSuUrl());
                videoMsg.setZone(videoTokenResponse.getZone());
                if (isVideo) {
                    videoMsg.setVideoHasUpload(true);
                    videoMsg.setUploadTime(SystemClock.elapsedRealtime() - startUploadTime);
                } else {
                    videoMsg.setThumnailHasUpload(true);
                }

                if (countDownLatch != null){
                    countDownLatch.countDown();
                    LogUtil.i(TAG, "countDownLatch.countDown() execute.");
                }
            }

            @Override
            public void onFailure(String key, int statusCode, String err) {
                NewSendMsgUploadHelper helper = null;
                if (MsgService.getInstance() != null){
                    helper = MsgService.getInstance().getNewSendMsgUploadHelper();
                }
                // Only video failures are reported to the upload helper. Both kinds count down
                // without setting a flag, and the waiter turns that into failure code 100.
                if (helper != null && isVideo) {
                    helper.onResourceUploadFail(videoMsg, statusCode, err);
                }
                LogUtil.e(TAG, "uploadShareFileByQiniuSdk onFailure :" + err +
                        " statusCode:" + statusCode + " key:" + key);
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }

            @Override
            public void onProgress(String key, double progress) {

            }
        });
        // The tag returned by the upload manager is only logged and is not kept, so the upload
        // cannot be cancelled from here.
        LogUtil.d(TAG, "uploadVideoFile: tag = [" + tag + "]");
    }

    /**
     * 等待七牛视频和缩略图上传完毕,再构造发送数据并发送.
     * @param videoMsg                  视频分享实体
     * @param countDownLatch            上传完毕之前阻塞的对象
     * @param messageListener            消息发送回调
     */
    private void sendImShareVideoMsg(final VideoMsg videoMsg, final CountDownLatch
            countDownLatch, final SendMessageListener messageListener) {
        // When the binder is missing, an error response is sent and no waiter starts, but the
        // caller still starts both uploads afterwards.
        if (msgBinder == null) {
            sendOtherResponse(new Throwable("sendImShareVideoMsg msgBinder is null!!!"));
            return;
        }
        Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "sendImShareVideoMsg onError:", e);
                        sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        try {
                            // Blocks this io thread for up to 80 seconds. The return value of
                            // await is ignored, so after a timeout the decision rests on whatever
                            // upload flags are set by then.
                            countDownLatch.await(80, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LogUtil.i(TAG, "delay upload");
                        // Both flags must be true. A sensitive message first triggers the safety
                        // hint, and is then sent by its concrete type; any other VideoMsg type is
                        // only logged.
                        if (videoMsg.getThumnailHasUpload() && videoMsg.getVideoHasUpload()) {
                            LogUtil.i(TAG, "upload video and thumbnail success.");
                            if (videoMsg.isSensitive()) {
                                // 如果为本地敏感,发送提示
                                getSafetyDataService().sendSensitiveHint(mContext, videoMsg);
                            }

                            if (videoMsg instanceof ShareVideoMsg) {
                                msgBinder.sendShareVideoMsg((ShareVideoMsg) videoMsg, messageListener);
                            } else if (videoMsg instanceof ShareSocialVideoMsg) {
                                msgBinder.sendShareSocialVideoMsg((ShareSocialVideoMsg) videoMsg, messageListener);
                            } else {
                                LogUtil.w(TAG, "video msg type is illegal!");
                            }
                        } else {
                            LogUtil.i(TAG, "upload video or thumbnail failed. videoMsg:" + videoMsg);
                            // The failure uses the dialog id of the conversation field, not of the
                            // conversation passed to uploadShareVideo.
                            messageListener.onFailure(new SendMessageListener.Response(conversation.getDialogId
                                    (), 100, "video upload error!"));
                        }
                    }
                });
    }

    public void dealSend() {
        // The safety check answers through a callback. Only a positive answer passes the chosen
        // conversation to startSend; otherwise the view is told the share failed.
        getSafetyDataService().judgeCanSendShareMsg(mContext, conversation, canSend -> {
            if (canSend) {
                startSend(conversation);
            } else {
                if (getView() != null) {
                    getView().shareFail();
                }
            }
        });

    }


    /**
     * Synchronized because it is reached both from the main thread in dealSend and from the io
     * waiter in sendImShareVideoMsg; the router lookup happens once and is then cached.
     */
    private synchronized ISafetyDataService getSafetyDataService() {
        if (mSafetyDataService == null) {
            mSafetyDataService = XtcRouter.getService(ISafetyDataService.class);
        }
        return mSafetyDataService;
    }
}
