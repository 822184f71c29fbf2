/*
 * Drives a chat home screen built as a full-size FrameLayout that serves as the MVP view of
 * WeiChatPresenter. The presenter pushes data back through showList, updateConversation,
 * notifyItem* and showMomentData, and the view forwards clicks, visibility and lifecycle events to
 * it. A BasementView switches between a main layout holding the conversation RecyclerView and a
 * basement layout holding a moment preview, a virtual image and a row of pull-down shortcut items,
 * whose order in normal mode is persisted through OSWeiChatShareTool. Which of the list,
 * no-resource, no-permission or no-self-start layouts is shown depends on bind state, declared
 * permission, contact permission, list data and the self-start whitelist. The host must call
 * onResume, onPause, setUserVisibleHint and onDestroy, because the constructor registers a
 * receiver that only onDestroy unregisters, while detaching from the window releases the
 * presenter, dialogs and sound pool.
 */
package com.brirevan.osweichat.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.bean.PullDownItemBean;
import com.brirevan.basics.conversation.pulldown.PullDownItemFactory;
import com.brirevan.basics.conversation.pulldown.adapter.BasePullDownItemAdapter;
import com.brirevan.basics.conversation.pulldown.adapter.PullDownItemLiteAdapter;
import com.brirevan.basics.conversation.util.ConversationSwitchUtils;
import com.brirevan.bean.dao.MomentDetails;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bean.widget.DrawableTextView;
import com.brirevan.bean.widget.HorizontalRecycleView;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.R;
import com.brirevan.osweichat.adapter.AutoRespondDelegateAdapter;
import com.brirevan.osweichat.adapter.BaseDelegateAdapter;
import com.brirevan.osweichat.adapter.ChatDelegateAdapter;
import com.brirevan.osweichat.adapter.ConversationDelegateAdapter;
import com.brirevan.osweichat.adapter.HeaderDelegateAdapter;
import com.brirevan.osweichat.adapter.MomentDelegateAdapter;
import com.brirevan.osweichat.adapter.SimpleLiteDelegateAdapter;
import com.brirevan.osweichat.adapter.SwitchDelegateAdapter;
import com.brirevan.osweichat.behavior.WeiChatBehavior;
import com.brirevan.osweichat.constant.Constants;
import com.brirevan.osweichat.dress.HeadDressManager;
import com.brirevan.osweichat.init.OsWeiChatApp;
import com.brirevan.osweichat.message.MessageSendManager;
import com.brirevan.osweichat.presenter.WeiChatPresenter;
import com.brirevan.osweichat.pulldown.PullDownItemNormalAdapter;
import com.brirevan.osweichat.utils.ConversationSwitchModeUtil;
import com.brirevan.osweichat.utils.HeaderUtil;
import com.brirevan.osweichat.utils.OSDialogUtil;
import com.brirevan.osweichat.utils.OSNetworkUtil;
import com.brirevan.osweichat.utils.OSWeiChatShareTool;
import com.brirevan.osweichat.utils.PermissionUtil;
import com.brirevan.osweichat.utils.cta.OsCtaPermissionHelper;
import com.brirevan.osweichat.widget.BasementView;
import com.brirevan.osweichat.widget.ChatConversationAdapterGridLayoutManager;
import com.brirevan.osweichat.widget.ChatConversationAdapterLinearLayoutManager;
import com.brirevan.osweichat.widget.NoPermissionLayout;
import com.brirevan.osweichat.widget.NoResourceLayout;
import com.brirevan.osweichat.widget.NoSelfStartLayout;
import com.brirevan.osweichat.widget.WeiChatPermissionDialog;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.CtaPermissionBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.permission.cta.CtaPermissionDialog;
import com.brirevan.ui.widget.permission.cta.interfaces.ICtaPermissionCallback;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.ui.widget.selfstart.SelfStartUtils;
import com.brirevan.ui.widget.util.CtaPermissionUtil;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.CtaUtils;
import com.brirevan.utils.system.LocaleUtils;
import com.brirevan.utils.ui.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微聊主界面
 */
public class OsV2StateWeiChatView extends FrameLayout implements MvpView, View.OnClickListener, Constants {

    private static final String TAG = "osweichat_OsV2StateWeiChatView";

    private static final String ACTION_OS_TYPE_CHANGED = "com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED";

    /**
     * Container that slides between the main layout and the basement layout; setForbidMode and
     * toMainLayout act on it, and setUserVisibleHint uses its null state to tell whether the view
     * has been built.
     */
    private BasementView bvContent;

    private TextView tvNickname;

    private TextView tvMomentContent;

    private ImageView ivVirtualImage;

    private LinearLayout llMomentNewsDialog;

    private DrawableTextView tvViewMore;

    private FrameLayout flBaseRoot;

    /**
     * Stub for the swipe guide, inflated at most once by showSwapGuideView; swapGuideView holds
     * the inflated view, so a non-null value means the guide was already created.
     */
    private ViewStub mVsSwapGuide;

    private View swapGuideView;

    private AppRecyclerView recyclerView;

    /**
     * Bound to the lite or normal row id depending on the OS type at construction; when the layout
     * lacks that id it stays null and every pull-down method returns early.
     */
    private HorizontalRecycleView mRvPullDown;

    private ConversationDelegateAdapter adapter;

    private WeiChatPresenter presenter;

    private WeiChatPermissionDialog weiChatPermissionDialog;

    /**
     * Last value given to setUserVisibleHint; onResume and onPause only touch isVisible while this
     * is true, and release resets it to false.
     */
    private boolean isShow = false;

    /**
     * Static, so it holds the sample id of the most recently loaded no-bind clip across instances;
     * release unloads this id.
     */
    private static int soundId = -1;

    /**
     * Friend id of the latest moment details, passed with startType when the moment page is opened
     * from the basement or the "Moment" pull-down item.
     */
    private String friendId = "";
    /**
     * Both moment and virtual-image flags are written by the background task in initModuleSwitch
     * and stay false until it has run; they gate the basement buttons in handleFunctionView and
     * onClick.
     */
    private boolean isShowMoment;

    private boolean isImooShow;

    /**
     * 最近一次播报无绑定的系统时间
     */
    private long lastTime = 0L;

    /**
     * Registered in the constructor and unregistered in onDestroy.
     */
    private OsTypeChangeReceiver osTypeChangeReceiver;

    // 是否在显示dialog,防止频繁拉起
    private boolean isInDialog = false;

    /**
     * Module switch 3316, read in the background with a false default; only when it is true can
     * beforeShowNoResource show the self-start layout instead of the no-resource layout.
     */
    private boolean supportSelfStart = false;

    /**
     * All three placeholder layouts are inflated from ViewStubs by initOtherLayout during
     * construction, so later code uses them without null checks except hideSelfStartLayout.
     */
    private NoResourceLayout noResourceLayout;
    private NoSelfStartLayout noSelfStartLayout;
    private NoPermissionLayout noPermissionLayout;
    /**
     * Delegate adapters created in initRecyclerView and registered on the conversation adapter by
     * view type; they are replaced when initRecyclerView runs again after an OS type change.
     */
    private ChatDelegateAdapter chatDelegateAdapter;
    private MomentDelegateAdapter momentDelegateAdapter;
    private SwitchDelegateAdapter switchDelegateAdapter;
    private AutoRespondDelegateAdapter autoRespondDelegateAdapter;
    private SimpleLiteDelegateAdapter simpleLiteDelegateAdapter;
    /**
     * CTA permission dialog and privacy dialog from showDeclarePermission; dismissPermissionDialog
     * dismisses and nulls both together with weiChatPermissionDialog.
     */
    private CtaPermissionDialog dialog;
    private Dialog privacyDialog;
    /**
     * Built lazily by playNoBindVoice and released and nulled in release, so a later call rebuilds
     * it.
     */
    private SoundPool mSoundPool;
    /**
     * Guide types passed as "guide_type" to the binding activity: SIM_CARD from the no-SIM path,
     * BIND from the unbound path.
     */
    private static final int SIM_CARD = 2;

