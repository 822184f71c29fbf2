/*
 * Runs the emoji store as a process-wide singleton. It fetches the store list through
 * emojiHttpProxy, writes it to the database, posts an update event, clears the allow-fetch flag
 * and then tells the store callback. Package downloads go through DownloadManager. A finished
 * download marks the bean collected and passes it to handleEmojiBean for unzipping, and the unzip
 * hooks then save a collect entrance and tell collectListener. Download progress goes both to a
 * per-file listener in listenerMap and to one global listener. Series details are fetched by id
 * and kept in a soft-referenced five-entry LruCache. isLocalPkgFileExist must run before the first
 * fetch, because requestParam is built only once.
 */
package com.brirevan.data.emoji.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.util.SharedTool;
import com.brirevan.data.emoji.bean.EmojiBean;
import com.brirevan.data.emoji.bean.EmojiCollectEntranceBean;
import com.brirevan.data.emoji.bean.EmojiDownloadInfo;
import com.brirevan.data.emoji.bean.EmojiStoreBean;
import com.brirevan.data.emoji.bean.SeriesEmojiDetail;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.download.DownloadManager;
import com.brirevan.data.emoji.event.EmojiStoreEvent;
import com.brirevan.data.emoji.lru.LruCache;
import com.brirevan.data.emoji.net.bean.ReqEmojiSoreParam;
import com.brirevan.data.emoji.net.bean.ReqEmojiStoreCollectParam;
import com.brirevan.data.emoji.net.bean.ReqSeriesDetailParam;
import com.brirevan.log.LogUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 表情商店
 *
 * @see BaseUnifiedEmojiResServe
 */
public class EmojiStoreServeImpl extends BaseUnifiedEmojiResServe {
    private static final String TAG = "EmojiStoreServeImpl";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static EmojiStoreServeImpl instance;
    /**
     * Read by getNetEmojiObservable only while requestParam is still null, but read by
     * reportCollect on every call.
     */
    private String emojiStoreId;
    private Context appContext;
    /**
     * Built lazily on the first fetch and then reused, so a later change to emojiStoreId does not
     * reach store-list requests.
     */
    private ReqEmojiSoreParam requestParam;
    private OnEmojiStoreCallback callback;
    private OnDownloadStateListener downloadStateListener;
    private OnAddCollectedListener collectListener;
    /**
     * Soft reference, so the garbage collector may drop the whole detail cache under memory
     * pressure; fetchSeriesDetail rebuilds it when that happens.
     */
    private SoftReference<LruCache> detailCache;
    private DownloadManager downloadManager;
    /**
     * emoji id : listener
     */
    private LinkedHashMap<String, OnDownloadStateListener> listenerMap;

    /**
     * Keeps the application context rather than the caller's, because the singleton outlives
     * whatever component first asked for it.
     */
    private EmojiStoreServeImpl(Context context) {
        super();
        this.appContext = context.getApplicationContext();
        downloadManager = DownloadManager.getInstance();
        listenerMap = new LinkedHashMap<>();
    }

