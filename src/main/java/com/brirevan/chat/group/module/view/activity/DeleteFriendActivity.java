/*
 * Lists the members of the current group, minus the user's own entry, and deletes the member the
 * user confirms. The member list arrives as a JSON array intent extra, while the conversation
 * comes from ConversationManager. onCreate decodes these, sets up the RecyclerView, then fills it,
 * finishing early when the list is empty. A row click opens a two-button dialog; confirming calls
 * the presenter's classmate or friend deletion depending on the group type. The presenter reports
 * through callbacks that drive a lazily built LoadingViewHolder, whose success action opens the
 * chat for the updated conversation and finishes on arrival.
 */
package com.brirevan.chat.group.module.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.adapter.DeleteFriendAdapter;
import com.brirevan.chat.group.module.presenter.DeleteFriendPresenter;
import com.brirevan.chat.group.module.view.interfaces.DeleteFriendView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.callback.BaseXtcNavigationCallback;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.ui.DimenUtil;

import java.util.List;

/**
 * 删除好友Activity
 */
public class DeleteFriendActivity extends BaseWeiChatActivity<DeleteFriendView, DeleteFriendPresenter> implements DeleteFriendView {

    private static final String TAG = GroupStringConstant.TAG;
    private RelativeLayout mRl;
    private RecyclerView mRvMember;
    private LoadingViewHolder mDeleteFriendPopWindow;
    /**
     * Kept so onDestroy can dismiss a dialog that is still open.
     */
    private NormalIconDialog mDeleteFriendDialog;
    /**
     * Starts as the ConversationManager conversation. showDelSuccess replaces it with the
     * presenter's result, which the success action then sends to the chat screen.
     */
    private DbChatConversation mDbChatConversation;
    /**
     * Decoded from the intent and trimmed in place of the user's own entry before it reaches the
     * adapter.
     */
    private List<DbChatAccount> mGroupMembers;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_friend);

        // The member list must be decoded before initData reads it, and initView must run before
        // initData sets the adapter on mRvMember.
        initIntentData();
        initView();
        initData();
    }

    @Override
    public DeleteFriendPresenter createPresenter() {
        return new DeleteFriendPresenter(this);
    }

    /**
     * Activity跳转方法
     */
    public static void startToDeleteFriendActivity(Context context, String groupMembersInfo) {
        Intent intent = new Intent(context, DeleteFriendActivity.class);
        intent.putExtra("group_members_info", groupMembersInfo);
        context.startActivity(intent);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Only the member list travels as an extra; the conversation is read from
            // ConversationManager.
            mDbChatConversation = ConversationManager.getInstance().getConversation();
            String groupMembersInfo = intent.getStringExtra("group_members_info");
            // Expects a JSON array of DbChatAccount objects; the raw List cast is unchecked.
            mGroupMembers = (List) JSONUtil.toCollection(groupMembersInfo, List.class, DbChatAccount.class);
            LogUtil.i(TAG, "initIntentData: " + mDbChatConversation + ", " + mGroupMembers);
        } else {
            LogUtil.e(TAG, "initIntentData: intent is null.");
            // finish() does not stop onCreate, so initView and initData still run after it.
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mRl = (RelativeLayout) findViewById(R.id.rl_delete_friend_activity);
        mRvMember = (RecyclerView) findViewById(R.id.rv_delete_friend_activity);

        mRvMember.setLayoutManager(new LinearLayoutManager(this));
        mRvMember.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 4 dp of spacing below each row.
                outRect.bottom = DimenUtil.dp2px(DeleteFriendActivity.this, 4.0F);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // An empty decoded list closes the screen before any adapter is set.
        if (CollectionUtil.isEmpty(mGroupMembers)) {
            LogUtil.i(TAG, "initData: GroupMembers is empty");
            finish();
            return;
        }

        // Runs before the adapter is built so the user's own entry is not listed.
        removeSelf(mGroupMembers);

        DeleteFriendAdapter adapter = new DeleteFriendAdapter(this, mGroupMembers);
        adapter.setItemOnClickListener(new DeleteFriendAdapter.OnClickListener() {
            @Override
            public void clickItem(DbChatAccount member) {
                showDeleteFriendDialog(member);
            }
        });
        mRvMember.setAdapter(adapter);
    }

    private void removeSelf(List<DbChatAccount> groupMembers) {
        // Compares each accountId with the watch id and removes only the first match, then stops,
        // so the index shift caused by remove does not matter. getAccountId() must be non-null for
        // every entry checked.
        for (int i = 0; i < groupMembers.size(); i++) {
            DbChatAccount member = groupMembers.get(i);
            if (member.getAccountId().equals(WeiChatApp.getWatchId())) {
                groupMembers.remove(i);
                break;
            }
        }
    }

    @Override
    public void showDeleteFriendDialog(final DbChatAccount dbChatAccount) {
        // The left button cancels (gray) and the right button deletes (red); the member clicked is
        // captured for the confirm handler.
        mDeleteFriendDialog = DialogUtil.makeDoubleIconBtnDialog(this, new DoubleIconBtnBean(this,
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
                    public void onLeftBtnClick(Dialog dialog, View v) {
                        LogUtil.d(TAG, "点击 左键-->--2");
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog, View v) {
                        LogUtil.d(TAG, "点击 右键-->--2");
                        //确认逻辑处理-删除好友，群类型 2 为班级群
                        if (getPresenter() != null && mDbChatConversation != null) {
                            if (mDbChatConversation.getGroupType() == 2) {
                                getPresenter().deleteClassMate(mDbChatConversation, dbChatAccount);
                            } else {
                                getPresenter().deleteFriend(mDbChatConversation, dbChatAccount);
                            }
                        }
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog, View v) {
                    }
                }));
        DialogUtil.showDialog(mDeleteFriendDialog);
    }

    @Override
    public void showDeletingWindow() {
        // Built on first use, then shown over the root layout from getBackgroundView.
        if (mDeleteFriendPopWindow == null) {
            initDeleteFriendPopWindow();
        }
        mDeleteFriendPopWindow.showLoading(getBackgroundView());
    }

    private void initDeleteFriendPopWindow() {
        if (mDeleteFriendPopWindow == null) {
            mDeleteFriendPopWindow = new LoadingViewHolder(this);
            // Auto-dismiss on success is off, so leaving the screen is left to the success action.
            mDeleteFriendPopWindow.setSuccessAutoDismiss(false);
            mDeleteFriendPopWindow.setOnSuccessAction(new Runnable() {
                @Override
                public void run() {
                    //跳转到聊天窗口
                    XtcRouter.builder("/ChatMsg/ChatActivity")
                            .withString("dbConversation", JSONUtil.toJSON(mDbChatConversation))
                            .withBoolean("dbConversation_saved", true)
                            .withCallback(new BaseXtcNavigationCallback() {
                                @Override
                                public void onArrival(String path) {
                                    finish();
                                }
                            }).navigate();
                }
            });
        }
    }

    @Override
    public void showDelSuccess(DbChatConversation dbChatConversation) {
        // Stored before the window check, so the chat screen opens with the conversation returned
        // after the deletion.
        this.mDbChatConversation = dbChatConversation;
        if (checkWindow()) {
            return;
        }
        mDeleteFriendPopWindow.setSuccessStr(getString(R.string.group_delete_friend_success));
        mDeleteFriendPopWindow.loadSuccess();
    }

    @Override
    public void showDelFail() {
        if (checkWindow()) {
            return;
        }
        mDeleteFriendPopWindow.setFailedStr(getString(R.string.net_work_exception));
        mDeleteFriendPopWindow.loadFailed();
    }

    private boolean checkWindow() {
        // True when no loading window exists yet, for example when a callback arrives before
        // showDeletingWindow; the callers then return without showing anything.
        return null == mDeleteFriendPopWindow;
    }

    @Override
    public void showLowVersion() {
        if (checkWindow()) {
            return;
        }
        mDeleteFriendPopWindow.setFailedStr(getString(R.string.low_version_no_remove));
        mDeleteFriendPopWindow.loadFailed();
    }

    @Override
    public void showRemoveFail() {
        if (checkWindow()) {
            return;
        }
        mDeleteFriendPopWindow.setFailedStr(getString(R.string.remove_classmate_fail));
        mDeleteFriendPopWindow.loadFailed();
    }

    @Override
    public void showNetworkError() {
        if (checkWindow()) {
            return;
        }
        // Unlike the other failure callbacks this shows a toast instead of the window's failed
        // state, and only when the window exists.
        ToastUtil.showShortCover(this, getString(R.string.network_exception));
    }

    @Override
    public View getBackgroundView() {
        return mRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mDeleteFriendPopWindow) {
            // Dismisses and drops the holder; the dialog is then passed to DialogUtil even when
            // none was ever created.
            mDeleteFriendPopWindow.dismissLoading();
            mDeleteFriendPopWindow = null;
        }
        DialogUtil.dismissDialog(mDeleteFriendDialog);
    }
}
