/*
 * Gives the rest of the app access to the emoji feature. It collects and deletes pictures over the
 * network and refreshes the outside and series emoji packages under a time limit. It also prunes
 * emoji files on disk that the latest package lists no longer name, and opens the emoji source
 * screen. Other calls are forwarded to the collect fragment, the dui helper and the dynamic-visual
 * resources. init must run first, since it sets the context, photo proxy and helper that the other
 * methods use. Two time limits go through withinRefreshInterval: one hour from the stored store
 * update and one minute between getNetEmojiRes runs.
 */
package com.brirevan.emoji.router;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.data.emoji.bean.DeletePhotoBody;
import com.brirevan.data.emoji.bean.EmojiBean;
import com.brirevan.data.emoji.net.CollectPhotoProxy;
import com.brirevan.data.emoji.net.bean.CollectPhotoResponse;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.data.emoji.serve.ChatEmojiServeImpl;
import com.brirevan.data.emoji.serve.EmojiStoreServeImpl;
import com.brirevan.data.emoji.serve.EmoticonsEmojiResServeImpl;
import com.brirevan.data.emoji.serve.OutsideEmojiServeImpl;
import com.brirevan.data.emoji.serve.SeriesCollectEmojiImpl;
import com.brirevan.data.emoji.util.EmojiSupportUtil;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.emoji.helper.EmojiDuiHelper;
import com.brirevan.emoji.module.dynamicvisual.serve.DynamicVisualResourceServe;
import com.brirevan.emoji.module.view.CollectEmojiFragment;
import com.brirevan.emoji.module.view.EmojiSourceActivity;
import com.brirevan.emoji.util.EmojiLayoutUtil;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.emoji.bean.CollectPhotoBody;
import com.brirevan.export.emoji.bean.MyPictures;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.router.exception.RouterMethodNotFoundException;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.DateFormatUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description :表情路由
 */

public class EmojiService implements IEmojiService  {
    
    private final static String TAG = EmojiService.class.getSimpleName();
    
    private Context mContext;
    private EmojiDuiHelper emojiDuiHelper;
    
    /**
     * Holds the fragment last returned by getCollectEmojiFragment; refreshCollectFragmentSwitch,
     * dismissDialog, setPageSize and reloadData forward to it and only log while it is null.
     */
    private CollectEmojiFragment collectEmojiFragment;
    private CollectPhotoProxy photoProxy;
    /**
     * Time in ms of the last getNetEmojiRes run, 0 until the first one; it can be written on the
     * background thread used by getOutsideEmojiEntrance and read from the caller's thread.
     */
    private volatile long getEmojiInterval;
    