    /**
     * Start type for the moment page; starts at 200 and is replaced by the start type of each
     * MomentDetails shown.
     */
    private int startType = 200;
    /**
     * Conversation layout mode; 2 selects the grid layout and 1 the linear one, and onSwitch
     * toggles between them and persists the result.
     */
    private int currentSwitchType;
    /**
     * Broadcast with no extras once the privacy declaration is accepted.
     */
    private static final String ACTION_OS_WEICHAT_CTA_PERMISSION = "com.brirevan.weichat.os_cta_permission";

    /**
     * 是否处于可视范围：界面显示且已resume
     */
    private boolean isVisible;

    private static final int BIND = 3;

    /**
     * Tracks onResume/onPause so setUserVisibleHint can compute isVisible as shown and resumed.
     */
    private boolean isResumed;
    /**
     * Passed to the adapter with every list update and to the BasementView; refreshed in
     * onModeChanged.
     */
    private boolean isForbidMode;
    private BasePullDownItemAdapter mPullDownItemAdapter;
    /**
     * Pending order computed after a pull-down click in normal mode; it is applied only on the
     * next basement open and then cleared, and a fresh load from showPullDownItemView also clears
     * it.
     */
    private List<PullDownItemBean> needUpdatePullDownList;

    /**
     * Written by the Glide callbacks of loadVirtualImage; after a failed image load it is false,
     * so the next showMomentData skips the background load until an image succeeds again.
     */
    private volatile boolean isLoadVirtualBg = true;

    /**
     * Field initializers run after the super constructor returns, so this holds the context passed
     * to the constructor and is usable by every init method.
     */
    private final Context context = getContext();

    /**
     * Order matters: the presenter must exist before initView, because checkBindState and
     * checkPermissionState query it. The module switches are only queued here and may not be ready
     * when the layouts are first set up. The receiver registered last stays registered until
     * onDestroy is called.
     */
    public OsV2StateWeiChatView(Context context) {
        super(context, null);
        initPresenter();
        initModuleSwitch();
        initView();
        OsWeiChatApp.getInstance().initPushInfo();
        registerOsTypeChangeReceiver();
    }

