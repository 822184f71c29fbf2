/*
 * Fetches the user's collected emoji series for the current watchId, stores them as
 * DbCollectEmojiEntrance rows and loads the package of each collected entry. It uses the same
 * inherited state maps and codes as the other emoji serves: 0 while loading, 1 after a failed
 * unzip, 2 after a successful one. A list of package names the user has deleted is kept in memory.
 * While a name is in that list, the unzip callbacks delete its database row instead of saving it.
 * deleteCollectEmoji asks the server to drop a series, then removes the local files and clears the
 * in-memory state.
 */
package com.brirevan.data.emoji.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.data.emoji.bean.EmojiCollectEntranceBean;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.net.bean.ReqDeleteSeriesEmoji;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description : 从服务器拉取用户收藏的表情入口
 */

public class SeriesCollectEmojiImpl extends BaseUnifiedEmojiResServe<EmojiCollectEntranceBean> {

    private static final String TAG = "SeriesCollectEmojiImpl";

    private static volatile SeriesCollectEmojiImpl instance;

    private OnGetCollectEmojiEntrance resultCallback;

    private Context context;

    /**
     * Filled by isLocalPkgFileExist and emptied by removeUserDeleteRecord. It is held only in
     * memory, so it is empty again after a restart.
     */
    private List<String> deletedPkgNames;

    private SeriesCollectEmojiImpl(Context context) {
        // Only the application context is kept, because the singleton outlives any single screen.
        this.context = context.getApplicationContext();
        deletedPkgNames = new ArrayList<>();
    }

