/*
 * Keeps one emoji resource package current on the device. Once a day it asks the server for the
 * package's uuid and URL, downloads the zip when the local uuid or file differs, then unzips it
 * and writes the package row and its emojis to the database. clear starts the cycle,
 * fetchEmojiResData runs the request on an io thread, checkEmojiPkgUpdate chooses between
 * download, reinstall and no-op, and uncompressAndInit does the database writes. Subclasses supply
 * pkgName, pkgFileName, the server Observable and a log tag. Progress is kept in status, and the
 * last check date is stored per package in shared preferences.
 */
package com.brirevan.data.emoji.serve;

import android.text.TextUtils;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.NetEmoji;
import com.brirevan.data.emoji.bean.NetEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.WeichatEmojiHttpProxy;
import com.brirevan.data.emoji.net.bean.NetEmojiOrEmoticons;
import com.brirevan.data.emoji.serve.interfaces.EmojiResServe;
import com.brirevan.data.emoji.util.ConvertUtl;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description :  1、从服务器获取列表信息检查是否有更新
 * ·2、有更新先更新，再初始化
 * ·3、初始化并不一定会，相当于没有版本更新，需要初始化一次
 * ·4、初始化 解压安装
 */

public abstract class BaseEmojiResServe<T> implements EmojiResServe<T> {

    protected WeichatEmojiHttpProxy httpProxy;
    /**
     * Set by subclasses; it keys the update date, the stored uuid and the database package row.
     */
    protected String pkgName;
    /**
     * Zip name under the emoji root directory; if it is missing, a matching uuid still leads to a
     * download.
     */
    protected String pkgFileName;

    /**
     * Used as a set of URLs in flight: a second download of the same URL returns early until
     * onError or onFinish removes it.
     */
    protected ConcurrentHashMap<String, Boolean> downloadingUrls;
    protected DbEmojiServe dbEmojiServe;
    /**
     * Refreshed by loadInitState at the start of each fetch and read again on the io thread.
     */
    protected volatile boolean isInitialized = false;

    /**
     * <p>
     * 初始化状态
     * <ul><li>0：默认没有初始化</li>
     * <li>1：初始化失败</li>
     * <li>2：初始化完成</li>
     * </ul>
     */
    protected volatile int status = 0;
    /**
     * Stops a second clear from starting another fetch; reset in onCompleted or onError.
     */
    protected boolean isUpdating = false;

    protected BaseEmojiResServe() {
        httpProxy = new WeichatEmojiHttpProxy(ContextUtils.getContext());
        downloadingUrls = new ConcurrentHashMap<>();
        dbEmojiServe = DbEmojiServeImpl.getInstance(ContextUtils.getContext());
    }

    /**
     * 检测表情包更新，每天只检测一次
     */
    @Override
    public void clear() {

        // A fetch already running covers this call, so status is left untouched.
        if (isUpdating) {
            return;
        }

        String lastUpdateDate = SharedTool.getEmojiPkgUpdateDate(ContextUtils.getContext(), pkgName);
        String todayDate = DateUtil.getTodayDate();
        // Example: the stored date equals today, so status becomes 2 with no request, even if that
        // earlier check failed after the date was saved.
        if (Objects.equals(todayDate, lastUpdateDate)) {
            markCompleted();
            LogUtil.d(getTag(), "今天已经检测更新过了: lastUpdateDate = " + lastUpdateDate + ", todayDate = " + todayDate);
            isUpdating = false;
            return;
        }

        isUpdating = true;
        // 从服务器获取数据检测更新
        fetchEmojiResData();
    }

