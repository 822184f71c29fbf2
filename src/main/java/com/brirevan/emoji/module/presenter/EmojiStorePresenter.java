/*
 * Loads the emoji store list for the current watch and passes emoji package download progress to
 * an EmojiStoreView. getEmojiStoreRes picks the network or the local database on an io thread. The
 * two sources fall back to each other through the shared getNetDataFailed and getLocalDataFailed
 * flags, so the view is told of failure only once both have failed. Downloads and cancels go to
 * the shared EmojiStoreServeImpl, which reports back through the OnDownloadStateListener methods
 * once setDownloadListener has registered this presenter. allowDownload checks a folder against
 * emojiStorageLimit, which initLimitStorage fills in, and each view update runs on the main thread
 * after a null-view check.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.data.emoji.bean.EmojiDownloadInfo;
import com.brirevan.data.emoji.bean.LimitStorage;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.serve.EmojiStoreServeImpl;
import com.brirevan.data.emoji.serve.SeriesCollectEmojiImpl;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.emoji.module.interfaces.EmojiStoreView;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 表情商城presenter
 * 父类所有要调用的方法及子线程更新ui界面的方法全部走主线程调用
 */
public class EmojiStorePresenter extends MvpPresenter<EmojiStoreView> implements EmojiStoreServeImpl.OnDownloadStateListener {
    private static final String TAG = "EmojiStorePresenter";

    /** 定义一个30分钟的超时时间 */
    private static final long REFRESH_INTERVAL = 1000L * 60 * 30;

    private Context mContext;
    private String watchId;
    private DbEmojiServe dbEmojiServe;
    private EmojiStoreServeImpl emojiStoreServe;
    /**
     * Shared by both load paths: each path sets its own flag on failure and reads the other's flag
     * to choose between falling back and reporting failure. getEmojiStoreRes resets both flags.
     */
    private boolean getNetDataFailed, getLocalDataFailed;
    /**
     * Limit in megabytes, since allowDownload multiplies it by 1024 * 1024. It stays 0 until
     * initLimitStorage delivers a value, and while it is 0 allowDownload returns false for any
     * non-negative folder size.
     */
    public int emojiStorageLimit;

    public EmojiStorePresenter(Context context) {
        mContext = context;
        // Read once here, so a watch id that changes later is not seen by getNetEmojiStoreRes.
        watchId = WeiChatApp.getWatchId();
        dbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
        emojiStoreServe = EmojiStoreServeImpl.getInstance(mContext);
    }

