/*
 * Drives a watch conversation-list screen and the entries shown around it. Rows come from
 * ProviderManager queries, are built into ChatViewState objects by CreateChatViewStateFactory on
 * an IO thread, and are handed to the view on the main thread, with mListData holding the current
 * rows. Content observers, local broadcasts, contact changes, module-switch events and theme
 * changes all feed back into the same reload paths. Bursts of reload requests go through a 200 ms
 * debounce channel. The expected order is construction, then initManager, init and onVisible;
 * release undoes the registrations and resets the guards so that cycle can run again.
 */
package com.brirevan.osweichat.presenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.bean.PreviewMsgBean;
import com.brirevan.basics.conversation.factory.CreateChatViewStateFactory;
import com.brirevan.basics.conversation.serve.OSWeiChatHttpProxy;
import com.brirevan.basics.conversation.serve.bean.VirtualUserBean;
import com.brirevan.basics.conversation.serve.impl.VirtualSelfServeImpl;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.basics.conversation.util.BirthdayUtil;
import com.brirevan.basics.conversation.util.ConversationSwitchUtils;
import com.brirevan.basics.conversation.util.DeleteFriendHeadManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.TimeConstants;
import com.brirevan.bean.dao.MomentDetails;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.MomentUtils;
import com.brirevan.bean.util.RxDebounceUtil;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.StartUtils;
import com.brirevan.bean.util.StateBehavior;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.interfaces.ContactChangeListener;
import com.brirevan.contactapi.contact.manager.ContactApi;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;
import com.brirevan.modulemanager.server.ModuleSwitchSyncFinishedReceiver;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.behavior.WeiChatBehavior;
import com.brirevan.osweichat.constant.Constants;
import com.brirevan.osweichat.manager.ProviderManager;
import com.brirevan.osweichat.message.MessageSendManager;
import com.brirevan.osweichat.official.OfficialDisabledHelper;
import com.brirevan.osweichat.utils.HeadDressUtil;
import com.brirevan.osweichat.utils.ListUtils;
import com.brirevan.osweichat.utils.OSNetworkUtil;
import com.brirevan.osweichat.utils.OSWeiChatShareTool;
import com.brirevan.osweichat.utils.OsWeiChatBaseData;
import com.brirevan.osweichat.utils.PermissionUtil;
import com.brirevan.osweichat.utils.cta.OsCtaPermissionHelper;
import com.brirevan.osweichat.view.OsV2StateWeiChatView;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;
import com.brirevan.themelib.client.LauncherThemeApi;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微聊界面逻辑层
 */
