/*
 * Manages emoji package resources for one bean type: subclasses supply the server request and the
 * storage of the list, and this base class checks each package, downloads and unzips it, and
 * writes its rows into the database. checkEmojiPkgUpdate compares the saved uuid, the zip on disk
 * and the database rows, then reuses the installed package, unzips the existing zip again or calls
 * downloadEmojiPkg. The download's finish callback calls unzipEmojiPkg, which can call
 * downloadEmojiPkg again when the zip cannot be read. Results go to loadUploadHelper and to the
 * onUnzipSuccess and onUnzipFailed hooks. downloadingPkgs allows one download per resource URL at
 * a time, and emojiInitStates holds per-package state codes that are written on a background
 * thread and read by getEmojiIndex.
 */
package com.brirevan.data.emoji.serve;

import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.EmojiBean;
import com.brirevan.data.emoji.bean.NetEmoji;
import com.brirevan.data.emoji.bean.NetEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;
import com.brirevan.data.emoji.behavior.EmojiLoadUploadHelper;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.download.EmojiDownloadLimitManager;
import com.brirevan.data.emoji.net.WeichatEmojiHttpProxy;
import com.brirevan.data.emoji.serve.interfaces.UnifiedEmojiServe;
import com.brirevan.data.emoji.util.ConvertUtl;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.utils.date.DateFormatUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 统一的表情资源管理
 */
public abstract class BaseUnifiedEmojiResServe<T extends EmojiBean> implements UnifiedEmojiServe<T> {

    protected static final int LOAD_STATE_DEFAULT = 0;
    private static final int LOAD_STATE_PENDING = 1;

    protected WeichatEmojiHttpProxy emojiHttpProxy;

    protected EmojiLoadUploadHelper loadUploadHelper;

    protected DbEmojiServe dbEmojiServe;

    protected String watchId;

    /**
     * key 表情包名  , value 落盘状态
     */
    protected volatile Map<String, Integer> emojiInitStates;
    protected ArrayList<T> emojiBeans;

    /**
     * Keyed by resource URL: an entry marks a download in progress, and both download listener
     * callbacks remove it.
     */
    protected ConcurrentHashMap<String, Boolean> downloadingPkgs;
    protected ConcurrentHashMap<String, Boolean> unzippingPkgs;

    /**
     * These codes are used by logPkgInitState and are also the values stored in emojiInitStates;
     * stateUninitialized is only ever logged, never stored.
     */
    private final int stateLatest = 0; // 代表最新状态
    private final int stateUninitialized = 1; // 未初始化完成
    private final int stateCountMismatch = 2; // 数量不能对上

    /**
     * All maps start empty, so getEmojiIndex returns -1 for every package until saveEmojiIndexes
     * has stored states.
     */
    protected BaseUnifiedEmojiResServe() {
        emojiHttpProxy = new WeichatEmojiHttpProxy(ContextUtils.getContext());
        loadUploadHelper = new EmojiLoadUploadHelper(ContextUtils.getContext());
        watchId = WeiChatApp.getWatchId();
        downloadingPkgs = new ConcurrentHashMap<>();
        unzippingPkgs = new ConcurrentHashMap<>();
        emojiInitStates = new ConcurrentHashMap<>();
        emojiBeans = new ArrayList<>();
        dbEmojiServe = DbEmojiServeImpl.getInstance(ContextUtils.getContext());
    }

    /**
     * 请求服务器表情数据，成功后保存并回调
     *
     */
    @Override
    public void fetchEmojiRes() {
        // Fetches the emoji list from the server, saves it and notifies subclasses; any error
        // goes to onFetchFailed.
        getNetEmojiObservable().subscribeOn(Schedulers.io()).subscribe(new Subscriber<List<T>>() {
            @Override
            public void onNext(List<T> ts) {
                handleList(ts);
            }

            @Override
            public void onError(Throwable e) {
                // On error only the subclass hook runs; nothing is saved and no load report is
                // uploaded.
                onFetchFailed();
                LogUtil.e(getLogTag(), "fetchEmojiResData error ", e);
            }

            @Override
            public void onCompleted() {

            }

            public void handleList(List<T> netEmoji) {
                // A null list is logged and dropped without calling onFetchFailed, so subclasses
                // get neither callback.
                if (null == netEmoji) {
                    LogUtil.e(getLogTag(), "netEmoji is null");
                    return;
                }
                // Saving runs before onEmojiListLoaded within the same onNext call.
                saveEmojiList(netEmoji);
                onEmojiListLoaded(netEmoji);
            }
        });
    }


