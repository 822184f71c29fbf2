/*
 * Fetches the emoji entrance list for the bound number, stores it as DbOutsideEmoji rows and
 * tracks each package's load state. getNetEmojiObservable builds the request. saveEmojiList
 * replaces the stored rows, keeps earlier init states, and passes menu items to the registered
 * callback. onEmojiListLoaded starts a version check for each package, and onUnzipSuccess and
 * onUnzipFailed record the outcome. The inherited emojiInitStates and unzippingPkgs maps, the
 * database rows and the beans share one state code: 0 is set when a package starts loading, 1
 * after a failed unzip and 2 after a successful one.
 */
package com.brirevan.data.emoji.serve;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.EmojiBean;
import com.brirevan.data.emoji.bean.EmojiEntranceBean;
import com.brirevan.data.emoji.bean.MenuEmojiFromServer;
import com.brirevan.data.emoji.bean.db.DbOutsideEmoji;
import com.brirevan.data.emoji.event.EmojiStoreEvent;
import com.brirevan.data.emoji.net.bean.ReqEmojiEntranceParam;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 从服务器获取表情入口服务实现
 */

public class OutsideEmojiServeImpl extends BaseUnifiedEmojiResServe<EmojiEntranceBean> {

    private static final String TAG = "OutsideEmojiServeImpl";

    /**
     * Lazily created singleton; volatile plus the double null check in getInstance lets only one
     * thread construct it.
     */
    private static volatile OutsideEmojiServeImpl instance;

    OutsideEmojiResultCallback resultCallback;

    private Context context;

    /**
     * Read from UserInfoImpl once, at construction, and sent with every entrance request
     * afterwards.
     */
    private String bindNumber;

    /**
     * Created on the first request and reused; each request overwrites its client type and bind
     * number.
     */
    private ReqEmojiEntranceParam requestParam;

    private OutsideEmojiServeImpl(Context context) {
        // Only the application context is kept, so a singleton that lives for the whole process
        // does not hold an Activity.
        this.context = context.getApplicationContext();
        if (TextUtils.isEmpty(bindNumber)) {
            bindNumber = UserInfoImpl.getInstance(this.context).getBindNumber();
        }
    }