    /**
     * Double-checked locking: only the first call's context is used, and every later context
     * argument is ignored.
     */
    public static EmojiStoreServeImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (EmojiStoreServeImpl.class) {
                if (instance == null) {
                    instance = new EmojiStoreServeImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * set the emoji store id used by requests
     * @param emojiStoreId SiId
     */
    public void isLocalPkgFileExist(String emojiStoreId) {
        // Saved only; it takes effect when the next request param or collect report is built.
        this.emojiStoreId = emojiStoreId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Observable<List<EmojiStoreBean>> getNetEmojiObservable() {
        // Built once with offset 0; after that every fetch reuses the same param object.
        if (requestParam == null) {
            requestParam = new ReqEmojiSoreParam(emojiStoreId, 0);
        }
        LogUtil.d(TAG, "getRequestObservable() called");
        return emojiHttpProxy.requestEmojiStoreResource(requestParam);
    }

    /**
     * Each element must be an EmojiStoreBean, otherwise the cast throws ClassCastException. The
     * callback runs only after the database replace, the event post and the flag write have
     * finished.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void saveEmojiList(List emojiList) {
        List<DbEmojiStoreBean> newList = new ArrayList<>();
        for (EmojiBean emojiBean : (List<EmojiBean>) emojiList) {
            newList.add(EmojiStoreBean.convert2DbEmojiStore((EmojiStoreBean) emojiBean));
        }
        LogUtil.d(TAG, "表情数据更新结果 = " + dbEmojiServe.replaceStoreBeans(newList) + ", 拿到的表情小站数据 = " + emojiList);
        EmojiStoreEvent.postUpdateShelvesEmojis(newList);
        saveUpdateDate2();
        if (callback == null) {
            LogUtil.d(TAG, "callback is null ");
            return;
        }
        callback.onSuccess(newList);
    }


    /**
     * Stores false for the allow-fetch flag once a store list has been saved.
     */
    private void saveUpdateDate2() {
        LogUtil.d(TAG, "saveUpdateDate()");
        SharedTool.saveIfAllowFetchEmojiStore(appContext, false);
    }

    /**
     * The cast picks the EmojiStoreBean overload below, so this does not call itself; a bean of
     * another type throws ClassCastException.
     */
    @Override
    protected void onUnzipFailed(EmojiBean bean) {
        onUnzipFailed((EmojiStoreBean) bean);
    }

    /**
     * The cast picks the typed overload, which also calls the base implementation first.
     */
    @Override
    protected void onUnzipSuccess(EmojiBean bean, boolean isSuccess) {
        onUnzipSuccess((EmojiStoreBean) bean, isSuccess);
    }

    /**
     * A failed fetch is silent unless setStoreCallback was given a non-null callback.
     */
    @Override
    protected void onFetchFailed() {
        if (callback != null) {
            callback.onFailed();
        }
    }

    public interface OnEmojiStoreCallback {

        void onSuccess(List<DbEmojiStoreBean> list);

        void onFailed();
    }

    /**
     * Only one callback is held, so a new one replaces the old; clearListeners resets it to null.
     */
    public void setStoreCallback(OnEmojiStoreCallback callback) {
        this.callback = callback;
    }

    /**
     * 下载表情包
     *
     * @param downloadBean 要下载的表情bean
     * @param savePath  安装路径
     */
    public void startDownload(final EmojiDownloadInfo downloadBean,
                              final String savePath) {
        // Starts a timing record keyed by file name. The record is closed by downloadTime on
        // success or dropped by removeRecord on error.
        loadUploadHelper.recordStartDownloadTime(downloadBean.getFileName());
        // Overwrite and save path are set on the manager returned by getInstance just before each
        // download is started.
        DownloadManager.getInstance().setOverwrite(true)
                .setSavePath(savePath)
                .download2(downloadBean, new DownloadManager.OnDownloadListener() {
                    // Marks the stored store bean collected if one exists. It then builds an
                    // active, collected EmojiStoreBean from the bean attached to the download and
                    // hands it to handleEmojiBean to unzip, before any listener hears of success.
                    @Override
                    public void onSuccess(EmojiDownloadInfo downloadInfo, File file) {
                        LogUtil.d(TAG, "onDownloadSuccess = [" + downloadInfo.getFileName() + "]");
                        // Sets the download info's state to 3 before any listener sees it.
                        downloadInfo.setState(3);
                        DbEmojiStoreBean dbEmojiStore = dbEmojiServe.getStoreBean(downloadInfo.getFileName());
                        if (dbEmojiStore != null) {
                            dbEmojiStore.setIsCollected(1);
                            dbEmojiServe.updateStoreBean(dbEmojiStore);
                        }
                        // The attached bean must be a DbEmojiStoreBean. This local shadows the
                        // outer downloadBean parameter.
                        DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadInfo.getDownloadBean();
                        EmojiStoreBean emojiBean = EmojiStoreBean.convert2EmojiStore(downloadBean);
                        emojiBean.setActiveStatus(1);
                        emojiBean.setIsCollected(1);
                        loadUploadHelper.downloadTime(downloadBean.getPkgFileName());
                        handleEmojiBean(emojiBean);
                        // Per-file listeners are looked up by file name, so addListener must use
                        // the same key. The global listener is told even when no per-file listener
                        // exists.
                        notifyDownloadSuccess(listenerMap.get(downloadInfo.getFileName()), downloadInfo);
                    }

                    @Override
                    public void onProgress(EmojiDownloadInfo downloadInfo, double progress) {
                        notifyDownloading(listenerMap.get(downloadInfo.getFileName()), downloadInfo, progress);
                    }

                    @Override
                    public void onError2(EmojiDownloadInfo downloadInfo, Exception exception) {
                        DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadInfo.getDownloadBean();
                        loadUploadHelper.uploadEmojiLoadAsync(downloadBean.getPkgFileName(),
                                downloadBean.getName(), 2, exception.getMessage());
                        loadUploadHelper.removeRecord(downloadBean.getPkgFileName());
                        notifyDownloadFailed(listenerMap.get(downloadInfo.getFileName()), downloadInfo, exception);
                        deleteEmojiPkg(savePath, downloadBean.getPkgName(), downloadBean.getPkgFileName());
                    }

                    @Override
                    public void onCancel(EmojiDownloadInfo downloadInfo) {
                        DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadInfo.getDownloadBean();
                        loadUploadHelper.uploadEmojiLoadAsync(downloadBean.getPkgFileName(),
                                downloadBean.getName(), 4, "cancel download emoji zip");
                        notifyDownloadCancel(listenerMap.get(downloadInfo.getFileName()), downloadInfo);
                    }

                    @Override
                    public void onFinish(EmojiDownloadInfo downloadInfo) {
                        DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadInfo.getDownloadBean();
                        reportCollect(downloadBean.getSeriesId());
                    }
                });
    }


    public void cancelDownload(EmojiDownloadInfo downloadInfo) {
        downloadManager.cancelDownload(downloadInfo);
    }

    /**
     * Each notify helper tells the per-file listener first and the global listener second; either
     * one may be null and is then skipped.
     */
    protected void notifyDownloading(OnDownloadStateListener listener,
                                     EmojiDownloadInfo downloadInfo, double progress) {
        if (listener != null) {
            listener.onDownloading(downloadInfo, progress);
        }
        if (downloadStateListener != null) {
            downloadStateListener.onDownloading(downloadInfo, progress);
        }
    }


    protected void notifyDownloadSuccess(OnDownloadStateListener listener,
                                         EmojiDownloadInfo downloadInfo) {
        if (listener != null) {
            listener.onDownloadSuccess(downloadInfo);
        }
        if (downloadStateListener != null) {
            downloadStateListener.onDownloadSuccess(downloadInfo);
        }
    }

    protected void notifyDownloadFailed(OnDownloadStateListener listener,
                                        EmojiDownloadInfo downloadInfo, Exception exception) {
        if (listener != null) {
            listener.onDownloadFailed(downloadInfo, exception);
        }
        if (downloadStateListener != null) {
            downloadStateListener.onDownloadFailed(downloadInfo, exception);
        }
    }

    protected void notifyDownloadCancel(OnDownloadStateListener listener,
                                        EmojiDownloadInfo downloadInfo) {
        if (listener != null) {
            listener.onDownloadCancel(downloadInfo);
        }
        if (downloadStateListener != null) {
            downloadStateListener.onDownloadCancel(downloadInfo);
        }
    }

    /**
     * 设置表情包下载状态监听
     *
     * @param listener 状态监听
     */
    public void setDownloadStateListener(OnDownloadStateListener listener) {
        // Only one global listener is held; it is replaced by the next call and nulled by
        // clearListeners.
        this.downloadStateListener = listener;
    }

    /**
     * 添加表情包下载状态监听
     *
     * @param emojiPkgId emojiPkg id
     * @param listener   状态监听
     */
    public void addListener(String emojiPkgId, OnDownloadStateListener listener) {
        // The first registration for an id wins. A later listener for the same id is ignored until
        // removeListener2 removes the old one.
        if (listenerMap.containsKey(emojiPkgId)) {
            return;
        }
        listenerMap.put(emojiPkgId, listener);
    }

    /**
     * 移除表情监听
     *
     * @param emojiName 表情包名称
     */
    public void removeListener2(String emojiName) {
        LogUtil.d(TAG, "removeListener() called with: listenerMap = [" + listenerMap + "]");
        // Removal uses the same key as addListener; an unknown name is ignored.
        if (listenerMap.containsKey(emojiName)) {
            listenerMap.remove(emojiName);
        }
    }

    /**
     * Drops the per-file listeners, the global listener and the store callback. collectListener is
     * kept.
     */
    public void clearListeners() {
        listenerMap.clear();
        downloadStateListener = null;
        callback = null;
    }

    public interface OnDownloadStateListener {
        void onDownloading(EmojiDownloadInfo downloadBean, double progress);

        void onDownloadSuccess(EmojiDownloadInfo downloadBean);

        void onDownloadFailed(EmojiDownloadInfo downloadBean, Exception exception);

        void onDownloadCancel(EmojiDownloadInfo downloadBean);
    }

    /**
     * 上报表情收藏
     *
     * @param type 表情系列 id
     */
    protected void reportCollect(final int type) {
        // Uses the current emojiStoreId together with the series id. The request runs on the io
        // scheduler with no observeOn, and both success and failure are only logged, with no
        // retry.
        ReqEmojiStoreCollectParam param = new ReqEmojiStoreCollectParam(emojiStoreId, type);
        emojiHttpProxy.requestAddCollect(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String reportCollectBean) {
                        LogUtil.d(TAG, "成功上报表情 [ " + type + "] 到服务器");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "上报 [" + type + "]");
                    }
                });
    }

