/*
 * Keeps a local database of bubble, nickname and head dress records and fills gaps in it from a
 * remote service, reached through a bound service and wrapped in DressProxy. Each load method
 * first checks the feature switch, then reads the local table, returns what it has at once, and
 * asks the proxy for missing or incomplete entries. Those results arrive later on binder stubs
 * that save them and call back an ICallback. When no proxy exists yet, a load method starts a bind
 * through connect instead of fetching. The switch value, the proxy, and the bound and connected
 * flags are state shared by all these paths.
 */
package com.brirevan.dress.serve;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.database.ormlite.RxDao;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.util.DressSourceUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.personalitydress.aidl.IDressCallback;
import com.brirevan.personalitydress.aidl.IDressIdCallback;
import com.brirevan.personalitydress.aidl.IDressServiceBinder;
import com.brirevan.personalitydress.aidl.RemoteBubble;
import com.brirevan.personalitydress.aidl.RemoteDress;
import com.brirevan.personalitydress.aidl.RemoteHead;
import com.brirevan.personalitydress.aidl.RemoteNickname;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行个性化的请求，管理个性化相关数据的数据库，依赖于 dress 进程
 */
public class DressServeImpl implements IDressServe{

    private static final String TAG = DressServeImpl.class.getSimpleName();
    /**
     * Three DAOs on the same database file, one per dress kind. Lookups go through the id column
     * named in each query (bubbleId, nicknameId, headId) rather than through the primary key.
     */
    private RxDao<DbBubble> bubbleDao;
    private RxDao<DbNickname> nicknameDao;
    private RxDao<DbHead> headDao;

    /**
     * Connection for the current bind attempt. It is non-null while a bind is pending or live, and
     * is cleared when the bind is refused or the connection is released; addConnectListener uses
     * it to recognise a pending bind.
     */
    private ServiceConnection serviceConnection;
    private Context context;
    /**
     * Set through setDynamicBubbleEnabled: true when bindService accepts the request or the
     * service connects, false on a refused bind or a disconnect. isServiceConnected reports this
     * value.
     */
    private volatile boolean connected;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or
     * releaseDressConnect. addConnectListener uses it to answer a listener immediately.
     */
    private volatile boolean bound;
    /**
     * Set on each connect. Every remote call checks it for null and falls back to connect; neither
     * disconnect path in this class clears it.
     */
    private DressProxy proxy;
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile DressServeImpl instance;
    /**
     * Starts true, so queries work before the background load finishes. After that, the stored
     * switch and the observer decide its value.
     */
    private boolean switchOpen = true;
    /**
     * Built in addConnectListener and linked to the service binder on connect. It is unlinked
     * through registerDeathRecipient when the connection is released.
     */
    private IBinder.DeathRecipient deathRecipient;

    // 手表端是否支持动态气泡
    private boolean supportDynamicBubble;

    /**
     * Private, so getInstance is the only way in. It keeps the application context so the
     * singleton holds no shorter-lived context, opens the three DAOs, then posts the switch load
     * to a background thread.
     */
    private DressServeImpl(Context context) {
        LogUtil.d(TAG, "new DressServeImpl");
        this.context = context.getApplicationContext();
        bubbleDao = new RxDao<>(this.context, DbBubble.class, "weichat.db");
        nicknameDao = new RxDao<>(this.context, DbNickname.class, "weichat.db");
        headDao = new RxDao<>(this.context, DbHead.class, "weichat.db");
        initSwitchAsync();
    }

    /**
     * 异步初始化开关状态
     */
    private void initSwitchAsync() {
        // The switch read runs off the calling thread. Until it finishes, switchOpen keeps its
        // default of true.
        HandlerUtil.runOnBackground(this::loadSwitchStatus);
    }

    /**
     * Reads the stored switch, defaulting to open, and only then registers the observer. Later
     * changes therefore refresh the value starting from what was just read.
     */
    private void loadSwitchStatus() {
        switchOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.personalitydress", true);
        LogUtil.i(TAG, "DressServeImpl: switchOpen： " + switchOpen);
        registerSwitchObserver();
    }

