/*
 * Keeps the chat entry-animation privilege data current and answers lookups against it. On a
 * background thread, dealUsingPrerogativeData asks the server for the resource description at most
 * once per six hours. It re-downloads and unzips the resource bundle when the saved version or the
 * row and file counts disagree, then rebuilds the database rows from desc.json. Next it merges the
 * user's privilege status from a second request and picks the in-use, unexpired id. The
 * needRefresh flag, the cached list and the chosen id are shared between that pipeline and the
 * public lookup methods, and those lookups fall back to the database when the cache has no match.
 */
package com.brirevan.equityeffect.equity.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.data.bean.DbEnterAnimationData;
import com.brirevan.common.util.DownloadServe;
import com.brirevan.common.util.ZipUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.equityeffect.equity.bean.EmotionsEntity;
import com.brirevan.equityeffect.equity.bean.LocalDescInfoData;
import com.brirevan.equityeffect.equity.bean.PersonalResponse;
import com.brirevan.equityeffect.equity.bean.ResourceNetResponse;
import com.brirevan.equityeffect.equity.dao.DbEnterAnimationServeImpl;
import com.brirevan.equityeffect.equity.net.PrerogativeProxy;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微聊进场动效特权管理类
 */
public class WeiChatPrerogativeManager {
  
  /**
   * The fields below are shared state. needRefresh is written by the io-thread pipeline, the
   * main-thread error callback and the public setter, while the cached list and the using id are
   * written by the pipeline and read by callers on any thread.
   */
  private static final String TAG = "WeiChatPrerogativeManager";
  /** 刷新动效列表间隔 */
  private static final long REFRESH_INTERVAL = TimeUnit.HOURS.toMillis(6L);
  /** 保持单例 */
  private volatile static WeiChatPrerogativeManager instance;
  /** 动效代理 */
  private final PrerogativeProxy proxy;
  /** 动效数据库动作 */
  private final DbEnterAnimationServeImpl dbServe;
  /** 下载服务 */
  private final DownloadServe downloadServe;
  /** 默认需要刷新 */
  private boolean needRefresh = true;
  /** 正在使用的动效ID，默认为 0 */
  private volatile int usingPrerogativeId;
  /** 进场动效列表 */
  private volatile List<DbEnterAnimationData> enterAnimationDataList;
  /** 上下文 */
  private Context context;
  
  /**
   * @param context 注意存入全局上下文
   */
  private WeiChatPrerogativeManager(Context context) {
    // getInstance passes the application context here, so the singleton and its proxy and database
    // helper never hold an activity.
    this.context = context;
    proxy = new PrerogativeProxy(this.context);
    dbServe = DbEnterAnimationServeImpl.getInstance(this.context);
    downloadServe = DownloadServe.getInstance();
  }

