/*
 * Drives an emoji series detail screen: it loads a series detail from a one-minute cache or from
 * the store service, then hands it and its install state to the view on the UI thread. The
 * detail's zip name is kept and becomes the key under which this presenter registers for download
 * callbacks, so setDownloadListener only targets the right download after a detail has arrived,
 * and detachView drops that registration. Each download callback updates the DbEmojiStoreBean
 * carried inside the download info and pushes it to the view on the UI thread. Collecting an emoji
 * runs on an IO thread under a 100-item cap, while uncollecting runs on the caller's thread.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.data.emoji.bean.EmojiDownloadInfo;
import com.brirevan.data.emoji.bean.LimitStorage;
import com.brirevan.data.emoji.bean.SeriesEmojiDetail;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.serve.EmojiStoreServeImpl;
import com.brirevan.data.emoji.serve.SeriesCollectEmojiImpl;
import com.brirevan.emoji.helper.MessageSendHelper;
import com.brirevan.emoji.module.interfaces.EmojiDetailView;
import com.brirevan.log.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EmojiDetailPresenter extends MvpPresenter<EmojiDetailView> implements EmojiStoreServeImpl.OnDownloadStateListener{

    private final static String TAG = "EmojiDetailPresenter";

    private Context mContext;
    private EmojiStoreServeImpl emojiStoreServe;
    private MessageSendHelper mMessageSendHelper;

    /**
     * Limit in megabytes, since allowDownload multiplies it by 1048576. It stays 0 until
     * initLimitStorage delivers a value, and while it is 0, allowDownload returns false for any
     * folder size of zero or more.
     */
    private int emojiStorageLimit;
    /**
     * Null until dealGetResSuccess runs, so registering or removing the listener before a detail
     * loads uses a null key.
     */
    private String zipName;
    /**
     * 60000 ms, the age after which a cached detail is refetched.
     */
    private final long EXPIRATION_TIME = TimeUnit.MINUTES.toMillis(1);

    public EmojiDetailPresenter(Context context) {
        mContext = context;
        emojiStoreServe = EmojiStoreServeImpl.getInstance(mContext);
        mMessageSendHelper = new MessageSendHelper(context);
    }

    /**
     * 在拿到下载地址后就可以set进当前presenter
     */
    public void setDownloadListener() {
        // The store service reports progress for the download keyed by zipName to this presenter's
        // OnDownloadStateListener methods.
        emojiStoreServe.addListener(zipName, this);
    }

    public void removeListener() {
        emojiStoreServe.removeListener2(zipName);
    }

    /**
     * 根据id获取表情详情
     */
    public void getEmojiDetailById(final int id){
        // An id of 0 is rejected before any cache or network lookup, and the error is shown on the
        // calling thread.
        if(id == 0) {
            LogUtil.d(TAG,"传入的表情系列id有误");
            if (getView() != null) {
                getView().showLoadError();
            }
            return;
        }
        final SeriesEmojiDetail detailByCache = emojiStoreServe.getCachedDetail(id);
        if (detailByCache != null) {
            long recordTime = detailByCache.getRecordTime();
            // A detail recorded 30 s ago (30000 <= 60000) is reused. One recorded 61 s ago falls
            // to the else branch, is evicted and fetched again.
            if (System.currentTimeMillis() - recordTime <= EXPIRATION_TIME) {
                LogUtil.d(TAG, "get emoji detail by cache");
                // Even the cached path runs on a background thread, so zipName is set off the UI
                // thread, and the view is only reached through getDetailSuccess's UI post.
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        dealGetResSuccess(detailByCache);
                    }
                });
                return;
            } else {
                emojiStoreServe.removeCachedDetail(id);
            }
        }

        // Both callbacks end in a UI-thread post: success goes through the same dealGetResSuccess
        // path as a cache hit, and failure shows the load error.
        emojiStoreServe.fetchSeriesDetail(id, new EmojiStoreServeImpl.OnGetEmojiDetailListener() {
            @Override
            public void getEmojiDetailSuccess(SeriesEmojiDetail seriesEmojiDetail) {
                dealGetResSuccess(seriesEmojiDetail);
            }

            @Override
            public void getEmojiDetailFailed(String errorCode) {
                LogUtil.d(TAG, "getEmojiDetailFailed() called with: error = [" + errorCode + "]");
                getDetailFailed();
            }
        });
    }

    /**
     * 处理获取到的表情详情
     */
    private void dealGetResSuccess(SeriesEmojiDetail seriesEmojiDetail) {
        // Storing the zip name here makes later setDownloadListener and removeListener calls refer
        // to this series' download.
        zipName = seriesEmojiDetail.getZipName();
        // The install state looked up by package name reaches the view as its collectState
        // argument.
        getDetailSuccess(seriesEmojiDetail, emojiStoreServe.getInstallState(seriesEmojiDetail.getPackageName()));
    }

    /**
     * 根据id获取表情详情失败
     */
    protected void getDetailFailed(){
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The view is checked inside the runnable because it may detach between posting
                // and running.
                if(getView() != null){
                    getView().showLoadError();
                }
            }
        });
    }

    /**
     * 根据id获取表情详情成功
     */
    protected void getDetailSuccess(final SeriesEmojiDetail seriesEmojiDetail, final int collectState){
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(getView() != null){
                    getView().getEmojiDetailSuccess(seriesEmojiDetail, collectState);
                }
            }
        });
    }

    /**
     * 下载表情
     */
    public void startDownload(DbEmojiStoreBean dbEmojiStoreBean, String mainPath) {
        EmojiDownloadInfo downloadInfo = createDownloadInfo(dbEmojiStoreBean);
        // The info and the bean are both set to state 1 before the service starts, so the bean the
        // caller holds reflects the new state at once.
        downloadInfo.setState(1);
        dbEmojiStoreBean.setDownloadState(1);
        // Clears any record that the user deleted this package, before the download begins.
        SeriesCollectEmojiImpl.getInstance(mContext).removeUserDeleteRecord(dbEmojiStoreBean.getPkgName());
        emojiStoreServe.startDownload(downloadInfo, mainPath);
    }

    /**
     * 表情目录已占用空间小于存储限制时允许下载
     */
    public boolean allowDownload(String mainPath) {
        long folderSize = StorageUtil.getFolderSize(mainPath);
        LogUtil.d(TAG, "folderSize = " + folderSize);
        // With the fallback limit of 70, the threshold is 73400320 bytes. A 50 MiB folder allows
        // the download, while a folder of exactly 70 MiB does not, because the comparison is
        // strict.
        return folderSize < emojiStorageLimit * 1048576;
    }

    public void initLimitStorage() {
        // No scheduler is set here, so the callbacks run wherever LimitStorage's observable emits.
        // Any error sets the limit to 70 instead of leaving it at 0.
        LimitStorage.initLimitStorage(mContext).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                emojiStorageLimit = integer;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.d(TAG, "init limit storage error = " + throwable.getMessage());
                emojiStorageLimit = 70;
            }
        });
    }

    /**
     * 取消下载
     */
    public void downloadCancel(DbEmojiStoreBean dbEmojiStoreBean) {
        EmojiDownloadInfo downloadInfo = createDownloadInfo(dbEmojiStoreBean);
        // Cancels first, then posts the same info object on the default EventBus for other
        // subscribers.
        emojiStoreServe.cancelDownload(downloadInfo);
        EventBus.getDefault().post(downloadInfo);
    }

    /**
     * 下载所需信息
     */
    private EmojiDownloadInfo createDownloadInfo(DbEmojiStoreBean dbEmojiStoreBean) {
        // A new info object is built on every call. It wraps the bean together with its file name
        // and resource URL, which is how the callbacks later get the bean back from
        // getDownloadBean.
        EmojiDownloadInfo downloadInfo = new EmojiDownloadInfo<>();
        downloadInfo.setDownloadBean(dbEmojiStoreBean);
        downloadInfo.setFileName(dbEmojiStoreBean.getPkgFileName());
        downloadInfo.setUrl(dbEmojiStoreBean.getResourceUrl());
        return downloadInfo;
    }

    @Override
    public void onDownloadSuccess(EmojiDownloadInfo downloadInfo) {
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadInfo.getDownloadBean();
        // On success, progress is forced to 1.0, state to 3, and the package is marked collected,
        // whatever the info reported.
        downloadBean.setProgress(1.0d);
        downloadBean.setDownloadState(3);
        downloadBean.setIsCollected(1);
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(downloadBean);
                }
            }
        });
    }

    @Override
    public void onDownloading(EmojiDownloadInfo downloadInfo, double percent) {
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadInfo.getDownloadBean();
        // Only progress changes here. The bean's state is left as startDownload set it.
        downloadBean.setProgress(percent);
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(downloadBean);
                }
            }
        });
    }

    @Override
    public void onDownloadFailed(EmojiDownloadInfo downloadFailureInfo, Exception e) {
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadFailureInfo.getDownloadBean();
        // Failure copies both progress and state from the info, so the view shows whatever the
        // service recorded at the point of failure.
        downloadBean.setProgress(downloadFailureInfo.getProgress());
        downloadBean.setDownloadState(downloadFailureInfo.getState());
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(downloadBean);
                }
            }
        });
    }

    @Override
    public void onDownloadCancel(EmojiDownloadInfo downloadInfo) {
        final DbEmojiStoreBean downloadBean = (DbEmojiStoreBean) downloadInfo.getDownloadBean();
        downloadBean.setProgress(downloadInfo.getProgress());
        downloadBean.setDownloadState(downloadInfo.getState());
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().updateProgress(downloadBean);
                }
                // Posted on the UI thread after the view update, and posted even when the view has
                // detached.
                EventBus.getDefault().post(downloadBean);
            }
        });
    }

    @Override
    public void detachView() {
        LogUtil.d(TAG, "detachView() called");
        // The listener is removed before the base class detaches, so the store service stops
        // calling back into this presenter.
        removeListener();
        super.detachView();
    }

    public void collectEmoji(final DbCollectEmoji dbCollectEmoji) {
        Observable.fromCallable(new Callable<Pair<DbCollectEmoji, Boolean>>() {
            @Override
            public Pair<DbCollectEmoji, Boolean> call() throws Exception {
                long collectCount = DbEmojiServeImpl.getInstance(mContext).getCollectEmojiCount();
                // At 100 or more saved items nothing is written, and the pair (null, true) tells
                // the view the limit was hit.
                if (collectCount >= 100) {
                    LogUtil.w(TAG, "collected emoji is more than max limit count");
                    return new Pair<>(null, true);
                }
                LogUtil.i(TAG, "collectEmoji emojiMsg:" + dbCollectEmoji);
                // Otherwise the second value is false, and the first is the entity when the save
                // succeeded or null when it failed.
                return new Pair<>(DbEmojiServeImpl.getInstance(mContext).saveCollectEmoji(dbCollectEmoji) ? dbCollectEmoji : null, false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<DbCollectEmoji, Boolean>>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "onCompleted() called");
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, so the view gets no collectEmojiResult call in that
                // case.
                LogUtil.d(TAG, "onError() called with: e = [" + e + "]");
            }

            @Override
            public void onNext(Pair<DbCollectEmoji, Boolean> pair) {
                // Runs on the main thread because of observeOn, so the view is touched on the UI
                // thread.
                if (getView() != null) {
                    getView().collectEmojiResult(pair.first, pair.second);
                }
            }
        });
    }

    public void cancelCollectEmoji(String emojiTag){
        // Unlike collectEmoji, this database call runs on the caller's thread, and the result goes
        // straight to the view.
        boolean result = DbEmojiServeImpl.getInstance(mContext).removeCollectEmoji(emojiTag);
        if (getView() != null) {
            getView().cancelCollectEmojiResult(result, emojiTag);
        }
    }

    public void sendEmojiEsg(DbCollectEmoji entity){
        DbChatConversation mDbChatConversation = ConversationManager.getInstance().getConversation();
        LogUtil.i(TAG,"onClick dbCollectEmoji:"+entity);
        // Sending needs an open conversation, a click that passes the fast-click check, and a
        // non-null entity with either an emoji tag or a photo key. If any of these fails, nothing
        // is sent or recorded.
        if (mDbChatConversation != null && ClickUtils.isNotFastClickShortTime() && null!=entity
                && (!TextUtils.isEmpty(entity.getEmojiTag())
                || !TextUtils.isEmpty(entity.getPhotoKey()))) {
            // The value 11 is passed unchanged to MessageSendHelper.sendEmoji, and the view
            // records the entity only after the send call.
            mMessageSendHelper.sendEmoji(entity, 11);
            if (getView() != null) {
                getView().recordEmojiMsg(entity);
            }
        }
    }

}
