/*
 * Syncs a family group chat and its members' one-to-one chats from a server payload into the local
 * chat database. updateFamilyConversationInfo first refreshes emoji info. It then builds the group
 * conversation, the single-chat conversations and the member account rows from the payload, and
 * passes them to updateFamilyAccounts. That method reconciles them with stored rows: it replaces
 * the group row when its id changed, updates rows that differ, inserts missing ones and deletes
 * ones the payload no longer lists. Removals and group id changes reach the UI through EventBus,
 * and unread counts reach the notification service. The public entry is synchronized on the
 * helper, and the group step plus each single-chat update or delete also lock
 * DbChatConversation.class.
 */
package com.brirevan.conversation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.business.common.event.MergerEventData;
import com.brirevan.common.util.AccountCompareUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.conversation.R;
import com.brirevan.conversation.net.bean.NetFamilyAccount;
import com.brirevan.conversation.net.bean.NetFamilyConversation;
import com.brirevan.conversation.net.bean.NetWatchFamily;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.export.emoji.IEmojiDataService;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.date.SystemDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 家庭群的数据处理分为三种：
 * 1。添加家庭群到数据库
 * 2。更新已有的家庭群数据（这里也包括单聊数据）
 * 3。家庭群与单聊的切换（这里分别为两种情况，一是第二点提到的单聊，二是家庭群id更改后的转换）
 */

public class FamilyConversationHelper {
    private static final String TAG = "FamilyConversationHelper";
    private DBServeImpl mDBServe;
    private Context mContext;
    /**
     * The conversation DAO is a DataAccessDelegate, while accounts and messages use plain RxDao.
     * All three are fetched once from the DBServeImpl singleton in the constructor.
     */
    private final DataAccessDelegate<DbChatConversation> mConversationRxDao;
    private final RxDao<DbChatAccount> mAccountRxDao;
    private final RxDao<DbChatMessage> mMessageRxDao;

    /**
     * The context is kept for string resources and for the foreground-activity checks in
     * removeFamily.
     */
    public FamilyConversationHelper(Context context) {
        mContext = context;
        mDBServe = DBServeImpl.getInstance(mContext);
        mConversationRxDao = mDBServe.getConversationRxDao();
        mAccountRxDao = mDBServe.getAccountRxDao();
        mMessageRxDao = mDBServe.getMessageRxDao();
    }


    /** 更新家庭群数据（包括家庭群成员的单聊数据） */
    public synchronized void updateFamilyConversationInfo(NetFamilyConversation info) {
        // Calls from different threads on the same helper run one at a time, so two payloads
        // cannot reconcile the same tables concurrently through this instance.
        LogUtil.i(TAG, "更新家庭群聊数据. ");

        // A missing payload or dialog id stops here before any emoji, database or event work.
        if (info == null || info.getImDialogId() == null) {
            LogUtil.e(TAG, "info or im dialog id is null");
            return;
        }

        // The emoji service is only called when the payload carries a non-empty URL; version and
        // uuid are passed through unchanged.
        if (!TextUtils.isEmpty(info.getExpressionUrl())) {
            updateNetEmojiInfo(info.getExpressionVersionNo(), info.getExpressionUrl(), info.getExpressionUuid());
        }

        // Both lists are filled as out-parameters by getPhoneConversationFromNetData. Every member
        // account ends up in chatAccountList, and only single-chat members in
        // singleChatConversationList.
        ArrayList<DbChatConversation> singleChatConversationList = new ArrayList<>();
        ArrayList<DbChatAccount> chatAccountList = new ArrayList<>();

        DbChatConversation groupChatConversation = getGroupChatConversation(info);
        // The returned list is a new, deduplicated copy, so it, not the local list passed in, is
        // what must reach updateFamilyAccounts.
        List<DbChatConversation> singleConversationFromNetData = getPhoneConversationFromNetData(info, singleChatConversationList, chatAccountList);
        // The group row goes first because the accounts are keyed on the group's conversation id.
        updateFamilyAccounts(groupChatConversation, singleConversationFromNetData, chatAccountList);
        LogUtil.d(TAG, "updateFamilyConversationInfo: 更新家庭群聊数据完成");
    }