    /**
     * 获取实例，如果之前已经初始化过，将返回之前创建的实例
     *
     * @param context 上下文
     * @return DressServe 实例，不能为 null
     */
    public static DressServeImpl getInstance(Context context) {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from creating two
        // instances. Only the first caller's context is used; later arguments are ignored.
        if (instance == null) {
            synchronized (DressServeImpl.class) {
                if (instance == null) {
                    instance = new DressServeImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void setDynamicBubbleEnabled(boolean connection) {
        // Whatever the parameter name, this only sets the connected flag. The bind task calls it
        // with the bindService result, and the connection callbacks call it with true or false.
        this.connected = connection;
    }

    @Override
    public boolean isServiceConnected() {
        return connected;
    }

    /**
     * 释放开关模块的资源
     */
    private void releaseObserver() {
        unregisterSwitchObserver();
    }

    @Override
    public void release() {
        // The unregistering is posted to a background thread, so it may still be pending when this
        // call returns.
        HandlerUtil.runOnBackground(this::releaseObserver);
    }

    /**
     * 注销binder死亡监听
     */
    @Override
    public void registerDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        // Whatever its name, this unlinks the given recipient from the proxy's current binder, and
        // does nothing when either of them is null. Exceptions from unlinkToDeath, such as the one
        // thrown for a recipient that was never linked, are logged and swallowed.
        LogUtil.i(TAG, "releaseDeathRecipient = " + deathRecipient);
        if (deathRecipient != null && proxy != null) {
            IDressServiceBinder binder = proxy.getBinder();
            try {
                binder.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                LogUtil.e(TAG, "unlinkToDeath error = " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册开关监听
     */
    private void registerSwitchObserver() {
        // switchObserver is a field initializer, so it already exists when this runs from the
        // constructor's background task. Passing true makes the observer fire for changes to
        // descendants of the URI as well.
        if (switchObserver != null) {
            context.getContentResolver().registerContentObserver(FunSwitchConstant.CONTENT_URI, true, switchObserver);
        }
    }

    /**
     * 注销开关监听
     */
    private void unregisterSwitchObserver() {
        if (switchObserver != null) {
            context.getContentResolver().unregisterContentObserver(switchObserver);
        }
    }

    private boolean isSwitchOpen2() {
        return switchOpen;
    }

    /**
     * 设置个性化服务代理对象
     *
     * @param dressProxy 个性化服务代理对象
     */
    @Override
    public void setDressProxy(DressProxy dressProxy) {
        this.proxy = dressProxy;
    }

    /**
     * 获取个性化服务代理对象
     */
    @Override
    public DressProxy getDressProxy() {
        return proxy;
    }

    @Override
    public void connect() {
        // Same bind path with no listener. If a bind is already in progress, it is left alone
        // rather than started again.
        addConnectListener(null);
    }

    /**
     * 设置个性化服务检测
     * 1、构建客户端调用对象
     * 2、绑定服务端
     */
    @Override
    public void addConnectListener(DressServiceConnectListener dressServiceConnectListener) {
        // When the device lacks the feature, nothing is bound and the listener is never called.
        if (!FuncUtil.supportPersonalityDress()) {
            return;
        }
        if (dressServiceConnectListener == null){
            LogUtil.d(TAG, "dressServiceConnectListener is null");
        }
        // Already bound: answer at once without starting a new bind.
        if (bound) {
            if (dressServiceConnectListener != null){
                dressServiceConnectListener.onServiceConnected();
            }
            LogUtil.d(TAG, "Dress service connect success,callback onServiceConnected : " + dressServiceConnectListener);
            return;
        }

        // Held weakly, so the caller must keep its own reference. If the listener has been
        // collected by the time the service connects or disconnects, the event is only logged.
        final WeakReference<DressServiceConnectListener> listenerRef = new WeakReference<>(dressServiceConnectListener);
        final Intent intent = new Intent("com.brirevan.personalitydress.service.DressService");
        intent.setPackage("com.brirevan.theme");
        // A null listener while a connection already exists means a bind is in flight, so a second
        // bind is skipped. With a listener, a new connection is built and replaces the field even
        // if one existed, and that newer connection is the one later unbound.
        if (dressServiceConnectListener == null && serviceConnection != null) {
            LogUtil.d(TAG, "Dress service bind is pending");
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // linkToDeath is posted to the background, and deathRecipient is read when the
                // task runs. The recipient linked is therefore whichever one is current at that
                // moment.
                HandlerUtil.runOnBackground(() -> {
                    try {
                        iBinder.linkToDeath(deathRecipient, 0);
                    } catch (Exception e) {
                        LogUtil.w(TAG,"linkToDeath error: ",e);
                    }
                });
                // asInterface wraps the raw binder, and the DressProxy built on top of it becomes
                // the one every query and fetch in this class uses.
                IDressServiceBinder service = IDressServiceBinder.Stub.asInterface(iBinder);
                DressProxy dressProxy = new DressProxy(service);
                setDressProxy(dressProxy);

                setDynamicBubbleEnabled(true);
                // bound is set after the proxy. A later addConnectListener that answers early
                // because of bound therefore already finds a proxy.
                bound = true;
                LogUtil.d(TAG, "Dress service connect success!");
                DressServiceConnectListener listener = listenerRef.get();
                if (listener == null) {
                    LogUtil.d(TAG, "onServiceConnected but listener is null");
                } else {
                    listener.onServiceConnected();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                LogUtil.d(TAG, "Dress service Disconnected!");
                // Only the two flags are cleared here; proxy keeps its value. The query methods,
                // which test proxy rather than bound, keep using it.
                bound = false;
                setDynamicBubbleEnabled(false);
                DressServiceConnectListener listener = listenerRef.get();
                if (listener == null) {
                    LogUtil.d(TAG, "onServiceDisconnected but listener is null");
                } else {
                    listener.onServiceDisconnected();
                }
            }
        };

        // Created before the bind is posted, so it is already set when onServiceConnected links
        // it. On death the connection is released first, which clears bound, so that
        // connect can then start a fresh bind.
        deathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                // Besides unbinding, releaseDressConnect clears serviceConnection. The following
                // connect passes a null listener, and with a leftover connection
                // addConnectListener would treat that as a pending bind and skip it.
                releaseDressConnect();
                connect();
                LogUtil.i(TAG, "dress binder death, link to death");
            }
        };
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // bindService runs off the calling thread. Its result only says whether the bind
                // request was accepted; onServiceConnected arrives later.
                boolean bind = context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE); // 绑定服务, 如果服务还没有启动则启动服务。
                // A refused bind drops the connection, so the next connect builds a fresh one
                // instead of treating the old one as pending.
                setDynamicBubbleEnabled(bind);
                if (!bind) {
                    serviceConnection = null;
                }
            }
        });
    }

    /**
     * Unlinks the death recipient through the proxy's binder first. It then unbinds only when a
     * connection exists and is bound, so a pending, not yet connected bind is left in place. An
     * IllegalArgumentException from unbindService is logged, and the flags are still cleared
     * afterwards.
     */
    private void releaseDressConnect() {
        LogUtil.i(TAG, "releaseDressConnect -->");
        registerDeathRecipient(deathRecipient);
        if (serviceConnection != null && bound) {
            // 解除绑定服务
            try {
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "releaseDressConnect: ", e);
            }
            bound = false;
            serviceConnection = null;
        }
        LogUtil.i(TAG, "releaseDressConnect -->");
    }

