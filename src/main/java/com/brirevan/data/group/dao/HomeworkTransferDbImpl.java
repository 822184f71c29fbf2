/*
 * Applies a parsed homework transfer payload to the local chat database. updateHomeworkTransfer
 * saves the video duration to shared preferences. It then either creates the conversation with its
 * members and a hint message, or merges the payload into the stored conversation and syncs its
 * member rows. Finally it asks the conversation service to broadcast a dialog list update.
 * Conversation, member and message rows all use conversation type 4 so they stay linked, and all
 * database access goes through DBServeImpl.
 */
package com.brirevan.data.group.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.common.data.constant.VideoRecordParamConstant;
import com.brirevan.common.util.AccountCompareUtil;
import com.brirevan.data.group.R;
import com.brirevan.data.group.bean.HomeworkTransferBean;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.SharedManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作业传输会话解析完毕之后更新数据库
 */
public class HomeworkTransferDbImpl {
    private static final String TAG = "HomeworkTransferDbImpl";
    /**
     * Soft reference: once it is reclaimed, getInstance builds a fresh instance.
     */
    private static SoftReference<HomeworkTransferDbImpl> instance;
    private Context context;
    private DBServeImpl dbServe;
    private SharedManager sharedManager;

    /**
     * Synchronized; the context argument matters only when a new instance has to be created.
     */
    public static synchronized HomeworkTransferDbImpl getInstance(Context context) {
        if (instance == null) {
            instance = new SoftReference<>(new HomeworkTransferDbImpl(context));
        }

        HomeworkTransferDbImpl HomeworkTransferDbImpl = instance.get();
        if (null == HomeworkTransferDbImpl) {
            HomeworkTransferDbImpl = new HomeworkTransferDbImpl(context);
            instance = new SoftReference<>(HomeworkTransferDbImpl);
        }

        return HomeworkTransferDbImpl;
    }

    /**
     * Keeps the context as given; it is later used to read string resources.
     */
    private HomeworkTransferDbImpl(Context context) {
        this.context = context;
        dbServe = DBServeImpl.getInstance(context);
        sharedManager = SharedManager.getInstance(context);
    }

    public void updateHomeworkTransfer(HomeworkTransferBean homeworkTransferBean) {
        // A null payload is logged, and nothing is written or broadcast.
        if (homeworkTransferBean == null) {
            LogUtil.e(TAG, "homeworkTransferBean is null!");
            return;
        }

        long duration;
        // The duration is stored in milliseconds. A non-positive videoTime falls back to 120000
        // ms; otherwise seconds are multiplied by 1000, so 90 becomes 90000.
        if (homeworkTransferBean.getVideoTime() <= 0) {
            duration = 120000L;
        } else {
            duration = homeworkTransferBean.getVideoTime() * 1000;
        }
        sharedManager.saveLong(VideoRecordParamConstant.HOMEWORK_TRANSFER_DURATION, duration);

        // The stored conversation is read first, because whether it exists decides between the
        // create branch and the merge branch.
        DbChatConversation oldConversation = getConversation(homeworkTransferBean.getImDialogId());
        DbChatConversation newConversation = buildConversation(homeworkTransferBean);

        // When the dialog id is unknown, the conversation returned by queryHomeworkTransfer is
        // deleted first, so the new dialog replaces it.
        DbChatConversation fileTrans = dbServe.queryHomeworkTransfer();
        if (oldConversation == null) {
            if (fileTrans != null) {
                dbServe.deleteConversation(fileTrans.getConversationId(), fileTrans.getConversationType());
            }
            insertConversation(newConversation);
            insertMembers(homeworkTransferBean.getImDialogId(), homeworkTransferBean.getAccounts());
            String message;
            int time;
            // The hint shows whole minutes through integer division: the default 120 seconds gives
            // 2, while 90 would give 1.
            if (newConversation.getRecordTime() <= 0) {
                time = 120;
            } else {
                time = newConversation.getRecordTime();
            }
            message = String.format(context.getString(R.string.file_transfer_msg_hint), time / 60);
            DbChatMessage hintMessage = buildHintMessage(message, homeworkTransferBean.getImDialogId());
            insertHintMessage(hintMessage);
        } else {
            // For a known dialog, members are synced instead of inserted, and no hint message is
            // added.
            updateExistingConversation(newConversation, oldConversation, homeworkTransferBean.getAccounts());
        }

        // The broadcast runs on both branches; it is skipped if the router returns no conversation
        // service.
        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
        if (service != null) {
            service.sendUpdateDialogListBroadcast("HomeworkTransferDbImpl#updateHomeworkTransferConversation");
        }
    }

    private void insertConversation(DbChatConversation conversation) {
        dbServe.insertConversation(conversation);
    }

