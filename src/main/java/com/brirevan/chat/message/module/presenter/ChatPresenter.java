/*
 * Drives the chat screen's background work and forwards results to the attached ChatView. It reads
 * and refreshes the open conversation held by the shared ConversationManager, and follows
 * family-merge events to the new conversation. It also handles friend applications, outgoing video
 * messages, audio settings fetched from the server, storage cleanup and the illegal-content
 * checks. Database and network calls run on background or RxJava io threads. Results that reach
 * the view come back on the main thread and are dropped when no view is attached. Call unregister
 * when the screen closes so the EventBus subscription started in the constructor is released.
 */
package com.brirevan.chat.message.module.presenter;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.AudioTypeRespond;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.business.common.event.MergerEventData;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.chat.message.module.view.interfaces.ChatView;
import com.brirevan.chat.message.net.ChatHttpProxy;
import com.brirevan.chat.message.net.bean.AccountDataParam;
import com.brirevan.chat.message.net.bean.AgreeApplyBody;
import com.brirevan.chat.message.net.bean.AgreeApplyDataNew;
import com.brirevan.chat.message.net.bean.DialogDataParam;
import com.brirevan.chat.message.receiver.RecordVideoReceiver;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.data.group.bean.DbAddFriendApplication;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.safety.illegal.config.IllegalConfigHandler;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.data.safety.illegal.record.IllegalRecordManger;
import com.brirevan.data.safety.illegal.state.IllegalBaseState;
import com.brirevan.data.safety.reminder.KindReminderHelper;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * chat展示类
 */

public class ChatPresenter extends MvpBasePresenter<ChatView> implements IllegalMessageHandler.ActiveChangeIllegalStateListener, IllegalBaseState.TriggerIllegalBehaviorListener {
    private static final String TAG = "ChatPresenter";
    private Context mContext;
    private ConversationManager conversationManager;
    private GroupDbImpl groupDb;
    private RecordVideoReceiver weiChatVideoReceiver;
    private DBServeImpl mDBServe;
    private ChatHttpProxy mHttpProxy;
    private Runnable mCleanStorageSpaceRun;
    private boolean mUnregistered;

    public ChatPresenter(Context context) {
        // The application context is stored, so the presenter keeps no reference to the Activity
        // or other context passed in.
        mContext = context.getApplicationContext();
        mHttpProxy = new ChatHttpProxy(mContext);
        initConversationManager();
        // EventBus registration runs on a background thread under the same lock as unregister. If
        // unregister has already set mUnregistered, the late task skips registering and leaves no
        // subscription behind.
        HandlerUtil.runOnBackground(() -> {
            synchronized (ChatPresenter.this) {
                if (!mUnregistered) {
                    EventBus.getDefault().register(ChatPresenter.this);
                }
            }
        });
    }

    /**
     * The DB singleton is looked up on first use and cached. The io-thread callables reach it
     * through this getter.
     */
    private DBServeImpl getDBServeImpl() {
        if (mDBServe == null) {
            mDBServe = DBServeImpl.getInstance(mContext);
        }
        return mDBServe;
    }

    private GroupDbImpl getGroupDbImpl() {
        if (groupDb == null) {
            groupDb = GroupDbImpl.getInstance(mContext);
        }
        return groupDb;
    }