    /**
     * 查询本地全部气泡属性
     */
    @Override
    public List<DbBubble> getAllBubbles() {
        // Returns null, not an empty list, when the switch is off; otherwise it returns every row
        // in the table.
        if (!isSwitchOpen2()) {
            return null;
        }

        return bubbleDao.queryForAll();
    }

    /**
     * 查询数据库根据 id 查询本地气泡属性，若气泡没有数据或者气泡的图片缓存丢失，就远程获取
     *
     * @param bubbleId 气泡 id
     * @return 根据 id 获取气泡，不存在则返回 null
     */
    @Override
    public DbBubble loadBubble(String bubbleId, final ICallback<String> iCallback) {
        if (!isSwitchOpen2()) {
            return null;
        }

        // Null, empty and blank ids return null and send no remote request.
        if (bubbleId != null && !TextUtils.isEmpty(bubbleId.trim())) {
            DbBubble bubble = bubbleDao.queryForFirst("bubbleId", bubbleId);
            // A missing row, or a row whose source directory fails the DressSourceUtil check with
            // bounds 4 and 4, triggers a remote fetch. The row is still returned at once, even if
            // incomplete.
            if (bubble == null || !DressSourceUtil.isDirectoryWithCountInRange(bubble.getSourcePath(), 4, 4)) {
                // Without a proxy this only starts a bind, and the callback is not called for this
                // request. The caller has to ask again once the service has connected.
                if (null == proxy) {
                    connect();
                } else {
                    // Type 0 is the code this class passes for every bubble request.
                    BubbleCallbackStubById bubbleCallbackStubById = new BubbleCallbackStubById(this, iCallback);
                    proxy.requestRemoteDress(bubbleId, 0, bubbleCallbackStubById);
                }
            }
            return bubble;
        } else {
            return null;
        }
    }

    /**
     * Answers a single-bubble fetch: it saves the returned bubble and reports its id, or reports
     * null when the service returned nothing. The service and the callback are both held weakly,
     * so a pending binder call keeps neither alive. If the service has been collected, the result
     * is dropped without a callback.
     */
    static class BubbleCallbackStubById extends IDressCallback.Stub {
        WeakReference<ICallback<String>> callbackRef;
        WeakReference<DressServeImpl> serviceRef;

        BubbleCallbackStubById(DressServeImpl service, ICallback<String> callback) {
            serviceRef = new WeakReference<>(service);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(RemoteDress remoteDress) {
            DressServeImpl service = serviceRef.get();
            ICallback<String> callback = callbackRef.get();
            if (service == null) {
                return;
            }
            String bubbleId = null;
            if (remoteDress != null) {
                // The cast relies on the service answering a type 0 request with a RemoteBubble.
                DbBubble dbBubble = service.toDbBubble((RemoteBubble) remoteDress);
                service.saveBubble(dbBubble);
                bubbleId = dbBubble.getBubbleId();

                if (callback != null) {
                    callback.onResult(bubbleId);
                } else {
                    LogUtil.e(TAG, "BubbleCallbackStubById callback is null  ");
                }
                LogUtil.i(TAG, "getRemoteBubble bubbleId: " + remoteDress);
            } else {
                LogUtil.i(TAG, "getRemoteBubble bubbleId is null");
                if (callback != null) {
                    callback.onResult(bubbleId);
                } else {
                    LogUtil.e(TAG, "BubbleCallbackStubById callback is null  ");
                }
            }
        }

        @Override
        public void onError(String errMsg) {
            LogUtil.e(TAG, "BubbleCallbackStubById#getRemoteNickname error: " + errMsg);
            // An ignorable error ends the request with no callback at all. Any other error reports
            // null, the same value the caller gets for an empty answer.
            if (isErrorIgnorable(errMsg)) {
                return;
            }
            ICallback<String> callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(null);
            } else {
                LogUtil.e(TAG, "BubbleCallbackStubById callback is null  ");
            }
        }
    }

    /**
     * 错误信息为空或包含错误码 1003、000005 时不回调
     */
    private static boolean isErrorIgnorable(String errStr) {
        // Example: null, "" and any message containing "1003" count as ignorable, while a message
        // such as "code 1004" does not.
        if (TextUtils.isEmpty(errStr)) {
            return true;
        }
        return errStr.contains("1003") || errStr.contains("000005");
    }

