/*
 * Shows the recommended-friends list for the current watch and runs the flows for sending,
 * agreeing to and refusing friend applications. A presenter reports results back through the
 * IRecommendFriendsView callbacks. Setup waits for permissionReminderCallback, which inflates the
 * layout, wires the views and the adapter, registers on EventBus and asks the presenter for data.
 * The footer views, including the "add all" button, exist only after a successful data callback
 * runs setFooter. Batch mode is a flag kept on the adapter, and network work is covered by a
 * full-screen popup that swaps a looping Lottie loading animation for a one-shot success
 * animation. onDestroy saves the rows that can still be applied for into the local database.
 */
package com.brirevan.conversation.recommend.view;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.business.common.widget.AgreeFriendsDialog;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.util.AnimationUtil;
import com.brirevan.chat.group.widget.RemarkNameDialog;
import com.brirevan.common.widget.TouchScrollbarRecyclerView;
import com.brirevan.conversation.recommend.adapter.FriendsRecommendAdapter;
import com.brirevan.conversation.recommend.bean.AgreeApplyRequestBean;
import com.brirevan.conversation.recommend.bean.RecommendEvent;
import com.brirevan.conversation.recommend.bean.RecommendResponseBean;
import com.brirevan.conversation.recommend.bean.SendApplyRequestBean;
import com.brirevan.conversation.recommend.bigdata.RecommendBigDataSender;
import com.brirevan.conversation.recommend.dao.DbRecommendFriendsServeImpl;
import com.brirevan.conversation.recommend.interfaces.IRecommendFriendsView;
import com.brirevan.conversation.recommend.presenter.RecommendFriendsPresenter;
import com.brirevan.data.group.bean.DbAddFriendApplication;
import com.brirevan.data.group.bean.DbRecommendListData;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.callback.BaseXtcNavigationCallback;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Serves as the view for RecommendFriendsPresenter, and as its own click listener only for the
 * remind-parent button. Every other control gets an anonymous listener.
 */
public class RecommendFriendsActivity extends BaseExternalPermissionActivity<IRecommendFriendsView, RecommendFriendsPresenter> implements OnClickListener, IRecommendFriendsView {

    public static final String TAG = "XTC_WEICHAT_RecommendFriendsActivity";

    /**
     * 双按钮的颜色
     */
    public static final int[] WATHET_BLUE_BUTTON = {R.color.sky_end_click, R.color.sky_start_click};

    /**
     * 透明度
     */
    public static final float UN_CLICKABLE_ALPHA = 0.5f;
    /**
     * The remind button's alpha doubles as its state. onClick compares getAlpha() with
     * UN_CLICKABLE_ALPHA by exact float equality, so only these two constants should ever be
     * assigned to it.
     */
    public static final float CLICKABLE_ALPHA = 1.0f;
    /**
     * Delay in milliseconds before showButtonView reveals the batch cancel/apply pair.
     */
    private static final long RECORD_BTN_DELAY_TIME = 400;
    /**
     * How long showLoadMore keeps the footer loading indicator up before showNoMoreView hides it
     * again.
     */
    private static final long RECORD_BTN_DELAY_TIME_3000 = 3000;


    public long delayedTime = 500;
    /**
     * Passed as EXTRA_INTO_WAY when routing to the complete-info screen from
     * showNotFillInInfoView.
     */
    public static final int INTO_WAY_RECOMMEND_FRIEND = 2;

    private LinearLayout llHintView;
    private ImageView ivHintImageView;
    private TextView tvHintTextView;
    private ScrollView svHintView;
    private View viewPlaceHolderBottom;
    private View viewPlaceHolderTop;
    /**
     * Holds both the list rows and the batch-mode flag (getClickAddAll). Nearly every button and
     * scroll handler here reads or resets that flag.
     */
    private FriendsRecommendAdapter adapter;
    private TouchScrollbarRecyclerView rvFriendsRecyclerView;

    private AnimationDrawable animDrawable;
    private RemarkNameDialog remarkNameDialog;
    /**
     * Text the loading popup shows when its animation starts. It must be assigned before
     * showLoading, because only onAnimationStart reads it.
     */
    private String loadingText;
    private LongHollowButton btnAddAll;
    /**
     * Friend counts from the last list response, used by the limit check in the apply handler. A
     * maxFriendsCount of 0 turns that check off.
     */
    private int currentFriendsCount;
    private int maxFriendsCount;
    private int contactNum;
    /**
     * Cancel/apply pair that is visible only while batch mode is on. It slides in and out through
     * AnimationUtil.
     */
    private DoubleFlatButton btn;
    private AgreeFriendsDialog agreeFriendsDialog;
    private LinearLayout llApplySuccess;
    private LongSolidButton btnRemindParentOpen;

    /**
     * 无家长同意界面
     */
    private RelativeLayout llNotParentAgree;

