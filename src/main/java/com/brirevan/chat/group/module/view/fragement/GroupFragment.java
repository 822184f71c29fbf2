/*
 * Shows the members of the current group conversation in a grid and runs the actions offered from
 * it: quitting or dismissing the group, applying to befriend a member, renaming the group,
 * toggling do-not-disturb and the class-owner vote flow. Data starts from ConversationManager in
 * initData, which asks the presenter for friend ids; getMyFriendFinish then requests the members,
 * and showGroupMember fills the adapter and serializes members and conversation for the manage,
 * invite and delete screens. Long requests show a Lottie loading popup whose loop count, pushed
 * through a PublishSubject, either times out after ten loops or is turned into a success animation
 * by successAnimation. EventBus events, a contact listener, a content observer for a feature
 * switch and an icon-download broadcast keep the page current; they are registered during view
 * setup or initData and released in onDestroyView or onDestroy.
 */
package com.brirevan.chat.group.module.view.fragement;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.utils.PageLoadMaskUtil;
import com.brirevan.business.common.utils.RemarkFilterUtils;
import com.brirevan.business.common.utils.WeichatUIUtils;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.adapter.GroupMemberAdapter;
import com.brirevan.chat.group.module.bean.GroupMemberEventData;
import com.brirevan.chat.group.module.bean.PersonalInfoBean;
import com.brirevan.chat.group.module.presenter.GroupFragmentPresenter;
import com.brirevan.chat.group.module.view.activity.DeleteFriendActivity;
import com.brirevan.chat.group.module.view.activity.InviteFriendActivity;
import com.brirevan.chat.group.module.view.activity.ManageGroupActivity;
import com.brirevan.chat.group.module.view.interfaces.GroupFragmentView;
import com.brirevan.chat.group.widget.GroupAddFriendDialog;
import com.brirevan.chat.group.widget.NoticeClassGroupOwnerDialog;
import com.brirevan.chat.group.widget.QuitClassGroupDialog;
import com.brirevan.chat.group.widget.RemarkNameDialog;
import com.brirevan.chat.group.widget.VoteLeaderDialog;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.data.group.bean.NoticeClassGroupOwnerEventBean;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.net.bean.GroupAddFriendBody;
import com.brirevan.data.group.net.bean.classgroupowner.ClassRuleResponseParams;
import com.brirevan.data.group.net.bean.classgroupowner.NoticeClassOwnerVoteBean;
import com.brirevan.data.group.net.bean.classgroupowner.SystemSetClassOwnerBean;
import com.brirevan.data.group.serve.interfaces.WeiChatEmptyContactListener;
import com.brirevan.data.group.util.ClassActivitiesUtil;
import com.brirevan.data.group.util.ClassOwnerShareUtil;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.UiConstants;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.NormalIconDialog;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnBean;
import com.brirevan.ui.widget.dialog.bean.icon.DoubleIconBtnWithTitleBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class GroupFragment extends BaseFragment<GroupFragmentView, GroupFragmentPresenter> implements
        GroupMemberAdapter.OnClickListener, GroupMemberAdapter.OnGroupEventListener, GroupFragmentView {

    /**
     * TAG also serves as the key under which PageLoadMaskUtil records and checks when the load
     * mask was shown for this page.
     */
    private static final String TAG = GroupFragment.class.getSimpleName();
    /**
     * Delay in milliseconds, posted on the member list's handler, before the add-friend prompt is
     * closed once the remark dialog is open.
     */
    private static final int DISMISS_DIALOG_TIME = 300;
    /**
     * 20,000 ms window passed to PageLoadMaskUtil.mayShowAgain with TAG; onViewCreated and
     * setUserVisibleHint both consult it and must use the same value to agree on which load path
     * ran.
     */
    public static final  long SHOW_MASK_LIMIT_TIME = 20 * 1000;
    /**
     * Found in onCreateView; onViewCreated uses it directly, and setUserVisibleHint returns early
     * while it is still null.
     */
    RecyclerView groupMemberRv;//群成员列表
    private View view;
    /**
     * Copied from the conversation in initData and 0 before that; it selects the quit call and the
     * dialog variant, and type 2 is always quit, never dismiss.
     */
    private int groupType; //会话类型
    /**
     * Passed to the manage-group screen as the group_dialog_id extra.
     */
    private String dialogId;
    /**
     * Conversation fetched from ConversationManager in initData; many handlers check it for null
     * because initData returns early when none is available.
     */
    private DbChatConversation conversation;
    private DoubleFlatBtnDialog addFriendDialog; //添加好友的提示框
    private VoteLeaderDialog classOwnerRuleDialog;//班级群群主规则弹窗
    private QuitClassGroupDialog quitClassGroupDialog;//班级群弹窗
    private NormalIconDialog quitDialog;//退群对话消息框
    private LottieAnimationView mLoadingAnimationView;
    private LottieAnimationView mSucceedAnimationView;
    private PopupWindow mLoadingAnimationPopup;  //动画
    private TextView createSucTv;

    /**
     * Friend account ids, replaced by presenter callbacks and handed to the adapter; initData sets
     * an empty list until the first callback arrives.
     */
    private List<String> myFriendIds;//所有的好友
    /**
     * Members last delivered by showGroupMember; classGroupOwnerShow replaces it with a re-sorted
     * list when the owner changes.
     */
    List<DbChatAccount> groupMembers;//群成员
    private GroupMemberAdapter adapter;
    private GridLayoutManager layoutManager;
    private IconChangeReceiver iConChangeReceiver;
    private RemarkNameDialog remarkNameDialog;//填写备注框

    private final int DISMISS_GROUP = 1;//解散群组
    private final int QUIT_GROUP = 2;//退出群组
    private final int ADD_FRIEND = 3;//添加好友
    /**
     * Loop counter of the loading animation, incremented on each repeat and reset to 0 on cancel,
     * on timeout, and after add-friend failure or completion.
     */
    private int mRepeatCunt = 0;

    /**
     * True while dismissLoading cancels the loading animation, so its cancel does not start the
     * success animation.
     */
    private boolean mDismissingLoading;
    /**
     * Carries loop counts from onAnimationRepeat to two kinds of subscriber: the ten-loop timeout
     * subscribed once in initLoadingAnimation and the one-shot success listener added by each
     * successAnimation call.
     */
    private PublishSubject<Integer> mSubject = PublishSubject.create();
    /**
     * JSON of groupMembers and the conversation, written by the background step of
     * showGroupMember; they are null until it runs, which the invite and delete buttons check with
     * isEmpty.
     */
    private String groupMemberString;
    private String conversationString;
    /**
     * Decides the texts of both animation listeners and whether the succeed animation finishes the
     * activity (dismiss or quit) or only closes the popup (add friend).
     */
    private int operateType = QUIT_GROUP;//操作的类型
    private GroupAddFriendDialog groupAddFriendDialog;//没有权限加好友的提示框
    /**
     * Cached group add-friend switch, read in onViewCreated with default true and refreshed by the
     * content observer; false makes avatar taps open GroupAddFriendDialog instead of the
     * add-friend prompt.
     */
    private boolean groupAddFriendSwitchState = true;      //班级功能扩展，群添加好友功能功能开关
    /**
     * Fetched once in initClassOwnerRuleDialog and passed to the presenter when a class-owner vote
     * starts.
     */
    private ISendMessageService mMsgBinder;
    private LoadingViewHolder loadingHolder;
    /**
     * Set once the first load has been started through the lazy path, so later visibility changes
     * do not load again.
     */
    private boolean isInit;//班级功能扩展    fragment懒加载
    private PageLoadMaskUtil pageLoadMaskUtil = new PageLoadMaskUtil();
    /**
     * Reused request body: onIconItemClick fills watch, friend and dialog ids before the prompt,
     * and the remark dialog adds the verification text just before presenter.addFriend.
     */
    private GroupAddFriendBody addFriendBody;
    /**
     * Added to the presenter once in onViewCreated and removed in onDestroy.
     */
    private GroupContactUpdateListener mGroupContactUpdateListener;
    private NoticeClassGroupOwnerDialog mNoticeClassGroupOwnerDialog;

    @Override
    public GroupFragmentPresenter createPresenter() {
        // Built on the application context, so the presenter does not keep the context returned by
        // getContext.
        return new GroupFragmentPresenter(getContext().getApplicationContext()) {};
    }

    @Override
    public void initView() {

    }

    public static GroupFragment getInstance() {
        GroupFragment fragment = new GroupFragment();
        return fragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapter and grid are set up here, after onCreateView has found groupMemberRv.
        adapter = new GroupMemberAdapter(getContext());
        layoutManager = new GridLayoutManager(getContext(), 2);
        // Items of view type 1 take one of the two columns, so two of them share a row; every
        // other type spans both columns and fills a row alone.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == 1) {
                    return 1;
                }
                return 2;
            }
        });
        groupMemberRv.setLayoutManager(layoutManager);
        groupMemberRv.setAdapter(adapter);
        // Read here with default true; the observer that keeps the value current is registered on
        // a background thread on the next line.
        groupAddFriendSwitchState = WeiChatFunSwitchUtil.isFunSwitchOpen(getContext(),"com.brirevan.groupaddfriend",true);
        HandlerUtil.runOnBackground(this::registerFunSwitchListener);
        // Registered with the fragment's context now and unregistered in onDestroy; the receiver's
        // flag keeps a second register or unregister from reaching BroadcastReceiverUtil.
        iConChangeReceiver = new IconChangeReceiver();
        iConChangeReceiver.register();
        // The null check stops a re-created view from adding a second contact listener while the
        // fragment lives.
        if(mGroupContactUpdateListener == null) {
            mGroupContactUpdateListener = new GroupContactUpdateListener();
            presenter.addContactChangeListener(mGroupContactUpdateListener);
        }

        // Within the 20 s window the mask is shown and loading is deferred to the first visible
        // call of setUserVisibleHint, or done now when the page is already visible, as its hint
        // came before this view. Otherwise data loads now. The mask is hidden when
        // showGroupMember finishes.
        if(PageLoadMaskUtil.mayShowAgain(TAG,SHOW_MASK_LIMIT_TIME)){
            initLoadMask();
            if(getUserVisibleHint() && !isInit){
                initData();
                isInit = true;
            }
        }else{
            initData();
        }
    }

    /**
     * Hides the list while the mask is up and shows it again afterwards; markShown(TAG) feeds the
     * later mayShowAgain checks made with the same key.
     */
    private void initLoadMask(){
        pageLoadMaskUtil.createMaskView(getContext(), new PageLoadMaskUtil.LoadStatusChangeListener() {
            @Override
            public void onLoadPageBefore() {
                groupMemberRv.setVisibility(View.GONE);
            }

            @Override
            public void onLoadPageAfter() {
                groupMemberRv.setVisibility(View.VISIBLE);
                PageLoadMaskUtil.markShown(TAG);
            }
        });
        // The mask is attached to the root view inflated in onCreateView, so view must be set
        // before this runs.
        pageLoadMaskUtil.showMask((ViewGroup) view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG,"onDestroy");
        if (iConChangeReceiver != null) {
            iConChangeReceiver.unRegister();
        }
        if (adapter != null){
            adapter.onDestroy();
        }
        // The context is read into a local before posting, so the background task unregisters the
        // observer with the context present now instead of calling getContext later.
        Context context = this.getContext();
        // Observer removal and presenter unregistration run off the main thread, as the observer
        // registration in onViewCreated does.
        HandlerUtil.runOnBackground(() -> {
            unRegisterFunSwitchListener(context);
            presenter.unRegister();
        });
        DialogUtil.dismissDialog(addFriendDialog);
        // Each dialog is dismissed only when showing and then its reference is cleared;
        // addFriendDialog is handed straight to DialogUtil.
        if(quitClassGroupDialog != null && quitClassGroupDialog.isShowing()) {
            quitClassGroupDialog.dismiss();
            quitClassGroupDialog = null;
        }
        if(quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        if(mLoadingAnimationPopup != null && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
            mLoadingAnimationPopup = null;
        }
        // Pairs with the registration in onViewCreated; clearing the field lets a later
        // onViewCreated register a new listener.
        if(mGroupContactUpdateListener != null) {
            presenter.removeContactChangeListener(mGroupContactUpdateListener);
            mGroupContactUpdateListener = null;
        }
    }

    /**
     * Created with a Handler on the thread that builds the fragment, so onChange is delivered on
     * that thread even though registration happens on a background thread.
     */
    ContentObserver groupAddFriendFunSwitchCallBack = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Without a context the switch cannot be read, so the change is skipped and the cached
            // value kept.
            if(getContext() == null) {
                LogUtil.d(TAG,"onChange: getContext() == null ");
                return;
            }
            // refreshFunSwitch receives the cached value and the default true and returns the
            // value to cache.
            groupAddFriendSwitchState = WeiChatFunSwitchUtil.refreshFunSwitch(getContext(),
                    "com.brirevan.groupaddfriend", groupAddFriendSwitchState, true);
            LogUtil.i(TAG,"onChange: groupAddFriendSwitchState: " + groupAddFriendSwitchState);
        }
    };

    /**
     * Called on a background thread from onViewCreated; the true argument also observes URIs below
     * FunSwitchConstant.CONTENT_URI.
     */
    private void registerFunSwitchListener() {
        if(groupAddFriendFunSwitchCallBack != null && getContext() != null && getContext().getContentResolver() != null) {
            getContext().getContentResolver().registerContentObserver(FunSwitchConstant.CONTENT_URI,true,groupAddFriendFunSwitchCallBack);
        }
    }

    /**
     * Takes the context captured in onDestroy; an exception from the resolver is logged instead of
     * thrown.
     */
    private void unRegisterFunSwitchListener(Context context) {
        if(groupAddFriendFunSwitchCallBack != null && context != null && context.getContentResolver() != null) {
            try {
                context.getContentResolver().unregisterContentObserver(groupAddFriendFunSwitchCallBack);
            } catch (Exception e) {
                LogUtil.w(TAG,"unRegisterFunSwitchListener",e);
            }
        }
    }

    /**
     * 退出群或者解散群的提示
     */
    private void initQuitDialog() {
        // Both variants need a live activity, so nothing is built while it is finishing; type 2
        // with class activities enabled builds QuitClassGroupDialog as well as quitDialog, every
        // other case builds quitDialog only.
        if(getContext() == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (groupType == 2 && ClassActivitiesUtil.isClassActivitiesEnabled(getContext())) {
            initQuitDialogWithExtra();
        } else {
            initQuitDialogWithoutExtra();
        }
    }

    /**
     * Builds quitDialog: the right button dismisses the group when the logged-in watch id equals
     * the conversation's watch id and the type is not 2, and otherwise quits through the call
     * matching groupType. The right-button label is picked once here, because showAlertDialog
     * reuses the dialog while quitDialog is set.
     */
    private void initQuitDialogWithoutExtra(){
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LogUtil.d(TAG, "initQuitDialogWithoutExtra");
        DoubleIconBtnBean doubleIconBtnBean = new DoubleIconBtnBean(getContext(), true, UiConstants.Color.GRAY, 0,
                R.string.cancel, UiConstants.Color.RED, 2, R.string.delete, true,
                new DoubleIconBtnBean.OnClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog, View view) {
                        // For type 7, cancelling is reported to GroupBigDataSender with 0 and
                        // confirming with 1.
                        DialogUtil.dismissDialog(dialog);
                        if (groupType == 7) {
                            GroupBigDataSender.uploadQuitFamilyMemberGroup(0);
                        }
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog, View view) {
                        // A fast click or a missing conversation ignores the tap and leaves the
                        // dialog open; otherwise the dialog closes whether or not the network is
                        // up.
                        if (ClickUtils.isNotFastClick() && conversation != null) {
                            if (NetworkUtil.isNetConnected(getContext())) {
                                // showLoading shows the popup only once initLoadingAnimation has
                                // run, about a second after initData; before that the request
                                // still goes out without it.
                                showLoading();
                                // Example: logged-in id equal to the conversation's watch id with
                                // type 1 dismisses; the same id with type 2 still quits through
                                // quitClassGroup.
                                if (!TextUtils.isEmpty(WeiChatApp.getWatchId()) && WeiChatApp.getWatchId().equals(conversation.getWatchId()) && groupType != 2) {
                                    operateType = DISMISS_GROUP;
                                    if (presenter != null) {
                                        presenter.dismissGroup(conversation.getDialogId(), conversation.getConversationId());
                                    }
                                } else {
                                    operateType = QUIT_GROUP;
                                    if (presenter != null) {
                                        // Types 1 and 7 pass dialog and conversation ids, type 2
                                        // only the conversation id, type 4 the IM dialog id; any
                                        // other type only logs and the loading popup keeps running
                                        // until it times out.
                                        if (groupType == 1) {
                                            presenter.quitGroup(conversation.getDialogId(), conversation.getConversationId());
                                        } else if (groupType == 7) {
                                            presenter.quitFamilyGroup(conversation.getDialogId(), conversation.getConversationId());
                                            GroupBigDataSender.uploadQuitFamilyMemberGroup(1);
                                        } else if (groupType == 2) {
                                            presenter.quitClassGroup(conversation.getConversationId());
                                        } else if (groupType == 4) {
                                            presenter.quitTeacherPhoneGroup(conversation.getImDialogId());
                                        } else {
                                            LogUtil.d(TAG, "quit group error: " + conversation);
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showShortCover(getContext(), getString(R.string.network_exception));
                            }
                            DialogUtil.dismissDialog(dialog);
                        }
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog, View view) {

                    }
                });
        // Sets the initial operateType and the right-button label with the same owner test as the
        // click handler.
        if (!TextUtils.isEmpty(WeiChatApp.getWatchId()) && WeiChatApp.getWatchId().equals(conversation.getWatchId()) && groupType != 2) {
            operateType = DISMISS_GROUP;
            doubleIconBtnBean.setLeftStringId(R.string.cancel);
            doubleIconBtnBean.setRightStringId(R.string.dismiss);
        } else {
            operateType = QUIT_GROUP;
            doubleIconBtnBean.setLeftStringId(R.string.cancel);
            doubleIconBtnBean.setRightStringId(R.string.quit);
        }
        quitDialog = DialogUtil.makeDoubleIconBtnDialog(getContext(), doubleIconBtnBean);
    }

    /**
     * Configures the reused QuitClassGroupDialog that showAlertDialog displays for type 2 with
     * class activities on, then also builds quitDialog, whose non-null value tells showAlertDialog
     * that setup has run.
     */
    private void initQuitDialogWithExtra(){
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LogUtil.d(TAG, "initQuitDialogWithExtra");
        // Created once per fragment; its texts, colors and listeners are set again on each call.
        if(quitClassGroupDialog == null){
            quitClassGroupDialog = new QuitClassGroupDialog(getActivity());
        }
        String titleStr = getContext().getString(R.string.quit_group_title_with_class_activities);
        // Each array holds two color resources for setBtnTextBgColor, the end color first, then
        // the start color.
        int[] leftColors = {R.color.color_quit_class_group_left_end,R.color.color_quit_class_group_left_start};
        int[] rightColors = {R.color.color_quit_class_group_right_end,R.color.color_quit_class_group_right_start};
        quitClassGroupDialog.setBtnTextBgColor(leftColors,rightColors);
        quitClassGroupDialog.setBtnText(getContext().getString(R.string.cancel),getContext().getString(R.string.quit));
        quitClassGroupDialog.setTvContentVisibility(View.GONE);
        quitClassGroupDialog.setmTvTitleMove();
        quitClassGroupDialog.setTvTitle(titleStr);
        quitClassGroupDialog.getBtnIKnow().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; no statistics are sent on this path.
                DialogUtil.dismissDialog(quitClassGroupDialog);
            }
        });
        quitClassGroupDialog.getBtnIKnow().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same owner and type decision as the plain dialog's confirm button, but with no
                // type 7 branch, as this dialog is only reached for type 2.
                if (ClickUtils.isNotFastClick() && conversation != null) {
                    if (NetworkUtil.isNetConnected(getContext())) {
                        showLoading();
                        if (!TextUtils.isEmpty(WeiChatApp.getWatchId()) && WeiChatApp.getWatchId().equals(conversation.getWatchId()) && groupType != 2) {
                            operateType = DISMISS_GROUP;
                            if (presenter != null) {
                                presenter.dismissGroup(conversation.getDialogId(), conversation.getConversationId());
                            }
                        } else {
                            operateType = QUIT_GROUP;
                            if (presenter != null) {
                                if (groupType == 1) {
                                    presenter.quitGroup(conversation.getDialogId(), conversation.getConversationId());
                                } else if (groupType == 2) {
                                    presenter.quitClassGroup(conversation.getConversationId());
                                } else if (groupType == 4) {
                                    presenter.quitTeacherPhoneGroup(conversation.getImDialogId());
                                } else {
                                    LogUtil.d(TAG, "quit group error: " + conversation);
                                }
                            }
                        }
                    } else {
                        ToastUtil.showShortCover(getContext(), getString(R.string.network_exception));
                    }
                    // After a non-fast click the dialog closes even when offline.
                    DialogUtil.dismissDialog(quitClassGroupDialog);
                }
            }
        });



        // Titled variant of quitDialog with the same click logic; while class activities stay
        // enabled showAlertDialog displays QuitClassGroupDialog instead, but this value still
        // stops setup from running again.
        DoubleIconBtnWithTitleBean doubleIconBtnBean = new DoubleIconBtnWithTitleBean(getContext(), true, titleStr, UiConstants.Color.GRAY, 0,
                R.string.cancel, UiConstants.Color.RED, 2, R.string.delete,
                new DoubleIconBtnWithTitleBean.OnClickListener() {
                    @Override
                    public void onLeftBtnClick(Dialog dialog, View view) {
                        DialogUtil.dismissDialog(dialog);
                    }

                    @Override
                    public void onRightBtnClick(Dialog dialog, View view) {
                        if (ClickUtils.isNotFastClick() && conversation != null) {
                            if (NetworkUtil.isNetConnected(getContext())) {
                                showLoading();
                                if (!TextUtils.isEmpty(WeiChatApp.getWatchId()) && WeiChatApp.getWatchId().equals(conversation.getWatchId()) && groupType != 2) {
                                    operateType = DISMISS_GROUP;
                                    if (presenter != null) {
                                        presenter.dismissGroup(conversation.getDialogId(), conversation.getConversationId());
                                    }
                                } else {
                                    operateType = QUIT_GROUP;
                                    if (presenter != null) {
                                        if (groupType == 1) {
                                            presenter.quitGroup(conversation.getDialogId(), conversation.getConversationId());
                                        } else if (groupType == 2) {
                                            presenter.quitClassGroup(conversation.getConversationId());
                                        } else if (groupType == 4) {
                                            presenter.quitTeacherPhoneGroup(conversation.getImDialogId());
                                        } else {
                                            LogUtil.d(TAG, "quit group error: " + conversation);
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.showShortCover(getContext(), getString(R.string.network_exception));
                            }
                            DialogUtil.dismissDialog(dialog);
                        }
                    }

                    @Override
                    public void onBottomBtnClick(Dialog dialog, View view) {

                    }
                });
        // Same owner test as above, setting operateType and the right-button label at build time.
        if (!TextUtils.isEmpty(WeiChatApp.getWatchId()) && WeiChatApp.getWatchId().equals(conversation.getWatchId()) && groupType != 2) {
            operateType = DISMISS_GROUP;
            doubleIconBtnBean.setLeftStringId(R.string.cancel);
            doubleIconBtnBean.setRightStringId(R.string.dismiss);
        } else {
            operateType = QUIT_GROUP;
            doubleIconBtnBean.setLeftStringId(R.string.cancel);
            doubleIconBtnBean.setRightStringId(R.string.quit);
        }
        quitDialog = DialogUtil.makeDoubleIconBtnWithTitleDialog(getContext(), doubleIconBtnBean);
    }

    /**
     * 退出群组 或 解散群组
     */
    public void showAlertDialog() {
        // quitDialog doubles as the marker that setup ran; if setup returned early because the
        // activity was gone, nothing is shown. The variant check is repeated so the dialog for the
        // current switch state is displayed.
        if (quitDialog == null) {
            initQuitDialog();
        }
        if(quitDialog == null) {
            return;
        }
        if(groupType == 2 && ClassActivitiesUtil.isClassActivitiesEnabled(getContext())){
            DialogUtil.showDialog(quitClassGroupDialog);
        }else{
            DialogUtil.showDialog(quitDialog);
        }
    }

    /**
     * 初始化邀请好友提示页面
     * app加好友提示语  操作人真实姓名
     * @param name    nickName
     */
    public void showAddFriendAlertDialog(String name,String realName) {
        // The prompt shows the nickname, or the nickname combined with the real name when module
        // switch 2567 is open (default false) and a real name exists.
        String szName = name;
//      获取真实姓名开关
        boolean isRealName = ModuleSwitchUtil.isSwitchOpen(getContext(), 2567, false);
        if (isRealName && !TextUtils.isEmpty(realName)) {
            szName = getString(R.string.nickname_with_real_name,name,realName);
        }
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(getContext(), true,
                WeichatUIUtils.buildSpannableText(getContext(), R.string.string_apply_with,szName),
                R.string.cancel, R.string.apply);
        // A new prompt is built on each call; any earlier one is dismissed and dropped first so
        // two prompts never stack.
        if(addFriendDialog != null) {
            LogUtil.d(TAG,"showAddFriendAlertDialog: addFriendDialog != null");
            DialogUtil.dismissDialog(addFriendDialog);
            addFriendDialog = null;
        }else {
            LogUtil.d(TAG,"showAddFriendAlertDialog: " + getString(R.string.string_apply_with));
        }
        addFriendDialog = DialogUtil.makeDoubleFlatBtnDialog(getContext(), bean);
        DoubleFlatButton button = addFriendDialog.getBottomBtn();
        button.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG,"左键点击了-->");
                DialogUtil.dismissDialog(addFriendDialog);
                addFriendDialog = null;
            }
        });
        // Clicks are taken on the right area of the bottom button, not only on its button view.
        button.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.d(TAG,"右键点击了-->");
                // A short-interval fast-click filter applies; with network the remark dialog opens
                // and this prompt closes, offline only a toast shows.
                if (ClickUtils.isNotFastClickShortTime()) {
                    if (NetworkUtil.isNetConnected(getContext())) {
                        String szTitle = "";
                        // RemarkNameDialog is created once and reused; its title and listener are
                        // reset on every tap.
                        if (remarkNameDialog == null) {
                            remarkNameDialog = new RemarkNameDialog(getContext());
                        }
                        // Title rule: the real name when the switch is on and it is non-empty,
                        // otherwise the nickname. Example: switch on, empty real name and a set
                        // nickname gives the nickname.
                        if (isRealName) {
                            szTitle = WeiChatApp.getRealName();
                        }
                        if (TextUtils.isEmpty(szTitle)) {
                            String nickName = WeiChatApp.getName();
                            szTitle = nickName;
                        }
                        remarkNameDialog.setTitle(szTitle);
                        remarkNameDialog.setOnClickListener(new RemarkNameDialog.IDialogOnClickListener() {
                            @Override
                            public void onSureClick() {
                                // ADD_FRIEND makes the animations use the apply texts and end by
                                // closing the popup instead of the activity; addFriendBody was
                                // filled by onIconItemClick before this prompt appeared.
                                operateType = ADD_FRIEND;
                                showLoading();
                                addFriendBody.setVerification(remarkNameDialog.getTvContent());
                                presenter.addFriend(addFriendBody);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                        Activity activity = getActivity();
                        // With the activity gone the handler returns here, before the prompt is
                        // dismissed below.
                        if(activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        remarkNameDialog.show();
                        
                        groupMemberRv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.dismissDialog(addFriendDialog);
                                addFriendDialog = null;
                            }
                        }, DISMISS_DIALOG_TIME);
                    } else {
                        ToastUtil.showShortCover(getContext(), getString(R.string.network_exception));
                    }
                    DialogUtil.dismissDialog(addFriendDialog);
                    addFriendDialog = null;
                }
            }
        });

        // Shown only after both button listeners are attached.
        DialogUtil.showDialog(addFriendDialog);
    }

    //初始化班级群群主规则弹窗
    public void initClassOwnerRuleDialog(){
        // Fetches the message binder once from MessageServeImpl on the application context, then
        // creates the rule dialog once with default title, content and button text, which
        // showClassOwnerRule may overwrite later.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(mMsgBinder == null) {
            mMsgBinder = MessageServeImpl.getInstance(getActivity().getApplicationContext())
                    .getMessageManage();
        }
        if(getContext() == null){
            return ;
        }
        if (classOwnerRuleDialog == null){
            classOwnerRuleDialog = new VoteLeaderDialog(getContext());
            classOwnerRuleDialog.setmTvTitle(getString(R.string.class_group_owner_duty_title));
            classOwnerRuleDialog.setTvContent(getString(R.string.class_group_owner_duty_content));
            classOwnerRuleDialog.setBtnText(getString(R.string.initiate_a_vote));
        }
        // The listener is set again on every call; SystemUtil.isFastDoubleClick drops rapid
        // repeats before the presenter starts the vote with the binder and conversation.
        classOwnerRuleDialog.setOnClickListener(new VoteLeaderDialog.IDialogOnClickListener(){
            @Override
            public void onSureClick() {
                if (SystemUtil.isFastDoubleClick()){
                    return;
                }
                presenter.startToChooseClassOwner(mMsgBinder,conversation);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is the parent later used by initLoadMask and showGroupMember for the mask and by
        // showLoading as the popup anchor.
        view = AsyncLayoutLoader.getInstance(getContext()).inflateView(R.layout.fragment_group, container);
        groupMemberRv = (RecyclerView) view.findViewById(R.id.group_member_rv);
        LogUtil.d(TAG, this.getClass().getSimpleName() + " onCreateView");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the presenter's view; presenter.unRegister still runs later in onDestroy.
        presenter.detachView(true);
        boolean isUnRegister = true;
        // EventBus is registered in initData, which may run several times, so unregistration
        // checks first and the log records whether it happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        } else {
            isUnRegister = false;
        }
        // A running loading loop is cancelled so no more ticks reach mSubject after the view is
        // gone.
        if(mLoadingAnimationView != null && mLoadingAnimationView.isAnimating()) {
            mLoadingAnimationView.cancelAnimation();
        }
     LogUtil.d(TAG, this.getClass().getSimpleName() + " onDestroyView isUnRegister:" + isUnRegister);
    }

    /**
     * 读取数据初始化
     */
    @Override
    public void initData() {
        // Registers with EventBus only once, since reloadData and setUserVisibleHint can call this
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Without a conversation or presenter nothing else loads: groupType, dialogId and
        // myFriendIds keep their old values and a shown mask stays up.
        conversation = ConversationManager.getInstance().getConversation();
        if(conversation != null && presenter != null) {
            presenter.setConversation(conversation);
            // On a reload this pushes the conversation with the last member list; on the first
            // load groupMembers is still null.
            adapter.classOwnerUpdate(conversation, groupMembers);
        }else {
            LogUtil.d(GroupStringConstant.TAG, "ChatActivity.getConversation()==null");
            return;
        }
        groupType = conversation.getGroupType();
        dialogId = conversation.getDialogId();
        // The loading popup is built one second later on the main thread, only if the activity is
        // still alive; initLoadingAnimation ignores calls once the popup exists.
        HandlerUtil.runOnUIThreadDelay(initDialogAndLottieViewTask(),1000);
        // The empty list stands until the presenter reports friend ids; getMyFriendFinish then
        // asks for the members of this conversation.
        myFriendIds = new ArrayList<>();
        presenter.getMyFriendIds(GroupFragmentPresenter.GET_FRIENDS_ACTION_1, "");
    }

    private Runnable initDialogAndLottieViewTask() {
        return new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null && !getActivity().isFinishing()) {
                    initLoadingAnimation();
                }
            }
        };
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Runs the whole initData chain again with the conversation ConversationManager holds now.
        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAdapter(GroupMemberEventData eventData) {
        // Only events of type 2 refresh the friend ids; other types are ignored here.
        if (eventData.getType() == 2) {
            presenter.getMyFriendIds(GroupFragmentPresenter.GET_FRIENDS_ACTION_1, "");
        }
    }

    @Override
    public void getMyFriendFinishRefresh(List<String> myFriendIds , String addWatchId) {
        // Removes the first occurrence of addWatchId from the list passed in, then stores it and
        // hands it to the adapter with that id. Example: ids [a, b, c] with b gives [a, c]; with d
        // the list is kept as it is.
        String addFriendWatchId = addWatchId;
        if(myFriendIds.contains(addFriendWatchId)) {
            for(int i = 0 ;i < myFriendIds.size() ;i++) {
                if(myFriendIds.get(i).equals(addFriendWatchId)) {
                    myFriendIds.remove(i);
                    break;
                }
            }
            this.myFriendIds = myFriendIds;
        }else {
            this.myFriendIds = myFriendIds;
        }
        LogUtil.i(TAG,"onRefreshAdapter remove:" + this.myFriendIds + addFriendWatchId);
        adapter.setFriendsList(this.myFriendIds,addFriendWatchId,false);
    }

    @Override
    public void getMyFriendFinish(List<String> myFriendIds) {
        this.myFriendIds = myFriendIds;
        // Second step of the chain started in initData; conversation is used unchecked because
        // initData only reaches the presenter after setting it.
        presenter.getGroupMember(conversation.getConversationId());
    }

    /**
     * 获取群成员完成
     * @param groupMember 群成员
     */
    @Override
    public void showGroupMember(List<DbChatAccount> groupMember) {
        // Members are stored at once, so button handlers see them before the adapter does. For a
        // type 2 conversation with a saved vote notice, the notice dialog opens first.
        groupMembers = groupMember;
        if(conversation != null && conversation.getGroupType()==2 && ClassOwnerShareUtil.getNoticeVoteResult(getContext())){
            noticeClassOwnerDialog();
        }
        // Reading paths and serializing run on an IO thread with the context held weakly; a lost
        // context yields null, and the main-thread step then returns without touching the adapter
        // or hiding the mask.
        Observable
                .just(new WeakReference<>(getContext()))
                .map(new Func1<WeakReference<Context>, PersonalInfoBean>() {
                    @Override
                    public PersonalInfoBean call(WeakReference<Context> weakReference) {
                        Context context = weakReference.get();
                        if (context == null) {
                            LogUtil.w(TAG, "showGroupMember, context is null");
                            return null;
                        }
                        String watchId = WeiChatApp.getWatchId();
                        String iconPath = ChatFileManager.getMyIconPath(context);
                        if (TextUtils.isEmpty(watchId) || TextUtils.isEmpty(iconPath)) {
                            LogUtil.w(TAG, "showGroupMember, watchId or iconPath is empty iconPath:" + iconPath + " watchId :" + watchId);
                        }
                        PersonalInfoBean bean = new PersonalInfoBean();
                        bean.setWatchId(watchId);
                        bean.setIconPath(iconPath);
                        // These strings are what the manage, invite and delete screens receive.
                        groupMemberString = JSONUtil.toJSON(groupMembers);
                        conversationString = JSONUtil.toJSON(conversation);
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PersonalInfoBean>() {
                    @Override
                    public void call(PersonalInfoBean bean) {
                        if (bean == null) {
                            return;
                        }
                        // Listeners and data are set each time members arrive; this fragment
                        // attaches no adapter listener before that.
                        adapter.setWatchId(bean.getWatchId());
                        adapter.setMyIconPath(bean.getIconPath());
                        adapter.setOnClickListener(GroupFragment.this);
                        adapter.setOnGroupEventListener(GroupFragment.this);
                        adapter.setMyFriendIds(myFriendIds);
                        adapter.classOwnerUpdate(conversation, groupMember);
                        // Ends the mask started in onViewCreated; no other path in this class
                        // hides it.
                        pageLoadMaskUtil.hideMask((ViewGroup) view);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "showGroupMember#error", throwable);
                    }
                });
    }

    /**
     * 获取群成员失败
     */
    @Override
    public void showGroupMemberError() {
        // Only a toast; the mask, if shown, stays up on this path.
        ToastUtil.showShort(getContext(), getString(R.string.group_get_member_error));
    }

    /**
     * 解散群成功
     */
    @Override
    public void disMissGroup() {
        // Dismiss and quit both go through quitOrDisMissSuc; the succeed animation then finishes
        // the activity because operateType is not ADD_FRIEND.
        quitOrDisMissSuc();
    }

    /**
     * 退出群成功
     */
    @Override
    public void quitGroup() {
        quitOrDisMissSuc();
    }

    /**
     * 跳转到管理群
     */
    @Override
    public void startToManageGroupView() {
        // Before the background step of showGroupMember finishes, both string extras are null.
        Intent intent = new Intent(getContext(), ManageGroupActivity.class);
        intent.putExtra("group_members_info", groupMemberString);
        intent.putExtra("group_dialog_id", dialogId);
        intent.putExtra("conversation", conversationString);
        startActivity(intent);
    }

    /**
     * 跳转到聊天群
     *
     * @param dbConversation 跳转到的聊天群
     */
    @Override
    public void startToChatActivity(DbChatConversation dbConversation) {
        // Passes the conversation as JSON with a saved flag; SINGLE_TOP reuses a chat activity
        // already on top of the task.
        XtcRouter.builder("/ChatMsg/ChatActivity")
                .withString("dbConversation", JSONUtil.toJSON(dbConversation))
                .withBoolean("dbConversation_saved",true)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate();
    }

    @Override
    public void applyClassOwnerSuccess(){
        // Closes the rule dialog only when it is showing.
        if(classOwnerRuleDialog != null && classOwnerRuleDialog.isShowing()){
            classOwnerRuleDialog.dismiss();
        }
    }

    @Override
    public void applyClassOwnerFailed(String errMsg){
        // An empty server message falls back to the generic network text.
        if (TextUtils.isEmpty(errMsg)) {
            ToastUtil.showShort(getContext(), getString(R.string.net_work_exception));
        } else {
            ToastUtil.showShort(getContext(), errMsg);
        }
        if(classOwnerRuleDialog != null && classOwnerRuleDialog.isShowing()){
            classOwnerRuleDialog.dismiss();
        }
    }

    @Override
    public void showClassOwnerRule(ClassRuleResponseParams classRuleResponseParams) {
        // Server title and content replace the dialog text only when non-empty, so otherwise the
        // defaults, or the last server values since the dialog is reused, remain; the content
        // scrolls to the top before showing.
        if (classOwnerRuleDialog == null){
            initClassOwnerRuleDialog();
        }
        if(classOwnerRuleDialog == null) {
            return;
        }
        if (classRuleResponseParams != null) {
            String title = classRuleResponseParams.getRuleTitle();
            String content = classRuleResponseParams.getRuleContent();
            if (!TextUtils.isEmpty(title)) {
                classOwnerRuleDialog.setmTvTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                classOwnerRuleDialog.setTvContent(content);
            }
        }
        classOwnerRuleDialog.scrollToTop();
        classOwnerRuleDialog.show();
    }

    @Override
    public void updateGroupName(String name) {
        // Keeps the local conversation title in step with the adapter once the presenter reports
        // the new name.
        conversation.setTitle(name);
        adapter.updateGroupName(name);
    }

    /**
     * 群Item按钮点击
     *
     * @param viewId 按钮id
     */
    @Override
    public void onButtonClick(int viewId) {
        // The owner button starts the presenter's class-owner flow. Invite needs at least one
        // friend, a friend not yet a member and the serialized members; delete needs more than one
        // member, so a one-member list shows the no-member toast.
        LogUtil.d(TAG,"onButtonClick: viewId = [" + viewId + "]" );
        if(viewId == R.id.ll_class_group_owner){
            presenter.runForClassOwner();
        }else if (viewId == R.id.ll_invite_group_member) {
            if(myFriendIds.size() <= 0) {
                ToastUtil.showShortCover(getContext(),getString(R.string.no_watch_friend));
                return;
            }
            if(isFriendAllInGroup()) {
                ToastUtil.showShortCover(getContext(),getString(R.string.invite_no_friend_can_invite));
                return;
            }
            if(TextUtils.isEmpty(groupMemberString)) {
                ToastUtil.showShortCover(getContext(),getString(R.string.delete_group_no_member));
                return;
            }
            InviteFriendActivity.startToInviteFriendActivity(getActivity(),groupMemberString);
        } else if (viewId == R.id.ll_dissolve_group) {
            showAlertDialog();
        } else if (viewId == R.id.ll_delete_group_member) {
            if (groupMembers != null && groupMembers.size() > 1 && !TextUtils.isEmpty(groupMemberString)) {
                DeleteFriendActivity.startToDeleteFriendActivity(GroupFragment.this.getActivity(), groupMemberString);
            } else {
                ToastUtil.showShortCover(getContext(), getString(R.string.delete_group_no_member));
            }
        }
    }

    /**
     * True when every friend id is found among the members; an empty friend list gives true, but
     * onButtonClick rejects that case first. Example: friends [a, b] and members [a, c] give false
     * at b.
     */
    private boolean isFriendAllInGroup() {
        for(String friendId : myFriendIds) {
            if(!isFriendInGroup(friendId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan by account id; with an empty or null member list no friend counts as present, so
     * the invite check passes.
     */
    private boolean isFriendInGroup(String friendId) {
        if(CollectionUtil.isEmpty(groupMembers)) {
            LogUtil.w(TAG,"isFriendInGroup: groupMembers is empty");
            return false;
        }
        for(int i=0; i < groupMembers.size(); i++) {
            if(groupMembers.get(i).getAccountId().equals(friendId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addFriendSuc() {
        // Success waits for the next loading loop before switching to the succeed animation; the
        // prompt is dismissed now.
        successAnimation();
        DialogUtil.dismissDialog(addFriendDialog);
    }

    @Override
    public void addFriendFail() {
        // Failure closes the popup without the succeed animation and resets the loop count.
        dismissLoading();
        mRepeatCunt = 0;
        DialogUtil.dismissDialog(addFriendDialog);
    }

    /**
     * 成功后的动画
     */
    public void successAnimation() {
        // Success is not shown at once. The listener waits for the next loop tick from
        // onAnimationRepeat, which is always 1 or more because the count is incremented before it
        // is emitted. It then cancels the loading animation and unsubscribes, so the ticks of a
        // later operation's loading do not reach it. The switch to the success animation
        // therefore happens at a loop boundary, inside onAnimationCancel.
        mSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                if (integer >= 1) {
                    if(mLoadingAnimationView == null) {
                        return ;
                    }
                    mLoadingAnimationView.cancelAnimation();
                    unsubscribe();
                }
            }
        });
    }

    /**
     * 群成员头像详情
     *
     * @param account 群成员账号
     */
    @Override
    public void onIconItemClick(DbChatAccount account) {
        if(account == null) {
            LogUtil.w(TAG,"onIconItemClick: account is null");
            return ;
        }
        LogUtil.d(TAG,"当前的账号信息：" + account);
        if (account.getAccountId().equals(WeiChatApp.getWatchId())) {
            return;
        }
        // Friends, and accounts of type 2 whether friends or not, open the account screen through
        // a background task. Other non-friends start the add-friend flow unless their type is 0,
        // in which case the tap does nothing.
        if(myFriendIds.contains(account.getAccountId()) || account.getAccountType() == 2) {
            if(ClickUtils.isNotFastClick()) {
                HandlerUtil.runOnBackground(() -> {
                    gotoAccountInfo(account);
                });
            }
            return;
        } else {
            // The group switch is checked first and shows the forbid dialog when off; module
            // switch 98 (default false) is checked next and only logs when off.
            if(2 != account.getAccountType() && account.getAccountType() != 0){
                if(ClickUtils.isNotFastClick()) {
//                    判断群开关
                    if(!groupAddFriendSwitchState) {
                        showGroupForbidDialog();
                        return;
                    }
//                    判断加好友的模块开关
                    if (!ModuleSwitchUtil.isSwitchOpen(getContext(), 98, false)) {
                        LogUtil.i(TAG, "group addFriend moduleSwitch is close!");
                        return ;
                    }
                    if(addFriendBody == null) {
                        addFriendBody = new GroupAddFriendBody();
                    }
                    // The body is refilled on every tap, so the request sent later targets the
                    // last tapped member.
                    addFriendBody.setWatchId(WeiChatApp.getWatchId());
                    addFriendBody.setFriendId(account.getAccountId());
                    addFriendBody.setImDialogId(conversation.getConversationId());
                    //显示添加好友的提示框
                    showAddFriendAlertDialog(account.getNickName(),account.getRealName());
                }
            }
        }
    }



    private void showGroupForbidDialog() {
        LogUtil.i(TAG,"showGroupForbidDialog: ");
        // A new forbid dialog is built on each call and kept for onPause to dismiss.
        groupAddFriendDialog = new GroupAddFriendDialog(getContext());
        DialogUtil.showDialog(groupAddFriendDialog);
    }

    private void gotoAccountInfo(DbChatAccount account){
        // Runs on a background thread from onIconItemClick; navigation happens only while
        // isActivityDestroy reports a live activity.
        if(isActivityDestroy()) {
            LogUtil.d(TAG,"gotoAccountInfo: isActivityDestroy");
            return ;
        }
        XtcRouter.builder("/ChatMsg/AccountInfoActivity")
                .withString("db_account",JSONUtil.toJSON(account))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigate();

    }

    public void quitOrDisMissSuc(){
        // Shared success path for dismiss, quit and add-friend; the texts and the ending depend on
        // operateType.
        successAnimation();
    }

    /**
     * 显示动画
     */
    private void showLoading() {
        // Does nothing until initLoadingAnimation has built the popup; once built, the popup is
        // placed at the top-left of the root view's window.
        if(mLoadingAnimationPopup != null && mLoadingAnimationView != null) {
            mLoadingAnimationPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            mLoadingAnimationView.playAnimation();
        }
    }

    /**
     * 加载动画
     */
    private void initLoadingAnimation() {
        // Builds the popup once: two Lottie views and the status text, compositions parsed on a
        // background thread, listeners wired, and the ten-loop timeout subscribed to mSubject.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(mLoadingAnimationPopup != null) {
            return ;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.popup_loading_publish, null);
        mLoadingAnimationView = (LottieAnimationView) popupView.findViewById(R.id.loading_animation_view);
        mSucceedAnimationView = (LottieAnimationView) popupView.findViewById(R.id.succeed_animation_view);
        createSucTv = (TextView) popupView.findViewById(R.id.create_group_suc_tv);
        // Parsing starts from a background task; each composition is applied when its callback
        // fires, and a view cleared by then is skipped.
        HandlerUtil.runOnBackground(() -> {
            Context context = getContext();
            if(context == null) {
                return;
            }
            parseLottieAssetFile(context);
        });
        mLoadingAnimationView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Example: operateType ADD_FRIEND shows group_applying_tv while loading.
                if (operateType == DISMISS_GROUP) {
                    createSucTv.setText(getString(R.string.group_dismissing_tv));
                } else if (operateType == QUIT_GROUP) {
                    createSucTv.setText(getString(R.string.group_quiting_tv));
                } else {
                    createSucTv.setText(getString(R.string.group_applying_tv));
                }
                mLoadingAnimationView.setVisibility(View.VISIBLE);
                mSucceedAnimationView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The count resets on every cancel, whether it comes from success, timeout or
                // dismissal.
                mRepeatCunt = 0;
                if (mDismissingLoading) {
                    return;
                }
                mSucceedAnimationView.setVisibility(View.VISIBLE);
                mLoadingAnimationView.setVisibility(View.GONE);
                mSucceedAnimationView.playAnimation();
            }

            // Each loop of the loading animation counts as one tick and is pushed into mSubject,
            // which has one subscriber for the page. After ten loops with no result (count 10), the
            // operation is treated as failed: a network toast is shown, the popup is closed and the
            // count goes back to 0.
            @Override
            public void onAnimationRepeat(Animator animation) {
                mRepeatCunt++;
                mSubject.onNext(mRepeatCunt);
            }
        });
        // Subscribed once per popup, because the early return above stops a second build. Example:
        // ticks 1 to 9 pass; tick 10 shows the network toast and closes the popup, and
        // mDismissingLoading keeps that cancel from starting the succeed animation.
        mSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer >= 10) {
                            LogUtil.d(GroupFragment.TAG,"onNext() called with: integer = [" + integer + "]");
                            ToastUtil.showShortCover(getContext(), getString(R.string.network_exception));
                            dismissLoading();
                            mRepeatCunt = 0;
                        }
                    }
                });

        mSucceedAnimationView.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (operateType == DISMISS_GROUP) {
                    createSucTv.setText(getString(R.string.group_dismiss_suc_tv));
                } else if (operateType == QUIT_GROUP) {
                    createSucTv.setText(getString(R.string.group_quit_suc_tv));
                } else {
                    createSucTv.setText(getString(R.string.group_apply_suc_tv));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Add friend only closes the popup and resets the count; dismiss and quit finish
                // the hosting activity.
                if (operateType == ADD_FRIEND) {
                    dismissLoading();
                    mRepeatCunt = 0;
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }else {
                        LogUtil.d(GroupStringConstant.TAG, "getActivity = null");
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Full-screen and focusable, so the popup covers the page and takes input while shown.
        mLoadingAnimationPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    private void parseLottieAssetFile(Context context) {
        // The loading composition loops and the succeed one plays once, so repeat ticks come only
        // from the loading view.
        LottieComposition.Factory.fromAssetFileName(context, "bigloading.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (mLoadingAnimationView == null) {
                    return;
                }
                mLoadingAnimationView.setComposition(composition);
                mLoadingAnimationView.loop(true);
            }
        });
        LottieComposition.Factory.fromAssetFileName(context, "succeed.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (mSucceedAnimationView == null) {
                    return;
                }
                mSucceedAnimationView.setComposition(composition);
                mSucceedAnimationView.loop(false);
            }
        });
    }

    /**
     * The flag keeps the loading animation's cancel listener from starting the success animation,
     * so dismissing the loading never finishes the page as if the operation succeeded.
     */
    public void dismissLoading() {
        if (mLoadingAnimationPopup != null && mLoadingAnimationPopup.isShowing()) {
            mLoadingAnimationPopup.dismiss();
        }
        // The flag is true only around the cancel call, so the cancel listener sees it while this
        // method is cancelling.
        if(mLoadingAnimationView != null && mLoadingAnimationView.isAnimating()) {
            mDismissingLoading = true;
            mLoadingAnimationView.cancelAnimation();
            mDismissingLoading = false;
        }
        if(mSucceedAnimationView != null && mSucceedAnimationView.isAnimating()) {
            mSucceedAnimationView.cancelAnimation();
        }
    }

    @Override
    public void onPause() {
        // Leaving the page closes the quit, add-friend, remark and forbid dialogs; the class quit
        // dialog and the rule dialog are left as they are.
        super.onPause();
        DialogUtil.dismissDialog(quitDialog);
        DialogUtil.dismissDialog(addFriendDialog);
        DialogUtil.dismissDialog(remarkNameDialog);
        DialogUtil.dismissDialog(groupAddFriendDialog);
    }

    /**
     * 消息免打扰的开关
     * @param conversation 要开关的群
     * @param status 开关的状态
     */
    @Override
    public void onSwitchChange(DbChatConversation conversation, int status ,
            GroupMemberAdapter.UpdateNoDistubingCallback callback) {
        // Offline toggles only show a toast; the adapter's callback is passed through to the
        // presenter.
        if (NetworkUtil.isNetConnected(getContext())) {
            if (presenter != null) {
                presenter.changeNoDistubStatus(conversation, status,callback);
            }
        } else {
            ToastUtil.showShortCover(getContext(), getString(R.string.network_exception));
        }
    }

    @Override
    public void onGroupNameInputCompleted(DbChatConversation conversation, String s) {
        // The input is trimmed, filtered by RemarkFilterUtils and cut to the display width; an
        // empty result or one equal to the current title sends nothing. Otherwise the presenter
        // renames and the conversation service receives the name.
        String name = RemarkFilterUtils.checkRemarkCharacters(getContext(), s.trim());
        name = RemarkFilterUtils.truncateToDisplayWidth(name);
        LogUtil.i(TAG, "updateRemark : input = " + s + ", remark = " + name);
        if (!TextUtils.isEmpty(name) && !name.equals(conversation.getTitle())) {
            presenter.updateGroupName(conversation, name);
            IDataConversationService dataConversationService = XtcRouter.getService(IDataConversationService.class);
            if(dataConversationService != null){
                dataConversationService.sendExitRemarkFunction(name);
            }
        } else {
            LogUtil.d(TAG, "ignore update group remark,name=" + s);
        }
    }

    //弹出班级群主竞选通知弹框
    public void noticeClassOwnerDialog(){
        // Builds a new notice dialog from the vote stored in ClassOwnerShareUtil: applicant id,
        // avatar, name and result.
        FragmentActivity activity = getActivity();
        if (activity == null || getActivity().isDestroyed()){
            LogUtil.d(TAG,"noticeClassOwnerDialog: context == null");
            return;
        }
        mNoticeClassGroupOwnerDialog = new NoticeClassGroupOwnerDialog(activity);
        ImageView imageView = mNoticeClassGroupOwnerDialog.getIvHead();
        voteDialogAddIcon(ClassOwnerShareUtil.getClassOwnerVoteApplyId(activity), ClassOwnerShareUtil.getClassOwnerVoteAvatar(activity), imageView);
        String name = ClassOwnerShareUtil.getClassOwnerVoteName(activity);
        int result = ClassOwnerShareUtil.getClassOwnerVoteResult(activity);
        String applyId = ClassOwnerShareUtil.getClassOwnerVoteApplyId(activity);
        classGroupOwnerShow(mNoticeClassGroupOwnerDialog,name,result, applyId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void classOwnerShowDialog(NoticeClassGroupOwnerEventBean bean){
        FragmentActivity activity = getActivity();
        if (activity == null || getActivity().isDestroyed()){
            LogUtil.d(TAG,"noticeClassOwnerDialog: context == null");
            return;
        }
        // Type 1 carries a vote result and type 2 a system-set owner; each replaces an open notice
        // dialog. Other types are ignored.
        if (bean.getType() == 1) {
            NoticeClassOwnerVoteBean noticeClassOwnerVoteBean = (NoticeClassOwnerVoteBean) bean.getData();
            if(mNoticeClassGroupOwnerDialog != null){
                mNoticeClassGroupOwnerDialog.dismiss();
            }
            mNoticeClassGroupOwnerDialog = new NoticeClassGroupOwnerDialog(activity);
            ImageView imageView = mNoticeClassGroupOwnerDialog.getIvHead();
            voteDialogAddIcon(noticeClassOwnerVoteBean.getApplyId(), noticeClassOwnerVoteBean.getApplyIcon(), imageView);
            classGroupOwnerShow(mNoticeClassGroupOwnerDialog,noticeClassOwnerVoteBean.getApplyName(),noticeClassOwnerVoteBean.getResult(),noticeClassOwnerVoteBean.getApplyId());
        } else if (bean.getType() == 2){
            SystemSetClassOwnerBean systemSetClassOwnerBean = (SystemSetClassOwnerBean) bean.getData();
            if(mNoticeClassGroupOwnerDialog != null){
                mNoticeClassGroupOwnerDialog.dismiss();
            }
            mNoticeClassGroupOwnerDialog = new NoticeClassGroupOwnerDialog(activity);
            ImageView imageView = mNoticeClassGroupOwnerDialog.getIvHead();
            // For type 2 the manager id serves both for the avatar and as the new owner id, and
            // the operate type is passed on as the status.
            voteDialogAddIcon(systemSetClassOwnerBean.getManager(), systemSetClassOwnerBean.getApplyIcon(), imageView);
            classGroupOwnerShow(mNoticeClassGroupOwnerDialog,systemSetClassOwnerBean.getApplyName(),systemSetClassOwnerBean.getOperateType(),systemSetClassOwnerBean.getManager());
        }

    }


    //添加投票弹框的头像
    public void voteDialogAddIcon(String watchId, String iconPath, ImageView imageView){
        // Own id: the own icon file with a random signature, so Glide does not reuse a cached
        // image, and a default image on error. Others: a local header file is used only for a
        // non-empty icon not starting with default, loaded with a cross-fade if present, else the
        // presenter's default head; otherwise the image view is left unchanged.
        if(watchId.equals(WeiChatApp.getWatchId())) {
            String myIconPath = ChatFileManager.getMyIconPath(getContext());
            LogUtil.d(TAG,"voteDialogAddIcon successfully,icon path:" + myIconPath);
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.default_custom_default).signature(new ObjectKey(String.valueOf(Math.random())));
            GlideApp.with(getContext()).load(myIconPath).apply(requestOptions).into(imageView);
        } else {
            String filePath = ChatFileManager.getHeaderPath(iconPath);
            RequestOptions requestOptions = new RequestOptions().signature(new ObjectKey(String.valueOf(Math.random())));
            if(!TextUtils.isEmpty(iconPath) && !iconPath.startsWith("default") && !TextUtils.isEmpty(filePath)) {// 网络下载的头像手表头像
                File iconFile = new File(filePath);
                if(iconFile.exists()){// 从本地取头像
                    GlideApp.with(getContext()).clear(imageView);
                    GlideApp.with(getContext()).load(iconFile).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
                } else {// 网络下载的头像，但还没有下载成功，显示默认头像
                    GlideApp.with(getContext()).load(presenter.getDefaultHead()).apply(requestOptions).into(imageView);
                }
            }

        }
    }
    //班级群群主竞选结果弹框
    public void classGroupOwnerShow(NoticeClassGroupOwnerDialog classOwnerDialog, String franchiseeWatchNickName, int status, String applyId){
        LogUtil.d(TAG," 班级群群主弹框显示类型 =  "+status);
        // The conversation is read again from ConversationManager; this local hides the field of
        // the same name. Confirming clears the stored notice flag, so showGroupMember stops
        // reopening the dialog.
        DbChatConversation conversation =ConversationManager.getInstance().getConversation();
        classOwnerDialog.setOnClickListener(new NoticeClassGroupOwnerDialog.IDialogOnClickListener(){
            @Override
            public void onSureClick() {
                classOwnerDialog.dismiss();
                ClassOwnerShareUtil.setNoticeVoteResult(getContext(),false);
            }
        });
        // Status 0 only shows the failure. 1 and 2 make applyId the owner and 3 clears it; each
        // then re-sorts members through the presenter and refreshes the adapter. Without a
        // conversation or member list the text shows but nothing updates; any other status only
        // sets the listener.
        switch (status){
            case 0: classOwnerDialog.showVoteFail(franchiseeWatchNickName); break;
            case 1: classOwnerDialog.showVoteWin(franchiseeWatchNickName);
                if(conversation == null) {
                    return;
                }
                if(groupMembers == null) {
                    LogUtil.w(TAG,"classGroupOwnerShow: groupMembers is null");
                    return;
                }
                conversation.setWatchId(applyId);
                groupMembers = presenter.sortGroupMember(groupMembers, conversation);
                adapter.classOwnerUpdate(conversation,groupMembers);
                break;
            case 2: classOwnerDialog.showSysSet(franchiseeWatchNickName);
                if(conversation == null) {
                    return;
                }
                if(groupMembers == null) {
                    LogUtil.w(TAG,"classGroupOwnerShow: groupMembers is null");
                    return;
                }
                conversation.setWatchId(applyId);
                groupMembers = presenter.sortGroupMember(groupMembers, conversation);
                adapter.classOwnerUpdate(conversation,groupMembers);
                break;
            case 3: classOwnerDialog.showSysRemove(franchiseeWatchNickName);
                if(conversation == null) {
                    return;
                }
                if(groupMembers == null) {
                    LogUtil.w(TAG,"classGroupOwnerShow: groupMembers is null");
                    return;
                }
                conversation.setWatchId(null);
                groupMembers = presenter.sortGroupMember(groupMembers, conversation);
                adapter.classOwnerUpdate(conversation,groupMembers);

                break;
        }
    }

    /**
     * Re-reads the own icon path and asks the adapter to redraw the user's avatar; skipped without
     * adapter or context.
     */
    private void refreshMyHeadIcon() {
        if(adapter  == null){
            return;
        }
        Context context = this.getContext();
        if(context == null) {
            return ;
        }
        String iconPath = ChatFileManager.getMyIconPath(context);
        adapter.setMyIconPath(iconPath);
        adapter.refreshMyHeadIcon();
    }


    /**
     * Listens for the head-download broadcast and refreshes the own avatar when download_status is
     * true; a missing extra counts as failure.
     */
    class IconChangeReceiver extends BroadcastReceiver{
        private static final String ICON_CHANGE_ACTION = "com.brirevan.initservice.head.download";
        private static final String DOWNLOAD_STATUS = "download_status";

        /**
         * Guards against registering or unregistering twice.
         */
        boolean registed;

        protected void register() {
            if (registed) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ICON_CHANGE_ACTION);
            BroadcastReceiverUtil.registerReceiver(getContext(), this, intentFilter);
            registed = true;
        }

        protected void unRegister() {
            if (!registed) {
                return;
            }
            BroadcastReceiverUtil.unregisterReceiver(getContext(), this);
            registed = false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            LogUtil.i(TAG,"IconChangeReceiver receive action: " + action);
            if (action.equals(ICON_CHANGE_ACTION)) {
                boolean isSuccess = intent.getBooleanExtra(DOWNLOAD_STATUS, false);
                LogUtil.i(TAG,"isSuccess:" + isSuccess);
                if (isSuccess){
                    refreshMyHeadIcon();
                }
            }
        }
    }

    @Override
    public void setHelperStr(String loadingStr, String loadingSuccessStr, String errorMeg) {
        // Creates the shared LoadingViewHolder on first use; the remark loading callbacks all go
        // through it.
        initLoading();
        if(loadingHolder != null) {
            loadingHolder.setHelperStr(loadingStr, loadingSuccessStr, errorMeg);
        }
    }

    @Override
    public void showRemarkLoading() {
        initLoading();
        if(loadingHolder != null) {
            // Shown over the activity's decor view, so it covers the whole window.
            loadingHolder.showLoading(getActivity().getWindow().getDecorView());
        }
    }

    private void initLoading() {
        if(loadingHolder == null) {
            loadingHolder = new LoadingViewHolder(getContext());
        }
    }


    @Override
    public void showRemakeFail(boolean isIllegal) {
        if(loadingHolder == null){
            LogUtil.i(TAG,"showRemakeFail, loadingHolder == null");
            return ;
        }
        // Illegal names get illegal_hint and other failures remark_fail; nothing happens if the
        // holder was never created.
        if(isIllegal) {
            loadingHolder.loadFailed(getString(R.string.illegal_hint));
        } else {
            loadingHolder.loadFailed(getString(R.string.remark_fail));
        }
    }

    @Override
    public void remarkLoadSuccess() {
        if(loadingHolder != null) {
            loadingHolder.loadSuccess();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing runs while hidden or before onCreateView has found the list.
        if(!isVisibleToUser || null == groupMemberRv) return;

        // Each time the page becomes visible, a chat activity event is posted through the router
        // service.
        XtcRouter.getService(IChatMessageService.class).postChatActivityEvent();

        groupMemberRv.scrollBy(groupMemberRv.getScrollX(),0);
        // Lazy first load. Only the first time the page becomes visible counts. initData runs here
        // only when the mask path was taken in onViewCreated while the page was hidden, because
        // otherwise the data has already been loaded there.
        if(!isInit){
            if(PageLoadMaskUtil.mayShowAgain(TAG,SHOW_MASK_LIMIT_TIME)){
                initData();
            }
            isInit = true;
        }
    }

    /**
     * 判断Activity是否Destroy
     *
     */
    private boolean isActivityDestroy() {
        // True when the fragment has no context or the activity is missing, finishing or
        // destroyed.
        Context context = getContext();
        if(context == null){
            return true;
        }
        Activity activity = getActivity();
        if(activity != null && !activity.isFinishing() && !activity.isDestroyed()){
            return false;
        }
        return true;
    }

    /**
     * Any contact update refetches friend ids while a conversation is loaded; added once in
     * onViewCreated and removed in onDestroy.
     */
    class GroupContactUpdateListener extends WeiChatEmptyContactListener {

        @Override
        public void onContactUpdate(ContactBean account) {
            LogUtil.i(TAG,"GroupContactUpdateListener onContactUpdate");
            if(conversation == null || presenter == null) {
                return;
            }
            presenter.getMyFriendIds(GroupFragmentPresenter.GET_FRIENDS_ACTION_1, "");

        }
    }

}