    /**
     * If the package already exists, onUnzipSuccess runs at once with isInstalled false.
     * unzipEmojiPkg is still called in both cases, with the zip name, package name, resource URL,
     * uuid and bean.
     */
    protected void handleEmojiBean(final EmojiStoreBean bean) {
        String pkgName = bean.getPackageName();
        if(hasEmojiPkg(pkgName)){
            onUnzipSuccess(bean, false);
            LogUtil.d(TAG, "isLocalEmojiPackageInit#bean = " + bean);
        }
        unzipEmojiPkg(bean.getZipName(), pkgName, bean.getResourceUrl(), bean.getUuid(), bean);
    }


    /**
     * The base hook runs first. The bean is then saved as a collect entrance with init state 2 and
     * the current time before collectListener is told.
     */
    protected void onUnzipSuccess(EmojiStoreBean emojiStoreBean, boolean isInstalled) {
        super.onUnzipSuccess(emojiStoreBean, isInstalled);
        DbCollectEmojiEntrance collectBean = EmojiCollectEntranceBean.convert2DbCollectEmojiEntrance(emojiStoreBean);
        collectBean.setInitState(2);
        collectBean.setStartAddTime(System.currentTimeMillis());
        LogUtil.d(TAG, "更新表情解压成功的状态到数据库 result = " + dbEmojiServe.saveCollectEntrance(collectBean) +
                ", 解压成功的表情 bean = " + collectBean);
        if(collectListener == null){
            LogUtil.e(TAG, "collectListener = null");
            return;
        }
        collectListener.onCollectSuccess(collectBean);
    }

