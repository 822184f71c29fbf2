/*
 * Shows a chat group's notices in a scrolling list, with a header and footer, pull-to-load of
 * older notices, delete on long press, and a "send notice" button that slides away while the list
 * scrolls. After the view is created, initView finds the views and sets their listeners, and
 * initData builds the adapter and asks the presenter for notice themes. The theme callback
 * requests the first page. The presenter then calls loadNotices, which loads the group member map
 * on an IO thread and fills mDatas on the main thread; mDatas is the list shared with the adapter.
 * A pull-to-refresh asks for more from the current offset, and those results are added at the top
 * after a timer delay. updateUiState switches between the list and the empty layout.
 */
package com.brirevan.chat.group.module.groupnotice.fragement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.widget.SwipeRefreshLayout;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.groupnotice.activity.AddNoticeActivity;
import com.brirevan.chat.group.module.groupnotice.adapter.GroupNoticeAdapter;
import com.brirevan.chat.group.module.groupnotice.presenter.GroupNoticePresenter;
import com.brirevan.chat.group.module.view.interfaces.GroupNoticeView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.common.widget.TouchScrollbarRecyclerView;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupNoticeFragment extends BaseFragment<GroupNoticeView, GroupNoticePresenter> implements GroupNoticeAdapter.OnLongClickGroupNoticeListener, GroupNoticeView, TouchScrollbarRecyclerView.OnScrollCallback {

    private static final String TAG = GroupNoticeFragment.class.getSimpleName();

    // 延迟刷新完成紧接着取消刷新
    private static final long REFRESH_DELAY_COMPLETE = 500;

    // 显示”发送群公告“按钮的延迟时长
    private static final long SEND_BTN_DELAY_TIME = 400L;

    /**
     * Set again on every global layout pass and used as the translationY offset that moves the
     * button below its resting place; it stays 0 until the first layout, so animations before that
     * do not move the button.
     */
    private int btnSendNoticeLayoutHeight;

    private TouchScrollbarRecyclerView rvNoticeList;
    private ScrollView svNoneNotice;

    // 发送群公告
    private TextView tvSendNotice;
    private SwipeRefreshLayout mRefreshFrameLayout;
    private AnimationDrawable mLoadingAnim;
    private View viewRoot;
    private BaseWeiChatActivity rootActivity;
    private ImageView ivLoadingView; // 群公告刷新View
    /**
     * The same instance is handed to adapter.setDatas, so changing it and then calling
     * notifyDataSetChanged updates the list. Refresh results are inserted at index 0, and
     * loadNoticesByNet reads index 0's create time as its time bound.
     */
    private List<DbGroupNotice> mDatas; // 所有的群公告Item数据
    private DbChatConversation mConversation;
    private GroupNoticeAdapter adapter;
    /**
     * Created lazily in loadNotices, and cancelled and set to null in onDestroy. Timer tasks run
     * on the timer's own background thread, which is why the append path moves to the UI thread
     * before touching views.
     */
    private Timer timer;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the first onScrolling callback so the hide animations start once per scroll gesture;
     * onScrollIdle clears it.
     */
    private boolean isScrolling;
    /**
     * Holds only the latest delete dialog; it is replaced on each long press and dismissed in
     * onDestroy.
     */
    private NormalIconDialog normalIconDialog;

    /**
     * Static, so every instance of this fragment shares it; each initView replaces it with a
     * Handler bound to the calling thread's looper.
     */
    private static Handler mHandler;

    /**
     * 延迟显示"发送群公告"按钮逻辑
     */
    private Runnable delayShowRun = new Runnable() {
        @Override
        public void run() {
            if (tvSendNotice.getVisibility() != View.VISIBLE) {
                showSendNotice();
            }
        }
    };

    /************************ Fragment LifeCycle Begin ****************************/

    @Override
    public GroupNoticePresenter createPresenter() {
        return new GroupNoticePresenter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in viewRoot because initView finds every child view through
        // it.
        viewRoot = AsyncLayoutLoader.getInstance(getContext()).inflateView(R.layout.fragment_group_notice, container);
        return viewRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i(TAG, "onViewCreated");
        // initView must run first, because initData sets the adapter and layout manager on
        // rvNoticeList, which initView looks up.
        initView();
        initData();
    }
    /************************ Fragment LifeCycle End ****************************/

    @Override
    public void initData() {
        LogUtil.i(TAG, "initData");
        // When there is no conversation, the empty layout is shown, but setup carries on and the
        // null conversation is passed to the presenter as it is.
        mConversation = ConversationManager.getInstance().getConversation();
        if (mConversation == null) {
            LogUtil.w(TAG, "mConversation is null show defalut ui");
            // The adapter has not been created yet at this point, so updateUiState takes its empty
            // branch.
            updateUiState();
        }
        presenter.startDeleteLimitNotice(mConversation);
        adapter = new GroupNoticeAdapter(getContext());
        mDatas = new ArrayList<>();
        rvNoticeList.setAdapter(adapter);
        adapter.setDatas(mDatas);
        adapter.setOnLongClikGroupNoticeListener(this);
        layoutManager = new LinearLayoutManager(getContext());
        rvNoticeList.setLayoutManager(layoutManager);
        // The layout manager must be set before this, because createFooterView and
        // createHeaderView return null when rvNoticeList has no layout manager.
        adapter.setFootView(createFooterView());
        adapter.setHeaderView(createHeaderView());
        // Notices are loaded only after themes: loadNoticesTheme requests the first page, and
        // loadNoticesThemeError only refreshes the empty layout.
        presenter.getNoticeTheme();
    }

    /**
     * 创建并初始化FooterView
     */
    private View createFooterView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        if (layoutInflater != null && rvNoticeList != null && rvNoticeList.getLayoutManager() != null) {
            // rvNoticeList is passed as parent with attachToRoot false, so the view gets
            // RecyclerView layout params but is not added to it directly.
            return layoutInflater.inflate(R.layout.layout_item_footer, rvNoticeList, false);
        }
        LogUtil.w(TAG, "layoutInflater is null  set footerview error ");
        return null;
    }

    /**
     * 创建并初始化HeaderView
     */
    private View createHeaderView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        if (layoutInflater != null && rvNoticeList != null && rvNoticeList.getLayoutManager() != null) {
            return layoutInflater.inflate(R.layout.layout_item_header, rvNoticeList, false);
        }
        LogUtil.w(TAG, "layoutInflater is null  set headerView error ");
        return null;
    }

    @Override
    public void initView() {

        if (viewRoot == null) {
            return;
        }
        tvSendNotice = (TextView) viewRoot.findViewById(R.id.tv_send_notice); // 发送群公告
        rvNoticeList = (TouchScrollbarRecyclerView) viewRoot.findViewById(R.id.rv_notice_list); // 群公告列表
        svNoneNotice = (ScrollView) viewRoot.findViewById(R.id.ll_no_notice); // 没有群公告数据布局
        tvSendNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the add screen needs an attached context and a network connection;
                // without a connection, only a toast is shown.
                final Context context = getContext();
                if (context == null) return;
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.showShort(context, getString(R.string.net_work_exception));
                    return;
                }
                jumpToAddNoticeActivity();
            }
        });
        mRefreshFrameLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.srl_notice);
        // A frame animation used as the background of the refresh header image. It is started on
        // refresh and stopped when results or an error arrive.
        mLoadingAnim = new LoadingAnim(getContext()).createAnim(R.color.color_ffffff, 0.6f, 100);
        ivLoadingView = (ImageView) viewRoot.findViewById(R.id.iv_chat_msg_ref_header);
        ivLoadingView.setBackground(mLoadingAnim);
        rvNoticeList.setScrollCallback(this);

        // The listener is never removed, so the stored height follows every layout change of the
        // button.
        tvSendNotice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                btnSendNoticeLayoutHeight = tvSendNotice.getMeasuredHeight();

            }
        });
        mRefreshFrameLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mLoadingAnim != null) {
                    mLoadingAnim.start();
                    hidePageTag();
                    // getOffset counts only data items, leaving out the header and footer. Passing
                    // true marks an append, so the results take the delayed prepend path in
                    // loadNoticeToAdapter.
                    presenter.getGroupNotice(mConversation, getOffset(), true);
                }
            }

            @Override
            public void onNormal() {

            }

            @Override
            public void onLoose() {

            }
        });
        mHandler = new Handler();
    }

    /**
     * 跳转到添加群公告界面
     */
    private void jumpToAddNoticeActivity() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // Theme data must be ready before AddNoticeActivity opens. If it is cached, the activity
        // starts at once; otherwise themes are loaded first, and an empty list or an error shows
        // the network toast instead.
        GroupNoticeThemeServe noticeThemeServe = GroupNoticeThemeServe.getInstance(context);
        boolean canUseNoticeTheme = noticeThemeServe.isDataReady();
        LogUtil.i(TAG, "canUseNoticeTheme:" + canUseNoticeTheme);
        if (canUseNoticeTheme) { // 已缓存公告类型
            final Intent intent = new Intent(context, AddNoticeActivity.class);
            startActivity(intent);
        } else { // 未缓存公告类型
            noticeThemeServe.loadNoticeThemes(new OnLoadNoticeThemeListener() {
                @Override
                public void loadNoticesTheme(List<DbNoticeTheme> list) {
                    if (null == context) {
                        return;
                    }
                    if (CollectionUtil.isEmpty(list)) {
                        ToastUtil.showShort(context, context.getResources().getString(R.string.net_work_exception));
                        return;
                    }
                    final Intent intent = new Intent(context, AddNoticeActivity.class);
                    startActivity(intent);
                }

                @Override
                public void loadNoticesThemeError(Throwable throwable) {
                    if (null == context) {
                        return;
                    }
                    ToastUtil.showShort(context, context.getResources().getString(R.string.net_work_exception));
                }
            });
        }
    }

    @Override
    public void loadNotices(final List<DbGroupNotice> dbGroupNotices, final boolean isAppend) {
        // Created here because the append path of loadNoticeToAdapter schedules on it.
        if (timer == null) {
            timer = new Timer();
        }
        if (adapter == null) {
            return;
        }
        // The emitted value is ignored; the chain only runs getMembers on the IO scheduler. The
        // adapter's member map is updated on the main thread before the notices are applied, so
        // items bind with member data.
        Observable.just(false)
                .map(new Func1<Boolean, Map<String, DbChatAccount>>() {
                    @Override
                    public Map<String, DbChatAccount> call(Boolean o) {
                        return presenter.getMembers(mConversation.getConversationId());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Map<String, DbChatAccount>>() {
                    @Override
                    public void call(Map<String, DbChatAccount> stringDbChatAccountMap) {
                        adapter.updateGroupMember(stringDbChatAccountMap);
                        loadNoticeToAdapter(dbGroupNotices, isAppend);
                    }
                });
    }

    /**
     * Example of the append path: with 3 older notices returned, after 500 ms on the UI thread
     * they are inserted at index 0 and the list scrolls to position 3, clamped by
     * scrollToPosition. The other path replaces the whole list.
     */
    private void loadNoticeToAdapter(final List<DbGroupNotice> dbGroupNotices, boolean isAppend) {
        if (isAppend) { // 下拉刷新时,延迟后再更新adapter
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty result still goes on to stop the refresh indicator
                            // and animation below.
                            if (dbGroupNotices != null && dbGroupNotices.size() > 0) {
                                String data = JSONUtil.toJSON(dbGroupNotices);
                                LogUtil.i(TAG, "添加更多公告 dbGroupNotices size :" + dbGroupNotices.size() + "data :" + data);
                                mDatas.addAll(0, dbGroupNotices);
                                adapter.notifyDataSetChanged();
                                int lastItem = dbGroupNotices.size();
                                Log.w(TAG, "lastItem :" + lastItem);
                                scrollToPosition(lastItem);
                            } else {
                                LogUtil.i(TAG, "没有更多群公告数据");
                            }
                            // Restores the page tag that onRefresh hid.
                            showPageTag();
                            mRefreshFrameLayout.setRefreshing(false);
                            mRefreshFrameLayout.stopRefresh();
                            mLoadingAnim.stop();
                        }
                    });
                }
            }, REFRESH_DELAY_COMPLETE);
        } else {
            // On this path the list must not be null, because its size is read directly.
            String data = JSONUtil.toJSON(dbGroupNotices);
            LogUtil.i(TAG, "加载群公告 dbGroupNotices size :" + dbGroupNotices.size() + " data :" + data);
            mDatas.clear();
            mDatas.addAll(dbGroupNotices);
            adapter.notifyDataSetChanged();
            // Opens the list at its last adapter position: 5 notices plus a header and a footer
            // give 7 items, so it scrolls to 6.
            layoutManager.scrollToPosition(adapter.getItemCount() - 1);
        }
        // Runs at once on both paths; on the append path it sees the data as it was before the
        // delayed insert.
        updateUiState();
    }

    private void scrollToPosition(int position) {
        // Clamps into the adapter range: with 7 items, 9 becomes 6 and -2 becomes 0.
        if (position < 0) {
            position = 0;
        } else if (position > (adapter.getItemCount() - 1)) {
            position = adapter.getItemCount() - 1;
        }
        // Both branches scroll to the same position; a running view animation is cleared first.
        if (rvNoticeList.isAnimating()) {
            rvNoticeList.clearAnimation();
            rvNoticeList.scrollToPosition(position);
        } else {
            rvNoticeList.scrollToPosition(position);
        }
    }

    @Override
    public void loadNoticesByNet(boolean isAppend) {
        // Reads the conversation from the manager again instead of using mConversation.
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            LogUtil.w(TAG, "loadNoticesByNet, DbChatConversation is null");
            return;
        }
        String minTime;
        // Example: on an append with data present, minTime is the create time of mDatas[0];
        // otherwise it is the current time as a string.
        if (isAppend && mDatas != null && mDatas.size() > 0) { // 从缓存中获取最老的一条公告的创建时间
            minTime = mDatas.get(0).getCreateTime();
        } else {
            minTime = String.valueOf(SystemDateUtil.getCurrentTime());
        }
        // The offset here is the adapter item count minus one, not getOffset.
        presenter.getGroupNoticeByNet(conversation, adapter.getItemCount() - 1, isAppend, minTime);
    }

    @Override
    public void loadNoticesError(String error) {
        // Stops all refresh UI. The empty layout is shown only when there are no notices, so
        // existing items stay on screen.
        LogUtil.e(TAG, " error :" + error);
        mRefreshFrameLayout.setRefreshing(false);
        mRefreshFrameLayout.stopRefresh();
        mLoadingAnim.stop();
        if (adapter == null || adapter.getDatas() == null || adapter.getDatas().size() == 0) {
            updateUiState();
        }
    }

    @Override
    public void loadNoticesTheme(List<DbNoticeTheme> list) {
        // The list must not be null. It is only logged; its arrival triggers the first notice page
        // with isAppend false.
        LogUtil.i(TAG, "公告类型列表长度:" + list.size());
        presenter.getGroupNotice(mConversation, getOffset(), false);
    }


    @Override
    public void loadNoticesThemeError(Throwable throwable) {
        updateUiState();
    }

    @Override
    public void changeToMsgList() {
        LogUtil.d(TAG, "跳转到消息列表!");
        if (getActivity() != null) {
            rootActivity = (BaseWeiChatActivity) getActivity();
            rootActivity.changeToMsgFragment();
        }
    }

    @Override
    public void networkError(Throwable throwable) {
        updateUiState();
    }

    /**
     * 更新空布局
     */
    private void updateUiState() {
        // Shows the empty layout when the adapter is null or its data list is empty. A null data
        // list with an adapter present falls to the list branch. The visibility checks skip
        // setting a state the view already has.
        if (adapter == null || (adapter.getDatas() != null && adapter.getDatas().size() == 0)) {
            if (svNoneNotice.getVisibility() != View.VISIBLE) {
                svNoneNotice.setVisibility(View.VISIBLE);
            }
            if (mRefreshFrameLayout.getVisibility() != View.GONE) {
                mRefreshFrameLayout.setVisibility(View.GONE);
            }
        } else {
            if (svNoneNotice.getVisibility() != View.GONE) {
                svNoneNotice.setVisibility(View.GONE);
            }
            if (mRefreshFrameLayout.getVisibility() != View.VISIBLE) {
                mRefreshFrameLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏发送Notice
     */
    private synchronized void hideSendNotice() {
        // Resets the translation to 0 and cancels any running show animation, so the earlier
        // listener cannot interfere. The button then fades and slides down by its height, and ends
        // INVISIBLE, keeping its layout space; deleteSuccess checks for that state to bring it
        // back.
        ViewCompat.setTranslationY(tvSendNotice, 0);
        ViewCompat.animate(tvSendNotice).cancel();
        ViewCompat.animate(tvSendNotice).alpha(0)
                .translationY(btnSendNoticeLayoutHeight)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .setDuration(SEND_BTN_DELAY_TIME)
                .start();
    }

    /**
     * 显示发送Notice
     */
    private synchronized void showSendNotice() {
        // Starts from the hidden offset and cancels any running hide animation, so its
        // onAnimationEnd cannot turn the button invisible. The view becomes VISIBLE when the
        // slide-up starts.
        ViewCompat.setTranslationY(tvSendNotice, btnSendNoticeLayoutHeight);
        ViewCompat.animate(tvSendNotice).cancel();
        ViewCompat.animate(tvSendNotice).alpha(1)
                .translationY(0)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .setDuration(SEND_BTN_DELAY_TIME)
                .start();
    }

    @Override
    public void onScrolling() {
        if (!isScrolling) {
            isScrolling = true;
            hidePageTag(); // 滚动时,隐藏
            hideSendNotice();
        }
    }

    @Override
    public void onScrollIdle(boolean isTop) {
        isScrolling = false;
        showPageTag();
        if (isTop) {
            if (rvNoticeList.canScrollVertically(-1) && !rvNoticeList.canScrollVertically(1)) { // 已滚动到底部
                if (tvSendNotice.getVisibility() != View.VISIBLE) {
                    mHandler.removeCallbacks(delayShowRun);
                    showSendNotice();
                }
            }
        } else {
            if (tvSendNotice.getVisibility() != View.VISIBLE) {
                mHandler.removeCallbacks(delayShowRun);
                showSendNotice();
            } else {
                mHandler.postDelayed(delayShowRun, SEND_BTN_DELAY_TIME);
            }
        }
    }

    /**
     * 显示底部Tag
     */
    private void showPageTag() {
        // The host activity is looked up once and cached. The page-tag methods assume the host is
        // a BaseWeiChatActivity.
        if (rootActivity == null) {
            rootActivity = (BaseWeiChatActivity) getActivity();
        }
        rootActivity.startShowTagAnimator();
    }

    /**
     * 隐藏底部Tag
     */
    private void hidePageTag() {
        if (rootActivity == null) {
            rootActivity = (BaseWeiChatActivity) getActivity();
        }
        rootActivity.startHideTagAnimator();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer also drops any pending delayed prepend.
        // removeCallbacksAndMessages(null) clears everything queued on the shared static handler,
        // including delayShowRun.
        super.onDestroy();
        DialogUtil.dismissDialog(normalIconDialog);
        normalIconDialog = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        presenter.unRegisterEventBus();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLongClick(int position, final DbGroupNotice dbGroupNotice) {
        showDeleteDialog(dbGroupNotice);
    }

    /**
     * 显示删除公告对话框
     *
     * @param dbGroupNotice 要删除的公告
     */
    private void showDeleteDialog(final DbGroupNotice dbGroupNotice) {
        // The left button only closes the dialog. The right button asks the presenter to delete
        // the notice when it is not null, and closes the dialog in both cases.
        DoubleIconBtnBean iconDialogBean = new DoubleIconBtnBean(getContext(),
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
                        LogUtil.i(TAG, "deleteGroupNotice start");
                        if (dbGroupNotice == null) {
                            DialogUtil.dismissDialog(dialog);
                            return;
                        }
                        presenter.deleteGroupNotice(dbGroupNotice);
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog, View view) {

                    }
                });
        // Any earlier dialog is closed before a new one is made, so only one is tracked and shown.
        DialogUtil.dismissDialog(normalIconDialog);
        normalIconDialog = null;
        normalIconDialog = DialogUtil.makeDoubleIconBtnDialog(getContext(), iconDialogBean);
        DialogUtil.showDialog(normalIconDialog);
    }

    @Override
    public void deleteSuccess(DbChatMessage message, DbGroupNotice notice) {
        LogUtil.i(TAG, "deleteGroupNotice deleteSuccess");
        // A message with a non-empty id is posted on the EventBus as ChatData that wraps a TextMsg
        // holding the id, conversation id and conversation type.
        if (null != message) {
            // 调用EventBus删除聊天页面Item数据
            String msgId = message.getMsgId();
            long conversationId = message.getConversationId();
            int conversationType = message.getConversationType();
            if (!TextUtils.isEmpty(msgId)) {
                ChatData chatData = new ChatData<>();
                ChatMsg chatMsg = new TextMsg<>();
                chatMsg.setMsgId(msgId);
                chatMsg.setConversationId(conversationId);
                chatMsg.setConversationType(conversationType);
                chatData.setData(chatMsg);
                chatData.setType(-5);
                EventBus.getDefault().post(chatData);
            }
        }
        if (notice != null) {
            // The notice is removed from the adapter only when it is not null; the empty layout
            // and the send button are refreshed either way.
            adapter.deleteGroupNotice(notice);
        }
        updateUiState();
        // Brings the button back if a scroll left it hidden.
        if (tvSendNotice.getVisibility() == View.INVISIBLE) {
            showSendNotice();
        }
    }

    @Override
    public void deleteError(String error) {

        ToastUtil.showShort(getContext(), error);
    }

    private int getOffset() {
        // Counts data items only. For example, 12 adapter items with one header and one footer
        // give 10; an empty or missing adapter gives 0.
        if (adapter == null || adapter.getItemCount() == 0) {
            return 0;
        }
        int count = adapter.getHeaderViewCount() + adapter.getFootViewCount();
        return adapter.getItemCount() - count;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time the fragment becomes visible, the chat service is told that the chat
            // activity's tab is showing.
            getChatMessageService().setChatActivityTab(getActivity(), true);
        }
        if (isVisibleToUser && rvNoticeList != null) {
            // The scroll callback is detached during the one-pixel scrollBy, so onScrolling and
            // onScrollIdle do not react to it, and is attached again right after.
            rvNoticeList.setScrollCallback(null);
            rvNoticeList.scrollBy(rvNoticeList.getScrollX(), rvNoticeList.getScrollY() - 1);
            rvNoticeList.setScrollCallback(this);
        }
    }
    /**
     * Resolved through the router on first use and cached after that.
     */
    private IChatMessageService chatMessageService;

    private IChatMessageService getChatMessageService() {
        if (chatMessageService == null) {
            chatMessageService = XtcRouter.getService(IChatMessageService.class);
        }
        return chatMessageService;
    }
}
