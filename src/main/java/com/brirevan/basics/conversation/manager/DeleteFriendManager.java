/*
 * Handles friend removal in two stages. dealDeleteFriendPush takes a delete push (action 2), works
 * out which id is the friend, clears the friend's remark name, may save their genius number, and
 * records the deleter's operator type in operatorTypes. dealContactRemoveDelayed later runs
 * dealContactRemove, which reads that record: self deletions (types "1" and "2") go through
 * removeFriend, while deletions by the other side only mark the account and conversation as
 * deleted and broadcast actionDeleteFriend after the head image download. removeFriend deletes the
 * data and then clears notifications, tips, the head file and the dialog list.
 */
package com.brirevan.basics.conversation.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.basics.conversation.bean.ImFriendPushData;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.export.group.IGroupBusinessService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除好友 manager
 *
 */
public class DeleteFriendManager {
    private static final String logTag = "DeleteFriendManager";
    private static final AtomicReference<DeleteFriendManager> instance = new AtomicReference<DeleteFriendManager>();
    /**
     * Maps a friend's watchId to the operator type from the latest delete push or
     * setSelfDeleteType. Entries are overwritten by each new push and removed only when a push
     * carries no operator type.
     */
    private ConcurrentHashMap<String, String> operatorTypes = new ConcurrentHashMap<>();
    /**
     * Broadcast action sent with a long "conversationId" extra when the other side has deleted
     * this watch.
     */
    public static final String actionDeleteFriend = "com.brirevan.be.delete.friend";// 被删除好友通知

    private DeleteFriendManager() {

    }

