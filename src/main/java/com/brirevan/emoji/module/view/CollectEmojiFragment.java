/*
 * Shows the user's collected emoji and photos in a two-column grid and sends a tapped item into
 * the current chat conversation. The first onCreateView inflates and wires the grid, then starts
 * loading either at once behind a loading mask or through a delayed background task; becoming
 * visible can also start it. The presenter loads pages and performs deletions, then calls back
 * into the view methods here, which update the adapter and the shared paging state held in offset
 * and isLoadMoreFinish. EventBus events received on the main thread add or remove items, update
 * the store red point or switch to the message list.
 */
package com.brirevan.emoji.module.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.event.EmojiEventBusData;
import com.brirevan.business.common.utils.PageLoadMaskUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.data.emoji.bean.MenuCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.MenuEmojiFromServer;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.event.EmojiStoreEvent;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.emoji.R;
import com.brirevan.emoji.helper.MessageSendHelper;
import com.brirevan.emoji.module.adapter.CollectEmojiAdapter;
import com.brirevan.emoji.module.adapter.LoadMoreAdapter;
import com.brirevan.emoji.module.interfaces.CollectEmojiView;
import com.brirevan.emoji.module.listener.LoadMoreScrollListener;
import com.brirevan.emoji.module.presenter.CollectEmojiPresenter;
import com.brirevan.emoji.widget.GuidePopupWindow;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描    述：收藏的表情
 */
public class CollectEmojiFragment extends BaseFragment<CollectEmojiView, CollectEmojiPresenter> implements CollectEmojiView {

    /**
     * Besides logging, TAG is the key passed to PageLoadMaskUtil.mayShowAgain and markShown, so
     * changing it changes which mask record is checked.
     */
    private static final String TAG = "CollectEmojiFragment";

    private static final int INIT_DATA_DELAY_TIME = 1000; // 延迟初始化表情数据
    /**
     * Compared with the adapter's getItemCount after a successful deletion; at or below this, the
     * list is reloaded from offset 0.
     */
    private static final int MIN_SHOW_EMOJI = 3; // 表情不超过3个，自动刷新

    private RecyclerView collectEmojiRv;
    private CollectEmojiAdapter collectEmojiAdapter;
    private View rootView;

    private DbChatConversation chatConversation;

    /**
     * Advances by the count the adapter reports as added, not by the raw page size, and is reset
     * to 0 on a refresh.
     */
    private int offset; // 每次加载的偏移量
    /**
     * Page size for every request; a page shorter than this is taken as the last one.
     */
    private int COUNT = 10; // 每次请求加载的数量

    private MessageSendHelper mMessageSendHelper;
    /**
     * Once true, loadMoreData stops asking the presenter for pages until a refresh clears it.
     */
    private boolean isLoadMoreFinish = false;
    private GuidePopupWindow guidePopupWindow;
    /**
     * Only used to size the guide popup through adjustLayout.
     */
    private int pageSize;
    private PageLoadMaskUtil pageLoadMaskUtil = new PageLoadMaskUtil();

    /**
     * 是否初始化, 需要做同步处理
     */
    private volatile boolean init;
    /**
     * Kept as a field so the same Runnable that was posted can be removed again by
     * removeInitDataDelay.
     */
    private Runnable mInitDataRun;
    /**
     * Held so dismissDialog, also called from onDestroy, can close a delete dialog that is still
     * open.
     */
    private NormalIconDialog deleteDialog;

