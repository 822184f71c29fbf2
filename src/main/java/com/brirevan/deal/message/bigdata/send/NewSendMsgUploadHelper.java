/*
 * Builds and uploads one tracking record for each send outcome, and drives automatic resends of
 * messages that failed in the IM layer. Each failure entry point and onSendMsgResult hand off to
 * uploadBuryingPoint, which moves the work to a background thread. There, uploadBuryingPointAsync
 * gathers conversation type, timings, length and file size, maps a failure to a code and reason,
 * and uploads through SendMsgBigDataSender unless the message is already in an automatic resend
 * cycle. For the IM duration to be measured, startSendMsg has to run before the result arrives.
 * mResendCountMap counts resends per message id, up to MAX_RESEND_COUNT.
 */
package com.brirevan.deal.message.bigdata.send;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.collector.utils.NetworkUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.TimeOutUtil;
import com.brirevan.deal.message.manager.MsgManager;
import com.brirevan.deal.message.monitor.NetMonitorManager;
import com.brirevan.deal.message.monitor.PushStatusChangedReceiver;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.util.SDCardFile;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.IIntercomGroupService;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.router.XtcRouter;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe： 发送消息相关的埋点
 * <p>
 */
public class NewSendMsgUploadHelper {
    private static final String TAG = "NewSendMsgUploadHelper";
    private static final String SUCCESS_CODE = "200";
    /**
     * With a limit of 2, checkIfNeedResendMsg resends at most twice, so a message is sent at most
     * three times.
     */
    private static final int MAX_RESEND_COUNT = 2;//最大重发次数为2次，即一共发送3次
    /**
     * Start times from SystemClock.elapsedRealtime keyed by message id. startSendMsg writes them
     * on the caller's thread, and the background tasks read and remove them.
     */
    private ConcurrentHashMap<String, Long> mIMTimeHashMap;
    private Context mContext;
    /**
     * Static cache shared by all instances; -1 means it has not been loaded yet.
     */
    public static long sRegistId = -1;

    /**
     * Resend count per message id. A key being present means the message is in an automatic resend
     * cycle, which suppresses a second upload.
     */
    private HashMap<String, Integer> mResendCountMap;

    public NewSendMsgUploadHelper(Context context) {
        this.mContext = context;
        mIMTimeHashMap = new ConcurrentHashMap<>();
        mResendCountMap = new HashMap<>();
    }

    /**
     * Reports the failure with reason FILE_OPERATION_ERROR and the caller's error code.
     */
    public void onOperationFileFail(ChatMsg chatMsg, String errorCode) {
        if (chatMsg == null) {
            return;
        }
        LogUtil.d(TAG, "onOperationFileFail: msgId = [" + chatMsg.getMsgId() + "], errorCode = [" + errorCode + "]");
        //图片文件操作失败
        uploadBuryingPoint(chatMsg, false, BuryingPointConstant.FailReason.FILE_OPERATION_ERROR, errorCode);
    }

    /**
     * Turns the exception into a code with getErrorCode before reporting the upload failure.
     */
    public void onResourceUploadFail(ChatMsg chatMsg, Throwable e) {
        if (chatMsg == null) {
            return;
        }
        onResourceUploadFail(chatMsg, getErrorCode(e));
    }

    /**
     * The numeric code becomes a string, but a timeout text in err replaces it with
     * UPLOAD_NET_ERROR "9007". A null chatMsg is rejected by the String overload.
     */
    public void onResourceUploadFail(ChatMsg chatMsg, int visionErrorCode, String err) {
        String code = visionErrorCode + "";
        boolean isTimeOut = TimeOutUtil.isTimeOutError(err);
        if (isTimeOut)
            code = BuryingPointConstant.ErrorCode.UPLOAD_NET_ERROR;
        onResourceUploadFail(chatMsg, code);
    }