    /**
     * 获取实例
     *
     * @return DeleteFriendManager
     */
    public static DeleteFriendManager getInstance() {
        // Same lock-free compareAndSet loop as elsewhere: racing threads all end up with the
        // single instance that won.
        for (; ; ) {
            DeleteFriendManager instance = DeleteFriendManager.instance.get();
            if (instance != null) {
                return instance;
            }
            instance = new DeleteFriendManager();
            if (DeleteFriendManager.instance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * 处理删除好友推送
     *
     * @param friendJsonData 好友推送数据
     */
    public void dealDeleteFriendPush(String friendJsonData) {
        ImFriendPushData friendData = JSONUtil.fromJson(friendJsonData, ImFriendPushData.class);
        // If parsing yields null, the push is dropped.
        if (friendData == null) {
            LogUtil.d(logTag, "dealDeleteFriendPush : friendData is null");
            return;
        }
        Integer action = friendData.getAction();
        // 非删除更新不处理
        if (action != 2) {
            LogUtil.d(logTag, "dealDeleteFriendPush not delete : Action = [" + action + "]");
            return;
        }
        // 仙童号
        String geniusNumber = friendData.getFriendGeniusNumber();
        String currentWatchId = WeiChatApp.getWatchId();
        // 好友 watchId
        String friendWatchId;
        String friendWatchId1 = friendData.getFriendId();
        String friendWatchId2 = friendData.getWatchId();
        // The push carries both ids, and the one that is not this watch's is the friend. For
        // example, with current watch "A", friendId "A" and watchId "B", the friend is "B". If
        // neither matches, the push is ignored.
        if (Objects.equals(currentWatchId, friendWatchId1)) {
            friendWatchId = friendWatchId2;
        } else if (Objects.equals(currentWatchId, friendWatchId2)) {
            friendWatchId = friendWatchId1;
        } else {
            friendWatchId = null;
        }
        if (TextUtils.isEmpty(friendWatchId)) {
            LogUtil.d(logTag, "dealDeleteFriendPush : friendWatchId is null");
            return;
        }
        // 清除好友的备注名
        boolean removeRemarkName = SharedTool.removeRemarkName(WeiChatApp.getAppContext(), friendWatchId);
        LogUtil.d(logTag, "removeRemarkName result: " + removeRemarkName);
        String operatorType = friendData.getOperatorType();
        boolean selfDelete = isSelfDelete(operatorType);
        // 不是自己删除好友时，保存仙童号
        if (!selfDelete) {
            saveFriendGeniusNumber(friendWatchId, geniusNumber, false);
        }
        LogUtil.d(logTag, "dealDeleteFriendPush");
        // ConcurrentHashMap rejects null values, so a null operator type removes any stale entry
        // instead of storing it.
        if (operatorType == null) {
            operatorTypes.remove(friendWatchId);
        } else {
            operatorTypes.put(friendWatchId, operatorType);
        }
    }

    /**
     * 存储好友的仙童号
     *
     * @param friendWatchId    好友 watchId
     * @param friendGeniusNumber 好友仙童号
     * @param force            是否强制更新仙童号
     */
    public void saveFriendGeniusNumber(String friendWatchId, String friendGeniusNumber, boolean force) {
        // Does nothing for an empty number or an unknown account. Without force, any existing
        // local number wins. With force, the number is written only when it differs. For example,
        // local "123" and new "456": force false leaves "123", and force true stores "456".
        if (TextUtils.isEmpty(friendGeniusNumber)) {
            return;
        }
        DBServeImpl dbServe = DBServeImpl.getInstance(WeiChatApp.getAppContext());
        DbChatAccount dbChatAccount = dbServe.getFriendAccount(friendWatchId);
        if (dbChatAccount == null) {
            return;
        }
        String localGeniusNumber = dbChatAccount.getGeniusNumber();
        // 本地已有仙童号且不强制更新时不处理
        if (!TextUtils.isEmpty(localGeniusNumber) && !force) {
            return;
        }
        if (Objects.equals(localGeniusNumber, friendGeniusNumber)) {
            return;
        }
        dbChatAccount.setGeniusNumber(friendGeniusNumber);
        boolean result = dbServe.updateConversationAccountById(dbChatAccount);
        LogUtil.d(logTag, "saveFriendGeniusNumber: friendWatchId = ["
                + friendWatchId + "], friendGeniusNumber = ["
                + friendGeniusNumber + "], result = [" + result + "]");
    }

    /**
     * 检测并更新删除好友的仙童号
     *
     * @param dbChatAccount 会话关系
     */
    public void checkLocalGeniusNumber(DbChatAccount dbChatAccount) {
        // Fills a missing genius number from the copy stored in SharedTool under the account id.
        // It mutates the passed object and writes it to the database. Accounts that already have a
        // number, or that have no stored copy, are left alone.
        LogUtil.d(logTag, "checkLocalGeniusNumber: dbChatAccount = [" + dbChatAccount + "]");
        if (dbChatAccount == null) {
            return;
        }
        // 有仙童号，就不需要处理
        if (!TextUtils.isEmpty(dbChatAccount.getGeniusNumber())) {
            return;
        }
        Context appContext = WeiChatApp.getAppContext();
        String localGeniusNumber = SharedTool.getFriendGeniusNumber(dbChatAccount.getAccountId(), appContext);
        if (TextUtils.isEmpty(localGeniusNumber)) {
            return;
        }
        dbChatAccount.setGeniusNumber(localGeniusNumber);
        DBServeImpl.getInstance(appContext).updateConversationAccountById(dbChatAccount);
    }

    /**
     * 延时处理联系人删除
     */
    public void dealContactRemoveDelayed(final Context context, final ContactBean contactBean) {
        // Runs dealContactRemove on the background handler after 500 ms, using the captured
        // context and contact.
        HandlerUtil.runOnBackgroundDelay(new Runnable() {
            @Override
            public void run() {
                dealContactRemove(context, contactBean);
            }
        }, 500L);
    }

    /**
     * 处理 contactBean 删除好友
     *
     * @param context     上下文
     * @param contactBean 联系人 bean
     */
    private void dealContactRemove(Context context, ContactBean contactBean) {
        if (context == null) {
            LogUtil.d(logTag, "dealContactRemove : context is null");
            return;
        }
        if (contactBean == null) {
            LogUtil.d(logTag, "dealContactRemove : contactBean is null");
            return;
        }
        LogUtil.d(logTag, "dealContactRemove");
        // 好友的watchId
        final String friendWatchId = contactBean.getFriendWatchId();
        if (TextUtils.isEmpty(friendWatchId)) {
            LogUtil.d(logTag, "dealContactRemove : friendWatchId is null");
            // A contact without a friend watchId but with a mobile id leads to a family
            // conversation refresh instead of any friend handling.
            if (!TextUtils.isEmpty(contactBean.getMobileId())) {// 刷新家庭会话
                IConversationService service = XtcRouter.getService(IConversationService.class);
                service.updateFamilyConversation();
            }
            return;
        }
        String operatorType = operatorTypes.get(friendWatchId);
        // A self deletion goes straight to full removal of the account, conversation and messages.
        if (isSelfDelete(operatorType)) {
            // 自己删除的好友直接移除
            getInstance().removeFriendByWatchId(contactBean.getFriendWatchId());
            return;
        }

        // 更新会话关系
        DBServeImpl dbServe = DBServeImpl.getInstance(context);
        // 获取关系
        final DbChatAccount localAccount = dbServe.querySingleChatAccount(friendWatchId);
        if (localAccount == null) {
            LogUtil.d(logTag, "dealContactRemove : localAccount not exit");
            return;
        }
        LogUtil.d(logTag, "dealContactRemoveInterval : localAccount = [" + localAccount + "]");
        // 设置好友为被删除状态
        localAccount.setDeleteFriend(true);
        if (dbServe.updateConversationAccountById(localAccount)) {
            // 会话关系设置成功则设置会话的被删除状态
            DbChatConversation dbChatConversation = dbServe.queryConversation(
                    localAccount.getConversationId(), localAccount.getConversationType());
            if (dbChatConversation != null) {
                dbChatConversation.setDeleteFriend(true);
                boolean updateConversationSuccess = dbServe.updateConversation(dbChatConversation);
                LogUtil.d(logTag, "dealContactRemove : update account success, "
                        + "updateConversationSuccess = [" + updateConversationSuccess + "]");
            }
        }
        final long conversationId = localAccount.getConversationId();
        // 下载头像后发送被删除好友广播
        String customIcon = localAccount.getCustomIcon();
        // The broadcast is sent from both callbacks, so receivers hear of the deletion whether or
        // not the head image download succeeds.
        DeleteFriendHeadManager.getInstance().downloadHeadImage(customIcon, new DeleteFriendHeadManager.DownloadCallBack() {
            @Override
            public void onSuccess() {
                sendBeDeleteFriendBroadcast(conversationId);
            }

            @Override
            public void onFailure() {
                sendBeDeleteFriendBroadcast(conversationId);
            }
        });
        IGroupBusinessService service = XtcRouter.getService(IGroupBusinessService.class);
        if (service != null)
            service.postRefreshAdapterTypeRemoveEvent(friendWatchId);
    }

    /**
     * 通知已被删除好友
     */
    private void sendBeDeleteFriendBroadcast(long conversationId) {
        LogUtil.d(logTag, "sendBeDeleteFriendBroadcast : conversationId = [" + conversationId + "]");
        Intent intent = new Intent();
        intent.setAction(actionDeleteFriend);
        intent.putExtra("conversationId", conversationId);
        WeiChatApp.getAppContext().sendBroadcast(intent);
    }

    /**
     * 是否是自己删除
     *
     * @param operatorType 操作类型
     */
    private boolean isSelfDelete(String operatorType) {
        LogUtil.d(logTag, "isSelfDelete : operatorType = [" + operatorType + "]");
        // Only "1" and "2" count as self deletion; null and every other value are treated as
        // deletion by the friend.
        return Objects.equals(operatorType, "1") || Objects.equals(operatorType, "2");
    }

    /**
     * 设置自己删除的类型
     *
     * @param friendWatchId 被删除好友的watchId
     */
    public void setSelfDeleteType(String friendWatchId) {
        LogUtil.d(logTag, "setSelfDeleteType : friendWatchId = [" + friendWatchId + "]");
        if (TextUtils.isEmpty(friendWatchId)) {
            return;
        }
        // Records "2" so that a later dealContactRemove for this friend takes the full-removal
        // path.
        operatorTypes.put(friendWatchId, "2");
    }

    /**
     * 删除的好友是否缓存了被删除好友提示
     */
    public static boolean isDeleteFriendCached(long conversationId) {
        return DataCache.getInstance().hasCacheDeleteFriend(conversationId);
    }

    /**
     * 根据好友的watchid执行删除逻辑
     *
     * @param friendWatchId 好友的watchid
     */
    public void removeFriendByWatchId(final String friendWatchId) {
        removeFriend(friendWatchId, null);
    }

    /**
     * 删除好友
     *
     * @param friendWatchId       好友watchId
     * @param dbChatConversation  DbChatConversation
     */
    public void removeFriend(String friendWatchId, DbChatConversation dbChatConversation) {
        // Falls back to the conversation's watchId when none is given. If both are missing,
        // nothing happens.
        if (TextUtils.isEmpty(friendWatchId) && dbChatConversation != null) {
            friendWatchId = dbChatConversation.getWatchId();
        }
        LogUtil.d(logTag, "removeFriend : friendWatchId = [" + friendWatchId + "]");
        if (TextUtils.isEmpty(friendWatchId)) {
            return;
        }

        long conversationId = -1;
        int conversationType = -1;
        String headPath = null;
        Context context = WeiChatApp.getAppContext();
        boolean deletedResult = false;
        DBServeImpl dbServe = DBServeImpl.getInstance(WeiChatApp.getAppContext());
        DbChatAccount dbChatAccount = dbServe.getFriendAccount(friendWatchId);
        // The account record is preferred and is deleted with its conversation data. Without one,
        // the given conversation and its messages are deleted directly. If neither exists,
        // deletedResult stays false.
        if (dbChatAccount != null) {
            deletedResult = dbServe.deleteAccount(dbChatAccount, true);
            conversationId = dbChatAccount.getConversationId();
            conversationType = dbChatAccount.getConversationType();
            headPath = dbChatAccount.getCustomIcon();
        } else if (dbChatConversation != null) {
            conversationId = dbChatConversation.getConversationId();
            conversationType = dbChatConversation.getConversationType();
            deletedResult = dbServe.deleteConversationAndMsg(conversationId, conversationType);
            headPath = dbChatConversation.getIcon();
        }
        // Cleanup runs only after a successful delete: unread count, remark name, the -4 ChatData
        // event, dialog list refresh, conversation notification, delete tip and head file.
        if (deletedResult) {
            XtcRouter.getService(INotificationService.class).sendUnreadNumber("DBServeImpl#deleteAccount");// 发送总的未读数量
            boolean removeRemarkName = SharedTool.removeRemarkName(context, friendWatchId);
            LogUtil.d(logTag, "删除联系人 removeFriend remote del friend:"
                    + (dbChatAccount == null ? "" : dbChatAccount.getNickName()) + ";removeRemarkName = " + removeRemarkName);

            // The event's message carries only the conversation id and type, which is enough for
            // subscribers to identify the conversation.
            TextMsg textMsg = new TextMsg();
            textMsg.setConversationId(conversationId);
            textMsg.setConversationType(conversationType);
            postChatMsgEvent(-4, textMsg);
            ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
            INotificationService notificationService = XtcRouter.getService(INotificationService.class);
            if (notificationService != null)
                notificationService.clearConversationNotification((int) conversationId);
            SharedTool.removeDeleteFriendTip(context, conversationId);
            DeleteFriendHeadManager.getInstance().deleteHeadFile(headPath);// 删除被删除好友的头像缓存文件
        }
        // This account update runs whether or not the delete above succeeded.
        boolean changeLocalNickNameResult = dbServe.updateAccountByWatchId(friendWatchId);
        LogUtil.d(logTag, "remote del friend : changeLocalNickNameResult = " + changeLocalNickNameResult);

        // 通知群组刷新
        IGroupBusinessService service = XtcRouter.getService(IGroupBusinessService.class);
        if (service != null)
            service.postRefreshAdapterTypeRemoveEvent(friendWatchId);
    }

    /**
     * Wraps the message and event type in ChatData and posts it on the default EventBus.
     */
    private void postChatMsgEvent(int type, ChatMsg chatMsg) {
        ChatData chatData = new ChatData();
        chatData.setType(type);
        chatData.setData(chatMsg);
        EventBus.getDefault().post(chatData);
    }
}