    /**
     * 跳转提醒授权页面的入口
     */
    private LinearLayout llStartRemindAuthorization;
    private LinearLayout llLoadingView;
    private ImageView ivLoadingView;
    private AnimationDrawable animDrawableLoading;
    /**
     * A single popup hosts both the loading animation and the success animation, so dismissing it
     * ends whichever one is on screen.
     */
    private PopupWindow mLoadingAnimationPopup;
    private LottieAnimationView mLoadingAnimationView;
    private LottieAnimationView mSucceedAnimationView;
    private TextView tvCreateSuc;
    /**
     * Read by the success animation's start listener. Callers set it right before
     * successAnimation().
     */
    private String successText;
    /**
     * Cached once in initData. It decides whether the verification dialog title prefers the real
     * name.
     */
    private boolean realNameSwitch;
    /**
     * Set only by showUnauthorizedView. While it is true, recommendEvent drops every event.
     */
    private boolean switchState = false;
    /**
     * Shows the batch pair only if it is currently hidden and batch mode is still on, so a late
     * post cannot bring it back after batch mode ends.
     */
    private Runnable delayShowRun = new Runnable() {
        @Override
        public void run() {
            if (btn.getVisibility() != View.VISIBLE && adapter.getClickAddAll()) {
                AnimationUtil.showInputLayout(btn);
            }
        }
    };
    /**
     * Lives inside the footer, so it stays null until setFooter runs. It is made visible while the
     * batch pair is up and hidden when batch mode ends.
     */
    private View viewFooterPlaceholder;
    private ImageView ivWhereAgree;
    private TextView tvWhereAgree;