public class WeiChatPresenter extends MvpPresenter<OsV2StateWeiChatView> implements ContactChangeListener,
        LauncherThemeApi.LauncherThemeChangeListener, Constants {

    private static final String TAG = "osweichat_WeiChatPresenter";
    /**
     * Used as an implicit intent action by startChatActivity, which checks that it resolves before
     * starting anything.
     */
    private static final String ACTION_CHAT_ACTIVITY = "com.brirevan.weichat.module.view.activity.ChatActivity";
    private static final String ACTION_ADD_CLASS_GROUP_ACTIVITY = "com.brirevan.weichat.module.classgroup.view.ClassGroupEntranceActivity";
    /**
     * Used only by loadLocationShareData, as the action of the explicit service intent it sends.
     */
    private final String LOCATION_SHARE_QUERY_STATE_ACTION = "com.brirevan.location.service.share.QUERY_STATE";

    /**
     * 5000 ms: the delay onVisible waits before retrying remote data after a retry broadcast.
     */
    private static final long FIVE_SECOND = TimeUnit.SECONDS.toMillis(5);
    /**
     * 86,400,000 ms: syncNewRecommendFriend skips the sync while the time since the last one is at
     * most this long.
     */
    private static final long ONE_DAY = TimeUnit.DAYS.toMillis(1);

    private final Context mContext;

    private ProviderManager providerManager;

    /**
     * Current rows. calculateDiff, handleFunSwitchChange and the moment handlers replace it as a
     * whole, while calculateItemChange, clickItemInterval and calculateChatViewStatDiff change
     * single entries in place. It is null before the first load and after release.
     */
    private List<ChatViewState> mListData;
    private ContactManager mContactManager;

    /**
     * Guards registerReceiver against a second registration and tells release whether
     * mRefreshReceiver must be unregistered.
     */
    private boolean isRegistered = false;
    private boolean isRegisteredTheme = false;
    /**
     * Set before a conversation query starts and cleared in every outcome, so a call to
     * loadDataAsync made while a query is running is dropped, not queued.
     */
    private boolean isLoading = false;
    /**
     * Set by every path that builds rows while the view is hidden; onVisible consumes and clears
     * it.
     */
    private boolean mShowListOnVisible; // 界面不可见时，有数据更新，用于记录是否需要展示列表
    /**
     * Cached result of the permission-declaration check; isDeclarePermission() refreshes it each
     * time it is called.
     */
    private boolean isDeclarePermission;

    /**
     * Lets the first calculateDiff result be shown even when the view is not visible; it is
     * cleared after that first showList.
     */
    private boolean isInit = true;

    /**
     * These three hold snapshots of module switches 2461, 82 and 2156, taken inside calculateDiff;
     * switchListener compares fresh reads against them to decide whether to reload.
     */
    private boolean isHomeworkTransferOpen;
    private boolean isGroupSwitchOpen;
    private boolean isClassGroupOpen;
    private ModuleSwitchSyncFinishedReceiver moduleSwitchSyncFinishedReceiver;

    /**
     * Becomes true only when the init-success broadcast arrives; until then each onVisible with a
     * network connection asks for remote data again.
     */
    private boolean initRemoteDataSuccess = false;
    /**
     * Set by the retry broadcast and cleared by the delayed retry task that onVisible schedules.
     */
    private boolean isRetryRemoteData = false;
    /**
     * Makes init run once per cycle; setIsFirstLoad and release set it back to true.
     */
    private boolean isFirst = true;
    /**
     * Voice message id prepared by dealVoiceMsgId and consumed, then cleared, by
     * startChatActivity.
     */
    private String paramMsgId;
    private long lastNickNameLoadTime;

    /**
     * Debounce window in milliseconds for the LOAD_CONVERSION_TAG channel.
     */
    public static final int DEBOUNCE_DELAY_TIME = 200;
    /**
     * Compared with a minute difference using a strict greater-than, so exactly 10 minutes still
     * uses the cache.
     */
    private static final int QUERY_TWO_LEVEL_DATA_INTERVAL = 10;//当前时间与上次拉取数据时间相差 单位minute
    public static final String LOAD_CONVERSION_TAG = "LoadConversion";
    /**
     * Written by the view through setConversionListScrollIng; the debounce callback and the
     * debounced query result both check it and defer loading while it is true.
     */
    private boolean isConversionListScrollIng = false;
    /**
     * Written from the single worker thread in initManagerSync and cleared by release; it is
     * volatile so isInitObserver() sees the latest value from any thread.
     */
    private volatile boolean isInitObserver = false; // 是否初始化注册事件
    /**
     * Guards initLoadConversionTask so the debounce channel is subscribed only once until release
     * clears it.
     */
    private boolean isInitLoadConversionTask;


    /**
     * The constructor registers the base-data service, caches the permission state, prepares the
     * debounce channel, and starts initManager only when the watch is bound and both permission
     * checks pass. Otherwise the later onBind call does that work.
     */
    public WeiChatPresenter(Context context) {
        this.mContext = context;
        // Registers a new OsWeiChatBaseData under this key each time a presenter is constructed.
        BaseDataRouter.registerService("ow_weichat_data", new OsWeiChatBaseData());
        isDeclarePermission = OsCtaPermissionHelper.isDeclareCtaPermission(context);
        providerManager = ProviderManager.getInstance(mContext);

        // The channel is prepared here, ahead of any observer registration. The second call inside
        // initManagerSync then returns early because of isInitLoadConversionTask.
        initLoadConversionTask();

        if (isBind() && isDeclarePermission && PermissionUtil.isAllowContactPermission(context)) {
            initManager();
        }
    }

    /**
     * Creates and registers the sync-finished receiver only once; release unregisters it and sets
     * it to null, so a later initManagerSync can register it again.
     */
    private void registerModuleSwitchReceiver() {
        if (moduleSwitchSyncFinishedReceiver != null) {
            return;
        }
        moduleSwitchSyncFinishedReceiver = new ModuleSwitchSyncFinishedReceiver();
        moduleSwitchSyncFinishedReceiver.register(mContext, new ModuleSwitchSyncFinishedReceiver.OnSyncFinishedListener() {

            @Override
            public void onSyncFinished() {
                // When sync finishes, the module-switch cache is cleared before the view re-reads
                // its switches in initModuleSwitch and rebuilds the pull-down item.
                LogUtil.d(TAG, ">>>>>>> 接收到全网开关同步完成的广播 >>>>>>>>>>");
                ModuleSwitchUtil.notifyModuleInitFinish();
                ModuleSwitchUtil.clearCache();
                if (getView() != null) {
                    getView().initModuleSwitch();
                    getView().showPullDownItemView();
                }
            }
        });
    }

    /**
     * 初始化必要数据和注册监听
     */
    public void initManager() {
        // Moves the setup off the caller's thread; initManagerSync is synchronized, so overlapping
        // calls from the constructor and onBind run one after the other.
        RxUtils.runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                initManagerSync();
            }
        });
    }

    /**
     * The switch listener and the sync receiver are set up on every call, whether or not the watch
     * is bound. Observers, contact, broadcast and theme listeners are registered only when bound
     * with both permissions, and only once, because isInitObserver stops repeats until release.
     */
    private synchronized void initManagerSync() {
        // 注册开关广播
        registerInitModuleSwitchListener();
        registerModuleSwitchReceiver();
        // Binding and permissions are checked again here because they may have changed between the
        // constructor or onBind and the moment this task runs.
        if (isBind() && isDeclarePermission && PermissionUtil.isAllowContactPermission(mContext)) {
            if (isInitObserver) {
                LogUtil.i(TAG, "initManagerSync finished,don't deal initManagerSync");
                return;
            }
            // The flag is set before anything is registered, so a queued second call returns at
            // the check above instead of adding duplicate listeners.
            isInitObserver = true;

            // Funnels the three provider observers into the handlers below: switch changes rebuild
            // all rows, conversation changes reload all rows or one row, and moment changes update
            // the moment row.
            providerManager.setObserverChangeListener(new ProviderManager.ObserverChangeListener() {

                @Override
                public void onFunSwitchObserverChange() {
                    handleFunSwitchChange();
                }

                @Override
                public void onConversationObserverChange(Uri uri) {
                    handleConversationChange(uri);
                }

                @Override
                public void onMomentObserverChange(Uri uri) {
                    handleMomentObserverChange(uri);
                }
            });
            providerManager.setObserverDressChangeListener(new ProviderManager.ObserverDressChangeListener() {

                @Override
                public void onDressObserverChange(HashMap<String, DbNickname> hashMapN,
                                                  HashMap<String, DbHead> hashMapH) {
                    showDressTheme(hashMapN, hashMapH);
                }
            });
            // Observers are registered only after both listeners are set, so the first change
            // callback already has a handler.
            providerManager.registerContentObserver();

            // The moment observer is registered only when that app is installed; packageAdded and
            // packageRemoved keep this in step afterwards.
            boolean isInstalledMoment = AppUtils.isInstallApp(mContext, "com.brirevan.moment");
            if (isInstalledMoment) {
                providerManager.registerMomentContentObserver();
            }

            mContactManager = ContactManager.getInstance(mContext);
            // Registers this presenter for contact callbacks; release removes it.
            mContactManager.addContactChangeListener(this, 2);

            // 注册广播
            registerReceiver();

            // 注册主题更新监听
            registerThemeApi();

            // 初始化任务
            initLoadConversionTask();

            LogUtil.i(TAG, "initManagerSync finish");
        }
    }
    /**
     * Registers this presenter as a launcher background listener once; release unregisters it and
     * clears the flag.
     */
    private void registerThemeApi() {
        if (isRegisteredTheme){
            LogUtil.d(TAG, "has registered theme!");
            return;
        }
        LauncherThemeApi.getInstance(mContext).registerBgListener(this);
        isRegisteredTheme = true;
    }

    /**
     * 初始化好友二级状态 -- 显示哪一条内容
     */
    public void initMomentNewContent(boolean isLoadLocalData) {
        LogUtil.d(TAG, "获取好友圈最新的提醒内容 initMomentNewContent");
        if (!isLoadLocalData) {
            //不加载缓存，直接展示默认数据
            showMomentDataOnMain(null);
            return;
        }

        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                //判断时间间隔 不超过10min 就用本地缓存，否则 重新拉最新的数据
                long lastPullTime = OSWeiChatShareTool.getTwoLevelLastPullTime(mContext);
                if (lastPullTime > 0) {
                    //时间间隔
                    int dateDifference = DateUtil.getDateDifferenceToMin(new Date(System.currentTimeMillis()), new Date(lastPullTime));
                    if (dateDifference > QUERY_TWO_LEVEL_DATA_INTERVAL) {
                        queryServeMomentContentData();
                    } else {
                        dealLoadLocalData();
                    }
                } else {
                    queryServeMomentContentData();
                }

            }
        });

    }

    /**
     * Returns the live list, not a copy, so callers that change it change the presenter's rows
     * too.
     */
    public List<ChatViewState> getListData(){
        return mListData;
    }

    /**
     * Parses the saved moment JSON. When parsing yields null, it falls back to a server query
     * instead of showing nothing.
     */
    private void dealLoadLocalData() {
        final MomentDetails MomentDetails = JSONUtil.fromJson(OSWeiChatShareTool.getTwoLevelLastPullData(mContext), com.brirevan.bean.dao.MomentDetails.class);
        if (MomentDetails == null) {
            queryServeMomentContentData();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().showMomentData(MomentDetails);
                    }
                }
            });

        }
    }

    /**
     * There is no observeOn, so the success and error callbacks run on the IO thread, which is why
     * results go through showMomentDataOnMain or initVirtual. The pull time is saved only for a
     * non-null result, so a failed or empty pull leads to a server query on the next load. The
     * details themselves are saved by saveLastDataAndTime.
     */
    private void queryServeMomentContentData() {
        OSWeiChatHttpProxy httpProxy = new OSWeiChatHttpProxy(mContext);
        httpProxy.getMomentDetails()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<MomentDetails>() {
                    @Override
                    public void call(MomentDetails MomentDetails) {
                        if (MomentDetails == null) {
                            showMomentDataOnMain(null);
                        } else {
                            OSWeiChatShareTool.saveTwoLevelLastPullTime(mContext, System.currentTimeMillis());

                            ContactBean contactBean = mContactManager.getContactByWatchId(MomentDetails.getFriendId());
                            // The friend's virtual background is used only when the friend id
                            // differs from the watch id and MomentUtils accepts the background;
                            // otherwise, or when the friend is not a known contact, local defaults
                            // with start type 200 and a fixed name are shown.
                            boolean isUseFriendBg = !Objects.equals(MomentDetails.getFriendId(),
                                    MomentDetails.getWatchId()) && MomentUtils.isUseFriendVirtualBgAndImage(MomentDetails.getBackground());
                            if (!isUseFriendBg || contactBean == null) {
                                MomentDetails.setUseLocalData(true);
                                MomentDetails.setStartMomentType(200);
                                MomentDetails.setFriendName(mContext.getString(R.string.imoo_rabbit));
                                showMomentDataOnMain(MomentDetails);
                            } else {
                                LogUtil.d(TAG, "queryServeMomentContentData call: contactBean = " + contactBean);
                                // In this branch the start type comes from the moment type, and
                                // initVirtual shows the result after adding the friend's image and
                                // background.
                                MomentDetails.setUseLocalData(false);
                                MomentDetails.setStartMomentType(MomentUtils.getStartType(MomentDetails.getType()));
                                MomentDetails.setFriendName(contactBean.getName());
                                initVirtual(contactBean, MomentDetails);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        LogUtil.e(TAG, "initMomentNewState call: ", e);
                        showMomentDataOnMain(null);
                    }
                });
    }

    /**
     * Posts to the UI thread; a null argument asks the view for its default moment display.
     */
    private void showMomentDataOnMain(final MomentDetails dataResponse) {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().showMomentData(dataResponse);
                }
            }
        });
    }

    /**
     * Loads the friend's virtual user by open id on the IO thread, writes its image, dynamic flag
     * and background into the same MomentDetails object, and shows it on the main thread. A null
     * user leaves the details unchanged. On error the details are still shown, without the virtual
     * fields.
     */
    public void initVirtual(final ContactBean contactBean, final MomentDetails MomentDetails) {
        final String friendOpenId = contactBean.getOpenId();
        final String friendWatchId = contactBean.getFriendWatchId();
        LogUtil.d(TAG, "获取联系人信息 contactBean = " + contactBean + ", watchId = " + friendWatchId + ", openId = " + friendOpenId);
        VirtualSelfServeImpl.getInstance(mContext).loadVirtualUser(friendOpenId)
                .map(new Func1<VirtualUserBean, MomentDetails>() {
                    @Override
                    public com.brirevan.bean.dao.MomentDetails call(VirtualUserBean virtualUserBean) {
                        if (virtualUserBean != null) {
                            MomentDetails.setImageUrl(virtualUserBean.getImageUrl());
                            // Dynamic is true only when getUseDynamic() returns exactly 1.
                            MomentDetails.setDynamic(virtualUserBean.getUseDynamic() == 1);
                            // The background URL is looked up through the provider by the user's
                            // decoration and parsed from JSON as a plain string.
                            String bgImgUrl = JSONUtil.fromJson(providerManager.queryVirtualFriendBackground(virtualUserBean.getDecoration()), String.class);
                            MomentDetails.setBgUrl(bgImgUrl);
                            LogUtil.d(TAG, "initVirtual call with: virtualUserBean = [" + virtualUserBean + "]" + bgImgUrl + ";");
                        } else {
                            LogUtil.d(TAG, "initVirtual call with: virtualUserBean is null");

                        }
                        return MomentDetails;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MomentDetails>() {
                    @Override
                    public void call(MomentDetails momentDetails) {
                        if (getView() != null) {
                            getView().showMomentData(momentDetails);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "initVirtual call: ", throwable);
                        if (getView() != null) {
                            getView().showMomentData(MomentDetails);
                        }
                    }
                });
    }

    /**
     * Stores only the JSON of the details on a background thread; the pull time itself is written
     * by queryServeMomentContentData.
     */
    public void saveLastDataAndTime(final MomentDetails MomentDetails) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                OSWeiChatShareTool.saveTwoLevelLastPullData(mContext, JSONUtil.toJSON(MomentDetails));
                LogUtil.d(TAG, "run() returned: currentTimeMillis = " + currentTimeMillis + "; data" + String.valueOf(MomentDetails));
            }
        });
    }


    /**
     * Each incoming map is compared with HeadDressUtil's cached map; only a non-null map that
     * differs replaces the cache. The view is refreshed once if either map changed. The caches are
     * updated even when there is no view, so the next updateDress still reads current data.
     */
    private void showDressTheme(HashMap<String, DbNickname> hashMapN,
                                HashMap<String, DbHead> hashMapH) {
        final OsV2StateWeiChatView view = getView();
        boolean isNeedShow = false;
        if (hashMapN != null && !HeadDressUtil.getDbNicknameHashMap().equals(hashMapN)) {
            HeadDressUtil.updateDbNickname(hashMapN);
            isNeedShow = true;
        }
        if (hashMapH != null && !HeadDressUtil.getDbHeadHashMap().equals(hashMapH)) {
            HeadDressUtil.updateDbHead(mContext, hashMapH);
            isNeedShow = true;
        }
        if (isNeedShow) {
            if (view == null){
                LogUtil.w(TAG, "showDressTheme getView is null!");
                return;
            }
            view.updateDress();
        }
    }

    public boolean isInitObserver() {
        return this.isInitObserver;
    }

    /**
     * 是否有绑定
     *
     * @return true-绑定，false-没绑定
     */
    public boolean isBind() {
        // The reply to message 22 is read as a Boolean: null means not bound, and a reply of any
        // other type would make the cast throw ClassCastException.
        Object res = MessageSendManager.getInstance().sendMsg(22);
        LogUtil.d(TAG, "isBind:result=" + res);
        return res != null && (boolean) res;
    }

    /**
     * 是否插入过sim卡
     * @return true-手表无sim卡
     */
    public boolean isSimStateAbsent() {
        // Only SIM_STATE_ABSENT counts; other states such as not ready or unknown return false.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * 手表绑定通知
     */
    public void onBind() {
        LogUtil.d(TAG, "绑定状态变化. isDeclarePermission: " + isDeclarePermission);

        if (isDeclarePermission() && PermissionUtil.isAllowContactPermission(mContext)) {
            initManager();
            init();
        }
    }

    /**
     * Has a side effect: it queries the permission again and overwrites the cached field before
     * returning it.
     */
    public boolean isDeclarePermission() {

        isDeclarePermission = OsCtaPermissionHelper.isDeclareCtaPermission(mContext);
        return isDeclarePermission;
    }

    public void setDeclarePermission(boolean declarePermission) {
        isDeclarePermission = declarePermission;
    }

    /**
     * 动态注册广播
     */
    private void registerReceiver() {
        if (isRegistered){
            LogUtil.d(TAG, "has registered!");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.weichat.ACTION_INIT_REMOTE_DATA_SUCCESS");
        intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS");
        intentFilter.addAction("com.brirevan.weichat.ACTION_RETRY_UPDATE_LIST");
        intentFilter.addAction("com.brirevan.launcher.ACTION_CHANGE_REGION");
        intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST");
        intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_ORDER");
        intentFilter.addAction("com.brirevan.weichat.REFRESH_FOR_ANNOUNCEMENT");
        intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_CURRENT_CONVERSION");
        intentFilter.addAction(BirthdayUtil.UPDATE_BIRTH_ACTION);
        mContext.registerReceiver(mRefreshReceiver, intentFilter);
        isRegistered = true;
    }

    /**
     * 初始化操作----调用其他页面数据
     * 进入微聊按钮页面调用
     */
    public void init() {
        if (!isFirst) {
            LogUtil.d(TAG, "isFirst = false");
            return;
        }
        isFirst = false;
        LogUtil.d(TAG, "未进入微聊页面前，预先加载数据");

        // 加载本地会话数据
        loadDataAsync(true, false);

        LogUtil.d(TAG, "初始化服务器数据");
        providerManager.initWeiChatData();

        ContactApi.init(mContext.getApplicationContext());

        loadLocationShareData();
    }

    /**
     * Lets the next init call run its preload again.
     */
    public void setIsFirstLoad(){
        isFirst = true;
    }

    /**
     * 加载位置分享角标
     */
    public void loadLocationShareData() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (ModuleSwitchUtil.isSwitchOpen(mContext, 2871, false)) {
                    Intent i = new Intent();
                    ComponentName component = new ComponentName("com.brirevan.weichat",
                            "com.brirevan.location.report.LocationReportHeartbeatService");
                    i.setComponent(component);
                    i.setAction(LOCATION_SHARE_QUERY_STATE_ACTION);
                    try {
                        mContext.getApplicationContext().startService(i);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "startService: ", e);
                    }
                }
            }
        });
    }

    /**
     * With isChannelDebounce false, it only pings the debounce channel, whose callback later calls
     * back with true, true. With true it queries every conversation on the IO thread, unless a
     * query is already running. isCheckScrollIngState makes the result be thrown away and the
     * channel pinged again if the list started scrolling while the query ran.
     */
    public void loadDataAsync(final boolean isChannelDebounce, final boolean isCheckScrollIngState) {

        if (!isChannelDebounce) {//非防抖动数据，不满足条件，则开启防抖线程
            RxDebounceUtil.getInstance().start(LOAD_CONVERSION_TAG, null);
            return;
        }

        if (isLoading) {
            LogUtil.i(TAG, "loadDataAsync: data is loading");
            return;
        }
        isLoading = true;
        final long curTime = System.currentTimeMillis();
        // There is no observeOn, so the result callback runs on the IO thread; calculateDiff then
        // starts its own chain that delivers on the main thread.
        Observable.fromCallable(new Callable<List<DbChatConversation>>() {
            @Override
            public List<DbChatConversation> call() {
                //查询会话数据库并返回所有会话
                return providerManager.queryAllConversation();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<DbChatConversation>>() {
                    @Override
                    public void call(List<DbChatConversation> dbChatConversationList) {
                        // The result is discarded and isLoading is cleared, so the next debounce
                        // tick can start a fresh query once scrolling stops.
                        if (isCheckScrollIngState && isConversionListScrollIng) {
                            LogUtil.i(TAG, "来源于防抖刷新，但是目前列表在滑动，继续执行延时策略");
                            RxDebounceUtil.getInstance().start(LOAD_CONVERSION_TAG, null);
                            isLoading = false;
                            return;
                        }
                        LogUtil.d(TAG, "loadDataAsync,costTime:" + (System.currentTimeMillis() - curTime) + "ms");
                        isLoading = false;
                        calculateDiff(dbChatConversationList);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLoading = false;
                        LogUtil.e(TAG, "loadDataAsync#error", throwable);
                    }
                });
    }

    /**
     * 计算diff差量数据
     */
    private void calculateDiff(final List<DbChatConversation> dbChatConversationList) {
        // The three conversation switches are read on the calling thread, which here is the IO
        // thread of loadDataAsync. The module switches are read inside the callable, the builder
        // creates the rows, and the result is handed to the view on the main thread.
        final long curTime = System.currentTimeMillis();

        final boolean isSingleChatOpen = ConversationSwitchUtils.isSingleChatOpen(mContext);
        // The active entrance is filtered out when isActivityOpen returns false, because the
        // filter receives the negated value.
        final boolean isActivityClose = ConversationSwitchUtils.isActivityOpen(mContext);
        final boolean isFriendBirthdayOpen = ConversationSwitchUtils.isFriendBirthdayOpen(mContext);

        Observable.fromCallable(new Callable<List<ChatViewState>>() {
            @Override
            public List<ChatViewState> call() {
                // These snapshots are stored in fields so that switchListener can later spot a
                // change and trigger a reload, and so syncNewRecommendFriend can read
                // isClassGroupOpen.
                isHomeworkTransferOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 2461, false);
                isGroupSwitchOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 82, false);
                isClassGroupOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 2156, false);

                // The make-friend, intercom, recommend-friend and create-group entrances are
                // always filtered out, and group chats never are. Single chat and the class-group
                // entrance are filtered out when their checks fail, the birthday entrance gets the
                // negated birthday switch, and no moment row is added.
                return new CreateChatViewStateFactory.ChatViewStateBuilder(mContext)
                        .setFilterMakeFriendEntrance(true)
                        .setFilterIntercomGroupEntrance(true)
                        .setFilterRecommendFriendEntrance(true)
                        .setFilterCreateGroupEntrance(true)
                        .setFilterSingleChat(!isSingleChatOpen)
                        .setFriendBirthdayEntrance(!isFriendBirthdayOpen)
                        .setFilterActiveEntrance(!isActivityClose)
                        .setFilterGroupChat(false)
                        .setFilterClassGroupEntrance(!isOpenClassGroup())
                        .setAddMoment(false)
                        .build().createChatViewStateList(dbChatConversationList,
                                isHomeworkTransferOpen,
                                isGroupSwitchOpen,
                                isClassGroupOpen);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<ChatViewState>>() {
              @Override
              public void call(List<ChatViewState> chatViewStateList) {
                  // The list is stored before the view check, so data built while no view is
                  // attached is still kept for later calls such as onVisible.
                  mListData = chatViewStateList;
                  if (getView() == null){
                      LogUtil.i(TAG, "calculateDiff getView is null!");
                      return;
                  }
                  ListUtils.length(TAG,"mListData",mListData);

                  // Shows right away if the view is visible or this is the first result; otherwise
                  // it marks the list for onVisible. Because isInit is cleared after the first
                  // showList, only the first load is forced through while the view is hidden.
                  if (isViewAttached() && (getView().isVisibleToUser() || isInit)) {
                      getView().showList(mListData);
                      isInit = false;
                  } else {
                      LogUtil.i(TAG, "calculateDiff show later");
                      mShowListOnVisible = true;
                  }

                      LogUtil.d(TAG, "calculateDiff,costTime:" + (System.currentTimeMillis() - curTime) + "ms");
                  }
              }, RxUtils.logError(TAG + "_calculateDiff"));

    }

    /**
     * 微聊界面显示时调用
     * 刷新列表
     */
    public void onVisible() {
        LogUtil.d(TAG, "onVisible");
        if (CollectionUtil.isEmpty(mListData)) {
            if (OSNetworkUtil.isConnected(mContext)) {
                /* 极速更新不请求接口 */
                if (SystemUtil.isFastUpdate()) {
                    return;
                }
                providerManager.initWeiChatData();
            }
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastOpenTime = OSWeiChatShareTool.getLastBirOpenTime();
        boolean hasOverTimeFromLast = currentTimeMillis - lastOpenTime > TimeConstants.Hour.EIGHT;
        if (hasOverTimeFromLast) {
            updateBirthdayInfo("com.brirevan.i3launcher.action.UPDATE_BIRTHDAY_INFO");
        }

        final OsV2StateWeiChatView view = getView();
        if (mShowListOnVisible) {
            LogUtil.d(TAG, "show list on visible");
            mShowListOnVisible = false;
            view.showList(mListData);
        }

        // 无网络不做任何处理
        if (!OSNetworkUtil.isConnected(mContext)) {
            LogUtil.i(TAG, "network is unavailable!");
            return;
        }

        // 数据同步远程数据
        if (!initRemoteDataSuccess) {
            providerManager.initWeiChatData();
            LogUtil.i(TAG, "initRemoteData.");
            return;
        }

        // 数据更新失败，重试一次
        if (isRetryRemoteData) {
            // The retry runs on a background thread after FIVE_SECOND, and the flag is cleared
            // only after the request has been issued.
            HandlerUtil.runOnBackgroundDelay(new Runnable() {
                @Override
                public void run() {
                    providerManager.initWeiChatData();
                    isRetryRemoteData = false;
                    LogUtil.i(TAG, "retryRemoteData");
                }
            }, FIVE_SECOND);
        }
    }

    /**
     * Runs on a background thread and does nothing while the friend-birthday switch is off. The
     * broadcast is limited to one package and includes stopped packages so that app still receives
     * it. The send time is saved, and onVisible uses it for its interval check. It is called with
     * an update action and with a clear-unread action.
     */
    public void updateBirthdayInfo(final String action) {
        LogUtil.d(TAG, "updateBirthdayInfo: action = " + action);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                boolean isOpen = ConversationSwitchUtils.isFriendBirthdayOpen(mContext);
                if(!isOpen){
                    return;
                }
                Intent intent = new Intent(action);
                intent.putExtra("update", true);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setPackage("com.brirevan.weichat");
                mContext.sendBroadcast(intent);
                OSWeiChatShareTool.saveLastBirOpenTime(System.currentTimeMillis());
            }
        });
    }

    /**
     * 同步新的推荐好友
     */
    public void syncNewRecommendFriend() {
        if (!isClassGroupOpen){
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();

        long lastSyncNewRecommendTime = OSWeiChatShareTool.getSyncNewRecommendFriendTime(mContext);
        long differenceTime = currentTimeMillis - lastSyncNewRecommendTime;

        if (differenceTime <= ONE_DAY) {
            LogUtil.i(TAG, "The interval time does not exceed 24 hours, and the new friend data is not synchronized");
            return;
        }
        LogUtil.d(TAG, "sync NewRecommendFriend");
        providerManager.syncNewRecommendFriend();
        OSWeiChatShareTool.saveSyncNewRecommendFriendTime(mContext, currentTimeMillis);
    }

    /**
     * 处理功能开关更改
     */
    private void handleFunSwitchChange() {
        Observable.just(false)
                .map(new Func1<Boolean, List<ChatViewState>>() {
                    @Override
                    public List<ChatViewState> call(Boolean ignore) {
                        // The switch cache is cleared before updateChatViewStateList runs, so the
                        // rebuilt rows read the new switch values.
                        FunSwitchUtil.clearAllCache();
                        return new CreateChatViewStateFactory.ChatViewStateBuilder(mContext)
                                .build()
                                .updateChatViewStateList(mListData);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChatViewState>>() {
                    @Override
                    public void call(List<ChatViewState> chatViewStateList) {
                        mListData = chatViewStateList;
                        if (isViewAttached() && getView().isVisibleToUser()) {
                            getView().showList(mListData);
                            getView().handleFunctionView();
                            getView().showPullDownItemView();
                        } else {
                            LogUtil.i(TAG, "handleFunSwitchChange show later");
                            mShowListOnVisible = true;
                        }
                    }
                }, RxUtils.logError(TAG + "_handleFunSwitchChange"));
    }

    /**
     * 处理内容数据变更
     *
     * @param uri 变更的内容地址
     */
    private void handleConversationChange(Uri uri) {
        String data = uri.toString();
        if (TextUtils.isEmpty(data)) {
            LogUtil.i(TAG, "onChange: url为空");
            return;
        }
        LogUtil.i(TAG, "会话变更 onChange, url: " + data);

        if (data.contains("content://com.brirevan.weichat.conversationContentProvider/allConversation")) {
            // Goes through the debounce channel, so a burst of provider notifications within 200
            // ms leads to one query.
            loadDataAsync(false, false);

        } else if (data.contains("content://com.brirevan.weichat.conversationContentProvider/itemConversationChange")) {
            // The changed conversation travels as JSON in the data query parameter; when parsing
            // yields null, nothing is updated.
            String dataRes = uri.getQueryParameter("data");
            final DbChatConversation dbChatConversation = JSONUtil.fromJson(dataRes, DbChatConversation.class);
            LogUtil.i(TAG, "onChange: " + dbChatConversation);

            if (dbChatConversation == null) {
                return;
            }

            calculateItemChange(mListData, dbChatConversation);
        }
    }

    /**
     * Each of the three moment URIs rebuilds the moment row on the IO thread with one count and
     * shows the result on the main thread, or marks it pending when hidden. The momentunread path
     * passes the comment unread count plus the unread-point flag; the comment and like paths pass
     * their own counts with false.
     */
    private void handleMomentObserverChange(final Uri uri) {
        String data = uri.toString();
        String type = uri.getQueryParameter("type");
        String dataRes = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            LogUtil.i(TAG, "onChange: data is null");
            return;
        }
        if (data.contains("content://com.brirevan.moment.momentProvider/momentunread")) {
            final Observable<List<ChatViewState>> observable = Observable.just(false).map(new Func1<Boolean, List<ChatViewState>>() {
                @Override
                public List<ChatViewState> call(Boolean ignore) {
                    boolean momentDialogIsShowUnReadPoint = providerManager.queryIsShowUnReadPoint();
                    LogUtil.i(TAG, "moment is show unread point: " + momentDialogIsShowUnReadPoint);
                    return new CreateChatViewStateFactory.ChatViewStateBuilder(mContext)
                            .build()
                            .updateMomentViewStateList(mListData, providerManager.queryUnReadNumByComment(), momentDialogIsShowUnReadPoint);
                }
            });

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<ChatViewState>>() {
                        @Override
                        public void call(List<ChatViewState> chatViewStateList) {
                            mListData = chatViewStateList;
                            if (isViewAttached() && getView().isVisibleToUser()) {
                                getView().showList(mListData);
                            } else {
                                LogUtil.i(TAG, "handle like message Change show later");
                                mShowListOnVisible = true;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(TAG, "handle like message Change#error", throwable);
                        }
                    });
        } else if (data.contains("content://com.brirevan.moment.commentProvider/commentunread")) {
            final Observable<List<ChatViewState>> observable = Observable.just(false).map(new Func1<Boolean, List<ChatViewState>>() {
                @Override
                public List<ChatViewState> call(Boolean ignore) {
                    int commentUnReadNum = providerManager.queryUnReadNumByComment();
                    LogUtil.i(TAG, "comment unReadNum: " + commentUnReadNum);
                    return new CreateChatViewStateFactory.ChatViewStateBuilder(mContext)
                            .build()
                            .updateMomentViewStateList(mListData, commentUnReadNum, false);
                }
            });

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<ChatViewState>>() {
                        @Override
                        public void call(List<ChatViewState> chatViewStateList) {
                            mListData = chatViewStateList;
                            if (isViewAttached() && getView().isVisibleToUser()) {
                                getView().showList(mListData);
                            } else {
                                LogUtil.i(TAG, "handle like message Change show later");
                                mShowListOnVisible = true;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(TAG, "handle like message Change#error", throwable);
                        }
                    });
        } else if (data.contains("content://com.brirevan.moment.likeMessageProvider/likeMessageunread")) {
            final Observable<List<ChatViewState>> observable = Observable.just(false).map(new Func1<Boolean, List<ChatViewState>>() {
                @Override
                public List<ChatViewState> call(Boolean ignore) {
                    int likeMessageUnReadNum = providerManager.queryUnReadNum();
                    LogUtil.i(TAG, "like message uunReadNum: " + likeMessageUnReadNum);
                    return new CreateChatViewStateFactory.ChatViewStateBuilder(mContext)
                            .build()
                            .updateMomentViewStateList(mListData, likeMessageUnReadNum, false);
                }
            });

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<ChatViewState>>() {
                        @Override
                        public void call(List<ChatViewState> chatViewStateList) {
                            mListData = chatViewStateList;
                            if (isViewAttached() && getView().isVisibleToUser()) {
                                getView().showList(mListData);
                            } else {
                                LogUtil.i(TAG, "handle like message Change show later");
                                mShowListOnVisible = true;
                            }
                        }
                    }, RxUtils.logError(TAG + "_handleMomentObserverChange"));
        }
    }

    /**
     * 从会话列表下寻找到单个会话数据进行替换
     *
     * @param currentList 当前列表数据
     * @param dbConversation     变更会话bean
     */
    private void calculateItemChange(final List<ChatViewState> currentList,
                                     final DbChatConversation dbConversation) {
        if (currentList == null) {
            return;
        }
        final long curTime = System.currentTimeMillis();

        // The matching row is found on the IO thread and replaced in place on the main thread.
        // currentList is the same object as
        // mListData when called from handleConversationChange. A conversation is matched by both
        // id and type, and only the first match is replaced. A position of -1 means it is not in
        // the list, and then mListData is not reassigned and the view is not told.
        Observable.fromCallable(new Callable<Pair<Integer, ChatViewState>>() {
            @Override
            public Pair<Integer, ChatViewState> call() {
                int position = -1;
                // 根据最新变更的数据项创建新的viewState数据对象
                ChatViewState chatViewState = new CreateChatViewStateFactory.ChatViewStateBuilder(mContext).build().createChatViewState(dbConversation);

                // 轮询查找变更项
                for (int i = 0; i < currentList.size(); i++) {
                    DbChatConversation conversation = currentList.get(i).getConversation();
                    if (conversation.getConversationId() == dbConversation.getConversationId()
                            && conversation.getConversationType() == dbConversation.getConversationType()) {
                        position = i;
                        break;
                    }
                }

                LogUtil.d(TAG, "calculateItemChange: pos = " + position + ", chatViewState: " + chatViewState);
                return new Pair<>(position, chatViewState);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Pair<Integer, ChatViewState>>() {
              @Override
              public void call(Pair<Integer, ChatViewState> pair) {
                  int pos = pair.first;
                  ChatViewState chatViewState = pair.second;

                  if (pos >= 0) {
                      // The list is changed before the view check, so the stored data stays
                      // current even when no view is attached.
                      currentList.set(pos, chatViewState);
                  }
                  if (getView() == null){
                      LogUtil.i(TAG, "calculateItemChange getView is null!");
                      return;
                  }
                  if (pos >= 0) {
                      mListData = currentList;
                      if (isViewAttached()) {
                          getView().updateConversation(pos, chatViewState);
                      }
                  } else {
                      Log.w(TAG, "can't find conversation in current list,conversation=" + dbConversation);
                  }
                  LogUtil.d(TAG, "calculateItemChange,costTime:" + (System.currentTimeMillis() - curTime) + "ms");
              }
          }, RxUtils.logError(TAG + "_calculateItemChange"));
    }

    /**
     * Uses the view's item list, not mListData, to find the icon of the first row whose watch id
     * matches the removed friend. With no match the icon stays empty and the download is still
     * requested. The row is marked deleted whether the download succeeds or fails.
     */
    private void downLoadDeleteFriendHead(final ContactBean contactBean) {
        List<ChatViewState> viewStateList = getView() == null ? null : getView().getItemList();
        String icon = "";
        if (CollectionUtil.isEmpty(viewStateList) || contactBean == null) {
            return;
        }
        for (int i = 0; i < viewStateList.size(); i++) {
            ChatViewState chatViewState = viewStateList.get(i);
            if (Objects.equals(chatViewState.getConversation().getWatchId(), contactBean.getFriendWatchId())) {
                icon = chatViewState.getConversation().getIcon();
                break;
            }
        }
        DeleteFriendHeadManager.getInstance().downloadHeadImage(icon, new DeleteFriendHeadManager.DownloadCallBack() {
            @Override
            public void onSuccess() {
                onConversationRemove(contactBean);
            }
            @Override
            public void onFailure() {
                onConversationRemove(contactBean);
            }
        });
    }

    /**
     * The view's list is read again at callback time, since it may have changed during the
     * download. The first matching row is flagged as a deleted friend, and only that index is
     * refreshed.
     */
    private void onConversationRemove(ContactBean contactBean) {
        List<ChatViewState> viewStateList = getView() == null ? null : getView().getItemList();

        if (CollectionUtil.isEmpty(viewStateList)){
            return;
        }

        ChatViewState chatViewState = null;
        int index = 0;
        for (int i = 0; i < viewStateList.size(); i++) {
            ChatViewState state = viewStateList.get(i);
            if (Objects.equals(state.getConversation().getWatchId(), contactBean.getFriendWatchId())) {
                chatViewState = state;
                index = i;
                break;
            }
        }

        if (chatViewState == null) {
            return;
        }

        chatViewState.getConversation().setDeleteFriend(true);
        LogUtil.d(TAG, "删除会话 onConversationRemove " + chatViewState);
        if (isViewAttached()) {
            getView().notifyItemChange(index);
        }
    }

    /**
     * 点击会话项，官方号被禁用时弹窗提示
     */
    public void clickItem(final ChatViewState chatViewState, final int position) {
        OfficialDisabledHelper.isOfficialDisabled(chatViewState.getConversation(), mContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean isDisabled) {
                                   LogUtil.d(TAG, "clickItem call: isOfficialDisabled = [" + isDisabled + "]");

                                   if (isDisabled) {
                                       OfficialDisabledHelper.showOfficialDisabledDialog(mContext, null);
                                   } else {
                                       clickItemInterval(chatViewState, position);
                                   }
                               }
                           },

                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtil.e(TAG, "clickItem error", throwable);
                            }
                        });

    }



    /**
     * Dispatches by conversation type, and for type 4 also by group type, in the order written. A
     * type-4 conversation whose group type is not 1, 2 or 5 falls through to the plain chat
     * branch. Branches that check isFunSwitch show a toast and stop when the function is disabled.
     */
    private void clickItemInterval(ChatViewState chatViewState, int position) {

        final Context context = mContext;
        DbChatConversation dbConversation = chatViewState.getConversation();
        int conversationType = dbConversation.getConversationType();
        int groupType = dbConversation.getGroupType();

        if (conversationType == 4 && groupType == 1) {
            if (!chatViewState.isFunSwitch()) {
                LogUtil.i(TAG, "群聊已被禁用");
                ToastUtil.showShortCover(context, context.getResources().getString(R.string.function_forbid_toast));
                return;
            }
            // 群聊 -> 将上次最后消息类型置为无
            dbConversation.setIsNewGroupNotice(0);
            dbConversation.setIsNewRedEnvelope(0);
            chatViewState.setConversation(dbConversation);

            // The notice and red-packet ids on the preview bean are cleared to match the two flags
            // reset just above.
            PreviewMsgBean previewMsgBean = chatViewState.getPreviewMsgBean();
            if (previewMsgBean != null) {
                previewMsgBean.setNoticeId("");
                previewMsgBean.setRedPackerId("");
            }
            chatViewState.setPreviewMsgBean(previewMsgBean);

            if (CollectionUtil.isEmpty(mListData)) {
                LogUtil.e(TAG, "mListData is null object.");
                return;
            }
            // Only the stored list is updated here, replacing the first row with the same id and
            // type; this branch does not notify the view.
            for (int i = 0; i < mListData.size(); i++) {
                DbChatConversation conversation = mListData.get(i).getConversation();
                if (conversation.getConversationId() == dbConversation.getConversationId()
                        && conversation.getConversationType() == dbConversation.getConversationType()) {
                    mListData.set(i, chatViewState);
                    break;
                }
            }

            // 群聊 -> 跳转
            startChatActivity(dbConversation);
        } else if (conversationType == 102) {
            if (!chatViewState.isFunSwitch()) {
                LogUtil.i(TAG, "班级群已被禁用");
                ToastUtil.showShortCover(context, context.getResources().getString(R.string.function_forbid_toast));
                return;
            }
            LogUtil.d(TAG, "启动添加班级群");
            //添加班级群  -> 跳转
            startAddClassGroupActivity(dbConversation);

            // The first-use flag is handled after the activity has been started, so a change to
            // the row's state does not delay the launch.
            if (chatViewState.isFirstUse()) {
                // 修改是否第一次使用添加圈子状态并进行刷新
                handleFirstUse(chatViewState);
            }
        } else if (conversationType == 4 && groupType == 2) {
            if (!chatViewState.isFunSwitch()) {
                LogUtil.i(TAG, "班级群已被禁用");
                ToastUtil.showShortCover(context, context.getResources().getString(R.string.function_forbid_toast));
                return;
            }
            //班级群 -> 跳转
            startChatActivity(dbConversation);
        } else if (conversationType == 103) {
            //活动
            LogUtil.i(TAG, "打开活动");
            // The unread count is cleared only when it is positive, which avoids a provider write
            // and a row refresh when nothing changes.
            if (dbConversation.getUnreadCount() > 0) {
                handleUnreadCount(chatViewState);
            }
            //进入登记列表
            startNearByActivity();
        } else if (conversationType == 107) {
            LogUtil.i(TAG, "点击生日入口");
            startBirthdayActivity();
            // The clear-unread broadcast still goes through updateBirthdayInfo, so it is skipped
            // while the birthday switch is off.
            updateBirthdayInfo("com.brirevan.i3launcher.action.CLEAR_UNREAD");
        } else if (conversationType == 4 && groupType == 5) {
            LogUtil.i(TAG, "打开家庭作业");
            //作业分享-> 进入作业转贴列表
            WeiChatBehavior.openHomeworkTransfer(mContext, 1);
            // The voice message id is prepared before startChatActivity so that it travels as an
            // extra with that launch.
            dealVoiceMsgId(chatViewState);
            startChatActivity(dbConversation);
        } else if (conversationType == 202) {
            LogUtil.i(TAG, "click moment");
            if (!chatViewState.isFunSwitch()) {
                LogUtil.i(TAG, "好友圈已被禁用");
                ToastUtil.showShortCover(context, context.getResources().getString(R.string.function_forbid_toast));
                return;
            }
            startMomentActivity();
        } else if (conversationType == 204) {
            LogUtil.i(TAG, "click 立即切换");
            getView().onSwitch(chatViewState.getContactAccount());
        } else if (conversationType == 205) {
            LogUtil.i(TAG, "click 自动回复设置");
            startAutoReplySettingActivity();
        } else if (conversationType == 108) {
            LogUtil.i(TAG, "click 官方公告");
            startOfficialAnnouncementActivity(chatViewState, position);
        } else {
            // 普通会话 -> 跳转
            dealVoiceMsgId(chatViewState);
            startChatActivity(dbConversation);
        }
    }

    /**
     * Sets paramMsgId to empty when there is no message or no id. For message type 100 it keeps
     * the id only when the status is neither 7 nor 8 and the message is not a sent one. For other
     * types paramMsgId keeps its current value, and startChatActivity clears it after each use.
     */
    private void dealVoiceMsgId(ChatViewState chatViewState) {
        DbChatMessage dbChatMessage = chatViewState.getDbChatMessage();
        if(dbChatMessage == null || TextUtils.isEmpty(dbChatMessage.getMsgId())){
            paramMsgId = "";
            return;
        }

        // 仅对未加载失败的接收语音消息记录消息id
        if (dbChatMessage.getMsgType() == 100) {
            VoiceMsg voiceMsg = new VoiceMsg();
            voiceMsg = voiceMsg.convertChatMag(mContext, voiceMsg, dbChatMessage, null);
            if (voiceMsg.getMsgStatus() == 7
                    || voiceMsg.getMsgStatus() == 8
                    || voiceMsg.isSendMsg()) {
                paramMsgId = "";
            } else {
                paramMsgId = dbChatMessage.getMsgId();
            }
        }
    }

    /**
     * 删除活动会话请求
     */
    public void deleteActivityConversation(ChatViewState chatViewState) {
        int conversationType = chatViewState.getConversation().getConversationType();
        long conversationId = chatViewState.getConversation().getConversationId();

        if (conversationType == 103) {
            providerManager.deleteActivity(conversationId, conversationType);
        }
    }

    /**
     * 同步远程配置的个性配置 --- 头像和昵称
     */
    public void queryDressTheme() {
        providerManager.queryDressTheme();
    }

    /**
     * 启动加好友页面
     */
    public void startAddFriendActivity() {
        final Context context = mContext;
        //判断是否安装加好友
        if (!AppUtils.isInstallApp(context, "com.brirevan.bleaddfriend")) {
            String dialogString = String.format(context.getResources()
                            .getString(R.string.app_not_install),
                    context.getResources().getString(R.string.chat_make_friend));
            getView().showAppInstalledDialog(dialogString);
            return;
        }
        LogUtil.i(TAG, "启动加好友");
        //跳转加好友
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.brirevan.bleaddfriend");
        try {
            StartUtils.startActivity(context,
                    "com.brirevan.bleaddfriend",
                    "com.brirevan.bleaddfriend.ui.AddFriendMainActivity",
                    intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "startAddFriendActivity#error", e);
        }

    }

    /**
     * 个人中心入口
     */
    public void startPersonalStateActivity() {
        final Context context = mContext;

        if (!AppUtils.isInstallApp(context, "com.brirevan.personalcenter")) {
            String dialogString = String.format(context.getResources()
                            .getString(R.string.app_not_install),
                    context.getResources().getString(R.string.state_personal_center));
            getView().showAppInstalledDialog(dialogString);
            return;
        }

        LogUtil.i(TAG, "启动个人中心");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.brirevan.personalcenter");
        try {
            // 判断是否第一次设置心情，是->FirstSetState; 否->SetState
            if (!SharedManager.getInstance(context).getBoolean("is_set_state", false)) {
                SharedManager.getInstance(context).saveBoolean("is_set_state", true);
                StartUtils.startActivity(context,
                        "com.brirevan.personalcenter",
                        "com.brirevan.state.home.FirstSetStateActivity",
                        intent);
            } else {
                StateBehavior.upWayToSetState(context);
                StartUtils.startActivity(context,
                        "com.brirevan.personalcenter",
                        "com.brirevan.state.home.SetStateActivity",
                        intent);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "startAddFriendActivity#error", e);
        }
    }

    /**
     * 启动更多好友
     */
    public void startRecommendFriendsActivity() {
        LogUtil.d(TAG, "启动发现同学 startRecommendFriendsActivity");
        Intent intent = new Intent();
        intent.setAction("com.brirevan.conversation.recommend.view.RecommendFriendsActivity");
        // The flag FLAG_ACTIVITY_NEW_TASK is required because the platform needs it when an
        // activity is started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 启动创建群聊
     */
    public void startAddGroupActivity() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.module.view.activity.AddGroupActivity");
        // Passes the JSON of an empty conversation. If no activity resolves the action, it logs
        // and returns instead of throwing.
        intent.putExtra("dbConversation", JSONUtil.toJSON(new DbChatConversation()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) == null) {
            LogUtil.e(TAG, "AddGroupActivity activityInfo is null.");
            return;
        }
        mContext.startActivity(intent);
    }

    /**
     * 启动对讲群
     */
    public void startIntercomGroupActivity() {
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.group.activity.IntercomMainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) == null) {
            LogUtil.e(TAG, "IntercomGroupActivity activityInfo is null.");
            return;
        }
        mContext.startActivity(intent);
    }

    /**
     *  启动好友圈（从会话列表Item）
     */
    public void startMomentActivity() {
        LogUtil.d(TAG, "更多圈动态 startMomentActivity");
        // Start type 200 with an empty friend id, so no friend_id extra is added.
        startMomentActivityWithTwoLevel(200,"");
    }

    /**
     * 启动朋友圈（从二级页面带参跳转）
     * @param startType 启动类型
     * @param friendId  启动朋友圈消息页面，是否带联系人跳转过去
     */
    public void startMomentActivityWithTwoLevel(int startType,String friendId) {
        LogUtil.d(TAG, "启动好友圈 startMomentActivityWithTwoLevel() called with: startType = [" + startType + "], friendId = [" + friendId + "]");

        //判断是否安装好友圈
        if (!AppUtils.isInstallApp(mContext, "com.brirevan.moment")) {
            String dialogString = String.format(mContext.getResources()
                            .getString(R.string.app_not_install),
                    mContext.getResources().getString(R.string.moment));
            getView().showAppInstalledDialog(dialogString);
            return;
        }

        // 开关判断
        if (!WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.moment", true)) {
            LogUtil.i(TAG, "好友圈已被禁用");
            ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.function_forbid_toast));
            return;
        }

        ComponentName targetComponent = new ComponentName("com.brirevan.moment",
                "com.brirevan.moment.module.main.MomentActivity");
        Intent intent = new Intent();
        intent.setComponent(targetComponent);
        intent.putExtra("start_moment_type",startType);

        if(!TextUtils.isEmpty(friendId)){
            intent.putExtra("friend_id",friendId);
        }

        if (intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
            StartUtils.startActivity(mContext,
                    "com.brirevan.moment",
                    "com.brirevan.moment.module.main.MomentActivity",
                    intent);
        } else {
            ToastUtil.showShortCover(mContext,mContext.getResources().getString(R.string.un_install_moment));
            LogUtil.e(TAG, "targetComponent is null 未安装好友圈");
        }
    }

    /**
     * 启动天才秀
     */
    public void startVirtualSelfActivity() {
        LogUtil.i(TAG, "启动天才秀 start VirtualSelfActivity");
        StartUtils.startActivityForHint(mContext, "com.brirevan.virtualself", "com.brirevan.virtualself.module.home.HomeActivity",
                R.string.str_virtualself);
    }

    /**
     * The conversation is sent as JSON with the saved flag set. A pending voice id is attached
     * once and then cleared, so the next launch does not carry it. The launch is skipped, with a
     * log, when the action does not resolve.
     */
    private void startChatActivity(DbChatConversation dbConversation) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CHAT_ACTIVITY);
        intent.putExtra("dbConversation", JSONUtil.toJSON(dbConversation));
        intent.putExtra("dbConversation_saved", true);
        if (!TextUtils.isEmpty(paramMsgId)){
            intent.putExtra("voice_msg_id", paramMsgId);
            LogUtil.d(TAG, "点击会话 " + dbConversation + ", voice_msg_id: " + paramMsgId);
            paramMsgId = "";
        } else {
            LogUtil.d(TAG, "点击会话 " + dbConversation);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) == null) {
            LogUtil.e(TAG, "ChatActivity activityInfo is null.");
            return;
        }
        mContext.startActivity(intent);
    }


    private void startAddClassGroupActivity(DbChatConversation dbConversation) {
        Intent intent = new Intent();
        intent.setAction(ACTION_ADD_CLASS_GROUP_ACTIVITY);
        intent.putExtra("dbConversation", JSONUtil.toJSON(dbConversation));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the other launchers here, this one starts the activity without checking that it
        // resolves first.
        mContext.startActivity(intent);
    }

    private void startNearByActivity() {
        ComponentName targetComponent = new ComponentName("com.brirevan.weichat",
                "com.brirevan.active.nearbyactivity.view.AnnouncementActivity");
        Intent intent = new Intent();
        intent.setComponent(targetComponent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component is resolved first, and only a log is written when it is missing.
        if (intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
            LogUtil.i(TAG, "start AnnouncementActivity");
            mContext.startActivity(intent);
        } else {
            LogUtil.e(TAG, "targetComponent is null");
        }

    }

    private void startBirthdayActivity() {
        // 跳转无需传值
        Intent intent = new Intent("com.brirevan.chat.message.module.view.activity.BirH5OrNativeActivity");
        mContext.startActivity(intent);
    }

    /**
     * 启动自动回复设置页面
     */
    public void startAutoReplySettingActivity() {
        ComponentName targetComponent = new ComponentName("com.brirevan.weichat",
                "com.brirevan.weichat.module.AutoReplySettingActivity");
        Intent intent = new Intent();
        intent.setComponent(targetComponent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY) != null) {
            LogUtil.d(TAG, "启动自动回复设置");
            mContext.startActivity(intent);
        } else {
            LogUtil.e(TAG, "targetComponent is null");
        }
    }

    /**
     * 启动官方公告页面
     */
    public void startOfficialAnnouncementActivity(ChatViewState chatViewState, int position) {
        LogUtil.d(TAG, "startOfficialAnnouncementActivity");
        Intent intent = new Intent();
        StartUtils.startActivity(mContext, "com.brirevan.weichat",
                "com.brirevan.chat.message.module.view.activity.OfficialAnnouncementActivity", intent);

        //第一次使用官方公告，点击后置 first useing 为 false 并且 设置未读数为0
        if (chatViewState.isFirstUse()){
            chatViewState.setFirstUse(false);
            chatViewState.getConversation().setUnreadCount(0);
            getView().notifyItemChanged(position);

            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    OSWeiChatShareTool.saveFirstUseOfficialAnnouncement();
                }
            });
        }
    }

    /**
     * 修改一下这个新建班级群代表的view的“是否第一步使用”标志位
     *
     * @param chatViewState 会话的数据结构
     */
    private void handleFirstUse(ChatViewState chatViewState) {
        // 处理本地标志位
        chatViewState.setFirstUse(false);
        // The flag is persisted through the provider's shared preferences, then the changed row is
        // written back into mListData and the view.
        providerManager.updateBooleanSP("sp_weichat_first_use_class_group", false);

        // 处理stateList
        calculateChatViewStatDiff(mListData, chatViewState);
    }


    /**
     * 处理活动未读数
     *
     * @param chatViewState 会话的数据结构
     */
    private void handleUnreadCount(ChatViewState chatViewState) {
        DbChatConversation dbConversation = chatViewState.getConversation();
        long conversationId = dbConversation.getConversationId();
        int conversationType = dbConversation.getConversationType();

        dbConversation.setUnreadCount(0);
        chatViewState.setConversation(dbConversation);
        providerManager.clearActivityUnReadCount(conversationId, conversationType);
        calculateChatViewStatDiff(mListData, chatViewState);
    }


    /**
     * 计算新的chatViewState集合并供刷新列表
     *
     * @param originList 原数据集
     * @param item       需要处理的项
     */
    private void calculateChatViewStatDiff(final List<ChatViewState> originList, final ChatViewState item) {

        if (originList == null) {
            return;
        }
        // 计算原集合中项更新位置
        Observable.fromCallable(new Callable<Pair<Integer, ChatViewState>>() {
            @Override
            public Pair<Integer, ChatViewState> call() {
                int position = -1;
                for (int i = 0; i < originList.size(); i++) {
                    DbChatConversation conversation = originList.get(i).getConversation();
                    if (conversation.getConversationId() == item.getConversation().getConversationId()
                            && conversation.getConversationType() == item.getConversation().getConversationType()) {
                        position = i;
                        originList.set(i, item);
                        break;
                    }
                }
                return new Pair<>(position, item);
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Pair<Integer, ChatViewState>>() {
              @Override
              public void call(Pair<Integer, ChatViewState> pair) {
                  int pos = pair.first;
                  ChatViewState chatViewState = pair.second;

                  if (getView() == null){
                      LogUtil.i(TAG, "calculateChatViewStatDiff getView is null!");
                      return;
                  }

                  if (pos >= 0) {
                      mListData = originList;
                      if (isViewAttached()) {
                          getView().updateConversation(pos, chatViewState);
                      }
                  } else {
                      Log.w(TAG, "can't find conversation in current list,conversation=" + item.getConversation());
                  }
              }
          }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                  LogUtil.e(TAG, "calculateConversationVODiff error", throwable);
              }
          });
    }

    /**
     * 是否开启班级群
     *
     * @return 班级群开关
     */
    private boolean isOpenClassGroup() {
        // True only when the class-group switch is open and the provider reports support for the
        // code passed.
        return ConversationSwitchUtils.isClassGroupOpen(mContext) && providerManager.querySupportFunc("1008");
    }

    /**
     * 是否开启普通群
     *
     * @return 普通群开关
     */
    private boolean isOpenCreateGroup() {
        return ConversationSwitchUtils.isGroupOpen(mContext) && providerManager.querySupportFunc("1007");
    }

    /**
     * 释放各种资源
     */
    public void release() {
        isFirst = true;
        isInitObserver = false;
        mListData = null;
        isInitLoadConversionTask = false;
        RxDebounceUtil.getInstance().remove(LOAD_CONVERSION_TAG);

        if (providerManager != null) {
            providerManager.unRegisterContentObserver();
            providerManager.setObserverChangeListener(null);
            providerManager.setObserverDressChangeListener(null);
            //清空proxy监听器
            providerManager.setDialogObserverChangeListener(null);
        }
        if (isRegistered) {
            LogUtil.d(TAG, "unregisterReceiver");
            mContext.unregisterReceiver(mRefreshReceiver);
            isRegistered = false;
        }
        if (moduleSwitchSyncFinishedReceiver != null) {
            moduleSwitchSyncFinishedReceiver.unRegister();
            moduleSwitchSyncFinishedReceiver = null;
        }
        if (isRegisteredTheme){
            LogUtil.d(TAG, "unregister ThemeApi");
            LauncherThemeApi.getInstance(mContext).unRegisterBgListener(this);
            isRegisteredTheme = false;
        }
        if (mContactManager != null) {
            mContactManager.removeContactChangeListener(this);
        }
        ModuleSwitchUtil.setInitModuleSwitchFinishListener(null);
    }

    /**
     * An empty action is ignored. The init-success action sets its flag and then reloads. The
     * retry action only sets isRetryRemoteData and returns, leaving the retry to onVisible. Every
     * other registered action triggers a debounced reload.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "收到数据更新广播!!! onReceive: " + intent.getAction());
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if ("com.brirevan.weichat.ACTION_INIT_REMOTE_DATA_SUCCESS".equals(intent.getAction())) {
                initRemoteDataSuccess = true;
                LogUtil.d(TAG, "OS微聊初始化数据完成.");
            }
            if ("com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS".equals(intent.getAction())) {
                LogUtil.d(TAG, "OS微聊更新数据完成.");
            }
            if ("com.brirevan.weichat.ACTION_RETRY_UPDATE_LIST".equals(intent.getAction())) {
                isRetryRemoteData = true;
                return;
            }
            loadDataAsync(false, false);
        }
    };

    /**
     * A contact update asks for the remote data again instead of reloading the list locally.
     */
    @Override
    public void onContactUpdate(ContactBean contactBean) {
        LogUtil.d(TAG, "OS微聊收到联系人更新 " + contactBean);
        providerManager.initWeiChatData();
    }

    /**
     * Starts the head download, which ends by marking the row deleted, and also requests fresh
     * remote data.
     */
    @Override
    public void onContactRemove(ContactBean contactBean) {
        LogUtil.d(TAG, "OS微聊收到联系人移除 " + contactBean);
        downLoadDeleteFriendHead(contactBean);
        providerManager.initWeiChatData();

    }

    @Override
    public void onContactAdd(ContactBean contactBean) {
        LogUtil.d(TAG, "OS微聊收到联系人添加 " + contactBean);
    }

    @Override
    public void onContactsRefresh(List<ContactBean> contactBeanList) {
        LogUtil.d(TAG, "OS微聊收到联系人刷新 size = " + (contactBeanList == null ? 0 : contactBeanList.size()));
        providerManager.initWeiChatData();
    }

    /**
     * Only the moment app package matters: its observer is registered and remote data is
     * requested, so the moment entry can appear.
     */
    public void packageAdded(String packageName) {
        if (TextUtils.equals(packageName, "com.brirevan.moment")) {
            providerManager.registerMomentContentObserver();
            providerManager.initWeiChatData();
        }
    }

    /**
     * The reverse of packageAdded: the moment observer is unregistered and remote data is
     * requested again.
     */
    public void packageRemoved(String packageName) {
        if (TextUtils.equals(packageName, "com.brirevan.moment")) {
            providerManager.unRegisterMomentObserver();
            providerManager.initWeiChatData();
        }
    }

    @Override
    public void onLauncherThemeChange() {
        LogUtil.d(TAG, "OS微聊收到主题更新");
        // The view is read without a null check here, unlike the other callbacks.
        getView().updateListBackground();
    }

    /**
     * Called by the view as scrolling starts and stops; the debounce callback and loadDataAsync
     * both read this value.
     */
    public void setConversionListScrollIng(boolean conversionListScrollIng) {
        this.isConversionListScrollIng = conversionListScrollIng;
    }

    /**
     * Subscribes once to the LOAD_CONVERSION_TAG channel with a 200 ms window. Each tick loads
     * only when the list is not scrolling; otherwise it pings the channel again, which defers the
     * load by another window. The load passes true, true, so scrolling is checked once more after
     * the query finishes.
     */
    private void initLoadConversionTask() {
        if (isInitLoadConversionTask) {
            LogUtil.w(TAG, "initLoadConversionTask finished, don't deal initLoadConversionTask");
            return;
        }
        isInitLoadConversionTask = true;
        RxDebounceUtil.getInstance().debounce(LOAD_CONVERSION_TAG, DEBOUNCE_DELAY_TIME,
                TimeUnit.MILLISECONDS, new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "延时加载会话列表完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "延时加载会话列表出错 ", e);
                    }

                    @Override
                    public void onNext(Object listener) {
                        //再一次确认 滑动状态（静止状态下 才可以加载）
                        if (isConversionListScrollIng) {
                            LogUtil.w(TAG, "当前列表正在滑动，继续执行延时策略");
                            RxDebounceUtil.getInstance().start(LOAD_CONVERSION_TAG, null);
                        } else {
                            //执行逻辑
                            LogUtil.i(TAG, "开始执行延时加载会话策略");
                            loadDataAsync(true, true);
                            // Calling onCompleted here only writes the completion log; the
                            // subscription itself is not ended by this call.
                            onCompleted();
                        }
                    }
                });
        LogUtil.i(TAG, "initLoadConversionTask finish");
    }

    private void registerInitModuleSwitchListener() {
        // release sets this listener back to null.
        ModuleSwitchUtil.setInitModuleSwitchFinishListener(switchListener);
    }

    /**
     * Waits 500 ms on an IO thread, then compares switches 2461, 82 and 2156 with the snapshots
     * from calculateDiff. The else-if chain triggers at most one debounced reload per change: if
     * the snapshot for 2461 is false and it now reads true, one reload is requested and the other
     * switches are not checked. Before the first calculateDiff all snapshots are false, so any
     * open switch triggers a reload.
     */
    ModuleSwitchUtil.InitModuleSwitchFinishListener switchListener = new ModuleSwitchUtil.InitModuleSwitchFinishListener() {
        @Override
        public void onChanged() {
            RxUtils.runOnIoThreadWithDelay(new Runnable() {
                @Override
                public void run() {
                    if (ModuleSwitchUtil.isSwitchOpen(mContext, 2461, false)
                            != isHomeworkTransferOpen) {
                        // 家校开关变化，需要重新同步数据，刷新会话列表
                        LogUtil.d(TAG, "refresh conversation becauseOf homeworkTransferSwitch sync completed");
                        loadDataAsync(false, false);
                    } else if (ModuleSwitchUtil.isSwitchOpen(mContext, 82, false)
                            != isGroupSwitchOpen) {
                        //普通群开关变化，需要重新同步数据，刷新会话列表
                        LogUtil.d(TAG, "refresh conversation becauseOf normalGroupSwitchStatus sync completed");
                        loadDataAsync(false, false);
                    } else if (ModuleSwitchUtil.isSwitchOpen(mContext, 2156, false)
                            != isClassGroupOpen) {
                        //班级群开关变化，需要重新同步数据，刷新会话列表
                        LogUtil.d(TAG, "refresh conversation becauseOf classGroupSwitchStatus sync completed");
                        loadDataAsync(false, false);
                    }
                }
            }, 500);
        }

    };

}
