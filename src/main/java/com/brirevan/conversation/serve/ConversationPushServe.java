/*
 * Keeps the local friend and family-group conversation tables in step with the server, both after
 * pushes and at start-up. Each refresh method subscribes to a ConversationChatHttpProxy request on
 * a background scheduler: io for pushes, LowSingleExecutor's executor for the start-up variants.
 * The result is written through DBServeImpl's DAOs in onNext, and update or retry broadcasts and
 * EventBus events are sent from onCompleted or onError. Every friend list goes through
 * updateFriendConversationInfo. When no local friend rows exist it batch-inserts all friends;
 * otherwise it diffs the server list against stored accounts and conversations, updating changed
 * rows, inserting new ones and flagging missing ones as deleted. Adding a friend also posts a
 * remote receipt, and the reply is stored as a chat message, optionally followed by a remark text
 * and a grey remark hint.
 */
package com.brirevan.conversation.serve;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.basics.conversation.bean.FriendPush;
import com.brirevan.basics.conversation.manager.ConversationUpdateManager;
import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.business.common.event.SocialVideoEventBusData;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.AccountCompareUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.contactapi.contact.bean.ImFriendData;
import com.brirevan.conversation.R;
import com.brirevan.conversation.helper.FamilyConversationHelper;
import com.brirevan.conversation.net.ConversationChatHttpProxy;
import com.brirevan.conversation.net.bean.NetFamilyConversation;
import com.brirevan.basics.conversation.serve.bean.WatchParam;
import com.brirevan.conversation.util.ChatNetRetryFun;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.receive.ReceiveMsgServe;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.bean.NetFriend;
import com.brirevan.export.group.event.ApplyFriendEventMsg;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.FriendMsg;
import com.brirevan.msg.bean.RemarkHintMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description :好友和家庭群会话数据相关推送
 */
public class ConversationPushServe {
    private static final String TAG = ConversationPushServe.class.getSimpleName();
    /**
     * Together with DEFAULT_HEAD_STUFF, this marks server icon names shaped like default..._1,
     * which updateFriends and insertFriends cut down to the part after the first underscore.
     * DEFAULT_HEAD_STUFF on its own is also appended to a bind number to build a fallback icon
     * name.
     */
    public static final String DEFAULT_HEAD_PREFIX = "default";
    public static final String DEFAULT_HEAD_STUFF = "_1";
    /**
     * This shift and mask are used in friendToConversation to take a three-bit emoji model value,
     * 0 to 7, from bits 23 to 25 of the friend's flag field.
     */
    private static final int RIGHT_SHIFT_VAL = 23;
    private static final int RIGHT_SHIFT_AND_VAL = 7;
    private Context mContext;
    private ConversationChatHttpProxy chatHttpProxy;
    private FamilyConversationHelper mFamilyConversationHelper;
    private DBServeImpl mDBServe;
    /**
     * Both DAOs come from the DBServeImpl instance obtained in the constructor. Friend accounts
     * are stored with conversation type 3, and queryNeedUpdateGroupAccounts reads the type 4 rows
     * from the same account DAO.
     */
    private RxDao<DbChatAccount> mAccountRxDao;
    private DataAccessDelegate<DbChatConversation> mConversationRxDao;
    private IDressServe mDressServe;

    /**
     * Stores the application context rather than the one passed in, and builds the HTTP proxy and
     * the family helper. The DAO fields are taken from the DBServeImpl instance.
     */
    public ConversationPushServe(Context context) {
        this.mContext = context.getApplicationContext();
        chatHttpProxy = new ConversationChatHttpProxy(mContext);
        mDBServe = DBServeImpl.getInstance(mContext);
        mDressServe = DressServeImpl.getInstance(context.getApplicationContext());
        mFamilyConversationHelper = new FamilyConversationHelper(context);
        mAccountRxDao = mDBServe.getAccountRxDao();
        mConversationRxDao = mDBServe.getConversationRxDao();
    }

