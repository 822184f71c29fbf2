package com.brirevan.bean.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.brirevan.bean.cache.DbConversationCacheProxy;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.constant.NoDisturbingMode;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.lib.datamanager.cache.DataAccessDelegate;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *
 * 聊天工具数据库操作接口实现类，所有数据库操作接口由这里实现
 */
public class DBServeImpl {
    /**
     * Unread counts below zero are treated as empty: increments restart at 1, and the decrement
     * floors at 0.
     */
    public static final int UNREAD_COUNT_INIT = -1;
    /**
     * This is the page size for the paging methods that take no count. A currentCount of 10 skips
     * the ten newest messages and returns the next five.
     */
    public static final long PAGE_COUNT = 5;
    private static final String TAG = "DBServeImpl";
    private static volatile DBServeImpl mInstance;

    private final Context mContext;

    private final DataAccessDelegate<DbChatConversation> mConversationRxDao;
    private final RxDao<DbChatAccount> mAccountRxDao;
    private final RxDao<DbChatMessage> mMessageRxDao;

    /**
     * Only the first call creates the instance, and its application context is kept. Contexts
     * passed in later calls are ignored.
     */
    public static DBServeImpl getInstance(Context context) {
        if (mInstance == null) { // 实例不存在时才创建
            synchronized (DBServeImpl.class) {
                if (mInstance == null) {
                    mInstance = new DBServeImpl(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private DBServeImpl(Context context) {
        this.mContext = context.getApplicationContext();
        // The conversation DAO comes from DbConversationCacheProxy, while the account and message
        // DAOs open "weichat.db" directly.
        mConversationRxDao = DbConversationCacheProxy.getInstance(context).getConversationRxDao();
        mAccountRxDao = new RxDao<>(context, DbChatAccount.class, "weichat.db");
        mMessageRxDao = new RxDao<>(context, DbChatMessage.class, "weichat.db");
    }

    public DataAccessDelegate<DbChatConversation> getConversationRxDao() {
        return mConversationRxDao;
    }

    public RxDao<DbChatAccount> getAccountRxDao() {
        return mAccountRxDao;
    }

    public RxDao<DbChatMessage> getMessageRxDao() {
        return mMessageRxDao;
    }

    /**
     * 插入一条会话到数据库
     *
     * @param conversation 插入的会话数据
     * @return 返回插入结果，成功为true，失败为false
     */
    public boolean insertConversation(DbChatConversation conversation) {
        return conversation != null && mConversationRxDao.insert(conversation);
    }

    /**
     * 插入一条会话消息到数据库
     *
     * @param message 插入的消息数据
     * @return 返回插入结果，成功为true，失败为false
     */
    public boolean insertConversationMsg(DbChatMessage message) {
        // A message without a msgId gets a random UUID before the insert, because updates, status
        // changes and single deletes in this class find messages by the msgId column. The passed
        // object is changed in place, so the caller sees the new id.
        if (message != null && TextUtils.isEmpty(message.getMsgId())) {
            message.setMsgId(UUIDUtil.getUUID());
            LogUtil.i(TAG, "insertConversationMsg msgId == null " + message);
        }
        return message != null && mMessageRxDao.insert(message);
    }

    /**
     * 批量插入会话消息到数据库
     */
    public boolean insertConversationMsg(List<DbChatMessage> list) {
        // A null or empty list returns false without any database call.
        if (CollectionUtil.isEmpty(list)) {
            return false;
        } else {
            // Null elements are skipped for id generation but stay in the list passed to
            // insertForBatch.
            for (DbChatMessage message : list) {
                if (message != null && TextUtils.isEmpty(message.getMsgId())) {
                    message.setMsgId(UUIDUtil.getUUID());
                    LogUtil.i(TAG, "insertConversationMsg msgId == null " + message);
                }
            }
            return mMessageRxDao.insertForBatch(list);
        }
    }

    /**
     * 更新一条会话消息数据
     *
     * @param message 更新的会话消息
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationMsg(DbChatMessage message) {
        // The row is matched by msgId, not by its primary key. A null message returns false
        // without touching the database.
        return message != null && mMessageRxDao.updateBy(message, "msgId", message.getMsgId());
    }

    /**
     * 查询一个会话的消息数据
     *
     * @param conversationId   需要查询的会话ID
     * @param conversationType 需要查询的会话类型
     * @param currentCount     需要跳过的数量
     * @param count            读取多少条记录
     * @return 返回查询结果列表
     */
    public List<DbChatMessage> queryConversationMsgForCount(long conversationId, int conversationType, long currentCount, long count) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mMessageRxDao.queryForPagesByOrder(map, "createTime", false, currentCount, count);
    }

    /**
     * 查询最后一条消息
     *
     * @param conversationId
     * @param conversationType
     * @return
     */
    public DbChatMessage queryTheLastMessage(long conversationId, int conversationType) {
        DbChatMessage message = new DbChatMessage();
        try {
            // Rows are ordered newest first, and queryForFirst takes the first row or null.
            // Messages with msgType 134 or 140 are never returned.
            message = mMessageRxDao.getDao().queryBuilder().orderBy("createTime", false).where().eq("conversationId",
                    conversationId).and().eq("conversationType", conversationType).and().ne("msgType",
                    134).and().ne("msgType", 140).queryForFirst();
        } catch (SQLException e) {
            LogUtil.e(TAG, "queryTheLastMessage: ", e);
        }

        // On SQLException the blank DbChatMessage created above is returned instead of null.
        return message;
    }

    /**
     * 查询一个会话的消息数据，这里只会每 {@link #PAGE_COUNT} 一页
     *
     * @param conversationId   需要查询的会话ID
     * @param conversationType 需要查询的会话类型
     * @param currentCount     需要跳过的数量
     * @return 返回查询结果列表
     */
    public List<DbChatMessage> queryConversationMsgForPages(long conversationId, int conversationType, long currentCount) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mMessageRxDao.queryForPagesByOrder(map, "createTime", false, currentCount, PAGE_COUNT);
    }

    /**
     * 分页查询某个群里某人的消息
     *
     * @param conversationId
     * @param conversationType
     * @param senderId
     * @param currentIndex
     * @return
     */
    public List<DbChatMessage> queryConversationGroupPersonMsgForPages(long conversationId, int conversationType, Long senderId, long currentIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        map.put("senderImAccountId", senderId);
        return mMessageRxDao.queryForPagesByOrder(map, "createTime", false, currentIndex, PAGE_COUNT);
    }

    /**
     * 从数据库中查询会话消息
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @param currentCount     从哪个位置最开始读取
     * @param count            读取多少条记录
     * @return 返回查询结果列表
     */
    public List<DbChatMessage> queryConversationMsgForPages(long conversationId, int conversationType, long currentCount, long count) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mMessageRxDao.queryForPagesByOrder(map, "createTime", false, currentCount, count);
    }

    /**
     * 从数据库中查询会话消息 按照createTime升序查询
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @param currentCount     从哪个位置最开始读取
     * @param count            读取多少条记录
     * @return 返回查询结果列表
     */
    public List<DbChatMessage> queryConversationMsgForPagesAscending(long conversationId, int conversationType, long currentCount, long count) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mMessageRxDao.queryForPagesByOrder(map, "createTime", true, currentCount, count);
    }

    /**
     * 更新会话消息的状态
     *
     * @param message 消息数据
     * @return 返回更新的消息数据
     */
    public DbChatMessage updateMessageStatus(ChatMsg message) {
        // The message must be non-null. Null is returned when no row has its msgId or when the
        // write fails. On success the returned row carries the new status.
        DbChatMessage dbChatMessage = queryConversationMessage(message.getMsgId());
        if (dbChatMessage != null) {
            dbChatMessage.setStatus(message.getMsgStatus());
            boolean result = mMessageRxDao.updateBy(dbChatMessage, "msgId", message.getMsgId());
            if (!result) {
                dbChatMessage = null;
            }
        }
        return dbChatMessage;
    }

    /**
     * 根据手表ID更新一个会话信息
     *
     * @param watchId          需要更新的手表ID
     * @param title            会话的标题
     * @param conversationType 会话的类型
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationByWatchId(String watchId, String title, int conversationType) {
        boolean result = false;
        // The lookup and the update map below follow the same watchId and type rules as
        // queryConversationByWatchId.
        DbChatConversation conversation = queryConversationByWatchId(watchId, conversationType);
        if (conversation != null) {
            conversation.setTitle(title);
            Map<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(watchId)) {
                if (3 == conversationType) {
                    map.put("watchId", watchId);
                } else if (4 == conversationType) {
                    map.put("dialogId", watchId);
                }
                map.put("conversationType", conversationType);
            }
            // Account nicknames are updated before the conversation is written. Their result is
            // ignored, so the return value only reflects the conversation row.
            updateAccountByWatchId(watchId, title);
            result = mConversationRxDao.updateByMap(conversation, map);
        }
        return result;
    }

    /**
     * 根据imDialogId更新一个会话信息
     *
     * @param imDialogId       需要更新的会话im的dialogId
     * @param title            会话的标题
     * @param conversationType 会话的类型
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationByImDialogId(long imDialogId, String title, int conversationType) {
        boolean result = false;
        DbChatConversation conversation = queryConversationByImDialogId(imDialogId, conversationType);
        if (conversation != null) {
            conversation.setTitle(title);
            Map<String, Object> map = new HashMap<>();
            map.put("imDialogId", imDialogId);
            map.put("conversationType", conversationType);
            result = mConversationRxDao.updateByMap(conversation, map);
        }
        return result;
    }

    /**
     * 插入实时对讲会话
     *
     * @param conversation
     * @return true：插入成功，其它：插入失败
     */
    public boolean insertIntercomConversation(DbChatConversation conversation) {
        // Every stored conversation of type 4 with groupType 8 is deleted first, even when the
        // argument is null. The delete result is only logged. As long as such conversations are
        // inserted through here, at most one is stored.
        boolean deleteSuccess = deleteLocalIntercomConversation();
        LogUtil.d(TAG, "deleteLocalIntercomConversation: deleteSuccess = [" + deleteSuccess + "]");
        return conversation == null ? false : mConversationRxDao.insert(conversation);
    }

    /**
     * 删除本地实时对讲会话
     */
    private boolean deleteLocalIntercomConversation() {
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("conversationType", 4);
        conditionMap.put("groupType", 8);
        boolean deleteSuccess = mConversationRxDao.deleteByMap(conditionMap);
        return deleteSuccess;
    }

    /**
     * 根据手表id更新属于该手表联系人的名称
     * 为什么费力的循环更新名称，因为有些扫描的群成员，没有建立会话
     *
     * @param nickName 该联系人昵称
     * @param watchId  该联系人手表id
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateAccountByWatchId(String watchId, String nickName) {
        LogUtil.d("updateAccountByWatchId ", "watchId : " + watchId + "  nickName : " + nickName);
        boolean result = false;
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(watchId)) {
            List<DbChatAccount> list = mAccountRxDao.queryByColumnName("accountId", watchId);
            // False is returned for an empty nickname or watchId, or when no account has accountId
            // equal to watchId. Every row with that accountId is changed, across all
            // conversations.
            if (null != list && list.size() > 0) {
                result = true;
                for (int i = 0; i < list.size(); i++) {
                    DbChatAccount account = list.get(i);
                    account.setNickName(nickName);
                    LogUtil.d("updateAccountByWatchId : ", account.toString());
                    // 一旦有更新失败，后续账户不再写入数据库
                    if (result) {
                        result = mAccountRxDao.update(account);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据手表id更新属于该手表联系人的昵称为原始昵称
     * 为什么费力的循环更新名称，因为有些扫描的群成员，没有建立会话
     *
     * @param watchId 该联系人手表id
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateAccountByWatchId(String watchId) {
        LogUtil.d("updateAccountByWatchId ", "watchId : " + watchId + "  nickName : ");
        boolean result = false;
        if (!TextUtils.isEmpty(watchId)) {
            List<DbChatAccount> list = mAccountRxDao.queryByColumnName("accountId", watchId);
            // False is returned for an empty watchId or when no account matches. Each matching row
            // gets its stored original name back as its nickname.
            if (null != list && list.size() > 0) {
                result = true;
                for (int i = 0; i < list.size(); i++) {
                    DbChatAccount account = list.get(i);
                    account.setNickName(account.getOriginalName());
                    LogUtil.d("updateAccountByWatchId : ", account.toString());
                    // 一旦有更新失败，后续账户不再写入数据库
                    if (result) {
                        result = mAccountRxDao.update(account);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据手表ID读取会话
     *
     * @param watchId          查询的手表ID
     * @param conversationType 会话的类型
     * @return 返回匹配的第一个会话
     */
    public DbChatConversation queryConversationByWatchId(String watchId, int conversationType) {
        DbChatConversation result = null;
        Map<String, Object> map = new HashMap<>();
        // With an empty watchId the map stays empty, and this method adds no filter. For types
        // other than 3 and 4 only the type is filtered, so the first conversation of that type is
        // returned.
        if (!TextUtils.isEmpty(watchId)) {
            if (3 == conversationType) {
                map.put("watchId", watchId);
            } else if (4 == conversationType) {
                map.put("dialogId", watchId);
            }
            map.put("conversationType", conversationType);
        }
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 根据imDialogId包括groupId读取会话
     *
     * @param imDialogId       查询的会话id im的dialogId
     * @param conversationType 会话的类型
     * @return 返回匹配的第一个会话
     */
    public DbChatConversation queryConversationByImDialogId(long imDialogId, int conversationType) {
        DbChatConversation result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("imDialogId", imDialogId);
        map.put("conversationType", conversationType);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 更新会话对应的未读消息数
     *
     * @param conversationId   需要更新的会话ID
     * @param conversationType 需要更新的会话类型
     * @param lastMsgTime      最后一条消息的时间
     * @param msgStatus        消息类型
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationByNewMsg(long conversationId, int conversationType,
                                              long lastMsgTime, int msgStatus) {
        // The unread count is read, changed and written back under the DbChatConversation class
        // lock. The batch variant, the audio update, clearConversationUnreadCount and
        // reduceConversationUnreadCount and updateConversationLastMsgTime take the same lock.
        // addUnreadCountByOne and haveGroupUnreadMsg change the same rows without taking it.
        synchronized (DbChatConversation.class) {
            boolean result = false;
            DbChatConversation conversation = queryConversation(conversationId, conversationType);

            if (conversation != null) {
                conversation.setLastMsgTime(lastMsgTime);
                // Status 131 lowers the count by one with a floor of 0, so 3 becomes 2 and 1, 0 or
                // -1 all become 0. Any other status adds one, and a count of 0 or below restarts
                // at 1, so 4 becomes 5 and -1 becomes 1.
                if (131 == msgStatus) {
                    conversation.setUnreadCount(conversation.getUnreadCount() - 1 < 1 ? 0 : conversation.getUnreadCount() - 1);
                } else {
                    conversation.setUnreadCount(conversation.getUnreadCount() > 0 ? 1 + conversation.getUnreadCount() : 1);
                }

                Map<String, Object> map = new HashMap<>();
                map.put("conversationId", conversationId);
                map.put("conversationType", conversationType);
                // These flags are only set here and are never cleared here; clearing happens in
                // clearConversationUnreadCount and reduceConversationUnreadCount. Statuses 108 and
                // 139 both set the same red envelope flag.
                if (128 == msgStatus) {
                    conversation.setIsNewGroupNotice(1);
                }
                if (108 == msgStatus) {
                    conversation.setIsNewRedEnvelope(1);
                }
                if (139 == msgStatus) {
                    conversation.setIsNewRedEnvelope(1);
                }
                result = mConversationRxDao.updateByMap(conversation, map);
            }
            return result;
        }
    }

    /**
     * 更新会话对应的未读消息数（批量更新）
     *
     * @param conversationId          需要更新的会话ID
     * @param conversationType        需要更新的会话类型
     * @param lastMsgTime             最后一条消息的时间
     * @param msgStatus               消息类型
     * @param isNewGroupNotice        是否是新的提示消息
     * @param isNewRedEnvelope        是否是新补提示消息
     * @param isNewRedEnvelopeFlag    是否是新消息
     * @param isNewRedEnvelopeNumbers 新的消息数量
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationByNewMsg(long conversationId, int conversationType, long lastMsgTime,
                                              int msgStatus, boolean isNewGroupNotice, boolean isNewRedEnvelope, boolean isNewRedEnvelopeFlag,
                                              int isNewRedEnvelopeNumbers) {
        synchronized (DbChatConversation.class) {
            boolean result = false;
            DbChatConversation conversation = queryConversation(conversationId, conversationType);

            if (conversation != null) {
                // 实时对讲会话，无未读数，所以此处不更新，直接返回
                if (conversation.isIntercomGroup()) {
                    LogUtil.d(TAG, "updateConversationByNewMsg: isIntercomGroup");
                    return false;
                }

                conversation.setLastMsgTime(lastMsgTime);
                // Other statuses add isNewRedEnvelopeNumbers instead of one. A count of 3 with 2
                // new gives 5, and a count of 0 or -1 becomes exactly 2. Status 131 ignores the
                // number and lowers the count by one only.
                if (131 == msgStatus) {
                    conversation.setUnreadCount(conversation.getUnreadCount() - 1 < 1 ? 0 : conversation.getUnreadCount() - 1);
                } else {
                    conversation.setUnreadCount(conversation.getUnreadCount() > 0 ? isNewRedEnvelopeNumbers + conversation.getUnreadCount() : isNewRedEnvelopeNumbers);
                }

                Map<String, Object> map = new HashMap<>();
                map.put("conversationId", conversationId);
                map.put("conversationType", conversationType);
                if (isNewGroupNotice) {
                    conversation.setIsNewGroupNotice(1);
                }
                // Both booleans write the same flag, so it is set if either of them is true.
                if (isNewRedEnvelope) {
                    conversation.setIsNewRedEnvelope(1);
                }
                if (isNewRedEnvelopeFlag) {
                    conversation.setIsNewRedEnvelope(1);
                }
                result = mConversationRxDao.updateByMap(conversation, map);
            }
            return result;
        }
    }

    /**
     * 根据音频类型更新会话
     *
     * @param conversationId   需要更新的会话ID
     * @param conversationType 需要更新的会话类型
     * @param audioType        系统提示音或者自定义音频
     * @param recordTime       自定义音频的时长
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationByAudioType(long conversationId, int conversationType,
                                                 Integer audioType, Integer recordTime) {
        synchronized (DbChatConversation.class) {
            boolean result = false;
            DbChatConversation conversation = queryConversation(
                    conversationId, conversationType);
            if (conversation != null) {
                // A null recordTime always forces a write and stores 15 in its place. Otherwise
                // the row is written only when the audio type or record time differs from the
                // stored one. If nothing changed, result stays false.
                if (conversation.getAudioType() != audioType || recordTime == null
                        || conversation.getRecordTime() != recordTime) {
                    conversation.setAudioType(audioType);
                    if (recordTime == null) {
                        conversation.setRecordTime(15);
                    } else {
                        conversation.setRecordTime(recordTime);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("conversationId", conversationId);
                    map.put("conversationType", conversationType);
                    result = mConversationRxDao.updateByMap(conversation, map);
                }
            }

            LogUtil.i(TAG, "updateConversationByAudioType: " + "result: "
                    + result + "conversation: " + conversation);

            return result;
        }
    }

    /**
     * The conversation must be non-null. The row is written only for a type 4 group that is not a
     * family group and has unread messages. In that case one is added and lastMsgTime is moved. In
     * every other case, and when the write fails, false is returned.
     */
    public boolean haveGroupUnreadMsg(DbChatConversation conversation, long conversationId, long lastMsgTime) {
        boolean result = false;
        //如果是非家庭群的群聊消息并且正处于未读消息状态，未读数继续累加
        if (conversation.getConversationType() == 4 && !GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType()) && conversation.getUnreadCount() > 0) {
            conversation.setLastMsgTime(lastMsgTime);
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);

            Map<String, Object> map = new HashMap<>();
            map.put("conversationId", conversationId);
            map.put("conversationType", 4);
            result = mConversationRxDao.updateByMap(conversation, map);
        }
        return result;
    }

    /**
     * 更新会话的最后一条消息时间
     *
     * @param conversationId   需要更新的会话ID
     * @param conversationType 需要更新的会话类型
     * @param lastMsgTime      更新的时间戳（毫秒）
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationLastMsgTime(long conversationId, int conversationType, long lastMsgTime) {
        synchronized (DbChatConversation.class) {
            boolean result = false;
            DbChatConversation conversation = queryConversation(conversationId, conversationType);
            if (conversation != null) {
                // A true result means the unread count and the time are already stored, so returning
                // here avoids a second write. A false result also covers a failed group write; the
                // plain time update below then still runs.
                result = haveGroupUnreadMsg(conversation, conversationId, lastMsgTime);
                if (result) {
                    LogUtil.d(TAG, "updateConversationLastMsgTime: haveGroupUnreadMsg");
                    return result;
                }
                conversation.setLastMsgTime(lastMsgTime);
                Map<String, Object> map = new HashMap<>();
                map.put("conversationId", conversationId);
                map.put("conversationType", conversationType);
                result = mConversationRxDao.updateByMap(conversation, map);
            } else {
                LogUtil.d(TAG, "updateConversationLastMsgTime: conversation is null");
            }
            return result;
        }
    }

    /**
     * 更新会话的最后一条消息时间 异步方式
     *
     * @param conversationId   需要更新的会话ID
     * @param conversationType 需要更新的会话类型
     * @param lastMsgTime      更新的时间戳（毫秒）
     * @return 返回更新结果，成功为true，失败为false
     */
    @Deprecated
    public Observable<Boolean> updateConversationLastMsgTimeAsync(final long conversationId, final int conversationType,
                                                                  final long lastMsgTime) {
        // Observable.create is lazy. Nothing is written until subscription, and each subscription
        // runs the update again. No scheduler is applied here, so the work runs on the subscribing
        // thread.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(updateConversationLastMsgTime(conversationId, conversationType, lastMsgTime));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 增加会话的未读消息数
     *
     * @param conversationId   需要增加未读数量的会话ID
     * @param conversationType 需要增加未读数量的会话类型
     * @return 返回更新结果，成功为true，失败为false
     */
    @Deprecated
    public boolean addUnreadCountByOne(long conversationId, int conversationType) {
        boolean result = false;
        DbChatConversation conversation = queryConversation(conversationId, conversationType);
        if (conversation != null) {
            // -1 becomes 1, 0 becomes 1, and 4 becomes 5. The write is keyed by the conversation's
            // own id and type.
            conversation.setUnreadCount(conversation.getUnreadCount() >= 0 ? 1 + conversation.getUnreadCount() : 1);
            result = updateConversation(conversation);
        }
        return result;
    }

    /**
     * 增加会话的未读消息数 异步方式
     *
     * @param conversationId   需要增加未读数量的会话ID
     * @param conversationType 需要增加未读数量的会话类型
     * @return 返回更新结果，成功为true，失败为false
     */
    @Deprecated
    public Observable<Boolean> addUnreadCountByOneAsync(final long conversationId, final int conversationType) {
        // Like the other create-based methods, the increment runs again for every subscription, on
        // the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(addUnreadCountByOne(conversationId, conversationType));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获取会话的未读数量
     *
     * @param conversationId   需要查询的会话ID
     * @param conversationType 需要查询的会话类型
     * @return 返回查询结果
     */
    public int queryConversationUnreadCount(long conversationId, int conversationType) {
        int result = 0;
        DbChatConversation conversation = queryConversation(conversationId, conversationType);
        if (conversation != null) {
            result = conversation.getUnreadCount();
        }
        return result;
    }

    /**
     * 清空会话的未读消息数
     *
     * @param conversationId   需要清空未读数的会话ID
     * @param conversationType 需要清空未读数的会话类型
     * @return 返回清空前的未读数，未更新时为0
     */
    public int clearConversationUnreadCount(long conversationId, int conversationType) {
        LogUtil.d(TAG, "clearConversationUnreadCount: " + conversationId);
        synchronized (DbChatConversation.class) {
            int count = 0;
            DbChatConversation conversation = queryConversation(conversationId, conversationType);

            LogUtil.i(TAG, "清空会话数的 会话ID: " + getConversationId(conversation));
            // Only a nonzero unread count or a set group notice flag triggers the write. A
            // conversation with only the red envelope flag set is left as it is. The returned
            // count is the value before clearing, so a stored -1 comes back as -1.
            if (conversation != null
                    && (conversation.getUnreadCount() != 0 || conversation.getIsNewGroupNotice() != 0)) {
                count = conversation.getUnreadCount();
                conversation.setUnreadCount(0);
                conversation.setIsNewGroupNotice(0);
                conversation.setIsNewRedEnvelope(0);
                boolean updateResult = updateConversation(conversation);
                // This reread only feeds the log lines below.
                DbChatConversation conversation1 = queryConversation(conversationId, conversationType);
                if (updateResult) {
                    LogUtil.i(TAG, "更新会话列表成功 会话ID：" + getConversationId(conversation1));
                } else {
                    LogUtil.i(TAG, "更新会话列表失败 会话ID：" + getConversationId(conversation1));
                    // A failed write reports 0, the same as having nothing to clear.
                    count = 0;
                }

            } else {
                LogUtil.i(TAG, "未读数为0，不做处理");
            }
            return count;
        }
    }

    private long getConversationId(DbChatConversation conversation) {
        // Returns -1 for a null conversation; the value is only used in log lines.
        return conversation != null ? conversation.getConversationId() : -1;
    }

    /**
     * 减少会话的未读消息数
     *
     * @param conversationId    需要减少未读数的会话ID
     * @param conversationType  需要减少未读数的会话类型
     * @param isOnlyGroupNotice 是否想要减少未读提示
     */
    public int reduceConversationUnreadCount(long conversationId, int conversationType, boolean isOnlyGroupNotice) {
        LogUtil.i(TAG, "reduceConversationUnreadCount");
        synchronized (DbChatConversation.class) {
            int count = 0;
            DbChatConversation conversation = queryConversation(conversationId, conversationType);

            if (conversation != null) {
                // The count returned is the value after the decrement, so an unread count of 3
                // gives 2. With isOnlyGroupNotice, the decrement and the flag reset happen only
                // while the notice flag is 1. Otherwise the row is written unchanged and 3 is
                // returned. A negative count is not lowered but is still written and returned. The
                // method returns 0 when the count is 0, when the row is missing, or when the write
                // fails.
                if (conversation.getUnreadCount() != 0) {
                    count = conversation.getUnreadCount();
                    if (isOnlyGroupNotice) {
                        if (conversation.getIsNewGroupNotice() == 1 && count > 0) {
                            conversation.setUnreadCount(--count);
                            conversation.setIsNewGroupNotice(0);
                        }
                    } else {
                        if (count > 0) {
                            conversation.setUnreadCount(--count);
                        }
                    }
                    boolean updateResult = updateConversation(conversation);
                    if (updateResult) {
                        return count;
                    }
                }
            }
            return 0;
        }
    }

    /**
     * 清空会话的未读信息数 异步方式
     *
     * @param conversationId   需要清空未读数的会话ID
     * @param conversationType 需要清空未读数的会话类型
     * @return 返回清空前的未读数
     */
    public Observable<Integer> clearConversationUnreadCountAsync(final long conversationId, final int conversationType) {
        // Each subscription runs the clear again on the subscribing thread. A second run normally
        // emits 0, because the count is already cleared.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                LogUtil.d(TAG, "clearConversationUnreadCountAsync call: conversationId = " + conversationId);
                subscriber.onNext(clearConversationUnreadCount(conversationId, conversationType));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 根据会话ID和类型获取一个会话数据
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回查询得到的会话数据
     */
    public DbChatConversation queryConversation(long conversationId, int conversationType) {
        DbChatConversation result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 获取普通群
     *
     * @param dialogId 群im的dialogId
     * @return 返回普通群
     */
    public DbChatConversation queryNormalGroupConversation(String dialogId) {
        // A null dialogId returns null without a query; an empty string is still queried.
        if (dialogId == null) {
            LogUtil.w(TAG, "querySingChatConversation: dialogId is null.");
            return null;
        }

        DbChatConversation result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 1);
        map.put("dialogId", dialogId);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 获取班级群
     *
     * @param imDialogId 班级的imDialogId
     * @return 返回班级群
     */
    public DbChatConversation queryClassGroupConversation(long imDialogId) {
        DbChatConversation result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 2);
        map.put("imDialogId", imDialogId);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 根据好友的手表ID返回会话对象
     *
     * @param friendWatchId 好友的手表ID
     * @return 返回查询得到的会话数据
     */
    public DbChatConversation querySingChatConversation(String friendWatchId) {
        // A null friendWatchId returns null without a query.
        if (friendWatchId == null) {
            LogUtil.w(TAG, "querySingChatConversation: friendWatchId is null.");
            return null;
        }

        DbChatConversation result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", friendWatchId);
        map.put("conversationType", 3);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 查询小学霸群
     *
     * @return 小学霸群
     */
    public DbChatConversation queryHomeworkTransfer() {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 5);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        // Uses the same filter as queryHomeworkConversation. No match gives null.
        if (CollectionUtil.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 查询小学霸群会话
     *
     * @return 小学霸群
     */
    public DbChatConversation queryHomeworkConversation() {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 5);
        return mConversationRxDao.queryFirstByMap(map);
    }

    /**
     * 返回指定类型的会话列表
     *
     * @param conversationType 查询的会话类型
     * @return 返回该类型的所有会话列表
     */
    public List<DbChatConversation> queryConversationByType(int conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", conversationType);
        List<DbChatConversation> list = mConversationRxDao.queryByMap(map);
        // Returns null, not an empty list, when no conversation of this type exists.
        if (list == null || list.size() == 0) {
            list = null;
        }
        return list;
    }

    /**
     * 删除指定会话
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteConversation(long conversationId, int conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mConversationRxDao.deleteByMap(map);
    }

    /**
     * 更新会话数据
     *
     * @param conversation 要更新的会话数据
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversation(DbChatConversation conversation) {
        // The conversation must be non-null. The row is matched by its conversationId and
        // conversationType, not by its primary key.
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversation.getConversationId());
        map.put("conversationType", conversation.getConversationType());
        return mConversationRxDao.updateByMap(conversation, map);
    }

    /**
     * 根据会话ID和会话类型删除一个会话中的所有成员
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteConversationAccounts(long conversationId, int conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mAccountRxDao.deleteByColumnName(map);
    }

    /**
     * 根据im账户ID、会话ID、会话类型删除一个会话关联的一个账户
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @param imAccountId      im账号ID
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteConversationAccount(long conversationId, int conversationType, long imAccountId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        map.put("imAccountId", imAccountId);
        return mAccountRxDao.deleteByColumnName(map);
    }

    /**
     * 根据im账户ID、会话ID、会话类型删除一个会话关联的一个账户 异步方式
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @param imAccountId      im账号ID
     * @return 返回删除结果，成功为true，失败为false
     */
    public Observable<Boolean> deleteConversationAccountAsync(final long conversationId, final int conversationType,
                                                              final long imAccountId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(deleteConversationAccount(conversationId, conversationType, imAccountId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 根据IM账户id和会话类型对数据库里的关系账户数据更新
     *
     * @param conversationAccount 账户数据
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationAccount(DbChatAccount conversationAccount) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationAccount.getConversationId());
        map.put("conversationType", conversationAccount.getConversationType());
        map.put("imAccountId", conversationAccount.getImAccountId());
        return mAccountRxDao.updateBy(conversationAccount, map);
    }

    /**
     * 根据用户id更新用户数据
     *
     * @param conversationAccount 账户数据
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateConversationAccountById(DbChatAccount conversationAccount) {
        return mAccountRxDao.updateBy(conversationAccount, "id", conversationAccount.getId());
    }

    /**
     * 查询指定消息ID的消息数据
     *
     * @param msgId 消息唯一ID
     * @return 返回查询得到的消息数据
     */
    public DbChatMessage queryConversationMessage(String msgId) {
        return mMessageRxDao.queryForFirst("msgId", msgId);
    }

    /**
     * 查询给定状态下的视频消息
     *
     * @param isSelfSent isSelfSent True则说明是需要查询发送失败的视频消息，False为接收失败的视频消息
     * @return 返回查询得到的视频消息列表
     */
    public List<DbChatMessage> queryVideoConversationMessage(boolean isSelfSent) {
        Map<String, Object> map = new HashMap<>();
        // msgType 104 is always filtered. Status 2 is added only when isSelfSent is true.
        // isSelfSend is filtered in both cases.
        map.put("msgType", 104);
        if (isSelfSent) {
            map.put("status", 2);
        }
        // isSelfSend is always part of the filter, so sent and received messages are never mixed.
        map.put("isSelfSend", isSelfSent);
        return mMessageRxDao.queryByColumnName(map);
    }

    /**
     * 删除指定会话下的所有会话消息
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteConversationMessages(long conversationId, int conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mMessageRxDao.deleteByColumnName(map);
    }

    /**
     * 删除指定会话下的所有会话的指定消息类型的消息
     *
     * @param conversationId
     * @param conversationType
     * @param msgType
     * @return
     */
    public boolean deleteConversationMessagesByMsgType(long conversationId, int conversationType, int msgType) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", msgType);
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        // Only messages of this msgType in the given conversation are removed.
        return mMessageRxDao.deleteByColumnName(map);
    }

    /**
     * 删除一个会话中指定账户的消息数据
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @param imAccountId      Im账号ID
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteConversationMessage(long conversationId, int conversationType, long imAccountId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        map.put("imAccountId", imAccountId);
        return mMessageRxDao.deleteByColumnName(map);
    }

    /**
     * 根据消息ID删除对应的消息数据
     *
     * @param msgId 消息ID
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteConversationMessage(String msgId) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgId", msgId);
        return mMessageRxDao.deleteByColumnName(map);
    }

    /**
     * 删除一个会话中的聊天提示消息
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteHintMessage(long conversationId, int conversationType, int msgType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        map.put("msgType", msgType);
        return mMessageRxDao.deleteByColumnName(map);
    }

    /**
     * 根据消息ID删除消息 异步方式
     *
     * @param msgId 消息Id
     * @return 返回删除结果，成功为true，失败为false
     */
    public Observable<Boolean> deleteConversationMessageAsync(final String msgId) {
        // An empty or null msgId gives false without touching the database.
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.i(TAG, "deleteConversationMessageAsync: msgId is empty");
            return Observable.just(false);
        } else {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    LogUtil.i(TAG, "deleteConversationMessageAsync: msgId = " + msgId);
                    subscriber.onNext(deleteConversationMessage(msgId));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * 返回指定会话中的所有账户
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回查询得到的所有账户的数据列表
     */
    public List<DbChatAccount> queryConversationAccounts(long conversationId, int conversationType) {

        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        List<DbChatAccount> list = mAccountRxDao.queryByColumnName(map);
        // The caller always gets a list, never null.
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 返回手表账户表中所有账户
     *
     * @return 返回查询得到的所有账户的数据列表
     */
    public List<DbChatAccount> queryAllWatchAccounts() {
        List<DbChatAccount> accountList = null;
        try {
            QueryBuilder<DbChatAccount, Integer> builder = mAccountRxDao.getDao().queryBuilder();
            builder.where().eq("accountType", 1).and().ne("accountId", "").and().isNotNull("accountId");
            accountList = builder.query();
        } catch (Exception e) {
            LogUtil.e(TAG, "queryAllWatchAccounts error: ", e);
        }

        // A failed query yields an empty list, so the result is never null.
        if (accountList == null) {
            accountList = new ArrayList<>();
        }
        return accountList;
    }

    /**
     * 返回所有会话的关联账户列表
     *
     * @return 返回查询得到的所有账户的数据列表
     */
    public List<DbChatAccount> queryAllConversationAccounts() {
        List<DbChatAccount> list = mAccountRxDao.queryForAll();
        // The caller always gets a list, never null.
        if (list == null || list.size() == 0) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 返回指定会话的某一个账号
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回查询得到的指定账号的数据
     */
    public DbChatAccount queryConversationFirstAccount(long conversationId, int conversationType) {
        DbChatAccount result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        List<DbChatAccount> list = mAccountRxDao.queryByColumnName(map);
        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 返回指定会话和指定im账户ID的账户数据
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @param imAccountId      Im账户ID
     * @return 返回查询得到的指定账号的数据
     */
    public DbChatAccount queryConversationAccount(long conversationId, int conversationType, long imAccountId) {
        DbChatAccount result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        map.put("imAccountId", imAccountId);
        List<DbChatAccount> list = mAccountRxDao.queryByColumnName(map);
        if (list != null && list.size() != 0) {
            // A single match is returned directly, without checking belongToWatchId.
            if (list.size() == 1) {
                result = list.get(0);
            } else {
                // 考虑到不同手表可能会加同一个群，但是这个群里是没有关注关系的
                // 所以需要通过对手表ID的判断来查找正确的讯盟用户
                for (DbChatAccount account : list) {
                    // When the current watch id is empty, or no row belongs to it, the first row
                    // of the query is used.
                    if (!TextUtils.isEmpty(WeiChatApp.getWatchId()) &&
                            WeiChatApp.getWatchId().equals(account.getBelongToWatchId())) {
                        result = account;
                        break;
                    }
                }
                if (result == null) {
                    result = list.get(0);
                }
            }
        }
        return result;
    }

    /**
     * 获取单个会话账号信息：由im账户ID返回指定账号的数据
     *
     * @param imAccountId IM账户ID
     * @return 返回查询得到的指定账号的数据
     */
    public DbChatAccount queryConversationAccount(long imAccountId) {
        DbChatAccount result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("imAccountId", imAccountId);
        // Returns the first row with this imAccountId, from any conversation.
        result = mAccountRxDao.queryForFirst(map);
        return result;
    }

    /**
     * 获取单个会话账号信息：由账号ID返回指定账号的数据
     *
     * @param accountId 账号ID
     * @return 返回查询得到的指定账号的数据
     */
    public DbChatAccount queryConversationAccount(String accountId) {
        DbChatAccount result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", accountId);
        result = mAccountRxDao.queryForFirst(map);
        return result;
    }

    /**
     * 根据关注对象的id获取单聊类型的数据
     *
     * @param accountId 账号ID
     * @return 返回查询得到的指定账号的数据
     */
    public DbChatAccount querySingleChatAccount(String accountId) {
        DbChatAccount result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("conversationType", 3);
        result = mAccountRxDao.queryForFirst(map);
        return result;
    }

    /**
     * 根据账号id和账号类型查询一个会话
     *
     * @param accountId   关注对象的id
     * @param accountType 账号类型
     * @return 返回会话结果
     */
    public DbChatConversation queryConversationByAccountId(String accountId, int accountType) {
        DbChatConversation result = null;
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", accountId);
        map.put("accountType", accountType);
        result = mConversationRxDao.queryFirstByMap(map);
        return result;
    }

    /**
     * 根据会话的ID读取会话
     *
     * @param conversationId 会话ID
     * @return 返回查询出来的会话列表的第一项
     */
    public DbChatConversation getConversation(long conversationId) {
        return mConversationRxDao.queryFirstByColumn("conversationId", conversationId);
    }

    /**
     * 根据会话的标题读取会话
     *
     * @param title 需要查询的会话标题
     * @return 返回查询出来的会话列表的第一项
     */
    public DbChatConversation getConversation(String title) {
        // An empty or null title returns null without a query.
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        return mConversationRxDao.queryFirstByColumn("title", title);
    }

    /**
     * 获取所有会话
     *
     * @return 返回所有会话的列表
     */
    public List<DbChatConversation> getAllConversation() {
        return mConversationRxDao.queryForAll();
    }

    /**
     * 获取排序后的所有会话列表
     *
     * @return 返回排序后的所有会话列表
     */
    public List<DbChatConversation> getAllConversationSort() {
        // Sorted by lastMsgTime with ascending false, so the newest conversation comes first.
        return mConversationRxDao.queryAllByOrder("lastMsgTime", false);
    }

    /**
     * 删除会话
     *
     * @param deleteAccount    想要删除的账户信息
     * @param isAlsoDeleteSync 是否删除与该账户同一手表下的通讯录信息
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteAccount(DbChatAccount deleteAccount, boolean isAlsoDeleteSync) {
        LogUtil.d(TAG, "delete account : " + deleteAccount);
        boolean result = false;
        if (deleteAccount != null) {
            result = mAccountRxDao.deleteByColumnName("id", deleteAccount.getId());
            LogUtil.d(TAG, "delete account result : " + result);
            // If the row delete reports false and isAlsoDeleteSync is set, the friend rows with
            // the same accountId (account type 1, conversation type 3) are removed. The method
            // then carries on as if the delete had succeeded.
            if (isAlsoDeleteSync && !result) {
                LogUtil.d(TAG, "deleteFriendAccount result : " + deleteFriendAccount(deleteAccount.getAccountId()));
                result = true;
            }
            // The conversation and its messages are removed only after the account step counts as
            // success.
            if (result) {
                result = deleteConversationAndMsg(deleteAccount.getConversationId(),
                        deleteAccount.getConversationType());
            }
        }
        return result;
    }

    /**
     * 删除好友的账户
     *
     * @param watchId 需要删除的好友的手表ID
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteFriendAccount(String watchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", watchId);
        map.put("accountType", 1);
        map.put("conversationType", 3);
        return mAccountRxDao.deleteByColumnName(map);
    }

    /**
     * 删除一个会话以及该会话下的所有消息数据
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回删除结果，成功为true，失败为false
     */
    public boolean deleteConversationAndMsg(long conversationId, int conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        boolean conversationResult = mConversationRxDao.deleteByMap(map);
        LogUtil.d(TAG, "delete account conversation result : " + conversationResult);
        // Messages are deleted only when the conversation delete succeeded, because &&
        // short-circuits. The result is true only if both deletes succeed.
        if (conversationResult && deleteConversationMessages(conversationId, conversationType)) {
            conversationResult = true;
        } else {
            conversationResult = false;
        }
        LogUtil.d(TAG, "deleteConversationAndMsg result : " + conversationResult);
        return conversationResult;
    }

    /**
     * 获得好友账户
     *
     * @param watchId 需要查找的好友的手表ID
     * @return 返回查询得到的好友账户数据
     */
    public DbChatAccount getFriendAccount(String watchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", watchId);
        map.put("accountType", 1);
        map.put("conversationType", 3);
        return mAccountRxDao.queryForFirst(map);
    }

    /**
     * 获得老师账户
     *
     * @param watchId 需要查找的老师的手表ID
     * @return 返回查询得到的老师账户数据
     */
    public DbChatAccount getTeacherAccount(String watchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountId", watchId);
        map.put("accountType", 2);
        map.put("conversationType", 3);
        return mAccountRxDao.queryForFirst(map);
    }

    /**
     * 根据联系人信息更新联系人
     *
     * @param contactBean 联系人数据
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateContactInfo(ContactBean contactBean) {
        String watchId = contactBean.getFriendWatchId();
        String name = contactBean.getName();
        String icon = contactBean.getCustomIcon();
        String realName = contactBean.getRealName();
        String contactIM = contactBean.getFriendOriginalName();
        boolean updateResult = false;
        // A null watchId returns false. So does finding no account row with this accountId.
        if (watchId == null) {
            return false;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("accountId", watchId);
        List<DbChatAccount> accounts = mAccountRxDao.queryByColumnName(map);
        if (accounts != null && accounts.size() > 0) {
            for (DbChatAccount account : accounts) {
                if (icon != null) {
                    account.setCustomIcon(icon);
                    account.setAvatar(icon);
                }
                if (name != null) {
                    if (TextUtils.isEmpty(account.getOriginalName())) {
                        //防止重新更新联系人后将原有的昵称改为IM的昵称  导致的微聊的bug
                        account.setOriginalName(account.getNickName());
                    }
                    account.setNickName(name);
                }
                // realName is overwritten on every matching account, even when it is null.
                account.setRealName(realName);
                // The nonempty IM name is written last, so it replaces the original name saved
                // just above.
                if (!TextUtils.isEmpty(contactIM)) {
                    //更新IM昵称
                    account.setOriginalName(contactIM);
                }
                LogUtil.d(TAG, "updateNameAndIcon: account = " + account);

                // updateResult only reflects the last account processed; an earlier failure is
                // overwritten by later results.
                updateResult = mAccountRxDao.updateBy(account, "id", account.getId());
                if (updateResult) {
                    // The map is reused, so it is cleared so that the conversation lookup filters
                    // only by id and type.
                    map.clear();
                    map.put("conversationId", account.getConversationId());
                    map.put("conversationType", account.getConversationType());
                    DbChatConversation conversation = mConversationRxDao.queryFirstByMap(map);
                    // The conversation title and icon follow the contact only for type 3
                    // conversations; other types keep theirs.
                    if (conversation != null
                            && conversation.getConversationType() == 3) {
                        if (icon != null) {
                            conversation.setIcon(icon);
                        }
                        if (name != null) {
                            conversation.setTitle(name);
                        }
                        updateResult = mConversationRxDao.updateByColumn(conversation, "id", conversation.getId());
                    }
                }
            }
        }
        return updateResult;
    }

    /**
     * 判断是否同一手表
     *
     * @param overchatConversations 微聊会话列表数据
     * @param imDialogId            查询下是否有conversationId = imDialogId的会话，有则为同一手表关系
     * @return 返回操作结果，成功为true，失败为false
     */
    public boolean isSameAccount(List<DbChatConversation> overchatConversations, long imDialogId) {
        if (null != overchatConversations && overchatConversations.size() > 0) {
            for (DbChatConversation conversation : overchatConversations) {
                // Each conversationId is compared with imDialogId. A null or empty list gives
                // false.
                if (conversation.getConversationId() == imDialogId) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public DbChatConversation getConversation(List<DbChatConversation> overchatConversations, long imDialogId) {
        if (null != overchatConversations && overchatConversations.size() > 0) {
            for (DbChatConversation conversation : overchatConversations) {
                if (conversation.getConversationId() == imDialogId) {
                    return conversation;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 返回指定会话在数据库中的消息数量
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 返回数据库中该会话的消息数
     */
    public long queryConversationMsgCount(long conversationId, int conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        // The count only covers this conversation and type.
        return mMessageRxDao.getCount(map);
    }

    /**
     * 查询会话的账号类型
     *
     * @param imAccountId im账号ID
     * @return 账号类型
     */
    public int getAccountType(long imAccountId) {
        DbChatAccount account = mAccountRxDao.queryForFirst("imAccountId", imAccountId);
        if (account != null) {
            return account.getAccountType();
        }
        // Returns 0 when no account has this imAccountId.
        return 0;
    }

    /**
     * 获取所有消息数量
     *
     * @return 消息数量
     */
    public long getAllMsgCount() {
        // The count covers every stored message.
        return mMessageRxDao.getCount();
    }

    /**
     * 返回指定页的会话消息
     *
     * @param corePage    当什么位置最开始读取
     * @param offset      读取多少条记录
     * @param isAscending 是否按createTime升序查询
     * @return 返回查询得到的会话消息列表
     */
    public List<DbChatMessage> queryMessageForPages(long corePage, long offset, boolean isAscending) {
        // The rows are taken across all conversations. corePage is a row offset, and offset is the
        // number of rows read.
        return mMessageRxDao.queryForPagesByOrder("createTime", isAscending, corePage, offset);
    }

    /**
     * 根据type获取某个会话的消息数量
     *
     * @param conversationId   会话ID
     * @param conversationType 会话类型
     * @return 查询得到的会话消息数量
     */
    public long getAllMsgCountByConversationType(long conversationId, int conversationType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        return mMessageRxDao.getCount(map);
    }

    /**
     * 根据会话类型和群类型获取会话记录
     *
     * @param conversationType 会话类型
     * @param groupType        群类型
     * @return 查询得到的会话列表
     */
    public List<DbChatConversation> queryConversations(int conversationType, int groupType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", conversationType);
        map.put("groupType", groupType);
        return mConversationRxDao.queryByMap(map);
    }

    /**
     * 根据会话类型和关注对象类型获取单聊会话
     *
     * @param conversationType 会话类型
     * @param accountType      关注对象类型
     * @return 查询得到的会话列表
     */
    public List<DbChatConversation> querySingleConversations(int conversationType, int accountType) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", conversationType);
        map.put("accountType", accountType);
        return mConversationRxDao.queryByMap(map);
    }

    /**
     * 查询当前会话的备注类型的提示
     *
     * @param conversationId   会话id
     * @param conversationType 会话类型
     * @return 第一条备注提示消息，没有则为null
     */
    public DbChatMessage queryRemarkHintMessage(long conversationId, int conversationType) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("msgType", 134);
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        // Returns the first message with msgType 134 in the conversation, or null if there is
        // none.
        return mMessageRxDao.queryForFirst(map);
    }

    /**
     * 根据msgType查询当前会话的某种会话消息
     * 查询的数据没有进行分页
     *
     * @param conversationId   会话id
     * @param conversationType 会话类型
     * @param msgType          需要查询的消息类型
     * @return 对应消息类型的消息列表
     */
    public List<DbChatMessage> queryConversationMsgByMsgType(long conversationId, int conversationType, int msgType) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("msgType", msgType);
        map.put("conversationId", conversationId);
        map.put("conversationType", conversationType);
        // Every message of this type is returned at once, with no paging.
        return mMessageRxDao.queryByColumnName(map);
    }

    /**
     * 查看当前会话状态，方便进行各级状态的处理
     *
     * @param conversation 会话
     * @return true 免打扰状态，false 非免打扰
     */
    public boolean queryConversionNoDisturbing(DbChatConversation conversation) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationId", conversation.getConversationId());
        map.put("conversationType", conversation.getConversationType());
        DbChatConversation dbChatConversation = mConversationRxDao.queryFirstByMap(map);
        LogUtil.d(TAG, "updateConversionNoDisturbing#dbChatConversation:" + conversation.toString());
        // The conversation must be non-null. The state is read from the stored row, not from the
        // passed object, so that row must exist.
        return NoDisturbingMode.isNoDisturbing(dbChatConversation.getNotDistubing());
    }

    /**
     * 通过手表号码查询account数据表的备注
     *
     * @param watchId 查询的手表ID
     * @return 返回查询得到的手表好友数据
     */
    public DbChatAccount queryDbChatAccountByWatchId(String watchId) {
        DbChatAccount result;
        result = mAccountRxDao.queryForFirst("accountId", watchId);
        return result;
    }

    /**
     * 获取某个消息类型下消息的数量
     *
     * @param msgType 消息类型
     * @return 对应的消息条数
     */
    public long getAllMsgCountByType(int msgType) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", msgType);
        return mMessageRxDao.getCount(map);
    }

    /**
     * 指定页和size来获取 某类型 的消息，注意 某类消息较多时，要通过size指定加载长度
     *
     * @param corePage    当什么位置最开始读取
     * @param offset      读取多少条记录
     * @param msgType     类型的消息
     * @param isAscending 排序规则
     * @return List<DbChatMessage> 消息列表
     */
    public List<DbChatMessage> queryMessageForPagesByMsgType(int msgType, long corePage, long offset,
                                                             boolean isAscending) {

        // Filters by msgType only, across all conversations, and pages by row offset.
        return mMessageRxDao
                .queryForPagesByOrder("msgType", msgType, "createTime", isAscending, corePage, offset);
    }

    /**
     * 查询普通群会话列表（不包含家庭群）
     *
     * @return 记录列表
     */
    public List<DbChatConversation> queryNormalGroupConversations() {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("groupType", 1);
        return mConversationRxDao.queryByMap(map);
    }

    /**
     * 批量插入账户数据
     *
     * @param accounts 账户数据
     * @return 返回操作结果，成功为true，失败为false
     */
    public boolean insertForBatchAccount(List<DbChatAccount> accounts) {
        return mAccountRxDao.insertForBatch(accounts);
    }

    /**
     * 插入账户数据
     *
     * @param account 账户数据
     * @return 返回操作结果，成功为true，失败为false
     */
    public boolean insertAccount(DbChatAccount account) {
        return mAccountRxDao.insert(account);
    }

    /**
     * 根据会话id查询账户数据
     *
     * @param conversationId 根据会话id来查询数据
     * @return 返回查询得到的账户数据
     */
    public List<DbChatAccount> queryAccountByConversationId(long conversationId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("conversationId", conversationId);
        return mAccountRxDao.queryByColumnName(map);
    }

    /**
     * 根据用户手表账号查询帐户数据
     *
     * @param accountId 根据账户ID查询帐户数据
     * @return 返回查询得到的账号数据
     */
    public List<DbChatAccount> queryAccountByAccountId(String accountId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("accountId", accountId);
        // Only type 4 rows are searched.
        return mAccountRxDao.queryByColumnName(map);
    }

    /**
     * 查询所有被标记为已删除的好友账户
     *
     * @return 已经被删除的数据列表
     */
    public List<DbChatAccount> queryAllDeleteFriendAccount() {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 3);
        map.put("accountType", 1);
        // The flag is matched as stored; rows with any other value are left out.
        map.put("isDeleteFriend", true);
        return mAccountRxDao.queryByColumnName(map);
    }

    /**
     * 查询所有单聊会话
     *
     * @return 所有会话
     */
    public List<DbChatConversation> queryAllSingleConversation() {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 3);
        return mConversationRxDao.queryByMap(map);
    }

    /**
     * 查询和好友的会话数量
     *
     * @return 好友关系的会话列表数量
     */
    public long queryAllFriendConversationCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 3);
        map.put("accountType", 1);
        // Counts only type 3 conversations whose account type is 1.
        return mConversationRxDao.getCountByMap(map);
    }

    /**
     * 根据ID获取一条会话
     *
     * @param watchId 手表ID
     * @return 查询得到的会话数据
     */
    public DbChatConversation getConversationById(long watchId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        // Only type 4 conversations are searched.
        map.put("watchId", watchId);
        return mConversationRxDao.queryFirstByMap(map);
    }

    /**
     * 根据新的账号对账号数据进行更新
     *
     * @param newAccount    新的账号
     * @param beforeAccount 旧的账号
     * @return 返回更新结果，成功为true，失败为false
     */
    public boolean updateByAccountId(DbChatAccount newAccount, DbChatAccount beforeAccount) {
        // The new data is written over the row with the old account's primary key.
        return mAccountRxDao.updateBy(newAccount, "id", beforeAccount.getId());
    }

    /**
     * 根据会话id获取群聊群关系数据
     *
     * @param accountId 群会话ID
     * @return 返回查询得到的成员信息
     */
    public List<DbChatAccount> queryGroupAccounts(String accountId) {
        Map<String, Object> map = new HashMap<>();
        map.put("conversationType", 4);
        map.put("conversationId", accountId);
        return mAccountRxDao.queryByColumnName(map);
    }

    /**
     * 根据时间段和conversationId获取消息数量
     *
     * @param conversationId 查询指定会话之间的数据
     * @param messageStart   消息起始时间
     * @param messageEnd     消息结束时间
     * @return 查询得到的消息数量
     */
    public long queryMessagesBetweenDay(long conversationId, long messageStart, long messageEnd) {
        long result = 0;
        // Calls are serialized with any other code that synchronizes on Long.class. SQL BETWEEN
        // includes both ends, so a message created exactly at messageEnd is counted.
        synchronized (Long.class) {
            try {
                result = mMessageRxDao.getDao().queryBuilder().where().
                        eq("conversationId", conversationId).and().
                        between("createTime", messageStart, messageEnd).countOf();
            } catch (SQLException e) {
                // An error returns 0, the same result as having no messages.
                LogUtil.e(TAG, "queryMessagesBetweenDay: ", e);
            }
        }
        return result;
    }

    /**
     * 根据时间戳升序降序排列返回选中页的消息
     *
     * @param corePage          起始位置
     * @param limit             消息条数
     * @param isOrderDescending 传给createTime排序的升序参数
     * @param messageStart      消息开始
     * @param messageEnd        消息结束
     * @return 查询得到的消息数列表
     */
    public List<DbChatMessage> queryMessageForPages(long corePage, long limit, boolean isOrderDescending,
                                                    long messageStart, long messageEnd) {
        List<DbChatMessage> list = null;
        try {
            QueryBuilder<DbChatMessage, Integer> builder = mMessageRxDao.getDao().queryBuilder();
            // The time range includes both ends, and rows with a null createTime are excluded.
            builder.where().isNotNull("createTime").and().between("createTime", messageStart, messageEnd);
            // ORMLite's orderBy takes an ascending flag, so passing true sorts oldest first.
            builder.orderBy("createTime", isOrderDescending);
            // corePage is a row offset, not a page index. A corePage of 20 with a limit of 10
            // returns rows 21 to 30 of the range.
            builder.offset(corePage);
            builder.limit(limit);
            list = builder.query();
        } catch (Exception e) {
            // Any failure returns null, not an empty list.
            LogUtil.e("OrmLiteDao", e);
        }
        return list;
    }
}