    /** 开启rxjava线程，子线程切换更新界面主线程 */
    public void getEmojiStoreRes() {
        // Clearing both flags keeps failures from an earlier round from skipping this round's
        // fallback or ending it at once.
        getNetDataFailed = false;
        getLocalDataFailed = false;
        Observable.fromCallable(new Callable<Pair<Boolean, List<DbEmojiStoreBean>>>() {
            @Override
            public Pair<Boolean, List<DbEmojiStoreBean>> call() throws Exception {
                boolean isFetchNet = SharedTool.getIfAllowFetchEmojiStore(mContext);
                List<DbEmojiStoreBean> data = dbEmojiServe.getAllStoreBeans();
                // The network is used when the preference allows it or the database has nothing.
                // For example, with the preference false and 5 stored beans the local list is
                // shown; with the preference false and an empty table the network is queried.
                boolean allowFetch = isFetchNet || CollectionUtil.isEmpty(data);
                return new Pair<>(allowFetch, data);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Pair<Boolean, List<DbEmojiStoreBean>>>() {
            @Override
            public void call(Pair<Boolean, List<DbEmojiStoreBean>> pair) {
                if (pair.first) {
                    //从网络获取表情小站资源
                    getNetEmojiStoreRes();
                } else {
                    //从本地数据库获取表情小站资源
                    getLocalEmojiStoreRes(pair.second);
                }
            }
        }, e -> {
            // Reached when reading the preference or querying the database throws. The local
            // failure is recorded, then the network is tried unless it has already failed.
            LogUtil.e(TAG, "getNetDataFailed = " + getNetDataFailed + ", 查询本地表情小站数据错误 error = ", e);
            getLocalDataFailed = true;
            if (getNetDataFailed) {
                //查询本地和网络都失败，提示获取失败
                HandlerUtil.runOnUIThread(() -> getEmojiStoreResFailed());
            } else {
                //本地查询失败，网络未回调，开始查询网络
                getNetEmojiStoreRes();
            }
        });
    }

    public void initLimitStorage() {
        // Until this callback runs, emojiStorageLimit keeps its previous value (0 on a new
        // presenter).
        LimitStorage.initLimitStorage(mContext).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer limitStorage) {
                emojiStorageLimit = limitStorage;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.d(TAG, "init limit storage error = " + throwable.getMessage());
                // On any error a 70 MB limit is used, so allowDownload still has a usable bound.
                emojiStorageLimit = 70;
            }
        });
    }

    /** 设置下载回调监听 */
    public void setDownloadListener() {
        // The onDownload* callbacks below reach this presenter only after this registration on the
        // shared service.
        emojiStoreServe.setDownloadStateListener(this);
    }

    /** 切换到主线程调用更新ui方法 */
    private void getLocalEmojiStoreRes(final List<DbEmojiStoreBean> dbEmojiStoreBeans) {
        // Used when getEmojiStoreRes has already read the beans, so no second query is made. The
        // result is posted to the UI thread because the caller runs on an io thread.
        LogUtil.d(TAG, "来自本地数据库中的表情小站数据 data = " + dbEmojiStoreBeans);
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The view may have been detached by the time the posted runnable runs.
                if (getView() != null) {
                    getView().onGetEmojiStoreResSuccess(dbEmojiStoreBeans);
                }
            }
        });
    }

    /**
     * 从本地数据库获取表情小站资源数据
     * rxjava线程
     */
    private void getLocalEmojiStoreRes() {
        // Overload that queries the database again; it is the fallback after a network failure.
        // observeOn(mainThread) means both onNext and onError run on the main thread without
        // HandlerUtil.
        Observable.fromCallable(new Callable<List<DbEmojiStoreBean>>() {
            @Override
            public List<DbEmojiStoreBean> call() throws Exception {
                List<DbEmojiStoreBean> dbEmojiStoreBeans = dbEmojiServe.getAllStoreBeans();
                return dbEmojiStoreBeans;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DbEmojiStoreBean>>() {

            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                // This is the local fallback failing. If the network already failed, which is how
                // this path is normally reached, failure is reported once; otherwise the network
                // is tried.
                LogUtil.e(TAG, "getNetDataFailed = " + getNetDataFailed + ", 查询本地表情小站数据错误 error = ", e);
                getLocalDataFailed = true;
                if (getNetDataFailed) {
                    //查询本地和网络都失败，提示获取失败
                    getEmojiStoreResFailed();
                } else {
                    //本地查询失败，网络未回调，开始查询网络
                    getNetEmojiStoreRes();
                }
            }

            @Override
            public void onNext(List<DbEmojiStoreBean> dbEmojiStoreBeans) {
                LogUtil.d(TAG, "来自本地数据库中的表情小站数据 data = " + dbEmojiStoreBeans);
                if (getView() != null) {
                    getView().onGetEmojiStoreResSuccess(dbEmojiStoreBeans);
                }
            }
        });
    }

    /** 在主线程需要判断view是否为空再去回调 */
    protected void getEmojiStoreResFailed() {
        // The view can be null after detach; failure is reported through onGetDbCollectEmojiFail.
        if (getView() == null) {
            return;
        }
        getView().onGetDbCollectEmojiFail();
    }

    /** 开始进行网络请求，并对返回结果进行处理 */
    private void getNetEmojiStoreRes() {
        LogUtil.d(TAG, "getNetEmojiStoreRes() called");
        // With no watchId the request is skipped and treated as a network failure.
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.d(TAG, "设备watchId有误");
            // An empty watch id counts as a network failure, so the same both-failed or
            // fall-back-to-local rule applies as in onFailed.
            getNetDataFailed = true;
            if (getLocalDataFailed) {
                HandlerUtil.runOnUIThread(() -> getEmojiStoreResFailed());
            } else {
                getLocalEmojiStoreRes();
            }
            return;
        }
        // The callback is installed before the request is sent, so this request's result is
        // delivered to it.
        dealCallbackRes();
        IEmojiService service = XtcRouter.getService(IEmojiService.class);
        emojiStoreServe.isLocalPkgFileExist(watchId);
        // The result comes back through the OnEmojiStoreCallback set by dealCallbackRes, not from
        // this call.
        service.getEmojiStoreResource();
    }

    /** 对服务器返回结果进行处理 */
    private void dealCallbackRes() {
        // Replaces whatever callback the shared service held before, so only the latest presenter
        // call handles the result.
        emojiStoreServe.setStoreCallback(new EmojiStoreServeImpl.OnEmojiStoreCallback() {
            @Override
            public void onSuccess(List<DbEmojiStoreBean> data) {
                // The callback thread is not assumed, so the success list is posted to the UI
                // thread.
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            getView().onGetEmojiStoreResSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                LogUtil.d(TAG, "服务器查询失败 getLocalDataFailed = " + getLocalDataFailed);
                // The fallback cannot loop: if the local query then fails, it sees this flag set
                // and reports failure once instead of calling the network again.
                getNetDataFailed = true;
                if (getLocalDataFailed) {
                    //查询本地和网络都失败，提示获取失败
                    HandlerUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            getEmojiStoreResFailed();
                        }
                    });

                    return;
                }
                //从本地获取数据资源
                getLocalEmojiStoreRes();
            }
        });
    }

    /**
     * 开始进行下载，创建需要下载的bean类，统一调用父类进行下载串线程
     * compactInfo.setDownloadBean中传入的是统一的bean对象
     *
     * @param emojiBean 表情小站bean
     */
    public void startDownload(DbEmojiStoreBean emojiBean, String localDir) {
        LogUtil.d(TAG, "startDownload: emojiBean = " + emojiBean);
        EmojiDownloadInfo compactInfo = createDownloadInfo(emojiBean);
        // State 1 is set on the info object before it is handed to the service.
        compactInfo.setState(1);
        // Clears any record of the user having deleted this package, keyed by package name, before
        // it is downloaded again.
        SeriesCollectEmojiImpl.getInstance(mContext).removeUserDeleteRecord(emojiBean.getPkgName());
        emojiStoreServe.startDownload(compactInfo, localDir);
    }

    public boolean allowDownload(String dir) {
        // Worked case: with a 70 MB limit, limitSize is 73,400,320 bytes; a 50 MB folder returns
        // true and a 70 MB folder returns false, because the comparison is strict.
        long folderSize = StorageUtil.getFolderSize(dir);
        LogUtil.d(TAG, "folderSize = " + (folderSize / (1024 * 1024)));
        long limitSize = emojiStorageLimit * (1024 * 1024);
        return folderSize < limitSize;
    }

    /**
     * 取消下载同样统一调用父类进行下载串线程
     * compactInfo.setDownloadBean中传入的是统一的bean对象
     *
     * @param emojiBean 表情小站bean
     */
    public void downloadCancel(DbEmojiStoreBean emojiBean) {
        // A new info object is built from the same bean; unlike startDownload, no state is set on
        // it.
        EmojiDownloadInfo compactInfo = createDownloadInfo(emojiBean);
        emojiStoreServe.cancelDownload(compactInfo);
    }

    @Override
    public void onDownloadSuccess(final EmojiDownloadInfo info) {
        LogUtil.d(TAG, "onDownloadSuccess");
        // Marks the wrapped bean as finished: progress 1, download state 3 and collected 1, before
        // the view redraws the item keyed by file name.
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) info.getDownloadBean();
        downloadBean.setProgress(1);
        downloadBean.setDownloadState(3);
        downloadBean.setIsCollected(1);
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(info.getFileName(), downloadBean);
                }
            }
        });
    }

    @Override
    public void onDownloading(final EmojiDownloadInfo info, double progress) {
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) info.getDownloadBean();
        // Only progress changes while downloading; the bean's download state is left as it was.
        downloadBean.setProgress(progress);
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(info.getFileName(), downloadBean);
                }
            }
        });
    }

    @Override
    public void onDownloadFailed(final EmojiDownloadInfo info, Exception e) {
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) info.getDownloadBean();
        // On failure the bean takes its progress and state from the service's info object, so the
        // view shows whatever the service recorded.
        downloadBean.setProgress(info.getProgress());
        downloadBean.setDownloadState(info.getState());
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(info.getFileName(), downloadBean);
                }
            }
        });
    }

    @Override
    public void onDownloadCancel(final EmojiDownloadInfo info) {
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) info.getDownloadBean();
        // Cancel is handled like failure: progress and state are copied from the info object
        // before the view refreshes.
        downloadBean.setProgress(info.getProgress());
        downloadBean.setDownloadState(info.getState());
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(info.getFileName(), downloadBean);
                }
            }
        });
    }

    /** 清空listener */
    public void setDownloadListenerToNull() {
        LogUtil.d(TAG, "setDownloadListenerToNull: ");
        // Clears the shared service's listeners, so no download callbacks reach this presenter
        // afterwards.
        emojiStoreServe.clearListeners();
    }

    /**
     * 拿到需要下载的表情数组，构造下载的信息体，包含所有下载信息，在外层传入下载类型
     *
     * @param downloadBean 未集合前的bean对象
     * @return 需要下载的表情包信息，包括文件名字和下载地址
     */
    private EmojiDownloadInfo createDownloadInfo(DbEmojiStoreBean downloadBean) {
        // The bean is stored in the info object so the listener callbacks can cast it back to
        // DbEmojiStoreBean. The file name comes from the bean's pkgFileName and is later used by
        // updateProgress to find the item.
        EmojiDownloadInfo compactInfo = new EmojiDownloadInfo();
        compactInfo.setDownloadBean(downloadBean);
        compactInfo.setFileName(downloadBean.getPkgFileName());
        compactInfo.setUrl(downloadBean.getResourceUrl());
        return compactInfo;
    }
}
