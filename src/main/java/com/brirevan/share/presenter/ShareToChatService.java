/*
 * Lets another app post shared content into a chat conversation through a bound binder, and
 * reports one result code back to that app. shareToChat pairs a per-request CheckBundleCallback
 * with a ShareBundleManager and starts checking the bundle. On success, work moves to a background
 * thread: the sender's package prefix is checked and the target conversation is looked up, waiting
 * up to 30 s for a data refresh if the lookup misses. The service then binds MsgService and
 * dispatches on the share type to a builder that fills a chat message and hands it to
 * ISendMessageService. The send outcome, and every early failure, reaches the caller through
 * sendResponseToClient, with CheckBundleCallback carrying all request state between these
 * asynchronous hops.
 */
package com.brirevan.share.presenter;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.business.common.init.InitService;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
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
import com.brirevan.share.callback.ICheckBundleCallback;
import com.brirevan.share.util.ShareUtils;
import com.brirevan.shareapi.share.manager.IShareCallback;
import com.brirevan.shareapi.share.manager.IShareToChat;
import com.brirevan.shareapi.share.shareobject.XTCAppExtendObject;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCSocialVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCTextObject;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCWebObject;
import com.brirevan.shareapi.share.utils.VideoUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description：好友分享API服务
 */

public class ShareToChatService extends Service {

    /**
     * Log tag shared by every class in this file, including the inner receivers and listeners.
     */
    private static final String TAG = "Share_Msg_" + ShareToChatService.class.getSimpleName();

    /**
     * Only packages whose name starts with this prefix pass checkXtcPackage; any other sender gets
     * code 6.
     */
    private static final String XTC_PACKAGE = "com.brirevan.";

    /**
     * Fixed id under which the foreground notification is posted in onCreate.
     */
    private static final int NOTIFICATION_ID = 128;

