/*
 * Lets the user pick friends and create a group chat with them, showing a looping loading
 * animation until the server answers. Support data from the presenter arrives through
 * showCreateGroupView, which rebuilds the views, requests joinable friends and builds the loading
 * popup; selection changes then arrive from the adapter through changeBtnBackground. Confirming
 * either creates the group at once or, when chosen friends have the parent audit switch on, offers
 * to send invitations or drop those friends first. Each loop of the loading animation pushes a
 * count into mSubject, and subscribers end the wait on error, after 20 loops, or with a success
 * animation and the chat screen.
 */
package com.brirevan.chat.group.module.view.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseExternalPermissionActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.adapter.AddPlayGroupAdapter;
import com.brirevan.chat.group.module.presenter.AddGroupPresenter;
import com.brirevan.chat.group.module.view.interfaces.AddGroundView;
import com.brirevan.chat.group.util.AnimationUtil;
import com.brirevan.chat.group.util.GroupNameUtil;
import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.net.bean.AddGroupBody;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.callback.BaseXtcNavigationCallback;
import com.brirevan.ui.widget.button.LongHollowButton;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * Serves as the view of AddGroupPresenter and as the listener for its own buttons and for the
 * friend adapter's selection changes.
 */
public class AddGroupActivity extends BaseExternalPermissionActivity<AddGroundView, AddGroupPresenter>
        implements View.OnClickListener, AddPlayGroupAdapter.OnPraiseListener, AddGroundView {

    public static String TAG = AddGroupActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private AddPlayGroupAdapter adapter;
    private LongSolidButton createGroup, sendInvitationAndCreateGroupBtn;
    private LottieAnimationView progressBar;
    private RelativeLayout addGroupRl;
    private RelativeLayout loadingView;
    private TextView noFriendTv;
    /**
     * IDs of the chosen friends, refreshed from the adapter on each selection change;
     * filterFriends removes entries from it and addGroup sends a copy of it.
     */
    private Set<String> choseList;
    private LottieAnimationView mLoadingAnimationView;
    private LottieAnimationView mSucceedAnimationView;
    /**
     * Carries the loading animation's loop count (1, 2, 3...) to the subscribers that decide when
     * the wait ends.
     */
    private PublishSubject<Integer> mSubject = PublishSubject.create();
    /**
     * JSON of the created conversation, handed to the chat screen when the success animation ends.
     */
    private String conversationSting;
    /**
     * Loops of the loading animation since it last started; reset to 0 on any cancel and when the
     * wait gives up.
     */
    private int mRepeatCunt = 0;

    /**
     * True while dismissLoading cancels the loading animation, so its cancel does not start the
     * succeed animation.
     */
    private boolean mDismissingLoading;
    private TextView createSucTv;
    private String groupName = null;
    private PopupWindow mLoadingAnimationPopup;
    // set when creating the group failed
    private boolean finishCreateState = false;
    /**
     * Static, so it is shared by all instances; onDestroy clears every pending message on it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private ScrollView svSendInvitation;
    private LongHollowButton lhbFilterFriends;
    /** chosen friends that have the parent audit switch turned on */
    private ArrayMap<String, String> parentAuditChoseMap;
    private TextView tvParentAuditFriends;

    @Override
    public Class getActivityName() {
        return this.getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The screen is built here rather than in onCreate, then the presenter is asked for support
     * data; its answer comes back through showCreateGroupView or showLimitView.
     */
    @Override
    public void permissionReminderCallback() {
        setContentView(R.layout.activity_add_group);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        if (presenter != null) {
            presenter.initSupportData();
        }
        AnimationUtil.setButtonScrollAnimation(recyclerView, createGroup);
    }

    @Override
    public void initView() {
        progressBar = (LottieAnimationView) findViewById(R.id.loading_progressbar);
        svSendInvitation = (ScrollView) findViewById(R.id.sv_send_invitation);
        addGroupRl = (RelativeLayout) findViewById(R.id.add_group_rl);
        recyclerView = (RecyclerView) findViewById(R.id.able_friend_list);
        createGroup = (LongSolidButton) findViewById(R.id.create_group_btn);
        noFriendTv = (TextView) findViewById(R.id.no_friend_tv);
        createGroup.getTv().setText(getString(R.string.make_group_sure));
        createGroup.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        createGroup.setOnClickListener(this);
        progressBar.setVisibility(View.VISIBLE);
        sendInvitationAndCreateGroupBtn = (LongSolidButton) findViewById(R.id.send_invitation_and_create_group_btn);
        sendInvitationAndCreateGroupBtn.getTv().setText(R.string.string_send_apply_and_create_group);
        sendInvitationAndCreateGroupBtn.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        sendInvitationAndCreateGroupBtn.setOnClickListener(this);
        lhbFilterFriends = (LongHollowButton) findViewById(R.id.lhb_filter_friends);
        lhbFilterFriends.getTv().setText(R.string.string_filter_and_create_group);
        lhbFilterFriends.getTv().setTextColor(ContextCompat.getColor(this, R.color.color_1eadfc));
        lhbFilterFriends.setStrokeColor(ContextCompat.getColor(this, R.color.color_1eadfc));
        lhbFilterFriends.setStrokeWidth(1.0f);
        lhbFilterFriends.setOnClickListener(this);
        tvParentAuditFriends = (TextView) findViewById(R.id.tv_parent_audit_friends);
    }


    @Override
    public void initData() {
        // Asks for joinable friends with an empty FriendSupportBean; showCreateGroupView repeats
        // the request with the bean the presenter supplies.
        initData(new FriendSupportBean());
    }

    /**
     * 更新群数据
     * @param friendSupportBean 适用的好友对象
     */
    public void initData(FriendSupportBean friendSupportBean) {
        presenter.getAbleJionFriends(friendSupportBean);
        GroupNameUtil groupNameUtil = new GroupNameUtil();
        // The name is derived from the user's name on each request and reused by every later
        // addGroup call.
        groupName = groupNameUtil.dealGroupName(
                WeiChatApp.getName(), getApplicationContext());
        LogUtil.d(GroupStringConstant.TAG, "group name:" + groupName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");
        // Dropping all posted work stops a pending showLimitView or showCreateGroupView runnable
        // from touching this activity's views after it is destroyed.
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (null != adapter) {
            adapter.onDestroy();
        }
        if (null != mLoadingAnimationView && mLoadingAnimationView.isAnimating()) {
            mLoadingAnimationView.cancelAnimation();
        }
    }

    @Override
    public AddGroupPresenter createPresenter() {
        return new AddGroupPresenter(getApplication());
    }


    @Override
    public void showAbleJoinFriendList(List<DbChatAccount> beans) {
        noFriendTv.setVisibility(View.GONE);
        createGroup.setVisibility(View.VISIBLE);
        // A new adapter replaces any earlier one; choseList and parentAuditChoseMap keep their
        // last values until the next selection change.
        adapter = new AddPlayGroupAdapter(beans, getApplication());
        recyclerView.setLayoutManager(new ScaleEdgeLayoutManager(AddGroupActivity.this));
        recyclerView.setAdapter(adapter);
        adapter.setOnPraiseListener(AddGroupActivity.this);
    }

    @Override
    public void getAbleJoinFriendError() {
        ToastUtil.showShort(this, getString(R.string.string_get_friend_fail));
    }

    @Override
    public void showNetError() {
        progressBar.setVisibility(View.GONE);
        LogUtil.d(GroupStringConstant.TAG, "网络错误");
        noFriendTv.setText(R.string.net_work_exception);
        noFriendTv.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        createGroup.setVisibility(View.GONE);
        addGroupRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoFriend() {
        progressBar.setVisibility(View.GONE);
        LogUtil.d(GroupStringConstant.TAG, "没有好友");
        noFriendTv.setVisibility(View.VISIBLE);
        createGroup.setVisibility(View.GONE);
        addGroupRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishCreateGroup(DbChatConversation conversation) {
        // Stored before subscribing so the JSON is ready when the success animation ends and
        // navigation starts.
        conversationSting = JSONUtil.toJSON(conversation);
        // This subscriber reacts to the next loop count emitted after the result: cancelling the
        // loading animation while mDismissingLoading is false makes its cancel listener play the
        // success animation, so success shows only at a loop boundary.
        mSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer >= 1) { // when the connecting animation start, the server returns the result
                            mLoadingAnimationView.cancelAnimation();
                        }
                    }
                });
    }

    @Override
    public void createGroupError() {
        // Only sets a flag; the subscriber in initLoadingAnimation sees it at the next loop, shows
        // the error toast and closes the loading popup.
        finishCreateState = true;
    }

    @Override
    public void showLimitView(final String errorMsg) {
        // Posted to the main looper, where the error toast is shown and the screen closes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShortCover(AddGroupActivity.this, errorMsg);
                AddGroupActivity.this.finish();
            }
        });
    }

    @Override
    public void showCreateGroupView(final FriendSupportBean friendSupportBean) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Rebinds the views and their click listeners, shows the create view, requests the
                // friends with the given bean and builds the loading popup that showLoading needs.
                AddGroupActivity.this.initView();
                progressBar.setVisibility(View.GONE);
                addGroupRl.setVisibility(View.VISIBLE);
                AddGroupActivity.this.initData(friendSupportBean);
                initLoadingAnimation();
            }
        });
    }

    @Override
    public void changeBtnBackground() {
        // Called by the adapter on each selection change; takes the current chosen IDs and the
        // chosen friends with parent audit on, which the click handlers read later.
        choseList = adapter.getCheckedMember();
        parentAuditChoseMap = adapter.getParentAuditChoseMap();
        if (choseList.size() < 2) {
            createGroup.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        } else {
            createGroup.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        }
        LogUtil.d(GroupStringConstant.TAG, "选中的好友列表：" + JSONUtil.toJSON(choseList));
        LogUtil.d(GroupStringConstant.TAG, "开启了进群审核的好友：" + JSONUtil.toJSON(parentAuditChoseMap));
    }

    private void showLoading() {
        // Needs initLoadingAnimation to have run, since that creates the popup; the animation
        // loops and each repeat feeds mSubject.
        mLoadingAnimationPopup.showAtLocation(addGroupRl, Gravity.NO_GRAVITY, 0, 0);
        mLoadingAnimationView.playAnimation();
    }

    private void initLoadingAnimation() {
        // Inflated without a parent because it becomes the content of a full-screen PopupWindow.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_loading_publish, null);
        mLoadingAnimationView = (LottieAnimationView) view.findViewById(R.id.loading_animation_view);
        mSucceedAnimationView = (LottieAnimationView) view.findViewById(R.id.succeed_animation_view);
        createSucTv = (TextView) view.findViewById(R.id.create_group_suc_tv);
        // Compositions load asynchronously; the loading one loops so onAnimationRepeat can count
        // waits, while the success one plays once so its end can trigger navigation.
        LottieComposition.Factory.fromAssetFileName(this, "bigloading.json", new OnCompositionLoadedListener() { // 建群中
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mLoadingAnimationView.setComposition(lottieComposition);
                mLoadingAnimationView.loop(true);
            }
        });
        LottieComposition.Factory.fromAssetFileName(this, "succeed.json", new OnCompositionLoadedListener() { // 通信后建群成功
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                mSucceedAnimationView.setComposition(lottieComposition);
                mSucceedAnimationView.loop(false);
            }
        });
        mLoadingAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                createSucTv.setText(getString(R.string.string_creating_group));
                mLoadingAnimationView.setVisibility(View.VISIBLE);
                mSucceedAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // Any cancel resets the loop count; unless dismissLoading or the give-up path set
            // mDismissingLoading, a cancel means the group was created, so the view swaps to the
            // success animation.
            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.d(TAG, "onAnimationCancel");
                mRepeatCunt = 0;
                if (mDismissingLoading) {
                    return;
                }
                mSucceedAnimationView.setVisibility(View.VISIBLE);
                mLoadingAnimationView.setVisibility(View.GONE);
                mSucceedAnimationView.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtil.d(TAG, "onAnimationRepeat");
                // Pre-increment: the first loop end emits 1 and the twentieth emits 20.
                mSubject.onNext(++mRepeatCunt);
            }
        });
        mSubject.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Integer integer) {
                            // Ends the wait when createGroupError has set finishCreateState or the
                            // count reaches 20 (20 passes, 19 does not); both the flag and the
                            // count are then reset for the next attempt.
                            if (finishCreateState || integer >= 20) {
                                LogUtil.d(TAG, "onNext : integer = [" + integer + "]");
                                ToastUtil.showShortCover(AddGroupActivity.this, getString(R.string.net_work_exception));
                                dismissLoading();
                                if (null != mLoadingAnimationView) {
                                    // The flag keeps this cancel from being taken as success by
                                    // the cancel listener.
                                    mDismissingLoading = true;
                                    mLoadingAnimationView.cancelAnimation();
                                    mDismissingLoading = false;
                                }
                                finishCreateState = false;
                                mRepeatCunt = 0;
                            }
                        }
                    });
        mSucceedAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                createSucTv.setText(getString(R.string.string_create_success));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "onAnimationEnd");
                // Opens the chat for the stored conversation, marked as already saved; this
                // activity finishes only when the router reports arrival.
                XtcRouter.builder("/ChatMsg/ChatActivity")
                        .withString("dbConversation", conversationSting)
                        .withBoolean("dbConversation_saved", true)
                        .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .withCallback(new BaseXtcNavigationCallback() {
                            @Override
                            public void onArrival(String uri) {
                                AddGroupActivity.this.finish();
                            }
                        })
                        .navigate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Focusable and full-screen, so it covers the create view while the request runs.
        mLoadingAnimationPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }


    public void dismissLoading() {
        LogUtil.d(TAG, "dismissLoading");
        // The popup closes first, then the loading animation is cancelled with mDismissingLoading
        // set so its cancel listener keeps the success animation hidden, then any running success
        // animation stops.
        if (null != mLoadingAnimationPopup && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
        }
        if (null != mLoadingAnimationView && mLoadingAnimationView.isAnimating()) {
            mDismissingLoading = true;
            mLoadingAnimationView.cancelAnimation();
            mDismissingLoading = false;
        }
        if (null != mSucceedAnimationView && mSucceedAnimationView.isAnimating()) {
            mSucceedAnimationView.cancelAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // create_group_btn belongs to the friend list view, the other two to the view shown by
        // showSendApplyView; each of those two reports its choice as 1 (send invitations) or 2
        // (filter) on a background thread before acting.
        if (v.getId() == R.id.create_group_btn) {
            makeSureToCreateGroup();
        } else if (v.getId() == R.id.lhb_filter_friends) {
            LogUtil.d(TAG, "filter friends with auditSwitch turned on ");
            HandlerUtil.runOnBackground(() -> {
                GroupBigDataSender.uploadCreateGroupSendInvitation(2);
            });
            filterFriends();
        } else if (v.getId() == R.id.send_invitation_and_create_group_btn) {
            LogUtil.d(TAG, "send invitation and create group");
            HandlerUtil.runOnBackground(() -> {
                GroupBigDataSender.uploadCreateGroupSendInvitation(1);
            });
            addGroup();
        }
    }

    /**
     * click the make sure button to make sure to create group
     */
    private void makeSureToCreateGroup() {
        // Checks run in order: nothing chosen, fewer than two, then whether any chosen friend
        // needs parent audit; e.g. three friends with none in parentAuditChoseMap create the group
        // directly.
        if (CollectionUtil.isEmpty(choseList)) {
            ToastUtil.showShortCover(this, this.getResources().getString(R.string.group_chose_friend));
        } else if (choseList.size() < 2) {
            ToastUtil.showShortCover(this, this.getResources().getString(R.string.group_limit));
        } else if (parentAuditChoseMap == null || parentAuditChoseMap.size() == 0) {
            LogUtil.d(TAG, "all chosen friends close parentAuditSwitch");
            addGroup();
        } else {
            showSendApplyView();
        }
    }

    /**
     * filter friends opened parentAuditSwitch
     */
    private void filterFriends() {
        // The friends left must still make a group: at least two besides this user, as in
        // makeSureToCreateGroup. Every friend in parentAuditChoseMap is also in choseList.
        if (choseList.size() - parentAuditChoseMap.size() < 2) {
            // E.g. four chosen with three in the map leaves one, so this toast shows and choseList
            // is left unchanged.
            ToastUtil.showShortCover(this, this.getResources().getString(R.string.group_limit));
            return;
        }
        // remove friends opened parentAuditSwitch from choseList
        Iterator<String> it = choseList.iterator();
        // Removing through the iterator avoids a ConcurrentModificationException; e.g. five chosen
        // with two in the map leaves three IDs for addGroup.
        while (it.hasNext()) {
            String friendId = it.next();
            if (parentAuditChoseMap.containsKey(friendId)) {
                it.remove();
            }
        }
        addGroup();
    }

    /**
     * add group
     */
    private void addGroup() {
        //判断网络如果是已断开，则提示用户网络错误
        boolean isNetConnected = NetworkUtil.isNetConnected(getApplication());
        // Offline, only a toast is shown; no request is sent and no loading popup starts.
        if (isNetConnected) {
            AddGroupBody addGroupBody = new AddGroupBody();
            addGroupBody.setWatchId(WeiChatApp.getWatchId());
            // A new ArrayList copies the set, so the body holds its own list of IDs.
            addGroupBody.setFriendIds(new ArrayList<>(choseList));
            addGroupBody.setName(groupName);
            LogUtil.d(GroupStringConstant.TAG, "create group body:" + addGroupBody);
            presenter.addGroup(addGroupBody);
            // The loading popup starts after the request is sent; its loop counts decide when the
            // wait ends.
            showLoading();
        } else {
            ToastUtil.showShortCover(this, getString(R.string.net_work_exception));
        }
    }

    /**
     * show the view: send apply view and create group
     */
    private void showSendApplyView() {
        // Joins the map's values with '、' and no trailing separator: for A, B and C, i reaches 3
        // on C, giving A、B、C followed by the tip text.
        StringBuilder sb = new StringBuilder();
        int size = parentAuditChoseMap.size(), i = 0;
        for (Map.Entry<String, String> entry : parentAuditChoseMap.entrySet()) {
            sb.append(entry.getValue());
            i++;
            if (i != size) {
                sb.append('、');
            }
        }
        sb.append(getString(R.string.string_send_apply_and_create_group_tip));
        tvParentAuditFriends.setText(sb.toString());

        // Replaces the friend list view with the view holding the send-invitation and filter
        // buttons.
        svSendInvitation.setVisibility(View.VISIBLE);
        addGroupRl.setVisibility(View.GONE);
    }
}
