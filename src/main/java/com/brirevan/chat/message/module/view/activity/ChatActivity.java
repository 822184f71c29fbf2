package com.brirevan.chat.message.module.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.basics.conversation.assistant.message.SendWechatPayload;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.bigdata.StartUpBigDataSender;
import com.brirevan.business.common.event.EmojiEventBusData;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.RequestPermissionUtil;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.business.common.utils.WeichatUIUtils;
import com.brirevan.business.common.utils.cta.CtaPermissionHelper;
import com.brirevan.business.common.widget.AgreeFriendsDialog;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.event.ChatActivityEvent;
import com.brirevan.chat.message.module.friendinfo.FriendInfoFragment;
import com.brirevan.chat.message.module.friendinfo.delete.DeleteFriendFragment;
import com.brirevan.chat.message.module.presenter.ChatPresenter;
import com.brirevan.chat.message.module.presenter.MsgPresenter;
import com.brirevan.chat.message.module.view.fragment.MoreFunctionFragment;
import com.brirevan.chat.message.module.view.fragment.MsgFragment;
import com.brirevan.chat.message.module.view.interfaces.ChatView;
import com.brirevan.chat.message.net.bean.AgreeApplyBody;
import com.brirevan.chat.message.util.EnterActivityUtil;
import com.brirevan.chat.message.util.VirtualSelfReleaseUtil;
import com.brirevan.chat.message.widget.ChatViewPager;
import com.brirevan.chat.message.widget.FragmentPagerAdapter;
import com.brirevan.chat.message.widget.FriendsApplyDialog;
import com.brirevan.chat.message.widget.indicatorView.TabIndicatorView;
import com.brirevan.chat.message.widget.indicatorView.annotation.ImageIndicator;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClassMsgCountUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.data.group.bean.ApplyAddFriendMsg;
import com.brirevan.data.group.bean.DbAddFriendApplication;
import com.brirevan.data.group.bigdata.homeworktransfer.HomeworkTransferBigDataSender;
import com.brirevan.data.safety.bean.DbIllegalRecord;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.data.safety.illegal.util.ConfigTimeFormatUtil;
import com.brirevan.data.safety.illegal.widget.HintIllegalContentDialog;
import com.brirevan.data.safety.illegal.widget.SendDelayMessageDialog;
import com.brirevan.data.safety.official.OfficialDisabledHelper;
import com.brirevan.data.safety.widget.OfficialDisabledDialog;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.deal.message.monitor.NetMonitorManager;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.deal.message.service.delegate.MsgBinderDelegate;
import com.brirevan.discovery.service.enteranimation.IEnterAnimationService;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.export.emoji.IDynamicVisualService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.group.IGroupBusinessService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.export.group.event.ApplyFriendEventMsg;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.media.utils.VoiceHandlerUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.router.XtcRouter;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.permission.cta.CtaPermissionDialog;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.CameraUtils;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;
import com.brirevan.virtualselfapi.manager.DynamicsShowCache;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements ChatView so ChatPresenter can drive paging and the illegal-content dialogs, and
 * SendMessageInterceptorListener so the message service can hold a send until
 * onSendMessageInterceptor lets it continue.
 */