    public static CollectEmojiFragment newInstance() {
        return new CollectEmojiFragment();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public CollectEmojiPresenter createPresenter() {
        return new CollectEmojiPresenter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = null;
        // The root view is cached across view recreations, so inflation, initView and the first
        // load only happen on the first call.
        if (null == rootView) {
            rootView = AsyncLayoutLoader.getInstance(getContext()).inflateView(R.layout.fragment_collect_emoji, container);
            initView();
            // 加载遮罩的显示间隔为4小时
            if (TextUtils.isEmpty(SharedTool.getEmojiStoreVersion(getContext())) && PageLoadMaskUtil.mayShowAgain(TAG, 14400000L)) {
                initLoadMask();
                initData();
            } else {
                startInitDataDelay();
            }
        } else {
            // A reused view is detached from its old parent first, because Android rejects adding
            // a view that still has a parent to the new container.
            parent = ((ViewGroup) rootView.getParent());
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        // Called on every onCreateView; the isRegistered check in registerEventBus keeps repeated
        // calls from registering twice, which EventBus would reject.
        registerEventBus();
        return rootView;
    }

    private void initLoadMask() {
        LogUtil.d(TAG, "initLoadMask");
        // The listener hides the grid while the mask is up and shows it again when loading ends,
        // recording the display under TAG for the interval check in onCreateView.
        pageLoadMaskUtil.createMaskView(getContext(), new PageLoadMaskUtil.LoadStatusChangeListener() {
            @Override
            public void onLoadPageBefore() {
                collectEmojiRv.setVisibility(View.GONE);
            }

            @Override
            public void onLoadPageAfter() {
                collectEmojiRv.setVisibility(View.VISIBLE);
                PageLoadMaskUtil.markShown(TAG);
            }
        });
        // The mask is added into the root view cast to ViewGroup; loadComplete removes it from the
        // same view.
        pageLoadMaskUtil.showMask((ViewGroup) rootView);
    }

    public void reloadData() {
        LogUtil.d(TAG, "reloadData");
        // Re-requests the collected photos only if the presenter exists; otherwise it just logs
        // and does nothing.
        if (presenter != null) {
            presenter.initCollectedPhoto();
        } else {
            LogUtil.d(TAG, "reloadData presenter is null");
        }
    }

    private void registerEventBus() {
        // Registration runs on a background thread, so events posted right after onCreateView
        // returns may arrive before this fragment is subscribed.
        HandlerUtil.runOnBackground(() -> {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        });
    }

    private void unRegisterEventBus() {
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().unregister(this));
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Cancels a still-pending delayed init first so it cannot start loading after the fragment
        // is gone.
        removeInitDataDelay();
        unRegisterEventBus();
        dismissDialog();
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            XtcRouter.getService(IChatMessageService.class).postChatActivityEvent();
            if (null != collectEmojiRv) {
                collectEmojiRv.scrollBy(collectEmojiRv.getScrollX(), 0);
            }
            // If the page becomes visible before the delayed task fires, loading starts now; the
            // null checks ensure initView and presenter creation have already happened.
            if (!init && null != collectEmojiAdapter && null != presenter) {
                initData();
            }
        }
    }

    public void startInitDataDelay() {
        if (null == mInitDataRun) {
            mInitDataRun = () -> {
                // The task runs a second later on a background handler, by which time the host
                // activity may have finished; in that case loading is skipped.
                if (isActivityDestroy()) {
                    LogUtil.w(TAG, "initData isActivityDestroy");
                    return;
                }
                initData();
            };
        }
        // Each call posts the same Runnable again after INIT_DATA_DELAY_TIME milliseconds; a
        // second run is harmless because initData returns once init is set.
        HandlerUtil.runOnBackgroundDelay(mInitDataRun, INIT_DATA_DELAY_TIME);
    }

    public void removeInitDataDelay() {
        if (null != mInitDataRun) {
            HandlerUtil.removeBackgroundTask(mInitDataRun);
        }
    }

    @Override
    public void initData() {
        // init is set before any loading begins, so whichever of onCreateView, the visibility hint
        // or the delayed task gets here first does the load and later callers return.
        if (init) {
            return;
        }
        LogUtil.d(TAG, "initData");
        init = true;
        // The conversation is captured once here; item clicks are ignored while it is still null.
        chatConversation = ConversationManager.getInstance().getConversation();
        collectEmojiAdapter.setChatConversation(chatConversation);
        presenter.setCollectedListener();
        presenter.initCollectedPhoto();
        if (null == mMessageSendHelper) {
            mMessageSendHelper = new MessageSendHelper(getContext());
        }
        presenter.initBigFaceAndEmoticons();
        presenter.getOutsideEmojiEntrance();
    }

    public void refreshMenuFunSwitch() {
        if (collectEmojiAdapter != null) {
            collectEmojiAdapter.refreshMenuFunSwitch();
        }
    }

