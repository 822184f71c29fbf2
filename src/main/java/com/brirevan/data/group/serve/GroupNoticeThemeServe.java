/*
 * Loads group notice themes from the server, stores them in the local database, and keeps them in
 * memory as a list and as a map keyed by theme id for synchronous lookups. loadNoticeThemes starts
 * a load guarded by the loading flag. The first caller becomes the primary listener, and callers
 * that arrive while loading is set are queued in pendingListeners. notifyListeners then gives one
 * result to all of them and clears both. The network chain converts the response to DbNoticeTheme
 * objects, saves them, and re-reads every theme from the database, while the failure paths read
 * the database through loadLocalThemes. Callers should check isLoaded or isDataReady before
 * relying on getThemes or getTheme.
 */
package com.brirevan.data.group.serve;

import android.content.Context;
import android.util.SparseArray;

import com.brirevan.data.group.R;
import com.brirevan.data.group.dao.GroupNoticeDbImpl;
import com.brirevan.data.group.net.GroupNoticeHttpProxy;
import com.brirevan.data.group.net.bean.NoticeThemeBean;
import com.brirevan.data.group.net.bean.ThemeListBean;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupNoticeThemeServe {
    /**
     * LOG tag
     */
    private static final String TAG = "GroupNoticeThemeServe";

    /**
     * 单例
     */
    private static volatile GroupNoticeThemeServe instance;

    /**
     * 数据库管理类对象
     */
    private GroupNoticeDbImpl noticeDb;

    /**
     * http请求代理类
     */
    private GroupNoticeHttpProxy httpProxy;

    /**
     * 是否正在初始化通知主题，用户防止重复回调给上层
     */
    private volatile boolean loading;
    
    /**
     * Primary listener for the load in progress. It is set when a load starts and set back to null
     * by notifyListeners after dispatch, so a non-null value also means no result has been
     * delivered yet. The fallback paths check this before reading local data.
     */
    private OnLoadNoticeThemeListener listener;
    
    /**
     * 是否已初始化完成
     */
    private volatile boolean loaded;

    /**
     * 存储通知主题的列表
     */
    private List<DbNoticeTheme> themes;

    /**
     * 主题id 与主题的映射
     */
    private SparseArray<DbNoticeTheme> themeMap = new SparseArray<>();

    /**
     * 存储除了请求监听点以外的点，等初始化完毕之后统一分发监听点
     */
    private List<OnLoadNoticeThemeListener> pendingListeners = new ArrayList<>();

    /**
     * constructor
     */
    private GroupNoticeThemeServe(){
        // Starting with an empty list rather than null lets getThemes and the loops over themes
        // run before any load has finished.
        themes = new ArrayList<>();
    }

    /**
     * 获取实例
     * @return GroupNoticeThemeServe
     */
    public static GroupNoticeThemeServe getInstance(Context context) {
        // Double-checked locking on a volatile field. Only the first call builds the instance, and
        // that call's application context (not an Activity) is used for the database and HTTP
        // proxy. Contexts passed later are ignored.
        if (instance == null) {
            synchronized (GroupNoticeThemeServe.class) {
                if (instance == null) {
                    instance = new GroupNoticeThemeServe();
                    if (instance.getNoticeDb() == null) {
                        instance.setNoticeDb(GroupNoticeDbImpl.getInstance(context.getApplicationContext()));
                    }
                    if (instance.getHttpProxy() == null) {
                        instance.setHttpProxy(new GroupNoticeHttpProxy(context.getApplicationContext()));
                    }
                }
            }
        }
        return instance;
    }

    public GroupNoticeDbImpl getNoticeDb() {
        return noticeDb;
    }

    public void setNoticeDb(GroupNoticeDbImpl noticeDb) {
        this.noticeDb = noticeDb;
    }

    public GroupNoticeHttpProxy getHttpProxy() {
        return httpProxy;
    }

    public void setHttpProxy(GroupNoticeHttpProxy httpProxy) {
        this.httpProxy = httpProxy;
    }

    /**
     * 通知主题是否已经初始化完毕
     *
     * @return 是否已经初始化了
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 加载通知主题。加载完成后可以使用getThemes函数直接从内存中获取
     */
    public void loadNoticeThemes(OnLoadNoticeThemeListener listener) {
        // A null listener is ignored and no load is started.
        if (listener == null) {
            return;
        }
        // While a load is in flight, the caller is queued instead of sending a second request, and
        // it receives the same result when notifyListeners runs.
        if (loading) {
            pendingListeners.add(listener);
            LogUtil.i(TAG, "正在初始化通知主题，不做多次加载，加载完成后分发至请求监听点");
            return;
        }
        loading = true;
        this.listener = listener;
        // Chain: fetch the list on an IO thread, convert it, save it, then query the whole table,
        // with the final result delivered on the main thread.
        httpProxy.getThemeList()
                .subscribeOn(Schedulers.io())//在子线程队列中发送
                .observeOn(AndroidSchedulers.mainThread())//在主线程中接收
                .onErrorReturn(new Func1<Throwable, ThemeListBean>() {
                    @Override
                    public ThemeListBean call(Throwable throwable) {
                        // A network failure starts a local read right away (if no result has been
                        // dispatched) and emits null, so the chain continues rather than going to
                        // onError.
                        LogUtil.i(TAG, "网络异常，尝试使用本地数据");
                        if (null != GroupNoticeThemeServe.this.listener) { // 从网络获取失败，加载本地主题列表
                            loadLocalThemes();
                        }
                        return null;
                    }
                })
                .flatMap(new Func1<ThemeListBean, Observable<List<DbNoticeTheme>>>() {
                    @Override
                    public Observable<List<DbNoticeTheme>> call(ThemeListBean themeListBean) {
                        // A null, missing or empty list becomes a null item, which the next step
                        // turns into false so nothing is saved.
                        if (themeListBean == null || themeListBean.getThemeList() == null || themeListBean.getThemeList().size() == 0) {
                            LogUtil.i(TAG, "获取公告类型网络数据为空，直接查询本地数据");
                            return Observable.<List<DbNoticeTheme>>just((List<DbNoticeTheme>) null);
                        }
                        LogUtil.i(TAG, "getTheme -- " + themeListBean.getThemeList());
                        List<DbNoticeTheme> dbNoticeThemes = new ArrayList<>();
                        int length = themeListBean.getThemeList().size();
                        // Copies the five server fields into a new database entity, one per server
                        // theme, keeping their order.
                        for (int i = 0; i < length; i++) {
                            NoticeThemeBean temp = themeListBean.getThemeList().get(i);
                            DbNoticeTheme dbNoticeTheme = new DbNoticeTheme();
                            dbNoticeTheme.setIcon(temp.getIcon());
                            dbNoticeTheme.setThemeId(temp.getThemeId());
                            dbNoticeTheme.setIconGrey(temp.getIconGrey());
                            dbNoticeTheme.setThemeName(temp.getThemeName());
                            dbNoticeTheme.setUpdateTime(temp.getUpdateTime());
                            dbNoticeThemes.add(dbNoticeTheme);
                        }
                        return Observable.<List<DbNoticeTheme>>just(dbNoticeThemes);
                    }
                })
                .flatMap(new Func1<List<DbNoticeTheme>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<DbNoticeTheme> dbNoticeThemes) {
                        if (dbNoticeThemes == null) {
                            // Emitting false instead of ending the stream keeps the database query
                            // below running when the network gave nothing.
                            return Observable.just(false);
                        }
                        return noticeDb.saveThemesAsync(dbNoticeThemes);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<List<DbNoticeTheme>>>() {
                    @Override
                    public Observable<List<DbNoticeTheme>> call(Boolean state) {
                        // The save result is not checked: the full table is queried either way, so
                        // the in-memory state always comes from the database and not directly from
                        // the response.
                        return noticeDb.queryAllThemesAsync();
                    }
                })
                .subscribeOn(Schedulers.io())//在子线程队列中发送
                .observeOn(AndroidSchedulers.mainThread())//在主线程中接收
                .subscribe(new Subscriber<List<DbNoticeTheme>>() {
                    @Override
                    public void onNext(List<DbNoticeTheme> dbNoticeThemes) {
                        applyThemes(dbNoticeThemes);
                    }

                    @Override
                    public void onCompleted() {
                        // Clears the flag so a later loadNoticeThemes call starts a new request
                        // instead of being queued.
                        loading = false;
                    }

                    @Override
                    public void onError(final Throwable e) {
                        if (e != null) {
                            LogUtil.e(TAG, "getTheme fail " + e);
                        }
                        // Falls back to local data only if the primary listener has not been
                        // notified yet.
                        if (null != GroupNoticeThemeServe.this.listener) { // 获取失败，加载本地主题列表
                            loadLocalThemes();
                        }
                        loading = false;
                    }
                    
                    // Replaces themes only when the new list is non-empty, so an empty query keeps
                    // the previous list. Map entries are added or overwritten by id and never
                    // removed, so ids from earlier loads stay in the map.
                    private void applyThemes(List<DbNoticeTheme> dbNoticeThemes) {
                        if (CollectionUtil.isEmpty(themes)) {
                            LogUtil.w(TAG, "getTheme this themeListBean is null or size = 0");
                        }
                        if (CollectionUtil.isEmpty(dbNoticeThemes)) {
                            LogUtil.w(TAG, "getTheme themeListBean is null or size = 0");
                        }
                        LogUtil.i(TAG, "getLocalData " + dbNoticeThemes);
                        if (!CollectionUtil.isEmpty(dbNoticeThemes)) {
                            themes = dbNoticeThemes;
                        }
                        for (DbNoticeTheme dbNoticeTheme : themes) {
                            themeMap.put(dbNoticeTheme.getThemeId(), dbNoticeTheme);
                        }
                        // Skipped when the listener was already consumed, for example by the local
                        // fallback that onErrorReturn started, which stops listeners from being
                        // notified twice.
                        if (null != GroupNoticeThemeServe.this.listener) {
                            notifyListeners(themes, null, true);
                            LogUtil.i(TAG, "分发数据" + themes);
                        }
                        loaded = true;
                        loading = false;
                    }
                });
    }
    
    /**
     * Reads the stored themes without subscribeOn or observeOn, so its callbacks run on whatever
     * thread queryAllThemesAsync emits on. It does not reset loading.
     */
    private void loadLocalThemes() {
        noticeDb.queryAllThemesAsync()
                .subscribe(new Subscriber<List<DbNoticeTheme>>() {
                    @Override
                    public void onNext(List<DbNoticeTheme> dbNoticeThemes) {
                        applyLocalThemes(dbNoticeThemes);
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.e(TAG, "getTheme fail " + e);
                        }
                        // A database error is reported as a failure to the primary and every
                        // queued listener.
                        notifyListeners(null, e, false);
                    }
    
                    @Override
                    public void onCompleted() {
    
                    }
                    
                    // Works like applyThemes, but passes the freshly queried list, which may be
                    // empty or null, to the listeners instead of the retained list. For example,
                    // with an empty table and three themes already in memory, themes keeps the
                    // three and listeners receive the empty list.
                    private void applyLocalThemes(List<DbNoticeTheme> dbNoticeThemes) {
                        if (CollectionUtil.isEmpty(themes) || CollectionUtil.isEmpty(dbNoticeThemes)) {
                            LogUtil.w(TAG, "getTheme dbNoticeThemes is null or size = 0");
                        }
                        
                        if (!CollectionUtil.isEmpty(dbNoticeThemes)) {
                            themes = dbNoticeThemes;
                        }
                        for (DbNoticeTheme dbNoticeTheme : themes) {
                            themeMap.put(dbNoticeTheme.getThemeId(), dbNoticeTheme);
                        }
                        loaded = true;
                        notifyListeners(dbNoticeThemes, null, true);
                    }
                });
    }
    
    /**
     * Calls the primary listener first, then each queued one, and skips null entries. If the
     * primary is already null it returns at once, and queued listeners are left in place until the
     * next dispatch. Afterwards both are cleared, so a repeated call does nothing until the next
     * load.
     */
    private void notifyListeners(final List<DbNoticeTheme> themes, final Throwable e, final boolean success) {
        if (null == listener) { // 监听器为null
            return;
        }
        if (success) {
            listener.loadNoticesTheme(themes);
        } else {
            listener.loadNoticesThemeError(e);
        }
        for (OnLoadNoticeThemeListener pendingListener : pendingListeners) {
            if (null == pendingListener) { // 监听器为null
                continue;
            }
            if (success) {
                pendingListener.loadNoticesTheme(themes);
            } else {
                pendingListener.loadNoticesThemeError(e);
            }
        }
        
        listener = null;
        pendingListeners.clear();
    }

    /**
     * 获取公告主题列表
     */
    public List<DbNoticeTheme> getThemes() {
        // Only logs when nothing is loaded yet. It still returns the current list, which starts
        // out empty.
        if (themes == null || !loaded) {
            LogUtil.i(TAG, "公告主题类型还未加载");
        }
        return themes;
    }

    /**
     * 根据主题类型id来获取主题
     *
     * @param themeId 公告模板主题Id
     * @return DbNoticeTheme
     */
    public DbNoticeTheme getTheme(final int themeId) {
        if (themes == null || themeMap.size() == 0 || !loaded) {
            LogUtil.i(TAG, "公告主题类型还未加载");
        }
        // Returns null for an id that no load has put in the map.
        return themeMap.get(themeId);
    }

    /**
     * 判断数据是否已经加载完毕，可以直接获取
     *
     * @return 是否可以使用
     */
    public boolean isDataReady() {
        // True only after a load set loaded and left at least one theme in both the list and the
        // map.
        return loaded && !CollectionUtil.isEmpty(themes) && themeMap != null && themeMap.size() > 0;
    }

    /**
     * 创建默认的主题类型
     *
     * @param context 上下文
     * @return 默认主题
     */
    public DbNoticeTheme createDefaultTheme(Context context) {
        // The default theme has only its name set, taken from a string resource. With a null
        // context every field keeps its default value.
        DbNoticeTheme dbNoticeTheme = new DbNoticeTheme();
        LogUtil.i(TAG, "createDefaultNoticeTheme");
        if (context == null) {
            return dbNoticeTheme;
        }
        dbNoticeTheme.setThemeName(context.getResources().getString(R.string.notice));
        return dbNoticeTheme;
    }
}