    /**
     * Sets Glide's default options to skip the disk cache for the application context, then
     * inflates the layout into this view. The switch mode and forbid mode are read before the
     * sub-layouts are built, since initBasementLayout uses isForbidMode and initRecyclerView uses
     * currentSwitchType. initOtherLayout runs before initRecyclerView because the latter already
     * toggles the placeholder layouts.
     */
    private void initView() {
        long startTime = System.currentTimeMillis();
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context.getApplicationContext()).setDefaultRequestOptions(requestOptions);
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_weichat_os, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentSwitchType = ConversationSwitchModeUtil.switchMode();
        isForbidMode = ModeStatusUtil.isForbidMode(context);
        initBasementLayout();
        initOtherLayout();
        initRecyclerView();
        long endTime = System.currentTimeMillis();
        LogUtil.d(TAG, "initView,costTime:" + (endTime - startTime) + "ms");
    }

    /**
     * Re-reads the forbid mode, passes it to the BasementView and asks the presenter for a reload;
     * the reloaded list comes back through showList, which hands the new flag to the adapter.
     */
    public void onModeChanged() {
        LogUtil.d(TAG, "禁用模式变化");
        isForbidMode = ModeStatusUtil.isForbidMode(context);
        bvContent.setForbidMode(isForbidMode);
        presenter.loadDataAsync(true, false);
    }

    /**
     * Attaches the view before anything else so presenter callbacks have a target. Full init runs
     * only when the device is bound, the declaration was accepted and contact permission is
     * granted; otherwise it is deferred to init(), reached later from the permission flows or
     * setUserVisibleHint.
     */
    private void initPresenter() {
        long startTime = System.currentTimeMillis();
        presenter = new WeiChatPresenter(context);
        presenter.attachView(this);
        if (presenter.isBind() && presenter.isDeclarePermission() && PermissionUtil.isAllowContactPermission(context)) {
            presenter.init();
        }
        long endTime = System.currentTimeMillis();
        LogUtil.d(TAG, "initPresenter,costTime:" + (endTime - startTime) + "ms");
    }

    /**
     * 模块开关初始化
     */
    public void initModuleSwitch() {
        // Runs off the main thread; the three flags are read later by handleFunctionView, onClick
        // and beforeShowNoResource, which see false until this task has finished.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                isShowMoment = ConversationSwitchUtils.isMomentOpen(context);
                isImooShow = ConversationSwitchUtils.isImooShowOpen(context);
                supportSelfStart = ModuleSwitchUtil.isSwitchOpen(getContext(),
                        3316, false);
            }
        });
    }

    /**
     * Sends message 18 with the package and activity names (paired with 19 on detach), prepares
     * the presenter's managers and refreshes the no-permission layout for the current permission
     * state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, "onAttachedToWindow() called");
        MessageSendManager.getInstance().sendMsg(18, "com.brirevan.weichat", "com.brirevan.weichat.module.WeiChatActivity");
        presenter.initManager();
        checkPermissionState();
    }

    /**
     * Clears the head-dress image views, sends message 19 and calls release, which dismisses
     * dialogs, releases the presenter and sound pool and clears the visibility flags.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "onDetachedFromWindow() called");
        HeadDressManager.getInstance(context).clearAllVisibleImageViews();
        MessageSendManager.getInstance().sendMsg(19, "com.brirevan.weichat", "com.brirevan.weichat.module.WeiChatActivity");
        release();
    }

    /**
     * 初始化微聊底板画部分视图
     */
    public void initBasementLayout() {
        bvContent = findViewById(R.id.bv_content);
        bvContent.setForbidMode(isForbidMode);
        // 底板画布局
        FrameLayout basementLayout = bvContent.getBasementLayout();
        // 主页画布局
        FrameLayout mainLayout = bvContent.getMainLayout();
        // 底板所有内容的根布局
        flBaseRoot = findViewById(R.id.fl_base_root);
        // 背景占位根布局
        FrameLayout flMomentPlaceHolder = flBaseRoot.findViewById(R.id.fl_moment_place_holder);
        tvNickname = basementLayout.findViewById(R.id.tv_nickname);
        tvMomentContent = basementLayout.findViewById(R.id.tv_moment_content);
        ivVirtualImage = basementLayout.findViewById(R.id.iv_virtual_self);
        llMomentNewsDialog = basementLayout.findViewById(R.id.ll_moment_news_dialog);
        tvViewMore = basementLayout.findViewById(R.id.tv_view_more);
        recyclerView = mainLayout.findViewById(R.id.recycler_view_os);
        recyclerView.setForbidEdgeDrag(true);
        bvContent.bindScrollAbleView(recyclerView);
        initPullDownItemView();
        bvContent.setOnChangedListener(new BasementView.OnChangeListener() {
            @Override
            public void onBasementOpen() {
                // 显示底板发起一次请求
                presenter.initMomentNewContent(true);
                WeiChatBehavior.uploadOpenBasement();
                handleFunctionView();
                sortPullDownItemShow();
            }

            @Override
            public void onBasementClose() {
            }
        });
        llMomentNewsDialog.setOnClickListener(this);
        tvViewMore.setOnClickListener(this);
        flMomentPlaceHolder.setOnClickListener(this);
        ivVirtualImage.setOnClickListener(this);
    }

    /**
     * 初始化下拉菜单Item的布局
     */
    private void initPullDownItemView() {
        // In lite mode (primary OS type) the row is a 3-column vertical grid with the lite
        // adapter; otherwise it is a horizontal list with the normal adapter. The click listener
        // maps item ids to presenter launches and ignores unknown ids.
        mVsSwapGuide = findViewById(R.id.vs_swap_guide);
        boolean isLite = ModeStatusUtil.isCurrentPrimaryOsType();
        mRvPullDown = findViewById(isLite ? R.id.rv_pull_down_item_lite : R.id.rv_pull_down_item_normal);
        if (null == mRvPullDown) {
            return;
        }

        if (isLite) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
            mRvPullDown.setLayoutManager(gridLayoutManager);
            mPullDownItemAdapter = new PullDownItemLiteAdapter(context);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mRvPullDown.setLayoutManager(linearLayoutManager);
            mPullDownItemAdapter = new PullDownItemNormalAdapter(context);
        }

        mPullDownItemAdapter.setListener((bean) -> {
            LogUtil.d(TAG, "PullDownItemClick: item = [" + bean + "]");

            switch (bean.getId()) {
                case "AddFriend":
                    presenter.startAddFriendActivity();
                    break;
                case "NewGroup":
                    presenter.startAddGroupActivity();
                    break;
                case "FindClassmate":
                    presenter.startRecommendFriendsActivity();
                    break;
                case "State":
                    presenter.startPersonalStateActivity();
                    break;
                case "IntercomGroup":
                    presenter.startIntercomGroupActivity();
                    break;
                case "Moment":
                    presenter.startMomentActivityWithTwoLevel(startType, friendId);
                    break;
                default:
                    break;
            }

            // Only normal mode remembers usage: the clicked item moves to the front, and the new
            // order is shown the next time the basement opens.
            if (!isLite) {
                dealPullDownItemResortData(bean.getId());
            }
        });
        mRvPullDown.setAdapter(mPullDownItemAdapter);
        showPullDownItemView();
    }

    /**
     * 获取下拉菜单Item数据，并处理排序
     *
     * @param clickItemId 当前点中的Item
     */
    private void dealPullDownItemResortData(String clickItemId) {
        // Copies the pending list if one exists, otherwise the adapter's items, so several clicks
        // before the basement reopens build on each other. The copy is shallow, so setSort also
        // changes the bean objects the adapter holds. On the io thread the clicked item moves to
        // index 0, every item gets its index as a string sort value, the id-to-index map is
        // persisted and the list is sorted. Example: [A,B,C,D] with C clicked becomes [C,A,B,D]
        // and saves {C:0, A:1, B:2, D:3}. The result is stored on the main thread.
        List<PullDownItemBean> beanList = new ArrayList<>(
                CollectionUtil.isEmpty(needUpdatePullDownList)
                        ? mPullDownItemAdapter.getItems()
                        : needUpdatePullDownList);

        Observable.fromCallable(new Callable<List<PullDownItemBean>>() {
            @Override
            public List<PullDownItemBean> call() throws Exception {
                // Stops at the first matching id; if no id matches, the order is kept but still
                // renumbered and saved.
                for (int j = 0; j < beanList.size(); j++) {
                    PullDownItemBean pullDownItemBean = beanList.get(j);
                    if (Objects.equals(clickItemId, pullDownItemBean.getId())) {
                        beanList.remove(pullDownItemBean);
                        beanList.add(0, pullDownItemBean);
                        break;
                    }
                }

                HashMap<String, String> idSort = new HashMap<>();
                for (int i = 0; i < beanList.size(); i++) {
                    PullDownItemBean bean = beanList.get(i);
                    String mapValue = String.valueOf(i);
                    idSort.put(bean.getId(), mapValue);
                    bean.setSort(mapValue);
                }

                // 更新项目的顺序数据到本地存储
                OSWeiChatShareTool.savePullDownItemSort(idSort);
                sortItems(beanList);
                return beanList;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(needUpdatePullDownList -> {
            if (CollectionUtil.isEmpty(needUpdatePullDownList)) {
                LogUtil.w(TAG, "dealPullDownItemResortData pullDownItemBeans is empty");
                return;
            }

            this.needUpdatePullDownList = needUpdatePullDownList;
            LogUtil.d(TAG, "dealPullDownItemResortData");
        }, e -> {
            LogUtil.e(TAG, "dealPullDownItemResortData error:", e);
        });
    }

    /**
     * 在首页下滑显示底板时候，进行下拉菜单Item的列表展示
     */
    private void sortPullDownItemShow() {
        // Called from onBasementOpen; does nothing unless a reorder is pending. After the pending
        // list is applied the row scrolls back to the start and the list is cleared, so later
        // opens do not reset the row again.
        if (CollectionUtil.isEmpty(needUpdatePullDownList)) {
            return;
        }

        if (null == mRvPullDown) {
            return;
        }

        LogUtil.d(TAG, "sortPullDownItemShow");
        mPullDownItemAdapter.setItems(needUpdatePullDownList);
        mRvPullDown.scrollToPosition(0);
        needUpdatePullDownList = null;
    }

    /**
     * 获取下拉菜单Item数据
     */
    public void showPullDownItemView() {
        // Loads the items for the current OS type. In normal mode, each item whose id is in the
        // persisted map takes its saved sort value, items without an entry keep the factory's
        // value, and the list is re-sorted. Lite mode keeps the factory order. An empty result
        // hides the row. Otherwise the fresh list replaces any pending reorder. Conflict handling
        // is enabled when there are more items than fit (more than 6 in lite, more than 3 in
        // normal), so 5 normal items turn it on and also qualify for the swipe guide.
        if (null == mRvPullDown) {
            return;
        }

        boolean isLite = ModeStatusUtil.isCurrentPrimaryOsType();
        PullDownItemFactory.loadPullDownItems(context, isLite).map(new Func1<List<PullDownItemBean>, List<PullDownItemBean>>() {
            @Override
            public List<PullDownItemBean> call(List<PullDownItemBean> list) {
                if (isLite) {
                    return list;
                }

                HashMap<String, String> pullDownItemSort = OSWeiChatShareTool.getPullDownItemSort();
                if (null != pullDownItemSort && 0 != pullDownItemSort.size()) {
                    for (int i = 0; i < list.size(); i++) {
                        PullDownItemBean bean = list.get(i);
                        String id = bean.getId();
                        if (pullDownItemSort.containsKey(id)) {
                            bean.setSort(pullDownItemSort.get(id));
                        }
                    }

                    sortItems(list);
                }
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            if (CollectionUtil.isEmpty(list)) {
                LogUtil.w(TAG, "setPullDownItemView pullDownItemBeans is empty");
                mRvPullDown.setVisibility(View.GONE);
                return;
            }

            needUpdatePullDownList = null;
            int size = list.size();
            showSwapGuideView(isLite, size);
            mRvPullDown.setConflictFix(size > (isLite ? 6 : 3));
            mRvPullDown.setVisibility(View.VISIBLE);
            mPullDownItemAdapter.setItems(list);
            LogUtil.d(TAG, "showPullDownItemView: size = " + size);
        }, e -> {
            LogUtil.e(TAG, "setPullDownItemView error:", e);
        });
    }

    /**
     * 显示引导用户进行滑动的View
     *
     * @param size 展示的PullDownItem的个数
     * @param isLite 是否lite版本
     */
    private void showSwapGuideView(boolean isLite, int size) {
        // Shows the guide only in normal mode with more than 3 items, only once per view instance,
        // and only until the user taps it, which persists a hide flag so it is not inflated again.
        if (isLite) {
            return;
        }

        if (size <= 3) {
            return;
        }

        if (null != swapGuideView) {
            return;
        }

        if (null != mVsSwapGuide && !OSWeiChatShareTool.isHideSwapGuide()) {
            LogUtil.d(TAG, "showSwapGuideView: size = [" + size + "]");
            swapGuideView = mVsSwapGuide.inflate();
            swapGuideView.setOnClickListener(view -> {
                OSWeiChatShareTool.saveHideSwapGuide();
                swapGuideView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * 对下拉菜单的Item进行排序
     *
     * @param list PullDownItemData
     */
    private void sortItems(List<PullDownItemBean> list) {
        // Sorts ascending by the integer value of each item's sort string. When either value of a
        // pair fails to parse, including null, which Integer.parseInt rejects with
        // NumberFormatException, the pair compares equal. Example: sorts "2","0","1" give the
        // order "0","1","2".
        if (CollectionUtil.isEmpty(list)) {
            LogUtil.i(TAG, "sortItems, but list is empty");
            return;
        }
        Collections.sort(list, new Comparator<PullDownItemBean>() {
            @Override
            public int compare(PullDownItemBean itemOne, PullDownItemBean itemTwo) {
                try {
                    return Integer.compare(Integer.parseInt(itemOne.getSort()), Integer.parseInt(itemTwo.getSort()));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        });
    }

    /**
     * 功能按钮显隐
     */
    public void handleFunctionView() {
        // Uses INVISIBLE rather than GONE, so the moment dialog and the "view more" button keep
        // their space in the basement layout when moments are switched off.
        if (!isShowMoment) {
            llMomentNewsDialog.setVisibility(View.INVISIBLE);
            tvViewMore.setVisibility(View.INVISIBLE);
        } else {
            llMomentNewsDialog.setVisibility(View.VISIBLE);
            tvViewMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化其他内容视图
     */
    private void initOtherLayout() {
        // Inflates the three placeholder stubs, each with a header at index 0 and hidden at first;
        // this must happen before initRecyclerView, which toggles them.
        initWindowNoResourceLayout();
        initWindowNoPermissionLayout();
        initWindowNoSelfStartLayout();
    }

    /**
     * 初始化对话内容视图
     */
    private void initRecyclerView() {
        // 精简系统固定使用精彩模式
        if (ModeStatusUtil.isCurrentPrimaryOsType()) {
            switchWonderful();
        } else if (2 == currentSwitchType) {
            switchSimple();
            // 默认为精彩模式
        } else {
            switchWonderful();
        }
        recyclerView.addItemDecoration(itemDecoration);
        // Sets the initial choice between the list and a placeholder layout from the bind state,
        // permission and current presenter data.
        checkBindState(presenter.isBind());
        checkPermissionState();

        adapter = new ConversationDelegateAdapter(context);
        chatDelegateAdapter = new ChatDelegateAdapter(context);
        momentDelegateAdapter = new MomentDelegateAdapter(context);
        switchDelegateAdapter = new SwitchDelegateAdapter(context);
        simpleLiteDelegateAdapter = new SimpleLiteDelegateAdapter(context);
        autoRespondDelegateAdapter = new AutoRespondDelegateAdapter(context);

        adapter.addAdapterDelegate(203, new HeaderDelegateAdapter(context));
        adapter.addAdapterDelegate(200, chatDelegateAdapter);
        adapter.addAdapterDelegate(201, chatDelegateAdapter);
        adapter.addAdapterDelegate(202, momentDelegateAdapter);
        adapter.addAdapterDelegate(204, switchDelegateAdapter);
        adapter.addAdapterDelegate(206, simpleLiteDelegateAdapter);
        adapter.addAdapterDelegate(205, autoRespondDelegateAdapter);
        adapter.setOnItemClickListener(new BaseDelegateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Guards against positions that no longer match the data list, such as a click
                // arriving after the list shrank; such clicks are logged and dropped.
                int length = adapter.getDataList().size();
                if (position < 0 || position >= length) {
                    LogUtil.e(TAG, "onItemClick: java.lang.ArrayIndexOutOfBoundsException: length=" + length + "; index=" + position);
                    return;
                }
                final ChatViewState chatViewState = adapter.getDataList().get(position);
                presenter.clickItem(chatViewState, position);
            }

            @Override
            public void onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                int length = adapter.getDataList().size();
                if (position < 0 || position >= length) {
                    LogUtil.e(TAG, "onItemLongClick: java.lang.ArrayIndexOutOfBoundsException: length=" + length + "; index=" + position);
                    return;
                }
                final ChatViewState chatViewState = adapter.getDataList().get(position);
                // Only conversations of type 103 react to a long click, opening the two-step
                // delete flow; other long clicks are ignored.
                if (chatViewState.getConversation().getConversationType() == 103) {
                    realShowDialog(chatViewState);
                }
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // SETTLING changes nothing, so a fling after a drag still counts as scrolling for
                // the presenter until the list goes idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    presenter.setConversionListScrollIng(false);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    presenter.setConversionListScrollIng(true);
                }
            }
        });
        // 关闭item动画
        recyclerView.setItemAnimator(null);
    }

    /**
     * 检查权限状态
     *
     * @return 是否已声明并授予通讯录权限
     */
    private boolean checkPermissionState() {
        // Returns true and hides the no-permission layout only when the declaration was accepted
        // and contact permission is granted. On false it calls showNoPermissionView, which does
        // nothing when the device is unbound, so false does not imply that layout is visible.
        if (presenter.isDeclarePermission() && PermissionUtil.isAllowContactPermission(getContext())) {
            noPermissionLayout.setVisibility(View.GONE);
            return true;
        }
        showNoPermissionView();
        return false;
    }

    /**
     * 初始化无权限时的视图
     */
    private void initWindowNoPermissionLayout() {
        // A tap asks for whatever is missing first: the declaration dialog if the declaration was
        // never accepted, otherwise the contact permission dialog.
        initNoPermissionLayoutIfNeed();
        noPermissionLayout.addView(HeaderUtil.createHeader(context), 0);
        noPermissionLayout.setVisibility(View.GONE);
        noPermissionLayout.setOnItemClick(new NoPermissionLayout.OnItemClick() {
            @Override
            public void onClick(View view) {
                if (!presenter.isDeclarePermission()) {
                    showDeclarePermission();
                } else {
                    requestContactPermission();
                }
            }
        });
    }

    /**
     * 当通讯录权限丢失时候，重新申请
     */
    private void requestContactPermission() {
        // Dismisses any earlier dialog so two are never stacked. If permission is already granted
        // the presenter is started at once. Otherwise, agreeing records the permission, marks the
        // next load as a first load and starts the presenter; refusing leaves the no-permission
        // state as is.
        if (null != weiChatPermissionDialog) {
            weiChatPermissionDialog.dismiss();
        }
        if (PermissionUtil.isAllowContactPermission(context)) {
            hideNoPermissionView();
            init();
        } else {
            LogUtil.d(TAG, "requestContactPermission:");
            weiChatPermissionDialog = new WeiChatPermissionDialog(getContext(), new WeiChatPermissionDialog.PermissionClickListener() {
                @Override
                public void onClickAgree() {
                    PermissionUtil.allowContactPermission(getContext());
                    hideNoPermissionView();
                    presenter.setIsFirstLoad();
                    init();
                }

                @Override
                public void onClickRefuse() {
                }
            });
            weiChatPermissionDialog.show();
        }
    }

    private void sendWeichatCtaPermission() {
        // Plain broadcast with only the action set; sent from the privacy dialog's allow path.
        Intent intent = new Intent();
        intent.setAction(ACTION_OS_WEICHAT_CTA_PERMISSION);
        context.sendBroadcast(intent);
    }

    /**
     * 切换精彩模式
     */
    private void switchWonderful() {
        LogUtil.d(TAG, "精彩模式");
        // One full-width row per conversation.
        recyclerView.setLayoutManager(new ChatConversationAdapterLinearLayoutManager(context));
    }

    /**
     * 切换精简模式
     */
    private void switchSimple() {
        LogUtil.d(TAG, "宫格模式");
        // Two columns; position 0 and the last position span both columns and the others take one.
        // Example: with 6 items, position 0 is full width, 1–4 form two rows of two, and 5 is full
        // width. The lookup reads adapter at layout time, so it follows the adapter currently set.
        ChatConversationAdapterGridLayoutManager chatConversationAdapterGridLayoutManager = new ChatConversationAdapterGridLayoutManager(context, 2);
        chatConversationAdapterGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(chatConversationAdapterGridLayoutManager);
    }

    /**
     * Evaluated on every layout pass: the first item gets no bottom gap, and the rest get 6dp in
     * the primary OS type and 10dp otherwise. The same instance is removed and re-added on an OS
     * type change so the gap is not applied twice.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            Resources resources = getResources();
            // 如果为头部，那么不设置间距
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.bottom = 0;
                return;
            }
            outRect.bottom = (ModeStatusUtil.isCurrentPrimaryOsType())
                    ? resources.getDimensionPixelOffset(R.dimen.dp_6)
                    : resources.getDimensionPixelOffset(R.dimen.dp_10);
        }
    };

    /**
     * 初始化无资源视图
     */
    private void initWindowNoResourceLayout() {
        initNoResourceLayoutIfNeed();
        noResourceLayout.addView(HeaderUtil.createHeader(context), 0);
        noResourceLayout.setVisibility(View.GONE);
        noResourceLayout.setOnItemClick(new NoResourceLayout.OnItemClick() {
            // Branches are checked in order and the first match wins. The hello-permission check
            // launches the bind configuration intent. Next comes no SIM without Wi-Fi, then a
            // bound device missing the declaration or contact permission, then a bound device with
            // everything in place, which only shows a loading toast. Anything left is unbound.
            // Example: an unbound device with no SIM and no Wi-Fi gets the SIM guide, not the bind
            // guide.
            @Override
            public void onClick(View view) {
                if (OSWeiChatShareTool.isHelloNotAllowedPermission(getContext())) {
                    // 拉起启动器绑定配置流程
                    getContext().startActivity(new Intent("com.brirevan.i3launcher.lead.bind"));
                } else if (presenter.isSimStateAbsent() && !OSNetworkUtil.isWifiConnected(getContext())) {
                    // 无电话卡
                    showDealSimCardView();
                } else if (presenter.isBind() && (!presenter.isDeclarePermission() ||
                        !PermissionUtil.isAllowContactPermission(context))) {
                    // 绑定但未申明权限,或cta权限拒绝
                    if (!presenter.isDeclarePermission()) {
                        showDeclarePermission();
                    } else {
                        requestContactPermission();
                    }
                } else if (presenter.isBind()) {
                    ToastUtil.showShortCover(context, context.getString(R.string.loading));
                } else {
                    // 未绑定
                    showDealBindView();
                }
            }
        });
    }

    private NoResourceLayout initNoResourceLayoutIfNeed() {
        // A ViewStub removes itself from the hierarchy when inflated, so the cached field is the
        // only handle afterwards; the null check keeps the stub from being looked up a second
        // time.
        if (noResourceLayout == null) {
            noResourceLayout = (NoResourceLayout) ((ViewStub) findViewById(R.id.stub_view_no_resource))
                    .inflate().findViewById(R.id.layout_view_no_resource);
        }
        return noResourceLayout;
    }

    private NoPermissionLayout initNoPermissionLayoutIfNeed() {
        if (noPermissionLayout == null) {
            noPermissionLayout = (NoPermissionLayout) ((ViewStub) findViewById(R.id.stub_view_no_permission))
                    .inflate().findViewById(R.id.layout_view_no_permission);
        }
        return noPermissionLayout;
    }

    /**
     * 根据绑定、权限、数据和自启状态切换列表与无资源视图
     *
     * @param isBind 是否已绑定
     */
    private void checkBindState(boolean isBind) {
        // The list is shown only when the device is bound, the declaration was accepted, the
        // presenter has data and the self-start whitelist holds. Then the placeholders are hidden,
        // and the adapter is refreshed fully only while its first-update flag is set. Any missing
        // condition hides the list and lets beforeShowNoResource choose the placeholder.
        boolean isDeclarePermission = presenter.isDeclarePermission();
        boolean isHaveData = !CollectionUtil.isEmpty(presenter.getListData());
        boolean selftStartPermission = getSelftStartPermission();
        LogUtil.d(TAG, "checkBindState:isBind=" + isBind +
                ",isDeclarePermission=" + isDeclarePermission + ",hasData=" + isHaveData + " selftStartPermission = " + selftStartPermission);
        if (isBind && isDeclarePermission && isHaveData && selftStartPermission) {
            noResourceLayout.setVisibility(View.GONE);
            hideSelfStartLayout();
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter.getIsFirstUpdate()) {
                LogUtil.i(TAG, "is first notify");
                adapter.notifyDataSetChanged();
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            beforeShowNoResource();
        }
    }

    /**
     * 处理无电话卡应用逻辑
     */
    private void showDealSimCardView() {
        // Opens the binding activity with guide type 2 and no Wi-Fi check.
        startBindingActivity(getContext(), SIM_CARD, false);
    }

    /**
     * 处理未绑定应用逻辑
     */
    private void showDealBindView() {
        // A non-null result from message 49 means that path handled the request, so neither the
        // binding activity nor the voice is started.
        if (MessageSendManager.getInstance().sendMsg(49, BIND) != null) {
            return;
        }
        startBindingActivity(getContext(), BIND, false);
        playNoBindVoice();
    }

    /**
     * 播报未绑定语音
     * 内部控制播报逻辑，避免短时间内重复播报
     */
    private void playNoBindVoice() {
        LogUtil.d(TAG, "play_noBind");

        // SoundPool.Builder needs API 21. Playback is limited to once per 4000 ms, and Math.abs
        // also lets it play after the clock moves backwards. Example: calls at 0 ms and 3000 ms
        // play once, and a call at 4500 ms plays again. Each call loads a new clip for the current
        // locale (English, Hong Kong or default), and the load-complete listener plays it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Math.abs(System.currentTimeMillis() - lastTime) > 4000L) {
            lastTime = System.currentTimeMillis();
            if (null == mSoundPool) {
                mSoundPool = new SoundPool.Builder().setMaxStreams(100).build();
            }
            // 按当前语言加载对应的未绑定语音
            if (LocaleUtils.isEn(context)) {
                mSoundPool.load(getContext(), R.raw.bind_en, 1);
            } else if (LocaleUtils.isHK(context)) {
                mSoundPool.load(getContext(), R.raw.bind_hk, 1);
            } else {
                mSoundPool.load(getContext(), R.raw.no_bind, 1);
            }
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Only the latest sample id is kept, and it is the one release unloads.
                    soundId = sampleId;
                    soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                }
            });
        }
    }

    /**
     * 拉起应用列表绑定界面
     */
    public void startBindingActivity(Context context, int guideType, boolean needCheckWifi) {
        // Targets an explicit component in another package; resolving it first means a missing
        // activity is only logged instead of throwing ActivityNotFoundException. The context
        // passed in is used for both resolution and launch.
        ComponentName targetComponent = new ComponentName("com.brirevan.i3launcher",
                "com.brirevan.i3launcher.module.bindguide.BindingActivity");
        Intent targetIntent = new Intent();
        targetIntent.setComponent(targetComponent);
        targetIntent.putExtra("guide_type", guideType);
        targetIntent.putExtra("needcheckwifi", needCheckWifi);
        ActivityInfo info = targetIntent.resolveActivityInfo(context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null) {
            LogUtil.i(TAG, "start BindingActivity");
            context.startActivity(targetIntent);
        } else {
            LogUtil.e(TAG, "targetComponent is null");
        }
    }

    public void onResume() {
        // isVisible becomes true only while the view is shown. Missing permission stops here, and
        // the presenter's onVisible runs only once its observers have been initialized.
        isResumed = true;
        if (isShow) {
            isVisible = true;
            if (!checkPermissionState()) {
                return;
            }
            if (presenter.isInitObserver()) {
                presenter.onVisible();
            }
        }
    }

    public void onPause() {
        // Resetting isInDialog lets a later visibility change show the declaration dialog again.
        isResumed = false;
        isInDialog = false;
        if (isShow) {
            isVisible = false;
        }
    }

    /**
     * Must be called to unregister the receiver registered in the constructor; detaching from the
     * window does not do it.
     */
    public void onDestroy() {
        unRegisterOsTypeChangeReceiver();
        LogUtil.d(TAG, "onDestroy() called");
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.d(TAG, "setUserVisibleHint:isVisibleToUser=" + isVisibleToUser);
        Context context = getContext();
        // Returns early before the view has been built.
        if (bvContent == null || context == null) {
            return;
        }
        // Leaving the screen returns the container to the main layout and scrolls the list to the
        // top.
        if (!isVisibleToUser) {
            bvContent.toMainLayout();
            recyclerView.scrollToPosition(0);
        }
        isShow = isVisibleToUser;
        boolean isBind = presenter.isBind();
        // Visible means both shown by the host and resumed.
        isVisible = isShow && isResumed();
        if (isShow) {
            checkBindState(isBind);
            checkPermissionState();
            // A bound device missing the declaration or contact permission never starts the
            // presenter here. The declaration dialog pops up automatically only once, guarded by a
            // persisted flag; after that the user must tap the placeholder.
            if (isBind && (!presenter.isDeclarePermission()
                    || !PermissionUtil.isAllowContactPermission(context))) {
                if (!presenter.isDeclarePermission() && !OSWeiChatShareTool.getHasShowPermissionDialog(getContext())) {
                    showDeclarePermission();
                    OSWeiChatShareTool.saveHasShowPermissionDialog(getContext(), true);
                }
                return;
            }
        }
        // The first visible moment with everything granted runs init. Later visible moments only
        // refresh the presenter, recommended friends, dress theme and location share data, each
        // subject to its own interval check. An unbound device whose presenter has no observers
        // does neither.
        if (isVisible) {
            boolean isDeclarePermission = presenter.isDeclarePermission();
            if (isBind && isDeclarePermission && PermissionUtil.isAllowContactPermission(context)
                    && !presenter.isInitObserver()) {
                init();
            } else if (presenter.isInitObserver()) {
                presenter.onVisible();
                presenter.syncNewRecommendFriend();
                loadDressTheme();
                sendLocationShareService();
            }
        }
    }

    private boolean isResumed() {
        return isResumed;
    }

    @Deprecated
    public void onFragmentIndexOrCountChange(int beforeIndex, int afterIndex) {
    }

    /**
     * 透传绑定事件给presenter
     */
    public void onBind() {
        // Forwards the bind event to the presenter.
        presenter.onBind();
    }

    public void onStart() {

    }

    public void onStop() {

    }

    /**
     * 拉起微聊隐私权限申明界面
     */
    private void showDeclarePermission() {
        // The isInDialog guard stops repeated calls from stacking dialogs; each callback and
        // onPause clear it. If the other package has the privacy activity, the privacy dialog is
        // used. Its allow grants self-start on CTA systems, broadcasts, records the declaration
        // and then requests contact permission. Otherwise the CTA dialog lists the authority
        // infos, and its allow starts the presenter at once before recording the declaration.
        // Refusing in either dialog shows the no-permission view.
        if (isInDialog) {
            LogUtil.d(TAG, "is showDeclarePermission");
            return;
        }
        isInDialog = true;
        boolean isApplyPrivacy = getLauncherHasPrivacyUriActivity();
        LogUtil.d(TAG, "showDeclarePermission: " + isApplyPrivacy);
        if (isApplyPrivacy) {
            privacyDialog = DialogUtil.makePrivacyDialog(context, "com.brirevan.weichat", new IPrivacyDialogListener() {
                @Override
                public void allow() {
                    LogUtil.d(TAG, "makePrivacyDialog allow() called 同意隐私权限声明");
                    if (CtaUtils.isSystemSupportCta()) {
                        try {
                            // requireNonNull turns a missing manager into an exception, which the
                            // catch logs so the rest of the allow path still runs.
                            Objects.requireNonNull(ActivityManagerEx.getInstance(getContext()))
                                    .setSelfstartPackage("com.brirevan.weichat", true, getContext().getApplicationContext());
                        } catch (Exception e) {
                            LogUtil.e(TAG, "SystemSupportCta error: ", e);
                        }
                    }
                    sendWeichatCtaPermission();
                    OsCtaPermissionHelper.setDeclareCtaPermission(context);
                    presenter.setDeclarePermission(true);
                    isInDialog = false;
                    requestContactPermission();
                }

                @Override
                public void refuse() {
                    LogUtil.d(TAG, "makePrivacyDialog refuse() called 拒绝隐私权限声明");
                    isInDialog = false;
                    showNoPermissionView();
                }
            });
            privacyDialog.show();
        } else {
            List<String> mAuthorityInfos = CtaPermissionUtil.getAuthorityInfos(getContext(), "com.brirevan.weichat");
            dialog = DialogUtil.makeCtaPermissionDialog(getContext(), new CtaPermissionBean(mAuthorityInfos,
                    getContext().getResources().getString(R.string.str_weichat)), new ICtaPermissionCallback() {
                @Override
                public void allow() {
                    LogUtil.d(TAG, "makeCtaPermissionDialog allow() called 同意获取微聊权限");
                    init();
                    OsCtaPermissionHelper.setDeclareCtaPermission(context);
                    presenter.setDeclarePermission(true);
                    isInDialog = false;
                }

                @Override
                public void refuse() {
                    LogUtil.d(TAG, "makeCtaPermissionDialog refuse() called 拒绝获取微聊权限");
                    isInDialog = false;
                    showNoPermissionView();
                }
            });
            dialog.show();
        }
    }

    /**
     * 判断当前Launcher是否有隐私声明界面
     *
     * @return true:有false:无
     */
    private boolean getLauncherHasPrivacyUriActivity() {
        // Scans the activities declared by that package for the privacy activity's class name. A
        // missing package throws NameNotFoundException and yields false, as does a package that
        // declares no activities.
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo("com.brirevan.i3launcher", PackageManager.GET_ACTIVITIES);
            if (null == packageInfo) {
                return false;
            }
            ActivityInfo[] activityInfos = packageInfo.activities;
            if (null == activityInfos || 0 == activityInfos.length) {
                return false;
            }

            for (ActivityInfo info : activityInfos) {
                if ("com.brirevan.ui.widget.privacy.PrivacyUriActivity".equals(info.name)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getLauncherHasPrivacyUriActivity: ", e);
        }
        return false;
    }

    private void init() {
        // Prepares the presenter's managers before init, sends message 21 with true, then
        // dismisses every permission dialog so none stays over the loaded list.
        presenter.initManager();
        presenter.init();
        MessageSendManager.getInstance().sendMsg(21, true);
        dismissPermissionDialog();
    }

    @Override
    public boolean isVisibleToUser() {
        // Reports isVisible, which setUserVisibleHint and onResume/onPause keep as
        // shown-and-resumed.
        return isVisible;
    }

    /**
     * 更新指定会话
     */
    public void updateConversation(int position, ChatViewState chatViewState) {
        // Looks up the entry by conversation id, taking the first match; the position argument is
        // only logged. An unknown conversation is dropped without touching the adapter.
        int findPosition = -1;
        List<ChatViewState> chatConversations = adapter.getDataList();
        for (int i = 0; i < chatConversations.size(); i++) {
            if (chatConversations.get(i).getConversation().getConversationId() ==
                    chatViewState.getConversation().getConversationId()) {
                findPosition = i;
                break;
            }
        }
        if (findPosition == -1) {
            LogUtil.d(TAG, "会话不存在 pos = " + position + ", updateConversation = " + chatViewState);
            return;
        }
        adapter.setItemData(findPosition, chatViewState);
        LogUtil.d(TAG, "更新会话 position = " + findPosition + ", updateConversation " + chatViewState);
    }

    @Override
    public void onClick(View v) {
        // The placeholder tap only logs. The moment dialog and "view more" do nothing while
        // moments are switched off, and the virtual image does nothing while its switch is off.
        // Each accepted click launches the page and then reports the click.
        int viewId = v.getId();
        if (viewId == R.id.fl_moment_place_holder) {
            LogUtil.d(TAG, "onClick: click placeholder");

        } else if (viewId == R.id.ll_moment_news_dialog) {
            if (!isShowMoment) {
                return;
            }
            presenter.startMomentActivityWithTwoLevel(startType, friendId);
            WeiChatBehavior.clickMomentNews();
        } else if (viewId == R.id.tv_view_more) {
            if (!isShowMoment) {
                return;
            }
            presenter.startMomentActivity();
            WeiChatBehavior.clickViewMore();
        } else if (viewId == R.id.iv_virtual_self) {
            if (!isImooShow) {
                return;
            }
            presenter.startVirtualSelfActivity();
            WeiChatBehavior.clickVirtualSelf();
        }
    }

    public void showList(List<ChatViewState> chatViewStates) {
        // An empty list or a missing self-start whitelist keeps the list hidden and shows a
        // placeholder. When only the whitelist is missing, the data still goes to the adapter so
        // it is current once the whitelist is granted. Otherwise every placeholder is hidden, the
        // list is shown and the adapter receives the data with the current forbid mode.
        boolean selftStartPermission = getSelftStartPermission();
        LogUtil.i(TAG, "showList, selftStartPermission = " + selftStartPermission + " is empty = " + chatViewStates.isEmpty());
        if (CollectionUtil.isEmpty(chatViewStates) || !selftStartPermission) {
            beforeShowNoResource();
            if (!selftStartPermission && !CollectionUtil.isEmpty(chatViewStates)) {
                adapter.notifyData(chatViewStates, isForbidMode);
                LogUtil.i(TAG, "selftStartPermission is false, refresh data");
            }
            recyclerView.setVisibility(View.GONE);
            LogUtil.d(TAG, "showList 数据未加载完成");
            return;
        }
        if (noResourceLayout.getVisibility() != View.GONE) {
            noResourceLayout.setVisibility(View.GONE);
        }
        if (noPermissionLayout.getVisibility() != View.GONE) {
            noPermissionLayout.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        hideSelfStartLayout();
        if (adapter == null) {
            LogUtil.d(TAG, "adapter is null !!!");
            return;
        }
        LogUtil.d(TAG, "showList 更新会话列表 " + chatViewStates.size());
        adapter.notifyData(chatViewStates, isForbidMode);
    }

    public List<ChatViewState> getItemList() {
        // Returns whatever the adapter's getDataList returns.
        LogUtil.d(TAG, "getItemList");
        return adapter.getDataList();
    }

    public void notifyItemChange(int position) {
        // GridLayoutManager extends LinearLayoutManager, so the cast holds in both modes. The
        // visible range is inclusive. Example: with items 2–7 on screen, position 5 gets a
        // single-item update and position 9 a full refresh.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int endPosition = linearLayoutManager.findLastVisibleItemPosition();
        int startPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if (startPosition <= position && position <= endPosition) {
            // 可见区域item刷新
            adapter.notifyItemChanged(position);
            LogUtil.d(TAG, "notifyItemChange : position = [" + position + "]");
        } else {
            // 不可见区域item刷新
            LogUtil.d(TAG, "notifyItemChange : notifyDataSetChanged");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 主题背景改变时adapter更新
     */
    public void updateListBackground() {
        // Full refresh so every visible item rebinds with the new background; does nothing before
        // the adapter exists.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public void updateDress() {
        // Full refresh so items rebind with the new dress; does nothing before the adapter exists.
        LogUtil.d(TAG, "updateDress() called");
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        // Single-item update with no visibility check, unlike notifyItemChange.
        LogUtil.d(TAG, "notifyItemChanged : position = [" + position + "]");
        if (adapter == null) {
            return;
        }
        adapter.notifyItemChanged(position);
    }

    public void showAppInstalledDialog(String dialogMsg) {
        // Single-button dialog showing the given message; the button only dismisses it.
        LongSolidBtnBean longSolidBean = new LongSolidBtnBean(getContext(), true, dialogMsg, R.string.sure);
        final LongSolidBtnDialog dialog = DialogUtil.makeLongSolidBtnDialog(getContext(), longSolidBean);
        dialog.getBottomBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * 展示动态数据
     *
     * @param momentDetails 动态详情，为空时使用本地数据
     */
    public void showMomentData(MomentDetails momentDetails) {
        LogUtil.d(TAG, "showMomentData() called with: momentDetails = [" + momentDetails + "]");
        // Null details fall back to local data. friendId is taken from the incoming details before
        // the check, so it keeps the incoming value even when the display switches to local data
        // because the watch id equals the friend id. Empty notes get the default text, written
        // back into the details so the saved copy matches the screen. Local data uses fixed
        // drawables. Remote data loads the image, and loads the background only if the previous
        // image load succeeded.
        if (momentDetails == null) {
            momentDetails = MomentDetails.createLocalData(getContext());
        }
        String watchId = momentDetails.getWatchId();
        friendId = momentDetails.getFriendId();
        if (Objects.equals(watchId, friendId)) {
            momentDetails = MomentDetails.createLocalData(context);
        }
        String momentContent = momentDetails.getNotes();
        if (TextUtils.isEmpty(momentContent)) {
            momentContent = getContext().getString(R.string.default_virtual_text);
            momentDetails.setNotes(momentContent);
        }
        presenter.saveLastDataAndTime(momentDetails);
        tvNickname.setText(String.format("%s：", momentDetails.getFriendName()));
        tvMomentContent.setText(momentContent);
        startType = momentDetails.getStartMomentType();
        if (momentDetails.isUseLocalData()) {
            flBaseRoot.setBackgroundResource(R.drawable.bg_children_1);
            ivVirtualImage.setImageResource(R.drawable.xct);
        } else {
            loadVirtualImage(momentDetails);
            if (isLoadVirtualBg) {
                loadVirtualBg(momentDetails);
            }
        }
    }

    private void loadVirtualImage(MomentDetails momentDetails) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivVirtualImage.getLayoutParams();
        // Dynamic images get 109×122dp with margins 71dp left and -5dp top; static ones get
        // 126×142dp with 62dp left and -20dp top.
        params.width = DimenUtil.dp2px(getContext(), momentDetails.isDynamic() ? 109f : 126f);
        params.height = DimenUtil.dp2px(getContext(), momentDetails.isDynamic() ? 122f : 142f);
        params.leftMargin = DimenUtil.dp2px(getContext(), momentDetails.isDynamic() ? 71f : 62f);
        params.topMargin = DimenUtil.dp2px(getContext(), momentDetails.isDynamic() ? -5f : -20f);
        ivVirtualImage.setLayoutParams(params);
        final String imageUrl = momentDetails.getImageUrl();
        // A random signature together with no disk cache makes every call fetch the image again
        // instead of reusing a cached copy. The image result only sets isLoadVirtualBg for the
        // next showMomentData call, because the background load in the same call starts before the
        // callback.
        RequestOptions requestOptions = new RequestOptions().signature(new ObjectKey(String.valueOf(Math.random()))).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.xct);
        Glide.with(context.getApplicationContext()).load(imageUrl).apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                LogUtil.d(TAG, "loadVirtualImage onResourceReady: " + imageUrl);
                ivVirtualImage.setImageDrawable(resource);
                isLoadVirtualBg = true;
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                LogUtil.e(TAG, "loadVirtualImage onLoadFailed: " + imageUrl);
                flBaseRoot.setBackgroundResource(R.drawable.bg_children_1);
                ivVirtualImage.setImageDrawable(errorDrawable);
                isLoadVirtualBg = false;
            }
        });
    }

    private void loadVirtualBg(MomentDetails momentDetails) {
        final String bgUrl = momentDetails.getBgUrl();
        // Same forced refetch as the virtual image; on failure the error drawable, the default
        // background, replaces the root background.
        RequestOptions requestOptions = new RequestOptions().signature(new ObjectKey(String.valueOf(Math.random()))).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.bg_children_1);
        Glide.with(context.getApplicationContext()).load(bgUrl).apply(requestOptions).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                LogUtil.d(TAG, "loadVirtualBg onResourceReady: " + bgUrl);
                flBaseRoot.setBackground(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                LogUtil.e(TAG, "loadVirtualBg onLoadFailed: " + bgUrl);
                flBaseRoot.setBackground(errorDrawable);
            }
        });
    }

    private void release() {
        // Dismisses dialogs before releasing the presenter. The sound listener is cleared first so
        // a load still in progress does not play, then the last sample is unloaded and the pool
        // released and nulled so playNoBindVoice rebuilds it. The receiver is left for onDestroy.
        LogUtil.d(TAG, "release() called");
        dismissPermissionDialog();
        presenter.release();
        if (null != mSoundPool) {
            mSoundPool.setOnLoadCompleteListener(null);
            mSoundPool.unload(soundId);
            mSoundPool.release();
            mSoundPool = null;
        }
        isVisible = false;
        isShow = false;
    }

    private void dismissPermissionDialog() {
        // Dismisses and nulls each permission dialog that exists; init also calls it once the
        // presenter has started.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        if (null != weiChatPermissionDialog) {
            weiChatPermissionDialog.dismiss();
            weiChatPermissionDialog = null;
        }
        if (null != privacyDialog) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
    }

    private void realShowDialog(final ChatViewState chatViewState) {
        // First step of deleting: "cancel" only dismisses, while "delete" dismisses and opens a
        // second confirmation, so a deletion takes two confirmations.
        DoubleIconBtnBean doubleIconBtnBean =
                new DoubleIconBtnBean(getContext(),
                        true, UiConstants.Color.GRAY, 0,
                        R.string.cancel,
                        UiConstants.Color.RED,
                        2,
                        R.string.delete, true, new DoubleIconBtnBean.OnClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog, View view) {
                        LogUtil.d(TAG, "点击 左键-->--2");
                        OSDialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog, View view) {
                        LogUtil.d(TAG, "点击 右键-->--2");
                        OSDialogUtil.dismissDialog(dialog);
                        dealDeleteActivity(chatViewState);
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog, View view) {
                    }
                });
        DialogUtil.showDialog(DialogUtil.makeDoubleIconBtnDialog(getContext(), doubleIconBtnBean));
    }

    private void dealDeleteActivity(ChatViewState chatViewState) {
        // Second step: only the right-hand "sure" button asks the presenter to delete the
        // conversation; the left one just closes the dialog.
        DoubleFlatBtnBean doubleFlatBtnBean = new DoubleFlatBtnBean(getContext(), true, getContext().getString(R.string.remind_delete_nearby_activity), R.string.cancel, R.string.sure);
        final DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(getContext(), doubleFlatBtnBean);
        DoubleFlatButton doubleFlatButton = dialog.getBottomBtn();
        doubleFlatButton.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OSDialogUtil.dismissDialog(dialog);
            }
        });

        doubleFlatButton.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OSDialogUtil.dismissDialog(dialog);
                presenter.deleteActivityConversation(chatViewState);
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * 在可见时，刷新效果
     */
    private void loadDressTheme() {
        LogUtil.d(TAG, "loadDressTheme 查询主题装扮");
        //判断是否处理过装扮刷新
        if (!SystemUtil.queryDressWithinInterval()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    presenter.queryDressTheme();
                }
            });
        }
    }

    private void sendLocationShareService() {
        LogUtil.d(TAG, "sendLocationShareService 处理位置共享本地数据");
        // Reloads location share data only when SystemUtil reports the interval has passed.
        if (!SystemUtil.updateLocationDataWithinInterval()) {
            presenter.loadLocationShareData();
        }
    }

    public void onSwitch(int viewSwitch) {
        // Value 0 opens the add-friend page; any other value toggles between modes 1 and 2. If the
        // current mode is neither, the layout manager stays as it is, but the pool is still
        // cleared, the mode saved and the data reloaded.
        if (viewSwitch == 0) {
            presenter.startAddFriendActivity();
        } else {
            if (1 == currentSwitchType) {
                currentSwitchType = 2;
                switchSimple();
            } else if (2 == currentSwitchType) {
                currentSwitchType = 1;
                switchWonderful();
            }
            // Drops view holders cached under the previous layout so the reload creates fresh ones
            // for the new arrangement.
            recyclerView.getRecycledViewPool().clear();
            ConversationSwitchModeUtil.updateSwitchMode(currentSwitchType);
            presenter.loadDataAsync(true, false);
            WeiChatBehavior.uploadModeSwitch(currentSwitchType);
        }
    }

    public void packageRemoved(String packageName) {
        // Passes package removal and addition events straight to the presenter.
        presenter.packageRemoved(packageName);
    }

    public void packageAdded(String packageName) {
        presenter.packageAdded(packageName);
    }

    public void showNoPermissionView() {
        // Has no effect on an unbound device; otherwise it hides the list and every other
        // placeholder.
        if (!presenter.isBind()) {
            return;
        }
        LogUtil.d(TAG, "showNoPermissionView: ");
        noPermissionLayout.setVisibility(View.VISIBLE);
        noResourceLayout.setVisibility(View.GONE);
        hideSelfStartLayout();
        recyclerView.setVisibility(View.GONE);
    }

    public void hideNoPermissionView() {
        // Leaves the list hidden; a placeholder chosen by beforeShowNoResource stays until
        // showList shows the list.
        LogUtil.d(TAG, "hideNoPermissionView: ");
        noPermissionLayout.setVisibility(View.GONE);
        beforeShowNoResource();
        recyclerView.setVisibility(View.GONE);
    }

    private void beforeShowNoResource() {
        // Shows the self-start layout only when the whitelist is missing, the device is bound and
        // the self-start module switch is on; otherwise the no-resource layout is shown and the
        // self-start one hidden.
        boolean selftStartPermission = Objects.requireNonNull(ActivityManagerEx.getInstance(context))
                .isPackageWhiteList("com.brirevan.weichat", context);
        if (!selftStartPermission && presenter.isBind() && supportSelfStart) {
            LogUtil.i(TAG, "lose Weichat SelfStart, hasWeichatSelfStart = "
                    + selftStartPermission + " supportSelfStart = " + supportSelfStart);
            noResourceLayout.setVisibility(View.GONE);
            noSelfStartLayout.setVisibility(View.VISIBLE);
            initNoSelfStartLayoutIfNeed();
        } else {
            noResourceLayout.setVisibility(View.VISIBLE);
            noSelfStartLayout.setVisibility(View.GONE);
        }
    }

    private void initWindowNoSelfStartLayout() {
        // Any tap on the self-start placeholder opens the self-start reminder.
        initNoSelfStartLayoutIfNeed();
        noSelfStartLayout.addView(HeaderUtil.createHeader(context), 0);
        noSelfStartLayout.setVisibility(View.GONE);
        noSelfStartLayout.setOnItemClick(new NoSelfStartLayout.OnItemClick() {
            @Override
            public void onClick(View view) {
                showSelfStartDialog();
            }
        });
    }


    private NoSelfStartLayout initNoSelfStartLayoutIfNeed() {
        // Same inflate-once pattern as the other stubs.
        if (null == noSelfStartLayout) {
            noSelfStartLayout = (NoSelfStartLayout) ((ViewStub) findViewById(R.id.stub_view_no_self_permission))
                    .inflate().findViewById(R.id.layout_view_self_permission);

        }
        return noSelfStartLayout;
    }

    /**
     * 当丢失应用自启权限的时候，提示用户手动设置应用的自启权限
     */
    private void showSelfStartDialog() {
        // When the callback reports false the presenter reloads, so showList can recheck the
        // whitelist; true changes nothing here.
        SelfStartUtils.checkSelfStartReminded(context, "com.brirevan.weichat", getContext().
                getString(R.string.string_set_self_start_content), new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                LogUtil.i(TAG, "checkSelfStartReminded is " + aBoolean);
                if (!aBoolean) {
                    presenter.loadDataAsync(true, false);
                }
            }
        });
    }

    private void hideSelfStartLayout() {
        // Null-safe, so it can be called before or without the self-start stub being inflated.
        if (null == noSelfStartLayout) {
            return;
        }
        noSelfStartLayout.setVisibility(View.GONE);
    }

    private boolean getSelftStartPermission() {
        // requireNonNull throws if no activity manager instance is returned.
        return Objects.requireNonNull(ActivityManagerEx.getInstance(context))
                .isPackageWhiteList("com.brirevan.weichat", context);
    }

    /**
     * 注册OS类型改变监听广播，用于精简与普通桌面类型切换时重建列表
     */
    private void registerOsTypeChangeReceiver() {
        // Registered on the view's context; the same instance is later passed to
        // unregisterReceiver.
        LogUtil.i(TAG, "registerOsTypeChangeReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED"); //切换桌面类型
        osTypeChangeReceiver = new OsTypeChangeReceiver();
        context.registerReceiver(osTypeChangeReceiver, intentFilter);
    }

    private void unRegisterOsTypeChangeReceiver() {
        // Guarded only by the null check; the field is not cleared afterwards.
        if (null != osTypeChangeReceiver) {
            context.unregisterReceiver(osTypeChangeReceiver);
        }
    }

    /**
     * Handles OS type changes by hopping to the UI thread and checking the action again. The
     * decoration is removed before initRecyclerView adds it back, so the spacing is not doubled.
     * The switch mode is re-read and the layout manager and adapter rebuilt, then a reload fills
     * the new adapter.
     */
    private class OsTypeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "onReceive Ostype change");
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (!Objects.equals(intent.getAction(), "com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED")) {
                        return;
                    }
                    recyclerView.removeItemDecoration(itemDecoration);
                    currentSwitchType = ConversationSwitchModeUtil.switchMode();
                    initRecyclerView();
                    presenter.loadDataAsync(true, false);
                }
            });
        }
    }
}