    private List<DbChatConversation> removeDuplicate(List<DbChatConversation> list){
        // Duplicates collapse according to DbChatConversation's equals and hashCode, and going
        // through a HashSet loses the original order of the list.
        HashSet<DbChatConversation> set = new HashSet<>(list);
        List<DbChatConversation> target = new ArrayList<>(set);
        return target;
    }

    /**
     * Walks every watch family and every account in it. Each account becomes a group account row.
     * Single-chat accounts also become single conversations keyed by IM account id, with at most
     * one per IM id.
     */
    private List<DbChatConversation> getPhoneConversationFromNetData(NetFamilyConversation info, List<DbChatConversation> singleChatConversationList, List<DbChatAccount> chatAccountList) {
        // 从网络数据中获取家庭群成员列表.
        List<NetWatchFamily> familyList = info.getFamilyList();
        for (NetWatchFamily netWatchFamily : familyList) {
            List<NetFamilyAccount> accountList = netWatchFamily.getAccounts();
            // Families with a null or empty account list contribute nothing.
            if (CollectionUtil.isEmpty(accountList)) {
                continue;
            }

            for (NetFamilyAccount netFamilyAccount : accountList) {
                // Added before the single-chat check, so non-single-chat members still appear as
                // group accounts.
                DbChatAccount dbChatAccount = getDbChatAccount(netFamilyAccount, netWatchFamily, info);
                chatAccountList.add(dbChatAccount);

                // 若是单聊账号, 则根据所属手表进一步判断是否加入单聊列表
                if (!netFamilyAccount.isSingleChat()) {
                    continue;
                }
                // isAdd decides whether a single conversation is built for this account. The
                // current watch's entry for an IM id beats entries from other watches, whichever
                // comes first.
                boolean isAdd = false;
                // Example: IM id 5 listed first under another watch, then under the current watch.
                // The first entry is added, and here it is removed and replaced by the current
                // watch's entry. In the reverse order, the later entry is rejected by the check
                // below.
                if (!TextUtils.isEmpty(netWatchFamily.getWatchId()) && netWatchFamily.getWatchId().equals(WeiChatApp.getWatchId())) {
                    if (mDBServe.isSameAccount(singleChatConversationList, netFamilyAccount.getImAccountId())) {
                        // If the lookup returns null despite the id matching, isAdd stays false
                        // and nothing is added for this account.
                        DbChatConversation tempDbChatConversation = mDBServe.getConversation(singleChatConversationList, netFamilyAccount.getImAccountId());
                        if (tempDbChatConversation != null) {
                            singleChatConversationList.remove(tempDbChatConversation);
                            isAdd = true;
                        }
                    } else {
                        isAdd = true;
                    }
                } else {
                    // For other watches only the first occurrence of an IM id is kept.
                    if (!mDBServe.isSameAccount(singleChatConversationList, netFamilyAccount.getImAccountId())) {
                        isAdd = true;
                    }
                }
                if (isAdd) {
                    singleChatConversationList.add(getSingleChatConversation(netFamilyAccount));
                }

            }
        }
        // Reassigning the parameter does not change the caller's list; only the return value
        // carries the result.
        singleChatConversationList = removeDuplicate(singleChatConversationList);

        return singleChatConversationList;
    }

