/*
 * Keeps nearby-activity records in a local table reached through an RxDao, reads the unexpired
 * ones with ORMLite queries, and manages the single status-bar notification and the announcement
 * header fetch. The inserts, the three flag updates and the list and detail reads are wrapped in
 * Observable.create, so they run only when subscribed and on whatever scheduler the caller picks.
 * The count, time and clear methods instead query the database directly on the calling thread.
 * Callers share one instance through getInstance, held softly so it can be reclaimed and rebuilt.
 * "Unexpired" throughout means expTime at or after the current millisecond clock.
 */
package com.brirevan.active.nearbyactivity.serve;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.brirevan.active.R;
import com.brirevan.active.nearbyactivity.bean.AnnouncementBean;
import com.brirevan.active.nearbyactivity.bean.NearByActivityBean;
import com.brirevan.active.nearbyactivity.bean.NearByActivityPushBean;
import com.brirevan.active.nearbyactivity.interfaces.IClearUncheckCallBack;
import com.brirevan.active.nearbyactivity.interfaces.INearByActivityServe;
import com.brirevan.active.nearbyactivity.net.AnnouncementHttpProxy;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.active.nearbyactivity.util.ModeUtils;
import com.brirevan.active.nearbyactivity.view.AnnouncementActivity;
import com.brirevan.architecture.mvp.BaseServe;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AnnounceServeImpl extends BaseServe implements INearByActivityServe{

    private static final String		 TAG =	"AnnounceServeImpl";

    /**
     * Holds the shared instance softly, so the garbage collector may drop it under memory
     * pressure; getInstance then builds a replacement.
     */
    private static SoftReference<AnnounceServeImpl> softReference;
    /**
     * Bound to the DbNearByActivity table in "weichat.db"; every read and write here goes through
     * this RxDao or its underlying ORMLite Dao.
     */
    private RxDao<DbNearByActivity> mDbNearByActivityRxDao;

    /**
     * 获取AnnounceServeImpl实例
     *
     * @param context 上下文
     * @return 返回实例
     */
    public static synchronized AnnounceServeImpl getInstance(Context context) {
        // The reference and its referent are checked separately because an existing reference may
        // already have been cleared by the collector; in either case a new instance is created and
        // wrapped again.
        if (softReference == null) {
            softReference = new SoftReference<>(new AnnounceServeImpl(context));
        }
        AnnounceServeImpl manager = softReference.get();
        if (manager == null) {
            manager = new AnnounceServeImpl(context);
            softReference = new SoftReference<>(manager);
        }
        return manager;
    }

    /**
     * Being public, this can also build instances outside the cached one; each instance opens its
     * own RxDao on the same database file.
     */
    public AnnounceServeImpl(Context context) {
        super(context);
        mDbNearByActivityRxDao = new RxDao<>(context, DbNearByActivity.class, "weichat.db");
    }

    /**
     * 异步保存消息记录 含过滤
     */
    public Observable<Boolean> insertNearByActivityAsync(final NearByActivityPushBean nearByActivityPushBean) {
        LogUtil.i(TAG, "insertNearByActivityAsync: " + nearByActivityPushBean);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // A failed conversion goes to onError. Otherwise the row is inserted only if no
                // stored row has its id, and onNext carries the insert result, or false for a
                // duplicate.
                DbNearByActivity dbNearByActivity = AnnounceUtil.toDbNearByActivity(nearByActivityPushBean, true);
                if (dbNearByActivity == null) {
                    subscriber.onError(new Throwable("dbNearByActivity is null!"));
                } else {
                    DbNearByActivity firstActivity = mDbNearByActivityRxDao.queryForFirst("id", dbNearByActivity.getId());
                    if (firstActivity == null) {
                        subscriber.onNext(mDbNearByActivityRxDao.insert(dbNearByActivity));
                    } else {
                        LogUtil.i(TAG, "this activity is already exists: " + dbNearByActivity.getId());
                        subscriber.onNext(false);
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 异步批量保存消息记录, 保留已有活动的接收时间、已读、已删除、已报名状态
     */
    public Observable<Boolean> insertNewNearbyActivityAsync(final List<NearByActivityPushBean> nearByActivityPushBeans) {
        LogUtil.i(TAG, "insertNewNearbyActivityAsync : " + nearByActivityPushBeans);
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // A null or empty list errors out before anything is read or deleted, so the
                // stored table is left untouched.
                if (CollectionUtil.isEmpty(nearByActivityPushBeans)) {
                    subscriber.onError(new Throwable("data is null!"));
                    return;
                }

                List<DbNearByActivity> dbNearByActivities = new ArrayList<>();
                //清空nearbyactivity表后全量重新插入
                List<DbNearByActivity> allDbNearByActivities = mDbNearByActivityRxDao.queryForAll();
                mDbNearByActivityRxDao.deleteAll();
                for (int i = 0; i < nearByActivityPushBeans.size(); i++) {
                    NearByActivityPushBean nearByActivityPushBean = nearByActivityPushBeans.get(i);
                    //沿用数据库中已存在活动的接收时间、已读、已删除、已报名状态
                    for (DbNearByActivity dbNearByActivity : allDbNearByActivities) {
                        if (nearByActivityPushBean.getId() == dbNearByActivity.getId()) {
                            nearByActivityPushBean.setReceiveTime(dbNearByActivity.getReceiveTime());
                            nearByActivityPushBean.setWhetherRead(dbNearByActivity.isWhetherRead());
                            nearByActivityPushBean.setHasDelete(dbNearByActivity.isHasDelete());
                            nearByActivityPushBean.setHasSignUp(dbNearByActivity.isHasSignUp());
                            break;
                        }
                    }

                    DbNearByActivity dbNearByActivity = AnnounceUtil.toDbNearByActivity(nearByActivityPushBean, false);
                    if (dbNearByActivity == null) {
                        LogUtil.e(TAG, "this data is null: " + i);
                    } else {
                        // Every reinserted row is marked checked, so a full refresh does not raise
                        // the count from getUncheckedNearByCount.
                        dbNearByActivity.setChecked(true);
                        dbNearByActivities.add(dbNearByActivity);
                    }
                }
                LogUtil.i(TAG, "更新所有活动数据 insertNewNearbyActivityAsync#call " + dbNearByActivities);
                // If every bean failed to convert, the table has already been emptied and onNext
                // reports false.
                if (CollectionUtil.isEmpty(dbNearByActivities)) {
                    LogUtil.d(TAG, "no data need insert!");
                    subscriber.onNext(false);
                } else {
                    subscriber.onNext(mDbNearByActivityRxDao.insertForBatch(dbNearByActivities));
                }
                subscriber.onCompleted();
            }
        });
    }


    @Override
    public Observable<List<NearByActivityBean>> getNearByActivitiesAsync() {
        return Observable.create(new Observable.OnSubscribe<List<NearByActivityBean>>() {
            @Override
            public void call(Subscriber<? super List<NearByActivityBean>> subscriber) {
                //显示附近活动列表，根据活动创建时间排序
                List<DbNearByActivity> dbNearByActivities = getAllVisiableAnnounceOrderByCreateTime();
                // If the query helper hit an SQLException it returned null, and that null is
                // passed straight to the converter.
                List<NearByActivityBean> nearByActivityBeans = AnnounceUtil.toNearByActivityBeans(dbNearByActivities);
                subscriber.onNext(nearByActivityBeans);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<NearByActivityBean> getNearByActivityAsync(final int nearByActivityId) {
        return Observable.create(new Observable.OnSubscribe<NearByActivityBean>() {
            @Override
            public void call(Subscriber<? super NearByActivityBean> subscriber) {
                // When no row has this id, or conversion yields null, the subscriber gets onError
                // with the looked-up row in the message.
                DbNearByActivity dbNearByActivity = queryDbNearByActivityById(nearByActivityId);
                NearByActivityBean nearByActivityBean = AnnounceUtil.toNearByActivityBean(dbNearByActivity);
                if (nearByActivityBean != null) {
                    subscriber.onNext(nearByActivityBean);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Throwable("dbNearByActivity is error! " + dbNearByActivity));
                    subscriber.onCompleted();
                }
            }
        });
    }

    public Observable<Boolean> updateDeleteStatusToDb(final int nearByActivityBeanId, final boolean hasDelete) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result;
                // Locking on the class object keeps this read-modify-write from interleaving with
                // the other two flag updates in this process, so concurrent changes to one row do
                // not overwrite each other. The row for the id is expected to exist, as it is
                // modified right after the lookup.
                synchronized (DbNearByActivity.class) {
                    DbNearByActivity activity = queryDbNearByActivityById(nearByActivityBeanId);
                    activity.setHasDelete(hasDelete);
                    result = updateDbNearByActivity(activity);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<Boolean> updateReadStateDetail(final int nearByActivityBeanId, final boolean readState) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result;
                // Same lock as the delete and sign-up updates, so a read-state change cannot
                // interleave with them on the same row.
                synchronized (DbNearByActivity.class) {
                    DbNearByActivity activity = queryDbNearByActivityById(nearByActivityBeanId);
                    activity.setWhetherRead(readState);
                    result = updateDbNearByActivity(activity);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<Boolean> updateSignUpStatusToDb(final int nearByActivityBeanId, final boolean hasSignUp) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result;
                // Same lock as the delete and read updates, for the same reason.
                synchronized (DbNearByActivity.class) {
                    DbNearByActivity activity = queryDbNearByActivityById(nearByActivityBeanId);
                    activity.setHasSignUp(hasSignUp);
                    result = updateDbNearByActivity(activity);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    private DbNearByActivity queryDbNearByActivityById(int id){
        return mDbNearByActivityRxDao.queryForFirst("id", id);
    }

    private boolean updateDbNearByActivity(DbNearByActivity activity){
        // Writes the object back to the row selected by the id column; the Boolean comes from
        // RxDao.updateBy.
        return mDbNearByActivityRxDao.updateBy(activity, "id", activity.getId());
    }

    /**
     * 获取所有未过期的公告消息，按接收时间倒序
     */
    private List<DbNearByActivity> getAllVisiableAnnounceOrderByReceiveTime() {
        List<DbNearByActivity> dbNearByActivities = null;
        // orderBy with false sorts descending, so index 0 is the most recently received row, and
        // ge keeps rows whose expTime has not yet passed; null is returned if the query fails.
        Where<DbNearByActivity, Integer> where = mDbNearByActivityRxDao.getDao().queryBuilder()
                .orderBy("receiveTime", false).where();
        try {
            dbNearByActivities = where
                    .ge("expTime", System.currentTimeMillis())
                    .query();
            return dbNearByActivities;
        } catch (SQLException e) {
            LogUtil.e(TAG, "getAllVisiableAnnounceOrderByReceiveTime: ", e);
        }
        return dbNearByActivities;
    }

    /**
     * 获取所有未过期的公告消息，按创建时间倒序
     */
    private List<DbNearByActivity> getAllVisiableAnnounceOrderByCreateTime() {
        List<DbNearByActivity> dbNearByActivities = null;
        // Descending by server creation time, so the newest-created unexpired activity comes
        // first; null on query failure.
        Where<DbNearByActivity, Integer> where = mDbNearByActivityRxDao.getDao().queryBuilder()
                .orderBy("createTimeOnServer", false).where();
        try {
            dbNearByActivities = where
                    .ge("expTime", System.currentTimeMillis())
                    .query();
            return dbNearByActivities;
        } catch (SQLException e) {
            LogUtil.e(TAG, "getAllVisiableAnnounceOrderByCreateTime: ", e);
        }
        return dbNearByActivities;
    }

    /**
     * 获取所有未过期的公告消息，按过期时间倒序
     */
    private List<DbNearByActivity> getAllVisiableAnnounceOrderByExpTime() {
        List<DbNearByActivity> dbNearByActivities = null;
        // Descending by expTime, so the latest-expiring unexpired row is first; null on query
        // failure.
        Where<DbNearByActivity, Integer> where = mDbNearByActivityRxDao.getDao().queryBuilder()
                .orderBy("expTime", false).where();
        try {
            dbNearByActivities = where
                    .ge("expTime", System.currentTimeMillis())
                    .query();
            return dbNearByActivities;
        } catch (SQLException e) {
            LogUtil.e(TAG, "getAllVisiableAnnounceOrderByReceiveTime: ", e);
        }
        return dbNearByActivities;
    }

    /**
     * 获取未过期的公告数量
     */
    public long getVisiabledNearByCount() {
        long count = 0;
        QueryBuilder<DbNearByActivity, Integer> queryBuilder = mDbNearByActivityRxDao.getDao().queryBuilder();
        // setCountOf turns the query into a COUNT, so countOf returns the number of unexpired
        // rows; 0 is returned if building or running it throws.
        queryBuilder.setCountOf(true);
        Where<DbNearByActivity, Integer> where = queryBuilder.where();
        try {
            where.ge("expTime", System.currentTimeMillis());
            PreparedQuery<DbNearByActivity> preparedQuery = queryBuilder.prepare();
            count = mDbNearByActivityRxDao.getDao().countOf(preparedQuery);
            return count;
        } catch (SQLException e) {
            LogUtil.e(TAG, "getVisiabledNearByCount: ", e);
        }
        return count;
    }

    /**
     * 获取收到的最后一条公告的时间
     */
    public long getLastMsgTime() {
        // The first row of the receive-time-descending list gives the newest receive time among
        // unexpired rows; 0 when there are none or the query failed.
        List<DbNearByActivity> dbNearByActivities = getAllVisiableAnnounceOrderByReceiveTime();
        if (dbNearByActivities == null || dbNearByActivities.size() == 0) {
            return 0;
        }
        DbNearByActivity dbNearByActivity = dbNearByActivities.get(0);
        return dbNearByActivity.getReceiveTime();
    }

    /**
     * 获取当前公告列表第一条的过期时间
     */
    public long getLastExpTime() {
        // Returns the expiry of the most recently created unexpired activity, not the latest
        // expiry overall; for example, rows created at 10 and 20 that expire at 90 and 50 give 50.
        List<DbNearByActivity> dbNearByActivities = getAllVisiableAnnounceOrderByCreateTime();
        if (dbNearByActivities == null || dbNearByActivities.size() == 0) {
            return 0;
        }
        DbNearByActivity dbNearByActivity = dbNearByActivities.get(0);
        return dbNearByActivity.getExpTime();
    }

    /**
     * 获得未查看附近活动条数
     */
    public long getUncheckedNearByCount() {
        Map<String, Object> params = new HashMap<>();
        // There is no expTime filter, so expired rows that were never checked are counted as well.
        params.put("checked", false);
        long count = mDbNearByActivityRxDao.getCount(params);
        return count;
    }

    /**
     * 清理附近活动 checked 状态
     */
    public void clearNearByActivityChecked(final IClearUncheckCallBack callBack) {
        // Unlike the other methods, this one subscribes itself on the io scheduler, and with no
        // observeOn the callback also runs on that io thread.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<DbNearByActivity> uncheckDbNearByActivities = mDbNearByActivityRxDao
                        .queryByColumnName("checked", false);
                // With nothing to update the callback receives false; errors are only logged and
                // the callback is not invoked.
                if (CollectionUtil.isEmpty(uncheckDbNearByActivities)) {
                    LogUtil.i(TAG, "clearNearByActivityChecked#call: uncheckDbNearByActivities is null.");
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                    return;
                }
                for (DbNearByActivity uncheckDbNearByActivity : uncheckDbNearByActivities) {
                    uncheckDbNearByActivity.setChecked(true);
                }
                subscriber.onNext(mDbNearByActivityRxDao.updateForBatch(uncheckDbNearByActivities));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "clearNearByActivityChecked#onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        LogUtil.i(TAG, "clearNearByActivityChecked#onNext: result: " + aBoolean);
                        if (callBack != null) {
                            callBack.clearUnchecked(aBoolean);
                        }
                    }
                });
    }

    @Override
    public void showNotification(final int voiceMode) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "showNotification: manager is null.");
            return;
        }
        LogUtil.i(TAG, "通知栏响应");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        builder.setContentTitle(mContext.getString(R.string.wei_chat_app_name));
        builder.setTicker(mContext.getString(R.string.wei_chat_one_chat_msg));
        builder.setContentText(mContext.getString(R.string.msg_notification_default));
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_wei_chat_notification_large));

        builder.setSmallIcon(R.drawable.ic_wei_chat_notification_small);
        builder.setWhen(SystemDateUtil.getCurrentTime());
        builder.setAutoCancel(true);
        builder.setContentIntent(getNotifyIntent(mContext));

        IChatMessageService chatService = XtcRouter.getService(IChatMessageService.class);
        // When the class-mode property is true, no defaults are set, so the notification brings no
        // default sound, vibration or light. Otherwise it only vibrates while a chat or
        // voice-change recording is in progress, and uses all defaults the rest of the time.
        if (!SystemProperties.getBoolean("persist.sys.classmodestatus", false)) {
            if (chatService != null && (chatService.isMsgRecording()
                    || chatService.isChangeVoiceRecording())) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);

            } else {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
        }

        // The fixed id 1357 makes each post replace the previous nearby-activity notification, and
        // clearNotification cancels it by the same id; ModeUtils applies the voice mode to the
        // builder before build.
        manager.notify(1357, ModeUtils.setNotificationRingMode(
                mContext, voiceMode, builder).build());
    }

    public Observable<Boolean> requestAnnouncement() {
        return new AnnouncementHttpProxy(mContext)
                .getAnnouncement()
                .map(new Func1<AnnouncementBean, AnnouncementBean>() {
                    @Override
                    public AnnouncementBean call(AnnouncementBean announcementBean) {
                        return announcementBean;
                    }
                })
                .map(new Func1<AnnouncementBean, Boolean>() {
                    @Override
                    public Boolean call(AnnouncementBean announcementBean) {
                        LogUtil.i(TAG, "requestAnnouncement#call: " + announcementBean);
                        // A null body marks the announcement for re-request and emits false, while
                        // a non-null body stores the title and icon URL and clears that flag.
                        // Errors from the HTTP proxy bypass both maps and reach the subscriber's
                        // onError.
                        if (announcementBean == null) {
                            AnnounceUtil.saveIsNeedRequestAnnouncement(mContext, true);
                            return false;
                        }
                        AnnounceUtil.saveAnnouncementTitle(mContext, announcementBean.getTitle());
                        AnnounceUtil.saveAnnouncementIconUrl(mContext, announcementBean.getIconUrl());
                        AnnounceUtil.saveIsNeedRequestAnnouncement(mContext, false);
                        return true;
                    }
                });
    }

    private PendingIntent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, AnnouncementActivity.class);
        // SINGLE_TOP reuses AnnouncementActivity if it is already on top, and FLAG_CANCEL_CURRENT
        // cancels a matching earlier PendingIntent with request code 1357 before creating the new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 1357, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void clearNotification(Context context) {
        LogUtil.i(TAG, "clearNotification --");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            LogUtil.e(TAG, "error , NotificationManager = null !");
            return;
        }
        manager.cancel(1357);
    }

    public void clear() {
        // Empties the whole table, expired rows included, then broadcasts so the conversation list
        // refreshes without the entry.
        mDbNearByActivityRxDao.clearTableData();
        IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
        if (dataConversationService != null) {
            dataConversationService.sendUpdateDialogListBroadcast(TAG + "#clear");
        }
    }

    /**
     * Same query as the private creation-time helper, open to callers outside this class:
     * unexpired rows, newest server creation time first, null if the query fails.
     */
    public List<DbNearByActivity> getAllVisibleAnnounceOrderByCreateTime() {
        List<DbNearByActivity> dbNearByActivities = null;
        Where<DbNearByActivity, Integer> where = mDbNearByActivityRxDao.getDao().queryBuilder()
                .orderBy("createTimeOnServer", false).where();
        try {
            dbNearByActivities = where
                    .ge("expTime", System.currentTimeMillis())
                    .query();
            return dbNearByActivities;
        } catch (SQLException e) {
            LogUtil.e(TAG, "getAllVisibleAnnounceOrderByReceiveTime: ", e);
        }
        return dbNearByActivities;
    }
}