    /**
     * 从服务器获取数据，
     *
     * @see #getNetEmojiObservable()
     */
    protected void fetchEmojiResData() {
        // The just/flatMap pair moves the database read in loadInitState and the server request
        // onto the io scheduler; the emitted false is ignored.
        Observable.just(false)
                .flatMap(new Func1<Boolean, Observable<NetEmojiOrEmoticons>>() {
                    @Override
                    public Observable<NetEmojiOrEmoticons> call(Boolean isLoadNet) {
                        // If the stored package is already complete, status becomes 2 before the
                        // reply arrives, so the old package counts as usable during the check.
                        if (loadInitState()) {
                            markCompleted();
                        }
                        return getNetEmojiObservable();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetEmojiOrEmoticons>() {
                    @Override
                    public void onNext(NetEmojiOrEmoticons s) {
                        handleNetEmoji(s);
                    }

                    @Override
                    public void onCompleted() {
                        isUpdating = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error ends the check through markFailed, which leaves status 2
                        // unchanged if it was already set.
                        isUpdating = false;
                        LogUtil.e(getTag(), "fetchEmojiResData error" + e);
                        markFailed();
                    }

                    private void handleNetEmoji(NetEmojiOrEmoticons netEmoji) {
                        if (netEmoji == null) {
                            LogUtil.e(getTag(), "netEmoji is null");
                            markFailed();
                        } else {
                            // With a complete package the date is saved before the check, so a
                            // later failure still stops further checks that day; otherwise the
                            // date is saved only after a successful install.
                            if (isInitialized) {
                                // 保存今日已经检测更新
                                saveUpdateDate();
                            }
                            checkEmojiPkgUpdate(pkgName, pkgFileName, netEmoji);
                        }
                    }
                });
    }

    /**
     * 检测更新
     */
    protected void checkEmojiPkgUpdate(String pkgName, String emojiFileName, NetEmojiOrEmoticons netEmojiAndEmoticons) {

        // This uuid is written only in the download's onFinish, so it changes only after a
        // finished download.
        String localUuid = SharedTool.getEmojiPkgUuidByName(ContextUtils.getContext(), pkgName);
        LogUtil.d(getTag(), "检测更新： pkgName = " + pkgName + ", pkgFileName = " + emojiFileName
                + ", localUuid = " + localUuid + ", netEmojiAndEmoticons = " + netEmojiAndEmoticons);

        // Example: the uuid matches but the zip was deleted, so the else branch downloads again.
        if (Objects.equals(localUuid, netEmojiAndEmoticons.getUuid())
                && isEmojiFileExist(emojiFileName)) {
            if (!isInitialized) {
                LogUtil.d(getTag(), "还没有初始化 : pkgName = " + pkgName + ", emojiFileName = " + emojiFileName);
                // 解压更新 表情包
                uncompressAndInit(emojiFileName, pkgName, netEmojiAndEmoticons.getUrl(), netEmojiAndEmoticons.getUuid());
            } else {
                int count = dbEmojiServe.getEmojiCount(pkgName);
                // The row is complete, but the stored emoji count fails EmojiUtil's check for this
                // package, so it is reinstalled from the existing zip.
                if (!EmojiUtil.isPackageValid(pkgName, count)) {
                    LogUtil.d(getTag(), "表情数量不对，没有初始化完成 pkgName = " + pkgName + " ，pkgFileName = " + emojiFileName);
                    // 解压更新 表情包
                    uncompressAndInit(emojiFileName, pkgName, netEmojiAndEmoticons.getUrl(), netEmojiAndEmoticons.getUuid());
                } else {
                    markCompleted();
                    LogUtil.d(getTag(), "表情数据是最新的了 pkgName = " + pkgName + " ，pkgFileName = " + emojiFileName);
                }
            }
        } else {
            // 下载 表情包
            downloadEmojiPkg(emojiFileName, pkgName, netEmojiAndEmoticons.getUrl(), netEmojiAndEmoticons.getUuid());
        }

    }

    private boolean loadInitState() {
        isInitialized = dbEmojiServe.isPackageComplete(pkgName);
        return isInitialized;
    }

    private boolean isEmojiFileExist(String fileName) {
        File emojiZipFile = new File(ChatFileManager.getEmojiRootDir(), fileName);
        return emojiZipFile.exists();
    }

    protected abstract Observable<NetEmojiOrEmoticons> getNetEmojiObservable();

    protected abstract String getTag();

    /**
     * 下载表情包
     */
    public void downloadEmojiPkg(final String fileName, final String pkgName, final String downloadUrl, final String uuid) {

        final String filePath = ChatFileManager.getEmojiRootDir();
        LogUtil.d(getTag(), "downLoadEmojiPkg: fileName = " + fileName
                + ", filePath = " + filePath + ", downloadUrl = " + downloadUrl
                + ", expressionUuid = " + uuid);
        // Any empty argument fails at once and leaves no entry in downloadingUrls.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(fileName)
                || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(uuid)) {
            LogUtil.d(getTag(), "data invalid");
            markFailed();
        } else {

            if (downloadingUrls.containsKey(downloadUrl)) {
                LogUtil.d(getTag(), "EmojiPkg is downloading now");
                return;
            }
            downloadingUrls.put(downloadUrl, true);
            ICloudService.downLoadForFile(ContextUtils.getContext(), downloadUrl, filePath, fileName, new ICloudManager.OnDownLoadListener() {
                @Override
                public void onProgress(long l, long l1) {
                    // Unzips when the two progress values are equal; the URL stays in
                    // downloadingUrls until onFinish or onError.
                    if (l == l1) {
                        LogUtil.d(getTag(), "emoji package download success");
                        //解压，并初始化
                        uncompressAndInit(fileName, pkgName, downloadUrl, uuid);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.d(getTag(), "download error:" + i + "," + s);
                    downloadingUrls.remove(downloadUrl);
                    //下载失败
                    markFailed();
                }

                @Override
                public void onFinish(byte[] bytes) {
                    downloadingUrls.remove(downloadUrl);
                    // Saving the uuid only here means checkEmojiPkgUpdate keeps choosing a
                    // download while it differs.
                    SharedTool.saveEmojiPkgUuidByName(ContextUtils.getContext(), pkgName, uuid);
                }
            });

        }

    }

    /**
     * Both callers pass the zip file name as emojiRootPath.
     */
    private void uncompressAndInit(String emojiRootPath, String pkgName, final String downloadUrl, String uuid) {
        NetEmojiPackage netEmojiPackage = EmojiUtil.unzipEmojiPackage(ContextUtils.getContext(), emojiRootPath, pkgName, false);

        if (netEmojiPackage == null) {
            LogUtil.d(getTag(), "uncompress error: data is null ");
            markFailed();
            return;
        }

        LogUtil.d(getTag(), "uncompress: netEmojiPackage = " + netEmojiPackage);
        DbChatEmojiPackage emojiPackage = ConvertUtl.convertToChatEmojiPackage(netEmojiPackage, pkgName, false, "0", downloadUrl, uuid);
        // Locking on the class object makes installs of every package in this process run one at a
        // time, so the read, compare and writes below act as one step.
        synchronized (DbChatEmojiPackage.class) {
            DbChatEmojiPackage dbPkg = dbEmojiServe.getEmojiPackage(pkgName);

            if (emojiPackage == null) {
                markFailed();
                return;
            }

            // Same uuid and URL already stored, complete and with a valid emoji count: nothing is
            // written. status stays 2 if it was set, and otherwise becomes 1.
            if (dbPkg != null
                    && Objects.equals(emojiPackage.getExpressionUuid(), dbPkg.getExpressionUuid())
                    && emojiPackage.getUrl().equals(dbPkg.getUrl())
                    && dbEmojiServe.isPackageComplete(pkgName)
                    && EmojiUtil.isPackageValid(pkgName, dbEmojiServe.getEmojiCount(pkgName))) {
                LogUtil.d(getTag(), "emojiPackage is already exist. " + emojiPackage);
                markFailed();
                return;
            }

            // The row is saved before the emojis; if replacing them fails below, the row is
            // deleted so no half-installed package remains.
            boolean result = dbEmojiServe.saveEmojiPackage(emojiPackage);
            if (!result) {
                markFailed();
                return;
            }

            LogUtil.d(getTag(), "init emojipackage success:" + emojiPackage);
            List<NetEmoji> netEmojis = netEmojiPackage.getEmojis();

            if (CollectionUtil.isEmpty(netEmojis)) {
                markFailed();
                return;
            }

            List dbEmojis = new ArrayList<>();
            for (NetEmoji netEmoji : netEmojis) {
                dbEmojis.add(netEmoji.toDbChatEmoji(netEmojiPackage.getName()));
            }
            result = dbEmojiServe.replaceEmojis(emojiPackage.getPackageName(), dbEmojis);
            if (result) {
                LogUtil.d(getTag(), "init emoji success:" + dbEmojis.size());
                markCompleted();
                // Recording today here makes clear skip the server until the date changes.
                saveUpdateDate();
            } else {
                boolean deleteResult = dbEmojiServe.deleteEmojiPackage(emojiPackage);
                LogUtil.i(getTag(), "init emoji error. deleteResult: " + deleteResult + ", packageInfo: " + emojiPackage);
                markFailed();
            }
        }
    }

    /**
     * Overwrites any earlier value, including 1, so a later success replaces a failure.
     */
    protected void markCompleted() {
        status = 2;
    }

    /**
     * Changes only the initial 0, so a status of 2 is never lowered to 1.
     */
    private void markFailed() {
        if (status == 0) {
            status = 1;
        }
    }

    private void saveUpdateDate() {
        LogUtil.i(getTag(), "saveUpdateDate");
        SharedTool.saveEmojiPkgUpdateDate(ContextUtils.getContext(), pkgName, DateUtil.getTodayDate());
    }

}