    @Override
    public void initView() {
        LogUtil.d(TAG, "initView");
        collectEmojiRv = (RecyclerView) rootView.findViewById(R.id.collect_emoji_recycleview);

        collectEmojiRv.addOnScrollListener(new LoadMoreScrollListener());
        collectEmojiAdapter = new CollectEmojiAdapter(getContext());

        // Two columns per row; the span lookup below lets the load-more footer take the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = collectEmojiAdapter.getItemViewType(position);
                return viewType == LoadMoreAdapter.TYPE_FOOTER ? 2 : 1;
            }
        });

        collectEmojiRv.setLayoutManager(layoutManager);
        collectEmojiRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Odd positions are the right column, with a 2dp gap on the left, even positions
                // the left column with it on the right; for example position 3 is right column,
                // second row, so its top gap is 4dp, while positions 0 and 1 get 14dp.
                int position = parent.getChildLayoutPosition(view);
                if ((position % 2) == 1) {
                    outRect.left = DimenUtil.dp2px(getContext(), 2f);
                    outRect.right = 2;
                } else {
                    outRect.left = 2;
                    outRect.right = DimenUtil.dp2px(getContext(), 2f);
                }
                if (position == 0 || position == 1) {
                    outRect.top = DimenUtil.dp2px(getContext(), 14f);
                } else {
                    outRect.top = DimenUtil.dp2px(getContext(), 4f);
                }
            }
        });
        collectEmojiAdapter.setOnItemClickListener(new CollectEmojiAdapter.OnItemClickListener() {
            @Override
            public void onClick(final DbCollectEmoji dbCollectEmoji) {
                LogUtil.i(TAG, "onClick dbCollectEmoji:" + dbCollectEmoji);
                if (chatConversation == null) {
                    return;
                }
                // Drops taps that follow a previous one too quickly, so one item is not sent
                // twice.
                if (!ClickUtils.isNotFastClickShortTime()) {
                    return;
                }
                // An item must carry an emoji tag or a photo key to be sent.
                if (dbCollectEmoji == null || (TextUtils.isEmpty(dbCollectEmoji.getEmojiTag()) && TextUtils.isEmpty(dbCollectEmoji.getPhotoKey()))) {
                    return;
                }
                if (null == getActivity()) {
                    return;
                }
                if (mMessageSendHelper == null) {
                    mMessageSendHelper = new MessageSendHelper(getContext());
                }
                int type = dbCollectEmoji.getType();
                // Type 1 items are sent as collected photos, but only while the current time is
                // before getUrlDeadline; once it is reached a loading toast is shown and nothing
                // is sent.
                if ((1 == type)) {
                    if (SystemDateUtil.getCurrentTime() >= dbCollectEmoji.getUrlDeadline()) {
                        ToastUtil.showShort(getActivity(), getString(R.string.image_loading));
                        return;
                    }
                    mMessageSendHelper.sendCollectedPhoto(dbCollectEmoji);
                } else {
                    int expressionType = dbCollectEmoji.getExpressionType();
                    // Other items are sent as emoji, passing expression type 11 through unchanged
                    // and using 2 for every other value.
                    if (11 == expressionType) {
                        mMessageSendHelper.sendEmoji(dbCollectEmoji, 11);
                    } else {
                        mMessageSendHelper.sendEmoji(dbCollectEmoji, 2);
                    }
                }
                //上报行为分析数据
                EmojiBehavior.recordSendCollectEmoji(dbCollectEmoji);
            }

            @Override
            public void onLongClick(final DbCollectEmoji dbCollectEmoji) {
                LogUtil.i(TAG, "onLongClick dbCollectEmoji:" + dbCollectEmoji);
                if (dbCollectEmoji == null) {
                    LogUtil.w(TAG, "onLongClick:dbCollectEmoji is null");
                    return;
                }
                // Builds the delete confirmation, with cancel as the left button and delete as the
                // right one.
                DoubleIconBtnBean bean = new DoubleIconBtnBean(
                        getContext(),
                        true,
                        UiConstants.Color.GRAY,
                        0,
                        R.string.cancel,
                        UiConstants.Color.RED,
                        2,
                        R.string.delete,
                        true,
                        new DoubleIconBtnBean.OnClickListener() {
                            @Override
                            public void onLeftBtnClick(Dialog dialog, View view) {
                                DialogUtil.dismissDialog(dialog);
                            }

                            @Override
                            public void onRightBtnClick(Dialog dialog, View view) {
                                // Deletion needs a connection; either way the dialog is closed
                                // afterwards, and the outcome comes back through the cancel result
                                // callbacks.
                                if (!NetworkUtil.isConnected(getActivity())) {
                                    ToastUtil.showShort(getActivity(), getString(R.string.net_work_exception));
                                } else {
                                    // The entrance case is checked first because
                                    // MenuCollectEmojiEntrance is a DbCollectEmoji subtype and is
                                    // cancelled by package name instead of by type.
                                    if (dbCollectEmoji instanceof MenuCollectEmojiEntrance) {
                                        MenuCollectEmojiEntrance menuCollectEmojiEntrance = (MenuCollectEmojiEntrance) dbCollectEmoji;
                                        presenter.cancelCollectEmojiEntrance(menuCollectEmojiEntrance.getEmojiPkgName());
                                    } else if (dbCollectEmoji.getType() == 0) {
                                        presenter.cancelCollectEmoji(dbCollectEmoji.getEmojiTag());
                                    } else if (dbCollectEmoji.getType() == 1) {
                                        presenter.cancelCollectPhoto(dbCollectEmoji.getPhotoKey());
                                    }
                                }
                                DialogUtil.dismissDialog(dialog);
                            }

                            @Override
                            public void onBottomBtnClick(Dialog dialog, View view) {

                            }
                        });
                deleteDialog = DialogUtil.makeDoubleIconBtnDialog(getContext(), bean);
                DialogUtil.showDialog(deleteDialog);
            }
        });
        collectEmojiRv.setAdapter(collectEmojiAdapter);
        collectEmojiAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void loadMoreData() {
                // The adapter asks for more as the user scrolls; each request starts at the
                // current offset and asks for COUNT rows.
                if (!isLoadMoreFinish) {
                    presenter.loadCollectEmoji(offset, COUNT, false);
                    LogUtil.i(TAG, "load more collect emoji,offset:" + offset);
                }
            }
        });
    }

    /**
     * 未显示过收藏引导时弹出popupWindow
     */
    private void showCollectEmojiGuide() {
        // The popup is created only once per fragment, and shown only if it reports that it has
        // not been shown before.
        if (null == guidePopupWindow && getContext() != null) {
            guidePopupWindow = new GuidePopupWindow(getContext(), 0);
            boolean isShown = guidePopupWindow.isShownBefore(getContext());
            if (!isShown) {
                guidePopupWindow.adjustLayout(pageSize);
                guidePopupWindow.show(collectEmojiRv);
            }
        } else {
            LogUtil.d(TAG, "guidePopupWindow = " + guidePopupWindow + " , context = " + getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmojiEventBusData emojiEventBusData) {
        // Types 1, 2 and 4 carry a DbCollectEmoji that is put into the adapter and scrolled to the
        // top; type 3 carries an emoji tag and type 5 a photo key to remove.
        if (emojiEventBusData.type == 1
                || emojiEventBusData.type == 2
                || emojiEventBusData.type == 4) {
            DbCollectEmoji dbCollectEmoji = (DbCollectEmoji) emojiEventBusData.data;
            if (null == dbCollectEmoji) {
                return;
            }
            collectEmojiAdapter.addCollectEmoji(dbCollectEmoji);
            collectEmojiRv.scrollToPosition(0);
        } else if (emojiEventBusData.type == 3) {
            String emojiTag = String.valueOf(emojiEventBusData.data);
            if (TextUtils.isEmpty(emojiTag)) {
                return;
            }
            collectEmojiAdapter.removeDataByTag(emojiTag);
        } else if (emojiEventBusData.type == 5) {
            String photoKey = String.valueOf(emojiEventBusData.data);
            if (TextUtils.isEmpty(photoKey)) {
                return;
            }
            collectEmojiAdapter.removeDataByKey(photoKey);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEmojiStoreData(final EmojiStoreEvent event) {
        LogUtil.d(TAG, "received emoji store event: " + event.getEventType());
        // Event types are matched as strings; other values are only logged.
        switch (event.getEventType()) {
            case "hide_emoji_store_red_point":
                LogUtil.d(TAG, "get hide red point event");
                hideRedPoint();
                break;
            case "init_emoji_store_red_point":
                LogUtil.d(TAG, "get init red point event");
                presenter.initEmojiStoreRedPoint();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatDataEvent(ChatData chatData) {
        if (chatData == null) {
            return;
        }
        switch (chatData.getType()) {
            // Type 100 switches the host screen to the message list; other types are ignored.
            case 100:
                changeToMsgList();
                break;
        }

    }

    public void changeToMsgList() {
        LogUtil.d(TAG, "跳转到消息列表!");
        if (null != this.getActivity()) {
            ((BaseWeiChatActivity) getActivity()).changeToMsgFragment();
        }
    }

    public void dismissDialog() {
        DialogUtil.dismissDialog(deleteDialog);
    }

    @Override
    public void loadSuccess(List<DbCollectEmoji> collectEmojis, boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts paging from the beginning, so offset and the end-of-paging flag
            // are cleared before the new rows are counted.
            offset = 0;
            isLoadMoreFinish = false;
        }
        // An empty page ends paging: the footer is switched to its no-more state and the whole
        // list redrawn.
        if (CollectionUtil.isEmpty(collectEmojis)) {
            LogUtil.i(TAG, "load success, no collect emoji");
            isLoadMoreFinish = true;
            collectEmojiAdapter.setNoMoreState();
            collectEmojiAdapter.notifyDataSetChanged();
            return;
        }

        int size = collectEmojis.size();
        // Example with COUNT 10: a full page of 10 that the adapter reports as 10 added gives
        // offset 10 and the next request starts there; a page of 7 gives offset 7 and, since 10 is
        // greater than 7, paging ends.
        int refreshCount = collectEmojiAdapter.addData(collectEmojis, isRefresh);
        offset += refreshCount;
        LogUtil.i(TAG, "load success,offset:" + offset + ",loadSize:" + size + ",refreshCount:" + refreshCount);
        if (COUNT > size) { //本次加载条数小于默认条数，则数据全部加载完成了
            isLoadMoreFinish = true;
            collectEmojiAdapter.setNoMoreState();
        }
    }

    private boolean isActivityDestroy() {
        // A missing context or activity, or one that is finishing or destroyed, all count as
        // destroyed.
        Context context = getContext();
        if (null == context) {
            return true;
        }
        Activity activity = getActivity();
        return null == activity || activity.isFinishing() || activity.isDestroyed();
    }

    @Override
    public void loadComplete() {
        // Called when loading ends, removing the mask that initLoadMask added.
        pageLoadMaskUtil.hideMask((ViewGroup) rootView);
    }

    @Override
    public void cancelCollectEmojiResult(boolean ok, String emojiTag) {
        if (ok) {
            collectEmojiAdapter.removeDataByTag(emojiTag);
            // A deletion can leave too few items to scroll, so the count is checked and the list
            // may be reloaded.
            removeAfterLoadMoreEmoji();
        } else {
            ToastUtil.showShort(getContext(), getString(R.string.delete_failed));
        }
    }

    @Override
    public void cancelCollectPhotoResult(boolean ok, String photoKey) {
        if (ok) {
            collectEmojiAdapter.removeDataByKey(photoKey);
            removeAfterLoadMoreEmoji();
        } else {
            ToastUtil.showShort(getContext(), getString(R.string.delete_failed));
        }
    }

    @Override
    public void cancelCollectSeriesEmoji(boolean ok, String emojiPkgName) {
        if (ok) {
            collectEmojiAdapter.removeCollectEmojiByPkgName(emojiPkgName);
            removeAfterLoadMoreEmoji();
        } else {
            ToastUtil.showShort(getContext(), getString(R.string.delete_failed));
        }
    }

    private void removeAfterLoadMoreEmoji() {
        if (collectEmojiAdapter == null) {
            return;
        }
        int itemCount = collectEmojiAdapter.getItemCount();
        // For example, a count of 3 triggers a reload from the start, while 4 leaves the list as
        // it is.
        if (itemCount <= MIN_SHOW_EMOJI) {
            reloadEmoji();
        }
    }

    @Override
    public void setOutsideEmojiSource(List<MenuEmojiFromServer> serverDatas, boolean isOpen) {
        collectEmojiAdapter.setOutsideEmojiSource(serverDatas, isOpen);
    }

    @Override
    public void addCollectEmojiEntrance(MenuCollectEmojiEntrance menuCollectEmojiEntrance) {
        collectEmojiAdapter.addCollectEmojiEntrance(menuCollectEmojiEntrance);
    }

    @Override
    public void setCollectEmojiEntrance(List<MenuCollectEmojiEntrance> menuCollectEmojiEntrances) {
        collectEmojiAdapter.setCollectEmojiEntrance(menuCollectEmojiEntrances);
    }

    @Override
    public void setIsSupportEmojiStore(boolean isSupport) {
        collectEmojiAdapter.setIsSupportEmojiStore(isSupport);
    }

    @Override
    public void reloadEmoji() {
        // Passes isRefresh true, so loadSuccess clears offset and the end-of-paging flag before
        // counting the new rows.
        presenter.loadCollectEmoji(0, COUNT, true);
    }

    @Override
    public void setHasDefaultEmoji(boolean hasDefaultEmoji) {
        collectEmojiAdapter.setHasDefaultEmoji(hasDefaultEmoji);
    }

    @Override
    public void showRedPoint() {
        collectEmojiAdapter.showRedPoint();
    }

    @Override
    public void hideRedPoint() {
        collectEmojiAdapter.hideRedPoint();
    }
}
