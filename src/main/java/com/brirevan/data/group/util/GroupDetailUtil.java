/*
 * Assembles GroupDetail summaries of a group from one of two sources: the server's group-detail
 * response, or the accounts stored locally for a conversation the user has left. Both paths count
 * all members and pick out those whose account ids appear in friendAccountMap. fillFriendsMessage
 * then turns the sorted friend names into a display line. friendAccountMap is instance state set
 * by getFriendAccountMap, so that observable must complete on the same instance before either
 * detail path maps its data. Every observable here subscribes on the IO scheduler.
 */
package com.brirevan.data.group.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.group.R;
import com.brirevan.data.group.bean.GroupDetail;
import com.brirevan.data.group.bean.GroupDetailAccounts;
import com.brirevan.data.group.bean.GroupDetailRequestParam;
import com.brirevan.data.group.bean.GroupDetailResponse;
import com.brirevan.data.group.cache.GroupDataCache;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.GroupHttpProxy;
import com.brirevan.export.group.bean.GroupBean;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GroupDetailUtil {

    private static final String TAG = "GROUP_TAG_" + GroupDetailUtil.class.getSimpleName();

    private Context context;

    private DBServeImpl dbServe;
    private GroupDbImpl groupDb;

    /**
     * Package-private and created once in the constructor with the same context; it carries the
     * group-detail request.
     */
    GroupHttpProxy httpProxy;

    /**
     * Set only by loadFriendAccountMap and read by both fill methods through containsKey, so only
     * its keys matter, not the Boolean values.
     */
    private ArrayMap<String, Boolean> friendAccountMap;

    public GroupDetailUtil(Context context, DBServeImpl dbServe, GroupDbImpl groupDb) {
        this.context = context;
        this.dbServe = dbServe;
        this.groupDb = groupDb;
        httpProxy = new GroupHttpProxy(context);
    }


    /**
     * 请求UPDIM接口，获取群信息
     *
     * @return Observable<GroupDetail> 返回null表示网络请求没有正确返回
     */
    public Observable<GroupDetail> getGroupDetailByNet(String inviteName, String inviteId, String dialogId) {

        LogUtil.d(TAG, "getGroupDetailByNet() called with: sendName = [" + inviteName
                + "], sendWatchId = [" + inviteId + "]");

        // The request is keyed by the current watch id and the dialog id; inviteName and inviteId
        // only shape the resulting detail.
        String watchId = WeiChatApp.getWatchId();
        GroupDetailRequestParam param = new GroupDetailRequestParam(watchId, dialogId);
        // The mapping can yield null when the response or its group is null, which subscribers
        // receive as the null result described above.
        return httpProxy.getGroupDetail(param)
                .map((GroupDetailResponse r) -> buildGroupDetailFromNet(inviteName, inviteId, r))
                .subscribeOn(Schedulers.io());
    }

    private GroupDetail buildGroupDetailFromNet(String inviteName, String inviteId, GroupDetailResponse r) {
        // A blank name is replaced by the localized unknown-name text; it is only used when
        // inviteId is non-empty.
        if (TextUtils.isEmpty(inviteName)) {
            inviteName = context.getString(R.string.string_unknown_name);
        }

        GroupDetail detail = fillGroupDetailFromResponse(inviteName, inviteId, r);
        LogUtil.d(TAG, "get enter group detail: " + detail);
        return detail;
    }

    /**
     * 从本地加载指定群的信息，一般用于群已经退出的情况。 目前这个群的信息主要用于展示群成员及其人数，
     * 不会展示群的邀请关系（邀请人的信息），也不能用于下一步的操作（群邀请统计、申请加入）
     */
    public Observable<GroupDetail> getGroupDetailByExitedGroup(DbChatConversation dbChatConversation) {
        LogUtil.d(TAG, "get group detail by exited group: " + dbChatConversation);
        // Any exception while loading, such as a failed query, becomes a null item through
        // nullDetailOnError instead of an error signal.
        return Observable.fromCallable((Callable<GroupDetail>) () -> loadExitedGroupDetail(dbChatConversation))
                .onErrorReturn(GroupDetailUtil::nullDetailOnError)
                .subscribeOn(Schedulers.io());
    }

    private GroupDetail loadExitedGroupDetail(DbChatConversation dbChatConversation) throws Exception {
        long clientCid = dbChatConversation.getConversationId();
        List<DbChatAccount> dbChatAccounts = groupDb.queryAccountsOfConversation(clientCid);
        // A null query result gives a null detail; an empty list continues and reports zero
        // members.
        if (dbChatAccounts == null) {
            return null;
        }
        // Duplicates are removed before counting, so the member total counts distinct accounts;
        // the order is lost, but the names are sorted later anyway.
        dbChatAccounts = distinctAccounts(dbChatAccounts);
        GroupDetail detail = fillGroupDetailFromConversation(dbChatAccounts, dbChatConversation);
        return detail;
    }

    public Observable<ArrayMap<String, Boolean>> getFriendAccountMap() {
        return Observable.fromCallable((Callable<ArrayMap<String, Boolean>>) () -> {
            return loadFriendAccountMap();
        }).subscribeOn(Schedulers.io());
    }

    private ArrayMap<String, Boolean> loadFriendAccountMap() throws Exception {
        // The shared cache is preferred; only an absent or empty cache triggers the full database
        // query.
        friendAccountMap = GroupDataCache.getInstance().getFriendAccountsCache();
        if (isEmptyMap(friendAccountMap)) {
            friendAccountMap = queryFriendAccountMap();
        }
        return friendAccountMap;
    }

    private GroupDetail fillGroupDetailFromResponse(String inviteName, String inviteId, GroupDetailResponse r) {
        if (r == null) {
            return null;
        }
        GroupBean group = r.getGroup();
        if (group == null) {
            return null;
        }

        GroupDetail detail = new GroupDetail();
        detail.setGroupName(group.getName());
        detail.setDialogId(group.getDialogId());
        detail.setSelfAuditSwitch(r.getSelfAuditSwitch());
        // 邀请人id为空时，邀请人取当前会话
        if (TextUtils.isEmpty(inviteId)) {
            // Both invite id and invite name come from the conversation that ConversationManager
            // currently holds; if it holds none, the invite fields stay unset.
            DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
            LogUtil.d(TAG, "dbChatConversation = " + dbChatConversation);
            if (dbChatConversation != null) {
                detail.setInviteId(dbChatConversation.getWatchId());
                detail.setInviteName(dbChatConversation.getTitle());
            }
        } else {
            detail.setInviteId(inviteId);
            detail.setInviteName(inviteName);
        }

        List<GroupDetailAccounts> accounts = r.getAccounts();
        if (CollectionUtil.isEmpty(accounts)) {
            detail.setGroupPeopleNumbers(0);
            detail.setGroupFriendsMessage(context.getString(R.string.string_group_detail_have_not_friends));
        } else {
            List<String> friendNames = new ArrayList<>();
            int index = 0;
            for (GroupDetailAccounts account : accounts) {
                String accountId = account.getAccountId();
                // Only members present in friendAccountMap are counted as friends; all others
                // still count toward the member total.
                if (!friendAccountMap.containsKey(accountId)) {
                    continue;
                }
                // The display name prefers name and falls back to realName only when name is null,
                // so an empty name is kept.
                String accountName = account.getName() == null ? account.getRealName() : account.getName();

                friendNames.add(accountName);
                index++;
            }

            LogUtil.d(TAG, "index = " + index);
            // The people count is the full response list size; for example, 8 accounts of which 3
            // are friends gives 8 people and index 3.
            detail.setGroupPeopleNumbers(accounts.size());
            fillFriendsMessage(friendNames, index, detail);
        }
        return detail;
    }

    private GroupDetail fillGroupDetailFromConversation(List<DbChatAccount> dbChatAccounts, DbChatConversation dbChatConversation) {
        GroupDetail detail = new GroupDetail();
        detail.setGroupName(dbChatConversation.getTitle());
        detail.setDialogId(dbChatConversation.getDialogId());
        detail.setEnterGroupDbChatConversation(dbChatConversation);
        // Set to null because the local conversation data holds no self-audit value.
        detail.setSelfAuditSwitch(null);

        if (CollectionUtil.isEmpty(dbChatAccounts)) {
            detail.setGroupPeopleNumbers(0);
            // This path reads the string from the resource module's R, while the response path
            // reads the same string name from this module's R.
            detail.setGroupFriendsMessage(context.getString(com.brirevan.resource.R.string.string_group_detail_have_not_friends));
        } else {
            List<String> friendNames = new ArrayList<>();
            int index = 0;
            for (DbChatAccount account : dbChatAccounts) {
                String accountId = account.getAccountId();
                if (!friendAccountMap.containsKey(accountId)) {
                    continue;
                }
                // Here nickName is preferred, with realName used only when nickName is null.
                String accountName = account.getNickName() == null ? account.getRealName() : account.getNickName();
                friendNames.add(accountName);
                index++;
            }
            LogUtil.d(TAG, "index = " + index);

            detail.setGroupPeopleNumbers(dbChatAccounts.size());
            fillFriendsMessage(friendNames, index, detail);
        }
        return detail;
    }

    private void fillFriendsMessage(List<String> friendNames, int index, GroupDetail detail) {
        // The group display flag comes from the function switch for this package name, with true
        // passed as the default.
        detail.setGroupDisplay(WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.weichatgroup", true));
        // Sorting first means the names shown are the first two in String natural order, not the
        // first members met.
        Collections.sort(friendNames);
        String names = "";
        String message;
        // index always equals friendNames.size(); with zero friends the no-friends text is shown
        // and the friend count is 0.
        if (index <= 0) {
            detail.setOwnFriendsNumbers(0);
            message = context.getString(com.brirevan.resource.R.string.string_group_detail_have_not_friends);
            detail.setGroupFriendsMessage(message);
            return;
        }
        if (index == 1) {
            names = friendNames.get(0);
        } else if (index > 1) {
            names = friendNames.get(0) + "、" + friendNames.get(1);
        }
        // With one or two friends, the names fill the friends template, e.g. [Chen, Li] gives
        // format(template, "Chen、Li"). With three or more, the first two names are followed by the
        // "more" template formatted with the total, e.g. 5 friends gives "Chen、Li" + format(more,
        // 5).
        if (index <= 2) {
            message = String.format(context.getString(com.brirevan.resource.R.string.string_group_detail_friends), names);
        } else {
            message = names + String.format(context.getString(com.brirevan.resource.R.string.string_group_detail_friends_more), index);
        }
        detail.setOwnFriendsNumbers(index);
        detail.setGroupFriendsMessage(message);
    }

    private List<DbChatAccount> distinctAccounts(List<DbChatAccount> accounts) {
        // Deduplication goes through a HashSet, so it relies on DbChatAccount's equals and
        // hashCode, and the resulting order is unspecified.
        return new ArrayList<>(new HashSet<>(accounts));
    }

    private boolean isEmptyMap(ArrayMap map) {
        return map == null || map.size() == 0;
    }

    private ArrayMap<String, Boolean> queryFriendAccountMap() {
        // Every watch account in the main database is taken as a friend id; the resulting map is
        // whatever the cache's addAccounts returns.
        List<DbChatAccount> dbChatAccounts = dbServe.queryAllWatchAccounts();
        List<String> friendAccountIds = new ArrayList<>();
        for (DbChatAccount account : dbChatAccounts) {
            friendAccountIds.add(account.getAccountId());
        }
        return GroupDataCache.getInstance().addAccounts(friendAccountIds);
    }

    /**
     * Used by onErrorReturn; the throwable is dropped without logging.
     */
    private static GroupDetail nullDetailOnError(Throwable e) {
        return null;
    }
}
