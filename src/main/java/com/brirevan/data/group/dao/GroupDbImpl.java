/*
 * Stores group chats in the local ORMLite tables and keeps them in step with server data. It
 * builds DbChatConversation and DbChatAccount rows from server beans for several group kinds:
 * groupType 1, class groups (2), teacher phone groups (4) and family groups (7). It then
 * reconciles them with the stored rows. Each sync loads the stored rows, matches server items by
 * conversationId or accountId, updates matches, inserts the rest, deletes stored rows the server
 * no longer lists, and then broadcasts through IDataConversationService. It also keeps add-friend
 * applications, join-group status records and the class message limit. One instance is shared
 * through a soft reference.
 */
package com.brirevan.data.group.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.brirevan.bean.cache.DbConversationCacheProxy;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.common.util.AccountCompareUtil;
import com.brirevan.common.util.ClassMsgCountUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.bean.AccountsBean;
import com.brirevan.data.group.bean.ApplyAddFriendMsg;
import com.brirevan.data.group.bean.ClassAccountBean;
import com.brirevan.data.group.bean.ClassGroupBean;
import com.brirevan.data.group.bean.ClassGroupListBean;
import com.brirevan.data.group.bean.ClassGroupSupportState;
import com.brirevan.data.group.bean.ClassSupportBean;
import com.brirevan.data.group.bean.CustomAccountsBean;
import com.brirevan.data.group.bean.DbAddFriendApplication;
import com.brirevan.data.group.bean.DbClassGroup;
import com.brirevan.data.group.bean.DbJoinGroupStatusRecord;
import com.brirevan.data.group.bean.FamilyAutoGroupBean;
import com.brirevan.data.group.bean.FamilyMemberBean;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.bean.GroupNameUpdateMsg;
import com.brirevan.data.group.bean.GroupsBean;
import com.brirevan.data.group.bean.ImFamilyGroupBean;
import com.brirevan.data.group.bean.InitGroup;
import com.brirevan.data.group.bean.NetTeacherPhoneGroupInfo;
import com.brirevan.data.group.bean.SubjectBean;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.export.group.bean.FriendIdsBean;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DbMsgBuryPoint;
import com.brirevan.msg.dao.DbBuryPointServe;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.SharedManager;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * Group conversations are rows with conversationType 4, and their members are account rows with
 * the same conversationType and conversationId. Single-chat data is read from conversationType 3
 * rows, mostly to copy avatars and names into group members. Several methods lock on
 * DbChatConversation.class or DbChatAccount.class, so they are serialized against other code that
 * takes the same class locks.
 */
public class GroupDbImpl {

    private final static String logTag = "GROUP_TAG_GroupDbImpl";

    /**
     * The garbage collector may clear a soft reference under memory pressure, and getInstance then
     * builds a new instance with new DAO handles.
     */
    private static SoftReference<GroupDbImpl> instance;

    /**
     * This is the context from the call that created the instance; later getInstance calls with
     * another context do not replace it while the instance is still reachable.
     */
    private final Context context;

    private final RxDao<DbChatAccount> accountDao;

    /**
     * Taken from DbConversationCacheProxy, while the account and message DAOs come from
     * DBServeImpl. Conversation reads and writes in this class therefore go through that proxy's
     * DataAccessDelegate and not a plain RxDao.
     */
    private final DataAccessDelegate<DbChatConversation> conversationDao;

    private final RxDao<DbChatMessage> messageDao;

    private final RxDao<DbAddFriendApplication> addFriendDao;

    private final RxDao<DbClassGroup> classGroupDao;

    /**
     * Holds join-group status records keyed by dialogId plus createTime. Like the add-friend and
     * class-group DAOs, it is built directly on the "weichat.db" database.
     */
    private final RxDao<DbJoinGroupStatusRecord> joinGroupStatusDao;
    
