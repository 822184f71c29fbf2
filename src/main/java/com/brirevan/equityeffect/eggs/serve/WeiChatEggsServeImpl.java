/*
 * Keeps the local egg table and its downloaded animation files in step with the server, as a
 * process-wide singleton. onEggSwitch is the entry point and does nothing while the module switch
 * is off. If no fetch is forced and the last fetch is under eight hours old, it only downloads
 * pending resources. Otherwise it runs the full chain on an io thread: fetch, convert, merge into
 * the database, download per resource, and rebuild the caches. Downloads are grouped by resource
 * id, so eggs sharing one zip cause a single download, and the outcome is written back to every
 * egg with that id.
 */
package com.brirevan.equityeffect.eggs.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.constant.TimeConstants;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.common.util.DownloadServe;
import com.brirevan.common.util.ZipUtil;
import com.brirevan.equityeffect.eggs.bean.DbWeiChatEgg;
import com.brirevan.equityeffect.eggs.dao.EggDBServeImpl;
import com.brirevan.equityeffect.eggs.net.WeiChatEggsHttpProxy;
import com.brirevan.equityeffect.eggs.net.bean.NetWeiChatEggs;
import com.brirevan.equityeffect.eggs.serve.interfaces.WeiChatEggsServe;
import com.brirevan.equityeffect.eggs.utils.WeiChatEggUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.date.DateFormatUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeiChatEggsServeImpl implements WeiChatEggsServe {
    private static final String TAG = "WeiChatEggsServeImpl";
    private final Context context;
    private final WeiChatEggsHttpProxy httpProxy;
    private final DownloadServe mDownloadServe;
    private final EggDBServeImpl eggDbServe;

    private static volatile WeiChatEggsServe instance;

    /**
     * Uses double-checked locking on the volatile field. The context matters only on the first
     * call; later calls return the existing instance whatever context they pass.
     */
    public static WeiChatEggsServe getInstance(Context context) {
        if (instance == null) {
            synchronized (WeiChatEggsServeImpl.class) {
                if (instance == null) {
                    instance = new WeiChatEggsServeImpl(context);
                }
            }
        }
        return instance;
    }

    private WeiChatEggsServeImpl(Context context) {
        this.context = context.getApplicationContext();
        httpProxy = new WeiChatEggsHttpProxy(this.context);
        mDownloadServe = DownloadServe.getInstance();
        eggDbServe = EggDBServeImpl.getInstance(this.context);
    }

    @Override
    public void onEggSwitch(boolean fetchWeichatEggsFromServer) {
        //开关
        boolean weichatEggsSwitch = ModuleSwitchUtil
                .isSwitchOpen(context, 3134, false);
        LogUtil.d(TAG, "fetchWeichatEggs: 微聊发送文字彩蛋开关 weichatEggsSwitch = "
                + weichatEggsSwitch);
        // A switch value that isn't set counts as off, because of the false default passed above.
        if (!weichatEggsSwitch) {
            return;
        }

        // This short path runs only when the caller doesn't force a fetch and the last fetch is
        // recent. It retries downloads for rows the table reports as undownloaded, without
        // contacting the server.
        if (!fetchWeichatEggsFromServer && isFetchedRecently()) {
            List<DbWeiChatEgg> undownloaded = eggDbServe.getUndownloaded();
            if (CollectionUtil.isEmpty(undownloaded)) {
                LogUtil.d(TAG, "没有需要下载资源的彩蛋");
                return;
            }
            downloadResources(undownloaded);
            return;
        }

        //获取数据 数据存数据库 处理老数据 检查资源下载
        this.httpProxy.getBasicEggs()
                .map(this::toDbEggs)//转化为数据库对象 并记录时间
                .map(this::syncEggs)//和数据库里面的数据合并 计算差集 插入最新的彩蛋数据
                .flatMap(entryMapper())//按资源ID去重，资源ID为key 彩蛋为value
                .map(this::downloadEntry)//下载资源
                .map(this::resetEggCacheStep)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception that a step doesn't catch itself, from the request through
                        // the merge and the downloads, ends the run here and is only logged. By
                        // then toDbEggs may already have saved the fetch time.
                        LogUtil.e(TAG, "fetchWeichatEggs#onError: 网络请求异常", e);
                    }

                    @Override
                    public void onNext(Object aBoolean) {
                        // Called once per emitted item: once per distinct resource downloaded, or
                        // once when nothing was pending.
                        LogUtil.d(TAG, "fetchWeichatEggs#onNext: 资源下载完成");
                    }
                });
    }

    //region fetchWeichatEggs

    private List toDbEggs(NetWeiChatEggs netWeiChatEggs) {
        // The fetch time is saved before conversion. An empty or rejected payload therefore still
        // counts as a fetch and blocks refetching for eight hours unless a fetch is forced.
        SharedTool.saveFetchWeichatEggsTime(context, System.currentTimeMillis());
        return NetWeiChatEggs.net2Db(netWeiChatEggs, eggDbServe);
    }

    /**
     * Merges the converted list into the table and returns the rows still undownloaded, which feed
     * the download stage. Membership is tested with list.contains, so it depends on
     * DbWeiChatEgg.equals.
     */
    private List syncEggs(List list) {
        LogUtil.i(TAG, "fetchWeichatEggs#call: " + list);
        List<DbWeiChatEgg> database = eggDbServe.getDownloadedChatEggs();
        List<DbWeiChatEgg> diff = new ArrayList<>();
        HashMap<String, Integer> resourceIdMap = new HashMap<>();
        for (DbWeiChatEgg dbOld : database) {
            if (!list.contains(dbOld)) {
                //1. 取数据库和当前最新数据的差集
                diff.add(dbOld);
            }
            // Counts how many downloaded rows use each resource id. Example: rows A and B both on
            // resource "7" give "7" -> 2, because the first sighting stores 1 and the second
            // stores 1 + 1. Removing A later then leaves the shared folder in place.
            Integer useCount = resourceIdMap.get(dbOld.getResourceId());
            if (useCount != null) {
                useCount = useCount + 1;
            }
            resourceIdMap
                    .put(dbOld
                                    .getResourceId(),
                            useCount != null ? useCount : 1);
            LogUtil.e(TAG, "egg res id:" + dbOld.getResourceId() + " res use count :" + useCount);
        }

        LogUtil.d(TAG, "diffSet size = " + diff.size());
        //2.删除数据库中不存在的数据
        if (diff.size() > 0) {
            boolean deleteResult = eggDbServe.deleteBatch(diff);
            LogUtil.d(TAG, "delete egg data result  = " + deleteResult);
            // If the batch delete fails, the inserts below are skipped as well, and only the rows
            // already undownloaded go on to the download stage.
            if (!deleteResult) {
                return eggDbServe.getUndownloaded();
            }
            //同时删除对应的彩蛋文件
            for (DbWeiChatEgg dbWeiChatEgg : diff) {
                // Each removal is wrapped on its own, so one failing folder delete doesn't stop
                // the others.
                try {
                    String eggRootFolder = null;
                    // 资源仍被其他彩蛋使用时不删除
                    Integer resId = resourceIdMap.get(dbWeiChatEgg.getResourceId());
                    // resId holds the use count, not an id. It is never null here, because every
                    // row in diff came from database and was counted above.
                    if (resId > 1) {
                        LogUtil.e(TAG, "egg id:" + dbWeiChatEgg.getEggId()
                                + " this res has other data need use ,don't delete");
                    } else {
                        eggRootFolder =
                                WeiChatEggUtil.getEggResourcePath(dbWeiChatEgg.getDynamicName());
                        LogUtil.e(TAG, "删除脏数据彩蛋文件 deleteDir：" + eggRootFolder);
                        // 删除资源目录
                        FileUtils.deleteDir(eggRootFolder);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "删除脏数据失败", e);
                }
            }
        }

        //3.插入数据
        for (DbWeiChatEgg dbNew : (List<DbWeiChatEgg>) list) {
            try {
                // Rows are written one at a time, and a failure is logged and skipped, so one bad
                // row doesn't block the rest.
                int upSertResult = eggDbServe.saveOrUpdate(dbNew);
                if (upSertResult == 0 ||
                        upSertResult == 2) {
                    LogUtil.d(TAG, "插入彩蛋数据 result = " + upSertResult
                            + " egg id:" + dbNew.getEggId() + " word :" + dbNew.getWord());
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "insertOrUpdateSync error", e);
            }
        }
        //返回资源未下载的彩蛋
        return eggDbServe.getUndownloaded();
    }

    /**
     * Receives either a resource-id entry or the single null that entryObservable emits when
     * nothing is pending. Null yields false with no download; an entry is downloaded and yields
     * true.
     */
    private Object downloadEntry(Object obj) {
        if (obj == null) {
            return false;
        }
        Map.Entry<String, DbWeiChatEgg> entry = (Map.Entry<String, DbWeiChatEgg>) obj;
        //下载
        downloadForEntry(entry);
        return true;
    }

    /**
     * Runs after every item downloadEntry passes on, and ignores the value it receives. The caches
     * are therefore rebuilt once per downloaded resource, and also once when nothing was pending.
     */
    private Boolean resetEggCacheStep(Object obj) {
        return resetEggCache();
    }

    //endregion

    //region 文件下载

    private boolean isFetchedRecently() {
        long currentTime = System.currentTimeMillis();
        long lastCheckTime = SharedTool.getFetchWeichatEggsTime(context);
        LogUtil.d(TAG, "fetchWeichatEggs: 当前时间 "
                + DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", currentTime)
                + ", 上次检查时间 "
                + DateFormatUtil.format("yyyy-MM-dd HH:mm:ss", lastCheckTime));
        // The comparison is strict: with an eight-hour limit, a fetch at 10:00 still counts as
        // recent at 17:59 but no longer at 18:00.
        return currentTime - lastCheckTime < TimeConstants.Hour.EIGHT;// 有效时间8个小时
    }

    /**
     * Both caches are cleared before reloading, so rows removed by syncEggs drop out of memory.
     * The intercom load is subscribed here with its value dropped and its errors only logged.
     */
    private boolean resetEggCache() {
        //清空缓存
        WeiChatEggUtil.clearAllChatEggs();
        WeiChatEggUtil.clearAllIntercomEggs();

        //加载缓存
        WeiChatEggUtil.loadAllChatEggs(context, eggDbServe);
        WeiChatEggUtil.loadAllIntercomEggsAsync(context, eggDbServe).subscribe(
                WeiChatEggsServeImpl::ignoreBoolean,
                WeiChatEggsServeImpl::logCallError);
        LogUtil.i(TAG, "resetEggCache complete");
        return true;
    }

    private static void ignoreBoolean(Boolean a) {
    }

    private static void logCallError(Throwable throwable) {
        LogUtil.d(TAG, "call", throwable);
    }

    /**
     * Wraps entryObservable as a Func1 so that both the full chain and downloadResources can pass
     * it to flatMap.
     */
    private Func1<List, Observable<Map.Entry<String, DbWeiChatEgg>>> entryMapper() {
        return this::entryObservable;
    }

    /**
     * Emits one entry per distinct resource id. When the list is empty it emits a single null
     * instead, so the map steps after it still run once.
     */
    private Observable entryObservable(List chatEggs) {
        if (CollectionUtil.isEmpty(chatEggs)) {
            LogUtil.d(TAG, "没有需要下载资源的彩蛋");
            return Observable.just(null);
        }
        Set<Map.Entry<String, DbWeiChatEgg>> entrySet =
                groupByResourceId(chatEggs).entrySet();
        return Observable.from(entrySet);
    }

    /**
     * The first egg listed for each resource id represents that resource. Example: eggs 4 and 9
     * both on resource "7" give the single entry "7" -> egg 4, whose dynamic name, URL and version
     * drive the download.
     */
    private Map<String, DbWeiChatEgg> groupByResourceId(List<DbWeiChatEgg> chatEggs) {
        Map<String, DbWeiChatEgg> result = new HashMap<>();
        for (DbWeiChatEgg chatEgg : chatEggs) {
            String resourceId = chatEgg.getResourceId();
            if (!result.containsKey(resourceId)) {
                result.put(resourceId, chatEgg);
            }
        }
        return result;
    }

    /**
     * Uses the same grouping and per-resource download as the full chain, but with no fetch, no
     * database merge and no cache rebuild. It runs on an io thread, and errors are only logged.
     */
    private void downloadResources(List<DbWeiChatEgg> needDownLoadChatEggs) {
        Observable.just(needDownLoadChatEggs)
                .flatMap(entryMapper())
                .map(new Func1<Object, Object>() {

                    @Override
                    public Object call(Object o) {
                        return download((Map.Entry<String, DbWeiChatEgg>) o);
                    }

                    public Object download(Map.Entry<String, DbWeiChatEgg> entry) {
                        downloadForEntry(entry);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "downLoadResource#onError: 资源下载异常", e);
                    }

                    @Override
                    public void onNext(Object aBoolean) {
                        LogUtil.d(TAG, "downLoadResource#onNext: 资源下载完成");
                    }
                });
    }

    /**
     * The folder is deleted before downloading, so the later file scan sees only what this
     * download extracts. If the download fails, no row gets a file path.
     */
    private void downloadForEntry(Map.Entry<String, DbWeiChatEgg> entry) {
        DbWeiChatEgg dbWeiChatEgg = entry.getValue();
        //删除本地数据
        String eggRootFolder =
                WeiChatEggUtil.getEggResourcePath(dbWeiChatEgg.getDynamicName());
        LogUtil.e(TAG, "downLoadForBatch: 删除本地数据 " + eggRootFolder);
        // 删除资源目录
        FileUtils.deleteDir(eggRootFolder);
        downloadAndUpdate(dbWeiChatEgg);
    }

    /**
     * The download result is only logged. The folder is scanned either way, and every row sharing
     * the resource id is updated from what the scan finds.
     */
    private void downloadAndUpdate(DbWeiChatEgg dbWeiChatEgg) {
        //下载&解压
        boolean downResult = downloadEggResource(dbWeiChatEgg);
        //判断资源文件是否存在
        String localAnimationPath;
        Map<String, String> existFileList = new HashMap<>();
        String localParentPath = ChatFileManager.getWeichatEggResourceRootPath();
        //检查desc.json文件是否存在，若不存在不影响流程，先继续处理
        checkDescJson(localParentPath);
        //获取目录下文件
        List<File> plistAndImageFiles = FileUtils
                .listFiles(localParentPath + dbWeiChatEgg.getDynamicName(), false);
        String resId = dbWeiChatEgg.getResourceId();
        if (!CollectionUtil.isEmpty(plistAndImageFiles)) {
            for (File file : plistAndImageFiles) {
                LogUtil.i(TAG, "目录存在的文件 file: " + file.getPath());

                if (FileUtils.isFile(file)) {
                    // All files share one key, so each regular file replaces the previous one. The
                    // last file in the listing becomes the animation path for every egg on this
                    // resource.
                    existFileList.put(resId, file.getAbsolutePath());//仅存本地动画文件完整路径
                }
            }
        }

        LogUtil.d(TAG, "dealDownload: 下载结果 downResult = " + downResult);
        List<DbWeiChatEgg> entryList = eggDbServe.getByResourceId(resId);
        if (CollectionUtil.isEmpty(entryList)) {
            return;
        }
        // Rows whose file wasn't found keep their old path and status, but the whole list still
        // goes to updateBatch.
        for (DbWeiChatEgg weiChatEgg : entryList) {
            localAnimationPath = existFileList.get(weiChatEgg.getResourceId());
            if (TextUtils.isEmpty(localAnimationPath)) {
                LogUtil.e(TAG, "本地彩蛋文件不存在 localAnimationPath = " + localAnimationPath);
                continue;
            }
            weiChatEgg.setLocalAnimationPath(localAnimationPath);
            weiChatEgg.setResourceStatus(1);//已下载
        }

        //更新数据库
        boolean updateResult = eggDbServe.updateBatch(entryList);
        LogUtil.d(TAG, "批量更新资源状态 updateForBatch = " + updateResult);
    }

    /**
     * Only logs when desc.json is missing from the resource root; the result never changes the
     * download flow.
     */
    private void checkDescJson(String localParentPath) {
        String fileName = localParentPath + "desc.json";
        File descJsonFile = new File(fileName);
        boolean descJsonExist = descJsonFile.exists();
        if (!descJsonExist) {
            LogUtil.w(TAG, "dealDownload: desc.json文件不存在" + fileName);
        }
    }

    /**
     * Returns false when the download doesn't start or unpacking throws, and true otherwise. The
     * zip is saved under the resource root as dynamicName_dynamicVersion.zip: name "fw" with
     * version "3" gives root + "fw_3.zip".
     */
    private boolean downloadEggResource(DbWeiChatEgg dbWeiChatEgg) {
        String url = dbWeiChatEgg.getDynamicUrl();
        String resourceName =
                ChatFileManager.getWeichatEggResourceRootPath()
                        + dbWeiChatEgg.getDynamicName() + "_"
                        + dbWeiChatEgg.getDynamicVersion() + ".zip";
        LogUtil.i(TAG, "开始下载 startDownLoadResource: " + dbWeiChatEgg
                + ", resourceName: " + resourceName);
        //下载资源包
        if (!mDownloadServe.startDownload(url, resourceName, ".zip")) {
            LogUtil.w(TAG, "startDownLoadResource fail");
            return false;
        }
        try {
            // 解压资源并删除zip包
            ZipUtil.unZipFolder(resourceName, ChatFileManager.getWeichatEggResourceRootPath());
            // The first entry of the zip is taken as the folder it unpacked into. That folder is
            // then renamed to the egg's dynamic name, which is the path the scan in
            // downloadAndUpdate lists.
            List<File> fileList = ZipUtil.getFileList(resourceName, true, false);
            if (!CollectionUtil.isEmpty(fileList)) {
                String zipFolderName = fileList.get(0).getName();
                File targetFile = new File(ChatFileManager.getWeichatEggResourceRootPath()
                        + zipFolderName);
                String newFolderName = dbWeiChatEgg.getDynamicName();
                //重命名文件夹(固定的资源文件夹命名)
                renameResourceFolder(zipFolderName, targetFile, newFolderName);
            }
            // The zip is deleted only on this success path. If unpacking throws, the zip file
            // stays on disk.
            FileUtils.deleteFile(resourceName);
        } catch (Exception e) {
            LogUtil.e(TAG, "解压资源出错:", e);
            return false;
        }
        LogUtil.d(TAG, "startDownLoadResource end");
        return true;
    }

    private void renameResourceFolder(String zipFolderName, File targetFileFolder,
            String newFolderName) {
        if (targetFileFolder == null ||
                TextUtils.isEmpty(zipFolderName) ||
                TextUtils.isEmpty(newFolderName)) {
            return;
        }

        LogUtil.d(TAG, "renameResourceFolder zipFolderName: "
                + zipFolderName + ", newFolderName: " + newFolderName
                + ", targetFileFolder: " + targetFileFolder.getPath());
        String resourceNewPath = ChatFileManager.getWeichatEggResourceRootPath()
                + newFolderName;// 新路径
        File resourceNewFolder = new File(resourceNewPath);
        // No rename is needed when the zip's folder already has the target name.
        if (zipFolderName.equals(newFolderName)) {
            return;
        }
        LogUtil.e(TAG, "renameResourceFolder rename: " + resourceNewFolder.getPath());
        // 若存在文件，先删除
        if (resourceNewFolder.exists()) {
            LogUtil.e(TAG, "重命名文件夹已存在，删除后重命名 file: " +
                    resourceNewFolder.getAbsolutePath());
            FileUtils.deleteFile(resourceNewFolder);
        }
        targetFileFolder.renameTo(resourceNewFolder);
    }
    //endregion

}
