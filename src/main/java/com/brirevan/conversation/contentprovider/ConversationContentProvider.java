/*
 * Exposes conversation, account, message, activity and preference data to other processes through
 * a ContentProvider, using a shared UriMatcher to map request paths to integer codes. query,
 * delete and update each switch on the matched code and pass selectionArgs or ContentValues to a
 * private helper. Query helpers mostly serialize one result to JSON and wrap it in a one-row,
 * one-column "result" MatrixCursor. Delete and update helpers turn a boolean outcome into 1 or -1.
 * Every helper reaches storage through singletons built from the context saved in onCreate, so
 * onCreate must have succeeded before any request is served.
 */
package com.brirevan.conversation.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevan.basics.conversation.manager.ConversationUpdateManager;
import com.brirevan.basics.conversation.util.CreateConversationUtil;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.init.InitService;
import com.brirevan.conversation.service.RemoveFriendService;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.dress.serve.QueryDressHelper;
import com.brirevan.export.group.IGroupBusinessService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.im.ImLocationShareMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.virtualselfapi.bean.db.DbCostume;
import com.brirevan.virtualselfapi.manager.VirtualSelfDBServeImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 会话列表信息provider
 */
public class ConversationContentProvider extends ContentProvider {
    /**
     * Tag for every log line written by this provider.
     */
    private static final String TAG = "osweichat_ConversationContentProvider";
    /**
     * Static and shared by every instance; it maps each path under the single authority to the
     * codes 1 to 23, with no 10. A path registered for one operation gives null or -1 when sent
     * through another, e.g. deleteFriend (5) sent to query reaches the default branch and returns
     * null.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Application context captured in onCreate and passed to every storage singleton and service
     * below; it stays null if onCreate returned false.
     */
    private Context mContext;
    /**
     * Compared against the second selection argument in dealDeleteFriend; only an exact match
     * starts the friend-removal service.
     */
    private static final String ACTIVE_DELETE = "active_delete";

    /**
     * Created on first use by getDressTheme or queryDressTheme, whichever runs first, and then
     * reused by both, so both URIs work against the same helper instance.
     */
    private QueryDressHelper newDressQuery;