    public void onResourceUploadFail(ChatMsg chatMsg, String errorCode) {
        if (chatMsg == null) {
            return;
        }
        String msgId = chatMsg.getMsgId();
        LogUtil.d(TAG, "onResourceUploadFail: msgId = [" + msgId + "], errorCode = [" + errorCode + "]");
        // When DataCache returns a non-null entry for this id, only a log line is written and no
        // upload-failure record is sent.
        Boolean deleteMsg = DataCache.getInstance().removeSendingDeletedMsg(msgId);
        boolean isDeleteMsg = deleteMsg != null;
        if (isDeleteMsg) {
            LogUtil.d(TAG, "onResourceUploadFail: isDeleteMsg");
        } else {
            //上传失败
            uploadBuryingPoint(chatMsg, false, BuryingPointConstant.FailReason.UPLOAD_FAIL, errorCode);
        }
    }

    /**
     * Turns the exception into a code with getErrorCode before reporting the token failure.
     */
    public void onGetTokenFail(ChatMsg chatMsg, Throwable e) {
        if (chatMsg == null) {
            return;
        }
        onGetTokenFail(chatMsg, getErrorCode(e));
    }

    public void onGetTokenFail(ChatMsg chatMsg, String errorCode) {
        if (chatMsg == null) {
            return;
        }
        LogUtil.d(TAG, "onGetTokenFail: msgId = [" + chatMsg.getMsgId() + "], errorCode = [" + errorCode + "]");
        //getToken失败
        uploadBuryingPoint(chatMsg, false, BuryingPointConstant.FailReason.GET_TOKEN_FAIL, errorCode);
    }

