/*
 * Loads chat bubble skins through IDressServe and returns them through ILoadBubbleCallBack. A
 * batch load runs the service lookup on an RxJava io thread, turns the returned list into a map
 * keyed by bubble id and delivers that map on the main thread. A single load does the same for one
 * bubble. The service also gets result callbacks. A true result on bubbleCallback re-runs the
 * batch once with ids from getBubbleIdList, and an id on singleBubbleCallback makes the bubble be
 * read again and posted to the UI thread. detach clears the callback, so later results are
 * dropped.
 */
package com.brirevan.dress.load;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.dress.bean.DbBubble;
import com.brirevan.dress.constant.DressConstants;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description：气泡下载管理类
 */

public class BubbleLoadManager {

    private static final String tag = "BubbleLoadManager";
    private IDressServe dressServe;
    private ILoadBubbleCallBack callBack;
    /**
     * Starts at 0, so the first batch call always passes the interval check.
     */
    private long lastLoadTime;

    /**
     *  如果获取数据库没有的气泡id, 执行一次拉取该气泡ID并再执行一次数据库查询
     */
    private int pendingRetries = 1;

    /**
     * Result callback handed to loadBubbles. On success it re-runs the batch load once with a null
     * list, so the ids come from getBubbleIdList again. That re-run clears the interval stamp first,
     * so it is not throttled.
     */
    private DressServeImpl.ICallback<Boolean> bubbleCallback = new DressServeImpl.ICallback<Boolean>() {
        @Override
        public void onResult(Boolean result) {
            // A false result returns here and leaves pendingRetries untouched.
            if (!result) {
                LogUtil.e(tag, "load bubbles error");
                return;
            }
            // Caps the re-runs. The count is reset to 1 only when a caller passes a non-empty
            // list, so a re-run with a null list cannot arm another one.
            if (pendingRetries <= 0) {
                return;
            }
            pendingRetries--;
            // With the stamp at 0, currentTimeMillis minus 0 is far above 10000, so the interval
            // check lets the re-run through.
            lastLoadTime = 0;
            loadBubbleByIds(null);
        }
    };

    /**
     * Takes the id the service reports for a single load. An empty id counts as failure. Otherwise
     * the bubble is read again without a callback and handed over on the UI thread.
     */
    private DressServeImpl.ICallback<String> singleBubbleCallback = new DressServeImpl.ICallback<String>() {
        @Override
        public void onResult(String bubbleId) {
            if (TextUtils.isEmpty(bubbleId)) {
                LogUtil.e(tag, "load bubbles error");
                return;
            }
            LogUtil.d(tag, "callback: bubbleId = [" + bubbleId + "]");
            DbBubble bubble = dressServe.loadBubble(bubbleId, null);
            if (bubble == null) {
                LogUtil.w(tag, "callback: bubble null");
                return;
            }
            // Delivery is posted to the UI thread, the same thread the Rx path delivers on.
            HandlerUtil.runOnUIThread(() -> deliverBubble(bubble));
        }

        private void deliverBubble(DbBubble bubble) {
            // Checked at delivery time because detach may have cleared callBack after the request
            // started.
            if (callBack == null) {
                LogUtil.w(tag, "callback: mGetBubbleCallBack null");
                return;
            }
            callBack.onLoadSingleBubbleSuccess(bubble);
        }
    };

    public BubbleLoadManager(Context context, ILoadBubbleCallBack callBack) {
        this.dressServe = DressServeImpl.getInstance(context);
        this.callBack = callBack;
    }