public class ChatActivity extends BaseWeiChatActivity<ChatView, ChatPresenter>
        implements
        AndroidFragmentApplication.Callbacks,
        ChatView,
        MsgBinderDelegate.SendMessageInterceptorListener {

    /**
     * Codes passed to dealApplyFriendEntity for friend-application statistics: AGREE_APPLY from
     * the dialog's sure button, REFUSE_APPLY from cancelling.
     */
    public static final int AGREE_APPLY = 1;
    public static final int REFUSE_APPLY = 0;
    public static final String TAG = "ChatActivity";
    /**
     * Tag prefix made of the literal text, the pager's view id and a colon; a pager id of 7 would
     * give android:switcher:7:.
     */
    public static final String FRAGMENT_TAG = "android:switcher:" + R.id.chat_vp + ":";
    /**
     * A positive value is treated as a start timestamp by onWindowFocusChanged, which uploads the
     * elapsed time and then resets it to 0, so one start is reported once.
     */
    public static long startTime = 0;

    private boolean isDelayInit = false;
    /**
     * Set true at the end of registerReceiverAndListenerTask; onDestroyInterval checks it before
     * unregistering the broadcast receivers and the presenter's video receiver, so those calls run
     * only after registration happened.
     */
    private boolean receiverRegister = false;
    private View view;
    private TabIndicatorView mTagLl;
    private ChatViewPager mChatVp;
    private ChatViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Volatile because initMsgFragment can create the fragment on an IO thread while the main
     * thread reads it; getMsgFragmentInstance guards creation.
     */
    @ImageIndicator(name = "MsgFragment", unSelectResId = "ic_chat_page_tag_voice_v1")
    private volatile MsgFragment mMsgFragment;

    /**
     * Filled lazily by getGroupChatService; read through that getter so the router lookup happens
     * once.
     */
    private IGroupBusinessService groupChatService;
    // 普通群聊天fragment
    @ImageIndicator(name = "GroupFragment", unSelectResId = "ic_chat_page_tag_group_v1")
    private BaseFragment groupFragment;

    // 群公告fragment
    @ImageIndicator(name = "GroupNoticeFragment", unSelectResId = "ic_notice_noclick_v1")
    private BaseFragment flGroupNotice;

    // 收藏表情fragment
    @ImageIndicator(name = "CollectEmojiFragment", unSelectResId = "ic_chat_page_tag_collect_v1")
    private BaseFragment collectEmojiFragment;

    @ImageIndicator(name = "MoreFunctionFragment", unSelectResId = "ic_chat_page_tag_emoji_v1")
    private MoreFunctionFragment mMoreFunctionFragment;

    /**
     * Message service handle, assigned when messageServiceConnectListener sees a connection; while
     * it is null, dealActivityResult stores incoming intents in cacheIntent instead of handling
     * them.
     */
    private ISendMessageService mMsgBinder;
    private ServiceConnection mMsgConnection;
    private CtaPermissionDialog dialog;
    /**
     * Records whether the tab bar was last animated in or out; starts true and is flipped by
     * startShowTagAnimator and startHideTagAnimator.
     */
    private boolean isTagShow = true;
    /**
     * Friend applications waiting to be shown for the current group, created in initData;
     * topApplication holds the one currently in the dialog, taken from the head of this queue.
     */
    private Queue<DbAddFriendApplication> applyQueue;
    /**
     * 当前展示申请
     */
    private DbAddFriendApplication topApplication;
    /**
     * Dialog for the application in topApplication; initApplyDialog replaces it with a new
     * instance for each application.
     */
    private FriendsApplyDialog addFriendDialog;
    /**
     * True while a batch of applications is being worked through; onApplyMessageEvent then appends
     * new applications to the queue instead of reloading, and showNextApply clears it when the
     * queue runs dry.
     */
    private boolean inShowState = false;
    /**
     * Becomes true once initApplyDialog has built a dialog and is not reset in this class; it
     * switches onApplyMessageEvent from dealApplyFriend to appending stored applications to the
     * queue.
     */
    private boolean dialogInitState = false;
    /**
     * Group type cached in dealInitData and passed to the open-group statistics in
     * openGroupChatTask.
     */
    private int groupType;
    /**
     * Mirrors onResume and onPause; dealDismissGroup uses it to decide between finishing at once
     * and deferring to the next onResume.
     */
    private boolean isResume;
    /**
     * First account of the conversation read from the database; initFragment checks its
     * isDeleteFriend flag to choose the delete-friend page over the friend-info page, and a null
     * value counts as not deleted.
     */
    private DbChatAccount mDbChatAccount;
    @ImageIndicator(name = "FriendInfoFragment", unSelectResId = "ic_chat_page_tag_group_v1")
    private FriendInfoFragment friendInfoFragment;
    @ImageIndicator(name = "DeleteFriendFragment", unSelectResId = "ic_chat_page_tag_group_v1")
    private DeleteFriendFragment mDeleteFriendFragment;
    /**
     * Handles incoming intents for the message page in onNewIntent; created in initImportantTask
     * or lazily in onNewIntent if still null.
     */
    private IXTCCallback xtcCallback;
    /* 群聊编辑框emoji开关状态*/
    volatile boolean getIsSupportEmoji;
    private static final String MORE_EMOJI_SWITCH_STATE = "more_emoji_switch_state";

    /**
     * When true, initFragment leaves the more-function page out even if getIsSupportEmoji allowed
     * it.
     */
    volatile boolean isUnsupportEmojiFragment;
    /**
     * Decides whether initFragment adds the collected-emoji page; conversations of group type 5 do
     * not get it even when this is true.
     */
    volatile boolean supportCollectEmoji;
    /**
     * The switch observers below all register on the same switch content URI with descendants
     * included, so one switch change wakes every registered observer; each re-reads only its own
     * switch. Their Handler is built while the activity is constructed, so onChange is delivered
     * on the main thread.
     */
    ContentObserver emojiLibFunSwitchCallBack = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reading the switch is moved to an IO thread and the result is applied on the main
            // thread, because it updates fragments.
            Observable.fromCallable(() -> WeiChatFunSwitchUtil.isFunSwitchOpen(ChatActivity.this, "com.brirevan.emojilib", true, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(enable -> {
                                LogUtil.d(TAG, "更多表情开关：" + enable);
                                // Pages may not exist yet if a switch changes before initFragment
                                // ran, hence each null check.
                                if (mMoreFunctionFragment != null) {
                                    mMoreFunctionFragment.setEmojiSwichState(enable);
                                }
                                if (mMsgFragment != null) {
                                    mMsgFragment.reloadData();
                                }
                                // The collect page is refreshed through the emoji service, and
                                // only when that page was created for this activity.
                                if (collectEmojiFragment != null) {
                                    getEmojiService().refreshCollectFragmentSwitch();
                                }
                            }
                            , e -> {
                                LogUtil.e(TAG, "更多表情开关 error : ", e);
                            });
        }
    };
    /**
     * Same pattern for the red-envelope switch, which affects only the more-function page.
     */
    ContentObserver redEnvelopeFunSwitchCallBack = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Observable.fromCallable(() -> WeiChatFunSwitchUtil.isFunSwitchOpen(ChatActivity.this, "com.brirevan.weichat.group_red_envelope",
                    true, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isOpen -> {
                                LogUtil.d(TAG, "积分红包：" + isOpen);
                                if (mMoreFunctionFragment != null) {
                                    mMoreFunctionFragment.setRedEnvelopeSwitchState(isOpen);
                                }
                            },
                            e -> {
                                LogUtil.e(TAG, "积分红包开关 error : ", e);
                            }
                    );
        }
    };
    /**
     * Same pattern for the class-activities switch; registerFunSwitchListener registers it only
     * for class-group conversations.
     */
    ContentObserver classActivitiesFunSwitchCallBack = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Observable.fromCallable(() -> WeiChatFunSwitchUtil.isFunSwitchOpen(ChatActivity.this, "com.brirevan.weichat.classactivities",
                    true, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isOpen -> {
                                LogUtil.d(TAG, "班级活动：" + isOpen);
                                if (mMoreFunctionFragment != null) {
                                    mMoreFunctionFragment.setClassActivitiesSwitchSwitchState(isOpen);
                                }
                            },
                            e -> {
                                LogUtil.e(TAG, "班级活动开关 error : ", e);
                            }
                    );
        }
    };

    /**
     * Hands off to dealGroupChatFunSwitch, which reads the switch on a background thread and may
     * close the page.
     */
    ContentObserver groupChatFunSwitchCallback = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            dealGroupChatFunSwitch();
        }

    };
    /**
     * Same pattern for the dynamic visual switch, applied to the more-function page.
     */
    ContentObserver dynamicVisualFunSwitchCallback = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Observable.fromCallable(() -> WeiChatFunSwitchUtil.isFunSwitchOpen(ChatActivity.this, "com.brirevan.weichat.dynamicvisual",
                    true, true))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isOpen -> {
                                LogUtil.d(TAG, "天才表情：" + isOpen);
                                if (mMoreFunctionFragment != null) {
                                    mMoreFunctionFragment.setDynamicVisualSwitchSwitchState(isOpen);
                                }
                            },
                            e -> {
                                LogUtil.e(TAG, "天才表情开关 error : ", e);
                            }
                    );

        }
    };
    /**
     * Registered only for class groups; dealClassGroupFunSwitch may close the page when the
     * class-group switch is off.
     */
    ContentObserver classGroupFunSwitchCallback = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            dealClassGroupFunSwitch();
        }
    };
    /**
     * Overrides the two-argument onChange so the changed URI can be inspected; it is registered
     * with descendants included, so several paths under the state provider can arrive here.
     */
    ContentObserver preschoolStatusChangeCallback = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            String uriString = uri.toString();
            // A URI with empty text carries nothing to match, so the change is logged and dropped.
            if (TextUtils.isEmpty(uriString)) {
                LogUtil.i(TAG, "preschoolStatusChangeCallback onChange: uriString为空");
                return;
            }
            // Only the preschool-mode entry matters; any change to it finishes the page, whichever
            // way the mode changed.
            if (!uriString.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/isPreschoolMode")) {
                return;
            }
            // Avoids calling finish again when several notifications arrive after the page is
            // already closing.
            if (!isFinishing() && !isDestroyed()) {
                LogUtil.i(TAG, "低幼模式变更");
                finish();
            }
        }
    };
    /**
     * Read on the IO thread in initData; dealInitData closes conversations of account type 1 while
     * it is true.
     */
    volatile boolean isForbidMode;
    /**
     * These start true so isGroupChatSwitchOpen and isClassGroupSwitchOpen report open until a
     * background check says otherwise.
     */
    volatile boolean groupChatSwitchOpen = true;
    volatile boolean classGroupSwitchOpen = true;
    /**
     * Dismissal kind from the broadcast extra, default 2; finishActivityByDismissGroup maps 1 and
     * 3 to their own toasts and every other value to a third one.
     */
    private int mDismissType;
    /**
     * Set when a dismissal broadcast arrives while paused, so onResume performs the finish later.
     */
    private boolean isGroupDismiss;
    /**
     * Identity hash of this instance, used to tie the startup statistics calls for one activity
     * together.
     */
    private int hashCode;
    /**
     * Task id captured in onCreate; the conversation manager stores this activity's conversation
     * under it, and teardown removes that entry.
     */
    private int taskId;
    /**
     * Conversation on screen, written from the IO thread in initData and from the main thread in
     * changeFragment and onConversationChanged, hence volatile; the group checks read it.
     */
    private volatile DbChatConversation currentConversation;
    /**
     * On connect, asks the dress service to connect on a background thread and tells the message
     * page to apply dress data to its chats.
     */
    private DressServeImpl.DressServiceConnectListener dressServiceConnectListener =
            new DressServeImpl.DressServiceConnectListener() {
                @Override
                public void onServiceConnected() {
                    LogUtil.d(TAG, "Dress service connect success!");
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            getDressServe().connect();
                        }
                    });
                    if (mMsgFragment != null) {
                        mMsgFragment.handleDressFromChats();
                    }

                }

                @Override
                public void onServiceDisconnected() {
                    LogUtil.d(TAG, "Dress service Disconnected!");
                }
            };
    /**
     * Created by the first initFragment call that finds the pager; later calls swap its list and
     * notify it.
     */
    private PagerAdapter pagerAdapter;
    private LinearLayout llDynamicVisualContent;
    private FrameLayout flVisualRootView;
    private TextView tvVisualSenderName;
    /* 天才表情视图*/
    private ViewStub vsDynamicVisualStub;

    // 添加好友交互
    private FriendsApplyDialog.IDialogOnClickListener dialogOnClickListener = new FriendsApplyDialog
            .IDialogOnClickListener() {

        // Agreeing needs a network connection. The request body carries type 1 for group type 2
        // and type 0 for group type 1; other group types leave the type unset. Without a
        // conversation the group name falls back to an empty string and the dialog id to 0. The
        // dialog is dismissed in both the online and the offline branch.
        @Override
        public void onSureClick() {
            LogUtil.d(TAG, "onSureClick");
            // Returns before building anything, and without dismissing the dialog, when no
            // application context is available.
            Application context = ContextUtils.getContext();
            if (context == null) {
                return;
            }
            if (NetworkUtil.isNetConnected(context)) {
                DbChatConversation conversation =
                        presenter.getConversationManager().getConversation();
                AgreeApplyBody agreeApplyBody = new AgreeApplyBody();
                if (conversation != null && conversation.getGroupType() == 2) {//班级群
                    agreeApplyBody.setType(1);
                } else if (conversation != null && conversation.getGroupType() == 1) {
                    agreeApplyBody.setType(0);
                }
                // Relies on topApplication being the application shown in this dialog;
                // initApplyDialog sets it before the dialog appears.
                agreeApplyBody.setFriendId(topApplication.getFriendId());
                agreeApplyBody.setWatchId(WeiChatApp.getWatchId());
                agreeApplyBody.setVerification(topApplication.getVerification());
                String groupName = conversation != null ? conversation.getTitle() : "";
                agreeApplyBody.setGroupName(groupName);
                long imDialogId = conversation != null ? conversation.getImDialogId() : 0;
                agreeApplyBody.setImDialogId(imDialogId);
                // The presenter sends the agreement; the AGREE_APPLY statistic is recorded only
                // when a conversation exists.
                presenter.agreeApply(agreeApplyBody);
                if (conversation != null) {
                    dealApplyFriendEntity(conversation.getConversationId(), AGREE_APPLY);
                }

            } else {
                // Offline, the user sees a network toast and the application stays in place.
                ToastUtil.showShortCover(ChatActivity.this, getString(R.string.network_exception));
            }
            DialogUtil.dismissDialog(addFriendDialog);
        }

        // Refusing dismisses the dialog, removes the shown application, moves on through
        // showNextApply and records REFUSE_APPLY; the conversation is read from the
        // ConversationManager singleton here rather than from the presenter's manager.
        @Override
        public void onCancelClick() {
            LogUtil.d(GroupStringConstant.TAG, "取消添加");
            DialogUtil.dismissDialog(addFriendDialog);
            removeApply(topApplication);
            showNextApply();
            DbChatConversation conversation =
                    ConversationManager.getInstance().getConversation();
            if (conversation != null) {
                dealApplyFriendEntity(conversation.getConversationId(), REFUSE_APPLY);
            }

        }
    };
    /**
     * Same refusal steps as onCancelClick but without dismissing a dialog.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.d(GroupStringConstant.TAG, "取消添加");
            removeApply(topApplication);
            showNextApply();
            DbChatConversation conversation =
                    presenter.getConversationManager().getConversation();
            if (conversation != null) {
                dealApplyFriendEntity(conversation.getConversationId(), REFUSE_APPLY);
            }

        }
    };
    /**
     * Dispatches the actions added in registerReceiver; a null action is logged and ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(TAG, "onReceive: " + action);
            if (action == null) {
                LogUtil.w(TAG, "onReceive: action is null.");
                return;
            }

            switch (action) {
                // A family-group merge change can add or remove pages, so the pager is rebuilt and
                // the more-function page refreshed.
                case "family_group_merge_or_not_merge":
                    initFragment();
                    mMoreFunctionFragment.update();
                    break;
                // Group dismissal handling decides itself whether the broadcast concerns this
                // conversation.
                case "group_dismiss_function": //群解散
                    dealDismissGroup(intent);
                    break;
                // Member changes reload the group page through the service, only when that page
                // was created.
                case "group_member_update":
                    if (groupFragment != null) {
                        getGroupChatService().reloadData();
                    }
                    break;
                // Acts only when the broadcast names the open conversation, with 0 as the id when
                // the extra is missing; dealBeDeleteFriend then re-queries the account so the
                // pages can change.
                case "com.brirevan.be.delete.friend":
                    long conversationId = intent.getLongExtra("conversationId", 0);
                    DbChatConversation conversation =
                            presenter.getConversationManager().getConversation();
                    if (conversation == null || conversation.getConversationId() != conversationId) {
                        return;
                    }
                    dealBeDeleteFriend(conversation);
                    break;
                // An incoming video call or a showing alarm stops recording, playback, loading and
                // editing on the message page.
                case "com.brirevan.videochat.callin":
                case "com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING":
                    stopMsgFragmentBusiness();
                    break;
                // Only a true loss state stops the message page; false is just logged.
                case "com.brirevan.setting.WATCH.LOSS":
                    boolean isWatchLoss = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_WATCH_LOSS isWatchLoss = " + isWatchLoss);
                    if (isWatchLoss) {
                        stopMsgFragmentBusiness();
                    }
                    break;
                // Same rule for class mode: only true stops the message page.
                case "com.brirevan.setting.action.CLASS.ACTION":
                    boolean isClassMode = intent.getBooleanExtra("com.brirevan.setting.extra.STATE", false);
                    LogUtil.d(TAG, "ACTION_CLASS_MODE isClassMode = " + isClassMode);
                    if (isClassMode) {
                        stopMsgFragmentBusiness();
                    }
                    break;
                // Sending a video returns the pager to the message page; the case has no break, so
                // the default log line runs too.
                case "com.brirevan.weichat.action.SEND_VIDEO":
                    changeToMsgFragment();
                default:
                    LogUtil.w(TAG, "onReceive: other action: " + action);
                    break;
            }
        }
    };

    /**
     * Static with a weak reference so the receiver, registered on the application context, does
     * not hold a finished activity. A phone-state broadcast starts a call-state listener; the
     * conversation update action makes the presenter reload the current conversation.
     */
    private static class PhoneStateReceiver extends BroadcastReceiver {
        private final WeakReference<ChatActivity> weakReference;
        private ChatPhoneStateChangedListener mPhoneStateChangedListener;

        public PhoneStateReceiver(ChatActivity chatActivity) {
            weakReference = new WeakReference<>(chatActivity);
        }

        /**
         * Registers for the phone-state action and the conversation update action; does nothing
         * once the activity has been collected.
         */
        public void register() {
            ChatActivity activity = weakReference.get();
            if (activity != null) {
                IntentFilter localFilter = new IntentFilter();
                localFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                localFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_CURRENT_CONVERSION");

                BroadcastReceiverUtil.registerReceiver(
                        activity.getApplicationContext(), this, localFilter);
            }
        }

        /**
         * Besides unregistering, stops call-state listening with LISTEN_NONE and drops the
         * listener, so a later phone-state broadcast would build a new one.
         */
        public void unregister() {
            ChatActivity activity = weakReference.get();
            if (activity != null) {
                BroadcastReceiverUtil.unregisterReceiver(activity.getApplicationContext(), this);

                if(activity.mTelephonyManager != null) {
                    activity.mTelephonyManager.listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_NONE);
                }
                mPhoneStateChangedListener = null;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ChatActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                listenCallState(activity);
            } else if ("com.brirevan.weichat.ACTION_UPDATE_CURRENT_CONVERSION".equals(intent.getAction())) {
                activity.presenter.updateCurrentConversation();
            }
        }

        /**
         * On a background thread, creates the listener once and re-registers it for
         * LISTEN_CALL_STATE on each phone-state broadcast; getTelephonyManager caches the service
         * on the activity so unregister can reach it.
         */
        private void listenCallState(ChatActivity activity) {
            HandlerUtil.runOnBackground(() -> {
                if (mPhoneStateChangedListener == null) {
                    mPhoneStateChangedListener = new ChatPhoneStateChangedListener(activity);
                }
                activity.getTelephonyManager().listen(mPhoneStateChangedListener, PhoneStateListener.LISTEN_CALL_STATE);
            });
        }
    }

    /**
     * Weak reference for the same reason as the receiver. Only ringing acts, stopping message-page
     * work; off-hook is logged and idle or other states are ignored.
     */
    private static class ChatPhoneStateChangedListener extends PhoneStateListener {
        private final WeakReference<ChatActivity> weakReference;

        public ChatPhoneStateChangedListener(ChatActivity chatActivity) {
            weakReference = new WeakReference<>(chatActivity);
        }

        @Override
        public void onCallStateChanged(final int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Posted to the UI thread because stopMsgFragmentBusiness works on the message page's
            // dialogs and players.
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            LogUtil.d(TAG, "来电话了~");
                            ChatActivity activity = weakReference.get();
                            if (activity != null) {
                                activity.stopMsgFragmentBusiness();
                            }
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            LogUtil.d(TAG, "接电话~");
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * Required by AndroidFragmentApplication.Callbacks; nothing happens here.
     */
    @Override
    public void exit() {
    }

    /**
     * Get the name of this activity.
     *
     * @return the class of this activity
     */
    @Override
    public Class getActivityName() {
        return getClass();
    }

    /**
     * The message fragment is prepared before the privacy check so it can load in parallel. With a
     * declaration already recorded, setup continues at once; otherwise the privacy dialog decides:
     * allow continues setup and records the declaration, refuse finishes. The layout is set only
     * later in init, so no views exist until permissions are granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMsgFragment();
        // Cached here so the startup statistics in onCreate, onWindowFocusChanged and onDestroy
        // use the same key.
        hashCode = hashCode();
        taskId = getTaskId();
        StartUpBigDataSender.onChatActivityCreate(hashCode, TAG);
        if (CtaPermissionHelper.isDeclare(this)) {
            onCreateByDeclared();
            return;
        }

        // 展示权限说明页
        privacyDialog = DialogUtil.makePrivacyDialog(this, new IPrivacyDialogListener() {
            @Override
            public void allow() {
                onCreateByDeclared();
                CtaPermissionHelper.setDeclare(ChatActivity.this);
            }

            @Override
            public void refuse() {
                LogUtil.i(TAG, "access denied for user");
                finish();
            }
        });
        // The dialog is kept in privacyDialog so onDestroy can dismiss it if the page closes while
        // it is open.
        privacyDialog.show();
        LogUtil.d(TAG, "onCreate end");
    }

    /**
     * Runs only on the first startup of the process, creating the message fragment on an IO thread
     * so later getMsgFragmentInstance calls return it.
     */
    private void initMsgFragment() {
        if(!StartupManage.isFirstStartup()) {
            return;
        }
        // The emitted fragment is not used by the subscriber; the instance is kept through
        // mMsgFragment, and only errors are logged.
        Observable
            .fromCallable((Callable<MsgFragment>) () -> {
                MsgFragment msgFragment = getMsgFragmentInstance();
                // Message data is preloaded here only if currentConversation was already set when
                // the IO task ran; otherwise initData starts the load.
                if(currentConversation != null) {
                    msgFragment.initMsgDataAsync();
                }
                return msgFragment;
            })
            .subscribeOn(Schedulers.io())
            .subscribe(msgFragment->{

            }, e->{
                LogUtil.e(TAG, "MsgFragment create error : ", e);
            });
    }

    /**
     * Double-checked lazy creation: the volatile field lets the fast path skip the lock, and
     * synchronizing on the activity stops the IO-thread and main-thread callers from creating two
     * fragments.
     */
    private MsgFragment getMsgFragmentInstance() {
        LogUtil.d(TAG, "getMsgFragmentInstance");
        if (mMsgFragment != null) {
            return mMsgFragment;
        } else {
            synchronized (this) {
                if (mMsgFragment == null) {
                    mMsgFragment = MsgFragment.getInstance();
                }
            }
            return mMsgFragment;
        }
    }

    /**
     * Setup continues through init only after the contact and storage permissions are granted; the
     * partial-denial callback finishes the activity.
     */
    private void onCreateByDeclared() {
        requestRunTimePermission(
                PermissionStringUtils.contactStoragePermissions,
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        init();
                    }

                    @Override
                    public void onPartPermissionDenied(List<String> permissions, List<String> grantedPermissions) {
                        finish();
                    }
                });
    }

    /**
     * init需要在权限获取成功后进行
     */
    private void init() {
        // init must follow the permission grant, and its order matters: setContentView before
        // initView finds the tab bar and pager, and initView before initData, whose later steps
        // use those views.
        LogUtil.d(TAG, "init start ");
        PermissionStringUtils.handleBackgroundInit(this);
        AsyncLayoutLoader.getInstance(this).setContentView(this, R.layout.activity_chat);
        initView();
        initData();
        // Counts this opening of the chat page once setup has been started.
        EnterActivityUtil.addOpenChatActivityCount();
        LogUtil.d(TAG, "init end");
    }

    /**
     * Any action added here needs a matching case in mBroadcastReceiver, otherwise it only reaches
     * the default log line.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("family_group_merge_or_not_merge");
        intentFilter.addAction("group_dismiss_function");
        intentFilter.addAction("group_member_update");
        intentFilter.addAction("com.brirevan.be.delete.friend");
        intentFilter.addAction("com.brirevan.videochat.callin");
        intentFilter.addAction("com.brirevan.setting.WATCH.LOSS");
        intentFilter.addAction("com.brirevan.setting.action.CLASS.ACTION");
        intentFilter.addAction("com.brirevan.weichat.action.SEND_VIDEO");
        intentFilter.addAction("com.brirevan.alarmclock.action.ALARM_VIEW_SHOWING");
        BroadcastReceiverUtil
                .registerReceiver(getApplicationContext(), mBroadcastReceiver, intentFilter);
    }

    /**
     * 注册开关监听
     */
    private void registerFunSwitchListener() {
        // Group-specific observers are registered only for the matching conversation kind, judged
        // from currentConversation, so this must run after initData set it. Every switch observer
        // shares the same content URI with descendants included.
        if (groupChatFunSwitchCallback != null && isNormalGroupConversation()) {
            getContentResolver().registerContentObserver(
                    FunSwitchConstant.CONTENT_URI, true, groupChatFunSwitchCallback);
        }
        if (emojiLibFunSwitchCallBack != null) {
            getContentResolver().registerContentObserver(
                    FunSwitchConstant.CONTENT_URI, true, emojiLibFunSwitchCallBack);
        }
        if (redEnvelopeFunSwitchCallBack != null) {
            getContentResolver().registerContentObserver(
                    FunSwitchConstant.CONTENT_URI, true, redEnvelopeFunSwitchCallBack);
        }
        if (classActivitiesFunSwitchCallBack != null && isClassGroupConversation()) {
            getContentResolver().registerContentObserver(
                    FunSwitchConstant.CONTENT_URI, true, classActivitiesFunSwitchCallBack);
        }
        if (classGroupFunSwitchCallback != null && isClassGroupConversation()) {
            getContentResolver().registerContentObserver(
                    FunSwitchConstant.CONTENT_URI, true, classGroupFunSwitchCallback);
        }
        if (dynamicVisualFunSwitchCallback != null) {
            getContentResolver().registerContentObserver(FunSwitchConstant.CONTENT_URI, true, dynamicVisualFunSwitchCallback);
        }
        // The preschool observer also needs platform support for the preschool status and watches
        // only the preschool mode path.
        if(preschoolStatusChangeCallback != null && FuncUtil.isSupportPreschoolStatus()){
            getContentResolver().registerContentObserver(
                    Uri.parse("content://com.brirevan.watch.status.data/WatchDataProvider/state/isPreschoolMode"), true,
                    preschoolStatusChangeCallback);
        }
    }

    /***
     * 注销开关监听
     */
    private void unregisterFunSwitchListener() {
        // Unregisters every switch observer regardless of which were registered; the preschool
        // observer is unregistered separately in onDestroyInterval.
        if (groupChatFunSwitchCallback != null) {
            getContentResolver().unregisterContentObserver(groupChatFunSwitchCallback);
        }
        if (emojiLibFunSwitchCallBack != null) {
            getContentResolver().unregisterContentObserver(emojiLibFunSwitchCallBack);
        }
        if (redEnvelopeFunSwitchCallBack != null) {
            getContentResolver().unregisterContentObserver(redEnvelopeFunSwitchCallBack);
        }
        if (classActivitiesFunSwitchCallBack != null) {
            getContentResolver().unregisterContentObserver(classActivitiesFunSwitchCallBack);
        }
        if (classGroupFunSwitchCallback != null) {
            getContentResolver().unregisterContentObserver(classGroupFunSwitchCallback);
        }
        if (dynamicVisualFunSwitchCallback != null) {
            getContentResolver().unregisterContentObserver(dynamicVisualFunSwitchCallback);
        }
    }

    /**
     * 处理群聊开关情况
     */
    private void dealGroupChatFunSwitch() {
        // Called from an observer on the main thread; the switch read runs on a background thread
        // instead.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                dealGroupChatFunSwitchInterval();
            }
        });
    }

    /**
     * Does nothing outside normal groups. Stores the group-chat switch in the volatile flag read
     * by isGroupChatSwitchOpen, and when it is off shows a toast and finishes. initImportantTask
     * also calls this directly from its background task.
     */
    private void dealGroupChatFunSwitchInterval() {
        if (!isNormalGroupConversation()) { //非普通群聊不处理
            return;
        }
        groupChatSwitchOpen =
                WeiChatFunSwitchUtil.isFunSwitchOpen(ChatActivity.this, "com.brirevan.weichatgroup", true, true);
        LogUtil.i(TAG, "dealGroupChatFunSwitch: groupChatSwitchOpen: " + groupChatSwitchOpen);
        if (!groupChatSwitchOpen) {
            LogUtil.i(TAG, "dealGroupChatFunSwitch: finish.");
            ToastUtil
                    .showShortCover(ChatActivity.this, getString(R.string.function_forbid_toast));
            finish();
        }
    }

    /**
     * 当前是否普通群聊
     *
     * @return true为普通群聊，反之则不属于
     */
    private boolean isNormalGroupConversation() {
        // Conversation type 4 is a group chat, and group types 1 and 7 count as normal groups
        // here; example: type 4 with group type 7 returns true, type 4 with group type 2 returns
        // false. Returns false while currentConversation is null.
        return (currentConversation != null &&
                currentConversation.getConversationType() == 4 &&
                (currentConversation.getGroupType() == 1 || currentConversation.getGroupType() == 7));
    }

    private void dealClassGroupFunSwitch() {

        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                dealClassGroupFunSwitchInterval();
            }
        });
    }

    /**
     * Class-group counterpart of dealGroupChatFunSwitchInterval: reads the class-group switch,
     * stores it for isClassGroupSwitchOpen and closes the page when it is off.
     */
    private void dealClassGroupFunSwitchInterval() {
        if (!isClassGroupConversation()) {
            return;
        }
        classGroupSwitchOpen =
                WeiChatFunSwitchUtil.isFunSwitchOpen(ChatActivity.this, "com.brirevan.classgroup", true, true);
        LogUtil.i(TAG, "dealClassGroupFunSwitch: classGroupSwitchOpen: " + classGroupSwitchOpen);
        if (!classGroupSwitchOpen) {
            ToastUtil.showShortCover(ChatActivity.this, getString(R.string.function_forbid_toast));
            finish();
        }
    }

    /**
     * 当前是否班级群
     *
     * @return true为班级群，false则不是
     */
    public boolean isClassGroupConversation() {
        // Class groups are group chats of conversation type 4 with group type 2.
        return (currentConversation != null &&
                currentConversation.getConversationType() == 4 &&
                currentConversation.getGroupType() == 2);
    }

    /**
     * Builds the page list in a fixed order: message, collected emoji, more functions, group
     * notice, friend info or delete friend, group. The message page is added first, so it sits at
     * index 0, which changeToMsgFragment and the illegal-content handling rely on. Cached page
     * fields are reused across calls, so the method can run again when the conversation or account
     * changes. Example: a class group (type 4, group type 2) with collect emoji and more functions
     * supported and the notice switch on gets five pages: message, collect, more, notice, group.
     */
    private void initFragment() {
        DbChatConversation conversation = presenter.getConversationManager().getConversation();
        IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
        // Without a stored conversation there is nothing to show, so the page closes.
        if (conversation == null) {
            LogUtil.i(TAG, "initFragment: conversation is null!");
            finish();
            return;
        }

        // One listener instance is kept so later rebuilds can remove it before adding it again.
        if (onPageChangeListener == null) {
            onPageChangeListener = new PageChangeListener();
        }
        List<Fragment> fragments = new ArrayList<>();
        // 创建表情服务
        emojiService.createEmojiRecord(conversation.getConversationId());
        // Creates the emoji record for this conversation id on every rebuild, then places the
        // message page at index 0.
        fragments.add(getMsgFragmentInstance());
        // The voice recorder is attached here and again when the message service connects, so
        // whichever of the two comes second finds both the fragment and the binder.
        if (mMsgFragment != null && mMsgBinder instanceof IVoiceSendServe) {
            mMsgFragment.createVoiceRecordServe(getApplicationContext(), (IVoiceSendServe) mMsgBinder);
        }
        // setPageSize receives the index the collect page is about to take, which is 1 because
        // only the message page precedes it.
        if (supportCollectEmoji && conversation.getGroupType() != 5) {
            if (collectEmojiFragment == null) {
                collectEmojiFragment = emojiService.getCollectEmojiFragment();
            }
            emojiService.dismissDialog(); // 通知组件解散表情面板
            emojiService.setPageSize(fragments.size());
            fragments.add(collectEmojiFragment);
        } else if (collectEmojiFragment != null) {
            emojiService.dismissDialog(); // 通知组件解散表情面板
        }
        // The more-function page is created even when it is not added, so later callers that use
        // it without a null check find an instance.
        if (mMoreFunctionFragment == null) {
            mMoreFunctionFragment = MoreFunctionFragment.getInstance();
        }
        if (getIsSupportEmoji && !isUnsupportEmojiFragment) {
            fragments.add(mMoreFunctionFragment);
        }

        // Group notice page: group chats except group types 3, 4, 5 and 7, and only when both the
        // display switch and platform support allow it.
        if (conversation.getConversationType() == 4 //群聊
                && conversation.getGroupType() != 3
                && conversation.getGroupType() != 4
                && conversation.getGroupType() != 5
                && conversation.getGroupType() != 7
                && isSupportGroupNotice()) { //全网开关
            if (flGroupNotice == null) {
                flGroupNotice = (BaseFragment) XtcRouter
                        .navigateFragment("/Group/GroupNoticeFragment");
            }
            // The router can return null, in which case the notice page is left out.
            if (flGroupNotice != null) {
                fragments.add(flGroupNotice);
            }
        }
        // Conversation type 3 with account type 1 or 2 gets a single profile page, chosen from
        // mDbChatAccount below.
        if (conversation.getConversationType() == 3
                && (conversation.getAccountType() == 1 || conversation.getAccountType() == 2)) {
            BaseFragment chattabFragment = null;
            //当TA已删除朋友时展示DeleteFriendFragment
            if (mDbChatAccount != null && mDbChatAccount.isDeleteFriend()) {
                LogUtil.d(TAG, "initFragment: is delete friend");
                if (mDeleteFriendFragment == null) {
                    mDeleteFriendFragment = DeleteFriendFragment.newInstance(null);
                }
                chattabFragment = mDeleteFriendFragment;
            } else {
                LogUtil.d(TAG, "initFragment: is friend");
                if (friendInfoFragment == null) {
                    friendInfoFragment = FriendInfoFragment.newInstance(null);
                }
                chattabFragment = friendInfoFragment;
            }
            fragments.add(chattabFragment);
        }

        // Group page for group chats except group types 3 and 5.
        if (conversation.getConversationType() == 4 //群聊
                && conversation.getGroupType() != 3
                && conversation.getGroupType() != 5) {
            if (groupFragment == null) {
                groupFragment = getGroupChatService().getGroupFragment();
            }
            fragments.add(groupFragment);
        }

        // Called before the layout is set, the pages are created but not shown.
        if (mChatVp == null) {
            LogUtil.w(TAG, "initFragment: mChatVp == null");
            return;
        }

        // The first build creates the adapter; later builds replace its list, and
        // notifyDataSetChanged makes the pager call getItemPosition, which rebuilds pages that
        // left the list.
        if (pagerAdapter == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            pagerAdapter = new PagerAdapter(fragmentManager);
            pagerAdapter.setFragmentList(fragments);
            mChatVp.setAdapter(pagerAdapter, this);
        } else {
            pagerAdapter.setFragmentList(fragments);
            pagerAdapter.notifyDataSetChanged();
        }
        // Removing before adding leaves exactly one registration of the listener after repeated
        // rebuilds.
        mChatVp.removeOnPageChangeListener(onPageChangeListener);
        mChatVp.addOnPageChangeListener(onPageChangeListener);
        // Keeps one page on each side of the current page alive.
        mChatVp.setOffscreenPageLimit(1);
        // Every rebuild returns to the message page without animation.
        mChatVp.setCurrentItem(0, false);

        intiIndicator(fragments);

    }

    /**
     * Binds the tab bar to the pager and the new page list and highlights tab 0, matching
     * setCurrentItem(0) in initFragment; an empty list leaves the tab bar as it was.
     */
    private void intiIndicator(List<Fragment> fragments) {
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        mTagLl.setViewPager(this, mChatVp);
        mTagLl.setTabs(this, fragments);
        mTagLl.setCurrentPostion(0);

    }

    /**
     * 是否支持群公告功能 ，支持全网开关的控制
     *
     * @return true为支持群公告功能，false则不支持
     */
    private boolean isSupportGroupNotice() {
        // Both the group-notice display switch and platform support must be on.
        boolean isDisplay = GroupStringConstant.isGroupNoticeDisplay(this);
        boolean isSupportGroupNotice = FuncUtil.supportGroupNotice();
        LogUtil.i(TAG, "群公告全网开关 是否显示:" + isDisplay + " 是否支持群公告:" + isSupportGroupNotice);
        return isDisplay && isSupportGroupNotice;
    }

    /**
     * 判断是否展示编辑框更多表情
     *
     * @param context
     * @param conversation
     * @return
     */
    private boolean getIsSupportEmoji(Context context, DbChatConversation conversation) {
        //更多表情面板开关
        boolean isShow = ModuleSwitchUtil.isSwitchOpen(context, 2169, false);
        //群聊页面，且为合并后的家庭群
        boolean isMergeFamily = (conversation != null &&
                conversation.getConversationType() == 4 &&
                GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType()) &&
                SharedTool.isMergedFamily(context));
        // Name as it stands; true only for group chats with group type 4.
        boolean isHealthGroupType = (conversation != null && conversation.getConversationType() == 4 && conversation.getGroupType() == 4);
        LogUtil.d(TAG, "getIsSupportEmoji:" + isShow + ";isMergeFamily:" + isMergeFamily);
        // For a merged family group the module switch decides; otherwise the result is true for
        // every conversation except group chats of group type 4, whatever the switch says.
        // Example: a group chat of group type 4 that is not a merged family returns false.
        if (isMergeFamily) {
            return isShow;
        } else {
            return !isHealthGroupType;
        }
    }

    /**
     * True only for class groups (type 4, group type 2) where red-envelope display, location
     * display and class activities are all off and the device has no camera; any one of them
     * available makes it false.
     */
    private boolean isUnsupportEmojiFragment(Context context, DbChatConversation conversation) {
        Context applicationContext = context.getApplicationContext();
        return !GroupStringConstant.isClassRedEnvelopeDisplay(applicationContext) &&
                !GroupStringConstant.isSendLocationDisplay(applicationContext) &&
                !getGroupDataService().supportClassActivities(applicationContext) &&
                conversation != null && conversation.getConversationType() == 4 && conversation.getGroupType() == 2 &&
                !CameraUtils.hasCamera(applicationContext);
    }

    private IGroupChatService getGroupDataService() {
        return XtcRouter.getService(IGroupChatService.class);
    }

    /**
     * Below Android N an intent flagged need_not_to_change_fragment keeps the current
     * conversation; from N on the flag is ignored. Without the saved flag the conversation comes
     * from the manager entry for this task; with it, the JSON extra is parsed on an IO thread and
     * applied on the main thread.
     */
    private void changeFragmentAsync(Intent intent) {
        boolean isNotChange = intent.getBooleanExtra("need_not_to_change_fragment", false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && isNotChange) {
            LogUtil.i(TAG, "无需重新初始化，return");
            return;
        }

        boolean isDbConversationSaved = intent.getBooleanExtra("dbConversation_saved", false);
        if (!isDbConversationSaved) {
            changeFragment(presenter.getConversationManager().getConversation(taskId));
            return;
        }
        Observable
                .fromCallable(() -> JSONUtil.fromJson(intent.getStringExtra("dbConversation"),
                        DbChatConversation.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sConversation -> {
                            changeFragment(sConversation);
                        },
                        e -> {
                            LogUtil.e(TAG, "changeFragmentAsync onError: ", e);
                        }
                );
    }

    /**
     * A null conversation finishes the page. Otherwise the new conversation is stored, pages
     * rebuilt, illegal state reapplied and each page reloaded if attached; then the unread count
     * is zeroed and announced, and open-group statistics are sent on a background thread.
     */
    private void changeFragment(DbChatConversation sConversation) {
        LogUtil.i(TAG, "当前会话 sConversation: " + sConversation);
        if (sConversation == null) {
            finish();
            return;
        }
        // The message list is cleared only when the conversation id changes, so reopening the same
        // conversation keeps what is displayed.
        if (currentConversation != null &&
                currentConversation.getConversationId() != sConversation.getConversationId() &&
                mMsgFragment != null) {
            mMsgFragment.setNoMsgShow();
        }
        // Any dynamic visual animation from the previous conversation is hidden before the switch.
        XtcRouter.getService(IDynamicVisualService.class).hideDynamicVisualContent();
        // currentConversation and the manager entry are set before initFragment and the reloads so
        // they see the new conversation.
        currentConversation = sConversation;
        presenter.getConversationManager().putConversation(taskId, sConversation);
        initFragment();
        dealIllegal();
        // initFragment has just created the message fragment if it was missing, so it is available
        // here unless initFragment finished early.
        mMsgFragment.reloadData();
        // Stops recording, playback and any delay dialog left from the previous conversation.
        stopMsgFragmentBusiness();

        if (getEmojiService().isSupportCollectEmoji(getApplicationContext(), sConversation)) {
            getEmojiService().reloadData();
        }

        // Recomputes getIsSupportEmoji for the new conversation instead of reading the cached
        // field.
        if (getIsSupportEmoji(getApplicationContext(), sConversation)) {
            mMoreFunctionFragment.reloadData();
        }

        if (sConversation.getConversationType() == 4 && //群聊
                sConversation.getGroupType() != 3 &&
                sConversation.getGroupType() != 5) {
            // The group page is reloaded only when it is attached; a page that was just added
            // loads its own data.
            if (groupFragment != null && groupFragment.isAdded()) {
                getGroupChatService().reloadData();
            }
        }

        if (sConversation.getConversationType() == 3
                && (sConversation.getAccountType() == 1 || sConversation.getAccountType() == 2)) {
            // Exactly one of the two profile pages is reloaded, the friend-info page taking
            // precedence when both are attached.
            if (friendInfoFragment != null && friendInfoFragment.isAdded()) {
                friendInfoFragment.reloadData();
            } else if (mDeleteFriendFragment != null && mDeleteFriendFragment.isAdded()) {
                mDeleteFriendFragment.reloadData();
            }
        }

        // Friend applications are loaded for the new conversation; dealApplyFriend itself skips
        // anything but normal groups.
        dealApplyFriend();
        presenter.clearNotification(sConversation);
        // The count is zeroed on the object before it is posted and sent to the provider, so both
        // see zero unread messages.
        sConversation.setUnreadCount(0);
        EventBus.getDefault().post(sConversation);
        ProviderNotifyUtils.notifyItemConversationChange(this, sConversation);
        LogUtil.d(TAG, "changeFragment");
        HandlerUtil.runOnBackground(openGroupChatTask());
    }

    @Override
    public void initView() {
        mTagLl = (TabIndicatorView) findViewById(R.id.tag_ll);
        mChatVp = (ChatViewPager) findViewById(R.id.chat_vp);
    }

    /**
     * Parses and checks the conversation on an IO thread, caching the switch-derived flags, then
     * hands a conversation and account pair to dealInitData on the main thread. The map step
     * returns null when the intent has no parsable conversation or when neither an account nor a
     * conversation row is found (the latter with a toast); onNext ignores a null pair.
     */
    @Override
    public void initData() {
        super.initData();
        VirtualSelfReleaseUtil.onCreate();
        // Created here, before the IO work, because the friend-application code on the main thread
        // fills it later.
        applyQueue = new LinkedList<>();
        // Lets the message page locate and play a voice message when the page is opened from a
        // notification.
        voiceMsgId = getIntent().getStringExtra("voice_msg_id");
        Observable.just(getIntent())
                .map(new Func1<Intent, Pair<DbChatConversation, DbChatAccount>>() {
                    @Override
                    public Pair<DbChatConversation, DbChatAccount> call(Intent intent) {
                        // Reads the activity's intent again instead of the mapped parameter; both
                        // are the same intent in this chain.
                        String dialogStr = getIntent().getStringExtra("dbConversation");
                        DbChatConversation sConversation =
                                JSONUtil.fromJson(dialogStr, DbChatConversation.class);
                        LogUtil.i(TAG, "init dialogStr=" + (dialogStr));

                        if (sConversation == null) {
                            return null;
                        }
                        presenter.getConversationManager().putConversation(taskId, sConversation);

                        // 避免初始化过程需要判断多次
                        currentConversation = sConversation;
                        // These flags are computed here, off the main thread, because initFragment
                        // needs them and each consults switches or services.
                        supportCollectEmoji =
                                getEmojiService().isSupportCollectEmoji(getApplicationContext(), sConversation);
                        getIsSupportEmoji = getIsSupportEmoji(getApplicationContext(), sConversation);
                        isUnsupportEmojiFragment = isUnsupportEmojiFragment(getApplicationContext(), sConversation);
                        isForbidMode = ModeStatusUtil.isForbidMode(getApplicationContext());

                        //根据ConversationId和conversationType查询详细信息
                        long conversationId = sConversation.getConversationId();
                        int conversationType = sConversation.getConversationType();
                        DbChatAccount accountSorted = DBServeImpl.getInstance(ContextUtils.getContext())
                                .queryConversationFirstAccount(conversationId, conversationType);
                        // A missing account is accepted when the conversation row exists; the pair
                        // then carries a null account, which initFragment treats as not deleted.
                        if (accountSorted == null) {
                            DbChatConversation dbConversation =
                                    DBServeImpl.getInstance(ContextUtils.getContext())
                                            .queryConversation(conversationId, conversationType);
                            if (dbConversation == null) {
                                int toastId = R.string.no_find_conversation_tip;
                                // Group chats other than group type 5 get the group-specific
                                // not-found text.
                                if (conversationType == 4
                                        && sConversation.getGroupType() != 5) {
                                    toastId = R.string.no_find_group_conversation_tip;
                                }
                                ToastUtil.showShort(ChatActivity.this, toastId);
                                // 无法找到数据时，不需要执行后续流程
                                LogUtil.d(TAG, "init: no find Conversation");
                                return null;
                            }
                        }
                        // Starts loading messages now that the conversation is known, if the
                        // fragment was created early by initMsgFragment.
                        if (mMsgFragment != null) {
                            mMsgFragment.initMsgDataAsync();
                        }
                        return new Pair<>(sConversation, accountSorted);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Pair<DbChatConversation, DbChatAccount>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "initData onError:", e);
                    }

                    @Override
                    public void onNext(Pair<DbChatConversation, DbChatAccount> pair) {
                        if (pair == null) {
                            return;
                        }
                        dealInitData(pair);
                    }
                });
    }

    /**
     * Main-thread second half of startup. Background binding and registration start first, then
     * the pager is built, illegal and official-account states are checked, a pending
     * voice-interface text opens the edit dialog, and friend applications are checked after a
     * delay.
     */
    private void dealInitData(Pair<DbChatConversation, DbChatAccount> pair) {
        LogUtil.d(TAG, "dealInitData");
        if (pair == null || pair.first == null) { //pair为空，不能继续执行
            LogUtil.d(TAG, "dealInitData : pair = null");
            finish();
            return;
        }
        //first conversation，second account
        DbChatConversation sConversation = pair.first;
        mDbChatAccount = pair.second;
        // In forbid mode, conversations of account type 1 close the page.
        if (isForbidMode && sConversation.getAccountType() == 1) {
            LogUtil.d(TAG, "当前为禁用模式不支持好友聊天");
            finish();
            return;
        }

        initImportantTask(sConversation);

        presenter.dealPendingKindReminder();
        presenter.loadConversationModelFromPreSchool(sConversation, mDbChatAccount);
        XtcRouter.getService(IEmojiService.class).createEmojiRecord(sConversation.getConversationId());
        // Cached for openGroupChatTask, which sends it with the open-group statistics.
        groupType = sConversation.getGroupType();
        bindDressService();

        // Builds the pages with the flags computed in initData.
        initFragment();
        presenter.dealIllegal();
        //官方账号停用
        dealOfficialDisabled(sConversation);

        // A payload with type TEXT or no type and non-empty content opens the edit dialog
        // prefilled with that content; the payload is cleared afterwards in either case, so it is
        // used once.
        updatePayload();
        if (sendWeichatByNamePayload != null) {
            if ((TextUtils.isEmpty(sendWeichatByNamePayload.getMessageType()) || "TEXT".equals(sendWeichatByNamePayload.getMessageType()))
                    && !TextUtils.isEmpty(sendWeichatByNamePayload.getContent())) {
                mMsgFragment.showEditableDialog(sendWeichatByNamePayload.getContent());
            }
            sendWeichatByNamePayload = null;
        }
        // currentConversation was set in initData before this pair was emitted.
        StartUpBigDataSender.onChatActivityInitEnd(hashCode, currentConversation.getConversationId(), currentConversation.getConversationType());

        // Applications are checked after delayedTime so the page has settled before a dialog can
        // appear.
        dealApplyFriendPre();
        LogUtil.d(TAG, "dealInitData: end");
    }

    /**
     * Puts the blocking work into one background task: message service binding, both switch
     * checks, network detection, receiver and observer registration, the class-message limit
     * update, enter-animation resources, expired join records and open-group statistics. On the
     * main thread it handles the launching intent, creates the intent callback and starts storage
     * cleanup, and 2000 ms later updates the audio type unless the page is closing.
     */
    private void initImportantTask(DbChatConversation sConversation) {
        //需放在子线程
        HandlerUtil.runOnBackground(() -> {
            bindMsgService();
            dealGroupChatFunSwitchInterval();
            dealClassGroupFunSwitchInterval();
            NetMonitorManager.getInstance().triggerDetect();
            registerReceiverAndListenerTask();
            updateClassMsgLimitStatusTask();
            dealEnterAnimationResource();
            presenter.clearExpireJoinGroupRecord();
            openGroupChatTask().run();
        });
        // If the message binder is not ready yet, dealActivityResult stores the intent for
        // messageServiceConnectListener.
        dealActivityResult(getIntent());
        xtcCallback = new XTCCallbackImpl();
        presenter.startCleanStorageSpace();
        HandlerUtil.runOnBackgroundDelay(new Runnable() {
            @Override
            public void run() {
                if (presenter != null && !isFinishing() && !isDestroyed()) {
                    presenter.updateAudioType(sConversation);
                } else {
                    LogUtil.w(TAG, "updateAudioType but destroyed");
                }

            }
        }, 2000);
    }

    /**
     * Returns early when the conversation is already marked disabled or when
     * isSupportOfficialDisable is true. After a recent check the cached second-disabled answer
     * decides whether to show the dialog; otherwise a fresh check runs on an IO thread and shows
     * the dialog on the main thread while the page is alive.
     */
    private void dealOfficialDisabled(DbChatConversation sConversation) {
        if (OfficialDisabledHelper.isConversationDisabled(sConversation)) return;
        if (OfficialDisabledHelper.isSupportOfficialDisable()) {
            LogUtil.d(TAG, "dealOfficialDisabled: isSupportOfficialDisable");
            return;
        }
        if (OfficialDisabledHelper.isRecentlyChecked()) {
            if (!OfficialDisabledHelper.isSecondDisabled()) {
                LogUtil.d(TAG, "dealOfficialDisabled: 不禁用");
                return;
            }
            showOfficialDisabledDialog();
            return;
        }
        OfficialDisabledHelper
                .checkDisabledForConversation(sConversation, this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isOfficialDisabled) {
                        LogUtil.d(TAG, "dealOfficialDisabled call: isOfficialDisabled = [" + isOfficialDisabled + "]");
                        if (isDestroyed() || isFinishing())
                            return;
                        if (isOfficialDisabled) {
                            // 官方号停用，弹框关闭后 finish
                            showOfficialDisabledDialog();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "dealOfficialDisabled error", throwable);
                    }
                });
    }

    /**
     * Dismissing the dialog finishes the activity, and the pager is hidden meanwhile so the chat
     * cannot be used behind it.
     */
    private void showOfficialDisabledDialog() {
        LogUtil.d(TAG, "showOfficialDisabledDialog");
        OfficialDisabledHelper.showOfficialDialog(ChatActivity.this, new OfficialDisabledDialog.OfficialDialogLister() {
            @Override
            public void dismissDialog() {
                finish();
            }
        });
        mChatVp.setVisibility(View.GONE);
    }

    /**
     * Runs inside the background task of initImportantTask.
     */
    private void dealEnterAnimationResource() {
        IEnterAnimationService enterAnimationService = XtcRouter.getService(IEnterAnimationService.class);
        enterAnimationService.initNetResource();
    }

    /**
     * 展示动态天才表情
     *
     * @param msg
     */
    public boolean showDynamicVisualContent(DynamicVisualMsg msg) {

        // Returns true when the animation starts or a not-supported toast is shown, and false when
        // the message is incomplete or the page cannot show it now. The stub is inflated on first
        // use, and its non-null field marks it as inflated. Any running egg animation on the
        // message page is cancelled first.
        if (mMsgFragment != null) {
            mMsgFragment.cancelEggAnimation();
        }

        // Rendering needs a virtual-self bean and an animation name.
        if (msg == null || msg.getDynamicsVirtualSelfBean() == null || TextUtils.isEmpty(msg.getResourceAnimationName())) {
            LogUtil.w(TAG, "showDynamicVisualContent fail dynamicVisualMsg is null ");
            return false;
        }

        if (vsDynamicVisualStub == null) {
            //动态表情View未初始化
            vsDynamicVisualStub = (ViewStub) findViewById(R.id.vs_dynamic_visual_content);
            View inflate = vsDynamicVisualStub.inflate();
            llDynamicVisualContent = (LinearLayout) inflate.findViewById(R.id.ll_dynamic_visual_container);
            flVisualRootView = (FrameLayout) inflate.findViewById(R.id.fl_dynamic_visual_content);
            tvVisualSenderName = (TextView) inflate.findViewById(R.id.tv_visual_sender_name);
            LogUtil.i(TAG, "vsDynamicVisualStub inflate");
        }
        // The sender name is set before the checks, so it is filled even when showing is refused.
        tvVisualSenderName.setText(msg.getSenderName());
        if (!checkCanShowDynamicVisualContent(msg)) {
            return false;
        }
        if (checkShowDynamicVisualNotSupportTip(msg)) {
            return true;
        }
        // Paging is blocked while the renderer is set up and released afterwards through
        // enablePagerScroll.
        disablePagerScroll();

        IDynamicVisualService service = XtcRouter.getService(IDynamicVisualService.class);
        service.initRenderDynamicVisual(llDynamicVisualContent, flVisualRootView, getSupportFragmentManager());
        service.setCurrentVisualAnimName(msg.getResourceAnimationName());
        // The render is sized to half the screen width; a 480 px screen gives 240.
        service.loadDynamicVisualRender(msg.getDynamicsVirtualSelfBean(), ScreenUtils.getScreenWidth((Context) this) / 2, 15, DynamicsShowCache.getScale());
        // When rendering data is ready, the pager jumps back to the message page if the user
        // swiped away in the meantime.
        service.setRenderDataFinishCallBack(new IDynamicVisualService.RenderDataFinishCallBack() {
            @Override
            public void onRenderDataFinish() {
                LogUtil.i(TAG, "onRenderDataFinish changeToMsgFragment");
                if (mChatVp.getCurrentItem() != 0) {
                    changeToMsgFragment();
                }
            }
        });
        // enablePagerScroll keeps paging blocked while sending is disabled for illegal content.
        enablePagerScroll();
        return true;
    }

    /**
     * 最终检查
     *
     * @param msg
     * @return
     */
    private boolean checkCanShowDynamicVisualContent(DynamicVisualMsg msg) {
        // Refuses while an animation view is already visible, when the pager is off page 0, when
        // the message belongs to another conversation, or when another activity is on top.
        if (flVisualRootView.getVisibility() == View.VISIBLE) {
            LogUtil.w(TAG, "loading dynamicVisualAnim return");
            return false;
        }
        if (mChatVp.getCurrentItem() != 0) {
            LogUtil.w(TAG, "now display page is not msgfragment return");
            return false;
        }
        DbChatConversation conversation = presenter.getConversationManager().getConversation();
        if (conversation == null) {
            return false;
        }
        if (msg.getConversationId() != conversation.getConversationId()) {
            LogUtil.w(TAG, "Conversation inconformity return");
            return false;
        }
        if (!SystemUtil.isInChatActivity(getApplicationContext())) {
            LogUtil.w(TAG, "top activity is not chatActivity return");
            return false;
        }
        return true;
    }

    /**
     * 检查天才表情是否支持动画播放
     *
     * @param msg
     * @return
     * @see IDynamicVisualService
     */
    private boolean checkShowDynamicVisualNotSupportTip(DynamicVisualMsg msg) {
        // Messages sent by this user skip the resource check and go on to play.
        if (msg.isSendMsg()) return false;
        DynamicsVirtualSelfBean bean = msg.getDynamicsVirtualSelfBean();
        String resourceAnimationName;
        if (bean == null) {
            ToastUtil.showShort(this, getResources().getString(R.string.load_visual_fail));
            return true;
        }
        resourceAnimationName = msg.getResourceAnimationName();
        // Checks local resources for the custom type, animation name and skeleton; a missing
        // resource shows a toast and counts as handled, so the caller reports success without
        // playing.
        boolean isSupportVisual = XtcRouter.getService(IDynamicVisualService.class).
                isSupportShowAnimationWithLocal(bean.getCustomType(), resourceAnimationName, bean.getSkeletonResourceName());
        if (!isSupportVisual) {
            LogUtil.w("DynamicVisualMsg", "chatMsg id:" + msg.getMsgId() + " animName:" + resourceAnimationName + " is not support!");
            ToastUtil.showShort(this, getResources().getString(R.string.not_anim_resource));
            return true;
        }
        return false;
    }

    /**
     * Payload from the voice interface, taken by updatePayload from the WeichatInterface extra and
     * cleared once dealInitData has used it.
     */
    private SendWechatPayload sendWeichatByNamePayload = null;

    /**
     * 微聊语音接口兼容
     */
    private void updatePayload() {
        LogUtil.d(TAG, "updatePayload");
        // A missing extra or payload leaves any earlier payload in place.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            SendWechatPayload sendPayload =
                    extras.getParcelable("WeichatInterface");
            if (sendPayload != null) {
                sendWeichatByNamePayload = sendPayload;
            }
        }
    }

    /**
     * 更新班级消息限流状态
     */
    private void updateClassMsgLimitStatusTask() {
        // Class groups only. With the limit switch on, a forbidden flag stored on an earlier day
        // is cleared by comparing the stored day text with today's date written as year, month and
        // day digits; with the switch off the flag is cleared without any check.
        if (!isClassGroupConversation()) {
            return;
        }
        boolean classMsgLimit = GroupStringConstant.isClassGroupMsgLimit(getApplicationContext());
        if (classMsgLimit) {
            boolean isClassMsgForbidden = ClassMsgCountUtil.getIsClassMsgForbidden(getApplicationContext());
            if (isClassMsgForbidden) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                String todayStamp = sdf.format(new Date());
                String classMsgForbiddenTime =
                        ClassMsgCountUtil.getClassMsgForbiddenTime(getApplicationContext());
                if (!todayStamp.equals(classMsgForbiddenTime)) {
                    LogUtil.d(TAG, "update ClassMsgLimit false : todayStamp = " + todayStamp);
                    ClassMsgCountUtil.saveIsClassMsgForbidden(getApplicationContext(), false);
                }
            }
        } else {
            LogUtil.d(TAG, " update ClassMsgLimit false : 全网开关  = " + classMsgLimit);
            ClassMsgCountUtil.saveIsClassMsgForbidden(getApplicationContext(), false);
        }
    }

    /**
     * 打开聊天页面打开群聊大数据上传
     */
    private Runnable openGroupChatTask() {
        // Returns a new task on each call; it runs on background threads from initImportantTask,
        // changeFragment and onNewIntent and does nothing once the page is finishing.
        return new Runnable() {
            @Override
            public void run() {
                if (isDestroyed() || isFinishing()) {
                    LogUtil.w(TAG, "openGroupChatTask view or is not Attached");
                    return;
                }
                DbChatConversation conversation =
                        presenter.getConversationManager().getConversation();
                getGroupDataService().sendOpenGroupChatBigData(getApplicationContext(), conversation, groupType);
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG, "newConfig:" + newConfig);
    }

    /**
     * 绑定服务
     */
    private void bindMsgService() {
        // Called from the background task in initImportantTask; messageServiceConnectListener
        // receives the connection.
        MessageServeImpl.getInstance(this).bindMsgService(this, messageServiceConnectListener);
    }

    /**
     * On connect, hands any cached intent to dealActivityResult, makes this activity the send
     * interceptor, stores the binder and attaches the voice recorder to the message page.
     */
    private MessageServeImpl.MessageServiceConnectListener messageServiceConnectListener =
            new MessageServeImpl.MessageServiceConnectListener() {

                @Override
                public void onServiceConnected() {
                    LogUtil.d(TAG, "message service serviceConnected");
                    if (cacheIntent != null) {
                        // The cached intent is copied and the field cleared before it is handed
                        // on.
                        Intent intent = new Intent(cacheIntent);
                        cacheIntent = null;
                        dealActivityResult(intent);
                    }
                    if (MsgService.getInstance() != null) {
                        MsgService.getInstance().setSendMessageInterceptorListener(ChatActivity.this);
                    }
                    mMsgBinder = MessageServeImpl.getInstance(ChatActivity.this).getMessageManage();
                    if (mMsgFragment != null && mMsgBinder instanceof IVoiceSendServe) {
                        mMsgFragment.createVoiceRecordServe(getApplicationContext(), (IVoiceSendServe) mMsgBinder);
                    }
                }

                // Removes this activity as the send interceptor.
                @Override
                public void onServiceDisconnected() {
                    LogUtil.i(TAG, "message service serviceDisconnected");
                    if (MsgService.getInstance() != null) {
                        MsgService.getInstance().removeSendMessageInterceptorListener();
                    }
                }
            };

    /**
     * Null until the message service has connected.
     */
    public ISendMessageService getMsgBinder() {
        return mMsgBinder;
    }

    /**
     * Same object as currentConversation.
     */
    public DbChatConversation getUpdateConversation() {
        return currentConversation;
    }

    /**
     * voicemsgId 用来处理微聊从通知栏打开进入聊天页面时跳转定位播放语音消息的情况。
     */
    private String voiceMsgId;
    /**
     * Intent held back by dealActivityResult until the message service connects; a later intent
     * overwrites an earlier one, so the latest is kept.
     */
    private Intent cacheIntent;

    public String getMsgId() {
        return voiceMsgId;
    }

    public void setVoiceMsgId(String voiceMsgId) {
        this.voiceMsgId = voiceMsgId;
    }

    /**
     * Reuses this page for another conversation or action: closes delay and friend dialogs and the
     * keyboard, lets the callback handle the intent, switches conversation, returns to the message
     * page and forwards any result. An extra cameraEmoticonId of 1 starts the emoticon camera from
     * the more-function page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent taskId:" + this.taskId);
        updatePayload();

        if (this.xtcCallback == null) {
            this.xtcCallback = new XTCCallbackImpl();
        }

        destroyDelayMessageDialog();

        xtcCallback.handleIntent(intent, mMsgFragment);

        DialogUtil.dismissDialog(addFriendDialog);
        // The friend dialog is dropped so the next conversation builds its own.
        addFriendDialog = null;
        hideKeyboard();
        changeFragmentAsync(intent);
        changeToMsgFragment();
        dealActivityResult(intent);
        HandlerUtil.runOnBackground(openGroupChatTask());
        int cameraEmoticonId = intent.getIntExtra("cameraEmoticonId", 0);
        if (cameraEmoticonId == 1) {//拍表情
            mMoreFunctionFragment.startEmoticonActivity();
        }
    }

    private void hideKeyboard() {
        if (mMsgFragment != null) {
            mMsgFragment.hideKeyboard();
        }
    }

    /**
     * Handles results that arrive as intents. Notification-opened intents for group type 5 send a
     * statistic. Intents targeted at ChatActivity are routed by REQUEST and RESULT: REQUEST 3 with
     * RESULT -1 goes to onActivityResult, 100 and 110 go to the message page, the rest to the
     * more-function page. Example: REQUEST 100 with RESULT 0 reaches the message page, while
     * REQUEST 3 with RESULT 0 reaches the more-function page.
     */
    private void dealActivityResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // Until the message service connects the intent is stored and replayed by
        // messageServiceConnectListener.
        if (getMsgBinder() == null) {
            cacheIntent = intent;
            return;
        }
        LogUtil.d(TAG, "dealActivityResult: intent = " + intent.toURI());
        String targetApp = intent.getStringExtra("targetApp");
        boolean isNotificationIntent = intent.getBooleanExtra("notification_intent", false);
        if (isNotificationIntent) {
            LogUtil.d(TAG, "click notification open WeiChat!");

            DbChatConversation conversation =
                    presenter.getConversationManager().getConversation();
            if (conversation != null && 5 == conversation.getGroupType()) {
                HomeworkTransferBigDataSender.openHomeworkTransfer(getApplicationContext(), 2);
            }
        }

        if (!TextUtils.isEmpty(targetApp) &&
                ChatActivity.class.getSimpleName().equals(targetApp)) {
            int request = intent.getIntExtra("REQUEST", -1);
            int result = intent.getIntExtra("RESULT", -1);

            if (result == -1 && request == 3) {
                onActivityResult(request, result, intent);
            } else if ((request == 100 || request == 110) && mMsgFragment != null) {
                mMsgFragment.onActivityResult(request, result, intent);
            } else if (mMoreFunctionFragment != null) {
                mMoreFunctionFragment.onActivityResult(request, result, intent);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");
    }

    private IDressServe mDressServe;

    /**
     * 连接装扮服务
     */
    private void bindDressService() {
        // Registers the connect listener; the connection work happens in
        // dressServiceConnectListener.
        getDressServe().addConnectListener(dressServiceConnectListener);
    }

    /**
     * Lazily caches the dress service instance; onDestroyInterval releases it through this getter.
     */
    public IDressServe getDressServe() {
        if (mDressServe == null) {
            mDressServe = DressServeImpl.getInstance(getApplicationContext());
        }
        return mDressServe;
    }

    /**
     * The superclass is not called, so no fragment or view state is saved; pages come from
     * initFragment instead of being restored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.i(TAG, "don't call super.onSaveInstanceState() for errors !");
    }

    /**
     * Drops this task's conversation entry when finishing; onPause and onDestroy remove it as
     * well, so whichever runs first clears it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop  taskId:" + this.taskId);
        if (isFinishing()) {
            presenter.getConversationManager().removeConversation(taskId);
            LogUtil.d(TAG, "onStop: isFinishing");
        }
    }

    /**
     * On gaining focus reports startup timing. With a positive startTime the elapsed time is
     * uploaded once: startTime 1000 and a current time of 1650 upload 650 and reset startTime to
     * 0. Losing focus, or having no conversation, skips the upload.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d(TAG, "onWindowFocusChanged: " + hasFocus);
        if (!hasFocus) {
            return;
        }
        StartUpBigDataSender.onChatActivityWindowFocusChanged(hashCode);
        if (presenter.getConversationManager().getConversation() == null) {
            LogUtil.i(TAG, "onWindowFocusChanged: conversation is null.");
            return;
        }
        if (hasFocus && startTime > 0) {
            long time = SystemDateUtil.getCurrentTime() - startTime;
            startTime = 0;
            getGroupDataService().uploadStartChatTimeBigData(getApplicationContext(), time);
        }
        StartupManage.endMethodStartupTime("启动微聊聊天页");
    }

    // 处理申请
    private void dealApplyFriendPre() {
        // After delayedTime (1000 by default) on the UI thread: a still-showing parent-agreement
        // dialog is shown again, an open application dialog is left alone, otherwise applications
        // are loaded.
        HandlerUtil
                .runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        if (agreeFriendsDialog != null && agreeFriendsDialog.isShowing()) {
                            agreeFriendsDialog.show();
                            return;
                        }
                        if (addFriendDialog != null && addFriendDialog.isShowing()) {
                            return;
                        }
                        dealApplyFriend();

                    }
                }, delayedTime);
    }

    /**
     * Delay in milliseconds before dealApplyFriendPre looks at friend applications.
     */
    public long delayedTime = 1000;

    /**
     * Normal groups only. Loads the stored applications, replaces the queue with them, takes the
     * first into topApplication and shows it; an empty or null result changes nothing. Example:
     * three applications leave two in the queue and the first in the dialog.
     */
    private void dealApplyFriend() {

        DbChatConversation conversation =
                presenter.getConversationManager().getConversation();
        if (conversation == null || !isNormalGroupConversation()) {
            return;
        }
        //获取申请，获取之后绑定
        presenter.getApplyFriend(conversation.getConversationId())
                .subscribe(new Action1<List<DbAddFriendApplication>>() {
                    @Override
                    public void call(List<DbAddFriendApplication> dbAddFriendApplications) {
                        if (dbAddFriendApplications != null && dbAddFriendApplications.size() > 0) {
                            LogUtil.d(GroupStringConstant.TAG, "申请数据长度：" + dbAddFriendApplications.size());
                            // Set before the queue is filled so application events arriving now
                            // are appended instead of reloading.
                            inShowState = true;
                            applyQueue.clear();
                            for (DbAddFriendApplication application : dbAddFriendApplications) {
                                LogUtil.d(GroupStringConstant.TAG, "申请数据长度：" + application);
                                applyQueue.add(application);
                            }
                            topApplication = applyQueue.poll();
                            initApplyDialog();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "dealApplyFriend fail :", throwable);

                    }
                });

    }

    /**
     * Builds a new dialog for topApplication, dismissing the previous one. The display name is the
     * application's name or a fallback text, with the real name added through a format string when
     * a module switch is on and the real name is not empty.
     */
    private void initApplyDialog() {

        if (isDestroyed()) {
            LogUtil.w(TAG, "initApplyDialog isDestroyed return");
            return;
        }
        // Marks that a dialog has been built; onApplyMessageEvent then appends stored applications
        // instead of calling dealApplyFriend.
        dialogInitState = true;
        String nickName = "";
        if (topApplication != null) {
            if (!TextUtils.isEmpty(topApplication.getName())) {
                nickName = topApplication.getName();
            } else {
                nickName = ContextUtils.getContext().getString(R.string.string_unknown_name);
            }
            //开关打开时同时显示真实姓名
            String realName = null;
            if (ModuleSwitchUtil.isSwitchOpen(ChatActivity.this, 2567, false)) {
                realName = topApplication.getRealName();
            }
            if (!TextUtils.isEmpty(realName)) {
                nickName = getString(R.string.nickname_with_real_name, nickName, realName);
            }

        }
        LogUtil.i(TAG, "initApplyDialog: " + topApplication);
        if (addFriendDialog != null) {
            DialogUtil.dismissDialog(addFriendDialog);
            addFriendDialog = null;
        }
        addFriendDialog = new FriendsApplyDialog(this);
        SpannableStringBuilder ssb;
        ssb = WeichatUIUtils.buildSpannableText(ContextUtils.getContext()
                , R.string.string_group_members_add_friend, nickName);

        addFriendDialog.setApplyMessage(ssb);
        if (topApplication != null) {
            addFriendDialog.setVerifyName(topApplication.getVerification());
        }
        addFriendDialog.setOnClickListener(dialogOnClickListener);

        // The click handlers come from dialogOnClickListener, which reads topApplication when a
        // button is pressed.
        DialogUtil.showDialog(addFriendDialog);
    }

    /**
     * The presenter removes the application from storage.
     */
    public void removeApply(DbAddFriendApplication application) {
        presenter.removeApply(application);
    }

    /**
     * Reports agree or refuse, AGREE_APPLY or REFUSE_APPLY, for the given conversation.
     */
    private void dealApplyFriendEntity(long conversationId, int arg) {
        Context applicationContext = getApplicationContext();
        getGroupDataService().dealAddFriendApplyBigData(applicationContext, conversationId, arg);
    }

    /**
     * Removes the current application, then shows the next queued one; with an empty queue it
     * clears inShowState and topApplication keeps pointing at the removed application.
     */
    public void showNextApply() {
        removeApply(topApplication);
        if (applyQueue.peek() != null) {
            topApplication = applyQueue.poll();
            initApplyDialog();
        } else {
            inShowState = false;
        }
    }

    public boolean isTagShow() {
        return isTagShow;
    }

    /**
     * Starts the bar at the offset and animates it back to 0 with full alpha; the running
     * animation is cancelled first so a hide in progress does not compete. With an offset of 40 px
     * the bar moves from 40 to 0.
     */
    @Override
    public void startShowTagAnimator() {
        isTagShow = true;
        int translationY = getTagTranslationY();
        ViewCompat.setTranslationY(mTagLl, translationY);
        ViewCompat.animate(mTagLl).cancel();
        ViewCompat.animate(mTagLl).alpha(1f).translationY(0);
    }

    /**
     * Reverse of startShowTagAnimator: from 0 to the offset while fading to transparent.
     */
    @Override
    public void startHideTagAnimator() {
        isTagShow = false;
        int translationY = getTagTranslationY();
        ViewCompat.setTranslationY(mTagLl, 0);
        ViewCompat.animate(mTagLl).cancel();
        ViewCompat.animate(mTagLl).alpha(0f).translationY(translationY);
    }

    /**
     * 标签动画位移
     *
     * @return 位移高度, 单位：px
     */
    private int getTagTranslationY() {
        // getDimension returns pixels as a float, and the cast drops the fraction: 40.7 becomes
        // 40.
        return (int) getResources().getDimension(R.dimen.tag_animation_translation);
    }

    /**
     * Completes a group dismissal deferred while paused, then, unless a platform flag forbids
     * resume handling, resets the shared recording flag and ends the message page's refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        LogUtil.d(TAG, "onResume");
        if (isGroupDismiss) {
            isGroupDismiss = false;
            finishActivityByDismissGroup();
        }

        if (SystemUtil.isForbidDealFunction("chatActivityResumeFunction")) {
            LogUtil.w(TAG, "don't deal resume function");
            return;
        }
        MsgPresenter.setIsRecording(false);
        if (mMsgFragment != null) {
            mMsgFragment.endRefresh();
        }
    }

    /**
     * The superclass may already finish the page; the extra finish is wrapped so an exception
     * there is only logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            finish();
        } catch (Exception e) {
            LogUtil.e(TAG, "onBackPressed: ", e);
        }
    }

    /**
     * Each pause dismisses every illegal-content and delay dialog and, when finishing, removes
     * this task's conversation entry.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        if (mMsgFragment != null) {
            mMsgFragment.endRefresh();
        }
        if (isFinishing()) {
            presenter.getConversationManager().removeConversation(taskId);
            LogUtil.d(TAG, "onPause: isFinishing");
        }
        dismissAllDialog();
    }

    /**
     * Dismisses the dialogs but keeps the field references, so the isShowing checks in the show
     * methods decide whether to rebuild.
     */
    private void dismissAllDialog() {
        if (hintIllegalContentDialog != null) {
            DialogUtil.dismissDialog(hintIllegalContentDialog);
        }
        if (delayMessageDialog != null) {
            DialogUtil.dismissDialog(delayMessageDialog);
        }
        if (hintIllegalDisableDialog != null) {
            DialogUtil.dismissDialog(hintIllegalDisableDialog);
        }
        if (highRiskIllegalDialog != null) {
            DialogUtil.dismissDialog(highRiskIllegalDialog);
        }
        if (highRiskDisableSendDialog != null) {
            DialogUtil.dismissDialog(highRiskDisableSendDialog);
        }
    }

    /**
     * 接收与家长同意Dialog
     */
    private AgreeFriendsDialog agreeFriendsDialog;
    /**
     * Created in registerReceiverAndListenerTask and unregistered in onDestroyInterval.
     */
    private PhoneStateReceiver mPhoneStateReceiver;
    private Dialog privacyDialog;
    /**
     * Cached by getTelephonyManager; PhoneStateReceiver.unregister reads it to stop call-state
     * listening.
     */
    private TelephonyManager mTelephonyManager;

    /**
     * Main-thread teardown of dialogs, the send interceptor, illegal-content listeners, renderers
     * and service-held fragments, then receiver, observer, presenter, EventBus and dress cleanup
     * is posted to a background thread through onDestroyInterval.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "onDestroy");

        if (dialog != null) {
            dialog = null;
        }
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        if (addFriendDialog != null) {
            DialogUtil.dismissDialog(addFriendDialog);
            addFriendDialog = null;
        }

        // 取消监听
        if (MsgService.getInstance() != null) {
            MsgService.getInstance().removeSendMessageInterceptorListener();
        }
        // The illegal-content handler outlives this page, so its state is paused and its change
        // listener dropped.
        IllegalMessageHandler.getInstance(getApplicationContext()).pauseStates();
        IllegalMessageHandler.getInstance(getApplicationContext()).clearActiveChangeListener();
        disableScreenKeepOn();
        IDynamicVisualService service = XtcRouter.getService(IDynamicVisualService.class);
        service.clearInstallVisualState();
        // The renderer exists only if the dynamic visual stub was inflated.
        if (llDynamicVisualContent != null) {
            service.releaseRender();
            service.removeRenderDataFinishCallBack();
        }
        IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
        emojiService.releaseCollectEmojiFragment();
        if (groupFragment != null) {
            getGroupChatService().releaseGroupFragment();
        }
        if (hintIllegalContentDialog != null && hintIllegalContentDialog.isShowing()) {
            hintIllegalContentDialog.dismiss();
        }

        destroyDelayMessageDialog();
        VoiceHandlerUtil.removeAllCallbacks();

        // Removed here too in case neither onPause nor onStop saw isFinishing.
        presenter.getConversationManager().removeConversation(taskId);
        VirtualSelfReleaseUtil.onDestroy();
        HandlerUtil.runOnBackground(() -> {
            LogUtil.d(TAG, "onDestroyInterval start");
            onDestroyInterval();
            NetMonitorManager.getInstance().updateBuryPoint();
            LogUtil.d(TAG, "onDestroyInterval end");
        });
        StartUpBigDataSender.onActivityDestroy(hashCode);

        LogUtil.d(TAG, "onDestroy end");
    }

    /**
     * Broadcast receivers are unregistered only after registerReceiverAndListenerTask completed;
     * the phone-state receiver is unregistered inside the same check, which also stops call-state
     * listening. The preschool observer is removed here because unregisterFunSwitchListener does
     * not cover it.
     */
    private void onDestroyInterval() {
        if (mBroadcastReceiver != null && receiverRegister) {
            BroadcastReceiverUtil.unregisterReceiver(getApplicationContext(), mBroadcastReceiver);
            mBroadcastReceiver = null;
            if (mPhoneStateReceiver != null) {
                mPhoneStateReceiver.unregister();
            }

        }
        presenter.unregister();
        if (receiverRegister) {
            presenter.unregisWeiChatVideoBrocasReceiver(getApplicationContext());
        }
        unregisterFunSwitchListener();
        if(preschoolStatusChangeCallback != null) {
            getContentResolver().unregisterContentObserver(preschoolStatusChangeCallback);
        }
        presenter.removeCleanStorageSpace();

        // Unregisters from EventBus here; registration happened in
        // registerReceiverAndListenerTask.
        EventBus.getDefault().unregister(this);
        getDressServe().release();
    }

    /**
     * Dismissing runs the dialog's dismiss listener, which clears delayMessageDialog so a later
     * send can create a new one.
     */
    private void destroyDelayMessageDialog() {
        if (delayMessageDialog != null && delayMessageDialog.isShowing()) {
            delayMessageDialog.dismiss();
        }
    }

    /**
     * Locks the pager on its current page.
     */
    public void disablePagerScroll() {
        mChatVp.setForbidScroll(true);
    }

    /**
     * Paging stays locked while the presenter says sending must be disabled, keeping the user on
     * the message page.
     */
    public void enablePagerScroll() {
        if (!presenter.checkNeedDisableSend()) {
            mChatVp.setForbidScroll(false);
        }
    }

    /**
     * Posted to the UI thread so callers on other threads can use it.
     */
    public void enableScreenKeepOn() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void disableScreenKeepOn() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Index 0 is the message page by construction in initFragment; switches without animation.
     */
    @Override
    public void changeToMsgFragment() {
        if (mChatVp == null) {
            LogUtil.e(TAG, "mChatVp == null");
            return;
        }
        mChatVp.setCurrentItem(0, false);
    }

    /**
     * Gives the message page both the stored and the new conversation before replacing them, so it
     * can compare old with new.
     */
    @Override
    public void onConversationChanged(DbChatConversation sConversation) {
        LogUtil.i(TAG, "onConversationChanged:" + sConversation);
        if(mMsgFragment != null) {
            DbChatConversation nowDBChatConversation =
                    presenter.getConversationManager().getConversation();
            mMsgFragment.onConversationChanged(nowDBChatConversation, sConversation);
        }
        currentConversation = sConversation;
        presenter.getConversationManager().putConversation(this.taskId, sConversation);
    }

    /**
     * Called after an agreement. If parents must confirm, the parent-agreement dialog opens and
     * the application is marked shown; otherwise the next application is shown. The verification
     * text is then saved as the friend's remark name, taken from the application captured before
     * showNextApply could move topApplication on.
     */
    @Override
    public void showNextApplyDialog(boolean patriarchConfirmed) {
        DbAddFriendApplication agreedApplication = topApplication;
        //家长同意功能
        if (patriarchConfirmed) {
            showNeedPatriarchAgreeDialog();
            changeApplyFriendToShow();

        } else {
            showNextApply();
        }
        boolean saveRemarkName = SharedTool
                .saveRemarkName(this, agreedApplication.getFriendId(), agreedApplication.getVerification());
        LogUtil.i(TAG, "save friends remarkName = " + saveRemarkName + "  = remarkName = " + agreedApplication.getVerification() + agreedApplication.getFriendId());
    }

    /**
     * Each dialog field is kept while showing so repeated triggers do not stack dialogs, and
     * cleared when its confirm button is pressed.
     */
    private HintIllegalContentDialog hintIllegalContentDialog;
    private HintIllegalContentDialog hintIllegalDisableDialog;
    private HintIllegalContentDialog highRiskIllegalDialog;
    private HintIllegalContentDialog highRiskDisableSendDialog;

    /**
     * Does nothing while hintIllegalContentDialog is up; the handler builds the dialog and this
     * class keeps it. Appeal clicks do nothing.
     */
    @Override
    public void showTriggerIllegalTip() {
        if (hintIllegalContentDialog != null && hintIllegalContentDialog.isShowing()) {
            LogUtil.i(TAG, "showTriggerIllegalTip, hintIllegalContentDialog isShowing");
            return;
        }
        hintIllegalContentDialog =
                IllegalMessageHandler.getInstance(getApplicationContext()).showIllegalContentHint(this, new HintIllegalContentDialog.HintClickListener() {
                    @Override
                    public void onConfirmClick() {
                        if (hintIllegalContentDialog == null) {
                            return;
                        }
                        DialogUtil.dismissDialog(hintIllegalContentDialog);
                        hintIllegalContentDialog = null;
                    }

                    @Override
                    public void onAppealClick() {
                    }
                });
    }

    /**
     * Shares hintIllegalContentDialog with showTriggerIllegalTip, so whichever is showing blocks
     * the other.
     */
    @Override
    public void showTriggerDelaySendTip() {
        if (hintIllegalContentDialog != null && hintIllegalContentDialog.isShowing()) {
            LogUtil.i(TAG, "showTriggerDelaySendTip, hintIllegalContentDialog isShowing");
            return;
        }
        hintIllegalContentDialog =
                IllegalMessageHandler.getInstance(getApplicationContext()).showDelaySendHint(this, new HintIllegalContentDialog.HintClickListener() {
                    @Override
                    public void onConfirmClick() {
                        if (hintIllegalContentDialog == null) {
                            return;
                        }
                        DialogUtil.dismissDialog(hintIllegalContentDialog);
                        hintIllegalContentDialog = null;
                    }

                    @Override
                    public void onAppealClick() {
                    }
                });
    }

    /**
     * 建议停用弹窗展示
     */
    @Override
    public void showTriggerDisableTip() {
        // Before showing, resets the message page's input and recording and locks the pager on the
        // message page, so sending cannot continue from another page.
        LogUtil.i(TAG, "showTriggerDisableTip");
        if (hintIllegalDisableDialog != null && hintIllegalDisableDialog.isShowing()) {
            LogUtil.i(TAG, "showTriggerDisableTip, hintIllegalContentDialog isShowing");
            return;
        }
        // 处理聊天界面的输入和录音状态
        if (mMsgFragment != null) {
            mMsgFragment.dealIllegalEditAndRecordState();
        }
        // 切回聊天内容页并禁止滑动
        mChatVp.setCurrentItem(0);
        disablePagerScroll();
        hintIllegalDisableDialog =
                IllegalMessageHandler.getInstance(getApplicationContext()).showDisableSendHint(this, new HintIllegalContentDialog.HintClickListener() {
                    @Override
                    public void onConfirmClick() {
                        if (hintIllegalDisableDialog == null) {
                            return;
                        }
                        DialogUtil.dismissDialog(hintIllegalDisableDialog);
                        hintIllegalDisableDialog = null;
                    }

                    @Override
                    public void onAppealClick() {
                    }
                });
    }

    /**
     * Reads the current record on an IO thread and updates the open disable dialog with its end
     * time; a missing record or a non-positive end time leaves the dialog unchanged.
     */
    @Override
    public void updateTriggerDisableContent() {
        LogUtil.i(TAG, "updateTriggerDisableContent");
        if (hintIllegalDisableDialog != null && hintIllegalDisableDialog.isShowing()) {
            Observable
                    .just(true)
                    .map(new Func1<Boolean, DbIllegalRecord>() {
                        @Override
                        public DbIllegalRecord call(Boolean aBoolean) {
                            IllegalMessageHandler illegalMessageHandler =
                                    IllegalMessageHandler.getInstance(ContextUtils.getContext());
                            return illegalMessageHandler.getCurrentRecord();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DbIllegalRecord>() {
                        @Override
                        public void call(DbIllegalRecord currentRecord) {
                            if (currentRecord == null || currentRecord.getEndTime() <= 0) {
                                LogUtil.d(TAG, "updateTriggerDisableContent " + currentRecord);
                                return;
                            }
                            // 更新弹窗内容
                            hintIllegalDisableDialog
                                    .updateContent(ContextUtils.getContext(),
                                            currentRecord.getEndTime());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LogUtil.e(TAG, "updateTriggerDisableContent error", throwable);
                        }
                    });
        } else {
            LogUtil.i(TAG, "updateTriggerDisableContent, hintIllegalDisableDialog is not Showing");
        }
    }

    /**
     * Built directly rather than through the handler, with a fixed title and message.
     */
    @Override
    public void showTriggerHighRiskTip() {
        if (highRiskIllegalDialog != null && highRiskIllegalDialog.isShowing()) {
            LogUtil.i(TAG, "showTriggerHighRiskTip, highRiskIllegalDialog isShowing");
            return;
        }
        highRiskIllegalDialog = new HintIllegalContentDialog(this);
        highRiskIllegalDialog.setHintClickListener(new HintIllegalContentDialog.HintClickListener() {
            @Override
            public void onConfirmClick() {
                if (highRiskIllegalDialog == null) {
                    return;
                }

                DialogUtil.dismissDialog(highRiskIllegalDialog);
                highRiskIllegalDialog = null;
            }

            @Override
            public void onAppealClick() {
            }
        });

        String title = getString(R.string.enter_group_notice_title);
        String message = getString(R.string.text_illegal_more_than_once);
        highRiskIllegalDialog.setContent(title, message, false);
        highRiskIllegalDialog.show();
    }

    /**
     * Needs a current record with a positive end time, formatted as month, day and time into the
     * message; otherwise no dialog appears. The record is read on the calling thread.
     */
    @Override
    public void showTriggerHighRiskDisableTip() {
        if (highRiskDisableSendDialog != null && highRiskDisableSendDialog.isShowing()) {
            LogUtil.i(TAG, "showTriggerHighRiskDisableTip, highRiskDisableSendDialog isShowing");
            return;
        }

        IllegalMessageHandler illegalMessageHandler =
                IllegalMessageHandler.getInstance(ChatActivity.this);
        DbIllegalRecord currentRecord = illegalMessageHandler.getCurrentRecord();
        if (currentRecord == null || currentRecord.getEndTime() <= 0) {
            LogUtil.d(TAG, "highRiskDisableSend, record is empty");
            return;
        }
        long endTime = currentRecord.getEndTime();
        LogUtil.d(TAG, "highRiskDisableSend, record = " + currentRecord);
        highRiskDisableSendDialog = new HintIllegalContentDialog(this);
        highRiskDisableSendDialog.setHintClickListener(new HintIllegalContentDialog.HintClickListener() {
            @Override
            public void onConfirmClick() {
                if (highRiskDisableSendDialog == null) {
                    return;
                }

                DialogUtil.dismissDialog(highRiskDisableSendDialog);
                highRiskDisableSendDialog = null;
            }

            @Override
            public void onAppealClick() {
            }
        });
        String title = getString(R.string.enter_group_notice_title);
        String date = ConfigTimeFormatUtil
                .formatMonthDayTime(ChatActivity.this, endTime);
        String message = getString(R.string.text_disable_send_message_hint_new, date);
        highRiskDisableSendDialog.setContent(title, message, true);
        highRiskDisableSendDialog.show();
    }

    /**
     * Applies the presenter's disable-send state: locks the pager on page 0 when sending is
     * disabled, otherwise unlocks it, then updates the message page's input and recording state.
     */
    @Override
    public void dealIllegal() {
        LogUtil.i(TAG, "完成违规内容初始化，页面开始进行相应业务处理");
        if (mChatVp == null) {
            LogUtil.d(TAG, "dealIllegal : mChatVp is null");
            return;
        }
        if (checkNeedDisableSend()) {
            mChatVp.setCurrentItem(0);
            disablePagerScroll();
        } else {
            enablePagerScroll();
        }
        if (mMsgFragment != null) {
            mMsgFragment.dealIllegalEditAndRecordState();
        }

    }

    /**
     * The presenter gets the application context from WeiChatApp.
     */
    @Override
    public ChatPresenter createPresenter() {
        return new ChatPresenter(WeiChatApp.getAppContext());
    }

    /**
     * Called by the message service before a send. Conversations the handler does not cover
     * continue at once. For action 1 a delay dialog counts down the configured delay and calls
     * nextProcess when released; if a delay dialog already exists this method returns without
     * continuing the new send. Other actions do nothing here.
     */
    @Override
    public void onSendMessageInterceptor(final int action,
                                         final MsgBinderDelegate.DealNextProcessListener nextProcess) {
        LogUtil.i(TAG, "onSendMessageInterceptor action：" + action);
        DbChatConversation conversation =
                presenter.getConversationManager().getConversation();
        IllegalMessageHandler handler = IllegalMessageHandler.getInstance(getApplicationContext());
        IllegalSanctionConfig sanctionConfig = handler.getSanctionConfig();
        if (!handler.isNeedDealConversation(conversation)) {
            // 不需要处理延迟发送时直接继续
            if (nextProcess != null) {
                nextProcess.onDealNextProcess();
            }
            LogUtil.i(TAG, "now conversion don't deal delay send dialog conversation:" + conversation);
            return;
        }
        switch (action) {
            case 1:
                if (delayMessageDialog != null) {
                    LogUtil.e(TAG, "dialog is exist don't deal");
                    return;
                }
                delayMessageDialog = new SendDelayMessageDialog(this, sanctionConfig.getDelaySendTime(),
                        new SendDelayMessageDialog.RelieveDelayListener() {
                            @Override
                            public void onRelieve() {
                                LogUtil.i(TAG, "结束发送延迟");
                                if (nextProcess != null) {
                                    nextProcess.onDealNextProcess();
                                }
                            }
                });
                // Clearing the field on dismiss lets the next send create a new dialog.
                delayMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        delayMessageDialog = null;
                    }
                });

                delayMessageDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Created by onSendMessageInterceptor and cleared by its dismiss listener;
     * destroyDelayMessageDialog and dismissAllDialog close it.
     */
    private SendDelayMessageDialog delayMessageDialog;

    @Override
    public boolean checkNeedDisableSend() {
        return presenter.checkNeedDisableSend();
    }


    /**
     * Public wrapper so pages can ask for runtime permissions through this activity.
     */
    public void requestPermission(String[] permissions, PermissionListener listener) {
        requestRunTimePermission(permissions, listener);
    }

    LottieAnimationView collectEmojiSuccessView;
    private ViewStub mVsCollectEmojiSuccessView;

    /**
     * 接收表情相关的EventBus事件，收藏成功时播放动画
     *
     * @param emojiEventBusData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmojiEventBusData emojiEventBusData) {
        // Event types 2 and 4 play the collect-success animation; others are only logged.
        LogUtil.i(TAG, "chat activity onEvent:" + emojiEventBusData);
        if (emojiEventBusData.type == 2 ||
                emojiEventBusData.type == 4) {
            showCollectEmojiSuccessAnimation();
        }
    }

    /**
     * 收藏成功动画
     */
    private void showCollectEmojiSuccessAnimation() {
        // The first call inflates the stub, hides the view when the animation ends, and loads the
        // composition, playing it once loaded; later calls make the view visible again and replay.
        LogUtil.d(TAG, "showCollectEmojiSuccessAnimation");

        if (mVsCollectEmojiSuccessView == null) {
            mVsCollectEmojiSuccessView = (ViewStub) findViewById(R.id.vs_collect_emoji_success_view);
            View inflate = mVsCollectEmojiSuccessView.inflate();
            collectEmojiSuccessView = (LottieAnimationView) inflate.findViewById(R.id.collect_emoji_success_view);
            // Image assets for the animation are read from the collect_emoji folder of the assets.
            collectEmojiSuccessView.setImageAssetsFolder("collect_emoji/");
            collectEmojiSuccessView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    collectEmojiSuccessView.setVisibility(View.GONE);
                }
            });

            HandlerUtil.runOnBackground(()->{
                LottieComposition.Factory.fromAssetFileName(ChatActivity.this, "collect_emoji.json", new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        collectEmojiSuccessView.setComposition(composition);
                        collectEmojiSuccessView.playAnimation();
                    }
                });
            });
        } else {
            collectEmojiSuccessView.setVisibility(View.VISIBLE);
            collectEmojiSuccessView.playAnimation();
        }
    }

    /**
     * Ignores broadcasts for other conversations; the id defaults to 0 when missing. When resumed
     * the page finishes at once with a toast; otherwise isGroupDismiss defers both to the next
     * onResume.
     */
    private void dealDismissGroup(Intent intent) {
        //群解散时结束当前会话页面
        long conversationId = intent.getLongExtra("conversationId", 0);
        DbChatConversation conversation =
                presenter.getConversationManager().getConversation();
        if (conversation == null || conversation.getConversationId() != conversationId) {
            LogUtil.d(TAG, "dealDismissGroup: not same Conversation");
            return;
        }
        LogUtil.d(TAG, "dealDismissGroup");
        mDismissType = intent.getIntExtra("dismissType", 2);
        if (isResume) {
            finishActivityByDismissGroup();
        } else {
            isGroupDismiss = true;
            LogUtil.d(TAG, "dealDismissGroup: need activity resume");
        }
    }

    /**
     * Maps mDismissType to a toast: 1 gives the dismissed text, 3 the kicked-out text, any other
     * value, including the default 2, the third text.
     */
    private void finishActivityByDismissGroup() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mDismissType == 1) {
            ToastUtil.showShortCover(ChatActivity.this, R.string.dismiss_group_toast);
        } else if (mDismissType == 3) {
            ToastUtil.showShortCover(ChatActivity.this, R.string.kick_out_group_toast);
        } else {
            ToastUtil.showShortCover(ChatActivity.this, R.string.kick_out_group_toast_1);
        }
        finish();
    }

    /**
     * Re-queries the first account on an IO thread; a non-null result replaces mDbChatAccount and
     * rebuilds the pages so the profile page can switch. Errors are ignored.
     */
    private void dealBeDeleteFriend(DbChatConversation dbChatConversation) {
        LogUtil.d(TAG, "dealBeDeleteFriend");
        Observable
                .just(dbChatConversation)
                .map(new Func1<DbChatConversation, DbChatAccount>() {
                    @Override
                    public DbChatAccount call(DbChatConversation dbChatConversation) {
                        long conversationId = dbChatConversation.getConversationId();
                        int conversationType = dbChatConversation.getConversationType();
                        return DBServeImpl.getInstance(ContextUtils.getContext())
                                .queryConversationFirstAccount(conversationId, conversationType);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DbChatAccount>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DbChatAccount dbChatAccount) {
                        if (dbChatAccount == null) {
                            return;
                        }
                        mDbChatAccount = dbChatAccount;
                        initFragment();
                    }
                });
    }

    /**
     * Used for calls, alarms, watch loss, class mode and conversation switches: hides the sending
     * loader, closes the edit dialog, cancels recording, stops voice and TTS playback and closes
     * the delay dialog.
     */
    private void stopMsgFragmentBusiness() {
        if (mMsgFragment != null) {
            //发送中的loading隐藏
            mMsgFragment.hideLoadDialog();
            mMsgFragment.dismissEditabledialog();
            //拨打电话时录音取消
            mMsgFragment.cancelRecordForCall();
            mMsgFragment.stopIfPlaying();
            mMsgFragment.stopTtsPlay(false);
        }
        destroyDelayMessageDialog();
    }

    /**
     * Reuses one dialog; its button and its text both dismiss it and reload applications, and
     * dismissal clears inShowState. An open application dialog is closed after this one shows.
     */
    private void showNeedPatriarchAgreeDialog() {
        if (agreeFriendsDialog == null) {
            agreeFriendsDialog = new AgreeFriendsDialog(ChatActivity.this);
        }
        agreeFriendsDialog.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(agreeFriendsDialog);
                dealApplyFriend();
            }
        });
        agreeFriendsDialog.getTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(agreeFriendsDialog);
                dealApplyFriend();
            }
        });
        agreeFriendsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inShowState = false;
            }
        });
        agreeFriendsDialog.show();
        if (addFriendDialog != null && addFriendDialog.isShowing()) {
            DialogUtil.dismissDialog(addFriendDialog);
        }
    }

    /**
     * Marks topApplication as shown and hands it to the presenter with the conversation id.
     */
    private void changeApplyFriendToShow() {
        DbChatConversation conversation =
                presenter.getConversationManager().getConversation();
        if (conversation != null) {
            topApplication.setIsShow(true);
            presenter.changeApplyFriendToShow(topApplication, conversation.getConversationId());
        }

    }

    /**
     * Lazy lookup so the router is asked once.
     */
    private IGroupBusinessService getGroupChatService() {
        if (groupChatService == null) {
            groupChatService = XtcRouter.getService(IGroupBusinessService.class);
        }
        return groupChatService;
    }

    /**
     * Lazy lookup of the emoji service, kept in the field named emjioService.
     */
    private IEmojiService getEmojiService() {
        if(emjioService == null) {
            emjioService = XtcRouter.getService(IEmojiService.class);
        }
        return emjioService;
    }
    private IEmojiService emjioService;

    /**
     * For a new application: while a batch is showing, non-empty content is parsed and appended to
     * the queue; before any dialog was built, dealApplyFriend loads everything; afterwards, stored
     * applications are appended and the head is shown. A new group friend message reloads the
     * group page if it exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyMessageEvent(ApplyFriendEventMsg applyFriendEventMsg) {
        if ("new_apply_msg".equals(applyFriendEventMsg.getMsgType())) {
            LogUtil.d(GroupStringConstant.TAG, "inShowState:" + inShowState);
            if (inShowState) {
                if (!TextUtils.isEmpty(applyFriendEventMsg.getApplyContent())) {
                    insertApplyToQueue(applyFriendEventMsg);
                }
            } else {
                LogUtil.d(GroupStringConstant.TAG, "dialogInitState:" + dialogInitState);
                if (!dialogInitState) {
                    dealApplyFriend();
                } else {
                    DbChatConversation conversation =
                            presenter.getConversationManager().getConversation();
                    if (conversation == null) {
                        LogUtil.i(TAG, "onApplyMessageEvent: conversation is null!");
                        return;
                    }
                    presenter.getApplyFriend(conversation.getConversationId())
                            .subscribe(new Action1<List<DbAddFriendApplication>>() {
                                @Override
                                public void call(List<DbAddFriendApplication> dbAddFriendApplications) {
                                    if (dbAddFriendApplications != null && dbAddFriendApplications.size() > 0) {
                                        for (DbAddFriendApplication application : dbAddFriendApplications) {
                                            applyQueue.add(application);
                                        }
                                        topApplication = applyQueue.poll();
                                        initApplyDialog();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtil.e(TAG, "onApplyMessageEvent fail :", throwable);
                                }
                            });

                }
            }
        }
        if ("new_group_friend_msg".equals(applyFriendEventMsg.getMsgType())) {
            if (groupFragment != null) {
                getGroupChatService().reloadData();
            }
        }
    }

    /**
     * Copies the JSON message fields into a new application at the queue's tail, so it appears
     * after those already waiting.
     */
    private void insertApplyToQueue(ApplyFriendEventMsg applyFriendEventMsg) {
        ApplyAddFriendMsg applyAddFriendMsg =
                JSONUtil.fromJson(applyFriendEventMsg.getApplyContent(), ApplyAddFriendMsg.class);
        DbAddFriendApplication application = new DbAddFriendApplication();
        application.setBindNumber(applyAddFriendMsg.getBindNumber());
        application.setFriendId(applyAddFriendMsg.getFriendId());
        application.setIcon(applyAddFriendMsg.getIcon());
        application.setImDialogId(applyAddFriendMsg.getImDialogId());
        application.setName(applyAddFriendMsg.getName());
        application.setWatchId(applyAddFriendMsg.getWatchId());
        application.setRealName(applyAddFriendMsg.getRealName());
        application.setVerification(applyAddFriendMsg.getVerification());
        applyQueue.add(application);
    }

    /**
     * Ignores empty paths and missing files. Uploads on a background thread, and each progress
     * update is posted on EventBus as ChatData type 7 carrying the message.
     */
    private void sendVideoMsg(final String videoPath) {
        if (!TextUtils.isEmpty(videoPath) && FileUtils.isFileExists(videoPath)) {
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    presenter.sendVideoMsg(false, getMsgBinder(), videoPath, new UploadProgressListener() {
                        @Override
                        public void onProgress(ChatMsg chatMsg) {
                            ChatData chatData = new ChatData<>();
                            chatData.setType(7);
                            chatData.setData(chatMsg);
                            EventBus.getDefault().post(chatData);
                        }
                    });
                }
            });

        }
    }

    /**
     * 处理页面返回结果：发送视频、发送位置、发送天才表情
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], " +
                "resultCode = " +
                "[" + resultCode + "], data = [" + data + "]");
        // Acts only on RESULT_OK, -1: request 3 reads the output video path and sends it, while 4
        // and 5 return to the message page.
        if (resultCode == -1) {
            switch (requestCode) {
                case 3:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String videoPath = extras.getString("output");
                        LogUtil.d(TAG, "videoPath:" + videoPath);
                        sendVideoMsg(videoPath);
                    }
                    break;
                case 4:
                    LogUtil.d(TAG, "send location success, change to chatActivity");
                    changeToMsgFragment();
                    break;
                case 5:
                    LogUtil.d(TAG, "send dynamic visual success, change to chatActivity");
                    changeToMsgFragment();
                    break;
                default:
                    break;
            }
        }
        // Whatever the result, the more-function page checks the dress service again.
        if (mMoreFunctionFragment != null) {
            mMoreFunctionFragment.checkDressServe(this);
        }

    }

    /**
     * Reflects the last background check; true until a check finds the switch off.
     */
    public boolean isGroupChatSwitchOpen() {
        return groupChatSwitchOpen;
    }

    public boolean isClassGroupSwitchOpen() {
        return classGroupSwitchOpen;
    }

    /**
     * Backed by a replaceable list; setFragmentList must be called before the pager asks for
     * items.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragmentList;

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setFragmentList(List<Fragment> fragmentList) {
            this.fragmentList = fragmentList;
        }

        public List<Fragment> getFragmentList() {
            return fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Returns the current index for pages still in the list and -2, POSITION_NONE, for removed
         * ones, which makes the pager destroy and rebuild them. Example: a notice page moving from
         * index 3 to 2 after a rebuild returns 2.
         */
        @Override
        public int getItemPosition(Object object) {
            if (fragmentList != null && fragmentList.contains(object)) {
                return fragmentList.indexOf(object);
            }
            // 不在列表中的页面需要重建
            return -2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Names pages by class simple name instead of position, so a page keeps its name when its
         * index changes.
         */
        @Override
        protected String makeFragmentName(int viewId, int position) {
            if (fragmentList != null && fragmentList.get(position) != null) {
                return fragmentList.get(position).getClass().getSimpleName();
            }
            return super.makeFragmentName(viewId, position);
        }
    }

    public class PageChangeListener implements ChatViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * Moves the tab highlight, then gives the friend-info page a transparent tab background
         * and other pages the standard one; positions past the list end are ignored.
         */
        @Override
        public void onPageSelected(int navSource, int position, int source) {
            mTagLl.dealPageSelected(position);
            if (pagerAdapter == null) {
                return;
            }

            List<Fragment> fragmentList = pagerAdapter.getFragmentList();
            if (CollectionUtil.isEmpty(fragmentList) || fragmentList.size() < position + 1) {
                return;
            }
            Fragment fragment = fragmentList.get(position);
            if (fragment instanceof FriendInfoFragment) {
                mTagLl.setBackgroundColor(
                        ContextCompat.getColor(ChatActivity.this, R.color.white_transparent));
            } else {
                mTagLl.setBackgroundResource(R.drawable.bg_chat_activity_tag);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Tab visibility requests arrive on the main thread through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTabStatus(ChatActivityEvent chatActivityEvent) {
        LogUtil.d(TAG, "changeTabStatus() called with: chatActivityEvent = [" + chatActivityEvent
                + "]");
        if (chatActivityEvent != null) {
            setTab(chatActivityEvent.isVisible());
        }
    }

    /**
     * Shows or hides the tab bar at once without animation, and returns early when it is already
     * in that state.
     */
    public void setTab(boolean showState) {
        if (mTagLl == null) {
            LogUtil.d(TAG, "mTagLl is null ");
            return;
        }
        LogUtil.d(TAG, "setTab() called with: showState = [" + showState + "]");
        if (showState) {
            if (mTagLl.getVisibility() == View.VISIBLE) {
                return;
            }
            mTagLl.setVisibility(View.VISIBLE);
        } else {
            if (mTagLl.getVisibility() == View.GONE) {
                return;
            }
            mTagLl.setVisibility(View.GONE);
        }

    }

    /**
     * 注册广播和开关监听，在子线程执行
     */
    private void registerReceiverAndListenerTask() {
        // Skips all work when the page is closing. Otherwise registers the phone-state receiver,
        // the action receiver, the switch observers, the presenter's video receiver and EventBus,
        // then sets receiverRegister for teardown.
        if (isFinishing() || isDestroyed()) {
            LogUtil.w(TAG, "registerReceiverAndListenerTask view or is not Attached");
            return;
        }
        mPhoneStateReceiver = new PhoneStateReceiver(this);
        mPhoneStateReceiver.register();
        registerReceiver();
        registerFunSwitchListener();

        presenter.registeWeiChatVideoBrocastReceiver(getApplicationContext());

        // EventBus throws on a second registration of the same subscriber, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtil.w(TAG, "eventBus register");
            EventBus.getDefault().register(this);
        }
        receiverRegister = true;
    }

    /**
     * Lazily caches the telephony service so PhoneStateReceiver can reach it on unregister.
     */
    private TelephonyManager getTelephonyManager() {
        if (mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        return mTelephonyManager;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only granted permissions matter; with none granted nothing else runs.
        List<String> grantPermissions = RequestPermissionUtil.getGrantedPermissions(requestCode, permissions, grantResults);
        if (CollectionUtil.isEmpty(grantPermissions)) {
            return;
        }

        // Contacts and storage grants notify the contact manager on a background thread; a storage
        // grant also sets up the outside emoji entrance and calls the emoji service route.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (grantPermissions.contains("android.permission.READ_CONTACTS")) {
                    ContactManager
                            .getInstance(getApplicationContext()).onContactsPermissionGranted();
                }

                if (grantPermissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
                    LogUtil.d(TAG, "first getOutsideEmojiEntrance");
                    ContactManager.getInstance(getApplicationContext()).onStoragePermissionGranted();
                    XtcRouter.getService(IEmojiService.class).getOutsideEmojiEntrance();
                    XtcRouter.callMethod("/Emoji/EmojiService", 6);
                }
            }
        });

    }

}
