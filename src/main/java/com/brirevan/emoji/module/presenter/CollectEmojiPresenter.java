/*
 * Loads collected emoji, collected photos and emoji entrances from the local database on the io
 * scheduler and passes them to the attached CollectEmojiView on the main thread. It also drives
 * the emoji store red point by comparing a version saved through SharedTool with the one returned
 * by WeichatEmojiHttpProxy. It deletes collected items locally, and for photos first on the server
 * through CollectPhotoProxy, and it refetches photos whose URLs are close to expiry. Singleton
 * services report back through the three listener interfaces it implements: setCollectedListener
 * and getOutsideEmojiEntrance register them, and detachView unsets them. Flags such as loading,
 * hasSetDefaultEmoji and maxValidTime, and the cached entrance lists, are written on background
 * threads and read on the main thread.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.data.emoji.bean.DeletePhotoBody;
import com.brirevan.data.emoji.bean.EmojiStoreVersionBean;
import com.brirevan.data.emoji.bean.MenuCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.MenuEmojiFromServer;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.db.DbOutsideEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.CollectModuleSwitchExtra;
import com.brirevan.data.emoji.net.CollectPhotoProxy;
import com.brirevan.data.emoji.net.WeichatEmojiHttpProxy;
import com.brirevan.data.emoji.net.bean.CollectPhotoResponse;
import com.brirevan.data.emoji.net.bean.CollectedPhotoBody;
import com.brirevan.data.emoji.net.bean.CollectedPhotoResponse;
import com.brirevan.data.emoji.serve.ChatEmojiServeImpl;
import com.brirevan.data.emoji.serve.EmojiStoreServeImpl;
import com.brirevan.data.emoji.serve.OutsideEmojiServeImpl;
import com.brirevan.data.emoji.serve.SeriesCollectEmojiImpl;
import com.brirevan.emoji.module.interfaces.CollectEmojiView;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.emoji.bean.MyPictures;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.CameraUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * des:CollectEmoji Presenter 层
 *
 */
public class CollectEmojiPresenter extends MvpBasePresenter<CollectEmojiView> implements EmojiStoreServeImpl.OnAddCollectedListener, OutsideEmojiServeImpl.OutsideEmojiResultCallback, SeriesCollectEmojiImpl.OnGetCollectEmojiEntrance
{
	private String TAG = "CollectEmojiPresenter";
	private Context mContext;
	private WeichatEmojiHttpProxy mHttpProxy;
	private CollectPhotoProxy collectPhotoProxy;
	/**
	 * Holds the same DbEmojiServeImpl singleton that getDbEmojiServe and the inline getInstance
	 * calls return; saveOrUpdatePhoto writes through it.
	 */
	private DbEmojiServeImpl mDBServe;
	/**
	 * 是否正在拉取缓存了的数据
	 */
	private volatile boolean loading;
	/**
	 * Set lazily by getDbEmojiServe; code should read it through that getter, because it is null
	 * until the first call.
	 */
	protected DbEmojiServe dbEmojiServe;
	/**
	 * Both cached lists are filled on the io thread in loadCollectEmoji and read on the main
	 * thread by setEmojiEntranceRes. They stay null until the first load finishes.
	 */
	private List<DbOutsideEmoji> outsideEmojis;
	private List<DbCollectEmojiEntrance> collectEmojiEntrances;
	private SeriesCollectEmojiImpl seriesEmojiServe;

	/**
	 * Server page numbers start at 1. getAllPhoto treats any page below this as the end of paging,
	 * so a next page of 0 stops it.
	 */
	private final int FIRST_PAGE = 1;
	/**
	 * The same limit caps how many picIds updatePhoto sends in one request.
	 */
	private static final int UPDATE_PHOTO_PER_PAGE = 35;//每页获取的条目数
	//10800000毫秒为3个小时
	private static final long COLLECTED_PHOTO_INIT_INTERVAL = TimeUnit.HOURS.toMillis(3);
	/**
	 * 时间戳对应每日毫秒数
	 */
	private static final long MILLI_SECONDS_PER_DAY =  86400000;
	/**
	 * 有效时间，默认为4天毫秒数
	 */
	private static final long MAX_VALID_TIME = 4 * MILLI_SECONDS_PER_DAY;
	/**
	 * 有效时间，默认为4天毫秒数
	 */
	private long maxValidTime;
	/**
	 * 是否已获取maxValidTime时间差
	 */
	private boolean hasInitTimeGap = false;
	/**
	 * 首次拉取完数据就需要更新表情界面，用来判断是否已经执行更新界面
	 */
	private boolean hasSetDefaultEmoji = false;