    /**
     * 根据 id 查询多个本地气泡属性，若有失败调用远程接口，并保存在数据库
     *
     * @param bubbleIds 气泡 Id 列表
     * @return 返回气泡列表
     */
    @Override
    public List<DbBubble> loadBubbles(List<String> bubbleIds, final ICallback<Boolean> callBack) {
        if (!isSwitchOpen2()) {
            return null;
        }

        // bubbles receives only rows that pass every check. needRemoteBubbles collects each
        // failing id once, in first-seen order; it is then handed to the remote chain, which
        // consumes it.
        List<DbBubble> bubbles = new ArrayList<>();
        List<String> needRemoteBubbles = new ArrayList<>();
        LogUtil.i(TAG, "supportDynamicBubble:" + supportDynamicBubble);
        // bubbleIds must be non-null. Null and blank entries are skipped without a fetch.
        for (int i = 0; i < bubbleIds.size(); i++) {
            String bubbleId = bubbleIds.get(i);
            if (bubbleId == null || TextUtils.isEmpty(bubbleId.trim())) {
                continue;
            }

            DbBubble bubble = bubbleDao.queryForFirst("bubbleId", bubbleId);
            // Three reasons to refetch: no row, a source directory failing the range check with
            // bounds 4 and 6, or dynamic-bubble sources judged missing against
            // supportDynamicBubble. That flag stays false until updateDynamicBubbleSupport has
            // read it from the service.
            if (bubble == null
                    || !DressSourceUtil.isDirectoryWithCountInRange(bubble.getSourcePath(), 4, 6)
                    || DressSourceUtil.isDynamicBubbleSourceMissing(bubble, supportDynamicBubble)) {
                // Example: ids [a, b, a], with a missing locally and b valid, give bubbles [b] and
                // needRemoteBubbles [a].
                if (!needRemoteBubbles.contains(bubbleId)) {
                    needRemoteBubbles.add(bubbleId);
                }
            } else {
                bubbles.add(bubble);
            }
        }
        LogUtil.i(TAG, "need remote bubble: " + needRemoteBubbles);
        if (!needRemoteBubbles.isEmpty()) {
            if (null == proxy) {
                connect();
            } else {
                requestRemoteBubbles(needRemoteBubbles, callBack);
            }
        }
        return bubbles;
    }

    /**
     * 从服务端查询手表是否支持动态气泡
     */
    @Override
    public void updateDynamicBubbleSupport() {
        // Without a proxy, the flag keeps its current value and only a bind is started.
        if (proxy == null) {
            connect();
            return;
        }
        // A synchronous call through the proxy. The value it returns steers the dynamic-source
        // check in loadBubbles.
        supportDynamicBubble = proxy.isSupportDynamicBubble();
    }

    /**
     * Walks a list of bubble ids one request at a time. Each success saves the bubble, drops the
     * head of the shared list and requests the next id; only the last success reports true. A
     * non-ignorable error reports false and stops the chain, so the remaining ids are not fetched.
     */
    static class BubbleCallBackStub extends IDressCallback.Stub {
        WeakReference<ICallback<Boolean>> callbackRef;
        WeakReference<DressServeImpl> serviceRef;
        List<String> ids;

        BubbleCallBackStub(List<String> ids, DressServeImpl service, ICallback<Boolean> callback) {
            this.ids = ids;
            serviceRef = new WeakReference<>(service);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(RemoteDress remoteDress) {
            DressServeImpl service = serviceRef.get();
            ICallback<Boolean> callback = callbackRef.get();
            if (service == null) {
                return;
            }
            if (remoteDress != null) { // 保存服务端气泡到数据库
                DbBubble bubble = service.toDbBubble((RemoteBubble) remoteDress);
                service.saveBubble(bubble);
            }

            // Index 0 is always the id just requested, because requestRemoteBubbles sends
            // ids.get(0). Example: with [a, b], success for a leaves [b], which is requested with
            // a new stub on the same list; success for b then leaves [] and reports true.
            ids.remove(0);
            if (ids.isEmpty()) {
                if (callback != null) {
                    callback.onResult(true);
                } else {
                    LogUtil.e(TAG, "BubbleCallBackStub callback is null  ");
                }
            } else {
                // The callback passed on is the one read from the weak reference. If it has been
                // collected, the rest of the chain still runs but nothing reports its end.
                service.requestRemoteBubbles(ids, callback);
            }
        }

        @Override
        public void onError(String errMsg) {
            ICallback<Boolean> callback = callbackRef.get();
            LogUtil.e(TAG, "BubbleCallBackStub#getRemoteBubble error: " + errMsg);
            if (isErrorIgnorable(errMsg)) {
                return;
            }
            if (callback != null) {
                callback.onResult(false);
            } else {
                LogUtil.e(TAG, "BubbleCallBackStub callback is null  ");
            }
        }
    }

    /**
     * Starts or continues the chain. The list is not copied, so the stubs shrink the caller's
     * list. An empty list or a missing proxy sends nothing, and no callback follows.
     */
    private void requestRemoteBubbles(List<String> bubbleIds, ICallback<Boolean> callback) {
        if (bubbleIds == null || bubbleIds.isEmpty()) {
            return;
        }
        BubbleCallBackStub bubbleCallBackStub = new BubbleCallBackStub(bubbleIds, this, callback);
        if (proxy != null) {
            proxy.requestRemoteDress(bubbleIds.get(0), 0, bubbleCallBackStub);
        }
    }

    /**
     * 保存一个气泡属性到本地数据库
     *
     * @param dbBubble 属性
     */
    @Override
    public boolean saveBubble(DbBubble dbBubble) {
        // Looks up by bubbleId rather than primary key; dbBubble must be non-null.
        DbBubble currBubble = bubbleDao.queryForFirst("bubbleId", dbBubble.getBubbleId());
        if (currBubble != null) {
            // Copying the stored primary id makes both the comparison and the update refer to the
            // existing row. An equal record returns true without writing anything.
            dbBubble.setId(currBubble.getId());
            return currBubble.equals(dbBubble) || updateBubble(dbBubble);
        } else {
            return bubbleDao.insert(dbBubble);
        }
    }