    /**
     * Reuses the stored entrance for the package, or builds a new one at state 0. Only state 0 is
     * moved to 1 and saved. For example, a new entrance goes from 0 to 1 and is written, while a
     * stored entrance at state 2 stays at 2 and nothing is written.
     */
    protected void onUnzipFailed(EmojiStoreBean emojiStoreBean) {
        DbCollectEmojiEntrance collectBean = dbEmojiServe.getCollectEntrance(emojiStoreBean.getPackageName());
        if (collectBean == null) {
            collectBean = EmojiCollectEntranceBean.convert2DbCollectEmojiEntrance(emojiStoreBean);
            collectBean.setStartAddTime(System.currentTimeMillis());
            collectBean.setInitState(0);
        }
        if (collectBean.getInitState() == 0) {
            collectBean.setInitState(1);
            LogUtil.d(TAG, "更新表情解压失败的状态到数据库 result = " + dbEmojiServe.saveCollectEntrance(collectBean));
        }
        if(collectListener == null){
            LogUtil.e(TAG, "collectListener = null");
            return;
        }
        collectListener.onCollectFailed();
    }

    /**
     * Only one collect listener is held; clearListeners does not reset it.
     */
    public void setCollectListener(OnAddCollectedListener collectListener) {
        this.collectListener = collectListener;
    }