	/**
	 * Only the application context is kept, so the presenter holds no reference to the
	 * shorter-lived context passed in. The proxies and the database singleton are built from that
	 * same context.
	 */
	public CollectEmojiPresenter(Context context)
	{
		mContext = context.getApplicationContext();
		mHttpProxy = new WeichatEmojiHttpProxy(mContext);
		collectPhotoProxy = new CollectPhotoProxy(mContext);
		mDBServe = DbEmojiServeImpl.getInstance(mContext);
	}

	/**
	 * Lazy getter. The first call stores the DbEmojiServeImpl singleton, and later calls return
	 * the stored reference.
	 */
	private DbEmojiServe getDbEmojiServe()
	{
		if (dbEmojiServe == null) {
			dbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
		}
		return dbEmojiServe;
	}

	/**
	 * Lazy getter for the series service. detachView also goes through it, so it can create the
	 * instance just to clear its callback.
	 */
	private SeriesCollectEmojiImpl getSeriesCollectEmojiImpl()
	{
		if (seriesEmojiServe == null) {
			seriesEmojiServe = SeriesCollectEmojiImpl.getInstance(mContext);
		}
		return seriesEmojiServe;
	}

	/**
	 * 设置收藏事件监听器.
	 */
	public void setCollectedListener()
	{
		// Registers this presenter for onCollectSuccess and onCollectFailed. The registration
		// stays until detachView replaces it with null.
		EmojiStoreServeImpl.getInstance(mContext).setCollectListener(this);
	}

	/**
	 * 获取外部表情入口.
	 */
	public void getOutsideEmojiEntrance()
	{
		// Both callbacks are registered before the router call starts the fetch, so results that
		// come back are delivered to this presenter.
		OutsideEmojiServeImpl.getInstance(mContext).setResultCallback(this);
		getSeriesCollectEmojiImpl().setResultCallback(this);
		XtcRouter.getService(IEmojiService.class).getOutsideEmojiEntrance();
	}

	/**
	 * Public entry point for the red point; it starts with the locally stored version and may go
	 * on to a server check.
	 */
	public void initEmojiStoreRedPoint()
	{
		getLocalEmojiStoreVersion();
	}

