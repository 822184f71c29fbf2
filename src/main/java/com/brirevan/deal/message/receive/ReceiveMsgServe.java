/*
 * Receives IM push messages for the chat feature, decides whether each belongs to a known
 * conversation, turns accepted ones into stored chat messages, and fans them out to chat-window
 * events, conversation-list updates, voice files, emoji, group notices, no-disturb counting and
 * location sharing. Callers use one shared instance. receiverChatMsg hands pushes from known
 * conversations to DebounceReceiveMessage, which is given a handler for converting,
 * batch-inserting and post-processing them. Unknown ones are rechecked after growing delays and
 * finally parked in noBelongArray until revertNoBelongMsg replays them. Retraction pushes take a
 * separate path that rewrites the original message into a hint, removes it quietly, or inserts a
 * default hint when the original is not stored.
 */
package com.brirevan.deal.message.receive;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.constant.NoDisturbingMode;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.common.event.ReceiveChatData;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.deal.message.R;
import com.brirevan.deal.message.bean.ChatMsgDealEntity;
import com.brirevan.deal.message.bean.DbNoDisturb;
import com.brirevan.deal.message.bean.StateResultData;
import com.brirevan.deal.message.bigdata.deal.DealMsgBigDataSender;
import com.brirevan.deal.message.bigdata.receive.MsgReceiveBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.serve.ChatDownload;
import com.brirevan.deal.message.serve.DbNoDisturbServe;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.deal.message.util.AutoReplyMessageUtil;
import com.brirevan.deal.message.util.ReceiveMsgShowUtil;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.location.ILocationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.dispatch.scheduler.IOTaskScheduler;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.im.client.IMClient;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.transpond.ITranspondCallback;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.im.ImLocationShareMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImMessageData;
import com.brirevan.msg.im.ImReretractMsg;
import com.brirevan.msg.im.ImVoiceMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lazily created singleton; every public entry point works on the same DebounceReceiveMessage,
 * parked-message array and show helper, so state from one push can affect later ones.
 */
public class ReceiveMsgServe {
    private static final String TAG = "osweichat_ReceiveMsgServe";
    /**
     * Used twice in postCheck: as the power base for the delay (3^n seconds) and as the highest
     * check count before a push is parked.
     */
    private static final int DELAY_DEAL_MSG_TIME = 3;
    /**
     * 自动回复消息最低时间间隔
     */
    private static final int MINIMUM_TIME_INTERVAL = 5;
    private static final int MAX_RETRY_TIMES = 1;  //最大重试次数
    /**
     * Multiplier that turns the 3^n result of postCheck into milliseconds.
     */
    private static final int DELAY_MSG_TIME_SECOND = 1000;  //毫秒
    /**
     * An unread total above this value, counted for a muted group, triggers the request in
     * groupNoDisturb.
     */
    private static final int MAX_NO_DISTURB_COUNT = 50;

    /**
     * Set through setUpdateFamilyAccounts; addNoBelongMsg reports a parked push as having no
     * conversation only while this is true.
     */
    private boolean isUpdateFamilyAccounts;

    private Context mContext;

    /**
     * 数据库
     */
    private DBServeImpl mDBServe;
    /**
     * Created on first use by the synchronized getReceiveShowUtil; read it through that getter,
     * not directly.
     */
    private ReceiveMsgShowUtil showUtil;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object
     * to another thread.
     */
    private static volatile ReceiveMsgServe instance;
    /**
     * Owns the batched path for accepted pushes; the handler given to it in the constructor calls
     * back into this class for conversion, insertion and post-processing.
     */
    private DebounceReceiveMessage debounceReceiveMessage;

    /**
     * Pushes whose conversation was still missing after every postCheck retry, keyed by dialog id
     * for content type 4 and by IM account id otherwise; revertNoBelongMsg removes a key once it
     * has been replayed.
     */
    private LongSparseArray<List<PushMessage>> noBelongArray = new LongSparseArray<>();


    /**
     * Keeps only the application context, so the singleton does not hold on to an Activity passed
     * to getInstance.
     */
    private ReceiveMsgServe(Context context) {
        long start = SystemClock.elapsedRealtime();
        mContext = context.getApplicationContext();
        if (mDBServe == null) {
            mDBServe = DBServeImpl.getInstance(mContext.getApplicationContext());
        }
        // The handler turns a push into a DbChatMessage, inserts a batch in one call, and then
        // runs the post-processing steps on the batch.
        debounceReceiveMessage = new DebounceReceiveMessage(new DebounceReceiveMessage.IReceiveMessageHandler() {
            @Override
            public DbChatMessage convertBecomeDbChatMessage(PushMessage pushMessage) {
                // Marks the start of conversion for this sync key; every outcome below either ends
                // or removes that tracking.
                DealMsgBigDataSender.onStartConvertMessage(pushMessage.getSyncKey());
                // Only push types 1 and 2 carry chat content; any other type has its tracking
                // removed and yields null.
                if (pushMessage.getMsgType() == 1
                        || pushMessage.getMsgType() == 2) {
                    ImMessageData imMessage = BeanConvert.toImMessage(pushMessage);
                    LogUtil.i(TAG, "convertBecomeDbChatMessage#imMessage: " + imMessage.getMsgId());
                    if (imMessage.getMessage() != null) {
                        int conversationType = pushMessage.getContentType();
                        // The auto-reply check runs before dealImMessage, so it can fire even for
                        // a message that dealImMessage later drops as a duplicate or blocked by a
                        // switch.
                        dealAutoReplyMessage(conversationType, imMessage);
                        return dealImMessage(conversationType, imMessage);
                    } else {
                        LogUtil.e(TAG, "收到的数据解析错误!!!!");
                        DealMsgBigDataSender.onErrorByAnalysis(pushMessage.getSyncKey());
                    }
                } else {
                    // Drops the tracking entry so pushes that are not chat content are not counted
                    // as lost.
                    DealMsgBigDataSender.remove(pushMessage.getSyncKey());
                }
                return null;
            }

            @Override
            public boolean dealDbChatMessageForBatch(List<DbChatMessage> messageList) {
                // The whole batch is written in one insertConversationMsg call; its boolean result
                // is passed back to the debouncer unchanged.
                return getDBServe().insertConversationMsg(messageList);
            }

            @Override
            public boolean dealDbChatMsgAfter(List<DbChatMessage> messageList) {

                // Groups the batch into per-conversation entities. dealConversionUnReadAndNotify
                // must run first, because it replaces each entity's message list with the messages
                // that pass the switches, and the voice, emoji, group-notice, no-disturb and
                // location steps then read those lists. An empty grouping ends post-processing
                // with false.
                List<ChatMsgDealEntity> chatMsgDealEntityList = debounceReceiveMessage.classifyMsgList(messageList);

                if (CollectionUtil.isEmpty(chatMsgDealEntityList)) {
                    LogUtil.w(TAG, "无消息进行下一步处理");
                    return false;
                }

                //处理会话的未读数和显示
                dealConversionUnReadAndNotify(chatMsgDealEntityList);

                //  处理语音消息
                dealVoiceMessage(chatMsgDealEntityList);

                // 处理表情动画
                dealEmojiAnim(chatMsgDealEntityList);

                //处理群通知消息
                dealParseGroupNoticeMessage(chatMsgDealEntityList);

                //群是否免打扰
                dealGroupNoDisturb(chatMsgDealEntityList);

                //定位共享处理
                dealLocationShareMsg(chatMsgDealEntityList);

                // True here only means the steps ran; failures inside individual steps are logged,
                // not reported.
                return true;
            }
        });

        LogUtil.w("notify_osweichat_ReceiveMsgServe", "new  ReceiveMsgServe cost = " + (SystemClock.elapsedRealtime() - start));
    }