    static {
        // 获取所有会话的数据
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "allConversation", 1);
        // 根据watchId和conversationType查询对应会话
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "querySingleConversation", 2);
        // 查询是否第一次使用
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "firstUse", 3);
        // 初始化数据
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "initData", 4);
        // 根据watchId删除好友关系
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "deleteFriend", 5);
        // 根据群组ID删除群
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "deleteGroupConversation", 6);
        // 根据会话ID和会话类型删除对话
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "deleteConversation", 7);
        // 更新sharePrefer
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "updateSp", 8);
        // 更新备注
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "updateRemark", 9);
        // 检查推荐好友是否有最新
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "recommendFriendNew", 11);
        // 检查推荐好友是否有未读
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider"
                , "recommendFriendUnread", 12);
        // 删除活动会话
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "deleteActivityConversation", 13);
        //查询主题服装(主题id)
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "getThemeDress", 14);
        //查询主题服装(全部)
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "queryThemeDress", 15);
        // 获取所有的聊天的账号
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "allChatAccount", 16);
        // 根据会话ID和会话类型查询对话中最后一条消息
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "queryTheLastOneMessage", 17);
        // 根据装扮查询虚拟形象背景
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "queryVirtualFriendBackground", 18);
        // 根据会话ID查询今天的消息量
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "queryMessagesToday", 19);
        // 获取所有可见的活动
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "getNearByActivities", 20);
        //清除活动未读数
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "clearConversationUnreadCount", 21);
        // 查询群所有成员
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "queryGroupMember", 22);
        // 查询Bir的第一行显示
        uriMatcher.addURI("com.brirevan.weichat.conversationContentProvider", "getBirPrevTitle", 23);

    }

    @Override
    public boolean onCreate() {

        // getContext is null only when the provider is not attached; returning false reports a
        // failed creation and leaves mContext unset.
        Context context = getContext();
        if (context == null) {
            LogUtil.w(TAG, "onCreate: context is null!");
            return false;
        }
        // The application context is kept instead of the provider's context, and every later
        // lookup uses this field.
        mContext = context.getApplicationContext();

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection
            , String[] selectionArgs, String sortOrder) {

        // Only read codes are handled here; codes registered for delete or update fall to default
        // and return null. Most branches return a one-row cursor, but case 2 can return null and
        // cases 11 and 15 always do, so callers must check for a null cursor.
        switch (uriMatcher.match(uri)) {
            case 1:
                return getAllConversation();
            case 2:
                return getSingleConversation(selectionArgs);
            case 3:
                return isFirstUse(selection);
            case 4:
                // 初始化数据
                InitService.startInitServiceInBackground(mContext);
                // The init service is only started; the cursor reports 1 at once and does not
                // reflect whether initialization later succeeds.
                MatrixCursor initialData = new MatrixCursor(new String[]{"result"});
                MatrixCursor.RowBuilder rowBuilder = initialData.newRow();
                rowBuilder.add(1);
                return initialData;
            case 11:
                // 发送检查消息
                IGroupBusinessService service = XtcRouter.getService(IGroupBusinessService.class);
                if (service != null) {
                    service.checkHasNewRecommendFriend();
                }
                return null;
            case 12:
                // 查询推荐好友未读数
                return getRecommendCheckCount();
            case 14:
                // 获取主题形象返回监听
                return getDressTheme();
            case 15:
                // 查询主题服装
                queryDressTheme();
                // The dress query runs only as a side effect on the shared helper, so this URI
                // never returns data.
                return null;
            case 16:
                // 获取所有的聊天的账号
                return getAllChatAccount();
            case 17:
                // 根据会话ID和会话类型查询对话中最后一条消息
                return getTheLastOneMessage(selectionArgs);
            case 18:
                // 根据装扮查询虚拟形象背景
                return getVirtualSelfBg(selectionArgs);
            case 19:
                // 根据会话ID查询今天的消息量
                return getTodayMessages(selectionArgs);
            case 20:
                // 获取所有可见的活动
                return getNearByActivities();
            case 22:
                // 查询群所有成员
                return queryGroupAccounts(selectionArgs);
            case 23:
                // 查询Bir的第一行显示
                return getBirPrevTitle();
            default:
                return null;
        }
    }

    /**
     * 查询主题服装返回监听
     *
     * @return 主题形象
     */
    @Nullable
    private Cursor getDressTheme() {
        // Shares the same lazy creation as queryDressTheme. The row holds the helper's current
        // nickname and head JSON at the moment of the call.
        if (newDressQuery == null) {
            newDressQuery = new QueryDressHelper(mContext);
        }
        // Unlike the other query results, this cursor has two columns, nicknameId and headId, and
        // no "result" column.
        MatrixCursor matrixCursor = new MatrixCursor(new String[] {
                "nicknameId", "headId"
        });
        matrixCursor.addRow(new Object[] {
                newDressQuery.getNicknameJson(), newDressQuery.getHeadJson()
        });
        return  matrixCursor;
    }

    private void queryDressTheme() {
        if (newDressQuery == null) {
            newDressQuery = new QueryDressHelper(mContext);
        }
        newDressQuery.queryDressTheme();

    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Each delete helper returns a boolean that maps to 1 on success and -1 otherwise, so the
        // result is a status flag and not a row count. An unmatched URI also gives -1.
        switch (uriMatcher.match(uri)) {
            case 5:
                // 根据watchId删除好友
                return dealDeleteFriend(selectionArgs) ? 1 : -1;
            case 6:
                // 根据群组ID删除群对话
                return dealDeleteGroupConversation(selectionArgs) ? 1 : -1;
            case 7:
                // 根据会话ID和会话类型删除对话
                return dealDeleteConversation(selectionArgs) ? 1 : -1;
            // Besides deleting the conversation, this path hides the nearby-activity entry and
            // broadcasts a list update.
            case 13:
                return dealDeleteActivityConversation(selectionArgs) ? 1 : -1;
            default:
                LogUtil.w(TAG, "delete no match url=" + uri.getPath());
                return -1;
        }
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection
            , String[] selectionArgs) {

        // Cases 8 and 9 return 1 or -1. Case 21 passes through the count from clearing unread
        // messages, or -1 on bad input.
        switch (uriMatcher.match(uri)) {
            case 8:
                return dealUpdateSp(values);
            case 9:
                return dealUpdateRemark(values);
            case 21:
                return dealUpdateUnreadCount(values);
            default:
                LogUtil.w(TAG, "update: unknown uri");
                return -1;
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Inserts are not supported; every URI returns null.
        return null;
    }

    /**
     * 从数据库中获取所有的聊天的账号
     */
    @Nullable
    private Cursor getAllChatAccount() {
        // The whole account list becomes one JSON string in a single row, so callers parse that
        // string instead of iterating rows.
        MatrixCursor allChatAccount = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = allChatAccount.newRow();
        rowBuilder.add(JSONUtil.toJSON(queryDbChatAccountList()));
        return allChatAccount;
    }

    /**
     * 从数据库中获取所有的显示的会话列表
     */
    @Nullable
    private Cursor getAllConversation() {
        // The conversation list built by queryDbConversationList is serialized as one JSON string
        // in the single row.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        rowBuilder.add(JSONUtil.toJSON(queryDbConversationList()));
        return matrixCursor;
    }

    /**
     * 根据装扮查询虚拟形象背景图
     */
    @Nullable
    private Cursor getVirtualSelfBg(String[] selectionArgs) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // Only the first argument is used: a JSON array of costume ids. With null arguments
        // nothing is added, so the row's result column reads null.
        if (selectionArgs != null) {
            String virtualSelfBg = getFriendVirtualSelfBgByDecoration(selectionArgs[0]);
            rowBuilder.add(JSONUtil.toJSON(virtualSelfBg));
        }
        return matrixCursor;
    }

    /**
     * 根据会话ID和会话类型查询对话中最后一条消息
     */
    @Nullable
    private Cursor getTheLastOneMessage(String[] selectionArgs) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // A null message from bad arguments, a parse failure or an empty conversation is still
        // passed to toJSON and added as the row value.
        DbChatMessage dbChatMessage = queryTheLastOneMessage(selectionArgs);
        rowBuilder.add(JSONUtil.toJSON(dbChatMessage));
        return matrixCursor;
    }

    /**
     * 根据会话ID查询当天消息量
     */
    @Nullable
    private Cursor getTodayMessages(String[] selectionArgs) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // A -1 from queryTodayMessages means bad arguments and is written unchanged, so callers
        // must treat a negative count as an error.
        long todayMessages = queryTodayMessages(selectionArgs);
        rowBuilder.add(todayMessages);
        return matrixCursor;
    }

    /**
     * 获取所有可见的活动
     */
    @Nullable
    private Cursor getNearByActivities() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // The visible activities are serialized as a single JSON string, in the order the active
        // service returns them.
        List<DbNearByActivity> nearByActivities = getNearByActivities0();
        rowBuilder.add(JSONUtil.toJSON(nearByActivities));
        return matrixCursor;
    }

    /**
     * 查询groupId下所有的成员
     */
    @Nullable
    private Cursor queryGroupAccounts(String[] selectionArgs) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // queryGroupAccounts0 never returns null, so the row always holds a serialized list, which
        // is empty when the group id is missing.
        List<DbChatAccount> groupAccounts = queryGroupAccounts0(selectionArgs);
        rowBuilder.add(JSONUtil.toJSON(groupAccounts));
        return matrixCursor;
    }


    /**
     * 判断是否第一次使用，该值从SharePrefreer中获取
     */
    private Cursor isFirstUse(String selection) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder matrixRow = matrixCursor.newRow();
        // The selection string itself, not selectionArgs, is the preference key. For example, a
        // key never written gives the default true, which is stored in the row as 1.
        boolean firstUse = getFirstUse(selection);
        int i = firstUse ? 1 : 0;
        matrixRow.add(i);
        return matrixCursor;
    }

    /**
     * 查询是否有好友信息推荐
     */
    private Cursor getRecommendCheckCount() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // Reads the stored recommend-friend unread count through SharedTool; no database is
        // involved.
        int count = SharedTool.getRecommendUnReadCount(mContext);
        rowBuilder.add(count);
        return matrixCursor;
    }

    /**
     * 根据watchId查询对话
     */
    private Cursor getSingleConversation(String[] selectionArgs) {
        // Returns a null cursor, not an empty one, when the arguments are invalid or no
        // conversation matches.
        DbChatConversation singleConversation = querySingleConversation(selectionArgs);
        if (singleConversation != null) {
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
            MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
            String jsonStr = JSONUtil.toJSON(singleConversation);
            rowBuilder.add(jsonStr);
            return matrixCursor;
        }
        return null;
    }

    /**
     * 查询Bir的第一行显示
     */
    @Nullable
    private Cursor getBirPrevTitle() {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"result"});
        MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
        // Reads the prev_title preference; an unset key falls back to the empty string given as
        // the default.
        String birPrevTitle = getBirPrevTitle0();
        rowBuilder.add(birPrevTitle);
        return matrixCursor;
    }



    /**
     * 获取会话列表
     *
     * @return 返回会话列表数据
     */
    private List<DbChatConversation> queryDbConversationList() {
        // The builder from queryConversations is made with false, and its create() gives the list
        // that getAllConversation serializes.
        List<DbChatConversation> dbChatConversations =
                CreateConversationUtil.queryConversations(mContext, false).create();
        return dbChatConversations;
    }

    /**
     * 从数据库中获取所有的好友账号
     */
    private List<DbChatAccount> queryDbChatAccountList() {
        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        // Returns the accounts that the database service lists for conversations.
        return dbServe.queryAllConversationAccounts();
    }

    /**
     * 获取所有可见的活动，按创建时间排序
     */
    private List<DbNearByActivity> getNearByActivities0() {
        IActiveService activeService = XtcRouter.getService(IActiveService.class);
        // The router result is used directly. The list comes back ordered by creation time, as the
        // service method provides it.
        return activeService.getAllVisibleAnnounceOrderByCreateTime();
    }

    /**
     * 查询Bir的第一行显示
     */
    private String getBirPrevTitle0() {
        SharedManager sharedManager = SharedManager.getInstance(mContext);
        // Key prev_title with an empty-string default; this value is the only data getBirPrevTitle
        // returns.
        return sharedManager.getString("prev_title", "");
    }

    /**
     * 从本地数据库根据conversationId-conversationType查询最后一条消息
     *
     * @param selection 会话ID和会话类型
     * @return 最后一条消息
     */
    private DbChatMessage queryTheLastOneMessage(String[] selection) {
        // Needs at least two arguments, conversation id then conversation type; any extra
        // arguments are ignored.
        if (selection == null || selection.length < 2) {
            LogUtil.w(TAG, "queryTheLastOneMessage: selectionArgs is or length error " + Arrays.toString(selection));
            return null;
        }
        String conversationId = selection[0];
        String conversationType = selection[1];
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(conversationType)) {
            LogUtil.w(TAG, "queryTheLastOneMessage: conversationId or conversation is wrong " + conversationType);
            return null;
        }

        long conversationId0;
        int conversationType1;
        DbChatMessage chatMessage;
        // Both values must parse. For example, ["1001", "x"] fails in parseInt and returns null
        // before the database is touched.
        try {
            conversationId0 = Long.parseLong(conversationId);
            conversationType1 = Integer.parseInt(conversationType);
        } catch (Exception e) {
            LogUtil.w(TAG, "queryTheLastOneMessage: parseLong or parseInt error " + e);
            return null;
        }
        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        // The stored message may be null when the conversation has none;
        // refreshLocationShareStatus returns at once for null.
        chatMessage = dbServe.queryTheLastMessage(conversationId0, conversationType1);
        // Any exception while refreshing is swallowed so the stored message is still returned. The
        // message object is changed only by the final setMsg, so a failure before that leaves it
        // as it was read.
        try {
            refreshLocationShareStatus(chatMessage);
        } catch (Exception ignore) {
            // ignore
        }

        return chatMessage;
    }

    /**
     * 使消息中的位置共享状态与位置数据库一致
     *
     * @param message 要处理的消息
     */
    private void refreshLocationShareStatus(DbChatMessage message) {
        // Only messages of type 137 are touched. The byte body is decoded with the platform
        // default charset into an ImTextMsg, whose new-content string is in turn parsed as an
        // ImLocationShareMsg.
        if (message != null && message.getMsgType() == 137) {
            ImTextMsg instantMsg = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
            if (instantMsg == null) {
                return;
            }

            ImLocationShareMsg locationShareMsg = JSONUtil.fromJson(instantMsg.getMsgNewContent(), ImLocationShareMsg.class);
            String roomId = locationShareMsg.getRoomId();
            boolean sharing = locationShareMsg.isSharing();

            DbLocationServeImpl dbLocationServe = DbLocationServeImpl.getInstance(mContext);
            // The location database decides whether the room is still in use for this conversation
            // and message id, and that answer overrides the flag stored in the message.
            boolean roomUseful = dbLocationServe.isRoomUseful(message.getConversationId(), message.getMsgId(), roomId);
            // The message is rewritten only on a mismatch. For example, a stored sharing=true with
            // a room no longer in use sets sharing to false, then re-serializes the inner content,
            // then the outer message, then replaces the body bytes. Only the returned object
            // changes; nothing here writes back to the database.
            if (roomUseful != sharing) {
                LogUtil.d(TAG, "refreshLocationShareStatus: localSharing = [" + sharing + "], roomUseful = [" + roomUseful + "]");
                locationShareMsg.setSharing(roomUseful);
                instantMsg.setMsgNewContent(JSONUtil.toJSON(locationShareMsg));
                message.setMsg(JSONUtil.toJSON(instantMsg).getBytes());
            }
        }
    }

    /**
     * 从本地数据库根据conversationId查询当天的消息数量
     *
     * @param selection 会话ID
     * @return 当天消息数量，出错时返回-1
     */
    private long queryTodayMessages(String[] selection) {
        // Needs one argument, the conversation id; a missing, empty or non-numeric id gives -1.
        if (selection == null || selection.length < 1) {
            LogUtil.w(TAG, "queryTodayMessages: selectionArgs is or length error " + Arrays.toString(selection));
            return -1;
        }
        String conversationId = selection[0];
        if (TextUtils.isEmpty(conversationId)) {
            LogUtil.w(TAG, "queryTodayMessages: conversationId is wrong " + conversationId);
            return -1;
        }

        long conversationId0;
        try {
            conversationId0 = Long.parseLong(conversationId);
        } catch (Exception e) {
            LogUtil.w(TAG, "queryTodayMessages: parseLong or parseInt error " + e);
            return -1;
        }

        // The day window runs from today's zero time to tomorrow's zero time, both taken from
        // DateUtil, and the database counts the conversation's messages within it.
        long startTime = DateUtil.getTodayZeroTime();
        long endTime = DateUtil.getTomorrowZeroTime();

        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        return dbServe.queryMessagesBetweenDay(conversationId0, startTime, endTime);
    }

    /**
     * 从本地数据库根据watchId和conversationType查询对话
     *
     * @param selection watchId和conversationType
     * @return 对应会话
     */
    private DbChatConversation querySingleConversation(String[] selection) {
        // Arguments are watch id then conversation type; the watch id is passed on as a string and
        // only the type is parsed to int.
        if (selection == null || selection.length < 2) {
            LogUtil.w(TAG, "querySingleConversation: selectionArgs is or length error " + Arrays.toString(selection));
            return null;
        }
        String watchId = selection[0];
        String conversationType = selection[1];
        if (TextUtils.isEmpty(watchId) || TextUtils.isEmpty(conversationType)) {
            LogUtil.w(TAG, "querySingleConversation: watchId or conversation is wrong " + conversationType);
            return null;
        }
        int conversationType1 = Integer.parseInt(conversationType);
        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        return dbServe.queryConversationByWatchId(watchId, conversationType1);
    }

    /**
     * 根据watchId删除好友关系
     *
     * @param selection 需要删除好友的watchId，第二项为active_delete时表示主动删除
     * @return 是否删除成功
     */
    private boolean dealDeleteFriend(String[] selection) {
        LogUtil.i(TAG, "dealDeleteFriend");
        // The watch id is required as the first argument; the second argument is optional.
        if (selection == null || selection.length == 0) {
            LogUtil.w(TAG, "dealDeleteFriend, selectionArgs is empty: " + Arrays.toString(selection));
            return false;
        }
        String watchId = selection[0];
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.w(TAG, "dealDeleteFriend, watchId is empty");
            return false;
        }
        boolean activeDeleteFriend = false;

        // The account update and the remark removal run on every valid call, before the
        // active-delete check and whether or not the deletion is active.
        boolean deleteFriend = updateAccountByWatchId(watchId);
        boolean deleteRemark = deleteRemarkName(watchId);
        // For example, ["123", "active_delete"] starts RemoveFriendService for 123 after local
        // cleanup, while ["123"] or any other second value only cleans up locally.
        if (selection.length > 1) {
            if (ACTIVE_DELETE.equals(selection[1])) {
                // 主动删除好友
                activeDeleteFriend = true;
            }
        }
        if (activeDeleteFriend) {
            RemoveFriendService.start(mContext, watchId);
        }
        LogUtil.i(TAG, "deleteFriend success changeLocalNickName = " + deleteFriend + ";removeRemarkName = " + deleteRemark);
        // Success needs both local steps to succeed; starting the service does not affect the
        // result.
        return deleteFriend && deleteRemark;
    }

    /**
     * 根据群组删除群会话
     *
     * @param selection 传入选择
     * @return 是否删除成功
     */
    private boolean dealDeleteGroupConversation(String[] selection) {
        // Argument checking is left to the group chat service. Without that service the result is
        // false, which delete reports as -1.
        IGroupChatService groupChatService = XtcRouter.getService(IGroupChatService.class);
        boolean success = false;
        if (groupChatService != null) {
            success = groupChatService.dealDeleteGroupConversation(selection);
        }
        return success;
    }

    /**
     * 根据会话ID和会话类型，删除对话
     *
     * @param selection 传入选择
     * @return 是否删除成功
     */
    private boolean dealDeleteConversation(String[] selection) {
        LogUtil.i(TAG, "dealDeleteConversation");
        // Needs conversation id then conversation type, both non-empty.
        if (selection == null || selection.length < 2) {
            LogUtil.w(TAG, "dealDeleteGroupConversation, selectionArgs wrong: " + Arrays.toString(selection));
            return false;
        }
        String conversationId = selection[0];
        String conversationType = selection[1];
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(conversationType)) {
            LogUtil.w(TAG, "dealDeleteConversation, conversationId or conversationType is empty: " + conversationType);
            return false;
        }

        long conversationId1 = Long.parseLong(conversationId);
        int conversationType1 = Integer.parseInt(conversationType);
        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        // Removes only the conversation record. Unlike dealDeleteActivityConversation, it sends no
        // broadcast and changes no activity state.
        boolean success =  dbServe.deleteConversation(conversationId1, conversationType1);

        LogUtil.i(TAG, "dealDeleteConversation: " + success);
        return success;
    }

    /**
     * 删除活动会话
     *
     * @param selection 传入选择
     * @return 是否删除成功
     */
    private boolean dealDeleteActivityConversation(String[] selection) {
        LogUtil.i(TAG, "dealDeleteActivityConversation");
        if (selection == null || selection.length < 2) {
            LogUtil.w(TAG, "dealDeleteActivityConversation, selectionArgs wrong: " + Arrays.toString(selection));
            return false;
        }
        String conversationId = selection[0];
        String conversationType = selection[1];
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(conversationType)) {
            LogUtil.w(TAG, "dealDeleteActivityConversation, conversationId or conversationType is empty: " + conversationType);
            return false;
        }

        boolean success = false;
        // Deletion, hiding the nearby activity and the list-update broadcast run in that order
        // inside one try block, so listeners refresh after the row is gone. If a later step
        // throws, success keeps the deletion result already stored.
        try {
            DBServeImpl dbServe = DBServeImpl.getInstance(mContext.getApplicationContext());
            success = dbServe.deleteConversation(Long.parseLong(conversationId), Integer.parseInt(conversationType));
            IActiveService activeService = XtcRouter.getService(IActiveService.class);
            // The nearby activity is marked as not shown even when the delete returned false.
            activeService.setNearbyActivityShowState(mContext, false);
            ConversationUpdateManager.sendUpdateDialogListBroadcast("osweichat_ConversationContentProvider#deleteConversion");
            LogUtil.i(TAG, "dealDeleteActivityConversation: " + success);
        } catch (Exception e) {
            LogUtil.e(TAG, "dealDeleteActivityConversation: 删除失败", e);
        }

        return success;
    }

    /**
     * 更新sp文件
     *
     * @param contentValues 更新内容：spType,spKey,spValue
     * @return 是否更新成功类型
     */
    private int dealUpdateSp(ContentValues contentValues) {
        // Expected keys are sp_key, spType and spValue. spType selects how spValue is read and
        // saved: 1 boolean, 2 float, 3 int, 4 long, 5 string.
        if (contentValues == null) {
            LogUtil.w(TAG, "dealUpdateSp: contentValues is null");
            return -1;
        }
        String spKey = contentValues.getAsString("sp_key");
        if (TextUtils.isEmpty(spKey)) {
            LogUtil.w(TAG, "dealUpdateSp: spKey is empty");
            return -1;
        }
        boolean updateSp = false;
        Integer spType = contentValues.getAsInteger("spType");
        if (spType == null) {
            LogUtil.w(TAG, "dealUpdateSp: spType is null");
            return -1;
        }
        // For example, {sp_key: "k", spType: 3, spValue: 5} calls saveInt("k", 5) and returns 1 if
        // the save reports success. ContentValues converts on read, so a spValue of "5" stored as
        // a string also reads as Integer 5.
        switch (spType) {
            case 1:
                // boolean
                Boolean spValue1 = contentValues.getAsBoolean("spValue");
                if (spValue1 == null) {
                    LogUtil.w(TAG, "dealUpdateSp boolean: spValue is null");
                    return -1;
                }
                LogUtil.i(TAG, "dealUpdateSp boolean, spKey: " + spKey + ", spValue: " + spValue1);

                SharedManager sharedManager = SharedManager.getInstance((mContext));
                updateSp = sharedManager.saveBoolean(spKey, spValue1);
                break;
            case 2:
                // float
                Float spValue2 = contentValues.getAsFloat("spValue");
                if (spValue2 == null) {
                    LogUtil.w(TAG, "dealUpdateSp float: spValue is null");
                    return -1;
                }
                LogUtil.i(TAG, "dealUpdateSp float, spKey: " + spKey + ", spValue: " + spValue2);

                SharedManager sharedManager2 = SharedManager.getInstance((mContext));
                updateSp = sharedManager2.saveFloat(spKey, spValue2);
                break;
            case 3:
                //int
                Integer spValue3 = contentValues.getAsInteger("spValue");
                if (spValue3 == null) {
                    LogUtil.w(TAG, "dealUpdateSp integer: spValue is null");
                    return -1;
                }
                LogUtil.i(TAG, "dealUpdateSp integer, spKey: " + spKey + ", spValue: " + spValue3);

                SharedManager sharedManager3 = SharedManager.getInstance((mContext));
                updateSp = sharedManager3.saveInt(spKey, spValue3);
                break;
            case 4:
                //long
                Long spValue4 = contentValues.getAsLong("spValue");
                if (spValue4 == null) {
                    LogUtil.w(TAG, "dealUpdateSp long: spValue is null");
                    return -1;
                }
                LogUtil.i(TAG, "dealUpdateSp float, long: " + spKey + ", spValue: " + spValue4);

                SharedManager sharedManager4 = SharedManager.getInstance((mContext));
                updateSp = sharedManager4.saveLong(spKey, spValue4);
                break;
            case 5:
                //string
                String spValue5 = contentValues.getAsString("spValue");
                LogUtil.i(TAG, "dealUpdateSp string, spKey: " + spKey + ", spValue: " + spValue5);

                SharedManager sharedManager5 = SharedManager.getInstance((mContext));
                updateSp = sharedManager5.saveString(spKey, spValue5);
                break;
            // An unknown spType saves nothing and leaves updateSp false, so the result is -1.
            default:
                LogUtil.w(TAG, "dealUpdateSp: error type");
                break;
        }
        return updateSp ? 1 : -1;
    }

    /**
     * 更新备注，用于点击修改备注的适合
     *
     * @param contentValues 更新内容：conversationType, watchId,nickName
     * @return 是否更新成功类型
     */
    private int dealUpdateRemark(ContentValues contentValues) {
        if (contentValues == null) {
            LogUtil.w(TAG, "dealUpdateRemark: contentValues is null");
            return -1;
        }
        // conversationType and a non-empty nickName are required; watchId is passed to the
        // database exactly as read.
        Integer conversationType = contentValues.getAsInteger("conversationType");
        if (conversationType == null) {
            LogUtil.w(TAG, "dealUpdateRemark: conversationType is null");
            return -1;
        }
        String watchId = contentValues.getAsString("watchId");
        String nickName = contentValues.getAsString("nickName");
        if (TextUtils.isEmpty(nickName)) {
            LogUtil.w(TAG, "dealUpdateRemark: nickName is empty");
            return -1;
        }

        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        // Returns 1 only when the database service reports the remark update as successful.
        boolean success = dbServe.updateConversationByWatchId(watchId, nickName, conversationType);
        LogUtil.i(TAG, "dealUpdateRemark: " + success);
        return success ? 1 : -1;
    }

    /**
     * 查询好友虚拟形象背景
     *
     * @param decoration 装扮id列表的JSON，格式[1, 2, 3]
     * @return 背景
     */
    @Nullable
    private String getFriendVirtualSelfBgByDecoration(String decoration) {
        LogUtil.d(TAG, "getFriendVirtualSelfBgByDecoration() called with: decoration = [" + decoration + "]");
        // The argument is parsed as a JSON list of integers, such as "[1, 2, 3]". A null parse
        // result becomes an empty list, so the loop below finds nothing and the method returns an
        // empty string.
        List<Integer> ids = (List<Integer>) JSONUtil.toCollection(decoration, List.class, Integer.class);
        if (ids == null) {
            ids = new ArrayList<>();
        }
        // Ids are checked in list order and the first costume of type 4 wins; ids with no costume
        // are logged and skipped. For example, in [1, 2, 3] where costume 2 has type 4, costume
        // 2's URL is returned and 3 is never looked up.
        for (Integer id : ids) {
            DbCostume dbCostume = VirtualSelfDBServeImpl.getInstance().getCostume(id);
            if (dbCostume == null) {
                LogUtil.w(TAG, "not found costume :" + id);
                continue;
            }
            LogUtil.d(TAG, "costume = " + dbCostume);
            // 类型4为背景
            if (4 == dbCostume.getType()) {
                // 找到了背景
                LogUtil.i(TAG, "用户使用背景套装：" + dbCostume.getId());
                return dbCostume.getUrl();
            }
        }
        // When no background is found the result is an empty string, not null.
        return "";
    }

    /**
     * 从SharePrefrence中获取是否第一次使用，默认为是
     */
    private boolean getFirstUse(String uid) {
        // The key is whatever string the caller sent as selection. The default true means a key
        // never written reads as first use.
        SharedManager sharedManager = SharedManager.getInstance(mContext);
        return sharedManager.getBoolean(uid, true);
    }


    /**
     * 更改数据库中的未读数到0
     */
    private int dealUpdateUnreadCount(ContentValues contentValues) {
        if (contentValues == null) {
            LogUtil.w(TAG, "dealUpdateUnreadCount: contentValues is null");
            return -1;
        }
        // Both conversationId and conversationType are required, and each missing one gives -1.
        Long conversationId = contentValues.getAsLong("conversationId");
        if (conversationId == null) {
            LogUtil.w(TAG, "dealUpdateUnreadCount: conversationId is null");
            return -1;
        }
        Integer conversationType = contentValues.getAsInteger("conversationType");
        if (conversationType == null) {
            LogUtil.w(TAG, "dealUpdateUnreadCount: conversationType is null");
            return -1;
        }

        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        // The count from the database is returned directly, so 0 is a normal non-error result of
        // update.
        int count = dbServe.clearConversationUnreadCount(conversationId, conversationType);
        LogUtil.i(TAG, "清除活动未读数 dealUpdateUnreadCount: " + count);
        return count;
    }

    /**
     * 删除好友时根据watchId更新本地账号
     *
     * @param watchId 手表watchId
     * @return 是否成功
     */
    private boolean updateAccountByWatchId(String watchId) {
        DBServeImpl dbServeImpl = DBServeImpl.getInstance(mContext);
        // This is the account step that dealDeleteFriend logs as changeLocalNickName and counts as
        // the first of its two success conditions.
        return dbServeImpl.updateAccountByWatchId(watchId);
    }

    private boolean deleteRemarkName(String watchId) {
        // Removes the stored remark for the watch id through SharedTool; its result is the second
        // success condition in dealDeleteFriend.
        return SharedTool.removeRemarkName(mContext, watchId);
    }

    /**
     * 根据组号查询群用户
     *
     * @param selection 组号
     * @return 群用户列表
     */
    private List<DbChatAccount> queryGroupAccounts0(String[] selection) {
        // This empty list is returned on every failure path and whenever the database returns
        // null, so callers never get null.
        List<DbChatAccount> groupAccounts = new ArrayList<>();
        if (selection == null || selection.length < 1) {
            LogUtil.w(TAG, "queryGroupAccounts: selectionArgs is or length error");
            return groupAccounts;
        }
        String groupId = selection[0];
        if (TextUtils.isEmpty(groupId)) {
            LogUtil.w(TAG, "queryGroupAccounts: conversationId is wrong " + groupId);
            return groupAccounts;
        }

        DBServeImpl dbServe = DBServeImpl.getInstance(mContext);
        List<DbChatAccount> accounts = dbServe.queryGroupAccounts(groupId);

        return accounts == null ? groupAccounts : accounts;
    }
}