    private DbChatAccount getDbChatAccount(NetFamilyAccount netFamilyAccount, NetWatchFamily familyList, NetFamilyConversation info) {
        // 将网络数据中的账号数据转换成数据库数据
        DbChatAccount dbChatAccount = new DbChatAccount();
        // Group accounts carry the group's dialog id and conversation type 4, the same key
        // updateFamilyAccounts uses to query and delete them.
        dbChatAccount.setConversationId(info.getImDialogId());
        dbChatAccount.setImAccountId(netFamilyAccount.getImAccountId());
        dbChatAccount.setConversationType(4);
        dbChatAccount.setCustomIcon(netFamilyAccount.getCustomIcon());
        dbChatAccount.setNickName(netFamilyAccount.getName());
        dbChatAccount.setAccountType(netFamilyAccount.getAccountType());
        dbChatAccount.setModel(netFamilyAccount.getModel());
        dbChatAccount.setSupportVoice(netFamilyAccount.isSupportVoice());
        // Accounts of type 1 are attributed to the current watch, and all others to the watch of
        // the family they were listed under. Since belongToWatchId is part of the account match
        // key, this choice decides which stored row an account updates.
        if (netFamilyAccount.getAccountType() == 1) {
            dbChatAccount.setBelongToWatchId(WeiChatApp.getWatchId());
        } else {
            dbChatAccount.setBelongToWatchId(familyList.getWatchId());
        }
        dbChatAccount.setAccountId(netFamilyAccount.getAccountId());
        return dbChatAccount;
    }

    /** 将网络数据的家庭群聊数据转化成本地数据 */
    private DbChatConversation getGroupChatConversation(NetFamilyConversation info) {
        // A fresh row is always built. When a stored group row exists, updateFamilyAccounts
        // overwrites its id, create time, last message time and unread count with the stored
        // values.
        DbChatConversation groupChatConversation = new DbChatConversation();
        groupChatConversation.setConversationId(info.getImDialogId());
        groupChatConversation.setConversationType(4);
        groupChatConversation.setTitle(mContext.getString(R.string.chat_family_chat));
        groupChatConversation.setUnreadCount(0);
        // Last message time equals create time, so a newly inserted group starts with its creation
        // as its latest activity.
        groupChatConversation.setCreateTime(SystemDateUtil.getCurrentTime());
        groupChatConversation.setLastMsgTime(groupChatConversation.getCreateTime());
        groupChatConversation.setSupportEmoji(true);
        // Group rows get accountType and role -1, while single chats get accountType 0 and the
        // member's role.
        groupChatConversation.setAccountType(-1);
        groupChatConversation.setRole(-1);
        groupChatConversation.setGroupType(3);
        groupChatConversation.setEmojiModel(String.valueOf(2));
        groupChatConversation.setAudioType(info.getAudioType());
        groupChatConversation.setRecordTime(info.getRecordTime());
        return groupChatConversation;
    }

    /** 将家庭群成员的网络账号数据转化成单聊会话数据 */
    private DbChatConversation getSingleChatConversation(NetFamilyAccount netFamilyAccount) {
        // The conversation id of a single chat is the member's IM account id, which is how it is
        // matched against stored type-3 rows.
        DbChatConversation dbChatConversation = new DbChatConversation();
        dbChatConversation.setConversationId(netFamilyAccount.getImAccountId());
        dbChatConversation.setIcon(netFamilyAccount.getCustomIcon());
        dbChatConversation.setConversationType(3);
        dbChatConversation.setTitle(netFamilyAccount.getName());
        dbChatConversation.setCreateTime(SystemDateUtil.getCurrentTime());
        dbChatConversation.setLastMsgTime(SystemDateUtil.getCurrentTime());
        // The unread count is -1 here. An update replaces it with the stored count, and only a
        // newly inserted row keeps -1.
        dbChatConversation.setUnreadCount(-1);
        // accountType 0 is the value used when looking up rows before inserting and before
        // deleting, so rows with another accountType are never inserted over or removed here.
        dbChatConversation.setAccountType(0);
        dbChatConversation.setRole(netFamilyAccount.getRole());
        dbChatConversation.setEmojiModel(String.valueOf(2));

        dbChatConversation.setSupportEmoji(true);
        dbChatConversation.setAudioType(netFamilyAccount.getAudioType());
        dbChatConversation.setAccountId(netFamilyAccount.getAccountId());
        dbChatConversation.setRecordTime(netFamilyAccount.getRecordTime());
        dbChatConversation.setSupportVoiceChat(netFamilyAccount.isSupportVoice());
        return dbChatConversation;
    }

