/*
 * Runs as a bound Android service that turns chat messages of many kinds into serialized ImTextMsg
 * payloads, saves them in the local message database, passes them to a chain of send handlers, and
 * writes each outcome back to the database and to EventBus subscribers. Clients bind through
 * bindService and receive a MsgBinderDelegate that wraps the inner MsgBinder, and that binder
 * forwards every call to a service method. Photos, videos and live photos first get an upload
 * token over HTTP and upload their files, and only then send the descriptive message. Voice goes
 * either as an uploaded whole file or as streamed slices.
 */
package com.brirevan.deal.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.audio.record.SendData;
import com.brirevan.audio.util.AmrUtil;
import com.brirevan.audio.util.VoiceUtil;
import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.common.event.ReceiveChatData;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.deal.message.R;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.bigdata.SendChangeEntity;
import com.brirevan.deal.message.bigdata.send.NewSendMsgUploadHelper;
import com.brirevan.deal.message.bigdata.send.SendMsgBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.dao.DbDealMsgServeImpl;
import com.brirevan.deal.message.manager.MsgManager;
import com.brirevan.deal.message.net.bean.PhotoMulTokenParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenVo;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.net.bean.PhotoTokenVo;
import com.brirevan.deal.message.net.bean.UploadMulPhotoListerBean;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.deal.message.retract.event.RetractMsgEvent;
import com.brirevan.deal.message.retract.validator.RetractValidatorUtils;
import com.brirevan.deal.message.serve.ChatDownload;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.deal.message.serve.DbNoDisturbServe;
import com.brirevan.deal.message.serve.LivePhotoUploadStrategy;
import com.brirevan.deal.message.serve.UploadProgressManager;
import com.brirevan.deal.message.serve.VideoUploadStrategy;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.deal.message.serve.interfaces.IFileUploadStrategy;
import com.brirevan.deal.message.service.delegate.MsgBinderDelegate;
import com.brirevan.deal.message.service.msgsend.BaseMsgSendHandler;
import com.brirevan.deal.message.service.msgsend.DeleteFriendMsgSendHandler;
import com.brirevan.deal.message.service.msgsend.ImMsgSendHandler;
import com.brirevan.deal.message.service.msgsend.MsgSendChainBuilder;
import com.brirevan.deal.message.util.BusinessUtil;
import com.brirevan.deal.message.util.ChatUpload;
import com.brirevan.deal.message.util.ImageUtil;
import com.brirevan.deal.message.util.VideoFileUtil;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.im.client.IMClient;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.transpond.ITranspondCallback;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.msg.im.ImDynamicVisualMsg;
import com.brirevan.msg.im.ImLivePhotoMsg;
import com.brirevan.msg.im.ImLocationShareMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.msg.im.ImReretractMsg;
import com.brirevan.msg.im.ImShareLivePhotoMsg;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.msg.im.ImVoiceExtra;
import com.brirevan.msg.im.ImVoiceMsg;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils_screenshot_carry_data.ScreenshotMd5Bean;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 聊天消息发送服务
 **/
public class MsgService extends Service {

	private static final String TAG = "MsgService";

    /**
     * Limits how many times updateSendResultToDB looks up a message row that does not exist yet.
     * With 3, a row that never appears is queried four times in all (counts 0 to 3), with three
     * 100 ms sleeps in between, before the method gives up.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Used by reSendMediaHandlerPercent in place of real upload progress, because that path sends
     * without uploading anything. The value is stored on the message and in UploadProgressManager
     * just as a real upload percentage would be.
     */
    private static final double RE_SEND_MEDIA_PROGRESS = 0.95; // 重新发送已上传过的媒体消息时的默认进度

	/**
	 * Database singleton fetched in onCreate. Nearly every status change below looks up a row by
	 * msgId through it, edits the row and writes it back.
	 */
	private DBServeImpl mDBServe;

	/**
	 * Used only for voice rows, through insertOrUpdateDbVoiceMsg. The first slice, the slice
	 * sender callbacks and the slice failure path all write the voice row this way.
	 */
	private DbDealMsgServeImpl mDbDealMsgServe;

	/**
	 * Photo upload service. It builds the multi-photo token request, runs the actual upload
	 * Observable and writes the uploaded fields of a photo back to the database.
	 */
	private IChatPhotoServe mChatPhotoServe;

	/**
	 * The real binder implementation. It is created in onCreate and wrapped by the delegate in
	 * onBind. The service also calls it internally to resend messages that were flagged sensitive.
	 */
	private MsgBinder mMsgBinder;

	/**
	 * Set to the running service in onCreate. getInstance returns null until that has happened.
	 */
	private static MsgService instance;

	private Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Process-wide progress store keyed by msgId. Entries are added when an upload reports
	 * progress or a resend fakes it, and the binder's send listeners remove them when a send ends.
	 */
	private UploadProgressManager uploadProgressManager;

	/**
	 * The service itself, assigned in onCreate. It is used for toasts, provider notifications and
	 * the upload helper.
	 */
	Context mContext;

	/**
	 * Loaded on a background thread in onCreate from module switch 2928, with false as the
	 * default. It is volatile so the token-building thread sees the loaded value. Until the load
	 * finishes it stays false, so GIF items get diffCompress 2.
	 */
	private volatile boolean isGifSupportCompress = false;

	/**
	 * Static handler on the main looper. It posts the frequent-request toast from worker threads,
	 * and onDestroy clears its queue.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Bound to the looper of the thread that constructs the service. Its callback ignores every
	 * message, so the handler is only used to post delayed Runnables, such as the one-second
	 * offline failure marks and the voice slice failures. onDestroy removes them.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			return false;
		}
	});

	/**
	 * Created anew in each onBind and returned to the client. getMsgBinder, the interceptor
	 * setters and the voice paths read this field, so it is null until the first bind.
	 */
	private MsgBinderDelegate mMsgBinderDelegate;

	/**
	 * Action that bindService sets on the Intent.
	 */
	public static final String ACTION_BIND = "com.brirevan.weichat.ACTION_MSG_SERVICE_BIND";

    /**
     * Filled on first use by getSafetyDataService.
     */
    private ISafetyDataService mSafetyDataService;

	/**
	 * Receives the start, token-failure, upload-failure and send-result notifications from every
	 * send path. onDestroy releases it.
	 */
	private NewSendMsgUploadHelper mNewSendMsgUploadHelper;

    /**
     * 消息发送链处理节点
     */
    private BaseMsgSendHandler mBaseMsgSendHandler;

