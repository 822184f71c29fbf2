/*
 * Keeps one binding to a remote dress service and runs a two-stage fetch for each dress type.
 * connect binds on a background thread and stores a DressProxy once the system hands over the
 * binder. requestIdsByWatchIds asks for the chat id to dress id map; the reply passes through
 * idCallback to onNicknameIdsLoaded, which stores the map in idMapsByType and collects the
 * distinct dress ids. The DataICallback then picks which ids still need fetching, and those are
 * requested one at a time, each callback stub asking for the next until the list is used up and
 * onRemoteLoaded receives what was gathered. The function switch is checked at each request step;
 * while no proxy exists, a request only starts a connection and is not queued.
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
import android.os.RemoteException;
import android.text.TextUtils;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.personalitydress.aidl.IDressCallback;
import com.brirevan.personalitydress.aidl.IDressIdCallback;
import com.brirevan.personalitydress.aidl.IDressServiceBinder;
import com.brirevan.personalitydress.aidl.RemoteDress;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds to the dress service in package com.brirevan.theme and fetches dresses per dress type (1
 * nickname, 2 head) in two stages: first the chat id to dress id maps, then each dress id one at a
 * time. Results reach the DataICallback. The constructor registers a content observer, so
 * release() must be called when done.
 */
public class NewDressServeImpl {
    private static final String TAG = "NewDressServeImpl";
    /**
     * Number of retryable errors for one dress id after which DressCallbackStub stops asking for
     * that id and moves on.
     */
    private static final int MAX_FAIL_COUNT = 3;
    private final Context context;
    /**
     * Null until setDataCallback; while it is null, requestRemoteDresses stops after filtering, so
     * no dress is ever fetched.
     */
    private DataICallback dataCallback; //数据回调，获取哪些装扮如何处理

    /**
     * Set through setProxy by onServiceConnected; request methods treat null as not connected and
     * call connect() instead of sending.
     */
    private DressProxy proxy;
    /**
     * Non-null from the start of a bind until releaseConnection; connect reads it to see that a
     * bind is pending and does not start a second one.
     */
    private ServiceConnection serviceConnection;
    /**
     * Written from connection callbacks and the background bind task and read by connect on the
     * caller's thread, hence volatile.
     */
    private volatile boolean connected;
    private volatile boolean bound;
    /**
     * Starts as true; the constructor and each switch content change replace it with the value
     * read from WeiChatFunSwitchUtil.
     */
    private boolean switchOpen = true;
    /**
     * Created by each connect that starts a bind; onServiceConnected links it to the service
     * binder and releaseConnection unlinks it.
     */
    private IBinder.DeathRecipient deathRecipient;

    /**
     * 装扮类型 对应 远程获取到的装扮列表
     */
    private final Map<Integer, List<RemoteDress>> dressesByType = new ConcurrentHashMap<>();
    /**
     * 装扮类型 对应 聊天id与装扮id的映射
     */
    private final Map<Integer, Map<String, String>> idMapsByType = new ConcurrentHashMap<>();
    /**
     * Keyed by dress type concatenated with dress id, e.g. type 2 and id "15" give "215". Counts
     * retryable errors for that id across fetch rounds and is set back to 0 when the id is
     * skipped.
     */
    private final Map<String, Integer> failCounts = new ConcurrentHashMap<>();

    /**
     * Called from the ServiceConnection callbacks, or at once from connect when already connected.
     * connect holds the listener only weakly, so the caller must keep its own reference.
     */
    public static interface DressServiceConnectListener {
        void onConnected();

        void onDisconnected();
    }

    /**
     * Reads the switch with default true, then registers onChange; the observer refers to this
     * instance until release() unregisters it.
     */
    public NewDressServeImpl(Context context) {
        this.context = context;
        switchOpen = WeiChatFunSwitchUtil.isFunSwitchOpen(this.context.getApplicationContext(), "com.brirevan.personalitydress",
                true);
        LogUtil.i(TAG, "NewDressServeImpl: switchOpen： " + switchOpen);
        registerSwitchObserver();
    }