    /** 更新家庭群数据 */
    private void updateFamilyAccounts(DbChatConversation info, List<DbChatConversation> singleChatConversationList, List<DbChatAccount> chatAccountList) {
        // Runs three passes in order: the group conversation row, then the type-3 single chats,
        // then the type-4 member accounts. Each later pass reads or writes with
        // info.getConversationId() as the group id.
        LogUtil.i(TAG, "updateFamilyAccounts.");

        // 如果检测到群聊ID, 说明要刷新群聊数据, 修改上一次的数据
        // delete old conversation account and message
        Map<String, Object> columnNameAndValues = new HashMap<>();

        // 同步锁, 避免修改冲突
        synchronized (DbChatConversation.class) {
            //获取已有的家庭群数据
            columnNameAndValues.put("conversationType", 4);
            // Despite its name, this list holds the stored type-4 group rows.
            List<DbChatConversation> dbSingleChatConversationList = mConversationRxDao.queryByMap(columnNameAndValues);
            boolean isUpdateFromNoClassVersion = false;

            // 查找已有的家庭群聊数据, 若不存在家庭群, 则插入一条新的家庭群数据
            DbChatConversation oldGroupChatConversation = null;
            // With no stored group rows, oldGroupChatConversation stays null and the payload group
            // is inserted further down.
            if (dbSingleChatConversationList != null && dbSingleChatConversationList.size() > 0) {

                //查询群聊改造前是否存在服务端有数据的家庭群
                for (DbChatConversation dbChatConversation : dbSingleChatConversationList) {
                    int groupType = dbChatConversation.getGroupType();
                    // A single stored group row with groupType 0 is enough to switch to the older
                    // lookup for the whole list.
                    if (groupType == 0) {
                        isUpdateFromNoClassVersion = true;
                        break;
                    }
                }

                if(isUpdateFromNoClassVersion){
                    //如果存在，则取没有手表id的家庭群
                    LogUtil.i(TAG, "updateFamilyAccounts: isUpdateFromNoClassVersion");
                    for (DbChatConversation dbChatConversation : dbSingleChatConversationList) {
                        // Picks the first group row without a watch id. If none exists, no old row
                        // is chosen and a new group is inserted.
                        if (TextUtils.isEmpty(dbChatConversation.getWatchId())){
                            oldGroupChatConversation = dbChatConversation;
                            break;
                        }
                    }
                }else{
                //不存在的话，按家庭群的GroupType查找
                    for (DbChatConversation dbChatConversation : dbSingleChatConversationList) {
                        // Otherwise the first type-4 row whose group type counts as a family group
                        // is taken as the existing group.
                        if ((4 == dbChatConversation.getConversationType()) && (GroupType.GroupTypeHelper.isFamilyGroupType(dbChatConversation.getGroupType()))) {
                            oldGroupChatConversation = dbChatConversation;
                            break;
                        }
                    }
                }

            }


            // Set only when the group id changed and both the delete and the insert succeeded; in
            // that case the bulk upload of unattached messages below is skipped.
            boolean isNeedSyncMsgUrl = false;
            IDealMessageService dealMessageService = XtcRouter.getService(IDealMessageService.class);
            if (oldGroupChatConversation != null) {
                // Comparing the stored id with the payload id decides between replacing the group
                // and updating it in place.
                long oldGroupConversationId = oldGroupChatConversation.getConversationId();
                // 说明群 id 改变
                if (oldGroupConversationId != info.getConversationId()) {
                    //移除旧的家庭群聊天信息.
                    //存在新旧合并的情况
                    columnNameAndValues.clear();
                    // The same map, old id plus type 4, also keys the account and message deletes.
                    // Those run only if the conversation row was deleted.
                    columnNameAndValues.put("conversationId", oldGroupConversationId);
                    columnNameAndValues.put("conversationType", 4);
                    if (mConversationRxDao.deleteByMap(columnNameAndValues)) {
                        //移除旧的家庭群消息
                        mAccountRxDao.deleteByColumnName(columnNameAndValues);
                        mMessageRxDao.deleteByColumnName(columnNameAndValues);
                        getNotificationService().sendUnreadNumber("DBServeImpl#updateFamilyAccounts");
                        // The notification id is the old conversation id narrowed to int.
                        getNotificationService().clearConversationNotification((int) oldGroupConversationId);
                        // If this insert fails, the old group is gone with no replacement. No
                        // merge event is sent, and the upload below still runs.
                        if (mConversationRxDao.insert(info)) {
                            LogUtil.d(TAG, "insert group chat conversation success. " + info);
                            // 如果删除旧的群聊成功,则通知更新群聊界面.
                            removeFamily(oldGroupConversationId, info.getConversationId());
                            LogUtil.d(TAG, "updateFamilyAccounts: removeFamily success");

                            // Called with the new group id once the old group's data is cleared
                            // and the new row exists.
                            dealMessageService.revertNoBelongMsg(info.getConversationId());
                            LogUtil.d(TAG, "updateFamilyAccounts: revertNoBelongMsg success");
                            isNeedSyncMsgUrl = true;
                        }
                    }



                } else {
                    // 更新家庭群
                    // do not modify create time and last msg time and unread count.
                    info.setId(oldGroupChatConversation.getId());
                    // Keeps the stored timestamps and unread count, so a refresh does not reset
                    // them. The id copied just above makes the update target the existing row.
                    info.setCreateTime(oldGroupChatConversation.getCreateTime());
                    info.setLastMsgTime(oldGroupChatConversation.getLastMsgTime());
                    info.setUnreadCount(oldGroupChatConversation.getUnreadCount());
                    // Skips the write when AccountCompareUtil finds no relevant difference between
                    // the rebuilt and stored rows.
                    if (AccountCompareUtil.checkConversationNeedUpdate(info, oldGroupChatConversation)) {
                        if (mConversationRxDao.updateByColumn(info, "id", info.getId())) {
                            LogUtil.d(TAG, "update group chat conversation success. " + info);
                        }
                    }
                }
            } else {
                // First sync, or no stored row matched: the payload group is inserted as built.
                if (mConversationRxDao.insert(info)) {
                    LogUtil.d(TAG, "insert group chat conversation success. " + info);
                }
            }

            // Raised on every path through the group step, including when an insert or update
            // failed.
            dealMessageService.setUpdateFamilyAccounts(true);

            if(!isNeedSyncMsgUrl) {
                dealMessageService.uploadNoBelongMsgBigData();
            }
        }

        // 获取出已有的单聊数据
        columnNameAndValues.clear();
        // Every stored single chat of type 3 is read. Any stored row not matched by the payload is
        // deleted in the loop further down.
        columnNameAndValues.put("conversationType", 3);
        List<DbChatConversation> dbSingleChatConversationList = mConversationRxDao.queryByMap(columnNameAndValues);

        // Holds the stored rows that matched a payload entry, so the cleanup pass knows which rows
        // to keep.
        List<DbChatConversation> tempConversationList = new ArrayList<>();

        for (DbChatConversation singleChat : singleChatConversationList) {
            LogUtil.d(TAG, "singleChat:" + singleChat);
            DbChatConversation oldSingleChatConversation = mDBServe.getConversation(dbSingleChatConversationList, singleChat.getConversationId());
            LogUtil.d(TAG, "oldSingleConversation:" + oldSingleChatConversation);
            // 如果已经单聊界面存在, 则更新之前查询出的对应数据.
            if (oldSingleChatConversation != null) {

                synchronized (DbChatConversation.class) {
                    //重新查询数据库中的未读数, 避免使用之前查询出的旧数据
                    DbChatConversation tempConversation = mConversationRxDao.queryFirstByColumn("id", oldSingleChatConversation.getId());
                    if (tempConversation != null) {
                        LogUtil.d(TAG, "updateFamilyAccounts: tempConversation.unreadCount" + tempConversation.getUnreadCount());
                        oldSingleChatConversation.setUnreadCount(tempConversation.getUnreadCount());
                    }

                    // As with the group row, id, timestamps and unread count come from storage, so
                    // only the payload-driven fields can change.
                    singleChat.setId(oldSingleChatConversation.getId());
                    singleChat.setCreateTime(oldSingleChatConversation.getCreateTime());
                    singleChat.setLastMsgTime(oldSingleChatConversation.getLastMsgTime());
                    singleChat.setUnreadCount(oldSingleChatConversation.getUnreadCount());

                    if (AccountCompareUtil.checkConversationNeedUpdate(singleChat, oldSingleChatConversation)) {
                        LogUtil.d(TAG, "update single conversation result: " + mConversationRxDao.update(singleChat) + ", conversation: " + singleChat);
                    }

                    // The stored row, not the rebuilt one, is recorded; only its conversation id
                    // matters for the cleanup match.
                    tempConversationList.add(oldSingleChatConversation);
                }
            } else {
                // 不存在则插入
                columnNameAndValues.clear();
                columnNameAndValues.put("conversationId", singleChat.getConversationId());
                columnNameAndValues.put("conversationType", 3);
                columnNameAndValues.put("accountType", 0);
                // Not in the snapshot, so storage is checked again for a type-3, accountType-0 row
                // with this id before inserting, to avoid a duplicate added since the query.
                DbChatConversation dbChatConversation = mConversationRxDao.queryFirstByMap(columnNameAndValues);
                if (dbChatConversation == null) {
                    if (mConversationRxDao.insert(singleChat)) {
                        LogUtil.d(TAG, "insert single conversation success:" + singleChat.getTitle());
                    }
                }
            }

        }

        // 遍历已有的单聊数据, 与最新查到的数据对比, 把无关的删除
        if (dbSingleChatConversationList != null && dbSingleChatConversationList.size() > 0) {
            // Example: stored ids {10, 11} and payload ids {10, 12}. Row 10 is updated and 12
            // inserted, and 11 has no match, so it is removed. Rows inserted in this call are
            // absent from the snapshot and are not touched.
            for (DbChatConversation oldSingleChatConversation : dbSingleChatConversationList) {
                DbChatConversation tempConversation = mDBServe.getConversation(tempConversationList, oldSingleChatConversation.getConversationId());
                if (tempConversation != null) {
                    continue;
                }
                removePhoneDbChatConversation(oldSingleChatConversation);
            }

        }

        // 更新群聊的账号数据.
        columnNameAndValues.clear();
        // Accounts are read under the current, possibly new, group id; rows of a replaced group
        // were already deleted above.
        columnNameAndValues.put("conversationId", info.getConversationId());
        columnNameAndValues.put("conversationType", 4);
        List<DbChatAccount> oldChatAccountList = mAccountRxDao.queryByColumnName(columnNameAndValues);
        List<DbChatAccount> tempChatAccountList = new ArrayList<>();
        // 遍历群聊的账号列表, 查找已有群聊中, 是否已经存在相同id的账号.
        for (DbChatAccount dbChatAccount : chatAccountList) {
            // Accounts match on IM id and owning watch together, so one IM account listed under
            // two watches keeps two rows.
            DbChatAccount oldDbChatAccount = getGroupAccount(oldChatAccountList, dbChatAccount.getImAccountId(), dbChatAccount.getBelongToWatchId());
            //如果存在
            if (oldDbChatAccount != null) {
                // 如果存在该账号, 则更新.
                dbChatAccount.setId(oldDbChatAccount.getId());
                //保留原有的自定义昵称
                dbChatAccount.setOriginalName(oldDbChatAccount.getOriginalName());
                // originalName is taken from the stored row so the compare and update keep the
                // locally held name instead of clearing it.
                if (AccountCompareUtil.checkAccountNeedUpdate(dbChatAccount, oldDbChatAccount)) {
                    if (mAccountRxDao.update(dbChatAccount)) {
                        LogUtil.d(TAG, "update group account success:" + dbChatAccount.getNickName());
                    }
                }
                // Only matched accounts are recorded; inserted ones are not in the old list and so
                // cannot be deleted below.
                tempChatAccountList.add(dbChatAccount);
            } else {
                // 未找到家庭群账号, 插入新数据
                columnNameAndValues.clear();
                columnNameAndValues.put("conversationId", info.getConversationId());
                columnNameAndValues.put("imAccountId", dbChatAccount.getImAccountId());
                columnNameAndValues.put("conversationType", 4);
                columnNameAndValues.put("belongToWatchId", dbChatAccount.getBelongToWatchId());
                // Storage is checked again with the full key before inserting, so an equal row
                // written since the earlier query is not duplicated.
                DbChatAccount chatAccount = mAccountRxDao.queryForFirst(columnNameAndValues);
                if (chatAccount == null) {
                    if (mAccountRxDao.insert(dbChatAccount)) {
                        LogUtil.d(TAG, "insert group account success:" + dbChatAccount.getNickName());
                    }
                }
            }
        }

        // 有新的家庭群成员列表后, 删除无用的旧数据.
        if (oldChatAccountList != null && oldChatAccountList.size() > 0) {
            // Any stored account of this group whose IM id and watch pair is absent from the
            // matched list is deleted by the same four-column key.
            for (DbChatAccount oldChatAccount : oldChatAccountList) {
                DbChatAccount tempDbChatAccount = getGroupAccount(tempChatAccountList, oldChatAccount.getImAccountId(), oldChatAccount.getBelongToWatchId());
                if (tempDbChatAccount != null) {
                    continue;
                }
                columnNameAndValues.clear();
                columnNameAndValues.put("conversationId", oldChatAccount.getConversationId());
                columnNameAndValues.put("imAccountId", oldChatAccount.getImAccountId());
                columnNameAndValues.put("conversationType", 4);
                columnNameAndValues.put("belongToWatchId", oldChatAccount.getBelongToWatchId());

                if (mAccountRxDao.deleteByColumnName(columnNameAndValues)) {
                    LogUtil.d(TAG, "delete group account :" + oldChatAccount.getNickName());
                }
            }
        }

    }

