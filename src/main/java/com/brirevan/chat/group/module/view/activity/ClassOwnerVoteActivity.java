/*
 * Shows one class-owner election, taken from a conversation and a vote detail passed as JSON
 * intent extras, and lets the user vote when allowed. onCreate decodes both extras, then initView
 * picks a display mode from the detail's result code: an open ballot with vote buttons, an open
 * ballot showing a status row, or a closed history view. Vote clicks go to the presenter, which
 * reports back through the view callbacks that drive one shared LoadingViewHolder. Its success
 * action opens the chat screen for the current conversation and finishes this activity once the
 * router reports arrival. The count, head and background fields are bound to whichever layout
 * section the chosen mode uses.
 */
package com.brirevan.chat.group.module.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.presenter.ClassOwnerVotePresenter;
import com.brirevan.chat.group.module.view.interfaces.ClassOwnerVoteView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailResult;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.router.callback.BaseXtcNavigationCallback;
import com.brirevan.utils.encode.JSONUtil;

import java.util.Locale;

/**
 * 班级班主任投票界面
 */
public class ClassOwnerVoteActivity extends BaseWeiChatActivity<ClassOwnerVoteView, ClassOwnerVotePresenter> implements ClassOwnerVoteView {
    private String TAG = ClassOwnerVoteActivity.class.getSimpleName();
    private TextView tvOppositeNum, tvSupportNum;
    private ImageView ivVoteHead;
    private RelativeLayout mClassOwnerVoteView;
    private LinearLayout llBtns;
    private DbChatConversation mDbChatConversation;
    /**
     * Decoded from the intent. Every display method and the avatar loader read it, and vote clicks
     * pass it whole to the presenter.
     */
    private GetClassOwnerVoteDetailResult classOwnerDetail;
    /**
     * Created lazily by showVoteLoadingWindow; the success and fail callbacks use the holder it
     * built.
     */
    private LoadingViewHolder mVotePopWindow;
    private Context mContext;
    private ImageView ivVoteBackground;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_owner_vote);
        mContext = ClassOwnerVoteActivity.this;
        // Extras are decoded before initView because the mode switch and every view setter read
        // classOwnerDetail.
        initClassOwnerVoteData();
        initView();
    }

    @Override
    public ClassOwnerVotePresenter createPresenter() {
        return new ClassOwnerVotePresenter(this);
    }

    /**
     * 网络链接异常
     */
    @Override
    public void showNetworkError() {
        ToastUtil.showShortCover(this, getString(R.string.network_exception));
    }

    /**
     * 已经投票过提示
     */
    @Override
    public void toastVoteAlready() {
        ToastUtil.showShortCover(this, getString(R.string.vote_class_group_already));
        // Clears the loading bubble so it does not stay up behind the toast; it is null if no vote
        // request has shown it yet.
        if (mVotePopWindow != null) {
            mVotePopWindow.dismissLoading();
        }
    }

    /**
     * 投票已经截止提示
     */
    @Override
    public void toastVoteFinish() {
        ToastUtil.showShortCover(this, getString(R.string.vote_class_group_finish));
        if (mVotePopWindow != null) {
            mVotePopWindow.dismissLoading();
        }
    }

    /**
     * 初始化进度泡泡
     */
    private void initClassOwnerVotePopWindow() {
        // The guard keeps a single holder with a single success action across repeated calls.
        // Auto-dismiss on success is turned off, so leaving the screen is left to the success
        // action.
        if (mVotePopWindow == null) {
            mVotePopWindow = new LoadingViewHolder(this);
            mVotePopWindow.setSuccessAutoDismiss(false);
            mVotePopWindow.setOnSuccessAction(new Runnable() {
                @Override
                public void run() {
                    IChatMessageService service = XtcRouter.getService(IChatMessageService.class);
                    // Navigation uses the conversation held by ConversationManager, not the one
                    // decoded from the intent; if there is none, the success action only logs and
                    // the screen stays.
                    DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                    if (conversation == null) {
                        LogUtil.w(TAG, "initClassOwnerVotePopWindow, DbChatConversation is null");
                        return;
                    }
                    // The conversation is sent as JSON with the saved flag set. finish() is called
                    // only from onArrival, so this activity closes after the chat screen is
                    // reached.
                    XtcRouter.builder("/ChatMsg/ChatActivity")
                            .withString("dbConversation", JSONUtil.toJSON(conversation))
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
    public void showVoteSuccessWindow() {
        // Called after a vote request, using the holder that showVoteLoadingWindow built.
        mVotePopWindow.setSuccessStr(getString(R.string.class_owner_vote_success));
        mVotePopWindow.loadSuccess();
    }

    @Override
    public void showVoteFailWindow() {
        mVotePopWindow.setFailedStr(getString(R.string.class_owner_vote_fail));
        mVotePopWindow.loadFailed();
    }

    @Override
    public void showVoteLoadingWindow() {
        // Builds the holder on first use, then shows the loading bubble over the root layout
        // returned by getBackgroundView.
        if (mVotePopWindow == null) {
            initClassOwnerVotePopWindow();
        }
        mVotePopWindow.showLoading(getBackgroundView());
    }

    @Override
    public View getBackgroundView() {
        return mClassOwnerVoteView;
    }

    public void initClassOwnerVoteData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are JSON strings written by startClassOwnerVoteActivity under these
            // keys.
            mDbChatConversation = JSONUtil.fromJson(intent.getStringExtra("class_owner_dbchatconversation"), DbChatConversation.class);
            classOwnerDetail = JSONUtil.fromJson(intent.getStringExtra("class_vote_detail"), GetClassOwnerVoteDetailResult.class);
        }
        LogUtil.i(TAG, "onCreate: " + String.format(Locale.CHINA,
                "mDbChatConversation: [%s], classOwnerDetail: [ %s ]",
                mDbChatConversation, classOwnerDetail));
        LogUtil.i(TAG, "选举结果 " + classOwnerDetail);
        // Without either value there is nothing to show, so the activity finishes. finish() does
        // not end this method or onCreate; initView still runs and checks classOwnerDetail itself.
        if (classOwnerDetail == null || mDbChatConversation == null) {
            finish();
        }
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        // The root is bound here because it anchors the loading bubble, and the button row because
        // both display paths may hide it.
        mClassOwnerVoteView = findViewById(R.id.class_owner_vote_rl);
        llBtns = findViewById(R.id.ll_vote_buttons);
        if (classOwnerDetail != null) {
            // Any result code other than the four below leaves the inflated layout as it is, with
            // no views filled.
            switch (classOwnerDetail.getResult()) {
                case 1://正在选举并且自己没有选举
                    showVote(true);
                    break;
                case 2: //正在选举 但是自己已经投票过了
                    showVote(false);
                    break;
                case 3: //选举结束
                    showVoteHistory(false, classOwnerDetail.getApplyResult());
                    break;
                case 4: //选举结束，但是选举人退群
                    showVoteHistory(true, classOwnerDetail.getApplyResult());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 展示投票界面，isWatchUser 为 true 表示还未投票，非选举人本人时显示投票按钮
     */
    private void showVote(boolean isWatchUser) {
        // Fills the open-ballot section. The support count is shown one above the server value,
        // e.g. getSupport() 3 shows 4, while the oppose count is shown as received.
        TextView tvGroupOwnerVoteName = findViewById(R.id.tv_group_owner_vote_name);
        tvOppositeNum = findViewById(R.id.tv_vote_disagree_num);
        tvSupportNum = findViewById(R.id.tv_vote_agree_num);
        ivVoteHead = findViewById(R.id.iv_vote_head);
        ivVoteBackground = findViewById(R.id.iv_vote_active_bg);
        tvGroupOwnerVoteName.setText(classOwnerDetail.getApplyName());
        tvOppositeNum.setText(String.valueOf(classOwnerDetail.getOppose()));
        tvSupportNum.setText(String.valueOf(classOwnerDetail.getSupport() + 1));
        setClassOwnerVoteAvatar(classOwnerDetail.getApplyIcon());
        ivVoteBackground.setBackgroundResource(R.drawable.ic_group_vote_active_bg);
        // Buttons are wired only for a user who has not voted and is not the candidate. The
        // candidate, or a user who has already voted, gets the status row with the button row
        // hidden. getApplyId() must be non-null here.
        if (isWatchUser && !classOwnerDetail.getApplyId().equals(WeiChatApp.getWatchId())) {
            TextView btnNegative = findViewById(R.id.btn_negative);
            TextView btnPositive = findViewById(R.id.btn_positive);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // false sends an oppose vote and true a support vote; the presenter receives
                    // the whole detail.
                    getPresenter().voteClassGroupOwner(classOwnerDetail, false);
                }
            });
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPresenter().voteClassGroupOwner(classOwnerDetail, true);
                }
            });
        } else {
            LinearLayout llStatus = findViewById(R.id.ll_vote_status);
            View viewStatus = findViewById(R.id.view_vote_status);
            llBtns.setVisibility(View.GONE);
            viewStatus.setVisibility(View.VISIBLE);
            llStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isQuit 为 true 表示选举人已退群；applyResult 为 1 表示选举成功，否则失败
     */
    private void showVoteHistory(boolean isQuit, int applyResult) {
        // Hides the open-ballot section, shows the history section, and rebinds the shared count,
        // head and background fields to the history views, so the avatar load below goes into the
        // history head.
        llBtns.setVisibility(View.GONE);
        RelativeLayout rlVote = findViewById(R.id.rl_activity_class_owner_vote);
        RelativeLayout rlHistory = findViewById(R.id.rl_activity_class_owner_vote_history);
        rlVote.setVisibility(View.GONE);
        rlHistory.setVisibility(View.VISIBLE);
        TextView tvStatus = findViewById(R.id.tv_vote_history_status);
        TextView tvName = findViewById(R.id.tv_vote_history_name);
        tvOppositeNum = findViewById(R.id.tv_vote_history_disagree_num);
        tvSupportNum = findViewById(R.id.tv_vote_history_agree_num);
        ivVoteHead = findViewById(R.id.iv_vote_history_head);
        ivVoteBackground = findViewById(R.id.iv_vote_history_bg);
        tvOppositeNum.setText(String.valueOf(classOwnerDetail.getOppose()));
        tvSupportNum.setText(String.valueOf(classOwnerDetail.getSupport() + 1));
        setClassOwnerVoteAvatar(classOwnerDetail.getApplyIcon());
        // Quit is checked first, so result code 4 shows the quit state whatever applyResult is;
        // only code 3 reaches the applyResult test.
        if (isQuit) {
            tvName.setText(classOwnerDetail.getApplyName());
            tvStatus.setText(getString(R.string.vote_history_quit));
            ivVoteBackground.setBackgroundResource(R.drawable.ic_group_vote_closed_quit);
        } else if (applyResult == 1) {
            tvName.setText(classOwnerDetail.getApplyName());
            tvStatus.setText(getString(R.string.voting_closed_success));
            ivVoteBackground.setBackgroundResource(R.drawable.ic_group_vote_closed_win);
        } else {
            tvName.setText(classOwnerDetail.getApplyName());
            tvStatus.setText(getString(R.string.voting_closed_fail));
            ivVoteBackground.setBackgroundResource(R.drawable.ic_group_vote_closed_fail);
        }
    }

    /**
     * 启动班主任投票界面
     */
    public static void startClassOwnerVoteActivity(Context context, DbChatConversation dbChatConversation, GetClassOwnerVoteDetailResult classOwnerVoteDetailResult) {
        // Both objects travel as JSON strings under the keys initClassOwnerVoteData reads.
        Intent intent = new Intent(context, ClassOwnerVoteActivity.class);
        intent.putExtra("class_owner_dbchatconversation", JSONUtil.toJSON(dbChatConversation));
        intent.putExtra("class_vote_detail", JSONUtil.toJSON(classOwnerVoteDetailResult));
        context.startActivity(intent);
        // The transition override is applied only when the caller is an Activity; other contexts
        // skip it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 个人选举和全班选举头像加载
     */
    public void setClassOwnerVoteAvatar(String iconUrl) {
        // When the candidate is the current user, the locally stored own icon is loaded with an
        // error fallback. Otherwise the path comes from iconUrl, the view is cleared first and a
        // cross-fade is used. A random signature gives each load a new cache key, so Glide does
        // not reuse an image cached earlier for the same path.
        if (classOwnerDetail.getApplyId().equals(WeiChatApp.getWatchId())) {
            String path = ChatFileManager.getMyIconPath(mContext);
            LogUtil.d(TAG, "setClassOwnerVoteAvatar,icon path:" + path);
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.default_custom_default)
                    .signature(new ObjectKey(String.valueOf(Math.random())));
            GlideApp.with(this).load(path).apply(requestOptions).into(ivVoteHead);
        } else {
            String path = ChatFileManager.getHeaderPath(iconUrl);
            GlideApp.with(this).clear(ivVoteHead);
            RequestOptions requestOptions = new RequestOptions()
                    .signature(new ObjectKey(String.valueOf(Math.random())));
            GlideApp.with(this).load(path).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(ivVoteHead);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a bubble still showing when the activity is destroyed.
        if (null != mVotePopWindow) {
            mVotePopWindow.dismissLoading();
        }
    }
}