    public void initConversationManager() {
        conversationManager = ConversationManager.getInstance();
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    /**
     * A null conversation is ignored. The notification id is the conversation id narrowed to int,
     * which keeps only its low 32 bits.
     */
    public void clearNotification(DbChatConversation chatConversation) {
        if (chatConversation == null) {
            return;
        }
        NotificationManager mNotification = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification.cancel((int) chatConversation.getConversationId());
    }

    /**
     * Re-reads the current conversation from the database by id and type on an io thread. The
     * fresh row goes to the view on the main thread only if it was found and a view is still
     * attached. Query errors are only logged.
     */
    public void updateCurrentConversation() {
        DbChatConversation nowConversation = conversationManager.getConversation();
        if (nowConversation == null) {
            return;
        }
        Observable.fromCallable(new Callable<DbChatConversation>() {
            @Override
            public DbChatConversation call() throws Exception {
                return getDBServeImpl().queryConversation(nowConversation.getConversationId(), nowConversation.getConversationType());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbChatConversation>() {
                    @Override
                    public void call(DbChatConversation conversation) {
                        if (conversation != null && isViewAttached() && getView() != null) {
                            getView().onConversationChanged(conversation);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "updateCurrentConversation error : ", throwable);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMergerFamilyEvent(final ChatData<MergerEventData> event) {
        // Acts only on events of type 6 that carry data, and only while a conversation is open.
        if (event != null && event.getType() == 6 && event.getData() != null && conversationManager.getConversation() != null) {
            final MergerEventData eventData = event.getData();
            // The event must name the open conversation as its old id with the same type.
            // Otherwise a merge of some other conversation is ignored.
            if (conversationManager.getConversation().getConversationType() == eventData.conversationType
                    && conversationManager.getConversation().getConversationId() == eventData.oldConversationId) {
                INotificationService notificationService = XtcRouter.getService(INotificationService.class);
                if (notificationService != null) {
                    // Clears the old conversation's notification before the screen moves on to the
                    // merged one.
                    notificationService.clearConversationNotification((int) eventData.oldConversationId);
                }
                Observable.fromCallable(new Callable<DbChatConversation>() {
                    @Override
                    public DbChatConversation call() throws Exception {
                        // The merged conversation is always looked up with type 4, whatever type
                        // the old conversation had.
                        return getDBServeImpl().queryConversation(eventData.newConversationId, 4);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DbChatConversation>() {
                            @Override
                            public void call(DbChatConversation conversation) {
                                if (conversation != null && isViewAttached() && getView() != null) {
                                    getView().onConversationChanged(conversation);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.e(TAG, "onMergerFamilyEvent error : ", throwable);
                            }
                        });
            }
        }
    }

    /**
     * Synchronized together with the constructor's background task. Setting the flag first stops
     * that task from registering after this call.
     */
    public synchronized void unregister() {
        mUnregistered = true;
        EventBus.getDefault().unregister(ChatPresenter.this);
    }


    public void registeWeiChatVideoBrocastReceiver(Context mContext) {
        // Each call creates a new receiver and overwrites the stored reference, so pair each
        // register with one unregister.
        weiChatVideoReceiver = new RecordVideoReceiver();
        BroadcastReceiverUtil.registerReceiver(mContext, weiChatVideoReceiver, RecordVideoReceiver.getWeichatCommonFilter());

    }

    public void unregisWeiChatVideoBrocasReceiver(Context mContext) {
        if (weiChatVideoReceiver != null) {
            BroadcastReceiverUtil.unregisterReceiver(mContext, weiChatVideoReceiver);
            // Clearing the reference makes a second unregister call do nothing.
            weiChatVideoReceiver = null;
        }
    }

    public Observable<List<DbAddFriendApplication>> getApplyFriend(final long chatConversationId) {
        // just(false) only starts the chain and its value is ignored. The database query runs in
        // map on an io thread when someone subscribes, not when this method returns.
        return Observable.just(false).
                map(new Func1<Boolean, List<DbAddFriendApplication>>() {

                    @Override
                    public List<DbAddFriendApplication> call(Boolean aBoolean) {
                        return getGroupDbImpl().getUnshownApplications(chatConversationId);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void changeApplyFriendToShow(final DbAddFriendApplication application, final long chatConversationId) {
        // Marking the application as shown is fire-and-forget on a background thread. No result or
        // error reaches the caller.
        HandlerUtil.runOnBackground(() -> getGroupDbImpl().markApplicationShown(chatConversationId, application));
    }

    public void startCleanStorageSpace() {
        final ISpaceManagerService spaceManagerService = XtcRouter.getService(ISpaceManagerService.class);
        if (spaceManagerService == null) {
            return;
        }
        // Throttles cleanup to once per five minutes (300000 ms), measured from the service's last
        // run. For example, 200000 ms after the last run it returns; 400000 ms after, it schedules
        // a run.
        if (System.currentTimeMillis() - spaceManagerService.getLastCleanStorageRunTime() <= 5 * 60 * 1000) {
            LogUtil.i(TAG, "cleanStorageSpace less then 5 min return");
            return;
        }

        // One Runnable instance is created and reused, so removeCleanStorageSpace can cancel
        // exactly the task scheduled here.
        if (mCleanStorageSpaceRun == null) {
            mCleanStorageSpaceRun = new Runnable() {
                @Override
                public void run() {
                    spaceManagerService.startCleanStorageSpace();
                }
            };
        }
        // The cleanup starts 5000 ms later, which leaves a window for removeCleanStorageSpace to
        // cancel it.
        HandlerUtil.runOnBackgroundDelay(mCleanStorageSpaceRun, 5000);
    }

    public void removeCleanStorageSpace() {
        HandlerUtil.removeBackgroundTask(mCleanStorageSpaceRun);
    }

    public void agreeApply(AgreeApplyBody body) {
        // The request runs on io and the result comes back on the main thread. Errors are only
        // logged and the view is not told.
        mHttpProxy.agreeApply(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AgreeApplyDataNew>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d(TAG, "网络请求异常：" + e);
            }

            @Override
            public void onNext(AgreeApplyDataNew dataNew) {
                if (getView() != null && dataNew != null) {
                    LogUtil.d(TAG, "agree apply  response:" + dataNew.toString());
                    // The view is told to move to the next application only when a view exists and
                    // the response is non-null.
                    getView().showNextApplyDialog(true);
                } else {
                    LogUtil.d(TAG, "agree apply  response: null || getView == null !");
                }
            }
        });

    }

    public void removeApply(DbAddFriendApplication application) {
        HandlerUtil.runOnBackground(() -> getGroupDbImpl().deleteAddFriendApplication(application));
    }

    /**
     * Builds an outgoing video message from files already on the device. It is stamped with the
     * current account as sender and a fresh UUID as message id. Create and receive times are read
     * from the clock in separate calls.
     */
    private VideoMsg getVideoMsg(DbChatConversation conversation, String outputPath, String thumbPath) {
        VideoMsg msg = new VideoMsg();
        msg.setLocalVideoPath(outputPath);
        msg.setLocalThumbnailPath(thumbPath);
        // The length is read from the video file itself, so outputPath must point to a finished
        // recording.
        msg.setVideoLength(ChatVideoUtil.getVideoLength(outputPath));
        msg.setConversationId(conversation.getConversationId());
        msg.setConversationType(conversation.getConversationType());
        msg.setSenderImAccountId(WeiChatApp.getImAccountId());
        msg.setDelete(false);
        msg.setCreateTime(SystemDateUtil.getCurrentTime());
        msg.setMsgId(UUIDUtil.getUUID());
        msg.setMsgType(104);
        msg.setSendMsg(true);
        msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), msg.getCreateTime()));
        msg.setSendHead("");
        msg.setMsgStatus(1);
        msg.setSenderName(WeiChatApp.getName());
        msg.setReceiveTime(SystemDateUtil.getCurrentTime());
        // Both download flags are true because the video and thumbnail are local files, so the
        // message needs no download before it is shown.
        msg.setVideoHasDownload(true);
        msg.setThumnailHasDownload(true);
        msg.setFromAlbum(false);
        return msg;
    }

    /**
     * 发送视频消息
     *
     * @param isZte           是否使用视频缩略图目录
     * @param msgBinder       服务
     * @param outputPath      视频文件输出路径
     * @param progressLisener 上传进度监听
     */
    public void sendVideoMsg(boolean isZte, ISendMessageService msgBinder, String outputPath,
                                                         UploadProgressListener progressLisener) {
        // Without the send service or an open conversation the call only logs and returns, so
        // nothing is saved or uploaded.
        if (msgBinder == null) {
            LogUtil.e(TAG, "sendVideoMsg: msgBinder is null!!!");
            return;
        }

        DbChatConversation conversation = conversationManager.getConversation();
        if (conversation == null) {
            LogUtil.e(TAG, "sendVideoMsg: chatConversation is null!!!");
            return;
        }
        PwrHistorianUtil.startSendVideo();
        String videoName = ChatVideoUtil.getVideoName(outputPath);
        // The thumbnail path is the chosen directory plus the video's name plus the WEBP_FORMAT
        // suffix. isZte picks which directory is used.
        String thumbPath = (isZte ? FileManager.getVideoThumnailDir() : FileManager.getThirdVideoThumbnailPath())+ videoName + FileManager
                .WEBP_FORMAT;
        VideoMsg videoMsg = getVideoMsg(conversation, outputPath, thumbPath);
        // The message is saved and shown before any upload starts, so it appears in the chat while
        // the upload is in progress.
        msgBinder.saveAndRefreshVideoMsg(videoMsg);

        File thumbFile = new File(thumbPath);
        if (thumbFile.isFile() && thumbFile.exists()) {//已经截取到视频帧图片
            msgBinder.uploadVideoAndThumbnail(videoMsg, null, progressLisener);
        } else {
            ChatVideoUtil.saveThumnail(outputPath, thumbPath, ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));
            msgBinder.updateToDbAndRefreshVideoMsg(videoMsg);
            msgBinder.uploadVideoAndThumbnail(videoMsg, null, progressLisener);

        }
    }

    public void updateAudioType(final DbChatConversation chatConversation) {
        // The request type is the inverse of the conversation's own code. For conversation type 3,
        // account type 1 sends type 0 and account type 0 sends type 1; other account types do
        // nothing. For type 4, group type 1 sends dialogId with type 0, and group type 2 sends
        // imDialogId as a string with type 1.
        if (chatConversation.getConversationType() == 3) {
            if (chatConversation.getAccountType() == 1) {
                updateAccountData(chatConversation.getAccountId(), 0, chatConversation);
            } else
                if (chatConversation.getAccountType() == 0) {
                    updateAccountData(chatConversation.getAccountId(), 1, chatConversation);

                }
        } else if (chatConversation.getConversationType() == 4) {
            if (chatConversation.getGroupType() == 1) {
                updateDialogData(chatConversation.getDialogId(), 0, chatConversation);

            } else if (chatConversation.getGroupType() == 2) {
                updateDialogData(chatConversation.getImDialogId() + "", 1, chatConversation);
            } else if (GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType())) {

                // Family group types hand the refresh to the conversation service instead of
                // fetching audio data here.
                IConversationService service = XtcRouter.getService(IConversationService.class);
                service.updateFamilyConversation();

            }
        }
    }

    private void updateAccountData(String accountId, int type, final DbChatConversation conversation) {
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.d(TAG, "updateAccountData accountId is empty");
            return;
        }
        if (conversation == null) {
            LogUtil.d(TAG, "updateAccountData sConversation is null");
            return;
        }
        // A cached entry for this account id skips the request entirely. This method does not fill
        // that cache itself.
        if (DataCache.getInstance().getAudioTypeData(accountId) != null) {
            LogUtil.d(TAG, "updateAccountData: use cache data");
            return;
        }
        LogUtil.d(TAG, "updateAccountData ConversationId =  " + conversation.getConversationId());
        AccountDataParam param = new AccountDataParam();
        param.setAccountId(accountId);
        param.setType(type);
        // No observeOn is set, so onNext is not moved to the main thread and the database write
        // below runs off the UI thread.
        mHttpProxy.getAccountData(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AudioTypeRespond>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "updateAccountData#onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateAccountData#onError: ", e);
                    }

                    @Override
                    public void onNext(AudioTypeRespond accountDataRespond) {
                        LogUtil.d(TAG, "updateAccountData onNext audioType = "
                                + accountDataRespond);
                        // A response missing either the audio type or the record time is ignored
                        // as a whole.
                        if (accountDataRespond == null || accountDataRespond.getAudioType() == null || accountDataRespond.getRecordTime() == null) {
                            return;
                        }

                        // Writes only when at least one value differs from the conversation object
                        // passed in, which avoids rewriting a row that is unchanged.
                        if (accountDataRespond.getAudioType().intValue() == conversation.getAudioType()
                                && accountDataRespond.getRecordTime().intValue() == conversation.getRecordTime()) {
                            return;
                        }
                        DBServeImpl.getInstance(mContext)
                                .updateConversationByAudioType(conversation.getConversationId(), conversation.getConversationType(),
                                        accountDataRespond.getAudioType(), accountDataRespond.getRecordTime());
                    }
                });
    }

    /**
     * Dialog-based mirror of updateAccountData. It is keyed by dialog id and reads the cache for
     * that id in the same way.
     */
    private void updateDialogData(String dialog_id, int type, final DbChatConversation conversation) {
        if (TextUtils.isEmpty(dialog_id)) {
            LogUtil.d(TAG, "updateDialogData dialogId is empty");
            return;
        }

        if (DataCache.getInstance().getAudioTypeData(dialog_id) != null) {
            LogUtil.d(TAG, "updateDialogData: use cache data");
            return;
        }
        LogUtil.d(TAG, "updateDialogData sConversation " + conversation);
        DialogDataParam param = new DialogDataParam();
        param.setDialogId(dialog_id);
        param.setType(type);

        mHttpProxy.getDialogData(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AudioTypeRespond>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateDialogData#onError: ", e);
                    }

                    @Override
                    public void onNext(AudioTypeRespond dialogDataRespond) {
                        LogUtil.d(TAG, "updateDialogData onNext audioType = "
                                + dialogDataRespond);
                        // Ignores a response missing either field, then writes to the database
                        // only if the audio type or record time differs from the passed-in
                        // conversation.
                        if (dialogDataRespond == null || dialogDataRespond.getAudioType() == null || dialogDataRespond.getRecordTime() == null) {
                            return;
                        }

                        if (dialogDataRespond.getAudioType().intValue() == conversation.getAudioType()
                                && dialogDataRespond.getRecordTime().intValue() == conversation.getRecordTime()) {
                            return;
                        }
                        DBServeImpl.getInstance(mContext)
                                .updateConversationByAudioType(conversation.getConversationId(), conversation.getConversationType(),
                                        dialogDataRespond.getAudioType(), dialogDataRespond.getRecordTime());
                    }
                });
    }

    @Override
    public void onTriggerIllegalTip() {
        // Each trigger callback below checks for an attached view the same way and does nothing
        // when the screen is gone.
        ChatView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }
        LogUtil.i(TAG, "onTriggerIllegalTip");
        view.showTriggerIllegalTip();
    }

