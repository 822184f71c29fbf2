/*
 * Wraps two RxDao tables in one database file, group notices and notice themes, behind a
 * soft-referenced singleton. Most operations are returned as Observables built with
 * AsyncObservable; each subscribe body runs the DAO call, emits one result and then calls
 * onCompleted. The plain methods run their DAO call synchronously on the caller's thread.
 * insertNoticesIfAbsent skips notice ids that are already stored, theme saves upsert by themeId,
 * and msgId updates go through an ORMLite UpdateBuilder obtained from the shared DatabaseHelper.
 */
package com.brirevan.data.group.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.observable.AsyncObservable;
import com.brirevan.data.group.observable.interfaces.IAsyncSubscribe;
import com.brirevan.database.ormlite.DatabaseHelper;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.log.LogUtil;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 群通知的DAO控制
 */

public class GroupNoticeDbImpl {
    /**
     * 日志标签
     */
    private static final String TAG = "DBServeImpl";

    /**
     * Soft reference, so the instance can be reclaimed under memory pressure; getInstance builds a
     * new one when that happens.
     */
    private static SoftReference<GroupNoticeDbImpl> instance;

    /**
     * 数据库帮助类
     */
    private DatabaseHelper databaseHelper;

    /**
     * DbGroupNotice表的操作对象
     */
    private RxDao<DbGroupNotice> noticeDao;

    /**
     * DbNoticeTheme表的操作对象
     */
    private RxDao<DbNoticeTheme> themeDao;

    public static final long DEFAULT_DURATION = 5;

    /**
     * Synchronized so concurrent callers share one instance. A new instance is created from the
     * given context only when the reference is unset or its referent was cleared; otherwise the
     * context argument is ignored.
     */
    public static synchronized GroupNoticeDbImpl getInstance(Context context) {
        if (instance == null) {
            instance = new SoftReference<>(new GroupNoticeDbImpl(context));
        }

        GroupNoticeDbImpl GroupNoticeDbImpl = instance.get();
        if (null == GroupNoticeDbImpl) {
            GroupNoticeDbImpl = new GroupNoticeDbImpl(context);
            instance = new SoftReference<>(GroupNoticeDbImpl);
        }

        return GroupNoticeDbImpl;
    }

    /**
     * Both DAOs and the helper bind to the application context and the same database file name, so
     * notices and themes live in one database. A null context returns early and leaves all three
     * fields null.
     */
    public GroupNoticeDbImpl(Context context) {
        if (null == context) {
            return;
        }
        noticeDao = new RxDao<>(context.getApplicationContext(), DbGroupNotice.class, "weichat.db");
        themeDao = new RxDao<>(context.getApplicationContext(), DbNoticeTheme.class, "weichat.db");

        databaseHelper = DatabaseHelper.getInstance(context.getApplicationContext(), "weichat.db");
    }

