/*
 * Lets the user change a group's membership by checking or unchecking contacts in a list, sends
 * the change, and plays a loading animation and then a success animation before opening the chat.
 * The members, dialog id and conversation arrive as JSON intent extras. initData parses them and
 * asks the presenter for support data, and the presenter's callbacks showSuccess and
 * showAbleJoinFriendList build the adapter. On the confirm click, the checked ids are compared
 * with the starting members: friend groups that only drop members are sent at once, and other
 * changes go through a confirm dialog first. A PublishSubject carries the loading animation's loop
 * count, so either a finished request or ten loops without one ends the loading.
 */
package com.brirevan.chat.group.module.view.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.adapter.ManageGroupAdapter;
import com.brirevan.chat.group.module.presenter.ManageGroupPresenter;
import com.brirevan.chat.group.module.view.interfaces.ManageGroundView;
import com.brirevan.chat.group.util.AnimationUtil;
import com.brirevan.chat.group.util.SupportComparator;
import com.brirevan.chat.group.widget.InviteDialog;
import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.group.bean.ClassSupportBean;
import com.brirevan.data.group.bean.FriendSupportBean;
import com.brirevan.data.group.net.bean.AddGroupBody;
import com.brirevan.data.group.net.bean.InviteSchoolmateBody;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.callback.BaseXtcNavigationCallback;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 *
 * 群管理页面
 * 添加群成员或删除群成员
 */

