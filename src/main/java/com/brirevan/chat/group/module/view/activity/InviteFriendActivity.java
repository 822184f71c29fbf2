/*
 * Shows which accounts can be invited into the current group conversation and sends an invite for
 * the one the user taps. onCreate takes the conversation from ConversationManager and the member
 * list from an intent JSON extra. initData hands both to the presenter, which is chosen by group
 * type 1 or 2, and results come back through the InviteFriendView methods implemented here. A tap
 * on a class group entry opens a rule dialog before the invite dialog; a tap on a friend group
 * entry opens the invite dialog directly. Confirming checks the network, calls the presenter and
 * shows a loading window, which on success stays up until the user's success action opens the chat
 * screen. mDbChatConversation is shared state that almost every method reads and that
 * showInviteSuccess replaces.
 */
package com.brirevan.chat.group.module.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.adapter.InviteFriendAdapter;
import com.brirevan.chat.group.module.presenter.InviteFriendPresenter;
import com.brirevan.chat.group.module.view.interfaces.InviteFriendView;
import com.brirevan.chat.group.widget.InviteDialog;
import com.brirevan.chat.group.widget.VoteLeaderDialog;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.callback.BaseXtcNavigationCallback;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the view in the presenter pattern: the presenter created in createPresenter reports back
 * through the showX methods below.
 */