    /**
     * The insert runs inside the subscribe body, and its boolean result is emitted once before
     * completion.
     */
    public Observable<Boolean> insertNoticeAsync(final DbGroupNotice notice) {
        return new AsyncObservable.AsyncObservableBuilder<Boolean>()
                .setAsyncSubscribe(new IAsyncSubscribe<Boolean>() {
                    @Override
                    public void subscribe(Subscriber<? super Boolean> subscriber) {
                        subscriber.onNext(insertNotice(notice));
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    public boolean insertNotice(DbGroupNotice notice) {
        return noticeDao.insert(notice);
    }

    /**
     * 判断是否已经保存过消息,若保存过则不需要重复存储
     */
    public boolean insertNoticesIfAbsent(List<DbGroupNotice> noticeList) {
        // A null list returns false without touching the database.
        if (noticeList == null) {
            return false;
        }

        // Duplicates are collected first and removed after the scan, because removing elements
        // inside the indexed loop would shift later elements and skip some.
        List<DbGroupNotice> repeatNotices = new ArrayList<>();
        DbGroupNotice notice;
        for (int i = 0; i < noticeList.size(); i++) {
            notice = noticeList.get(i);
            // Notices that are null or have no noticeId are never looked up and stay in the list,
            // so they reach the batch insert unchanged.
            if (null != notice && !TextUtils.isEmpty(notice.getNoticeId())) {
                DbGroupNotice existNotice = noticeDao.queryForFirst("noticeId", notice.getNoticeId());

                if (existNotice != null) {
                    repeatNotices.add(notice);
                    LogUtil.i(TAG, "需要过滤掉已经存在的通知:" + notice.toString());
                }
            }
        }
        for (DbGroupNotice item : repeatNotices) {
            // Mutates the caller's list: remove(Object) drops the first element equal to item.
            // Example: ids A, B, C with B already stored leaves A and C to insert.
            noticeList.remove(item);
        }
        LogUtil.i(TAG, "需要过滤掉已经存在的通知条数:" + repeatNotices.size());
        // The result covers only the remaining notices; filtered duplicates are never inserted, so
        // they are not counted as failures.
        return noticeDao.insertForBatch(noticeList);
    }

    /**
     * Deletes every row whose noticeId column equals the argument, using a column-to-value match
     * map.
     */
    public boolean deleteNotice(String noticeId) {
        Map<String, Object> where = new HashMap<>();
        where.put("noticeId", noticeId);
        return noticeDao.deleteByColumnName(where);
    }

    /**
     * 删除多个群通知
     */
    public Observable<Boolean> deleteNoticesAsync(final List<DbGroupNotice> notices) {
        // All given entities are deleted in one batch call, and the emitted boolean is the DAO's
        // batch result.
        return new AsyncObservable.AsyncObservableBuilder<Boolean>()
                .setAsyncSubscribe(new IAsyncSubscribe<Boolean>() {
                    @Override
                    public void subscribe(Subscriber<? super Boolean> subscriber) {
                        subscriber.onNext(noticeDao.deleteForBatch(notices));
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    /**
     * 删除某个会话下所有通知
     */
    public Observable<Boolean> deleteNoticesByDialogAsync(final String dialogId) {
        return new AsyncObservable.AsyncObservableBuilder<Boolean>()
                .setAsyncSubscribe(new IAsyncSubscribe<Boolean>() {
                    @Override
                    public void subscribe(Subscriber<? super Boolean> subscriber) {
                        Map<String, Object> where = new HashMap<>();
                        where.put("imDialogId", dialogId);
                        subscriber.onNext(noticeDao.deleteByColumnName(where));
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    /**
     * 分页查询群通知
     *
     * @param dialogId 群ID
     * @param offset   偏移
     * @param count    要拉取的个数
     */
    public Observable<List<DbGroupNotice>> queryNoticesPageAsync(final String dialogId, final long offset, final long count) {
        return new AsyncObservable.AsyncObservableBuilder<List<DbGroupNotice>>()
                .setAsyncSubscribe(new IAsyncSubscribe<List<DbGroupNotice>>() {
                    @Override
                    public void subscribe(Subscriber<? super List<DbGroupNotice>> subscriber) {
                        Map<String, Object> where = new HashMap<>();
                        where.put("imDialogId", dialogId);
                        // Filters by imDialogId and orders by createTime with the ordering flag
                        // set to false. The offset and count arguments are boxed to Long as the
                        // page window for the DAO call.
                        subscriber.onNext(noticeDao.queryForPagesByOrder(where, "createTime", false, Long.valueOf(offset), Long.valueOf(count)));
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    /**
     * Returns the first row whose noticeId matches, or null when the query yields null or an empty
     * list; if several rows share the id, the others are ignored.
     */
    public DbGroupNotice queryNoticeById(String id) {
        Map<String, Object> where = new HashMap<>();
        where.put("noticeId", id);
        List<DbGroupNotice> notices = noticeDao.queryByColumnName(where);
        if (null == notices || 0 == notices.size()) {
            return null;
        }
        return notices.get(0);
    }

    /**
     * 根据groupNoticeId修改msgId
     */
    public boolean updateMsgIdByNoticeId(String msgId, String noticeId) {
        // Builds an UPDATE that sets msgId where noticeId matches. update() returns the affected
        // row count, so true means at least one notice matched. A SQLException is printed and
        // reported as false, the same result as no match.
        UpdateBuilder updateBuilder = databaseHelper.getDao(DbGroupNotice.class).updateBuilder();
        try {
            updateBuilder.where().eq("noticeId", noticeId);
            updateBuilder.updateColumnValue("msgId", msgId);
            return updateBuilder.update() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 插入一条新的通知模板
     *
     * @param theme 通知模板实体
     */
    public Observable<Boolean> insertThemeAsync(final DbNoticeTheme theme) {
        return new AsyncObservable.AsyncObservableBuilder<Boolean>()
                .setAsyncSubscribe(new IAsyncSubscribe<Boolean>() {
                    @Override
                    public void subscribe(Subscriber<? super Boolean> subscriber) {
                        subscriber.onNext(themeDao.insert(theme));
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    /**
     * 批量插入通知模板
     *
     * @param themes 通知模板
     */
    public Observable<Boolean> saveThemesAsync(final List<DbNoticeTheme> themes) {
        return new AsyncObservable.AsyncObservableBuilder<Boolean>()
                .setAsyncSubscribe(new IAsyncSubscribe<Boolean>() {
                    @Override
                    public void subscribe(Subscriber<? super Boolean> subscriber) {
                        // A null or empty list counts as success and emits true without any
                        // database work.
                        if (themes == null || themes.size() == 0) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                            return;
                        }

                        // Null entries and themes left unchanged do not affect this flag.
                        boolean success = true;
                        for (int i = 0; i < themes.size(); i++) {
                            DbNoticeTheme theme = themes.get(i);

                            if (theme == null)
                                continue;

                            HashMap<String, Object> themeWhere = new HashMap<>();
                            themeWhere.put("themeId", theme.getThemeId());

                            // Looks up stored themes by themeId; only the first match is compared.
                            List<DbNoticeTheme> dbThemes = themeDao.queryByColumnName(themeWhere);
                            if (null != dbThemes && dbThemes.size() > 0) {
                                DbNoticeTheme dbTheme = dbThemes.get(0);
                                String dbUpdateTime = dbTheme.getUpdateTime();
                                String updateTime = theme.getUpdateTime();

                                String dbThemeName = dbTheme.getThemeName();
                                String themeName = theme.getThemeName();

                                // The write is skipped only when updateTime and themeName are both
                                // non-null and equal to the stored values; any null or difference
                                // causes an update. Example: the same name with a changed
                                // updateTime triggers an update.
                                if (dbUpdateTime != null && updateTime != null && dbUpdateTime.equals(updateTime) && dbThemeName != null && themeName != null && dbThemeName.equals(themeName)) {
                                    LogUtil.i(TAG, "return true  ---- ");
                                } else {
                                    // 更新
                                    boolean result = themeDao.update(theme);
                                    success &= result;
                                    LogUtil.i(TAG, "return update  ---- " + result);
                                }
                            } else {
                                // 插入数据
                                boolean result = themeDao.insert(theme);
                                success &= result;
                                LogUtil.i(TAG, "return insert  ---- " + result);
                            }
                        }
                        // Once a non-empty list has been processed, true is emitted only if every
                        // individual insert and update succeeded.
                        subscriber.onNext(success);
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    /**
     * 根据Id查询Theme
     */
    public Observable queryThemesByIdAsync(final int themeId) {
        // Returns a raw Observable; subscribers receive the list of all themes with this themeId,
        // not a single theme.
        return new AsyncObservable.AsyncObservableBuilder<List<DbNoticeTheme>>()
                .setAsyncSubscribe(new IAsyncSubscribe<List<DbNoticeTheme>>() {
                    @Override
                    public void subscribe(Subscriber<? super List<DbNoticeTheme>> subscriber) {
                        HashMap<String, Object> themeWhere = new HashMap<>();
                        themeWhere.put("themeId", themeId);
                        subscriber.onNext(themeDao.queryByColumnName(themeWhere));
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    /**
     * 查询所有模板
     */
    public Observable<List<DbNoticeTheme>> queryAllThemesAsync() {
        return new AsyncObservable.AsyncObservableBuilder<List<DbNoticeTheme>>()
                .setAsyncSubscribe(new IAsyncSubscribe<List<DbNoticeTheme>>() {
                    @Override
                    public void subscribe(Subscriber<? super List<DbNoticeTheme>> subscriber) {
                        subscriber.onNext(themeDao.queryForAll());
                        subscriber.onCompleted();
                    }
                })
                .build();
    }

    /**
     * 获取某个会话下的通知数量
     */
    public long countNoticesByDialog(String dialogId) {
        // Counts rows whose imDialogId equals dialogId, synchronously, unlike the Async methods.
        Map<String, Object> where = new HashMap<>();
        where.put("imDialogId", dialogId);

        return noticeDao.getCount(where);
    }
}
