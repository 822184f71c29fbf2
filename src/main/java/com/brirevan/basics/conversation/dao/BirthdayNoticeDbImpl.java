package com.brirevan.basics.conversation.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.basics.conversation.manager.ConversationUpdateManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.SharedManager;

import java.lang.ref.SoftReference;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @Desc: 生日会话数据库操作实现
 */
public class BirthdayNoticeDbImpl {

    /**
     * Held softly so the instance can be reclaimed under memory pressure; getInstance builds a new
     * one when that happens.
     */
    private static SoftReference<BirthdayNoticeDbImpl> instance;
    private Context context;
    private DBServeImpl dbServe;
    private static final String TAG = "birthday_infoBirthdayNoticeDbImpl";
    private SharedManager sharedManager;

    /**
     * Returns the cached instance, or builds one if none exists yet or it was cleared. The context
     * passed in only matters when a new instance is built.
     */
    public static synchronized BirthdayNoticeDbImpl getInstance(Context context) {
        if (instance == null) {
            instance = new SoftReference<>(new BirthdayNoticeDbImpl(context));
        }
        BirthdayNoticeDbImpl mInstance = instance.get();
        if (mInstance == null) {
            mInstance = new BirthdayNoticeDbImpl(context);
            instance = new SoftReference<>(mInstance);
        }
        return mInstance;
    }

    private BirthdayNoticeDbImpl(Context context) {
        // Keeps the application context so a short-lived caller context is not retained by this
        // long-lived object.
        this.context = context.getApplicationContext();
        dbServe = DBServeImpl.getInstance(this.context);
        sharedManager = SharedManager.getInstance(this.context);
    }