    /**
     * 获取实例对象
     */
    public static synchronized GroupDbImpl getInstance(Context context) {
        // On the first call the soft reference is created; the method is synchronized, so
        // concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new SoftReference<>(new GroupDbImpl(context));
        }
        // The reference can exist but be cleared by the GC, so the null check here rebuilds the
        // instance and stores a fresh reference.
        GroupDbImpl groupDbImpl = instance.get();
        if (groupDbImpl == null) {
            groupDbImpl = new GroupDbImpl(context);
            instance = new SoftReference<>(groupDbImpl);
        }
        return groupDbImpl;
    }

    /**
     * Private so that callers go through getInstance.
     */
    private GroupDbImpl(Context context) {
        this.context = context;
        conversationDao = DbConversationCacheProxy.getInstance(context).getConversationRxDao();
        accountDao = DBServeImpl.getInstance(this.context).getAccountRxDao();
        messageDao = DBServeImpl.getInstance(this.context).getMessageRxDao();
        // These three DAOs are constructed here instead of being fetched from a shared service,
        // each bound to the same "weichat.db" file.
        addFriendDao = new RxDao<>(context, DbAddFriendApplication.class, "weichat.db");
        classGroupDao = new RxDao<DbClassGroup>(context, DbClassGroup.class, "weichat.db");
        joinGroupStatusDao = new RxDao<>(context, DbJoinGroupStatusRecord.class, "weichat.db");
    }

    /**
     * A null conversation returns false without touching the database; otherwise the DAO's insert
     * result is passed back as is.
     */
    public boolean insertConversation(DbChatConversation dbChatConversation) {
        if (dbChatConversation == null) {
            return false;
        }
        return conversationDao.insert(dbChatConversation);
    }

    /**
     * Maps a server GroupBean to a group conversation with groupType 1. conversationId is the IM
     * dialog id, so findConversationById and deleteGroupConversation can later match it by that
     * id. Unread is set to -1 and recordTime to 15. When the row already exists,
     * updateConversationFields replaces the -1 unread count with the stored one before writing.
     */
    public DbChatConversation buildConversationFromGroup(GroupBean groupBean) {
        LogUtil.d(GroupStringConstant.TAG, "group info:" + groupBean.toString());
        DbChatConversation dbChatConversation = new DbChatConversation();
        dbChatConversation.setConversationId(groupBean.getImDialogId());//群聊天时，此处的id 为im 会话id
        dbChatConversation.setConversationType(4);
        dbChatConversation.setEmojiModel(String.valueOf(2));
        dbChatConversation.setTitle(groupBean.getName());
        dbChatConversation.setUnreadCount(-1);

        dbChatConversation.setCreateTime(groupBean.getCreateTime());
        dbChatConversation.setLastMsgTime(groupBean.getUpdatedTime());
        dbChatConversation.setWatchId(groupBean.getWatchId());
        dbChatConversation.setSupportEmoji(true);
        dbChatConversation.setDialogId(groupBean.getDialogId());
        dbChatConversation.setGroupType(1);
        dbChatConversation.setAudioType(groupBean.getAudioType());
        dbChatConversation.setNotDistubing(groupBean.getNotDisturbing());
        dbChatConversation.setRecordTime(15);
        return dbChatConversation;
    }

    /**
     * Inserts members only when the group has no type-4 account rows yet. If even one member is
     * stored, the method returns and the list is ignored, even when it differs from what is
     * stored. Each member costs one extra query inside buildAccount.
     */
    public void saveAccountsIfEmpty(long imDialogId, List<AccountsBean> list) {
        List<DbChatAccount> dbChatAccountList = new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("conversationType", 4);
        map.put("conversationId", imDialogId);
        List<DbChatAccount> list1 = accountDao.queryByColumnName(map);
        if (list1 != null && list1.size() > 0) {
            return;
        }
        // The list must not be null; an empty list leaves dbChatAccountList empty, and the size
        // check below then skips the batch insert.
        for (AccountsBean friendIdsBean : list) {
            DbChatAccount dbChatAccount = buildAccount(imDialogId, friendIdsBean);
            dbChatAccountList.add(dbChatAccount);
        }
        if (dbChatAccountList.size() > 0 && accountDao.insertForBatch(dbChatAccountList)) {
            LogUtil.d(logTag, "insert friends account success");
        }
    }


    /**
     * Batch-inserts every friend with no lookup of existing rows, so duplicate handling depends
     * entirely on the table's own constraints.
     */
    public void insertFriendAccounts(long imDialogId, List<FriendIdsBean> list) {
        List<DbChatAccount> dbChatAccountList = new ArrayList<>();
        for (FriendIdsBean friendIdsBean : list) {
            DbChatAccount dbChatAccount = buildFriendAccount(imDialogId, friendIdsBean);
            dbChatAccountList.add(dbChatAccount);
        }
        if (dbChatAccountList.size() > 0 && accountDao.insertForBatch(dbChatAccountList)) {
            LogUtil.d(logTag, "insert friends account success");
        }
    }

    /**
     * Reconciles stored group members with the server friend list by accountId. For example, with
     * A and B stored and B and C from the server, C is inserted, B's stored row is kept untouched
     * (not updated), and A is deleted. dbChatAccountList1 collects the built accounts but nothing
     * reads it afterwards.
     */
    public void syncFriendAccounts(long imDialogId, List<FriendIdsBean> friendBeanList) {
        Map<String, Object> accountMap = new HashMap<>();
        List<DbChatAccount> chatAccountList = new ArrayList<>();
        accountMap.put("conversationId", imDialogId);
        accountMap.put("conversationType", 4);
        List<DbChatAccount> dbChatAccountList = accountDao.queryByColumnName(accountMap);
        List<DbChatAccount> dbChatAccountList1 = new ArrayList<>();//服务器同步账号
        for (FriendIdsBean friendIdsBean : friendBeanList) {
            DbChatAccount dbChatAccountNew = buildFriendAccount(imDialogId, friendIdsBean);
            dbChatAccountList1.add(dbChatAccountNew);
            DbChatAccount dbChatAccountOld = findMatchingAccount(dbChatAccountList, dbChatAccountNew);
            if (dbChatAccountOld != null) {
                chatAccountList.add(dbChatAccountOld);
            } else {
                if (accountDao.insert(dbChatAccountNew)) {
                    LogUtil.d(logTag, "insert account  success:" + dbChatAccountNew.getAccountId()
                            + ":" + dbChatAccountNew.getConversationId());
                }
            }
        }
        // Second pass: each stored row whose accountId was not matched in the first pass is
        // deleted by its primary id.
        for (DbChatAccount dbChatAccountOld : dbChatAccountList) {
            DbChatAccount dbChatAccountNew = findMatchingAccount(chatAccountList, dbChatAccountOld);
            if (dbChatAccountNew == null) {
                if (accountDao.deleteByColumnName("id", dbChatAccountOld.getId())) {
                    LogUtil.d(logTag, "delete friend account :" + dbChatAccountOld.getAccountId());
                }
            }
        }
    }

    /**
     * Does the same as the first half of syncFriendAccounts and has no delete pass, so it only
     * adds members. With A and B stored and B and C from the server, only C is inserted and A
     * stays.
     */
    public void addFriendAccounts(long imDialogId, List<FriendIdsBean> friendBeanList) {
        Map<String, Object> accountMap = new HashMap<>();
        List<DbChatAccount> dbChatAccountList = new ArrayList<>();
        accountMap.put("conversationId", imDialogId);
        accountMap.put("conversationType", 4);
        List<DbChatAccount> dbChatAccountList1 = accountDao.queryByColumnName(accountMap);
        List<DbChatAccount> dbChatAccountList2 = new ArrayList<>();//服务器同步账号
        for (FriendIdsBean friendIdsBean : friendBeanList) {
            DbChatAccount dbChatAccountNew = buildFriendAccount(imDialogId, friendIdsBean);
            dbChatAccountList2.add(dbChatAccountNew);
            DbChatAccount dbChatAccountOld = findMatchingAccount(dbChatAccountList1, dbChatAccountNew);
            if (dbChatAccountOld != null) {
                dbChatAccountList.add(dbChatAccountOld);
            } else {
                if (accountDao.insert(dbChatAccountNew)) {
                    LogUtil.d(logTag, "insert account  success:" + dbChatAccountNew.getAccountId()
                            + ":" + dbChatAccountNew.getConversationId());
                }
            }
        }
    }

    /**
     * 构建群聊中 成员（可以是家人或者好友）
     */
    public DbChatAccount buildAccount(long imDialogId, AccountsBean friendsBean) {
        // Builds a group member row for conversationType 4 with accountType 1. If a
        // conversationType 3 row with the same accountId exists, only its avatar and originalName
        // are copied; the nickname stays the server's name. Without such a row the avatar is null
        // and originalName is left unset.
        Map<String, Object> oldAccountMap = new HashMap<>();
        oldAccountMap.put("conversationType", 3);
        oldAccountMap.put("accountId", friendsBean.getAccountId());
        List<DbChatAccount> singleAccount = accountDao.queryByColumnName(oldAccountMap);//查询单聊中是否已经存在群成员（比如好友或家人）
        DbChatAccount account = new DbChatAccount();
        account.setConversationId(imDialogId);//群聊天时，此处的id 为im 会话id
        account.setConversationType(4);
        account.setBelongToWatchId(null);
        account.setRealName(friendsBean.getRealName());
        account.setAccountType(1);
        account.setNickName(friendsBean.getName());
        account.setAccountId(friendsBean.getAccountId());
        account.setImAccountId(friendsBean.getImAccountId());
        if (singleAccount != null && singleAccount.size() > 0) {
            account.setAvatar(singleAccount.get(0).getAvatar());
            account.setOriginalName(singleAccount.get(0).getOriginalName());
        } else {
            account.setAvatar(null);
        }
        account.setModel(null);
        account.setFirmware(null);
        return account;
    }

    /**
     * 构建群聊中 friends 信息
     */
    public DbChatAccount buildFriendAccount(long imDialogId, FriendIdsBean friendsBean) {
        // Works like buildAccount, except that a matching conversationType 3 row also overrides
        // the nickname. A friend's group name therefore follows the local single-chat nickname
        // whenever one is stored.
        Map<String, Object> oldAccountMap = new HashMap<>();
        oldAccountMap.put("conversationType", 3);
        oldAccountMap.put("accountId", friendsBean.getFriendId());
        List<DbChatAccount> singleAccount = accountDao.queryByColumnName(oldAccountMap);//查询单聊中好友是否存在
        DbChatAccount account = new DbChatAccount();
        account.setConversationId(imDialogId);//群聊天时，此处的id 为im 会话id
        account.setConversationType(4);
        account.setAccountType(1);
        account.setBelongToWatchId(null);
        account.setAccountId(friendsBean.getFriendId());
        account.setNickName(friendsBean.getName());
        account.setRealName(friendsBean.getRealName());
        account.setImAccountId(friendsBean.getImAccountId());
        if (singleAccount != null && singleAccount.size() > 0) {
            account.setNickName(singleAccount.get(0).getNickName());
            account.setOriginalName(singleAccount.get(0).getOriginalName());
            account.setAvatar(singleAccount.get(0).getAvatar());
        } else {
            account.setAvatar(null);
        }
        account.setModel(null);
        account.setFirmware(null);
        return account;
    }

    /**
     * 保存正常群
     */
    public void saveInitGroups(List<InitGroup> groups) {
        // Syncs groupType 1 style groups. It loads every type-4 conversation, narrows the list to
        // candidates, and either matches and updates them or inserts everything. A null list only
        // logs. An empty list with stored candidates goes to updateInitGroups, which then deletes
        // every candidate.
        if (groups == null) {
            LogUtil.e(logTag, "chatGroup is null");
            return;
        }
        Map<String, Object> searchChatConversationMap = new HashMap<>();
        searchChatConversationMap.put("conversationType", 4);
        List<DbChatConversation> oldDbChatConversationList = conversationDao.queryByMap(
                searchChatConversationMap);
        Iterator<DbChatConversation> iterator = oldDbChatConversationList.iterator();
        // A conversation stays a candidate only if it has a non-empty watchId and a groupType
        // other than 2 or 7. Removed rows are neither matched nor deleted by updateInitGroups,
        // which keeps class and family groups out of this sync.
        while (iterator.hasNext()) {//过滤群
            DbChatConversation groupConversation = iterator.next();
            if (!TextUtils.isEmpty(groupConversation.getWatchId()) && groupConversation.getGroupType() != 2
                    && groupConversation.getGroupType() != 7) {

            } else {
                iterator.remove();//无 watchId 的群、班级群、家庭群 略过
            }
        }
        LogUtil.d(GroupStringConstant.TAG, "old group conversation:" + oldDbChatConversationList.toString());

        // If no candidate remains, every server group is inserted with no matching step.
        if (oldDbChatConversationList.size() > 0) {//进行匹配更新
            updateInitGroups(groups, oldDbChatConversationList);
        } else {//全部新增插入
            insertInitGroups(groups);
        }
    }

    /**
     * 保存班级群
     */
    public void updateClassGroups(ClassGroupListBean classGroupList) {
        // An empty server list means no class groups: the shared flag is cleared, every groupType
        // 2 conversation is deleted through deleteAllClassGroups, and the method returns.
        // Otherwise the flag is set and the stored class groups are either reconciled or all
        // inserted.
        if (classGroupList == null) {
            LogUtil.e(logTag, "classGroupList is null");
            return;
        }
        if (classGroupList.getGroups().size() == 0) {//服务器没有群 删除掉所有班级群
            LogUtil.d(GroupStringConstant.TAG, "没有班级群");
            SharedManager.getInstance(context).saveBoolean("have_created_class_group", false);
            deleteAllClassGroups();
            return;
        }
        SharedManager.getInstance(context).saveBoolean("have_created_class_group", true);
        // School name and message limit are read from the first group only, so later groups in the
        // list do not change them.
        String schoolName = classGroupList.getGroups().get(0).getSchoolName();
        ClassOwnerShareUtil.setClassSchoolName(context,schoolName);
        int maxMsgCount = classGroupList.getGroups().get(0).getMaxMsgCount();
        saveClassMaxMsgCount(context, maxMsgCount);
        Map<String, Object> searchChatConversationMap = new HashMap<>();
        searchChatConversationMap.put("conversationType", 4);
        searchChatConversationMap.put("groupType", 2);
        List<DbChatConversation> oldChatConversationList = conversationDao.queryByMap(searchChatConversationMap);
        if (oldChatConversationList != null && oldChatConversationList.size() > 0) {//进行匹配更新
            updateExistingClassGroups(classGroupList, oldChatConversationList);
        } else {
            insertClassGroups(classGroupList);
        }
    }

    /**
     * Queries only by groupType 2, with no conversationType filter. Each match goes through
     * deleteGroupConversation, which also removes that dialog's messages, members and notices.
     */
    private void deleteAllClassGroups() {
        List<DbChatConversation> classGroupList = conversationDao.queryByColumn("groupType",
                Integer.valueOf(2));
        if (classGroupList != null && classGroupList.size() > 0) {
            for (int i = 0; i < classGroupList.size(); i++) {
                DbChatConversation deleteGroup = classGroupList.get(i);
                LogUtil.i(logTag, "deleteAllClassGroup: class group conversation: " + deleteGroup);
                deleteGroupConversation(deleteGroup.getConversationId());
            }
        } else {
            LogUtil.i(logTag, "deleteAllClassGroup: class group conversation is null." + classGroupList);
        }
    }

    /**
     * 更新班级群
     */
    private void updateExistingClassGroups(ClassGroupListBean remoteGroupList,
                                           List<DbChatConversation> oldDbChatConversationList) {
        // For each server class group, the conversation is built and matched by conversationId. A
        // match is merged through updateConversationFields and its members are reconciled. A group
        // with no match is inserted, and its members are inserted only if that conversation insert
        // succeeded. After the loop, stored class conversations the server did not list are
        // deleted, and one pair of broadcasts is sent.
        LogUtil.d(logTag, "updateClassGroup");
        HashMap<String, Object> oldAccountMap = new HashMap<>();
        List<DbChatConversation> dbChatConversationListUpdate = new ArrayList<>();//服务器同步会话
        List<DbChatAccount> dbChatAccountListUpdate = new ArrayList<>();//服务器同步账号

        for (ClassGroupBean groupBean : remoteGroupList.getGroups()) {//服务器更新的群
            // The kept-accounts list is reused across groups and cleared per group. Without the
            // clear, deleteStaleAccounts for one group would also see accountIds kept in earlier
            // groups and could keep a stale member with the same accountId.
            if (dbChatAccountListUpdate.size() > 0) {
                dbChatAccountListUpdate.clear();
            }
            DbChatConversation conversationNew = buildClassConversation(groupBean);
            DbChatConversation conversationFind = findConversationById(oldDbChatConversationList,
                    conversationNew.getConversationId());
            if (conversationFind != null) {
                updateConversationFields(conversationNew, conversationFind);
                dbChatConversationListUpdate.add(conversationFind);

                // oldAccountMap is scratch space; queryGroupAccounts clears and refills it for
                // this group's dialog id.
                List<DbChatAccount> oldDbChatAccountList = queryGroupAccounts(groupBean.getImDialogId(), oldAccountMap);
                for (ClassAccountBean accountsBean : groupBean.getClassAccounts()) {
                    DbChatAccount newChatAccount = buildClassAccount(groupBean.getImDialogId(), accountsBean);
                    syncClassAccount(newChatAccount, dbChatAccountListUpdate, oldDbChatAccountList);
                }
                deleteStaleAccounts(dbChatAccountListUpdate, oldDbChatAccountList);
            }
            //第一次创建群 ，oldDbChatAccountList 一定为空，不调用，将新的添加即可
            else {
                if (conversationDao.insert(conversationNew)) {
                    LogUtil.d(logTag, "insert group conversation success:" + conversationNew
                            .getConversationId());
                    for (ClassAccountBean accountsBean : groupBean.getClassAccounts()) {
                        DbChatAccount account = buildClassAccount(groupBean.getImDialogId(), accountsBean);
                        if (accountDao.insert(account)) {
                            LogUtil.d(logTag, "insert account  success:" + account.getAccountId()
                                    + ":" + account.getConversationId());
                        }
                    }
                }
            }
        }
        // Runs once after all groups, so a stored class group is deleted only if no server group
        // in the whole list matched it.
        deleteStaleConversations(dbChatConversationListUpdate, oldDbChatConversationList, oldAccountMap);
        // The service lookup can return null, in which case no broadcast is sent and the database
        // changes stand.
        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
        if (service != null) {
            service.sendUpdateDialogListBroadcast();
            service.sendUpdateCurrentConversationBroadcast();
        }
    }

    /**
     * Clears the caller's map before filling it, so leftover keys from an earlier use never narrow
     * the query.
     */
    private List<DbChatAccount> queryGroupAccounts(long imDialogId, Map<String, Object> oldAccountMap) {
        oldAccountMap.clear();
        oldAccountMap.put("conversationType", 4);
        oldAccountMap.put("conversationId", imDialogId);
        return accountDao.queryByColumnName(oldAccountMap);
    }

    /**
     * A stored member with the same accountId is overwritten by primary id, but only when
     * AccountCompareUtil reports a difference. Its type is forced to 4 and accountType to 1 first.
     * The stored row, not the new one, is added to the kept list because deleteStaleAccounts
     * matches on accountId. New members are inserted and not added, which is fine because they are
     * absent from the stored list that gets pruned.
     */
    private void syncClassAccount(DbChatAccount newChatAccount,
                                  List<DbChatAccount> dbChatAccountListUpdate, List<DbChatAccount> oldDbChatAccountList) {
        DbChatAccount oldDbChatAccount = findMatchingAccount(oldDbChatAccountList, newChatAccount);
        if (oldDbChatAccount != null) {
            newChatAccount.setConversationType(4);
            newChatAccount.setBelongToWatchId(null);
            newChatAccount.setAccountType(1);
            if (AccountCompareUtil.checkAccountNeedUpdate(newChatAccount, oldDbChatAccount)) {
                if (accountDao.updateBy(newChatAccount, "id", oldDbChatAccount.getId())) {
                    LogUtil.d(logTag, "update group account :" + newChatAccount.getConversationId());
                } else {
                    LogUtil.d(logTag, "update group account error:" + newChatAccount.getConversationId());
                }
            }
            dbChatAccountListUpdate.add(oldDbChatAccount);
        } else {
            if (accountDao.insert(newChatAccount)) {
                LogUtil.d(logTag, "insert account  success:" + newChatAccount.getAccountId()
                        + ":" + newChatAccount.getConversationId());
            }
        }
    }

    /**
     * 同步群成员，保留成员自身的 accountType
     */
    private void syncGroupAccountSilently(DbChatAccount newChatAccount,
                                          List<DbChatAccount> dbChatAccountListUpdate, List<DbChatAccount> oldDbChatAccountList) {

        // Same matching and update rules as syncClassAccount, but accountType is not forced to 1:
        // setting it to its own value keeps the type buildCustomAccount took from the server. Only
        // update failures are logged.
        DbChatAccount oldDbChatAccount = findMatchingAccount(oldDbChatAccountList, newChatAccount);
        if (oldDbChatAccount != null) {
            newChatAccount.setConversationType(4);
            newChatAccount.setBelongToWatchId(null);
            newChatAccount.setAccountType(newChatAccount.getAccountType());

            if (AccountCompareUtil.checkAccountNeedUpdate(newChatAccount, oldDbChatAccount)) {
                if (!accountDao.updateBy(newChatAccount, "id", oldDbChatAccount.getId())) {
                    LogUtil.d(logTag, "update group account error:" + newChatAccount.getConversationId());
                }
            }
            dbChatAccountListUpdate.add(oldDbChatAccount);
        } else {
            if (accountDao.insert(newChatAccount)) {
                LogUtil.d(logTag, "insert account  success:" + newChatAccount.getAccountId()
                        + ":" + newChatAccount.getConversationId());
            }
        }
    }

    /**
     * 删除陈旧的会话
     */
    public void deleteStaleConversations(List<DbChatConversation> dbChatConversationListUpdate,
                                         List<DbChatConversation> oldDbChatConversationList, Map<String, Object> oldAccountMap) {
        // Each stored conversation whose conversationId is not in the kept list is removed through
        // deleteGroupConversation, together with its messages, members and notices. For example,
        // with 11, 12 and 13 stored and 11 and 13 kept, only 12 is deleted. The map argument is
        // not read here.
        for (DbChatConversation oldConversation : oldDbChatConversationList) {//遍历数据库
            DbChatConversation conversationNew = findConversationById(dbChatConversationListUpdate,
                    oldConversation.getConversationId());
            if (conversationNew == null) {//服务器已经退出的群（被删除的群）,删除本地会话数据库(即时把数据库的群成员信息删除)
                if (deleteGroupConversation(oldConversation.getConversationId())) {
                    LogUtil.d(logTag, "delete  conversation :" + oldConversation);
                }
            }
        }
    }

    /**
     * 删除陈旧的账号
     */
    public void deleteStaleAccounts(List<DbChatAccount> dbChatAccountListUpdate,
                                    List<DbChatAccount> oldDbChatAccountList) {
        // Deletes by primary id every stored member whose accountId is absent from the kept list.
        // With an empty kept list, every stored member of the group is deleted.
        for (DbChatAccount oldDbChatAccount : oldDbChatAccountList) {//遍历数据库账号
            DbChatAccount newAccount = findMatchingAccount(dbChatAccountListUpdate, oldDbChatAccount);
            if (newAccount == null) { //服务器已删除的账号
                if (accountDao.deleteByColumnName("id", oldDbChatAccount.getId())) {
                    LogUtil.d(logTag, "delete friend account :" + oldDbChatAccount.getAccountId());
                }
            }
        }
    }

    /**
     * Used when no class group is stored at all. The insertConversation result is not checked, so
     * members are batch-inserted even if the conversation insert failed. The broadcast is sent
     * inside the loop, once per group.
     */
    private void insertClassGroups(ClassGroupListBean classGroupList) {
        LogUtil.d(logTag, "insertGroup");
        for (ClassGroupBean chatGroup : classGroupList.getGroups()) {
            DbChatConversation conversationNew = buildClassConversation(chatGroup);//新会话
            insertConversation(conversationNew);//插入所有新数据
            insertClassAccounts(chatGroup.getImDialogId(), chatGroup.getClassAccounts());//插入所有新数据

            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
            if (service != null) {
                service.sendUpdateDialogListBroadcast();
                service.sendUpdateCurrentConversationBroadcast();
            }
        }
    }

    /**
     * Builds every member with buildClassAccount, which makes one lookup query per member, then
     * writes them in one batch. An empty list writes nothing.
     */
    public void insertClassAccounts(long imDialogId, List<ClassAccountBean> accounts) {
        List<DbChatAccount> dbChatAccountList = new ArrayList<>();
        for (ClassAccountBean accountsBean : accounts) {
            DbChatAccount account = buildClassAccount(imDialogId, accountsBean);
            dbChatAccountList.add(account);
        }
        if (dbChatAccountList.size() > 0 && accountDao.insertForBatch(dbChatAccountList)) {
            LogUtil.d(logTag, "insert friends account success");
        }
    }


    /**
     * 插入定制群的用户
     * @param imDialogId 群id
     * @param accounts 成员
     */
    public void insertCustomAccounts(long imDialogId, List<CustomAccountsBean> accounts) {
        // Batch-inserts custom group members with no check for existing rows; buildCustomAccount
        // keeps each member's server type as accountType.
        List<DbChatAccount> dbChatAccountList = new ArrayList<>();
        for (CustomAccountsBean accountsBean : accounts) {
            DbChatAccount account = buildCustomAccount(imDialogId, accountsBean);
            dbChatAccountList.add(account);
        }
        if (dbChatAccountList.size() > 0 && accountDao.insertForBatch(dbChatAccountList)) {
            LogUtil.d(logTag, "insert friends account success");
        }
    }

    /**
     * When a conversationType 3 row with the same accountId exists, its avatar, nickname, realName
     * and originalName all replace the server values. Of the account builders, this one copies the
     * most from the single chat.
     */
    private DbChatAccount buildClassAccount(long imDialogId, ClassAccountBean accountsBean) {
        Map<String, Object> oldAccountMap = new HashMap<>();
        oldAccountMap.put("conversationType", 3);
        oldAccountMap.put("accountId", accountsBean.getAccountId());
        List<DbChatAccount> singleAccount = accountDao.queryByColumnName(oldAccountMap);//查询单聊中好友是否存在
        DbChatAccount account = new DbChatAccount();
        account.setConversationId(imDialogId);//群聊天时，此处的id 为im 会话id
        account.setConversationType(4);
        account.setBelongToWatchId(null);
        account.setAccountType(1);
        account.setNickName(accountsBean.getName());
        account.setRealName(accountsBean.getRealName());
        account.setAccountId(accountsBean.getAccountId());
        account.setImAccountId(accountsBean.getImAccountId());
        if (singleAccount != null && singleAccount.size() > 0) {
            LogUtil.d(GroupStringConstant.TAG, "singleAccount.get(0).getAvatar():" + singleAccount.get(0)
                    .getAvatar());
            account.setAvatar(singleAccount.get(0).getAvatar());
            account.setNickName(singleAccount.get(0).getNickName());
            account.setRealName(singleAccount.get(0).getRealName());
            account.setOriginalName(singleAccount.get(0).getOriginalName());
        } else {
            account.setAvatar(null);
        }
        account.setModel(null);
        account.setFirmware(null);
        return account;
    }

    /**
     * 将服务器获取的班级群信息，构建成本地能够的对象
     */
    public DbChatConversation buildClassConversation(ClassGroupBean groupBean) {
        // Class conversation: groupType 2, watchId set to the group's manager, dialogId cleared,
        // imDialogId stored in its own column (queryClassGroupConversation searches on it), and
        // location copied. Unread -1 and recordTime 15 are the same defaults as
        // buildConversationFromGroup.
        LogUtil.d(GroupStringConstant.TAG, "group info:" + groupBean.toString());
        DbChatConversation dbChatConversation = new DbChatConversation();
        dbChatConversation.setConversationId(groupBean.getImDialogId());//群聊天时，此处的id 为im 会话id
        dbChatConversation.setConversationType(4);
        dbChatConversation.setEmojiModel(String.valueOf(2));
        dbChatConversation.setTitle(groupBean.getGroupName());
        dbChatConversation.setUnreadCount(-1);
        dbChatConversation.setCreateTime(groupBean.getCreateTime());
        dbChatConversation.setLastMsgTime(groupBean.getUpdateTime());
        dbChatConversation.setWatchId(groupBean.getManager());
        dbChatConversation.setSupportEmoji(true);
        dbChatConversation.setDialogId(null);
        dbChatConversation.setGroupType(2);
        dbChatConversation.setAudioType(groupBean.getAudioType());
        dbChatConversation.setImDialogId(groupBean.getImDialogId());
        dbChatConversation.setNotDistubing(groupBean.getNotDisturbing());
        dbChatConversation.setRecordTime(15);
        dbChatConversation.setLongitude(groupBean.getLongitude());
        dbChatConversation.setLatitude(groupBean.getLatitude());
        return dbChatConversation;
    }

    /**
     * For each group, the conversation is inserted and then saveAccountsIfEmpty adds members only
     * if none are stored for that dialog. Only the dialog-list broadcast is sent, once per group.
     */
    private void insertInitGroups(List<InitGroup> chatGroupList) {
        LogUtil.e(logTag, "insertGroup");
        for (InitGroup chatGroup : chatGroupList) {
            DbChatConversation conversation = buildConversationFromGroup(chatGroup.getGroup());
            insertConversation(conversation);
            saveAccountsIfEmpty(chatGroup.getGroup().getImDialogId(), chatGroup.getAccounts());
            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
            if (service != null) {
                service.sendUpdateDialogListBroadcast();
            }
        }
    }

    /**
     * Same reconcile pattern as updateExistingClassGroups, applied to the candidates
     * saveInitGroups left. Members are built with buildAccount and synced through
     * syncClassAccount, so matched members get accountType 1.
     */
    private void updateInitGroups(List<InitGroup> chatGroupList, List<DbChatConversation> oldDbChatConversationList) {
        LogUtil.d(logTag, "updateGroup");
        HashMap<String, Object> oldAccountMap = new HashMap<>();
        List<DbChatConversation> dbChatConversationListUpdate = new ArrayList<>();//服务器同步会话
        List<DbChatAccount> dbChatAccountListUpdate = new ArrayList<>();//服务器同步账号
        for (InitGroup chatGroup : chatGroupList) {//需要根据服务器会话 ，来更新我们的本地会话
            if (dbChatAccountListUpdate.size() > 0) {
                dbChatAccountListUpdate.clear();
            }
            DbChatConversation conversationNew = buildConversationFromGroup(chatGroup.getGroup());
            DbChatConversation conversationFind = findConversationById(oldDbChatConversationList,
                    conversationNew.getConversationId());
            if (conversationFind != null) {//本地有会话
                updateConversationFields(conversationNew, conversationFind);
                dbChatConversationListUpdate.add(conversationFind);

                List<DbChatAccount> oldDbChatAccountList = queryGroupAccounts(chatGroup.getGroup().getImDialogId(),
                        oldAccountMap); //一个群的 己方的旧成员
                for (AccountsBean accountsBean : chatGroup.getAccounts()) {
                    DbChatAccount newChatAccount = buildAccount(chatGroup.getGroup().getImDialogId(), accountsBean);
                    syncClassAccount(newChatAccount, dbChatAccountListUpdate, oldDbChatAccountList);
                }
                deleteStaleAccounts(dbChatAccountListUpdate, oldDbChatAccountList);//删除这个群，服务器不存在的成员
            } else {//本地无会话
                if (conversationDao.insert(conversationNew)) {
                    LogUtil.d(logTag, "insert group conversation success:" + conversationNew
                            .getConversationId());

                    for (AccountsBean accountsBean : chatGroup.getAccounts()) {
                        DbChatAccount account = buildAccount(chatGroup.getGroup().getImDialogId(), accountsBean);
                        if (accountDao.insert(account)) {
                            LogUtil.d(logTag, "insert account  success:" + account.getAccountId()
                                    + ":" + account.getConversationId());
                        }
                    }
                }
            }
        }
        // Deletion only reaches the filtered candidates, so conversations dropped in
        // saveInitGroups survive even though they are absent from this server list.
        deleteStaleConversations(dbChatConversationListUpdate, oldDbChatConversationList, oldAccountMap);
        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
        if (service != null) {
            service.sendUpdateDialogListBroadcast("GroupDbImpl#updateGroup");
        }
    }

    /**
     * The lock on DbChatConversation.class serializes this read-merge-write with other code that
     * uses the same lock. The stored row is re-read to get the latest unread count. Local state
     * (id, createTime, lastMsgTime, unread, notice and red-envelope flags) is then copied onto the
     * server-built row, so a sync never resets it. The write happens only if AccountCompareUtil
     * reports a change.
     */
    private void updateConversationFields(DbChatConversation newDbChatConversation, DbChatConversation oldConversation) {
        synchronized (DbChatConversation.class) {
            DbChatConversation old = DBServeImpl.getInstance(context).queryConversation(oldConversation.getConversationId(),
                    oldConversation.getConversationType());
            if (old != null) {
                // Updates the caller's in-memory old row as well; updateExistingClassGroups and
                // others keep that object in their kept lists.
                oldConversation.setUnreadCount(old.getUnreadCount());
            }
            newDbChatConversation.setId(oldConversation.getId());
            newDbChatConversation.setCreateTime(oldConversation.getCreateTime());
            newDbChatConversation.setLastMsgTime(oldConversation.getLastMsgTime());
            newDbChatConversation.setUnreadCount(oldConversation.getUnreadCount());
            newDbChatConversation.setIsNewGroupNotice(oldConversation.getIsNewGroupNotice());
            newDbChatConversation.setIsNewRedEnvelope(oldConversation.getIsNewRedEnvelope());
            if (!AccountCompareUtil.checkConversationNeedUpdate(newDbChatConversation, oldConversation)) {
                return;
            }
            boolean result = conversationDao.updateByColumn(newDbChatConversation, "id",
                    oldConversation.getId());
            LogUtil.i(logTag, "updateGroupConversation: result: " + result + ", conversation: " + newDbChatConversation);
        }
    }

    /**
     * 匹配id相同的account
     */
    private DbChatAccount findMatchingAccount(
            List<DbChatAccount> chatAccountPartialList,
            DbChatAccount dbChatAccountNew) {
        // Linear search that returns the first row whose accountId equals the new row's accountId.
        // A null or empty list gives null, which callers read as no match.
        if (chatAccountPartialList != null && chatAccountPartialList.size() > 0) {
            for (DbChatAccount oldAccount : chatAccountPartialList) {
                if (oldAccount.getAccountId().equals(dbChatAccountNew.getAccountId())) {
                    return oldAccount;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 匹配id相同的会话
     */
    private DbChatConversation findConversationById(
            List<DbChatConversation> conversationFullList,
            long conversationPartId) {
        // Linear search comparing conversationId as a primitive long; the first match wins, and a
        // null or empty list gives null.
        if (conversationFullList != null && conversationFullList.size() > 0) {
            for (DbChatConversation oldConversation : conversationFullList) {
                if (oldConversation.getConversationId() == conversationPartId) {
                    return oldConversation;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 根据退群删除本地数据
     */
    @SuppressWarnings("unchecked")
    public boolean deleteGroupConversation(long imDialogId) {
        // Deletes the conversation, then its messages, then its members, each matched on
        // conversationId plus type 4. The same map is cleared and refilled before each delete.
        // Only the conversation delete decides the return value and whether the unread count is
        // re-broadcast. The notice cleanup runs asynchronously, and its errors are only logged.
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", imDialogId);
        map.put("conversationType", 4);
        boolean result = conversationDao.deleteByMap(map);

        map.clear();
        map.put("conversationId", imDialogId);
        map.put("conversationType", 4);
        messageDao.deleteByColumnName(map);

        map.clear();
        map.put("conversationId", imDialogId);
        map.put("conversationType", 4);
        accountDao.deleteByColumnName(map);

        if (result) {
            INotificationService notificationService = XtcRouter.getService(INotificationService.class);
            notificationService.sendUnreadNumber("deleteGroupConversation#" + imDialogId);
        }

        GroupNoticeDbImpl.getInstance(context.getApplicationContext()).deleteNoticesByDialogAsync(String.valueOf(imDialogId))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.w(logTag, "退出群聊清理群公告失败 Error:" + e);
                    }

                    @Override
                    public void onNext(Object result) {
                        if ((Boolean) result) {
                            LogUtil.w(logTag, "退出群聊清理群公告成功");
                        }
                    }
                });
        return result;
    }

    /**
     * 移除用户
     */
    @SuppressWarnings("unchecked")
    public boolean deleteAccountByImId(long conversationId, String accountID) {
        // Matches on imAccountId, not accountId, and only within the given group conversation.
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", 4);
        map.put("imAccountId", accountID);
        return accountDao.deleteByColumnName(map);
    }

    /**
     * 查询群成员
     */
    public List<DbChatAccount> queryAccountByImId(long conversationId, String accountId) {
        // Matches on imAccountId within one group, so a member can be found by IM id without
        // knowing its accountId.
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", 4);
        map.put("imAccountId", accountId);
        return accountDao.queryByColumnName(map);
    }

    /**
     * Returns every type-4 member row of the conversation.
     */
    public List<DbChatAccount> queryAccountsOfConversation(long conversationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", 4);
        return accountDao.queryByColumnName(map);
    }

    /**
     * Counts the same rows queryAccountsOfConversation returns, without loading them.
     */
    public long countGroupAccounts(long imDialogId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", imDialogId);
        map.put("conversationType", 4);
        return accountDao.getCount(map);
    }


    /**
     * 查询手表账号（已删除的好友除外）
     */
    public List<DbChatAccount> getWatchAccounts() {
        // Returns accounts with a non-empty model: those with supportGroupChatZ 1 first, then the
        // rest, without rows flagged as deleted friends. In SQL a NULL model or NULL support value
        // fails both tests, so group member rows built with a null model are not included. On
        // SQLException the list holds whatever was collected before the failure.
        synchronized (DbChatAccount.class) {
            List<DbChatAccount> filterWatchResultList = new ArrayList<>();
            try {
                filterWatchResultList = accountDao.getDao()
                        .queryBuilder()
                        .where()
                        .ne("model", "")
                        .and()
                        .eq("supportGroupChatZ", 1)
                        .query();
                filterWatchResultList.addAll(accountDao.getDao()
                        .queryBuilder()
                        .where()
                        .ne("model", "")
                        .and()
                        .ne("supportGroupChatZ", Integer.valueOf(1))
                        .query());
                Iterator<DbChatAccount> iterator = filterWatchResultList.iterator();
                while (iterator.hasNext()) {
                    DbChatAccount dbChatAccount = iterator.next();
                    if (dbChatAccount != null && dbChatAccount.isDeleteFriend()) //好友删除不显示
                    {
                        iterator.remove();
                    }
                }
            } catch (SQLException e) {
                LogUtil.e(logTag, "getWatchAccount: ", e);
            }
            return filterWatchResultList;
        }
    }


    /**
     * 获取手表账号，支持班级群的在前，排除状态为6的
     */
    public List<DbChatAccount> getClassGroupSupportAccounts() {
        // Same ordering idea, based on supportClassGroupState: state 1 first, then the others,
        // with state 6 rows removed through removeAll, which relies on DbChatAccount equality.
        // Unlike getWatchAccounts, the list starts as null, so a failure of the first query
        // returns null.
        synchronized (DbChatAccount.class) {
            List<DbChatAccount> filterWatchResultList = null;
            try {
                filterWatchResultList = accountDao.getDao()
                        .queryBuilder()
                        .where()
                        .ne("model", "")
                        .and()
                        .eq("supportClassGroupState", 1)
                        .query();
                // 其余状态的
                List<DbChatAccount> other = accountDao.getDao().queryBuilder()
                        .where()
                        .ne("model", "")
                        .and()
                        .ne("supportClassGroupState", Integer.valueOf(1))
                        .query();

                filterWatchResultList.addAll(other);

                // 过滤掉状态为6的
                List<DbChatAccount> disabled = accountDao.getDao().queryBuilder()
                        .where()
                        .ne("model", "")
                        .and()
                        .eq("supportClassGroupState", 6)
                        .query();
                filterWatchResultList.removeAll(disabled);


            } catch (SQLException e) {
                e.printStackTrace();
            }
            return filterWatchResultList;
        }
    }

    /**
     * Only groupType 1 conversations whose watchId equals the current watch id from WeiChatApp.
     */
    public List<DbChatConversation> getGroupConversationsForWatch() {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 1);
        map.put("watchId", WeiChatApp.getWatchId());
        List<DbChatConversation> list = conversationDao.queryByMap(map);
        return list;
    }

    /**
     * First type-4 conversation with this conversationId, or whatever the delegate returns when
     * none matches.
     */
    public DbChatConversation queryGroupConversation(long conversationId) {
        Map<String, Object> queryMap = new HashMap<String, Object>();
        queryMap.put("conversationType", 4);
        queryMap.put("conversationId", conversationId);
        return conversationDao.queryFirstByMap(queryMap);
    }

    /**
     * All type-4 rows for the id; updateGroupName and updateFamilyGroupName use the first element.
     */
    public List<DbChatConversation> queryGroupConversations(long conversationId) {
        Map<String, Object> queryMap = new HashMap<String, Object>();
        queryMap.put("conversationType", 4);
        queryMap.put("conversationId", conversationId);
        return conversationDao.queryByMap(queryMap);
    }

    /**
     * True only when the query returns a non-empty list; a null result counts as absent.
     */
    public boolean hasGroupConversation(long conversationId) {
        Map<String, Object> queryMap = new HashMap<String, Object>();
        queryMap.put("conversationType", 4);
        queryMap.put("conversationId", conversationId);
        List<DbChatConversation> list = conversationDao.queryByMap(queryMap);
        return list != null && list.size() > 0;
    }

    /**
     * Looks up the type-3 account whose accountId equals the given watch id.
     */
    public DbChatAccount queryAccountByWatchId(String watchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 3);
        map.put("accountId", watchId);
        return accountDao.queryForFirst(map);
    }

    /**
     * 插入群提示 消息
     */
    public boolean insertGroupHintMessage(DbChatMessage groupHintMsg) {
        // A hint message with an empty msgId gets a generated UUID before insert, so stored
        // messages carry an id.
        if (groupHintMsg != null && TextUtils.isEmpty(groupHintMsg.getMsgId())) {
            groupHintMsg.setMsgId(UUIDUtil.getUUID());
            LogUtil.i(logTag, "insertGroupHintMsg msgId == null " + groupHintMsg);
        }
        return messageDao.insert(groupHintMsg);
    }

    /**
     * 更新好友信息中 支持情况
     */
    public void updateFriendSupport(FriendSupportBean friendSupportBean) {
        // The entry for the current watch only stores its maxCreate in shared preferences. Every
        // other entry updates three support fields on that watch's type-3 account. A missing
        // account or a failed update is logged and the loop moves on. An empty list returns early.
        synchronized (DbChatAccount.class) {
            List<FriendSupportBean.ListBean> lists = friendSupportBean.getList();
            if (CollectionUtil.isEmpty(lists)) {
                return;
            }
            for (FriendSupportBean.ListBean bean : lists) {
                if (bean.getWatchId().equals(WeiChatApp.getWatchId())) {
                    SharedManager.getInstance(context).saveInt("create_group_max_number", bean.getMaxCreate());
                } else {
                    DbChatAccount accountById = queryAccountByWatchId(bean.getWatchId());
                    if (accountById != null) {
                        accountById.setSupportGroupChatZ(bean.getSupportGroupChatZ());
                        accountById.setAuditSwitch(bean.getAuditSwitch());
                        accountById.setGroupChatSwitch(bean.getGroupChatSwitch());
                        boolean updateAccountResult = updateAccount(accountById);
                        if (!updateAccountResult) {
                            LogUtil.d(logTag, "updateFriendSupportInfo: updateAccountResult = " + false + ";accountById = " + accountById);
                        }
                    } else {
                        LogUtil.d(logTag, "updateFriendSupportInfo: accountById == null, WatchId = " + bean.getWatchId());
                    }
                }
            }
        }
    }

    /**
     * Copies each friend's class-group status onto its type-3 account. Unknown watch ids are
     * skipped and update results are ignored.
     */
    public void updateClassSupportState(ClassSupportBean supportBean) {
        synchronized (DbChatAccount.class) {
            List<ClassGroupSupportState> friendList = supportBean.getFriendList();
            for (ClassGroupSupportState state : friendList) {
                DbChatAccount accountById = queryAccountByWatchId(state.getWatchId());
                if (accountById != null) {
                    accountById.setSupportClassGroupState(state.getStatus());
                    updateAccount(accountById);
                }
            }
        }
    }


    /**
     * 更新表数据
     */
    public boolean updateAccount(DbChatAccount dbChatAccount) {
        // The where clause is always conversationType 3 plus accountId, so this rewrites the
        // single-chat account row even if the object came from a group.
        if (dbChatAccount == null) {
            LogUtil.e(logTag, "updateAccount: dbChatAccount is null.");
            return false;
        }
        Map<String, Object> whereMap = new HashMap<String, Object>();
        whereMap.put("conversationType", 3);
        whereMap.put("accountId", dbChatAccount.getAccountId());
        boolean updateResult = accountDao.updateBy(dbChatAccount, whereMap);
        return updateResult;
    }


    /**
     * 更新表 DbConversation
     */
    public boolean updateConversation(DbChatConversation dbChatConversation) {
        // Writes the given object over the type-4 rows with the same conversationId.
        Map<String, Object> whereMap = new HashMap<String, Object>();
        whereMap.put("conversationType", 4);
        whereMap.put("conversationId", dbChatConversation.getConversationId());
        boolean updateResult = conversationDao.updateByMap(dbChatConversation, whereMap);
        return updateResult;
    }

    /**
     * 向数据库中插入班级群
     */
    public boolean insertClassGroup(DbClassGroup dbClassGroup) {
        // Insert into the separate class-group table; its result is returned unchanged.
        return classGroupDao.insert(dbClassGroup);
    }

    /**
     * Maps class id, name, school and IM dialog id into a DbClassGroup row; nothing is written
     * here.
     */
    public DbClassGroup buildDbClassGroup(ClassGroupBean groupBean) {
        DbClassGroup dbClassGroup = new DbClassGroup();
        dbClassGroup.setClassGroupId(groupBean.getClassInfoId()); // 班级ID
        dbClassGroup.setClassGroupName(groupBean.getGroupName()); // 班级名称
        dbClassGroup.setSchoolName(groupBean.getSchoolName());  //学校名称
        dbClassGroup.setConversationId(groupBean.getImDialogId()); //会话ID
        return dbClassGroup;
    }


    /**
     * Rebuilds the whole class conversation from the message's class group and keeps id,
     * createTime, lastMsgTime and unread from the first stored row. Unlike
     * updateConversationFields, the notice flags are not carried over. Returns false when no
     * stored row exists.
     */
    public boolean updateGroupName(GroupNameUpdateMsg msg) {
        DbChatConversation dbChatConversation = buildClassConversation(msg.getClassGroup());
        List<DbChatConversation> oldDbChatConversationList = queryGroupConversations(msg.getImDialogId());
        if (oldDbChatConversationList != null && oldDbChatConversationList.size() > 0) {
            DbChatConversation oldDbChatConversation = oldDbChatConversationList.get(0);
            dbChatConversation.setId(oldDbChatConversation.getId());
            dbChatConversation.setCreateTime(oldDbChatConversation.getCreateTime());
            dbChatConversation.setLastMsgTime(oldDbChatConversation.getLastMsgTime());
            dbChatConversation.setUnreadCount(oldDbChatConversation.getUnreadCount());
            return conversationDao.updateByColumn(dbChatConversation, "id", oldDbChatConversation.getId());
        }
        return false;
    }

    /**
     * Copies the message fields and starts with refuse 0.
     */
    public DbAddFriendApplication buildAddFriendApplication(ApplyAddFriendMsg applyAddFriendMsg) {
        DbAddFriendApplication db = new DbAddFriendApplication();
        db.setBindNumber(applyAddFriendMsg.getBindNumber());
        db.setFriendId(applyAddFriendMsg.getFriendId());
        db.setIcon(applyAddFriendMsg.getIcon());
        db.setImDialogId(applyAddFriendMsg.getImDialogId());
        db.setName(applyAddFriendMsg.getName());
        db.setWatchId(applyAddFriendMsg.getWatchId());
        db.setVerification(applyAddFriendMsg.getVerification());
        db.setFirstLine(applyAddFriendMsg.getFirstLine());
        db.setSccondLine(applyAddFriendMsg.getSccondLine());
        db.setSource(applyAddFriendMsg.getSource());
        db.setRefuse(0);
        db.setRealName(applyAddFriendMsg.getRealName());
        db.setVerification(applyAddFriendMsg.getVerification());
        return db;
    }

    /**
     * Plain insert; duplicate checks happen in saveAddFriendApplication.
     */
    public boolean insertAddFriendApplication(DbAddFriendApplication db) {
        return addFriendDao.insert(db);
    }

    /**
     * Matches on imDialogId plus friendId, with friendId converted to a String.
     */
    public DbAddFriendApplication queryAddFriendApplication(DbAddFriendApplication db) {
        Map<String, Object> map = new HashMap<>();
        map.put("imDialogId", db.getImDialogId());
        map.put("friendId", String.valueOf(db.getFriendId()));
        return addFriendDao.queryForFirst(map);
    }

    /**
     * Inserts only if no application exists for the same group and friend. A duplicate returns
     * false, the same as a failed insert.
     */
    public boolean saveAddFriendApplication(ApplyAddFriendMsg applyAddFriendMsg) {
        DbAddFriendApplication application = buildAddFriendApplication(applyAddFriendMsg);
        DbAddFriendApplication queryApp = queryAddFriendApplication(application);
        if (queryApp == null) {
            return insertAddFriendApplication(application);
        }
        return false;
    }

    /**
     * Returns null when the group has no applications, but an empty list when all of them are
     * already shown, so callers must handle both.
     */
    public List<DbAddFriendApplication> getUnshownApplications(long groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("imDialogId", groupId);
        List<DbAddFriendApplication> dbAddApps = new ArrayList<>();
        List<DbAddFriendApplication> addApps = addFriendDao.queryByColumnName(map);
        if (addApps != null && addApps.size() > 0) {
            for (int i = 0; i < addApps.size(); i++) {
                DbAddFriendApplication dbAddFriendApplication = addApps.get(i);
                if (!dbAddFriendApplication.getIsShow()) {
                    dbAddApps.add(addApps.get(i));
                }
            }
            return dbAddApps;
        }
        return null;
    }

    /**
     * Every stored application across all groups.
     */
    public List<DbAddFriendApplication> getAllAddFriendApplications() {
        return addFriendDao.queryForAll();
    }

    /**
     * Only the first matching row is checked; if it is already shown, nothing is written and a
     * failure is logged.
     */
    public void markApplicationShown(long groupId, DbAddFriendApplication shownApp) {
        Map<String, Object> map = new HashMap<>();
        map.put("imDialogId", groupId);
        map.put("friendId", shownApp.getFriendId());
        List<DbAddFriendApplication> addApps = addFriendDao.queryByColumnName(map);
        if (addApps != null && addApps.size() > 0) {
            DbAddFriendApplication app = addApps.get(0);
            if (!app.getIsShow()) {
                app.setIsShow(true);
                LogUtil.i(logTag, "changeApplyFriendToShow :" + addFriendDao.update(app) + app);
            } else {
                LogUtil.i(logTag, "changeApplyFriendToShow : failed !! ");
            }
        }
    }

    /**
     * The lookup and the update both key on friendId alone. Every application row with that
     * friendId, in any group, receives the found row's contents with refuse set to 1.
     */
    public boolean refuseAddFriendApplication(DbAddFriendApplication db) {
        Map<String, Object> map = new HashMap<>();
        map.put("friendId", db.getFriendId());
        DbAddFriendApplication addFriendApplication = addFriendDao.queryForFirst("friendId", db
                .getFriendId());
        if (addFriendApplication != null) {
            addFriendApplication.setRefuse(1);
            return addFriendDao.updateBy(addFriendApplication, map);
        } else {
            return addFriendDao.updateBy(db, map);
        }
    }

    /**
     * Searches the imDialogId column, which buildClassConversation fills, and groupType 2.
     */
    public DbChatConversation queryClassGroupConversation(long classGroupId) {
        HashMap<String, Object> imGroupIdMap = new HashMap<>();
        imGroupIdMap.put("imDialogId", classGroupId);
        imGroupIdMap.put("groupType", 2);
        return conversationDao.queryFirstByMap(imGroupIdMap);
    }

    /**
     * Deletes the rows matching both the group and the friend id.
     */
    public boolean deleteAddFriendApplication(DbAddFriendApplication db) {
        Map<String, Object> map = new HashMap<>();
        map.put("imDialogId", db.getImDialogId());
        map.put("friendId", db.getFriendId());
        return addFriendDao.deleteByColumnName(map);
    }


    /**
     * 删除申请消息(手表申请)
     */
    public boolean deleteAddFriendApplicationByWatch(DbAddFriendApplication db) {
        // The friendId key depends on who applied. If the application's watchId is this watch, its
        // friendId is used; otherwise its watchId is used. For example, with this watch W, a
        // record {watchId W, friendId F} deletes friendId F, while {watchId X, friendId W} deletes
        // friendId X.
        Map<String, Object> map = new HashMap<>();

        if (db.getWatchId().equals(WeiChatApp.getWatchId())) {
            // 本手表发起的申请
            map.put("friendId", db.getFriendId());
        } else {
            // 另一个成员的话
            map.put("friendId", db.getWatchId());
        }
        map.put("imDialogId", db.getImDialogId());

        return addFriendDao.deleteByColumnName(map);
    }

    /**
     * 更新免打扰
     */
    public boolean updateNoDisturbing(DbChatConversation dbChatConversation) {
        // Only the notDisturbing value is taken from the argument; the stored row is reloaded and
        // written back, so other fields of the argument are ignored. Returns false for a null
        // argument or a missing stored conversation.
        if (dbChatConversation == null) {
            return false;
        }
        DbChatConversation dbChatConversation1 = queryGroupConversation(dbChatConversation.getConversationId());
        if (dbChatConversation1 == null) {
            return false;
        }
        dbChatConversation1.setNotDistubing(dbChatConversation.getNotDistubing());
        LogUtil.d(logTag, "updateConversionNoDisturbing#dbChatConversation:" + dbChatConversation1);
        return conversationDao.update(dbChatConversation1);
    }

    /**
     * 保存班级群消息最大限制
     */
    public void saveClassMaxMsgCount(Context context, int maxCount) {
        // Keeps the class limit in the first bury-point row of type 1. The bury-point service uses
        // the context parameter, while the forbidden flag uses the field context.
        DbMsgBuryPoint dbMsgBuryPoint = DbBuryPointServe.getInstance(context)
                .queryMsgBuryPoint(1);
        boolean isLessClassMaxMspCount = false; // 上限提高且当前处于禁收状态时，需解除禁收

        // A limit of 0 becomes Integer.MAX_VALUE, so a zero from the server lifts the limit and
        // does not block messages.
        if (maxCount == 0) {
            LogUtil.d(logTag, "saveClassMaxMsgCount 容错处理 : msgMaxCount = " + maxCount);
            maxCount = Integer.MAX_VALUE;
        }

        // With no stored row, one is inserted with conversationType "2" and buryPointType 1.
        if (dbMsgBuryPoint == null) {
            DbMsgBuryPoint insertDbMsgBuryPoint = new DbMsgBuryPoint();
            insertDbMsgBuryPoint.setConversationType(String.valueOf(2));
            insertDbMsgBuryPoint.setBuryPointType(1);
            insertDbMsgBuryPoint.setMsgMaxCount(maxCount);
            if (DbBuryPointServe.getInstance(context).insertMsgBuryPoint(insertDbMsgBuryPoint)) {
                LogUtil.d(logTag, "insert DbMsgBuryPoint : ClassMaxMsgCount = " + maxCount);
            }
        } else {
            // An equal limit writes nothing. A raised limit while class messages are forbidden
            // clears the flag after a successful update. For example, stored 100 and new 200 while
            // forbidden gives an update and the flag cleared; stored 200 and new 100 only updates
            // the limit.
            if (dbMsgBuryPoint.getMsgMaxCount() != maxCount) {
                if (dbMsgBuryPoint.getMsgMaxCount() < maxCount && ClassMsgCountUtil.getIsClassMsgForbidden
                        (this.context)) {
                    isLessClassMaxMspCount = true;
                }
                dbMsgBuryPoint.setMsgMaxCount(maxCount);

                if (DbBuryPointServe.getInstance(context).updateMsgBuryPoint(dbMsgBuryPoint)) {
                    if (isLessClassMaxMspCount) {
                        ClassMsgCountUtil.saveIsClassMsgForbidden(this.context, false);
                    }
                    LogUtil.d(logTag, "update ClassMaxMsgCount = " + maxCount);
                }
            }
        }
    }


    /**
     * 更新老师同步过来的手机群（包括群名称和成员）
     */
    public void updateTeacherPhoneGroups(NetTeacherPhoneGroupInfo info) {
        // Fresh server subjects replace the cached copy in shared preferences. If the server sends
        // none, the cached JSON is parsed instead. An empty group list returns early without
        // deleting anything, unlike class groups. Stored groupType 4 conversations are then
        // reconciled, or all groups are inserted.
        if (info == null) {
            LogUtil.e(logTag, "teacherPhoneGroupInfos is null");
            return;
        }

        List<SubjectBean> schoolSubjects = info.getSubject();
        List<SubjectBean> subjectBeanList;
        if (!CollectionUtil.isEmpty(schoolSubjects)) {
            SharedTool.saveTeacherSubjectMap(context, JSONUtil.toJSON(schoolSubjects));
            subjectBeanList = schoolSubjects;
        } else {
            String cacheSubject = SharedTool.getTeacherSubjectMap(context);
            subjectBeanList = JSONUtil.toCollection(cacheSubject, List.class, SubjectBean.class);
        }

        List<GroupsBean> teacherPhoneGroups = info.getGroups();
        if (CollectionUtil.isEmpty(teacherPhoneGroups)) {
            LogUtil.e(logTag, "teacherPhoneGroups is empty");
            return;
        }

        Map<String, Object> searchChatConversationMap = new HashMap<>();
        searchChatConversationMap.put("conversationType", 4);
        searchChatConversationMap.put("groupType", 4);
        List<DbChatConversation> oldConversations = conversationDao.queryByMap(searchChatConversationMap);
        LogUtil.d(GroupStringConstant.TAG, "old teacher group conversation:" + oldConversations);

        if (oldConversations.size() > 0) {
            updateTeacherGroups(teacherPhoneGroups, oldConversations, subjectBeanList);
        } else {
            insertTeacherGroups(teacherPhoneGroups, subjectBeanList);
        }
    }

    /**
     * 更新老师手机群
     *
     * @param teacherPhoneGroups  服务器的群
     * @param oldConversations    本地的群
     * @param schoolSubjectBeanList   学科列表，用于设置群会话的 mark
     */
    private void updateTeacherGroups(List<GroupsBean> teacherPhoneGroups, List<DbChatConversation> oldConversations,
                                     List<SubjectBean> schoolSubjectBeanList) {
        // Same reconcile pattern as the other group kinds, but members come from
        // buildCustomAccount and go through syncGroupAccountSilently, so each member keeps its
        // server type. Stale members and stale teacher conversations are deleted, and a single
        // dialog-list broadcast follows.
        HashMap<String, Object> oldAccountMap = new HashMap<>();

        List<DbChatConversation> latestConversations = new ArrayList<>();
        List<DbChatAccount> latestAccounts = new ArrayList<>();

        for (GroupsBean groupsBean : teacherPhoneGroups) {
            if (latestAccounts.size() > 0) {
                latestAccounts.clear();
            }

            DbChatConversation latestConversation = buildTeacherConversation(groupsBean, schoolSubjectBeanList);
            //找到本地与服务器相同的群
            DbChatConversation oldConversation = findConversationById(oldConversations, latestConversation
                    .getConversationId());
            if (oldConversation != null) {
                updateConversationFields(latestConversation, oldConversation);
                latestConversations.add(oldConversation);

                List<DbChatAccount> oldAccounts = queryGroupAccounts(groupsBean.getImDialogId(), oldAccountMap); //一个群的 己方的旧成员
                for (CustomAccountsBean customAccount : groupsBean.getCustomAccounts()) {
                    DbChatAccount newAccount = buildCustomAccount(groupsBean.getImDialogId(), customAccount);
                    syncGroupAccountSilently(newAccount, latestAccounts, oldAccounts);
                }

                deleteStaleAccounts(latestAccounts, oldAccounts);//删除这个群，服务器不存在的成员
            }
            //插入服务器新群到本地
            else {
                if (conversationDao.insert(latestConversation)) {
                    LogUtil.d(logTag, "insert group conversation success:" + latestConversation
                            .getConversationId());
                    for (CustomAccountsBean accountsBean : groupsBean.getCustomAccounts()) {
                        DbChatAccount account = buildCustomAccount(groupsBean.getImDialogId(), accountsBean);
                        if (accountDao.insert(account)) {
                            LogUtil.d(logTag, "insert account  success:" + account.getAccountId()
                                    + ":" + account.getConversationId());
                        }
                    }
                }
            }
        }

        deleteStaleConversations(latestConversations, oldConversations, oldAccountMap);
        IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
        if (service != null) {
            service.sendUpdateDialogListBroadcast("GroupDbImpl#updateGroup");
        }
    }

    /**
     * 插入老师同步过来的手机群
     */
    private void insertTeacherGroups(List<GroupsBean> teacherPhoneGroups, List<SubjectBean> schoolSubjectBeanList) {
        // Inserts each teacher conversation and batch-inserts its members without checking the
        // conversation insert result, broadcasting once per group.
        LogUtil.e(logTag, "insertTeacherPhoneGroup");
        for (GroupsBean groupsBean : teacherPhoneGroups) {
            DbChatConversation latestConversation = buildTeacherConversation(groupsBean, schoolSubjectBeanList);
            insertConversation(latestConversation);
            insertCustomAccounts(groupsBean.getImDialogId(), groupsBean.getCustomAccounts());
            IDataConversationService service = XtcRouter.getService(IDataConversationService.class);
            if (service != null) {
                service.sendUpdateDialogListBroadcast();
            }
        }
    }

    /**
     * Inserts custom members only when the group has no type-4 members yet, the same rule as
     * saveAccountsIfEmpty. The int dialog id is widened to long for the query builder.
     */
    private void saveCustomAccountsIfEmpty(int imDialogId, List<CustomAccountsBean> list) {
        List<DbChatAccount> dbChatAccountList = new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("conversationType", 4);
        map.put("conversationId", imDialogId);
        List<DbChatAccount> list1 = accountDao.queryByColumnName(map);
        if (list1 != null && list1.size() > 0) {
            return;
        }
        for (CustomAccountsBean friendIdsBean : list) {
            DbChatAccount dbChatAccount = buildCustomAccount(imDialogId, friendIdsBean);
            dbChatAccountList.add(dbChatAccount);
        }
        if (dbChatAccountList.size() > 0 && accountDao.insertForBatch(dbChatAccountList)) {
            LogUtil.d(logTag, "insert friends account success");
        }
    }


    /**
     * 构建与老师或者编辑的会话成员信息
     */
    private DbChatAccount buildCustomAccount(long groupId, CustomAccountsBean account) {
        // accountType comes from the server's type, not a fixed 1. A matching conversationType 3
        // row supplies avatar, nickname and originalName, but the server realName is kept.
        Map<String, Object> oldAccountMap = new HashMap<>();
        oldAccountMap.put("conversationType", 3);
        oldAccountMap.put("accountId", account.getAccountId());

        //查询单聊中是否存在该成员
        List<DbChatAccount> singleAccount = accountDao.queryByColumnName(oldAccountMap);

        DbChatAccount groupAccount = new DbChatAccount();
        groupAccount.setConversationId(groupId);
        groupAccount.setConversationType(4);
        groupAccount.setBelongToWatchId(null);
        groupAccount.setAccountType(account.getType());
        groupAccount.setRealName(account.getRealName());
        groupAccount.setNickName(account.getName());
        groupAccount.setAccountId(account.getAccountId());
        groupAccount.setImAccountId(account.getImAccountId());
        if (singleAccount != null && singleAccount.size() > 0) {
            LogUtil.d(GroupStringConstant.TAG, "singleAccount.get(0).getAvatar():" + singleAccount.get(0)
                    .getAvatar());
            groupAccount.setAvatar(singleAccount.get(0).getAvatar());
            groupAccount.setNickName(singleAccount.get(0).getNickName());
            groupAccount.setOriginalName(singleAccount.get(0).getOriginalName());
        } else {
            groupAccount.setAvatar(null);
        }
        groupAccount.setModel(null);
        groupAccount.setFirmware(null);
        return groupAccount;
    }

    /**
     * 将服务器获取的老师手机群信息，构建成本地会话对象
     */
    private DbChatConversation buildTeacherConversation(GroupsBean group,
                                                        List<SubjectBean> schoolSubjectBeanList) {
        // Teacher conversation with groupType 4. The mark is the JSON of the first subject whose
        // code equals the group's subject, and it stays unset if none matches or the list is
        // empty. No watchId is set here.
        LogUtil.d(GroupStringConstant.TAG, "group info:" + group);
        DbChatConversation groupConversation = new DbChatConversation();
        groupConversation.setConversationId(group.getImDialogId());
        groupConversation.setConversationType(4);
        groupConversation.setGroupType(4);
        groupConversation.setEmojiModel(String.valueOf(2));
        groupConversation.setTitle(group.getGroupName());
        if (!CollectionUtil.isEmpty(schoolSubjectBeanList)) {
            for (int i = 0; i < schoolSubjectBeanList.size(); i++) {
                SubjectBean subjectBean = schoolSubjectBeanList.get(i);
                if (subjectBean != null && subjectBean.getCode() == group.getSubject()) {
                    groupConversation.setMark(JSONUtil.toJSON(subjectBean));
                    break;
                }
            }
        }
        groupConversation.setUnreadCount(-1);
        groupConversation.setCreateTime(group.getCreateTime());
        groupConversation.setLastMsgTime(group.getUpdateTime());
        groupConversation.setAccountId(group.getAccountId());
        groupConversation.setSupportEmoji(true);
        groupConversation.setImDialogId(group.getImDialogId());
        groupConversation.setNotDistubing(group.getNotDisturbing());
        // A recordTime of zero or less falls back to 15; for example 0 becomes 15, while 30 stays
        // 30.
        if (group.getRecordTime() <= 0) {
            groupConversation.setRecordTime(15);
        } else {
            groupConversation.setRecordTime(group.getRecordTime());
        }
        groupConversation.setAudioType(group.getAudioType());
        return groupConversation;
    }
    
    /**
     * 保存或更新入群状态记录
     *
     * @param dialogId     群id
     * @param createTime   发起入群时间
     * @param status       入群状态
     * @return 是否插入成功
     */
    public boolean saveJoinGroupRecord(String dialogId, long createTime, int status) {
        // Records are keyed by dialogId plus createTime. If none exists, a new one is inserted. If
        // one exists with the same status, the method returns true without writing; otherwise only
        // its status changes. An empty dialogId returns false.
        if (TextUtils.isEmpty(dialogId)) {
            LogUtil.d(logTag, "dialogId is null");
            return false;
        }

        DbJoinGroupStatusRecord dbRecord = queryJoinGroupRecord(dialogId, createTime);
        if (dbRecord == null) {// 不存在记录, 新增一条记录
            DbJoinGroupStatusRecord insertRecord = DbJoinGroupStatusRecord
                    .convert2DbRecord(dialogId, createTime, status);
            boolean result = joinGroupStatusDao.insert(insertRecord);
            LogUtil.d(logTag, "insert group record result: " + result);
            return result;
        } else {// 已存在记录, 修改状态
            if (dbRecord.getStatus() == status) {
                return true;
            }
            dbRecord.setStatus(status);
            boolean result = joinGroupStatusDao.update(dbRecord);
            LogUtil.d(logTag, "update group status result: " + result);
            return result;
        }
    }
    
    /**
     * 查询入群状态记录
     *
     * @param dialogId   群id
     * @param createTime 发起入群时间
     * @return DbJoinGroupStatusRecord 如果没数据则为null
     */
    public DbJoinGroupStatusRecord queryJoinGroupRecord(String dialogId, long createTime) {
        // Exact match on both keys; the first record found is returned.
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialogId", dialogId);
        params.put("createTime", createTime);
        return joinGroupStatusDao.queryForFirst(params);
    }
    
    /**
     * 更新入群记录状态
     *
     * @param dialogId  群id
     * @param oldStatus 需要更新的旧的 入群状态
     * @param newStatus 更新为的 新 入群状态
     * @return 是否更新成功
     */
    public boolean updateJoinGroupRecordStatus(String dialogId, int oldStatus, int newStatus) {
        // Moves every record of the dialog that is in oldStatus to newStatus in one batch. Equal
        // statuses return true without a query, and no matching records returns false.
        if (oldStatus == newStatus) {
            return true;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("dialogId", dialogId);
        params.put("status", oldStatus);
        List<DbJoinGroupStatusRecord> records = joinGroupStatusDao.queryByColumnName(params);
        if (CollectionUtil.isEmpty(records)) {
            LogUtil.d(logTag, "updateJoinGroupStatusRecord(String, int, int) has not record");
            return false;
        }
        LogUtil.d(logTag, "updateJoinGroupStatusRecord(String, int, int) by dialogId and status; size = "
                + records.size());
        for (DbJoinGroupStatusRecord dbRecord : records) {
            dbRecord.setStatus(newStatus);
        }
        return joinGroupStatusDao.updateForBatch(records);
    }
    
    /**
     * 更新入群记录状态
     *
     * @param dialogId  群id
     * @param newStatus 更新为的 新 入群状态
     * @return 是否更新成功
     */
    public boolean updateJoinGroupStatusByDialog(String dialogId, int newStatus) {
        // Sets every record of the dialog to newStatus. Records already at that status are left as
        // they are in the loop, but the whole list still goes to the batch update.
        if (TextUtils.isEmpty(dialogId)) {
            return false;
        }

        List<DbJoinGroupStatusRecord> records = joinGroupStatusDao
                .queryByColumnName("dialogId", dialogId);
        if (CollectionUtil.isEmpty(records)) {
            LogUtil.d(logTag, "updateJoinGroupStatusRecord(String, int) has not record");
            return false;
        }
        LogUtil.d(logTag, "updateJoinGroupStatusRecord(String, int) by dialogId; size = " + records
                .size());
        for (DbJoinGroupStatusRecord dbRecord : records) {
            if (dbRecord.getStatus() == newStatus) {
                continue;
            }
            dbRecord.setStatus(newStatus);
        }
        return joinGroupStatusDao.updateForBatch(records);
    }

    /**
     * 删除过期的入群记录
     */
    public int deleteExpiredJoinGroupRecords(long expireDuration) {
        // Deletes records whose createTime is older than now minus expireDuration, in the same
        // milliseconds as System.currentTimeMillis. For example, now 1,000,000 and duration
        // 600,000 delete createTime below 400,000. Returns the deleted count, or -1 on
        // SQLException.
        try {
            long now = System.currentTimeMillis();
            DeleteBuilder<DbJoinGroupStatusRecord, Integer> db = joinGroupStatusDao.getDao()
                    .deleteBuilder();
            db.where().lt("createTime", (now - expireDuration));
            int recordSize = db.delete();
            LogUtil.d(logTag, "clear expire join group record size: " + recordSize);
            return recordSize;
        } catch (SQLException e) {
            LogUtil.e(logTag, "queryNeedClearRecord error, ", e);
        }
        return -1;
    }

    /**
     * 将服务器获取的家庭群信息，构建成本地会话对象
     */
    public DbChatConversation buildFamilyConversation(FamilyAutoGroupBean familyAutoGroupBean) {
        // Family conversation with groupType 7 and watchId set to the manager. Unlike the other
        // builders, recordTime is taken from the server as is, with no default.
        DbChatConversation dbChatConversation = new DbChatConversation();
        dbChatConversation.setConversationId(familyAutoGroupBean.getImDialogId());//群聊天时，此处的id 为im 会话id
        dbChatConversation.setConversationType(4);
        dbChatConversation.setEmojiModel(String.valueOf(2));
        dbChatConversation.setTitle(familyAutoGroupBean.getGroupName());
        dbChatConversation.setUnreadCount(-1);
        dbChatConversation.setCreateTime(familyAutoGroupBean.getCreateTime());
        dbChatConversation.setLastMsgTime(familyAutoGroupBean.getUpdateTime());
        dbChatConversation.setWatchId(familyAutoGroupBean.getManager());
        dbChatConversation.setSupportEmoji(true);
        dbChatConversation.setDialogId(familyAutoGroupBean.getDialogId());
        dbChatConversation.setGroupType(7);
        dbChatConversation.setAudioType(familyAutoGroupBean.getAudioType());
        dbChatConversation.setNotDistubing(familyAutoGroupBean.getNotDisturbing());
        dbChatConversation.setRecordTime(familyAutoGroupBean.getRecordTime());
        return dbChatConversation;
    }

    /**
     * Null entries are skipped; the rest are built and written in one batch.
     */
    public void insertFamilyMembers(long imDialogId, List<FamilyMemberBean> accounts) {
        List<DbChatAccount> dbChatAccountList = new ArrayList<>();
        for (FamilyMemberBean accountsBean : accounts) {
            if(accountsBean == null){
                continue;
            }
            DbChatAccount account = buildFamilyAccount(imDialogId, accountsBean);
            dbChatAccountList.add(account);
        }
        if (dbChatAccountList.size() > 0 && accountDao.insertForBatch(dbChatAccountList)) {
            LogUtil.d(logTag, "insert family members account success");
        }
    }

    /**
     * Sets accountType, updateStatus and role from the server. Type 0 members get a default avatar
     * path for their role from ContactManager.
     */
    public DbChatAccount buildFamilyAccount(long imDialogId, FamilyMemberBean familyAccountBean) {
        int accountType = familyAccountBean.getType();
        DbChatAccount dbChatAccount = new DbChatAccount();
        dbChatAccount.setConversationId(imDialogId);//群聊天时，此处的id 为im 会话id
        dbChatAccount.setConversationType(4);
        dbChatAccount.setBelongToWatchId(null);
        dbChatAccount.setAccountId(familyAccountBean.getAccountId());
        dbChatAccount.setNickName(familyAccountBean.getName());
        dbChatAccount.setAccountType(accountType);
        dbChatAccount.setImAccountId(familyAccountBean.getImAccountId());
        dbChatAccount.setUpdateStatus(familyAccountBean.getUpdateStatus());
        dbChatAccount.setRole(familyAccountBean.getRole());

        Map<String, Object> oldAccountMap = new HashMap<>();
        oldAccountMap.put("accountId", familyAccountBean.getAccountId());
        oldAccountMap.put("conversationType", 3);

        if (accountType == 0) {
            //单聊头像更新后，群聊头像也要同步更新
            String picture = ContactManager.getInstance(context).getDefaultHeadPath(context, familyAccountBean.getRole());
            dbChatAccount.setAvatar(picture);
        }

        // This lookup runs on the conversation table, not accounts, with accountId plus
        // conversationType 3. When the server's updateStatus is 0, the first matching single-chat
        // title becomes the nickname; any other status keeps the server name.
        List<DbChatConversation> list = conversationDao.queryByMap(oldAccountMap);
        //单聊是否存在
        if (CollectionUtil.isEmpty(list)) {
            //家庭群新成员使用备注 or 真实姓名
        } else {
            DbChatConversation conversation = list.get(0);
            //用户更新了nickName、用户的通讯录备注 无变化的话，使用单聊备注，
            //否则使用本地备份
            if (conversation != null && familyAccountBean.getUpdateStatus() == 0) {
                dbChatAccount.setNickName(conversation.getTitle());
            }
        }

        dbChatAccount.setModel(null);
        dbChatAccount.setFirmware(null);
        return dbChatAccount;
    }

    /**
     * 同步更新家庭群成员
     */
    public boolean syncFamilyMembers(long imDialogId, List<FamilyMemberBean> list) {
        // Stored members are indexed by accountId. A server member found there keeps the stored id
        // and is updated; others are inserted; stored members left over are deleted. For example,
        // stored A and B with server B and C update B, insert C and delete A. An empty server list
        // returns false and deletes nothing.
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        List<DbChatAccount> insertAccounts = new ArrayList<>();
        List<DbChatAccount> updateAccounts = new ArrayList<>();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("conversationId", imDialogId);
        map.put("conversationType", 4);
        List<DbChatAccount> oldFamilyMembers = accountDao.queryByColumnName(map);
        Map<String, DbChatAccount> cacheUserMap = new HashMap<>();
        for (DbChatAccount member : oldFamilyMembers) {
            // If two stored rows share an accountId, the later one replaces the earlier in the
            // map, so the earlier row is neither updated nor deleted.
            cacheUserMap.put(member.getAccountId(), member);
        }
        for (FamilyMemberBean family : list) {
            if (family == null) {
                continue;
            }
            DbChatAccount newUser = buildFamilyAccount(imDialogId, family);
            if (cacheUserMap.containsKey(family.getAccountId())) {
                newUser.setId(cacheUserMap.get(family.getAccountId()).getId());
                updateAccounts.add(newUser);
                cacheUserMap.remove(family.getAccountId());
            } else {
                insertAccounts.add(newUser);
            }
        }

        List deleteAccounts = new ArrayList<>(cacheUserMap.values());
        LogUtil.d(logTag, "删除的家庭群成员" + deleteAccounts);
        LogUtil.d(logTag, "更新的家庭群成员" + updateAccounts);
        LogUtil.d(logTag, "插入的家庭群成员" + insertAccounts);
        // The && chain short-circuits: a failed insert skips the update and delete, and a failed
        // update skips the delete.
        return insertAccountsBatch(insertAccounts) && updateAccountsBatch(updateAccounts) &&
                deleteAccountsBatch(deleteAccounts);
    }


    /**
     * 更新组名
     */
    public boolean updateFamilyGroupName(ImFamilyGroupBean imFamilyGroupBean) {
        // Only the title of the first stored row is changed, then that row is written with
        // conversationId plus type 4 as the where clause. Returns false if no row exists.
        List<DbChatConversation> dbChatConversationList = queryGroupConversations(imFamilyGroupBean
                .getImDialogId());
        if (CollectionUtil.isEmpty(dbChatConversationList)) {
            return false;
        }
        DbChatConversation dbChatConversation = dbChatConversationList.get(0);
        if (dbChatConversation == null) {
            return false;
        }
        dbChatConversation.setTitle(imFamilyGroupBean.getGroupName());
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", imFamilyGroupBean.getImDialogId());
        map.put("conversationType", 4);
        boolean result = conversationDao.updateByMap(dbChatConversation, map);
        return result;
    }

    /**
     * 修改一个群成员昵称
     */
    public boolean updateFamilyMemberNickName(ImFamilyGroupBean imFamilyGroupBean) {
        // Setting updateStatus to 1 marks the nickname as changed locally; updateContactNickName
        // then skips this member when a contact name changes.
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", imFamilyGroupBean.getImDialogId());
        map.put("accountId", imFamilyGroupBean.getAccountId());
        map.put("conversationType", 4);
        List<DbChatAccount> list = accountDao.queryByColumnName(map);
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }

        DbChatAccount dbChatAccount = list.get(0);
        if (dbChatAccount == null) {
            return false;
        }

        dbChatAccount.setNickName(imFamilyGroupBean.getName());
        dbChatAccount.setUpdateStatus(1);
        boolean result = accountDao.updateBy(dbChatAccount, map);
        return result;
    }

    /**
     * 删除所有家庭群会话
     */
    public boolean deleteFamilyConversations() {
        // Removes only family conversation rows; their members and messages are not deleted here.
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 7);
        boolean result = conversationDao.deleteByMap(map);
        return result;
    }

    /**
     * 获取全部家庭群会话
     */
    public List<DbChatConversation> getFamilyConversations() {
        // All stored family conversations, used as the baseline by syncFamilyGroups.
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 7);
        return conversationDao.queryByMap(map);
    }

    /**
     * 将服务器返回的家庭群更新到本地
     */
    public boolean syncFamilyGroups(List<FamilyAutoGroupBean> groups) {
        // With nothing stored, every non-null server group is inserted. Otherwise stored groups
        // are indexed by conversationId. Matches keep their id and unread count and are updated,
        // new groups are inserted, and stored groups the server omitted are deleted. Unlike
        // syncFamilyMembers, an empty server list with stored groups deletes them all, and
        // deleting touches only conversation rows.
        final List<DbChatConversation> oldFamilyConversations = getFamilyConversations();
        List<DbChatConversation> deleteConversations = new ArrayList<>();
        List<DbChatConversation> updateConversations = new ArrayList<>();
        List<DbChatConversation> insertConversations = new ArrayList<>();
        Map<Long, DbChatConversation> cacheGroupMap = new HashMap<>();
        if (CollectionUtil.isEmpty(oldFamilyConversations)) {
            for (FamilyAutoGroupBean family : groups) {
                if (family == null) {
                    continue;
                }
                DbChatConversation newConversation = buildFamilyConversation(family);
                insertConversations.add(newConversation);
            }
        } else {
            for (DbChatConversation conversation : oldFamilyConversations) {
                cacheGroupMap.put(conversation.getConversationId(), conversation);
            }

            for (FamilyAutoGroupBean group : groups) {
                if (group == null) {
                    continue;
                }
                DbChatConversation newConversation = buildFamilyConversation(group);
                if (cacheGroupMap.containsKey(newConversation.getConversationId())) {
                    newConversation.setId(cacheGroupMap.get(newConversation.getConversationId()).getId());
                    newConversation.setUnreadCount(cacheGroupMap.get(newConversation.getConversationId())
                            .getUnreadCount());
                    updateConversations.add(newConversation);
                    cacheGroupMap.remove(newConversation.getConversationId());
                } else {
                    insertConversations.add(newConversation);
                }
            }

            deleteConversations = new ArrayList<>(cacheGroupMap.values());
        }

        LogUtil.d(logTag, "删除的家庭群聊" + deleteConversations);
        LogUtil.d(logTag, "更新的家庭群聊" + updateConversations);
        LogUtil.d(logTag, "插入的家庭群聊" + insertConversations);
        // Same short-circuit order as syncFamilyMembers: insert, then update, then delete.
        boolean result = insertConversationsBatch(insertConversations) && updateConversationsBatch
                (updateConversations) && deleteConversationsBatch(deleteConversations);
        return result;
    }

    /**
     * These six helpers return true for an empty list so the && chains in the sync methods
     * continue; otherwise the DAO's batch result is returned.
     */
    boolean insertAccountsBatch(List insertAccounts) {
        if (CollectionUtil.isEmpty(insertAccounts)) {
            return true;
        }
        return accountDao.insertForBatch(insertAccounts);
    }

    boolean updateAccountsBatch(List updateAccounts) {
        if (CollectionUtil.isEmpty(updateAccounts)) {
            return true;
        }
        return accountDao.updateForBatch(updateAccounts);
    }

    boolean deleteAccountsBatch(List deleteAccounts) {
        if (CollectionUtil.isEmpty(deleteAccounts)) {
            return true;
        }
        return accountDao.deleteForBatch(deleteAccounts);
    }

    boolean insertConversationsBatch(List insertConversations) {
        if (CollectionUtil.isEmpty(insertConversations)) {
            return true;
        }
        return conversationDao.insertForBatch(insertConversations);
    }

    boolean updateConversationsBatch(List updateConversations) {
        if (CollectionUtil.isEmpty(updateConversations)) {
            return true;
        }
        return conversationDao.updateForBatch(updateConversations);
    }

    boolean deleteConversationsBatch(List deleteConversations) {
        if (CollectionUtil.isEmpty(deleteConversations)) {
            return true;
        }
        return conversationDao.deleteForBatch(deleteConversations);
    }

    /**
     * Covers every type-4 member row whose accountId equals the contact's mobileId, across all
     * groups. Rows with updateStatus 1 keep their name. The whole list, skipped rows included, is
     * passed to the batch update.
     */
    public void updateContactNickName(ContactBean contactBean) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", contactBean.getMobileId());
        map.put("conversationType", 4);
        List<DbChatAccount> list = accountDao.queryByColumnName(map);
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        for (DbChatAccount account : list) {
            //过滤群备注更新的成员，这部分成员不要更新名字
            if(account == null || account.getUpdateStatus() == 1){
                continue;
            }
            account.setNickName(contactBean.getName());
        }
        //更新联系人
        accountDao.updateForBatch(list);
    }

    /**
     * Queries the conversation table, not accounts, for family conversations whose accountId
     * column equals the contact's mobileId. Rows with conversationId 0 are skipped, and the dialog
     * ids of the rest are returned.
     */
    public  List<Long> getGroupIdsToRefresh(ContactBean contactBean){
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", contactBean.getMobileId());
        map.put("conversationType", 4);
        map.put("groupType", 7);
        List<DbChatConversation> groups = conversationDao.queryByMap(map);
        List<Long> list = new ArrayList<>();
        if(!CollectionUtil.isEmpty(groups)){
            for(DbChatConversation chatConversation : groups){
                if(chatConversation == null
                        || chatConversation.getConversationId() == 0){
                    continue;
                }
                list.add(chatConversation.getConversationId());
            }
        }
        LogUtil.d(logTag, "需要重新拉取群信息：" + list);
        return list;
    }
}