    @Override
    public void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when it reports no application context.
        this.mContext = (applicationContext != null ? applicationContext : context);
        photoProxy = new CollectPhotoProxy(mContext);
        emojiDuiHelper = EmojiDuiHelper.getInstance();
    }
    
    @Override
    public Observable<MyPictures> collect(CollectPhotoBody collectPhotoBody) {
        // A null response maps to a null MyPictures rather than an error.
        return photoProxy.collectPhoto(collectPhotoBody).map(new Func1<CollectPhotoResponse, MyPictures>() {
            @Override
            public MyPictures call(CollectPhotoResponse response) {
                return response == null ? null : response.getMyPictures();
            }
        });
    }

    @Override
    public Observable<MyPictures> delete(String picId) {
        // The body is tied to the current watch id, so the caller supplies only the picture id.
        DeletePhotoBody deletePhotoBody = new DeletePhotoBody();
        deletePhotoBody.setWatchId(WeiChatApp.getWatchId());
        deletePhotoBody.setPicId(picId);

        Observable<CollectPhotoResponse> responseObservable = photoProxy.deletePhoto(deletePhotoBody);
        return responseObservable.map(new Func1<CollectPhotoResponse, MyPictures>() {
            @Override
            public MyPictures call(CollectPhotoResponse collectPhotoResponse) {
                return collectPhotoResponse == null ? null : collectPhotoResponse.getMyPictures();
            }
        });
    }

    @Override
    public BaseFragment getCollectEmojiFragment() {
        // Each call builds a new fragment and replaces the stored one, so the forwarding methods
        // reach only the most recent instance.
        collectEmojiFragment = CollectEmojiFragment.newInstance();
        return collectEmojiFragment;
    }

    @Override
    public void releaseCollectEmojiFragment() {
        collectEmojiFragment = null;
    }

    @Override
    public void getOutsideEmojiEntrance() {
        HandlerUtil.runOnBackground(() -> {
            long outsideEmojiUpdateDate = SharedTool.getOutsideEmojiUpdateDate(mContext);
            String latestVersion = SharedTool.getEmojiStoreVersion(mContext);
            LogUtil.d(TAG, "store version = " + latestVersion);
            long updateTimeMills = outsideEmojiUpdateDate;
            
            // With no stored store version the timestamp is forced to -1, which fails the
            // greater-than-zero check and forces a fetch whatever the saved date.
            if (TextUtils.isEmpty(latestVersion)) {
                updateTimeMills = -1;
            }
            // Example: a stored update 30 minutes old lies within the hour and nothing is fetched;
            // one 90 minutes old, or a stored 0, leads to getNetEmojiRes.
            if (updateTimeMills <= 0 || !withinRefreshInterval("getOutsideEmojiEntrance()", updateTimeMills, TimeUnit.HOURS.toMillis(1))) {
                getNetEmojiRes();
            }
        });
    }

    @Override
    public void getNetEmojiRes() {
        // A 0 stamp before the first run is never inside the window; after that, calls within
        // 60000 ms of the last run return at once.
        if (withinRefreshInterval("getNetEmojiRes()", getEmojiInterval, TimeUnit.MINUTES.toMillis(1)))
            return;
        // The stamp is taken before the fetches start, so the one-minute window counts from the
        // request and not from when the fetch finishes.
        getEmojiInterval = System.currentTimeMillis();

        OutsideEmojiServeImpl.getInstance(mContext).fetchEmojiRes();
        // The series fetch starts on a background thread one second after the outside fetch is
        // started.
        HandlerUtil.runOnBackgroundDelay(() -> SeriesCollectEmojiImpl.getInstance(mContext).fetchEmojiRes(), 1000);
    }

    @Override
    public void getEmojiStoreResource() {
        EmojiStoreServeImpl.getInstance(mContext).fetchEmojiRes();
    }

    @Override
    public int isCollectEmojiEntrance(String packageName) {
        return EmojiStoreServeImpl.getInstance(mContext).getInstallState(packageName);
    }

    @Override
    public void deleteNoExistEmojiRes() {
        // Prunes at most once per calendar day. After a 2 s delay on the io scheduler it stops if
        // today is already saved, gathers the outside and series package lists, and stops again if
        // both lists are empty.
        Observable.just((Object) null)
                .delay(2000, TimeUnit.MILLISECONDS)
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        String emojiDate = SharedTool.getEmojiFileUpdateDate(mContext);
                        // Objects.equals accepts a null saved date, which counts as not today, so
                        // the prune goes ahead.
                        return !Objects.equals(emojiDate, DateUtil.getTodayDate());
                    }
                })
                .map(new Func1<Object, List<EmojiBean>>() {
                    @Override
                    public List<EmojiBean> call(Object o) {
                        List<EmojiBean> list = new ArrayList<>();
                        list.addAll(OutsideEmojiServeImpl.getInstance(mContext).getEmojiBeans());
                        list.addAll(SeriesCollectEmojiImpl.getInstance(mContext).getEmojiBeans());
                        return list;
                    }
                })
                .filter(new Func1<List<EmojiBean>, Boolean>() {
                    @Override
                    public Boolean call(List<EmojiBean> list) {
                        LogUtil.d(TAG, "get latest emoji resource is " + list.size());
                        return !CollectionUtil.isEmpty(list);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<EmojiBean>>() {
                    @Override
                    public void call(List<EmojiBean> latestEmojiList) {
                        // The date is saved before the directory check, so a missing emoji root
                        // still marks today as done and nothing is retried until tomorrow.
                        SharedTool.saveEmojiFileUpdateDate(mContext, DateUtil.getTodayDate());
                        String emojiPath = ChatFileManager.getEmojiRootDir();
                        File emojiFile = new File(emojiPath);
                        if (!emojiFile.exists() || !emojiFile.isDirectory()) {
                            return ;
                        }
                        ArrayMap<String, String> latestEmojiPackages = new ArrayMap<>();
                        for (EmojiBean bean : latestEmojiList) {
                            if (TextUtils.isEmpty(bean.getPackageName())) {
                                continue;
                            }
                            // Keyed by zip name; a later bean with the same zip name overwrites
                            // the package name stored by an earlier one.
                            latestEmojiPackages.put(bean.getZipName(), bean.getPackageName());
                        }
                        LogUtil.d(TAG, "latest emoji resource is " + latestEmojiPackages);
                        File[] allEmojiFiles = emojiFile.listFiles();
                        ArrayList<String> emojiFileNames = new ArrayList<>();
                        ArrayList<String> emojiFolderNames = new ArrayList<>();
                        for (File fileName : allEmojiFiles) {
                            String name = fileName.getName();
                            // Built-in base and emoticon packages, matched in either spelling, are
                            // never passed to the delete step.
                            if (name.contains("watch_base")
                                    || name.contains("Watch_Base")
                                    || name.contains("Emoticons_Emoji.zip")
                                    || name.contains("emoticons_emoji")) {
                                continue;
                            }
                            // Names ending in .zip count as archives; anything else, including
                            // plain files, goes into the folder-name list.
                            if (name.endsWith(".zip")) {
                                emojiFileNames.add(name);
                            } else {
                                emojiFolderNames.add(name);
                            }
                        }
                        ChatFileUtil.deleteNoExistEmojiResource(emojiPath, latestEmojiPackages, emojiFileNames, emojiFolderNames);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures in the chain end here with a log entry only; no retry is
                        // scheduled.
                        LogUtil.e(TAG, "get latest emoji resource failed :" + throwable.getMessage());
                    }
                });
    }

    @Override
    public List<AsyncInflaterResource> getPreHeatLayoutList() {
        return EmojiLayoutUtil.getPreHeatLayoutList(mContext);
    }

    @Override
    public void startEmojiSourceActivityForResult(Activity context, String json, String deviceId) {
        if (context == null) {
            LogUtil.e(TAG, "context is null");
            return;
        }
        // The branches below choose the big-image path and whether it is local, based on device
        // model, package name and emoji source.
        EmojiMsg myEmojiBean = JSONUtil.fromJson(json, EmojiMsg.class);
        Intent intent = new Intent(context, EmojiSourceActivity.class);
        String emojiUrl = null;
        boolean localemojo = false;
        LogUtil.d(TAG, "model:" + deviceId + "package:" + myEmojiBean.getPackageName());
        // Watch-base emoji on F3 and F4 devices resolve to a path for that model and are marked
        // local.
        if ("F3".equals(deviceId) && "watch_base".equals(myEmojiBean.getPackageName())) {
            localemojo = true;
            emojiUrl = EmojiUtil.getWatchEmojiPath(myEmojiBean.getUrl(), myEmojiBean.getCode(), "F3");
        } else if ("F4".equals(deviceId) && "watch_base".equals(myEmojiBean.getPackageName())) {
            localemojo = true;
            emojiUrl = EmojiUtil.getWatchEmojiPath(myEmojiBean.getUrl(), myEmojiBean.getCode(), "F4");
        } else if (TextUtils.isEmpty(myEmojiBean.getEmojiSource())) {
            localemojo = true;
            String emojiRootDir = ChatFileManager.getEmojiRootDir();
            String filePath = emojiRootDir + myEmojiBean.getPackageName() + File.separator;
            emojiUrl = EmojiUtil.getBigEmojiPath(filePath, myEmojiBean.getCode());
            if (!new File(emojiUrl).exists()) {
                if ("EmojiLib".equals(myEmojiBean.getPackageName())) {
                    emojiUrl = myEmojiBean.getWatchPath();
                } else {
                    emojiUrl = EmojiUtil.getWatchPath(myEmojiBean.getUrl(), myEmojiBean.getCode());
                }
            }
        } else {
             // An emoji with a source shows its watch path, and the source app's logo and name are
             // passed as extras; localemojo stays false.
             emojiUrl = myEmojiBean.getWatchPath();
            SourceDetail sourceDetail = JSONUtil.fromJson(myEmojiBean.getEmojiSource(), SourceDetail.class);
            intent.putExtra("source_logo_url", sourceDetail.getAppLogoPath());
            intent.putExtra("source_title", sourceDetail.getName());
        }
        intent.putExtra("msg_id", myEmojiBean.getMsgId());
        intent.putExtra("emoji_url", emojiUrl);
        intent.putExtra("localemojo", localemojo);
        // The result returns to the calling Activity under request code 111.
        context.startActivityForResult(intent, 111);
    }

    @Override
    public void refreshCollectFragmentSwitch() {
        if (collectEmojiFragment == null) {
            LogUtil.i(TAG, "collectEmojiFragment is null");
            return;
        }
        collectEmojiFragment.refreshMenuFunSwitch();
    }

    @Override
    public void dismissDialog() {
        if (collectEmojiFragment == null) {
            LogUtil.i(TAG, "collectEmojiFragment is null");
            return;
        }
        collectEmojiFragment.dismissDialog();
    }

    @Override
    public void setPageSize(int pageSize) {
        if (collectEmojiFragment == null) {
            LogUtil.i(TAG, "collectEmojiFragment is null");
            return;
        }
        collectEmojiFragment.setPageSize(pageSize);
    }

    @Override
    public void reloadData() {
        if (collectEmojiFragment == null) {
            LogUtil.i(TAG, "collectEmojiFragment is null");
            return;
        }
        collectEmojiFragment.reloadData();
    }

    @Override
    public boolean supportCollectPic(Context context, DbChatConversation conversation) {
        return EmojiSupportUtil.isCollectPicSupported(context, conversation);
    }

    @Override
    public boolean isSupportCollectEmoji(Context context, DbChatConversation conversation) {
        return EmojiSupportUtil.isCollectEmojiSupported(context, conversation);
    }

    @Override
    public String generateEmojiTag(String json) {
        // Parses the json into an EmojiMsg and returns the local path computed from it.
        return EmojiSupportUtil.getEmojiLocalPath(JSONUtil.fromJson(json, EmojiMsg.class));
    }

    @Override
    public String generateEmojiTag(String url, String code) {
        return EmojiSupportUtil.getEmojiPath(url, code);
    }

    @Override
    public void createEmojiRecord(long toUserId) {
        emojiDuiHelper.createEmojiRecord(toUserId);
    }

    @Override
    public void sendEmoji(long toUserId, long emojiId) {
        emojiDuiHelper.sendEmoji(toUserId, emojiId);
    }

    @Override
    public void clearEmojiRecord(long toUserId) {
        emojiDuiHelper.clearEmojiRecord(toUserId);
    }

    @Override
    public boolean isDuiVisible(DbChatConversation conversation, Context context) {
        return EmojiDuiHelper.isDuiVisible(conversation, context);
    }

    /**
     * Reaches the helper through its singleton rather than through the field that init sets.
     */
    @Override
    public int getSendEmojiNum(long userId) {
        return EmojiDuiHelper.getInstance().getSendEmojiNum(userId);
    }

    @Override
    public void initEmojiByLocal() {
        LogUtil.d(TAG, "initEmojiByLocal");
        ChatEmojiServeImpl.getInstance(mContext).clear();
    }

    @Override
    public void initEmojiByLocalWithCheck() {
        // Without write-external-storage permission the local emoji cache is left as it is and
        // only a warning is logged.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.w(TAG, "initEmojiByLocal no permission");
            return;
        }
        initEmojiByLocal();
    }

    @Override
    public void initEmojiByNet(String packageName, String watchPath, String url) {
        ChatEmojiServeImpl.getInstance(mContext).updateEmoji(packageName, watchPath, url);
    }

    @Override
    public void initBigFaceAndEmoticons() {
        EmoticonsEmojiResServeImpl.getInstance().clear();
    }

    @Override
    public boolean canUseDynamicCharacter() {
        return DynamicVisualResourceServe.getInstance(mContext).canUseDynamicCharacter();
    }

    @Override
    public void loadUserVisualInfo() {
        DynamicVisualResourceServe.getInstance(mContext).loadUserVisualInfo();
    }

    // True when less than interval has passed since updateTimeMills; 0 means never updated.
    private boolean withinRefreshInterval(String who, long updateTimeMills, long interval) {
        if (updateTimeMills == 0)
            return false;
        long now = System.currentTimeMillis();
        // Example with interval 3600000: an update 1800000 ms ago is inside the window, logs 30
        // minutes ago and under 60 minutes, and returns true; 4000000 ms ago returns false. A
        // timestamp in the future gives a negative difference and also counts as inside.
        if (now - updateTimeMills < interval) {
            String lastUpdateTimePattern = DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", updateTimeMills);
            long ago = (now - updateTimeMills) / 60000;
            LogUtil.d(TAG, who+": 上次更新时间" + lastUpdateTimePattern + ", " + ago + "分钟前, 小于" + interval / 60000 + "分钟");
            return true;
        }
        return false;
    }
    
    @Override
    public <R> R call(int i, Object[] objects) throws RouterMethodNotFoundException {
        // Only codes 6 and 7 are handled, and both return null; any other code throws
        // RouterMethodNotFoundException.
        switch (i){
            case 6:{
                initEmojiByLocal();
                break;
            }
                case 7:{
                    initEmojiByLocalWithCheck();
                    break;
                }
            default:
                throw new RouterMethodNotFoundException();
        }
        return null;
    }
}