public class InviteFriendActivity extends BaseWeiChatActivity<InviteFriendView , InviteFriendPresenter> implements
        InviteFriendView {

    private RecyclerView mRvMember;

    private LottieAnimationView mLoadingAnim;
    private RelativeLayout mRl;
    private RelativeLayout mInviteRl;

    /**
     * Comes from ConversationManager, not from the intent. It is replaced by the conversation
     * passed to showInviteSuccess, and a null value makes the screen finish during setup.
     */
    private DbChatConversation mDbChatConversation;
    /**
     * Current group members, parsed from the "group_members_info" extra and handed to the
     * presenter and, as a count, to the adapter.
     */
    private List<DbChatAccount> mGroupMembers;

    /**
     * Created lazily by showInvitingWindow; showInviteSuccess, showInviteFail and
     * showInviteMoreThanNum dereference it, so they depend on showInvitingWindow having run first.
     */
    private LoadingViewHolder mEnterGroupInvitePopWindow;
    private InviteDialog mInviteDialog;

    /**
     * Used only for class groups (type 2), as a step shown before the invite dialog.
     */
    private VoteLeaderDialog mInviteRuleDialog;

    private static final String TAG = GroupStringConstant.TAG;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // Order matters: initData needs the conversation loaded here. finish() inside
        // initIntentData does not stop onCreate, so initView still runs and initData returns early
        // on a null conversation.
        initIntentData();
        initView();
        initData();
    }

    @Override
    public InviteFriendPresenter createPresenter() {
        return new InviteFriendPresenter(this);
    }

    /**
     * groupMembers must be a JSON array of DbChatAccount, because initIntentData parses it back
     * with JSONUtil.toCollection.
     */
    public static void startToInviteFriendActivity(Context context , String groupMembers){
        Intent intent = new Intent(context, InviteFriendActivity.class);
        intent.putExtra("group_members_info", groupMembers);
        context.startActivity(intent);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The intent is used only for the member extra; the conversation itself is the one
            // ConversationManager currently holds.
            mDbChatConversation = ConversationManager.getInstance().getConversation();

            if(null == mDbChatConversation){
                LogUtil.e(TAG , "initIntentData: mDbChatConversation is null.");
                finish();
                return;
            }

            String dbChatAccounts = intent.getStringExtra("group_members_info");
            // Unchecked cast: the element type is fixed by the DbChatAccount.class argument.
            mGroupMembers = (List<DbChatAccount>) JSONUtil.toCollection(dbChatAccounts, List.class,
                    DbChatAccount.class);

            LogUtil.i(TAG , "initIntentData: " + mDbChatConversation + ", " + mGroupMembers);
        } else {
            LogUtil.e(TAG , "initIntentData: intent is null.");
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mRl = findViewById(R.id.rl_invite_friend_activity);
        mLoadingAnim = findViewById(R.id.loading_progressbar);

        mRvMember = findViewById(R.id.rv_invite_friend_activity);
        mRvMember.setLayoutManager(new LinearLayoutManager(this));
        mRvMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 4dp gap below every row; the value is converted to pixels on each call.
                outRect.bottom = DimenUtil.dp2px(InviteFriendActivity.this , 4.0F);
            }
        });

        mInviteRl = findViewById(R.id.no_invite_classmate_rl);
    }

    @Override
    public void initData() {
        super.initData();

        if (null == mDbChatConversation) {
            return;
        }

        // Type 1 is a friend group and type 2 a class group; any other value is logged and the
        // screen closes.
        switch (mDbChatConversation.getGroupType()) {
            case 1:
                // 好友群
                getPresenter().updateFriendSupport(mGroupMembers, mDbChatConversation.getGroupType());
                break;
            case 2:
                // 班级群
                getPresenter().updateClassGroupSupport(mGroupMembers, mDbChatConversation.getGroupType());
                break;
            default:
                LogUtil.e(TAG , "initData: group type value error. value: " + mDbChatConversation.getGroupType());
                finish();
                break;
        }
    }

    @Override
    public void showLoadingAnim() {
        mLoadingAnim.setVisibility(View.VISIBLE);
        mLoadingAnim.playAnimation();
    }

    @Override
    public void dismissLoadingAnim() {
        mLoadingAnim.cancelAnimation();
        mLoadingAnim.setVisibility(View.GONE);
    }

    @Override
    public void showAbleInviteFriends(List<DbChatAccount> dbChatAccounts) {
        // A null or empty result hides the list and shows the placeholder layout instead.
        if (dbChatAccounts == null || dbChatAccounts.size() == 0) {
            LogUtil.d(TAG, "showAbleInviteFriends null : " + dbChatAccounts);
            mRvMember.setVisibility(View.GONE);
            mInviteRl.setVisibility(View.VISIBLE);
            return;
        }

        final InviteFriendAdapter inviteFriendAdapter = new InviteFriendAdapter(this , dbChatAccounts , mDbChatConversation , mGroupMembers.size());
        inviteFriendAdapter.setItemOnClickListener(new InviteFriendAdapter.OnClickListener() {
            @Override
            public void clickItem(DbChatAccount account) {
                if (null == mDbChatConversation) {
                    LogUtil.d(TAG, "InviteFriends : mDbChatConversation null");
                    return;
                }
                // Class groups go through the rule dialog first, and its confirm button then opens
                // the invite dialog for the same account.
                if (mDbChatConversation.getGroupType() == 2) {
                    showInviteRuleDialog(account);
                } else {
                    showInviteDialog(account);
                }
            }
        });
        mRvMember.setAdapter(inviteFriendAdapter);
    }

    @Override
    public void showInviteDialog(final DbChatAccount dbChatAccount) {
        // The dialog is reused, but its listener is set again on every call so that confirming
        // invites the account tapped most recently.
        if (null == mInviteDialog) {
            mInviteDialog = new InviteDialog(this);
        }
        switch (mDbChatConversation.getGroupType()) {
            case 1:
                // 好友群
                mInviteDialog.setIvBackground(R.drawable.ic_invite_enter_normal_group);
                mInviteDialog.setTvContentTop(mDbChatConversation.getGroupType());
                mInviteDialog.setTvContent(getString(R.string.welcome_to_the_group));
                // The friend group title is filled in with the app name; the class group title
                // below uses the conversation title.
                mInviteDialog.setTitle(String.format(Locale.getDefault(),
                        getString(R.string.invite_enter_normal_group_content), WeiChatApp.getName()));
                break;
            case 2:
                // 班级群
                mInviteDialog.setIvBackground(R.drawable.ic_invite_enter_class_group);
                mInviteDialog.setTvContentTop(mDbChatConversation.getGroupType());
                mInviteDialog.setTvContent(getString(R.string.join_class_group_txt));
                mInviteDialog.setTitle(String.format(Locale.getDefault(),
                        getString(R.string.invite_enter_class_group_content),
                        mDbChatConversation.getTitle()));
                break;
            // For an unknown type the dialog is still shown, keeping whatever content an earlier
            // call set.
            default:
                LogUtil.i(TAG , "showInviteDialog: group type error." + mDbChatConversation);
                break;
        }
        mInviteDialog.setOnClickListener(new InviteDialog.IDialogOnClickListener() {
            @Override
            public void onSureClick() {
                // Offline: a null message makes showNetworkError show the generic network text,
                // and the dialog stays open so the user can retry.
                if(!NetworkUtil.isConnected(InviteFriendActivity.this)){
                    showNetworkError(null);
                    return;
                }
                inviteFriend(dbChatAccount);
            }

            @Override
            public void onCancelClick() {
                dismissInviteDialog();
            }
        });
        mInviteDialog.show();
        // 邀请规则弹窗显示,则关闭
        if (mInviteRuleDialog != null) {
            if (mInviteRuleDialog.isShowing()) {
                mInviteRuleDialog.dismiss();
            }
        }
    }

    public void showInviteRuleDialog(final DbChatAccount dbChatAccount) {
        // Title, content and button text are set only when the dialog is first created; the
        // listener is replaced every time so it captures the current account.
        if (null == mInviteRuleDialog) {
            mInviteRuleDialog = new VoteLeaderDialog(this);
            mInviteRuleDialog.setmTvTitle(getString(R.string.invite_rule_dialog_title));
            mInviteRuleDialog.setTvContent(getString(R.string.invite_rule_dialog_content));
            mInviteRuleDialog.setBtnText(getString(R.string.invite_rule_dialog_btn_text));
        }

        mInviteRuleDialog.setOnClickListener(new VoteLeaderDialog.IDialogOnClickListener() {
            @Override
            public void onSureClick() {
                showInviteDialog(dbChatAccount);
            }
        });

        mInviteRuleDialog.show();
    }

    private void inviteFriend(DbChatAccount account) {
        // An unknown type returns before the loading window appears, so no spinner is shown
        // without a request.
        switch (mDbChatConversation.getGroupType()) {
            case 1:
                // 好友群
                presenter.inviteFriend(WeiChatApp.getWatchId(), mDbChatConversation, account.getAccountId());
                break;
            case 2:
                // 班级群
                presenter.inviteClassMate(WeiChatApp.getWatchId(), mDbChatConversation, account.getAccountId());
                break;
            default:
                LogUtil.i(TAG , "inviteMember: group type error. " + mDbChatConversation);
                return;
        }
        // The loading window is shown after the request is handed to the presenter, and the invite
        // dialog closes only then.
        showInvitingWindow();
        dismissInviteDialog();
    }

    private void dismissInviteDialog() {
        if (mInviteDialog != null && mInviteDialog.isShowing()) {
            mInviteDialog.dismiss();
        }
    }

    private void initEnterGroupInvitePopWindow() {
        if (null == mEnterGroupInvitePopWindow) {
            mEnterGroupInvitePopWindow = new LoadingViewHolder(this);
            // Auto dismiss is off, so after success the window stays up until the success action
            // opens the chat screen; this activity then finishes on arrival.
            mEnterGroupInvitePopWindow.setSuccessAutoDismiss(false);
            mEnterGroupInvitePopWindow.setOnSuccessAction(new Runnable() {
                @Override
                public void run() {
                    XtcRouter.builder("/ChatMsg/ChatActivity")
                              .withString("dbConversation", JSONUtil.toJSON(mDbChatConversation))
                              .withBoolean("dbConversation_saved", true)
                              .withCallback(new BaseXtcNavigationCallback() {
                                  @Override
                                  public void onArrival(String s) {
                                      finish();
                                  }
                              })
                              .navigate();
                }
            });
        }
    }

    @Override
    public void showInvitingWindow() {
        if (null == mEnterGroupInvitePopWindow) {
            initEnterGroupInvitePopWindow();
        }

        // The loading window is anchored on the root layout that getBackgroundView returns.
        mEnterGroupInvitePopWindow.showLoading(getBackgroundView());
    }

    @Override
    public void showInviteSuccess(DbChatConversation conversation) {
        // Stored before loadSuccess so the success action navigates with the updated conversation.
        mDbChatConversation = conversation;
        mEnterGroupInvitePopWindow.setSuccessStr(getString(R.string.invite_friend_success));
        mEnterGroupInvitePopWindow.loadSuccess();
    }

    @Override
    public void showInviteFail() {
        // For types other than 1 or 2 no text is set here, so the window shows whatever failure
        // text it already had.
        switch (mDbChatConversation.getGroupType()) {
            case 1:
                // 好友群
                mEnterGroupInvitePopWindow.setFailedStr(getString(R.string.invite_friend_group_error));
                break;
            case 2:
                // 班级群
                mEnterGroupInvitePopWindow.setFailedStr(getString(R.string.invite_class_group_error));
                break;
        }
        mEnterGroupInvitePopWindow.loadFailed();
    }

    @Override
    public void showInviteMoreThanNum() {
        // Reports that the group has reached its member limit, using the same failure display as
        // showInviteFail.
        mEnterGroupInvitePopWindow.setFailedStr(getString(R.string.invite_friend_more_than_man_num));
        mEnterGroupInvitePopWindow.loadFailed();
    }

    @Override
    public void showNetworkError(String methodName) {
        // A non-empty argument is shown as the toast text itself; null or empty falls back to the
        // generic network message.
        if (!TextUtils.isEmpty(methodName)){
            ToastUtil.showShortCover(this , methodName);
        }else {
            ToastUtil.showShortCover(this, getString(R.string.network_exception));
        }
    }

    @Override
    public View getBackgroundView() {
        return mRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the animation and closes the loading window, invite dialog and rule dialog so
        // they are not left running or attached after the activity is destroyed.
        if (null != mLoadingAnim && mLoadingAnim.isAnimating()) {
            mLoadingAnim.cancelAnimation();
        }
        if (null != mEnterGroupInvitePopWindow) {
            mEnterGroupInvitePopWindow.dismissLoading();
        }
        if (null != mInviteDialog && mInviteDialog.isShowing()) {
            mInviteDialog.dismiss();
        }
        if (null != mInviteRuleDialog && mInviteRuleDialog.isShowing()) {
            mInviteRuleDialog.dismiss();
        }
    }
}