    /**
     * Views are not inflated here; layout and data setup happen in permissionReminderCallback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters: the layout must exist before initView looks up views, and initView
     * creates the adapter that initData then configures.
     */
    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_friends_recommend);
        initView();
        initData();
        // Reports the page entry with the watch id and the current time.
        RecommendBigDataSender.inFriendsRecommend(this, WeiChatApp.getWatchId(), System.currentTimeMillis());
    }

    /**
     * Builds two separate LoadingAnim drawables: animDrawable is used by the footer's load-more
     * indicator, and animDrawableLoading by the full-page loading view.
     */
    @Override
    public void initView() {
        animDrawable = new LoadingAnim(this)
                .createAnim(R.color.color_ffffff, 0.7f, 100);

        svHintView = (ScrollView) findViewById(R.id.sv_friends_hint);
        llHintView = (LinearLayout) findViewById(R.id.ll_friends_hint);
        ivHintImageView = (ImageView) findViewById(R.id.ll_friends_hint_image);
        tvHintTextView = (TextView) findViewById(R.id.ll_friends_hint_text);
        viewPlaceHolderBottom = findViewById(R.id.view_placeholder_bottom);
        viewPlaceHolderTop = findViewById(R.id.view_placeholder_top);
        llLoadingView = (LinearLayout) findViewById(R.id.ll_friends_loading);
        llApplySuccess = (LinearLayout) findViewById(R.id.ll_friends_apply_success);
        llNotParentAgree = (RelativeLayout) findViewById(R.id.ll_not_parents_agree);
        llStartRemindAuthorization = (LinearLayout) findViewById(R.id.ll_where_authorize);
        tvWhereAgree = ((TextView) findViewById(R.id.tv_friends_hint_text_where_agree));
        ivWhereAgree = ((ImageView) findViewById(R.id.iv_friends_hint_text_where_agree));

        btnRemindParentOpen = ((LongSolidButton) findViewById(R.id.btn_remind_parent_open));
        btnRemindParentOpen.setOnClickListener(this);

        btnRemindParentOpen.setBgColorIdArray(WATHET_BLUE_BUTTON);
        btnRemindParentOpen.getTv().setText(R.string.string_remind_parent_open);

        // The popup is built here so that it exists before any showLoading call.
        // initLoadingAnimation returns early if it is called again.
        initLoadingAnimation();

        // Created here rather than in initData because initData's listener setup needs an existing
        // adapter.
        adapter = new FriendsRecommendAdapter(RecommendFriendsActivity.this);
        animDrawableLoading = new LoadingAnim(this)
                .createAnim(R.color.color_ffffff, 1.0f, 100);
        ((ImageView) findViewById(R.id.iv_friends_loading)).setBackground(animDrawableLoading);
        // The page starts in the loading state. A later view callback such as getListDataSuccess
        // or showNoNetWorkView replaces it.
        showLoadingView(false);

        btn = (DoubleFlatButton) findViewById(R.id.flb_friends_recommend_add_all);
        btn.getLeftButton().setText(R.string.cancel);
        btn.getRightButton().setText(R.string.apply);
        btn.setVisibility(View.GONE);
        // Cancel leaves batch mode: it clears the flag, redraws the rows without checkboxes state,
        // restores the footer button and slides the pair away.
        btn.getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.setClickAddAll(false);
                adapter.notifyDataSetChanged();
                btnAddAll.setVisibility(View.VISIBLE);
                AnimationUtil.hideInputLayout(btn);
                viewFooterPlaceholder.setVisibility(View.GONE);
            }
        });
        btn.getRightButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked rows are turned into a list of their ids.
                final List<DbRecommendListData> dbList = adapter.getCheckedDatas();
                List<String> friendsWatchId = new ArrayList<String>();
                for (int i = 0; i < dbList.size(); i++) {
                    friendsWatchId.add(dbList.get(i).getId());
                }

                // Example: contactNum 3 + currentFriendsCount 40 + 10 checked ids = 53, which is
                // more than a max of 50, so the limit popup shows instead of the dialog. With max
                // 0 the dialog always opens.
                if (contactNum + currentFriendsCount + friendsWatchId.size() > maxFriendsCount && maxFriendsCount != 0) {
                    showPopupWindowViewAddAllFails();
                    viewFooterPlaceholder.setVisibility(View.GONE);
                } else {

                    // An empty selection is rejected with a toast only while batch mode is on.
                    if (adapter.getClickAddAll()) {
                        if (CollectionUtil.isEmpty(friendsWatchId)) {
                            ToastUtil.showShortCover(RecommendFriendsActivity.this, getString(R.string.please_check_student));
                            return ;
                        }
                    }

                    // true marks a batch send, so the footer placeholder is hidden once the pair
                    // finishes sliding out.
                    showAddVerificationView(friendsWatchId, true);
                }
            }
        });

        rvFriendsRecyclerView = (TouchScrollbarRecyclerView) findViewById(R.id.rv_friends_recommend);
        rvFriendsRecyclerView.setLayoutManager(new ChatConversationAdapterLinearLayoutManager(this));
        rvFriendsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle with at least one child laid out brings the pair back, and a finger drag
                // hides it. SCROLL_STATE_SETTLING changes nothing, so the pair reappears only
                // after a fling fully stops.
                if (recyclerView.getLayoutManager().getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) { //列表停止滑动
                    if (adapter.getClickAddAll()) {
                        AnimationUtil.showInputLayout(btn);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//手指拖动滑动
                    if (adapter.getClickAddAll()) {
                        AnimationUtil.hideInputLayout(btn);
                    }
                }
            }
        });
    }

    private void hideView() {
        LogUtil.i(TAG, "hideView.");
        btn.setVisibility(View.GONE);
    }

    private void showView() {
        LogUtil.i(TAG, "showView.");
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: the adapter listener is set before the adapter is attached, and the EventBus
     * registration made here is undone in onDestroy. The unread count is cleared both in local
     * storage and through the presenter before the first load starts.
     */
    @Override
    public void initData() {
        // The switch result is read once here and reused by showAddVerificationView.
        realNameSwitch = ModuleSwitchUtil.isSwitchOpen(this, 2567, false);
        EventBus.getDefault().register(this);
        adapter.setListener(new FriendsRecommendAdapter.IOnItemClickListener() {
            @Override
            public void clickItemToAgree(DbRecommendListData dbListData) {
                LogUtil.i(TAG, "同意申请 " + dbListData);
                AgreeApplyRequestBean bean = new AgreeApplyRequestBean();
                bean.setWatchId(WeiChatApp.getWatchId());
                List<String> friendIds = new ArrayList<String>();
                friendIds.add(dbListData.getId());
                bean.setFriendIds(friendIds);
                bean.setVerification(dbListData.getVerification());
                presenter.agreeFriend(bean, dbListData);
            }

            @Override
            public void clickItemToApply(DbRecommendListData dbListData) {
                loadingText = getString(R.string.group_applying_tv);
                List<String> friendsWatchId = new ArrayList<String>();
                friendsWatchId.add(dbListData.getId());
                // false means a single send, so the footer placeholder is left alone after the
                // dialog opens.
                showAddVerificationView(friendsWatchId, false);
            }

            @Override
            public void clickItemAddMeRefuse(DbRecommendListData dbListData) {
                // A refusal goes to the presenter as a database update for this row.
                presenter.updateDatabase(dbListData);
            }
        });
        rvFriendsRecyclerView.setAdapter(adapter);
        clearRecommendUnReadCount();
        presenter.loadRecommendFriendsData(true);
        presenter.clearUnreadCount();
    }

    /**
     * Zeroes the stored unread recommend count on the io scheduler. The emitted value is ignored,
     * errors are only logged, and the subscription is not kept.
     */
    private void clearRecommendUnReadCount() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                SharedTool.saveRecommendUnReadCount(RecommendFriendsActivity.this, 0);

            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o1) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "clearRecommendUnReadCount onError : ", throwable);

                    }
                });

    }

    /**
     * One dialog instance is reused, but its listener is replaced on every call so the captured id
     * list and batch flag match this request. The dialog is shown 200 ms later, at the start of
     * the pair's hide animation.
     */
    private void showAddVerificationView(final List<String> friendsWatchId, final boolean everything) {

        if (remarkNameDialog == null) {
            remarkNameDialog = new RemarkNameDialog(this);
        }
        String watchName;
        // The title falls back to the plain name whenever the real name is off or empty. For
        // example, with the switch on and an empty real name, getName() is used.
        if (realNameSwitch) {
            watchName = WeiChatApp.getRealName();
        }else {
            watchName = "";
        }
        if (TextUtils.isEmpty(watchName)) {
            watchName = WeiChatApp.getName();
        }
        remarkNameDialog.setTitle(watchName);

        remarkNameDialog.setOnClickListener(new RemarkNameDialog.IDialogOnClickListener() {
            @Override
            public void onSureClick() {
                loadingText = getString(R.string.group_applying_tv);
                showLoading();
                // The text typed in the dialog becomes the remark of the application.
                sendBatchApplication(friendsWatchId, remarkNameDialog.getTvContent());
            }

            @Override
            public void onCancelClick() {
                LogUtil.i(TAG, "onCancelClick: " + adapter.getClickAddAll());
                //用户点过批量申请时重置布局
                if (adapter.getClickAddAll()) {
                    adapter.setClickAddAll(false);
                    adapter.notifyDataSetChanged();
                    btnAddAll.setVisibility(View.VISIBLE);
                }
                remarkNameDialog.dismiss();
            }
        });

        rvFriendsRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed runnable can fire after the activity is closing, and showing a
                // dialog then would use a dead window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                AnimationUtil.hideInputLayout(btn, new AnimationUtil.OnAnimationListener() {
                    @Override
                    public void onAnimationStart() {
                        remarkNameDialog.show();
                    }

                    @Override
                    public void onAnimationEnd() {
                        if (everything) {
                            viewFooterPlaceholder.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel() {

                    }
                });
            }
        }, 200);
    }

    /**
     * Wraps the target ids, this watch's own id and the remark into one request, whether one id or
     * many are sent.
     */
    private void sendBatchApplication(List<String> friendsWatchId, String remark) {
        presenter.sendBatchApplication(new SendApplyRequestBean(friendsWatchId, WeiChatApp.getWatchId(), remark));
    }

    /**
     * Hides the full-page loading view and stops its drawable, so the frame animation does not
     * keep running.
     */
    private void hideLoadingView() {
        llLoadingView.setVisibility(View.GONE);
        animDrawableLoading.stop();
    }

    private void showLoadingView(boolean flag) {
        llLoadingView.setVisibility(View.VISIBLE);
        animDrawableLoading.start();
    }


    /**
     * Debounce flag for showButtonView. It is set while a reveal is pending and cleared by the
     * posted runnable.
     */
    boolean isRepeat = false;

    /**
     * Example: the first call sets isRepeat and posts the reveal for 400 ms. A second call in that
     * window only clears isRepeat and returns. Nothing happens unless batch mode is on.
     */
    private void showButtonView() {
        LogUtil.i(TAG, " showButtonView");
        if (isRepeat) {
            LogUtil.i(TAG, "sliding ");
            isRepeat = false;
            return;
        }
        isRepeat = true;
        if (adapter.getClickAddAll()) {
            btn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn.setVisibility(View.VISIBLE);
                    btnAddAll.setVisibility(View.GONE);
                    viewFooterPlaceholder.setVisibility(View.VISIBLE);
                    // The pair is placed one height below its resting spot, any running animation
                    // is cancelled, and then it slides up to 0 while fading to full alpha.
                    ViewCompat.setTranslationY(btn, btn.getHeight());
                    ViewCompat.animate(btn).cancel();
                    ViewCompat.animate(btn).alpha(1).translationY(0);
                    isRepeat = false;
                }
            },RECORD_BTN_DELAY_TIME);

        }
    }

    private void loadMoreData() {
    }


    /**
     * Count of loading-animation loops fed into mSubject. It is reset to 0 whenever loading ends,
     * by cancel, success end, timeout or a failure callback.
     */
    private int mRepeatCunt = 0;

    /**
     * Hides the footer indicator and stops animDrawable. The add-all click checks
     * animDrawable.isRunning(), so stopping it here re-enables entering batch mode.
     */
    private void showNoMoreView() {
        tvLoadingTextView.setVisibility(View.GONE);
        ivLoadingView.setVisibility(View.GONE);
        animDrawable.stop();
    }

    /**
     * Needs the footer views, so it is only usable after setFooter. The indicator removes itself
     * after RECORD_BTN_DELAY_TIME_3000.
     */
    private void showLoadMore() {
        ivLoadingView.setVisibility(View.VISIBLE);
        tvLoadingTextView.setVisibility(View.VISIBLE);
        tvLoadingTextView.setText(R.string.tips_loading);
        ivLoadingView.setBackground(animDrawable);
        animDrawable.start();
        btnAddAll.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNoMoreView();
            }
        }, RECORD_BTN_DELAY_TIME_3000);

    }


    /**
     * Footer view that is null until setFooter inflates the footer.
     */
    private TextView tvLoadingTextView;

    /**
     * Inflates a fresh footer on each call and hands it to the adapter. All footer-backed fields
     * are rebound to the new views, so references to an older footer stop being updated.
     */
    private void setFooter() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_friends_recommend_footer, rvFriendsRecyclerView, false);
        adapter.setViewFooter(footerView);
        viewFooterPlaceholder = footerView.findViewById(R.id.view_placeholder_friends_top);
        ivLoadingView = (ImageView) footerView.findViewById(R.id.iv_friends_recommend_loading);
        tvLoadingTextView = (TextView) footerView.findViewById(R.id.tv_friends_recommend_load_more);
        btnAddAll = (LongHollowButton) footerView.findViewById(R.id.btn_add_all);
        btnAddAll.getTv().setMaxLines(2);
        btnAddAll.getTv().setSingleLine(false);
        btnAddAll.getTv().setText(R.string.a_key_add_all);

        btnAddAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no rows that can be applied for, a toast shows. Otherwise batch mode is
                // entered unless the footer indicator is still running or batch mode is already
                // on.
                if (adapter.getCanApplyDatas().size() <= 0) {
                    ToastUtil.showShortCover(RecommendFriendsActivity.this, getString(R.string.no_new_student));
                } else {

                    if (animDrawable.isRunning()) {
                        return;
                    }
                    if (adapter.getClickAddAll()) {
                        return;
                    }
                    LogUtil.i(TAG, "click add all !! ");
                    adapter.setClickAddAll(true);
                    adapter.notifyDataSetChanged();
                    btnAddAll.setVisibility(View.GONE);
                    // INVISIBLE keeps the pair laid out, and it still counts as not visible for
                    // delayShowRun's check.
                    btn.setVisibility(View.INVISIBLE);
                    viewFooterPlaceholder.setVisibility(View.VISIBLE);
                    AnimationUtil.showInputLayout(btn);
                }
            }
        });
    }

    private void showPopupWindowViewAddAllFails() {

        LogUtil.i(TAG, "showPopupWindowViewAddAllFails maxNum = " + maxFriendsCount + " currentNum = " + currentFriendsCount + " contactNum = " + contactNum);

        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_add_all_upper_limit, null);
        PopupWindow popupWindow;
        popupWindow = new PopupWindow(contentView, -1, -1);

        LongSolidButton btn = (LongSolidButton) contentView.findViewById(R.id.btn_add_all_fail_i_know);
        btn.getTv().setText(R.string.i_know);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                sendApplyFail();
            }
        });


        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }


    /**
     * 添加好友成功
     *
     * @param watchId
     */
    @Override
    public void addFriendSuc(String watchId, DbRecommendListData dbListData) {
        // Sets the success text before successAnimation so the success view shows it. The agree
        // dialog is reused, with both its button and its text bound to dismiss it.
        successText = getString(R.string.add_friend_suc);
        successAnimation();
        if (agreeFriendsDialog == null) {
            agreeFriendsDialog = new AgreeFriendsDialog(this);
        }
        agreeFriendsDialog.getBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(agreeFriendsDialog);
            }
        });
        agreeFriendsDialog.getTv().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(agreeFriendsDialog);
            }
        });
        agreeFriendsDialog.show();

        // After the dialog shows, the row with this id is updated through the adapter, and the
        // empty placeholder appears if no rows remain.
        adapter.changeItem(watchId);
        showNoFriendsView();

    }

    /**
     * 添加好友失败，移除该条目并刷新列表
     *
     * @param watchId
     */
    @Override
    public void addFriendFail(String watchId) {
        // Ends any loading popup and zeroes the loop counter before the row with this id is
        // dropped from the list.
        dismissLoading();
        mRepeatCunt = 0;
        adapter.removeItem(watchId);
        showNoFriendsView();
    }

    /**
     * 判断是否没有推荐好友了
     */
    private void showNoFriendsView() {
        // A null list leaves the screen as it is. Only an existing list with zero rows switches to
        // the placeholder.
        List<DbRecommendListData> list = adapter.getDatas();
        if (list != null) {
            if (list.size() <= 0) {
                showNoRecommendFriendsView();
            }
        }
    }

    @Override
    public void getListDataSuccess(boolean isClear, RecommendResponseBean bean, List<DbRecommendListData> dbList) {
        if (bean != null) {
            hideLoadingView();
            setFooter();
            // The empty state needs a non-null, empty server list and an empty local list. For
            // example, 0 server rows with 2 local rows falls to the else branch, and a null server
            // list always does. dbList must be non-null when the server list is empty.
            if (bean.getWatchAccounts() != null && bean.getWatchAccounts().size ()==0 && dbList.size() == 0) {
                showNoRecommendFriendsView();
                LogUtil.i(TAG, "no friends");
            } else {
                // The counts are refreshed on every non-empty response, but rows and header info
                // are replaced only when isClear is true.
                currentFriendsCount = bean.getWatchFriendNum();
                maxFriendsCount = bean.getMaxContactNum();
                contactNum = bean.getContactNum();
                if (isClear) {
                    adapter.setInfoMessage(bean.getClassName(), bean.getSchoolName());
                    adapter.setDatas(bean.getWatchAccounts(), dbList);
                    adapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * 收到好友申请
     *
     * @param dbList
     */
    @Override
    public void applyMe(List<DbRecommendListData> dbList) {
        // Incoming applications are appended and the whole list redrawn.
        adapter.addDatas(dbList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 发送申请成功界面
     */
    @Override
    public void sendApplySuccess() {
        showSendApplySuccess();
    }

    /**
     * Plays the "sent" success animation and then leaves batch mode the same way the cancel button
     * does.
     */
    private void showSendApplySuccess() {
        successText = getString(R.string.application_sent);
        successAnimation();
        AnimationUtil.hideInputLayout(btn);
        adapter.setClickAddAll(false);
        adapter.notifyDataSetChanged();
        btnAddAll.setVisibility(View.VISIBLE);
    }

    /**
     * 发送申请失败界面
     */
    @Override
    public void sendApplyFail() {
        // Dismisses the popup right away, with no success animation, then leaves batch mode.
        dismissLoading();
        AnimationUtil.hideInputLayout(btn);
        adapter.setClickAddAll(false);
        adapter.notifyDataSetChanged();
        btnAddAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyItem(Boolean isClick, DbRecommendListData dbListData) {
        // Updates the given row's click state through the adapter and shows the placeholder if the
        // list became empty.
        adapter.notifyItemData(isClick, dbListData);
        showNoFriendsView();
    }

    @Override
    public void changBtnColor(boolean click) {
        // true dims the remind button, which onClick then treats as already reminded today. false
        // restores full alpha.
        successText = getString(R.string.string_operate_successfully);
        successAnimation();
        if (click) {
            btnRemindParentOpen.setAlpha(UN_CLICKABLE_ALPHA);
        } else {
            btnRemindParentOpen.setAlpha(CLICKABLE_ALPHA);
        }
    }

    @Override
    public RecommendFriendsPresenter createPresenter() {
        return new RecommendFriendsPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // denied is inherited from the base activity. When it is set, or when the adapter was
        // never created, setup never ran, so no data is saved and EventBus is not unregistered.
        if (denied) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Rows that can still be applied for are written to the local database, and the result is
        // logged with the count.
        List<DbRecommendListData> datas = adapter.getCanApplyDatas();
        if (datas != null && datas.size() > 0) {
            boolean inserted = DbRecommendFriendsServeImpl.getInstance(this).insertDbData(datas);
            LogUtil.i(TAG, "列表有 " + datas.size() + "  insert " + inserted);
        }
        DialogUtil.dismissDialog(remarkNameDialog);
        EventBus.getDefault().unregister(this);

        // The popup is dismissed only while it is showing and one of its animations is running.
        // The drawing caches are released whenever all three objects were built.
        if (mLoadingAnimationPopup != null && mLoadingAnimationView != null && mSucceedAnimationView != null) {
            if (mLoadingAnimationPopup.isShowing() && (mSucceedAnimationView.isAnimating() || mLoadingAnimationView.isAnimating())) {
                mLoadingAnimationView.cancelAnimation();
                mSucceedAnimationView.cancelAnimation();
                mLoadingAnimationPopup.dismiss();
            }
            mLoadingAnimationView.destroyDrawingCache();
            mSucceedAnimationView.destroyDrawingCache();
        }
    }


    /**
     * 收到通知刷新列表删除数据
     *
     * @param recommendEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recommendEvent(RecommendEvent recommendEvent) {
        if (switchState) {
            //switchState 为 true 时忽略推荐事件
            LogUtil.i(TAG, "recommendEvent but switchState = " + switchState);
            return;
        }
        // Any popup the adapter has open is dismissed before the event is looked at, even if the
        // event is null.
        if (adapter != null && adapter.getPopupWindow().isShowing()) {
            adapter.getPopupWindow().dismiss();
        }
        if (recommendEvent == null) {
            return;
        }
        //别人申请加好友给我，加到推荐列表
        if (recommendEvent.getType() == 10011) {
            List<DbAddFriendApplication> applicationList = new ArrayList<>();
            // The payload is cast directly, so type 10011 must carry a DbAddFriendApplication.
            Object o = recommendEvent.getData();
            applicationList.add((DbAddFriendApplication) o);
            // The presenter turns the application into recommend rows, which are copied into a new
            // list and appended through applyMe.
            ArrayList<DbRecommendListData> dbList = new ArrayList<DbRecommendListData>(presenter.addFriendsToRecommend(applicationList));
            LogUtil.i(TAG, "收到通知 " + recommendEvent.getType() + dbList);
            applyMe(dbList);
            //同意申请了需要删除
        } else if (recommendEvent.getType() == 10012) {
            DbAddFriendApplication friendApplication = (DbAddFriendApplication) recommendEvent.getData();
            LogUtil.i(TAG, "收到通知 " + recommendEvent.getType() + friendApplication);

            // Example: with own id W, an application with watchId W and friendId F deletes row F.
            // An application with watchId X deletes row X.
            String friendId = friendApplication.getWatchId();
            //通知中的 watchId 是自己时，取 friendId 作为要删除的条目
            if (WeiChatApp.getWatchId().equals(friendId)) {
                friendId = friendApplication.getFriendId();
            }
            adapter.deleteItem(friendId);
            if (adapter.getDatas().size() <= 0) {//列表为空时显示没有推荐好友
                showNoRecommendFriendsView();
            } else {//退出批量申请状态
                // btnAddAll and viewFooterPlaceholder are null-checked because an event can arrive
                // before the first successful load has built the footer.
                adapter.setClickAddAll(false);
                if (btnAddAll != null) {
                    btnAddAll.setVisibility(View.VISIBLE);
                }
                AnimationUtil.hideInputLayout(btn);
                if (viewFooterPlaceholder != null) {
                    viewFooterPlaceholder.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_remind_parent_open) {
            //点击状态，不可以进行提醒
            if (btnRemindParentOpen.getAlpha() == UN_CLICKABLE_ALPHA) {
                ToastUtil.showShortCover(this, getString(R.string.string_everyday_remind_once));
                RecommendBigDataSender.remindParentsOpenSwitch(this, 2);
            } else {
                loadingText = getString(R.string.tips_loading);
                // The loading popup covers the request. A later changBtnColor call sets the
                // success text and dims or restores the button.
                showLoading();
                //提醒家长开启
                presenter.remindParentOpenFunction();
            }
        }
    }

    /**
     * 未完善个人信息界面
     */
    @Override
    public void showNotFillInInfoView() {
        // The inline hint is shown when the model is unsupported or switch 2483 is off. Otherwise
        // the page routes to the complete-info screen and finishes itself once navigation arrives.
        boolean isWatchModel = WatchModelUtil.isSupportedModel();
        boolean isSwitchOn = ModuleSwitchUtil.isSwitchOpen(this, 2483, false);
        if (!isWatchModel || !isSwitchOn) {
            LogUtil.i(TAG, "showNotFillInInfoView");
            hideLoadingView();
            btn.setVisibility(View.GONE);
            rvFriendsRecyclerView.setVisibility(View.GONE);
            svHintView.setVisibility(View.VISIBLE);
            viewPlaceHolderBottom.setVisibility(View.GONE);
            viewPlaceHolderTop.setVisibility(View.GONE);
            ivHintImageView.setImageResource(R.drawable.ic_chat_no_information);
            tvHintTextView.setText(R.string.go_patriarch_write_info_found_friends);
            return;
        }
        XtcRouter.builder("/Group/CompleteInfoActivity")
                .withInt("EXTRA_INTO_WAY", INTO_WAY_RECOMMEND_FRIEND)
                .withCallback(new BaseXtcNavigationCallback() {
                    @Override
                    public void onArrival(String path) {
                        RecommendFriendsActivity.this.finish();
                    }
                })
                .navigate();
    }

    /**
     * 未授权界面
     */
    @Override
    public void showUnauthorizedView(boolean switchState, boolean isClickable) {
        // The button alpha is set from isClickable before anything else, because onClick reads
        // that alpha as the remind state.
        if (isClickable) {
            btnRemindParentOpen.setAlpha(CLICKABLE_ALPHA);
        } else {
            btnRemindParentOpen.setAlpha(UN_CLICKABLE_ALPHA);
        }
        // Storing this state makes recommendEvent ignore later events while the unauthorized view
        // is up.
        this.switchState = switchState;
        LogUtil.i(TAG, "showUnauthorizedView");
        rvFriendsRecyclerView.setVisibility(View.GONE);
        svHintView.setVisibility(View.GONE);
        hideLoadingView();
        btn.setVisibility(View.GONE);
        viewPlaceHolderBottom.setVisibility(View.VISIBLE);
        viewPlaceHolderTop.setVisibility(View.VISIBLE);
        llNotParentAgree.setVisibility(View.VISIBLE);
        // The listener is rebound on every call. SINGLE_TOP stops repeated taps from stacking
        // copies of the reminder screen.
        llStartRemindAuthorization.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecommendFriendsActivity.this, RemindAuthorizationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);//已在栈顶时不重新创建
                startActivity(intent);
                LogUtil.i(TAG, "showUnauthorizedView startActivity RemindAuthorizationActivity");
            }
        });
    }

    /**
     * 暂时没有可推荐的好友
     */
    @Override
    public void showNoRecommendFriendsView() {
        // Swaps the list for the hint view with the no-friend image and text, and hides the batch
        // pair.
        LogUtil.i(TAG, "showNoRecommendFriendsView");
        hideLoadingView();
        rvFriendsRecyclerView.setVisibility(View.GONE);
        svHintView.setVisibility(View.VISIBLE);
        btn.setVisibility(View.GONE);
        viewPlaceHolderBottom.setVisibility(View.VISIBLE);
        viewPlaceHolderTop.setVisibility(View.VISIBLE);
        ivHintImageView.setImageResource(R.drawable.ic_chat_no_friend);
        tvHintTextView.setText(R.string.no_one_to_recommend_yet);

    }

    /**
     * 无网络界面
     */
    @Override
    public void showNoNetWorkView() {
        // Same layout as the no-friends view, but with the no-network image and text.
        LogUtil.i(TAG, "showNoNetWorkView");
        hideLoadingView();
        rvFriendsRecyclerView.setVisibility(View.GONE);
        svHintView.setVisibility(View.VISIBLE);
        btn.setVisibility(View.GONE);
        viewPlaceHolderBottom.setVisibility(View.VISIBLE);
        viewPlaceHolderTop.setVisibility(View.VISIBLE);
        ivHintImageView.setImageResource(R.drawable.ic_no_network);
        tvHintTextView.setText(R.string.string_no_network);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }


    /**
     * Lottie assets load asynchronously, so either animation may have no composition for a short
     * time after creation. The loading view loops and the success view plays once.
     */
    private void initLoadingAnimation() {
        if (mLoadingAnimationPopup != null) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_loading_publish, null);
        mLoadingAnimationView = (LottieAnimationView) contentView.findViewById(R.id.loading_animation_view);
        mSucceedAnimationView = (LottieAnimationView) contentView.findViewById(R.id.succeed_animation_view);
        tvCreateSuc = (TextView) contentView.findViewById(R.id.create_group_suc_tv);

        // The final true makes the popup focusable, so it takes input while loading or success is
        // showing.
        mLoadingAnimationPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        LottieComposition.Factory.fromAssetFileName(this, "bigloading.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLoadingAnimationView.setComposition(composition);
                mLoadingAnimationView.loop(true);
            }
        });

        LottieComposition.Factory.fromAssetFileName(this, "succeed.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mSucceedAnimationView.setComposition(composition);
                mSucceedAnimationView.loop(false);
            }
        });

        mLoadingAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Reads loadingText each time playback starts, so callers must set it before
                // showLoading.
                tvCreateSuc.setText(loadingText);
                mLoadingAnimationView.setVisibility(View.VISIBLE);
                mSucceedAnimationView.setVisibility(View.GONE);
            }


            // Cancelling the loading loop is how success is shown: it swaps views and plays the
            // one-shot success animation, whose end listener then dismisses the popup.
            @Override
            public void onAnimationCancel(Animator animation) {
                mRepeatCunt = 0;
                mSucceedAnimationView.setVisibility(View.VISIBLE);
                mLoadingAnimationView.setVisibility(View.GONE);
                mSucceedAnimationView.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat emits its count and then subscribes another observer, which only
                // sees later emissions. For example, on repeat 10 the observers added on repeats
                // 1–9 each receive 10 and close loading as a timeout.
                mSubject.onNext(++mRepeatCunt);

                mSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Integer aLong) {
                        if (aLong >= 10) {
                            dismissLoading();
                            mRepeatCunt = 0;
                        }
                    }
                });
            }

            @Override

            public void onAnimationEnd(Animator animation) {
            }
        });
        mSucceedAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                tvCreateSuc.setText((successText));
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the success animation closes the popup and zeroes the counter, ready
                // for the next showLoading.
                dismissLoading();
                mRepeatCunt = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Each step is guarded, so it can be called before the popup exists or when nothing is
     * running. The popup is dismissed first, then whichever animations are still running are
     * cancelled.
     */
    public void dismissLoading() {
        if (mLoadingAnimationPopup != null && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
        }
        if (mLoadingAnimationView != null && mLoadingAnimationView.isAnimating()) {
            mLoadingAnimationView.cancelAnimation();
        }
        if (mSucceedAnimationView != null && mSucceedAnimationView.isAnimating()) {
            mSucceedAnimationView.cancelAnimation();
        }
    }

    private void showLoading() {
        // A new subject per loading session drops observers left from earlier sessions, so stale
        // timeout or success subscribers cannot act on this one.
        mSubject = PublishSubject.create();
        // Shown at 0,0 anchored to the list's window, covering the page.
        mLoadingAnimationPopup.showAtLocation(rvFriendsRecyclerView, Gravity.NO_GRAVITY, 0, 0);
        mLoadingAnimationView.playAnimation();
    }

    /**
     * Carries loading-loop counts from onAnimationRepeat to the timeout and success observers, and
     * is replaced on every showLoading.
     */
    private PublishSubject<Integer> mSubject = PublishSubject.create();

    /**
     * Success is not shown immediately. The subscription waits for the next loading loop (count of
     * 1 or more) and cancels loading, which through the cancel listener plays the success
     * animation. For example, if loading is on loop 2, success appears when loop 3 ends.
     */
    public void successAnimation() {
        mSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer aLong) {
                if (aLong >= 1) {
                    mLoadingAnimationView.cancelAnimation();
                }
            }
        });
    }
}