    /**
     * Builds one account row per member; the batch insert is skipped when the list is empty.
     */
    private void insertMembers(long dialogId, List<HomeworkTransferBean.AccountBean> members) {
        List<DbChatAccount> accountList = new ArrayList<>();
        for (HomeworkTransferBean.AccountBean member : members) {
            DbChatAccount account = buildAccount(dialogId, member);
            accountList.add(account);
        }

        if (accountList.size() > 0 && dbServe.insertForBatchAccount(accountList)) {
            LogUtil.d(TAG, "insert homework transfer members success");
        }
    }

    /**
     * Uses imDialogId as both the conversation id and the dialog id. Sets unreadCount to -1, turns
     * emoji off and uses the current time for creation and last message. A non-positive recordTime
     * becomes 120.
     */
    private DbChatConversation buildConversation(HomeworkTransferBean homeworkTransferBean) {
        DbChatConversation conversation = new DbChatConversation();
        conversation.setConversationId(homeworkTransferBean.getImDialogId());
        conversation.setConversationType(4);
        conversation.setImDialogId(homeworkTransferBean.getImDialogId());
        conversation.setTitle(context.getString(R.string.file_transfer));
        conversation.setUnreadCount(-1);
        conversation.setLastMsgTime(System.currentTimeMillis());
        conversation.setCreateTime(System.currentTimeMillis());
        conversation.setSupportEmoji(false);
        conversation.setGroupType(5);

        conversation.setAudioType(homeworkTransferBean.getAudioType());
        if (homeworkTransferBean.getRecordTime() > 0) {
            conversation.setRecordTime(homeworkTransferBean.getRecordTime());
        } else {
            conversation.setRecordTime(120);
        }

        return conversation;
    }

    private void updateExistingConversation(DbChatConversation newConversation, DbChatConversation oldConversation, List<HomeworkTransferBean.AccountBean> members) {
        // Locks on DbChatConversation.class, so reading the stored unread count and writing the
        // merged conversation form one step for any other code that locks the same class.
        synchronized (DbChatConversation.class) {
            // Re-reads the row inside the lock, because oldConversation may have been read before
            // other writes changed its unread count.
            DbChatConversation c = dbServe.queryConversation(oldConversation.getConversationId(), oldConversation.getConversationType());
            if (c != null) {
                oldConversation.setUnreadCount(c.getUnreadCount());
            }

            LogUtil.i("HomeworkTransferDbImpl", "oldConversation: " + oldConversation);
            // Copies identity and local state from the stored row, so the update does not reset
            // id, creation time, last message time, unread count or the notice flags to the new
            // defaults.
            newConversation.setId(oldConversation.getId());
            newConversation.setImDialogId(oldConversation.getImDialogId());
            newConversation.setCreateTime(oldConversation.getCreateTime());
            newConversation.setLastMsgTime(oldConversation.getLastMsgTime());
            newConversation.setUnreadCount(oldConversation.getUnreadCount());
            newConversation.setIsNewGroupNotice(oldConversation.getIsNewGroupNotice());
            newConversation.setIsNewRedEnvelope(oldConversation.getIsNewRedEnvelope());

            // Writes only when AccountCompareUtil reports a difference between the merged and the
            // stored conversation.
            if (AccountCompareUtil.checkConversationNeedUpdate(newConversation, oldConversation)) {
                LogUtil.i("HomeworkTransferDbImpl", "updateConversation: result: " + dbServe.updateConversation(newConversation) + ", conversation: " + newConversation);
            }

            // Stored member rows are read once before syncing, so rows inserted by syncAccount are
            // not in this list and cannot be deleted below.
            List<DbChatAccount> friendAccountList = queryAccounts(newConversation.getImDialogId());
            List<DbChatAccount> memberList = new ArrayList<>();
            for (HomeworkTransferBean.AccountBean member : members) {
                DbChatAccount account = buildAccount(newConversation.getImDialogId(), member);
                syncAccount(account, memberList, friendAccountList);
            }
            // memberList holds only stored rows that are still in the payload; every other stored
            // row is removed.
            deleteStaleAccounts(memberList, friendAccountList);
        }
    }

    private List<DbChatAccount> queryAccounts(long dialogId) {
        return dbServe.queryAccountByConversationId(dialogId);
    }