    @Override
    public void onTriggerDelaySend() {
        ChatView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }
        LogUtil.i(TAG, "onTriggerDelaySend");
        view.showTriggerDelaySendTip();
    }

    @Override
    public void onTriggerDisableSend() {
        ChatView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }
        LogUtil.i(TAG, "onTriggerDisableSend");
        view.showTriggerDisableTip();
    }

    @Override
    public void onTriggerHighRisk() {
        ChatView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }
        LogUtil.i(TAG, "onTriggerHighRisk");
        view.showTriggerHighRiskTip();
    }

    @Override
    public void onTriggerHighRiskDisableSend() {
        ChatView view = getView();
        if (view == null || !isViewAttached()) {
            return;
        }
        LogUtil.i(TAG, "onTriggerHighRiskDisableSend");
        view.showTriggerHighRiskDisableTip();
    }

    /**
     * Fills in the conversation's model in place, with no database write. This happens only when
     * the account type is neither 0 nor 2, the model is empty, and the account has a non-empty
     * model.
     */
    public void loadConversationModelFromPreSchool(DbChatConversation conversation, DbChatAccount account) {
        if (conversation != null) {
            if (conversation.getAccountType() != 0
                    && conversation.getAccountType() != 2
                    && TextUtils.isEmpty(conversation.getModel())) {
                LogUtil.i(TAG, "chatConversation model is null, query account data set from conversation");
                if (account != null && !TextUtils.isEmpty(account.getModel())) {
                    conversation.setModel(account.getModel());
                }
            }
        }
    }

    /**
     * Returns false when the open conversation is not one the illegal handler deals with, or when
     * it has no record manager. Otherwise the state is refreshed first and the delay-block flag is
     * read afterwards, so the answer reflects the latest state.
     */
    public boolean checkNeedDisableSend() {
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext);
        if (!illegalMessageHandler.isNeedDealConversation(chatConversation)) {
            LogUtil.i(TAG, "checkNeedDisableSend conversion don't need disable ");
            return false;
        }
        IllegalRecordManger recordManger = illegalMessageHandler.getRecordManager();
        illegalMessageHandler.refreshIllegalState();
        if (null == recordManger) {
            return false;
        }
        boolean isDisableSend = recordManger.isDelayBlocked();
        LogUtil.i(TAG, "checkNeedDisableSend is disableSend:" + isDisableSend);
        return isDisableSend;
    }

    public void dealIllegal() {
        final IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(mContext);
        // This presenter is set as the handler's active-change listener and added as a trigger
        // listener on every call.
        illegalMessageHandler.setActiveChangeListener(this);
        illegalMessageHandler.addTriggerListener(this);
        // If the handler is already initialized, the view is told at once and no configuration
        // load is started.
        if (illegalMessageHandler.isInitialized() && getView() != null) {
            getView().dealIllegal();
            return;
        }
        // Loads the sanction config and initializes the handler on an io thread. The view is told
        // once the handler reports it has finished. The emitted value is unused, and errors are
        // only logged.
        Observable.just(false).map(new Func1<Boolean, Boolean>() {

            @Override
            public Boolean call(Boolean aBoolean) {
                IllegalSanctionConfig config = IllegalConfigHandler.getSanctionConfig(mContext.getApplicationContext());
                illegalMessageHandler.initIllegalConfig(mContext, config, new IllegalMessageHandler.InitIllegalListener() {
                    @Override
                    public void onIIllegalFinish() {
                        if (getView() != null) {
                            getView().dealIllegal();
                        }
                    }
                });
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "dealIllegal onError : ", throwable);
            }
        });
    }

    /**
     * When a push changes the illegal state while the chat is open, the view re-applies the
     * restrictions and refreshes the disable message.
     */
    @Override
    public void onActiveChangeIllegalState(int currentState) {
        LogUtil.i(TAG, "处于聊天页面中，收到主动处理审查封禁的推送 currentState:" + currentState);
        if (getView() != null) {
            getView().dealIllegal();
            getView().updateTriggerDisableContent();
        }
    }

    /**
     * 清除过期的验证记录
     */
    public void clearExpireJoinGroupRecord() {
        // Runs the cleanup at most once per calendar day by comparing date strings. Objects.equals
        // accepts a null stored date, so the first run proceeds.
        String lastUpdateDate = SharedTool.getLatestClearRecordDate(mContext);
        String todayDate = DateUtil.getTodayDate();
        LogUtil.d(TAG, "lastUpdateDate = " + lastUpdateDate + ", todayDate = " + todayDate);
        if (Objects.equals(todayDate, lastUpdateDate)) {
            return;
        }
        // The date is saved only after the delete call returns. If the delete throws, the date is
        // not saved and the next call tries again.
        getGroupDbImpl().deleteExpiredJoinGroupRecords(604800000);
        SharedTool.saveLatestClearRecordDate(mContext, todayDate);
    }

    public void dealPendingKindReminder() {
        // Syncs pending reminders on a background thread and passes false to syncPendingReminders.
        // The caller gets no result.
        HandlerUtil.runOnBackground(() -> KindReminderHelper.getInstance(mContext).syncPendingReminders(false));
    }

}