    /** 绑定MsgService服务，外部统一使用此方法调用，请勿使用bindService获取服务 */
    public static boolean bindService(Context context, ServiceConnection conn) {
	    // The explicit Intent targets this class. BIND_AUTO_CREATE creates the service when it is
	    // not running, and the Context.bindService result is passed back to the caller unchanged.
	    Intent intent = new Intent(context, MsgService.class);
	    intent.setAction(ACTION_BIND);
        return context.bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /** 解绑MsgService服务，外部统一使用此方法调用，请勿使用unbindService */
    public static void unbindService(Context context, ServiceConnection connection) {
        // A null connection is ignored, so callers can unbind without checking first.
        if (connection != null) {
            context.unbindService(connection);
        }
    }

	/**
	 * Returns the delegate from the latest onBind, not the raw MsgBinder. It is null before any
	 * bind.
	 */
	public ISendMessageService getMsgBinder() {
		return mMsgBinderDelegate;
	}

    public static MsgService getInstance() {
	    return instance;
    }

	@Override
	public IBinder onBind(Intent intent) {
		LogUtil.i(TAG, "message service on bind");
		// Every bind builds a new delegate around the same MsgBinder and replaces the field, so
		// later getMsgBinder and interceptor calls reach the newest delegate.
		mMsgBinderDelegate = new MsgBinderDelegate(getApplicationContext(), mMsgBinder);
		return mMsgBinderDelegate;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d(TAG, "解绑服务!!!");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d(TAG, "onCreate!!!");
		// These fields must be set here, because onBind runs after onCreate and wraps mMsgBinder,
		// and the first binder call may use any of these services at once.
		mDBServe = DBServeImpl.getInstance(getApplicationContext());

		mDbDealMsgServe = DbDealMsgServeImpl.getInstance(getApplicationContext());

		mMsgBinder = new MsgBinder();

		mChatPhotoServe = new ChatPhotoServeImpl(getApplicationContext());
		uploadProgressManager = UploadProgressManager.getInstance();
		instance = this;
		mContext = this;

		mNewSendMsgUploadHelper = new NewSendMsgUploadHelper(mContext);

		// Every send below goes through mBaseMsgSendHandler, so the chain must exist before the
		// first binder call arrives.
		generateMsgSendHandler();

        // The switch is read off the main thread. Until it completes, isGifSupportCompress keeps
        // its false default.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                isGifSupportCompress = ModuleSwitchUtil.isSwitchOpen(mContext, 2928,
                        false);
            }
        });
	}

    /**
     * 生成消息发送职责链
     */
    private void generateMsgSendHandler() {
        // The handlers reach the builder in list order: the delete-friend handler first, then the
        // IM handler. Every later send, retract, slice and voice call goes into the chain that
        // build returns.
        List<BaseMsgSendHandler> handlerList = Arrays.asList(
                new DeleteFriendMsgSendHandler(this),
                new ImMsgSendHandler(this));

        MsgSendChainBuilder msgSendChainBuilder = new MsgSendChainBuilder();

        for (BaseMsgSendHandler handler : handlerList) {
            LogUtil.i(TAG, "generateMsgSendHandler add:" + handler.getClass().getSimpleName());
            msgSendChainBuilder.setNextHandler(handler);
        }

        mBaseMsgSendHandler = msgSendChainBuilder.build();
    }

    /**
     * Forwards to the current delegate, so a bind must already have created one.
     */
    public void setSendMessageInterceptorListener(MsgBinderDelegate.SendMessageInterceptorListener listener){
		mMsgBinderDelegate.setSendMessageInterceptorListener(listener);
	}

	public void removeSendMessageInterceptorListener(){
		// Safe to call before any bind has happened.
		if(mMsgBinderDelegate == null){
			return;
		}
		mMsgBinderDelegate.removeSendMessageInterceptorListener();
	}

	/**
	 * synchronized so two threads cannot both run the first lookup. A non-null result is cached
	 * and reused. A null lookup is not cached, so the next call tries again.
	 */
	public synchronized ISafetyDataService getSafetyDataService() {
        if (mSafetyDataService == null) {
            mSafetyDataService = XtcRouter.getService(ISafetyDataService.class);
        }
        return mSafetyDataService;
    }

	public NewSendMsgUploadHelper getNewSendMsgUploadHelper() {
		return mNewSendMsgUploadHelper;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.d(TAG, "onStartCommand!!!");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogUtil.d(TAG, "onDestroy!!!");
		super.onDestroy();
		// Removes the pending delayed work, such as offline failure marks, slice failures and
		// toasts, so none of it runs after destruction.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (null != mainHandler) {
			mainHandler.removeCallbacksAndMessages(null);
		}
		// The upload helper is released after the handlers have been cleared.
		mNewSendMsgUploadHelper.release();
	}

	/**
	 * 发送文本消息
	 */
	public void sendTextMsg(TextMsg textMsg, boolean isUpdate) {
		LogUtil.i(TAG, "sendTextMsg: "+textMsg);
		if (textMsg == null) {
			return;
		}
		// The bubble id is set before conversion so it becomes part of the serialized payload.
		// getCurBubbleId returns an empty string when the dress service returns null.
		textMsg.setBubbleId(getCurBubbleId());
		ImTextMsg imTextMsg = TextMsg.toImTextMsg(textMsg);
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		// The IM send starts before the row is saved. The result arrives later on another thread,
		// and updateSendResultToDB waits for the row by querying again up to MAX_RETRY_COUNT
		// times.
		sendTextContentMsg(textMsg, data);
		saveToLocalDatabase(BeanConvert.toDbChatMessage(textMsg, data), isUpdate);
		// After the row is saved, the dialog list is reordered and subscribers get the message
		// with type -1. When there is no network, judgeNetStatus then schedules the status 3 mark.
		MsgManager.sendUpdateDialogListOrderBroadcast();
		sendEventBus(textMsg, -1);
		judgeNetStatus(textMsg);
	}

	/**
	 * 发送emoji表情消息
	 */
	public void sendEmojiMsg(EmojiMsg emojiMsg, boolean isUpdate, boolean addToList) {
		LogUtil.d(TAG, "sendEmojiMsg 283");
		// The trace counter runs before the null check, so it counts a null call as well.
		PwrHistorianUtil.traceSendEmojiCount(1);
		if (emojiMsg == null) {
			return;
		}
		// addToList posts the message as a new list item and sends a view-change event before the
		// send starts. The binder's resend passes false because the item is already shown.
		if (addToList) {
			sendAddMsg(emojiMsg);
			sendChangeView(null);
		}
		byte[] data = JSONUtil.toJSON(EmojiMsg.toImTextMsg(this, emojiMsg)).getBytes();
		sendTextContentMsg(emojiMsg, data);
		saveToLocalDatabase(BeanConvert.toDbChatMessage(emojiMsg, data), isUpdate);
		MsgManager.sendUpdateDialogListOrderBroadcast();
		sendEventBus(emojiMsg, -1);
		judgeNetStatus(emojiMsg);
	}

	/**
	 * 发送emoticons表情消息
	 */
	public void sendEmoticonMsg(EmoticonsMsg emojiMsg, boolean isUpdate, boolean addToList) {
		LogUtil.d(TAG, "sendEmoticonMsg ");
		PwrHistorianUtil.traceSendEmojiCount(1);
		if (emojiMsg == null) {
			return;
		}
		// Same flow as sendEmojiMsg with EmoticonsMsg serialization. On success
		// updateSendResultToDB reports it under the name FaceWordMsg.
		if (addToList) {
			sendAddMsg(emojiMsg);
			sendChangeView(null);
		}
		byte[] data = JSONUtil.toJSON(EmoticonsMsg.toImTextMsg(this, emojiMsg)).getBytes();
		sendTextContentMsg(emojiMsg, data);
		saveToLocalDatabase(BeanConvert.toDbChatMessage(emojiMsg, data), isUpdate);
		MsgManager.sendUpdateDialogListOrderBroadcast();
		sendEventBus(emojiMsg, -1);
		judgeNetStatus(emojiMsg);
	}

	/**
	 * Does not stop the send. When offline it only schedules, one second later, a lookup of the
	 * row by msgId that writes status 3 to the row and the message and posts a type 2 refresh. If
	 * the row is gone by then, nothing changes. Returns whether the network was connected, and the
	 * callers here ignore that value.
	 */
	private boolean judgeNetStatus(final ChatMsg chatMsg) {
		boolean isNetConnected = NetworkUtil.isConnected(this);
		if (!isNetConnected) {
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run() {
					DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
					if (message == null) {
						return;
					}

					message.setStatus(3);
					chatMsg.setMsgStatus(3);
					mDBServe.updateConversationMsg(message);
					sendEventBus(chatMsg, 2);

				}
			}, 1000);
			return false;
		}
		return true;
	}

	/**
	 * 发送视频消息
	 */
	public void sendVideoMsg(VideoMsg videoMsg, boolean isResend, SendMessageListener sendMessageListener, UploadProgressListener uploadProgressListener) {
		if (videoMsg == null) {
			LogUtil.i(TAG, "sendVideoMsg videoMsg is null. isResend:" + isResend);
			return;
		}
		PwrHistorianUtil.startSendVideo();
		// A first send sends the descriptive message at once, with the fixed resend progress. A
		// resend does the same when the video and thumbnail are both recorded as uploaded and the
		// message is not a ShareVideoMsg. Any other resend uploads both files again with a null
		// sendType. For example, a resent ShareVideoMsg always uploads again.
		if (!isResend) {
			sendImVideoMsg(videoMsg, sendMessageListener);
			reSendMediaHandlerPercent(uploadProgressListener, videoMsg);
		} else if (!(videoMsg instanceof ShareVideoMsg) &&
				videoMsg.getThumnailHasUpload() && videoMsg.getVideoHasUpload()) {
			sendImVideoMsg(videoMsg, sendMessageListener);
			reSendMediaHandlerPercent(uploadProgressListener, videoMsg);
		} else {
			uploadVideoAndThumnail(videoMsg, null, sendMessageListener, uploadProgressListener, isResend);
		}
	}

	/**
	 * 发送动图消息
	 */
	public void sendLivePhotoMsg(LivePhotoMsg livePhotoMsg, boolean isResend, SendMessageListener sendMessageListener) {

		// The inner VideoMsg holds the upload flags and local paths, so a live photo without one
		// is dropped with only a log line.
		if (livePhotoMsg == null || livePhotoMsg.getVideoMsg() == null) {
			LogUtil.i(TAG, "sendVideoMsg videoMsg is null. isResend:" + isResend);
			return;
		}
		PwrHistorianUtil.startSendVideo();
		// A first send goes straight to IM. A resend uploads again unless the inner video's
		// thumbnail and video are both marked uploaded. The binder's sendShareLivePhotoMsg calls
		// this with isResend true, so share live photos always take this check.
		if (!isResend) {
			sendImLivePhotoMsg(livePhotoMsg, sendMessageListener);
		} else {
			VideoMsg videoMsg = livePhotoMsg.getVideoMsg();
			if (videoMsg.getThumnailHasUpload() && videoMsg.getVideoHasUpload()) {
				sendImLivePhotoMsg(livePhotoMsg, sendMessageListener);
			} else {
				uploadLivePhoto(livePhotoMsg, null, sendMessageListener, isResend);
			}
		}
	}

	/**
	 * 发送PhotoMsg
	 */
	public void sendPhotoMsg(final PhotoMsg photoMsg, final boolean isResend, SendMessageListener sendMessageListener, UploadProgressListener uploadProgressListener) {
		LogUtil.d(TAG, "sendPhotoMsg isResend " + isResend + " Msg: "+photoMsg);
		if (photoMsg == null) {
			return;
		}
		// Offline, nothing is uploaded. After one second photoSendFail marks the message, shows
		// the network toast and reports code 9001 to the upload helper.
		if (!NetworkUtil.isConnected(this)) {//无网络
			mHandler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							photoSendFail(photoMsg, isResend);
						}
					}
					, 1000);
			return;
		}
		// A first-time ShareImageMsg is always uploaded. Otherwise, a photo that is already
		// uploaded, or one without a local path, is sent directly with the fixed resend progress,
		// and every other photo is uploaded. Example: a resend with photoHasUpload false and a
		// local path set goes to uploadPhoto.
		if (!isResend && photoMsg instanceof ShareImageMsg) {
			uploadPhoto(photoMsg, isResend, sendMessageListener, uploadProgressListener);
		} else if (photoMsg.isPhotoHasUpload() || TextUtils.isEmpty(photoMsg.getLocalPath())) {
			sendImPhotoMsg(photoMsg, sendMessageListener);
			reSendMediaHandlerPercent(uploadProgressListener, photoMsg);
		} else {
			uploadPhoto(photoMsg, isResend, sendMessageListener, uploadProgressListener);
		}
	}

	private void photoSendFail(PhotoMsg photoMsg, boolean isResend) {
		// The message in memory is marked before the lookup, so the caller's object carries status
		// 3 even when the row is gone. In that case no event, toast or helper report follows.
		photoMsg.setMsgStatus(3);
		DbChatMessage message = mDBServe.queryConversationMessage(photoMsg.getMsgId());
		if (message == null) {
			return ;
		}
		message.setStatus(3);
		// isResend picks update or insert. With false, saveToLocalDatabase tries an insert, and if
		// that fails it falls back to an update.
		saveToLocalDatabase(message, isResend);
		sendEventBus(photoMsg, 2);
		ToastUtil.showShort(this, getString(R.string.net_work_exception));
        mNewSendMsgUploadHelper.onSendMsgResult(photoMsg, false, "9001");
	}

	/**
	 * 直接重新发送已经上传成功的图片/视频时，设置默认进度并回调
	 */
    private void reSendMediaHandlerPercent(UploadProgressListener listener, ChatMsg chatMsg) {
        // Runs only when a progress listener was given. The binder's photo and video paths pass
        // one, while the collect and share paths pass null and get no progress at all.
        if (listener != null && chatMsg != null) {
            LogUtil.i(TAG, "发送已经上传过的媒体消息 chatMsg: " + chatMsg);
            chatMsg.setSendPercent(RE_SEND_MEDIA_PROGRESS);
            uploadProgressManager.addOrUpdateUploadProgress(chatMsg.getMsgId(), RE_SEND_MEDIA_PROGRESS);
            listener.onProgress(chatMsg);
        }
    }

	/**
	 * 收藏图片后发送
	 */
	public void sendCollectPhoto(PhotoMsg photoMsg) {
		// Writes the row itself, with an insert plus the last-message time. It then calls
		// sendPhotoMsg with isResend true so the resend rules decide whether to upload. The list
		// item and view change are posted after the send has started.
		DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
		ImTextMsg imTextMsg = PhotoMsg.toImTextMsg(this, photoMsg, false, dbChatConversation);
		LogUtil.d(TAG, "sendCollectPhoto,imTextMsg = " + imTextMsg);
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		DbChatMessage message = BeanConvert.toDbChatMessage(photoMsg);
		message.setMsg(data);
		mDBServe.insertConversationMsg(message);
		mDBServe.updateConversationLastMsgTime(message.getConversationId(), message.getConversationType(), message.getCreateTime());
		sendPhotoMsg(photoMsg, true, null, null);
		sendAddMsg(photoMsg);
		sendChangeView(null);
	}

	/**
	 * 导航类型消息
	 */
	public void sendNaviMsg(NaviMsg msg, boolean isUpdate, SendMessageListener sendMessageListener) {
		LogUtil.i(TAG, "sendNaviMsg: "+msg);
		if (msg == null) {
			return;
		}
		ImTextMsg imTextMsg = NaviMsg.toImTextMsg(this, msg);
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		// Unlike sendTextMsg, the caller's listener is passed through, so it receives the IM
		// result on the main thread.
		sendTextContentMsg(msg, data, sendMessageListener);
		saveToLocalDatabase(BeanConvert.toDbChatMessage(msg, data), isUpdate);
		MsgManager.sendUpdateDialogListOrderBroadcast();
		sendEventBus(msg, -1);
		judgeNetStatus(msg);
	}

	/**
	 * 实时位置共享
	 */
	private void sendLocationShareMsg(LocationShareMsg locationShareMsg, boolean isResend, SendMessageListener sendMessageListener) {
		LogUtil.d(TAG, "sendLocationShareMsg() called with: locationShareMsg = [" + locationShareMsg + "], isResend = [" + isResend + "], sendMessageListener = [" + sendMessageListener + "]");
		if (locationShareMsg == null) {
			return;
		}

		// Marked as sharing before serialization, so the stored payload says sharing. If the send
		// fails, updateSendResultToDB clears the flag both on the message and in the stored JSON.
		locationShareMsg.setSharing(true);

		ImTextMsg imTextMsg = LocationShareMsg.toImTextMsg(this, locationShareMsg);
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		sendTextContentMsg(locationShareMsg, data, sendMessageListener);
		// isResend also serves as the update flag: a resend updates the existing row, and a first
		// send inserts one.
		saveToLocalDatabase(BeanConvert.toDbChatMessage(locationShareMsg, data), isResend);
		MsgManager.sendUpdateDialogListOrderBroadcast();
		sendEventBus(locationShareMsg, -1);
		judgeNetStatus(locationShareMsg);
	}

    /**
     * 聊天动画类型消息
     */
    private void sendEnterAnimationMsg(EnterAnimationMsg animationMsg, boolean isResend, SendMessageListener sendMessageListener) {
        LogUtil.d(TAG, "sendEnterAnimationMsg() called with: enterAnimationMsg = [" + animationMsg + "], isResend = [" + isResend + "], sendMessageListener = [" + sendMessageListener + "]");
        if (animationMsg == null) {
            return;
        }
        // Only sent: no row is saved and no event is posted. sendTextContentMsg also skips
        // updateSendResultToDB for EnterAnimationMsg, so nothing in the database tracks this
        // message.
        ImTextMsg imTextMsg = EnterAnimationMsg.toImTextMsg(this, animationMsg);
        byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
        sendTextContentMsg(animationMsg, data, sendMessageListener);
    }

	private boolean isWatermarkPhoto(String photoPath) {
		LogUtil.d(TAG, "isWatermarkPhoto path:" + photoPath);
		try {
			// Reads the EXIF user comment, and only the exact value watermark counts. An
			// IOException while reading the file yields false, so the normal compression rules
			// apply.
			ExifInterface exif = new ExifInterface(photoPath);
			String userComment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
			LogUtil.d(TAG, "userComment:" + userComment);
            if ("watermark".equals(userComment)) {
                return true;
            } else {
                LogUtil.d(TAG, "图片未添加水印");
                return false;
            }
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 上传单张图片
	 *
	 * @param photoMsg 图片消息
	 */
	private void uploadPhoto(PhotoMsg photoMsg, final boolean isResend, SendMessageListener sendMessageListener, UploadProgressListener uploadProgressListener) {
		String photoPath = photoMsg.getLocalPath();
		// A missing file ends the attempt. checkIfFileNotExit has already marked the message,
		// refreshed the UI and shown a toast.
		if (checkIfFileNotExit(photoMsg, photoPath)){
    		return;
		}
		UploadMulPhotoListerBean mulPhotoListerBean = new UploadMulPhotoListerBean(photoMsg, sendMessageListener, uploadProgressListener);
		// initMd5 computes the md5 for the bean. An empty result counts as an upload failure with
		// no throwable, which takes the plain status 3 branch of dealUploadPhotoFail.
		if (TextUtils.isEmpty(mulPhotoListerBean.initMd5())) {
			LogUtil.e(TAG, "uploadPhoto, md5 is empty");
			dealUploadPhotoFail(null, photoMsg, sendMessageListener);
			return;
		}
		List<UploadMulPhotoListerBean> uploadPhotoListerBeans = new ArrayList<>();
		uploadPhotoListerBeans.add(mulPhotoListerBean);
		// A single photo is wrapped in a one-item list so it goes through the same batch token and
		// upload path as several photos.
		uploadMulPhoto(isResend, uploadPhotoListerBeans);
	}

	private boolean checkIfFileNotExit(ChatMsg msg, String photoPath ) {
		// Returns true when the file is missing. Before that it sets status 3, writes it with
		// updateMessageStatus, posts a type 2 refresh and shows a toast, so callers only need to
		// return.
		if (!FileUtils.isFileExists(photoPath)) {//文件不存在
			LogUtil.d(TAG, "file is not exists！filePath: " + photoPath);
            msg.setMsgStatus(3);
			mDBServe.updateMessageStatus(msg);
            sendEventBus(msg, 2);
			ToastUtil.showShort(mContext,R.string.resend_file_not_exit_tip);
			return true;
		}
		return false;
	}

	private void checkIfFrequentRequest(String message) {
		// Error text that contains 1003 shows a toast on the main thread through the static
		// handler and is logged. Any other text, including null or empty text, does nothing.
		if (!TextUtils.isEmpty(message) && message.contains("1003")) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showShort(mContext, mContext.getString(R.string.frequent_request));
				}
			});
			LogUtil.e(TAG, message);
		}
	}

    /**
     * 判定当前是否为作业转移会话
     * @return 如果当前会话不存在,则返回false, 如果是作业转移,则返回true, 其他情况返回false
     */
    private boolean isHomeworkTransfer() {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // Reads the conversation that ConversationManager currently holds, not the message's own
        // conversation. Group type 5 makes the photo and video token requests use dialog type 6.
        if (conversation != null && conversation.getGroupType() == 5) {
            return true;
        } else {
            return false;
        }
    }

    private void dealUploadPhotoFail(Throwable throwable, ChatMsg chatMsg, SendMessageListener sendMessageListener) {
        // An error whose text contains 000008 goes to the safety service. In a conversation that
        // passes isShowHitMessage, an outgoing share photo or share live photo goes to
        // dealUploadShareMessageFailed, and an ordinary photo is flagged sensitive and resent.
        // Otherwise the listener gets code 300. Any other failure writes status 3. The final code
        // 100 callback runs whenever no branch has returned.
        if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("000008")) {
            LogUtil.w(TAG, "photo illegal " + chatMsg.isSendMsg());
            getSafetyDataService().handlerIllegalContent(chatMsg);

            if (isShowHitMessage(chatMsg) && chatMsg.isSendMsg()) {
                if ((chatMsg instanceof ShareImageMsg) || (chatMsg instanceof ShareLivePhotoMsg)) {
                    dealUploadShareMessageFailed(throwable, chatMsg, "failedReason", sendMessageListener);
                    return;
                }
                DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
                if (message != null) {
                    LogUtil.d(TAG, "dealUploadPhotoFail: 图片 同步鉴黄操作 先删除页面上的数据，然后重新上传" + chatMsg);
                    // The row goes back to status 1 and the resend starts with the sensitive flag
                    // set. On that resend getPhotoMulTokenParam turns the flag into reSend 1 in
                    // the new token request.
                    message.setStatus(1);
                    mDBServe.updateConversationMsg(message);
                    final PhotoMsg photoMsg = (PhotoMsg) chatMsg;
					photoMsg.setSensitive(true);
                    chatMsg.setResendTime(System.currentTimeMillis());
                    mMsgBinder.resendPhotoMsg(photoMsg, null);
                    chatMsg.setMsgStatus(1);
					// The stored JSON is refreshed from the message (source, type, zone, custom
					// params, local path) and the row is written again. Subscribers then get a
					// type -1 event.
					updateDbMessageContent(message, photoMsg);
                    mDBServe.updateConversationMsg(message);
                    sendEventBus(chatMsg, -1);
                    return;
                }
            } else {
                if (sendMessageListener != null) {
                    sendMessageListener.onFailure(new SendMessageListener.Response(chatMsg.getMsgId(), 300, "Photo upload error!"));
                    return;
                }
            }
        } else {
            DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
            if (message != null) {
                message.setStatus(3);
                chatMsg.setMsgStatus(3);
                updateDbMessageContent(message, (PhotoMsg) chatMsg);
                mDBServe.updateConversationMsg(message);
                sendEventBus(chatMsg, 2);
            }
        }

        if (sendMessageListener != null) {
            sendMessageListener.onFailure(new SendMessageListener.Response(chatMsg.getMsgId(), 100, "Photo upload error!"));
        }
    }

	private void startUploadPhoto(final PhotoMsg photoMsg, PhotoTokenVo tokenVo, boolean isResend, final SendMessageListener sendMessageListener, UploadProgressListener uploadProgressListener) {
		// A null token ends the attempt with no callback. getUploadMulToken only calls this after
		// its own null check.
		if (tokenVo == null)
			return;

		// Uses elapsedRealtime rather than wall-clock time, so a clock change during the upload
		// cannot distort the recorded upload time.
		final long startUploadTime = SystemClock.elapsedRealtime();
		mChatPhotoServe.uploadPhoto(photoMsg, tokenVo, uploadProgressListener)
				.observeOn(Schedulers.io())
				.subscribe(new Subscriber<PhotoTokenVo>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						LogUtil.e(TAG, "uploadPhoto error: ", e);
						dealUploadPhotoFail(e, photoMsg, sendMessageListener);
						mNewSendMsgUploadHelper.onResourceUploadFail(photoMsg, e);
					}

					@Override
					public void onNext(PhotoTokenVo tokenVo) {
						LogUtil.i(TAG, "photo upload complete!");
						CloudFileResource source = tokenVo.getSource();
						// When the server reports a zero width or height, it is replaced by the
						// size decoded from the local file, so the sent payload always carries
						// dimensions.
						if (source.getWidth() == 0 || source.getHeight() == 0) {
							int[] size = ImageUtil.getSize(FileUtils.getFileByPath(photoMsg.getLocalPath()));
							source.setWidth(size[0]);
							source.setHeight(size[1]);
						}
						photoMsg.setType(tokenVo.getType());
						photoMsg.setSource(source);
						photoMsg.setSmallPic(tokenVo.getSmallPic());
						photoMsg.setWangSuUrl(tokenVo.getWangSuUrl());
						photoMsg.setZone(tokenVo.getZone());
						photoMsg.setCustomParamMap(tokenVo.getCustomParamMap());
						photoMsg.setUploadTime(SystemClock.elapsedRealtime() - startUploadTime);

						// The IM send starts before the upload flags and status 2 are set in
						// memory, and updatePhotoMsgToDB then stores them. The IM result arrives
						// later through updateSendResultToDB, which sets the final status.
						sendImPhotoMsg(photoMsg, sendMessageListener);

						photoMsg.setPhotoHasUpload(true);
						photoMsg.setPhotoHasDownload(true);
						photoMsg.setMsgStatus(2);

						mChatPhotoServe.updatePhotoMsgToDB(photoMsg, true);
					}
				});
	}

	private void sendImVideoMsg(final VideoMsg videoMsg, SendMessageListener sendMessageListener) {
		// Serialized with the save flag false, while the save-and-refresh paths pass true. The
		// payload uses whatever conversation ConversationManager holds at this moment.
		ImTextMsg imTextMsg = VideoMsg.toImTextMsg(this, videoMsg, false, ConversationManager.getInstance().getConversation());
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		LogUtil.d(TAG, "sendImVideoMsg,imTextMsg = " + imTextMsg);
		sendTextContentMsg(videoMsg, data, sendMessageListener);
		PwrHistorianUtil.traceSendVideo();
	}

	private void sendImLivePhotoMsg(final LivePhotoMsg livePhotoMsg, SendMessageListener sendMessageListener) {
		DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
		ImTextMsg imTextMsg;
		// A share live photo goes out with new type 21 and an ordinary one with 6. When
		// updateDbMessageContent later rewrites the database copy, it stores 33 and 37
		// respectively.
		if (livePhotoMsg instanceof ShareLivePhotoMsg) {
			imTextMsg = ShareLivePhotoMsg.toImTextMsg(this, (ShareLivePhotoMsg) livePhotoMsg, true, dbChatConversation);
			imTextMsg.setMsgNewType(21);
		} else {
			imTextMsg = LivePhotoMsg.toImTextMsg(this, livePhotoMsg, false, dbChatConversation);
			imTextMsg.setMsgNewType(6);
		}
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		LogUtil.d(TAG, "sendImVideoMsg,imTextMsg = " + imTextMsg);
		sendTextContentMsg(livePhotoMsg, data, sendMessageListener);
		PwrHistorianUtil.traceSendVideo();
	}

	private void sendImPhotoMsg(PhotoMsg photoMsg, SendMessageListener sendMessageListener) {
		ImTextMsg imTextMsg = PhotoMsg.toImTextMsg(this, photoMsg, false, ConversationManager.getInstance().getConversation());
		LogUtil.d(TAG, "sendImPhotoMsg,imTextMsg = " + imTextMsg);
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		sendTextContentMsg(photoMsg, data, sendMessageListener);
	}

	/**
	 * 发送分享文本消息至IM
	 */
	private void sendShareTextMsg(final ShareTextMsg shareTextMsg, final SendMessageListener sendMessageListener) {
		ImTextMsg imTextMsg = ShareTextMsg.toImTextMsg(this, shareTextMsg);
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();

        // The row is inserted before the send starts, unlike sendTextMsg. When a row with the same
        // id already exists, as on the sensitive resend in dealSensitiveTextMsgReSend, the update
        // fallback in saveToLocalDatabase overwrites it.
        DbChatMessage chatMessage = BeanConvert.toDbChatMessage(shareTextMsg, data);
        saveToLocalDatabase(chatMessage, false);
		sendTextContentMsg(shareTextMsg, data, sendMessageListener);
		MsgManager.sendUpdateDialogListOrderBroadcast();
	}

	/**
	 * 发送分享链接消息至IM
	 */
	private void sendShareWebMsg(final ShareWebMsg shareWebMsg, final SendMessageListener sendMessageListener) {
		// Share web and app messages take the photo upload path with isResend false. The binder
		// has already saved their rows.
		uploadPhoto(shareWebMsg, false, sendMessageListener, null);
	}

	/**
	* 发送分享视频消息至IM
	 */
	private void sendShareVideoMsg(final ShareVideoMsg shareVideoMsg, final SendMessageListener sendMessageListener, boolean isResend) {
		// Always uploads the video and thumbnail again. In this class only
		// dealUploadShareMessageFailed calls it, with isResend true, so a share video flagged
		// sensitive asks for its token with reSend 1.
		uploadVideoAndThumnail(shareVideoMsg, null, sendMessageListener, null, isResend);
	}

	private void sendShareSocialVideoMsg(final ShareSocialVideoMsg shareSocialVideoMsg, final SendMessageListener sendMessageListener) {
		// No upload here: the descriptive message is sent as it is.
		sendImVideoMsg(shareSocialVideoMsg, sendMessageListener);
	}

	/**
	 * 发送分享应用消息至IM
	 */
	private void sendShareAppMsg(final ShareAppMsg shareAppMsg, final SendMessageListener sendMessageListener) {
		uploadPhoto(shareAppMsg, false, sendMessageListener, null);
	}

	/**
	 * 发送分享图片消息
	 */
	private void sendShareImageMsg(final ShareImageMsg shareImageMsg, SendMessageListener sendMessageListener) {
		// isResend true lets a share image that is already flagged sensitive ask for its token
		// with reSend 1 when it is sent again from dealUploadShareMessageFailed.
		uploadPhoto(shareImageMsg, true, sendMessageListener, null);
	}

	/**
	 * 群公告类型消息
	 */
	public void sendGroupNoticeMessage(Context context, GroupNoticeMsg noticeMsg, boolean isUpdate, SendMessageListener listener) {
		if (noticeMsg == null) {
			return;
		}
		ImTextMsg imTextMsg = GroupNoticeMsg.toImTextMsg(context.getApplicationContext(), noticeMsg);
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		// Saved before sending. If the send fails, updateSendResultToDB deletes this row instead
		// of marking it.
		saveToLocalDatabase(BeanConvert.toDbChatMessage(noticeMsg, data), isUpdate);

		sendTextContentMsg(noticeMsg, data, listener);
	}

    /**
     * 动态可视化消息
     */
    public void sendDynamicVisualMessage(DynamicVisualMsg visualMsg, boolean isUpdate, SendMessageListener listener) {
        if (visualMsg == null) {
            return;
        }
        ImTextMsg imTextMsg = DynamicVisualMsg.toImTextMsg(getApplicationContext(), visualMsg);
        byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
        // Saved before the send, so updateSendResultToDB normally finds the row on its first
        // lookup.
        saveToLocalDatabase(BeanConvert.toDbChatMessage(visualMsg, data), isUpdate);

        sendTextContentMsg(visualMsg, data, listener);
    }


	/**
	 * 消息撤回
	 */
	public void retractMsg(final ChatMsg chatMsg) {
		LogUtil.i(TAG, "retractMsg:" + chatMsg);
		if (chatMsg == null) {
			return;
		}

        // Reported through MessageBigDataSender before any check, so refused retractions are
        // counted too.
        MessageBigDataSender.uploadRetractMessage(this, chatMsg);

		// Offline produces retract type 2 and a failed time re-check produces type 3. Both are
		// posted as a RetractMsgEvent and nothing is sent.
		if (!NetworkUtil.isConnected(this)) {
			retractMsgFail(chatMsg, 2);
			return;
		}

		if (!RetractValidatorUtils.reCheckRetractTime(chatMsg)) {//二次校验是否超时
			retractMsgFail(chatMsg, 3);
			return;
		}
		// The original msgId and creation time identify the target message. Text type 31 and
		// action 0 are fixed, and the request is wrapped in an ImMessage of type 1003 stamped with
		// the current wall-clock time.
		final ImReretractMsg imReretractMsg = new ImReretractMsg();
		imReretractMsg.setMsgId(chatMsg.getMsgId());
		imReretractMsg.setLocalTimestamp(chatMsg.getCreateTime());
		imReretractMsg.setTextMsgType(31);
		imReretractMsg.setChatType(chatMsg.getConversationType());
		imReretractMsg.setAction(0);
		final ImMessage content = new ImMessage();
		content.setType(1003);
		content.setContent(JSONUtil.toJSON(imReretractMsg));
		content.setTimestamp(System.currentTimeMillis());
		byte[] data = JSONUtil.toJSON(content).getBytes();
		// Reports the result to the upload helper, then either writes the retract hint or posts
		// retract type 2. A null reply counts as a failure.
		IMessageListener.Stub listener = new IMessageListener.Stub() {
			@Override
			public void onReceive(boolean isUnSendMsg, boolean isSuccess, int errorCode, long syncKey, String errorMsg) {
				mNewSendMsgUploadHelper.onSendMsgResult(chatMsg, (!isUnSendMsg && isSuccess), "" + errorCode);
				if (!isUnSendMsg && isSuccess) {
					LogUtil.d(TAG, "retractMsg: success");
					retractMsgSuccess(content, chatMsg);
				} else {
					LogUtil.d(TAG, "retractMsg: fail");
					retractMsgFail(chatMsg, 2);
				}
			}
		};
		// The helper is told the send starts before the chain is called, as on every other send
		// path here.
		mNewSendMsgUploadHelper.startSendMsg(imReretractMsg.getMsgId());
		mBaseMsgSendHandler.retractMsg(chatMsg, data, listener);
	}

	private void retractMsgFail(ChatMsg chatMsg, int retractType) {
		RetractMsgEvent retractMsgEvent = new RetractMsgEvent();
		retractMsgEvent.setRetractType(retractType);
		retractMsgEvent.setData(chatMsg);
		EventBus.getDefault().post(retractMsgEvent);
	}

	/**
	 * 消息撤回成功处理
	 */
	private void retractMsgSuccess(ImMessage content, ChatMsg chatMsg) {
		DBServeImpl dbImpl = DBServeImpl.getInstance(WeiChatApp.getAppContext());
		// The original row is read first so the space service can drop it from its cache. The row
		// is handed over as found, whether or not it still exists.
		DbChatMessage temp = dbImpl.queryConversationMessage(chatMsg.getMsgId());  // 从数据库中获取当前 消息
		ISpaceManagerService spaceManagerService = XtcRouter.getService(ISpaceManagerService.class);

		if (spaceManagerService != null) {
			spaceManagerService.deleteMessage(temp); // 删除 空间缓存中 消息
		}

		// The hint carries text type 31, the local hint string as text and content, and the whole
		// retract ImMessage JSON as its new content. It is stored as a newly inserted row.
		ImTextMsg imTextMsg = new ImTextMsg();
		imTextMsg.setTextMsgType(31);
		final String content2 = getString(R.string.retract_hint_self);
		imTextMsg.setText(content2);
		imTextMsg.setContent(content2);
		imTextMsg.setMsgNewType(31);
		imTextMsg.setMsgNewContent(JSONUtil.toJSON(content));//msgNewContent 里面存的是IM消息实体
		LogUtil.d(TAG, "content = " + imTextMsg.getMsgNewContent());

		RetractHintMsg retractHintMsg = RetractHintMsg.convertChatMag(
				chatMsg, getString(R.string.retract_hint_self),
				0);
		DbChatMessage chatMessage = BeanConvert.toDbChatMessage(retractHintMsg,
				JSONUtil.toJSON(imTextMsg).getBytes()); // 将转化为 DataBase Message
		LogUtil.d(TAG, "onReceive: chatMessage = "+chatMessage);
		mDBServe.insertConversationMsg(chatMessage);

		ChatData<RetractHintMsg> chatData = new ChatData<>();
		chatData.setData(retractHintMsg);  //让自己显示 已撤回
		// Posted with type -7 so the chat shows the hint, and all conversations are then notified
		// through the provider so the list refreshes.
		chatData.setType(-7);
		EventBus.getDefault().post(chatData);
		LogUtil.i(TAG, "撤回消息 retractMsgSuccess " + ConversationManager.getInstance().getConversation());
		ProviderNotifyUtils.notifyAllConversationChange(mContext);
	}

	/**
	 * 更新视频消息到数据库并刷新界面
	 */
	public void updateToDbAndRefreshVideoMsg(VideoMsg videoMsg) {
		ImTextMsg imTextMsg = VideoMsg.toImTextMsg(this, videoMsg, true, ConversationManager.getInstance().getConversation());
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		DbChatMessage message = BeanConvert.toDbChatMessage(videoMsg, data);
		// Serialized with the save flag true and written as an update. A type 2 refresh follows.
		mDBServe.updateConversationMsg(message);
		ChatData<VideoMsg> chatData = new ChatData<>();
		chatData.setData(videoMsg);
		chatData.setType(2);
		EventBus.getDefault().post(chatData);
	}

	/**
	 * @param videoMsg VideoMsg
	 */
	public void saveAndRefreshVideoMsg(VideoMsg videoMsg, boolean isUpdate) {
		if (videoMsg == null) {
			return;
		}
		// The list item is posted before the row is saved. The live photo and group vote variants
		// save first and post afterwards.
		sendAddMsg(videoMsg);
		ImTextMsg imTextMsg = VideoMsg.toImTextMsg(this, videoMsg, true, ConversationManager.getInstance().getConversation());
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		DbChatMessage message = BeanConvert.toDbChatMessage(videoMsg, data);
		saveToLocalDatabase(message, isUpdate);
	}

	/**
	 * 保存并刷新对应图片消息
	 *
	 * @param photoMsg photoMsg
	 * @param isUpdate 是否是更新
	 */
	public void saveAndrRefreshPhotoMsg(PhotoMsg photoMsg, boolean isUpdate) {
		if (photoMsg == null) {
			return;
		}
		// Same order as saveAndRefreshVideoMsg: the list item first, then the serialized row,
		// inserted or updated according to isUpdate.
		sendAddMsg(photoMsg);
		ImTextMsg imTextMsg = PhotoMsg.toImTextMsg(this, photoMsg, true, ConversationManager.getInstance().getConversation());
		byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
		DbChatMessage message = BeanConvert.toDbChatMessage(photoMsg, data);
		saveToLocalDatabase(message, isUpdate);
	}

	public void saveAndSentPhotoMsg(final List<UploadMulPhotoListerBean> listerBeans, final boolean isResend) {
		LogUtil.d(TAG, "saveAndSentPhotoMsg");
		if (CollectionUtil.isEmpty(listerBeans)){
			return;
		}

		// Offline, the rows are saved at once and a delayed task marks every photo failed one
		// second later. Nothing is uploaded.
		if (!NetworkUtil.isConnected(this)) {
			mHandler.postDelayed(
					new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < listerBeans.size(); i++) {
								photoSendFail(listerBeans.get(i).getPhotoMsg(), isResend);
							}
						}
					}
					, 1000);
			saveMulPhotoMsg(listerBeans, isResend);
			return;
		}

		// Photos whose md5 cannot be computed are set aside, and the rest share one token request.
		// Example: three photos where the second is unreadable give a two-item upload, three saved
		// rows and one failure for the second photo.
		List<UploadMulPhotoListerBean> uploadPhotoListerBeans = new ArrayList<>();
		List<UploadMulPhotoListerBean> failedPhotoListerBeans = new ArrayList<>();
		for (int i = 0; i < listerBeans.size(); i++) {
			if (TextUtils.isEmpty(listerBeans.get(i).initMd5())) {
				LogUtil.e(TAG, "uploadPhoto, md5 is empty");
				failedPhotoListerBeans.add(listerBeans.get(i));
			} else {
				uploadPhotoListerBeans.add(listerBeans.get(i));
			}
		}
		if (!uploadPhotoListerBeans.isEmpty()) {
			uploadMulPhoto(isResend, uploadPhotoListerBeans);
		}
		// Saving comes after the asynchronous upload has started, and the md5 failures are handled
		// last, once their rows exist, so dealUploadPhotoFail can find them by msgId.
		saveMulPhotoMsg(listerBeans, isResend);
		for (UploadMulPhotoListerBean failedBean : failedPhotoListerBeans) {
			dealUploadPhotoFail(null, failedBean.getPhotoMsg(), failedBean.getSendMessageListener());
		}
	}

	private void uploadMulPhoto(final boolean isResend, final List<UploadMulPhotoListerBean> uploadPhotoListerBeans) {
		// The token time is measured from here, before the token parameters are built, so it
		// includes that preparation.
		final long startGetTokenTime = SystemClock.elapsedRealtime();
		List<Object> files = new ArrayList<>();
		for (UploadMulPhotoListerBean uploadPhotoListerBean : uploadPhotoListerBeans) {
			files.add(new File(uploadPhotoListerBean.getPhotoMsg().getLocalPath()));
		}
		getUploadMulToken(getPhotoMulTokenParam(uploadPhotoListerBeans, isResend), isResend, uploadPhotoListerBeans, startGetTokenTime);
	}

	private PhotoMulTokenParam getPhotoMulTokenParam(List<UploadMulPhotoListerBean> uploadPhotoListerBeans, final boolean isResend) {
		PhotoMulTokenParam paramBean = new PhotoMulTokenParam();

		List<PhotoMulTokenParam.ItemsBean> itemsBeans = new ArrayList<>();
		PhotoMulTokenParam.ItemsBean itemsBean;

		// Dialog type, dialog ids and business type come from the first photo only, and they apply
		// to every item in the batch.
		PhotoMsg photoMsg = uploadPhotoListerBeans.get(0).getPhotoMsg();

		paramBean.setDialogType(isHomeworkTransfer() ? 6 : photoMsg.getConversationType());
		List<Long> dialogIds = new ArrayList<>();
		dialogIds.add(photoMsg.getConversationId());
		// Conversation type 3 adds the sender's IM account id as a second dialog id.
		if (photoMsg.getConversationType() == 3) {
			dialogIds.add(photoMsg.getSenderImAccountId());
		}
		paramBean.setDialogIds(dialogIds);
		// 是否重发到敏感词
        boolean isSensitiveImg = isResend && isShowHitMessage(photoMsg)
                && photoMsg.isSensitive();
        // isSensitiveImg is also taken from the first photo. It marks every item with reSend 1
        // when this is a resend of a photo already flagged sensitive in a conversation that passes
        // isShowHitMessage.
        for (int i = 0; i < uploadPhotoListerBeans.size(); i++) {
			itemsBean = new PhotoMulTokenParam.ItemsBean();
			PhotoMsg msg = uploadPhotoListerBeans.get(i).getPhotoMsg();

			String filePath = "";
			if (null != msg) {
				filePath = msg.getLocalPath();
			}
			// Reads only the image header. GIFs ask for GIF format for both the full and the small
			// picture, and everything else asks for WebP.
			BitmapFactory.Options fileOption = ImageUtil.getFileOption(filePath);
			if (null != fileOption && ImageUtil.isGifFile(fileOption)) {

				LogUtil.d(TAG, "GIF 动图上传 : path = [" + filePath + "], isGifSupportCompress = [" + isGifSupportCompress + "]");
				itemsBean.setFormat(PhotoTokenParam.GIF_FORMAT);
				itemsBean.setSmallPicFormat(PhotoTokenParam.GIF_FORMAT);
			} else {
				itemsBean.setFormat(PhotoTokenParam.WEBP_FORMAT);
				itemsBean.setSmallPicFormat(PhotoTokenParam.WEBP_FORMAT);
			}
			// Width and height are sent only when the header could be read.
			if (null != fileOption) {

				itemsBean.setWidth(fileOption.outWidth);
				itemsBean.setHeight(fileOption.outHeight);
			}
            itemsBean.setMd5(uploadPhotoListerBeans.get(i).getMd5String());

			// Compression choice: a watermarked photo gets diffCompress 1, a GIF gets 2 while the
			// GIF switch is off, and everything else gets 0. Example: a GIF without the watermark
			// comment, with the switch still false, gets 2. The watermark check comes first, so a
			// watermarked GIF gets 1.
			itemsBean.setLocalPornCensorSwitch(false);
			if (isWatermarkPhoto(msg.getLocalPath())) {
				LogUtil.d(TAG, "使用不同压缩比");
				itemsBean.setDiffCompress(1);
			} else if (!isGifSupportCompress && Objects.equals(itemsBean.getFormat(), PhotoTokenParam.GIF_FORMAT) ) {
				itemsBean.setDiffCompress(2);
			} else {
				itemsBean.setDiffCompress(0);
			}

            itemsBean.setReSend(isSensitiveImg ? 1 : 0);
			// The file size is a formatted string. If it does not parse as a float, the size field
			// stays unset, but the string is still stored on the message.
			String fileSize = StorageUtil.getFileSizeFormat(filePath);
			try {
				itemsBean.setSizeOfFile(Float.valueOf(fileSize));
			} catch (NumberFormatException e) {
				LogUtil.e(TAG, "fileSize FormatException", e);
			}
			msg.setFileSize(fileSize);
			itemsBeans.add(itemsBean);
		}
		paramBean.setItems(itemsBeans);
        // The business type is applied from the first photo's conversation before the request goes
        // out.
        return BusinessUtil.paramSetBusinessType(paramBean, photoMsg.getConversationId(),
                photoMsg.getConversationType());
    }

	/**
	 * 获取多张图片上传token
	 *
	 * @param isResend isReSend
	 */
	private void getUploadMulToken(PhotoMulTokenParam paramBean, final boolean isResend, final List<UploadMulPhotoListerBean> uploadPhotoListerBeans, final long startGetTokenTime) {
		// subscribeOn io with no observeOn, so both callbacks below run off the main thread, and
		// so do the uploads and database writes they start.
		mChatPhotoServe.getUploadMulToken(paramBean)
				.subscribeOn(Schedulers.io()).subscribe(
				new HttpSubscriber<PhotoMulTokenVo>() {
					@Override
					public void onHttpError(Throwable e) {
						super.onHttpError(e);
						LogUtil.e(TAG, "uploadPhoto, getUploadToken#error", e);
						checkIfFrequentRequest(e.getMessage());

						// A failed request fails every photo in the batch. Each one is reported to
						// the helper and then marked failed without a throwable, which takes the
						// plain status 3 branch.
						for (int i = 0; i < uploadPhotoListerBeans.size(); i++) {
							PhotoMsg photoMsg = uploadPhotoListerBeans.get(i).getPhotoMsg();
                            mNewSendMsgUploadHelper.onGetTokenFail(photoMsg, e);
							dealUploadPhotoFail(null, photoMsg, uploadPhotoListerBeans.get(i).getSendMessageListener());
						}
					}

					@Override
					public void onNext(PhotoMulTokenVo photoTokenVo) {
						super.onNext(photoTokenVo);
						LogUtil.i(TAG, "getUploadToken,photoTokenVo = " + photoTokenVo);

						// Tokens are matched to photos by index. A missing list, or one whose size
						// differs from the batch, fails every photo with code 9004. Example: three
						// photos with two tokens fail all three.
						if (CollectionUtil.isEmpty(photoTokenVo.getTokens()) || photoTokenVo.getTokens().size() != uploadPhotoListerBeans.size()) {
							for (int i = 0; i < uploadPhotoListerBeans.size(); i++) {
								PhotoMsg photoMsg = uploadPhotoListerBeans.get(i).getPhotoMsg();
                                mNewSendMsgUploadHelper.onGetTokenFail(photoMsg, "9004");
								dealUploadPhotoFail(null, photoMsg, uploadPhotoListerBeans.get(i).getSendMessageListener());
							}
							return;
						}

						long finishGetTokenTime = SystemClock.elapsedRealtime();
						long getTokenTime = finishGetTokenTime - startGetTokenTime;
						// For each photo, a null token, an invalid token or a token without a
						// source is a failure. An invalid token is passed on as 000008, which
						// takes the illegal-content branch of dealUploadPhotoFail. Otherwise the
						// source gets the local size and the upload starts.
						for (int i = 0; i < photoTokenVo.getTokens().size(); i++) {
							PhotoTokenVo tokenVo = photoTokenVo.getTokens().get(i);
							PhotoMsg photoMsg = uploadPhotoListerBeans.get(i).getPhotoMsg();
							UploadMulPhotoListerBean item = uploadPhotoListerBeans.get(i);
							if (null == tokenVo) {
                                mNewSendMsgUploadHelper.onGetTokenFail(photoMsg, "9004");
                                dealUploadPhotoFail(null, photoMsg, item.getSendMessageListener());
							} else if (!tokenVo.isValid()) {  //判定是否合法  图片鉴黄
                                mNewSendMsgUploadHelper.onGetTokenFail(photoMsg, "000008");
                                dealUploadPhotoFail(new Throwable("000008"),
										item.getPhotoMsg(), uploadPhotoListerBeans.get(i).getSendMessageListener());
							} else if (tokenVo.getSource() == null) {
                                mNewSendMsgUploadHelper.onGetTokenFail(photoMsg, "9004");
                                dealUploadPhotoFail(null,  photoMsg, item.getSendMessageListener());
							} else {
								CloudFileResource source = tokenVo.getSource();
								// The width and height always come from the local file here and
								// replace whatever the server returned.
								int[] size = ImageUtil.getSize(FileUtils.getFileByPath(photoMsg.getLocalPath()));
								source.setWidth(size[0]);
								source.setHeight(size[1]);
								photoMsg.setSource(source);
								setTrackValue(photoMsg, uploadPhotoListerBeans.get(i).getMd5String());
								photoMsg.setGetTokenTime(getTokenTime); //这个函数处理所有图片结果时只会调用一次，每个photoMsg都设置成同一个值
								startUploadPhoto(item.getPhotoMsg(), tokenVo, isResend, item.getSendMessageListener(), item.getUploadProgressListener());
								// The photo is stored right after its upload starts, so the source
								// and tracking value are in the database before the upload
								// completes.
								mChatPhotoServe.updatePhotoMsgToDB(item.getPhotoMsg(), true);
							}
						}
                        // Counts every token returned, including tokens that failed the checks
                        // above.
                        SendMsgBigDataSender.uploadSendPhotoMsg(WeiChatApp.getAppContext(), photoTokenVo.getTokens().size());
					}
				});
	}

    /**
     * 插入跟踪码
     */
    public void setTrackValue(PhotoMsg msg, String md5) {
        if (msg == null) {
            return;
        }
        // Set only once, so a resend keeps the existing value. A screenshot attribute read from
        // the file takes priority; otherwise JSON holding the watch id and this md5 is stored.
        if (TextUtils.isEmpty(msg.getTrackMd5Value())) {
            String screenshotAttribute = ScreenshotUtils.getAttributeValue(msg.getLocalPath());
            if (TextUtils.isEmpty(screenshotAttribute)) {
                msg.setTrackMd5Value(JSONUtil.toJSON(new ScreenshotMd5Bean(WeiChatApp.getWatchId(), md5)));
            } else {
                msg.setTrackMd5Value(screenshotAttribute);
            }
        }
    }

    private void saveMulPhotoMsg(final List<UploadMulPhotoListerBean> listerBeans, boolean isResend) {
        List<ChatMsg> chatMsgs = new ArrayList<>();
        for (int i = 0; i < listerBeans.size(); i++) {
            chatMsgs.add(listerBeans.get(i).getPhotoMsg());
        }
        // A single type 1 event carries the whole list and one provider notification follows. Each
        // photo is then serialized with the save flag and written, with isResend choosing update
        // or insert for each row.
        ReceiveChatData<List<ChatMsg>> chatData = new ReceiveChatData<>();
        chatData.setType(1);
        chatData.setData(chatMsgs);
        EventBus.getDefault().post(chatData);
        ProviderNotifyUtils.notifyAllConversationChange(mContext);

        DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
        for (int i = 0; i < listerBeans.size(); i++) {
            PhotoMsg photoMsg = listerBeans.get(i).getPhotoMsg();
            ImTextMsg imTextMsg = PhotoMsg.toImTextMsg(this, photoMsg, true, mConversation);
            byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
            DbChatMessage chatMessage = BeanConvert.toDbChatMessage(photoMsg, data);
            saveToLocalDatabase(chatMessage, isResend);
        }
    }

	/**
	 * 红包消息 先经IM发送，回调后保存并刷新
	 */
	public void saveAndRefreshRedEnvelopeMsg(final RedEnvelopeMsg redEnvelopeMsg, final boolean isResend) {
		if (redEnvelopeMsg == null) {
			return;
		}
        // Nothing is stored until the IM reply arrives. Then status 2 or 3 follows isSuccess, the
        // row is saved and the list item is posted. Without a reply, the message is neither stored
        // nor shown.
        IMessageListener.Stub listener = new IMessageListener.Stub() {

			@Override
			public void onReceive(boolean isNull, boolean isSuccess, int errorCode, long syncKey, String errorMsg) {
				redEnvelopeMsg.setMsgStatus(isSuccess ? 2 : 3);
                DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
                ImTextMsg imTextMsg = RedEnvelopeMsg.toImTextMsg(MsgService.this, redEnvelopeMsg, true, mConversation);

                byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
                DbChatMessage chatMessage = BeanConvert.toDbChatMessage(redEnvelopeMsg, data);
                saveToLocalDatabase(chatMessage, isResend);
                sendAddMsg(redEnvelopeMsg);
            }
        };
        mBaseMsgSendHandler.saveAndRefreshRedEnvelopeMsg(redEnvelopeMsg, listener);
    }

    /**
     * @param groupOwnerVoteMsg 选群主消息
     */
    public void saveAndRefreshGroupOwnerVoteMsg(GroupOwnerVoteMsg groupOwnerVoteMsg, boolean isUpdate) {
        if (groupOwnerVoteMsg == null) {
            return;
        }
        DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
        ImTextMsg imTextMsg = GroupOwnerVoteMsg.toImTextMsg(this, groupOwnerVoteMsg, true, mConversation);
        byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
        DbChatMessage chatMessage = BeanConvert.toDbChatMessage(groupOwnerVoteMsg, data);
        saveToLocalDatabase(chatMessage, isUpdate);
        // 保存至本地后再刷新视图
        sendAddMsg(groupOwnerVoteMsg);
    }

    /**
     * 保存并刷新动图消息
     *
     * @param livePhotoMsg livePhotoMsg
     */

    public void saveAndRefreshLivePhotoMsg(LivePhotoMsg livePhotoMsg, boolean isUpdate) {
        if (livePhotoMsg == null) {
            return;
        }
        DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
        ImTextMsg imTextMsg = LivePhotoMsg.toImTextMsg(this, livePhotoMsg, true, mConversation);
        byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
        DbChatMessage chatMessage = BeanConvert.toDbChatMessage(livePhotoMsg, data);
        saveToLocalDatabase(chatMessage, isUpdate);
        // 保存至本地后再刷新视图
        sendAddMsg(livePhotoMsg);
    }

    /**
     * 保存并刷新分享动图消息
     *
     * @param livePhotoMsg livePhotoMsg
     */

    public void saveAndRefreshShareLivePhotoMsg(ShareLivePhotoMsg livePhotoMsg, boolean isUpdate) {
        if (livePhotoMsg == null) {
            return;
        }
        DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
        ImTextMsg imTextMsg = ShareLivePhotoMsg.toImTextMsg(this, livePhotoMsg, true, mConversation);
        byte[] data = JSONUtil.toJSON(imTextMsg).getBytes();
        DbChatMessage chatMessage = BeanConvert.toDbChatMessage(livePhotoMsg, data);
        saveToLocalDatabase(chatMessage, isUpdate);
        sendAddMsg(livePhotoMsg);   // 保存至本地后再刷新视图
    }

	private void sendTextContentMsg(ChatMsg chatMsg, byte[] data) {
		// For callers without a listener. The result then reaches only the database, EventBus and
		// the upload helper.
		sendTextContentMsg(chatMsg, data, null);
	}

	private void sendTextContentMsg(final ChatMsg chatMsg, final byte[] data, final SendMessageListener sendMessageListener) {
		// The reply goes to the upload helper at once. The database work then runs on an io
		// thread, and the caller's listener is called on the main thread.
		IMessageListener.Stub listener = new IMessageListener.Stub() {
			@Override
			public void onReceive(final boolean isNull, final boolean isSuccess, final int errorCode, final long syncKey, final String errorMsg) {
                mNewSendMsgUploadHelper.onSendMsgResult(chatMsg, (!isNull && isSuccess), "" + errorCode);
				// just(false) is only a trigger; the map's return value is what onNext receives.
				Observable.just(false).map(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean aBoolean) {
						boolean isShowSensitiveWords = GroupStringConstant.isImSensitiveWords(getApplicationContext());
						LogUtil.d(TAG, "onReceive: isNull = " + isNull + ";isSuccess = " +
								isSuccess + ";code = " + errorCode +
								";syncKey = " + syncKey + ";imSensitiveWords display = " +
								isShowSensitiveWords + ";msgId = " + chatMsg.getMsgId());
						// Error 101205 while the sensitive-words display is on leads to the
						// sensitive resend and emits false, and the row is not updated here.
						// Otherwise the row is updated, except for enter animations, and isSuccess
						// is emitted.
						if (errorCode == 101205 && isShowSensitiveWords) {
							// 是否重发到敏感词
							dealSensitiveTextMsgReSend(chatMsg, sendMessageListener);
							return false;
						} else {

							if (!(chatMsg instanceof EnterAnimationMsg)) {
								updateSendResultToDB(isNull, isSuccess, syncKey, chatMsg, 0, data);
							}
							return isSuccess;
						}
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Boolean aBoolean) {
						// A null reply reaches the listener as code -1, no response. Otherwise the
						// outcome follows isSuccess from the reply, not the emitted value, so in
						// the 101205 case the listener still gets onFailure when isSuccess is
						// false.
						if (sendMessageListener != null) {
							if (isNull) {
								sendMessageListener.onFailure(new SendMessageListener.Response(chatMsg.getMsgId(), -1, "no response"));
							} else {
								SendMessageListener.Response response = new SendMessageListener.Response(chatMsg.getMsgId(), errorCode, errorMsg);
								if (isSuccess) {
									sendMessageListener.onSuccess(response);
								} else {
									sendMessageListener.onFailure(response);
								}
							}
						}
						onCompleted();
					}
				});
			}
		};
        // startSendMsg comes before the chain call so the helper has the msgId registered before
        // any reply can arrive.
        mNewSendMsgUploadHelper.startSendMsg(chatMsg.getMsgId());
        mBaseMsgSendHandler.sendTextContentMsg(chatMsg, data, listener);
	}

	private void dealSensitiveTextMsgReSend(final ChatMsg chatMsg, final SendMessageListener sendMessageListener) {
        // Whether the IM client supports function 1 sets isNewIM. Without it, the message is also
        // marked status 3 before the resend.
        boolean isNewIM = IMClient.getInstance(getApplicationContext()).isSupportFunction(1);
        // Captured before the sensitive flag is set below, so the check at the end uses the value
        // from before this call.
        boolean isSensitive = chatMsg.isSensitive();
        LogUtil.i(TAG, "dealSensitiveTextMsgReSend isSensitive = " + chatMsg.isSensitive());
        // Only a first hit resends. A message already flagged sensitive, one not sent by this
        // client, or one in a conversation that fails isShowHitMessage skips the resend and is
        // only handed to the safety service.
        if (isShowHitMessage(chatMsg) && chatMsg.isSendMsg() && !chatMsg.isSensitive()) {
			DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
			if (message != null) {
				LogUtil.d(TAG, "dealUploadTextFail: 文本 同步鉴黄操作 先删除页面上的数据，然后重新上传" + chatMsg);
				message.setStatus(3);
				mDBServe.updateConversationMsg(message);
                // A TextMsg goes back through resendTextMsg, which updates its existing row. A
                // ShareTextMsg goes through sendShareTextMsg, which inserts and updates when the
                // row exists.
                if (chatMsg instanceof TextMsg) {
					TextMsg textMsg = (TextMsg) chatMsg;
					textMsg.setSensitive(true);
                    if (!isNewIM){
                        chatMsg.setMsgStatus(3);
                    }
					chatMsg.setResendTime(System.currentTimeMillis());
					mMsgBinder.resendTextMsg(textMsg);
                } else if (chatMsg instanceof ShareTextMsg) {
                    ShareTextMsg shareTextMsg = (ShareTextMsg) chatMsg;
					shareTextMsg.setSensitive(true);
                    if (!isNewIM){
                        chatMsg.setMsgStatus(3);
                    }
                    sendShareTextMsg(shareTextMsg, sendMessageListener);
				}
				// Whichever branch ran, the message ends with status 3 and the row is written
				// again before the -1 event.
				chatMsg.setMsgStatus(3);
				mDBServe.updateConversationMsg(message);
				sendEventBus(chatMsg, -1);
			} else {
				LogUtil.d(TAG, "dealSensitiveTextMsgReSend() called with: chatMsg = [" + chatMsg + "], sendMessageListener = [" + sendMessageListener + "]" + message);
			}
        } else {
			LogUtil.e(TAG, "dealSensitiveTextMsgReSend() called with: chatMsg = [" + chatMsg + "], sendMessageListener = [" + sendMessageListener + "]" + isShowHitMessage(chatMsg));
        }
        // The safety service is skipped only for a message that was already sensitive on a client
        // without function 1. In every other case it is called.
        if (isSensitive && !isNewIM) {
            LogUtil.i(TAG, "low launcher, alreday handlerIllegalContent");
        } else {
            getSafetyDataService().handlerIllegalContent(chatMsg);
        }
        SendMsgBigDataSender.sendSensitiveMsgFail();
    }

	public static void sendNoDisturbMsg(final Context context, final DbChatConversation dbChatConversation, final boolean noDisturb) {
		if (dbChatConversation == null) {
			LogUtil.w(TAG, "sendNoDisturbMsg dbChatConversation is null !");
			return;
		}
		// The payload is the literal text true or false. It goes out as a group message with chat
		// type 5 and message type 1002 under a fresh UUID.
		byte[] message = noDisturb ? "true".getBytes() : "false".getBytes();
		LogUtil.d(TAG, "sendNoDisturbMsg noDisturb:" + noDisturb);
        IMessageListener.Stub listener = new IMessageListener.Stub() {
            @Override
            public void onReceive(boolean isNullMsg, boolean isSuccess, int code, long syncKey, String errorMsg) {
                LogUtil.d(TAG, "sendNoDisturbMsg onReceive " + isSuccess);
                // On success, enabling stores the flag locally and disabling only triggers a sync.
                // A failure changes nothing locally.
                if (isSuccess) {
                    if (noDisturb) {
                        DbNoDisturbServe.getInstance(context).setNoDisturb(dbChatConversation, true);
                    } else {
                        IMClient.getInstance(context.getApplicationContext()).sendSyncTrigger();
                    }
                }
            }
        };

		IMClient.getInstance(context.getApplicationContext()).sendGroupMessage(dbChatConversation.getConversationId(),
				5, UUIDUtil.getUUID(), message, 1002,
				listener);
	}

	private void sendEventBus(ChatMsg chatMsg, int type) {
		// Wraps the message in ChatData with the given type. The types used here are -1 after a
		// send starts or a sensitive resend, 1 for new items through sendAddMsg, and 2 after a
		// status change.
		ChatData<ChatMsg> chatData = new ChatData<>();
		chatData.setData(chatMsg);
		chatData.setType(type);
		EventBus.getDefault().post(chatData);
	}

	private void saveToLocalDatabase(DbChatMessage message, boolean isUpdate) {
		// isUpdate true only updates. False inserts, and on success moves the conversation's
		// last-message time to the row's creation time. A failed insert falls back to an update,
		// so a repeated first send still stores its latest state.
		if (isUpdate) {
			if (!mDBServe.updateConversationMsg(message)) {
				LogUtil.e(TAG, "update msg to db error");
			}
		} else {
			if (mDBServe.insertConversationMsg(message)) {
				mDBServe.updateConversationLastMsgTime(
						message.getConversationId(), message.getConversationType(),
						message.getCreateTime());
			} else {
				//正常来说不会走
				if (mDBServe.updateConversationMsg(message)) {
					LogUtil.e(TAG, "first send fail , update sendStatus ");
				}
				LogUtil.e(TAG, "insert to db error");
			}
		}
	}

	private void updateSyncKeyRecord(long conversationId, long maxSyncKey) {
		long lastSyncKey = SharedTool.getLastMsgSyncKey(this, conversationId);
		// Only ever increases the stored sync key for a conversation. Example: with 500 stored, an
		// incoming 480 leaves 500 and an incoming 520 stores 520.
		if (maxSyncKey > lastSyncKey) {
			SharedTool.saveLastMsgSyncKey(this, conversationId, maxSyncKey);
		}
	}

	private void updateSendResultToDB(boolean isNull, boolean isSuccess, long syncKey,
			ChatMsg chatMsg, int count, byte[] data) {
		// Runs on an io thread. Several callers start the send before saving the row, so the row
		// may not exist yet; the method then sleeps 100 ms and calls itself again with count plus
		// one.
		DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
        if (message == null) {
            if (count + 1 > MAX_RETRY_COUNT) {
                LogUtil.e(TAG, "updateSendResultToDB retry max,but don't update message !, chatmsg:" + chatMsg);
                return;
            }
            SystemClock.sleep(100);
            updateSendResultToDB(isNull, isSuccess, syncKey, chatMsg, count + 1, data);
            LogUtil.w(TAG, "insert msg error start retry:" + (count + 1) +
                    " chatmsg:" + chatMsg);
            sendEventBus(chatMsg, 2);
            return;
        }

        // Success sets status 2 and records the sync key when it is not -1. Then come the per-type
        // steps: share types overwrite the stored payload with the sent bytes, media types refresh
        // their stored upload fields, and each type reports success under its own name.
        if (!isNull && isSuccess) {
			IEmojiService service = XtcRouter.getService(IEmojiService.class);
			LogUtil.d(TAG, "发送文本或表情消息成功，syncKey:" + syncKey + ",msgId:" + chatMsg.getMsgId());
            message.setStatus(2);
            chatMsg.setMsgStatus(2);
			if (-1 != syncKey) {
				message.setSyncKey(syncKey);
                chatMsg.setSyncKey(syncKey);
				updateSyncKeyRecord(chatMsg.getConversationId(), chatMsg.getSyncKey());
			}

            // The instanceof checks run in order, so a subtype must come before its parent. For
            // example, a ShareImageMsg, which the photo methods take as a PhotoMsg, is caught by
            // its own check before the PhotoMsg check.
            if (chatMsg instanceof ShareTextMsg) {
				message.setMsg(data);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "ShareTextMsg");
            } else if (chatMsg instanceof ShareImageMsg) {
				message.setMsg(data);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "ShareImageMsg");
            } else if (chatMsg instanceof ShareAppMsg) {
				message.setMsg(data);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "ShareAppMsg");
            } else if (chatMsg instanceof ShareWebMsg) {
				message.setMsg(data);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "ShareWebMsg");
            } else if (chatMsg instanceof ShareVideoMsg) {
				message.setMsg(data);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "ShareVideoMsg");
            } else if (chatMsg instanceof ShareSocialVideoMsg) {
				message.setMsg(data);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "ShareSocialVideoMsg");
            } else if (chatMsg instanceof EmojiMsg) {
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "EmojiMsg");
                StartupManage.endMethodStartupTime("发送表情消息-" + chatMsg.getMsgId());
                service.sendEmoji(message.getConversationId(), message.getCreateTime());
            } else if (chatMsg instanceof TextMsg) {
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "TextMsg");
                StartupManage.endMethodStartupTime("发送文本消息-" + chatMsg.getMsgId());
            } else if (chatMsg instanceof VideoMsg) {
                updateDbMessageContent(message, (VideoMsg) chatMsg);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "VideoMsg");
                StartupManage.endMethodStartupTime("发送视频消息-" + chatMsg.getMsgId());
            } else if (chatMsg instanceof LivePhotoMsg) {
                updateDbMessageContent(message, (LivePhotoMsg) chatMsg);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "LivePhotoMsg");
            } else if (chatMsg instanceof PhotoMsg) {
                updateDbMessageContent(message, (PhotoMsg) chatMsg);
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "PhotoMsg");
                StartupManage.endMethodStartupTime("发送图片消息-" + chatMsg.getMsgId());
            } else if (chatMsg instanceof DynamicVisualMsg) {
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "DynamicVisualMsg");
            } else if (chatMsg instanceof NaviMsg) {
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "NaviMsg");
            } else if (chatMsg instanceof EmoticonsMsg) {
                StartupManage.endMethodStartupTime("发送颜文字表情消息-" + chatMsg.getMsgId());
                SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(), chatMsg, 0,
                        "FaceWordMsg");
            }

            // Message type 102 keeps the emoji record. Every other successful send clears the
            // record for its conversation.
            if (chatMsg.getMsgType() != 102) {
                service.clearEmojiRecord(chatMsg.getConversationId());
			}
		} else {
			// Failure sets status 3 and sends a per-type report. Media types first refresh their
			// stored fields so the stored copy keeps the latest upload state.
			LogUtil.d(TAG, "发送文本或表情消息失败");
			message.setStatus(3);
            chatMsg.setMsgStatus(3);
            if (chatMsg instanceof ShareImageMsg || chatMsg instanceof ShareAppMsg) {
                PhotoMsg photoMsg = (PhotoMsg) chatMsg;
                updateDbMessageContent(message, photoMsg);
				SendMsgBigDataSender.uploadPhotoSendFailure(photoMsg.getMsgId(), photoMsg.getConversationType(), photoMsg.getSenderAccountType(),
						"send photo desc failure");
            } else if (chatMsg instanceof LivePhotoMsg) {
                LivePhotoMsg livePhotoMsg = (LivePhotoMsg) chatMsg;
                updateDbMessageContent(message, livePhotoMsg);
				SendMsgBigDataSender.uploadLivePhotoSendFailure(livePhotoMsg.getMsgId(), livePhotoMsg.getConversationType(), livePhotoMsg.getSenderAccountType(),
						"send live photo desc failure");
            } else if (chatMsg instanceof ShareTextMsg) {
                ShareTextMsg shareTextMsg = (ShareTextMsg) chatMsg;
				SendMsgBigDataSender.uploadTextSendFailure(shareTextMsg.getMsgId(), shareTextMsg.getConversationType(), shareTextMsg.getSenderAccountType(),
						shareTextMsg.getDesc() != null ? shareTextMsg.getDesc().length() : 0, "send voice desc failure");
            } else if (chatMsg instanceof EmojiMsg) {
                EmojiMsg emojiMsg = (EmojiMsg) chatMsg;
				SendMsgBigDataSender.uploadEmojiSendFailure(emojiMsg.getMsgId(), emojiMsg.getConversationType(), emojiMsg.getSenderAccountType(), emojiMsg.getCode(),
						"send voice desc failure");
            } else if (chatMsg instanceof EmoticonsMsg) {
                EmoticonsMsg emoticonsMsg = (EmoticonsMsg) chatMsg;
				SendMsgBigDataSender.uploadEmoticonsSendFailure(emoticonsMsg.getMsgId(), emoticonsMsg.getConversationType(),
						emoticonsMsg.getSenderAccountType(), "send emoticons msg desc failure");
            } else if (chatMsg instanceof TextMsg) {
                TextMsg textMsg = (TextMsg) chatMsg;
				SendMsgBigDataSender.uploadTextSendFailure(textMsg.getMsgId(), textMsg.getConversationType(), textMsg.getSenderAccountType(),
						textMsg.getText() != null ? textMsg.getText().length() : 0, "send voice desc failure");
            } else if (chatMsg instanceof VideoMsg) {
                VideoMsg videoMsg = (VideoMsg) chatMsg;
                updateDbMessageContent(message, videoMsg);
				SendMsgBigDataSender.uploadVideoSendFailure(chatMsg.getMsgId(), chatMsg.getConversationType(), chatMsg.getSenderAccountType(),
						videoMsg.getVideoLength(), "send video im msg failed!");
            } else if (chatMsg instanceof PhotoMsg) {
                PhotoMsg photoMsg = (PhotoMsg) chatMsg;
                updateDbMessageContent(message, photoMsg);
				SendMsgBigDataSender.uploadPhotoSendFailure(photoMsg.getMsgId(), photoMsg.getConversationType(), photoMsg.getSenderAccountType(),
						"send photo desc failure");
            } else if (chatMsg instanceof GroupNoticeMsg) {
                // A failed group notice is deleted, and the method returns before the shared
                // update and event, so no type 2 refresh is posted for it.
                LogUtil.d(TAG, "群公告类型消息发送失败，删除此条消息！");
                mDBServe.deleteConversationMessage(chatMsg.getMsgId());
                return;
            } else if (chatMsg instanceof NaviMsg) {
				SendMsgBigDataSender.uploadNaviMsgSendFailure(chatMsg.getMsgId(), chatMsg.getConversationType(), chatMsg.getSenderAccountType(),
						"send navi msg failure");
            } else if (chatMsg instanceof DynamicVisualMsg) {
				SendMsgBigDataSender.uploadDynamicVisualMsgSendFailure(chatMsg.getMsgId(), chatMsg.getConversationType(),
					0, "send DynamicVisual Msg msg failure");
            } else if (chatMsg instanceof LocationShareMsg) {
                // A failed location share clears the sharing flag on the message and in the stored
                // payload.
                LocationShareMsg locationShareMsg = (LocationShareMsg) chatMsg;
                locationShareMsg.setSharing(false);
                updateDbMessageContent(message, locationShareMsg);
				SendMsgBigDataSender.uploadLocationShareMsgSendFailure(locationShareMsg.getMsgId(), locationShareMsg.getConversationType(),
					0, "send LocationShare msg failure");
            }
        }
        // Both branches end here: the row is written and a type 2 event is posted.
        mDBServe.updateConversationMsg(message);
		sendEventBus(chatMsg, 2);
	}

	private void updateDbMessageContent(DbChatMessage message, VideoMsg sendVideo) {
		// Rewrites the stored payload in two levels: parse the outer ImTextMsg, parse its
		// new-content JSON, copy the upload results from the message, then serialize both levels
		// back. If either parse returns null, the payload stays unchanged, and the caller still
		// writes the row.
		ImTextMsg info = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
		if (info == null) {
			return;
		}
		ImVideoMsg videoMsg = JSONUtil.fromJson(new String(info.getMsgNewContent()), ImVideoMsg.class);
		if (videoMsg == null) {
			return;
		}
		videoMsg.setCustomParamMap(sendVideo.getCustomParamMap());
		videoMsg.setIcon(sendVideo.getIcon());
		videoMsg.setSource(sendVideo.getSource());
		videoMsg.setTransfer(sendVideo.getTransfer());
		videoMsg.setType(sendVideo.getType());
		videoMsg.setWangSuUrl(sendVideo.getWangSuUrl());
		videoMsg.setZone(sendVideo.getZone());

		info.setMsgNewContent(JSONUtil.toJSON(videoMsg));
		byte[] content = JSONUtil.toJSON(info).getBytes();
		message.setMsg(content);
	}

	private void updateDbMessageContent(DbChatMessage message, PhotoMsg photoMsg) {
		// The same two-level rewrite for photos. The local path is copied as well, so the stored
		// copy points at the file on this device.
		ImTextMsg info = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
		if (info == null) {
			return;
		}
		ImPhotoMsg imPhotoMsg = JSONUtil.fromJson(new String(info.getMsgNewContent()), ImPhotoMsg.class);
		if (imPhotoMsg == null) {
			return;
		}

		imPhotoMsg.setCustomParamMap(photoMsg.getCustomParamMap());
		imPhotoMsg.setSource(photoMsg.getSource());
		imPhotoMsg.setType(photoMsg.getType());
		imPhotoMsg.setWangSuUrl(photoMsg.getWangSuUrl());
		imPhotoMsg.setZone(photoMsg.getZone());
		imPhotoMsg.setLocalPath(photoMsg.getLocalPath());

		info.setMsgNewContent(JSONUtil.toJSON(imPhotoMsg));
		byte[] content = JSONUtil.toJSON(info).getBytes();
		message.setMsg(content);
	}

	private void updateDbMessageContent(DbChatMessage message, LocationShareMsg locationShareMsg) {
		// Only clears sharing in the stored payload. The room id is written back unchanged.
		ImTextMsg info = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
		if (info == null) {
			return;
		}
		ImLocationShareMsg imLocationShareMsg = JSONUtil.fromJson(new String(info.getMsgNewContent()), ImLocationShareMsg.class);
		if (imLocationShareMsg == null) {
			return;
		}
		imLocationShareMsg.setSharing(false);
		imLocationShareMsg.setRoomId(imLocationShareMsg.getRoomId());
		info.setMsgNewContent(JSONUtil.toJSON(imLocationShareMsg));
		byte[] content = JSONUtil.toJSON(info).getBytes();
		message.setMsg(content);
	}

    private void updateDbMessageContent(DbChatMessage message, DynamicVisualMsg sendMsg) {
        ImTextMsg info = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
        if (info == null) {
            return;
        }
        ImDynamicVisualMsg dynamicVisualMsg = JSONUtil.fromJson(new String(info.getMsgNewContent()),
                ImDynamicVisualMsg.class);
        if (dynamicVisualMsg == null) {
            return;
        }

        dynamicVisualMsg.setResourceAnimationName(sendMsg.getResourceAnimationName());
        dynamicVisualMsg.setDisplayName(sendMsg.getDisplayName());
        dynamicVisualMsg.setDynamicsVirtualSelfBean(sendMsg.getDynamicsVirtualSelfBean());

        info.setMsgNewContent(JSONUtil.toJSON(dynamicVisualMsg));
        byte[] content = JSONUtil.toJSON(info).getBytes();
        message.setMsg(content);
    }

    private void updateDbMessageContent(DbChatMessage message, LivePhotoMsg livePhotoMsg) {
        ImTextMsg info = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
        if (info == null) {
            return;
        }
        ImLivePhotoMsg livePhotoImMsg;
        // The new type, 33 for a share live photo and 37 otherwise, is set on the outer object
        // before the null check. It reaches the row only when the inner parse succeeds, because
        // setMsg is skipped otherwise.
        if (livePhotoMsg instanceof ShareLivePhotoMsg) {
            livePhotoImMsg = JSONUtil.fromJson(new String(info.getMsgNewContent()), ImShareLivePhotoMsg.class);
            info.setMsgNewType(33);
        } else {
            livePhotoImMsg = JSONUtil.fromJson(new String(info.getMsgNewContent()), ImLivePhotoMsg.class);
            info.setMsgNewType(37);
        }
        if (livePhotoImMsg == null) {
            return;
        }

        // The inner video is rebuilt from the message's VideoMsg, so upload flags and results
        // recorded on it reach the stored copy.
        ImVideoMsg videoMsg = VideoMsg.convertImVideoMsg(true, livePhotoMsg.getVideoMsg());

        livePhotoImMsg.setCustomParamMap(livePhotoMsg.getCustomParamMap());
        livePhotoImMsg.setSource(livePhotoMsg.getSource());
        livePhotoImMsg.setType(livePhotoMsg.getType());
        livePhotoImMsg.setWangSuUrl(livePhotoMsg.getWangSuUrl());
        livePhotoImMsg.setZone(livePhotoMsg.getZone());
        livePhotoImMsg.setLocalPath(livePhotoMsg.getLocalPath());
        livePhotoImMsg.setSmallPic(livePhotoMsg.getSmallPic());
        livePhotoImMsg.setVideoMsg(videoMsg);

        info.setMsgNewContent(JSONUtil.toJSON(livePhotoImMsg));
        LogUtil.i("livePhoto", info.toString());
        byte[] content = JSONUtil.toJSON(info).getBytes();
        message.setMsg(content);
    }

    /**
     * 语音消息重新发送
     */
    private void resendVoiceMsg(final VoiceMsg voiceMsg) {
        if (voiceMsg == null) {
            LogUtil.w(TAG, "voice msg is null");
            return;
        }
        PwrHistorianUtil.startSendVoice();
        // Offline, after one second the message gets status 3, the row is written, the failure is
        // reported, the UI is refreshed, a toast is shown and code 9001 goes to the helper.
        if (!NetworkUtil.isConnected(this)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    voiceMsg.setMsgStatus(3);
                    updateVoiceMsgToDb(voiceMsg);
					SendMsgBigDataSender.uploadVoiceSendFailure(voiceMsg.getMsgId(), voiceMsg.getConversationType(), voiceMsg.getSenderAccountType(),
							voiceMsg.getLength(), "upload file failure");
                    sendEventBus(voiceMsg, 2);
                    ToastUtil.showShort(MsgService.this, getString(R.string.net_work_exception));
                    mNewSendMsgUploadHelper.onSendMsgResult(voiceMsg, false, "9001");
                }
            }, 1000);
            return;
        }
        String filePath = voiceMsg.getVoicePath();
        if ( checkIfFileNotExit(voiceMsg, filePath)) {
			return ;
		}
        final long startUploadTime = SystemClock.elapsedRealtime();


        voiceMsg.setFileSize(StorageUtil.getFileSizeFormat(filePath));

        // 长度无效时按语音文件重新计算
        if (voiceMsg.getLength() <= 0) {
            long lr = VoiceUtil.getDurationOfPath(filePath);
            voiceMsg.setLength(DateUtil.msTos(lr));
            LogUtil.d(TAG, "resendVoiceMsg newLength = [" + voiceMsg.getLength() + "]");
        }

        // ChatUpload with type 1 uploads the file. On success the descriptive message is sent on a
        // background thread with the returned key and address, and the upload time is recorded
        // first.
        new ChatUpload(getApplicationContext(), 1, filePath, new ChatUpload.OnUploadCallback() {
            @Override
            public void onSuccess(final String key, final String remoteAddr) {
                voiceMsg.setUploadTime(SystemClock.elapsedRealtime() - startUploadTime);
                HandlerUtil.runOnBackground(() -> sendMsgToServer(voiceMsg, key, remoteAddr));
            }

            @Override
            public void onFailure(final String code, final String message) {
                checkIfFrequentRequest(message);
                HandlerUtil.runOnBackground(() -> {
                    voiceMsg.setMsgStatus(3);
					SendMsgBigDataSender.uploadVoiceSendFailure(voiceMsg.getMsgId(), voiceMsg.getConversationType(), voiceMsg.getSenderAccountType(),
							voiceMsg.getLength(), "upload file failure");
                    PwrHistorianUtil.traceSendVoice();
                    sendEventBus(voiceMsg, 2);
                    DbChatMessage chatMessage =  updateVoiceMsgToDb(voiceMsg);

                    // Code 9202 on a row that is missing or has msgType 131 ends quietly. Every
                    // other failure is reported to the helper.
                    boolean isFileNotExit = Objects.equals(code, "9202");
                    boolean isMsgDeleteOrRetract = (chatMessage == null || chatMessage.getMsgType() == 131);
                    if (isFileNotExit && isMsgDeleteOrRetract) {
                        LogUtil.d(TAG, "onFailure: isFileNotExit and isMsgDeleteOrRetract");
                        return;
                    }
                    mNewSendMsgUploadHelper.onResourceUploadFail(voiceMsg, code);
                });
            }
        }).startNew();
    }

    private void sendMsgToServer(final VoiceMsg voiceMsg, String fileKey, String remoteAddr) {
        // Builds the voice descriptor: vocTime is the message length times 1000, the msgId is the
        // group id, and voice type plus bubble id go into the JSON extra. Example: a length of 7
        // gives a vocTime of 7000.
        VoiceDescEntity entity = new VoiceDescEntity();
        entity.setResoureKey(fileKey);
        entity.setStoreAddr(remoteAddr);
        entity.setVocTime(voiceMsg.getLength() * 1000);
        entity.setGroupId(voiceMsg.getMsgId());

        ImVoiceExtra imVoiceExtra = new ImVoiceExtra();
		imVoiceExtra.setVoiceType(voiceMsg.getVoiceType());
		imVoiceExtra.setBubbleId(voiceMsg.getBubbleId());
        entity.setExtra(JSONUtil.toJSON(imVoiceExtra));
		IMessageListener.Stub listener = new IMessageListener.Stub() {
			@Override
			public void onReceive(boolean isNull, boolean isSuccess, int errorCode, long syncKey, String errorMsg) {
                mNewSendMsgUploadHelper.onSendMsgResult(voiceMsg, (!isNull && isSuccess), "" + errorCode);
				LogUtil.i(TAG, "语音上传回调：" + isSuccess);
				if (!isNull && isSuccess) {
					voiceMsg.setMsgStatus(2);
					IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
					emojiService.clearEmojiRecord(voiceMsg.getConversationId());
                } else {
					voiceMsg.setMsgStatus(3);
					SendMsgBigDataSender.uploadVoiceSendFailure(voiceMsg.getMsgId(), voiceMsg.getConversationType(), voiceMsg.getSenderAccountType(),
							voiceMsg.getLength(), "send voice desc failure");
                }
				// A sync key is taken only when none was set and the reply carries one, meaning
				// not -1. Key, address and receive time are stored for both outcomes before the
				// row update.
				if (0 == voiceMsg.getSyncKey() && -1 != syncKey) {
					voiceMsg.setSyncKey(syncKey);
				}
				voiceMsg.setFileKey(fileKey);
				voiceMsg.setRemoteAddr(remoteAddr);
                voiceMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
                updateVoiceMsgToDb(voiceMsg);
				sendEventBus(voiceMsg, 2);
                PwrHistorianUtil.traceSendVoice();
            }
        };

        mNewSendMsgUploadHelper.startSendMsg(voiceMsg.getMsgId());
        mBaseMsgSendHandler.sendMsgToServer(voiceMsg, entity, listener);
    }

	private DbChatMessage updateVoiceMsgToDb(VoiceMsg voiceMsg) {
		// Copies the status of the message to the row. Only status 2 also writes the remote key
		// and URL into the stored JSON. Returns the row, or null when none exists, which the
		// failure path of resendVoiceMsg uses to detect a deleted message.
		DbChatMessage message = mDBServe.queryConversationMessage(voiceMsg.getMsgId());
		if (message != null) {
			message.setStatus(voiceMsg.getMsgStatus());
			if (voiceMsg.getMsgStatus() == 2) {
				ImVoiceMsg imVoiceMsg = JSONUtil.fromJson(new String(message.getMsg()), ImVoiceMsg.class);
				if (imVoiceMsg != null) {
					imVoiceMsg.setKey(voiceMsg.getFileKey());
					imVoiceMsg.setRemoteUrl(voiceMsg.getRemoteAddr());
					message.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());
				} else {
					LogUtil.w(TAG, "get im voice msg is null");
				}
			}
			mDBServe.updateConversationMsg(message);
		} else {
			LogUtil.w(TAG, "not find this msg");
		}
		return message;
	}

	private void reloadVoiceMsg(final VoiceMsg voiceMsg) {
		// Downloads a voice message again. The row is first set to 1 for own messages or 4 for
		// others, then a ChatDownload runs on a background thread.
		final DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(voiceMsg.getMsgId());
		if (dbChatMessage == null) {
			LogUtil.w(TAG, "reloadVoiceMsg: chatMessage is null");
			return;
		}
		if (dbChatMessage.getMsg() == null) {
			LogUtil.w(TAG, "reloadVoiceMsg: Msg is null");
			return;
		}
		// The payload parsed here is kept for the failure path, which needs it for the HTTP retry.
		final ImVoiceMsg imVoiceMsg = JSONUtil.fromJson(new String(dbChatMessage.getMsg()), ImVoiceMsg.class);
		dbChatMessage.setStatus(dbChatMessage.isSelfSend() ? 1 : 4);
		if (!mDBServe.updateConversationMsg(dbChatMessage)) {
			LogUtil.w(TAG, "update chat message fail:" + dbChatMessage);
		}
		ChatDownload.DownloadCallback downloadCallback = new ChatDownload.DownloadCallback() {
			@Override
			public void onSuccess(final ImVoiceMsg imVoiceMsg) {
				reloadVoiceMsgSuccess(dbChatMessage, imVoiceMsg);
			}

			@Override
			public void onFail(final String errorMessage) {
				LogUtil.d(TAG, "下载失败:" + errorMessage);
				reloadVoiceMsgFailure(errorMessage, dbChatMessage, imVoiceMsg);
                SendMsgBigDataSender.uploadVoiceLoadFailure(voiceMsg.getConversationType(), voiceMsg.getSenderAccountType(),
                        voiceMsg.getLength(), "download voice failure!");
            }
		};
		ChatDownload downloadTask = new ChatDownload(getApplication(), dbChatMessage.getMsgId(), imVoiceMsg, downloadCallback);
		HandlerUtil.runOnBackground(downloadTask);
	}

	private void reloadVoiceMsgSuccess(DbChatMessage chatMessage, ImVoiceMsg imVoiceMsg) {
		// Stores the downloaded payload and sets 2 for own messages or 6 for others, then posts a
		// refresh with a ChatMsg rebuilt from the row.
		chatMessage.setMsg(imVoiceMsg.toJSON().getBytes());
		chatMessage.setStatus(chatMessage.isSelfSend() ? 2 : 6);
		if (!mDBServe.updateConversationMsg(chatMessage)) {
			LogUtil.w(TAG, "update chat message fail:" + chatMessage);
		}
		ChatMsg msg = BeanConvert.toChatMsg(getApplicationContext(), chatMessage);
		sendEventBus(msg, 2);
	}

	private void reloadVoiceMsgFailure(String errorMessage, DbChatMessage chatMessage, ImVoiceMsg imVoiceMsg) {
		LogUtil.e(TAG, "download error:" + errorMessage);
		// An error starting with url: carries an address after that four-character prefix and
		// triggers an HTTP retry with only the address. Any other error sets status 5 and posts a
		// refresh.
		if (!errorMessage.startsWith("url:")) {
			chatMessage.setStatus(5);
			if (!mDBServe.updateConversationMsg(chatMessage)) {
				LogUtil.w(TAG, "update chat message fail:" + chatMessage);
			}
			ChatMsg msg = BeanConvert.toChatMsg(getApplicationContext(), chatMessage);
			sendEventBus(msg, 2);
		} else {
			String url = errorMessage.substring(4);
			sendSyncHttp(url, chatMessage, imVoiceMsg);
		}
	}

	private void sendSyncHttp(String url, final DbChatMessage chatMessage, final ImVoiceMsg imVoiceMsg) {
		// The retry goes through the IM client's HTTP relay. Its error callback sets status 5, as
		// a direct download failure does.
		ITranspondCallback.Stub callback = new ITranspondCallback.Stub() {

			@Override
			public void onError(String errorMessage) {
				chatMessage.setStatus(5);
				if (!mDBServe.updateConversationMsg(chatMessage)) {
					LogUtil.w(TAG, "update chat message fail:" + String.valueOf(chatMessage));
				}
				ChatMsg msg = BeanConvert.toChatMsg(getApplicationContext(), chatMessage);
				sendEventBus(msg, 2);
			}

			@Override
			public void onSuccess(byte[] buffer, int len) {
				// A null buffer leaves the row untouched and posts nothing.
				if (buffer == null) {
					return;
				}
				// The file is named by msgId inside the voice directory and written or appended,
				// then the stored JSON is pointed at it.
				String saveDir = ChatFileManager.getVoiceDir();
				String fileName = saveDir + chatMessage.getMsgId();
				ChatFileUtil.saveOrAppendDataToFile(buffer, saveDir, fileName);
				imVoiceMsg.setLocalUrl(fileName);
				chatMessage.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());
				// The HTTP fallback sets 2 for this client's own messages and 6 for others, and
				// then posts the refresh.
				chatMessage.setStatus(chatMessage.isSelfSend() ? 2 : 6);
				if (!mDBServe.updateConversationMsg(chatMessage)) {
					LogUtil.w(TAG, "update chat message fail:" + chatMessage);
				}
				final ChatMsg msg = BeanConvert.toChatMsg(getApplicationContext(), chatMessage);
				sendEventBus(msg, 2);
			}
		};
		IMClient.getInstance(getApplicationContext()).transpondHttp(url, 1, null, null, callback);
	}


	//-----------------------新IM语音上传--begin---------------------------------------------------


    private ISliceSender initSliceSender(String voiceFileDir, final long conversationId, final int chatType,
										 final OnSendVoiceListener listener) {
        // Both callbacks look up the row by id. When the stored JSON does not parse, they use a
        // fresh ImVoiceMsg pointing at voiceFileDir plus id, and they write the outcome through
        // insertOrUpdateDbVoiceMsg.
        OnFinishListener.Stub voiceCallback = new OnFinishListener.Stub() {

			@Override
			public void onSuccess(final long sendSyncKey, final String id) {
				LogUtil.i(TAG, "发送语音成功，syncKey:" + sendSyncKey + ",msgId:" + id);
				final DbChatMessage message = mDBServe.queryConversationMessage(id);
				// When no row exists, imVoiceMsg stays null, no success report is sent, and
				// insertOrUpdateDbVoiceMsg receives null.
				ImVoiceMsg imVoiceMsg = null;
				if (message != null) {
					imVoiceMsg = JSONUtil.fromJson(new String(message.getMsg()), ImVoiceMsg.class);
					if (imVoiceMsg == null) {
						imVoiceMsg = new ImVoiceMsg();
						imVoiceMsg.setLocalUrl(voiceFileDir + id);
					}

                    // A temporary VoiceMsg is filled from the row so success can be reported with
                    // the duration in seconds and the helper can be told.
                    VoiceMsg voiceMsg = new VoiceMsg();
                    ChatMsg chatMsg = voiceMsg.convertChatMag(WeiChatApp.getAppContext(), voiceMsg, message, null);
                    SendMsgBigDataSender.uploadMsgSendSuccess(getApplicationContext(),
                            chatMsg, AmrUtil.millisToSeconds(imVoiceMsg.getTime()), "VoiceMsg");
					IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
					emojiService.clearEmojiRecord(message.getConversationId());
                    mNewSendMsgUploadHelper.onSendMsgResult(voiceMsg, true, null);
                }

				DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
				boolean isIntercomGroup = mConversation != null && mConversation.isIntercomGroup();

				// Writes status 2 with the server sync key. The listener hears of it, and the sync
				// key record is updated, only when the write returns a row; otherwise the dialog
				// list is refreshed.
				DbChatMessage chatMessage = mDbDealMsgServe.insertOrUpdateDbVoiceMsg(id, conversationId, chatType, 2, sendSyncKey, imVoiceMsg, isIntercomGroup);
				//写入数据库后返回给点击消息播放可保持同步
				if (chatMessage != null) {
					updateSyncKeyRecord(conversationId, sendSyncKey);
					if (listener != null) {
                        listener.onSendSuccess(id, sendSyncKey);
					}
				} else {
					// 发送成功但写入数据库失败的情况下刷新会话列表广播
					IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
					if (dataConversationService != null) {
						dataConversationService.sendUpdateDialogListBroadcast();
					}
				}
			}

			@Override
			public void onFailed(final String id) {
				LogUtil.w(TAG, "语音分片发送失败");

				final DbChatMessage message = mDBServe.queryConversationMessage(id);
				ImVoiceMsg imVoiceMsg = null;
				if (message != null) {
					imVoiceMsg = JSONUtil.fromJson(new String(message.getMsg()), ImVoiceMsg.class);
					if (imVoiceMsg == null) {
						imVoiceMsg = new ImVoiceMsg();
						imVoiceMsg.setLocalUrl(voiceFileDir + id);
					}
					SendMsgBigDataSender.uploadVoiceSendFailure(message.getMsgId(), message.getConversationType(), mDBServe.getAccountType(message.getSenderImAccountId()),
							imVoiceMsg.getTime(), "unknown");
                    VoiceMsg voiceMsg = new VoiceMsg();
                    voiceMsg.convertChatMag(WeiChatApp.getAppContext(), voiceMsg, message, null);
                    mNewSendMsgUploadHelper.onSendMsgResult(voiceMsg, false, "9002");
                }

				DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
				boolean isIntercomGroup = mConversation != null && mConversation.isIntercomGroup();

				// Failure writes status 3 with sync key 0 and tells the listener with code 0.
				final DbChatMessage chatMessage = mDbDealMsgServe.insertOrUpdateDbVoiceMsg(id, conversationId, chatType, 3, 0L, imVoiceMsg, isIntercomGroup);

				if (chatMessage != null) {
					if (listener != null) {
						listener.onSendFailure(id, 0);
					}
				} else {
					// 发送失败情况下更新会话列表广播
					IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
					if (dataConversationService != null) {
						dataConversationService.sendUpdateDialogListBroadcast();
					}
				}
			}

			@Override
			public void onCanceled() {

			}
		};
        ISliceSender result;
        // Chat type 4 needs a group slice sender, and any other type a single-chat one.
        if (chatType == 4) {
            result = IMClient.getInstance(getApplicationContext()).createGroupSliceSender(conversationId, voiceCallback);
        } else {
            result = IMClient.getInstance(getApplicationContext()).createSingleSliceSender(conversationId, voiceCallback);
        }
        if (result == null) {
            LogUtil.e(TAG, "slice sender is null");
            result = null;
        }
        return result;
    }

	private void startSendSliceData(final String voiceFileDir, final List<SendData> dataList,
									final ISliceSender mSliceSender, final long conversationId, final int chatType,
									final OnSendVoiceListener listener) {
		// An empty list sends nothing and calls no listener.
		if (dataList.isEmpty()) {
			LogUtil.d(TAG, "dataList is empty");
			return;
		}
        // Startup timing is keyed by the slice sender's group id, which is also the msgId.
        if (mSliceSender != null) {
            try {
                StartupManage.startMethodStartupTime("发送语音消息-" + mSliceSender.getGroupId());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // When the delegate asks to delay sending, the slice list goes to its interceptor
                // to run later. Otherwise it runs at once on the io thread.
                if (!mMsgBinderDelegate.checkNeedDelaySendMessage()) {
                    sendSliceDataList(voiceFileDir, dataList, mSliceSender, conversationId, chatType, listener);
                } else {
                    mMsgBinderDelegate.sendMessageInterceptor(new MsgBinderDelegate.DealNextProcessListener() {
                        @Override
                        public void onDealNextProcess() {
                            sendSliceDataList(voiceFileDir, dataList, mSliceSender, conversationId, chatType, listener);
                        }
                    });
                }
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LogUtil.d(TAG, "sendSliceData success");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "sendSliceData error", throwable);
            }
        });
	}

    private void sendSliceDataList(String voiceFileDir, List<SendData> dataList,
                            ISliceSender sliceSender, long conversationId, int chatType,
                            OnSendVoiceListener listener) {
        if (sliceSender == null) {
            LogUtil.w(TAG, "sendSliceDataList: sliceSender is null");
            return;
        }
        String msgId;
        try {
            // The group id is the msgId for every slice. If it cannot be read, an empty id is
            // used.
            msgId = sliceSender.getGroupId();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            msgId = "";
        }
        // One bubble id for all slices of a recording.
        String bubbleId = getCurBubbleId();
        for (SendData sendData : dataList) {
            sendSliceData(voiceFileDir, sliceSender, msgId, conversationId, chatType, bubbleId, sendData, listener);
        }
    }

    private void sendSliceData(final String voiceFileDir, final ISliceSender sliceSender, final String msgId,
                               final long conversationId, final int chatType, final String bubbleId,
                               final SendData sendData, final OnSendVoiceListener onSendVoiceListener) {
        // The local file is named by msgId under voiceFileDir, and each slice payload is appended
        // to it.
        String voiceAbsolutePath = voiceFileDir + msgId;
        int voiceLength = 0;
		byte[] voiceData = sendData.payload;
		// Only the header slice creates the row, with status 1, and shows the item. The
		// conversation comes from ConversationManager when its id and type match, and from the
		// database otherwise.
		if (sendData.withHeader) {
			LogUtil.i(TAG, "first slice voice msg.");
			ImVoiceMsg imVoiceMsg = new ImVoiceMsg();
			imVoiceMsg.setLocalUrl(voiceAbsolutePath);
			imVoiceMsg.setVoiceType(0);
            imVoiceMsg.setBubbleId(bubbleId);
			if (sliceSender != null) {
				mNewSendMsgUploadHelper.startSendMsg(msgId);
			}

			//缓存没有Conversation则去数据库中读取,读取不到发送失败
			DbChatConversation mConversation = ConversationManager.getInstance().getConversation();

			if (mConversation == null || mConversation.getConversationId() != conversationId || mConversation.getConversationType() != chatType) {
				mConversation = mDBServe.queryConversation(conversationId, chatType);
			}

			boolean isIntercomGroup = mConversation != null && mConversation.isIntercomGroup();

			DbChatMessage chatMessage = mDbDealMsgServe.insertOrUpdateDbVoiceMsg(msgId, conversationId, chatType, 1, 0L, imVoiceMsg, isIntercomGroup);
            LogUtil.i(TAG, "db operate result:" + (chatMessage != null));

			if (chatMessage != null && mConversation != null) {
				sendAddMsg(BeanConvert.toChatMsg(mContext, chatMessage, mConversation));
			} else {
                // Without a row or a conversation, the error code is 9003 when the conversation is
                // missing or cached as a deleted friend, and 9006 otherwise. dealVoiceSendFail
                // acts only when this slice is also the last one; otherwise the slice is still
                // sent.
                boolean isDeleteFriend = (mConversation == null || DataCache.getInstance().hasCacheDeleteFriend(conversationId));
				String errorCode = isDeleteFriend ? "9003" : "9006";

                  dealVoiceSendFail(sliceSender, conversationId, chatType,  sendData, voiceAbsolutePath, 1000,  getString(R.string.net_work_exception), errorCode, onSendVoiceListener);
            }
		}
		ChatFileUtil.saveOrAppendDataToFile(voiceData, voiceFileDir, voiceAbsolutePath);
        // The last slice measures the whole file, and a zero duration is raised to 1. Earlier
        // slices go out with voiceLength 0.
        if (sendData.isLast) {
			voiceLength = (int) VoiceUtil.getDurationOfPath(voiceAbsolutePath);
			if (voiceLength == 0) {
				LogUtil.e(TAG, "不允许出现0秒语音!!!");
				voiceLength = 1;
			}
			updateVoiceTime(msgId, voiceLength);
		}

		// Online, the chain sends this slice, and a failed reply calls dealVoiceSendFail. Offline,
		// the failure uses code 9001 and a network toast.
		if (NetworkUtil.isConnected(this)) {

			final String filePathTmp = voiceAbsolutePath;
            IMessageListener.Stub messageListener = new IMessageListener.Stub() {
				@Override
				public void onReceive(boolean isNull, boolean isSuccess, int errorCode, long syncKey, String errorMsg) {
					if (!isSuccess) {
                        dealVoiceSendFail(sliceSender, conversationId, chatType, sendData, filePathTmp, 1000, "", "" + errorCode, onSendVoiceListener);
					}
				}
			};

			mBaseMsgSendHandler.sendSliceData(sliceSender, voiceData, voiceLength, conversationId, chatType, sendData, bubbleId,
                    messageListener);
		} else {
            dealVoiceSendFail(sliceSender, conversationId, chatType, sendData, voiceAbsolutePath, 1000,
                    getString(R.string.net_work_exception), "9001", onSendVoiceListener);
		}
	}

    private void dealVoiceSendFail(final ISliceSender sliceSender, final long conversationId,
                                   final int chatType, SendData sendData, final String filePathTmp,
                                   long delay, final String toastErrorTip, final String errorCode,
                                   final OnSendVoiceListener listener) {
        // Only the last slice completes a failure, after delay milliseconds: report, a status 3
        // row with sync key 0, listener code 0 and an optional toast. Failures on earlier slices
        // do nothing.
        if (sendData.isLast) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.w(TAG, "发送失败");
                    String thisMsgId;
                    try {
                        thisMsgId = sliceSender.getGroupId();
                    } catch (RemoteException e) {
                        LogUtil.e(TAG, e);
                        thisMsgId = "";
                    }
                    final DbChatMessage message = mDBServe.queryConversationMessage(thisMsgId);
                    ImVoiceMsg imVoiceMsg = null;
                    if (message != null) {
                        imVoiceMsg = JSONUtil.fromJson(new String(message.getMsg()), ImVoiceMsg.class);
                        if (imVoiceMsg == null) {
                            imVoiceMsg = new ImVoiceMsg();
                            imVoiceMsg.setLocalUrl(filePathTmp);
                        }
						SendMsgBigDataSender.uploadVoiceSendFailure(message.getMsgId(), message.getConversationType(), mDBServe.getAccountType(message.getSenderImAccountId()),
								imVoiceMsg.getTime(), "unknown");
                        VoiceMsg voiceMsg = new VoiceMsg();
                        voiceMsg.convertChatMag(WeiChatApp.getAppContext(), voiceMsg, message, null);
                        mNewSendMsgUploadHelper.onSendMsgResult(voiceMsg, false, errorCode);
                    }

					DbChatConversation conversation = ConversationManager.getInstance().getConversation();
					boolean isIntercomGroup = conversation != null && conversation.isIntercomGroup();

					mDbDealMsgServe.insertOrUpdateDbVoiceMsg(thisMsgId, conversationId, chatType, 3, 0L, imVoiceMsg, isIntercomGroup);

                    if (listener != null) {
                        listener.onSendFailure(thisMsgId, 0);
                    }
                    if (!TextUtils.isEmpty(toastErrorTip)) {
                        ToastUtil.showShort(MsgService.this, toastErrorTip);
                    }
                }
            }, delay);
        }
    }


    private void updateVoiceTime(String msgId, int voiceLength) {
		// Writes the duration into the stored JSON, and a missing row is ignored. An unparsable
		// payload is replaced by a new ImVoiceMsg that carries only the time.
		DbChatMessage message = mDBServe.queryConversationMessage(msgId);
		if (message == null) {
			return;
		}

		ImVoiceMsg imVoiceMsg = JSONUtil.fromJson(new String(message.getMsg()), ImVoiceMsg.class);
		if (imVoiceMsg == null) {
			imVoiceMsg = new ImVoiceMsg();
		}
		imVoiceMsg.setTime(voiceLength);

		message.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());
		mDBServe.updateConversationMsg(message);
	}


    private void sendChangeVoiceRecord(final String amrFileName, final String voiceFileDir,
                                       final DbChatConversation conversation, final String changeVoiceType, final int changeVoiceLength) {
        // The same delay check as slice sending, so the interceptor may postpone the real work.
        if (!mMsgBinderDelegate.checkNeedDelaySendMessage()) {
            sendChangeVoiceRecordReal(amrFileName, voiceFileDir, conversation, changeVoiceType, changeVoiceLength);
        } else {
            mMsgBinderDelegate.sendMessageInterceptor(new MsgBinderDelegate.DealNextProcessListener() {
                @Override
                public void onDealNextProcess() {
                    sendChangeVoiceRecordReal(amrFileName, voiceFileDir, conversation, changeVoiceType, changeVoiceLength);
                }
            });
        }
    }

    private void sendChangeVoiceRecordReal(String amrFileName, String voiceFileDir,
                                           DbChatConversation conversation, String changeVoiceType, int changeVoiceLength) {
        // 上报变声录音数据
        uploadSendChange(conversation, changeVoiceType, changeVoiceLength);

        // Voice type 1 here, against 0 for plain recordings. The file name is both the group id
        // and the msgId.
        ImVoiceMsg imVoiceMsg = new ImVoiceMsg();
        imVoiceMsg.setGroupId(amrFileName);
        imVoiceMsg.setVoiceType(1);
        imVoiceMsg.setLocalUrl(voiceFileDir + amrFileName);
        imVoiceMsg.setTime((int) VoiceUtil.getDurationOfPath(voiceFileDir + amrFileName));
        imVoiceMsg.setBubbleId(getCurBubbleId());

        DbChatMessage voiceChatMessage = new DbChatMessage();
        voiceChatMessage.setConversationId(conversation.getConversationId());
        voiceChatMessage.setConversationType(conversation.getConversationType());
        voiceChatMessage.setSenderImAccountId(WeiChatApp.getImAccountId());
        voiceChatMessage.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());
        voiceChatMessage.setDelete(false);
        voiceChatMessage.setCreateTime(SystemDateUtil.getCurrentTime());
        voiceChatMessage.setMsgId(amrFileName);
        // Row fields: msgType 100, sent by self, status 1, created now.
        voiceChatMessage.setMsgType(100);
        voiceChatMessage.setSelfSend(true);
        voiceChatMessage.setStatus(1);

        //写入数据库
        if (mDBServe.insertConversationMsg(voiceChatMessage)) {
            mDBServe.updateConversationLastMsgTime(voiceChatMessage.getConversationId(),
                    voiceChatMessage.getConversationType(), voiceChatMessage.getCreateTime());
            MsgManager.sendUpdateDialogListOrderBroadcast();
            //开始上传语音
            VoiceMsg voiceMsg = new VoiceMsg();
            // The upload starts only when the insert succeeded, so a failed insert sends and shows
            // nothing. The ChatMsg is built from the new row, which resendVoiceMsg later finds by
            // msgId.
            ChatMsg chatMsg = voiceMsg.convertChatMag(MsgService.this, voiceMsg, voiceChatMessage, null);
            resendVoiceMsg((VoiceMsg) chatMsg);

			// 界面上展示发送中语音
			sendAddMsg(chatMsg);
			sendChangeView(conversation);
        }
    }

    /**
     * 发送普通录音
     */
    private void sendSimpleRecordVoice(String msgId, String voiceFileDir,
                                       long conversationId, int conversationType) {
        String filePathTmp = voiceFileDir + msgId;

        ImVoiceMsg imVoiceMsg = new ImVoiceMsg();
        imVoiceMsg.setGroupId(msgId);
        imVoiceMsg.setVoiceType(0);
        imVoiceMsg.setLocalUrl(filePathTmp);
        int voiceLength = (int) VoiceUtil.getDurationOfPath(filePathTmp);
        LogUtil.d(TAG, "sendSimpleRecordVoice current msgId: " + msgId + ", voiceLength: " + voiceLength);
        // The duration from the file is raised to at least 1.
        imVoiceMsg.setTime(voiceLength < 1 ? 1 : voiceLength);
        imVoiceMsg.setBubbleId(getCurBubbleId());

        DbChatMessage voiceChatMessage = new DbChatMessage();
        voiceChatMessage.setConversationId(conversationId);
        voiceChatMessage.setConversationType(conversationType);
        voiceChatMessage.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());
        voiceChatMessage.setSenderImAccountId(WeiChatApp.getImAccountId());
        voiceChatMessage.setDelete(false);
        voiceChatMessage.setCreateTime(SystemDateUtil.getCurrentTime());
        voiceChatMessage.setMsgId(msgId);
        voiceChatMessage.setMsgType(100);
        voiceChatMessage.setSelfSend(true);
        voiceChatMessage.setStatus(1);
        //写入数据库
        if (mDBServe.insertConversationMsg(voiceChatMessage)) {
            mDBServe.updateConversationLastMsgTime(
                    voiceChatMessage.getConversationId(), voiceChatMessage.getConversationType(), voiceChatMessage.getCreateTime());
            MsgManager.sendUpdateDialogListOrderBroadcast();
            //开始上传语音
            VoiceMsg voiceMsg = new VoiceMsg();
            ChatMsg chatMsg = voiceMsg.convertChatMag(MsgService.this, voiceMsg, voiceChatMessage, null);

            resendVoiceMsg((VoiceMsg) chatMsg);

			// 界面上展示发送中语音
			sendAddMsg(chatMsg);
        }
    }

    /**
     * 获取气泡ID
     */
    private String getCurBubbleId() {
        // Calls method 2 of the dress service through the router. A null result becomes an empty
        // string.
        Object o = XtcRouter.callMethod("/Dress/DressService", 2);
        return o == null ? "" : (String) o;
    }
    //-----------------------新IM语音上传--end---------------------------------------------------



	public void sendAddMsg(ChatMsg chatMsg) {
		// Type 1 event for a new list item, plus a provider notification so the conversation list
		// refreshes.
		LogUtil.d(TAG, "sendAddMsg : chatMsg = ["+chatMsg+"]");
		ChatData<ChatMsg> chatData = new ChatData<>();
		chatData.setType(1);
		chatData.setData(chatMsg);
		EventBus.getDefault().post(chatData);
		ProviderNotifyUtils.notifyAllConversationChange(mContext);
	}


    /**
     * 由聊天列表页跳至聊天界面
     */
    private void sendChangeView(DbChatConversation conversation) {
        // Opens the chat screen only when no conversation is held and one was passed in.
        DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
        if (mConversation == null && conversation != null) {
			// 打开聊天界面
			XtcRouter.builder("/ChatMsg/ChatActivity")
					.withString("dbConversation", JSONUtil.toJSON(conversation))
					.withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.navigate();
        }
        // The type 100 event is posted in every case, whether or not the screen was opened.
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setType(100);
        EventBus.getDefault().post(chatData);
    }

	private void uploadSendChange(DbChatConversation conversation, String changeType, int changeVoiceLenth) {
		// The entity is created before the null check, and nothing is reported for a null
		// conversation.
		SendChangeEntity sendChangeEntity = new SendChangeEntity();
        if (conversation == null) {
            LogUtil.e(TAG, "conversation is null!!!");
            return;
        }
        // conversationType stays unset for types other than 3 and 4. For type 3, account types 0
        // and 2 get their own labels and every other account type gets the friend label.
        if(conversation.getConversationType() == 4) {
            sendChangeEntity.conversationType = "GroupChat";
		}
		if (conversation.getConversationType() == 3) {
			if (conversation.getAccountType() == 0) {
				sendChangeEntity.conversationType = "FamilySingleChat";
			} else if (2 == conversation.getAccountType()) {
				sendChangeEntity.conversationType = "TeacherSingleChat";
			} else {
				sendChangeEntity.conversationType = "FriendSingleChat";
			}
		}

        sendChangeEntity.changeVoiceType = changeType == null ? "" : changeType;
        sendChangeEntity.changeVoiceLength = changeVoiceLenth;
        sendChangeEntity.senderTime = System.currentTimeMillis();
        sendChangeEntity.sender = UserInfoImpl.getInstance(this).getBindNumber();
        MessageBigDataSender.uploadSendChange(this, sendChangeEntity);
    }

	/**
	 * 上传视频及缩略图
	 */
	private void uploadVideoAndThumnail(final VideoMsg videoMsg, final String sendType, final SendMessageListener sendMessageListener, UploadProgressListener uploadProgressListener, boolean isResend) {
		String filePath = videoMsg.getLocalVideoPath();
		if ( checkIfFileNotExit(videoMsg, filePath)){
			return ;
		}
		File file = new File(filePath);

		final long startGetTokenTime = SystemClock.elapsedRealtime();

		// The md5 comes from the thumbnail, not from the video file.
		String md5String = ChatFileUtil.getPhotoMd5(WeiChatApp.getWatchId(), videoMsg.getLocalThumbnailPath());
		if (TextUtils.isEmpty(md5String)) {
			LogUtil.e(TAG, "uploadPhoto, md5 is empty");
			dealUploadVideoFailed(null, videoMsg, "uploadPhoto, md5 is empty", sendMessageListener);
			return;
		}

		LogUtil.d(TAG,"getLocalVideoPath=" + videoMsg.getLocalVideoPath() + " getLocalThumbnailPath=" + videoMsg.getLocalThumbnailPath());

		VideoTokenParam paramBean = new VideoTokenParam();
		paramBean.setLocalPornCensorSwitch(false);
		paramBean.setFormat(VideoTokenParam.MP4_FORMAT);
		paramBean.setIconFormat(VideoTokenParam.THUMNAIL_FORMAT);
		paramBean.setMd5(md5String);

		paramBean.setDialogType(isHomeworkTransfer() ? 6 : videoMsg.getConversationType());
		List<Long> dialogIds = new ArrayList<>();
		dialogIds.add(videoMsg.getConversationId());
		paramBean.setDialogIds(dialogIds);

		// videoType comes from the file name: the text from the last underscore up to the last
		// dot. Example: clip_edit.mp4 gives _edit and videoType 1, and clip_raw.mp4 gives _raw and
		// 0.
		String filePathTmp = videoMsg.getLocalVideoPath();
		if (!TextUtils.isEmpty(filePathTmp)) {
			if (filePathTmp.contains("_")) {
				filePathTmp = filePathTmp.substring(filePathTmp.lastIndexOf("_"));
			}
			if (filePathTmp.contains(".")) {
				filePathTmp = filePathTmp.substring(0, filePathTmp.lastIndexOf("."));
			}
			paramBean.setVideoType("_edit".equals(filePathTmp) || "_point".equals(filePathTmp) ? 1 : 0);
		}

		// The list is already inside paramBean, so adding the sender id for type 3 still reaches
		// the request.
		if (videoMsg.getConversationType() == 3) {
			dialogIds.add(videoMsg.getSenderImAccountId());
		}
		// 重发
		if (isResend && isShowHitMessage(videoMsg) && videoMsg.isSensitive()) {  //是否重发到敏感词
			// reSend 1 only for a resend of a video already flagged sensitive in a conversation
			// that passes isShowHitMessage.
			paramBean.setReSend(1);
		} else {
			paramBean.setReSend(0);
		}
		paramBean.setSendType(sendType);
		paramBean.setDuration(videoMsg.getVideoLength());
		String fileSize = StorageUtil.getFileSizeFormat(file);
		try {
			paramBean.setSizeOfFile(Float.valueOf(fileSize));
		} catch (NumberFormatException e) {
			LogUtil.e(TAG, "fileSize FormatException", e);
		}
		videoMsg.setFileSize(fileSize);
		VideoTokenParam videoTokenParam = BusinessUtil.paramSetBusinessType(paramBean, videoMsg.getConversationId(), videoMsg.getConversationType());
		LogUtil.d(TAG, "VideoTokenParam:" + videoTokenParam);
		ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).getUploadToken(videoTokenParam)
				.subscribeOn(Schedulers.io()).subscribe(
				new HttpSubscriber<VideoTokenVo>() {
					@Override
					public void onCompleted() {
						super.onCompleted();
					}

					@Override
					public void onHttpError(Throwable e) {
						super.onHttpError(e);
						LogUtil.e(TAG, "uploadVideoAndThumbnail, getUploadToken#error", e);
						checkIfFrequentRequest(e.getMessage());
						dealUploadVideoFailed(e, videoMsg, "getUploadToken onError:" + e, sendMessageListener);
                        mNewSendMsgUploadHelper.onGetTokenFail(videoMsg, e);
                    }

					@Override
					public void onNext(VideoTokenVo videoTokenResponse) {
						super.onNext(videoTokenResponse);
						LogUtil.i(TAG, "videoTokenResponse:" + videoTokenResponse);
						long finishGetTokenTime = SystemClock.elapsedRealtime();
						long getTokenTime = finishGetTokenTime - startGetTokenTime;
						videoMsg.setGetTokenTime(getTokenTime);
						videoMsg.setIcon(videoTokenResponse.getIcon());
                        // Video and thumbnail upload in parallel and share one counter. Progress
                        // is reported only for the video.
                        final AtomicInteger atomicCount = new AtomicInteger(0);
                        uploadFileToCloud(videoMsg.getLocalVideoPath(), videoTokenResponse, videoMsg, null, true, sendMessageListener, uploadProgressListener, atomicCount);
                        uploadFileToCloud(videoMsg.getLocalThumbnailPath(), videoTokenResponse, videoMsg, null, false, sendMessageListener, null, atomicCount);
                        // The message is stored right after both uploads start, before either has
                        // finished.
                        ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateVideoMsgToDB(videoMsg);//保存发送是否失败的信息
					}
				});
	}

	/**
	 * 上传livePhoto的bean对象
	 *
	 * @param livePhotoMsg livePhotoMsg
	 * @param sendType 发送类型
	 */
	private void uploadLivePhoto(final LivePhotoMsg livePhotoMsg, final String sendType, final SendMessageListener sendMessageListener, boolean isResend) {

		final long startGetTokenTime = SystemClock.elapsedRealtime();

		VideoMsg videoMsg = livePhotoMsg.getVideoMsg();
		String filePath = videoMsg.getLocalVideoPath();
		if (checkIfFileNotExit(livePhotoMsg, filePath)) {
			return;
		}

		VideoTokenParam paramBean = new VideoTokenParam();
		paramBean.setFormat(VideoTokenParam.MP4_FORMAT);
		paramBean.setIconFormat(VideoTokenParam.THUMNAIL_FORMAT);
		// The md5 again comes from the inner video's thumbnail.
		paramBean.setMd5(ChatFileUtil.getPhotoMd5(WeiChatApp.getWatchId(), videoMsg.getLocalThumbnailPath()));
		// The dialog type is the live photo's own conversation type, and isHomeworkTransfer is not
		// consulted here.
		paramBean.setDialogType(livePhotoMsg.getConversationType());
		List<Long> dialogIds = new ArrayList<>();
		dialogIds.add(livePhotoMsg.getConversationId());
		paramBean.setDialogIds(dialogIds);

		// The sender id is added when the inner video's conversation type is 3.
		if (videoMsg.getConversationType() == 3) {
			dialogIds.add(livePhotoMsg.getSenderImAccountId());
		}
		paramBean.setSendType(sendType);
		if (isResend && isShowHitMessage(livePhotoMsg) && livePhotoMsg.isSensitive()) {  //是否重发到敏感词
			paramBean.setReSend(1);
		} else {
			paramBean.setReSend(0);
		}
		paramBean.setDuration(videoMsg.getVideoLength());
		String fileSize = StorageUtil.getFileSizeFormat(filePath);
		try {
			paramBean.setSizeOfFile(Float.valueOf(fileSize));
		} catch (NumberFormatException e) {
			LogUtil.e(TAG, "fileSize FormatException", e);
		}
		livePhotoMsg.setFileSize(fileSize);
		VideoTokenParam videoTokenParam = BusinessUtil.paramSetBusinessType(paramBean, livePhotoMsg.getConversationId(), livePhotoMsg.getConversationType());
		LogUtil.d(TAG, "VideoTokenParam:" + videoTokenParam);
		ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).getUploadToken(videoTokenParam)
				.subscribeOn(Schedulers.io()).subscribe(
				new HttpSubscriber<VideoTokenVo>() {
					@Override
					public void onCompleted() {
						super.onCompleted();
					}

					@Override
					public void onHttpError(Throwable e) {
						super.onHttpError(e);
						mNewSendMsgUploadHelper.onGetTokenFail(livePhotoMsg, e);
						// An error containing 000008 goes to dealUploadVideoFailed. Other errors
						// reach the listener with code 100 when one was given, and take the
						// failure path only when none was.
						if (e != null && e.getMessage() != null && e.getMessage().contains("000008")) {
							checkIfFrequentRequest(e.getMessage());
							dealUploadVideoFailed(e, livePhotoMsg, "getUploadToken onError:" + e, sendMessageListener);
						} else {
							if (sendMessageListener != null) {
								SendMessageListener.Response response = new SendMessageListener.Response(
										livePhotoMsg.getMsgId(), 100, "live video upload getUploadToken error!");
								sendMessageListener.onFailure(response);
							} else {
								checkIfFrequentRequest(e.getMessage());
								dealUploadVideoFailed(e, livePhotoMsg, "getUploadToken onError:" + e, sendMessageListener);
							}
						}
					}

					@Override
					public void onNext(VideoTokenVo videoTokenResponse) {
						super.onNext(videoTokenResponse);
						LogUtil.i(TAG, "videoTokenResponse:" + videoTokenResponse);

						long finishGetTokenTime = SystemClock.elapsedRealtime();
						long getTokenTime = finishGetTokenTime - startGetTokenTime;
						livePhotoMsg.setGetTokenTime(getTokenTime);
						videoMsg.setIcon(videoTokenResponse.getIcon());

						// The live photo is stored with its icon before the uploads start. No
						// progress listener is passed to either upload.
						ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateLivePhotoMsgToDB(livePhotoMsg, false);
						final AtomicInteger atomicCount = new AtomicInteger(0);
						uploadFileToCloud(videoMsg.getLocalVideoPath(), videoTokenResponse, null, livePhotoMsg, true, sendMessageListener, null, atomicCount);
						uploadFileToCloud(videoMsg.getLocalThumbnailPath(), videoTokenResponse, null, livePhotoMsg, false, sendMessageListener, null, atomicCount);
					}
				});
	}

	/**
	 * 视频和缩略图上传之后，发送视频
	 */
	private void senImVideoMsgAfterVideoAndThumbnailUpload(VideoMsg videoMsg, SendMessageListener sendMessageListener) {
		// Runs once both callbacks have counted. It sends only when both flags are set, since a
		// failure also counts. Example: the video fails first (count 1, flag false) and the
		// thumbnail succeeds (count 2), so this runs and sends nothing.
		if (videoMsg.getThumnailHasUpload() && videoMsg.getVideoHasUpload()) {// 视频和缩略图都上传成功
			LogUtil.i(TAG, "upload video and thumbnail success.");
			sendImVideoMsg(videoMsg, sendMessageListener);
		} else {
			LogUtil.i(TAG, "upload video or thumbnail failed. videoMsg:" + videoMsg);
		}
	}

	/**
	 * 视频和缩略图上传之后，发送动图
	 */
	private void sendImLivePhotoMsgAfterVideoAndThumbnailUpload(LivePhotoMsg livePhotoMsg, SendMessageListener sendMessageListener) {

		VideoMsg videoMsg = livePhotoMsg.getVideoMsg();
		CloudFileResource icon = videoMsg.getIcon();
		// Also needs the icon returned with the token. The icon becomes both the source and the
		// small picture, with its width and height replaced by the local image's size.
		if (videoMsg.getThumnailHasUpload() && videoMsg.getVideoHasUpload() && icon != null) {// 视频和缩略图都上传成功
			SmallPicSouce smallPic = new SmallPicSouce(icon.getKey(), icon.getDownloadUrl(), icon.getUrlDeadline());
			int[] size = ImageUtil.getSize(FileUtils.getFileByPath(livePhotoMsg.getLocalPath()));
			icon.setWidth(size[0]);
			icon.setHeight(size[1]);
			LogUtil.i(TAG, "图片和视频上传完成 icon width:" + icon.getWidth() + " icon height:" + icon.getHeight());
			livePhotoMsg.setSource(icon);
			livePhotoMsg.setSmallPic(smallPic);
			livePhotoMsg.setWangSuUrl(videoMsg.getWangSuUrl());
			livePhotoMsg.setPhotoHasDownload(videoMsg.getThumnailHasDownload());
			livePhotoMsg.setType(videoMsg.getType());
			livePhotoMsg.setPhotoHasUpload(videoMsg.getVideoHasUpload());
			livePhotoMsg.setSmallPic(smallPic);
			sendImLivePhotoMsg(livePhotoMsg, sendMessageListener);
			LogUtil.i(TAG, " livePhotoMsg  :" + livePhotoMsg);
		}
	}

	private void dealUploadVideoFailed(Throwable throwable, ChatMsg chatMsg, String debugMessage, SendMessageListener sendMessageListener) {
		// Works like dealUploadPhotoFail for video and live photos. An error containing 000008
		// goes to the safety service. In a conversation that qualifies, an outgoing message that
		// is not a share type is flagged sensitive and resent, and a share type goes to
		// dealUploadShareMessageFailed. Other failures write status 3 and refresh the stored
		// payload.
		if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("000008")) {
			LogUtil.w(TAG, "video illegal ");
			getSafetyDataService().handlerIllegalContent(chatMsg);

			if (isShowHitMessage(chatMsg) && chatMsg.isSendMsg()) {
				DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
				if ((!(chatMsg instanceof ShareVideoMsg) && !(chatMsg instanceof ShareImageMsg))
						&& !(chatMsg instanceof ShareLivePhotoMsg) && !(chatMsg instanceof ShareSocialVideoMsg)) {
					if (message != null) {
						LogUtil.d(TAG, "dealUploadPhotoFail: 视频 同步鉴黄操作 先删除页面上的数据，然后重新上传" + chatMsg);
						message.setStatus(1);
						mDBServe.updateConversationMsg(message);
						if (chatMsg instanceof VideoMsg) {
							VideoMsg videoMsg = (VideoMsg) chatMsg;
							videoMsg.setSensitive(true);
							videoMsg.setResendTime(System.currentTimeMillis());
							mMsgBinder.resendVideoMsg(videoMsg, null);
							videoMsg.setMsgStatus(1);
							updateDbMessageContent(message, videoMsg);
						} else if (chatMsg instanceof LivePhotoMsg) {
							LivePhotoMsg livePhotoMsg = (LivePhotoMsg) chatMsg;
							livePhotoMsg.setSensitive(true);
							livePhotoMsg.setResendTime(System.currentTimeMillis());
							mMsgBinder.resendLivePhotoMsg(livePhotoMsg);
							livePhotoMsg.setMsgStatus(1);
							updateDbMessageContent(message, livePhotoMsg);
						} else if (chatMsg instanceof ShareLivePhotoMsg) {
							ShareLivePhotoMsg sharedLivePhotoMsg = (ShareLivePhotoMsg) chatMsg;
							sharedLivePhotoMsg.setSensitive(true);
							chatMsg.setResendTime(System.currentTimeMillis());
							mMsgBinder.sendShareLivePhotoMsg(sharedLivePhotoMsg, null);
							sharedLivePhotoMsg.setMsgStatus(1);
							updateDbMessageContent(message, sharedLivePhotoMsg);
						}
						mDBServe.updateConversationMsg(message);
						sendEventBus(chatMsg, -1);
					}
				} else {
					dealUploadShareMessageFailed(throwable, chatMsg, debugMessage, sendMessageListener);
				}
			} else {
				// A 000008 failure in a conversation that does not qualify only notifies the
				// listener with code 300, and the row is not changed.
				if (sendMessageListener != null) {
					sendMessageListener.onFailure(new SendMessageListener.Response(chatMsg.getMsgId(), 300, "Photo upload error!"));
				}
			}
		} else {
			DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
			if (message == null) {
				LogUtil.i(TAG, "dealUploadVideoFailed but message is null.");
				return;
			}
			message.setStatus(3);
			chatMsg.setMsgStatus(3);
			// Anything that is not a VideoMsg is handled as a LivePhotoMsg here.
			if (chatMsg instanceof VideoMsg) {
				VideoMsg videoMsg = (VideoMsg) chatMsg;
				updateDbMessageContent(message, videoMsg);
				SendMsgBigDataSender.uploadVideoSendFailure(chatMsg.getMsgId(), chatMsg.getConversationType(), chatMsg.getSenderAccountType(),
						videoMsg.getVideoLength(), debugMessage);
			} else {
				updateDbMessageContent(message, (LivePhotoMsg) chatMsg);
			}
			mDBServe.updateConversationMsg(message);
			sendEventBus(chatMsg, 2);
		}
	}

	private void dealUploadShareMessageFailed(Throwable throwable, ChatMsg chatMsg, String debugMessage, SendMessageListener sendMessageListener) {
		LogUtil.d(TAG, "dealUploadShareMessageFailed: " + throwable);
		// Share messages use shareMessageIsShowHitMessage. An outgoing share message that
		// qualifies gets a sensitive hint after 500 ms on a background thread and is resent with
		// the sensitive flag through its own share path.
		if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("000008")) {
			LogUtil.w(TAG, "video illegal " + shareMessageIsShowHitMessage(chatMsg));
			if (shareMessageIsShowHitMessage(chatMsg) && chatMsg.isSendMsg()) {
                DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
                if (message != null) {
                    LogUtil.d(TAG, "dealUploadPhotoFail: 分享 视频 同步鉴黄操作 先删除页面上的数据，然后重新上传 " + chatMsg);
                    HandlerUtil.runOnBackgroundDelay(new Runnable() {
                        @Override
                        public void run() {
                            getSafetyDataService().sendSensitiveHint(mContext, chatMsg);
                        }
                    }, 500);
                    message.setStatus(1);
                    mDBServe.updateConversationMsg(message);

                    // Live photo and image resends go through the binder, which saves them again
                    // before sending. Video and social video go through the private senders.
                    if (chatMsg instanceof ShareLivePhotoMsg) {
						ShareLivePhotoMsg sharedLivePhotoMsg = (ShareLivePhotoMsg) chatMsg;
						sharedLivePhotoMsg.setSensitive(true);
						LogUtil.e(TAG, "dealUploadLivePhotoFailed:ShareLivePhotoMsg  " + sharedLivePhotoMsg);
						mMsgBinder.sendShareLivePhotoMsg(sharedLivePhotoMsg, sendMessageListener);
					} else if (chatMsg instanceof ShareVideoMsg) {
						ShareVideoMsg shareVideoMsg = (ShareVideoMsg) chatMsg;
						shareVideoMsg.setSensitive(true);
						LogUtil.e(TAG, "dealUploadLivePhotoFailed:ShareVideoMsg  " + shareVideoMsg);
						sendShareVideoMsg(shareVideoMsg, sendMessageListener, true);
					} else if (chatMsg instanceof ShareSocialVideoMsg) {
						ShareSocialVideoMsg shareSocialVideoMsg = (ShareSocialVideoMsg) chatMsg;
						shareSocialVideoMsg.setSensitive(true);
						LogUtil.e(TAG, "dealUploadLivePhotoFailed:ShareSocialVideoMsg  " + shareSocialVideoMsg);
						sendShareSocialVideoMsg(shareSocialVideoMsg, sendMessageListener);
					} else if (chatMsg instanceof ShareImageMsg) {
						ShareImageMsg shareImageMsg = (ShareImageMsg) chatMsg;
						shareImageMsg.setSensitive(true);
						LogUtil.e(TAG, "dealUploadLivePhotoFailed:ShareImageMsg  " + shareImageMsg);
						mMsgBinder.sendShareImageMsg(shareImageMsg, sendMessageListener);
					}
					mDBServe.updateConversationMsg(message);
                    sendEventBus(chatMsg, -1);
                    return;
                }
            } else {
				if (sendMessageListener != null) {
					sendMessageListener.onFailure(new SendMessageListener.Response(chatMsg.getMsgId(), 300, "Photo upload error!"));
				}
				LogUtil.d(TAG, "dealUploadLivePhotoFailed: " + (sendMessageListener != null));
			}
		} else {
			// For errors without 000008, this does the same as the plain failure branch of
			// dealUploadVideoFailed.
			LogUtil.d(TAG, "dealUploadShareMessageFailed: else");
			DbChatMessage message = mDBServe.queryConversationMessage(chatMsg.getMsgId());
			if (message == null) {
				LogUtil.i(TAG, "dealUploadVideoFailed but message is null.");
				return;
			}
			message.setStatus(3);
			chatMsg.setMsgStatus(3);
			if (chatMsg instanceof VideoMsg) {
				VideoMsg videoMsg = (VideoMsg) chatMsg;
				updateDbMessageContent(message, videoMsg);
				SendMsgBigDataSender.uploadVideoSendFailure(chatMsg.getMsgId(), chatMsg.getConversationType(), chatMsg.getSenderAccountType(),
						videoMsg.getVideoLength(), debugMessage);
			} else {
				updateDbMessageContent(message, (LivePhotoMsg) chatMsg);
			}
			mDBServe.updateConversationMsg(message);
			sendEventBus(chatMsg, 2);
		}
	}

    public boolean isShowHitMessage(ChatMsg msg) {
        // Falls back to the database when no conversation is held. Returns true for type 3 chats
        // with account type 0, and for type 4 groups that are family groups or have group type 5
        // or 7. The held conversation is used as it is, without comparing its id to the message's.
        DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
        if (mConversation == null) {
            mConversation = mDBServe.queryConversation(msg.getConversationId(), msg.getConversationType());
        }

		if ((msg.getConversationType() == 3 &&
				mConversation.getAccountType() == 0) ||
				(msg.getConversationType() == 4
						&& GroupType.GroupTypeHelper.isFamilyGroupType(mConversation.getGroupType())) ||
				(msg.getConversationType() == 4
				    	&& mConversation.getGroupType() == 5) ||
				(msg.getConversationType() == 4
						&& mConversation.getGroupType() == 7)) {
            LogUtil.d(TAG, "isShowHitMessage: 撤回或敏感内容 不做处理" + msg.getConversationId() + "==" +
                    msg.getConversationType() + "\n" + mConversation.getConversationId() + "--" + mConversation.getConversationType());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 分享消息是否展示命中提示
     */
    public boolean shareMessageIsShowHitMessage(ChatMsg msg) {
        // Like isShowHitMessage, except the type 3 case also requires the held conversation to be
        // the message's own. When no case matches, it looks up the message's conversation id with
        // the held conversation's type and returns true for account type 0.
        DbChatConversation mConversation = ConversationManager.getInstance().getConversation();
		if (mConversation == null) {
			mConversation = mDBServe.queryConversation(msg.getConversationId(), msg.getConversationType());
		}
        if ((msg.getConversationId() == mConversation.getConversationId() && msg.getConversationType() == 3 && mConversation.getAccountType() == 0) ||
                (msg.getConversationType() == 4
                        && GroupType.GroupTypeHelper.isFamilyGroupType(mConversation.getGroupType())) ||
                (msg.getConversationType() == 4
						&& mConversation.getGroupType() == 5) ||
				(msg.getConversationType() == 4
				    	 && mConversation.getGroupType() == 7)) {
            LogUtil.d(TAG, "shareMessageIsShowHitMessage: 撤回或敏感内容 不做处理" + msg + "=== " + mConversation);
            return true;
        } else {
            DbChatConversation mConversationGroup = mDBServe.queryConversation(msg.getConversationId(), mConversation.getConversationType());
            if (mConversationGroup.getAccountType() == 0) {
                LogUtil.d(TAG, "shareMessageIsShowHitMessage: 撤回或敏感内容 不做处理" + msg + "=== " + mConversation + "---" + mConversationGroup);
                return true;
            } else {
                return false;
            }
        }
    }

	private void uploadFileToCloud(String filePath, VideoTokenVo videoTokenVo, VideoMsg videoMsg, final LivePhotoMsg livePhotoMsg,
			final boolean isVideoFile, final SendMessageListener sendMessageListener, UploadProgressListener uploadProgressListener, AtomicInteger atomicInteger) {
		final long startUploadTime = SystemClock.elapsedRealtime();
		// The progress listener is held through a SoftReference, so a listener cleared by the
		// garbage collector just stops receiving progress.
		final SoftReference<UploadProgressListener> weakUploadProgressListenerRef = new SoftReference<>(uploadProgressListener);
		// 上传视频
		if (null != videoMsg) {
			VideoUploadStrategy videoUploadStrategy = new VideoUploadStrategy();
			videoUploadStrategy.uploadFileToCloud(filePath, videoTokenVo, videoMsg, isVideoFile, new IFileUploadStrategy.FileUploadListener() {
				@Override
				public void onSuccess() {
					// Only the video file's upload time is recorded, not the thumbnail's.
					if (isVideoFile) {
						videoMsg.setUploadTime(SystemClock.elapsedRealtime() - startUploadTime);
					}
					// The second callback to finish, success or failure, brings the counter to 2.
					// Only a success at that point goes on to the send check.
					if (atomicInteger.incrementAndGet() < 2) {
						return;
					}
					senImVideoMsgAfterVideoAndThumbnailUpload(videoMsg, sendMessageListener);
				}

				@Override
				public void onFail(final String key, int statusCode, String errMsg) {
					LogUtil.e(TAG, "uploadFileByQiniuSdk onFailure :" + errMsg + " statusCode:" + statusCode + " key:" + key);
					atomicInteger.incrementAndGet();
					dealWhileUploadCloudFailed(isVideoFile, videoMsg);
					//上传失败 结束发送过程
					if (isVideoFile) {
						// Only a video failure is reported to the helper. A thumbnail failure is
						// handled by dealWhileUploadCloudFailed alone.
						mNewSendMsgUploadHelper.onResourceUploadFail(videoMsg, statusCode, errMsg);
					}
				}

				@Override
				public void onProgress(final String key, final double percent) {
					UploadProgressListener weakUploadProgressListener = weakUploadProgressListenerRef.get();
					// Non-positive percents are skipped. Each positive one is stored on the
					// message and in the progress manager before the listener hears of it.
					if (null != weakUploadProgressListener && percent > 0) {
						videoMsg.setSendPercent(percent);
						uploadProgressManager.addOrUpdateUploadProgress(videoMsg.getMsgId(), percent);
						weakUploadProgressListener.onProgress(videoMsg);
					} else {
						LogUtil.w(TAG, "onProgress UploadProgressListener is null");
					}
				}
			});
			// 上传livePhotoMsg
		} else if (null != livePhotoMsg) {
			LivePhotoUploadStrategy livePhotoUploadStrategy = new LivePhotoUploadStrategy(mContext);
            // Live photo progress is stored under the inner video's msgId but reported with the
            // live photo itself.
            final VideoMsg childVideoMsg = livePhotoMsg.getVideoMsg();
            livePhotoUploadStrategy.uploadFileToCloud(filePath, videoTokenVo, livePhotoMsg, isVideoFile, new IFileUploadStrategy.FileUploadListener() {
				@Override
				public void onSuccess() {
					if (isVideoFile) {
						livePhotoMsg.setUploadTime(SystemClock.elapsedRealtime() - startUploadTime);
					}
					if (atomicInteger.incrementAndGet() < 2) {
						return;
					}
					sendImLivePhotoMsgAfterVideoAndThumbnailUpload(livePhotoMsg, sendMessageListener);
                }

				@Override
				public void onFail(final String key, int statusCode, String errMsg) {
					LogUtil.e(TAG, "uploadFileByQiniuSdk onFailure :" + errMsg + " statusCode:" + statusCode + " key:" + key);
					atomicInteger.incrementAndGet();
                    dealWhileUploadCloudFailed(isVideoFile, livePhotoMsg, sendMessageListener);
                    if (isVideoFile) {
						mNewSendMsgUploadHelper.onResourceUploadFail(livePhotoMsg, statusCode, errMsg);
					}
				}

				@Override
				public void onProgress(final String key, final double percent) {
					if (null != uploadProgressListener && percent > 0) {
						childVideoMsg.setSendPercent(percent);
						uploadProgressManager.addOrUpdateUploadProgress(childVideoMsg.getMsgId(), percent);
						uploadProgressListener.onProgress(livePhotoMsg);
					}
                }
            });
		}
	}

	/**
	 * video
	 */
	private void dealWhileUploadCloudFailed(boolean isVideoFile, VideoMsg videoMsg) {
		String debugMessage;
		// A video failure clears the video flag, removes the progress entry and updates the
		// database and UI. A thumbnail failure clears the thumbnail flag. Both then take the plain
		// failure path of dealUploadVideoFailed with no listener.
		if (isVideoFile) {
			videoMsg.setVideoHasUpload(false);
			ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext())
					.updateVideoUploadStatusToDbAndUI(videoMsg.getMsgId(), false, true);
            uploadProgressManager.removeUploadProgress(videoMsg.getMsgId());
			debugMessage = "upload video to cloud failed!";
		} else {
			videoMsg.setThumnailHasUpload(false);
			ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateThumbnailUploadStatusToDbAndUI(videoMsg.getMsgId(), true);
			debugMessage = "upload video thumbnail to cloud failed!";
		}
		LogUtil.i(TAG, debugMessage + " videoMsg:" + videoMsg);
		dealUploadVideoFailed(null, videoMsg, debugMessage, null);
	}


	/**
	 * livePhoto
	 */

	private void dealWhileUploadCloudFailed(boolean isVideoFile, LivePhotoMsg livePhotoMsg, SendMessageListener sendMessageListener) {
        // Sets msgType 132 before recording the failure. A thumbnail failure also clears the photo
        // flag.
        livePhotoMsg.setMsgType(132);
		String debugMessage;
		if (isVideoFile) {
			livePhotoMsg.getVideoMsg().setVideoHasUpload(false);
			ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateVideoUploadStatusToDbAndUI(livePhotoMsg.getMsgId(), false, true);
			debugMessage = "upload video to cloud failed!";
		} else {
			livePhotoMsg.setPhotoHasUpload(false);
			livePhotoMsg.getVideoMsg().setThumnailHasUpload(false);
			ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateThumbnailUploadStatusToDbAndUI(livePhotoMsg.getMsgId(), true);
			debugMessage = "upload video thumbnail to cloud failed!";
		}
		LogUtil.i(TAG, debugMessage + " livePhotoMsg:" + livePhotoMsg);
		dealUploadVideoFailed(null, livePhotoMsg, debugMessage, null);
	}

	/**
	 * 删除当前视频以外的本地视频文件
	 *
	 * @param videoMsg VideoMsg
	 */
	private void deleteOtherVideo(VideoMsg videoMsg) {
		if (videoMsg == null) {
			LogUtil.i(TAG, "videoMsg is null");
			return;
		}

		String args[] = ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).
				getLocalVideoMsgPath(videoMsg.isSendMsg());
		if (args == null || args.length == 0) {
			LogUtil.i(TAG, "no other video");
			return;
		}

		for (int i = 0; i < args.length; i++) {
			String videoPath = args[i];
			LogUtil.i(TAG, "videoPath: " + videoPath);
			if (videoPath != null && videoPath.equals(videoMsg.getLocalVideoPath())) {
				LogUtil.i(TAG, "videoPath equals current video: " + videoPath);
				continue;
			} else {
				VideoFileUtil.deleteVideoFile(videoPath);
			}
		}
	}

	/**
	 * Binder API. Each method forwards to the service and fixes the isUpdate or isResend flag, and
	 * for media adds send listeners that remove the progress entry once the send ends.
	 */
	public class MsgBinder extends Binder implements ISendMessageService, IVoiceSendServe {
		@Override
		public void sendTextMsg(TextMsg textMsg) {
			// A first send, so the row is inserted.
			MsgService.this.sendTextMsg(textMsg, false);
		}

		@Override
		public void sendEmojiMsg(EmojiMsg emojiMsg, boolean isUpdate, boolean addToList) {
			StartupManage.startMethodStartupTime("发送表情消息-" + emojiMsg.getMsgId());
			MsgService.this.sendEmojiMsg(emojiMsg, isUpdate, addToList);
		}

		@Override
		public void resendEmojiMsg(EmojiMsg emojiMsg) {
			// A resend updates the existing row and adds no new list item.
			MsgService.this.sendEmojiMsg(emojiMsg, true, false);
		}

		@Override
		public void sendEmoticonsMsg(EmoticonsMsg emoticonsMsg) {
			StartupManage.startMethodStartupTime("发送颜文字表情消息-" + emoticonsMsg.getMsgId());
			MsgService.this.sendEmoticonMsg(emoticonsMsg, false, true);
		}

		@Override
		public void resendEmoticonsMsg(EmoticonsMsg emoticonsMsg) {
			MsgService.this.sendEmoticonMsg(emoticonsMsg, true, false);
		}

        @Override
        public void sendPhotoMsg(PhotoMsg photoMsg, UploadProgressListener uploadProgressListener) {
            if (photoMsg == null) {
                LogUtil.w(TAG, "sendPhotoMsg: photoMsg is null");
                return;
			}
			StartupManage.startMethodStartupTime("发送图片消息-" + photoMsg.getMsgId());
			// A photo's first send uses isResend false, and both outcomes remove the progress
			// entry.
			MsgService.this.sendPhotoMsg(photoMsg, false, new SendMessageListener() {
                @Override
                public void onSuccess(Response response) {
                    String msgId = response.getMsgId();
                    LogUtil.i(TAG, "图片重新发送完成，移除进度管理:" + msgId);
                    uploadProgressManager.removeUploadProgress(msgId);
                }

                @Override
                public void onFailure(Response response) {
                    String msgId = response.getMsgId();
                    LogUtil.i(TAG, "图片重新发送失败，移除进度管理:" + msgId);
                    uploadProgressManager.removeUploadProgress(msgId);
                }
			}, uploadProgressListener);
		}

		@Override
		public void sendCollectPhoto(PhotoMsg photoMsg) {
			MsgService.this.sendCollectPhoto(photoMsg);
		}

        @Override
        public void sendDynamicVisualMessage(DynamicVisualMsg visualMsg, boolean isUpdate) {

            MsgService.this.sendDynamicVisualMessage(visualMsg, isUpdate, new SendMessageListener() {
                @Override
                public void onSuccess(Response response) {
                    LogUtil.i(TAG, "sendDynamicVisualMessage#onSuccess 天才秀表情 conversation: " + ConversationManager.getInstance().getConversation());
                    ProviderNotifyUtils.notifyAllConversationChange(mContext);
                }

                @Override
                public void onFailure(Response response) {
                    LogUtil.e(TAG, "sendDynamicVisualMessage#onFailure 天才秀表情 response: " + response);
                }
            });
        }

        /**
		 * 重发图片 消息
		 *
		 * @param photoMsg               图片消息
		 * @param uploadProgressListener 上传进度监听
		 */
        @Override
        public void resendPhotoMsg(PhotoMsg photoMsg, UploadProgressListener uploadProgressListener) {
            MsgService.this.sendPhotoMsg(photoMsg, true, new SendMessageListener() {
                @Override
                public void onSuccess(Response response) {
                    String msgId = response.getMsgId();
                    LogUtil.i(TAG, "图片重新发送完成，移除进度管理:" + msgId);
                    uploadProgressManager.removeUploadProgress(msgId);
                    // After a successful resend of a photo flagged sensitive, the safety service
                    // shows the hint.
                    if (photoMsg.isSensitive()) {
                        getSafetyDataService().sendSensitiveHint(mContext, photoMsg);
                    }
                }

                @Override
                public void onFailure(Response response) {
                    String msgId = response.getMsgId();
                    LogUtil.i(TAG, "图片重新发送失败，移除进度管理:" + msgId);
                    uploadProgressManager.removeUploadProgress(msgId);
                }
            }, uploadProgressListener);
        }

		@Override
		public void moveToMsgFragment(final DbChatConversation conversation) {
			MsgService.this.sendChangeView(conversation);
		}

		@Override
		public void uploadVideoAndThumbnail(final VideoMsg videoMsg, String sendType, UploadProgressListener uploadProgressListener) {
            MsgService.this.uploadVideoAndThumnail(videoMsg, sendType, new SendMessageListener() {
                @Override
                public void onSuccess(Response response) {
                    String msgId = response.getMsgId();
                    LogUtil.i(TAG, "视频重新发送完，成移除进度管理:" + msgId);
                    uploadProgressManager.removeUploadProgress(msgId);
                }

                @Override
                public void onFailure(Response response) {
					String msgId = response.getMsgId();
					LogUtil.i(TAG, "视频发送失败移除进度管理:" + msgId);
					uploadProgressManager.removeUploadProgress(msgId);
				}
			}, uploadProgressListener, false);
			// 作业转移会话上报视频作业及时长
			if (isHomeworkTransfer()) {
                // The homework report runs right after the upload starts, not after it succeeds.
                IGroupChatService groupChatService = XtcRouter.getService(IGroupChatService.class);
                if (groupChatService != null) {
                    groupChatService.sendVideoHomework();
                    groupChatService.sendHomeworkVideoDuration(videoMsg.getVideoLength());
                }
			}
		}

		@Override
		public void resendLivePhotoMsg(LivePhotoMsg livePhotoMsg) {
			MsgService.this.sendLivePhotoMsg(livePhotoMsg, true, null);
		}

		@Override
		public void uploadLivePhoto(final LivePhotoMsg livePhotoMsg, String sendType) {
			MsgService.this.uploadLivePhoto(livePhotoMsg, sendType, null, false);
		}

        /**
		 * 重发视频 消息
		 *
		 * @param videoMsg               视频消息实体类
		 * @param uploadProgressListener 上传进度监听
		 */
        @Override
        public void resendVideoMsg(final VideoMsg videoMsg, UploadProgressListener uploadProgressListener) {
            MsgService.this.sendVideoMsg(videoMsg, true, new SendMessageListener() {
                @Override
                public void onSuccess(Response response) {
                    String msgId = response.getMsgId();
                    LogUtil.i(TAG, "视频重新发送完，成移除进度管理:" + msgId);
                    uploadProgressManager.removeUploadProgress(msgId);
                    if (videoMsg.isSensitive()) {
                        getSafetyDataService().sendSensitiveHint(mContext, videoMsg);
                    }
                }

                @Override
                public void onFailure(Response response) {
                    String msgId = response.getMsgId();
                    LogUtil.i(TAG, "视频重新发送失败，移除进度管理:" + msgId);
                    uploadProgressManager.removeUploadProgress(msgId);
                }
            }, uploadProgressListener);
        }

        @Override
		public void sendShareTextMsg(ShareTextMsg shareTextMsg, SendMessageListener sendMessageListener) {
			MsgService.this.sendShareTextMsg(shareTextMsg, sendMessageListener);
		}

		@Override
		public void sendShareWebMsg(ShareWebMsg shareWebMsg, SendMessageListener sendMessageListener) {
			// When a local URL is present, it is stored for display. The original URL is put back
			// before sending, so the remote one goes out.
			String url = shareWebMsg.getUrl();
			String localUrl = shareWebMsg.getLocalUrl();
			if (!TextUtils.isEmpty(localUrl)) {
				shareWebMsg.setUrl(localUrl);
				LogUtil.d(TAG, "sendShareWebMsg: localUrl:" + localUrl);
			}
			saveAndRefreshPhotoMsg(shareWebMsg);
			shareWebMsg.setUrl(url);
			LogUtil.d(TAG, "sendShareWebMsg: sendUrl:" + url);
			MsgService.this.sendShareWebMsg(shareWebMsg, sendMessageListener);
		}

		@Override
		public void sendShareImageMsg(ShareImageMsg shareImageMsg, SendMessageListener sendMessageListener) {
			saveAndRefreshPhotoMsg(shareImageMsg);
			MsgService.this.sendShareImageMsg(shareImageMsg, sendMessageListener);
		}

		@Override
		public void sendShareAppMsg(ShareAppMsg shareAppMsg, SendMessageListener sendMessageListener) {
			saveAndRefreshPhotoMsg(shareAppMsg);
			MsgService.this.sendShareAppMsg(shareAppMsg, sendMessageListener);
		}

		@Override
		public void sendShareVideoMsg(ShareVideoMsg shareVideoMsg, SendMessageListener sendMessageListener) {
			saveAndRefreshVideoMsg(shareVideoMsg);
			// Share videos are saved and sent here without any upload. They are uploaded again
			// only after a sensitive hit.
			MsgService.this.sendImVideoMsg(shareVideoMsg, sendMessageListener);
		}

		@Override
		public void sendShareSocialVideoMsg(ShareSocialVideoMsg shareSocialVideoMsg, SendMessageListener sendMessageListener) {
			saveAndRefreshVideoMsg(shareSocialVideoMsg);
			MsgService.this.sendShareSocialVideoMsg(shareSocialVideoMsg, sendMessageListener);
		}

        @Override
        public void sendShareLivePhotoMsg(ShareLivePhotoMsg shareImageMsg, SendMessageListener sendMessageListener) {
            saveAndRefreshShareLivePhotoMsg(shareImageMsg);
            // Saved, then sent through sendLivePhotoMsg with isResend true, so it is uploaded
            // unless both of its files are already marked uploaded.
            MsgService.this.sendLivePhotoMsg(shareImageMsg, true, sendMessageListener);
        }

        @Override
		public void sendIllegalShareVideoMsgToDB(ShareVideoMsg shareVideoMsg, SendMessageListener sendMessageListener) {
            // Only hands the message to the safety service. It is neither stored nor sent here.
            getSafetyDataService().handlerIllegalContent(shareVideoMsg);
        }

		@Override
		public void updateToDbAndRefreshVideoMsg(final VideoMsg videoMsg) {
			MsgService.this.updateToDbAndRefreshVideoMsg(videoMsg);
		}

		@Override
		public void saveAndRefreshVideoMsg(final VideoMsg videoMsg) {
			MsgService.this.saveAndRefreshVideoMsg(videoMsg, false);
		}

		@Override
		public void saveAndRefreshPhotoMsg(final PhotoMsg photoMsg) {
			MsgService.this.saveAndrRefreshPhotoMsg(photoMsg, false);
		}

		@Override
		public void saveAndSendPhotosMsg(List<UploadMulPhotoListerBean> listerBeans) {
			MsgService.this.saveAndSentPhotoMsg(listerBeans, false);
		}

		@Override
		public void saveAndRefreshRedEnvelopeMsg(final RedEnvelopeMsg redEnvelopeMsg) {
			MsgService.this.saveAndRefreshRedEnvelopeMsg(redEnvelopeMsg, false);
		}

		@Override
		public void saveAndRefreshGroupOwnerVoteMsg(final GroupOwnerVoteMsg groupOwnerVoteMsg) {
			MsgService.this.saveAndRefreshGroupOwnerVoteMsg(groupOwnerVoteMsg, false);
		}

		@Override
		public void sendGroupNoticeMessage(Context context, GroupNoticeMsg groupNoticeMsg, final SendMessageListener sendMessageListener) {
			MsgService.this.sendGroupNoticeMessage(context, groupNoticeMsg, false, sendMessageListener);
		}

		@Override
		public void saveAndRefreshLivePhotoMsg(LivePhotoMsg livephotoMsg) {
			MsgService.this.saveAndRefreshLivePhotoMsg(livephotoMsg, false);
		}

		@Override
		public void saveAndRefreshShareLivePhotoMsg(ShareLivePhotoMsg sharedLivePhotoMsg) {
			MsgService.this.saveAndRefreshShareLivePhotoMsg(sharedLivePhotoMsg, false);
		}

		@Override
		public void retractMsg(ChatMsg chatMsg) {
			MsgService.this.retractMsg(chatMsg);
		}

        @Override
        public void sendNaviMsg(NaviMsg naviMsg, final SendMessageListener sendMessageListener) {
            MsgService.this.sendNaviMsg(naviMsg, false, sendMessageListener);
        }

        @Override
        public void sendLocationShareMsg(LocationShareMsg locationShareMsg, SendMessageListener sendMessageListener) {
			MsgService.this.sendLocationShareMsg(locationShareMsg, false, sendMessageListener);
		}

        @Override
        public void reSendLocationShareMsg(LocationShareMsg locationShareMsg, SendMessageListener sendMessageListener) {
            MsgService.this.sendLocationShareMsg(locationShareMsg, true, sendMessageListener);
        }

		@Override
		public void sendEnterAnimationMsg(EnterAnimationMsg animationMsg, SendMessageListener sendMessageListener) {
			MsgService.this.sendEnterAnimationMsg(animationMsg, false, sendMessageListener);
		}

		@Override
		public void resendTextMsg(TextMsg textMsg) {
			MsgService.this.sendTextMsg(textMsg, true);
		}

		@Override
		public void resendVoiceMsg(final VoiceMsg voiceMsg) {
            MsgService.this.resendVoiceMsg(voiceMsg);
        }

		@Override
		public void reloadVoiceMsg(final VoiceMsg voiceMsg) {
			MsgService.this.reloadVoiceMsg(voiceMsg);
		}

		@Override
		public void compressAndSendVoice(final String amrFileName, final String voiceFileDir, final DbChatConversation conversation) {
            // Plain recordings use the conversation's id and type, and the file name is the msgId.
            MsgService.this.sendSimpleRecordVoice(amrFileName, voiceFileDir, conversation.getConversationId(), conversation.getConversationType());
        }

		// -----------------------新IM语音上传--begin--------------------------------------------------

		@Override
		public ISliceSender initSliceSender(String voiceFileDir, long conversationId, final int chatType, OnSendVoiceListener onSendVoiceListener) {
			// The returned sender's group id becomes the msgId that later slices and the failure
			// handler look up.
			return MsgService.this.initSliceSender(voiceFileDir, conversationId, chatType, onSendVoiceListener);
		}

		@Override
		public void startSendSliceData(String voiceFileDir, List<SendData> dataList, ISliceSender sliceSender, long conversationId, final int chatType, OnSendVoiceListener onSendVoiceListener) {
			MsgService.this.startSendSliceData(voiceFileDir, dataList, sliceSender, conversationId, chatType, onSendVoiceListener);
		}

		@Override
		public void sendChangeVoiceRecord(String amrFileName, String voiceFileDir, DbChatConversation conversation, String changeVoiceType, int changeVoiceLength) {
			MsgService.this.sendChangeVoiceRecord(amrFileName, voiceFileDir, conversation, changeVoiceType, changeVoiceLength);
		}

		// -----------------------新IM语音上传--end--------------------------------------------------

	}

}