    public static SeriesCollectEmojiImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (OutsideEmojiServeImpl.class) {
                if (instance == null) {
                    instance = new SeriesCollectEmojiImpl(context);
                }
            }
        }

        return instance;
    }

    @Override
    protected Observable<List<EmojiCollectEntranceBean>> getNetEmojiObservable() {
        // Without a watchId no request is made; a single null list is emitted instead.
        if (TextUtils.isEmpty(watchId)) {
            LogUtil.e(TAG, "获取到的watchId为空");
            return Observable.just(null);
        }

        return emojiHttpProxy.requestCollectEmoji(watchId);
    }

    @Override
    protected void saveEmojiList(List<EmojiCollectEntranceBean> netEmojiList) {
        if (CollectionUtil.isEmpty(netEmojiList)) {
            LogUtil.d(TAG, "data is null");
            return;
        }

        if (!com.brirevan.utils.common.CollectionUtil.isEmpty(emojiBeans)) {
            emojiBeans.clear();
        }
        emojiBeans.addAll(netEmojiList);

        List<DbCollectEmojiEntrance> dbEmojiEntrances = new ArrayList<>();
        for (EmojiCollectEntranceBean entranceBean : netEmojiList) {
            // Each server entry looks up its existing row, so the original start-add time and init
            // state survive a refresh. Example: if "a" was stored with state 2, it is still 2
            // after the refresh. A new entry "b" gets the current time and state 0.
            DbCollectEmojiEntrance collectEntrance = dbEmojiServe.getCollectEntrance(entranceBean.getPackageName());
            DbCollectEmojiEntrance newCollectEntrance = EmojiCollectEntranceBean
                    .convert2DbCollectEmojiEntrance(entranceBean);
            newCollectEntrance.setStartAddTime(collectEntrance == null ?
                    System.currentTimeMillis() : collectEntrance.getStartAddTime());
            newCollectEntrance.setInitState(collectEntrance == null ? 0 :
                    collectEntrance.getInitState());
            dbEmojiEntrances.add(newCollectEntrance);
        }

        // All rows are written in one replaceCollectEntrances call after the loop.
        LogUtil.d(TAG, "更新表情资源 result = " + dbEmojiServe.replaceCollectEntrances(dbEmojiEntrances) +
                ", 服务器下发的表情数据 netEmojiList = " + netEmojiList);

        // 返回表情入口数据结果
        OnGetCollectEmojiEntrance callback = this.resultCallback;
        if (callback == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }

        callback.onGetResSuccess(dbEmojiEntrances);
    }

    @Override
    protected void onEmojiListLoaded(List<EmojiCollectEntranceBean> netEmojiList) {
        if (com.brirevan.utils.common.CollectionUtil.isEmpty(netEmojiList)) {
            LogUtil.d(TAG, "服务器拉取的表情文件为 null");
            return;
        }

        for (EmojiCollectEntranceBean emoji : netEmojiList) {
            String pkgName = emoji.getPackageName();
            // Entries whose isCollected is 0 are skipped; their state maps and files are not
            // touched here.
            if (emoji.getIsCollected() == 0) {
                continue;
            }

            // The state is set to 0 and the package is marked as unzipping before the local folder
            // check. A package already on disk therefore passes through onUnzipSuccess before its
            // version check still runs below.
            emoji.setInitState(0);
            emojiInitStates.put(pkgName, 0);
            unzippingPkgs.put(pkgName, true);
            String zipName = emoji.getZipName();
            // 判断本地是否有该表情文件夹
            if (hasEmojiPkg(pkgName)) {
                onUnzipSuccess(emoji, false);
                LogUtil.d(TAG, "isLocalEmojiPackageInit#bean = " + emoji);
            }

            // 检测该包版本
            checkEmojiPkgUpdate(pkgName, zipName, emoji);
        }
    }

    @Override
    protected void onUnzipFailed(EmojiCollectEntranceBean bean) {
        DbCollectEmojiEntrance collectEntrance = dbEmojiServe.getCollectEntrance(bean.getPackageName());
        // 判断用户是否已删除该表情
        if (deletedPkgNames.contains(bean.getPackageName())) {
            LogUtil.d(TAG, "当前表情用户已删除");
            if (collectEntrance != null) {
                dbEmojiServe.deleteCollectEntrance(bean.getPackageName());
            }
            return;
        }

        // A missing row is built from the bean with state 0, so the first failure below can record
        // it.
        if (collectEntrance == null) {
            collectEntrance = EmojiCollectEntranceBean.convert2DbCollectEmojiEntrance(bean);
            collectEntrance.setInitState(0);
        }

        // Only state 0 becomes 1 and is saved. Example: a row already at 2 stays 2, is not
        // rewritten, and the map still receives 2 below.
        if (collectEntrance.getInitState() == 0) {
            collectEntrance.setInitState(1);
            LogUtil.d(TAG, "更新表情解压失败的状态到数据库 result = " +
                    dbEmojiServe.saveOrUpdateCollectEntrance(collectEntrance) +
                    ", 解压失败的表情 bean = " + bean);
        }
        unzippingPkgs.remove(bean.getPackageName());
        emojiInitStates.put(bean.getPackageName(), collectEntrance.getInitState());
    }

    @Override
    protected void onUnzipSuccess(EmojiCollectEntranceBean bean, boolean isDownloadSuccess) {
        // The inherited handling runs before the deleted-package check, so it happens even for a
        // package the user has removed.
        super.onUnzipSuccess(bean, isDownloadSuccess);
        DbCollectEmojiEntrance collectEntrance = dbEmojiServe.getCollectEntrance(bean.getPackageName());
        // 判断用户是否已删除该表情
        if (deletedPkgNames.contains(bean.getPackageName())) {
            LogUtil.d(TAG, "当前表情用户已删除");
            if (collectEntrance != null) {
                dbEmojiServe.deleteCollectEntrance(bean.getPackageName());
            }
            return;
        }

        if (collectEntrance == null) {
            collectEntrance = EmojiCollectEntranceBean.convert2DbCollectEmojiEntrance(bean);
        }
        // A start time of 0 means none was recorded, so the current time is used; any existing
        // time is kept.
        collectEntrance.setStartAddTime(collectEntrance.getStartAddTime() == 0 ?
                System.currentTimeMillis() : collectEntrance.getStartAddTime());
        collectEntrance.setInitState(2);
        emojiInitStates.put(collectEntrance.getPkgName(), 2);
        unzippingPkgs.remove(bean.getPackageName());
        LogUtil.d(TAG, "更新表情解压成功的状态到数据库 result = " +
                dbEmojiServe.saveOrUpdateCollectEntrance(collectEntrance) +
                ", 解压成功的表情 bean = " + bean);
    }

    /**
     * 根据数据库记录重新处理表情加载状态
     */
    @Override
    public void saveEmojiIndex(String pkgName, final int initState) {
        // The lookup runs on the io scheduler. A missing row arrives as null and is ignored.
        Observable.fromCallable(new Callable<DbCollectEmojiEntrance>() {
            @Override
            public DbCollectEmojiEntrance call() throws Exception {
                return dbEmojiServe.getCollectEntrance(pkgName);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<DbCollectEmojiEntrance>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "dealEmojiInitState()#onError error: ", e);
            }

            @Override
            public void onNext(DbCollectEmojiEntrance collectEntrance) {
                handleEmojiInitState(collectEntrance);
            }

            public void handleEmojiInitState(DbCollectEmojiEntrance collectEntrance) {
                LogUtil.d(TAG, "需要重新处理表情加载状态 outsideEmoji = " + collectEntrance + ", 目前存在的解压任务 " + unzippingPkgs);
                if (collectEntrance == null) {
                    return;
                }

                // Marks the package loaded only when the database reports it complete and the
                // caller passed 2. Unlike the outside serve, the else branch starts a new check
                // even if an unzip for this package is already recorded.
                if (dbEmojiServe.isPackageComplete(collectEntrance.getPkgName()) && initState == 2) {
                    collectEntrance.setInitState(2);
                    emojiInitStates.put(collectEntrance.getPkgName(), 2);
                    LogUtil.d(TAG, "重新更新表情状态到数据库 result = " + dbEmojiServe.saveOrUpdateCollectEntrance(collectEntrance));
                } else {
                    emojiInitStates.put(collectEntrance.getPkgName(), 0);
                    unzippingPkgs.put(collectEntrance.getPkgName(), true);
                    checkEmojiPkgUpdate(collectEntrance.getPkgName(), collectEntrance.getPkgFileName(),
                            EmojiCollectEntranceBean.convert2CollectedEmoji(collectEntrance));
                }
            }
        });
    }

    @Override
    protected void onFetchFailed() {

    }

    /**
     * 设置回调监听
     */
    public void setResultCallback(OnGetCollectEmojiEntrance onGetCollectEmojiEntrance) {
        this.resultCallback = onGetCollectEmojiEntrance;
    }

    /**
     * 删除手表表情
     *
     * @param entrance 用户收藏表情入口实体
     * @param dirPath  目标文件夹路径
     * @param listener 删除监听器
     */
    public void deleteCollectEmoji(final DbCollectEmojiEntrance entrance, final String dirPath,
                                   final OnDeleteCollectEmojiListener listener) {
        // The server is asked to delete the whole series by its seriesId. The local files are
        // removed only after that request emits a response.
        ReqDeleteSeriesEmoji reqDeleteSeriesEmoji = new ReqDeleteSeriesEmoji(watchId, entrance.getSeriesId());
        emojiHttpProxy.requestDeleteCollectSeriesEmoji(reqDeleteSeriesEmoji).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // The server's response string is not inspected; any emitted response leads to
                // deleting the local package. The boolean result from deleteEmojiPkg becomes the
                // value passed to onDeleteSuccess.
                return deleteLocalPkg(s);
            }

            public Boolean deleteLocalPkg(String s) {
                return deleteEmojiPkg(dirPath, entrance.getPkgName(), entrance
                        .getPkgFileName());
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "onCompleted() called");
                // Cleared only on completion. If the request or the local delete fails, onError
                // runs instead and the package keeps its state and unzipping entries.
                if (emojiInitStates.containsKey(entrance.getPkgName())) {
                    emojiInitStates.remove(entrance.getPkgName());
                }
                if (unzippingPkgs.containsKey(entrance.getPkgName())) {
                    unzippingPkgs.remove(entrance.getPkgName());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "onError() called with: e = ", e);
                if (listener != null) {
                    listener.onDeleteFailed();
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                handleDeleteResult(aBoolean);
            }

            public void handleDeleteResult(Boolean aBoolean) {
                if (listener != null) {
                    listener.onDeleteSuccess(aBoolean);
                }
            }
        });
    }

    /**
     * 记录用户删除的表情包 pkgName
     */
    public void isLocalPkgFileExist(String pkgName) {
        LogUtil.d(TAG, "记录用户删除的表情 pkgName = " + pkgName);
        // Only adds the name and never duplicates it. The unzip callbacks check this list to
        // delete the stored row rather than save it.
        if (!deletedPkgNames.contains(pkgName)) {
            deletedPkgNames.add(pkgName);
        }
    }

    /**
     * 移除用户删除表情的记录
     */
    public void removeUserDeleteRecord(String pkgName) {
        LogUtil.d(TAG, "移除用户删除记录 pkgName = " + pkgName);
        // After removal, the unzip callbacks save this package's row normally again.
        if (deletedPkgNames.contains(pkgName)) {
            deletedPkgNames.remove(pkgName);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * 表情入口响应结果回调
     */
    public interface OnGetCollectEmojiEntrance {

        void onGetResSuccess(List<DbCollectEmojiEntrance> dbCollectEmojiEntrances);

        void onGetResFailed();
    }

    /**
     * 删除表情监听
     */
    public interface OnDeleteCollectEmojiListener {
        /**
         * Receives the result of the local file deletion; the server call has already succeeded
         * when this runs.
         */
        void onDeleteSuccess(boolean deleteSuccess);

        void onDeleteFailed();
    }
}