    public interface OnAddCollectedListener {

        void onCollectSuccess(DbCollectEmojiEntrance addedEmojiBean);

        void onCollectFailed();
    }


    /**
     * Requests the series detail on the io scheduler. onNext caches the result under seriesId with
     * a record time, then tells the listener.
     */
    public void fetchSeriesDetail(final int seriesId, final OnGetEmojiDetailListener listener) {
        ReqSeriesDetailParam param = new ReqSeriesDetailParam(seriesId);
        emojiHttpProxy.requestEmojiDetailById(param)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<SeriesEmojiDetail>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "onCompleted() called");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message passed on may be null, depending on the throwable.
                        LogUtil.d(TAG, "onError() called with: e = [" + e + "]");
                        if (listener != null) {
                            listener.getEmojiDetailFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(SeriesEmojiDetail seriesEmojiResult) {
                        // The cache is made lazily. If the garbage collector has emptied the soft
                        // reference, a new five-entry cache replaces it, so earlier details are
                        // gone.
                        if (detailCache == null) {
                            detailCache = new SoftReference<>(new LruCache(5));
                        }
                        if (detailCache.get() == null) {
                            detailCache.clear();
                            LruCache cache = new LruCache(5);
                            detailCache = new SoftReference<>(cache);
                        }
                        // A null result is not cached but is reported to the listener as a
                        // failure.
                        if (seriesEmojiResult != null) {
                            seriesEmojiResult.setRecordTime(System.currentTimeMillis());
                            detailCache.get().putValue(seriesId, seriesEmojiResult);
                        }
                        // Caching happens even without a listener, so getCachedDetail can serve
                        // the detail later.
                        if (listener == null) {
                            LogUtil.d(TAG, "emoji detail listener is null");
                            return;
                        }
                        if (seriesEmojiResult == null) {
                            listener.getEmojiDetailFailed("get emoji detail is null");
                            return;
                        }
                        listener.getEmojiDetailSuccess(seriesEmojiResult);
                    }
                });
    }


    public interface OnGetEmojiDetailListener {
        /**
         * success
         * @param detail detail
         */
        void getEmojiDetailSuccess(SeriesEmojiDetail detail);

        /**
         * failed
         * @param reason reason
         */
        void getEmojiDetailFailed(String reason);
    }

    /**
     * Makes an empty holder if none exists yet. It returns null when the garbage collector has
     * cleared the cache, and otherwise whatever the cache holds for seriesId.
     */
    public SeriesEmojiDetail getCachedDetail(int seriesId) {
        if (detailCache == null) {
            detailCache = new SoftReference<>(new LruCache(5));
        }
        if (detailCache.get() == null) {
            return null;
        }
        return detailCache.get().getValue(seriesId);
    }

    /**
     * get emoji install state. if installing
     * @param pkgName  pkgName
     * @return state
     */
    public int getInstallState(String pkgName) {
        // Returns 0 for a null or empty name. It returns 1 when either a package record or a
        // collect entrance exists, so an entrance saved by onUnzipFailed also gives 1.
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        return (dbEmojiServe.getEmojiPackage(pkgName) != null || dbEmojiServe.getCollectEntrance(pkgName) != null) ? 1 : 0;
    }

    /**
     * remove cached detail
     * @param seriesId series id
     * @return SeriesEmojiDetail
     */
    public SeriesEmojiDetail removeCachedDetail(int seriesId) {
        // Unlike getCachedDetail, this never creates a cache; it returns null when there is none
        // or it has been cleared.
        LruCache cache = detailCache == null ? null : detailCache.get();
        return cache == null ? null : cache.remove(seriesId);
    }

    /**
     * The store keeps no per-package index, so the base-class hook is left empty.
     */
    @Override
    public void saveEmojiIndex(String emojiPkgName, int index) {
        // nothing to do
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