    /**
     * For a member already stored under this dialog, keeps the stored accountType, updates the row
     * only when AccountCompareUtil finds a change, and adds the stored row to accountList as still
     * present. A member that is not yet stored is inserted, and an insert failure is only logged.
     */
    private void syncAccount(DbChatAccount account1, List<DbChatAccount> accountList, List<DbChatAccount> friendAccountList) {
        DbChatAccount friendAccountVo = findAccount(friendAccountList, account1);
        if (friendAccountVo != null) {
            account1.setConversationType(4);
            account1.setAccountType(friendAccountVo.getAccountType());
            if (AccountCompareUtil.checkAccountNeedUpdate(account1, friendAccountVo)) {
                if (dbServe.updateByAccountId(account1, friendAccountVo)) {
                    LogUtil.d(TAG, "update homework account :" + account1.getConversationId());
                } else {
                    LogUtil.d(TAG, "update homework account error:" + account1.getConversationId());
                }
            }
            accountList.add(friendAccountVo);
        } else {
            boolean result = dbServe.insertAccount(account1);
            if (!result) {
                LogUtil.d(TAG, "insert account error: " + account1);
            }
        }
    }

    /**
     * Deletes each account in staleAccountList whose accountId is missing from friendAccountList,
     * and sends an unread-number update after each successful delete. Example: stored A, B, C with
     * payload A, C deletes B.
     */
    public void deleteStaleAccounts(List<DbChatAccount> friendAccountList, List<DbChatAccount> staleAccountList) {
        for (DbChatAccount account1 : staleAccountList) {
            if (findAccount(friendAccountList, account1) == null) {
                boolean result = dbServe.deleteAccount(account1, false);
                if (result) {
                    LogUtil.d(TAG, "delete friend account :" + account1.getAccountId());
                    INotificationService service = XtcRouter.getService(INotificationService.class);
                    service.sendUnreadNumber("DBServeImpl#deleteAccount");
                }
            }
        }
    }

    /**
     * Linear search by accountId equality; returns the first match, or null for a null or empty
     * list.
     */
    private DbChatAccount findAccount(List<DbChatAccount> accountList, DbChatAccount member) {
        if (accountList != null && accountList.size() > 0) {
            for (DbChatAccount account : accountList) {
                if (account.getAccountId().equals(member.getAccountId())) {
                    return account;
                }
            }

        }
        return null;
    }

    /**
     * The avatar is copied from the first stored account with the same accountId, from any
     * conversation, and stays null when none exists. Nick name and ids come from the payload, and
     * account type starts at 0.
     */
    private DbChatAccount buildAccount(long conversationId, HomeworkTransferBean.AccountBean member) {
        new HashMap<>();
        List<DbChatAccount> wenChatFriendAccounts = dbServe.queryAccountByAccountId(member.getAccountId());
        DbChatAccount memberAccount = new DbChatAccount();
        memberAccount.setConversationId(conversationId);
        memberAccount.setConversationType(4);
        memberAccount.setBelongToWatchId(null);
        memberAccount.setAccountId(member.getAccountId());
        memberAccount.setImAccountId(member.getImAccountId());
        memberAccount.setAccountType(0);

        memberAccount.setNickName(member.getName());

        if (wenChatFriendAccounts != null && wenChatFriendAccounts.size() > 0) {
            memberAccount.setAvatar(wenChatFriendAccounts.get(0).getAvatar());
        } else {
            memberAccount.setAvatar(null);
        }
        memberAccount.setModel(null);
        memberAccount.setFirmware(null);

        LogUtil.d(TAG, "homeworkTransferMemberToAccount: " + memberAccount);
        return memberAccount;
    }

    /**
     * Looks up a conversation by dialog id alone, without a conversation type.
     */
    public DbChatConversation getConversation(long id) {
        return dbServe.getConversation(id);
    }

    /**
     * Builds a local hint message with a fresh UUID msgId and creation and receive times from
     * SystemDateUtil. Its body is an ImTextMsg serialized to JSON and then to bytes.
     */
    private DbChatMessage buildHintMessage(String content, long dialogId) {
        DbChatMessage message = new DbChatMessage();
        String msgId = UUIDUtil.getUUID();
        message.setMsgId(msgId);
        message.setConversationId(dialogId);
        message.setConversationType(4);
        message.setCreateTime(SystemDateUtil.getCurrentTime());
        message.setMsgType(103);
        message.setReceiveTime(SystemDateUtil.getCurrentTime());
        message.setStatus(6);

        ImTextMsg msg = new ImTextMsg();
        msg.setTextMsgType(2);
        msg.setContent(content);

        String msgStr = JSONUtil.toJSON(msg);

        message.setMsg(msgStr.getBytes());
        return message;
    }

    /**
     * 插入提示消息，msgId为空时补一个
     */
    private boolean insertHintMessage(DbChatMessage message) {
        // A null message skips the id check and is passed to insertConversationMsg as is.
        if (message != null && TextUtils.isEmpty(message.getMsgId())) {
            message.setMsgId(UUIDUtil.getUUID());
            LogUtil.i(TAG, "insertGroupHintMsg msgId == null " + message);
        }
        return dbServe.insertConversationMsg(message);
    }
}