    /**
     * 根据服务器的生日信息更新生日会话，数据有新增时标记为未读
     */
    public void updateBirthdayInfo(final BirthdayInfoBean birthdayInfo) {
        // Runs off the calling thread because it reads preferences and the database.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (null == birthdayInfo) {
                    LogUtil.e(TAG, "birthdayInfoBean is null!");
                    return;
                }
                // With neither the activity flag nor any friend entry, the conversation is removed
                // rather than kept empty.
                if (!hasBirthdayData(birthdayInfo)) {
                    //1.都没有数据  删除生日会话
                    deleteBirthdayConversation();
                } else {
                    BirthdayInfoBean localBirthdayInfo = getLocalBirthdayInfo();
                    // isUpdate decides whether the rebuilt conversation is written as unread.
                    boolean isUpdate = needsUpdate(localBirthdayInfo, birthdayInfo);
                    // 107 is the conversation type every method in this class uses for the
                    // birthday conversation.
                    List<DbChatConversation> dbChatConversations = queryConversationByType(107);
                    updateBirthdayNoticeConversation(dbChatConversations, isUpdate);
                }
            }
        });
    }

    /**
     * 更新生日会话单条数据
     */
    private void updateBirthdayNoticeConversation(List<DbChatConversation> dbChatConversations, boolean isChanged) {
        // Always a fresh object with the current time, so an existing row is overwritten rather
        // than merged.
        DbChatConversation conversation = buildBirthdayConversation(isChanged);
        LogUtil.d(TAG, "updateBirthdayNoticeConversation: " + conversation);
        if (CollectionUtil.isEmpty(dbChatConversations)) {
            insertBirthdayConversation(conversation);
        } else {
            updateConversation(conversation);
        }
        // Sent after both insert and update so the conversation list reloads.
        ConversationUpdateManager.sendUpdateDialogListBroadcast(TAG + "#" + "updateBirthdayNoticeConversation");
    }

    /**
     * 插入生日会话
     */
    private void insertBirthdayConversation(final DbChatConversation dbChatConversation) {
        // The lock on the DbChatConversation class is shared by insert, update and delete here, so
        // these writes do not interleave.
        synchronized (DbChatConversation.class) {
            LogUtil.d(TAG, "生日会话信息插入库成功" + dbChatConversation);
            dbServe.insertConversation(dbChatConversation);
        }
    }

    /**
     * 删除生日会话
     */
    private void deleteBirthdayConversation() {

        synchronized (DbChatConversation.class) {
            // Queried inside the lock so the row found is the one deleted. Only the first row of
            // type 107 is removed.
            List<DbChatConversation> list = queryConversationByType(107);
            if (!CollectionUtil.isEmpty(list)) {
                DbChatConversation dbChatConversation = list.get(0);
                LogUtil.d(TAG, "deleteBirthdayConversation: 删除生日提醒会话：" + dbChatConversation);
                dbServe.deleteConversation(dbChatConversation.getConversationId(), dbChatConversation.getConversationType());
            }
        }
    }

    /**
     * 更新生日会话
     */
    private void updateConversation(DbChatConversation dbChatConversation) {

        synchronized (DbChatConversation.class) {
            dbChatConversation.setLastMsgTime(dbChatConversation.getLastMsgTime());
            boolean result = dbServe.updateConversation(dbChatConversation);
            LogUtil.i(TAG, "updateConversation: " + "result: " + result + ", conversation: " + dbChatConversation);
        }
    }

    /**
     * 构建生日会话数据
     *
     * @param isUnRead 是否为未读
     */
    private DbChatConversation buildBirthdayConversation(Boolean isUnRead) {
        DbChatConversation dbChatConversation = new DbChatConversation();
        dbChatConversation.setConversationType(107);
        dbChatConversation.setTitle(context.getString(R.string.birthday_notice));
        // The only caller passes a primitive boolean, so the unboxing here never sees null.
        if (isUnRead) {
            // The unread count is only ever 1 or 0. It is never accumulated, however many new
            // entries arrive.
            dbChatConversation.setUnreadCount(1);
        } else {
            dbChatConversation.setUnreadCount(0);
        }
        dbChatConversation.setLastMsgTime(System.currentTimeMillis());
        dbChatConversation.setCreateTime(System.currentTimeMillis());
        dbChatConversation.setGroupType(6);

        return dbChatConversation;
    }

    /**
     * 查询会话
     *
     * @param conversationId 会话ID
     */
    public DbChatConversation getConversation(String conversationId) {
        return dbServe.getConversation(conversationId);
    }

    /**
     * 按会话类型查询会话
     */
    public List<DbChatConversation> queryConversationByType(int conversationType) {

        return dbServe.queryConversationByType(conversationType);

    }

    /**
     * 把生日会话的未读清除
     */
    public void updateUnreadNotice() {
        // The work runs inside map so an exception from clearUnreadCount reaches the error
        // callback instead of the caller.
        Observable.just((Object) null).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                clearUnreadCount();
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                // empty
            }
        }, new Action1() {
            @Override
            public void call(Object object) {
                // The error is only logged. Nothing is retried.
                handleUpdateError((Throwable) object);
            }

            public void handleUpdateError(Throwable throwable) {
                LogUtil.d(TAG, "updateUnreadNotice onError");
            }
        });
    }

    /**
     * Builds a new object instead of editing the queried row. Only type, title, both times and
     * group type are copied, with the unread count set to 0.
     */
    private void clearUnreadCount() {
        List<DbChatConversation> list = queryConversationByType(107);
        if (CollectionUtil.isEmpty(list)) {
            LogUtil.d(TAG, "updateUnreadNotice: " + "未查到生日会话数据:");
        } else {
            DbChatConversation source = list.get(0);
            DbChatConversation dbChatConversation = new DbChatConversation();
            dbChatConversation.setUnreadCount(0);
            dbChatConversation.setConversationType(source.getConversationType());
            dbChatConversation.setTitle(source.getTitle());
            dbChatConversation.setCreateTime(source.getCreateTime());
            dbChatConversation.setLastMsgTime(source.getLastMsgTime());
            dbChatConversation.setGroupType(source.getGroupType());
            boolean result = dbServe.updateConversation(dbChatConversation);
            LogUtil.i(TAG, "清除未读更新数据: " + "result: " + result + ", conversation: " + dbChatConversation);
            // Sent whenever a row was found, whether or not the update reported success.
            ConversationUpdateManager.sendUpdateDialogListBroadcast(TAG + "#" + "updateBirthdayNoticeConversation");

        }
    }

    /**
     * 是否需要更新
     *
     * @param localBirthdayInfo  本地保存的生日信息
     * @param birthdayInfo       服务器拉来的生日信息
     * @return 是否需要刷新生日消息
     */
    private boolean needsUpdate(BirthdayInfoBean localBirthdayInfo, BirthdayInfoBean birthdayInfo) {

        // The checks run in order and the first match returns true. For example, local friends [A]
        // and server friends [A, B] match check 3.
        List<BirthdayInfoBean.FriendList> newFriendList = birthdayInfo.getFriendList();
        if (null == localBirthdayInfo) {
            if (CollectionUtil.isEmpty(newFriendList) && !birthdayInfo.isActivityFlag()) {
                return false;
            } else {
                LogUtil.d(TAG, "0、本地无数据 服务器自己处于生日活动中  或者好友有数据");
                return true;
            }

        } else {
            //1、本地活动中F  服务器活动中T
            if (!localBirthdayInfo.isActivityFlag() && birthdayInfo.isActivityFlag()) {
                LogUtil.d(TAG, "1、本地活动中F  服务器活动中T");
                return true;
            }

            List<BirthdayInfoBean.FriendList> localFriendList = localBirthdayInfo.getFriendList();
            //2、本地好友无数据  服务器有数据  有新增
            if (CollectionUtil.isEmpty(localFriendList) && !CollectionUtil.isEmpty(newFriendList)) {
                LogUtil.d(TAG, "2、本地好友无数据  服务器有数据  有新增");
                return true;
            }

            //3、服务器好友数据大于本地的
            if (newFriendList.size() > localFriendList.size()) {
                LogUtil.d(TAG, "3、服务器好友数据大于 本地的");
                return true;
            }

            //4、本地的有的不同于服务器
            for (int i = 0; i < newFriendList.size(); i++) {
                if (!localFriendList.contains(newFriendList.get(i))) {
                    LogUtil.d(TAG, "4、本地的 不包含 服务器的数据");
                    return true;
                }

            }

            //5、数据相同
            LogUtil.d(TAG, "5、无新增数据");
            // Also reached when the server list only lost entries, or when the activity flag went
            // from on to off. Neither case marks the conversation unread.
            return false;

        }

    }

    /**
     * 获取本地的好友生日信息
     */
    private BirthdayInfoBean getLocalBirthdayInfo() {
        // Reads the saved snapshot that needsUpdate compares against. This class never writes it.
        SharedManager sharedManager = SharedManager.getInstance(ContextUtils.getContext());
        String json = sharedManager.getString("friend_and_self_birthday_info", "");
        BirthdayInfoBean birthdayInfoBean = new Gson().fromJson(json, BirthdayInfoBean.class);
        LogUtil.d(TAG, "getLocalBirthdayInfo json转bean " + birthdayInfoBean);
        return birthdayInfoBean;
    }

    /**
     * 是否有生日数据
     *
     * @param birthdayInfoBean 生日信息
     */
    private boolean hasBirthdayData(BirthdayInfoBean birthdayInfoBean) {
        if (null == birthdayInfoBean) {
            return false;
        }
        // Either the activity flag or a non-empty friend list counts as data.
        return birthdayInfoBean.isActivityFlag() || !CollectionUtil.isEmpty(birthdayInfoBean.getFriendList());
    }

}