    /**
     * 获取表情列表
     *
     */
    protected abstract Observable<List<T>> getNetEmojiObservable();

    /**
     * 存储表情列表到本地存储
     *
     * @param netEmojiList  表情列表
     */
    protected abstract void saveEmojiList(List<T> netEmojiList);

    /**
     * 当表情列表成功加载完成时的回调
     *
     * @param netEmojis 表情列表
     */
    protected void onEmojiListLoaded(List<T> netEmojis) {
        // 留给子类实现
    }

    /**
     * Called only from the fetch subscription's onError, not when the list arrives as null.
     */
    protected abstract void onFetchFailed();

    /**
     * 判断是否在刷新间隔内
     *
     * @param lastRefreshTime   上次刷新时间
     * @param refreshInterval   刷新间隔
     */
    protected boolean withinRefreshInterval(long lastRefreshTime, long refreshInterval){
        // A zero time counts as never refreshed, so a refresh is due.
        if (lastRefreshTime == 0) {
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Example: a refresh 600000 ms ago with an interval of 1800000 ms gives true and logs 10
        // and 30 minutes; integer division truncates the minutes only in the log.
        long difference = currentTime - lastRefreshTime;

        if (difference < refreshInterval) {
            LogUtil.d(getLogTag(), "withinRefreshInterval: 上次更新时间" + DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", lastRefreshTime) + ", " + difference / 60000 + "分钟前, 小于" + (refreshInterval / 60000) + "分钟");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测更新
     * @param emojiPkgName  表情包名
     * @param pkgFileName   表情包文件名
     * @param dataObject    从服务器请求到的数据对象
     */
    protected void checkEmojiPkgUpdate(String emojiPkgName, String pkgFileName, T dataObject) {
        // unzipFlag stays true only when the saved uuid and the zip file match but the database
        // copy is missing or has the wrong count; those cases unzip the existing file again
        // instead of downloading.
        boolean unzipFlag = true;
        String localUuid = SharedTool.getEmojiPkgUuidByName(ContextUtils.getContext(), emojiPkgName);
        LogUtil.d(getLogTag(), "检测更新： localUuid = " + localUuid
                + ", netEmojiAndEmoticons = " + dataObject + "isLocalPkgFileExit = " + isLocalPkgFileExist(pkgFileName));
        // 先判断uuid是否一样，再判断文件是否存在
        if (Objects.equals(localUuid, dataObject.getUuid()) && isLocalPkgFileExist(pkgFileName)) {
            boolean hasEmojiPkg = hasEmojiPkg(dataObject.getPackageName());
            if (!hasEmojiPkg) {
                logPkgInitState(stateUninitialized, emojiPkgName, pkgFileName);
            } else {
                // The emoji row count is checked by EmojiUtil.isPackageValid for this package
                // name; a false result sends the package back to be unzipped.
                int emojiCount = dbEmojiServe.getEmojiCount(emojiPkgName);
                boolean emojiStateCorrect = EmojiUtil.isPackageValid(emojiPkgName, emojiCount);
                if (!emojiStateCorrect) {
                    logPkgInitState(stateCountMismatch, emojiPkgName, pkgFileName);
                } else {
                    logPkgInitState(stateLatest, emojiPkgName, pkgFileName);
                    // Passing false reports nothing, because onUnzipSuccess only uploads on
                    // success.
                    onUnzipSuccess(dataObject, false);
                    unzipFlag = false;
                }
            }
        } else {
            // A uuid that differs from the saved one, or a missing zip file, goes straight to
            // download; unzipping then happens from the download callback, not below.
            downloadEmojiPkg(pkgFileName, emojiPkgName, dataObject.getResourceUrl(), dataObject.getUuid(), dataObject);
            unzipFlag = false;
        }
        if (!unzipFlag) {
            return;
        }
        try {
            // Exceptions from the unzip are only logged here, so onUnzipFailed is not reached for
            // them.
            unzipEmojiPkg(pkgFileName, emojiPkgName, dataObject.getResourceUrl(), dataObject.getUuid(), dataObject);
        } catch (Exception e) {
            LogUtil.d(getLogTag(), "uncompress error");
        }
    }

    /**
     * 打印表情包状态日志
     *
     * @param code              状态码
     * @param pkgName           包名
     * @param emojiPkgFileName  表情包文件名
     */
    private void logPkgInitState(int code, String pkgName, String emojiPkgFileName) {
        // Any code other than the two failure codes, including stateLatest, logs the up-to-date
        // message.
        switch (code) {
            case stateUninitialized:
                LogUtil.d(getLogTag(), "还没有初始化 : pkgName = " + pkgName
                        + ", emojiFileName = " + emojiPkgFileName);
                break;
            case stateCountMismatch:
                LogUtil.d(getLogTag(), "表情数量不对，没有初始化完成 pkgName = " + pkgName
                        + " ，pkgFileName = " + emojiPkgFileName);
                break;
            default:
                LogUtil.d(getLogTag(), "表情数据是最新的了 pkgName = " + pkgName
                        + " ，pkgFileName = " + emojiPkgFileName);
        }
    }

    /**
     * 判断是否已经安装了表情包
     *
     * @param pkgName    表情包名
     */
    protected boolean hasEmojiPkg(String pkgName) {
        // 查询库中是否有此系列的表情
        return dbEmojiServe.isPackageComplete(pkgName);
    }

    /**
     * 判断本地表情包文件是否存在
     *
     * @param pkgFileName   表情包文件名
     */
    private boolean isLocalPkgFileExist(String pkgFileName) {
        // The name is resolved in the emoji root directory, the same directory downloads are
        // written to.
        return new File(ChatFileManager.getEmojiRootDir(), pkgFileName).exists();
    }

    /**
     * 下载表情包
     *
     * @param fileName      文件名
     * @param pkgName       表情包名
     * @param resourceUrl   下载地址
     * @param uuid          服务端存储的表情包uuid，唯一
     * @param emojiBean     表情数据对象
     */
    public void downloadEmojiPkg(String fileName, String pkgName, String resourceUrl, String uuid, T emojiBean){
        String filePath = ChatFileManager.getEmojiRootDir();
        LogUtil.d(getLogTag(), "downLoadEmojiPkg: fileName = " + fileName + ", filePath = " + filePath + ", downloadUrl = " + resourceUrl +", expressionUuid = "+ uuid);
        // Any empty argument ends the attempt as a download error: the record is removed, a type-2
        // report is uploaded and onUnzipFailed runs.
        if(TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(resourceUrl) || TextUtils.isEmpty(uuid)){
            LogUtil.d(getLogTag(), "");
            finishPkgHandling(emojiBean, false, true, "The downloaded bean is incorrect");
            return;
        }
        // Only one download per URL: a second request for a URL still in progress returns without
        // calling any hook, so that caller gets no callback.
        if(downloadingPkgs.containsKey(resourceUrl)){
            LogUtil.d(getLogTag(), "EmojiPkg is downloading now");
            return;
        }
        downloadingPkgs.put(resourceUrl, true);
        File localResource = new File(filePath + fileName);
        // A leftover file at the target path is deleted so the download does not meet an old or
        // broken zip.
        if(localResource.exists()){
            boolean deleteResult = FileUtils.delete(localResource);
            LogUtil.d(getLogTag(),  "Exception in emoji zip, delete local resource: " + deleteResult);
        }
        EmojiDownloadLimitManager.getInstance().downLoadEmojiFile(fileName, filePath, resourceUrl, loadUploadHelper, new ICloudManager.OnDownLoadListener() {
            @Override
            public void onProgress(long i, long total) {
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.d(getLogTag(), "download error:" + i + "," + s +"，链接："+resourceUrl);
                // The URL is released before finishPkgHandling, so a later call can try again.
                downloadingPkgs.remove(resourceUrl);
                finishPkgHandling(emojiBean, false, true, s);
            }

            @Override
            public void onFinish(byte[] bytes) {
                downloadingPkgs.remove(resourceUrl);
                // The new uuid is saved as soon as the file arrives, before unzipping; a later
                // check then finds the uuid equal and, if the zip exists, takes the unzip or count
                // path instead of downloading.
                SharedTool.saveEmojiPkgUuidByName(ContextUtils.getContext(), pkgName, uuid);
                // Unzipping starts once the download has finished, after EmojiDownloadLimitManager
                // and downloadingPkgs have released the URL, so a retry after a failed unzip
                // downloads again.
                LogUtil.d(getLogTag(), "emoji package download success: fileName = " + fileName);
                loadUploadHelper.downloadTime(fileName);
                //下载完后直接开始解压缩
                try{
                    unzipEmojiPkg(fileName, pkgName, resourceUrl, uuid, emojiBean);
                } catch (Exception e){
                    LogUtil.e(getLogTag(), "EmojiDownloadLimitManager finish error");
                }
            }
        });
    }

    /**
     * 解压缩下载下来的emoji包
     */
    protected void unzipEmojiPkg(String fileName, String pkgName, String resourceUrl, String expressUuid, T emojiBean) {
        loadUploadHelper.recordStartUnzipTime(fileName);
        // A null result means the package could not be read; the retry count on the bean decides
        // whether to download again.
        NetEmojiPackage netEmojiPackage = EmojiUtil.unzipEmojiPackage(ContextUtils.getContext(), fileName, pkgName, false);
        if (netEmojiPackage == null) {
            LogUtil.d(getLogTag(), "uncompress error: data is null ");
            // 重试一次，如果重试过就不做操作了
            int times = emojiBean.getRetryCount();
            // Example: a count of 0 is set to 1 and the package downloads again, 1 is set to 2 and
            // it downloads again, and 2 uploads a type-3 report and stops, so a fresh bean gets up
            // to two downloads after the first.
            if (times > 1) {
                finishPkgHandling(emojiBean, true, false, "uncompress error: data is null ");
                LogUtil.d(getLogTag(), "uncompress: 已经重试过, 不做重试操作！" + emojiBean.getShowName());
                return;
            }
            // The count is kept on the bean, so it carries across calls that reuse the same
            // object.
            emojiBean.setRetryCount(times + 1);
            String filePath = ChatFileManager.getEmojiRootDir();
            File localResource = new File(filePath + fileName);
            if (localResource.exists()) {
                boolean deleteResult = FileUtils.delete(localResource);
                LogUtil.d(getLogTag(), "Exception in emoji zip, delete local resource: " + deleteResult);
            }
            downloadEmojiPkg(fileName, pkgName, resourceUrl, expressUuid, emojiBean);
            return;
        }
        loadUploadHelper.unzipTime(fileName);
        LogUtil.d(getLogTag(), "uncompress: netEmojiPackage = " + netEmojiPackage);
        DbChatEmojiPackage dbEmojiPackage = ConvertUtl.convertToChatEmojiPackage(netEmojiPackage, pkgName, false, "0", resourceUrl, expressUuid);
        
        // 保存表情包
        synchronized (DbChatEmojiPackage.class){
            // The lock on DbChatEmojiPackage.class makes the read, compare and save of package
            // rows run one at a time across all instances in the process.
            DbChatEmojiPackage dbChatEmojiPackage = dbEmojiServe.getEmojiPackage(pkgName);
            if(dbEmojiPackage != null){
                // Matching uuid and URL only logs that the server data has not changed; the save
                // below goes ahead either way.
                if(dbChatEmojiPackage != null && Objects.equals(dbEmojiPackage.getExpressionUuid(),dbChatEmojiPackage.getExpressionUuid()) && dbEmojiPackage.getUrl().equals(dbChatEmojiPackage.getUrl())) {
                    LogUtil.d(getLogTag(), "服务器数据没有更新，该系列的表情包在本地解压的数量和服务器的数量不一致 " + dbEmojiPackage);
                }
                if(dbEmojiServe.saveEmojiPackage(dbEmojiPackage)) {
                    LogUtil.d(getLogTag(), "init emojiPackage success:" + dbEmojiPackage);
                    List<NetEmoji> netEmojiList = netEmojiPackage.getEmojis();
                    // An empty emoji list returns here with the package row saved, without
                    // reporting or calling onUnzipFailed.
                    if(CollectionUtil.isEmpty(netEmojiList)){
                        LogUtil.d(getLogTag(), "表情包里面没有表情");
                        return;
                    }
                    List<DbChatEmoji> dbChatEmojiList = new ArrayList<>();
                    for(NetEmoji netEmoji : netEmojiList){
                        // Each emoji row is tagged with the name read from the unzipped package.
                        dbChatEmojiList.add(netEmoji.toDbChatEmoji(netEmojiPackage.getName()));
                    }
                    boolean saveResult = dbEmojiServe.replaceEmojis(dbEmojiPackage.getPackageName(), dbChatEmojiList);
                    if(saveResult){
                        LogUtil.d(getLogTag(), "init emoji success:" + dbChatEmojiList.size());
                        // The success path returns without finishPkgHandling, so onUnzipFailed is
                        // not called for it.
                        onUnzipSuccess(emojiBean, true);
                        return;
                    }else{
                        // When the emoji save fails, the package row just written is deleted, so
                        // no package row is left without its emojis.
                        boolean deleteResult = dbEmojiServe.deleteEmojiPackage(dbEmojiPackage);
                        LogUtil.i(getLogTag(), "init emoji error. deleteResult: " + deleteResult + ", packageInfo: " + dbEmojiPackage);
                    }
                }
            }
        }
        // This is reached when conversion yields null or either save fails. Both error flags are
        // false, so nothing is uploaded; only the record is removed and the bean handed to
        // onUnzipFailed.
        finishPkgHandling(emojiBean, false, false, "net emoji package convert to dbChat error");
    }

    @Override
    public int getEmojiIndex(String pkgName) {
        // Returns the stored state code, or -1 when none is stored; states are written in the
        // background, so a call right after saveEmojiIndexes may still get -1.
        LogUtil.d(getLogTag(), "emojiInitState = " + emojiInitStates + ", pkgName = " + pkgName);
        if (emojiInitStates == null) {
            emojiInitStates = new ConcurrentHashMap<>();
        }
        if (!emojiInitStates.containsKey(pkgName)) {
            return -1;
        }
        return emojiInitStates.get(pkgName);
    }

    @Override
    public void saveEmojiIndexes(Map<String, Integer> emojiPkgMaps) {
        // A null map throws here; an empty one is logged and ignored.
        if (emojiPkgMaps.isEmpty() || emojiPkgMaps.size() == 0) {
            LogUtil.d(getLogTag(), "setEmojiLoadState() 传入的数据为空");
            return;
        }
        LogUtil.d(getLogTag(), "处理左滑页表情的初始化状态 pkgNames = " + emojiPkgMaps);
        if (null == emojiInitStates) {
            emojiInitStates = new ConcurrentHashMap<>();
        }
        setEmojiLoadStateAsync(emojiPkgMaps);
    }

    private void setEmojiLoadStateAsync(Map<String, Integer> emojiPkgMaps){
        // Database lookups run on a background thread through HandlerUtil, so this method returns
        // before any state is updated.
        HandlerUtil.runOnBackground(() -> updateEmojiLoadState(emojiPkgMaps));
    }

    @SuppressWarnings("all")
    private void updateEmojiLoadState(Map emojiPkgMaps){
        Set<String> keys = emojiPkgMaps.keySet();
        for (String pkgName : keys) {
            if (TextUtils.isEmpty(pkgName)) {
                LogUtil.d(getLogTag(), "setEmojiLoadState() # 包名为null ");
                continue;
            }
            // Each value must be a non-null Integer, because the raw cast unboxes it.
            int curIndex = (int) emojiPkgMaps.get(pkgName);
            boolean isComplete = dbEmojiServe.isPackageComplete(pkgName);
            // Example: a complete package passed with 2 is stored as 2 (stateCountMismatch);
            // passed with any other value, or incomplete in the database, it is stored as 0
            // (stateLatest).
            if (!isComplete || curIndex != stateCountMismatch) {
                emojiInitStates.put(pkgName, stateLatest);
            } else {
                emojiInitStates.put(pkgName, stateCountMismatch);
            }
        }
    }

    /**
     * Returns the live list itself, so changes made by callers show up here.
     */
    public List<T> getEmojiBeans(){
        return emojiBeans;
    }

    /**
     * Called with false for a package that is already up to date and with true after a new unzip
     * and save; overriding subclasses get both cases and can tell them apart by the flag.
     */
    protected void onUnzipSuccess(T emojiBean, boolean success){
        if(success){
            loadUploadHelper.uploadEmojiLoadAsync(emojiBean.getZipName(), emojiBean.getName(), 1, "");
        }
    }

    /**
     * Ends every failure path: it clears the helper's record for the zip, uploads at most one
     * report (type 3 takes priority over type 2 when both flags are set) and always calls
     * onUnzipFailed.
     */
    private void finishPkgHandling(T emojiBean, boolean writeError, boolean downloadError, String errorMsg){
        loadUploadHelper.removeRecord(emojiBean.getZipName());
        if(writeError){
            loadUploadHelper.uploadEmojiLoadAsync(emojiBean.getZipName(), emojiBean.getName(), 3, errorMsg);
        }else if(downloadError){
            loadUploadHelper.uploadEmojiLoadAsync(emojiBean.getZipName(), emojiBean.getName(), 2, "download error: " + errorMsg);
        }
        onUnzipFailed(emojiBean);
    }

    protected void onUnzipFailed(T emojiBean){
        //留给子类实现
    }

    /**
     * Order: local files, then the package rows, then the store bean's collected flag reset to 0,
     * then the collect entrance; only the result of the entrance deletion is returned, and the
     * rest are logged.
     */
    protected boolean deleteEmojiPkg(String path, String pkgName, String flutterEmojiTableName) {
        deleteLocalFiles(path, pkgName, flutterEmojiTableName);

        // 删除数据库数据
        boolean deleteResult = dbEmojiServe.deleteEmojiPackageByName(pkgName);

        //修改表情table状态
        DbEmojiStoreBean flutterEmojiBean = dbEmojiServe.getStoreBean(flutterEmojiTableName) ;
        // If there is no store bean for the table name, the flag update is skipped.
        if(flutterEmojiBean != null){
            flutterEmojiBean.setIsCollected(0);
            boolean updateRes = dbEmojiServe.updateStoreBean(flutterEmojiBean);
            LogUtil.d(getLogTag(), "更新表情添加状态结果 = " + updateRes);
        }

        //移除表情小站入口
        boolean res = dbEmojiServe.deleteCollectEntrance(pkgName);
        LogUtil.d(getLogTag(), "删除表情小站收藏入口结果 = " + res + ", 删除包名信息结果 = " + deleteResult);
        return res ;
    }

    protected boolean deleteLocalFiles(String path, String pkgName, String flutterEmojiTableName) {
        String localDir = path + pkgName;
        // path is joined to each name directly, so it is expected to end with a separator; the
        // table name is deleted as a file and the package name as a directory.
        boolean deleteFile = FileUtils.deleteFile(path + flutterEmojiTableName);
        boolean deleteDir = FileUtils.deleteDir(localDir);
        LogUtil.d(getLogTag(), "deleteFile = " + deleteFile + ", deleteDir = " + deleteDir);
        // Both deletions run even when the first fails; the result is true only when both succeed.
        return deleteFile && deleteDir;
    }


    /**
     * Tag used by every log call in this class.
     */
    protected abstract String getLogTag();

}