    /**
     * 批量下载气泡
     *
     * @param bubbleIdList 气泡ID列表
     */
    public void loadBubbleByIds(List<String> bubbleIdList) {
        if (!FuncUtil.supportPersonalityDress()) {
            // 不支持个性装扮
            return;
        }
        // The boundary is throttled too. For example, with the last load at 50000 and the current
        // time at 60000, 10000 <= 10000, so the call returns.
        if ((System.currentTimeMillis() - lastLoadTime) <= DressConstants.loadIntervalMillis) {
            LogUtil.w(tag, "loadBubbleByIds is so fast");
            return;
        }
        if (callBack == null) {
            LogUtil.w(tag, "loadBubbleByIds mGetBubbleCallBack is null");
            return;
        }
        // A null or empty argument means the ids come from the callback. A list supplied by the
        // caller re-arms one retry.
        if (CollectionUtil.isEmpty(bubbleIdList)) {
            bubbleIdList = callBack.getBubbleIdList();
        } else {
            pendingRetries = 1;
        }
        // When no ids are found, no stamp is set, so the next call is not throttled.
        if (CollectionUtil.isEmpty(bubbleIdList)) {
            LogUtil.w(tag, "loadBubbleByIds bubbleIdList is null");
            return;
        }
        // Stamped before the async work starts, so calls made while this load is in flight are
        // throttled.
        lastLoadTime = System.currentTimeMillis();
        BubbleLoadManager manager = this;
        // The list travels as an Object and is cast back in map.
        Observable.just((Object) bubbleIdList)
                .map(new Func1<Object, HashMap<String, DbBubble>>() {
                    @Override
                    public HashMap<String, DbBubble> call(Object o) {
                        return queryBubbles((List<String>) o);
                    }

                    public HashMap<String, DbBubble> queryBubbles(List<String> bubbleIdList) {
                        LogUtil.i(tag, "need load bubbles: " + bubbleIdList);
                        // Runs on the io thread. bubbleCallback is passed so that the service can
                        // report a later result.
                        List<DbBubble> bubbleList = dressServe.loadBubbles(bubbleIdList, bubbleCallback);
            HashMap<String, DbBubble> bubbleMap = new HashMap<>();
            if (!CollectionUtil.isEmpty(bubbleList)) {
                for (int i = 0; i < bubbleList.size(); i++) {
                    DbBubble bubble = bubbleList.get(i);
                    // For duplicate ids, the first bubble in list order is kept.
                    if (!bubbleMap.containsKey(bubble.getBubbleId())) {
                        bubbleMap.put(bubble.getBubbleId(), bubble);
                    }
                }
            }
            // When the service returns nothing, this map is empty, and it is still delivered.
            return bubbleMap;
        }
                    })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bubbleMap -> {
                    manager.deliverBubbles(bubbleMap);
                }, e -> {logLoadError(e);});
    }

    /**
     * callBack is checked again because detach may run while the query is in flight.
     */
    private void deliverBubbles(HashMap bubbleMap) {
        if (bubbleMap == null) {
            return;
        }
        if (callBack == null) {
            LogUtil.w(tag, "loadBubbleByIds: mGetBubbleCallBack null");
            return;
        }
        callBack.onLoadBubbleSuccess(bubbleMap);
    }

    /**
     * A failed query is only logged, and the callback is not told.
     */
    private static void logLoadError(Throwable e) {
        LogUtil.e(tag, "loadBubbleByIds error: ", e);
    }

    /**
     * 根据bubbleId下载单个气泡
     *
     * @param bubbleId 气泡ID
     */
    public void loadSingleBubbleById(final String bubbleId) {
        if (!FuncUtil.supportPersonalityDress()) {
            // 不支持个性装扮
            return;
        }
        if(TextUtils.isEmpty(bubbleId)){
            LogUtil.d(tag, "loadSingleBubbleById : bubbleId is null");
            return;
        }
        if (callBack == null) {
            LogUtil.w(tag, "loadSingleBubbleById mGetBubbleCallBack is null");
            return;
        }
        // There is no interval check here, so each valid call starts a lookup. pendingRetries is
        // not used.
        Observable.just(bubbleId)
                .map(new Func1<String, DbBubble>() {
                    @Override
                    public DbBubble call(String bubbleId) {
                        // The direct result may be null, and deliverSingleBubble drops it.
                        // singleBubbleCallback lets the service report the id afterwards.
                        return dressServe.loadBubble(bubbleId, singleBubbleCallback);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbBubble>() {
                    @Override
                    public void call(DbBubble bubble) {
                        deliverSingleBubble(bubble);
                    }

                    public void deliverSingleBubble(DbBubble bubble) {
                        if (bubble == null) {
                            LogUtil.w(tag, "loadSingleBubbleById: bubble null");
                            return;
                        }
                        if (callBack == null) {
                            LogUtil.w(tag, "loadSingleBubbleById: mGetBubbleCallBack null");
                            return;
                        }
                        LogUtil.d(tag, "call: bubble = [" + bubble + "]");
                        callBack.onLoadSingleBubbleSuccess(bubble);
                    }
                }, e -> LogUtil.e(tag, "loadSingleBubbleById error: ", e));
    }

    /**
     * 解绑
     */
    public void detach() {
        // Only clears the callback. Running work and service callbacks still complete but skip
        // delivery, because every delivery path checks callBack first.
        callBack = null;
    }

    /**
     * getBubbleIdList supplies the ids whenever loadBubbleByIds gets an empty list, and that
     * includes the retry.
     */
    public interface ILoadBubbleCallBack {

        void onLoadBubbleSuccess(HashMap<String, DbBubble> bubbleMap);

        void onLoadSingleBubbleSuccess(DbBubble bubble);

        List<String> getBubbleIdList();
    }
}
