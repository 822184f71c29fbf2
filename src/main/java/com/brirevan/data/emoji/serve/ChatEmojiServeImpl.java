/*
 * Keeps emoji packages stored in the local database in step with bundled zip files and a
 * downloaded zip, and turns the stored package for the current conversation into collect-emoji
 * lists. clear() checks each of the three bundled zips on an io thread under a one-permit
 * semaphore, and unpacks the ones whose package is incomplete or fails the count check.
 * updateEmoji() downloads a versioned zip and sends it through the same initEmojiPackage() step.
 * getAllCollectEmojis() picks a package from the conversation's emoji model, falls back to the
 * older package, and may start one download retry. The two paths share defaultEmojiState: writing
 * emojis resets it to 0, so getCollectEmojiCount() computes it again.
 */
package com.brirevan.data.emoji.serve;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.FileManager;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.NetEmoji;
import com.brirevan.data.emoji.bean.NetEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.event.EmojiZipPkgData;
import com.brirevan.data.emoji.serve.interfaces.ChatEmojiServe;
import com.brirevan.data.emoji.util.Base2PreschoolComparator;
import com.brirevan.data.emoji.util.ConvertUtl;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ChatEmojiServeImpl implements ChatEmojiServe {

    private static final String TAG = "ChatEmojiServeImpl";

    private Context appContext;

    private DbEmojiServe dbEmojiServe;

    //表情包名称
    private String[] packageNames = {"watch_base", "watch_base_2", "watch_baseN_2"};
    //本地表情包压缩文件名
    private String[] zipFileNames = {"Emoji_Watch_Base.zip", "Emoji_Watch_Base_2.zip", "Emoji_Watch_BaseN_2.zip"};

    /**
     * Makes bundled packages unpack one at a time; each loop step in clear() holds the single
     * permit for exactly one zip.
     */
    private final Semaphore initLock = new Semaphore(1);

    /**
     * Set when a download starts and cleared in onFinish or onError; while it is true, further
     * updateEmoji() calls only log and return.
     */
    private boolean isNetIniting = false;

    /**
     * Version, url and uuid of the last requested download; initEmojiPackage() passes them to
     * ConvertUtl for every package record it builds, bundled ones included.
     */
    private String emojiPkgVer;
    private String emojiPkgUrl;
    private String emojiPkgUuid;
    /**
     * Limits retryInitFromShared() to starting at most one download for the life of the singleton.
     */
    private boolean hasRetriedInit = false;

    // 默认表情状态：0 未就绪，-1 没有表情包，1 有表情可显示，2 没有表情可显示
    private volatile int defaultEmojiState = 0;

    /**
     * Keeps the application context rather than the caller's, because the singleton outlives any
     * single component.
     */
    private ChatEmojiServeImpl(Context context) {
        this.appContext = context.getApplicationContext();
        this.dbEmojiServe = DbEmojiServeImpl.getInstance(context);
    }

    private static volatile ChatEmojiServe instance;

    /**
     * Double-checked locking on a volatile field, so only the first caller's context is used and
     * later contexts are ignored.
     */
    public static ChatEmojiServe getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatEmojiServeImpl.class) {
                if (instance == null) {
                    instance = new ChatEmojiServeImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void clear() {
        // Returns without scheduling any work if FileManager has not been initialized.
        if (!FileManager.isIsInit()) {
            LogUtil.w(TAG, "initByLocal FileManager not init");
            return;
        }

        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // packageNames and zipFileNames are parallel arrays: index i pairs a package with
                // its zip, for example watch_base_2 with Emoji_Watch_Base_2.zip.
                for (int i = 0; i < packageNames.length; i++) {
                    try {
                        // If the thread is interrupted while waiting, the error is logged and the
                        // loop moves on to the next package.
                        initLock.acquire();
                        initLocalEmoji(zipFileNames[i], packageNames[i]);
                        initLock.release();
                    } catch (InterruptedException e) {
                        LogUtil.e(TAG, e);
                        initLock.release();
                    }
                }

                // Emits one null item so that onNext runs onInitDone; with no observeOn, it runs
                // on the same io thread.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onNext(Void aVoid) {
                onInitDone(aVoid);
            }

            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "init success!!!");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "initByLocal error: ", e);
                initLock.release();
            }

            // Only -1 is turned back to 0, so a cached 1 or 2 stays until initEmojiPackage resets
            // it.
            private void onInitDone(Void avoid) {
                // 本地表情包初始化完成后，之前没有表情包的状态重新置为未就绪
                if (defaultEmojiState == -1) {
                    defaultEmojiState = 0;
                }
            }
        });

    }


    @Override
    public void updateEmoji(String emojiPkgVer, String emojiPkgUrl, String emojiPkgUuid) {
        // Only one download runs at a time; calls made while one is in flight are dropped, not
        // queued.
        if (!isNetIniting) {
            isNetIniting = true;
            String fileName;
            // Stored before the download starts, because initEmojiPackage() reads these fields
            // from inside the progress callback.
            this.emojiPkgVer = emojiPkgVer;
            this.emojiPkgUrl = emojiPkgUrl;
            this.emojiPkgUuid = emojiPkgUuid;
            // The national and standard variants download from the same url but save under
            // different zip names; onProgress repeats the same choice to find the file.
            if (FuncUtil.supportNationalEmojiWatch()) {
                fileName = "Emoji_Watch_BaseN_2.zip";
            } else {
                fileName = "Emoji_Watch_Base_2.zip";
            }
            String downloadUrl = emojiPkgUrl;
            String filePath = ChatFileManager.getEmojiRootDir();
            LogUtil.d(TAG, "downloadUrl:" + downloadUrl + ";fileName:" + fileName + ";filePath:" + filePath);
            ICloudService.downLoadForFile(appContext, downloadUrl, filePath, fileName, new ICloudManager.OnDownLoadListener() {
                @Override
                public void onProgress(long current, long count) {
                    // Unpacking starts inside the progress callback once current equals count, for
                    // example at 5120 of 5120 bytes.
                    if (current == count) {
                        LogUtil.d(TAG, "emoji package download success");
                        String emojiFileName;
                        String emojiPackageName;
                        if (FuncUtil.supportNationalEmojiWatch()) {
                            emojiFileName = "Emoji_Watch_BaseN_2.zip";
                            emojiPackageName = "watch_baseN_2";
                        } else {
                            emojiFileName = "Emoji_Watch_Base_2.zip";
                            emojiPackageName = "watch_base_2";
                        }
                        initEmojiPackage(emojiFileName, emojiPackageName, false);
                    }
                }

                @Override
                public void onFinish(byte[] data) {
                    // Download is done, so the next updateEmoji() call is allowed and EventBus
                    // subscribers are notified.
                    isNetIniting = false;
                    EmojiZipPkgData emojiZipPkgData = new EmojiZipPkgData(1);
                    EventBus.getDefault().post(emojiZipPkgData);
                }

                @Override
                public void onError(int error, String errorMsg) {
                    LogUtil.d(TAG, "download error:" + error + "," + errorMsg);
                    // On failure only the flag is cleared; nothing is unpacked and no event is
                    // posted, so a later call can try again.
                    isNetIniting = false;
                }
            });
        } else {
            LogUtil.d(TAG, "initByNet but now we have initing by net.");
        }
    }

    /**
     * Unpacks the bundled zip again when the database marks the package incomplete, or when
     * EmojiUtil.isPackageValid rejects the stored emoji count; a complete, valid package is left
     * alone.
     */
    private void initLocalEmoji(String emojiFileName, String emojiPackageName) {
        LogUtil.d(TAG, "initLocalEmoji : emojiFileName = [" + emojiFileName + "], emojiPackageName = [" + emojiPackageName + "]");
        boolean isComplete = dbEmojiServe.isPackageComplete(emojiPackageName);
        if (!isComplete) {
            LogUtil.d(TAG, "init emoji package " + emojiPackageName + ";emojiFileName:" + emojiFileName);
            initEmojiPackage(emojiFileName, emojiPackageName, true);
        } else if (!EmojiUtil.isPackageValid(emojiPackageName, dbEmojiServe.getEmojiCount(emojiPackageName))) {
            LogUtil.d(TAG, "emoji package " + emojiPackageName + " not Complete;emojiFileName:" + emojiFileName);
            initEmojiPackage(emojiFileName, emojiPackageName, true);
        }
    }

    private void initEmojiPackage(String emojiFileName, String emojiPackageName, boolean isInLocal) {
        // A null result from unzipping, or later from conversion, ends the method without writing
        // to the database.
        NetEmojiPackage netEmojiPackage = EmojiUtil.unzipEmojiPackage(appContext, emojiFileName, emojiPackageName, isInLocal);
        if (netEmojiPackage == null) return;
        LogUtil.d(TAG, "netEmojiPackage:" + netEmojiPackage);
        DbChatEmojiPackage packageInfo = ConvertUtl.convertToChatEmojiPackage(netEmojiPackage, emojiPackageName, isInLocal, emojiPkgVer, emojiPkgUrl, emojiPkgUuid);
        // The class-level lock keeps the read-compare-write of a package record from interleaving
        // between the io thread and the download callback.
        synchronized (DbChatEmojiPackage.class) {
            DbChatEmojiPackage oldPackage = dbEmojiServe.getEmojiPackage(emojiPackageName);
            if (packageInfo == null) {
                return;
            }
            // A matching uuid, supportVerNo and url mean the stored record is current and nothing
            // is rewritten; any difference, or no stored record, saves the new record and replaces
            // its emojis.
            if (oldPackage != null && Objects.equals(packageInfo.getExpressionUuid(), oldPackage.getExpressionUuid())
                    && packageInfo.getSupportVerNo() == oldPackage.getSupportVerNo() && packageInfo.getUrl().equals(oldPackage.getUrl())) {
                LogUtil.d(TAG, "emojiPackage is already exist. " + packageInfo);
            } else {
                if (dbEmojiServe.saveEmojiPackage(packageInfo)) {
                    LogUtil.d(TAG, "init emojipackage success:" + packageInfo);
                    // Emojis are written only after the record saves; a null or empty emoji list
                    // leaves the record saved and replaceEmojis uncalled.
                    List<NetEmoji> netEmojiList = netEmojiPackage.getEmojis();
                    if (netEmojiList != null && netEmojiList.size() > 0) {
                        List<DbChatEmoji> chatEmojiList = new ArrayList<DbChatEmoji>();
                        for (NetEmoji emoji : netEmojiList) {
                            // Each emoji is tagged with the name inside the unzipped package,
                            // while replaceEmojis uses the record's package name.
                            chatEmojiList.add(emoji.toDbChatEmoji(netEmojiPackage.getName()));
                        }
                        if (dbEmojiServe.replaceEmojis(packageInfo.getPackageName(), chatEmojiList)) {
                            LogUtil.d(TAG, "init emoji success:" + chatEmojiList.size());
                            // Resetting to 0 makes the next getCollectEmojiCount() rebuild the
                            // list instead of returning a cached 1, 2 or -1.
                            defaultEmojiState = 0;
                        } else {
                            // When the emoji rows fail to write, the package record is deleted so
                            // that it does not stay without its emojis.
                            boolean ret = dbEmojiServe.deleteEmojiPackage(packageInfo);
                            LogUtil.i(TAG, "init emoji error. deleteResult: " + ret + ", packageInfo: " + packageInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<DbCollectEmoji> getAllCollectEmojis() {
        // The model type stays 0 when the emoji model is not a number. For example, model "2"
        // gives type 2. A family group (conversation type 4) on a merged-family device is forced
        // to type 1.
        int emojiModelType = 0;
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (chatConversation == null) {
            // With no current conversation, null is returned and defaultEmojiState is left
            // unchanged.
            return null;
        }
        LogUtil.i(TAG, "initEmojiData call: " + chatConversation);
        try {
            emojiModelType = Integer.valueOf(chatConversation.getEmojiModel());
            boolean isFamilyGroup = chatConversation.getConversationType() == 4
                    && GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType());
            if (isFamilyGroup && SharedTool.isMergedFamily(appContext)) {
                emojiModelType = 1;
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, e);
        }
        // Types 0 and 2 read the newer package and type 1 reads the older one; on national-emoji
        // watches both names are watch_baseN_2, so the fallback reads the same package again.
        String emojiPackageName = "watch_base_2";
        String oldEmojiPackageName = "watch_base";
        if (FuncUtil.supportNationalEmojiWatch()) {
            emojiPackageName = "watch_baseN_2";
            oldEmojiPackageName = "watch_baseN_2";
        }
        DbChatEmojiPackage emojiPackage = null;
        switch (emojiModelType) {
            case 0:
                //获取默认表情
                emojiPackage = dbEmojiServe.getEmojiPackage(emojiPackageName);
                break;
            case 1:
                //获取旧表情
                emojiPackage = dbEmojiServe.getEmojiPackage(oldEmojiPackageName);
                break;
            case 2:
                emojiPackage = dbEmojiServe.getEmojiPackage(emojiPackageName);
                break;
            // Any other type leaves emojiPackage null and goes straight to the fallback below.
            default:
                LogUtil.w(TAG, "未处理该type:" + emojiModelType);
                break;
        }
        LogUtil.d(TAG, "test emoji package:" + emojiPackage);
        List<DbChatEmoji> emojiList = null;
        // For group type 2 the list is cleared further down, so these conversations end with null
        // after the fallback and retry have already run.
        boolean isGroup = chatConversation.getGroupType() == 2;
        if (emojiPackage != null) {
            emojiList = dbEmojiServe.getEmojisByPkg(emojiPackage.getPackageName());
            LogUtil.d(TAG, "getEmojiList:" + emojiList);
        }
        // A missing or empty primary list falls back to the older package. If that package is not
        // stored either, the state becomes -1 and null is returned before any retry. Otherwise its
        // emojis are used and a one-time download retry may start.
        if (CollectionUtil.isEmpty(emojiList)) {
            //如果取不到可用的表情包，就直接使用旧的表情包
            emojiPackage = dbEmojiServe.getEmojiPackage(oldEmojiPackageName);
            if (emojiPackage == null) {
                //仍然是空的话，就直接返回空
                defaultEmojiState = -1;
                return null;
            } else {
                LogUtil.d(TAG, "get old emoji package:" + emojiPackage);
                emojiList = dbEmojiServe.getEmojisByPkg(emojiPackage.getPackageName());
                LogUtil.d(TAG, "get old emoji getEmojiList:" + emojiList);
            }
            // 重新下载一次完整的表情包
            retryInitFromShared(emojiModelType);
        }

        if (emojiList != null && isGroup) {
            emojiList.clear();
        }

        markEmojiExtendType(emojiList);

        // Sorting happens before conversion, so the returned list keeps the preschool order.
        sortForPreschool(emojiPackage, emojiList);

        if (emojiPackage != null && !CollectionUtil.isEmpty(emojiList)) {
            // Every entry is converted with the same package source path.
            String emojiPackagePath = emojiPackage.getSrcPath();
            List<DbCollectEmoji> dbDefaultEmojis = new ArrayList<DbCollectEmoji>();
            for (DbChatEmoji emoji : emojiList) {
                dbDefaultEmojis.add(ConvertUtl.convertToCollectEmoji(appContext, emoji, emojiPackagePath));
            }
            return dbDefaultEmojis;
        }
        return null;
    }

    @Override
    public List<DbCollectEmoji> queryCollectEmojis(String packageName, boolean isSeries, int seriesId, String seriesName) {
        List<DbChatEmoji> emojiList = null;
        // Reads any stored package by name and returns null when it is missing or has no emojis.
        // Series id, series name and expression type 11 are set only when isSeries is true.
        DbChatEmojiPackage emojiPackage = dbEmojiServe.getEmojiPackage(packageName);
        LogUtil.d(TAG, "getEmojiList emoji package:" + emojiPackage);
        if (emojiPackage != null) {
            emojiList = dbEmojiServe.getEmojisByPkg(emojiPackage.getPackageName());
            LogUtil.d(TAG, "getEmojiList:" + emojiList);
        }
        if (emojiPackage != null && !CollectionUtil.isEmpty(emojiList)) {
            String emojiPackagePath = emojiPackage.getSrcPath();
            List<DbCollectEmoji> dbDefaultEmojis = new ArrayList<>();
            for (DbChatEmoji emoji : emojiList) {
                DbCollectEmoji watchEmoji = ConvertUtl.convertToWatchEmoji(ContextUtils.getContext(), emoji, emojiPackagePath);
                if (isSeries) {
                    watchEmoji.setSeriesId(seriesId);
                    watchEmoji.setSeriesName(seriesName);
                    watchEmoji.setExpressionType(11);
                }
                dbDefaultEmojis.add(watchEmoji);
            }
            return dbDefaultEmojis;
        }
        return null;
    }

    /**
     * 为指定的表情设置扩展类型
     */
    private void markEmojiExtendType(List<DbChatEmoji> emojiList) {
        // Only the first emoji with code watch_base_2_031 gets extend type 3; the loop stops at
        // that match.
        if (CollectionUtil.isEmpty(emojiList)) {
            return;
        }
        for (int i = 0; i < emojiList.size(); i++) {
            if ("watch_base_2_031".equals(emojiList.get(i).getCode())) {
                emojiList.get(i).setExtendType(3);
                return;
            }
        }
    }

    @Override
    public int getCollectEmojiCount() {
        LogUtil.d(TAG, "default emoji state = " + defaultEmojiState);
        // State 0 triggers a full getAllCollectEmojis() pass; 1, 2 and -1 are returned as cached.
        // For example, 24 entries give 1 and an empty result gives 2.
        if (defaultEmojiState == 0) {
            List<DbCollectEmoji> source = getAllCollectEmojis();
            int size = source == null ? 0 : source.size();
            LogUtil.d(TAG, "getDefaultEmojiState : mDefaultEmojiList size = " + size);
            // getAllCollectEmojis() sets -1 when neither package is stored, and that value must
            // take priority over the size check.
            if (defaultEmojiState == -1) {
                return defaultEmojiState;
            }
            defaultEmojiState = size > 0 ? 1 : 2;
        }
        return defaultEmojiState;
    }

    private void retryInitFromShared(int emojiModelType) {
        //hasRetriedInit标志位用来限制本方法只检测一次，不能重复触发
        if (!hasRetriedInit) {
            //只在emojiModelType等于2的时候重新下载表情包
            if (emojiModelType == 2) {
                // The flag is set before calling updateEmoji, so the retry stays one-shot even if
                // the download fails or is already in flight.
                hasRetriedInit = true;
                // Reuses the version, url and uuid last saved in SharedTool.
                updateEmoji(SharedTool.getEmojiPkgVer(appContext), SharedTool.getEmojiPkgUrl(appContext), SharedTool.getEmojiPkgUuid(appContext));
            }
        }
    }

    private void sortForPreschool(DbChatEmojiPackage emojiPackage, List<DbChatEmoji> emojiList) {
        // Reorders only watch_base_2 lists, and only when the persist.sys.preschoolstatus property
        // is true; the caller's list is sorted in place.
        if (!isPreschoolMode()) {
            return;
        }
        if (!"watch_base_2".equals(emojiPackage.getPackageName()) || com.brirevan.utils.common.CollectionUtil.isEmpty(emojiList)) {
            return;
        }
        LogUtil.i(TAG, "低幼模式，表情重新排序: " + emojiList.size());
        Collections.sort(emojiList, new Base2PreschoolComparator());
    }

    private boolean isPreschoolMode() {
        // A missing property reads as false, which means no preschool sorting.
        return SystemProperties.getBoolean("persist.sys.preschoolstatus", false);
    }

}