    public static OutsideEmojiServeImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (OutsideEmojiServeImpl.class) {
                if (instance == null) {
                    instance = new OutsideEmojiServeImpl(context);
                }
            }
        }

        return instance;
    }

    @Override
    protected Observable<List<EmojiEntranceBean>> getNetEmojiObservable() {
        // Besides building the observable, this stores the allow-fetch-emoji-store flag as true
        // each time a request is built.
        if (requestParam == null) {
            requestParam = new ReqEmojiEntranceParam();
        }

        LogUtil.d(TAG, "getRequestObservable() called");

        SharedTool.saveIfAllowFetchEmojiStore(context, true);

        requestParam.setClientType(0);
        requestParam.setBindNumber(bindNumber);

        return emojiHttpProxy.requestOutsideEmojiEntrance(requestParam);
    }

    @Override
    public void saveEmojiIndex(String pkgName, final int initState) {
        // The database lookup runs on the io scheduler, and the state handling runs on that same
        // thread. A pkgName with no stored row emits null, which handleEmojiInitState ignores.
        Observable.fromCallable(new Callable<DbOutsideEmoji>() {
            @Override
            public DbOutsideEmoji call() throws Exception {
                return dbEmojiServe.getOutsideEmoji(pkgName);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<DbOutsideEmoji>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "dealEmojiInitState()#onError error: ", e);
            }

            @Override
            public void onNext(DbOutsideEmoji outsideEmoji) {
                handleEmojiInitState(outsideEmoji);
            }

            public void handleEmojiInitState(DbOutsideEmoji outsideEmoji) {
                LogUtil.d(TAG, "需要重新处理表情加载状态 outsideEmoji = " + outsideEmoji + ", 目前存在的解压任务 " + unzippingPkgs);
                if (outsideEmoji == null) {
                    return;
                }

                // A package is marked loaded only if the database reports it complete and the
                // caller also passed 2. Any other initState value falls through to the re-check
                // branch.
                if (dbEmojiServe.isPackageComplete(outsideEmoji.getPkgName()) && initState == 2) {
                    outsideEmoji.setInitState(2);
                    emojiInitStates.put(outsideEmoji.getPkgName(), 2);
                    LogUtil.d(TAG, "重新更新表情状态到数据库 result = " + dbEmojiServe.saveOutsideEmoji(outsideEmoji));
                } else if (unzippingPkgs.size() == 0 || !unzippingPkgs.containsKey(outsideEmoji.getPkgName())) {
                    emojiInitStates.put(outsideEmoji.getPkgName(), 0);
                    unzippingPkgs.put(outsideEmoji.getPkgName(), true);
                    checkEmojiPkgUpdate(outsideEmoji.getPkgName(), outsideEmoji.getPkgFileName(),
                            EmojiEntranceBean.convert2EmojiBean(outsideEmoji));
                }
            }
        });
    }

    @Override
    protected void saveEmojiList(List<EmojiEntranceBean> netEmojiList) {
        if (CollectionUtil.isEmpty(netEmojiList)) {
            LogUtil.d(TAG, "data is null");
            return;
        }

        // Must run before deleteAllOutsideEmojis, because it reads the old rows to carry over
        // their init states. If the order were reversed, every package would come back with state
        // 0.
        List<DbOutsideEmoji> dbOutsideEmojiList = buildDbEmojiList(netEmojiList);
        if (!com.brirevan.utils.common.CollectionUtil.isEmpty(emojiBeans)) {
            emojiBeans.clear();
        }

        emojiBeans.addAll(netEmojiList);

        // The stored list is replaced wholesale: packages the server no longer sends lose their
        // rows.
        dbEmojiServe.deleteAllOutsideEmojis();

        LogUtil.d(TAG, "更新表情资源 result = " + dbEmojiServe.saveOutsideEmojis(dbOutsideEmojiList) +
                ", 服务器下发的表情数据 netEmojiList = " + netEmojiList);

        // 返回表情入口数据结果
        if (resultCallback == null) {
            LogUtil.d(TAG, "callback is null");
            return;
        }

        // The callback receives the converted database rows rather than the raw server beans, so
        // each menu item already carries its carried-over init state.
        List<MenuEmojiFromServer> menuEmojiList = new ArrayList<>();
        for (DbOutsideEmoji outsideEmoji : dbOutsideEmojiList) {
            menuEmojiList.add(MenuEmojiFromServer.convertDbOutsideEmojiToMenu(outsideEmoji));
        }
        resultCallback.onGetEmojiEntranceSuccess(menuEmojiList);
    }

    /**
     * Merges server beans with stored states. Example: the stored rows hold "a" with state 2, and
     * the server sends "a" and "b"; the result is "a" with state 2 and "b" with state 0. Stored
     * rows with an empty package name are skipped.
     */
    private List<DbOutsideEmoji> buildDbEmojiList(List<EmojiEntranceBean> netEmojiList) {
        // 从数据库查询之前的表情数据初始状态
        List<DbOutsideEmoji> dbOutsideEmojiList = dbEmojiServe.getAllOutsideEmojis();
        EmojiStoreEvent.postInitEmojiStorePoint();
        Map<String, Integer> dbEmojiStateMap = new ArrayMap<>();
        for (DbOutsideEmoji dbOutsideEmoji : dbOutsideEmojiList) {
            if (TextUtils.isEmpty(dbOutsideEmoji.getPkgName())) {
                continue;
            }

            dbEmojiStateMap.put(dbOutsideEmoji.getPkgName(), dbOutsideEmoji.getInitState());
        }

        List<DbOutsideEmoji> result = new ArrayList<>();
        int dbMapSize = dbEmojiStateMap.size();
        for (EmojiEntranceBean netEmoji : netEmojiList) {
            DbOutsideEmoji outsideEmoji = EmojiEntranceBean.convertDbOutsideEmoji(netEmoji);

            String pkgName = outsideEmoji.getPkgName();
            // 沿用数据库中已有的初始状态，新表情则重置
            if (dbMapSize > 0 && dbEmojiStateMap.containsKey(pkgName)) {
                outsideEmoji.setInitState(dbEmojiStateMap.get(pkgName));
            } else {
                outsideEmoji.setInitState(0);
            }

            result.add(outsideEmoji);
        }

        return result;
    }

    /**
     * 下载表情大小、版本等信息，若表情有更新或是第一次接入表情服务则进行下载表情包
     */
    @Override
    protected void onEmojiListLoaded(List<EmojiEntranceBean> netEmojiList) {
        if (com.brirevan.utils.common.CollectionUtil.isEmpty(netEmojiList)) {
            LogUtil.d(TAG, "服务器拉取的表情文件为 null");
            return;
        }

        for (EmojiBean emojiBean : netEmojiList) {
            EmojiEntranceBean emoji = (EmojiEntranceBean) emojiBean;
            String pkgName = emoji.getPackageName();
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }

            // The state is set to 0 and the package is marked as unzipping before the local check.
            // If the folder exists, onUnzipSuccess then moves the state to 2 and clears the
            // unzipping mark.
            emoji.setInitState(0);
            emojiInitStates.put(pkgName, 0);
            unzippingPkgs.put(pkgName, true);
            String zipName = emoji.getZipName();
            // 判断本地是否有该表情文件夹
            if (hasEmojiPkg(pkgName)) {
                // Even when this marks the package loaded, checkEmojiPkgUpdate still runs below,
                // so a newer version on the server is still detected.
                onUnzipSuccess(emoji, false);
                LogUtil.d(TAG, "isLocalEmojiPackageInit#bean = " + emoji);
            }

            // 检测该包版本
            checkEmojiPkgUpdate(pkgName, zipName, emoji);
        }

        // Stamps the current time only after every package has been queued; the method returns
        // before this on an empty list.
        saveUpdateDate3();
    }

    private void saveUpdateDate3() {
        LogUtil.d(TAG, "saveUpdateDate()");
        SharedTool.saveOutsideEmojiUpdateDate(ContextUtils.getContext(), System.currentTimeMillis());
    }

    /**
     * Runs the inherited handling first, then sets state 2 in the bean and the map, drops the
     * unzipping mark and writes the bean to the database as a DbOutsideEmoji.
     */
    @Override
    protected void onUnzipSuccess(EmojiEntranceBean bean, boolean isDownloadSuccess) {
        super.onUnzipSuccess(bean, isDownloadSuccess);
        bean.setInitState(2);
        emojiInitStates.put(bean.getPackageName(), 2);
        unzippingPkgs.remove(bean.getPackageName());

        LogUtil.d(TAG, "更新表情解压成功的状态到数据库 result = " +
                dbEmojiServe.saveOutsideEmoji(EmojiEntranceBean.convertDbOutsideEmoji(bean)) +
                ", 解压成功的表情 bean = " + bean);
    }

    @Override
    protected void onUnzipFailed(EmojiEntranceBean bean) {
        // Only a first failure (state 0) is recorded as 1. For any other state, the bean, maps and
        // database are left as they are.
        if (bean.getInitState() == 0) {
            bean.setInitState(1);
            emojiInitStates.put(bean.getPackageName(), 1);
            unzippingPkgs.remove(bean.getPackageName());
            LogUtil.d(TAG, "更新表情解压失败的状态到数据库 result = " +
                    dbEmojiServe.saveOutsideEmoji(EmojiEntranceBean.convertDbOutsideEmoji(bean)) +
                    ", 解压失败的表情 bean = " + bean);
        }
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected void onFetchFailed() {
        // Copying to a local first means a concurrent setResultCallback(null) cannot null the
        // field between the check and the call.
        OutsideEmojiResultCallback callback = this.resultCallback;
        if (callback != null) {
            callback.onGetEmojiEntranceFailed();
        }
    }

    /**
     * One listener at a time; a later call replaces the earlier one, and null stops delivery.
     */
    public void setResultCallback(OutsideEmojiResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 表情入口结果回调
     */
    public interface OutsideEmojiResultCallback {

        void onGetEmojiEntranceSuccess(List<MenuEmojiFromServer> menuEmojiList);

        void onGetEmojiEntranceFailed();
    }
}