    /**
     * Checks run in order, first match wins. A null exception or empty message gives 9999, so a
     * WatchHttpResultException with an empty message also gives 9999. Next come the server code of
     * a WatchHttpResultException, then "000008" passed through, then 9005 for timeouts, then
     * filterHttpError. Example: a message "HTTP 1003 busy" reaches filterHttpError and yields
     * "91003".
     */
    public static String getErrorCode(Throwable e) {
        if (e == null) {
            return BuryingPointConstant.ErrorCode.UNKNOWN_ERROR;
        }
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) {
            return BuryingPointConstant.ErrorCode.UNKNOWN_ERROR;
        }
        if (e instanceof WatchHttpResultException) {
            return ((WatchHttpResultException) e).serverCode();
        }
        if (e.getMessage() != null && e.getMessage().contains("000008")) {
            return "000008";
        }
        if (TimeOutUtil.isTimeOutException(e, message)) {
            return BuryingPointConstant.ErrorCode.INTERFACE_NET_ERROR;
        }
        String code = filterHttpError(message);
        return code;
    }

    /**
     * Plain substring tests, checked from 1001 to 1006. For "code 10021" the first match is
     * "1002", giving "91002". A message with none of them gives "9999".
     */
    private static String filterHttpError(String message) {
        if (message.contains("1001")) {
            return BuryingPointConstant.ErrorCode.MONITOR_ERROR_BOOT_LIMIT_TIME;
        } else if (message.contains("1002")) {
            return BuryingPointConstant.ErrorCode.MONITOR_ERROR_REQUESTING;
        } else if (message.contains("1003")) {
            return BuryingPointConstant.ErrorCode.MONITOR_ERROR_FREQUENT_REQUEST;
        } else if (message.contains("1004")) {
            return BuryingPointConstant.ErrorCode.MONITOR_ERROR_HEAVY_TRAFFIC;
        } else if (message.contains("1005")) {
            return BuryingPointConstant.ErrorCode.MONITOR_ERROR_UNKNOWN;
        } else if (message.contains("1006")) {
            return BuryingPointConstant.ErrorCode.MONITOR_ERROR_NO_NETWORK_PERMISSION;
        }
        return BuryingPointConstant.ErrorCode.UNKNOWN_ERROR;
    }

    /**
     * A later call for the same id replaces the stored start time.
     */
    public void startSendMsg(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        LogUtil.d(TAG, "startSendMsg：msgId = " + msgId);
        mIMTimeHashMap.put(msgId, SystemClock.elapsedRealtime());
    }

    /**
     * Passes an empty failReason, so on failure getFailReason works out the reason from network
     * and IM state.
     */
    public void onSendMsgResult(ChatMsg chatMsg, boolean isSuccess, String errorCode) {
        if (chatMsg == null) {
            return;
        }
        LogUtil.d(TAG, "onSendMsgResult：isSuccess = " + isSuccess + ", msgId = " + chatMsg.getMsgId());
        uploadBuryingPoint(chatMsg, isSuccess, "", errorCode);
    }

    /**
     * Exceptions from building the record, including a NumberFormatException in getRegistId, are
     * caught and logged, so that send outcome produces no upload.
     */
    private void uploadBuryingPoint(ChatMsg chatMsg, boolean isSuccess, String failReason, String errorCode) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadBuryingPointAsync(chatMsg, isSuccess, failReason, errorCode);
                } catch (Exception e) {
                    LogUtil.e(TAG, "uploadBuryingPoint error: ", e);
                }
            }
        });
    }

    /**
     * Runs on the background thread. It fills the entity in a fixed order, then either uploads it
     * or, during a resend cycle, only re-checks the resend.
     */
    private void uploadBuryingPointAsync(ChatMsg msg, boolean isSuccess, String failReason, String errorCode) {
        NewSendMsgEntity newSendMsgEntity = new NewSendMsgEntity();
        long currentTimeMillis = System.currentTimeMillis();
        newSendMsgEntity.timeStamp = String.valueOf(currentTimeMillis);
        String networkType = NetworkUtil.getInstance().getNetworkType();
        newSendMsgEntity.networkType = networkType;
        setConversationType(msg, newSendMsgEntity);
        newSendMsgEntity.imRegistId = String.valueOf(getRegistId());//发送人注册id
        newSendMsgEntity.imAccountId = String.valueOf(msg.getSenderImAccountId());//发送人账号
        String msgId = msg.getMsgId();  //消息id
        newSendMsgEntity.msgId = msgId;
        newSendMsgEntity.type = getTypeByMsg(msg);
        String appVersionCode = SystemUtil.getVersionCode(mContext);
        newSendMsgEntity.clientVersionCode = appVersionCode;
        // Success sets code "200", fills the timings and removes the resend count, which ends any
        // resend cycle. On failure, the IM start time is discarded instead.
        if (isSuccess) {
            newSendMsgEntity.code = SUCCESS_CODE;//消息返回码
            setTime(msg, newSendMsgEntity, msgId, currentTimeMillis);
            mResendCountMap.remove(msgId);
        } else {
            //从hashMap中删除掉失败的数据
            mIMTimeHashMap.remove(msgId);
            //消息失败错误码
            if (!TextUtils.isEmpty(errorCode)) {
                newSendMsgEntity.code = errorCode;
            } else {
                newSendMsgEntity.code = BuryingPointConstant.ErrorCode.UNKNOWN_ERROR; //消息返回码
            }
            // getFailReason can overwrite code with NET_ERROR when the device is offline, so it
            // has to run after code is assigned.
            newSendMsgEntity.sendFailReason = getFailReason(failReason, newSendMsgEntity);
        }
        newSendMsgEntity.imDialogId = String.valueOf(msg.getConversationId());
        // Conversation type 4 is a group. The member count is looked up unless setConversationType
        // already set it for intercom groups. Otherwise the conversation id is the receiver.
        if (msg.getConversationType() == 4) {//群聊
            if (TextUtils.isEmpty(newSendMsgEntity.groupPeopleCount)) {
                newSendMsgEntity.groupPeopleCount = String.valueOf(getGroupMemberSize(msg.getConversationId()));
            }
        } else {
            newSendMsgEntity.receiverImAccountId = String.valueOf(msg.getConversationId());
        }
        setLength(msg, newSendMsgEntity);
        setFileSize(msg, newSendMsgEntity);
        setImReconnectExtra(newSendMsgEntity);
        newSendMsgEntity.msgType = String.valueOf(msg.getMsgType());
        // Measures only the time spent building this record, for the log line.
        long costTime = System.currentTimeMillis() - currentTimeMillis;
        //自动重发的消息再次失败时不埋点，只判断是否需要继续重发
        boolean needResend = mResendCountMap.containsKey(msgId) && !Objects.equals(newSendMsgEntity.code, SUCCESS_CODE);
        // Example: on a message's first IM failure there is no key, so the record is uploaded and
        // the check stores count 1. On the next failure the key exists, so nothing is uploaded and
        // only the resend check runs.
        if (needResend) {
            LogUtil.d(TAG, "uploadBuryingPointAsync: 自动重发策略失败，不进行埋点");
            checkIfNeedResendMsg(msg, newSendMsgEntity);
            return;
        }
        LogUtil.d(TAG, "uploadBuryingPointAsync: needTime = [" + costTime + "], newSendMsgEntity = [" + newSendMsgEntity + "]");
        // After a success, the count was already removed above, so the check below falls into its
        // else branch and changes nothing.
        SendMsgBigDataSender.uploadNewSendMsg(mContext, newSendMsgEntity);
        checkIfNeedResendMsg(msg, newSendMsgEntity);
    }

    /**
     * Marks the record with extra "1" when NetMonitorManager reports an IM reconnect in progress;
     * otherwise it leaves extra untouched.
     */
    private void setImReconnectExtra(NewSendMsgEntity entity) {
        boolean duringImReconnect = NetMonitorManager.getInstance().duringImReconnect();
        if (duringImReconnect) {
            entity.extra = "1";
        }
    }

    /**
     * 判断发送失败的消息是否需要重发
     * @param msg 消息
     * @param entity 消息埋点实体
     */
    private void checkIfNeedResendMsg(ChatMsg msg, NewSendMsgEntity entity) {
        String msgId = msg.getMsgId();
        // A resend happens only when the code is exactly "1" and the reason is IM_SEND_ERROR or
        // IM_DISCONNECTED. Any other combination clears the count.
        boolean isSendFail = Objects.equals(entity.code, "1");
        boolean needResend = Objects.equals(entity.sendFailReason, BuryingPointConstant.FailReason.IM_SEND_ERROR)
                || Objects.equals(entity.sendFailReason , BuryingPointConstant.FailReason.IM_DISCONNECTED);
        if (isSendFail && needResend) {
            Integer resendCount = mResendCountMap.get(msg.getMsgId());
            if (resendCount == null) {
                resendCount = 0;
            }
            // Trace: count 0 resends and stores 1; count 1 resends and stores 2; count 2 removes
            // the key and stops.
            if (resendCount >= MAX_RESEND_COUNT) {
                mResendCountMap.remove(msgId);
                LogUtil.d(TAG, "checkIfNeedResendMsg limit : resendCount = [" + resendCount + "]");
                return;
            }
            long lastHttpSuccessTime = NetMonitorManager.getInstance().getLastHttpSuccessTime();
            // An HTTP success newer than the last IM disconnect counts as evidence of
            // connectivity, even while the IM is offline.
            boolean isHttpSuccess = lastHttpSuccessTime > PushStatusChangedReceiver.lastImDisconnectTime;
            boolean isImOnline = PushStatusChangedReceiver.isIMOnline();
            // If the IM is offline and there has been no HTTP success since the disconnect,
            // nothing is resent and the count stays as it was.
            if (isImOnline || isHttpSuccess) {
                LogUtil.d(TAG, "checkIfNeedResendMsg: isImOnline = [" + isImOnline + "], isHttpSuccess = [" + isHttpSuccess + "], resendCount = [" + resendCount + "]");
                // The status is written to the database before the resend, listeners get a type 2
                // ChatData event, and only then is the count increased.
                msg.setMsgStatus(1);
                DBServeImpl.getInstance(mContext.getApplicationContext()).updateMessageStatus(msg);
                MsgManager.resendMsg(msg, MessageServeImpl.getInstance(WeiChatApp.getAppContext()).getMessageManage(), null);
                sendEventBus(msg, 2);
                mResendCountMap.put(msg.getMsgId(), resendCount + 1);
            }
        } else {
            mResendCountMap.remove(msgId);
        }
    }

    /**
     * Wraps the message and type in a ChatData and posts it on the default EventBus.
     */
    private void sendEventBus(ChatMsg msg, int type) {

        ChatData chatData = new ChatData();
        chatData.setData(msg);
        chatData.setType(type);
        EventBus.getDefault().post(chatData);
    }

    /**
     * 设置消息发送时间
     */
    private void setTime(ChatMsg chatMsg, NewSendMsgEntity newSendMsgEntity, String msgId, long currentTimeMillis) {
        //消息总发送时间
        long createTime = chatMsg.getCreateTime();
        // A positive resend time replaces the creation time as the starting point and marks the
        // record as a resend.
        if (chatMsg.getResendTime() > 0) {
            createTime = chatMsg.getResendTime();
            newSendMsgEntity.isResend = "1";
        }
        long sumTime = System.currentTimeMillis() - createTime;
        // A total time of zero or less, for example a start time later than now, leaves every
        // timing field unset.
        if (sumTime <= 0) {
            return;
        }
        newSendMsgEntity.totalSendTime = String.valueOf(sumTime);
        long tokenTime = 0;
        long uploadTime = 0;
        // Only photo and video messages supply a token time; voice supplies only an upload time.
        if (chatMsg instanceof PhotoMsg) {
            PhotoMsg photoMsg = (PhotoMsg) chatMsg;
            tokenTime = photoMsg.getGetTokenTime();
            uploadTime = photoMsg.getUploadTime();
        } else if (chatMsg instanceof VideoMsg) {
            VideoMsg videoMsg = (VideoMsg) chatMsg;
            tokenTime = videoMsg.getGetTokenTime();
            uploadTime = videoMsg.getUploadTime();
        } else if (chatMsg instanceof VoiceMsg) {
            VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
            uploadTime = voiceMsg.getUploadTime();
        }
        long timeSpend = 0;
        // The IM duration is measured on the elapsedRealtime clock, and the start time is consumed
        // here.
        if (msgId != null && mIMTimeHashMap.containsKey(msgId)) {
            long imTime = mIMTimeHashMap.remove(msgId);//取出并移除开始发送的时间
            timeSpend = SystemClock.elapsedRealtime() - imTime;//与开始发送的时间差
        }
        //IM发送时间
        if (timeSpend > 0) {
            // Each stage is subtracted from the remaining total. Example: total 5000, IM 1200
            // leaves 3800, token 300 leaves 3500, upload 2000 leaves 1500 as dbSaveTime. An upload
            // of 4000 would be skipped, leaving 3500.
            newSendMsgEntity.timeSpend = String.valueOf(timeSpend);
            sumTime -= timeSpend;
        }
        //Token获取耗时。 获取Token时间如果大于剩余时间就判为无效时间
        if (tokenTime > 0 && tokenTime < sumTime) {
            newSendMsgEntity.getTokenTime = String.valueOf(tokenTime);
            sumTime -= tokenTime;
        }
        //文件上传耗时 上传时间如果大于剩余时间就判为无效时间
        if (uploadTime > 0 && uploadTime < sumTime) {
            newSendMsgEntity.uploadTime = String.valueOf(uploadTime);
            sumTime -= uploadTime;
        }
        //本地存储时间
        if (sumTime > 0) {
            newSendMsgEntity.dbSaveTime = String.valueOf(sumTime);
        }
    }

    /**
     * 设置发送消息的长度：文字为字数，音视频为时长，没有长度时不设置
     */
    private void setLength(ChatMsg chatMsg, NewSendMsgEntity newSendMsgEntity) {
        // -1 means no length, and only positive values are written. Text lengths count UTF-16
        // chars, and the video value is divided by 1000 and truncated, so 2500 becomes 2.
        int length = -1;
        if (chatMsg instanceof TextMsg) {
            TextMsg textMsg = (TextMsg) chatMsg;
            length = textMsg.getText().length();
        } else if (chatMsg instanceof ShareTextMsg) {
            ShareTextMsg shareTextMsg = (ShareTextMsg) chatMsg;
            length = shareTextMsg.getDesc().length();
        } else if (chatMsg instanceof VideoMsg) {
            length = (int) (((VideoMsg) chatMsg).getVideoLength() / 1000.0f);
        } else if (chatMsg instanceof VoiceMsg) {
            length = ((VoiceMsg) chatMsg).getLength();
        }

        if (length > 0) {
            newSendMsgEntity.length = String.valueOf(length);
        }
    }

    /**
     * 设置视频或者图片大小
     */
    private void setFileSize(ChatMsg chatMsg, NewSendMsgEntity newSendMsgEntity) {
        //视频/图片的文件大小有值时
        String fileSize = null;
        // A live photo takes its size from its embedded video message. Other message types have no
        // size.
        if (chatMsg instanceof VideoMsg) {
            fileSize = ((VideoMsg) chatMsg).getFileSize();
        } else if (chatMsg instanceof PhotoMsg) {
            fileSize = ((PhotoMsg) chatMsg).getFileSize();
        }  else if (chatMsg instanceof LivePhotoMsg) {
            VideoMsg videoMsg = ((LivePhotoMsg) chatMsg).getVideoMsg();
            fileSize = videoMsg.getFileSize();
        }
        if (!TextUtils.isEmpty(fileSize)) {
            newSendMsgEntity.fileSize = String.valueOf(fileSize);
        }

    }

    /**
     * 根据会话设置会话类型：好友单聊、电话本单聊、群聊等
     */
    private void setConversationType(ChatMsg chatMsg, NewSendMsgEntity newSendMsgEntity) {
        //优先使用当前打开的会话，不匹配时从数据库查询
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        // The currently open conversation is reused only when both its id and its type match the
        // message; otherwise it is queried from the database.
        if (dbChatConversation == null
                || dbChatConversation.getConversationId() != chatMsg.getConversationId()
                || dbChatConversation.getConversationType() != chatMsg.getConversationType()) {
            dbChatConversation = DBServeImpl.getInstance(mContext).queryConversation(chatMsg.getConversationId(), chatMsg.getConversationType());
        }
        if (dbChatConversation == null) {
            LogUtil.d(TAG, "uploadMsgSendBuryPoint: mConversation is null." +
                    "ConversationId = " + chatMsg.getConversationId() + ";ConversationType = " + chatMsg.getConversationType());
            // With no conversation found, type 3 is reported as SingleChat and any other type as
            // GroupChat.
            if (chatMsg.getConversationType() == 3) {
                newSendMsgEntity.conversationType = "SingleChat";
            } else {
                newSendMsgEntity.conversationType = "GroupChat";
            }
            return;
        }
        // Account type 0 maps to PhoneSingleChat, 2 to TeacherPhoneSingleChat, and every other
        // value to FriendSingleChat.
        if (chatMsg.getConversationType() == 3) {//单聊
            if (dbChatConversation.getAccountType() == 0) {
                newSendMsgEntity.conversationType = "PhoneSingleChat";
            } else if (dbChatConversation.getAccountType() == 2) {
                newSendMsgEntity.conversationType = "TeacherPhoneSingleChat";
            } else {
                newSendMsgEntity.conversationType = "FriendSingleChat";
            }
        } else if (chatMsg.getConversationType() == 4) { //群聊
            // Group types 0 and 3 are family groups, split by the merged-family setting. An
            // unlisted group type leaves conversationType null, as does a found conversation whose
            // type is neither 3 nor 4.
            switch (dbChatConversation.getGroupType()) {
                case 0:
                case 3://家庭群
                    boolean isMergeFamily = SharedTool.isMergedFamily(mContext);
                    if (isMergeFamily) {
                        newSendMsgEntity.conversationType = "FamilyGroupMerged";
                    } else {
                        newSendMsgEntity.conversationType = "FamilyGroup";
                    }
                    break;
                case 2:
                    newSendMsgEntity.conversationType = "ClassGroupChat";

                    break;
                case 1:
                    newSendMsgEntity.conversationType = "FriendGroupChat";
                    break;
                case 8://对讲群聊
                    newSendMsgEntity.conversationType = "IntercomGroupChat";
                    // Filling the intercom member count here makes the group branch in
                    // uploadBuryingPointAsync skip its general lookup.
                    newSendMsgEntity.groupPeopleCount = String.valueOf(getIntercomGroupMemberSize(chatMsg.getConversationId()));
                    break;
                case 7://自动家庭群
                    newSendMsgEntity.conversationType = "AutoFamilyGroupChat";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param failReason 调用方指定的失败原因
     * @param newSendMsgEntity 消息埋点实体
     */
    private String getFailReason(String failReason, NewSendMsgEntity newSendMsgEntity) {
        // 网络断开直接判定为断网导致的失败
        if (!com.brirevan.common.util.NetworkUtil.isConnected(mContext)) {
            // Being offline overrides both the caller's code, which becomes 9001, and its reason.
            newSendMsgEntity.code = BuryingPointConstant.ErrorCode.NET_ERROR;
            return BuryingPointConstant.FailReason.NET_ERROR;
        }
        // The INTERFACE_NET_ERROR constant, which getErrorCode returns for timeouts, also maps to
        // a network failure reason.
        if (newSendMsgEntity.code == BuryingPointConstant.ErrorCode.INTERFACE_NET_ERROR) {
            return BuryingPointConstant.FailReason.NET_ERROR;
        }
        // Otherwise the caller's reason wins. With no reason given, IM disconnection gives
        // IM_DISCONNECTED, and anything else gives IM_SEND_ERROR.
        if (!TextUtils.isEmpty(failReason)) {
            return failReason;
        }
        if (!com.brirevan.common.util.NetworkUtil.isConnected(mContext)) {
            return BuryingPointConstant.FailReason.NET_ERROR;
        }
        if (PushStatusChangedReceiver.isIMDisconnected()) {
            return BuryingPointConstant.FailReason.IM_DISCONNECTED;
        }
        return BuryingPointConstant.FailReason.IM_SEND_ERROR;
    }

    /**
     * A negative count from the group service is reported as 0.
     */
    public long getGroupMemberSize(long groupChatId) {
        long groupMemberSize = XtcRouter.getService(IGroupChatService.class).getGroupMemberSize(groupChatId);

        if (groupMemberSize < 0) {
            return 0;
        }
        return groupMemberSize;
    }

    /**
     * Same clamping of negative counts to 0, using the intercom group service.
     */
    public long getIntercomGroupMemberSize(long intercomGroupId) {
        IIntercomGroupService intercomGroupService = XtcRouter.getService(IIntercomGroupService.class);
        long memberSize = intercomGroupService.getCurrentGroupMemberSize(intercomGroupId);
        if (memberSize < 0) {
            return 0;
        }
        return memberSize;
    }

    /**
     * Checked in order: voice, emoji, video, photo, live photo. Text, shared text and any
     * unmatched class fall through to TEXT_TYPE.
     */
    private String getTypeByMsg(ChatMsg chatMsg) {
        if (chatMsg instanceof VoiceMsg) {
            return BuryingPointConstant.MsgType.VOICE_TYPE;
        } else if (isEmojiMsg(chatMsg)) {
            return BuryingPointConstant.MsgType.EMOJI_TYPE;
        } else if (isVideoMsg(chatMsg)) {
            return BuryingPointConstant.MsgType.VIDEO_TYPE;
        } else if (isPhotoMsg(chatMsg)) {
            return BuryingPointConstant.MsgType.PHOTO_TYPE;
        } else if (isLivePhotoMsgMsg(chatMsg)) {
            return BuryingPointConstant.MsgType.MOVING_PICTURE_TYPE;
        }
        return BuryingPointConstant.MsgType.TEXT_TYPE;
    }

    private boolean isEmojiMsg(ChatMsg chatMsg) {
        return chatMsg instanceof EmojiMsg || chatMsg instanceof EmoticonsMsg || chatMsg instanceof DynamicVisualMsg;
    }

    private boolean isVideoMsg(ChatMsg chatMsg) {
        return chatMsg instanceof VideoMsg || chatMsg instanceof ShareVideoMsg || chatMsg instanceof ShareSocialVideoMsg;
    }

    private boolean isPhotoMsg(ChatMsg chatMsg) {
        return chatMsg instanceof PhotoMsg || chatMsg instanceof ShareImageMsg;
    }

    private boolean isLivePhotoMsgMsg(ChatMsg chatMsg) {
        return chatMsg instanceof LivePhotoMsg || chatMsg instanceof ShareLivePhotoMsg;
    }

    /**
     * Parses the first part of a two-part comma-separated "register_info" value and caches it in
     * the static field. An empty or malformed value returns -1 and is retried on the next call.
     */
    private long getRegistId() {
        if (sRegistId == -1l) {
            String registerInfo = SDCardFile.getString("register_info");
            if (TextUtils.isEmpty(registerInfo)) {
                return sRegistId;
            }
            String[] split = registerInfo.split(",");
            if (split != null && split.length == 2) {
                sRegistId = Long.parseLong(split[0]);
            }
        }
        return sRegistId;
    }

    public void release() {

    }
}