    /**
     * Linear search returning the first match, or null for a null or empty list. TextUtils.equals
     * treats two null watch ids as equal.
     */
    private DbChatAccount getGroupAccount(List<DbChatAccount> oldChatAccountList, long imAccountId, String belongToWatchId) {
        if(oldChatAccountList != null && oldChatAccountList.size() > 0){
            for(DbChatAccount dbChatAccount:oldChatAccountList){
                if(dbChatAccount.getImAccountId() == imAccountId && TextUtils.equals(belongToWatchId, dbChatAccount.getBelongToWatchId())){
                    return dbChatAccount;
                }
            }
        }
        return null;
    }

    private void updateNetEmojiInfo(String expressionVersionNo, String url, String uuid) {
        // Does nothing when no emoji service is registered with the router.
        IEmojiDataService iEmojiDataService = XtcRouter.getService(IEmojiDataService.class);
        if (iEmojiDataService != null) {
            iEmojiDataService.updateNetEmojiInfo(expressionVersionNo, url, uuid);
        }
    }

    private void removePhoneDbChatConversation(DbChatConversation oldSingleChatConversation) {
        // Runs under the same class lock as the other conversation writes.
        synchronized (DbChatConversation.class) {
            Map<String, Object> columnNameAndValues = new HashMap<>();
            columnNameAndValues.put("conversationId", oldSingleChatConversation.getConversationId());
            columnNameAndValues.put("conversationType", oldSingleChatConversation.getConversationType());
            columnNameAndValues.put("accountType", 0);
            // Only a row with accountType 0 is deleted. If the row that was passed in has no such
            // counterpart, the method returns without deleting anything.
            List<DbChatConversation> list = mConversationRxDao.queryByMap(columnNameAndValues);
            if (list == null || list.isEmpty())
                return;
            DbChatConversation tmpDbChatConversation = list.get(0);
            // The delete uses the id and type of the freshly queried row.
            boolean deleteResult = mDBServe.deleteConversation(tmpDbChatConversation.getConversationId(), tmpDbChatConversation.getConversationType());
            LogUtil.i(TAG, "updateFamilyAccounts: deleteResult: " + deleteResult + ", tmpDbChatConversation: " + tmpDbChatConversation);
            // Messages, the UI removal event and the unread count refresh follow only a successful
            // conversation delete.
            if(deleteResult){
                LogUtil.d(TAG, "delete single chat :" + oldSingleChatConversation);
                columnNameAndValues.clear();
                columnNameAndValues.put("conversationId", oldSingleChatConversation.getConversationId());
                columnNameAndValues.put("conversationType", oldSingleChatConversation.getConversationType());
                mMessageRxDao.deleteByColumnName(columnNameAndValues);
                removePhoneAccount(oldSingleChatConversation.getConversationId());
                getNotificationService().sendUnreadNumber("DBServeImpl#updateFamilyAccounts");
            }
        }
    }