    /**
     * Sends an auto-reply request broadcast for an incoming message, at most once per
     * MINIMUM_TIME_INTERVAL for each conversation.
     */
    private void dealAutoReplyMessage(final int conversationType, final ImMessageData imMessage) {
        // Auto-reply is active only while ModeStatusUtil reports the forbid mode; in every other
        // mode the method returns at once.
        if (!ModeStatusUtil.isForbidMode(mContext)) {
            return;
        }
        String replyContent = AutoReplyMessageUtil.getInstance(mContext).getDefaultText();
        // A configured reply text equal to the R.string.none text means auto-reply is turned off.
        if (mContext.getString(R.string.none).equals(replyContent)) {
            LogUtil.d(TAG, "reply content : " + replyContent + " 不需要自动回复消息");
            return;
        }

        // The database lookups below run through HandlerUtil.runOnBackground, so the caller does
        // not wait for them.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                long conversationId = imMessage.getAccountId();
                DbChatConversation chatConversation = ReceiveMsgServe.this.mDBServe.queryConversation(conversationId, conversationType);
                if (chatConversation == null) {
                    LogUtil.d(TAG, "conversation == null");
                    return;
                }
                // Only a conversation of type 3 whose account type is 1 gets an auto-reply; every
                // other combination is just logged.
                if (chatConversation.getConversationType() == 3
                        && chatConversation.getAccountType() == 1) {

                    // The shared preference under this per-conversation key holds the message id
                    // of the last auto-reply, not its text.
                    String lastReplyKey = "conversation_msg_key_" + conversationId;
                    String lastReplyContent = SharedManager.getInstance(ReceiveMsgServe.this.mContext).getString(lastReplyKey, "");

                    LogUtil.d(TAG, "获取上次自动回复消息 key = " + lastReplyKey + " value = " + lastReplyContent);

                    long replyTime = 0;
                    long createTime = imMessage.getCreateTime();
                    // With no stored id the interval check is skipped and the broadcast goes out.
                    if (!TextUtils.isEmpty(lastReplyContent)) {
                        DbChatMessage chatMessage = ReceiveMsgServe.this.mDBServe.queryConversationMessage(lastReplyContent);
                        if (chatMessage != null) {
                            // If the stored message id is no longer in the database, replyTime
                            // stays 0, so the difference is measured from zero and normally passes
                            // the interval check.
                            replyTime = chatMessage.getCreateTime();
                        }
                        // Example: last reply created at 10:00 and the new message at 10:03 gives
                        // 3, which is below 5, so no reply is sent; at 10:06 it gives 6 and the
                        // broadcast goes out.
                        int timeDifference = DateUtil.getDateDifferenceToMin(createTime, replyTime);
                        if (timeDifference < MINIMUM_TIME_INTERVAL) {
                            LogUtil.d(TAG, "replyTime = " + replyTime + " | createTime = " + createTime
                                    + " | 距离上次发送消息" + timeDifference + "分钟 取消发送消息");
                            return;
                        } else {
                            LogUtil.d(TAG, "replyTime = " + replyTime + " | createTime = " + createTime
                                    + " | 距离上次发送消息" + timeDifference + "分钟");
                        }
                    }
                    // The receiver gets the content type, the message creation time and the
                    // conversation id as extras.
                    Intent replyMsgIntent = new Intent("com.brirevan.conversation.receiver.AUTO_REPLY_MESSAGE");
                    replyMsgIntent.putExtra("contentType", conversationType);
                    replyMsgIntent.putExtra("createTime", createTime);
                    replyMsgIntent.putExtra("conversationId", conversationId);
                    mContext.sendBroadcast(replyMsgIntent);
                } else {
                    LogUtil.d(TAG, "conversationType == " + chatConversation.getConversationType()
                            + " | accountType == " + chatConversation.getAccountType());
                }
            }
        });
    }

    /**
     * Handles messages of type 137 whose inner type is 41: it records a joined sharing session,
     * marks the message as sharing, refreshes the UI and forwards the room id to the location
     * service.
     */
    private void dealLocationShareMsg(List<ChatMsgDealEntity> chatMsgDealEntityList) {
        LogUtil.i(TAG, "dealLocationShareMsg");
        //处理地理位置共享的消息
        if (CollectionUtil.isEmpty(chatMsgDealEntityList)) {
            LogUtil.w(TAG, "dealLocationShareMsg " + "wrappedMsgList == null，无法处理");
            return;
        }

        for (ChatMsgDealEntity chatMsgDealEntity : chatMsgDealEntityList) {

            List<DbChatMessage> chatMessageList = chatMsgDealEntity.getMessageList();

            for (DbChatMessage message : chatMessageList) {
                // Every message of another type is skipped; the inner type-137 checks below repeat
                // this test.
                if (137 != message.getMsgType()) { //消息过滤
                    LogUtil.d(TAG, "dealLocationShareMsg: " + message.getMsgType());
                    continue;
                } else {
                    if (137 == message.getMsgType()) {
                        DbChatConversation chatConversation = getDBServe().queryConversation(message.getConversationId(), message.getConversationType());
                        // A missing conversation ends the whole method with return, not continue,
                        // so the remaining messages and entities of the batch are not handled.
                        if (chatConversation == null) {
                            LogUtil.d(TAG, "dealLocationShareMsg: " + chatConversation);
                            return;
                        }

                        if (message.getMsgType() == 137) {
                            // The stored bytes hold ImTextMsg JSON, and its msgNewContent holds a
                            // second JSON document with the sharing details.
                            ImTextMsg imTextMsg = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
                            // Only inner type 41 starts the session handling; other type-137
                            // messages fall through without effect.
                            if (imTextMsg.getMsgNewType() == 41) {
                                ImLocationShareMsg imLocationShareMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImLocationShareMsg.class);
                                String roomId = imLocationShareMsg.getRoomId();

                                //保存roomId
                                DbLocationShare dbLocationShare = new DbLocationShare();
                                // The session record is stored as shared by the app, not by this
                                // user, with state 110 and the room id, and is linked to the
                                // conversation and the message.
                                dbLocationShare.setAppSharing(true);
                                dbLocationShare.setSelfSharing(false);
                                dbLocationShare.setState(110);
                                dbLocationShare.setConversationId(chatConversation.getConversationId());
                                dbLocationShare.setConversationType(chatConversation.getConversationType());
                                dbLocationShare.setMsgId(message.getMsgId());
                                dbLocationShare.setRoomId(roomId);
                                dbLocationShare.setImAccountId(String.valueOf(chatConversation.getAccountId()));
                                DbLocationServeImpl.getInstance(mContext).joinLocationShare(dbLocationShare);

                                LogUtil.d(TAG, "dealLocationShareMsg: ZYX" + getDBServe().queryConversationMessage(message.getMsgId()));
                                LogUtil.d(TAG, "dealLocationShareMsg: ZYX" + message);
                                // The conversion result is cast to LocationShareMsg, so this code
                                // relies on toChatMsg returning that class for these messages.
                                LocationShareMsg locationShareMsg = (LocationShareMsg) BeanConvert.toChatMsg(mContext, message);

                                // Only a message not yet marked as sharing is rewritten: both the
                                // chat model and the inner JSON get the flag, and the database row
                                // is updated with the new inner JSON as its body.
                                if (locationShareMsg != null && !locationShareMsg.isSharing()) {
                                    locationShareMsg.setSharing(true);
                                    imLocationShareMsg.setSharing(true);

                                    DbChatMessage dbChatMessageByChatMsg = BeanConvert.toDbChatMessage(locationShareMsg, JSONUtil.toJSON(imLocationShareMsg).getBytes());
                                    getDBServe().updateConversationMsg(dbChatMessageByChatMsg);
                                }

                                //更新UI
                                ChatData<ChatMsg> chatData = new ChatData<>();
                                // Event type -10 carries the location-share message to chat UI
                                // subscribers.
                                chatData.setType(-10);
                                chatData.setData(locationShareMsg);
                                EventBus.getDefault().post(chatData);

                                // An empty StateResultData is posted as a plain signal for
                                // listeners interested in sharing state.
                                StateResultData stateResultData = new StateResultData();
                                EventBus.getDefault().post(stateResultData);

                                // The location service is looked up through the router each time
                                // and may be absent, in which case the invitation is not
                                // forwarded.
                                ILocationService iLocationService = XtcRouter.getService(ILocationService.class);
                                if (iLocationService != null && locationShareMsg != null) {
                                    iLocationService.receiveLocationShareInvitation(locationShareMsg.getRoomId());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each type-100 message, rebuilds the voice data from local fragments and writes it to the
     * voice directory, or starts a download when nothing can be rebuilt.
     */
    private void dealVoiceMessage(List<ChatMsgDealEntity> chatMsgDealEntityList) {
        String dirPath = ChatFileManager.getVoiceDir();
        //  处理语音消息
        for (ChatMsgDealEntity chatMsgDealEntity : chatMsgDealEntityList) {

            List<DbChatMessage> chatMessageList = chatMsgDealEntity.getMessageList();

            for (DbChatMessage message : chatMessageList) {

                // Only type 100 is handled here; other messages pass through untouched.
                if (message.getMsgType() != 100) { //消息过滤
                    continue;
                }


                String voiceJson = new String(message.getMsg());
                LogUtil.d(TAG, "handleVoiceMsg: msg: " + voiceJson);
                // The message body is ImVoiceMsg JSON; a body that does not parse is logged and
                // skipped.
                ImVoiceMsg imv = JSONUtil.fromJson(voiceJson, ImVoiceMsg.class);
                if (imv != null) {
                    final int lastIndex = imv.getLastIndex();
                    final String groupId = imv.getGroupId();
                    byte[] voiceData = null;
                    // Without a group id no rebuild is tried, so voiceData stays null and the
                    // download path below is taken.
                    if (groupId != null) {
                        voiceData = IMClient.getInstance(mContext).buildFullVoice(groupId, lastIndex);
                    }

                    // Downloading is started with needNotify false, so the later callbacks update
                    // the message through updateChatMsg instead of saving and notifying.
                    if (voiceData == null || voiceData.length == 0) {
                        LogUtil.w(TAG, "voiceData is null or length equal 0!!!!!!!!!");
                        downloadVoice(message, imv, false);

                    } else {
                        // The file name is the message id inside the voice directory, the same
                        // path that handleVoiceMsg gives the message as its local location.
                        String filePath = dirPath + message.getMsgId();
                        ChatFileUtil.saveOrAppendDataToFile(voiceData, dirPath, filePath);
                    }
                } else {
                    LogUtil.e(TAG, "imv voice message is null");
                }
            }
        }
    }

    /**
     * For every message, either records an emoji event for the conversation (type 102) or clears
     * that conversation's emoji record (any other type).
     */
    private void dealEmojiAnim(List<ChatMsgDealEntity> chatMsgDealEntityList) {
        LogUtil.i(TAG, "dealEmojiAnim");

        if (CollectionUtil.isEmpty(chatMsgDealEntityList)) {
            LogUtil.w(TAG, "dealEmojiAnim wrappedMsgList == null，无法处理");
            return;
        }

        for (ChatMsgDealEntity chatMsgDealEntity : chatMsgDealEntityList) {

            List<DbChatMessage> chatMessageList = chatMsgDealEntity.getMessageList();

            for (DbChatMessage message : chatMessageList) {

                // Order within a batch decides the end state: for a conversation whose list is
                // [102, 100], the emoji is sent and then its record is cleared.
                if (102 == message.getMsgType()) {
                    IEmojiService iEmojiService = getEmjioService();
                    iEmojiService.sendEmoji(message.getConversationId(), message.getCreateTime());
                } else {
                    IEmojiService iEmojiService = getEmjioService();
                    iEmojiService.clearEmojiRecord(message.getConversationId());
                }
            }
        }
    }

    /**
     * Queries each entity's conversation once and runs groupNoDisturb for each of its messages
     * with that conversation.
     */
    private void dealGroupNoDisturb(List<ChatMsgDealEntity> chatMsgDealEntityList) {

        if (CollectionUtil.isEmpty(chatMsgDealEntityList)) {
            LogUtil.w(TAG, "dealParseGroupNoticeMessage " + "wrappedMsgList == null，无法处理");
            return;
        }

        //处理群是否免打扰消息
        for (ChatMsgDealEntity chatMsgDealEntity : chatMsgDealEntityList) {

            List<DbChatMessage> chatMessageList = chatMsgDealEntity.getMessageList();

            Long conversationId = chatMsgDealEntity.getConversationId();
            int conversationType = chatMsgDealEntity.getConversationType();

            // The result may be null; groupNoDisturb then logs and returns for every message of
            // that entity.
            DbChatConversation chatConversation = getDBServe().queryConversation(conversationId, conversationType);

            for (DbChatMessage message : chatMessageList) {
                groupNoDisturb(message, chatConversation);
            }
        }
    }

    /**
     * Passes every message of every entity, of any type, to the group chat service, which decides
     * what to parse.
     */
    private void dealParseGroupNoticeMessage(List<ChatMsgDealEntity> chatMsgDealEntityList) {

        if (CollectionUtil.isEmpty(chatMsgDealEntityList)) {
            LogUtil.w(TAG, "dealParseGroupNoticeMessage " + "wrappedMsgList == null，无法处理");
            return;
        }

        // Without the group chat service the whole step is skipped for the batch.
        IGroupChatService iGroupChatService = XtcRouter.getService(IGroupChatService.class);
        if (iGroupChatService == null) {
            return;
        }

        for (ChatMsgDealEntity chatMsgDealEntity : chatMsgDealEntityList) {

            List<DbChatMessage> chatMessageList = chatMsgDealEntity.getMessageList();
            for (DbChatMessage message : chatMessageList) {
                // The service receives every message, not only type 128 notices.
                iGroupChatService.parseGroupNoticeMessage(message);
            }
        }
    }

    /**
     * Fetched from DBServeImpl on each call rather than taken from mDBServe; the auto-reply code
     * uses the field directly.
     */
    public DBServeImpl getDBServe() {
        return DBServeImpl.getInstance(mContext);
    }

    public IEmojiService getEmjioService() {
        return XtcRouter.getService(IEmojiService.class);
    }

    public ISafetyDataService getSafetyDataService() {
        return XtcRouter.getService(ISafetyDataService.class);
    }

    /**
     * Synchronized so concurrent first calls create only one ReceiveMsgShowUtil.
     */
    public synchronized ReceiveMsgShowUtil getReceiveShowUtil() {
        if (null == showUtil) {
            showUtil = new ReceiveMsgShowUtil(mContext, getDBServe());
        }
        return showUtil;
    }


    /**
     * Double-checked locking: only the first caller's context is used, and later calls return the
     * same instance whatever context they pass.
     */
    public static ReceiveMsgServe getInstance(Context context) {
        if (instance == null) {
            synchronized (ReceiveMsgServe.class) {
                if (instance == null) {
                    instance = new ReceiveMsgServe(context);
                }
            }
        }
        return instance;
    }


    /**
     * 收到IM端消息撤回
     */
    public void receiverRetractChatMsg(final PushMessage pushMessage, int receiveTimes) {
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "receiverRetractChatMsg IM撤回消息\n         receiveTimes: " + receiveTimes);
        // Guards the recursive retry below: a call with receiveTimes above 1 stops at once.
        // Starting from 0, a message that keeps failing to insert is processed twice (0 and 1) and
        // the third call (2) returns.
        if (receiveTimes > 1) {
            return;
        }
        // The push content holds ImReretractMsg JSON naming the message id to retract, its action
        // and its chat type.
        ImMessageData messageData = BeanConvert.toImMessage(pushMessage);
        ImMessage imMessage = messageData.getMessage();
        if (null == imMessage) {
            LogUtil.d(TAG, "receiverRetractChatMsg: message == null");
            return;
        }

        String content = imMessage.getContent(); //对应IM消息内容
        // A body that does not parse as ImReretractMsg ends processing without any change.
        ImReretractMsg imReretractMsg = JSONUtil.fromJson(content, ImReretractMsg.class);
        if (null == imReretractMsg) {
            LogUtil.d(TAG, "receiverRetractChatMsg: imReretractMsg == null");
            return;
        }

        // Branches on whether the retracted message is stored locally: if so the stored row is
        // replaced by a hint, otherwise a default hint is built from push data alone.
        if (isChatMsgExist(imReretractMsg.getMsgId())) {
            LogUtil.d(TAG, "receiverRetractChatMsg: exist");
            DBServeImpl impl = DBServeImpl.getInstance(WeiChatApp.getAppContext());
            // The row is read again after the existence check and can still be null, which ends
            // processing. A self-sent message with action 1 is then handed to the safety service
            // and nothing else happens.
            final DbChatMessage dbChatMessage = impl.queryConversationMessage(imReretractMsg.getMsgId());
            if (null == dbChatMessage) {
                LogUtil.w(TAG, "receiverRetractChatMsg: dbChatMessage is null");
                return;
            }

            //判断是否自己出现违规消息，修改消息和会话。
            if (dealSelfIllegalRetractMsg(dbChatMessage, imReretractMsg)) {
                LogUtil.i(TAG, "deal Self Illegal RetractMsg");
                return;
            }

            // The space manager, when present, is told to delete the original message before any
            // hint is written.
            ISpaceManagerService iSpaceManagerService = XtcRouter.getService(ISpaceManagerService.class);
            if (iSpaceManagerService != null) {
                iSpaceManagerService.deleteMessage(dbChatMessage);
            }

            //判断是否是当前会话(当前windows)
            DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();

            LogUtil.i(TAG, "当前打开会话 " + chatConversation);
            // The open chat is used only when it is the message's own conversation; otherwise that
            // conversation is queried.
            if (chatConversation == null
                    || chatConversation.getConversationId() != dbChatMessage.getConversationId()
                    || chatConversation.getConversationType() != dbChatMessage.getConversationType()) {
                chatConversation = getDBServe().queryConversation(dbChatMessage.getConversationId(), dbChatMessage.getConversationType());
                LogUtil.i(TAG, "撤回消息会话 " + chatConversation);
            }

            //删除敏感内容
            if (deleteSensitivityContent(dbChatMessage, chatConversation)) {
                // deleteSensitivityContent returned true, which it does only with a non-null
                // conversation, so getGroupType below cannot fail here; the int cast keeps only
                // the low 32 bits of the conversation id.
                LogUtil.i(TAG, "family message, delete sensity content");

                //取消通知栏
                getReceiveShowUtil().cancelNotification((int) dbChatMessage.getConversationId(),
                        dbChatMessage.getMsgType(),
                        chatConversation.getGroupType(),
                        dbChatMessage.getMsgId());
                return;
            }

            // The replacement is an ImTextMsg of type 31 whose text is the visible hint and whose
            // msgNewContent keeps the raw retract JSON.
            ImTextMsg newImTextMsg = new ImTextMsg();
            newImTextMsg.setTextMsgType(31);

            String imTextMsgStr;
            // Action 0 gives the hint naming the sender; any other action gives the
            // suspected-violation hint with no name.
            if (imReretractMsg.getAction() == 0) {
                imTextMsgStr = String.format(mContext.getString(R.string.retract_hint_other),
                        getSenderName(mContext, dbChatMessage.getConversationType(),
                                dbChatMessage.getConversationId(),
                                dbChatMessage.getSenderImAccountId()));
            } else {
                //对方已撤回一条疑似违规内容
                imTextMsgStr = mContext.getResources().getString(R.string.illegal_hint);
            }

            newImTextMsg.setText(imTextMsgStr);
            newImTextMsg.setContent(imTextMsgStr);
            newImTextMsg.setMsgNewType(31); //设置当前消息类型

            // Keeping the retract JSON lets later readers find which message was retracted and
            // why.
            newImTextMsg.setMsgNewContent(content);
            LogUtil.d(TAG, "content = " + newImTextMsg.getMsgNewContent());

            // createRetractDbChatMessage builds the replacement row from the original message and
            // the new body.
            DbChatMessage retractMsg = BeanConvert.createRetractDbChatMessage(dbChatMessage, JSONUtil.toJSON(newImTextMsg).getBytes());
            LogUtil.d(TAG, "onReceive: chatMessage = " + retractMsg);

            ChatMsg chatMsg = BeanConvert.toChatMsg(mContext, retractMsg);
            if (null == chatMsg) {
                LogUtil.e(TAG, "chat msg is null");
                return;
            }
            // Inserted before saveAndNotifyMsg, which only updates conversation fields and posts
            // events and does not store the message itself.
            getDBServe().insertConversationMsg(retractMsg);

            // 告诉chatactivity那边
            boolean ret = saveAndNotifyMsg(retractMsg, chatMsg);
            // A false result means the module or feature switches block this conversation, so no
            // retract event is posted.
            if (!ret) {
                return;
            }
            // Event type -7 tells the chat window to show the retraction, and all conversation
            // rows are refreshed.
            retractChatMsg(chatMsg);
        } else {
            LogUtil.d(TAG, "receiverRetractChatMsg: not exist");
            // 本地不存在撤回消息的原消息，则以默认状态显示
            long friendImAccountId = messageData.getAccountId();
            // Only chat type 3 takes the conversation id from the push account id; every other
            // chat type starts from 0.
            long conversationId = imReretractMsg.getChatType() == 3 ? messageData.getAccountId() : 0;
            // Example: chat type 4 with dialog id 77 gives 77; chat type 4 without a dialog id
            // gives 0; chat type 3 gives the push account id.
            long imDialogId = imReretractMsg.getChatType() == 4 && messageData.getDialogId() != null ? messageData.getDialogId() : conversationId;
            ImTextMsg newImTextMsg = new ImTextMsg();
            newImTextMsg.setTextMsgType(31);

            String imTextMsgStr = String.format(mContext.getString(R.string.retract_hint_other),
                    getSenderName(mContext, imReretractMsg.getChatType(), imDialogId, friendImAccountId));
            newImTextMsg.setText(imTextMsgStr);
            newImTextMsg.setContent(imTextMsgStr);
            newImTextMsg.setMsgNewType(31); //设置当前消息类型
            newImTextMsg.setMsgNewContent(content);

            // This overload builds the hint row from the push data and the parsed retract request,
            // since no original row exists.
            DbChatMessage retractMsg = BeanConvert.createRetractDbChatMessage(messageData, imReretractMsg, JSONUtil.toJSON(newImTextMsg).getBytes());
            ChatMsg chatMsg = BeanConvert.toChatMsg(mContext, retractMsg);
            if (null == chatMsg) {
                LogUtil.e(TAG, "chat msg is null");
                return;
            }

            // Unlike the branch above, the insert result is checked: on failure the whole push is
            // reprocessed from parsing with receiveTimes raised by one, and the log line runs
            // after that retry returns.
            boolean insertResult = getDBServe().insertConversationMsg(retractMsg);
            if (!insertResult) {
                receiverRetractChatMsg(pushMessage, receiveTimes + 1);
                LogUtil.d(TAG, "receiverRetractChatMsg: insertConversationMsg fail," + chatMsg.getMsgId());
                return;
            }

            // 告诉chatactivity那边
            boolean ret = saveAndNotifyMsg(retractMsg, chatMsg);
            if (!ret) {
                return;
            }
            retractChatMsg(chatMsg);
        }
    }


    /**
     * 删除敏感
     *
     * @param retractDbChatMessage 被撤回消息
     * @param dbChatConversation   Db会话
     * @return 是否是敏感内容
     */
    private boolean deleteSensitivityContent(DbChatMessage retractDbChatMessage, DbChatConversation dbChatConversation) {
        // A null conversation means the sensitivity rules cannot be checked, so the caller goes on
        // to write a visible retract hint.
        if (dbChatConversation == null) {
            LogUtil.i(TAG, "deleteSensitivityContent, chatConversation is null");
            return false;
        }

        LogUtil.d(TAG, "deleteSensitivityContent: " + dbChatConversation);
        // 只有以下会话才去掉敏感内容（即只需给出默认的一条提示语）
        boolean deleteSensitiveTag = (retractDbChatMessage.getConversationType() == 3
                && dbChatConversation.getAccountType() == 0)
                || (retractDbChatMessage.getConversationType() == 4
                && GroupType.GroupTypeHelper.isFamilyGroupType(dbChatConversation.getGroupType()))
                || (retractDbChatMessage.getConversationType() == 4
                && dbChatConversation.getGroupType() == 5)
                || (retractDbChatMessage.getConversationType() == 4
                && dbChatConversation.getGroupType() == 7);

        // The tag is true for type 3 conversations with account type 0 and for type 4
        // conversations whose group type is a family type, 5 or 7; only these retractions are
        // removed without a hint.
        if (deleteSensitiveTag) {
            // Self-sent messages need no unread or UI correction, but the method still returns
            // true so the caller skips the hint.
            if (!retractDbChatMessage.isSelfSend()) {
                ChatMsg chatMsg = BeanConvert.toChatMsg(mContext, retractDbChatMessage);
                //消息转换失败，则不做处理
                if (chatMsg == null) {
                    LogUtil.e(TAG, "消息转换失败 chatMsg is null");
                    return false;
                }

                //发送EventBus去更新UI
                ChatData<ChatMsg> chatData = new ChatData<>();
                chatData.setData(chatMsg);
                // Event type -9 tells chat subscribers to drop this message from view.
                chatData.setType(-9);
                EventBus.getDefault().post(chatData);

                DbChatConversation conversation = DBServeImpl.getInstance(mContext).queryConversation(chatMsg.getConversationId(), chatMsg.getConversationType());
                if (null != conversation) {
                    // The unread count is lowered by one but never below zero: 3 becomes 2, while
                    // 0 is left as is and the database is not written.
                    if (conversation.getUnreadCount() >= 1) {
                        conversation.setUnreadCount(conversation.getUnreadCount() - 1);
                        DBServeImpl.getInstance(mContext).updateConversation(conversation);
                        EventBus.getDefault().post(conversation);
                        getNotificationService().sendUnreadNumber("ChatMessageService#dealInvalidMsg");
                    }
                    //通知主线(刷新首页的会话列表未读)
                    ProviderNotifyUtils.notifyItemConversationChange(mContext, conversation);
                } else {
                    LogUtil.e(TAG, "deleteSensitivityContent: dbChatConversation is null");
                }
            }

            LogUtil.d(TAG, "receiverRetractChatMsg: 撤回或敏感内容 不做处理");
            // True makes receiverRetractChatMsg cancel the notification and stop, so no retract
            // hint row is inserted for these conversations.
            return true;
        } else {
            return false;
        }
    }

    private INotificationService getNotificationService() {
        return XtcRouter.getService(INotificationService.class);
    }

    /**
     * 处理自己出现的违规消息
     *
     * @param retractMsg    DbChatMessage 原消息
     * @param dbChatMessage ImReretractMsg 撤回消息
     * @return 是否是自己出现的违规消息
     */
    private boolean dealSelfIllegalRetractMsg(DbChatMessage retractMsg, ImReretractMsg dbChatMessage) {
        //是否是自己出现的违规消息
        if (retractMsg != null && retractMsg.isSelfSend()
                && dbChatMessage.getAction() == 1) {
            //修改会话和消息
            ChatMsg chatMsg = BeanConvert.toChatMsg(mContext.getApplicationContext(), retractMsg);

            // The safety service handles the flagged message; a failed conversion is only logged,
            // and the method still returns true so no retract hint is written.
            if (chatMsg != null) {
                getSafetyDataService().handlerIllegalContent(chatMsg);
            } else {
                LogUtil.i(TAG, "违规内容撤回推送未找到对应的消息 dbChatMessage：" + retractMsg);
            }

            //不继续处理
            return true;
        }
        return false;
    }

    private boolean isChatMsgExist(String msgId) {
        LogUtil.d(TAG, "isChatMsgExist: msgId = " + msgId);
        // Existence is decided only by a database lookup of the message id; messages still waiting
        // in the debouncer are not seen.
        DbChatMessage chatmsg = getDBServe().queryConversationMessage(msgId);
        return chatmsg != null;
    }

    /**
     * 收到IM端聊天消息
     *
     * @param pushMessage 消息实体类
     */
    public void receiverChatMsg(final PushMessage pushMessage) {
        // Entry point for a chat push: pushes from a known conversation enter the batched path
        // now, the rest go through the delayed recheck.
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "receiverChatMsg");

        //插入消息
        if (isBelongToChatMsg(pushMessage)) {
            debounceReceiveMessage.startDealReceiveMessage(pushMessage);
        } else {
            LogUtil.i("notify_osweichat_ReceiveMsgServe", "receiverChatMsg: is not weichat msg.");

            // A push with no known conversation yet is validated and rechecked later, not dropped.
            checkIsHindMsg(pushMessage);
        }
    }

    /**
     * 判断是否属于当前应用的消息
     *
     * @param pushMessage 推送消息体
     * @return true=属于当前应用的消息
     */
    private boolean isBelongToChatMsg(PushMessage pushMessage) {
        // Content type 4 pushes identify their conversation by dialog id, all others by IM account
        // id.
        int conversationType = pushMessage.getContentType();
        long conversationId = 0;
        if (conversationType == 4) {
            conversationId = pushMessage.getDialogId();
        } else {
            conversationId = pushMessage.getImAccountId();
        }
        LogUtil.d(TAG, "isBelongToChatMsg：" + "conversationId:" + conversationId + ",contentType:" + conversationType);
        //先查询是否为当前会话
        DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();
        // The conversation open on screen is checked first so no database query is needed for it.
        if (currentConversation != null && currentConversation.getConversationId() == conversationId
                && currentConversation.getConversationType() == conversationType) {
            LogUtil.d(TAG, "isBelongToChatMsg currentConversation");
            return true;
        }

        //再去数据库查询是否存在会话
        DbChatConversation conversation = getDBServe().queryConversation(conversationId, conversationType);
        // Only when the lookup fails and the id is negative is the id corrected and looked up
        // again.
        if (conversation == null) {
            if (conversationId < 0) {  //负值的 imDialogId 进行归正
                // Adding 2^32 reads a sign-extended 32-bit id as unsigned, e.g. -1 becomes
                // 4294967295. The corrected id is written back into the push even if the second
                // lookup also fails, so later retries and parking use the positive id.
                long correctConversationId = conversationId + 4294967296L;
                if (conversationType == 4) {
                    pushMessage.setDialogId(correctConversationId);
                } else {
                    pushMessage.setImAccountId(correctConversationId);
                }
                LogUtil.d(TAG, "负值的 imDialogId 进行归正：" + correctConversationId);

                conversation = getDBServe().queryConversation(correctConversationId, conversationType);
            }
        }
        LogUtil.d("notify_osweichat_ReceiveMsgServe", "isBelongToChatMsg:conversation:" + conversation);
        // True means a conversation exists in the database or is the one on screen; this method
        // does not check the push type.
        return conversation != null;
    }

    private DbChatMessage dealPushData(final PushMessage pushMessage) {
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "dealPushData");
        //插入消息
        if (pushMessage.getMsgType() == 1
                || pushMessage.getMsgType() == 2) {
            ImMessageData imMessage = BeanConvert.toImMessage(pushMessage);
            LogUtil.i(TAG, "dealPushData#imMessage: " + imMessage);
            if (imMessage != null && imMessage.getMessage() != null) {
                int conversationType = pushMessage.getContentType();
                return dealImMessage(conversationType, imMessage);
            } else {
                LogUtil.e(TAG, "收到的数据解析错误!!!!");
                DealMsgBigDataSender.onErrorByAnalysis(pushMessage.getSyncKey());
            }
        }
        return null;
    }

    /**
     * Dispatches on the type inside the parsed IM data, not on the push type.
     */
    private DbChatMessage dealImMessage(int conversationType, ImMessageData imMessage) {
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "dealImMessage = " + imMessage.getMsgId());
        // Type 1 content goes through MessageTransitionServe before text handling; type 2 is
        // voice; any other type yields null and is not stored.
        switch (imMessage.getMsgType()) {
            case 1:
                ImMessageData transitionMessage = MessageTransitionServe.messageTransition(imMessage);
                return handleTextContentMsg(conversationType, transitionMessage);
            case 2:
                return handleVoiceMsg(conversationType, imMessage);
            default:
                break;
        }
        return null;
    }

    /**
     * Confirms that the push parses into a chat message before scheduling delayed rechecks; a push
     * with no content is reported by sync key and dropped.
     */
    private void checkIsHindMsg(PushMessage message) {
        ImMessageData imMessage = BeanConvert.toImMessage(message);
        if (imMessage != null && imMessage.getMessage() != null) {
            // If conversion yields null, nothing is scheduled or reported and the push is dropped.
            DbChatMessage dbChatMessage = BeanConvert.toDbChatMessage(message.getContentType(), imMessage);
            if (dbChatMessage != null) {
                // Starts the recheck series at count 0, which also asks the conversation service
                // to initialise.
                postCheck(message, 0);
            }
        } else {
            LogUtil.d(TAG, "receive msg content is null");
            DealMsgBigDataSender.onErrorByContentNull(message.getSyncKey());
        }
    }

    /**
     * 每隔一段时间延时检查一次是否属于当前应用
     *
     * @param pushMessage 推送消息体
     * @param checkCount  检查次数
     */
    private void postCheck(final PushMessage pushMessage, final int checkCount) {
        //超过3次，认为是其他应用的消息，跳过不再检查
        if (checkCount > DELAY_DEAL_MSG_TIME) {
            // After the recheck at count 3 also fails, the push is parked for revertNoBelongMsg.
            addNoBelongMsg(pushMessage);
            return;
        }
        // Only the first attempt starts the conversation service, which can create the missing
        // conversation before the later checks.
        if (checkCount == 0) {
            LogUtil.i(TAG, "postCheck: start Init Service.");
            IConversationService iConversationService = XtcRouter.getService(IConversationService.class);
            if (iConversationService != null) {
                iConversationService.startInitService();
            }
        }
        // Delay is 3^(count+1) seconds: 3 s, 9 s, 27 s and 81 s for counts 0 to 3, so a push is
        // parked about 120 s after its first check.
        HandlerUtil.runOnBackgroundDelay(new Runnable() {
            public void run() {
                if (isBelongToChatMsg(pushMessage)) {
                    LogUtil.d(TAG, "属于微聊消息!");
                    debounceReceiveMessage.startDealReceiveMessage(pushMessage);
                } else {
                    LogUtil.d(TAG, "不属于微聊消息!:" + checkCount);
                    // Each failed check schedules the next one; every check runs isBelongToChatMsg
                    // again, including its negative-id correction.
                    postCheck(pushMessage, checkCount + 1);
                }
            }
        }, (long) Math.pow(DELAY_DEAL_MSG_TIME, checkCount + 1) * DELAY_MSG_TIME_SECOND);
    }

    /**
     * 存储&分发消息
     *
     * @param chatMessage 要分发的消息
     */
    public synchronized void saveAndTransferMsg(DbChatMessage chatMessage) {
        // Synchronized with updateAndNotifyChatMsg so conversation updates and UI events for
        // different messages do not interleave.
        if (chatMessage == null) {
            return;
        }
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "saveAndTransferMsg = " + chatMessage);
        ChatMsg chatMsg = BeanConvert.toChatMsg(mContext, chatMessage);
        if (chatMsg == null) {
            LogUtil.e(TAG, "chat msg is null");
            return;
        }

        // Stops without any event when a switch blocks the conversation.
        boolean ret = saveAndNotifyMsg(chatMessage, chatMsg);
        if (!ret) {
            return;
        }

        LogUtil.d(TAG, "saveAndTransferMsg: before post");

        // Posts the single message to the chat window as event type -2 and refreshes every
        // conversation row.
        showChatMsg(chatMsg);
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "saveAndTransferMsg done");
    }


    /**
     * 更新消息 & 通知消息
     *
     * @param chatMessage chatMessage
     * @param needNotify  是否需要通知
     */
    public synchronized void updateAndNotifyChatMsg(DbChatMessage chatMessage, boolean needNotify) {
        // Refreshes a message that changed after it was received, as the voice download callbacks
        // do.
        if (chatMessage == null) {
            return;
        }

        LogUtil.d(TAG, "updateAndNotifyChatMsg :" + chatMessage);
        ChatMsg chatMsg = BeanConvert.toChatMsg(mContext, chatMessage);
        if (chatMsg == null) {
            LogUtil.e(TAG, "chat msg is null");
            return;
        }
        // With needNotify, conversation fields are updated as for a new message; after success
        // only the message is refreshed (event type 2), while a blocked conversation gets the full
        // new-message event instead.
        if (needNotify) {
            boolean ret = saveAndNotifyMsg(chatMessage, chatMsg);
            if (ret) {
                updateChatMsg(chatMsg);
                return;
            }
            // Reached only when saveAndNotifyMsg returned false.
            showChatMsg(chatMsg);
        } else {
            updateChatMsg(chatMsg);
        }
    }


    /**
     * First post-processing step for a batch: filters each entity's messages by the switches,
     * updates its conversation once for the latest message, shows it and posts all surviving
     * messages to the chat window.
     */
    private void dealConversionUnReadAndNotify(List<ChatMsgDealEntity> chatMsgDealEntityList) {
        if (CollectionUtil.isEmpty(chatMsgDealEntityList)) {
            LogUtil.w(TAG, "dealParseGroupNoticeMessage " + "wrappedMsgList == null，无法处理");
            return;
        }

        // Both feature switches are read once per batch and used for every entity.
        final boolean isClassGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.classgroup", true);
        final boolean isNormalGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);
        boolean ret = false;

        // The on-screen conversation is read once, so a conversation opened while the batch runs
        // is not treated as current.
        DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();

        for (ChatMsgDealEntity chatMsgDealEntity : chatMsgDealEntityList) {
            List<DbChatMessage> listChatMessage = chatMsgDealEntity.getMessageList();

            Long conversationId = chatMsgDealEntity.getConversationId();
            int conversationType = chatMsgDealEntity.getConversationType();

            // May be null; the switch checks then let every message of this entity through.
            DbChatConversation chatConversation = getDBServe().queryConversation(conversationId, conversationType);

            // This feature check depends only on the conversation, so a false result skips every
            // message of the entity; notice messages are not exempted here.
            ret = dealHandleFunSwitchMessage(chatConversation, isNormalGroupFuncEnable, isClassGroupFuncEnable, false);

            List<DbChatMessage> messageList = new ArrayList<>();
            List<ChatMsg> chatMsgList = new ArrayList<>();

            boolean isGroupNoticeMsg = false;
            boolean isUpdateGroupMember = false;
            boolean isSendBroadcast = false;

            for (DbChatMessage chatMessage : listChatMessage) {
                // The module check runs first; the group-notice check is called only when it
                // passes, because the group-notice check can write to the database.
                boolean ret0 = dealModuleSwitchNoticeMessage(chatMessage, chatConversation);

                // A message passes only if all three checks allow it.
                if (!ret0
                        || !dealHandleGroupNoticeMessage(chatMessage, chatConversation, isNormalGroupFuncEnable, isClassGroupFuncEnable)
                        || !ret) {
                    continue;
                }

                // Types 128, 108 and 139 set flags passed to updateConversationByNewMsg, which
                // decides what they change in the conversation.
                if (128 == chatMessage.getMsgType()) {
                    isGroupNoticeMsg = true;
                }

                if (108 == chatMessage.getMsgType()) {
                    isUpdateGroupMember = true;
                }

                if (139 == chatMessage.getMsgType()) {
                    isSendBroadcast = true;
                }

                messageList.add(chatMessage);
            }

            //部分消息未通过0、1判断
            if (CollectionUtil.isEmpty(messageList)) {
                continue;
            }

            // The entity's list is replaced only when something survived; an entity whose messages
            // were all filtered out keeps its original list for the later steps.
            chatMsgDealEntity.setMessageList(messageList);

            for (DbChatMessage chatMessage : messageList) {
                // Messages that do not convert are stored but left out of the UI list.
                ChatMsg chatMsg = BeanConvert.toChatMsg(mContext, chatMessage);
                if (chatMsg == null) {
                    continue;
                }
                chatMsgList.add(chatMsg);
            }

            if (chatMsgList.isEmpty()) {
                continue;
            }

            //通知消息
            int i = chatMsgList.size() - 1;

            // Scans from the newest message back to the first one that is not type 111. Example:
            // types [100, 102, 111] give index 1; [100, 111, 111] give 0; [111, 111] end at -1 and
            // are set to 0, so the first message is shown.
            for (; i >= 0; i--) {
                ChatMsg chatMsg = chatMsgList.get(i);
                if (chatMsg.getMsgType() != 111) {
                    break;
                }
            }

            // Keeps the index valid when every message is type 111.
            if (i < 0) {
                i = 0;
            }

            ChatMsg chatMsg = chatMsgList.get(i);

            if (chatMsg != null) {
                // The location share screen counts as being in the chat window, unlike in
                // saveAndNotifyMsg.
                boolean isInChatActivity = SystemUtil.isInChatActivity(mContext) || SystemUtil.isInLocationShareActivity(mContext);
                boolean isInCurrentConversation = false;
                //判断是否是当前会话
                if (currentConversation != null && currentConversation.getConversationId() == conversationId
                        && currentConversation.getConversationType() == conversationType) {
                    isInCurrentConversation = true;
                }

                // In the open chat only the last message time is updated, so unread counts are not
                // raised.
                if (isInChatActivity && isInCurrentConversation) {
                    LogUtil.d("notify_osweichat_ReceiveMsgServe", "isInChatActivity");
                    if (getDBServe().updateConversationLastMsgTime(chatMsg.getConversationId(), chatMsg.getConversationType(),
                            chatMsg.getCreateTime())) {
                        getReceiveShowUtil().showInChatActivity(chatMsg);
                    }
                } else {
                    if (SystemUtil.isInWeiChatMudelActivity(mContext) && isInCurrentConversation) {
                        LogUtil.d("notify_osweichat_ReceiveMsgServe", "isInWeiChatMudelActivity");
                    } else {
                        LogUtil.d("notify_osweichat_ReceiveMsgServe", "in others !");
                    }

                    // Outside the open chat the conversation is updated with the flags and the
                    // number of surviving messages, and the chosen message is shown outside the
                    // chat only if that update succeeds.
                    if (getDBServe().updateConversationByNewMsg(chatMsg.getConversationId(),
                            chatMsg.getConversationType(),
                            chatMsg.getCreateTime(),
                            chatMsg.getMsgType(),
                            isGroupNoticeMsg,
                            isUpdateGroupMember,
                            isSendBroadcast,
                            messageList.size())) {
                        getReceiveShowUtil().showNotInChatActivity(chatMsg);
                    }
                }

                //调用不同的通知
                showChatMsg(chatMsgList, conversationId, conversationType);

                // Reports the end of processing for the entity's original list, captured before it
                // was filtered.
                dealMsgEndBigData(listChatMessage);
            }
        }
    }

    /**
     * Ends big-data tracking for each non-null message; an empty or null list does nothing.
     */
    private void dealMsgEndBigData(List<DbChatMessage> chatMessageList) {
        if (CollectionUtil.isEmpty(chatMessageList)) {
            return;
        }

        for (DbChatMessage chatMessage : chatMessageList) {
            if (chatMessage == null) {
                continue;
            }
            DealMsgBigDataSender.onDealMessageEnd(chatMessage);
        }
    }


    /**
     * 存储&分发消息&更新UI
     *
     * @param chatMessage 接收到的chatmessage
     * @param chatMsg     转换的消息
     */
    private boolean saveAndNotifyMsg(DbChatMessage chatMessage, ChatMsg chatMsg) {
        // Runs the same three switch gates as the batch step for one message, then updates the
        // conversation and shows the message according to where the user is. The message row
        // itself is not written here.
        if (chatMsg == null) {
            LogUtil.e(TAG, "chat msg is null");
            return false;
        }

        // 更新数据库
        DbChatConversation chatConversation = getDBServe().queryConversation(chatMessage.getConversationId(), chatMessage.getConversationType());

        //全局开关
        final boolean isClassGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.classgroup", true);
        //全局开关
        final boolean isNormalGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);

        // Each gate that blocks returns false, and callers use that to skip or change their UI
        // events.
        boolean ret = dealModuleSwitchNoticeMessage(chatMessage, chatConversation); //根据模块开关处理消息
        if (!ret) {
            return false;
        }

        ret = dealHandleGroupNoticeMessage(chatMessage, chatConversation, isNormalGroupFuncEnable, isClassGroupFuncEnable); //处理普通微聊群和班级群公告消息处理
        if (!ret) {
            return false;
        }

        ret = dealHandleFunSwitchMessage(chatConversation, isNormalGroupFuncEnable, isClassGroupFuncEnable, false); //根据功能开关，判断功能是否开启
        if (!ret) {
            return false;
        }


        //判断是否是当前会话
        DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();

        // Unlike the batch step, the location share screen is not counted here.
        boolean isInChatActivity = SystemUtil.isInChatActivity(mContext); //是否在chatActivity窗口
        boolean isInCurrentConversation = false;

        if (currentConversation != null && currentConversation.getConversationId() == chatMsg.getConversationId()
                && currentConversation.getConversationType() == chatMsg.getConversationType()) {
            isInCurrentConversation = true;
        }
        // In the open chat only the last message time is updated and the message is shown in the
        // chat.
        if (isInChatActivity && isInCurrentConversation) {
            LogUtil.d("notify_osweichat_ReceiveMsgServe", "isInChatActivity");
            if (getDBServe().updateConversationLastMsgTime(chatMsg.getConversationId(), chatMsg.getConversationType(),
                    chatMsg.getCreateTime())) {
                getReceiveShowUtil().showInChatActivity(chatMsg);
            }
            //是否是当前会话
        } else if (SystemUtil.isInWeiChatMudelActivity(mContext) && isInCurrentConversation) {
            LogUtil.d("notify_osweichat_ReceiveMsgServe", "isInWeiChatMudelActivity");
            if (getDBServe().updateConversationByNewMsg(chatMsg.getConversationId(),
                    chatMsg.getConversationType(),
                    chatMsg.getCreateTime(),
                    chatMessage.getMsgType())) {
                getReceiveShowUtil().showNotInChatActivity(chatMsg);
            }
            //发送通知
        } else {
            // Type 111 messages do not update the conversation or raise a notification here,
            // though the method still returns true.
            LogUtil.d("notify_osweichat_ReceiveMsgServe", "in others !");
            //其他类型的消息，都可以通知到首页
            if (chatMessage.getMsgType() != 111 &&
                    getDBServe().updateConversationByNewMsg(chatMsg.getConversationId(),
                            chatMsg.getConversationType(),
                            chatMsg.getCreateTime(),
                            chatMessage.getMsgType())) {
                getReceiveShowUtil().showNotInChatActivity(chatMsg);
                notifyItemConversationChange(chatMsg.getConversationId(), chatMsg.getConversationType());
            }
        }
        // True even when the database update failed, so callers go on to post their events.
        return true;
    }


    /**
     * Re-reads the conversation so the provider gets the values just written; nothing is sent if
     * it is missing.
     */
    private void notifyItemConversationChange(long conversationId, int conversationType) {
        DbChatConversation chatConversation = DBServeImpl.getInstance(mContext).queryConversation(conversationId, conversationType);
        if (chatConversation != null) {
            LogUtil.d(TAG, "notifyItemConversationChange");
            ProviderNotifyUtils.notifyItemConversationChange(mContext, chatConversation);
        }
    }

    /**
     * Blocks type 4 conversations of group type 2 when the class group switch is off and of group
     * type 1 when the normal group switch is off, unless the message is a group notice; a null
     * conversation always passes.
     */
    private boolean dealHandleFunSwitchMessage(DbChatConversation chatConversation, boolean isNormalGroupFuncEnable, boolean isClassGroupFuncEnable, boolean isGroupNoticeMsg) {
        if (chatConversation != null && chatConversation.getConversationType()
                == 4
                && chatConversation.getGroupType() == 2
                && !isClassGroupFuncEnable && !isGroupNoticeMsg) { //全局开关
            LogUtil.i(TAG, "班级群聊功能已被禁用");
            return false;
        } else if (chatConversation != null && chatConversation.getConversationType()
                == 4
                && chatConversation.getGroupType() == 1
                && !isNormalGroupFuncEnable && !isGroupNoticeMsg) {
            LogUtil.i(TAG, "普通群聊功能已被禁用");
            return false;
        } else {
            return true;
        }
    }

    private boolean dealModuleSwitchNoticeMessage(DbChatMessage chatMessage, DbChatConversation chatConversation) {
        //全网关开关
        final boolean isGroupChatEnable = ModuleSwitchUtil.isSwitchOpen(mContext, 82, false);
        // Both values are read on every call, so a batch reads them once per message.
        final boolean isClassGroupConversationDisplay = GroupStringConstant.isClassGroupConversationDisplay(mContext);

        if (chatConversation != null && chatConversation.getConversationType()
                == 4
                && chatConversation.getGroupType() == 1//过滤出普通微聊群
                && !isGroupChatEnable) { //全局开关
            LogUtil.i(TAG, "群聊全网关闭，过滤此条消息  DbChatMessage：" + chatMessage);
            return false;
        } else if (chatConversation != null && chatConversation.getConversationType()
                == 4
                && chatConversation.getGroupType() == 2 //过滤出班级群
                && !isClassGroupConversationDisplay) {
            LogUtil.i(TAG, "班级群全网关闭，过滤此条消息  DbChatMessage：" + chatMessage);
            return false;
        }
        return true;
    }

    /**
     * Rejects a type 128 message in a type 4 conversation whose group type (1 or 2) has its switch
     * off. The conversation's last message time is still updated before rejecting.
     */
    private boolean dealHandleGroupNoticeMessage(DbChatMessage chatMessage, DbChatConversation chatConversation, boolean isNormalGroupFuncEnable, boolean isClassGroupFuncEnable) {


        if (isGroupNoticeMsg(chatMessage)  //普通微聊群
                && chatConversation != null
                && chatConversation.getConversationType() == 4
                && chatConversation.getGroupType() == 1 //群类型
                && !isNormalGroupFuncEnable) {   //全局开关
            // This database write happens even though the message is rejected, so the conversation
            // can move to the top without an unread count or notice.
            if (getDBServe().updateConversationLastMsgTime(chatMessage.getConversationId(),
                    chatMessage.getConversationType(),
                    chatMessage.getCreateTime())) { //此处仅更新会话的最后一条消息时间
                LogUtil.i(TAG, "接收到群公告消息，但是群聊属于禁用状态，不做提示");
            }
            return false;
        } else if (isGroupNoticeMsg(chatMessage) //班级微聊群
                && chatConversation != null
                && chatConversation.getConversationType() == 4
                && chatConversation.getGroupType() == 2 //群类型
                && !isClassGroupFuncEnable) {  //全局开关

            if (getDBServe().updateConversationLastMsgTime(chatMessage.getConversationId(),
                    chatMessage.getConversationType(),
                    chatMessage.getCreateTime())) { //此处仅更新会话的最后一条消息时间
                LogUtil.i(TAG, "接收到群公告消息，但是班级群属于禁用状态，不做提示");
            }
            return false;
        }
        return true;
    }

    /**
     * 群公告消息处理
     *
     * @param chatMessage         chatMessage
     * @param currentConversation 当前会话
     * @return true=进行处理  false=停止处理
     */
    private boolean isParseGroupNoticeMessage(DbChatMessage chatMessage, DbChatConversation currentConversation) {

        // Non-notice messages always pass; the conversation argument is not used by these checks.
        if (!isGroupNoticeMsg(chatMessage)) { //非群公告,直接略过
            return true;
        }

        //全局开关
        final boolean isGroupNoticeDisplay = GroupStringConstant.isGroupNoticeDisplay(mContext);

        // Notice messages are dropped when the device does not support group notices or when
        // display is turned off network-wide, in that order.
        if (!FuncUtil.supportGroupNotice()) { //功能权限开关
            LogUtil.i(TAG, "接收到群公告消息,但是当前机型不支持群公告不处理这条消息");
            return false;
        }

        if (!isGroupNoticeDisplay) { //全网关闭处理群公告消息
            LogUtil.i(TAG, "接收到群公告消息,但是群公告全网关闭不处理这条消息");
            return false;
        }

        return true;
    }

    /**
     * Wraps one message in the list form the chat window expects, with event type -2 and the
     * conversation key, then refreshes every conversation row.
     */
    private void showChatMsg(ChatMsg chatMsg) {
        // 通知微聊聊天窗口
        ArrayList<ChatMsg> chatMsgs = new ArrayList<>();
        chatMsgs.add(chatMsg);

        ReceiveChatData<List<ChatMsg>> chatData = new ReceiveChatData<>();
        chatData.setType(-2);
        chatData.setData(chatMsgs);
        chatData.setConversationId(chatMsg.getConversationId());
        chatData.setConversationType(chatMsg.getConversationType());
        EventBus.getDefault().post(chatData);

        // 更新主页会话列表
        ProviderNotifyUtils.notifyAllConversationChange(mContext);
    }

    /**
     * Event type 2 asks subscribers to refresh an existing message; no conversation rows are
     * refreshed.
     */
    private void updateChatMsg(ChatMsg chatMsg) {
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setType(2);
        chatData.setData(chatMsg);
        EventBus.getDefault().post(chatData);
    }

    /**
     * Same event as the single-message form, with all surviving messages of one conversation in
     * one post.
     */
    private void showChatMsg(List<ChatMsg> chatMsgs, long conversationId, int conversationType) {
        // 通知微聊聊天窗口
        ReceiveChatData<List<ChatMsg>> chatData = new ReceiveChatData<>();
        chatData.setType(-2);
        chatData.setData(chatMsgs);
        chatData.setConversationId(conversationId);
        chatData.setConversationType(conversationType);
        EventBus.getDefault().post(chatData);

        // 更新主页会话列表
        ProviderNotifyUtils.notifyAllConversationChange(mContext);
    }


    /**
     * Event type -7 carries the hint message that replaces the retracted one.
     */
    private void retractChatMsg(ChatMsg chatMsg) {
        // 通知微聊聊天窗口
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setData(chatMsg);
        chatData.setType(-7);
        EventBus.getDefault().post(chatData);

        // 更新主页会话列表
        ProviderNotifyUtils.notifyAllConversationChange(mContext);
    }

    /**
     * Converts text-like IM data into a DbChatMessage and returns null when it is invalid, already
     * stored, or blocked by a switch or the group notice settings. Each rejection is reported by
     * sync key with its own reason.
     */
    private DbChatMessage handleTextContentMsg(int conversationType, ImMessageData imMessageData) {
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "handleTextContentMsg");

        DbChatMessage chatMessage = BeanConvert.toDbChatMessage(conversationType,
                imMessageData);
        // Computed before the null check; isGroupNoticeMsg returns false for null.
        boolean isGroupNoticeMsg = isGroupNoticeMsg(chatMessage);

        if (chatMessage == null) {
            LogUtil.e(TAG, "dialog msg is null");
            return null;
        }

        // The safety service can reject content; such messages are never stored.
        if (!getSafetyDataService().isMsgValid(chatMessage)) {
            LogUtil.e(TAG, "该条消息涉嫌色情，不做处理！ messageData：" + imMessageData);
            DealMsgBigDataSender.onInterceptByInvalid(imMessageData.getSyncKey());
            return null;
        }

        // The kind-reminder handling runs before the duplicate check; its return value is not
        // used.
        handlerKindReminderMsg(chatMessage);

        // Duplicate detection is by message id in the database only.
        if (getDBServe().queryConversationMessage(chatMessage.getMsgId()) != null) {
            LogUtil.w(TAG, "已经收到此信息!:" + chatMessage);
            DealMsgBigDataSender.onInterceptByRepeat(imMessageData.getSyncKey());
            return null;
        }

        MsgReceiveBigDataSender.uploadMsgReceiveTime(mContext, chatMessage, imMessageData);

        DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();

        // Uses the on-screen conversation when it matches, else the stored one, which may be null;
        // with null every switch check below passes.
        if (currentConversation != null && currentConversation.getConversationId() == chatMessage.getConversationId()
                && currentConversation.getConversationType() == conversationType) {

            LogUtil.d(TAG, "TextContentMsg is currentConversation");
        } else {
            currentConversation = getDBServe().queryConversation(chatMessage.getConversationId(), chatMessage.getConversationType());
        }

        // 全局开关
        final boolean isNormalGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);
        // 全局开关
        final boolean isClassGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.classgroup", true);

        //1. 根据模块开关，对消息进行处理
        boolean ret = dealModuleSwitchNoticeMessage(chatMessage, currentConversation);
        // Module switch rejection, reported as module closed.
        if (!ret) {
            DealMsgBigDataSender.onInterceptByModuleClose(imMessageData.getSyncKey());
            return null;
        }

        //2. 根据功能开关，判断功能是否开启
        ret = dealHandleFunSwitchMessage(currentConversation, isNormalGroupFuncEnable, isClassGroupFuncEnable, isGroupNoticeMsg);
        // Passing the notice flag lets group notices through even when the group feature switch is
        // off; the notice-specific check follows.
        if (!ret) {
            DealMsgBigDataSender.onInterceptByFunModuleClose(imMessageData.getSyncKey());
            return null;
        }

        //3.群公告消息处理
        if (!isParseGroupNoticeMessage(chatMessage, currentConversation)) {
            DealMsgBigDataSender.onInterceptByGroupNoticeClose(imMessageData.getSyncKey());
            return null;
        }

        // The returned message has not been stored yet.
        return chatMessage;
    }

    /**
     * 判断是否是群公告消息
     *
     * @param chatMessage 消息实体类
     * @return true=群公告消息
     */
    private boolean isGroupNoticeMsg(DbChatMessage chatMessage) {
        if (chatMessage == null) {
            return false;
        }

        return 128 == chatMessage.getMsgType();
    }

    /**
     * For a muted type 4 conversation, adds each message that arrives while that conversation is
     * not open to a separate unread counter, and requests the no-disturb setting once that counter
     * passes MAX_NO_DISTURB_COUNT.
     */
    private void groupNoDisturb(final DbChatMessage chatMessage, final DbChatConversation chatConversation) {

        if (null == chatConversation) {
            LogUtil.w(TAG, "groupNoDisturb chatConversation == null !");
            return;
        }

        // Only type 4 conversations are counted; others log and return.
        if (null != chatMessage
                && chatConversation.getConversationType() == 4) { //只判断群

            // A conversation not muted by its not-disturbing value is left alone.
            final boolean isNoDisturbing = NoDisturbingMode.isNoDisturbing(chatConversation.getNotDistubing());

            if (!isNoDisturbing) { //群 非免打扰模式
                LogUtil.w(TAG, "groupNoDisturb Not Disturbing!");
                return;
            }

            //群 且为免打扰模式
            Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
                // This runs off the calling thread. With no chat open the group is treated as not
                // current and is counted.
                DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();

                if (currentConversation == null) {
                    LogUtil.w(TAG, "groupNoDisturb, DbChatConversation is null");
                }

                if (currentConversation != null && chatConversation.equals(currentConversation)) {  //当前会话
                    LogUtil.d(TAG, "groupNoDisturb in chat Conversation");
                    subscriber.onNext(false);
                } else {
                    // Each call adds one to the counter stored for this conversation and returns
                    // the updated record.
                    DbNoDisturb dbNoDisturb = DbNoDisturbServe.getInstance(mContext).addNoDisturbUnreadNum(chatConversation); //累计免打扰未读数
                    LogUtil.d(TAG, "groupNoDisturb dbNoDisturb = " + dbNoDisturb);
                    // Example: the 51st counted message gives 51, which is above 50, so the
                    // request is sent once, unless the record already has no-disturb set.
                    if (dbNoDisturb.getUnreadNum() > MAX_NO_DISTURB_COUNT && !dbNoDisturb.getNoDisturb()) { //当前为非免打扰模式，累计未读数超过50，需把数据库免打扰状态置为免打扰模式
                        //修改权限请求 免打扰模式
                        MsgService.sendNoDisturbMsg(mContext, chatConversation, true);
                    }
                    subscriber.onNext(true);
                }

                // The work above runs on the RxJava io scheduler and the result is delivered on
                // the main thread, where it is only logged.
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onCompleted() {
                            //empty
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.w(TAG, "groupNoDisturb e:" + e);
                        }

                        @Override
                        public void onNext(Boolean isCurrentConversion) {
                            LogUtil.d(TAG, "groupNoDisturb:" + isCurrentConversion);
                        }
                    });

            return;
        }

        LogUtil.w(TAG, "groupNoDisturb not GROUP_CHAT !");

    }

    /**
     * Converts voice IM data into a DbChatMessage whose local path is the voice directory plus the
     * message id, and returns null when it is already stored or blocked by a switch.
     */
    private DbChatMessage handleVoiceMsg(final int conversationType, ImMessageData imMessageData) {
        LogUtil.i("notify_osweichat_ReceiveMsgServe", "handleVoiceMsg");

        final String msgId = imMessageData.getMsgId();
        // dealVoiceMessage and downloadVoice write the audio to this same path.
        final DbChatMessage chatMessage = BeanConvert.toDbChatMessage(conversationType, imMessageData, ChatFileManager.getVoiceDir()+ msgId);
        if (chatMessage == null) {
            LogUtil.e(TAG, "dialog msg is null");
            return null;
        }

        // Here the duplicate check comes before the kind-reminder handling, the reverse of the
        // text path, and there is no safety validity check.
        if (getDBServe().queryConversationMessage(chatMessage.getMsgId()) != null) {
            LogUtil.w(TAG, "已经收到此信息!:" + chatMessage);
            DealMsgBigDataSender.onInterceptByRepeat(imMessageData.getSyncKey());
            return null;
        }

        // Runs only for messages not yet stored.
        handlerKindReminderMsg(chatMessage);

        MsgReceiveBigDataSender.uploadMsgReceiveTime(mContext, chatMessage, imMessageData);

        //判断是否是当前会话（即在聊天界面中）
        DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();
        if (currentConversation != null &&
                currentConversation.getConversationId() == chatMessage.getConversationId()
                && currentConversation.getConversationType() == conversationType) {

            LogUtil.d(TAG, "VoiceMsg is currentConversation");
        } else {
            currentConversation = getDBServe().queryConversation(chatMessage.getConversationId(), chatMessage.getConversationType());
        }

        // 全局开关
        final boolean isNormalGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);
        // 全局开关
        final boolean isClassGroupFuncEnable = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.classgroup", true);

        //1. 根据模块开关，对消息进行处理
        boolean ret = dealModuleSwitchNoticeMessage(chatMessage, currentConversation);
        if (!ret) {
            DealMsgBigDataSender.onInterceptByModuleClose(imMessageData.getSyncKey());
            return null;
        }

        //2. 根据功能开关，判断功能是否开启
        ret = dealHandleFunSwitchMessage(currentConversation, isNormalGroupFuncEnable, isClassGroupFuncEnable, false);
        if (!ret) {
            DealMsgBigDataSender.onInterceptByFunModuleClose(imMessageData.getSyncKey());
            return null;
        }

        //3.语音消息处理
        return chatMessage;
    }

    /**
     * Starts an asynchronous voice download and tracks its progress in the message status: 4 while
     * running, 2 or 6 on success (self-sent or not), 5 on failure. Each outcome ends in
     * updateAndNotifyChatMsg with the given needNotify.
     */
    public void downloadVoice(final DbChatMessage chatMessage, final ImVoiceMsg imv, final boolean needNotify) {
        if (chatMessage == null) {
            LogUtil.e(TAG, "dialogmsg is null.");
            return;
        }

        // The running status is stored before the task starts, even if this update fails.
        chatMessage.setStatus(4);

        if (getDBServe().updateConversationMsg(chatMessage)) {
            LogUtil.i(TAG, "update dialogmsg success:" + chatMessage);
        } else {
            LogUtil.e(TAG, "update dialogmsg fail.");
        }

        // The task runs on IOTaskScheduler; the callbacks use the same chatMessage object, so its
        // status and body change in place.
        ChatDownload task = new ChatDownload(mContext, chatMessage.getMsgId(), imv, new ChatDownload.DownloadCallback() {

            @Override
            public void onSuccess(ImVoiceMsg voice) {
                String content = JSONUtil.toJSON(voice);
                chatMessage.setMsg(content.getBytes());
                // Self-sent messages get status 2 and received ones get 6.
                chatMessage.setStatus(chatMessage.isSelfSend() ? 2 : 6);

                if (getDBServe().updateConversationMsg(chatMessage)) {
                    LogUtil.i(TAG, "onSuccess: update dialogmsg success:" + String.valueOf(chatMessage));
                } else {
                    LogUtil.e(TAG, "onSuccess: update dialogmsg fail.");
                }
                updateAndNotifyChatMsg(chatMessage, needNotify);

            }

            @Override
            public void onFail(String info) {
                LogUtil.e(TAG, "download error:" + info);
                // Failure is stored first; a later HTTP retry only changes the in-memory message.
                chatMessage.setStatus(5);

                if (getDBServe().updateConversationMsg(chatMessage)) {
                    LogUtil.i(TAG, "onFail: update dialogmsg success:" + String.valueOf(chatMessage));
                } else {
                    LogUtil.e(TAG, "onFail: update dialogmsg fail.");
                }

                // A failure text starting with url: carries a URL to fetch directly, e.g. url:abc
                // gives abc; any other failure goes straight to the update.
                if (info.startsWith("url:")) {
                    sendSyncHttp(info.substring(4));
                } else {
                    updateAndNotifyChatMsg(chatMessage, needNotify);
                }


            }

            private void sendSyncHttp(String info) {
                IMClient.getInstance(mContext).transpondHttp(info, 1, null, null, new ITranspondCallback.Stub() {
                    @Override
                    public void onSuccess(byte[] bytes, int code) {
                        // With no body the message keeps status 5.
                        if (bytes == null) {
                            updateAndNotifyChatMsg(chatMessage, needNotify);
                            return;
                        }

                        // Only code 200 saves the bytes to the voice file and sets the local path
                        // and finished status; any other code keeps status 5. Unlike onSuccess
                        // above, the new status is not stored with updateConversationMsg here.
                        if (code == 200) {
                            String dirPath = ChatFileManager.getVoiceDir();
                            String filePath = dirPath + chatMessage.getMsgId();
                            ChatFileUtil.saveOrAppendDataToFile(bytes, dirPath, filePath);
                            imv.setLocalUrl(filePath);
                            chatMessage.setMsg(JSONUtil.toJSON(imv).getBytes());
                            chatMessage.setStatus(chatMessage.isSelfSend()
                                    ? 2
                                    : 6);
                        }

                        // Runs for every non-null body, whatever the code.
                        updateAndNotifyChatMsg(chatMessage, needNotify);
                    }

                    @Override
                    public void onError(String error) {
                        updateAndNotifyChatMsg(chatMessage, needNotify);
                    }
                });
            }
        });

        // The download runs on IOTaskScheduler and this method returns right away.
        IOTaskScheduler.getInstance().execute(task);
    }

    /**
     * 把PushMessage添加到没有conversation的list中
     *
     * @param mMessage PushMessage
     */
    private synchronized void addNoBelongMsg(PushMessage mMessage) {
        //家人列表已更新时，上报无会话的消息
        if (isUpdateFamilyAccounts) {
            // Reports the push as having no conversation only while the family account flag is
            // set; it is parked either way.
            DealMsgBigDataSender.onInterceptByNoConversation(mMessage.getSyncKey());
        }

        // Same key rule as isBelongToChatMsg, using the id after any negative-id correction.
        long conversationId = 0;
        if (mMessage.getContentType() == 4) {
            conversationId = mMessage.getDialogId();
        } else {
            conversationId = mMessage.getImAccountId();
        }


        // A new key gets a one-item list; an existing list gets the push only if it is not already
        // in it, using PushMessage equality.
        List<PushMessage> mMessageList = noBelongArray.get(conversationId, null);
        if (mMessageList == null) {
            LogUtil.d(TAG, "add no belong msg:" + conversationId);
            mMessageList = new ArrayList<>();
            mMessageList.add(mMessage);
            noBelongArray.put(conversationId, mMessageList);
        } else {
            LogUtil.d(TAG, "add no belong msg:" + conversationId);
            int index = noBelongArray.indexOfValue(mMessageList);
            if (!mMessageList.contains(mMessage)) {
                mMessageList.add(mMessage);
                noBelongArray.setValueAt(index, mMessageList);
            }
        }
    }

    /**
     * 把没有conversation的list转为有conversation的，并重新处理
     *
     * @param accountId 对应拥有ConversationID
     */
    public void revertNoBelongMsg(long accountId) {
        // Replays every parked push for one key through the debounced path. The key must match
        // what addNoBelongMsg used: the dialog id for content type 4, the IM account id otherwise.
        if (noBelongArray.size() <= 0) {
            return;
        }
        // A missing key means nothing was parked for this id and nothing happens.
        List<PushMessage> mMessageList = noBelongArray.get(accountId, null);
        if (mMessageList != null) {
            LogUtil.d(TAG, "exist no belong msg:" + accountId + " " + mMessageList.size() + " count");
            // Each parked message goes through the debounced pipeline with a 10 ms pause on the
            // calling thread. The key is removed after the loop.
            for (PushMessage mMessage : mMessageList) {
                debounceReceiveMessage.startDealReceiveMessage(mMessage);
                SystemClock.sleep(10);
            }
            noBelongArray.remove(accountId);
        }
    }

    /**
     * 上报没有conversation的消息
     */
    public void uploadNoBelongMsgBigData() {
        // Reports every parked push by sync key but leaves them parked, so each call reports them
        // again.
        if (noBelongArray.size() <= 0) {
            return;
        }

        // Null or empty lists and null entries are skipped.
        for (int i = 0; i < noBelongArray.size(); i++) {
            List<PushMessage> pushMessageList = noBelongArray.valueAt(i);

            if (CollectionUtil.isEmpty(pushMessageList)) {
                continue;
            }

            for (PushMessage pushMessage : pushMessageList) {
                if (pushMessage == null) {
                    continue;
                }
                DealMsgBigDataSender.onInterceptByNoConversation(pushMessage.getSyncKey());
            }
        }
    }

    /**
     * Builds the name shown in a retract hint from stored data, falling back to default names when
     * the account or conversation is missing.
     */
    public static String getSenderName(Context context, int conversationType, long conversationId, long senderImAccountId) {
        String senderName;

        // Type 3 uses the conversation title, looked up by id only.
        if (conversationType == 3) {
            DbChatConversation chatConversation = DBServeImpl.getInstance(context).
                    getConversation(conversationId);

            if (chatConversation != null) {
                LogUtil.d(TAG, "conversation:" + chatConversation);
                senderName = chatConversation.getTitle();
            } else {
                senderName = context.getString(R.string.msg_default_friend_name);
            }
        } else if (conversationType == 4) {
            // Type 4 first looks for the sender's account in that conversation and uses its
            // nickname.
            DbChatAccount chatAccount = DBServeImpl.getInstance(context).queryConversationAccount(
                    conversationId, conversationType, senderImAccountId);

            if (chatAccount != null) {
                senderName = chatAccount.getNickName();
            } else {
                DbChatConversation chatConversation = DBServeImpl.getInstance(context).
                        getConversationById(conversationId);

                // A conversation that exists and is not a family group gives the default friend
                // name; a family group or a missing conversation gives the default relation name.
                if (chatConversation != null && !GroupType.GroupTypeHelper
                        .isFamilyGroupType(chatConversation.getGroupType())) {
                    senderName = context.getString(R.string.msg_default_friend_name);
                } else {
                    senderName = context.getString(R.string.msg_default_relation_name);
                }
            }
        } else {
            // Any other type uses the sender's account nickname in the conversation, or the
            // default friend name.
            DbChatAccount chatAccount = DBServeImpl.getInstance(context).
                    queryConversationAccount(conversationId, conversationType, senderImAccountId);

            if (chatAccount != null) {
                LogUtil.d(TAG, "group account:" + chatAccount);
                senderName = chatAccount.getNickName();
            } else {
                LogUtil.d(TAG, "group account=null");
                senderName = context.getString(R.string.msg_default_friend_name);
            }
        }

        return senderName;
    }

    /**
     * Broadcasts an action with no extras so open screens reload the group member list.
     */
    private void sendUpdateGroupMember() {
        Intent intent = new Intent();
        intent.setAction("group_member_update");
        mContext.sendBroadcast(intent);
    }

    /**
     * Saves and shows the message, then, when the chat window shows the same conversation id, asks
     * for a member list reload.
     */
    public void notifyMsg(DbChatMessage chatMessage1) {
        if (chatMessage1 == null) {
            return;
        }

        // 只缓存，保存和通知微聊聊天响应
        this.saveAndTransferMsg(chatMessage1);

        // 刷新通知处理
        DbChatConversation currentConversation = ConversationManager.getInstance().getConversation();
        // Only the conversation id is compared, not the type, and the broadcast is sent even if
        // saveAndTransferMsg stopped early.
        if (SystemUtil.isInChatActivity(mContext) && currentConversation != null && currentConversation.getConversationId() == chatMessage1.getConversationId()) {
            sendUpdateGroupMember();
        }
    }

    /**
     * The safety service result is returned, but the callers in this class do not use it.
     */
    private DbChatMessage handlerKindReminderMsg(DbChatMessage chatMessage) {
        return getSafetyDataService().dealKindReminder(chatMessage);
    }

    /**
     * Read only by addNoBelongMsg when deciding whether to report a parked push.
     */
    public void setUpdateFamilyAccounts(boolean isUpdateFamilyAccounts) {
        this.isUpdateFamilyAccounts = isUpdateFamilyAccounts;
    }
}