    /**
     * 更新家庭会话列表
     */
    public void updateFamilyConversation(final int type) {
        // Fetches family conversation info for the current watch id on the io scheduler.
        // onCompleted runs only after a successful stream, so the list-refresh broadcast goes out
        // only on success. The current-conversation broadcast is added only when the open
        // conversation is type 4 with a family group type. Errors are only logged.
        chatHttpProxy.getFamilyConversationInfo(WeiChatApp.getWatchId())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetFamilyConversation>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "update familyList onCompleted");
                        ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
                        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
                        if (null != chatConversation &&
                                chatConversation.getConversationType() == 4 &&
                                GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType())) {
                            ConversationUpdateManager.sendUpdateCurrentConversationBroadcast();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateConversation#onError: ", e);
                    }

                    @Override
                    public void onNext(NetFamilyConversation netFamilyConversation) {
                        if (null != netFamilyConversation && null != netFamilyConversation.getFamilyList()) {
                            // A family list with exactly one entry is stored as not merged, and
                            // any other size, including an empty list, is stored as merged. A null
                            // response or null list leaves the flag unchanged. Example: two
                            // entries lead to setMergedFamily(true).
                            if (netFamilyConversation.getFamilyList().size() == 1) {
                                //没有合并群
                                SharedTool.setMergedFamily(mContext, false);
                            } else {
                                //已经合并群
                                SharedTool.setMergedFamily(mContext, true);
                            }
                        }
                        // Only push types 150 and 151 announce the merge state. The broadcast is
                        // sent before the helper writes the new conversation info.
                        if (type == 151 || type == 150) {
                            sendMergeBroadcast();
                        }
                        // The helper is called even when the response or its family list is null;
                        // in that case the merge flag above is simply left alone.
                        mFamilyConversationHelper.updateFamilyConversationInfo(netFamilyConversation);
                    }
                });
    }

    /**
     * 更新家庭会话列表初始化业务使用
     */
    public void updateFamilyConversation() {
        // Start-up variant. It uses the synchronous request on LowSingleExecutor's executor
        // instead of io, and on failure it asks for a retry through sendRetryDataBroadcast instead
        // of only logging.
        chatHttpProxy.getFamilyConversationInfoSync(WeiChatApp.getWatchId())
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<NetFamilyConversation>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "init service update familyList onCompleted");
                        ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("ReceivePushServe#" + TAG, "更新家庭会话异常", e);
                        //重试机制
                        ConversationUpdateManager.sendRetryDataBroadcast();
                    }

                    @Override
                    public void onNext(NetFamilyConversation netFamilyConversation) {
                        LogUtil.d("ReceivePushServe#" + TAG + "#onNext", "更新家庭会话");
                        if (null != netFamilyConversation && null != netFamilyConversation.getFamilyList()) {
                            if (netFamilyConversation.getFamilyList().size() == 1) {
                                //没有合并群
                                SharedTool.setMergedFamily(mContext, false);
                            } else {
                                //已经合并群
                                SharedTool.setMergedFamily(mContext, true);
                            }
                        }
                        // Unlike the push variant, the current-conversation refresh is sent here
                        // unconditionally, as a raw broadcast right after the helper update. The
                        // list refresh still waits for onCompleted.
                        mFamilyConversationHelper.updateFamilyConversationInfo(netFamilyConversation);
                        Intent intent = new Intent("com.brirevan.weichat.ACTION_UPDATE_CURRENT_CONVERSION");
                        mContext.sendBroadcast(intent);
                        LogUtil.d("ReceivePushServe", "send updateConversation broadcast");
                    }
                });
    }

    /**
     * 更新好友
     */
    public void updateFriend(final int type, final String content) {
        // Reloads the whole friend list for the current watch, and onNext hands it to
        // updateFriendConversationInfo. The receipt, the event and both broadcasts are sent only
        // after a successful completion; errors are only logged.
        WatchParam watchParam = new WatchParam(WeiChatApp.getWatchId());
        chatHttpProxy.postWatchInfo(watchParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<NetFriend>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "update friendList onCompleted");
                        // For push types 0 and 4, the content string is parsed as FriendPush JSON
                        // to send the add-friend receipt. sendRemoteAddReceipt returns early if
                        // the parsed push is null.
                        if (type == 0 || 4 == type) {
                            FriendPush friendPush = JSONUtil.fromJson(content, FriendPush.class);
                            sendRemoteAddReceipt(friendPush);
                        }
                        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
                        // The group-friend event is posted only while a chat screen shows a type 4
                        // conversation that is not a family group, and it carries the raw push
                        // content.
                        if (SystemUtil.isInChatActivity(mContext)) {
                            if (chatConversation != null &&
                                    chatConversation.getConversationType() == 4 &&
                                    !GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType())) {
                                EventBus.getDefault().post(new ApplyFriendEventMsg(
                                        "new_group_friend_msg", content));
                            }
                        }
                        // Both refresh broadcasts go out on every successful completion, whatever
                        // the push type.
                        ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
                        ConversationUpdateManager.sendUpdateCurrentConversationBroadcast();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateFriend#onError: ", e);
                    }

                    @Override
                    public void onNext(List<NetFriend> netFriends) {
                        updateFriendConversationInfo(netFriends);
                    }
                });
    }

    /**
     * Tells the server a friend was added, retrying as ChatNetRetryFun decides, and stores the
     * FriendMsg reply locally. The friend id and name are captured before the async call so onNext
     * can attribute the inserted message to this friend. Failures that reach onError are only
     * logged, and a null reply is ignored.
     */
    public void sendRemoteAddReceipt(FriendPush friendPush) {
        if (friendPush == null) {
            return;
        }
        final String friendWatchId = friendPush.getFriendId();
        final String getFriendName = friendPush.getFriendName();
        LogUtil.d(TAG, "friendPush:" + JSONUtil.toJSON(friendPush));
        chatHttpProxy.remoteAddReceipt(friendPush.getFriendId(), friendPush.getDialogId())
                .retryWhen(new ChatNetRetryFun())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<FriendMsg>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.w(TAG, "send  receipt success fail:" + e.getMessage());
                    }

                    @Override
                    public void onNext(FriendMsg friendMsg) {
                        if (friendMsg == null) {
                            return;
                        }
                        LogUtil.d(TAG, "send  receipt success friendMsg:" + friendMsg.getRemoteUrl());
                        insertChatMessage(friendMsg, friendWatchId, getFriendName);
                    }
                });
    }

    /**
     * Converts the receipt reply into an add-friend text message. The remark messages are written,
     * and the message is announced through ReceiveMsgServe, only if this insert succeeds; a failed
     * insert leaves nothing else written.
     */
    private void insertChatMessage(FriendMsg friendMsg, final String friendWatchId, final String getFriendName) {
        DbChatMessage dbChatMessage = BeanConvert.toAddFriendTextDbChatMessage(mContext, friendMsg, getFriendName);
        if (mDBServe.insertConversationMsg(dbChatMessage)) {
            insertRemarkChatMessage(dbChatMessage, friendWatchId, getFriendName, friendMsg.getImAccountId());
            // Runs after insertRemarkChatMessage, so the remark rows are already stored when the
            // new message is updated and announced.
            ReceiveMsgServe.getInstance(mContext).updateAndNotifyChatMsg(dbChatMessage, true);
        }
    }

    private void insertRemarkChatMessage(DbChatMessage dbChatMessage, String friendWatchId, String friendName, long imAccountId) {
        // Runs only while module switch 2146 is open. A self-introduction text is inserted only
        // when a remark name is stored for this friend and differs from the friend name. The grey
        // remark hint is inserted whenever the switch is open, with or without a remark.
        if (ModuleSwitchUtil.isSwitchOpen(mContext, 2146, false)) {
            String remarkName = SharedTool.getRemarkName(mContext, friendWatchId);
            LogUtil.i(TAG, "remarkName :" + remarkName + ";   friendName :" + friendName + ";");
            if (!TextUtils.isEmpty(remarkName) && !friendName.equals(remarkName)) {
                // Example: remark name "R" and friend name "F" produce the string_i_am text
                // followed by "R". It is stored in the receipt message's conversation under name
                // "F" with the friend's imAccountId, and selfSend is false.
                String text = mContext.getString(R.string.string_i_am) + remarkName;
                TextMsg chatMsg = BeanConvert.getTextNewMsg(text, dbChatMessage.getConversationId(), dbChatMessage.getConversationType(), friendName, imAccountId);  //  新建谁谁的备注是谁谁谁消息
                if (null != chatMsg) {
                    // The stored payload is the JSON of the message's ImTextMsg form, turned into
                    // bytes with getBytes() and so using the platform default charset.
                    ImTextMsg imTextMsg = TextMsg.toImTextMsg(chatMsg);
                    String imTextMsgString = JSONUtil.toJSON(imTextMsg);
                    DbChatMessage textNewDbMessage = BeanConvert.toDbChatMessage(chatMsg, imTextMsgString.getBytes());
                    textNewDbMessage.setSelfSend(false);
                    // This create time is the plain current time, so it is earlier than the
                    // hint's, which insertRemarkNameHintMsg sets to the current time plus 2000.
                    textNewDbMessage.setCreateTime(SystemDateUtil.getCurrentTime());
                    boolean isSucceed = mDBServe.insertConversationMsg(textNewDbMessage);
                    LogUtil.d(TAG, "insertChatMessage " + isSucceed + "textMsg: " + chatMsg.getText());
                }
            }
            //  插入备注灰条 //
            insertRemarkNameHintMsg(dbChatMessage);
        } else {
            LogUtil.d(TAG, "modifyRemarkSwitch == false");
        }
    }

    /**
     * 插入备注提示灰条
     */
    public void insertRemarkNameHintMsg(DbChatMessage dbChatMessage) {
        // Builds the hint from the receipt message, serializes its ImRemarkTextMsg form as the
        // payload and stores it. The insert result is only logged.
        RemarkHintMsg remarkHintMsg = RemarkHintMsg.toRemarkHintMsg(mContext, dbChatMessage);
        String str = JSONUtil.toJSON(RemarkHintMsg.toImRemarkTextMsg(remarkHintMsg));
        DbChatMessage dbChatMessage1 = BeanConvert.toDbChatMessage(remarkHintMsg, str.getBytes());
        // Adding 2000 keeps the hint's create time later than the remark text written just before
        // it with the plain current time.
        dbChatMessage1.setCreateTime(SystemDateUtil.getCurrentTime() + 2000L);
        LogUtil.i(TAG, "dbChatMessage： " + dbChatMessage1);
        boolean isInsertRemarkNameHintMsgSuccess = mDBServe.insertConversationMsg(dbChatMessage1);
        LogUtil.i(TAG, "insertRemarkNameHintMsg " + isInsertRemarkNameHintMsgSuccess);
    }

    public void notifyRecommendUnreadChange() {
        // Passing null as the observer to notifyChange means no registered observer of this URI is
        // skipped.
        Uri notifyToContactUri = Uri.parse("content://com.brirevan.weichat.conversationContentProvider/recommendFriendUnread");
        mContext.getContentResolver().notifyChange(notifyToContactUri, null);
    }

    /**
     * 合并或不合并后,发送合并通知类型的广播
     */
    public void sendMergeBroadcast() {
        // The intent carries no extras. When sent from updateFamilyConversation(int), the merge
        // state has already been saved through setMergedFamily.
        Intent intent = new Intent();
        intent.setAction("family_group_merge_or_not_merge");
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns the request without subscribing or choosing a scheduler; the caller decides both.
     */
    public Observable<List<NetFriend>> getFriendList(WatchParam watchParam) {
        return chatHttpProxy.postWatchInfo(watchParam);
    }

    /**
     * Start-up friend sync. The synchronous request runs on LowSingleExecutor's executor. Success
     * sends the data-success broadcast with argument 4, and failure sends the retry broadcast.
     */
    public void getFriendList() {
        WatchParam watchParam = new WatchParam(WeiChatApp.getWatchId());
        chatHttpProxy.getFriendListSync(watchParam)
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<List<NetFriend>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "更新好友列表完成!");
                        ConversationUpdateManager.sendUpdateDataSuccessBroadcast(4);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e("InitService", TAG, e);
                        ConversationUpdateManager.sendRetryDataBroadcast();
                    }

                    @Override
                    public void onNext(List<NetFriend> friends) {
                        LogUtil.d(TAG, "网络返回的数据: " + friends.toString());
                        updateFriendConversationInfo(friends);
                    }
                });
    }

    /**
     * Marks a shared social video message as published. It loads the message by msgId, sets pub
     * state 2 on both the message object and its re-serialized ImTextMsg payload, updates the row,
     * then posts a SocialVideoEventBusData. It returns without posting anything if msgId is empty,
     * no row is found or the conversion yields null.
     */
    public void socialVideoPubStateChange(String msgId) {

        if (TextUtils.isEmpty(msgId)) {
            LogUtil.i(TAG, "msgId is null" + msgId);
            return;
        }
        DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(msgId);
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "没有查询到本地对应的消息，可能被删除了" + msgId);
            return;
        }
        //更新发布状态至聊天消息数据库
        ShareSocialVideoMsg chatMsg = (ShareSocialVideoMsg) BeanConvert.toChatMsg(mContext, dbChatMessage);
        if (chatMsg == null) {
            LogUtil.i(TAG, "ShareSocialVideoMsg is null");
            return;
        }
        chatMsg.setPubState(2);
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // The payload is rebuilt with the conversation ConversationManager currently holds, which
        // can be null when no chat is open.
        ImTextMsg imTextMsg = VideoMsg.toImTextMsg(mContext, chatMsg, true, conversation);
        dbChatMessage = BeanConvert.toDbChatMessage(chatMsg, JSONUtil.toJSON(imTextMsg).getBytes());
        if (mDBServe.updateConversationMsg(dbChatMessage)) {
            LogUtil.i(TAG, "更新数据库成功！");
        } else {
            LogUtil.i(TAG, "更新数据库失败！");
        }
        LogUtil.i(TAG, "msgId = " + chatMsg.getMsgId() + " chatMsg : " + chatMsg);
        LogUtil.i(TAG, "imTextMsg : " + imTextMsg);
        LogUtil.i(TAG, "chatMessage : " + dbChatMessage);
        // The event is posted whether the database update succeeded or not.
        EventBus.getDefault().post(new SocialVideoEventBusData(
                1,
                msgId));
    }

    /**
     * 更新好友
     */
    public void updateFriend(final ImFriendData imFriendData) {
        // Refresh triggered by an ImFriendData push. Success runs updateFriendCompleted, and
        // errors go to handleGetFriendListError, which can still run the completion steps.
        LogUtil.i(TAG, "新增联系人 updateFriend: " + imFriendData);
        WatchParam watchParam = new WatchParam(WeiChatApp.getWatchId());
        getFriendList(watchParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<NetFriend>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "update friendList onCompleted");
                        updateFriendCompleted(imFriendData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleGetFriendListError(e, imFriendData);
                    }

                    @Override
                    public void onNext(List<NetFriend> netFriends) {
                        LogUtil.i(TAG, "updateFriend#onNext: " + netFriends);
                        updateFriendConversationInfo(netFriends);
                    }
                });
    }

    /**
     * An error whose message contains "1002" is handled as if the refresh had completed, so the
     * receipt and refresh steps still run. Any other error, or an empty or null message, is only
     * logged.
     */
    private void handleGetFriendListError(Throwable e, ImFriendData imFriendData) {
        LogUtil.e(TAG, "updateFriend#onError: ", e);
        if (e != null) {
            String errorMessage = e.getMessage();
            if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("1002")) {
                updateFriendCompleted(imFriendData);
            }
        }
    }

    /**
     * Completion steps shared by the success path and the "1002" error path. Action 3 rebuilds a
     * FriendPush from the data to send the add receipt. Unlike updateFriend(int, String), the
     * event fires for any type 4 conversation on a chat screen, family group or not, and it
     * carries the serialized ImFriendData instead of raw content.
     */
    private void updateFriendCompleted(ImFriendData imFriendData) {
        if (imFriendData == null) {
            LogUtil.e(TAG, "updateFriendCompleted but imFriendData is null");
            return;
        }
        if (3 == imFriendData.getAction().intValue()) {
            FriendPush friendPush = new FriendPush();
            friendPush.setDialogId(imFriendData.getDialogId());
            friendPush.setFriendId(imFriendData.getFriendId());
            friendPush.setFriendName(imFriendData.getFriendName());
            sendRemoteAddReceipt(friendPush);
        }
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        // 此处不分返回扩圈的对话框还是好友申请的对话框都发送刷新消息
        if (SystemUtil.isInChatActivity(mContext)) {
            if (chatConversation != null &&
                    chatConversation.getConversationType() == 4) {
                EventBus.getDefault().post(new ApplyFriendEventMsg(
                        "new_group_friend_msg",
                        JSONUtil.toJSON(imFriendData)));
            }
        }
        // Requests an immediate list refresh with argument true, instead of the default refresh
        // used on the other paths.
        ConversationUpdateManager.sendImmediateUpdateDialogListBroadcast(true);
    }

    /**
     * 好友操作
     *
     * @param netFriends 添加修改好友列表
     */
    public synchronized void updateFriendConversationInfo(List<NetFriend> netFriends) {
        // Reads the local friend accounts (conversation type 3, account type 1) and resets the
        // DataCache delete-friend and audio-type caches. It then passes the new list to the group
        // chat service when the router returns one, and either diffs or, when no local rows exist,
        // batch-inserts. A null list returns before any cache is cleared. An empty list still
        // clears the caches, and when local rows exist it marks every local friend as deleted.
        LogUtil.d(TAG, "updateFriendConversationInfo");
        if (netFriends == null) {
            LogUtil.e(TAG, "params is null");
            return;
        }
        Map<String, Object> hashMap = new HashMap<>(); //查询参数
        hashMap.put("conversationType", 3);
        hashMap.put("accountType", 1);
        //本地会话列表条目
        List<DbChatAccount> dbChatAccountList = mDBServe.getAccountRxDao().queryByColumnName(hashMap);

        DataCache.getInstance().clearDeleteFriend();
        DataCache.getInstance().clearAudioTypeCache();

        IGroupChatService iGroupChatService = XtcRouter.getService(IGroupChatService.class);
        if (iGroupChatService != null) {
            iGroupChatService.updateAllFriendIdsCache(netFriends);
        }
        if (!CollectionUtil.isEmpty(dbChatAccountList)) {
            // The local query and both updateFriends and insertFriends run under this instance's
            // lock, so two refreshes through the same object do not interleave.
            updateFriends(netFriends, dbChatAccountList);
        } else {
            insertFriends(netFriends);
        }

    }


    /**
     * 更新好友
     *
     * @param netFriends         网络返回好友
     * @param dbChatAccountList 数据库好友
     */
    private synchronized void updateFriends(List<NetFriend> netFriends, List<DbChatAccount> dbChatAccountList) {
        // 好友新数据
        List<DbChatAccount> newAccountFriends = new ArrayList<>();
        // Diffs the server list against stored friend rows in four passes. First it normalizes
        // icons, builds new account and conversation rows and queues group member renames for each
        // friend. Then it batch-updates the group members, updates or inserts each friend's
        // account and conversation, and finally flags stored accounts left unmatched as deleted.
        // Index i of newAccountFriends and newConversations always refers to the same friend,
        // because both lists are filled in the same loop iteration.
        List<DbChatConversation> newConversations = new ArrayList<>();
        // 更新的Group type的头像
        List<DbChatAccount> updateList = new ArrayList<>();
        // 标记更新成功的数据
        List<DbChatConversation> updateConversationSuccess = new ArrayList<>();
        // Collects the stored accounts that matched a server friend and were either unchanged or
        // successfully updated. The deletion pass compares every stored account against this list.
        List<DbChatAccount> updateAccountSuccess = new ArrayList<>();

        Map<String, Object> hashMap = new HashMap<>(); //查询参数
        hashMap.put("conversationType", 3);
        // The stored friend conversations are loaded once, before the loop, and indexed below by
        // conversationId.
        List<DbChatConversation> conversationAllFriends = mConversationRxDao.queryByMap(hashMap);

        DbChatConversation chatConversation;
        for (NetFriend netFriend : netFriends) {
            String customIcon = netFriend.getCustomIcon();
            // Example: "default_12_1" starts with "default" and ends with "_1", so only the text
            // after the first underscore is kept, giving "12_1". An icon without both ends passes
            // through unchanged.
            if (!TextUtils.isEmpty(customIcon) && customIcon.startsWith(DEFAULT_HEAD_PREFIX)
                    && customIcon.endsWith(DEFAULT_HEAD_STUFF)) {
                customIcon = customIcon.substring(customIcon.indexOf("_") + 1);
                netFriend.setCustomIcon(customIcon);
            }

            //  如果没有头像地址，就去拿启号码 用默认头像 //
            if (TextUtils.isEmpty(customIcon) && !TextUtils.isEmpty(netFriend.getBindNumber())) {
                customIcon = netFriend.getBindNumber() + DEFAULT_HEAD_STUFF;
                netFriend.setCustomIcon(customIcon);
            }

            // Read again from netFriend so the account and the conversation both get the final
            // icon stored on the updated NetFriend.
            customIcon = netFriend.getCustomIcon();
            // 获取要更新的新的好友
            DbChatAccount dbChatAccount = friendToAccount(netFriend, customIcon);
            newAccountFriends.add(dbChatAccount);

            chatConversation = friendToConversation(netFriend, customIcon);
            newConversations.add(chatConversation);

            //  更新群聊表人 //
            updateList.addAll(queryNeedUpdateGroupAccounts(netFriend));
        }
        // 更新群聊表人
        if (updateList.size() > 0) {
            LogUtil.d(TAG, "update group accounts:size=" + updateList.size());
            if (mAccountRxDao.updateForBatch(updateList)) {
                LogUtil.d(TAG, "update group accounts success");
            }
        }

        // accountCaches is a fast lookup keyed by accountId. If any accountId appears twice among
        // the stored rows, the map cannot tell them apart, so this flag switches matching to a
        // linear search on conversationId, imAccountId and belongToWatchId. Null stored rows are
        // skipped.
        boolean accountHasOnlyOne = true; //key=accountId应该只有一条会话条目记录
        //本地会话列表条目map
        Map<String, DbChatAccount> accountCaches = new HashMap<>(dbChatAccountList.size());
        for (int i = 0; i < dbChatAccountList.size(); i++) {
            DbChatAccount account = dbChatAccountList.get(i);
            if (account != null) {
                String accountId = account.getAccountId();
                if (accountCaches.containsKey(accountId)) {
                    accountHasOnlyOne = false;
                    break;
                }
                accountCaches.put(accountId, account);
            }
        }

        // Stored conversations keyed by conversationId; a later row with the same id replaces the
        // earlier one.
        Map<Long, DbChatConversation> cacheConversation = new HashMap<>(conversationAllFriends.size());
        for (int i = 0; i < conversationAllFriends.size(); i++) {
            DbChatConversation account = conversationAllFriends.get(i);
            if (account != null) {
                cacheConversation.put(account.getConversationId(), account);
            }
        }

        // 新数据与旧数据进行对比，根据情况来进行增删改操作
        for (int i = 0; i < newAccountFriends.size(); i++) {
            DbChatAccount newAccount = newAccountFriends.get(i);
            DbChatAccount oldAccount = null;
            // On the fast path, a cached row counts as the old account only if isSameAccount also
            // agrees on conversationId, imAccountId and belongToWatchId. accountId alone only
            // holds the friend id.
            if (accountHasOnlyOne) {
                DbChatAccount cacheAccount = accountCaches.get(newAccount.getAccountId());
                if (isSameAccount(cacheAccount, newAccount)) {
                    oldAccount = cacheAccount;
                }
            } else {
                oldAccount = getFriendAccount(dbChatAccountList, newAccount.getConversationId(), newAccount.getImAccountId(), newAccount.getBelongToWatchId());
            }
            if (oldAccount != null) {
                // Copying the stored primary key makes the update target the existing row.
                // Unchanged accounts skip the write but still count as matched.
                newAccount.setId(oldAccount.getId());
                if (!AccountCompareUtil.checkAccountNeedUpdate(newAccount, oldAccount)) {
                    updateAccountSuccess.add(oldAccount);
                } else if (mAccountRxDao.updateBy(newAccount, "id", newAccount.getId())) {
                    // This re-query only feeds the log line.
                    DbChatAccount account = mAccountRxDao.queryForFirst("id", newAccount.getId());
                    LogUtil.d(TAG, "update friend account success:" + account);
                    updateAccountSuccess.add(oldAccount);
                }
            } else {
                // No stored row matched, so the friend is new. A failed insert is not retried and
                // not recorded.
                if (mAccountRxDao.insert(newAccount)) {
                    LogUtil.d(TAG, "insert friend account success:" + newAccount.getNickName());
                }
            }
            DbChatConversation conversation = newConversations.get(i);
            if (conversation != null) {
                DbChatConversation oldConversation = cacheConversation.get(conversation.getConversationId());
                if (oldConversation != null) {
                    conversation.setId(oldConversation.getId());
                    // Under the DbChatConversation class lock, the stored unread count and last
                    // message time are read again just before the write, so changes made after
                    // conversationAllFriends was loaded are kept. They replace the -1 unread count
                    // and current time that friendToConversation set, and the stored create time
                    // is kept as well.
                    synchronized (DbChatConversation.class) {
                        DbChatConversation dbConversation = mConversationRxDao.queryFirstByColumn("id", conversation.getId());
                        if (dbConversation != null) {
                            oldConversation.setUnreadCount(dbConversation.getUnreadCount());
                            oldConversation.setLastMsgTime(dbConversation.getLastMsgTime());
                        }
                        conversation.setCreateTime(oldConversation.getCreateTime());
                        conversation.setLastMsgTime(oldConversation.getLastMsgTime());
                        conversation.setUnreadCount(oldConversation.getUnreadCount());
                        if (!AccountCompareUtil.checkConversationNeedUpdate(conversation, oldConversation)) {
                            updateConversationSuccess.add(oldConversation);
                        } else if (mConversationRxDao.updateByColumn(conversation, "id", conversation.getId())) {
                            LogUtil.d(TAG, "update friend conversation success: " + conversation);
                            updateConversationSuccess.add(oldConversation);
                        } else {
                            LogUtil.i(TAG, "updateFriends: error. " + conversation);
                        }
                    }
                } else {
                    if (mConversationRxDao.insert(conversation)) {
                        LogUtil.d(TAG, "insert friend conversation success: " + conversation);
                    } else {
                        LogUtil.i(TAG, "insertFriends: error. " + conversation);
                    }
                }
            }
        }


        // 标记已不在好友列表中的本地好友为已删除
        for (DbChatAccount oldAccount : dbChatAccountList) {
            DbChatAccount exitLocalAccount = getFriendAccount(updateAccountSuccess, oldAccount.getConversationId(), oldAccount.getImAccountId(), oldAccount.getBelongToWatchId());
            if (exitLocalAccount == null) {
                oldAccount.setDeleteFriend(true);
                boolean updateAccountSuccess1 = mDBServe.updateConversationAccountById(oldAccount);
                if (updateAccountSuccess1) {
                    DbChatConversation conversation = mDBServe.queryConversation(oldAccount.getConversationId(), oldAccount.getConversationType());
                    if (conversation != null) {
                        conversation.setDeleteFriend(true);
                        boolean updateConversationSuccess1 = mDBServe.updateConversation(conversation);
                        LogUtil.d(TAG, "update friend account : name = [" + oldAccount.getNickName() + "], updateConversationSuccess = [" + updateConversationSuccess1 + "]");
                    } else {
                        LogUtil.d(TAG, "update friend account failed, dbChatConversation is null : name = [" + oldAccount.getNickName() + "]");
                    }
                }

            }
        }

        LogUtil.i(TAG, "finish update friend");
    }

    /**
     * 插入好友
     */
    private void insertFriends(List<NetFriend> netFriends) {
        // Used when no local friend accounts exist. Icons are normalized and rows built per friend
        // as in updateFriends, and group member renames are still applied first. Every account and
        // conversation is then batch-inserted without comparison, and there is no deletion pass.
        DbChatConversation conversation;
        List<DbChatAccount> newAccountFriends = new ArrayList<>();
        List<DbChatAccount> updateList = new ArrayList<>();
        List<DbChatConversation> newConversations = new ArrayList<>();
        for (NetFriend netFriend : netFriends) {
            String customIcon = netFriend.getCustomIcon();
            if (!TextUtils.isEmpty(customIcon) && customIcon.startsWith(DEFAULT_HEAD_PREFIX)
                    && customIcon.endsWith(DEFAULT_HEAD_STUFF)) {
                customIcon = customIcon.substring(customIcon.indexOf("_") + 1);
                netFriend.setCustomIcon(customIcon);
            }

            //  如果没有头像地址，就去拿启号码 用默认头像 //
            if (TextUtils.isEmpty(customIcon) && !TextUtils.isEmpty(netFriend.getBindNumber())) {
                customIcon = netFriend.getBindNumber() + DEFAULT_HEAD_STUFF;
                netFriend.setCustomIcon(customIcon);
            }

            customIcon = netFriend.getCustomIcon();
            // 获取要更新的新的好友
            DbChatAccount dbChatAccount = friendToAccount(netFriend, customIcon);
            newAccountFriends.add(dbChatAccount);

            conversation = friendToConversation(netFriend, customIcon);
            newConversations.add(conversation);

            //  更新群聊表人 //
            updateList.addAll(queryNeedUpdateGroupAccounts(netFriend));
        }

        // 更新群聊表人
        if (updateList.size() > 0) {
            LogUtil.d(TAG, "update group accounts:size=" + updateList.size());
            if (mAccountRxDao.updateForBatch(updateList)) {
                LogUtil.d(TAG, "update group accounts success");
            }
        }

        // Accounts are inserted before conversations, and each batch's result is only logged.
        if (newAccountFriends.size() > 0) {
            if (mAccountRxDao.insertForBatch(newAccountFriends)) {
                LogUtil.d(TAG, "insert friends account success");
            }
        }

        if (newConversations.size() > 0) {
            if (mConversationRxDao.insertForBatch(newConversations)) {
                LogUtil.d(TAG, "insert friends conversation success");
            }
        }
    }

    /**
     * 将好友转换为会话账号
     */
    private DbChatAccount friendToAccount(NetFriend netFriend, String customIcon) {
        // Maps a server friend to a conversation type 3, account type 1 row. conversationId and
        // imAccountId both come from imFriendId, and accountId and belongToWatchId both come from
        // friendId. customIcon and avatar hold the same value, because callers pass netFriend's
        // icon after normalizing it.
        DbChatAccount dbChatAccount = new DbChatAccount();
        dbChatAccount.setConversationId(netFriend.getImFriendId());
        dbChatAccount.setConversationType(3);

        dbChatAccount.setCustomIcon(netFriend.getCustomIcon());
        dbChatAccount.setImAccountId(netFriend.getImFriendId());
        dbChatAccount.setBelongToWatchId(netFriend.getFriendId());
        dbChatAccount.setAccountId(netFriend.getFriendId());
        dbChatAccount.setAccountType(1);
        dbChatAccount.setNickName(netFriend.getName());
        dbChatAccount.setRealName(netFriend.getRealName());
        dbChatAccount.setOriginalName(netFriend.getOriginalName());
        dbChatAccount.setAvatar(customIcon);
        dbChatAccount.setBindNumber(netFriend.getBindNumber());
        dbChatAccount.setModel(netFriend.getFriendModel());
        dbChatAccount.setSupportGroupChatZ(netFriend.getSupportGroupChatZ());

        return dbChatAccount;
    }

    /**
     * 将好友转换为会话
     */
    private DbChatConversation friendToConversation(NetFriend netFriend, String customIcon) {
        // Building the conversation also removes any stored delete-friend tip for this friend's
        // imFriendId.
        SharedTool.removeDeleteFriendTip(mContext, netFriend.getImFriendId());
        DbChatConversation conversation = new DbChatConversation();
        conversation.setConversationId(netFriend.getImFriendId());
        conversation.setIcon(customIcon);
        conversation.setConversationType(3);
        conversation.setWatchId(netFriend.getFriendId());
        conversation.setTitle(netFriend.getName());
        conversation.setSupportVoiceChat(netFriend.isSupportVoiceChat());
        // Type 1 friends keep the server create time, and any other type gets the current time.
        // The unread count of -1 and the current last message time are placeholders that
        // updateFriends replaces with stored values for existing conversations.
        if (netFriend.getType() == 1) {
            conversation.setCreateTime(netFriend.getCreateTime());
        } else {
            conversation.setCreateTime(SystemDateUtil.getCurrentTime());
        }
        conversation.setLastMsgTime(SystemDateUtil.getCurrentTime());
        conversation.setUnreadCount(-1);
        conversation.setModelType(netFriend.getModelType());
        // Example: flag 0x01800000 has bits 23 and 24 set, so shifting right by 23 gives 3, and
        // masking with 7 keeps 3. That sets emoji model "3" with emoji support on, while a value
        // with bits 23 to 25 clear gives "0" and support off.
        long expressionVersion = (netFriend.getInt4Boolean() >> RIGHT_SHIFT_VAL) & RIGHT_SHIFT_AND_VAL;
        conversation.setEmojiModel(String.valueOf(expressionVersion));
        conversation.setSupportEmoji(expressionVersion > 0);
        conversation.setAccountType(1);
        conversation.setAudioType(netFriend.getAudioType());
        conversation.setDialogId(netFriend.getDialogId());
        conversation.setAccountId(netFriend.getFriendId());
        conversation.setRecordTime(netFriend.getRecordTime());
        conversation.setModel(netFriend.getFriendModel());
        conversation.setType(netFriend.getType());
        conversation.setDataCenterCode(netFriend.getDataCenterCode());
        LogUtil.d(TAG, "friend:" + netFriend + " friend expressionVersion:" + expressionVersion);

        return conversation;
    }

    /**
     * Compares the three identity fields with Objects.equals. Two null accounts count as the same,
     * while exactly one null does not.
     */
    public boolean isSameAccount(DbChatAccount account1, DbChatAccount account2) {
        if (account1 == null) {
            return account2 == null;
        }
        if (account2 == null) {
            return false;
        }

        if (Objects.equals(account1.getConversationId(), account2.getConversationId())
                && Objects.equals(account1.getImAccountId(), account2.getImAccountId())
                && Objects.equals(account1.getBelongToWatchId(), account2.getBelongToWatchId())) {
            return true;
        }
        return false;

    }

    /**
     * Returns the first row whose conversationId, imAccountId and belongToWatchId all match, or
     * null for a null or empty list.
     */
    private DbChatAccount getFriendAccount(List<DbChatAccount> accounts, long conversationId, long imAccountId, String belongToWatchId) {
        if (accounts != null && accounts.size() > 0) {
            for (DbChatAccount account : accounts) {
                if (account.getConversationId() == conversationId
                        && account.getImAccountId() == imAccountId
                        && (belongToWatchId).equals(account.getBelongToWatchId())) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * 查询需要更新的群
     *
     * @param netFriend 从网络刷回的数据
     * @return 群实体
     */
    private List<DbChatAccount> queryNeedUpdateGroupAccounts(NetFriend netFriend) {
        // Finds the conversation type 4 account rows whose accountId is this friend's id. Rows
        // whose original name and nickname already match are dropped, and the rest are renamed in
        // memory and returned for the caller's batch update. Example: a stored nickname "A" with
        // server name "B" is returned with nickname "B".
        Map<String, Object> hashMap = new HashMap<>(); //查询参数
        hashMap.put("conversationType", 4);
        hashMap.put("accountId", netFriend.getFriendId());
        List<DbChatAccount> updateList = mAccountRxDao.queryByColumnName(hashMap);
        if (updateList == null) {
            return Collections.emptyList();
        }
        Iterator<DbChatAccount> iterator = updateList.iterator();
        while (iterator.hasNext()) {

            DbChatAccount now = iterator.next();
            if (TextUtils.equals(now.getOriginalName(), netFriend.getOriginalName())
                    && TextUtils.equals(now.getNickName(), netFriend.getName())) {
                iterator.remove();
            } else {
                //  有一项不相同 就更新原始名和昵称
                now.setOriginalName(netFriend.getOriginalName());
                now.setNickName(netFriend.getName());
            }
        }
        return updateList;
    }
}
