/*
 * Presenter behind the conversation list screen: it loads stored conversations on an I/O thread,
 * builds view states from them with feature-switch filters, and hands the result to
 * IWeiChatFragmentView on the main thread. Reloads come from EventBus chat and contact events,
 * from a debounced delayed-reload channel keyed by LOAD_CONVERSION_TAG, and from direct calls by
 * the view. It also sends remark, delete-friend and leave-group requests through HTTP and group
 * services, then updates the local database and notifications. Both the view and the Context it
 * keeps are shared by every async callback, so each callback re-checks getView() before touching
 * the UI.
 */
package com.brirevan.conversation.module.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.factory.CreateChatViewStateFactory;
import com.brirevan.basics.conversation.manager.ConversationUpdateManager;
import com.brirevan.basics.conversation.serve.ContactChangeServeImpl;
import com.brirevan.basics.conversation.serve.OSWeiChatHttpProxy;
import com.brirevan.basics.conversation.serve.bean.VirtualUserBean;
import com.brirevan.basics.conversation.serve.impl.VirtualSelfServeImpl;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.basics.conversation.util.ConversationSwitchUtils;
import com.brirevan.basics.conversation.util.CreateConversationUtil;
import com.brirevan.basics.conversation.util.WeiChatBaseData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.MomentDetails;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.MomentUtils;
import com.brirevan.bean.util.RxDebounceUtil;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.StartUtils;
import com.brirevan.bean.util.StateBehavior;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.constants.DialogData;
import com.brirevan.business.common.init.InitService;
import com.brirevan.business.common.utils.cta.CtaPermissionHelper;
import com.brirevan.common.event.ContactUpdatedEvent;
import com.brirevan.common.event.ReceiveChatData;
import com.brirevan.common.util.ListUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.NotifyIdUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.asynclayout.AsyncInflaterResource;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.interfaces.ContactChangeListener;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.conversation.R;
import com.brirevan.conversation.module.adapter.ConversationViewHolderPool;
import com.brirevan.conversation.module.event.ConversationData;
import com.brirevan.conversation.module.interfaces.IWeiChatFragmentView;
import com.brirevan.conversation.net.ConversationChatHttpProxy;
import com.brirevan.conversation.net.bean.DeleteFriendParam;
import com.brirevan.conversation.net.bean.UpdateFriendRemarkParam;
import com.brirevan.conversation.net.bean.UpdateGroupRemarkParam;
import com.brirevan.conversation.net.bean.UpdateTeacherRemarkParam;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.location.ILocationService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.export.emoji.IDynamicVisualService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.group.IGroupBusinessService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.AppUtils;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.XtcFunListUtils;
import com.brirevan.virtualselfapi.bean.db.DbCostume;
import com.brirevan.virtualselfapi.manager.VirtualSelfDBServeImpl;
import com.brirevan.weichat.module.WeiChatActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeiChatPresenter extends MvpBasePresenter<IWeiChatFragmentView> implements ContactChangeListener {

    /**
     * Key shared with RxDebounceUtil: start() with this tag feeds the debounce subscriber
     * registered in initLoadConversionTask.
     */
    public static final String LOAD_CONVERSION_TAG = "LoadConversion";
    /**
     * 延时刷新会话列表
     */
    public static final int DEBOUNCE_DELAY_TIME = 2500;
    /**
     * Log tag; the static pull-time helpers also use it.
     */
    private static final String TAG = "WeiChatPresenter";
    /**
     * Threshold in minutes compared against DateUtil.getDateDifferenceToMin in
     * initMomentNewContent; only a larger gap triggers a server pull.
     */
    private static final int QUERY_TWO_LEVEL_DATA_INTERVAL = 10;
    /**
     * Filled lazily by getNotificationService; read it through that method.
     */
    private INotificationService mNotificationService;
    /**
     * Written by the view through setConversionListScrollIng and read by the debounce subscriber,
     * which postpones the reload while this is true.
     */
    private boolean isConversionListScrollIng;
    /**
     * Holds the application context from the constructor, so the presenter keeps no reference to
     * an Activity.
     */
    private Context mContext;
    private ConversationChatHttpProxy mChatHttpProxy;

    /**
     * Assigned on a background thread in initListener and used later by removeAllListener and
     * queryServeMomentContentData.
     */
    private ContactManager contactManager;
    /**
     * Module switch results written on the I/O thread in calculateDiff each time the list is
     * rebuilt, then passed to createChatViewStateList.
     */
    private boolean isHomeworkTransferOpen, isGroupSwitchOpen, isClassGroupOpen;

    /**
     * Guard for loadDataAsync: set before an immediate load starts and cleared in onCompleted or
     * onError, so a second immediate request made while one is running is dropped, not queued.
     */
    private boolean isDataLoading = false;
    private boolean isLoadMessaged = false;

    /**
     * The order matters: the data router service is registered first, then the listener setup is
     * posted to a background thread, then the debounce subscriber and layout preloading are set
     * up. EventBus handlers only start receiving after the posted background task registers this
     * instance.
     */
    public WeiChatPresenter(Context context) {
        mContext = context.getApplicationContext();
        mChatHttpProxy = new ConversationChatHttpProxy(mContext);
        BaseDataRouter.registerService("weichat_data",new WeiChatBaseData());
        initListener();
        initLoadConversionTask();
    }

    /**
     * 设置会话是否在滑动状态
     *
     * @param conversionListScrollIng
     *         true：滑动中
     */
    public void setConversionListScrollIng(boolean conversionListScrollIng) {
        // Only stores the flag; a pending reload checks it when its debounce window ends.
        isConversionListScrollIng = conversionListScrollIng;
    }

    /**
     * 更新群备注名
     *
     * @param dialogId
     *            会话id
     * @param groupName
     *            群备注名称
     * @param conversationType
     *            会话类型
     */
    public void updateGroupRemark(final String dialogId, final String groupName, final int conversationType) {
        // The loading, failure and success strings are set before showLoading so that the view's
        // later loadSuccess or showRemakeFail can use them.
        if (getView() != null) {
            getView().setHelperStr(mContext.getString(R.string.remarking), mContext.getString(R.string.remark_fail),
                    mContext.getString(R.string.remark_success));
            getView().showLoading();
        }
        // The request carries this watch's own id, the group dialog id and the new name, in that
        // order.
        String watchId = WeiChatApp.getWatchId();
        UpdateGroupRemarkParam param = new UpdateGroupRemarkParam(watchId, dialogId, groupName);
        // The map step runs after the server accepts the change, on the I/O thread given by
        // subscribeOn, so the database write never runs on the main thread and only runs after a
        // successful response.
        mChatHttpProxy.updateGroupRemark(param).map(new Func1<String, DbChatConversation>() {
            @Override
            public DbChatConversation call(String s) {
                return updateRemarkToDatabase(dialogId, groupName, conversationType);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbChatConversation>() {
                    @Override
                    public void call(DbChatConversation dbChatConversation) {
                        handleRemarkSuccess(dbChatConversation);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleRemarkFail(throwable);
                    }
                });
    }

    /**
     * 修改备注
     *
     * @param friendId 朋友watchId
     * @param nickName 新的昵称
     * @param conversationType 会话类型
     */
    public void updateFriendRemark(final String friendId, final String nickName, final int conversationType) {
        // Same flow as updateGroupRemark: show loading, call the server, write the remark locally,
        // then report on the main thread.
        if (getView() != null) {
            getView().setHelperStr(mContext.getString(R.string.remarking), mContext.getString(R.string.remark_fail),
                    mContext.getString(R.string.remark_success));
            getView().showLoading();
        }
        String watchId = WeiChatApp.getWatchId();
        UpdateFriendRemarkParam param = new UpdateFriendRemarkParam(watchId, friendId, nickName);
        // The server response string is ignored; only success matters, and the local row is
        // rewritten from friendId and nickName.
        mChatHttpProxy.updateFriendRemark(param).map(new Func1<String, DbChatConversation>() {
            @Override
            public DbChatConversation call(String s) {
                return updateRemarkToDatabase(friendId, nickName, conversationType);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbChatConversation>() {
                    @Override
                    public void call(DbChatConversation dbChatConversation) {
                        handleRemarkSuccess(dbChatConversation);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleRemarkFail(throwable);
                    }
                });
    }

    /**
     * 修改老师备注
     * @param teachId 老师id
     * @param remark  新备注
     * @param conversationType 会话类型
     */
    public void updateTeacherRemark(final String teachId, final String remark, final int conversationType){
        if (getView() != null) {
            getView().setHelperStr(mContext.getString(R.string.remarking), mContext.getString(R.string.remark_fail),
                    mContext.getString(R.string.remark_success));
            getView().showLoading();
        }
        String watchId = WeiChatApp.getWatchId();
        // UpdateTeacherRemarkParam takes the teacher id first and this watch's id second, unlike
        // the group and friend params, which start with this watch's id.
        UpdateTeacherRemarkParam remarkParam = new UpdateTeacherRemarkParam(teachId,watchId,remark);
        // This call uses a new ConversationChatHttpProxy rather than mChatHttpProxy; the rest of
        // the chain matches the other two remark methods.
        new ConversationChatHttpProxy(mContext).updateTeacherRemark(remarkParam).map(new Func1<String, DbChatConversation>() {
            @Override
            public DbChatConversation call(String s) {
                return updateRemarkToDatabase(teachId, remark, conversationType);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DbChatConversation>() {
                    @Override
                    public void call(DbChatConversation dbChatConversation) {
                        handleRemarkSuccess(dbChatConversation);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleRemarkFail(throwable);
                    }
                });
    }

    /**
     * 更新本地数据库的备注信息
     *
     * @param watchId 朋友watchId
     * @param nickName 新的昵称
     * @param conversationType 会话类型
     */
    private DbChatConversation updateRemarkToDatabase(String watchId, String nickName, int conversationType) {
        // The update result is only logged; the method goes on to read back the row whatever the
        // update returned.
        LogUtil.i(TAG,"updateRemarkToDatabase, result: "
                + DBServeImpl.getInstance(mContext).updateConversationByWatchId(watchId, nickName, conversationType));
        // Returns the row as stored after the update so the view can redraw it; this may be null
        // if no conversation matches the id and type.
        return DBServeImpl.getInstance(mContext).queryConversationByWatchId(watchId,conversationType);
    }

    /**
     * 修改备注成功后，FM端的处理
     *
     * @param dbChatConversation 会话
     */
    private void handleRemarkSuccess(DbChatConversation dbChatConversation) {
        LogUtil.i(TAG, "修改备注成功");
        // The request may finish after the view is detached, so nothing is shown in that case.
        if (getView() == null) {
            LogUtil.d(TAG, "getView() is null");
            return;
        }

        // A null row still ends in loadSuccess, because the server accepted the remark even if no
        // local conversation was found.
        if (dbChatConversation != null) {
            getView().updateConversation(dbChatConversation);
        }
        getView().loadSuccess();
    }

    /**
     * 修改备注失败后，FM端的处理
     *
     * @param throwable 异常
     */
    private void handleRemarkFail(Throwable throwable) {
        LogUtil.e(TAG, "修改备注失败：", throwable);
        if (getView() == null) {
            LogUtil.d(TAG, "getView() is null");
            return;
        }

        // Only a WatchHttpResultException whose serverCode equals "000008" passes true to
        // showRemakeFail; any other exception, including network errors, passes false.
        if (throwable instanceof WatchHttpResultException && "000008".equals(((WatchHttpResultException) throwable).serverCode())) {
            getView().showRemakeFail(true);
        } else {
            getView().showRemakeFail(false);
        }
    }

    /**
     * 加载会话数据
     *
     * @param isImmediate
     *         true:立即刷新列表
     *         false:延时刷新列表
     */
    public void loadDataAsync(boolean isImmediate, boolean shouldShowAd) {
        // The shouldShowAd argument is only passed along by callers; this method reads only
        // isImmediate.
        LogUtil.i(TAG, "loadDataAsync, isImmediate = " + isImmediate);
        // A delayed request only restarts the debounce channel; the actual load happens later in
        // the subscriber from initLoadConversionTask, which calls back here with isImmediate true.
        // Many delayed calls within DEBOUNCE_DELAY_TIME (2500 ms) are meant to end in a single
        // load.
        if (!isImmediate) {
            RxDebounceUtil.getInstance().start(LOAD_CONVERSION_TAG, null);
            return;
        }

        if (isDataLoading){
            LogUtil.i(TAG,"loadDataAsync: data is loading.");
            return;
        }
        // Set on the calling thread before the query is scheduled, so a second call arriving
        // before the query finishes sees true and returns.
        isDataLoading = true;

        // 获取会话数据
        Observable.just(false).map(new Func1<Boolean, List<DbChatConversation>>() {
            @Override
            public List<DbChatConversation> call(Boolean aBoolean) {
                // The false argument selects the full query; loadPreDataAsync passes true to the
                // same builder.
                return CreateConversationUtil.queryConversations(mContext, false).create();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbChatConversation>>() {
                    @Override
                    public void onCompleted() {
                        // The flag is cleared on both onCompleted and onError, so a failing query
                        // does not block later loads.
                        isDataLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "loadDataAsync#onError: ", e);
                        isDataLoading = false;
                    }

                    @Override
                    public void onNext(List<DbChatConversation> dbChatConversationList) {
                        // onNext does not itself clear isDataLoading; the flag is cleared in
                        // onCompleted, which follows onNext on the main thread.
                        calculateDiff(dbChatConversationList);
                    }
                });
    }

    /**
     * 计算差异并刷新会话列表
     *
     * @param conversationList 会话列表
     */
    private void calculateDiff(List<DbChatConversation> conversationList) {
        LogUtil.i(TAG, "calculateDiff, conversationList size = " + (CollectionUtil.isEmpty(conversationList) ? 0 : conversationList.size()));
        // Start time for the costTime log written once the view has been updated.
        final long curTime = System.currentTimeMillis();

        // These three switches are read on the calling thread, before the work moves to the I/O
        // thread; the module switches below are read inside the callable instead.
        final boolean isSingleChatOpen = ConversationSwitchUtils.isSingleChatOpen(mContext);
        final boolean isNearByActivity = ConversationSwitchUtils.isActivityOpen(mContext);
        final boolean isFriendBirthdayOpen = ConversationSwitchUtils.isFriendBirthdayOpen(mContext);

        Observable.fromCallable(new Callable<List<ChatViewState>>() {
            @Override
            public List<ChatViewState> call() {
                // Each rebuild re-reads the module switches by fixed numeric id with a default of
                // false, so an unreadable switch counts as closed.
                isHomeworkTransferOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 2461, false);
                isGroupSwitchOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 82, false);
                isClassGroupOpen = ModuleSwitchUtil.isSwitchOpen(mContext, 2156, false);
                boolean isNotNewOS = ModeStatusUtil.isCurrentPrimaryOsType();
                // Each filter flag is the opposite of its "open" switch; for example, if
                // isSingleChatOpen is false, setFilterSingleChat(true) removes single chats from
                // the list. Entrances for make-friend, intercom group and create-group are
                // filtered only when ModeStatusUtil.isCurrentPrimaryOsType() returns true. The
                // recommend-friend entrance is always filtered.
                return new CreateChatViewStateFactory.ChatViewStateBuilder(mContext).setFilterMakeFriendEntrance(isNotNewOS)
                        .setFilterRecommendFriendEntrance(true).setFilterIntercomGroupEntrance(isNotNewOS)
                        .setFilterCreateGroupEntrance(isNotNewOS).setFilterSingleChat(!isSingleChatOpen)
                        .setFriendBirthdayEntrance(!isFriendBirthdayOpen).setFilterActiveEntrance(!isNearByActivity)
                        .setFilterGroupChat(false).setFilterClassGroupEntrance(!isOpenClassGroup()).setAddMoment(false)
                        .build().createChatViewStateList(conversationList,isHomeworkTransferOpen, isGroupSwitchOpen, isClassGroupOpen);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<ChatViewState>>() {
            @Override
            public void call(List<ChatViewState> chatViewStates) {
                // A null view returns early, so the else branch below is reached only when
                // getView() is non-null but isViewAttached() reports false.
                if (getView() == null) {
                    LogUtil.i(TAG, "calculateDiff getView is null!");
                    return;
                }

                ListUtils.length(TAG, "chatViewStates", chatViewStates);
                if (isViewAttached() && getView() != null) {
                    getView().updateWeiChats(chatViewStates);
                } else {
                    // When the list cannot be shown directly, the activity is marked for reload
                    // and the states are posted on EventBus as ConversationData for whoever is
                    // listening.
                    WeiChatActivity.isNeedReloadData = true;
                    EventBus.getDefault().post(new ConversationData(chatViewStates));
                }
                LogUtil.d(TAG, "calculateDiff,costTime:" + (System.currentTimeMillis() - curTime) + "ms");
            }
        }, RxUtils.logError(TAG + "_calculateDiff"));

    }

    private boolean isOpenClassGroup() {
        // The class-group entrance shows only when both the conversation switch and the
        // function-list entry with id 1008 are on.
        return ConversationSwitchUtils.isClassGroupOpen(mContext) && XtcFunListUtils.isFunSupported(Integer.valueOf("1008"));
    }

    private void initLoadConversionTask() {
        // Registers the single subscriber for LOAD_CONVERSION_TAG with a 2500 ms window. Every
        // start() call from loadDataAsync(false, ...) or from this subscriber itself feeds it.
        RxDebounceUtil.getInstance().debounce(LOAD_CONVERSION_TAG, DEBOUNCE_DELAY_TIME, TimeUnit.MILLISECONDS, new Subscriber() {
            @Override
            public void onCompleted() {
                LogUtil.i(TAG,"延时加载会话列表完成");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.i(TAG,"延时加载会话列表出错 ",e);
            }

            @Override
            public void onNext(Object o) {
                // While the list is scrolling the reload is pushed back by starting the debounce
                // again; this repeats each window until scrolling stops.
                if (isConversionListScrollIng) {
                    LogUtil.w(TAG,"当前列表正在滑动，继续执行延时策略");
                    RxDebounceUtil.getInstance().start(LOAD_CONVERSION_TAG, null);
                } else {
                    LogUtil.i(TAG,"开始执行延时加载会话策略");
                    // Passing true skips the debounce and goes straight to the guarded load in
                    // loadDataAsync.
                    loadDataAsync(true, true);
                    onCompleted();
                }
            }
        });
        // Start and end markers wrap the preload work so its duration is measured.
        StartupManage.startMethodStartupTime("预加载资源");
        Observable.just(false).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                // The view holder pool is primed with 10 holders on the I/O thread before the list
                // needs them.
                ConversationViewHolderPool.getInstance(mContext).initPool(10);
                IChatMessageService chatMessageService = XtcRouter.getService(IChatMessageService.class);
                IGroupBusinessService groupChatService = XtcRouter.getService(IGroupBusinessService.class);
                IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
                List<AsyncInflaterResource> resourcesList = new ArrayList<>();
                // Layouts from the chat message, group and emoji services are merged into one
                // list, turned into an array and handed to AsyncLayoutLoader in a single call.
                List<AsyncInflaterResource> resourcesList1 = chatMessageService.getPreHeatLayoutList();
                List<AsyncInflaterResource> resourcesList2 = groupChatService.getPreHeatLayoutList();
                List<AsyncInflaterResource> resourcesList3 = emojiService.getPreHeatLayoutList();
                resourcesList.addAll(resourcesList1);
                resourcesList.addAll(resourcesList2);
                resourcesList.addAll(resourcesList3);
                AsyncInflaterResource[] mResources = new AsyncInflaterResource[resourcesList.size()];
                resourcesList.toArray(mResources);
                AsyncLayoutLoader.getInstance(mContext).preLoadLayoutResource(mResources);
                // Any exception thrown in this map step, including a null service from XtcRouter,
                // ends the chain in the error action below, where it is only logged.
                chatMessageService.initChatIndicatorAnnotation(mContext.getApplicationContext());
                String str = String.format("%s", "<font color='#1E90FF' size='14sp'>" + mContext.getResources().getString(R.string.remark) + "</font>");
                Html.fromHtml(str);
                StartupManage.endMethodStartupTime("预加载资源");
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "initLoadConversionTask onError : ", throwable);
            }
        });
    }

    /**
     * 预加载会话界面数据
     */
    public void loadPreDataAsync() {
        LogUtil.i(TAG, "loadPreDataAsync");
        // 获取会话数据
        Observable.just(false).map(new Func1<Boolean, List<DbChatConversation>>() {
            @Override
            public List<DbChatConversation> call(Boolean aBoolean) {
                // Passing true selects the pre-load query. Unlike loadDataAsync, this path neither
                // checks nor sets isDataLoading, so it can run alongside a full load.
                return CreateConversationUtil.queryConversations(mContext, true).create();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbChatConversation>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "loadPreDataAsync error", e);
                    }

                    @Override
                    public void onNext(List<DbChatConversation> dbChatConversationList) {
                        calculateDiff(dbChatConversationList);
                    }
                });

    }

    /**
     * 收到聊天事件后刷新会话列表或移除会话
     *
     * @param event 聊天事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatData<ChatMsg> event) {
        // Event types -2, 1 and -7 trigger a full reload when the view is attached; otherwise only
        // the activity's reload flag is set, so the list is rebuilt later.
        if (event.getType() == -2 ||
                event.getType() == 1 ||
                event.getType() == -7) {
            if (isViewAttached() && getView() != null) {
                loadDataAsync(true,false);
            } else {
                WeiChatActivity.isNeedReloadData = true;
            }
        } else if ((event.getType() == -3 || event.getType() == -4)) {
            LogUtil.d(TAG, "remove friend or family ");
            ChatMsg chatMsg = event.getData();
            if (chatMsg != null) {
                LogUtil.d(TAG, "remove friend or family:" + chatMsg.getConversationId());
                // The conversation id is a long narrowed to int for the notification id.
                getNotificationService().clearConversationNotification((int) chatMsg.getConversationId());
                if (isViewAttached()) {
                    getView().removeConversation(chatMsg.getConversationId(), chatMsg.getConversationType());
                }
            }
        }
    }

    /**
     * 刷新会话列表
     *
     * @param event 收到的聊天数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ReceiveChatData<List<ChatMsg>> event) {
        // Only type -2 triggers a reload from this event type; every other type is ignored.
        if (event.getType() != -2) {
            return;
        }

        if (isViewAttached() && getView() != null) {
            loadDataAsync(true,false);
        } else {
            WeiChatActivity.isNeedReloadData = true;
        }
    }

    /**
     * 刷新修改备注的会话
     *
     * @param event DialogData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationEvent(DialogData event) {
        // Only type 0 is handled; its payload is cast to DbChatConversation, so a different
        // payload class with that type would throw a ClassCastException here.
        if (event.getType() == 0) {
            DbChatConversation chatConversation = (DbChatConversation) event.getData();
            if (chatConversation == null) {
                LogUtil.w(TAG,"onConversationEvent, chatConversation is null");
                return;
            }

            if (isViewAttached() && getView() != null) {
                getView().updateConversation(chatConversation);
            }
        }
    }

    /**
     * 删除好友
     *
     * @param watchId 朋友watchId
     */
    public void deleteFriend(final String watchId) {
        // With no network the method shows a toast and returns before showLoading, so no loading
        // state is left open.
        if (!NetworkUtil.isNetConnected(mContext)) {
            if (getView() != null) {
                getView().showShortToast(mContext.getString(R.string.network_exception));
            }
            return;
        }

        if (getView() != null) {
            getView().setHelperStr(mContext.getString(R.string.loading_delete),
                    mContext.getString(R.string.friend_delete_failed), mContext.getString(R.string.friend_delete_success));
            getView().showLoading();
        }
        String currentWatchId = WeiChatApp.getWatchId();
        DeleteFriendParam param = new DeleteFriendParam(currentWatchId, watchId);
        mChatHttpProxy.deleteFriend(param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        LogUtil.i(TAG, "deleteFriend result: " + s);
                        if (getView() != null) {
                            // The local account and saved remark name are updated inside the view
                            // check, so they are skipped when the view is gone by the time the
                            // response arrives.
                            LogUtil.i(TAG,"deleteFriend success" + " changeLocalNickName = " + DBServeImpl.getInstance(mContext).updateAccountByWatchId(watchId) + ";removeRemarkName = " + SharedTool.removeRemarkName(mContext, watchId));
                            getView().loadSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "deleteFriend error: " + throwable);
                        // A WatchHttpResultException with server code "000005" takes the success
                        // path: the local account is updated and loadSuccess is shown. Unlike the
                        // normal success path, the saved remark name is not removed here.
                        if (throwable instanceof WatchHttpResultException && "000005".equals(((WatchHttpResultException) throwable).serverCode())) {
                            if (getView() != null) {
                                LogUtil.i(TAG,"deleteFriend success" + " changeLocalNickName = " + DBServeImpl.getInstance(mContext).updateAccountByWatchId(watchId));
                                getView().loadSuccess();
                            }
                            return;
                        }

                        if (getView() != null) {
                            // A null throwable passes an empty string to loadFailed instead of
                            // calling getMessage on it.
                            if (throwable == null) {
                                getView().loadFailed("");
                            } else {
                                getView().loadFailed(throwable.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 退出群
     *
     * @param conversation 会话
     */
    public void quitGroup(DbChatConversation conversation) {
        // The null and network checks come before showLoading, so the loading dialog appears only
        // when a request can be sent.
        if (null == conversation) {
            LogUtil.i(TAG,"conversation is null");
            return;
        }
        if (!NetworkUtil.isNetConnected(mContext)) {
            if (getView() != null) {
                getView().showShortToast(mContext.getString(R.string.network_exception));
            }
            return;
        }
        if (getView() != null) {
            getView().setHelperStr(mContext.getString(R.string.loading_delete),
                    mContext.getString(R.string.friend_delete_failed), mContext.getString(R.string.friend_delete_success));
            getView().showLoading();
        }

        // Dispatch order: a conversation whose watch id equals this watch's id and whose group
        // type is not 2 is dismissed whatever its type, for example type 1 or type 4 created here.
        // Otherwise type 1 leaves a normal group, type 2 leaves a class group and type 4 leaves a
        // teacher-phone group. Any other type matches no branch and sends no request.
        int type = conversation.getGroupType();
        // 自己创建的非班级群直接解散，否则按群类型退出
        if (conversation.getGroupType() != 2 && conversation.getWatchId() != null
                && conversation.getWatchId().equals(WeiChatApp.getWatchId())) {
            dismissNormalGroup(conversation.getDialogId(), conversation.getConversationId());
        } else if (type == 1) {
            quitNormalGroup(conversation.getDialogId(), conversation.getConversationId());
        } else if (type == 2) {
            quitClassGroup(conversation.getConversationId());
        } else if (type == 4) {
            quitTeacherPhoneGroup(conversation.getImDialogId());
        }
    }

    /**
     * 退出班级校讯通群
     */
    private void quitTeacherPhoneGroup(final long imDialogId) {
        if (mContext == null) {
            LogUtil.w(TAG, "quitNormalGroup: context is null.");
            return;
        }
        IGroupChatService groupChatService = XtcRouter.getService(IGroupChatService.class);
        // Uses the IM dialog id, not the conversation id, both for the request and for the
        // notifications cleared afterwards.
        groupChatService.quitTeacherPhoneGroup(WeiChatApp.getWatchId(), imDialogId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean backResult) {
                LogUtil.i(TAG, "quitTeacherPhoneGroup result: " + backResult);
                // loadSuccess is shown even when backResult is false; only a true result triggers
                // the list broadcast and notification clearing.
                if (getView() != null) {
                    getView().loadSuccess();
                }
                if (backResult) {
                    ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
                    // Clears both the conversation notification and the group-notice notification
                    // that NotifyIdUtil derives from the same id.
                    getNotificationService().clearConversationNotification((int) imDialogId);
                    getNotificationService().clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) imDialogId));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "quitTeacherPhoneGroup error:" + throwable);
                // Server code "000005" is handled like a success: the view shows success and
                // notifications are cleared, but unlike a true result no list broadcast is sent.
                if (throwable instanceof WatchHttpResultException && "000005".equals(((WatchHttpResultException) throwable).serverCode())) {
                    if (getView() != null) {
                        getView().loadSuccess();
                    }
                    getNotificationService().clearConversationNotification((int) imDialogId);
                    getNotificationService().clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) imDialogId));
                } else {
                    if (getView() != null) {
                        if (throwable == null) {
                            getView().loadFailed("");
                        } else {
                            getView().loadFailed(throwable.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除会话
     *
     * @param dbConversation 会话
     */
    public void deleteConversion(DbChatConversation dbConversation) {
        // The row is deleted synchronously on the calling thread; the broadcast then asks
        // listeners to rebuild the list.
        if (dbConversation == null) {
            LogUtil.w(TAG,"deleteConversion: context is null.");
            return;
        }
        DBServeImpl.getInstance(mContext.getApplicationContext()).deleteConversation(dbConversation.getConversationId(), dbConversation.getConversationType());
        // Deleting any conversation also sets the nearby-activity show state to false through
        // IActiveService.
        XtcRouter.getService(IActiveService.class).setNearbyActivityShowState(mContext,false);
        ConversationUpdateManager.sendUpdateDialogListBroadcast("WeiChatPresenter#deleteConversion");
    }

    /**
     * 解散群
     */
    private void dismissNormalGroup(final String dialogId, final long conversationId) {
        if (mContext == null) {
            LogUtil.w(TAG, "dismissNormalGroup: context is null.");
            return;
        }
        IGroupChatService groupChatService = XtcRouter.getService(IGroupChatService.class);
        // Takes both the dialog id and the conversation id; notifications are cleared by
        // conversation id.
        groupChatService.dissmissGroup(dialogId, conversationId).subscribeOn(Schedulers.io()).observeOn((AndroidSchedulers.mainThread())).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean backResult) {
                LogUtil.i(TAG, "dismissNormalGroup result: " + backResult);
                if (getView() != null) {
                    getView().loadSuccess();
                }
                if (backResult) {
                    ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
                    getNotificationService().clearConversationNotification((int) conversationId);
                    getNotificationService().clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) conversationId));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "dismissNormalGroup error:" + throwable);
                // Server code "000005" again takes the success-like path with notifications
                // cleared and no list broadcast.
                if (throwable instanceof WatchHttpResultException && "000005".equals(((WatchHttpResultException) throwable).serverCode())) {
                    if (getView() != null) {
                        getView().loadSuccess();
                    }
                    getNotificationService().clearConversationNotification((int) conversationId);
                    getNotificationService().clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) conversationId));
                } else {
                    if (getView() != null) {
                        if (throwable == null) {
                            getView().loadFailed("");
                        } else {
                            getView().loadFailed(throwable.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 退出普通群
     */
    private void quitNormalGroup(final String dialogId, final long conversationId) {
        if (mContext == null) {
            LogUtil.w(TAG, "quitNormalGroup: context is null.");
            return;
        }
        IGroupChatService groupChatService = XtcRouter.getService(IGroupChatService.class);
        // Same callback shape as dismissNormalGroup, but calls quitGroup for a group this watch
        // did not create.
        groupChatService.quitGroup(dialogId, conversationId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean backResult) {
                LogUtil.i(TAG, "quitNormalGroup result: " + backResult);
                if (getView() != null) {
                    getView().loadSuccess();
                }
                if (backResult) {
                    ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
                    getNotificationService().clearConversationNotification((int) conversationId);
                    getNotificationService().clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) conversationId));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "quitNormalGroup error:" + throwable);
                if (throwable instanceof WatchHttpResultException && "000005".equals(((WatchHttpResultException) throwable).serverCode())) {
                    if (getView() != null) {
                        getView().loadSuccess();
                    }
                    getNotificationService().clearConversationNotification((int) conversationId);
                    getNotificationService().clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) conversationId));
                } else {
                    if (getView() != null) {
                        if (throwable == null) {
                            getView().loadFailed("");
                        } else {
                            getView().loadFailed(throwable.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 退出班级群
     */
    private void quitClassGroup(final long conversationId) {
        if (mContext == null) {
            LogUtil.w(TAG, "quitClassGroup: context is null!!");
            return;
        }
        IGroupChatService groupChatService = XtcRouter.getService(IGroupChatService.class);
        // Class groups are left by conversation id only.
        groupChatService.quitClassGroup(conversationId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean backResult) {
                LogUtil.i(TAG, "quitClassGroup result: " + backResult);
                if (getView() != null) {
                    getView().loadSuccess();
                }
                if (backResult) {
                    ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();
                    getNotificationService().clearConversationNotification((int) conversationId);
                    getNotificationService().clearConversationNotification(NotifyIdUtil.getGroupNoticeId((int) conversationId));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Unlike the other leave paths, there is no "000005" special case here; every
                // error goes to loadFailed.
                LogUtil.e(TAG, "quitClassGroup error:" + throwable);
                if (getView() != null) {
                    if (throwable == null) {
                        getView().loadFailed("");
                    } else {
                        getView().loadFailed(throwable.getMessage());
                    }
                }
            }
        });
    }

    private void initListener() {
        // All registration runs on a background thread, so contactManager stays null and no
        // EventBus events arrive until this task has run.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                contactManager = ContactManager.getInstance(mContext);
                EventBus.getDefault().register(WeiChatPresenter.this);
                // The second argument is passed through to ContactManager as given.
                contactManager.addContactChangeListener(WeiChatPresenter.this, 2);

                ILocationService locationService = XtcRouter.getService(ILocationService.class);
                if (locationService != null) {
                    locationService.dealLocationStateQuery(mContext);
                }
            }
        });
    }

    /**
     * Expects initListener's background task to have already assigned contactManager; it undoes
     * both the contact and EventBus registrations and clears the installed visual state.
     */
    public void removeAllListener(){
        contactManager.removeContactChangeListener(this);
        EventBus.getDefault().unregister(this);
        XtcRouter.getService(IDynamicVisualService.class).clearInstallVisualState();
    }

    /**
     * 蓝牙添加的开关项
     */
    public void getBleMakeFriendFunSwitch() {
        // Both switches default to true when no value is found; the results are read on the
        // calling thread and passed to the view on the UI thread.
        boolean bleAddFriendFunSwc = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.bleaddfriend",true);
        boolean bleAddGroupFunSwc = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.voiceGroup",true);
        HandlerUtil.runOnUIThread(() -> {
            if (getView() != null) {
                getView().dealBleMakeFriendFunSwitch(bleAddFriendFunSwc, bleAddGroupFunSwc);
            }
        });
    }

    /**
     * 群聊功能开关
     */
    public void getGroupChatFunSwitch() {
        boolean groupFunSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.weichatgroup", true);
        LogUtil.i(TAG, "getGroupChatFunSwitch#: " + groupFunSwitch);

        //如果开关是关闭的，并且里面有分类的群聊或者群组会话，都要处理一下未读数
        dealGroupChatCloseSwitch(groupFunSwitch, 1);

        HandlerUtil.runOnUIThread(() -> {
            if (getView() != null) {
                getView().dealGroupChatFunSwitch(groupFunSwitch);
            }
        });
    }

    /*
    *  处理群聊消息开关的情况
    *
    * */
    private void dealGroupChatCloseSwitch(boolean groupFunSwitch,int dialogSource) {
        if (!groupFunSwitch) {
            DBServeImpl dbServe = DBServeImpl.getInstance(mContext);

            // Only runs when the switch is closed. It loads conversations of type 4 for the given
            // source and clears each one's unread count.
            List<DbChatConversation> originConversions = dbServe.queryConversations(4,dialogSource);
            if (CollectionUtil.isEmpty(originConversions)) {
                return;
            }

            for(int index=0;index<originConversions.size();index++){
                // The unread broadcast is sent once per conversation whose cleared count was
                // non-zero; for example, three conversations of which two had unread messages send
                // two broadcasts.
                if (dbServe.clearConversationUnreadCount(originConversions.get(index).getConversationId(),
                        4) != 0) {
                    //群聊会话关闭, 刷新未读数
                    getNotificationService().sendUnreadNumber("WeichatPresenter#dealGroupChatCloseSwitch");
                }
            }
        }
    }

    /**
     * Synchronized so callers on the main thread and on background threads share one lazily
     * fetched service instance.
     */
    private synchronized INotificationService getNotificationService() {
        if (null == mNotificationService) {
            mNotificationService = XtcRouter.getService(INotificationService.class);
        }
        return mNotificationService;
    }

    /**
     * 班级群功能开关
     */
    public void getClassGroupFunSwitch() {
        // Defaults to true; when false, dealGroupChatCloseSwitch clears unread counts for source 2
        // before the view is told.
        boolean classGroupFunSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.classgroup", true);
        dealGroupChatCloseSwitch(classGroupFunSwitch, 2);
        LogUtil.i(TAG, "getClassGroupFunSwitch#onNext: " + classGroupFunSwitch);
        HandlerUtil.runOnUIThread(() -> {
            if (getView() != null) {
                getView().dealClassGroupFunSwitch(classGroupFunSwitch);
            }
        });
    }

    /**
     * 初始化群公告类型，已可用时不再重复加载
     */
    public void initGroupNoticeTheme() {
        IGroupChatService groupChatService = XtcRouter.getService(IGroupChatService.class);
        // The theme list is loaded only when the group service reports it cannot use notice themes
        // yet; both listener callbacks only log.
        boolean canUseNoticeTheme = groupChatService.isCanUseNoticeTheme();
        LogUtil.i(TAG, "initGroupNoticeTheme" + canUseNoticeTheme);
        if (!canUseNoticeTheme) {
            groupChatService.loadNoticeTheme(new OnLoadNoticeThemeListener() {
                @Override
                public void loadNoticesTheme(List<DbNoticeTheme> noticeThemes) {
                    LogUtil.i(TAG, "initGroupNoticeTheme succeed" + noticeThemes);
                }

                @Override
                public void loadNoticesThemeError(Throwable throwable) {
                    LogUtil.i(TAG, "initGroupNoticeTheme Error " + throwable);
                }
            });
        } else {
            LogUtil.i(TAG, "已经加载完成群公告类型，并且可以正常使用，不在重复加载");
        }
    }

    @Override
    public void onContactAdd(ContactBean contactBean) {

    }

    @Override
    public void onContactRemove(ContactBean contactBean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdated(ContactUpdatedEvent event) {
        ContactBean contactBean = event.getContactBean();
        // Contacts with a number id are ignored, and a contact needs a friend watch id or a mobile
        // id to go further.
        if (contactBean == null) return;

        if (!TextUtils.isEmpty(contactBean.getNumberId())) return;
        if (TextUtils.isEmpty(contactBean.getFriendWatchId()) && TextUtils.isEmpty(contactBean.getMobileId())) return;

        //处理更新和删除联系人的事件,保证能够及时获取到最新的信息
        HandlerUtil.runOnBackground(() -> {
            // The conversation lookup runs on a background thread, and the matching
            // DbChatConversation is posted on EventBus from there.
            DbChatConversation dbConversation = ContactChangeServeImpl.getInstance(mContext).getCorrespondingConversation(contactBean);
            if (dbConversation != null){
                EventBus.getDefault().post(dbConversation);
            }else{
                LogUtil.w(TAG,"dealContactChange: dbChatConversation is null. " + contactBean);
            }
        });
    }

    @Override
    public void onContactUpdate(ContactBean contactBean) {

    }

    @Override
    public void onContactsRefresh(List<ContactBean> list) {
        LogUtil.d(TAG, "微聊收到联系人刷新");
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Nothing happens until CtaPermissionHelper.isDeclare returns true; after that,
                // the init service is started in the background to refresh conversations.
                if (!CtaPermissionHelper.isDeclare(mContext)) {
                    return;
                }
                //启动初始化服务，以便刷新会话
                InitService.startInitServiceInBackground(mContext);
            }
        });
    }

    /**
     * 好友推荐的未读数清零
     *
     * @param dbConversation 会话
     */
    public void clearRecommendUnReadCount(final DbChatConversation dbConversation){
        // The OnSubscribe only saves zero and never emits or completes, so the success action
        // below never runs; failures reach the error action. The dbConversation argument is not
        // read.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                SharedTool.saveRecommendUnReadCount(mContext,0);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "clearRecommendUnReadCount onError : ", throwable);
            }
        });
    }

    /**
     * 加载过滤词配置文件，并进行初始化
     */
    public void initIllegalHandler() {
        Observable.just(false).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                // The safety service loads its illegal-word configuration on the I/O thread; only
                // failures are logged.
                XtcRouter.getService(ISafetyDataService.class).initIllegalConfig();
                return true;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG,"initIllegalHandler#error", throwable);
            }
        });
    }

    /**
     * 启动朋友圈
     *
     * @param startMomentType 启动的param
     * @param friendId        好友id
     */
    public void startMomentActivityWithTwoLevel(int startMomentType, String friendId) {
        LogUtil.d(TAG, "启动好友圈 startMomentActivityWithTwoLevel() called with: startType = [" + startMomentType + "], friendId = [" + friendId + "]");
        // Checks run in order: the app must be installed, its function switch (default true) must
        // be open, and the explicit component must resolve; each failure shows a dialog or toast
        // and stops.
        if (!AppUtils.isInstallApp(mContext, "com.brirevan.moment")) {
            String appName = String.format(mContext.getResources().getString(R.string.app_not_install), mContext.getResources().getString(R.string.moment));
            getView().showAppInstalledDialog(appName);
        } else {
            if(!WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.moment", true)) {
                LogUtil.i(TAG, "好友圈已被禁用");
                ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.function_forbid_toast));
            }else{
                ComponentName componentName = new ComponentName("com.brirevan.moment", "com.brirevan.moment.module.main.MomentActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // friend_id is added only for a non-empty friendId; start_moment_type is always
                // sent.
                intent.putExtra("start_moment_type", startMomentType);
                if (!TextUtils.isEmpty(friendId)) {
                    intent.putExtra("friend_id", friendId);
                }
                // MATCH_DEFAULT_ONLY resolution confirms the component can be launched before
                // StartUtils is called.
                ActivityInfo activityInfo = intent.resolveActivityInfo(mContext.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                if (activityInfo == null) {
                    ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.un_install_moment));
                    LogUtil.e(TAG, "targetComponent is null 未安装好友圈");
                } else {
                    StartUtils.startActivity(mContext, "com.brirevan.moment", "com.brirevan.moment.module.main.MomentActivity", intent);
                }
            }
        }
    }

    /**
     * 打开加好友
     */
    public void startAddFriendActivity() {
        if (!AppUtils.isInstallApp(mContext, "com.brirevan.bleaddfriend")) {
            String appName = String.format(mContext.getResources().getString(R.string.app_not_install), mContext.getResources().getString(R.string.chat_make_friend));
            getView().showAppInstalledDialog(appName);
        } else {
            if(!WeiChatFunSwitchUtil.isFunSwitchOpen(mContext, "com.brirevan.bleaddfriend", true)) {
                LogUtil.i(TAG, "加好友被禁用");
                ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.function_forbid_toast));
            }else {
                LogUtil.i(TAG, "启动加好友");
                // The launch intent from the package manager is passed to StartUtils together with
                // the target activity class; any exception from the start is caught and logged.
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.brirevan.bleaddfriend");
                try {
                    StartUtils.startActivity(mContext, "com.brirevan.bleaddfriend", "com.brirevan.bleaddfriend.ui.AddFriendMainActivity", intent);
                } catch (Exception e) {
                    LogUtil.e(TAG,"startAddFriendActivity#error", e);
                }
            }
        }
    }

    /**
     * 打开个人中心
     */
    public void startPersonalStateActivity() {
        if (!AppUtils.isInstallApp(mContext, "com.brirevan.personalcenter")) {
            String appName = String.format(mContext.getResources().getString(R.string.app_not_install), mContext.getResources().getString(R.string.state_personal_center));
            getView().showAppInstalledDialog(appName);
        } else {
            LogUtil.i(TAG, "启动个人中心");
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.brirevan.personalcenter");
            try {
                // The is_set_state flag is saved as true before the first-time screen is started,
                // so later taps open SetStateActivity even if this start throws.
                if (!SharedManager.getInstance(mContext).getBoolean("is_set_state",false)) {
                    SharedManager.getInstance(mContext).saveBoolean("is_set_state", true);
                    StartUtils.startActivity(mContext, "com.brirevan.personalcenter", "com.brirevan.state.home.FirstSetStateActivity", intent);
                } else {
                    StateBehavior.upWayToSetState(mContext);
                    StartUtils.startActivity(mContext, "com.brirevan.personalcenter", "com.brirevan.state.home.SetStateActivity", intent);
                }
            } catch (Exception e) {
                LogUtil.e(TAG,"startAddFriendActivity#error", e);
            }
        }
    }

    /**
     * 打开新建群界面
     */
    public void startAddGroupActivity() {
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
        } else {
            LogUtil.d(TAG, "启动新建群 startAddGroupActivity");
            Intent intent = new Intent();
            intent.setAction("com.brirevan.weichat.module.view.activity.AddGroupActivity");
            // An empty DbChatConversation is serialized to JSON as the extra.
            DbChatConversation dbConversation = new DbChatConversation();
            intent.putExtra("dbConversation", JSONUtil.toJSON(dbConversation));
            // FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context, not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = mContext.getPackageManager();
            // Resolving first avoids an ActivityNotFoundException; if nothing handles the action,
            // only a log is written.
            ActivityInfo activityInfo = intent.resolveActivityInfo(packageManager, PackageManager.MATCH_DEFAULT_ONLY);
            if (activityInfo == null) {
                LogUtil.e(TAG, "AddGroupActivity activityInfo is null.");
                return;
            }
            mContext.startActivity(intent);
        }
    }

    /**
     * 打开对讲群界面
     */
    public void startIntercomGroupActivity() {
        if (!NetworkUtils.isConnected(mContext)) {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.network_exception));
        } else {
            LogUtil.d(TAG, "startIntercomGroupActivity");
            // The network check comes first; the intercom screen is opened through the router
            // path.
            XtcRouter.builder("/Group/IntercomMainActivity").navigate();
        }
    }

    /**
     * 获取最新的朋友圈信息，距上次拉取超过10分钟才从服务器拉取
     */
    public void initMomentNewContent(boolean isNeed) {
        LogUtil.d(TAG, "获取好友圈最新的提醒内容 initMomentNewContent");
        // With isNeed false, the view receives null moment data at once and no pull happens.
        if(!isNeed) {
            showMomentDataOnMain(null);
            return;
        }
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                long twoLevelLastPullTime = getTwoLevelLastPullTime(mContext);
                // A stored time of 0, the default when none was saved, forces a server query.
                // Otherwise, if getDateDifferenceToMin reports 12 minutes, 12 > 10 queries the
                // server, while a result of 10 or less loads the local cache.
                if (twoLevelLastPullTime > 0) {
                    Date dateLastPull = new Date(twoLevelLastPullTime);
                    Date dateNow = new Date(System.currentTimeMillis());
                    int interval = DateUtil.getDateDifferenceToMin(dateNow, dateLastPull);
                    if (interval > QUERY_TWO_LEVEL_DATA_INTERVAL) {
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
     * 更新二级界面主线程展示
     * @param momentDetails 朋友圈详情
     */
    private void showMomentDataOnMain(MomentDetails momentDetails) {
        // Posts to the UI thread so callers on background threads can use it; a null value is
        // passed through to the view.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    getView().showMomentData(momentDetails);
                }
            }
        });
    }


    /**
     * 从服务器拉取朋友圈数据
     */
    private void queryServeMomentContentData() {
        // No observeOn is applied, so results reach the main thread only through
        // showMomentDataOnMain or initVirtual's own observeOn.
        new OSWeiChatHttpProxy(mContext).getMomentDetails().subscribeOn(Schedulers.io()).subscribe(new Action1<MomentDetails>() {
            @Override
            public void call(MomentDetails contentDetails) {
                // 处理本地数据
                if (contentDetails == null) {
                    showMomentDataOnMain(null);
                } else {
                    long cur = System.currentTimeMillis();
                    // The pull time is saved only for non-null details, so a null or failed
                    // response leaves the last time unchanged and the next call queries again.
                    saveTwoLevelLastPullTime(mContext, cur);
                    ContactBean contactBean = contactManager.getContactByWatchId(contentDetails.getFriendId());
                    // The friend's avatar path is used only when the friend id differs from the
                    // watch id, MomentUtils accepts the background and the friend is a known
                    // contact. Any other case shows local data with start type 200 and a name from
                    // resources.
                    if (!Objects.equals(contentDetails.getFriendId(),contentDetails.getWatchId()) &&
                            MomentUtils.isUseFriendVirtualBgAndImage(contentDetails.getBackground()) && contactBean != null) {
                        LogUtil.d(TAG,"queryServeMomentContentData call: contactBean = " + contactBean);
                        contentDetails.setUseLocalData(false);
                        contentDetails.setStartMomentType(MomentUtils.getStartType(contentDetails.getType()));
                        contentDetails.setFriendName(contactBean.getName());
                        initVirtual(contactBean, contentDetails);
                    } else {
                        contentDetails.setUseLocalData(true);
                        contentDetails.setStartMomentType(200);
                        contentDetails.setFriendName(mContext.getString(R.string.imoo_rabbit));
                        showMomentDataOnMain(contentDetails);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "initMomentNewState call: ", throwable);
                showMomentDataOnMain(null);
            }
        });
    }

    /**
     * 查询虚拟形象信息
     * @param contactBean 联系人
     * @param momentDetails 朋友圈信息
     */
    public void initVirtual(ContactBean contactBean, MomentDetails momentDetails) {
        String openId = contactBean.getOpenId();
        String friendWatchId = contactBean.getFriendWatchId();
        LogUtil.d(TAG, "获取联系人信息 contactBean = " + contactBean + ", watchId = " + friendWatchId + ", openId = " + openId);
        // Fills the image URL, dynamic flag and background into the same MomentDetails object. A
        // null user leaves those fields unchanged, and the object is shown either way.
        VirtualSelfServeImpl.getInstance(mContext).loadVirtualUser(openId).map(new Func1<VirtualUserBean, MomentDetails>() {
            @Override
            public MomentDetails call(VirtualUserBean virtualUserBean) {
                if (virtualUserBean != null) {
                    momentDetails.setImageUrl(virtualUserBean.getImageUrl());
                    // A getUseDynamic value of 1 means dynamic; any other value sets false.
                    momentDetails.setDynamic(virtualUserBean.getUseDynamic() == 1);
                    String background = queryVirtualFriendBackground(virtualUserBean.getDecoration());
                    background = JSONUtil.fromJson(background, String.class);
                    momentDetails.setBgUrl(background);
                    LogUtil.d(TAG, "initVirtual call with: virtualUserBean = [" + virtualUserBean + "]" + background + ";");
                } else {
                    LogUtil.d(TAG, "initVirtual call with: virtualUserBean is null");
                }
                return momentDetails;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MomentDetails>() {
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
                    // On error the view still gets the details with whatever fields were set
                    // before the failure.
                    getView().showMomentData(momentDetails);
                }
            }
        });
    }

    private String queryVirtualFriendBackground(String iconId) {
        DbCostume costume = null;
        // A decoration id that does not parse as an int, or a missing costume, leads to an empty
        // string being returned.
        try {
            costume = VirtualSelfDBServeImpl.getInstance().getCostume(Integer.parseInt(iconId));
        } catch (Exception e) {
            LogUtil.e(TAG, "queryVirtualFriendBackgrounderror");
        }
        return costume== null ? "":costume.getUrl();
    }

    /**
     * 保存拉取好友圈二级界面数据的时间
     */
    public static void saveTwoLevelLastPullTime(Context context, long time) {
        LogUtil.d(TAG, "saveTwoLevelPullTime time = " + time);
        // Stored under the same key that getTwoLevelLastPullTime reads for the interval check.
        SharedManager.getInstance(context).saveLong("two_level_last_pull_time",time);
    }

    /**
     * 获取拉取好友圈二级界面数据的缓存
     *
     * @return data
     */
    public static String getTwoLevelLastPullData(Context context) {
        // Returns the cached JSON under two_level_last_data, with an empty string as the default.
        String data = SharedManager.getInstance(context).getString("two_level_last_data", "");
        LogUtil.d(TAG, "getTwoLevelLastPullData data = " + data);
        return data;
    }

    /**
     * 获取拉取朋友圈二级界面数据的时间
     *
     * @return time
     */
    public static long getTwoLevelLastPullTime(Context context) {
        // Defaults to 0 when no time is saved, which initMomentNewContent treats as never pulled.
        long time = SharedManager.getInstance(context).getLong("two_level_last_pull_time",0L);
        LogUtil.d(TAG, "getTwoLevelPullTime time = " + time);
        return time;
    }

    /**
     * 加载本地缓存用于支持更新二级界面主线程展示
     */
    private void dealLoadLocalData() {
        // If the cached JSON does not give a MomentDetails, it falls back to a server query
        // instead of showing nothing.
        final MomentDetails momentDetails = JSONUtil.fromJson(getTwoLevelLastPullData(mContext), MomentDetails.class);
        if (momentDetails == null) {
            queryServeMomentContentData();
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().showMomentData(momentDetails);
                    }
                }
            });
        }
    }


}