  /** 单例对象 */
  public static WeiChatPrerogativeManager getInstance(Context context){
    // Double-checked locking on the volatile instance; once the instance exists, the context
    // passed by later calls is ignored.
    if(instance == null){
      synchronized (WeiChatPrerogativeManager.class){
        if(instance == null){
          instance = new WeiChatPrerogativeManager(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * 加载动效数据
   *    1、下载并更新动效资源
   *    2、加载个人生效动效列表
   *    3、寻找出当前生效的动效ID
   */
  public void dealUsingPrerogativeData() {
    /** 加载动效资源数据 */
    loadEnterAnimationData()
        /** 是否需要刷新动效列表  */
        .flatMap(new Func1<List<DbEnterAnimationData>, Observable<List<DbEnterAnimationData>>>() {
          @Override
          public Observable<List<DbEnterAnimationData>> call(List<DbEnterAnimationData> dbList) {
            /** 数据库没有相关动效数据，提前创建空集合 */
            if(dbList == null){
              // loadEnterAnimationData can yield null when a rebuild fails, so an empty list
              // stands in to keep the overdue check and the later loop from failing.
              dbList = new ArrayList<>();
            }
            /** 如果需要刷新或者存在过期的动效特权，需要向后台重新请求 */
            if(needRefresh || hasOverdueData(dbList)){
              // The flag is cleared before the personal request and set back to true in onError,
              // so a failed request is retried on the next call. A resource rebuild sets it to
              // true first, so a fresh list is always merged with personal status in the same
              // pass.
              needRefresh = false;
              /** 查询个人生效进场动效数据 */
              return mergePersonalPrerogative(dbList);
            }
            // No personal request is needed, so the database list passes through unchanged.
            return Observable.<List<DbEnterAnimationData>>just(dbList);
          }
        })
        /** 筛选生效的动效ID，没有返回0 */
        .map(new Func1<List<DbEnterAnimationData>, String>() {
          @Override
          public String call(List<DbEnterAnimationData> dbList) {
            /** 保存动效数据 */
            enterAnimationDataList = dbList;
            /** 初始化动效生效ID */
            usingPrerogativeId = 0;
            /** 遍历筛选可用的动效 */
            for(DbEnterAnimationData data : dbList){
              /** 如果动效正在使用，且特权未到期，表明此特权可用 */
              if(data.isUsing() && !data.isOverdue()){
                // If several entries are in use and unexpired, the last one wins: with ids 3 and
                // then 7 both qualifying, the result is 7.
                usingPrerogativeId = data.getPrerogativeId();
              }
            }
            // The string is only logged in onNext; callers read the id through
            // getUsingPrerogativeId.
            return usingPrerogativeId + "";
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<String>() {

          @Override public void onCompleted() {
            
          }

          @Override public void onError(Throwable e) {
            LogUtil.e(TAG, "dealUsingPrerogativeData : ", e);
            // Forces the personal request on the next call, whether the failure came from the
            // resource step or the merge step.
            needRefresh = true;
          }

          @Override public void onNext(String emotionId) {
            LogUtil.d(TAG, "onNext: emotionId = [" + emotionId + "]");
          }
        });
  }

  /**
   * 判断是否有过期的特权
   * @param dbList data
   */
  private boolean hasOverdueData(List<DbEnterAnimationData> dbList) {
    // A null or empty list never counts as overdue, so an empty database alone does not trigger
    // the personal request.
    if(CollectionUtil.isEmpty(dbList)){
      return false;
    }
    for(DbEnterAnimationData data : dbList){
      if(data != null && data.isOverdue()){
        return true;
      }
    }
    return false;
  }

  /**
   * 加载动效资源数据
   * 超过6小时没有请求后台，向后台重新发送请求
   * 请求后和本地保存的资源信息进行对比，版本号不一致或本地资源不完整时重新下载
   * 根据下载的资源文件，创建DbEnterAnimationData
   */
  private Observable<List<DbEnterAnimationData>> loadEnterAnimationData() {
    // The dummy seed defers the timestamp check until subscription, so it runs on the io scheduler
    // chosen in dealUsingPrerogativeData rather than at assembly time.
    return Observable
        .just(Boolean.valueOf(false))
        .flatMap(new Func1<Boolean, Observable<ResourceNetResponse>>() {
          @Override
          public Observable<ResourceNetResponse> call(Boolean aBoolean) {
            long lastTime = SharedTool.getEnterAnimationRefreshTime(context);
            long currentTime = System.currentTimeMillis();
            // Example: a refresh time saved five hours ago gives 18,000,000 ms, which is below
            // 21,600,000, so no request is made and a null response is passed on.
            if(currentTime - lastTime >= REFRESH_INTERVAL){
              return proxy.getPrerogativeResource();
            }
            // A null response tells the next step to skip the server comparison and return the
            // local rows.
            return Observable.just((ResourceNetResponse) null);
          }
        })
        .map(new Func1<ResourceNetResponse, List<DbEnterAnimationData>>() {
          @Override
          public List<DbEnterAnimationData> call(ResourceNetResponse response) {
            LogUtil.d(TAG, "call : resourceNetResponse = [" + response + "]");
            /** 先加载本地数据库数据 */
            List<DbEnterAnimationData> dbList = loadLocalDbData();
            /** 无需请求后台时直接返回本地数据 */
            if(response == null){
              return dbList;
            }
            /** 根据后台返回的资源信息刷新本地资源 */
            return resolveEnterAnimationResource(response, dbList);
          }
        });
  }

  /**
   * 加载数据库数据
   */
  private List<DbEnterAnimationData> loadLocalDbData() {
    return dbServe.queryAll();
  }

  /**
   * 解析动效资源数据
   * 1、先匹配本地存储的最新资源版本号
   * 2、和接口返回的资源，进行版本号的比较
   * 3、确定版本一致，且本地文件数与数据库条数一致，不进行更新操作
   * 4、否则，尝试删除原目录和文件，下载解压最新的动效资源，并保存
   * 5、删除本地原有的旧特权数据
   * 6、创建新的动效数据，并插入
   *
   * @param response 后台返回的动效资源数据
   */
  private List<DbEnterAnimationData> resolveEnterAnimationResource(ResourceNetResponse response,
                                                                   List<DbEnterAnimationData> dbList) {
    /** 读取本地保存的资源信息 */
    String localNetResource = SharedTool.getLocalEnterAnimationNetData(context);
    LogUtil.d(TAG, "initLocalNetResourceData call:  localEnterAnimationNetData： " + localNetResource);
    // The bundle is rebuilt when the saved description parses to null, when the row and file
    // counts disagree, or when the saved version differs from the server's.
    ResourceNetResponse localResourceNetResponse = JSONUtil.fromJson(localNetResource, ResourceNetResponse.class);
    /** 判断版本号是否相等,且本地DB数据的个数与本地文件/目录个数是否相等。如果相等就不需要再次下载 */
    if (localResourceNetResponse == null || !checkResourceConsistency(localResourceNetResponse.getDynamicName(), dbList)
        || !Objects.equals(localResourceNetResponse.getDynamicVersion(), response.getDynamicVersion())) {
      /** 不相等就删除原来所有的目录和文件 */
      FileUtils.deleteDir(FolderManager.getInstance().getRootPath() + "weichat/enter_animation/");
      /** 开始下载zip包并解压，如果失败就返回null */
      boolean downResult = downloadAndUnzipResource(response);
      LogUtil.d(TAG, "initPrerogativeResource call: downResult = " + downResult);
      // On a failed download nothing is saved to preferences, so the refresh time stays old and
      // the next call requests again. The null result becomes an empty list in
      // dealUsingPrerogativeData.
      if(!downResult){
        return null;
      }
      /** 获取动效本地根目录 */
      String localEnterAnimationRootPath
          = ChatFileManager.getEnterAnimationResourceRootPath() + response.getDynamicName();

      /** 获取动效目录下的文件列表 */
      List<File> fileList =  FileUtils.listFiles(localEnterAnimationRootPath, false);
      // desc.json is read from the resource root itself, not from the renamed bundle folder whose
      // files were listed above.
      File descFile = new File(ChatFileManager.getEnterAnimationResourceRootPath() + "desc.json");
      /** desc 资源文件 */
      if (!descFile.exists()) {
        LogUtil.e(TAG, "descFile not exit");
        return null;
      }
      /** 解析desc文件 */
      LocalDescInfoData infoData = readDescInfo(descFile);
      // readDescInfo returns null when parsing throws, which aborts the rebuild here.
      if (infoData == null) {
        LogUtil.e(TAG, "infoData is null");
        return null;
      }
      List<LocalDescInfoData.AnimationsEntity> list = infoData.getAnimations();
      if (CollectionUtil.isEmpty(list)) {
        LogUtil.e(TAG, "animations isEmpty");
        return null;
      }
      // The map is keyed by bare file name, so a description entry matches only a file named
      // exactly like its animation code: code "a1" finds a file "a1" but not "a1.webp".
      List<DbEnterAnimationData> prerogativeList = new ArrayList<>();
      Map<String, String> fileMap = new HashMap<>();
      /** 再次校验目录下的文件是否存在 */
      for (File file : fileList) {
        LogUtil.e(TAG, "目录存在的文件：file:" + file.getPath());
        if(FileUtils.isFileExists(file)) {
          fileMap.put(file.getName(), file.getAbsolutePath());
        }
      }
      /** 将描述信息和本地资源文件对应 */
      for (int i = 0; i < list.size(); i++) {
        LocalDescInfoData.AnimationsEntity animationsEntity = list.get(i);
        String filePath = fileMap.get(animationsEntity.getAnimationCode());
        /** 如果文件不存在，不加入 */
        if (TextUtils.isEmpty(filePath)) {
          LogUtil.d(TAG,"目录文件不存在：file: " + filePath);
          continue;
        }
        /** 把本地存储路径存入实体类 */
        animationsEntity.setLocalAnimationPath(filePath);
        /** 转换，加入待插入列表 */
        DbEnterAnimationData enterAnimationData = animationsEntity.convertToDbEnterAnimation(animationsEntity, response);
        prerogativeList.add(enterAnimationData);
        LogUtil.d(TAG, "addPrerogativeResource: " + enterAnimationData);
      }
      /** 清空原来所有数据 */
      LogUtil.d(TAG, "call: dbEnterAnimationServe.deleteAll size = " + dbServe.deleteAll());
      /** 插入或者更新 */
      boolean result = dbServe.insertDataList(prerogativeList);
      // The deleteAll on the line above runs while the log message is built, so every old row is
      // removed before the insert. The insert result is only logged, and the new list is returned
      // whatever it reports.
      LogUtil.d(TAG, "initLocalNetResourceData call: insertOrUpdate = " + result);
      /** 需要重新刷新个人生效动效 */
      needRefresh = true;
      /** 存储资源数据信息 */
      SharedTool.saveLocalEnterAnimationNetData(context, JSONUtil.toJSON(response));
      /** 存储资源刷新时间 */
      SharedTool.saveEnterAnimationRefreshTime(context, System.currentTimeMillis());
      // The new rows come from desc.json without user status, which is why needRefresh was just
      // set to true so the caller merges personal privileges into them.
      return prerogativeList;
    } else {
      LogUtil.e(TAG, "本地动效文件和数据库条数一致且版本号一致 不做更新下载操作。");
      /** 资源没有刷新，记录刷新时间 */
      SharedTool.saveEnterAnimationRefreshTime(context, System.currentTimeMillis());
      // Only the refresh time is saved, so the next server check waits another six hours and the
      // existing rows stay as they are.
      return dbList;
    }
  }

  /**
   * 动效表数据目录数据一致性检查
   *
   * @param jsonDynamicName json 动效名称
   * @param dbList data
   * @return true/false
   */
  private boolean checkResourceConsistency(String jsonDynamicName, List<DbEnterAnimationData> dbList) {
    // Only counts are compared, not names.
    int dbSize, fileSize;

    String localEnterAnimationRootPath
        = ChatFileManager.getEnterAnimationResourceRootPath() + jsonDynamicName;

    List<File> fileList =  FileUtils.listFiles(localEnterAnimationRootPath, false);

    dbSize = CollectionUtil.isEmpty(dbList) ? 0 : dbList.size();
    fileSize = CollectionUtil.isEmpty(fileList) ? 0 : fileList.size();

    LogUtil.d(TAG, "checkRes() called with: name = [" + jsonDynamicName + "]"
        + ", dbSize = " + dbSize + ", fileSize = " + fileSize);

    // Five rows and five files pass. Zero rows or zero files always fail, so an empty install
    // always downloads.
    return dbSize != 0 && fileSize != 0 && dbSize == fileSize;
  }

  /**
   * 下载资源文件并解压
   *
   * @param response json
   */
  private boolean downloadAndUnzipResource(ResourceNetResponse response) {
    boolean result = true;
    String url = response.getDynamicUrl();
    /** zip 包保存路径 */
    String localResourcePath = ChatFileManager.getEnterAnimationResourceRootPath() + response.getDynamicName() + "_"
        + response.getDynamicVersion() + ".zip";
    LogUtil.i(TAG, "startDownLoadResource :" + response + " resourceName:" + localResourcePath);
    // The zip path is root + name + "_" + version + ".zip", for example "fx_3.zip" for name "fx"
    // and version "3". A name with ".." that resolves outside the resource root is rejected before
    // anything is written.
    if (!isInsideResourceRoot(localResourcePath)) {
      LogUtil.w(TAG, "startDownLoadResource invalid resourceName:" + localResourcePath);
      return false;
    }
    if (!downloadServe.startDownload(url, localResourcePath, ".zip")) {
      LogUtil.w(TAG, "startDownLoadResource fail");
      return false;
    }
    try {
      /** 解压到存储目录 */
      ZipUtil.unZipFolder(localResourcePath, ChatFileManager.getEnterAnimationResourceRootPath());
      /** 获取zip包内的文件列表 */
      List<File> localFileList = ZipUtil.getFileList(localResourcePath, true, false);
      // The first entry of the zip listing is treated as the extracted top-level folder and
      // renamed to the dynamic name, so that root + dynamicName points at it in later checks.
      if (!CollectionUtil.isEmpty(localFileList)) {
        String oldName = localFileList.get(0).getName();
        File oldFile = new File(ChatFileManager.getEnterAnimationResourceRootPath() + oldName);
        renameResourceFolder(oldName, oldFile, response.getDynamicName());
      }
      /** 删除zip压缩文件 */
      FileUtils.delete(localResourcePath);
    } catch (Exception e) {
      // Any exception from unzipping, renaming or deleting the zip reports failure, and the zip
      // file may then be left on disk.
      e.printStackTrace();
      LogUtil.e(TAG, "解压资源出错:", e);
      return false;
    }
    LogUtil.w(TAG, "startDownLoadResource end");
    return result;
  }

  /**
   * 重命名资源文件夹
   *
   * @param oldName       文件夹旧的名称
   * @param dynamicFile   zip 包解压出来的文件
   *  @param newFolderName newFolderName
   */
  private void renameResourceFolder(String oldName, File dynamicFile, String newFolderName) {
    // Missing arguments make the rename a no-op, leaving the extracted folder under its zip name.
    if (dynamicFile == null || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newFolderName)) {
      return;
    }
    LogUtil.e(TAG, "renameResourceFolder  zipFolderName：" + oldName + "  targetFileFolder:" + dynamicFile.getPath() + " newFolderName:" + newFolderName);
    String newFileFolderPath = ChatFileManager.getEnterAnimationResourceRootPath() + newFolderName;
    File newFileFolder = new File(newFileFolderPath);
    // The folder already carries the expected name, so no rename is needed.
    if (oldName.equals(newFolderName)) {
      return;
    }
    // Both the source and the target must resolve inside the resource root before anything is
    // deleted or moved.
    if (!isInsideResourceRoot(newFileFolderPath) || !isInsideResourceRoot(dynamicFile.getPath())) {
      LogUtil.w(TAG, "renameResourceFolder invalid folder name:" + newFolderName);
      return;
    }
    LogUtil.e(TAG, "renameResourceFolder rename:" + newFileFolder.getPath());
    // An existing folder with the target name is removed first so the rename can take its place.
    if (newFileFolder.exists()) {
      LogUtil.i(TAG, "重命名文件夹已存在，删除后重命名  file:" + newFileFolder.getAbsolutePath());
      FileUtils.delete(newFileFolder);
    }
    dynamicFile.renameTo(newFileFolder);
  }

  /**
   * 判断路径是否位于动效资源根目录之下
   *
   * @param path 路径
   */
  private boolean isInsideResourceRoot(String path) {
    try {
      String root = new File(ChatFileManager.getEnterAnimationResourceRootPath()).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      // The trailing separator stops prefix look-alikes: with root "/data/fx", the path
      // "/data/fxother" is rejected. The root itself is also rejected, because it lacks the
      // trailing separator.
      return target.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
    } catch (IOException e) {
      LogUtil.e(TAG, "isInsideResourceRoot error", e);
      // A path that cannot be canonicalized is treated as outside the root.
      return false;
    }
  }

  /**
   * 获取个人特权列表并更新数据库数据
   * @param dbList 数据库数据
   */
  public Observable<List<DbEnterAnimationData>> mergePersonalPrerogative(final List<DbEnterAnimationData> dbList) {
    return proxy.getPersonalPrerogative(WeiChatApp.getWatchId())
        .flatMap(new Func1<PersonalResponse, Observable<List<DbEnterAnimationData>>>() {
      @Override
      public Observable<List<DbEnterAnimationData>> call(PersonalResponse response) {
        // A null response or emotion list yields an empty list instead of the database rows, so
        // the cache empties and the using id becomes 0 for that pass, while the stored rows are
        // left untouched.
        if (response == null || response.getEmotions() == null) {
          return Observable.<List<DbEnterAnimationData>>just(new ArrayList<DbEnterAnimationData>());
        }
        List<EmotionsEntity> emotionsEntityList = response.getEmotions();
        /** 临时的后台数据列表，快速查找 */
        Map<Integer, EmotionsEntity> responseMap = new HashMap<>();
        // Only enter-animation entries are kept, and with duplicate ids the later entry overwrites
        // the earlier one.
        for (EmotionsEntity entity : emotionsEntityList) {
          /** 只保留进场动效特权 */
          if (entity != null && entity.isEnterAnimEquity()) {
            responseMap.put(entity.getPrerogativeId(), entity);
          }
        }
        /** 遍历查找数据 */
        for(int i = 0; i < dbList.size(); i++){
          DbEnterAnimationData data = dbList.get(i);
          /** 一一对应数据库特权和接口返回的特权，如果为空，需要重置为未开通状态 */
          EmotionsEntity entity = responseMap.get(data.getPrerogativeId());
          /** 更新数据库 */
          if(entity == null){
            // A row the server no longer lists is reset to zero status and times, and written only
            // if it is not already in the not-owned state, which avoids redundant updates.
            if(!data.isNotHave()) {
              data.setUseStatus(0);
              data.setUseTime(0L);
              data.setExpireMins(0L);
              data.setExpireTime(0L);
              dbServe.updateByPrerogativeId(data);
            }
          }else{
            // Each matched row takes the server's status, use time and expiry values and is
            // written back by privilege id. The same list objects are changed in place and
            // returned.
            data.setUseStatus(entity.getStatus());
            data.setUseTime(entity.getUseTime());
            data.setExpireMins(entity.getExpireMins());
            data.setExpireTime(entity.getExpireTime());
            dbServe.updateByPrerogativeId(data);
          }
        }
        /** 返回更新后的数据 */
        return Observable.<List<DbEnterAnimationData>>just(dbList);
      }
    });
  }

  /**
   * 接口返回动效资源文件夹中desc.json文件的解析
   *
   * @param file     desc 文件
   * @return 动效资源文件描述信息
   */
  public LocalDescInfoData readDescInfo(File file) {
    // The file is read as UTF-8, and a parse exception is logged and turned into a null result.
    String descFileDetail = FileUtils.readFileToString(file, "UTF-8");
    LocalDescInfoData infoData = null;
    try {
      infoData = com.brirevan.utils.encode.JSONUtil.fromJson(descFileDetail,
              LocalDescInfoData.class);
    } catch (Exception e) {
      LogUtil.e(TAG, "readDescInfo#error", e);
    }
    return infoData;
  }
  
  /**
   * 告知管理类：需要刷新个人生效动效列表
   * @param needRefresh 是否需要刷新
   */
  public void setNeedRefreshPersonalPrerogative(boolean needRefresh){
    LogUtil.d(TAG, "setNeedRefreshPersonalPrerogative: isNeedRefresh = [" + needRefresh + "]");
    // Setting true makes the next dealUsingPrerogativeData call request personal status even when
    // nothing is overdue.
    this.needRefresh = needRefresh;
  }
  
  /**
   * 根据特权ID获取动效数据
   * @param prerogativeId emotion_id
   * @return 与特权ID对应的特权数据
   */
  public DbEnterAnimationData getEnterAnimationDataByPrerogativeId(int prerogativeId) {
    LogUtil.d(TAG, "getEnterAnimationDataByPrerogativeId: id = [" + prerogativeId + "]");
    // Ids of zero or below return null; 0 is also the value the pipeline uses when no privilege is
    // in use.
    if(prerogativeId <= 0){
      return null;
    }
    // A linear scan of the cached list runs first, and the database is queried only when it finds
    // no match.
    if (!CollectionUtil.isEmpty(enterAnimationDataList)) {
      for (int i = 0; i < enterAnimationDataList.size(); i++) {
        DbEnterAnimationData data = enterAnimationDataList.get(i);
        if (data != null && data.getPrerogativeId() == prerogativeId) {
          return data;
        }
      }
    }
    /** 缓存中没有时查询数据库 */
    return dbServe.queryByPrerogativeId(prerogativeId);
  }
  
  /**
   * 根据animation_code获取动效数据
   * @param animationCode animation_code
   * @return 与特权code对应的特权数据
   */
  public DbEnterAnimationData getEnterAnimationDataByAnimationCode(String animationCode) {
    LogUtil.d(TAG, "getEnterAnimationDataByAnimationCode: animationCode = [" + animationCode + "]");
    // An empty code returns null without touching the cache or the database.
    if(TextUtils.isEmpty(animationCode)){
      return null;
    }
    // The cached list is scanned before falling back to the database query by animation code.
    if (!CollectionUtil.isEmpty(enterAnimationDataList)) {
      for (int i = 0; i < enterAnimationDataList.size(); i++) {
        DbEnterAnimationData data = enterAnimationDataList.get(i);
        if (data != null && Objects.equals(data.getPrerogativeId(), animationCode)) {
          return data;
        }
      }
    }
    /** 缓存中没有时查询数据库 */
    return dbServe.queryByAnimationCode(animationCode);
  }

  /** 返回当前的使用特权ID */
  public int getUsingPrerogativeId(){
    // Stays 0 until dealUsingPrerogativeData finishes a pass on the io thread. The field is
    // volatile, so callers on other threads see the latest value written.
    return usingPrerogativeId;
  }
}
