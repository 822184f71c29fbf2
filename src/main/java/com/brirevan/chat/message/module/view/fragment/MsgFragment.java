package com.brirevan.chat.message.module.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.event.EmojiEventBusData;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.widget.DialogPopupWindow;
import com.brirevan.business.common.widget.InterceptFrameLayout;
import com.brirevan.business.common.widget.LottieVolumeView;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.business.common.widget.SwipeRefreshLayout;
import com.brirevan.business.common.widget.VoiceToWordView;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.adapter.ChatAdapter;
import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.chat.message.module.creator.PictureDataCreator;
import com.brirevan.chat.group.module.view.activity.ClassOwnerVoteActivity;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.presenter.msgstrategy.IMsgPopupStrategy;
import com.brirevan.chat.message.module.presenter.msgstrategy.IPopupWindowType;
import com.brirevan.chat.message.module.presenter.msgstrategy.MsgPopupStrategyFactory;
import com.brirevan.chat.message.module.red_envelope_pocket_money.RedEnvelopePocketMoneyActivity;
import com.brirevan.chat.message.module.redenvelope.RedEnvelopeActivity;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.module.view.activity.PhotoPreviewActivity;
import com.brirevan.chat.message.module.view.activity.PlayLivePhotoActivity;
import com.brirevan.chat.message.module.view.activity.ScrollPictureActivity;
import com.brirevan.chat.message.module.view.interfaces.MsgView;
import com.brirevan.chat.message.net.bean.redenvelope.RedEnvelopeDetail;
import com.brirevan.chat.message.widget.GroupDetailDialog;
import com.brirevan.chat.message.widget.InputPopupWindow;
import com.brirevan.chat.message.widget.LoadingDialog;
import com.brirevan.chat.message.widget.MsgFrameLayout;
import com.brirevan.common.event.ReceiveChatData;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.group.bean.GroupDetail;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.log.LogUtil;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.router.XtcRouter;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.data.group.bean.GetClassOwnerVoteDetailResult;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天消息页：展示会话消息，按住录音发送语音，长按消息弹出删除、转发、收藏等操作
 */