    /**
     * Delivered on the main looper; the reread happens on a background thread, so switchOpen can
     * change while a fetch chain is running, and the chain's next step sees the new value.
     */
    private final ContentObserver onChange = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HandlerUtil.runOnBackground(() -> updateSwitch());
        }

        private void updateSwitch() {
            switchOpen = WeiChatFunSwitchUtil.refreshFunSwitch(context, "com.brirevan.personalitydress", switchOpen, true);
            LogUtil.i(TAG, "DressServeImpl#onChange: switchOpen: " + switchOpen);
        }
    };

    /**
     * Returns at once when the feature is unsupported, reports onConnected right away when already
     * connected, and returns without any callback when a bind is pending. Otherwise it builds the
     * connection and death recipient and binds on a background thread.
     */
    public void connect(final DressServiceConnectListener dressServiceConnectListener) {

        if (!FuncUtil.supportPersonalityDress()) {
            return;
        }


        if (dressServiceConnectListener == null) {
            LogUtil.d(TAG, "dressServiceConnectListener is null");
        }
        if (connected) {
            if (dressServiceConnectListener != null) {
                dressServiceConnectListener.onConnected();
            }
            LogUtil.d(TAG, "Dress service connect success,callback onServiceConnected : " +
                    dressServiceConnectListener);
            return;
        }
        // A bind is already pending or held; the system reports to that connection.
        if (serviceConnection != null) {
            LogUtil.d(TAG, "Dress service bind pending");
            return;
        }

        // Weak so a pending bind does not keep the caller alive; if it is collected before the
        // callback fires, the connection still completes but no one is told.
        final WeakReference<DressServiceConnectListener> listenerRef = new WeakReference<>(dressServiceConnectListener);

        // Action plus target package makes the intent explicit, which bindService requires on
        // current Android versions.
        Intent intent = new Intent("com.brirevan.personalitydress.service.DressService");
        intent.setPackage("com.brirevan.theme");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
                try {
                    // deathRecipient is assigned before the bind task is posted, so it is set by
                    // now. A failed link is only printed; the connection is still used, just
                    // without death handling.
                    serviceBinder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }


                IDressServiceBinder proxyBinder = IDressServiceBinder.Stub.asInterface(serviceBinder);
                DressProxy proxy = new DressProxy(proxyBinder);
                setProxy(proxy);

                setBound(true);
                // Set after the proxy is stored, so a caller that sees connected as true in
                // connect already finds a proxy.
                connected = true;
                LogUtil.d(TAG, "Dress service connect success!");
                DressServiceConnectListener dressServiceConnectListener = listenerRef.get();
                if (dressServiceConnectListener == null) {
                    LogUtil.d(TAG, "onServiceConnected but listener is null");
                    return;
                }
                dressServiceConnectListener.onConnected();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtil.d(TAG, "Dress service Disconnected!");
                // Only the flags are cleared; serviceConnection and proxy stay, so connect()
                // treats the bind as pending until onServiceConnected runs again or
                // releaseConnection clears it.
                connected = false;
                setBound(false);
                DressServiceConnectListener dressServiceConnectListener = listenerRef.get();
                if (dressServiceConnectListener == null) {
                    LogUtil.d(TAG, "onServiceDisconnected but listener is null");
                    return;
                }
                dressServiceConnectListener.onDisconnected();
            }
        };

        /** 应用层 binderService 被 kill 之后的回调 */
        deathRecipient = new IBinder.DeathRecipient() {


            @Override
            public void binderDied() {
                // 释放连接后重新连接
                releaseConnection();
                // Passes no listener, so listeners given to earlier connect calls hear nothing
                // about the reconnect.
                connect();
                LogUtil.i(TAG, "dress binder death, link to death");
            }
        };


        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Reads the field again because a releaseConnection that ran before this task
                // started has nulled it, which cancels the bind.
                ServiceConnection connection = serviceConnection;
                if (connection == null) {
                    return;
                }
                boolean bo = context.getApplicationContext().bindService(intent, connection, Context
                        .BIND_AUTO_CREATE);
                // On failure the connection is released so the next connect can try again;
                // releaseConnection catches IllegalArgumentException from unbindService.
                setBound(bo);
                if (!bo) {
                    releaseConnection();
                }
            }
        });
    }

    /**
     * Used by the request methods and the death recipient; with no listener only the connection
     * state changes.
     */
    public void connect() {
        connect(null);
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    /**
     * Unlinks the death recipient, unbinds and clears serviceConnection so a later connect starts
     * a new bind. proxy is not cleared here; only a new onServiceConnected replaces it.
     */
    private void releaseConnection() {
        LogUtil.i(TAG, "releaseDressConnect -->");
        unlinkDeathRecipient(deathRecipient);

        if (serviceConnection != null) {
            try {
                context.getApplicationContext().unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "releaseDressConnect: ", e);
            }
            connected = false;
            serviceConnection = null;
        }
        LogUtil.i(TAG, "releaseDressConnect -->");
    }

    /**
     * Unlinks from the binder held by the current proxy; with no proxy nothing was linked. Any
     * exception, such as NoSuchElementException when the recipient was never linked to that
     * binder, is logged.
     */
    public void unlinkDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        LogUtil.i(TAG, "releaseDeathRecipient = " + deathRecipient);
        if (deathRecipient == null) {
            return;
        }
        if (proxy == null) {
            return;
        }
        IDressServiceBinder binder = proxy.getBinder();
        try {
            binder.asBinder().unlinkToDeath(deathRecipient, 0);
        } catch (Exception e) {

            LogUtil.e(TAG, "unlinkToDeath error = " + e);
            e.printStackTrace();
        }

    }

    public void setProxy(DressProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * 根据手表账号获取装扮id
     * <p>
     * dressType 区分：
     * 1 昵称
     * 2 头像
     */
    public void requestIdsByWatchIds(List<String> accountIds, int dressType) {
        // With no proxy the request is dropped and only a connection is started, so the caller
        // must ask again after onConnected. Each call makes a new DressIdCallbackStub that carries
        // dressType back with the reply.
        LogUtil.i(TAG, "getIdByWatchId: dressType = " + dressType);
        if (!isSwitchOpen()) {
            LogUtil.d(TAG, "getIdByWatchId 开关没打开");
            return;
        }

        if (proxy == null) {
            LogUtil.d(TAG, "mProxy == null");
            connect();
        } else {
            DressIdCallbackStub dressIdCallbackStub = new DressIdCallbackStub(idCallback, dressType);
            proxy.requestDressIdByWatchIds(accountIds, dressType, dressIdCallbackStub);
        }
    }

    private boolean isSwitchOpen() {
        return switchOpen;
    }

    /**
     * notifyForDescendants is true, so a change at any path under CONTENT_URI triggers a refresh.
     */
    private void registerSwitchObserver() {
        context.getContentResolver().registerContentObserver(FunSwitchConstant.CONTENT_URI, true, onChange);
    }

    private void unregisterSwitchObserver() {
        context.getContentResolver().unregisterContentObserver(onChange);
    }


    /**
     * @param idMap     聊天ids对应装扮ids
     * @param dressType 装扮类型
     */
    private void onNicknameIdsLoaded(HashMap<String, String> idMap, int dressType) {
        // Runs for every dress type. Example: {chatA:"7", chatB:"7", chatC:"0", chatD:""} yields
        // ["7"], because duplicates, "0" and empty values are skipped, while the whole map, those
        // entries included, is stored.
        List<String> needRemoteDressIds = new ArrayList<>();
        // 得到所有装扮的ids（不同聊天的装扮id会重复）
        for (Map.Entry<String, String> entry : idMap.entrySet()) {
            String dressId = entry.getValue();
            if (!TextUtils.isEmpty(dressId) && !needRemoteDressIds.contains(dressId) && !dressId.equals("0")) {
                needRemoteDressIds.add(dressId);
            }
        }
        // Stored before the fetch so getNeedRemote and later onRemoteLoaded get this type's map.
        idMapsByType.put(dressType, idMap);
        // 需要远程获取的装扮 典型是本地库没有的
        requestRemoteDresses(needRemoteDressIds, dressType);
    }

    /**
     * Drops null and blank ids, then lets dataCallback turn the rest into the ids that still need
     * fetching. If the filtered list is non-empty but the callback returns none,
     * requestRemoteDress returns at once and no onRemoteLoaded follows.
     */
    private void requestRemoteDresses(List<String> idList, int dressType) {
        if (!isSwitchOpen()) {
            return;
        }
        // 过滤掉空的id
        List<String> copyList = new ArrayList<>();
        for (int i = 0; i < idList.size(); i++) {
            String headId = idList.get(i);
            if (null != headId) {
                if (TextUtils.isEmpty(headId.trim())) {
                    continue;
                }
                copyList.add(headId);
            }
        }
        if (null != dataCallback) {
            List<String> needRemoteList = dataCallback.getNeedRemote(copyList, dressType, idMapsByType.get(dressType));
            if (!copyList.isEmpty()) {
                // The ids are not kept; after connecting, the caller has to start the request
                // again.
                if (proxy == null) {
                    connect();
                } else {
                    List<RemoteDress> dresses = new ArrayList<>();
                    // A fresh list for each round; an earlier chain for the same type keeps
                    // filling its own list, not this one.
                    dressesByType.put(dressType, dresses);
                    requestRemoteDress(needRemoteList, dressType, dresses);
                }
            }
            LogUtil.i(TAG, "需要远程获取的装扮 needRemoteHeads: " + needRemoteList);
        }

    }

    /**
     * 远程获取列表中第一个装扮，回调中再继续获取剩余的
     *
     * @param needRemoteDressIds 需要远程获取的装扮ids
     * @param dressType          1 昵称
     *                           2 头像
     */
    private void requestRemoteDress(List<String> needRemoteDressIds, int dressType) {
        // Starts a chain with its own new result list, not the one stored in dressesByType.
        requestRemoteDress(needRemoteDressIds, dressType, new ArrayList<>());
    }

    /**
     * Sends only the head of the list; the stub keeps this same list object and removes its head
     * on each reply, so the list is used up in place and must be mutable. With no proxy, or once
     * the switch is closed, the chain stops with no onRemoteLoaded.
     */
    private void requestRemoteDress(List<String> needRemoteDressIds, int dressType, List<RemoteDress> dresses) {
        if (!isSwitchOpen() || needRemoteDressIds == null || needRemoteDressIds.size() == 0) {
            return;
        }
        DressCallbackStub dressCallback = new DressCallbackStub(needRemoteDressIds, this, dressType);
        // Replaces the stub's own empty list, so every step of one chain adds to the same list.
        dressCallback.dresses = dresses;

        if (proxy != null) {
            proxy.requestRemoteDress(needRemoteDressIds.get(0), dressType, dressCallback);
        }
    }

    /**
     * Appends only when a round for this type has already put its list in dressesByType.
     */
    private void addDress(RemoteDress dress, int dressType) {
        if (dressesByType.get(dressType) != null) {
            dressesByType.get(dressType).add(dress);
        }
    }

    private void notifyDressesLoaded(int dressType) {
        notifyDressesLoaded(dressesByType.get(dressType), dressType);
    }

    /**
     * An empty list is not reported, so a round that fetched nothing produces no onRemoteLoaded.
     */
    private void notifyDressesLoaded(List<RemoteDress> dresses, int dressType) {

        if (!CollectionUtil.isEmpty(dresses)) {
            if (null != dataCallback) {
                dataCallback.onRemoteLoaded(dresses, dressType, idMapsByType.get(dressType));
            }
        }
    }

    /**
     * Held in a field so the weak reference inside each DressIdCallbackStub stays reachable for as
     * long as this instance is.
     */
    private final ICallback<HashMap<String, String>> idCallback = new ICallback<HashMap<String, String>>() {
        @Override
        public void onResult(HashMap<String, String> nicknameIdMap, int dressType) {
            LogUtil.i(TAG, "loadNicknameFromConversation: " + nicknameIdMap);
            onNicknameIdsLoaded(nicknameIdMap, dressType);
        }
    };

    /**
     * Binder callback for the id stage; when called from another process it runs on a binder
     * thread. The weak reference lets a late reply be dropped once its owner is gone.
     */
    static class DressIdCallbackStub extends IDressIdCallback.Stub {

        WeakReference<ICallback<HashMap<String, String>>> callbackReference;
        int dressType;

        DressIdCallbackStub(ICallback<HashMap<String, String>> callback, int dressType) {
            this.callbackReference = new WeakReference<>(callback);
            this.dressType = dressType;
        }

        @Override
        public void onSuccess(Map idMap) {
            ICallback<HashMap<String, String>> callback = callbackReference.get();
            if (callback != null) {
                // AIDL unmarshals a Map parameter as a HashMap, so for calls arriving through a
                // binder this unchecked cast holds.
                callback.onResult((HashMap<String, String>) idMap, dressType);
            } else {
                //如果callback 是null 那就不执行了
                LogUtil.e(TAG, "NicknameIdCallbackStub callback is null  ");
            }
        }

        @Override
        public void onError(String message) {
            // The id stage is not retried; this type gets no dresses until requestIdsByWatchIds is
            // called again.
            LogUtil.e(TAG, "getNicknameIdByWatchId: " + message + " dressType=" + dressType);
        }
    }

    /**
     * One stub per request; each reply removes the head of remainingIds and requests the next, so
     * replies within one chain arrive strictly one at a time.
     */
    static class DressCallbackStub extends IDressCallback.Stub {

        //待获取的装扮ids，每次取第一个请求
        List<String> remainingIds;

        //装扮类型
        int dressType;

        WeakReference<NewDressServeImpl> implRef;
        /**
         * Shared by every stub of one chain; requestRemoteDress replaces it right after
         * construction.
         */
        List<RemoteDress> dresses;

        DressCallbackStub(List<String> list, NewDressServeImpl impl, int dressType) {
            remainingIds = list;
            implRef = new WeakReference<>(impl);
            this.dressType = dressType;
            dresses = new ArrayList<>();
        }

        @Override
        public void onSuccess(RemoteDress dress) {

            NewDressServeImpl impl = implRef.get();

            if (impl == null) {
                return;
            }
            LogUtil.d(TAG, "getRemoteNickname: " + dress);
            // A null dress still counts as answered: its id is removed and the chain moves on.
            if (dress != null) {
                dresses.add(dress);
            }
            remainingIds.remove(0);
            if (remainingIds.size() == 0) {
                impl.notifyDressesLoaded(dresses, dressType);
            } else {
                //请求下一个
                impl.requestRemoteDress(remainingIds, dressType, dresses);
            }
        }

        @Override
        public void onError(String message) {
            NewDressServeImpl impl = implRef.get();
            LogUtil.e(TAG, "getRemoteNickname error: " + message);
            if (impl == null) {
                return;
            }
            // Messages containing these codes drop the id at once; any other error retries the
            // same id. Example: a fresh id fails, count 1, retry; fails, count 2, retry; fails a
            // third time, count reaches 3, is stored as 0 and the id is skipped.
            if (message.contains("1002") || message.contains("1003")) {
                remainingIds.remove(0);
            } else {
                // 其他错误重试，失败次数达到上限后跳过该id
                String key = dressType + remainingIds.get(0);
                Integer count = impl.failCounts.get(key);
                Integer newCount = count != null ? count + 1 : 1;
                if (newCount >= MAX_FAIL_COUNT) {
                    newCount = 0;
                    remainingIds.remove(0);
                }
                impl.failCounts.put(key, newCount);
            }
            // A chain that ends through errors still reports whatever dresses it gathered.
            if (remainingIds.size() == 0) {
                impl.notifyDressesLoaded(dresses, dressType);
            } else {
                impl.requestRemoteDress(remainingIds, dressType, dresses);
            }
        }
    }


    public interface ICallback<T> {
        void onResult(T param, int dressType); //T 数据类型，dressType 装扮类型
    }

    public interface DataICallback {
        //urlList 待查询的装扮ids，dressType 装扮类型，idMapsByType 聊天id对应装扮id；返回需要远程获取的装扮ids
        List<String> getNeedRemote(List<String> urlList, int dressType, Map<String, String> idMapsByType);

        void onRemoteLoaded(List<RemoteDress> dresses, int dressType, Map<String, String> idMapsByType);
    }

    public void setDataCallback(DataICallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void release() {
        unregisterSwitchObserver();
        releaseConnection();
    }
}