    /**
     * Tells the UI that a family group was replaced. It sends a merge event when a chat screen is
     * in front, and a plain removal of the old group id otherwise.
     */
    private void removeFamily(long oldGroupConversationId ,long newConversationId) {
        // 判断当前是否处于聊天界面
        if (SystemUtil.isInChatActivity(mContext) || SystemUtil.isInWeiChatMudelActivity(mContext)) {
            ChatData<MergerEventData> chatData = new ChatData<>();
            // Type 6 carries a MergerEventData with both ids, so an open chat screen can move from
            // the old group to the new one.
            chatData.setType(6);
            MergerEventData mergerEventData = new MergerEventData();
            mergerEventData.conversationType = 4;
            //移除旧的id数据
            mergerEventData.oldConversationId = oldGroupConversationId;
            mergerEventData.newConversationId = newConversationId;
            chatData.setData(mergerEventData);
            EventBus.getDefault().post(chatData);
        } else {
            // 不在聊天界面, 发一条删除的请求
            ChatData<ChatMsg> chatData = new ChatData<>();
            // Type -3 with a TextMsg carries only the old group id and type 4; the new id is not
            // sent on this path.
            chatData.setType(-3);
            ChatMsg chatMsg = new TextMsg();
            chatMsg.setConversationId(oldGroupConversationId); // 移除群聊的id填写老的群聊id
            chatMsg.setConversationType(4);
            chatData.setData(chatMsg);
            EventBus.getDefault().post(chatData);
        }
    }

    /**
     * Posts a type -4 event whose TextMsg carries only the removed single chat's id and type 3.
     */
    private void removePhoneAccount(long conversationId) {
        ChatData<ChatMsg> chatData = new ChatData<>();
        ChatMsg chatMsg = new TextMsg();
        chatMsg.setConversationId(conversationId);
        chatMsg.setConversationType(3);
        chatData.setData(chatMsg);
        chatData.setType(-4);
        EventBus.getDefault().post(chatData);
    }

    /**
     * 获得NotificationService
     */
    public INotificationService getNotificationService() {
        // The notification service is looked up through the router on every call rather than kept
        // in a field.
        INotificationService iNotificationService = XtcRouter.getService(INotificationService.class);
        return iNotificationService;
    }
}