public class MsgFragment extends BaseFragment<MsgView, MsgPresenter>
        implements MsgView, IResponseCallback, ChatAdapter.OnChatViewClickListener {

    private static final String TAG = "MsgFragment";

    private MsgFrameLayout mRootView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ChatAdapter mAdapter;
    private TextView mTvNoMsg;
    private TextView mTvUnreadCount;
    private InterceptFrameLayout mChatRecordFl;
    private RecordImageView mChatRecordIv;
    private TextView mChatRecordTv;
    private VoiceToWordView mChatVoiceToWordView;
    private View mChatMaskIv;
    private LottieVolumeView mChatVolumeView;

    private volatile IVoiceRecordServe mVoiceRecordServe;
    private LoadingDialog mLoadingDialog;
    private InputPopupWindow mEditableDialog;
    private GroupDetailDialog mGroupDetailDialog;
    private DialogPopupWindow mDialogPopupWindow;

    /**
     * Set when data is asked for before the view exists; initData loads it then.
     */
    private volatile boolean needLoadData = false;
    /**
     * Text asked to be edited before the view exists; the edit box opens with it once the view is shown.
     */
    private String pendingEditContent;
    private boolean isLoadingMore = false;
    private int mUnreadCount = 0;

    public static MsgFragment getInstance() {
        LogUtil.d(TAG, "getInstance");
        return new MsgFragment();
    }

    @Override
    public MsgPresenter createPresenter() {
        return new MsgPresenter(WeiChatApp.getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = AsyncLayoutLoader.getInstance(getContext()).inflateView(R.layout.fragment_msg, container);
        mRootView = view.findViewById(R.id.msg_fl_root);
        initView();
        initData();
        if (pendingEditContent != null) {
            final String content = pendingEditContent;
            pendingEditContent = null;
            mRootView.post(() -> showEditableDialog(content));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideLoadDialog();
        dismissEditabledialog();
        dismissGroupDetailDialog();
        DialogPopupWindow.dismiss(mDialogPopupWindow);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void initView() {
        mRefreshLayout = mRootView.findViewById(R.id.msg_refresh_layout);
        mRecyclerView = mRootView.findViewById(R.id.rv_msg);
        mTvNoMsg = mRootView.findViewById(R.id.tv_no_msg);
        mTvUnreadCount = mRootView.findViewById(R.id.tv_unread_count);
        mChatRecordFl = mRootView.findViewById(R.id.chat_record_shade);
        mChatRecordIv = mRootView.findViewById(R.id.chat_record_iv);
        mChatRecordTv = mRootView.findViewById(R.id.chat_record_tv);
        mChatVoiceToWordView = mRootView.findViewById(R.id.chat_voice_to_word);

        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ChatAdapter(getContext());
        mAdapter.setOnChatViewClickListener(this);
        mAdapter.setVoicePlayEndCallBack(() -> HandlerUtil.runOnUIThread(this::completePlay));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mRootView.setRecyclerView(mRecyclerView);
        mRootView.setRecordImageView(mChatRecordIv);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onNormal() {
            }

            @Override
            public void onLoose() {
            }

            @Override
            public void onRefresh() {
                loadMoreData();
            }
        });
        mTvUnreadCount.setOnClickListener(v -> {
            mTvUnreadCount.setVisibility(View.GONE);
            mRecyclerView.scrollToPosition(Math.max(mAdapter.getItemCount() - 1, 0));
        });

        mChatRecordIv.setRecordType(RecordImageView.RECORD_VOICE);
        mChatRecordIv.setTouchListener(mRecordTouchListener);
        mChatVolumeView = new LottieVolumeView(WeiChatApp.getAppContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        mChatVolumeView.setLayoutParams(layoutParams);
        mChatVolumeView.setVisibility(View.GONE);
        mRootView.addView(mChatVolumeView);
        dealIllegalEditAndRecordState();
    }

    @Override
    public void initData() {
        if (needLoadData || getConversation() != null) {
            needLoadData = false;
            reloadData();
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (!(getActivity() instanceof ChatActivity)) {
                return;
            }
            ChatActivity chatActivity = (ChatActivity) getActivity();
            if (chatActivity.isTagShow()) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING
                        && (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1))) {
                    chatActivity.startHideTagAnimator();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                chatActivity.startShowTagAnimator();
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2) {
                mTvUnreadCount.setVisibility(View.GONE);
            }
        }
    };

    /*--------------------------------- ChatActivity 调用 ---------------------------------*/

    /**
     * 重新读取当前会话的消息
     */
    public void reloadData() {
        DbChatConversation conversation = getConversation();
        if (presenter == null || mAdapter == null) {
            LogUtil.d(TAG, "reloadData: view not ready");
            needLoadData = true;
            return;
        }
        if (conversation == null) {
            LogUtil.w(TAG, "reloadData: conversation is null");
            return;
        }
        presenter.loadLocalData(conversation, 0);
    }

    /**
     * 在 ChatActivity 创建页面时提前读取消息（可能在子线程调用）
     */
    public void initMsgDataAsync() {
        HandlerUtil.runOnUIThread(this::reloadData);
    }

    /**
     * 装扮服务连上后刷新气泡和昵称
     */
    public void handleDressFromChats() {
        HandlerUtil.runOnUIThread(() -> {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    public synchronized void createVoiceRecordServe(Context context, IVoiceSendServe voiceSendServe) {
        if (mVoiceRecordServe != null || voiceSendServe == null) {
            return;
        }
        mVoiceRecordServe = new VoiceRecordServe(context, voiceSendServe);
    }

    /**
     * 切换会话前清空消息列表
     */
    public void setNoMsgShow() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setChatMsg(new ArrayList<>());
        mTvNoMsg.setVisibility(View.VISIBLE);
        mTvUnreadCount.setVisibility(View.GONE);
    }

    /**
     * 打开编辑框并填入内容，按发送键发送文字消息
     */
    public void showEditableDialog(String content) {
        if (getContext() == null || mRootView == null) {
            pendingEditContent = content;
            return;
        }
        dismissEditabledialog();
        mEditableDialog = new InputPopupWindow(getContext());
        mEditableDialog.edtInput.setText(content);
        mEditableDialog.edtInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditableDialog.edtInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEND) {
                return false;
            }
            String text = v.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                presenter.sendTextMsg(getActivity(), text);
            }
            hideKeyboard();
            dismissEditabledialog();
            return true;
        });
        mEditableDialog.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    public void dismissEditabledialog() {
        if (mEditableDialog != null && mEditableDialog.isShowing()) {
            mEditableDialog.dismiss();
        }
        mEditableDialog = null;
    }

    public void hideKeyboard() {
        if (getContext() == null || mRootView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
        }
    }

    public void endRefresh() {
        isLoadingMore = false;
        if (mRefreshLayout != null) {
            mRefreshLayout.stopRefresh();
        }
    }

    public void onConversationChanged(DbChatConversation oldConversation, DbChatConversation newConversation) {
        conversationChange(oldConversation, newConversation);
    }

    /**
     * 禁止发送时按钮置灰并拦截点击
     */
    public void dealIllegalEditAndRecordState() {
        if (mChatRecordFl == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        boolean disable = activity instanceof ChatActivity && ((ChatActivity) activity).checkNeedDisableSend();
        LogUtil.i(TAG, "dealIllegalEditAndRecordState disable: " + disable);
        if (disable) {
            mChatRecordIv.setImageResource(R.drawable.bg_btn_disable_send);
            mChatRecordTv.setText(R.string.text_disable_send);
            mChatRecordFl.setOnClickListener(v -> ToastUtil.showShort(getContext(), getString(R.string.text_disable_send)));
            mChatRecordFl.setIntercept(true);
        } else {
            setRecordButtonNormal();
            mChatRecordFl.setIntercept(false);
        }
    }

    public void cancelRecordForCall() {
        LogUtil.d(TAG, "cancelRecordForCall");
        if (mChatRecordIv != null) {
            mChatRecordIv.setOnCall(true);
            mChatRecordIv.setClickRecording(false);
        }
        if (MsgPresenter.isRecording() && presenter != null) {
            presenter.cancelRecord(mVoiceRecordServe);
        }
    }

    public void stopIfPlaying() {
        if (presenter != null && presenter.isPlaying()) {
            presenter.stopPlay();
        }
    }

    public void stopTtsPlay(boolean updateView) {
        if (presenter != null) {
            presenter.stopTts(this, updateView);
        }
    }

    private void loadMoreData() {
        DbChatConversation conversation = getConversation();
        if (isLoadingMore || conversation == null || presenter == null) {
            endRefresh();
            return;
        }
        isLoadingMore = true;
        presenter.loadLocalData(conversation, mAdapter.getChatMsgList().size());
    }

    /*--------------------------------- 录音 ---------------------------------*/

    private RecordImageView.OnRecordTouchListener mRecordTouchListener = new RecordImageView.OnRecordTouchListener() {
        @Override
        public void onDownInRecordArea() {
            LogUtil.d(TAG, "onDownInRecordArea");
            if (MsgPresenter.isRecording()) {
                return;
            }
            stopIfPlaying();
            stopTtsPlay(true);
            showStartRecord();
            presenter.startRecord(mVoiceRecordServe, mChatRecordIv);
        }

        @Override
        public void onUpInRecordArea() {
            LogUtil.d(TAG, "onUpInRecordArea");
            MsgPresenter.setIsRecording(false);
            presenter.stopRecord(mVoiceRecordServe);
        }

        @Override
        public void onUpInCancelArea() {
            LogUtil.d(TAG, "onUpInCancelArea");
            presenter.cancelRecord(mVoiceRecordServe);
        }

        @Override
        public void onUpForArriveMaxTime() {
            LogUtil.d(TAG, "onUpForArriveMaxTime");
            MsgPresenter.setIsRecording(false);
        }

        @Override
        public void onMoveToCancelArea() {
            if (MsgPresenter.isRecording()) {
                showCancelRecord();
            }
        }

        @Override
        public void onMoveToRecordArea() {
            if (MsgPresenter.isRecording()) {
                showRecording();
            }
        }

        @Override
        public void onRecordTimeTooShort() {
            ToastUtil.showShortCover(getContext(), getString(R.string.record_time_too_short));
            presenter.cancelRecord(mVoiceRecordServe);
        }

        @Override
        public void onNeedRequestAudioPermission() {
            if (getActivity() instanceof ChatActivity) {
                ((ChatActivity) getActivity()).requestPermission(PermissionStringUtils.audioPermissions,
                        new PermissionListener() {
                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onPartPermissionDenied(List<String> denied, List<String> alwaysDenied) {
                            }
                        });
            }
        }

        @Override
        public void onSpaceNotEnough() {
            presenter.cancelRecord(mVoiceRecordServe);
        }
    };

    private void showMask(boolean show) {
        if (mChatMaskIv == null && show) {
            ViewStub maskStub = mRootView.findViewById(R.id.chat_msg_cover_vs);
            if (maskStub != null) {
                mChatMaskIv = maskStub.inflate();
            }
        }
        if (mChatMaskIv != null) {
            mChatMaskIv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showStartRecord() {
        showMask(true);
        mChatRecordTv.setText(R.string.release_to_send);
        mChatVolumeView.setVisibility(View.VISIBLE);
        mChatVolumeView.showStartRecord();
    }

    private void setRecordButtonNormal() {
        mChatRecordIv.setImageResource(R.drawable.bg_btn_hold);
        mChatRecordTv.setText(R.string.hold_to_speak);
    }

    @Override
    public void showRecording() {
        if (mChatVolumeView == null) {
            return;
        }
        showMask(true);
        mChatRecordTv.setText(R.string.release_to_send);
        mChatVolumeView.setVisibility(View.VISIBLE);
        mChatVolumeView.showRecording();
    }

    @Override
    public void arriveRecordMaxTime() {
        mChatRecordIv.setArriveMaxTime(true);
    }

    @Override
    public void showStartRecordError() {
        HandlerUtil.runOnUIThread(() -> {
            ToastUtil.showShort(getContext(), getString(R.string.record_voice_error));
            showResetRecord();
        });
    }

    @Override
    public void showCancelRecord() {
        mChatRecordTv.setText(R.string.record_up_cancel_send);
        mChatVolumeView.showCancelRecordHint();
        mChatVolumeView.cancelVoiceAnim();
    }

    @Override
    public void showResetRecord() {
        if (mChatVolumeView == null) {
            return;
        }
        showMask(false);
        setRecordButtonNormal();
        mChatVolumeView.cancelVoiceAnim();
        mChatVolumeView.setVisibility(View.GONE);
        mChatRecordIv.setArriveMaxTime(false);
        MsgPresenter.setIsRecording(false);
    }

    @Override
    public void showCompleteRecord() {
        showMask(false);
        setRecordButtonNormal();
        mChatRecordIv.setArriveMaxTime(false);
        mChatVolumeView.showSendAnimation(() -> mChatVolumeView.setVisibility(View.GONE));
    }

    @Override
    public void showRecordCountDown(int seconds) {
        mChatVolumeView.updateCountDownTime(seconds);
    }

    @Override
    public void updateRecordTime(int time) {
        mChatVolumeView.setTitle(String.valueOf(time + 1));
    }

    @Override
    public void setPlayTotalLength(int time) {
        LogUtil.d(TAG, "setPlayTotalLength: " + time);
    }

    @Override
    public void updatePlayProgress(int time) {
        LogUtil.d(TAG, "updatePlayProgress: " + time);
    }

    @Override
    public void showSimpleRecordComplete(String recordFilePath) {
        LogUtil.d(TAG, "showSimpleRecordComplete: " + recordFilePath);
        showCompleteRecord();
    }

    /*--------------------------------- 消息列表 ---------------------------------*/

    @Override
    public void reloadChatData() {
        reloadData();
    }

    @Override
    public void showLocalData(List<ChatMsg> list, boolean isDesc) {
        if (mAdapter == null) {
            return;
        }
        if (isDesc) {
            // 更早的一页放到最前面
            endRefresh();
            if (!CollectionUtil.isEmpty(list)) {
                mAdapter.proposeChatMsg(list);
            }
        } else {
            mAdapter.setChatMsg(list);
            mRecyclerView.scrollToPosition(Math.max(mAdapter.getItemCount() - 1, 0));
        }
        mTvNoMsg.setVisibility(mAdapter.getChatMsgList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void addChatMsg(ChatMsg msg) {
        if (mAdapter == null || msg == null || !isCurrentConversation(msg)) {
            return;
        }
        if (mAdapter.contains(mAdapter.getChatMsgList(), msg)) {
            mAdapter.updateChatMsg(msg);
            return;
        }
        boolean atBottom = mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 2;
        mAdapter.addChatMsg(msg);
        mTvNoMsg.setVisibility(View.GONE);
        if (atBottom || msg.isSendMsg()) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        } else {
            dealUnReadCountView(mTvUnreadCount.getVisibility() == View.VISIBLE ? mUnreadCount + 1 : 1);
        }
    }

    @Override
    public void addChatMsg(List<ChatMsg> msgList) {
        if (mAdapter == null || CollectionUtil.isEmpty(msgList)) {
            return;
        }
        mAdapter.addChatMsg(msgList);
        mTvNoMsg.setVisibility(View.GONE);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void addMsgCache(ChatMsg msg) {
        if (mAdapter != null && msg != null) {
            mAdapter.updateChatMsgToLocal(msg);
        }
    }

    @Override
    public void addMsgCache(List<ChatMsg> msgList) {
        if (msgList == null) {
            return;
        }
        for (ChatMsg msg : msgList) {
            addMsgCache(msg);
        }
    }

    @Override
    public void removeChatMsg(ChatMsg msg) {
        if (mAdapter == null || msg == null) {
            return;
        }
        mAdapter.removeChatMsg(msg);
        mTvNoMsg.setVisibility(mAdapter.getChatMsgList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateChatMsg(ChatMsg msg, boolean isWrong, boolean showResendBtn) {
        if (mAdapter == null || msg == null) {
            return;
        }
        // 失败（状态 5）的消息按是否显示重发按钮刷新
        if (isWrong && showResendBtn) {
            msg.setMsgStatus(5);
        }
        mAdapter.updateChatMsg(msg);
    }

    @Override
    public void updateReadStatus(ChatMsg msg, boolean isWrong) {
        updateChatMsg(msg, isWrong, false);
    }

    @Override
    public void delayShowTag() {
        HandlerUtil.runOnUIThreadDelay(() -> {
            if (getActivity() instanceof ChatActivity) {
                ((ChatActivity) getActivity()).startShowTagAnimator();
            }
        }, 1000);
    }

    @Override
    public void sendReadReceipt(ChatMsg chatMsg) {
        LogUtil.d(TAG, "sendReadReceipt: " + chatMsg.getMsgId());
        if (mAdapter != null) {
            mAdapter.updateChatMsg(chatMsg);
        }
    }

    @Override
    public void previewAfterMsgStatusChange(List<ChatMsg> msgList) {
        if (msgList == null) {
            return;
        }
        for (ChatMsg chatMsg : msgList) {
            updateChatMsg(chatMsg, false, false);
        }
    }

    @Override
    public void dealUnReadCountView(int count) {
        if (mTvUnreadCount == null) {
            return;
        }
        mUnreadCount = Math.max(count, 0);
        if (count <= 0) {
            mTvUnreadCount.setVisibility(View.GONE);
            return;
        }
        mTvUnreadCount.setText(getString(R.string.unread_msg_count, count));
        mTvUnreadCount.setVisibility(View.VISIBLE);
    }

    @Override
    public void jumpToTopUnReadMsg(List<ChatMsg> datas, int unReadCount) {
        if (CollectionUtil.isEmpty(datas) || unReadCount <= 0) {
            return;
        }
        int position = Math.max(datas.size() - unReadCount, 0);
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public TextMsg getNextTextTts(ChatMsg chatMsg) {
        return mAdapter == null ? null : mAdapter.getNextTextTts(chatMsg);
    }

    @Override
    public String getVoiceMsgId() {
        return getActivity() instanceof ChatActivity ? ((ChatActivity) getActivity()).getMsgId() : null;
    }

    @Override
    public DbChatConversation getConversation() {
        return ConversationManager.getInstance().getConversation();
    }

    private boolean isCurrentConversation(ChatMsg msg) {
        DbChatConversation conversation = getConversation();
        return conversation != null && conversation.getConversationId() == msg.getConversationId();
    }

    @Override
    public View getBackgroundView() {
        return mRootView;
    }

    @Override
    public void conversationChange(DbChatConversation oldConversation, DbChatConversation newConversation) {
        if (oldConversation == null || newConversation == null
                || oldConversation.getConversationId() != newConversation.getConversationId()) {
            setNoMsgShow();
        }
        conversationChange();
    }

    @Override
    public void conversationChange() {
        if (mAdapter != null) {
            DbChatConversation conversation = getConversation();
            mAdapter.setChatConversation(conversation == null ? null : conversation.getTitle());
        }
        reloadData();
    }

    @Override
    public void startToChatActivity(DbChatConversation dbChatConversation) {
        if (getActivity() == null || dbChatConversation == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("dbConversation", JSONUtil.toJSON(dbChatConversation));
        intent.putExtra("dbConversation_saved", true);
        startActivity(intent);
    }

    @Override
    public void chatFinish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void screenLockByOtherPage() {
        LogUtil.i(TAG, "screenLockByOtherPage");
        stopIfPlaying();
        stopTtsPlay(true);
        cancelRecordForCall();
    }

    @Override
    public void startToInitActivity() {
        startActivityByAction("com.brirevan.weichat.action.INIT");
    }

    @Override
    public void startToBindActivity() {
        startActivityByAction("com.brirevan.weichat.action.BIND");
    }

    private void startActivityByAction(String action) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            LogUtil.w(TAG, "no activity for " + action);
        }
    }

    /*--------------------------------- 加载框 ---------------------------------*/

    @Override
    public void showWaitingView() {
        if (mGroupDetailDialog != null) {
            mGroupDetailDialog.showWaitingView();
        } else {
            showLoadingDialog(null);
        }
    }

    @Override
    public void showLoadingDialog(Bitmap bitmap) {
        if (getActivity() == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        if (bitmap != null) {
            mLoadingDialog.setDialogImageBitmap(bitmap);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void classVoteDetailHide() {
        hideLoadDialog();
    }

    @Override
    public void classVoteDetailLoading() {
        showLoadingDialog(null);
    }

    /*--------------------------------- 提示 ---------------------------------*/

    @Override
    public void retractError(String errorMsg) {
        ToastUtil.showShort(getContext(), errorMsg);
    }

    @Override
    public void showClassGroupOwnerVoteNoExist() {
        hideLoadDialog();
        ToastUtil.showShort(getContext(), getString(R.string.class_owner_vote_not_exist));
    }

    @Override
    public void showRedEnvelopeNoExist() {
        hideLoadDialog();
        ToastUtil.showShort(getContext(), getString(R.string.red_envelope_not_exist));
    }

    @Override
    public void showRedLimit(String message) {
        hideLoadDialog();
        ToastUtil.showShort(getContext(), message);
    }

    @Override
    public void showNetworkErrorToast(String errorToast) {
        ToastUtil.showShort(getContext(), errorToast);
    }

    @Override
    public void playError(String route) {
        LogUtil.w(TAG, "playError: " + route);
        stopPlayVoiceAnimation();
        ToastUtil.showShort(getContext(), getString(R.string.resend_file_not_exit_tip));
    }

    @Override
    public void emojiIsNotShelves() {
        ToastUtil.showShort(getContext(), getString(R.string.emoji_not_shelves));
    }

    @Override
    public void remarkChangeSuccess(String remark) {
        if (mAdapter != null) {
            mAdapter.setChatConversation(remark);
        }
        ToastUtil.showShort(getContext(), getString(R.string.remark_success));
    }

    @Override
    public void remarkChangeFailed(boolean toastRemark) {
        if (toastRemark) {
            ToastUtil.showShort(getContext(), getString(R.string.remark_fail));
        }
    }

    /*--------------------------------- 预览 ---------------------------------*/

    @Override
    public void previewPicture(List<PictureData> pictureData, Rect rect, int position, boolean listRead) {
        if (getActivity() == null || CollectionUtil.isEmpty(pictureData)) {
            return;
        }
        Intent intent = new Intent(getActivity(), ScrollPictureActivity.class);
        intent.putExtra(ScrollPictureActivity.EXTRA_DATA, JSONUtil.toJSON(pictureData));
        intent.putExtra(ScrollPictureActivity.EXTRA_RECT, rect);
        intent.putExtra(ScrollPictureActivity.EXTRA_INDEX, position);
        boolean hasVideo = false;
        for (PictureData data : pictureData) {
            hasVideo |= data.getMsgType() == 3;
        }
        intent.putExtra(ScrollPictureActivity.EXTRA_HAS_VIDEO, hasVideo);
        startActivity(intent);
    }

    /**
     * 图片和视频消息按列表顺序一起预览
     */
    private void previewChatMsg(ChatMsg chatMsg, Rect rect) {
        if (mAdapter == null || chatMsg == null) {
            return;
        }
        List<PictureData> pictureDataList = new ArrayList<>();
        int position = 0;
        for (ChatMsg msg : mAdapter.getChatMsgList()) {
            if (msg.getMsgType() != 105 && msg.getMsgType() != 104 && msg.getMsgType() != 132) {
                continue;
            }
            PictureData pictureData = PictureDataCreator.toPictureData(getContext(), msg);
            if (pictureData == null) {
                continue;
            }
            if (TextUtils.equals(msg.getMsgId(), chatMsg.getMsgId())) {
                position = pictureDataList.size();
            }
            pictureDataList.add(pictureData);
        }
        previewPicture(pictureDataList, rect == null ? new Rect() : rect, position, false);
    }

    /*--------------------------------- 进群邀请 ---------------------------------*/

    @Override
    public void showEnterGroupDialog(EnterGroupInviteMsg enterGroupInviteMsg) {
        showEnterGroupLoadingWindow(0);
    }

    @Override
    public void agreeEnterGroupError(String errorMsg) {
        dismissGroupDetailDialog();
        ToastUtil.showShort(getContext(), errorMsg);
    }

    @Override
    public void showEnterGroupLoadingWindow(int position) {
        if (getActivity() == null) {
            return;
        }
        if (mGroupDetailDialog == null) {
            mGroupDetailDialog = new GroupDetailDialog(getActivity(), new GroupDetailDialog.OnClickAreaListener() {
                @Override
                public void onClickLeft(GroupDetail groupDetail) {
                    dismissGroupDetailDialog();
                }

                @Override
                public void onClickRight(GroupDetail groupDetail) {
                    dismissGroupDetailDialog();
                }
            });
        }
        mGroupDetailDialog.showWaitingView();
        if (!mGroupDetailDialog.isShowing()) {
            mGroupDetailDialog.show();
        }
    }

    @Override
    public void agreeEnterGroupSuccess(DbChatConversation dbChatConversation, int position) {
        dismissGroupDetailDialog();
        startToChatActivity(dbChatConversation);
    }

    @Override
    public void showGroupDetailView(EnterGroupInviteMsg enterGroupInviteMsg, GroupDetail groupDetail, int position) {
        showEnterGroupLoadingWindow(position);
        mGroupDetailDialog.showGroupDetailView(groupDetail);
    }

    @Override
    public void dealSendApplyView(GroupDetail groupDetail, EnterGroupInviteMsg enterGroupInviteMsg) {
        showEnterGroupLoadingWindow(0);
        mGroupDetailDialog.showSendApplyView(new GroupDetailDialog.OnClickSendApplyListener() {
            @Override
            public void onClickSendApply() {
                dismissGroupDetailDialog();
            }

            @Override
            public void onClickCancel() {
                dismissGroupDetailDialog();
            }
        });
    }

    @Override
    public void dismissGroupDetailDialog() {
        if (mGroupDetailDialog != null && mGroupDetailDialog.isShowing()) {
            mGroupDetailDialog.dismiss();
        }
        mGroupDetailDialog = null;
    }

    /*--------------------------------- 语音转文字、文字转语音 ---------------------------------*/

    @Override
    public void startVoiceMsgToWord(VoiceMsg voiceMsg) {
        updateChatMsg(voiceMsg, false, false);
    }

    @Override
    public void showVoiceToWordLayout(VoiceMsg voiceMsg) {
        if (mAdapter != null) {
            mAdapter.updateVoiceToWordStatus(voiceMsg);
            mAdapter.updateChatMsg(voiceMsg);
        }
    }

    @Override
    public void voiceMsgToWordFinish(VoiceMsg voiceMsg, String eventData) {
        updateChatMsg(voiceMsg, false, false);
    }

    @Override
    public void voiceMsgToWordPartialResult(VoiceMsg voiceMsg, String partialResult) {
        voiceMsg.setVoiceWordContent(partialResult);
        updateChatMsg(voiceMsg, false, false);
    }

    @Override
    public void voiceMsgToWordError(VoiceMsg voiceMsg, String errorResult) {
        ToastUtil.showShort(getContext(), getString(R.string.to_word_fail));
        updateChatMsg(voiceMsg, false, false);
    }

    @Override
    public void packUpVoiceMsgToWord(VoiceMsg voiceMsg) {
        updateChatMsg(voiceMsg, false, false);
    }

    @Override
    public void voiceMsgToWordExit(VoiceMsg voiceMsg) {
        updateChatMsg(voiceMsg, false, false);
    }

    @Override
    public void stopPreVoiceMsgToWord(VoiceMsg voiceMsg) {
        if (presenter != null) {
            presenter.stopVoiceToWord(voiceMsg, this, true);
        }
    }

    @Override
    public void onChatToWordPartialResult(String partialResult) {
        mChatVoiceToWordView.setVisibility(View.VISIBLE);
        mChatVoiceToWordView.resetText();
        mChatVoiceToWordView.appendText(partialResult);
    }

    @Override
    public void onChatToWordFinalResult(String finalResult) {
        mChatVoiceToWordView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(finalResult)) {
            showEditableDialog(finalResult);
        }
    }

    @Override
    public void onChatToWordExit() {
        mChatVoiceToWordView.resetText();
        mChatVoiceToWordView.setVisibility(View.GONE);
    }

    @Override
    public void textToSpeechStateUpdate(TextMsg textMsg) {
        if (mAdapter != null && textMsg != null) {
            mAdapter.updateChatMsg(textMsg);
        }
    }

    @Override
    public void textToSpeechFinishPlay(TextMsg textMsg, boolean autoSend) {
        textToSpeechStateUpdate(textMsg);
        if (autoSend && mAdapter != null) {
            mAdapter.continueTts(mRecyclerView, textMsg);
        }
    }

    @Override
    public void textToSpeechError() {
        ToastUtil.showShort(getContext(), getString(R.string.tts_change_fail));
    }

    /*--------------------------------- 语音播放 ---------------------------------*/

    @Override
    public void completePlay() {
        if (mAdapter != null && mRecyclerView != null) {
            mAdapter.stopVoice(mRecyclerView);
        }
    }

    @Override
    public void showPlayVoiceEnd(boolean isEnd) {
        if (isEnd && mAdapter != null) {
            mAdapter.voicePlayEnd(mRecyclerView, false);
        }
    }

    @Override
    public void stopPlayVoiceAnimation() {
        if (mAdapter != null && mRecyclerView != null) {
            mAdapter.stopVoice(mRecyclerView);
        }
    }

    @Override
    public void startPlayVoiceAnimation() {
        if (mAdapter != null && mRecyclerView != null) {
            mAdapter.playVoice(mRecyclerView);
        }
    }

    /*--------------------------------- 收藏、转发 ---------------------------------*/

    @Override
    public void collectEmojiResult(DbCollectEmoji dbCollectEmoji, boolean success) {
        if (dbCollectEmoji != null) {
            EventBus.getDefault().post(new EmojiEventBusData(EmojiEventBusData.COLLECT_EMOJI_BY_MSGFRAGMENT, dbCollectEmoji));
        } else {
            // 第二个参数为 true 表示已达收藏上限
            ToastUtil.showShort(getContext(), getString(success ? R.string.click_collect_limit : R.string.click_collect_failed));
        }
    }

    @Override
    public void cancelCollectEmojiResult(boolean success, String errorMsg) {
        if (success) {
            EventBus.getDefault().post(new EmojiEventBusData(EmojiEventBusData.CANCEL_COLLECT_EMOJI, errorMsg));
            ToastUtil.showShort(getContext(), getString(R.string.click_cancel_collect_success));
        } else {
            ToastUtil.showShort(getContext(), getString(R.string.click_cancel_collect_failed));
        }
    }

    @Override
    public void collectPhotoResult(DbCollectEmoji dbCollectPhoto, boolean success) {
        if (dbCollectPhoto != null) {
            EventBus.getDefault().post(new EmojiEventBusData(EmojiEventBusData.COLLECT_PHOTO_BY_MSGFRAGMENT, dbCollectPhoto));
        } else {
            ToastUtil.showShort(getContext(), getString(success ? R.string.click_collect_limit : R.string.click_collect_failed));
        }
    }

    @Override
    public void cancelCollectPhotoResult(boolean success, String errorMsg) {
        if (success) {
            EventBus.getDefault().post(new EmojiEventBusData(EmojiEventBusData.CANCEL_COLLECT_PHOTO, errorMsg));
            ToastUtil.showShort(getContext(), getString(R.string.click_cancel_collect_success));
        } else {
            ToastUtil.showShort(getContext(), getString(R.string.click_cancel_collect_failed));
        }
    }

    @Override
    public void relayMessage(SendMessageToXTC.Request request) {
        if (getActivity() == null || request == null) {
            return;
        }
        ShareMessageManager shareMessageManager = new ShareMessageManager(getActivity());
        shareMessageManager.sendRequestToXTC(request, "YOUR_SHARE_APP_KEY");
    }

    @Override
    public void onResp(boolean isSuccess, BaseResponse response) {
        LogUtil.i(TAG, "share onResp: " + isSuccess + " " + response);
        if (getContext() == null) {
            return;
        }
        ToastUtil.showShort(getContext(), getString(isSuccess ? R.string.send_success : R.string.relay_fail));
    }

    @Override
    public void onResult(String result) {
        LogUtil.i(TAG, "share onResult: " + result);
    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {
        LogUtil.i(TAG, "share onReq: " + request);
    }

    /*--------------------------------- 跳转 ---------------------------------*/

    @Override
    public void startToClassOwnerVoteActivity(String voteDetail) {
        hideLoadDialog();
        LogUtil.i(TAG, "startToClassOwnerVoteActivity: " + voteDetail);
        if (getActivity() != null) {
            ClassOwnerVoteActivity.startClassOwnerVoteActivity(getActivity(), getConversation(),
                    JSONUtil.fromJson(voteDetail, GetClassOwnerVoteDetailResult.class));
        }
    }

    @Override
    public void startToRedEnvelopeActivity(String chatUid, int messageId, RedEnvelopeMsg redEnvelopeMsg,
            RedEnvelopeDetail redEnvelopeDetail) {
        hideLoadDialog();
        if (getActivity() != null) {
            RedEnvelopeActivity.startRedEnvelopeActivity(getActivity(), chatUid, messageId, redEnvelopeMsg, redEnvelopeDetail);
        }
    }

    @Override
    public void startToRedEnvelopePocketMoneyActivity(RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg) {
        hideLoadDialog();
        if (getActivity() != null) {
            RedEnvelopePocketMoneyActivity.startRedEnvelopePocketMoneyActivity(getActivity(), redEnvelopePocketMoneyMsg);
        }
    }

    @Override
    public void dealGrabRedEnvelopeResult(String errorMsg, int messageId, RedEnvelopeMsg redEnvelopeMsg) {
        hideLoadDialog();
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showShort(getContext(), errorMsg);
        }
        if (redEnvelopeMsg != null) {
            updateChatMsg(redEnvelopeMsg, false, false);
        }
    }

    /*--------------------------------- 动画 ---------------------------------*/

    @Override
    public void playEggAnimation(Pair<String, String> pathAndTimbre) {
        LogUtil.d(TAG, "playEggAnimation: " + (pathAndTimbre == null ? null : pathAndTimbre.first));
    }

    @Override
    public void cancelEggAnimation() {
        LogUtil.d(TAG, "cancelEggAnimation");
    }

    @Override
    public void playDynamicVisualAnimation(DynamicVisualMsg dynamicVisualMsg) {
        if (getActivity() instanceof ChatActivity) {
            ((ChatActivity) getActivity()).showDynamicVisualContent(dynamicVisualMsg);
        }
    }

    /*--------------------------------- 列表点击 ---------------------------------*/

    @Override
    public void longClickVoiceToWordView(VoiceMsg voiceMsg) {
        deleteItem(voiceMsg);
    }

    @Override
    public void stopVoice(ChatMsg chatMsg) {
        if (presenter != null) {
            presenter.stopPlay();
        }
    }

    @Override
    public void playVoice(ChatMsg chatMsg, boolean isDown) {
        if (!(chatMsg instanceof VoiceMsg) || presenter == null) {
            return;
        }
        HandlerUtil.runOnUIThread(() -> {
            stopTtsPlay(true);
            mAdapter.setOldVoiceMsg(chatMsg);
            presenter.playVoice(getActivity(), (VoiceMsg) chatMsg);
        });
    }

    @Override
    public void playVideo(ChatMsg chatMsg) {
        stopIfPlaying();
    }

    @Override
    public void onPictureClick(ChatMsg chatMsg, Rect rect) {
        previewChatMsg(chatMsg, rect);
    }

    @Override
    public void sendOrReceiverMsg(ChatMsg chatMsg) {
        // 失败的消息点击后重发
        if (chatMsg != null && chatMsg.isSendMsg() && chatMsg.getMsgStatus() == 5 && presenter != null) {
            chatMsg.setMsgStatus(4);
            mAdapter.updateChatMsg(chatMsg);
            presenter.resendMsg(getActivity(), chatMsg);
        }
    }

    @Override
    public void changeRemarkName(String newRemark) {
        remarkChangeSuccess(newRemark);
    }

    /**
     * 长按消息：按消息类型的策略弹出操作窗
     */
    @Override
    public void deleteItem(ChatMsg chatMsg) {
        if (getContext() == null || chatMsg == null || presenter == null) {
            return;
        }
        IMsgPopupStrategy strategy = MsgPopupStrategyFactory.getIMsgPopupStrategy(getContext(), chatMsg);
        boolean isSelf = chatMsg.isSendMsg();
        boolean updateView = isAdded();
        if (mDialogPopupWindow == null) {
            mDialogPopupWindow = new DialogPopupWindow(getContext());
        }
        int type = strategy.getPopupWindowType(chatMsg, isSelf, XtcRouter.getService(IEmojiService.class), getConversation());
        LogUtil.d(TAG, "deleteItem popup type: " + type);
        switch (type) {
            case IPopupWindowType.RELAY_WINDOW:
                strategy.relayPopupWindow(chatMsg, this, mDialogPopupWindow, isSelf, presenter, updateView);
                break;
            case IPopupWindowType.DELETE_WINDOW:
                strategy.deletePopupWindow(chatMsg, this, mDialogPopupWindow, isSelf, presenter, updateView);
                break;
            case IPopupWindowType.COLLECT_AND_RELAY_WINDOW:
                strategy.collectAndRelayWindow(chatMsg, this, mDialogPopupWindow, isSelf, presenter, updateView);
                break;
            case IPopupWindowType.COLLECT_WINDOW:
                strategy.collectWindow(chatMsg, this, mDialogPopupWindow, isSelf, presenter, updateView);
                break;
            case IPopupWindowType.DELETE_AND_WORD_WINDOW:
                strategy.deleteAndWordWindow(chatMsg, mDialogPopupWindow, isSelf, this, updateView, presenter);
                break;
            case IPopupWindowType.DELETE_AND_UPWORD_WINDOW:
                strategy.deleteAndUpWordWindow(chatMsg, mDialogPopupWindow, isSelf, this, updateView, presenter);
                break;
            case IPopupWindowType.DELETE_AND_TTS_WINDOW:
                strategy.deleteAndToVoiceWindow(chatMsg, mDialogPopupWindow, isSelf, this, updateView, presenter);
                break;
            case IPopupWindowType.DELETE_RELAY_AND_TTS_WINDOW:
                strategy.deleteRelayAndToVoiceWindow(chatMsg, mDialogPopupWindow, isSelf, this, updateView, presenter);
                break;
            default:
                break;
        }
    }

    @Override
    public void autoTts(ChatMsg chatMsg) {
        if (!(chatMsg instanceof TextMsg) || presenter == null) {
            return;
        }
        HandlerUtil.runOnUIThread(() -> presenter.startTextToSpeech((TextMsg) chatMsg, getContext(), this, isAdded(), false));
    }

    @Override
    public void onDynamicVisualClick(ChatMsg chatMsg) {
        if (chatMsg instanceof DynamicVisualMsg) {
            playDynamicVisualAnimation((DynamicVisualMsg) chatMsg);
        }
    }

    @Override
    public void playEnd() {
        if (presenter != null) {
            presenter.stopPlay();
        }
    }

    @Override
    public void onReceipt(ChatMsg chatMsg) {
        sendReadReceipt(chatMsg);
    }

    @Override
    public void redEnvelopeClick(RedEnvelopeMsg redEnvelopeMsg) {
        presenter.grabRedEnvelope(WeiChatApp.getWatchId(), redEnvelopeMsg, this);
    }

    @Override
    public void redEnvelopePocketMoneyClick(RedEnvelopePocketMoneyMsg redEnvelopePocketMoneyMsg) {
        startToRedEnvelopePocketMoneyActivity(redEnvelopePocketMoneyMsg);
    }

    @Override
    public void EmojiClick(ChatMsg chatMsg) {
        deleteItem(chatMsg);
    }

    @Override
    public void clickToClassGroupOwnerVote(ClassVoteHintMsg classVoteHintMsg) {
        presenter.getClassOwnerVoteDetail(classVoteHintMsg.getElectionId(), this);
    }

    @Override
    public void enterClassGroupOwnerVote(GroupOwnerVoteMsg msg) {
        presenter.getClassOwnerVoteDetail(msg.getElectionId(), this);
    }

    @Override
    public void enterGroupInviteClick(EnterGroupInviteMsg msg) {
        showEnterGroupDialog(msg);
    }

    @Override
    public void goToPersonalCenterToLookState(ChatMsg chatMsg) {
        if (getActivity() instanceof ChatActivity) {
            ((ChatActivity) getActivity()).setTab(true);
        }
    }

    @Override
    public void onVoiceRecordClick() {
        ToastUtil.showShort(getContext(), getString(R.string.hold_to_speak));
    }

    @Override
    public void requestLocationPermission() {
        if (getActivity() instanceof ChatActivity) {
            ((ChatActivity) getActivity()).requestPermission(PermissionStringUtils.locationPermissions,
                    new PermissionListener() {
                        @Override
                        public void onGranted() {
                            XtcRouter.getService(com.brirevan.discovery.service.location.ILocationService.class).dealClickLocationShareEntrance(getActivity(), 2);
                        }

                        @Override
                        public void onPartPermissionDenied(List<String> denied, List<String> alwaysDenied) {
                        }
                    });
        }
    }

    @Override
    public void previewLivePhoto(LivePhotoMsg chatMsg) {
        if (getActivity() == null || chatMsg == null || chatMsg.getVideoMsg() == null) {
            return;
        }
        VideoMsg videoMsg = chatMsg.getVideoMsg();
        Intent intent = new Intent(getActivity(), PlayLivePhotoActivity.class);
        intent.putExtra(PlayLivePhotoActivity.VIDEO_FILE_PATH, videoMsg.getVideoHasDownload() || videoMsg.getTransfer() == null
                ? videoMsg.getLocalVideoPath() : videoMsg.getTransfer().getDownloadUrl());
        intent.putExtra(PlayLivePhotoActivity.VIDEO_HAS_DOWNLOAD, videoMsg.getVideoHasDownload());
        // 未下载的视频下载到实况照片缓存目录，以云端文件名命名
        intent.putExtra(PlayLivePhotoActivity.VIDEO_OUT_PATH, videoMsg.getVideoHasDownload() || videoMsg.getTransfer() == null
                ? videoMsg.getLocalVideoPath() : ChatFileManager.getLivePhotoCachePath() + videoMsg.getTransfer().getKey());
        intent.putExtra(PlayLivePhotoActivity.VIDEO_THUMNAIL_PATH, chatMsg.getSource() != null
                ? chatMsg.getSource().getDownloadUrl() : chatMsg.getLocalPath());
        intent.putExtra(PlayLivePhotoActivity.MSG_ID, chatMsg.getMsgId());
        startActivity(intent);
    }

    @Override
    public void previewPhoto(PhotoMsg chatMsg) {
        if (getActivity() == null || chatMsg == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
        intent.putExtra(PhotoPreviewActivity.EXTAR_LOCAL_PATH, chatMsg.getLocalPath());
        intent.putExtra(PhotoPreviewActivity.EXTRA_DOWNLOAD_URL, chatMsg.getSource() != null ? chatMsg.getSource().getDownloadUrl() : null);
        intent.putExtra(PhotoPreviewActivity.EXTRA_MSG_ID, chatMsg.getMsgId());
        intent.putExtra(PhotoPreviewActivity.EXTRA_CONVERSATION, JSONUtil.toJSON(ConversationManager.getInstance().getConversation()));
        intent.putExtra(PhotoPreviewActivity.EXTRA_CHATMESSAGE, JSONUtil.toJSON(chatMsg));
        startActivity(intent);
    }

    @Override
    public void stopTts() {
        stopTtsPlay(true);
    }

    /*--------------------------------- 消息事件 ---------------------------------*/

    /**
     * 消息服务、发送和接收流程通过 ChatData 通知页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatDataEvent(ChatData chatData) {
        if (chatData == null || mAdapter == null) {
            return;
        }
        Object data = chatData.getData();
        switch (chatData.getType()) {
            case ChatData.TYPE_ADD:
            case ChatData.TYPE_SEND:
            case ChatData.TYPE_RECEIVE:
            case ChatData.TYPE_REFRESH_CHAT_ADAPTER_DATA:
                if (data instanceof ChatMsg) {
                    addChatMsg((ChatMsg) data);
                }
                break;
            case ChatData.TYPE_UPDATE:
            case ChatData.TYPE_UPDATE_ATTACH:
            case ChatData.TYPE_UPLOAD_PROGRESS:
                if (data instanceof ChatMsg && isCurrentConversation((ChatMsg) data)) {
                    mAdapter.updateChatMsg((ChatMsg) data);
                }
                break;
            case ChatData.TYPE_DELETE:
            case ChatData.TYPE_DELETE_RECEIVE_MESSAGE:
            case ChatData.TYPE_DELETE_SENSITIVE_WORDS:
                if (data instanceof ChatMsg) {
                    removeChatMsg((ChatMsg) data);
                }
                break;
            case ChatData.TYPE_RETRACT:
                // 撤回后原消息由撤回提示替换
                if (data instanceof ChatMsg && isCurrentConversation((ChatMsg) data)) {
                    if (mAdapter.contains(mAdapter.getChatMsgList(), (ChatMsg) data)) {
                        mAdapter.updateChatMsg((ChatMsg) data);
                    } else {
                        reloadData();
                    }
                }
                break;
            case ChatData.TYPE_RELOAD_CHAT_DATA:
            case ChatData.TYPE_CHANGE_TO_MSG_LIST:
            case ChatData.TYPE_MERGER_FAMILY:
                reloadData();
                break;
            default:
                LogUtil.d(TAG, "onChatDataEvent: other type " + chatData.getType());
                break;
        }
    }

    /**
     * 收到的消息通过 ReceiveChatData 通知页面，当前会话的消息加入列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChatDataEvent(ReceiveChatData<List<ChatMsg>> chatData) {
        if (chatData == null || chatData.getType() != ChatData.TYPE_RECEIVE || chatData.getData() == null) {
            return;
        }
        for (ChatMsg msg : chatData.getData()) {
            addChatMsg(msg);
        }
    }
}