    /**
     * 更新一个气泡属性到本地数据库
     *
     * @param dbBubble 属性
     */
    private boolean updateBubble(DbBubble dbBubble) {
        boolean result = false;
        try {
            // update returns the number of rows changed, so zero rows counts as failure. A
            // SQLException is logged and also gives false.
            result = bubbleDao.getDao().update(dbBubble) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "updateBubble error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Copies every field the remote bubble carries into a new row object with no primary id;
     * saveBubble fills that id in when the bubble is already stored. A null argument is not
     * checked here, and the callers in this class pass only non-null bubbles.
     */
    private DbBubble toDbBubble(RemoteBubble remoteBubble) {
        DbBubble dbBubble = new DbBubble();
        dbBubble.setBubbleId(remoteBubble.getBubbleId());
        dbBubble.setSourcePath(remoteBubble.getSourcePath());
        dbBubble.setTextColor(remoteBubble.getTextColor());
        dbBubble.setWaveStartColor(remoteBubble.getWaveStartColor());
        dbBubble.setWaveStopColor(remoteBubble.getWaveStopColor());
        dbBubble.setMovementType(remoteBubble.getMovementType());
        dbBubble.setCarouseNum(remoteBubble.getCarouseNum());
        dbBubble.setDynamicSourcePath(remoteBubble.getDynamicResourcePath());
        return dbBubble;
    }

    /**
     * 获取当前服务器的气泡 id
     *
     * @return 气泡ID，不存在则返回空
     */
    @Override
    public String getCurBubbleId() {
        if (!isSwitchOpen2()) {
            return null;
        }
        String bubbleId = null;
        // Asks the service synchronously for the current bubble and caches it locally before
        // returning its id. Without a proxy, this returns null and starts a bind.
        if (proxy != null) {
            RemoteBubble remoteBubble = proxy.getCurBubble();
            if (remoteBubble != null) {
                saveBubble(toDbBubble(remoteBubble));
                bubbleId = remoteBubble.getBubbleId();
            }
        } else {
            connect();
        }
        return bubbleId;
    }

    /**
     * 根据手表 id 列表批量从服务端获取用户所设置的个性化昵称 id，
     * 结果通过回调返回一个 Map，key=watchId，value=昵称 id
     *
     * @param watchIds watchId 列表
     */
    @Override
    public void loadNicknameIdsByWatchIds(List<String> watchIds, final ICallback<HashMap> idCallback) {
        if (!isSwitchOpen2()) {
            LogUtil.d(TAG, "getNicknameIdByWatchId 开关没打开");
            return;
        }
        if (null == proxy) {
            LogUtil.d(TAG, "mProxy == null");
            connect();
        } else {
            NicknameIdCallbackStub nicknameIdCallbackStub = new NicknameIdCallbackStub(idCallback);
            // Type 1 is the nickname code, the same one loadNickname and requestRemoteNicknames
            // pass. The result map goes to the caller as watch id to nickname id.
            proxy.requestDressIdByWatchIds(watchIds, 1, nicknameIdCallbackStub);
        }
    }

    /**
     * Hands the id map to the caller after casting it to HashMap. Errors are only logged, so on
     * failure the caller's callback is never called.
     */
    @SuppressWarnings("rawtypes")
    static class NicknameIdCallbackStub extends IDressIdCallback.Stub {
        WeakReference<ICallback<HashMap>> callbackReference;

        NicknameIdCallbackStub(final ICallback<HashMap> callback) {
            callbackReference = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(Map map) {
            ICallback<HashMap> iCallback = callbackReference.get();
            if (iCallback != null) {
                iCallback.onResult((HashMap) map);
            } else {
                LogUtil.e(TAG, "NicknameIdCallbackStub callback is null  ");
            }
        }

        @Override
        public void onError(String errMsg) {
            LogUtil.e(TAG, "getNicknameIdByWatchId: " + errMsg);
        }
    }

    @Override
    public DbNickname loadNickname(String nicknameId, final ICallback<Boolean> callback) {
        if (!isSwitchOpen2()) {
            LogUtil.d(TAG, "getNicknameIdByWatchId 开关没打开");
            return null;
        }
        // Same pattern as loadBubble: a blank id returns null. Otherwise the stored row is
        // returned at once, and a fetch starts when the row is missing or its source directory
        // fails the count check with 1.
        if (nicknameId != null && !TextUtils.isEmpty(nicknameId.trim())) {
            DbNickname dbNickname = nicknameDao.queryForFirst("nicknameId", nicknameId);
            if (dbNickname == null
                    || !DressSourceUtil.isDirectoryWithCount(dbNickname.getSourcePath(), 1)) {
                if (null == proxy) {
                    LogUtil.d(TAG, "mProxy == null");
                    connect();
                } else {
                    NicknameCallbackStubById nicknameCallbackStub = new NicknameCallbackStubById(this, callback);
                    proxy.requestRemoteDress(nicknameId, 1, nicknameCallbackStub);
                }
            }
            return dbNickname;
        } else {
            return null;
        }
    }

    /**
     * Single-nickname counterpart of BubbleCallbackStubById. It reports true after saving, and
     * false for an empty answer or a non-ignorable error.
     */
    static class NicknameCallbackStubById extends IDressCallback.Stub {
        WeakReference<ICallback<Boolean>> callbackRef;
        WeakReference<DressServeImpl> serviceRef;

        NicknameCallbackStubById(DressServeImpl service, ICallback<Boolean> callback) {
            serviceRef = new WeakReference<>(service);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(RemoteDress remoteDress) {
            DressServeImpl service = serviceRef.get();
            ICallback<Boolean> callback = callbackRef.get();
            if (service == null) {
                return;
            }

            if (remoteDress != null) { // 保存服务端昵称到数据库
                DbNickname dbNickname = service.toDbNickname((RemoteNickname) remoteDress);
                service.saveNickname(dbNickname);

                if (callback != null) {
                    callback.onResult(true);
                } else {
                    LogUtil.e(TAG, "NicknameCallbackStubById callback is null  ");
                }
                LogUtil.i(TAG, "getNicknameById: " + remoteDress);
            } else {
                if (callback != null) {
                    callback.onResult(false);
                } else {
                    LogUtil.e(TAG, "NicknameCallbackStubById callback is null  ");
                }
            }
        }

        @Override
        public void onError(String errMsg) {
            LogUtil.e(TAG, "NicknameCallbackStubById#getRemoteNickname error: " + errMsg);
            if (isErrorIgnorable(errMsg)) {
                return;
            }
            ICallback<Boolean> callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(false);
            } else {
                LogUtil.e(TAG, "NicknameCallbackStubById callback is null  ");
            }
        }
    }

    /**
     * 根据昵称 id 列表获取昵称属性
     *
     * @param nicknameIds 昵称 Id 列表
     * @return 根据 id 获取昵称
     */
    @Override
    public List<DbNickname> loadNicknames(List<String> nicknameIds, final ICallback<Boolean> callback) {
        if (!isSwitchOpen2()) {
            return null;
        }
        // Same split as loadBubbles, but with only the single source-count check; nicknameIds must
        // be non-null.
        List<DbNickname> dbNicknames = new ArrayList<>();
        List<String> needRemoteNicknames = new ArrayList<>();
        for (int i = 0; i < nicknameIds.size(); i++) {
            String id = nicknameIds.get(i);
            if (id == null || TextUtils.isEmpty(id.trim())) {
                continue;
            }
            DbNickname dbNickname = nicknameDao.queryForFirst("nicknameId", id);
            if (dbNickname == null
                    || !DressSourceUtil.isDirectoryWithCount(dbNickname.getSourcePath(), 1)) {
                if (!needRemoteNicknames.contains(id)) {
                    needRemoteNicknames.add(id);
                }
            } else {
                dbNicknames.add(dbNickname);
            }
        }
        LogUtil.i(TAG, "getNicknameById#needRemoteHeads: " + needRemoteNicknames);
        if (!needRemoteNicknames.isEmpty()) {
            if (null == proxy) {
                connect();
            } else {
                requestRemoteNicknames(needRemoteNicknames, callback);
            }
        }
        LogUtil.i(TAG, "getNicknameById: " + dbNicknames);
        return dbNicknames;
    }

    /**
     * Unlike requestRemoteBubbles, this checks the switch again at every step. Turning the switch
     * off mid-chain therefore stops the chain without a final callback.
     */
    private void requestRemoteNicknames(List<String> ids, ICallback<Boolean> callback) {
        if (!isSwitchOpen2() || ids == null || ids.size() == 0) {
            return;
        }

        NicknameCallbackStub nicknameCallbackStub = new NicknameCallbackStub(ids, this, callback);
        if (proxy != null) {
            proxy.requestRemoteDress(ids.get(0), 1, nicknameCallbackStub);
        }
    }

    /**
     * Sequential chain for nicknames. It differs from BubbleCallBackStub on errors: a
     * non-ignorable error skips the failed id and continues, and reaching the end of the list
     * still reports true. True here therefore means the list was worked through, not that every
     * fetch succeeded.
     */
    static class NicknameCallbackStub extends IDressCallback.Stub {
        WeakReference<ICallback<Boolean>> callbackRef;
        WeakReference<DressServeImpl> serviceRef;
        List<String> ids;

        NicknameCallbackStub(List<String> ids, DressServeImpl service, ICallback<Boolean> callback) {
            this.ids = ids;
            callbackRef = new WeakReference<>(callback);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onSuccess(RemoteDress remoteDress) {
            DressServeImpl dressService = serviceRef.get();
            ICallback<Boolean> callback = callbackRef.get();
            if (dressService == null) {
                return;
            }

            LogUtil.d(TAG, "getRemoteNickname: " + remoteDress);
            if (remoteDress != null) { // 保存服务端昵称到数据库
                DbNickname dbNickname = dressService.toDbNickname((RemoteNickname) remoteDress);
                dressService.saveNickname(dbNickname);
            }
            ids.remove(0);
            if (ids.size() == 0) {
                if (callback != null) {
                    callback.onResult(true);
                } else {
                    LogUtil.e(TAG, "NicknameCallbackStub callback is null  ");
                }

            } else {
                dressService.requestRemoteNicknames(ids, callback);
            }
        }

        @Override
        public void onError(String errMsg) {
            DressServeImpl dressServeImpl = serviceRef.get();
            ICallback<Boolean> callback = callbackRef.get();
            LogUtil.e(TAG, "NicknameCallbackStub#getRemoteNickname error: " + errMsg);
            if (isErrorIgnorable(errMsg)) {
                return;
            }
            // Example: with [a, b] where a fails with a non-ignorable error, a is removed, b is
            // requested, and b's success reports true.
            ids.remove(0);
            if (ids.size() == 0) {
                if (callback != null) {
                    callback.onResult(true);
                } else {
                    LogUtil.e(TAG, "NicknameCallbackStub callback is null  ");
                }
            } else {
                // If the service has been collected, the chain stops here without a callback.
                if (dressServeImpl != null) {
                    dressServeImpl.requestRemoteNicknames(ids, callback);
                }
            }
        }
    }

    @Override
    public boolean saveNickname(DbNickname dbNickname) {
        // Same upsert as saveBubble, keyed on nicknameId.
        DbNickname currNickname = nicknameDao.queryForFirst("nicknameId", dbNickname.getNicknameId());
        if (currNickname != null) {
            dbNickname.setId(currNickname.getId());
            return currNickname.equals(dbNickname) || updateNickname(dbNickname);
        } else {
            return nicknameDao.insert(dbNickname);
        }
    }

    /**
     * 根据 headId 从数据库中取出头像属性，如果没有，就从服务端取
     */
    @Override
    public DbHead loadHead(final String headId, final ICallback<Boolean> callBack) {
        if (!isSwitchOpen2()) {
            LogUtil.d(TAG, "getHeadById 开关没打开");
            return null;
        }
        if (headId != null && !TextUtils.isEmpty(headId.trim())) {
            DbHead dbHead = headDao.queryForFirst("headId", headId);
            // Same rule as loadNickname: a missing row, or one whose source directory fails the
            // count check with 1, is fetched. Whatever was stored is returned meanwhile.
            if (dbHead == null || !DressSourceUtil.isDirectoryWithCount(dbHead.getSourcePath(), 1)) {
                if (null == proxy) {
                    LogUtil.d(TAG, "mProxy == null");
                    connect();
                } else {
                    HeadCallbackStubById headCallbackStub = new HeadCallbackStubById(this, callBack);
                    // Type 2 is the code passed for every head request in this class.
                    proxy.requestRemoteDress(headId, 2, headCallbackStub);
                }
            }
            return dbHead;
        } else {
            return null;
        }

    }

    /**
     * Single-head counterpart of NicknameCallbackStubById, with the same true and false reporting.
     */
    static class HeadCallbackStubById extends IDressCallback.Stub {
        WeakReference<ICallback<Boolean>> callbackRef;
        WeakReference<DressServeImpl> serviceRef;

        HeadCallbackStubById(DressServeImpl service, ICallback<Boolean> callback) {
            serviceRef = new WeakReference<>(service);
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(RemoteDress remoteDress) {
            DressServeImpl service = serviceRef.get();
            ICallback<Boolean> callback = callbackRef.get();
            if (service == null) {
                return;
            }

            if (remoteDress != null) { // 保存服务端Head到数据库
                DbHead dbHead = service.toDbHead((RemoteHead) remoteDress);
                service.saveHead(dbHead);
                if (callback != null) {
                    callback.onResult(true);
                } else {
                    LogUtil.e(TAG, "HeadCallbackStubById callback is null  ");
                }
                LogUtil.i(TAG, "getNicknameById: " + remoteDress);
            } else {
                if (callback != null) {
                    callback.onResult(false);
                } else {
                    LogUtil.e(TAG, "HeadCallbackStubById callback is null  ");
                }
            }
        }

        @Override
        public void onError(String errMsg) {
            LogUtil.e(TAG, "HeadCallbackStubById#getRemoteNickname error: " + errMsg);
            if (isErrorIgnorable(errMsg)) {
                return;
            }
            ICallback<Boolean> callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(false);
            } else {
                LogUtil.e(TAG, "HeadCallbackStubById callback is null  ");
            }
        }
    }

    /**
     * 根据头像 id 列表获取多个头像属性
     */
    @Override
    public List<DbHead> loadHeads(List<String> headIds, final ICallback<Boolean> callback) {
        if (!isSwitchOpen2()) {
            return null;
        }
        List<DbHead> dbHeads = new ArrayList<>();
        List<String> needRemoteHeads = new ArrayList<>();
        for (int i = 0; i < headIds.size(); i++) {
            String headId = headIds.get(i);
            if (headId == null || TextUtils.isEmpty(headId.trim())) {
                continue;
            }
            DbHead dbHead = headDao.queryForFirst("headId", headId);
            if (dbHead == null
                    || !DressSourceUtil.isDirectoryWithCount(dbHead.getSourcePath(), 1)) {
                if (!needRemoteHeads.contains(headId)) {
                    needRemoteHeads.add(headId);
                }
            } else {
                dbHeads.add(dbHead);
            }
        }
        LogUtil.i(TAG, "getHeadById#needRemoteHeads: " + needRemoteHeads);
        if (!needRemoteHeads.isEmpty()) {
            if (null == proxy) {
                connect();
            } else {
                requestRemoteHeads(needRemoteHeads, callback);
            }
        }
        LogUtil.i(TAG, "getHeadById: " + dbHeads);
        return dbHeads;
    }

    /**
     * Works like requestRemoteNicknames: it sends only the first id, with type 2, and checks the
     * switch again at each step.
     */
    private void requestRemoteHeads(List<String> headIds, ICallback<Boolean> callback) {
        if (!isSwitchOpen2() || headIds == null || headIds.size() == 0) {
            return;
        }
        HeadCallbackStub stub = new HeadCallbackStub(headIds, this, callback);
        if (proxy != null) {
            proxy.requestRemoteDress(headIds.get(0), 2, stub);
        }
    }

    /**
     * Sequential chain for heads. On success, and on a non-ignorable error, it drops the first id
     * and continues, reporting true once the list is empty.
     */
    static class HeadCallbackStub extends IDressCallback.Stub {
        WeakReference<ICallback<Boolean>> callbackRef;
        WeakReference<DressServeImpl> serviceRef;
        List<String> ids;

        HeadCallbackStub(List<String> ids, DressServeImpl service, ICallback<Boolean> callback) {
            this.ids = ids;
            callbackRef = new WeakReference<>(callback);
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void onSuccess(RemoteDress remoteDress) {
            DressServeImpl dressService = serviceRef.get();
            ICallback<Boolean> callback = callbackRef.get();
            if (dressService == null) {
                return;
            }

            LogUtil.d(TAG, "getRemoteNickname: " + remoteDress);
            if (remoteDress != null) { // 保存服务端Head到数据库
                DbHead dbHead = dressService.toDbHead((RemoteHead) remoteDress);
                dressService.saveHead(dbHead);
            }
            ids.remove(0);
            if (ids.size() == 0) {
                if (callback != null) {
                    callback.onResult(true);
                } else {
                    LogUtil.e(TAG, "HeadCallbackStub callback is null  ");
                }
            } else {
                dressService.requestRemoteHeads(ids, callback);
            }
        }

        @Override
        public void onError(String errMsg) {
            DressServeImpl dressService = serviceRef.get();
            ICallback<Boolean> callback = callbackRef.get();
            LogUtil.e(TAG, "HeadCallbackStub#getRemoteNickname error: " + errMsg);
            if (isErrorIgnorable(errMsg)) {
                return;
            }
            // The size check keeps remove(0) from throwing IndexOutOfBoundsException if the list
            // is already empty.
            if (ids.size() > 0) {
                ids.remove(0);
            }
            if (ids.size() == 0) {
                if (callback != null) {
                    callback.onResult(true);
                } else {
                    LogUtil.e(TAG, "HeadCallbackStub callback is null  ");
                }
            } else {
                if (dressService != null) {
                    dressService.requestRemoteHeads(ids, callback);
                }
            }

        }
    }

    @Override
    public boolean saveHead(DbHead dbHead) {
        // Same upsert as saveBubble, keyed on headId.
        DbHead currHead = headDao.queryForFirst("headId", dbHead.getHeadId());
        if (currHead != null) {
            dbHead.setId(currHead.getId());
            return currHead.equals(dbHead) || updateHead(dbHead);
        } else {
            return headDao.insert(dbHead);
        }
    }

    @Override
    public void loadHeadIdsByWatchIds(List<String> watchIds, final ICallback<HashMap> idCallback) {
        if (!isSwitchOpen2()) {
            LogUtil.d(TAG, "getHeadIdByWatchId 开关没打开");
            return;
        }

        if (null == proxy) {
            LogUtil.d(TAG, "mProxy == null");
            connect();
        } else {
            HeadIdCallbackStub headIdCallbackStub = new HeadIdCallbackStub(idCallback);
            // Type 2 again; the map comes back as watch id to head id.
            proxy.requestDressIdByWatchIds(watchIds, 2, headIdCallbackStub);
        }
    }

    /**
     * Same as NicknameIdCallbackStub: the map is passed through and errors are only logged.
     */
    @SuppressWarnings("rawtypes")
    static class HeadIdCallbackStub extends IDressIdCallback.Stub {
        WeakReference<ICallback<HashMap>> callbackRef;

        HeadIdCallbackStub(ICallback<HashMap> iCallback) {
            callbackRef = new WeakReference<>(iCallback);
        }

        @Override
        public void onSuccess(Map map) {
            ICallback<HashMap> iCallback = callbackRef.get();
            if (iCallback != null) {
                iCallback.onResult((HashMap) map);
            } else {
                LogUtil.e(TAG, "getHeadIdByWatchId but  callback is null");
            }
        }

        @Override
        public void onError(String errMsg) {
            LogUtil.e(TAG, "getHeadIdByWatchId: " + errMsg);
        }
    }

    @Override
    public void notifyDressExpired(String dressId, int dressType) {
        // Without a proxy this only binds, and the expiry notice for this call is not sent.
        if (proxy == null) {
            connect();
        } else {
            proxy.notifyDressExpired(dressId, dressType);
        }
    }

    /**
     * Same rule as updateBubble: true only when at least one row changed.
     */
    private boolean updateNickname(DbNickname dbNickname) {
        boolean result = false;
        try {
            result = nicknameDao.getDao().update(dbNickname) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "updateNickname error: " + e.getMessage());
        }
        return result;
    }

    private boolean updateHead(DbHead dbNickname) {
        boolean result = false;
        try {
            result = headDao.getDao().update(dbNickname) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "updateHead error: " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns null for null input. The new row has no primary id until saveNickname copies one in.
     */
    private DbNickname toDbNickname(RemoteNickname remoteNickname) {
        if (remoteNickname == null) {
            return null;
        }
        DbNickname dbNickname = new DbNickname();
        dbNickname.setNicknameId(remoteNickname.getNicknameId());
        dbNickname.setSourcePath(remoteNickname.getSourcePath());
        return dbNickname;
    }

    /**
     * Copies id, source path, movement type and carousel count. Null input gives null.
     */
    private DbHead toDbHead(RemoteHead remoteHead) {
        if (remoteHead == null) {
            return null;
        }
        DbHead dbHead = new DbHead();
        dbHead.setHeadId(remoteHead.getHeadId());
        dbHead.setSourcePath(remoteHead.getSourcePath());
        dbHead.setMovementType(remoteHead.getMovementType());
        dbHead.setCarouseNum(remoteHead.getCarouseNum());
        return dbHead;
    }

    /**
     * 回调函数接口
     */
    public interface ICallback<T> {
        /**
         * res is the bubble id or null for loadBubble, a completion flag for the other bubble,
         * nickname and head loads, and the watch-to-dress id map for the id lookups.
         */
        void onResult(T res);
    }

    /**
     * 个性化服务检测接口
     */
    public interface DressServiceConnectListener {

        /**
         * Called straight away when the service is already bound; otherwise it is called from the
         * service connection once the bind completes.
         */
        void onServiceConnected();

        /**
         * Called only from onServiceDisconnected. releaseDressConnect does not call it.
         */
        void onServiceDisconnected();
    }


    /**
     * A field initializer, so it exists before the constructor body runs. Its handler is on the
     * main looper, so onChange writes switchOpen on the main thread while queries read it from
     * other threads.
     */
    private ContentObserver switchObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // refreshFunSwitch receives the cached value and the default of true, and its result
            // replaces the cached switch.
            switchOpen = WeiChatFunSwitchUtil.refreshFunSwitch(context, "com.brirevan.personalitydress", switchOpen, true);
            LogUtil.i(TAG, "DressServeImpl#onChange: switchOpen: " + switchOpen);
        }
    };

}