	/**
	 * Reads and parses the stored version JSON on the io scheduler. An empty string yields null,
	 * which counts as "no local version". The result is consumed on that same io thread, which is
	 * why showRedPoint and hideRedPoint post to the UI thread themselves.
	 */
	private void getLocalEmojiStoreVersion() {
		LogUtil.d(TAG, "getLocalEmojiStoreVersion() called");
		Observable.fromCallable(new Callable<EmojiStoreVersionBean>() {
			@Override
			public EmojiStoreVersionBean call() throws Exception {
				String version = SharedTool.getEmojiStoreVersion(mContext);
				if (!TextUtils.isEmpty(version)) {
					return JSONUtil.fromJson(version, EmojiStoreVersionBean.class);
				}
				return null;
			}
		}).subscribeOn(Schedulers.io())
				.subscribe(new Action1<EmojiStoreVersionBean>() {
					@Override
					public void call(EmojiStoreVersionBean versionBean) {
						LogUtil.d(TAG, "get version = " + versionBean);
						// The point is hidden only when a stored version exists and says not to
						// show it. With no stored version it is shown straight away, before any
						// server answer.
						if (versionBean != null && !versionBean.isShowRedPoint()) {
							hideRedPoint();
						} else {
							showRedPoint();
						}
						if (versionBean == null) {
							// 不存在版本号，拉取服务器版本号，并且申请红点
							getLatestEmojiStoreVersion(null);
						} else if (!versionBean.isShowRedPoint() && SharedTool.getIfAllowFetchEmojiStore(mContext)) {
							// 不需要显示红点的时候，才需要拉取服务器版本号
							getLatestEmojiStoreVersion(versionBean);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtil.d(TAG, "get local emoji store version error = " + throwable.getMessage());
						// 获取版本号失败直接隐藏红点，不需要拉取服务器版本号
						hideRedPoint();
					}
				});
	}

	/**
	 * Fetches the latest version on io and merges it with the stored bean. The merged result is
	 * both applied to the view and saved back as JSON, so the next getLocalEmojiStoreVersion
	 * starts from it. On failure only a log is written, and the red point keeps whatever state the
	 * caller set.
	 */
	protected void getLatestEmojiStoreVersion(final EmojiStoreVersionBean versionBean) {
		LogUtil.d(TAG, "getLatestEmojiStoreVersion()");

		mHttpProxy.requestEmojiStoreVersion().subscribeOn(Schedulers.io())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String latestVersion) {
						EmojiStoreVersionBean localVersion = new EmojiStoreVersionBean();
						if (versionBean != null) {
							localVersion.setShowRedPoint(versionBean.isShowRedPoint());
							localVersion.setVersion(versionBean.getVersion());
						} else {
							// 如果本地没有存储版本号，默认显示红点
							localVersion.setShowRedPoint(true);
						}

						// The point turns on when it was already on, when nothing was stored, or
						// when the server version differs. Example: stored {show=false, version
						// "a"} and latest "b" give show=true. The same input with latest "a" keeps
						// show=false.
						if (localVersion.isShowRedPoint()) {
							localVersion.setShowRedPoint(true);
						} else {
							if (!latestVersion.equals(localVersion.getVersion())) {
								localVersion.setShowRedPoint(true);
							}
						}
						// The stored version is replaced by the server's even when the point stays
						// on. A later comparison is therefore made against this newest version.
						localVersion.setVersion(latestVersion);
						LogUtil.d(TAG, "latestVersion = " + latestVersion + ", local version = " + localVersion);
						dealRedPoint(localVersion);
						SharedTool.saveEmojiStoreVersion(mContext, JSONUtil.toJSON(localVersion));
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						LogUtil.d(TAG, "get version error = " + throwable.getMessage());
					}
				});
	}

	protected void dealRedPoint(EmojiStoreVersionBean versionBean) {
		if (versionBean.isShowRedPoint()) {
			showRedPoint();
		} else {
			hideRedPoint();
		}
	}

	/**
	 * Callers run on the io scheduler, so the view call is posted to the UI thread. It is skipped
	 * if the view has gone by the time it runs.
	 */
	private void showRedPoint() {
		HandlerUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					getView().showRedPoint();
				}
			}
		});
	}

	private void hideRedPoint() {
		HandlerUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					getView().hideRedPoint();
				}
			}
		});
	}

	@Override
	public void detachView()
	{
		super.detachView();
		// Clears all three singleton callbacks after the base detach. Without this, the singletons
		// would keep calling into a presenter whose view is gone. Each callback here still checks
		// getView before touching it.
		EmojiStoreServeImpl.getInstance(mContext).setCollectListener((EmojiStoreServeImpl.OnAddCollectedListener) null);
		OutsideEmojiServeImpl.getInstance(mContext).setResultCallback((OutsideEmojiServeImpl.OutsideEmojiResultCallback) null);
		getSeriesCollectEmojiImpl().setResultCallback((SeriesCollectEmojiImpl.OnGetCollectEmojiEntrance) null);
	}

	/**
	 * 拉取缓存了的数据
	 *
	 * @param offset
	 * @param count
	 */
	public void loadCollectEmoji(final long offset, final long count, final boolean reload)
	{
		// The check and the set happen under one lock, so a second call made while a load is
		// running returns at once without loading. The flag is reset on the main thread in
		// onCompleted or onError.
		synchronized (this)
		{
			if (loading)
			{
				return;
			}
			loading = true;
		}
		Observable.create(new Observable.OnSubscribe<Pair<List<DbCollectEmoji>, Boolean>>()
		{
			@Override
			public void call(Subscriber<? super Pair<List<DbCollectEmoji>, Boolean>> subscriber)
			{
				try {
					// When the count reads -1, the ChatEmojiServeImpl state is cleared before the
					// page is read from the database.
					if (ChatEmojiServeImpl.getInstance(mContext).getCollectEmojiCount() == -1)
					{
						ChatEmojiServeImpl.getInstance(mContext).clear();
					}
					// offset and count are passed straight to the database query; the subscriber
					// forwards the result together with the reload flag.
					List<DbCollectEmoji> collectEmojis = DbEmojiServeImpl.getInstance(mContext).getCollectEmojis(offset, count);

					// These reads replace the cached lists on every load. When no outside emoji
					// are stored, a network fetch is started through the router without waiting
					// for it.
					outsideEmojis = getDbEmojiServe().getAllOutsideEmojis();
					collectEmojiEntrances = getDbEmojiServe().getAllCollectEntrances();
					if (CollectionUtil.isEmpty(outsideEmojis)) {
						XtcRouter.getService(IEmojiService.class).getNetEmojiRes();
					}
					// The switch is read with true as its default; the Pair carries its value to
					// onNext together with the page of collected emoji.
					boolean isShowEmojiStore = ModuleSwitchUtil.isSwitchOpen(mContext, 3187, true);
					LogUtil.d(TAG, "outsideEmojis = " + outsideEmojis);
					LogUtil.d(TAG, "collectEmojiEntrances = " + collectEmojiEntrances);
					subscriber.onNext(new Pair<List<DbCollectEmoji>, Boolean>(collectEmojis, isShowEmojiStore));
				} catch (Exception e) {
					subscriber.onError(e);
				} finally {
					subscriber.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<Pair<List<DbCollectEmoji>, Boolean>>()
		{
			@Override
			public void onCompleted()
			{
				LogUtil.d(TAG, "loadCollectEmoji onCompleted");
				// loading is cleared here and in onError, so a new load can start only after
				// one of them runs.
				loading = false;
				if (isViewAttached())
				{
					getView().loadComplete();
				}
			}

			@Override
			public void onError(Throwable e)
			{
				LogUtil.e(TAG, e);
				loading = false;
				if (isViewAttached())
				{
					getView().loadComplete();
				}
			}

			@Override
			public void onNext(Pair<List<DbCollectEmoji>, Boolean> collectEmojisPair)
			{
				List<DbCollectEmoji> collectEmojis = collectEmojisPair.first;
				if (isViewAttached())
				{
					// The entrance lists and store switch go to the view only on the first
					// successful load for this presenter. Later loads deliver just the emoji page.
					if (!hasSetDefaultEmoji) {
						hasSetDefaultEmoji = true;
						boolean isShowEmojiStore = collectEmojisPair.second;
						setEmojiEntranceRes(isShowEmojiStore);
					}
					getView().loadSuccess(collectEmojis, reload);
				}
			}
		});
	}

	/**
	 * Converts the cached database entrance and outside-emoji lists into menu beans for the view.
	 * Either list is skipped when empty, so the view keeps what it had for that part.
	 */
	protected void setEmojiEntranceRes(boolean isShowEmojiStore) {
		if (getView() == null) {
			LogUtil.d(TAG, "get view is null");
			return;
		}
		getView().setIsSupportEmojiStore(isShowEmojiStore);
		if (!CollectionUtil.isEmpty(collectEmojiEntrances)) {
			List<MenuCollectEmojiEntrance> temp = new ArrayList<>();
			for (DbCollectEmojiEntrance entrance : collectEmojiEntrances) {
				MenuCollectEmojiEntrance menuCollectEmojiEntrance = MenuCollectEmojiEntrance.convertDb2Menu(entrance);
				temp.add(menuCollectEmojiEntrance);
			}
			getView().setCollectEmojiEntrance(temp);
		}
		if (!CollectionUtil.isEmpty(outsideEmojis)) {
			List<MenuEmojiFromServer> tempOutsideList = new ArrayList<>();
			for (DbOutsideEmoji outsideEmoji : outsideEmojis) {
				MenuEmojiFromServer menuEmojiFromServer = MenuEmojiFromServer.convertDbOutsideEmojiToMenu(outsideEmoji);
				tempOutsideList.add(menuEmojiFromServer);
			}
			// Cached database entries are passed with false here, while the list from
			// onGetEmojiEntranceSuccess is passed with true.
			getView().setOutsideEmojiSource(tempOutsideList, false);
		}
	}

	public void cancelCollectEmoji(final String emojiTag)
	{
		Observable.just(true)
			.map(new Func1<Boolean, Boolean>() {
				@Override
				public Boolean call(Boolean dummy) {
					// The removal runs on io. Its boolean result, or false if it throws, goes back
					// to the view with the same tag.
					return DbEmojiServeImpl.getInstance(mContext).removeCollectEmoji(emojiTag);
				}
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<Boolean>() {
					 @Override
					 public void call(Boolean result) {
						 CollectEmojiView view = getView();
						 if (view == null) {
							 LogUtil.w(TAG, "cancelCollectEmoji deleteResult:" + result + " but view is null");
							 return;
						 }

						 view.cancelCollectEmojiResult(result, emojiTag);
					 }
				 }, new Action1<Throwable>()
				 {
					 @Override
					 public void call(Throwable throwable)
					 {
						 LogUtil.w(TAG, "cancelCollectEmoji fail:", throwable);

						 CollectEmojiView view = getView();
						 if (view == null){
							 return;
						 }

						 view.cancelCollectEmojiResult(false, emojiTag);
					 }
				 });
	}

	/**
	 * 取消收藏大表情
	 */
	public void cancelCollectEmojiEntrance(final String pkgName)
	{
		Observable.fromCallable(new Callable<DbCollectEmojiEntrance>() {
			@Override
			public DbCollectEmojiEntrance call() throws Exception {
				// The entrance is looked up by package name off the main thread. A missing entry
				// arrives in onNext as null, and dealCancelCollectedEntrance handles that case.
				return getDbEmojiServe().getCollectEntrance(pkgName);
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<DbCollectEmojiEntrance>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						LogUtil.d(TAG, "onError = " + e.getMessage());
					}

					@Override
					public void onNext(DbCollectEmojiEntrance entrance) {
						dealCancelCollectedEntrance(entrance);
					}
				});
	}

	/**
	 * With no entrance, the view is told the cancel failed and nothing is deleted. Otherwise a
	 * behaviour event is logged and the series files under the emoji root directory are deleted.
	 * The outcome is posted to the UI thread, because the delete listener's thread is not set
	 * here.
	 */
	protected void dealCancelCollectedEntrance(final DbCollectEmojiEntrance entrance) {
		LogUtil.d(TAG, "cancelCollectEmojiEntrance() called with: " + "entrance = [" + entrance + "]");
		if (entrance == null) {
			if (isViewAttached()) {
				getView().cancelCollectSeriesEmoji(false, null);
			}
			return;
		}
		EmojiBehavior.deleteEmojiStoreEvent(entrance.getShowName());
		String targetPath = ChatFileManager.getEmojiRootDir();
		getSeriesCollectEmojiImpl().isLocalPkgFileExist(entrance.getPkgName());
		getSeriesCollectEmojiImpl().deleteCollectEmoji(entrance, targetPath, new SeriesCollectEmojiImpl.OnDeleteCollectEmojiListener() {
			@Override
			public void onDeleteSuccess(final boolean isSuccess) {
				HandlerUtil.runOnUIThread(() -> {
					// The package name goes to the view only when isSuccess is true; a false
					// result sends null, the same as onDeleteFailed.
					final String pkgName = isSuccess ? entrance.getPkgName() : null;
					if(getView() != null)
						getView().cancelCollectSeriesEmoji(isSuccess, pkgName);
				});
			}

			@Override
			public void onDeleteFailed() {
				HandlerUtil.runOnUIThread(() -> {
					if (getView() != null) {
						getView().cancelCollectSeriesEmoji(false, null);
					}
				});
			}
		});
	}

	/**
	 * 取消收藏照片
	 *
	 * @param photoKey
	 */
	public void cancelCollectPhoto(final String photoKey)
	{
		// Logs the delete behaviour and looks up the photo by key on io. A photo that is found is
		// deleted on the server first and only then locally. An unknown key reports failure with a
		// null key.
		Observable.fromCallable(new Callable<DbCollectEmoji>()
		{
			@Override
			public DbCollectEmoji call() throws Exception
			{
				EmojiBehavior.deleteCollectPhoto(mContext);
				DbEmojiServeImpl dbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
				DbCollectEmoji collectEmoji = dbEmojiServe.getCollectPhotoByKey(photoKey);
				LogUtil.d(TAG, "cancelCollectPhoto: " + collectEmoji);
				return collectEmoji;
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<DbCollectEmoji>()
				{
					@Override
					public void call(DbCollectEmoji dbCollectEmoji)
					{
						if (dbCollectEmoji == null)
						{
							if (isViewAttached())
							{
								getView().cancelCollectPhotoResult(false, null);
							}
							return;
						}
						deleteNetPhoto(photoKey,dbCollectEmoji);
					}
				}, e -> LogUtil.e(TAG, "cancelCollectPhoto error : ", e));
	}

	/**
	 * 删除远程照片.
	 * @param photoKey
	 * @param collectEmoji
	 */
	private void deleteNetPhoto(final String photoKey, final DbCollectEmoji collectEmoji) {
		// The server delete is identified by the watch id and the photo's picId; photoKey is kept
		// only for the later local step.
		DeletePhotoBody photoBody = new DeletePhotoBody();
		photoBody.setWatchId(WeiChatApp.getWatchId());
		photoBody.setPicId(collectEmoji.getPicId());
		collectPhotoProxy.deletePhoto(photoBody)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<CollectPhotoResponse>() {
				@Override
				public void onCompleted() {
					// A request that completes without error removes the local file and row.
					// onNext ignores the response body.
					dealLocalCollectDelete(photoKey, collectEmoji.getPicKey());
				}

				@Override
				public void onError(Throwable e) {
					LogUtil.e(TAG, e);
					// The error is matched by substrings of its message, so an exception without a
					// message only logs.
					if (e.getMessage() == null) {
						return;
					}
					if (e.getMessage().contains("1003")) {
						//Frequent requests
						ToastUtil.showShort(mContext, mContext.getString(com.brirevan.emoji.R.string.frequent_request));
					} else if (e.getMessage().contains("000005")) {
						// This error code is handled like success, and the local copy is removed
						// anyway. Any other message, including the toast case, leaves the local
						// row in place and does not call the view.
						dealLocalCollectDelete(photoKey, collectEmoji.getPicKey());
					}

				}

				@Override
				public void onNext(CollectPhotoResponse collectPhoto) {

				}
			});
	}

	/**
	 * 处理本地删除
	 *
	 * @param photoKey
	 * @param picKey
	 */
	private void dealLocalCollectDelete(final String photoKey, final String picKey) {
		Observable.fromCallable(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The album file is deleted only when CameraUtils reports the permission as
				// granted. The database row below is removed either way, and its result is what
				// the view receives.
				if (CameraUtils.isPermissionGranted(mContext)) {
					String pathName = ChatFileManager.getAlbumDir() + picKey;
					boolean deletePhotoResult = FileUtils.deleteFile(pathName);
					LogUtil.d(TAG, "cancelCollectPhoto result: " + deletePhotoResult);
				}
				return DbEmojiServeImpl.getInstance(mContext).removeCollectPhoto(photoKey);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean result) {
						if (isViewAttached()) {
							getView().cancelCollectPhotoResult(result, photoKey);
						}
					}
				}, e -> LogUtil.e(TAG, "dealLocalCollectDelete error : ", e));
	}

	/**
	 * 无数据时需要将服务器数据拉取到本地
	 */
	public void initCollectedPhoto()
	{
		// Runs once per view start to keep photo data current. It first works out maxValidTime,
		// then either pages in every photo from the server when none are stored, or refreshes
		// stored photos whose URLs expire soon.
		Observable.just(false)
				.map(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean dummy) {
						// The expiry window is computed only once per presenter. A switch extra
						// that is empty or cannot be parsed falls back to four days.
						if (!hasInitTimeGap) {
							String unExceptConfig = ModuleSwitchUtil.getSwitchExtra(mContext, 2223, "");
							if (TextUtils.isEmpty(unExceptConfig)) {
								maxValidTime = MAX_VALID_TIME;
							} else {
								CollectModuleSwitchExtra extra = JSONUtil.fromJson(unExceptConfig, CollectModuleSwitchExtra.class);
								if (extra != null) {
									// The extra gives a number of days. For example, 2 becomes 2 ×
									// 86400000 = 172800000 ms.
									maxValidTime = extra.getMaxValidTime() * MILLI_SECONDS_PER_DAY;
								} else {
									maxValidTime = MAX_VALID_TIME;
								}
							}
							hasInitTimeGap = true;
							LogUtil.d(TAG, "extra: " + unExceptConfig + " maxValidTime: " + maxValidTime);
						}
						return hasInitTimeGap;
					}
				})
				.map(new Func1<Boolean, List<DbCollectEmoji>>() {
					@Override
					public List<DbCollectEmoji> call(Boolean aBoolean) {
						return DbEmojiServeImpl.getInstance(mContext).getAllCollectPhotos();
					}
				})
				.subscribeOn(Schedulers.io()).subscribe(new Action1<List<DbCollectEmoji>>()
				{
					@Override
					public void call(List<DbCollectEmoji> allCollectedPhotos)
					{
						if (CollectionUtil.isEmpty(allCollectedPhotos))
						{
							long now = System.currentTimeMillis();
							long initTime = SharedTool.getCollectedPhotoInitTime(mContext);
							// A full download is allowed only when more than three hours have
							// passed since the stored init time. A first run with init time 0
							// passes, while a run two hours after the last download only reloads
							// the view.
							if (mContext != null && now - initTime > COLLECTED_PHOTO_INIT_INTERVAL)
							{
								getAllPhoto(FIRST_PAGE);
							} else if (isViewAttached())
							{
								getView().reloadEmoji();
							}
						} else
						{
							// Collects the distinct picIds of photos that need fresh URLs;
							// duplicates are skipped through the contains check.
							Queue<String> queue = new ConcurrentLinkedQueue<>();
							for (int index = 0; index < allCollectedPhotos.size(); index++) {
								DbCollectEmoji tempCollectEmoji = allCollectedPhotos.get(index);
								// A photo qualifies when its deadline is within maxValidTime of
								// now or already past. With a 4-day window, a deadline 3 days away
								// qualifies and one 5 days away does not.
								if (tempCollectEmoji != null && tempCollectEmoji.getUrlDeadline() - System.currentTimeMillis() <= maxValidTime) {
									if (queue.contains(tempCollectEmoji.getPicId())) {
										continue;
									}
									queue.offer(tempCollectEmoji.getPicId());
								}
							}

							// When nothing needs a refresh, the view is reloaded only if the first
							// load has not yet set the defaults. Otherwise updatePhoto is called
							// with the empty queue and returns at once.
							if (queue.size() == 0 && !hasSetDefaultEmoji) {
								if (isViewAttached()) {
									getView().reloadEmoji();
								}
								return;
							}

							updatePhoto(queue);
						}
					}
				}, new Action1<Throwable>()
				{
					@Override
					public void call(Throwable throwable)
					{
						LogUtil.w(TAG, "getAllCollectedPhoto fail:", throwable);
					}
				});
	}

	/**
	 * 获取全部的收藏照片信息
	 *
	 * @param currPage
	 */
	private void getAllPhoto(final int currPage)
	{
		// Paging ends here once the previous page reported no next page (0).
		if (currPage < FIRST_PAGE)
		{
			LogUtil.d(TAG, "getAllPhoto finish");
			return;
		}

		CollectedPhotoBody collectedPhotoBody = new CollectedPhotoBody();
		collectedPhotoBody.setWatchId(WeiChatApp.getWatchId());
		collectedPhotoBody.setPageNum(currPage);
		collectedPhotoBody.setPageSize(UPDATE_PHOTO_PER_PAGE);
		// Each page is saved on io through saveOrUpdatePhoto as a batch insert and then mapped to
		// the next page number.
		collectPhotoProxy.getAllCollectedPhotoByPage(collectedPhotoBody).map(new Func1<CollectedPhotoResponse, Integer>()
		{
			@Override
			public Integer call(CollectedPhotoResponse collectPhoto)
			{
				int nextPage = 0;
				if (collectPhoto != null)
				{
					List<MyPictures> myPicturesList = collectPhoto.getMyPictures();
					saveOrUpdatePhoto(myPicturesList, false);

					int pageNum = collectPhoto.getPageNum();
					int totalPage = collectPhoto.getTotalPage();
					// With pageNum 1 of totalPage 3 the result is 2; with pageNum 3 of 3 it is 0,
					// which ends paging. A null response also gives 0.
					nextPage = pageNum < totalPage ? ++pageNum : 0;
				}
				return nextPage;
			}
		}).subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Integer>()
				{
					@Override
					public void onCompleted()
					{
						// This runs for every page's request, so the view reloads after each page
						// as it arrives, not only after the last one.
						if (isViewAttached())
						{
							getView().reloadEmoji();
						}
						LogUtil.d(TAG, "getAllPhoto completed");
					}

					@Override
					public void onError(Throwable throwable)
					{
						LogUtil.e(TAG, "getAllPhoto onError: " + throwable);
						if (!hasSetDefaultEmoji && isViewAttached()) {
							getView().reloadEmoji();
						}
					}

					@Override
					public void onNext(Integer nextPage)
					{
						LogUtil.d(TAG, "getAllPhoto onNext");
						// The init time is stamped only after the first page succeeds. A failed
						// first page leaves the three-hour gate open for the next
						// initCollectedPhoto.
						if (currPage == FIRST_PAGE)
						{
							Context context = mContext;
							if (context != null)
							{
								SharedTool.saveCollectedPhotoInitTime(context, System.currentTimeMillis());
							}
						}
						// Starts the request for the next page from inside this one's onNext, one
						// page at a time, until a page number below FIRST_PAGE is reached.
						getAllPhoto(nextPage);
					}
				});
	}

	/**
	 * 获取最新的收藏照片信息
	 *
	 * @param picIdQueue
	 */
    private void updatePhoto(final Queue<String> picIdQueue) {
		// Takes up to 35 ids from the shared queue for each request. For example, 80 ids go out as
		// 35, 35 and 10, and the fourth call finds the queue empty and stops.
		List<String> picIds = new ArrayList<>();
		while (picIds.size() < UPDATE_PHOTO_PER_PAGE && picIdQueue.peek() != null) {
			picIds.add(picIdQueue.poll());
		}
		if (picIds.size() <= 0) {
			return;
		}

		CollectedPhotoBody collectedPhotoBody = new CollectedPhotoBody();
		collectedPhotoBody.setWatchId(WeiChatApp.getWatchId());
		collectedPhotoBody.setPicId(picIds);
		// Refreshed entries are written one by one with isUpdate true, so existing rows are
		// updated, not added as a batch.
		collectPhotoProxy.getCollectedPhotoById(collectedPhotoBody).map(new Func1<CollectedPhotoResponse, String>() {
			@Override
			public String call(CollectedPhotoResponse collectedPhoto) {
				if (collectedPhoto != null) {
					List<MyPictures> myPicturesList = collectedPhoto.getMyPictures();
					saveOrUpdatePhoto(myPicturesList, true);
				}
				// The mapped value only serves to trigger onNext, which sends the next batch;
				// nothing reads it.
				return null;
			}
		}).subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {
						// The view reloads after every batch's request, not only the last, so
						// refreshed URLs show up batch by batch.
						if (isViewAttached()) {
							getView().reloadEmoji();
						}
						LogUtil.d(TAG, "getCollectedPhotoById completed");
					}

					@Override
					public void onError(Throwable throwable) {
						LogUtil.e(TAG, "onError: " + throwable);
						if (!hasSetDefaultEmoji && isViewAttached()) {
							getView().reloadEmoji();
						}
					}

					@Override
					public void onNext(String nextPage) {
						LogUtil.d(TAG, "getCollectedPhotoById onNext");
						// Each successful batch starts the next one with the same queue. An error
						// stops the chain, and the remaining ids are not requested.
						updatePhoto(picIdQueue);
					}
				});
    }

	/**
	 * 保存(数据库不存在)、更新(数据库已存在)collectEmoji表
	 *
	 * @param myPicturesList
	 * @param isUpdate
	 */
	private void saveOrUpdatePhoto(List<MyPictures> myPicturesList, boolean isUpdate)
	{
		// Maps server photos to collect rows. With isUpdate each row is saved on its own through
		// savePhotoToCollect; without it all rows go to one batch insert. A null or empty list
		// only logs.
		if (myPicturesList != null && myPicturesList.size() > 0)
		{
			List<DbCollectEmoji> collectEmojiList = new ArrayList<>();
			for (MyPictures myPictures : myPicturesList)
			{
				DbCollectEmoji collectEmoji = new DbCollectEmoji();
				// The collect time is when the row was saved locally, not a time sent by the
				// server.
				collectEmoji.setCollectTimestamp(System.currentTimeMillis());
				collectEmoji.setType(1);
				collectEmoji.setPhotoKey(myPictures.getSourceKey());
				collectEmoji.setPicKey(myPictures.getPicKey());
				collectEmoji.setPicId(myPictures.getPicId());
				collectEmoji.setUrl(myPictures.getDownloadUrl());
				// All path and URL fields get the same download URL, and the urlDeadline set below
				// is what initCollectedPhoto checks against maxValidTime.
				collectEmoji.setWatchPath(myPictures.getDownloadUrl());
				collectEmoji.setAppPath(myPictures.getDownloadUrl());
				collectEmoji.setThumPath(myPictures.getDownloadUrl());
				collectEmoji.setUrlDeadline(myPictures.getExpireTime());
				collectEmoji.setDownloadUrl(myPictures.getDownloadUrl());
				// The emoji tag is set to picId, the same value the refresh queue and server
				// deletes use to identify the photo.
				collectEmoji.setEmojiTag(myPictures.getPicId());

				if (isUpdate)
				{
					mDBServe.savePhotoToCollect(collectEmoji);
					continue;
				}

				collectEmojiList.add(collectEmoji);
			}

			if(collectEmojiList.size() > 0)
			{
				//批量插入
				boolean result = mDBServe.saveCollectEmojis(collectEmojiList);
				LogUtil.d(TAG, "saveOrUpdatePhoto insertForBatch result: " + result);
			}
		} else
		{
			LogUtil.d(TAG, "myPicturesList " + myPicturesList);
		}
	}

	/**
	 * 初始化大表情、小表情
	 */
	public void initBigFaceAndEmoticons() {
		// Hands initialisation off to the router's IEmojiService; nothing is returned here.
		XtcRouter.getService(IEmojiService.class).initBigFaceAndEmoticons();
	}

	@Override
	public void onGetEmojiEntranceSuccess(final List<MenuEmojiFromServer> list)
	{
		// An empty or null list is ignored, so the view keeps any outside emoji set earlier from
		// the database cache.
		if (CollectionUtil.isEmpty(list)) {
			return;
		}
		HandlerUtil.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (getView() != null) {
					getView().setOutsideEmojiSource(list, true);
				}
			}
		});
	}

	@Override
	public void onGetEmojiEntranceFailed() {
		LogUtil.d(TAG, "拉取服务器表情资源失败");
	}

	@Override
	public void onCollectSuccess(final DbCollectEmojiEntrance collectEmojiEntrance) {
		// The menu bean is built on the caller's thread, and only the view update is posted to the
		// UI thread.
		final MenuCollectEmojiEntrance menuEntrance = MenuCollectEmojiEntrance.convertDb2Menu(collectEmojiEntrance);
		HandlerUtil.runOnUIThread(() -> {
			if (getView() != null) {
				getView().addCollectEmojiEntrance(menuEntrance);
			}
		});
	}

	@Override
	public void onCollectFailed() {

	}

	@Override
	public void onGetResSuccess(final List<DbCollectEmojiEntrance> entrances) {
		// The conversion itself runs on the UI thread, and only while a view is attached. The
		// whole entrance list in the view is replaced.
		HandlerUtil.runOnUIThread(() -> {
			if(getView()!=null){
				List<MenuCollectEmojiEntrance> emojiEntrances = new ArrayList<>();
				for (DbCollectEmojiEntrance entrance : entrances) {
					emojiEntrances.add(MenuCollectEmojiEntrance.convertDb2Menu(entrance));
				}
				getView().setCollectEmojiEntrance(emojiEntrances);
			}
		});
	}

	@Override
	public void onGetResFailed() {

	}
}