    /**
     * Database access used by checkXtcPackage, by DataInitReceiver and by ShareToChatListener on
     * failure; it is assigned in onCreate, so those paths assume the service has been created.
     */
    private DBServeImpl dbServeImpl;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "the service onCreate!");
        // Marks the service as a foreground service, using a notification built with no title,
        // text or icon.
        startForeground(NOTIFICATION_ID, new Notification.Builder(this).build());
        dbServeImpl = DBServeImpl.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each binding gets a fresh stub, but the stub holds no fields, so all per-request state
        // lives in the objects created inside shareToChat.
        return new ShareToChat();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(TAG, "share to chat service was unbind !");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "destroy share to chat service!");
    }

    /**
     * Binder entry point that other apps call; one call is one share request, and its result
     * arrives later and asynchronously through the IShareCallback.
     */
    class ShareToChat extends IShareToChat.Stub {

        @Override
        public void shareToChat(Intent intent, int accountType, String account,
                                IShareCallback shareCallback) throws RemoteException {
            LogUtil.d(TAG, "start share to chat!");
            // Callback and manager refer to each other: the manager needs the callback in its
            // constructor, and the callback gets the manager back through the setter. The setter
            // must run before checkBundle, because the later steps (checkXtcPackage,
            // sendResponseToClient and every share builder) read callback.shareBundleManager.
            CheckBundleCallback checkBundleCallbackTemp = new CheckBundleCallback(accountType, account, shareCallback);
            ShareBundleManager shareBundleManager = new ShareBundleManager(getApplicationContext(),
                    2, checkBundleCallbackTemp);
            checkBundleCallbackTemp.setShareBundleManager(shareBundleManager);
            shareBundleManager.checkBundle(intent.getExtras());
        }
    }

    /**
     * Runs on a background thread (see checkSuccess) because it can block for up to 30 s.
     * Outcomes: a bad package prefix gives code 6; a conversation found now or after the wait goes
     * on to bindService; a conversation still missing after the wait gives code 3.
     */
    private void checkXtcPackage(CheckBundleCallback checkBundleCallback) {
        if (!checkBundleCallback.shareBundleManager.packageName.startsWith(XTC_PACKAGE)) {
            sendResponseToClient(checkBundleCallback, 6, "this app not share!");
            return;
        }
        // Looks up the conversation by the caller-supplied account and account type; null means it
        // is not yet in the local database.
        DbChatConversation dbChatConversation = dbServeImpl.queryConversationByAccountId(checkBundleCallback.account,
                checkBundleCallback.accountType);
        if (dbChatConversation == null) {
            // The receiver is registered before the init service is started, so a success
            // broadcast sent by that run can reach it while this thread waits.
            DataInitReceiver dataInitReceiver = new DataInitReceiver(getApplicationContext(), checkBundleCallback);
            dataInitReceiver.register();
            InitService.startInitServiceInBackground(this);
            // wait up to 30 seconds for the data update broadcast to find the conversation
            synchronized (ShareToChatService.class) {
                try {
                    // The monitor is the class object, so notifyAll from any DataInitReceiver
                    // wakes every request waiting here, whichever account it wants. That is why
                    // the conversation is queried again afterwards rather than assumed found. For
                    // example, if the refresh lands after 5 s and the account exists, the wait
                    // returns at about 5 s; if nothing arrives, it returns at 30 s and the
                    // re-query decides.
                    ShareToChatService.class.wait(30000L);
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the flow still unregisters and
                    // re-queries as it would after a timeout.
                    LogUtil.d(TAG, "wait exception = " + e);
                }
            }
            // The receiver is unregistered however the wait ended, so it lives only for this one
            // request.
            dataInitReceiver.unregister();
            dbChatConversation = dbServeImpl.queryConversationByAccountId(checkBundleCallback.account, checkBundleCallback.accountType);
        }
        if (dbChatConversation != null) {
            LogUtil.d(TAG, "share to conversation = " + dbChatConversation);
            // Stores the conversation on both the callback and the manager before binding, because
            // the message builders later read callback.conversation for its id and type.
            checkBundleCallback.setDbChatConversation(dbChatConversation);
            bindService(checkBundleCallback);
        } else {
            LogUtil.e(TAG, "this conversation not exist!");
            sendResponseToClient(checkBundleCallback, 3, "not find this account!");
        }
    }

    /**
     * Short-lived receiver for one waiting request: it listens for the data-update-success
     * broadcast and wakes the waiter in checkXtcPackage once the wanted conversation exists.
     */
    class DataInitReceiver extends BroadcastReceiver {

        private CheckBundleCallback checkBundleCallback;
        private Context mContext;

        public DataInitReceiver(Context context, CheckBundleCallback checkBundleCallback) {
            this.mContext = context;
            this.checkBundleCallback = checkBundleCallback;
        }

        /**
         * Registers through BroadcastReceiverUtil for only the single update-success action.
         */
        public void register() {
            LogUtil.d(TAG, "register update data receiver!");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS");
            BroadcastReceiverUtil.registerReceiver(mContext, this, intentFilter);
        }

        public void unregister() {
            BroadcastReceiverUtil.unregisterReceiver(mContext, this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "receive data update success!");
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    synchronized (ShareToChatService.class) {
                        DbChatConversation dbChatConversation = dbServeImpl.queryConversationByAccountId(checkBundleCallback.account,
                                checkBundleCallback.accountType);
                        // Waiters are woken only when this request's conversation now exists; a
                        // refresh that still lacks it leaves the waiter to time out.
                        if (dbChatConversation != null) {
                            LogUtil.d(TAG, "notify all!");
                            ShareToChatService.class.notifyAll();
                        }
                    }
                }
            });
        }
    }

    /**
     * Overload of Context.bindService that takes a request instead of an Intent. Each call creates
     * its own connection object, so concurrent shares each get their own onServiceConnected with
     * their own callback.
     */
    public void bindService(CheckBundleCallback checkBundleCallback) {
        LogUtil.d(TAG, "start bind chat service!");
        Intent intent = new Intent(this, MsgService.class);
        intent.setAction("com.brirevan.weichat.ACTION_MSG_SERVICE_BIND");
        ChatServiceConnection chatServiceConnection = new ChatServiceConnection(checkBundleCallback);
        // BIND_AUTO_CREATE starts MsgService if it is not already running, so the connection
        // callback follows once it is up.
        bindService(intent, chatServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Carries one request's callback from the bind call to the moment the message service is
     * available.
     */
    class ChatServiceConnection implements ServiceConnection {

        private CheckBundleCallback checkBundleCallback;

        ChatServiceConnection(CheckBundleCallback checkBundleCallback) {
            this.checkBundleCallback = checkBundleCallback;
        }

        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            LogUtil.d(TAG, "msg service connected!");
            // The returned binder object itself must implement ISendMessageService; otherwise the
            // cast below would fail, so the method logs and stops.
            if (!(service instanceof ISendMessageService)) {
                LogUtil.e(TAG, "类型异常 onServiceConnected : name = [" + name + "], service = [" + service + "]");
                return;
            }
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    ISendMessageService sendMessageService = (ISendMessageService) service;
                    sendShareMessage(checkBundleCallback, sendMessageService);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logged; a request already handed to sendShareMessage is not affected.
            LogUtil.d(TAG, "msg service disconnected!");
        }
    }

    /**
     * Per-request state shared across every asynchronous step: the caller's account and account
     * type, the result callback, the bundle manager holding the parsed share, and later the
     * resolved conversation.
     */
    class CheckBundleCallback implements ICheckBundleCallback {

        ShareBundleManager shareBundleManager;
        IShareCallback shareCallback;
        DbChatConversation conversation;
        int accountType;
        String account;

        CheckBundleCallback(int cAccountType, String cAccount, IShareCallback callback) {
            this.accountType = cAccountType;
            this.account = cAccount;
            this.shareCallback = callback;
        }

        void setShareBundleManager(ShareBundleManager shareBundleManager) {
            this.shareBundleManager = shareBundleManager;
        }

        /**
         * Requires setShareBundleManager to have run first, since it forwards the conversation to
         * the manager.
         */
        void setDbChatConversation(DbChatConversation dbChatConversation) {
            this.conversation = dbChatConversation;
            this.shareBundleManager.setDbChatConversation(conversation);
        }

        @Override
        public void checkSuccess() {
            LogUtil.d(TAG, "check bundle success!");
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    checkXtcPackage(CheckBundleCallback.this);
                }
            });
        }

        @Override
        public void sendResponse(Intent intent) {
            LogUtil.d(TAG, "check bundle fail!");
            if (intent == null) {
                sendResponseToClient(this, 6, "argument exception: package name or class name is empty!");
                return;
            }
            int code = intent.getIntExtra("_xtc_api_response_code", 1);
            String desc = intent.getStringExtra("_xtc_api_response_desc");
            sendResponseToClient(this, code, desc);
        }
    }

    /**
     * Single exit point for results back to the calling app. It does nothing if the callback or
     * its client listener is missing, records the share event through the manager when one exists,
     * and then invokes the remote listener.
     */
    private void sendResponseToClient(CheckBundleCallback checkBundleCallback, int code, String desc) {
        if (checkBundleCallback == null) {
            LogUtil.e(TAG, "sendResponseToClient: checkBundleCallback is null");
            return;
        }
        if (checkBundleCallback.shareCallback == null) {
            LogUtil.e(TAG, "sendResponseToClient: checkBundleCallback.shareCallback is null");
            return;
        }
        ShareBundleManager shareBundleManager = checkBundleCallback.shareBundleManager;
        if (shareBundleManager != null) {
            // The event is recorded before the remote call, so it is kept even if delivering to
            // the client then throws.
            shareBundleManager.uploadShareEvent(code, desc);
        }
        try {
            LogUtil.d(TAG, "send response to client code = " + code + " desc = " + desc);
            // The listener lives in another process; a RemoteException (for example, when that
            // process has gone) is caught and logged, so the share flow never fails because of it.
            checkBundleCallback.shareCallback.onResult(code, desc);
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "send response callback error = " + e);
        }
    }

    /**
     * Chooses a builder by the share object's type: 1 text, 2 image, 3 app, 4 video, 6 web, 7 live
     * photo, 8 social video; any other value gets a not-supported response. Each branch casts
     * getShareObject() to the type expected for that value.
     */
    private void sendShareMessage(CheckBundleCallback checkBundleCallback, ISendMessageService sendMessageService) {
        switch (checkBundleCallback.shareBundleManager.xtcShareMessage.getType()) {
            case 1:
                shareTextMessage(checkBundleCallback, sendMessageService);
                break;
            case 2:
                shareImageMessage(checkBundleCallback, sendMessageService);
                break;
            case 7:
                // The live-photo branch calls the overload that takes the object directly, with no
                // background image-saving step, because the object already carries both local
                // paths.
                sendShareImageMessage(checkBundleCallback,
                        (XTCLivePhotoObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject(),
                        sendMessageService);
                break;
            case 4:
                shareVideoMessage(checkBundleCallback, sendMessageService);
                break;
            case 6:
                shareWebMessage(checkBundleCallback, sendMessageService);
                break;
            case 3:
                shareAppMessage(checkBundleCallback, sendMessageService);
                break;
            case 8:
                shareSocialVideoMessage(checkBundleCallback, sendMessageService);
                break;
            default:
                checkBundleCallback.shareBundleManager.sendNotSupportResponse();
                break;
        }
    }

    /**
     * Text needs no file work, so the message is built and sent right away. The same header is
     * repeated in every builder: a new UUID message id, a creation time and a display time derived
     * from that same timestamp, an outgoing flag, status 1, sender identity from WeiChatApp, and
     * the conversation's id and type. Only the message-type number and the payload fields differ.
     */
    protected void shareTextMessage(final CheckBundleCallback checkBundleCallback, final ISendMessageService sendMessageService) {
        XTCTextObject xtcTextObject = (XTCTextObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject();
        ShareTextMsg shareTextMsg = new ShareTextMsg();
        shareTextMsg.setIcon(checkBundleCallback.shareBundleManager.icon);
        shareTextMsg.setAppName(checkBundleCallback.shareBundleManager.name);
        shareTextMsg.setDesc(xtcTextObject.getText());
        shareTextMsg.setTransaction(checkBundleCallback.shareBundleManager.transaction);
        shareTextMsg.setPackageName(checkBundleCallback.shareBundleManager.packageName);
        shareTextMsg.setMsgId(UUIDUtil.getUUID());
        shareTextMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        // showTime is computed from the value stored by setCreateTime, so the two can never
        // disagree.
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), shareTextMsg.getCreateTime());
        shareTextMsg.setShowTime(showTime);
        shareTextMsg.setSendMsg(true);
        shareTextMsg.setSendHead("");
        // 120 is the type value this builder uses for text shares; each kind of share sets its own
        // value further down.
        shareTextMsg.setMsgType(120);
        shareTextMsg.setDelete(false);
        shareTextMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareTextMsg.setMsgStatus(1);
        shareTextMsg.setSenderName(WeiChatApp.getName());
        shareTextMsg.setConversationType(checkBundleCallback.conversation.getConversationType());
        shareTextMsg.setConversationId(checkBundleCallback.conversation.getConversationId());
        // ShareToChatListener turns the send result into code 1 or 100 for the client.
        sendMessageService.sendShareTextMsg(shareTextMsg, new ShareToChatListener(checkBundleCallback));
    }

    /**
     * Saves the thumbnail bytes to a file on the io scheduler, then builds the web message from
     * the returned path. With no observeOn, onNext also runs on the io thread; an exception thrown
     * while saving goes to sendOtherResponse instead.
     */
    protected void shareWebMessage(final CheckBundleCallback bundleCallback, final ISendMessageService msgBinder) {
        Observable.just(bundleCallback.shareBundleManager.xtcShareMessage.getThumbData())
                .map(new Func1<byte[], String>() {
                    @Override
                    public String call(byte[] image) {
                        return ShareUtils.saveBitmapToSdcard(image);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        bundleCallback.shareBundleManager.sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(String iconPath) {
                        sendShareWebMessage(bundleCallback, iconPath, msgBinder);
                    }
                });
    }

    /**
     * An empty path means the thumbnail could not be saved. Unlike the image and app builders,
     * this path reports through sendOtherResponse rather than code 100.
     */
    private void sendShareWebMessage(CheckBundleCallback checkBundleCallback, String iconLocalPath, ISendMessageService sendMessageService) {
        if (TextUtils.isEmpty(iconLocalPath)) {
            checkBundleCallback.shareBundleManager.sendOtherResponse(new Throwable("save icon to sdCard error"));
            return;
        }
        XTCWebObject xtcWebObject = (XTCWebObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject();
        ShareWebMsg shareWebMsg = new ShareWebMsg();
        shareWebMsg.setIcon(checkBundleCallback.shareBundleManager.icon);
        shareWebMsg.setAppName(checkBundleCallback.shareBundleManager.name);
        shareWebMsg.setDesc(checkBundleCallback.shareBundleManager.xtcShareMessage.getDescription());
        shareWebMsg.setExtInfo(xtcWebObject.getExtInfo());
        shareWebMsg.setUrl(xtcWebObject.getUrl());
        // The web message carries the share's extra map as plain arguments, alongside the URL and
        // ext info.
        shareWebMsg.setArgs(xtcWebObject.getExtMap().getMap());
        shareWebMsg.setTransaction(checkBundleCallback.shareBundleManager.transaction);
        shareWebMsg.setPackageName(checkBundleCallback.shareBundleManager.packageName);
        shareWebMsg.setLocalPath(iconLocalPath);
        shareWebMsg.setMsgId(UUIDUtil.getUUID());
        shareWebMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), shareWebMsg.getCreateTime());
        shareWebMsg.setShowTime(showTime);
        shareWebMsg.setSendMsg(true);
        shareWebMsg.setSendHead("");
        // Type value used for web shares.
        shareWebMsg.setMsgType(126);
        shareWebMsg.setDelete(false);
        shareWebMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareWebMsg.setMsgStatus(1);
        shareWebMsg.setSenderName(WeiChatApp.getName());
        shareWebMsg.setConversationType(checkBundleCallback.conversation.getConversationType());
        shareWebMsg.setConversationId(checkBundleCallback.conversation.getConversationId());
        sendMessageService.sendShareWebMsg(shareWebMsg, new ShareToChatListener(checkBundleCallback));
    }

    /**
     * Same Rx shape as the web path, but the image path is resolved by getShareImagePath, which
     * may skip writing a file entirely.
     */
    protected void shareImageMessage(final CheckBundleCallback bundleCallback, final ISendMessageService msgBinder) {
        Observable.just(bundleCallback.shareBundleManager.xtcShareMessage.getShareObject())
                .cast(XTCImageObject.class)
                .map(new Func1<XTCImageObject, String>() {
                    @Override
                    public String call(XTCImageObject xtcImageObject) {
                        return getShareImagePath(xtcImageObject);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        bundleCallback.shareBundleManager.sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(String iconPath) {
                        sendShareImageMessage(bundleCallback, iconPath, msgBinder);
                    }
                });
    }

    /**
     * Prefers a path the sender already supplied; only raw image bytes are written to storage. If
     * the object has a path, it is returned as is even when bytes are also present. If it has
     * neither, null is returned, and sendShareImageMessage turns that into code 100.
     */
    private String getShareImagePath(XTCImageObject xtcImageObject) {
        if (xtcImageObject.getImagePath() != null) return xtcImageObject.getImagePath();
        if (xtcImageObject.getImageData() != null)
            return ShareUtils.saveBitmapToSdcard(xtcImageObject.getImageData());
        return null;
    }


    /**
     * Image builder. It rejects an empty path with code 100, then copies the description, text
     * message and any bitmap argument maps onto the message before the common header.
     */
    private void sendShareImageMessage(CheckBundleCallback checkBundleCallback, String iconLocalPath, ISendMessageService sendMessageService) {
        if (TextUtils.isEmpty(iconLocalPath)) {
            sendResponseToClient(checkBundleCallback, 100, "save icon to sdcard error!");
            return;
        }
        XTCImageObject xtcImageObject = (XTCImageObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject();
        ShareImageMsg shareImageMsg = new ShareImageMsg();
        shareImageMsg.setIcon(checkBundleCallback.shareBundleManager.icon);
        shareImageMsg.setAppName(checkBundleCallback.shareBundleManager.name);
        shareImageMsg.setTransaction(checkBundleCallback.shareBundleManager.transaction);
        shareImageMsg.setPackageName(checkBundleCallback.shareBundleManager.packageName);
        shareImageMsg.setDesc(checkBundleCallback.shareBundleManager.xtcShareMessage.getDescription());
        shareImageMsg.setTextMsg(xtcImageObject.getTextMessage());
        // Bitmap argument maps are set only when present, so the message keeps its own defaults
        // otherwise.
        if (xtcImageObject.getMessageBitmapArgs() != null) {
            shareImageMsg.setMessageBitmapArgs(xtcImageObject.getMessageBitmapArgs());
        }
        if (xtcImageObject.getDialogBitmapArgs() != null) {
            shareImageMsg.setDialogBitmapArgs(xtcImageObject.getDialogBitmapArgs());
        }
        shareImageMsg.setLocalPath(iconLocalPath);
        shareImageMsg.setMsgId(UUIDUtil.getUUID());
        shareImageMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), shareImageMsg.getCreateTime());
        shareImageMsg.setShowTime(showTime);
        shareImageMsg.setSendMsg(true);
        shareImageMsg.setSendHead("");
        // Type value used for image shares; the live-photo builder uses the same value.
        shareImageMsg.setMsgType(121);
        shareImageMsg.setDelete(false);
        shareImageMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareImageMsg.setMsgStatus(1);
        shareImageMsg.setSenderName(WeiChatApp.getName());
        shareImageMsg.setConversationType(checkBundleCallback.conversation.getConversationType());
        shareImageMsg.setConversationId(checkBundleCallback.conversation.getConversationId());
        sendMessageService.sendShareImageMsg(shareImageMsg, new ShareToChatListener(checkBundleCallback));
    }

    /**
     * Live-photo builder, reached directly from sendShareMessage. Both the photo path and the
     * video path must be non-empty, or code 100 is sent and nothing is built.
     */
    private void sendShareImageMessage(CheckBundleCallback checkBundleCallback, XTCLivePhotoObject livePhotoObject, ISendMessageService sendMessageService) {
        String localPhotoPath = livePhotoObject.localPhotoPath;
        String localVideoPath = livePhotoObject.localVideoPath;
        if (TextUtils.isEmpty(localPhotoPath) || TextUtils.isEmpty(localVideoPath)) {
            sendResponseToClient(checkBundleCallback, 100, "save icon to sdcard error!");
            return;
        }

        XTCImageObject xtcImageObject = (XTCImageObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject();
        ShareLivePhotoMsg shareLivePhotoMsg = new ShareLivePhotoMsg();
        shareLivePhotoMsg.setIcon(checkBundleCallback.shareBundleManager.icon);
        shareLivePhotoMsg.setAppName(checkBundleCallback.shareBundleManager.name);
        shareLivePhotoMsg.setTransaction(checkBundleCallback.shareBundleManager.transaction);
        shareLivePhotoMsg.setPackageName(checkBundleCallback.shareBundleManager.packageName);
        shareLivePhotoMsg.setDesc(checkBundleCallback.shareBundleManager.xtcShareMessage.getDescription());
        shareLivePhotoMsg.setTextMsg(xtcImageObject.getTextMessage());
        if (xtcImageObject.getMessageBitmapArgs() != null) {
            shareLivePhotoMsg.setMessageBitmapArgs(xtcImageObject.getMessageBitmapArgs());
        }
        if (xtcImageObject.getDialogBitmapArgs() != null) {
            shareLivePhotoMsg.setDialogBitmapArgs(xtcImageObject.getDialogBitmapArgs());
        }
        // The still photo serves as the message's local image, while the video rides along in the
        // nested VideoMsg built below.
        shareLivePhotoMsg.setLocalPath(localPhotoPath);
        shareLivePhotoMsg.setMsgId(UUIDUtil.getUUID());
        shareLivePhotoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), shareLivePhotoMsg.getCreateTime());
        shareLivePhotoMsg.setShowTime(showTime);
        shareLivePhotoMsg.setSendMsg(true);
        shareLivePhotoMsg.setSendHead("");
        shareLivePhotoMsg.setMsgType(121);
        shareLivePhotoMsg.setDelete(false);
        shareLivePhotoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareLivePhotoMsg.setMsgStatus(1);
        shareLivePhotoMsg.setSenderName(WeiChatApp.getName());
        shareLivePhotoMsg.setConversationType(checkBundleCallback.conversation.getConversationType());
        shareLivePhotoMsg.setConversationId(checkBundleCallback.conversation.getConversationId());
        // The nested video message takes its length from VideoUtil.getVideoLength on the local
        // file, uses the photo as its cover, and takes its conversation from ConversationManager
        // rather than from this request's callback.
        shareLivePhotoMsg.setVideoMsg(VideoMsg.toVideoMsg(false, localVideoPath, localPhotoPath,
                VideoUtil.getVideoLength(localVideoPath), ConversationManager.getInstance().getConversation()));
        sendMessageService.sendShareLivePhotoMsg(shareLivePhotoMsg, new ShareToChatListener(checkBundleCallback));
    }

    /**
     * Same Rx shape as the web path: the thumbnail bytes are saved on the io scheduler, and the
     * resulting path feeds sendShareAppMessage.
     */
    protected void shareAppMessage(final CheckBundleCallback bundleCallback, final ISendMessageService msgBinder) {
        Observable.just(bundleCallback.shareBundleManager.xtcShareMessage.getThumbData())
                .map(new Func1<byte[], String>() {
                    @Override
                    public String call(byte[] image) {
                        return ShareUtils.saveBitmapToSdcard(image);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        bundleCallback.shareBundleManager.sendOtherResponse(e);
                    }

                    @Override
                    public void onNext(String iconPath) {
                        sendShareAppMessage(bundleCallback, iconPath, msgBinder);
                    }
                });
    }

    /**
     * App-launch builder: an empty thumbnail path gives code 100; otherwise the target package and
     * activity tell the message which app screen it opens.
     */
    private void sendShareAppMessage(CheckBundleCallback checkBundleCallback, String iconLocalPath, ISendMessageService sendMessageService) {
        if (TextUtils.isEmpty(iconLocalPath)) {
            sendResponseToClient(checkBundleCallback, 100, "save icon to sdcard error!");
            return;
        }
        XTCAppExtendObject xtcAppExtendObject = (XTCAppExtendObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject();
        ShareAppMsg shareAppMsg = new ShareAppMsg();
        shareAppMsg.setIcon(checkBundleCallback.shareBundleManager.icon);
        shareAppMsg.setAppName(checkBundleCallback.shareBundleManager.name);
        // The target package is the sharing app's own package name, so the shared card points back
        // to the app that sent it.
        shareAppMsg.setTargetPackage(checkBundleCallback.shareBundleManager.packageName);
        shareAppMsg.setDesc(checkBundleCallback.shareBundleManager.xtcShareMessage.getDescription());
        shareAppMsg.setExtInfo(xtcAppExtendObject.getExtInfo());
        shareAppMsg.setTargetClass(xtcAppExtendObject.getStartActivity());
        shareAppMsg.setTransaction(checkBundleCallback.shareBundleManager.transaction);
        shareAppMsg.setPackageName(checkBundleCallback.shareBundleManager.packageName);
        shareAppMsg.setLocalPath(iconLocalPath);
        shareAppMsg.setMsgId(UUIDUtil.getUUID());
        shareAppMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), shareAppMsg.getCreateTime());
        shareAppMsg.setShowTime(showTime);
        shareAppMsg.setSendMsg(true);
        shareAppMsg.setSendHead("");
        // Type value used for app shares.
        shareAppMsg.setMsgType(122);
        shareAppMsg.setDelete(false);
        shareAppMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareAppMsg.setMsgStatus(1);
        shareAppMsg.setSenderName(WeiChatApp.getName());
        shareAppMsg.setConversationType(checkBundleCallback.conversation.getConversationType());
        shareAppMsg.setConversationId(checkBundleCallback.conversation.getConversationId());
        sendMessageService.sendShareAppMsg(shareAppMsg, new ShareToChatListener(checkBundleCallback));
    }

    /**
     * Video builder with no file-saving step: the object already references cloud resources by
     * key, download URL and deadline. A null share object returns code 100 before any field is
     * read.
     */
    protected void shareVideoMessage(final CheckBundleCallback checkBundleCallback, final ISendMessageService sendMessageService) {
        XTCVideoObject xtcVideoObject = (XTCVideoObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject();
        if (xtcVideoObject == null) {
            sendResponseToClient(checkBundleCallback, 100, "can not find XTCVideoObject");
            return;
        }
        ShareVideoMsg shareVideoMsg = new ShareVideoMsg();
        shareVideoMsg.setIcons(checkBundleCallback.shareBundleManager.icon);
        shareVideoMsg.setAppName(checkBundleCallback.shareBundleManager.name);
        shareVideoMsg.setDesc(checkBundleCallback.shareBundleManager.xtcShareMessage.getDescription());
        shareVideoMsg.setTransaction(checkBundleCallback.shareBundleManager.transaction);
        shareVideoMsg.setPackageName(checkBundleCallback.shareBundleManager.packageName);
        // Both upload flags are set to true because the video and thumbnail are given as existing
        // cloud resources, not as files to upload.
        shareVideoMsg.setThumnailHasUpload(true);
        shareVideoMsg.setVideoHasUpload(true);
        // The download flags only record whether a local copy was supplied. For example, videoPath
        // "/v.mp4" with no thumbnail path gives videoHasDownload true and thumnailHasDownload
        // false.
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
        shareVideoMsg.setType(xtcVideoObject.getType());
        shareVideoMsg.setWangSuUrl(xtcVideoObject.getWangSuUrl());
        shareVideoMsg.setZone(xtcVideoObject.getZone());
        shareVideoMsg.setFromAlbum(false);
        // getCustomParamMap() is dereferenced without a check, so the share object is expected to
        // always carry that map.
        shareVideoMsg.setCustomParamMap(xtcVideoObject.getCustomParamMap().getMap());
        shareVideoMsg.setLocalVideoPath(xtcVideoObject.getVideoPath());
        shareVideoMsg.setLocalThumbnailPath(xtcVideoObject.getThumbnailPath());
        // Three cloud resources are attached: the video itself as the transfer, the thumbnail as
        // the icon, and the source. The sharing app's own icon goes through setIcons instead.
        CloudFileResource transfer = new CloudFileResource(xtcVideoObject.getVideoKey(),
                xtcVideoObject.getVideoDownloadUrl(), xtcVideoObject.getVideoDeadline());
        shareVideoMsg.setTransfer(transfer);
        CloudFileResource cloudFileResource = new CloudFileResource(xtcVideoObject.getThumbnailKey(),
                xtcVideoObject.getThumbnailDownloadUrl(),
                xtcVideoObject.getThumbnailDeadline());
        shareVideoMsg.setIcon(cloudFileResource);
        CloudFileResource source = new CloudFileResource(xtcVideoObject.getSourceKey(),
                xtcVideoObject.getSourceDownloadUrl(), xtcVideoObject.getSourceDeadline());
        shareVideoMsg.setSource(source);
        shareVideoMsg.setVideoLength(xtcVideoObject.getDuration());
        shareVideoMsg.setMsgId(UUIDUtil.getUUID());
        shareVideoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), shareVideoMsg.getCreateTime());
        shareVideoMsg.setShowTime(showTime);
        shareVideoMsg.setSendMsg(true);
        shareVideoMsg.setSendHead("");
        // Type value used for video shares.
        shareVideoMsg.setMsgType(127);
        shareVideoMsg.setDelete(false);
        shareVideoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareVideoMsg.setMsgStatus(1);
        shareVideoMsg.setSenderName(WeiChatApp.getName());
        shareVideoMsg.setConversationType(checkBundleCallback.conversation.getConversationType());
        shareVideoMsg.setConversationId(checkBundleCallback.conversation.getConversationId());
        LogUtil.d(TAG, "shareVideoMsg: " + shareVideoMsg);
        sendMessageService.sendShareVideoMsg(shareVideoMsg, new ShareToChatListener(checkBundleCallback));
    }

    /**
     * Same as shareVideoMessage, with two differences: a share-platform number is parsed from the
     * object's ext info, and it uses its own message type.
     */
    protected void shareSocialVideoMessage(CheckBundleCallback checkBundleCallback, ISendMessageService sendMessageService) {
        XTCSocialVideoObject xtcVideoObject = (XTCSocialVideoObject) checkBundleCallback.shareBundleManager.xtcShareMessage.getShareObject();
        if (xtcVideoObject == null) {
            sendResponseToClient(checkBundleCallback, 100, "can not find XTCVideoObject");
            return;
        }
        ShareSocialVideoMsg shareVideoMsg = new ShareSocialVideoMsg();
        shareVideoMsg.setIcons(checkBundleCallback.shareBundleManager.icon);
        shareVideoMsg.setAppName(checkBundleCallback.shareBundleManager.name);
        shareVideoMsg.setDesc(checkBundleCallback.shareBundleManager.xtcShareMessage.getDescription());
        shareVideoMsg.setTransaction(checkBundleCallback.shareBundleManager.transaction);
        shareVideoMsg.setPackageName(checkBundleCallback.shareBundleManager.packageName);
        shareVideoMsg.setThumnailHasUpload(true);
        shareVideoMsg.setVideoHasUpload(true);
        // Non-numeric or missing ext info makes parseInt throw; the exception is swallowed, so the
        // platform field keeps whatever default ShareSocialVideoMsg has and the share still goes
        // out.
        try {
            shareVideoMsg.setSharePlatform(Integer.parseInt(xtcVideoObject.getExtInfo()));
        } catch (Exception e) {

        }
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
        shareVideoMsg.setType(xtcVideoObject.getType());
        shareVideoMsg.setWangSuUrl(xtcVideoObject.getWangSuUrl());
        shareVideoMsg.setZone(xtcVideoObject.getZone());
        shareVideoMsg.setFromAlbum(false);
        shareVideoMsg.setCustomParamMap(xtcVideoObject.getCustomParamMap().getMap());
        shareVideoMsg.setLocalVideoPath(xtcVideoObject.getVideoPath());
        shareVideoMsg.setLocalThumbnailPath(xtcVideoObject.getThumbnailPath());
        CloudFileResource transfer = new CloudFileResource(xtcVideoObject.getVideoKey(),
                xtcVideoObject.getVideoDownloadUrl(), xtcVideoObject.getVideoDeadline());
        shareVideoMsg.setTransfer(transfer);
        CloudFileResource cloudFileResource = new CloudFileResource(xtcVideoObject.getThumbnailKey(),
                xtcVideoObject.getThumbnailDownloadUrl(),
                xtcVideoObject.getThumbnailDeadline());
        shareVideoMsg.setIcon(cloudFileResource);
        CloudFileResource source = new CloudFileResource(xtcVideoObject.getSourceKey(),
                xtcVideoObject.getSourceDownloadUrl(), xtcVideoObject.getSourceDeadline());
        shareVideoMsg.setSource(source);
        shareVideoMsg.setVideoLength(xtcVideoObject.getDuration());
        shareVideoMsg.setMsgId(UUIDUtil.getUUID());
        shareVideoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        String showTime = DateUtil.getShowTime(WeiChatApp.getAppContext(), shareVideoMsg.getCreateTime());
        shareVideoMsg.setShowTime(showTime);
        shareVideoMsg.setSendMsg(true);
        shareVideoMsg.setSendHead("");
        // Type value used for social video shares.
        shareVideoMsg.setMsgType(135);
        shareVideoMsg.setDelete(false);
        shareVideoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareVideoMsg.setMsgStatus(1);
        shareVideoMsg.setSenderName(WeiChatApp.getName());
        shareVideoMsg.setConversationType(checkBundleCallback.conversation.getConversationType());
        shareVideoMsg.setConversationId(checkBundleCallback.conversation.getConversationId());
        LogUtil.d(TAG, "shareSocialVideoMsg: " + shareVideoMsg);
        sendMessageService.sendShareSocialVideoMsg(shareVideoMsg, new ShareToChatListener(checkBundleCallback));
    }

    /**
     * Bridges the message service's send result to the client: success maps to code 1, failure to
     * code 100.
     */
    class ShareToChatListener implements SendMessageListener {

        CheckBundleCallback bundleCallback;

        ShareToChatListener(CheckBundleCallback checkBundleCallback) {
            bundleCallback = checkBundleCallback;
        }

        @Override
        public void onSuccess(Response response) {
            LogUtil.d(TAG, "share to chat success!");
            sendResponseToClient(bundleCallback, 1, "share success!");
        }

        @Override
        public void onFailure(Response response) {
            LogUtil.d(TAG, "share to chat fail!");
            // On failure, the locally stored message is removed by its id before the client is
            // told, so a failed share does not remain in the conversation.
            dbServeImpl.deleteConversationMessage(response.getMsgId());
            sendResponseToClient(bundleCallback, 100, "share to chat fail!");
        }
    }

}
