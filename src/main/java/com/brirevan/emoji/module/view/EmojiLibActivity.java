/*
 * Shows a two-column grid of library emojis that the presenter feeds page by page, with a loading
 * animation until the first batch arrives. Two intent extras read in onCreate shape everything:
 * "EmojiDui" turns off paging and may add a header, and "jumpFromCollect" makes a tap toggle the
 * emoji's collected state instead of sending it. Otherwise a tap finishes the page and sends the
 * emoji on a background thread. A long press checks on an io thread whether collecting is
 * supported and already done, then opens a collect dialog. The presenter answers through the view
 * callbacks, which update the adapter, post EventBus events and show toasts.
 */
package com.brirevan.emoji.module.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.event.EmojiEventBusData;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.LanguageUtils;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItem;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.data.emoji.util.EmojiSupportUtil;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.adapter.EmojiLibAdapter;
import com.brirevan.emoji.module.adapter.LoadMoreAdapter;
import com.brirevan.emoji.module.interfaces.EmojiLibView;
import com.brirevan.emoji.module.listener.LoadMoreScrollListener;
import com.brirevan.emoji.module.presenter.EmojiLibPresenter;
import com.brirevan.emoji.widget.GuidePopupWindow;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 动态表情库主页面
 */
public class EmojiLibActivity extends BaseWeiChatActivity<EmojiLibView, EmojiLibPresenter> implements EmojiLibView {

    private final String TAG = getClass().getSimpleName();

    private ImageView ivLoadView;

    private TextView tvLoadHint;

    /**
     * Starts true so the first load-more trigger may send a request. It is set false while a page
     * request is pending and restored only through updateLoadingMoreEmojiState, so repeated scroll
     * triggers during a request are ignored.
     */
    private boolean isLoadingMoreEmojiComplete = true;// 判断是否正在请求更多表情

    /**
     * Read from the "EmojiDui" extra. When true, no load-more or scroll listener is attached, and
     * a header view is added if the locale is zh-CN.
     */
    private boolean isDuiVisible = false;// 是否有对机型特效

    private EmojiLibAdapter emojiLibAdapter;

    private RecyclerView mEmojiListView;

    private AnimationDrawable mLoadingAnim;

    /**
     * Read from the "jumpFromCollect" extra. It makes a tap run collectEmoji instead of sending,
     * and it suppresses the long-press guide popup.
     */
    private boolean isJumpFromCollect = false;// 是否从“我的收藏”页面跳转

    /**
     * Cleared by collectEmoji and never set back. After any tap-collect, every later collect or
     * cancel result takes the silent branches of the result callbacks.
     */
    private boolean isShowCollectAni = true;

    /**
     * Makes sure only the first addNewEmoji call hides the loading views and reveals the list.
     */
    private boolean isFirstLoad = true;

    private DialogPopupWindow dialogPopupWindow;

    private GuidePopupWindow guidePopupWindow;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before initView, because initView and initListener branch on
        // them.
        isDuiVisible = getIntent().getBooleanExtra("EmojiDui", false);
        LogUtil.d(TAG, "表情特效：是否显示精准一怼：" + isDuiVisible);
        isJumpFromCollect = getIntent().getBooleanExtra("jumpFromCollect", false);
        LogUtil.d(TAG, "isJumpFromCollect = " + isJumpFromCollect);
        setContentView(R.layout.activity_emoji_lib);
        initView();
        initData();
        bahaviorMethod("enter_more_emoji_activity");