public class ManageGroupActivity extends BaseWeiChatActivity<ManageGroundView, ManageGroupPresenter>
        implements View.OnClickListener,ManageGroupAdapter.OnClickListener,ManageGroundView{

    private RecyclerView recyclerView;

    /**
     * Ids currently checked in the adapter, re-read from adapter.getCheckedMember on each check
     * change and on the confirm click.
     */
    private Set<String> choseList;

    private LongSolidButton createGroup;

    private static final String TAG = "ManageGroupActivity";

    private ManageGroupAdapter adapter;

    private RelativeLayout addGroupRl;

    private LottieAnimationView loading;

    /**
     * Dialog id from the intent, sent in AddGroupBody for non-class groups.
     */
    private String dialogID;

    private PopupWindow mLoadingAnimationPopup;

    private LottieAnimationView mLoadingAnimationView;

    /**
     * Loops of the loading animation since it last started or was cancelled; reset to 0 on every
     * cancel and after the ten-loop timeout.
     */
    private int mRepeatCunt = 0;

    /**
     * True while dismissLoading cancels the loading animation, so its cancel does not start the
     * succeed animation.
     */
    private boolean mDismissingLoading;

    /**
     * Receives mRepeatCunt on every loop of the loading animation; each subscriber decides from
     * the count whether to end the loading.
     */
    private PublishSubject<Integer> mSubject = PublishSubject.create();

    private LottieAnimationView mSucceedAnimationView;

    private TextView createSucTv;

    private InviteDialog mInviteDialog;

    /**
     * Current members, parsed from the group_members_info extra.
     */
    private List<DbChatAccount> list;

    /**
     * Read from the conversation. 2 selects the class-group requests and messages, any other value
     * the friend-group path, and 1 also enforces the two-member minimum on confirm.
     */
    private int groupType;

    /**
     * Makes onWindowFocusChanged run its second initData and the popup setup on the first focus
     * only.
     */
    boolean hasInitState;
    //传入的成员信息
    private String groupMember;

    /**
     * Raw conversation JSON, also forwarded unchanged to the chat route after success.
     */
    private String conversationSting;

    /**
     * Sent as the im dialog id when inviting classmates into a class group.
     */
    private long conversationId;

    /**
     * Starting member ids, used to pre-check the adapter rows.
     */
    private List<String> oldChoseList;

    /**
     * Also the starting member ids; onClick removes the own watch id and compares the selection
     * against it, and updateMember gives it to the presenter as the old id list.
     */
    private List<String> localChoseList;
    //刷新过后的适配器List
    private List<DbChatAccount> updateList;

    /**
     * Rows shown by the adapter, as built by initAdapterList; handed to the presenter with each
     * update.
     */
    private List<DbChatAccount> updateAccounts;

    private DbChatConversation conversation;
    /**
     * Checked ids copied into a list at click time; for class groups updateMember trims it to
     * newly added ids only.
     */
    private List<String> members;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        hasInitState = false;
        initView();
        initData();
        AnimationUtil.setButtonScrollAnimation(recyclerView, createGroup);
    }

    /**
     * Runs from onCreate and again on first window focus; each run recreates the id collections,
     * re-reads the extras and requests support data again. Nothing happens while presenter is
     * null, and the conversation extra must parse, since its type and id are read without a check.
     */
    @Override
    public void initData() {
        if (presenter != null) {
            choseList = new HashSet<String>();
            oldChoseList = new ArrayList<String>();
            localChoseList = new ArrayList<String>();
            groupMember = getIntent().getStringExtra("group_members_info");
            dialogID = getIntent().getStringExtra("group_dialog_id");
            conversationSting = getIntent().getStringExtra("conversation");
            list = JSONUtil.toCollection(groupMember, List.class,
                    DbChatAccount.class);
            conversation = JSONUtil.fromJson(conversationSting, DbChatConversation.class);
            groupType = conversation.getGroupType();
            conversationId = conversation.getConversationId();
            // Both id lists start identical and stay so until onClick edits localChoseList.
            for (DbChatAccount account : list) {
                oldChoseList.add(account.getAccountId());
                localChoseList.add(account.getAccountId());
            }
            // Class groups load classmate support, all others friend support; either reply comes
            // back through showSuccess.
            if (groupType == 2) {
                presenter.updateClassGroupSupport();
            } else {
                presenter.updateFriendSupport();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain runs this, after which hasInitState blocks it.
        if (hasFocus && !hasInitState) {
            initData();
            initLoadingAnimation();
            hasInitState = true;
        }
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.able_friend_list);
        createGroup = (LongSolidButton) findViewById(R.id.create_group_btn);
        addGroupRl = (RelativeLayout) findViewById(R.id.rv_invite_friend_activity);
        loading = (LottieAnimationView) findViewById(R.id.loading_progressbar);
        loading.setVisibility(View.VISIBLE);
        createGroup.getTv().setText(getString(R.string.manage_group_sure));
        createGroup.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        createGroup.setOnClickListener(this);
    }

    /**
     * Appends to updateList, so the caller must set it first. Accounts matching a support entry by
     * id go into updateList; every other account except the own watch is flagged as supported and
     * appended to the support list, which is then sorted and returned. Example: support [A,B],
     * accounts [B,C,own] give updateList [B], append C, and return [A,B,C] in comparator order.
     */
    private List<DbChatAccount> initAdapterList(List<DbChatAccount> frinedSupportBean,List<DbChatAccount> account){
        for (DbChatAccount friendSupport:frinedSupportBean){
            for (final DbChatAccount con:account){

                if (con.getAccountId().equals(friendSupport.getAccountId())){
                    updateList.add(con);
                }
            }
        }
        // Members missing from the support data stay selectable because both support flags are
        // forced to 1.
        for (DbChatAccount con:account){
            if (!con.getAccountId().equals(WeiChatApp.getWatchId())&&!updateList.contains(con)){
                con.setSupportGroupChatZ(1);
                con.setSupportClassGroupState(1);
                frinedSupportBean.add(con);
            }
        }
        // The passed-in support list itself is reordered and returned, not a copy.
        Collections.sort(frinedSupportBean,new SupportComparator(groupType));
        return frinedSupportBean;
    }

    /**
     * Removes from noHere every id found in oldId and returns true only if something was removed.
     */
    public boolean removeOldIds(List<String> noHere,List<String> oldId){
        return noHere.removeAll(oldId);
    }
    /**
     *
     *
     * 比较两个List是否相等
     */
    public boolean compareList(List<String> choseList,List<String> localChoseList){
        // Sorts both lists in place, so callers see them reordered, then compares size and
        // elements in order; if either list is null the result is true. Example: [b,a] and [a,b]
        // both become [a,b] and compare equal.
        if (choseList!=null&&localChoseList!=null){
            Collections.sort(choseList);
            Collections.sort(localChoseList);
            if (choseList.size()!=localChoseList.size()){
                return false;
            }
            for (int i=0;i<choseList.size();i++){
                if (!choseList.get(i).equals(localChoseList.get(i))){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Needs the popup and view built by initLoadingAnimation, which runs on first window focus;
     * the popup is anchored to the list container at the top-left.
     */
    private void showLoading() {
        mLoadingAnimationPopup.showAtLocation(addGroupRl, Gravity.NO_GRAVITY, 0, 0);
        mLoadingAnimationView.playAnimation();
    }

    @Override
    public ManageGroupPresenter createPresenter() {
        return new ManageGroupPresenter(getApplication());
    }

    /**
     * Presenter callback with the joinable accounts; it rebuilds the adapter from scratch each
     * time it is called.
     */
    @Override
    public void showAbleJoinFriendList(List<DbChatAccount> account) {
        // Fresh list each time, because initAdapterList only appends to it.
        updateList = new ArrayList<>();
        //使用适应器
       updateAccounts = initAdapterList(account, list);
        LogUtil.i(GroupStringConstant.TAG,"showAbleJoinFriendList: "+updateAccounts);
        adapter = new ManageGroupAdapter(updateAccounts,getApplication(),conversation);
        // Existing members start checked, so unchecking a row means removing that member.
        adapter.setCheckedMember(oldChoseList);
        adapter.setOnCheckListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called when the presenter reports the update done. This subscriber cancels the loading
     * animation on its next loop, and that cancel, without mDismissingLoading set, starts the
     * success animation and then the chat navigation.
     */
    @Override
    public void finishManageGroup(DbChatConversation dbList) {
        mSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer repeatCount) {
                // Any count of at least one arrives only on a loop after this subscription, so the
                // loading always shows for at least one full cycle.
                if (repeatCount >= 1) {
                    mLoadingAnimationView.cancelAnimation();
                }
            }
        });
    }

    /**
     * Hides the loading and picks the toast: class groups get their own text, and other groups
     * differ by whether the conversation's watch id is the own watch id.
     */
    @Override
    public void failManageGroup() {
        dismissLoading();
        if (groupType == 2) {
            ToastUtil.showShort(getApplication(), getString(R.string.invite_class_group_error));
        } else {
            if (conversation.getWatchId().equals(WeiChatApp.getWatchId())){
                ToastUtil.showShort(getApplication(), getString(R.string.manage_group_error));
            }else {
                ToastUtil.showShort(getApplication(), getString(R.string.invite_friend_group_error));
            }
        }
    }

    /**
     * Shows the given text, or the network text when it is null or empty, and hides the initial
     * spinner.
     */
    @Override
    public void showError(String errorStr) {
        if (!TextUtils.isEmpty(errorStr)) {
            ToastUtil.showShortCover(this, errorStr);
        } else {
            ToastUtil.showShortCover(this, getString(R.string.network_exception));
        }
        loading.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the spinner, reveals the list area and passes both support beans to the presenter.
     */
    @Override
    public void showSuccess(FriendSupportBean account, ClassSupportBean classMate) {
        loading.setVisibility(View.INVISIBLE);
        addGroupRl.setVisibility(View.VISIBLE);
        if (presenter!=null){
            presenter.getAbleJionFriends(account,classMate);
        }
    }

    /**
     * Refreshes choseList from the adapter after each check change and logs the selection.
     */
    @Override
    public void changeBtnBackground() {
        choseList = adapter.getCheckedMember();
        if (choseList.size() >= 2) {
            createGroup.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        } else if (groupType == 2 && choseList.size() >= 1) {
            createGroup.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        } else {
            createGroup.setBgColorIdArray(ColorResource.GRADIENT_BLUE);
        }
        LogUtil.d(GroupStringConstant.TAG, "选中的好友列表：" + choseList.toString());
    }

    /**
     * Builds the full-screen popup with a looping loading view and a one-shot success view, loads
     * both Lottie assets, and wires the loop counter into mSubject.
     */
    private void initLoadingAnimation() {
        View view = LayoutInflater.from(ManageGroupActivity.this).inflate(R.layout.popup_loading_publish, null);
        mLoadingAnimationView = (LottieAnimationView) view.findViewById(R.id.loading_animation_view);
        mSucceedAnimationView = (LottieAnimationView) view.findViewById(R.id.succeed_animation_view);
        createSucTv = (TextView) view.findViewById(R.id.create_group_suc_tv);
        // Compositions load asynchronously; the views get them in the callbacks.
        LottieComposition.Factory.fromAssetFileName(ManageGroupActivity.this, "bigloading.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLoadingAnimationView.setComposition(composition);
                mLoadingAnimationView.loop(true);
            }
        });
        LottieComposition.Factory.fromAssetFileName(ManageGroupActivity.this, "succeed.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mSucceedAnimationView.setComposition(composition);
                mSucceedAnimationView.loop(false);
            }
        });
        // Loading listener: start resets the text and views, every repeat feeds the counter, and a
        // cancel either ends quietly or switches to the success view.
        mLoadingAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                createSucTv.setText(getString(R.string.string_refresh_group_member));
                mLoadingAnimationView.setVisibility(View.VISIBLE);
                mSucceedAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Resetting here means the next showLoading starts counting from zero.
                mRepeatCunt = 0;
                if (mDismissingLoading) {
                    return;
                }
                // Swap views and play the success animation; its end listener opens the chat.
                mSucceedAnimationView.setVisibility(View.VISIBLE);
                mLoadingAnimationView.setVisibility(View.GONE);
                mSucceedAnimationView.playAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                ++mRepeatCunt;
                mSubject.onNext(mRepeatCunt);
            }
        });
        // Timeout subscriber that lives for the whole activity: after ten loops with no finished
        // request, it shows a network toast and ends the loading without success.
        mSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer repeatCount) {
                        // Example: a loading that loops ten times with no finishManageGroup
                        // reaches count 10 here, while a finished request already cancels at count
                        // 1.
                        if (repeatCount >= 10) {
                            LogUtil.d(TAG, "onNext : integer = [" + repeatCount + "]");
                            ToastUtil.showShortCover(ManageGroupActivity.this, getString(R.string.net_work_exception));
                            dismissLoading();
                            if (mLoadingAnimationView != null) {
                                // Cancelling with the flag set keeps onAnimationCancel from
                                // starting the success animation.
                                mDismissingLoading = true;
                                mLoadingAnimationView.cancelAnimation();
                                mDismissingLoading = false;
                            }
                            mRepeatCunt = 0;
                        }
                    }
                });
        mSucceedAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                createSucTv.setText(getString(R.string.string_refresh_group_member_success));
            }

            // Opens the chat for the same conversation, marked as saved, once the success
            // animation ends.
            @Override
            public void onAnimationEnd(Animator animator) {
                XtcRouter.builder("/ChatMsg/ChatActivity")
                        .withString("dbConversation", conversationSting)
                        .withBoolean("dbConversation_saved", true)
                        .withCallback(new BaseXtcNavigationCallback() {
                            @Override
                            public void onArrival(String path) {
                                // This page closes only after the router reports arrival.
                                finish();
                            }
                        }).navigate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Focusable full-screen popup, so touches on the page underneath are blocked while it
        // shows.
        mLoadingAnimationPopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
    }

    /**
     * Every step checks for null and current state, so it can run before initLoadingAnimation or
     * when nothing is showing.
     */
    public void dismissLoading() {
        if (mLoadingAnimationPopup != null && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
        }
        if (mLoadingAnimationView != null && mLoadingAnimationView.isAnimating()) {
            mDismissingLoading = true;
            mLoadingAnimationView.cancelAnimation();
            mDismissingLoading = false;
        }
        // The flag above keeps the loading view's cancel listener from starting the succeed
        // animation, so dismissing the loading never opens the chat.
        if (mSucceedAnimationView != null && mSucceedAnimationView.isAnimating()) {
            mSucceedAnimationView.cancelAnimation();
        }
    }

    /**
     * Fast repeat clicks are dropped by ClickUtils before any check runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_group_btn && ClickUtils.isNotFastClick()) {
                choseList = adapter.getCheckedMember();
                members = new ArrayList<>(choseList);
                //拿本地选中的集合和刷新后的集合进行对比。
                //判断是否对群成员做了更改。
                localChoseList.remove(WeiChatApp.getWatchId());
                // Checks in order: nothing chosen; a type 1 group with fewer than two chosen; the
                // same ids as before. After those, a type 1 group whose selection only drops
                // members is sent directly, and anything else asks first. Example: starting
                // [x,y,z] with [x,y] chosen is deletion only, while [x,y,w] opens the dialog.
                if (CollectionUtil.isEmpty(choseList)) {
                    ToastUtil.showShortCover(ManageGroupActivity.this, getString(R.string.group_chose_friend));
                } else if (groupType == 1 && choseList.size() < 2) {
                    ToastUtil.showShortCover(ManageGroupActivity.this, getString(R.string.group_limit));
                } else if(compareList(members,localChoseList)){
                    ToastUtil.showShortCover(ManageGroupActivity.this, getString(R.string.group_no_change));
                }else if (groupType == 1 && isOnlyDeleteMember(localChoseList, members)){
                    updateMember();
                }else {
                    showSendDialog();
                }
        }
    }

    /**
     * True when every chosen id was already a member, meaning the selection only removes members;
     * an empty selection also gives true.
     */
    private boolean isOnlyDeleteMember(List<String> localMember, List<String> member){
        for (String memberId:member){
            if (!localMember.contains(memberId)){
                return false;
            }
        }
       return true;
    }

    /**
     * Sends only when connected; otherwise it shows a network toast and changes nothing. The
     * presenter receives the old ids and the adapter rows before the request so it can work with
     * them when the reply arrives.
     */
    private void updateMember(){
        if (NetworkUtil.isNetConnected(getApplication())) {
            if (groupType != 2) {
                AddGroupBody addGroupBody = new AddGroupBody();

                // Friend groups send the full chosen list, so members left out are removed.
                addGroupBody.setWatchId(WeiChatApp.getWatchId());
                addGroupBody.setFriendIds(members);
                addGroupBody.setDialogId(dialogID);
                LogUtil.d(GroupStringConstant.TAG, "manage group body:" + addGroupBody.toString());
                //将刷新前的成员ID集合保存在presenter中。
                presenter.setGroupOldIdList(localChoseList);
                presenter.setUpdateAccoundList(updateAccounts);
                presenter.manageGroup(addGroupBody);
            } else {
                // Class groups send only newly chosen ids, because existing member ids are
                // stripped from members first.
                removeOldIds(members, localChoseList);
                InviteSchoolmateBody inviteSchoolmateBody = new InviteSchoolmateBody();
                inviteSchoolmateBody.setImDialogId(conversationId);
                inviteSchoolmateBody.setWatchId(WeiChatApp.getWatchId());
                inviteSchoolmateBody.setWatchIds(members);
                LogUtil.d(GroupStringConstant.TAG, "manage class group body:" + inviteSchoolmateBody.toString());
                //将刷新前的成员ID集合保存在presenter中。
                presenter.setGroupOldIdList(localChoseList);
                presenter.setUpdateAccoundList(updateAccounts);
                presenter.inviteClassMate(inviteSchoolmateBody);
            }
            // Loading starts after the request is handed off, and the confirm dialog, if any,
            // closes.
            showLoading();

            dismissSendDialog();
        } else {
            ToastUtil.showShortCover(ManageGroupActivity.this, getString(R.string.network_exception));
        }
    }

    /**
     * Closes the dialog and popup and stops the loading animation so none of them outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissSendDialog();
        if (mLoadingAnimationPopup != null && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
        }
        if (mLoadingAnimationView != null && mLoadingAnimationView.isAnimating()) {
            mLoadingAnimationView.cancelAnimation();
        }
    }

    /**
     * Reuses one lazily created dialog; the title is formatted with the own name, confirm sends
     * the update and cancel only closes the dialog.
     */
    private void showSendDialog() {
        if (mInviteDialog == null) {
            mInviteDialog = new InviteDialog(this);
        }
        String title = String.format(Locale.getDefault(), getString(R.string.invite_enter_normal_group_content), WeiChatApp.getName());
        mInviteDialog.setTitle(title);
        mInviteDialog.setIvBackground(R.drawable.ic_invite_enter_normal_group);
        mInviteDialog.setTvContent(getString(R.string.welcome_to_the_group));
        mInviteDialog.setOnClickListener(new InviteDialog.IDialogOnClickListener() {
            @Override
            public void onSureClick() {
                updateMember();
            }

            @Override
            public void onCancelClick() {
                dismissSendDialog();
            }
        });
        mInviteDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so it can be called at any time.
     */
    private void dismissSendDialog() {
        if (mInviteDialog != null && mInviteDialog.isShowing()) {
            mInviteDialog.dismiss();
        }
    }


}