        PwrHistorianUtil.startEnterEmojiLib();
    }

    @Override
    public void initView() {
        initLoadView();
        mEmojiListView = (RecyclerView) findViewById(R.id.emoji_lib_list_rv);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        // The grid has 2 spans. Views of type 0 and the load-more footer take both spans, and all
        // other types take 1. Emoji cells therefore sit two per row, while full-width rows stand
        // alone.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // emojiLibAdapter is assigned after this lookup is created. The lookup only runs
                // during layout, after setAdapter, so the field is set by then.
                boolean isItem = (emojiLibAdapter.getItemViewType(position) == 0);
                boolean isFooter =
                        (emojiLibAdapter.getItemViewType(position) == LoadMoreAdapter.TYPE_FOOTER);
                if (isItem || isFooter) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        mEmojiListView.setLayoutManager(manager);
        emojiLibAdapter = new EmojiLibAdapter(this);
        if (isDuiVisible && LanguageUtils.isZhCN(this)) {
            //是否是精准一怼业务，且语言为中文
            View view = LayoutInflater.from(this).inflate(R.layout.header_activity_emoji_lib, null);
            emojiLibAdapter.addHeaderView(view);
        }
        mEmojiListView.setAdapter(emojiLibAdapter);
        initListener();
    }

    private void initListener() {
        if (!isDuiVisible) {
            //是否是精准一怼业务
            emojiLibAdapter.setLoadMoreListener(new LoadMoreAdapter.LoadMoreListener() {
                @Override
                public void loadMoreData() {
                    // The guard drops overlapping triggers. If the presenter reports further page
                    // ids, the next page is loaded; otherwise initEmojiLibSub is run again to
                    // start the list over.
                    if (isLoadingMoreEmojiComplete) {
                        isLoadingMoreEmojiComplete = false;
                        if (presenter.isHadNextPageIds()) {
                            presenter.loadNextPage();
                        } else {
                            presenter.initEmojiLibSub();
                        }
                        LogUtil.i(TAG, "load more emoji");
                    }
                }
            });
            mEmojiListView.addOnScrollListener(new LoadMoreScrollListener());
        }
        emojiLibAdapter.setClickCallback(new EmojiLibAdapter.OnItemClickCallback() {
            @Override
            public void onClicked(View itemView, final NetEmojiLibItem netEmojiLibItem,
                    final SourceDetail sourceDetail) {
                if (isJumpFromCollect) {
                    collectEmoji(netEmojiLibItem);
                } else {
                    // The activity is finished first. The send then runs on a background thread
                    // through HandlerUtil, so it does not wait for the page to close.
                    backToChatActivity();
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            presenter.sendEmojie(netEmojiLibItem, sourceDetail);
                        }
                    });
                    if (isDuiVisible) {
                        //是否是精准一怼业务
                        bahaviorMethod("send_dui_emoji");
                    }
                }
            }
        });
        emojiLibAdapter.setOnItemLongClickListener(new EmojiLibAdapter.OnItemLongClickListener() {
            @Override
            public void onLongClick(final NetEmojiLibItem netEmojiLibItem) {
                // Only logs; execution continues with the null item.
                if (netEmojiLibItem == null) {
                    LogUtil.w(TAG, "onLongClick:netEmojiLibItem is null");
                }

                // Runs on an io thread because it queries the collect store. pair.first says
                // whether collecting is supported in the current conversation; pair.second says
                // whether this emoji's watch path is already collected. When there is no
                // conversation, null is emitted.
                Observable.fromCallable(new Callable<Pair<Boolean, Boolean>>() {  //是否可以收藏，是否已收藏
                                 @Override
                                 public Pair<Boolean, Boolean> call() throws Exception {
                                     boolean isCollect =
                                             presenter.getCollectEmojiByTag(netEmojiLibItem.getWatchPath()) !=
                                                     null;  //是否已收藏
                                     DbChatConversation dbChatConversation =
                                             ConversationManager.getInstance().getConversation();
                                     if (dbChatConversation == null) {
                                         LogUtil.w(TAG, "onLongClick: dbChatConversation is null.");
                                     } else {
                                         boolean canCollect = EmojiSupportUtil
                                                 .isCollectEmojiSupported(getApplicationContext(),
                                                         dbChatConversation);
                                         return new Pair<>(canCollect, isCollect);
                                     }
                                     return null;
                                 }
                             }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Boolean, Boolean>>() {
                    @Override
                    public void call(Pair<Boolean, Boolean> pair) {
                        // The dialog opens only when collecting is supported. A null pair or first
                        // == false does nothing.
                        if (pair != null && pair.first) {
                            showCollectDialog(netEmojiLibItem, pair.second);
                        }
                    }
                }, e -> {
                    LogUtil.e(TAG, "onLongClick error : ", e);
                });
            }
        });
    }

    /**
     * One popup is created lazily and reused for every long press. Of its callbacks, only click()
     * acts: it cancels or adds the collection depending on the isCollect value captured when the
     * dialog was shown. The outcome comes back through collectEmojiResult or
     * cancelCollectEmojiResult.
     */
    private void showCollectDialog(final NetEmojiLibItem netEmojiLibItem, final boolean isCollect) {
        if (dialogPopupWindow == null) {
            dialogPopupWindow = new DialogPopupWindow(getApplicationContext());
        }
        dialogPopupWindow.showCollectBig(getApplicationContext(), mEmojiListView, new DialogPopupWindow.CollectListener() {
            @Override
            public void save() {

            }

            @Override
            public void report() {
                LogUtil.i(TAG, "report in empty");
            }

            @Override
            public void delete() {
            }

            @Override
            public void retract() {
            }

            @Override
            public void click() {
                if (isCollect) {  //取消收藏
                    presenter.cancelCollectEmoji(netEmojiLibItem.getWatchPath());
                } else {  //收藏
                    presenter.collectEmoji(netEmojiLibItem);
                }
            }
        }, isCollect);
    }

    /**
     * 初始化 loadingView
     */
    private void initLoadView() {
        // The animation starts at once. It is stopped by finishFirstLoad, by showLoadError, or in
        // onDestroy if it is still running.
        mLoadingAnim = new LoadingAnim(this).createAnim(R.color.color_ffffff, 0.6f, 100);
        ivLoadView = (ImageView) findViewById(R.id.iv_load_anim);
        tvLoadHint = (TextView) findViewById(R.id.tv_load_hint);
        tvLoadHint.setText(getResources().getString(R.string.text_loading));
        ivLoadView.setBackground(mLoadingAnim);
        mLoadingAnim.start();
    }

    private void finishFirstLoad() {//完成第一次加载
        mLoadingAnim.stop();
        ivLoadView.setVisibility(View.GONE);
        tvLoadHint.setVisibility(View.GONE);
        mEmojiListView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the animation with the no-network icon and resets the icon to wrap_content. The
     * hint changes to the network error text, and the list visibility is left as it was.
     */
    private void showLoadError() {
        mLoadingAnim.stop();
        ivLoadView.setBackgroundResource(R.drawable.ic_no_network);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLoadView.setLayoutParams(layoutParams);
        tvLoadHint.setText(getResources().getString(R.string.net_error));
    }

    @Override
    public void initData() {
        // Without a presenter there is nothing to load from, so the page closes right away.
        if (presenter != null) {
            presenter.initEmojiLibSub();
        } else {
            LogUtil.d(TAG, "conversation or presenter = null");
            this.finish();
        }

    }

    /**
     * Called by the presenter after a request. A false value both shows the error view and keeps
     * the load-more guard closed, so later load-more triggers are ignored.
     */
    @Override
    public void updateLoadingMoreEmojiState(boolean isLoadingComplete) {
        isLoadingMoreEmojiComplete = isLoadingComplete;
        if (!isLoadingComplete) {
            showLoadError();
        }
    }

    @Override
    public void loadMoreFail() {
        emojiLibAdapter.setErrorState();
    }

    @Override
    public void setPrePath(String watchPath) {
        emojiLibAdapter.setPrePath(watchPath);
    }

    /**
     * Each batch is appended to the adapter. The guide popup is queued with post, so it runs after
     * the list has handled the new items. It is skipped when the guide was already shown before or
     * when the page came from the collect screen.
     */
    @Override
    public void addNewEmoji(List<NetEmojiLibItem> newEmojiLibItemList) {
        if (isFirstLoad) {
            finishFirstLoad();
            isFirstLoad = false;
        }
        emojiLibAdapter.addNewEmojis(newEmojiLibItemList);
        if (guidePopupWindow == null) {
            guidePopupWindow = new GuidePopupWindow(getApplicationContext(), 1);
        }
        if (!guidePopupWindow.isLongClickGuideShownBefore(getApplicationContext()) && !isJumpFromCollect) {
            mEmojiListView.post(emojiRunnable);
        }
    }

    @Override
    public void addEmojiSource(List<SourceDetail> sourceDetails) {
        emojiLibAdapter.addNewEmojisSource(sourceDetails);
    }

    /**
     * Kept in a field so onDestroy can remove the same instance from the list's message queue if
     * it has not run yet.
     */
    Runnable emojiRunnable = new Runnable() {
        @Override
        public void run() {
            guidePopupWindow.show(mEmojiListView);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEmojiListView != null) {
            mEmojiListView.removeCallbacks(emojiRunnable);
        }
        if (mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
    }

    /**
     * 收藏表情
     *
     * @param item 表情资源
     */
    private void collectEmoji(final NetEmojiLibItem item) {
        if (item == null) {
            LogUtil.d(TAG, "collectEmoji : item is null");
        }

        isShowCollectAni = false;
        Observable.fromCallable(new Callable<Boolean>() {  //是否已收藏，因为数据库查询需在子线程操作
                         @Override
                         public Boolean call() throws Exception {
                             DbChatConversation dbChatConversation =
                                     ConversationManager.getInstance().getConversation();
                             // null means "do nothing". It is emitted here for a missing
                             // conversation and below when collecting is not supported.
                             if (dbChatConversation == null) {
                                 LogUtil.w(TAG, "onLongClick: dbChatConversation is null.");
                                 return null;
                             }

                             if (!EmojiSupportUtil.isCollectEmojiSupported(getApplicationContext(),
                                     dbChatConversation)) {
                                 return null;
                             }

                             // true when an entry already exists for this watch path, which makes
                             // the subscriber cancel the collection instead of adding it.
                             return presenter.getCollectEmojiByTag(item.getWatchPath()) != null;
                         }
                     }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isCollected) {
                        if (isCollected == null) {
                            return;
                        }

                        //已收藏
                        if (isCollected) {
                            //取消收藏
                            presenter.cancelCollectEmoji(item.getWatchPath());
                        } else {
                            //未收藏
                            presenter.collectEmoji(item);
                        }
                    }
                }, e -> {
                    LogUtil.e(TAG, "collectEmoji error : ", e);
                });
    }

    /**
     * In the animated branch the popup created by showCollectDialog is used. On success the item
     * is refreshed, a type-1 event carrying the new entry is posted, and a success toast is shown.
     * On failure the popup is dismissed, and isLimitFull chooses between the limit toast and the
     * generic failure toast.
     */
    @Override
    public void collectEmojiResult(DbCollectEmoji dbCollectEmoji, boolean isLimitFull) {
        if (isShowCollectAni) {
            if (dbCollectEmoji != null) {
                emojiLibAdapter.refreshItemByTag(dbCollectEmoji.getEmojiTag());
                dialogPopupWindow.showCollectEmojiSuccessEffect();
                EmojiEventBusData data = new EmojiEventBusData(1,
                        dbCollectEmoji);
                EventBus.getDefault().post(data);
                ToastUtil
                        .showShort(getApplicationContext(), getString(R.string.click_collect_success));
            } else {
                dialogPopupWindow.dismiss();
                if (isLimitFull) {  //收藏数量已满
                    ToastUtil
                            .showShort(getApplicationContext(), getString(R.string.click_collect_limit));
                } else {
                    ToastUtil
                            .showShort(getApplicationContext(), getString(R.string.click_collect_failed));
                }
            }
        } else {//未显示效果
            // Silent branch (tap-collect). On success the same refresh and event happen, then the
            // activity finishes. On failure only a toast is shown.
            if (dbCollectEmoji != null) {
                emojiLibAdapter.refreshItemByTag(dbCollectEmoji.getEmojiTag());
                EmojiEventBusData data = new EmojiEventBusData(1, dbCollectEmoji);
                EventBus.getDefault().post(data);
                finish();
            } else {//后台收藏失败
                if (isLimitFull) {  //收藏数量已满
                    ToastUtil
                            .showShort(getApplicationContext(), getString(R.string.click_collect_limit));
                } else {
                    ToastUtil
                            .showShort(getApplicationContext(), getString(R.string.click_collect_failed));
                }
            }
        }
    }

    /**
     * On success both branches refresh the item and post a type-3 event carrying the tag. Only the
     * animated branch dismisses the popup and shows toasts, including the failure toast.
     */
    @Override
    public void cancelCollectEmojiResult(boolean cancelResult, String emojiTag) {
        if (isShowCollectAni) {
            dialogPopupWindow.dismiss();
            if (cancelResult) {
                emojiLibAdapter.refreshItemByTag(emojiTag);
                EmojiEventBusData data =
                        new EmojiEventBusData(3, emojiTag);
                EventBus.getDefault().post(data);
                ToastUtil.showShort(getApplicationContext(),
                        getString(R.string.click_cancel_collect_success));
            } else {
                ToastUtil.showShort(getApplicationContext(),
                        getString(R.string.click_cancel_collect_failed));
            }
        } else {//未显示效果
            if (cancelResult) {
                emojiLibAdapter.refreshItemByTag(emojiTag);
                EmojiEventBusData data =
                        new EmojiEventBusData(3, emojiTag);
                EventBus.getDefault().post(data);
            }
        }
    }

    /**
     * The list argument is not used; the presenter simply reloads the library from the start.
     */
    @Override
    public void getEmojiInfo(List<Integer> list) {
        presenter.initEmojiLibSub();
    }

    @Override
    public EmojiLibPresenter createPresenter() {
        return new EmojiLibPresenter(this);
    }

    @Override
    public void backToChatActivity() {
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Logs a leave event on every pause, while the matching enter event is logged only in
        // onCreate. A pause and resume without recreation therefore records a leave with no new
        // enter.
        bahaviorMethod("leave_more_emoji_activity");

        PwrHistorianUtil.traceStayEmojiLib();
    }

    /**
     * Counts a behavior event under the "WeiChat_Emoji" category. It attaches the current local
     * time formatted as yyyy-MM-dd HH:mm:ss, for example "2020-01-02 03:04:05". A new formatter is
     * created on each call.
     */
    private void bahaviorMethod(String eventId) {
        HashMap<String, String> map = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        map.put("time", sdf.format(new Date()));
        BehaviorUtil.countEvent(this, eventId, "WeiChat_Emoji", null, map);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i(TAG, "onNewIntent: ");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.i(TAG, "onWindowFocusChanged: " + hasFocus);
    }
}
