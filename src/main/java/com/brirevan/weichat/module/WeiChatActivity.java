/*
 * Shows the chat conversation list in a recycler view placed inside a basement view that also
 * holds a pull-down grid of shortcuts. Startup runs onCreate, then a privacy dialog unless already
 * declared, then runtime permissions, then init, which inflates the layout, builds the list
 * adapter on an io thread and asks the presenter to load data. The presenter pushes lists back
 * through updateWeiChats. The first delivery that can be shown makes the list visible and posts
 * initData, which registers receivers, content observers, EventBus, switch listeners and the dress
 * service. Broadcasts, bus events and observers then either reload through the presenter or patch
 * single adapter rows. onDestroy releases these, part of the work on a background thread.
 */
package com.brirevan.weichat.module;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.assistantapi.DeviceModuleManager;
import com.brirevan.assistantapi.message.Payload;
import com.brirevan.basics.conversation.assistant.WeichatDeviceModule;
import com.brirevan.basics.conversation.assistant.message.SendWechatPayload;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.basics.conversation.dao.BirthdayNoticeDbImpl;
import com.brirevan.basics.conversation.event.ConversationEvent;
import com.brirevan.basics.conversation.pulldown.PullDownItemFactory;
import com.brirevan.basics.conversation.pulldown.adapter.BasePullDownItemAdapter;
import com.brirevan.basics.conversation.pulldown.adapter.PullDownItemLiteAdapter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.MomentDetails;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.RxDebounceUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bean.widget.HorizontalRecycleView;
import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.business.common.bigdata.StartUpBigDataSender;
import com.brirevan.business.common.init.InitService;
import com.brirevan.business.common.utils.LivePhotoDelayTimeUtil;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.business.common.utils.RemarkFilterUtils;
import com.brirevan.business.common.utils.RequestPermissionUtil;
import com.brirevan.business.common.utils.ViewUtils;
import com.brirevan.business.common.utils.cta.CtaPermissionHelper;
import com.brirevan.business.common.widget.AgreeFriendsDialog;
import com.brirevan.business.common.widget.LoadingViewHolder;
import com.brirevan.common.data.constant.ColorResource;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.contactapi.contact.manager.ContactManager;
import com.brirevan.conversation.R;
import com.brirevan.conversation.module.adapter.ChatConversationAdapter;
import com.brirevan.conversation.module.event.ConversationData;
import com.brirevan.conversation.module.interfaces.IWeiChatFragmentView;
import com.brirevan.conversation.module.presenter.WeiChatPresenter;
import com.brirevan.conversation.serve.ConversationPushServe;
import com.brirevan.conversation.util.WeiChatResUtil;
import com.brirevan.conversation.widget.ConversationLongClickDialog;
import com.brirevan.conversation.widget.WeichatBasementView;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.dress.bean.DbHead;
import com.brirevan.dress.bean.DbNickname;
import com.brirevan.dress.dress.HeadDressManager;
import com.brirevan.dress.load.DressHeadLoadManager;
import com.brirevan.dress.load.NickNameLoadManager;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.FunSwitchConstant;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.permission.cta.CtaPermissionDialog;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.scalablecontainer.AppRecyclerView;
import com.brirevan.ui.widget.scalablecontainer.ScaleEdgeLayoutManager;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Acts as the view half of an MVP pair: the presenter calls back through IWeiChatFragmentView, and
 * this class forwards user actions and lifecycle changes to the presenter. Most views and the
 * adapter are filled in lazily, so many methods null-check them before use.
 */
public class WeiChatActivity extends BaseWeiChatActivity<IWeiChatFragmentView, WeiChatPresenter> implements IWeiChatFragmentView {
    private static final String TAG = "WeiChatActivity";
    /**
     * Static, so it outlives the activity. Once it reads true it stays true for every later
     * instance, and the bind-status property is no longer read. While it is false, updateWeiChats
     * reads the property again on each call.
     */
    private static boolean isBind = false;
    /**
     * These three codes reach handleDressFromConversation from the adapter callback or the dress
     * service listener. All three take the same debounced path, so their values matter only in log
     * output.
     */
    public static final int MSG_CONNECT_SERVICE_SUCCESS = 9;
    public static final int MSG_REFRESH_NICKNAME_LIST_SUCCESS = 10;
    public static final int MSG_REFRESH_CONVERSATION = 11;
    /**
     * Quiet period in milliseconds for the dress-load debounce: a burst of triggers produces one
     * nickname and head load 3000 ms after the last trigger in the burst.
     */
    private static final int DEBOUNCE_DRESS_TIME = 3000;
    public static boolean isNeedReloadData = false;
    private ChatConversationAdapter mDialogAdapter;
    private DataInitReceiver mReceiver;
    private Subscription loadDressSubscription;
    private PublishSubject<Boolean> loadDressSubject;

    /**
     * Stops overlapping chat launches. startChatActivity sets it inside its map step on an io
     * thread and clears it on the main thread after navigating, so a second tap that arrives in
     * between is dropped.
     */
    private boolean isStartChatActivityIng = false;

    /**
     * Registered on FunSwitchConstant.CONTENT_URI in initData and removed in
     * unregisterFunSwitchListener. On a change it asks the presenter to re-read the switch, which
     * answers through dealBleMakeFriendFunSwitch, and it also reloads the pull-down shortcut
     * items.
     */
    private WeiChatFunSwitchUtil.FunSwitchChangeListener bleMakeFriendFunSwitchCallback = new WeiChatFunSwitchUtil.FunSwitchChangeListener() {
        @Override
        public void onChange() {
            LogUtil.i(TAG, "处理加好友功能开关改变");
            presenter.getBleMakeFriendFunSwitch();
            // The pull-down grid is rebuilt here because its item list is loaded fresh on each
            // call of showPullDownItemView, so a switch change is reflected without reopening the
            // page.
            showPullDownItemView();
        }
    };

    /**
     * Same pattern as the make-friend listener. The presenter's answer arrives in
     * dealGroupChatFunSwitch, which ignores a value equal to the one already cached.
     */
    private WeiChatFunSwitchUtil.FunSwitchChangeListener groupChatFunSwitchCallback = new WeiChatFunSwitchUtil.FunSwitchChangeListener() {
        @Override
        public void onChange() {
            LogUtil.i(TAG, "处理群聊功能开关改变");
            presenter.getGroupChatFunSwitch();
        }
    };

    /**
     * The presenter's answer arrives in dealClassGroupFunSwitch, which also ignores an unchanged
     * value.
     */
    private WeiChatFunSwitchUtil.FunSwitchChangeListener classGroupFunSwitchCallback = new WeiChatFunSwitchUtil.FunSwitchChangeListener() {
        @Override
        public void onChange() {
            LogUtil.i(TAG, "处理班级群功能开关改变");
            presenter.getClassGroupFunSwitch();
        }
    };

    /**
     * The Handler is created while the activity object is being constructed, which is on the main
     * thread, so onChange runs there and may call finish directly. It is registered with
     * notifyForDescendants true in registerOrBindServiceAsync and removed and nulled in
     * onDestroyAsync.
     */
    ContentObserver preschoolStatusChangeCallback = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            String uriString = uri.toString();
            if (TextUtils.isEmpty(uriString)) {
                LogUtil.i(TAG, "preschoolStatusChangeCallback onChange: uriString为空");
                return;
            }
            // Both conditions must hold: the URI must contain the preschool-mode state path, and
            // its data query parameter must be exactly "true". A notification with data=false, or
            // with no data parameter at all, leaves the page open.
            if (uriString.contains("content://com.brirevan.watch.status.data/WatchDataProvider/state/isPreschoolMode") &&
                    "true".equals(uri.getQueryParameter("data"))) {
                // The observer can fire after finish has begun. This check keeps finish from being
                // called twice on an activity that is already going away.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                LogUtil.i(TAG, "切换至低幼模式，退出会话列表页");
                finish();
            }
        }
    };

    /**
     * Watches the same fun-switch content URI as the switch listeners. Any change re-reads four
     * fixed switch keys. The single-argument onChange is overridden, so the URI that changed is
     * not examined.
     */
    ContentObserver emojiLibFunSwitchCallBack = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // The refresh calls go to a background thread because onChange runs on the main-thread
            // Handler and the four refreshes are done one after another.
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    WeiChatFunSwitchUtil.refreshFunSwitch(WeiChatActivity.this, "com.brirevan.big_face_emoji", true, true);
                    WeiChatFunSwitchUtil.refreshFunSwitch(WeiChatActivity.this, "com.brirevan.emoticons", true, true);
                    WeiChatFunSwitchUtil.refreshFunSwitch(WeiChatActivity.this, "com.brirevan.emojilib", true, true);
                    WeiChatFunSwitchUtil.refreshFunSwitch(WeiChatActivity.this, "com.brirevan.moment", true, true);
                }
            });
        }
    };

    private WeichatBasementView mFlContent;
    private ConversationLongClickDialog mDialog;
    private ServiceConnection mDressConnection;
    private DBServeImpl mDbServe;
    private IDressServe mDressServe;
    private IBinder.DeathRecipient mDeathRecipient;
    private List<DbChatAccount> accounts;
    private PowerKeyReceiver powerKeyReceiver;//处理电源键
    private OsTypeChangeReceiver osTypeChangeReceiver;//处理系统发生改变
    private AgreeFriendsDialog agreeFriendsDialog;
    private LoadingViewHolder loadingHolder;
    private FrameLayout liteHead;
    private BasePullDownItemAdapter mPullDownItemAdapter;
    private TextView tvHeader;
    private FrameLayout basementLayout;
    private HorizontalRecycleView mRvPullDownItemLite;
    private FrameLayout mainLayout;
    private AppRecyclerView rvWeiChat;
    //群聊功能开关是否开启
    private boolean groupChatSwitchOpen = true;
    //班级群功能开关是否开启
    private boolean classGroupSwitchOpen = true;
    /**
     * Set to true once the dress service reports a connection. Nothing in this class sets it back
     * to false.
     */
    private boolean bindDressResult;
    /**
     * Guard for bindDressService, so that a second call made while a bind is pending adds no
     * second connect listener. Both connection callbacks and onDestroy clear it.
     */
    private boolean isBindDressServiceing = false;
    /**
     * Set only when the adapter is first created during a first startup. initData checks it to run
     * one extra immediate reload after the preload.
     */
    private boolean isPreLoad;
    /**
     * Lets showRv post initData exactly once per activity instance, whatever number of list
     * updates arrive later.
     */
    private boolean firstInit = true;
    private volatile boolean isLoadVirtualBg = true;
    private static final String EXTRA_KEY_TARGET_ACTIVITY = "targetActivity";
    private static final String EXTRA_KEY_PACKAGE_NAME = "packageName";
    private CtaPermissionDialog dialog;
    private View forbid_content;
    /**
     * Passed unchanged, with friendId, to the presenter when the Moment shortcut is tapped.
     * Nothing in this class changes either value.
     */
    private int startType = 200;
    private String friendId = "";

    /**
     * Captured once in onCreate, so that every startup-statistics call (create, focus, data shown,
     * destroy) uses the same key for this instance.
     */
    private int hashCode;

    /**
     * Only the three MSG_ codes are accepted; any other value is just logged. The subject and its
     * subscription are created on the first accepted call and reused afterwards. Example: codes 9,
     * 11, 11 arriving 0, 500 and 1200 ms apart give one loadNicknameFromConversation at about 4200
     * ms, run on an io thread because of observeOn(Schedulers.io()).
     */
    private void handleDressFromConversation(int what) {
        switch (what) {
            case MSG_CONNECT_SERVICE_SUCCESS:
            case MSG_REFRESH_NICKNAME_LIST_SUCCESS:
            case MSG_REFRESH_CONVERSATION:
                LogUtil.i(TAG, "msg what: " + what);
                // Lazy creation means that no debounce timer or subscription exists until the
                // adapter or the dress service first asks for a dress load.
                if (loadDressSubject == null) {
                    loadDressSubject = PublishSubject.create();
                    // The subscription is kept so that onDestroy can unsubscribe it. Otherwise a
                    // pending debounce could still fire and load dress data after the page is
                    // gone.
                    loadDressSubscription = loadDressSubject.debounce(DEBOUNCE_DRESS_TIME, TimeUnit.MILLISECONDS)
                            .observeOn(Schedulers.io())
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {
                                    LogUtil.e(TAG, "loadNicknameFromConversation onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.e(TAG, "loadNicknameFromConversation error");
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    loadNicknameFromConversation();
                                    LogUtil.i(TAG, "loadNicknameFromConversation success.");
                                    onCompleted();
                                }
                            });
                }
                // Each call restarts the debounce window. The Boolean value itself is never read.
                loadDressSubject.onNext(true);
                break;
            // Unknown codes are only logged and do not start a load.
            default:
                LogUtil.i(TAG, "msg.what error: " + what);
                break;
        }
    }

    @Override
    public WeiChatPresenter createPresenter() {
        return new WeiChatPresenter(this);
    }

    @Override
    public Class getActivityName() {
        return getClass();
    }

    /**
     * super.onCreate runs first so the base class is ready before any early return. The rest of
     * startup goes through onCreateByDeclared, either at once when the privacy declaration is
     * already stored or later from the dialog's allow callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any branch, so the destroy-side statistics call always has a matching
        // create key, even when the user then refuses the dialog.
        hashCode = hashCode();
        StartUpBigDataSender.onActivityCreate(hashCode, TAG);
        // When the declaration is already stored, no privacy dialog is built, which leaves
        // privacyDialog null for onDestroy's null check.
        if (CtaPermissionHelper.isDeclare(this)) {
            onCreateByDeclared();
            return;
        }
        // allow continues startup first and then stores the declaration, so the dialog is skipped
        // on later launches. refuse finishes the activity without storing anything, so the dialog
        // appears again next time.
        privacyDialog = DialogUtil.makePrivacyDialog(this, new IPrivacyDialogListener() {
            @Override
            public void allow() {
                onCreateByDeclared();
                CtaPermissionHelper.setDeclare(WeiChatActivity.this);
            }

            @Override
            public void refuse() {
                LogUtil.i(TAG, "access denied for user");
                finish();
            }
        });
        privacyDialog.show();
    }

    /**
     * Asks for the full permission list. Only a full grant leads to init. A partial denial, even
     * of a single permission, finishes the activity, so the page never opens without every
     * permission.
     */
    private void onCreateByDeclared() {
        requestRunTimePermission(PermissionStringUtils.allPermissions,
                new PermissionListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.d(TAG, "onGranted() called 同意获取微聊权限");
                        //同意获取微聊权限
                        init();
                    }

                    // Reached when at least one permission is refused. The granted and denied
                    // lists are not examined; the page closes either way.
                    @Override
                    public void onPartPermissionDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
                        LogUtil.d(TAG, "onPartPermissionDenied() called 拒绝微聊权限");
                        // 拒绝微聊权限
                        finish();
                    }
                });
    }

    /**
     * Ordering matters: the soft-input mode is set before setContentView, the layout exists before
     * initView looks up its views, and the dress managers are built after the views because their
     * callbacks write into the list adapter. The elapsed time logged covers only this method.
     */
    private void init() {
        LogUtil.i(TAG, "init");
        long createTime = SystemClock.elapsedRealtime();
        PermissionStringUtils.handleBackgroundInit(this);
        LogUtil.i(TAG, "checkPermissionForReTryBaseUrl END");
        // ADJUST_NOTHING stops the window from resizing or panning when a keyboard appears over
        // the list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        LogUtil.i(TAG, "setSoftInputMode END");
        // The root layout must be inflated before initView, because initView looks up
        // fl_content_root and casts it to WeichatBasementView.
        setContentView(R.layout.fragment_wei_chat_root);
        LogUtil.i(TAG, "setContentView END");
        // initView starts the asynchronous adapter build, so mDialogAdapter can still be null when
        // the dress managers below deliver their first results.
        initView();
        initDressManager();
        LogUtil.i(TAG, "onCreate: 耗时 = " + (SystemClock.elapsedRealtime() - createTime));
    }

    /**
     * Builds the two loaders that loadNicknameFromConversation feeds with watch ids. Their
     * callbacks push whole maps into the adapter. The single-nickname callback is empty, so per-id
     * results are ignored here.
     */
    private void initDressManager() {
        mNickNameLoadManager = new NickNameLoadManager(this, new NickNameLoadManager.ILoadNickNameCallBack() {
            @Override
            public void onLoadNickNameSuccess(HashMap<String, DbNickname> nicknames) {
                // Results that arrive while the activity is finishing, or before the io-thread
                // adapter exists, are dropped rather than stored. The next debounced load supplies
                // them again.
                if (!isFinishing() && !isDestroyed() && mDialogAdapter != null) {
                    mDialogAdapter.setNicknames(nicknames);
                }
            }

            @Override
            public void onLoadSingleNickNameSuccess(String watchId, DbNickname nickname) {

            }
        });
        // Mirrors the nickname loader: the adapter receives the whole head map, and the loader is
        // detached in onDestroy.
        mDressHeadLoadManager = new DressHeadLoadManager(this, new DressHeadLoadManager.ILoadDressHeadCallBack() {
            @Override
            public void onLoadDressHeadSuccess(HashMap<String, DbHead> heads) {
                if (!isDestroyed() && !isFinishing() && mDialogAdapter != null) {
                    mDialogAdapter.setHeads(heads);
                }
            }
        });
    }

    /**
     * Reacts only to the permissions that were actually granted in this result. Contacts and
     * storage each notify the contact manager, and storage also makes a router call that starts
     * the emoji service. The work runs on a background thread.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> grantPermissions = RequestPermissionUtil.
                getGrantedPermissions(requestCode, permissions, grantResults);
        // A result with nothing granted, for example a denied or cancelled request, needs no
        // follow-up, so no background task is posted.
        if (CollectionUtil.isEmpty(grantPermissions)) {
            return;
        }
        // The list is used inside the Runnable without final; this compiles because the list is
        // effectively final, being assigned once.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (grantPermissions.contains(Manifest.permission.READ_CONTACTS)) {
                    ContactManager.getInstance(getApplicationContext()).onContactsPermissionGranted();
                }
                if (grantPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ContactManager.getInstance(getApplicationContext()).onStoragePermissionGranted();
                    // 权限申请后初始化emoji
                    XtcRouter.callMethod("/Emoji/EmojiService", 6);
                }
            }
        });
    }

    /**
     * A new intent delivered to the existing instance can carry another assistant directive, so it
     * goes through the same handler as the launch intent in initData.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dealAssistant(intent);
    }

    private WeichatDeviceModule weichatDeviceModule;

    /**
     * Registers a device module with the assistant manager. On a send-by-name request it first
     * sends the search-contact string with code "000002" and then resolves the contact. The
     * manager is destroyed in onDestroy.
     */
    private void initAssistant() {
        weichatDeviceModule = new WeichatDeviceModule();
        weichatDeviceModule.addListener(new WeichatDeviceModule.IWeichatListener() {
            @Override
            public void onReceiveSendWeichatByName(SendWechatPayload payload) {
                // This message goes out before the lookup, so the assistant side always gets it,
                // whether or not a matching conversation is found afterwards.
                DeviceModuleManager.getInstance().getMessageSender().sendMessage(getApplicationContext(),
                        getResources().getString(R.string.assistant_search_contact), "000002");
                handleSendWeichatByName(payload, true);
            }
        });
        // Registration must come before dealAssistant in initData; otherwise a directive carried
        // by the launch intent would find no module to handle it.
        DeviceModuleManager.getInstance().registerModule(weichatDeviceModule);
    }

    /**
     * Only one action is recognised. Its string extra goes to the assistant manager, which
     * dispatches it to registered modules; the returned code is only logged. Intents that are null
     * or have no action are ignored.
     */
    private void dealAssistant(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "checkIntent: action = " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Other actions, such as a plain launcher start, fall through with no effect here.
        if ("com.brirevan.assistantapi.directive".equals(action)) {
            String directive = intent.getStringExtra("assistantapi-directive");
            LogUtil.d(TAG, "checkIntent: code = " + DeviceModuleManager.getInstance().handleDirective(directive)
                    + "; directive = " + directive);
        }
    }

    /**
     * The payload name is used directly as the conversation lookup key. When a conversation is
     * found the chat opens with the payload and code "000001" is sent; when none is found only
     * "000003" is sent. isFromAudio is not read.
     */
    private void handleSendWeichatByName(SendWechatPayload payload, boolean isFromAudio) {
        String contactName = payload.getName();
        LogUtil.d(TAG, "onReceiveSendWeichatByName: contactName = " + contactName);
        // mDbServe is assigned in initData. Because the module is registered in initData just
        // after that assignment, callbacks arriving through the module find it already set.
        DbChatConversation conversation = mDbServe.getConversation(contactName);
        if (conversation != null) {
            startChatConversation(conversation, payload);
            DeviceModuleManager.getInstance().getMessageSender().
                    sendMessage(getApplicationContext(), "", "000001");
        } else {
            DeviceModuleManager.getInstance().getMessageSender().
                    sendMessage(getApplicationContext(), "", "000003");
        }
    }

    /**
     * Only gaining focus is reported. Every regain, such as returning from a chat, sends a focus
     * event under the same hashCode key.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LogUtil.d(TAG, "onWindowFocusChanged: hasFocus = [" + hasFocus + "]");
            StartUpBigDataSender.onActivityOnWindowFocusChanged(hashCode);
        }
    }

    /**
     * Wires the basement view and its three parts, then configures the conversation list. The list
     * adapter is built asynchronously by initAdapter, so the data load begins only after this
     * method returns. The forbid overlay exists only when ro.cta_enabled equals 1.
     */
    @Override
    public void initView() {
        super.initView();
        mFlContent = (WeichatBasementView) findViewById(R.id.fl_content_root);
        basementLayout = mFlContent.getBasementLayout();
        mainLayout = mFlContent.getMainLayout();
        liteHead = mFlContent.getLiteHead();
        setLiteHeadListener();
        rvWeiChat = (AppRecyclerView) mainLayout.findViewById(R.id.rv_child_wei_chat);
        // Edge drag, nested scrolling and focus are switched off so that the basement view, bound
        // below, handles vertical gestures between the list and the pull-down area.
        rvWeiChat.setForbidEdgeDrag(true);
        rvWeiChat.setNestedScrollingEnabled(false);
        rvWeiChat.setFocusable(false);
        // The basement view needs the scrollable child so it can decide when a pull should open
        // the basement and when it should scroll the list.
        mFlContent.bindScrollAbleView(rvWeiChat);
        mFlContent.setOnChangedListener(new WeichatBasementView.OnChangeListener() {
            @Override
            public void onBasementOpen() {
                LogUtil.i(TAG, "onBasementOpen");
            }

            @Override
            public void onBasementClose() {
                LogUtil.i(TAG, "onBasementClose");
            }
        });
        // Item prefetch lets the layout manager bind upcoming rows ahead of a scroll.
        ScaleEdgeLayoutManager manager = new ScaleEdgeLayoutManager(this);
        manager.setItemPrefetchEnabled(true);
        rvWeiChat.setLayoutManager(manager);
        // With no animator, adapter updates replace rows in place, which keeps frequent
        // unread-count updates from flickering.
        rvWeiChat.setItemAnimator(null);
        // Offsets depend on the OS type and on position. Primary OS: position 0 gets lite_head_top
        // on top and dp_6 below, and other rows get dp_6 below. Otherwise position 0, which is the
        // text header initAdapter adds in that mode, gets no bottom gap, and other rows get
        // item_weichat_offset below.
        rvWeiChat.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildLayoutPosition is used, so the test follows the row's laid-out position
                // and not its adapter index during updates.
                if (parent.getChildLayoutPosition(view) == 0) {
                    if (ModeStatusUtil.isCurrentPrimaryOsType()) {
                        outRect.bottom = (int) getResources().getDimension(R.dimen.dp_6);
                        outRect.top = (int) getResources().getDimension(R.dimen.lite_head_top);
                    } else {
                        outRect.bottom = 0;
                    }
                } else {
                    if (ModeStatusUtil.isCurrentPrimaryOsType()) {
                        outRect.bottom = (int) getResources().getDimension(R.dimen.dp_6);
                    } else {
                        outRect.bottom = (int) getResources().getDimension(R.dimen.item_weichat_offset);
                    }
                }
            }
        });
        // Only IDLE and DRAGGING change the flag. SETTLING leaves it as it was, so a fling that
        // starts from a drag counts as scrolling until it comes to rest. The presenter is told
        // even before the adapter exists.
        rvWeiChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The presenter flag is set before the adapter null check, so the presenter's
                // state stays right during the window before the adapter is built.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    presenter.setConversionListScrollIng(false);
                    if (mDialogAdapter == null) {
                        return;
                    }
                    mDialogAdapter.setConversionListScrollIng(false);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Dragging marks both presenter and adapter as scrolling. How either of them
                    // uses the flag is up to those classes.
                    presenter.setConversionListScrollIng(true);
                    if (mDialogAdapter == null) {
                        return;
                    }
                    mDialogAdapter.setConversionListScrollIng(true);
                }
            }
        });
        // The adapter is created on an io thread, so right after this call mDialogAdapter is still
        // null and the list has no adapter yet.
        initAdapter();
        setWeiChatBackGround();
        // The forbid overlay is looked up and toggled only when this system property equals 1.
        // Otherwise forbid_content stays null and configContentView must not be called.
        if (SystemProperties.getInt("ro.cta_enabled", 0) == 1) {
            initContentView();
        }
        initPullDownItemView();
        // Calling getInstance here creates the loader instance at this point; the returned value
        // is not kept.
        AsyncLayoutLoader.getInstance(this);
    }

    /**
     * Tapping the lite header jumps the list back to its first row. Fast repeated taps, as judged
     * by SystemUtil.isFastDoubleClick, are ignored.
     */
    private void setLiteHeadListener() {
        if (liteHead != null) {
            liteHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "liteHead onclick");
                    // Double-tap filtering keeps two quick taps from both scrolling and logging.
                    if (SystemUtil.isFastDoubleClick()) {
                        LogUtil.i(TAG, "liteHead click faster");
                        return;
                    }
                    if (rvWeiChat != null) {
                        rvWeiChat.scrollToPosition(0);
                    }
                }
            });
        }
    }

    /**
     * Builds a three-column vertical grid in the basement. Taps are dispatched by item id string,
     * and ids not listed here do nothing. Skipped if the basement view exposed no basement layout.
     */
    private void initPullDownItemView() {
        if (basementLayout == null) {
            LogUtil.i(TAG, "initBasementLayout, but basementLayout is null");
            return;
        }
        mRvPullDownItemLite = (HorizontalRecycleView) basementLayout.findViewById(R.id.rv_pull_down_item_lite);
        // Three columns: five items, for example, lay out as one full row of three and a second
        // row of two.
        GridLayoutManager manager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRvPullDownItemLite.setLayoutManager(manager);
        mPullDownItemAdapter = new PullDownItemLiteAdapter(this);
        // The listener stays on the adapter, so taps go through the current switch statement even
        // after showPullDownItemView swaps the items.
        mPullDownItemAdapter.setListener(item -> {
            LogUtil.d(TAG, "PullDownItemClick: item = [" + item + "]");
            String itemId = item.getId();
            switch (itemId) {
                // This id is matched but has no action, so tapping the item does nothing.
                case "FindClassmate":
                    break;
                case "AddFriend":
                    presenter.startAddFriendActivity();
                    break;
                case "NewGroup":
                    presenter.startAddGroupActivity();
                    break;
                case "State":
                    presenter.startPersonalStateActivity();
                    break;
                case "IntercomGroup":
                    presenter.startIntercomGroupActivity();
                    break;
                case "Moment":
                    // startType and friendId keep their field values, 200 and the initial string,
                    // because nothing in this class changes them.
                    presenter.startMomentActivityWithTwoLevel(startType,friendId);
                    break;
                default:
                    break;
            }
        });
        mRvPullDownItemLite.setAdapter(mPullDownItemAdapter);
        showPullDownItemView();
    }

    /**
     * Public so the make-friend switch listener can call it again. Each call loads the item list
     * afresh and applies it on the main thread. An empty result hides the grid instead of showing
     * empty cells; errors are only logged and leave the grid as it was.
     */
    public void showPullDownItemView() {
        if (basementLayout == null) {
            LogUtil.i(TAG, "initBasementLayout, but basementLayout is null");
            return;
        }
        // The subscription is not stored, so a load still in flight when the page closes still
        // runs its callback.
        PullDownItemFactory.loadPullDownItems(getApplicationContext(), true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pullDownItemBeans -> {
                    if (com.brirevan.utils.common.CollectionUtil.isEmpty(pullDownItemBeans)) {
                        LogUtil.w(TAG, "setPullDownItemView pullDownItemBeans is empty");
                        mRvPullDownItemLite.setVisibility(View.GONE);
                        return;
                    }
                    // The conflict fix is switched on only above four items; with exactly four it
                    // is off, with five it is on.
                    mRvPullDownItemLite.setConflictFix(pullDownItemBeans.size() > 4);
                    mRvPullDownItemLite.setVisibility(View.VISIBLE);
                    mPullDownItemAdapter.setItems(pullDownItemBeans);
                }, e -> {
                    LogUtil.e(TAG, "setPullDownItemView error:", e);
                });
    }

    /**
     * The adapter is constructed on an io thread and installed on the main thread. The first load
     * follows at once: a preload on the very first startup, otherwise a normal load with true as
     * the first argument. If construction fails the error is only logged and the list stays
     * without an adapter.
     */
    private void initAdapter() {
        LogUtil.d(TAG, "initAdapter() start");
        // The adapter's dress callback feeds handleDressFromConversation, so row binding can
        // request debounced nickname and head loads.
        Observable.fromCallable((Callable<ChatConversationAdapter>) new Func0<ChatConversationAdapter>() {
            @Override
            public ChatConversationAdapter call() {
                return new ChatConversationAdapter(WeiChatActivity.this, new ChatConversationAdapter.HandleLoadDressEventCallBack() {
                    @Override
                    public void onHandleLoadDressEvent(int what) {
                        handleDressFromConversation(what);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ChatConversationAdapter>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "initAdapter onError() called", e);
                    }

                    @Override
                    public void onNext(ChatConversationAdapter chatConversationAdapter) {
                        // The build can finish after the user has left. Installing the adapter and
                        // starting a load on a dying activity is skipped.
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        LogUtil.d(TAG, "initAdapter onNext() called");
                        mDialogAdapter = chatConversationAdapter;
                        mDialogAdapter.setHasStableIds(true);
                        mDialogAdapter.setCallBack(callBack);
                        // In non-primary OS mode a text header becomes adapter position 0, which
                        // the item decoration treats as the header row.
                        if (!ModeStatusUtil.isCurrentPrimaryOsType()) {
                            tvHeader = (TextView) LayoutInflater.from(WeiChatActivity.this).
                                    inflate(R.layout.layout_page_header, null);
                            mDialogAdapter.addHeaderView(tvHeader);
                        }
                        rvWeiChat.setAdapter(mDialogAdapter);
                        // On first startup the preload path runs, and isPreLoad makes initData
                        // fire a second, immediate load once the page has shown something.
                        if (StartupManage.isFirstStartup()) {
                            LogUtil.i(TAG, "首次启动进行预加载列表策略");
                            presenter.loadPreDataAsync();
                            isPreLoad = true;
                        } else {
                            presenter.loadDataAsync(true, false);
                        }
                    }
                });
    }

    /**
     * All three listeners were registered on the same content URI; each is removed with that URI.
     */
    private void unregisterFunSwitchListener() {
        if (bleMakeFriendFunSwitchCallback != null) {
            WeiChatFunSwitchUtil.unregisterListener(FunSwitchConstant.CONTENT_URI, bleMakeFriendFunSwitchCallback);
        }
        if (groupChatFunSwitchCallback != null) {
            WeiChatFunSwitchUtil.unregisterListener(FunSwitchConstant.CONTENT_URI, groupChatFunSwitchCallback);
        }
        if (classGroupFunSwitchCallback != null) {
            WeiChatFunSwitchUtil.unregisterListener(FunSwitchConstant.CONTENT_URI, classGroupFunSwitchCallback);
        }
    }

    /**
     * Switch values reported before the adapter exists are dropped. The adapter gets the next
     * values when the switch changes again.
     */
    @Override
    public void dealBleMakeFriendFunSwitch(boolean isBleMakeFriendEnable, boolean isIntercomGroupEnable) {
        LogUtil.d(TAG, "dealBleMakeFriendFunSwitch: isBleMakeFriendEnable = [" + isBleMakeFriendEnable + "], isIntercomGroupEnable = [" + isIntercomGroupEnable + "]");
        if (mDialogAdapter != null) {
            mDialogAdapter.updateFunSwitchChange(isBleMakeFriendEnable, isIntercomGroupEnable);
        }
    }

    /**
     * The cached value starts as true, so a first report of true changes nothing. Turning the
     * switch off zeroes and clears unread counts of the queried group conversations, and every
     * change pushes the new value to the adapter and reloads the list.
     */
    @Override
    public void dealGroupChatFunSwitch(boolean groupChatFunSwitch) {
        // Equal values return early, so repeated presenter reports do not clear unread counts or
        // reload again.
        if (groupChatSwitchOpen == groupChatFunSwitch) {
            return;
        }
        groupChatSwitchOpen = groupChatFunSwitch;
        LogUtil.i(TAG, "dealGroupChatFunSwitch: groupChatSwitchOpen: " + groupChatSwitchOpen);
        // Unread counts are cleared only on the transition to off. Turning the switch back on
        // clears nothing.
        if (!groupChatFunSwitch) {
            List<DbChatConversation> dbChatConversations = getGroupConversations();
            if (CollectionUtil.isEmpty(dbChatConversations)) {
                dbChatConversations = new ArrayList<>();
            }
            for (int i = 0; i < dbChatConversations.size(); i++) {
                final DbChatConversation conversation = dbChatConversations.get(i);
                if (conversation != null) {
                    // 群聊功能开关关闭时清除群未读数
                    conversation.setUnreadCount(0);
                    // Each conversation is cleared with its own asynchronous database call.
                    // Results are independent, so one failure is logged without stopping the
                    // others.
                    mDbServe.clearConversationUnreadCountAsync(conversation.getConversationId(), 4)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<Integer>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogUtil.e(TAG, "clearUnreadCountAsync#onError: ", e);
                                }

                                @Override
                                public void onNext(Integer result) {
                                    LogUtil.i(TAG, "clearUnreadCountAsync#onNext: " + result);
                                    // A null or zero result skips the unread-number broadcast, so
                                    // the notification service is told only when the clear call
                                    // returns a non-zero value.
                                    if (result != null && result != 0) {
                                        INotificationService notificationService = XtcRouter.getService(INotificationService.class);
                                        if (notificationService != null) {
                                            notificationService.sendUnreadNumber("WeiChatActivity#clearGroupChatMsg");
                                        }
                                    }
                                }
                            });
                }
            }
        }
        // Without an adapter the new value is only cached. The adapter is not updated later from
        // this cached value.
        if (mDialogAdapter != null) {
            mDialogAdapter.updateGroupSwitch(groupChatSwitchOpen);
            presenter.loadDataAsync(false, false);
        }
    }

    /**
     * The arguments 4 and 1 are passed straight to the database query.
     */
    private List<DbChatConversation> getGroupConversations() {
        return mDbServe.queryConversations(4, 1);
    }

    /**
     * Like dealGroupChatFunSwitch, with the same early return on an unchanged value, but with no
     * unread clearing: only the adapter flag and a reload follow a change.
     */
    @Override
    public void dealClassGroupFunSwitch(boolean classGroupFunSwitch) {
        if (classGroupSwitchOpen == classGroupFunSwitch) {
            return;
        }
        classGroupSwitchOpen = classGroupFunSwitch;
        LogUtil.i(TAG, "dealClassGroupFunSwitch: classGroupSwitchOpen: " + classGroupSwitchOpen);
        if (mDialogAdapter != null) {
            mDialogAdapter.updateClassGroupSwitch(classGroupSwitchOpen);
            presenter.loadDataAsync(false, false);
        }
    }

    /**
     * Finds the first row whose conversation matches both type and id, removes it from a copy of
     * the adapter data and hands the copy back. Example: id 42 with type 3 removes only a row with
     * both values; a row with id 42 and type 4 stays.
     */
    @Override
    public void removeConversation(long dialogId, int conversationType) {
        if (mDialogAdapter == null || mDialogAdapter.getData() == null) {
            return;
        }
        // The copy keeps the removal from touching the adapter's own list before setData replaces
        // it.
        List<ChatViewState> data = new ArrayList<>(mDialogAdapter.getData());
        for (int j = 0; j < data.size(); j++) {
            // Rows are assumed to carry a conversation; a row without one would throw here.
            if (data.get(j).getConversation().getConversationType() == conversationType && data.get(j).getConversation().getConversationId() == dialogId) {
                LogUtil.i(TAG, "removeConversation, id=" + dialogId + ", type=" + conversationType);
                // The loop breaks right after the removal, so the index shift after remove never
                // skips a row.
                data.remove(j);
                mDialogAdapter.setData(data);
                break;
            }
        }
    }

    /**
     * Runs once per activity instance, posted by showRv after the first list can be shown.
     * Ordering matters: the database service comes before the assistant module, whose callbacks
     * query it, and receivers are constructed before registerOrBindServiceAsync registers them in
     * the background.
     */
    @Override
    public void initData() {
        LogUtil.i(TAG, "initData.");
        // Throttled start: repeated page openings do not each restart the init service
        // immediately.
        InitService.startInitServiceThrottled(this);
        mDbServe = DBServeImpl.getInstance(this);
        // The module is registered before the launch intent's directive is handled on the next
        // line.
        initAssistant();
        dealAssistant(getIntent());
        accounts = new ArrayList<>();
        mDressServe = DressServeImpl.getInstance(getApplicationContext());
        mReceiver = new DataInitReceiver(this);
        powerKeyReceiver = new PowerKeyReceiver(this);
        osTypeChangeReceiver = new OsTypeChangeReceiver(this);
        //首次启动预加载会话列表时，立即刷新缓存
        if (isPreLoad) {
            // This second load follows the first-startup preload and runs with true as the first
            // argument, so the cached preload is replaced by fresh data.
            presenter.loadDataAsync(true, false);
        }
        if (groupChatFunSwitchCallback != null) {
            WeiChatFunSwitchUtil.registerListener(FunSwitchConstant.CONTENT_URI, bleMakeFriendFunSwitchCallback);
        }
        if (groupChatFunSwitchCallback != null) {
            WeiChatFunSwitchUtil.registerListener(FunSwitchConstant.CONTENT_URI, groupChatFunSwitchCallback);
        }
        if (classGroupFunSwitchCallback != null) {
            WeiChatFunSwitchUtil.registerListener(FunSwitchConstant.CONTENT_URI, classGroupFunSwitchCallback);
        }
        // Receivers, observers, EventBus and the dress service are registered off the main thread.
        // Bus events and broadcasts sent before that task runs are not received.
        registerOrBindServiceAsync();
        presenter.initIllegalHandler();
        presenter.initGroupNoticeTheme();
        initModuleSwitch();
    }

    /**
     * 初始化模块开关
     */
    public void initModuleSwitch() {
        // Queries two switches on a background thread. The returned values are discarded here;
        // only the calls themselves happen.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                WeiChatFunSwitchUtil.isFunSwitchOpen(WeiChatActivity.this, "com.brirevan.bleaddfriend",true);
                WeiChatFunSwitchUtil.isFunSwitchOpen(WeiChatActivity.this, "com.brirevan.moment",true);
            }
        });
    }

    /**
     * The registrations in this task are undone in onDestroy and onDestroyAsync. The finishing
     * check at the top skips all of them when the page closes before the task runs.
     */
    private void registerOrBindServiceAsync() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // The check runs when the task starts. A finish that begins during the task does
                // not stop the remaining registrations.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                presenter.getBleMakeFriendFunSwitch();
                presenter.getGroupChatFunSwitch();
                presenter.getClassGroupFunSwitch();
                // EventBus is registered from a background thread; the @Subscribe methods still
                // run on the main thread because of ThreadMode.MAIN.
                EventBus.getDefault().register(WeiChatActivity.this);
                if (preschoolStatusChangeCallback != null) {
                    getContentResolver().registerContentObserver(Uri.parse("content://com.brirevan.watch.status.data/WatchDataProvider/state/isPreschoolMode"), true,
                            preschoolStatusChangeCallback);
                }
                if (emojiLibFunSwitchCallBack != null) {
                    getContentResolver().registerContentObserver(FunSwitchConstant.CONTENT_URI,
                            true, emojiLibFunSwitchCallBack);
                }
                if (mReceiver != null) {
                    mReceiver.register();
                }
                if (powerKeyReceiver != null) {
                    powerKeyReceiver.register();
                }
                if (osTypeChangeReceiver != null) {
                    osTypeChangeReceiver.register();
                }
                // Called last, after the receivers. Its connect callback may trigger a dress load,
                // which needs mDbServe and mDressServe, both set in initData before this task was
                // posted.
                bindDressService();
            }
        });
    }

    /**
     * SINGLE_TOP reuses the recommend page if it is already on top, so repeated taps do not stack
     * copies.
     */
    private void startFriendsRecommendActivity() {
        XtcRouter.builder("/Group/RecommendFriendsActivity")
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate();
    }

    /**
     * A null account id shows no dialog. The delete action removes the friend through the
     * presenter, keyed by the same id.
     */
    private void longClickSingleConversation(final String friendId, String nickName
            , final int conversationType, final int accountType) {
        LogUtil.i(TAG, "longClickSingleConversation: " + friendId);
        // The id is checked here because the delete listener captures it for a presenter call.
        if (friendId != null) {
            showDialog(friendId, getString(R.string.remind_delete_friend), nickName, conversationType, accountType,
                    new ConversationLongClickDialog.OnDeleteListener() {
                        @Override
                        public void onDelete() {
                            presenter.deleteFriend(friendId);
                        }
                    });
        }
    }

    /**
     * Maps two flags to a dialog type: delete and remark gives 102, delete only 100, remark only
     * 101, neither -1, meaning no dialog. Example: conversation type 3 with account type 2 and
     * remark allowed gives showDelete false, so 101.
     */
    private int getLongClickDialogType(boolean showRemark, int conversationType, int accountType) {
        // All three conditions must hold: module switch 116 (true by default), local delete
        // support, and the per-conversation rule in checkEnableDeleteConversation.
        boolean showDelete = ModuleSwitchUtil.isSwitchOpen(this, 116, true)
                && FuncUtil.supportLocalDeleteFriendWatch() && checkEnableDeleteConversation(conversationType, accountType);
        int type;
        // Order matters: the combined case is tested first so that it is not taken by the
        // single-flag branches.
        if (showDelete && showRemark) {
            type = 102;
        } else if (showDelete) {
            type = 100;
        } else if (showRemark) {
            type = 101;
        } else {
            type = -1;
            LogUtil.i(TAG, "当前不允许长按删除、备注，不显示弹窗");
        }
        return type;
    }

    /**
     * Remark is offered only when module switch 2146 is on, the group type is 1 and the current
     * watch id matches the conversation's watch id. The tips text is chosen by group type, and
     * delete means quitting the group through the presenter.
     */
    private void longClickGroupConversation(final DbChatConversation conversation) {
        // Switch 2146 defaults to false, so remark stays hidden when the switch is not known.
        boolean isCanSetRemark = ModuleSwitchUtil.isSwitchOpen(this, 2146, false);
        final boolean isGroupOwner = conversation.getWatchId() != null && conversation.getWatchId().equals(WeiChatApp.getWatchId());
        // The remark flag passed here is stricter than in showDialog. Example: switch on but group
        // type 2 gives remark false, so the type is 100 or -1.
        int dialogType = getLongClickDialogType(isCanSetRemark && (conversation.getGroupType() == 1 && isGroupOwner),
                conversation.getConversationType(), conversation.getAccountType());
        if (dialogType == -1) {
            return;
        }
        LogUtil.d(TAG, "long click show dialog, type: " + dialogType);
        String tipsText = null;
        // Group type 2 picks between two quit texts, depending on whether the group service
        // supports class activities. Type 1 picks disband for the owner and quit for others. Type
        // 4 uses the quit text, and any other type leaves the text null.
        if (conversation.getGroupType() == 2) {
            if (getGroupChatService().supportClassActivities(this)) {
                tipsText = getString(R.string.quit_group_title_with_class_activities);
            } else {
                tipsText = getString(R.string.remind_quit_class_group);
            }
        } else if (conversation.getGroupType() == 1) {
            if (conversation.getWatchId() != null && (conversation.getWatchId().equals(WeiChatApp.getWatchId()))) {
                tipsText = getString(R.string.remind_disband_normal_group);
            } else {
                tipsText = getString(R.string.remind_quit_normal_group);
            }
        } else if (conversation.getGroupType() == 4) {
            tipsText = getString(R.string.remind_quit_normal_group);
        }
        // realShowDialog is called directly with the type computed above, which skips showDialog's
        // own type calculation.
        realShowDialog(conversation.getDialogId(), tipsText, conversation.getTitle(), conversation.getConversationType(),
                conversation.getAccountType(), dialogType, new ConversationLongClickDialog.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        presenter.quitGroup(conversation);
                    }
                });
    }

    /**
     * Used for single chats: the remark flag comes only from switch 2146, and the type rules from
     * getLongClickDialogType decide whether anything is shown.
     */
    private void showDialog(final String friendOrDialogId, String tipsText, String nickName, final int conversationType,
                            int accountType, ConversationLongClickDialog.OnDeleteListener listener) {
        boolean isCanSetRemark = ModuleSwitchUtil.isSwitchOpen(this, 2146, false);
        int dialogType = getLongClickDialogType(isCanSetRemark, conversationType, accountType);
        if (dialogType == -1) {
            return;
        }
        LogUtil.d(TAG, "long click show dialog, type: " + dialogType);
        realShowDialog(friendOrDialogId, tipsText, nickName, conversationType, accountType, dialogType, listener);
    }

    /**
     * One dialog instance is reused. Later calls update text, name and type instead of creating a
     * new one. The delete listener is replaced on each call, but the nickname listener is attached
     * only when the dialog is not already showing.
     */
    private void realShowDialog(final String friendOrDialogId, String tipsText, String nickName, final int conversationType,
                                final int accountType, int dialogType, ConversationLongClickDialog.OnDeleteListener listener) {
        // The bitmap is taken from the list view only when the dialog is first created. Reused
        // dialogs keep that first image.
        if (mDialog == null) {
            mDialog = new ConversationLongClickDialog(this, tipsText, nickName, dialogType);
            mDialog.setDialogImageBitmap(rvWeiChat);
        } else {
            mDialog.setTipsText(tipsText);
            mDialog.setNickName(nickName);
            mDialog.setDialogType(dialogType);
        }
        // Replaced on every call, so delete always acts on the conversation of the latest long
        // press.
        mDialog.setOnDeleteListener(listener);
        // The nickname listener captures this call's id and types, so it is set only when the
        // dialog is about to be shown.
        if (!mDialog.isShowing()) {
            mDialog.setOnNicknameChangeListener(new ConversationLongClickDialog.OnNicknameChangeListener() {
                @Override
                public void onNicknameChange(String remark) {
                    // 限制 remark 长度;
                    remark = RemarkFilterUtils.truncateToDisplayWidth(remark);
                    LogUtil.d(TAG, "onNicknameChange : " + remark);
                    // Remarks need the network. Offline, a toast appears and no presenter call is
                    // made.
                    if (NetworkUtil.isConnected(WeiChatActivity.this)) {
                        // Only conversation types 4 and 3 send a remark; any other type drops the
                        // edit silently. Within type 3, account type 2 goes to updateTeacherRemark
                        // and every other account type to updateFriendRemark.
                        if (conversationType == 4) {
                            presenter.updateGroupRemark(friendOrDialogId, remark, conversationType);
                        } else if (conversationType == 3) {
                            if (accountType == 2) {
                                presenter.updateTeacherRemark(friendOrDialogId, remark, conversationType);
                            } else {
                                presenter.updateFriendRemark(friendOrDialogId, remark, conversationType);
                            }
                        }
                    } else {
                        showShortToast(getString(R.string.network_exception));
                    }
                }

            });
            mDialog.show();
        }
    }

    /**
     * Every holder method calls createLoadHolderView first, so the holder exists before any show,
     * success or fail call, whatever order the presenter uses.
     */
    @Override
    public void showLoading() {
        createLoadHolderView();
        loadingHolder.showLoading(getWindow().getDecorView());
    }

    @Override
    public void loadSuccess() {
        createLoadHolderView();
        loadingHolder.loadSuccess();
    }

    @Override
    public void loadFailed(String errorMessage) {
        createLoadHolderView();
        // 请求过于频繁
        if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("1003")) {
            // The check is a substring match, so any message containing the code anywhere gets the
            // frequent-request text. Otherwise the holder keeps its current failure text.
            loadingHolder.setFailedStr(getString(R.string.frequent_request));
        }
        loadingHolder.loadFailed();
    }

    @Override
    public void showRemakeFail(boolean isIllegal) {
        createLoadHolderView();
        if (isIllegal) {
            loadingHolder.loadFailed(getString(R.string.illegal_hint));
        } else {
            loadingHolder.loadFailed(getString(R.string.remark_fail));
        }
    }

    @Override
    public void setHelperStr(String loadingStr, String successStr, String failedStr) {
        createLoadHolderView();
        loadingHolder.setHelperStr(loadingStr, successStr, failedStr);
    }

    /**
     * Lazy and reused. Text set by setHelperStr stays on the same holder for later calls.
     */
    private void createLoadHolderView() {
        if (loadingHolder == null) {
            loadingHolder = new LoadingViewHolder(this);
        }
    }

    /**
     * Serializes the conversation to JSON on an io thread, then on the main thread navigates to
     * the chat page with the JSON, a saved flag and the optional assistant payload. A launch
     * already in progress makes a new call a no-op.
     */
    public void startChatActivity(final DbChatConversation conversation, final Payload wechatPayload) {
        StartupManage.startMethodStartupTime("启动微聊聊天页");
        // The startup-time mark above is placed before the thread hop, so the measured time covers
        // serialization as well.
        Observable.just(false)
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        LogUtil.d(TAG, "启动:" + String.valueOf(conversation));
                        // When a launch is pending, the map returns null; the main-thread action
                        // treats an empty string the same way and returns without navigating.
                        if(isStartChatActivityIng) {
                            LogUtil.w(TAG, "startChatActivity is execute, return" );
                            return null;
                        }
                        isStartChatActivityIng = true;
                        return JSONUtil.toJSON(conversation);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        // The bundle carries the conversation as JSON plus a flag saying it is
                        // already stored. The payload is added only when the assistant supplied
                        // one.
                        Bundle bundle = new Bundle();
                        bundle.putString("dbConversation", s);
                        bundle.putBoolean("dbConversation_saved", true);
                        if (wechatPayload != null) {
                            bundle.putParcelable("WeichatInterface", wechatPayload);
                        }
                        XtcRouter.builder("/ChatMsg/ChatActivity")
                                .withBundle(bundle)
                                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .navigate();
                        // Cleared only after navigate returns. A launch that returned early never
                        // set the flag, so nothing needs to be reset for it.
                        isStartChatActivityIng = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.i(TAG, "startChatActivity error :", throwable);
                    }
                });
    }

    /**
     * For conversation type 4, group types 1 and 2 are blocked with a toast when their switch is
     * off. Group type 5 first opens the homework transfer through the group service and then still
     * opens the chat. Other conversation types go straight to startChatActivity.
     */
    public void startChatConversation(DbChatConversation conversation, Payload wechatPayload) {
        // Switch checks apply only to type 4; single chats are never blocked here.
        if (conversation.getConversationType() == 4) {
            if (conversation.getGroupType() == 1
                    && !groupChatSwitchOpen) {
                LogUtil.i(TAG, "群聊已被禁用");
                ToastUtil.showShort(this, getString(R.string.function_forbid_toast));
                return;
            } else if (conversation.getGroupType() == 2
                    && !classGroupSwitchOpen) {
                LogUtil.i(TAG, "班级群已被禁用");
                ToastUtil.showShort(this, getString(R.string.function_forbid_toast));
                return;
            } else if (conversation.getGroupType() == 5) {
                // The service may be missing; then only the chat opens and the transfer call is
                // skipped.
                IGroupChatService groupChatService = getGroupChatService();
                if (groupChatService != null) {
                    groupChatService.openConversationHomeworkTransfer();
                }
            }
        }
        // Reached for every case that was not blocked above, including group type 5.
        startChatActivity(conversation, wechatPayload);
    }

    /**
     * When the make-friend package is missing, only a toast is shown. Otherwise a broadcast asks
     * the receiving side to start the named activity in that package, without starting it
     * directly.
     */
    @Override
    public void startMakeFriendActivity() {
        // 未安装
        if (!SystemUtil.isAppInstalled(this, "com.brirevan.bleaddfriend")) {
            ToastUtil.showShortCover(this, R.string.add_friend_not_install);
        } else {
            // The extras repeat the names of EXTRA_KEY_TARGET_ACTIVITY and EXTRA_KEY_PACKAGE_NAME
            // as string literals.
            Intent intent = new Intent("com.brirevan.setting.start.app");
            intent.putExtra("targetActivity", "com.brirevan.bleaddfriend.ui.AddFriendMainActivity");
            intent.putExtra("packageName", "com.brirevan.bleaddfriend");
            sendBroadcast(intent);
        }
    }

    /**
     * Unlike startChatActivity, this serializes on the calling thread and has no
     * overlapping-launch guard.
     */
    @Override
    public void startGroupActivity(DbChatConversation conversation) {
        XtcRouter.builder("/ChatMsg/ChatActivity")
                .withString("dbConversation", JSONUtil.toJSON(conversation))
                .withBoolean("dbConversation_saved", true)
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate();
    }

    /**
     * Checks the group switch first and the network second. With the switch off the toast is about
     * the function being forbidden, even when offline.
     */
    @Override
    public void startChoseGroupTypeActivity(DbChatConversation conversation) {
        if (!groupChatSwitchOpen) {
            LogUtil.i(TAG, "群聊已被禁用");
            ToastUtil.showShort(this, getString(R.string.function_forbid_toast));
            return;
        }
        // The network is checked through the application context.
        if (!NetworkUtil.isNetConnected(getApplication())) {
            LogUtil.i(TAG, "无网络");
            ToastUtil.showShort(this, getString(R.string.net_work_exception));
            return;
        }
        LogUtil.d(TAG, "启动添加约定群");
        XtcRouter.builder("/Group/AddGroupActivity")
                .withString("dbConversation", JSONUtil.toJSON(conversation))
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate();
    }

    @Override
    public void showShortToast(String message) {
        ToastUtil.showShortCover(this, message);
    }

    /**
     * Unlike the normal-group entry, there is no network check here; only the class-group switch
     * is tested.
     */
    @Override
    public void startClassGroupTypeActivity(DbChatConversation conversation) {
        if (!classGroupSwitchOpen) {
            LogUtil.i(TAG, "班级群已被禁用");
            ToastUtil.showShort(this, getString(R.string.function_forbid_toast));
            return;
        }
        LogUtil.d(TAG, "启动添加班级群");
        XtcRouter.builder("/Group/ClassGroupEntranceActivity")
                .withString("dbConversation", com.brirevan.utils.encode.JSONUtil.toJSON(conversation))
                .withFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigate();
    }

    /**
     * Finds the first row whose conversation id matches, whatever its type, marks it as deleted
     * and asks the adapter to refresh that row. No match, no adapter or empty data does nothing.
     */
    private void dealBeDeleteFriend(long conversationId) {
        LogUtil.d(TAG, "dealBeDeleteFriend");
        if (mDialogAdapter == null) {
            return;
        }
        List<ChatViewState> viewStates = mDialogAdapter.getData();
        if (CollectionUtil.isEmpty(viewStates)) {
            return;
        }
        // The conversation is changed in place inside the adapter's own row state, so the flag
        // stays on the row after the refresh.
        DbChatConversation targetConversation = null;
        for (int i = 0; i < viewStates.size(); i++) {
            ChatViewState viewState = viewStates.get(i);
            if (viewState != null && viewState.getConversation() != null) {
                DbChatConversation conversation = viewState.getConversation();
                if (conversation.getConversationId() == conversationId) {
                    targetConversation = conversation;
                    break;
                }
            }
        }
        if (targetConversation == null) {
            return;
        }
        // The flag is set on the object the adapter already holds, so the refresh below draws the
        // deleted-friend state.
        targetConversation.setDeleteFriend(true);
        LogUtil.d(TAG, "被删好友 更新界面： " + targetConversation);
        mDialogAdapter.updateChatViewState(targetConversation);
    }

    /**
     * Called only when ro.cta_enabled equals 1. It finds the forbid view in the main layout and
     * applies the current setting once.
     */
    private void initContentView() {
        if (mainLayout == null) {
            LogUtil.i(TAG, "initContentView, initContentView == null");
            return;
        }
        forbid_content = mainLayout.findViewById(R.id.forbid_content);
        configContentView();
    }

    /**
     * Public so the visibility can be applied again later. forbid_content is looked up only by
     * initContentView, so this must not be called before that has run.
     */
    public void configContentView() {
        if (showForbidView()) {
            rvWeiChat.setVisibility(View.GONE);
            forbid_content.setVisibility(View.VISIBLE);
        } else {
            forbid_content.setVisibility(View.GONE);
            rvWeiChat.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Defaults to true, so when the property is absent the forbid view is shown and the list
     * hidden.
     */
    private boolean showForbidView() {
        return SystemProperties.getBoolean("persist.sys.forbid.weichat", true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Connecting schedules a debounced dress load through the same path as adapter requests and
     * clears the binding flag. Disconnecting clears only the flag, so a later bindDressService
     * call can add a listener again.
     */
    private DressServeImpl.DressServiceConnectListener dressServiceConnectListener = new DressServeImpl.DressServiceConnectListener() {
        @Override
        public void onServiceConnected() {
            handleDressFromConversation(MSG_CONNECT_SERVICE_SUCCESS);
            // Recorded after the load is scheduled. The debounced load does not check this value.
            bindDressResult = true;
            isBindDressServiceing = false;
            LogUtil.d(TAG, "Dress service connect success!");
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.d(TAG, "Dress service Disconnected!");
            // Clearing the flag on disconnect keeps a later bind from being refused as already in
            // progress.
            isBindDressServiceing = false;
        }

    };

    private NickNameLoadManager mNickNameLoadManager;

    /**
     * Only on devices that support personality dress. Binding here means adding a connect listener
     * to the shared dress service; the actual connection is handled inside DressServeImpl.
     */
    private void bindDressService() {
        if (!FuncUtil.supportPersonalityDress()) {
            return;
        }
        // A bind still pending refuses new ones. The flag is cleared by either connection callback
        // or by onDestroy.
        if (isBindDressServiceing) {
            LogUtil.w(TAG, "正在绑定DressService不做连续绑定");
            return;
        }
        isBindDressServiceing = true;
        // The listener is a field, so the same instance is added on each allowed call.
        mDressServe.addConnectListener(dressServiceConnectListener);
    }

    private DressHeadLoadManager mDressHeadLoadManager;

    /**
     * Runs on an io thread from the debounce. It collects unique account ids from the cached
     * accounts, appends the current watch id and asks both loaders for nicknames and heads.
     */
    private void loadNicknameFromConversation() {
        if (!FuncUtil.supportPersonalityDress()) {
            return;
        }
        if (mDbServe == null || mDressServe == null) {
            LogUtil.d(TAG, "loadNicknameFromConversation : mDbServe is null || mDressServe is null");
            return;
        }
        List<String> watchIds = new ArrayList<>();
        // accounts is created in initData; this guard covers a load that arrives before that.
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        // The database is queried only while the cache is empty, so later loads reuse the first
        // account list even if accounts change.
        if (accounts.size() == 0) {
            accounts = mDbServe.queryAllWatchAccounts();
        }
        for (DbChatAccount account : accounts) {
            if (account == null) {
                continue;
            }
            // Empty ids are skipped and duplicates are removed. Example: ids a, a, b give [a, b].
            if (!TextUtils.isEmpty(account.getAccountId()) && !watchIds.contains(account.getAccountId())) {
                watchIds.add(account.getAccountId());
            }
        }
        // 这里加上自己的watchId，用来一次性加载挂件
        watchIds.add(WeiChatApp.getWatchId());
        // The own watch id is appended without the duplicate check, so it appears twice when it is
        // also among the accounts.
        if (!watchIds.isEmpty()) {
            mNickNameLoadManager.loadNicknameByWatchIds(watchIds);
            mDressHeadLoadManager.loadDressHeadsByWatchIds(watchIds);
        }
    }

    /**
     * Clears input-method-manager fields that still hold views of the given context. It only acts
     * on SDK versions up to M; newer versions return at once.
     */
    public static void fixInputMethodManagerLeak(Context context) {
        // SDK_INT greater than M returns, so the reflection below only ever runs on M or older.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Fields are checked in this order. The first one holding a view of another context ends
        // the loop, so later fields are left alone.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                // getDeclaredField looks only at the concrete class. A field missing there throws,
                // the error is printed, and the loop goes on to the next name.
                Field f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                Object obj = f.get(imm);
                if (obj != null && obj instanceof View) {
                    View v = (View) obj;
                    // Example: mCurRootView belongs to this activity and is nulled; mServedView
                    // belongs to another window, so the loop stops and mNextServedView is not
                    // looked at.
                    if (v.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                // Reflection failures are printed and do not stop the teardown.
                t.printStackTrace();
            }
        }
    }

    /**
     * Non-null only when the privacy declaration was missing at onCreate; onDestroy dismisses it.
     */
    private Dialog privacyDialog;

    /**
     * Runs super first, then dismisses dialogs, starts the background teardown, removes listeners
     * and subscriptions, and releases shared dress resources. The unregistering mirrors what
     * initData and registerOrBindServiceAsync registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog = null;
        }
        // 关闭Dialog
        if (privacyDialog != null) {
            // Dismissed here so the dialog window does not outlive its activity.
            privacyDialog.dismiss();
        }
        // EventBus, receivers, observers and presenter listeners are released on a background
        // thread, so onDestroy does not wait for them.
        HandlerUtil.runOnBackground(() -> onDestroyAsync());
        DeviceModuleManager.getInstance().destroy();
        DialogUtil.dismissDialog(mDialog);
        mDialog = null;
        unregisterFunSwitchListener();
        isBindDressServiceing = false;
        // Clearing callbacks and detaching loaders keeps late results from reaching the adapter of
        // a destroyed page.
        if (mNickNameLoadManager != null) {
            mNickNameLoadManager.clearCallBack();
        }
        if (mDressHeadLoadManager != null) {
            mDressHeadLoadManager.detach();
        }
        LivePhotoDelayTimeUtil.resetFirstCall();
        // These keys are removed from a shared debounce helper, so timers under those names do not
        // carry over into a later instance.
        RxDebounceUtil.getInstance().remove("LoadConversion");
        RxDebounceUtil.getInstance().remove("NotifyDataSetChanged");
        // Stops any pending debounce, so no dress load starts after destruction.
        if (loadDressSubscription != null && !loadDressSubscription.isUnsubscribed()) {
            loadDressSubscription.unsubscribe();
        }
        // 统一回收DressService服务和Receiver广播
        HeadDressManager.getInstance(getApplicationContext()).releaseDressService();
        // Releases the shared dress service and its receiver through the head-dress manager.
        HeadDressManager.getInstance(getApplicationContext()).releaseReceiver();
        StartUpBigDataSender.onActivityDestroy(hashCode);
    }

    /**
     * Runs on a background thread posted by onDestroy. It unregisters what
     * registerOrBindServiceAsync registered, nulls the two observers, removes presenter listeners
     * and clears leaked input-method references.
     */
    private void onDestroyAsync() {
        EventBus.getDefault().unregister(this);
        if (mDressServe != null) {
            mDressServe.release();
        }
        if (mReceiver != null) {
            mReceiver.unregister();
        }
        if (powerKeyReceiver != null) {
            powerKeyReceiver.unregister();
        }
        if (preschoolStatusChangeCallback != null) {
            getContentResolver().unregisterContentObserver(preschoolStatusChangeCallback);
            // Nulling the fields makes a second call skip the unregister, because of the null
            // checks.
            preschoolStatusChangeCallback = null;
        }
        if (emojiLibFunSwitchCallBack != null) {
            getContentResolver().unregisterContentObserver(emojiLibFunSwitchCallBack);
            emojiLibFunSwitchCallBack = null;
        }
        if (osTypeChangeReceiver != null) {
            osTypeChangeReceiver.unregister();
        }
        // Removes presenter listeners so callbacks no longer reach this view.
        presenter.removeAllListener();
        // Passes the activity itself, so only views whose context is this activity are cleared
        // from the input method manager.
        fixInputMethodManagerLeak(this);
    }

    /**
     * 设置微聊背景图
     *
     */
    private void setWeiChatBackGround() {
        // Primary OS mode keeps the existing background. Otherwise one variant, chosen by
        // WeiChatResUtil, gets its own drawable, and the default drawable is applied only when the
        // platform check in SystemUtil passes.
        if (ModeStatusUtil.isCurrentPrimaryOsType()) {
            LogUtil.i(TAG, "is primary type,not to update ground");
            return;
        }
        if (WeiChatResUtil.isIronManVersion()) {
            LogUtil.d(TAG, "WeiChat isIronManVersion");
            ViewUtils.setBackground(this, mFlContent, R.drawable.bg_activity_weichat_iron_man);
        } else {
            // When neither branch applies, the background stays as the layout defined it.
            if (SystemUtil.isGaotong()) {
                ViewUtils.setBackground(this, mFlContent, R.drawable.bg_activity_weichat);
            }
        }
    }

    /**
     * 电源键收到广播后处理
     */
    class PowerKeyReceiver extends BroadcastReceiver {

        /**
         * The action string is fixed per instance; register and onReceive both use it.
         */
        String ACTION_POWER_KEY = "com.brirevan.i3launcher.module.powerkey.event.broadcast";
        private Context mContext;

        public PowerKeyReceiver(Context mContext) {
            this.mContext = mContext;
        }

        @SuppressWarnings("ConstantConditions")
        public void register() {
            if (mContext == null) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_POWER_KEY);
            // Registered on the application context, so it keeps receiving until unregister is
            // called from onDestroyAsync.
            BroadcastReceiverUtil.registerReceiver(mContext.getApplicationContext(), this,
                    intentFilter);
        }

        @SuppressWarnings("ConstantConditions")
        public void unregister() {
            if (mContext == null) {
                return;
            }
            BroadcastReceiverUtil.unregisterReceiver(mContext.getApplicationContext(), this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // On the power-key broadcast the long-click dialog is dismissed, the basement view
            // returns to the main layout, the list scrolls to the top, and the dialog reference is
            // dropped so the next long press builds a new one.
            LogUtil.d(TAG, "收到PowerKeyReceiver:" + intent.getAction());
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            // Only the power-key action is handled; other actions are ignored.
            if (ACTION_POWER_KEY.equals(action)) {
                DialogUtil.dismissDialog(mDialog);
                if (mFlContent != null) {
                    mFlContent.toMainLayout();
                    rvWeiChat.scrollToPosition(0);
                }
                // Dropping the reference after dismiss makes realShowDialog create a new dialog
                // with a fresh list bitmap.
                mDialog = null;
            }
        }
    }
    /**
     * The filter and the equality check in onReceive both use this constant, so they stay in step.
     */
    private static final String ACTION_OS_TYPE_CHANGED = "com.brirevan.i3launcher.ACTION_OS_TYPE_CHANGED";

    /**
     * Finishes the page when the OS type changes, so the layout and decorations that depend on the
     * OS type are built again on the next launch.
     */
    private class OsTypeChangeReceiver extends BroadcastReceiver {
        private Context mContext;

        public OsTypeChangeReceiver(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * The action is checked inside the posted Runnable, and finish runs on the UI thread
         * whichever thread delivered the broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG, "onReceive Ostype change");
            // The intent is captured by the Runnable; it can be used without final because it is
            // effectively final.
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (!Objects.equals(intent.getAction(), ACTION_OS_TYPE_CHANGED)) {
                        return;
                    }
                    finish();
                }
            });
        }

        @SuppressWarnings("ConstantConditions")
        public void register() {
            LogUtil.i(TAG, "registerOsTypeChangeReceiver");
            if (mContext == null) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_OS_TYPE_CHANGED);
            // Registered on the application context, like the other receivers, and unregistered in
            // onDestroyAsync.
            BroadcastReceiverUtil.registerReceiver(mContext.getApplicationContext(), this,
                    intentFilter);
        }

        @SuppressWarnings("ConstantConditions")
        public void unregister() {
            LogUtil.i(TAG, "unregisterOsTypeChangeReceiver");
            if (mContext == null) {
                return;
            }
            BroadcastReceiverUtil.unregisterReceiver(mContext.getApplicationContext(), this);
        }
    }


    /**
     * Ignores empty lists, so an empty result never clears the list through this path. A list is
     * shown only once the bind status is true. The first shown list also makes showRv post
     * initData.
     */
    @Override
    public void updateWeiChats(final List<ChatViewState> chatViewStates) {
        // Returning here also means showRv is not called, so initData does not run while only
        // empty lists arrive.
        if (CollectionUtil.isEmpty(chatViewStates)) {
            LogUtil.i(TAG, "updateWeiChats, chatViewStates is empty");
            return;
        }
        LogUtil.d(TAG, "更新会话列表:" + (chatViewStates == null ? null : chatViewStates.size()));
        checkNeedSetUnreadCount(chatViewStates);
        // Example: property false, list of 5 rows, nothing rendered. The static stays false, so
        // the next update reads the property again.
        if (!isBind) {
            isBind = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        }
        // A null adapter also blocks rendering. The adapter build and the first load race, but the
        // load starts only after the adapter is set.
        if (mDialogAdapter != null && isBind) {
            mDialogAdapter.setHasPreLoading(StartupManage.isFirstStartup());
            mDialogAdapter.setData(chatViewStates);
            showRv();
        }
    }

    /**
     * Zeroes the unread count of the conversation currently open in the chat page, but only while
     * the chat activity is showing. It is skipped on first startup.
     */
    private void checkNeedSetUnreadCount(List<ChatViewState> chatViewStates) {
        // On first startup the list comes from the preload, so it is not checked here.
        if (StartupManage.isFirstStartup()) {
            return;
        }
        if (CollectionUtil.isEmpty(chatViewStates)) {
            return;
        }

        // The conversation manager's current conversation is compared against each row by id only.
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if(conversation == null) {
            return;
        }
        for (int i = 0; i < chatViewStates.size(); i++) {
            ChatViewState viewState = chatViewStates.get(i);
            if (viewState == null
                    || viewState.getConversation() == null) {
                continue;
            }
            // 正在聊天会话，会话列表刷新时清除未读数
            DbChatConversation chatConversation = viewState.getConversation();
            // The first matching id ends the loop, whether or not the chat page is showing.
            if (conversation.getConversationId() == chatConversation.getConversationId()) {
                if(SystemUtil.isInChatActivity(this)) {
                    chatConversation.setUnreadCount(0);
                    LogUtil.d(TAG, "clearUnreadCount#updateWeiChats");
                }
                break;
            }
        }
    }

    /**
     * The first switch from hidden to visible records the startup statistics and the first-screen
     * mark. The first call, even if the list is already visible, posts initData 10 ms later instead
     * of running it inline. firstInit is cleared when initData is posted, so a repeated call cannot
     * queue a second initData.
     */
    private void showRv() {
        if (rvWeiChat.getVisibility() != View.VISIBLE) {
            rvWeiChat.setVisibility(View.VISIBLE);
            StartUpBigDataSender.onActivityDataShow(hashCode, StartupManage.isFirstStartup());
            StartupManage.firstScreenShow(TAG);
        }
        if (firstInit) {
            firstInit = false;
            MainHandlerUtil.postDelay(new Runnable() {
                @Override
                public void run() {
                    if(isDestroyed() || isFinishing()) {
                        return;
                    }
                    initData();
                    if (SystemUtil.isGaotong()) {
                        getWindow().setBackgroundDrawable(null);
                    }
                }
            }, 10L);
        }
    }

    /**
     * Updates one row in place. Updates that arrive before the adapter exists are dropped.
     */
    @Override
    public void updateConversation(DbChatConversation conversation) {
        LogUtil.d(TAG, "更新会话:" + conversation);
        if (mDialogAdapter != null) {
            mDialogAdapter.updateChatViewState(conversation);
        }
    }

    /**
     * Same adapter call as updateConversation; only the log text differs.
     */
    @Override
    public void updateDialogUnreadCount(DbChatConversation conversation) {
        LogUtil.d(TAG, "更新会话未读数:" + conversation);
        if (mDialogAdapter != null) {
            mDialogAdapter.updateChatViewState(conversation);
        }
    }

    @Override
    public void showMomentData(MomentDetails momentDetails) {
    }

    /**
     * Receives conversation objects posted on the bus and treats them as unread-count updates. It
     * starts only after registerOrBindServiceAsync registers the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DbChatConversation chatConversation) {
        if (chatConversation != null) {
            updateDialogUnreadCount(chatConversation);
        }
    }

    /**
     * A full list posted on the bus goes through the same path as presenter results, with the same
     * empty-list and bind checks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConversationData conversationData) {
        if (conversationData != null) {
            updateWeiChats(conversationData.getList());
        }
    }

    /**
     * Only events of type 0 update a row; every other type is logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationEvent(ConversationEvent event) {
        if (event == null) {
            return;
        }
        DbChatConversation conversation = event.getConversation();
        if (conversation == null) {
            return;
        }
        if (event.getType() == 0) {
            updateConversation(conversation);
        } else {
            LogUtil.d(TAG, "don't care this type");
        }
    }

    /**
     * The dialog is created once and reused. Text, button label, colours and click handler are set
     * again on each show, so earlier settings do not matter.
     */
    private void showNeedPatriarchAgreeDialog() {
        if (null == agreeFriendsDialog) {
            agreeFriendsDialog = new AgreeFriendsDialog(this, true);
        }
        // The texts are set through the dialog's own getters, so they exist once the dialog has
        // been constructed.
        agreeFriendsDialog.getTv().setText(R.string.parental_confirmation);
        agreeFriendsDialog.getBtn().getTv().setText(R.string.i_know_it);
        agreeFriendsDialog.getBtn().setBgColorIdArray(ColorResource.DOUBLE_FLAT_BUTTON_GOT_IT);
        agreeFriendsDialog.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(agreeFriendsDialog);
            }
        });
        DialogUtil.showDialog(agreeFriendsDialog);
    }

    /**
     * Builds a new dialog on every call. The local dialog hides the CtaPermissionDialog field of
     * the same name.
     */
    @Override
    public void showAppInstalledDialog(String text) {
        final LongSolidBtnBean longSolidBtnBean = new LongSolidBtnBean(this, true, text, R.string.sure);
        // The click handler dismisses this local instance, so each dialog closes itself.
        final LongSolidBtnDialog dialog = DialogUtil.makeLongSolidBtnDialog(this, longSolidBtnBean);
        dialog.getBottomBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * Bridge from adapter rows to the activity. Long presses go to the dialog builders and taps go
     * to navigation, each handler using the current switch state.
     */
    private ChatConversationAdapter.AdapterCallBack callBack = new ChatConversationAdapter.AdapterCallBack() {
        @Override
        public void longClickSingleConversation(String accountId, String nickName,
                                                int conversationType, int accountType) {
            WeiChatActivity.this.longClickSingleConversation(accountId, nickName,conversationType,accountType);
        }

        @Override
        public void longClickGroupConversation(DbChatConversation chatConversation) {
            WeiChatActivity.this.longClickGroupConversation(chatConversation);
        }

        @Override
        public void longClickPermanentConversion(final DbChatConversation conversation) {
            final int conversationType = conversation.getConversationType();
            // Only conversation type 103 gets a dialog. The fixed type 100 is the
            // delete-without-remark layout from getLongClickDialogType.
            if (conversationType == 103) {
                realShowDialog(conversation.getDialogId(), getString(R.string.remind_delete_nearby_activity),
                        conversation.getTitle(), conversation.getConversationType(),
                        conversation.getAccountType(), 100,
                        new ConversationLongClickDialog.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                presenter.deleteConversion(conversation);
                            }
                        });
            }
        }

        @Override
        public void clickAddFriend() {
            LogUtil.d(GroupStringConstant.TAG, "违规解封推送：");
            startMakeFriendActivity();

        }

        // A null conversation is ignored. Type 1, read through getType and not the conversation
        // type, shows the confirmation dialog instead of opening a chat.
        @Override
        public void clickConversation(DbChatConversation chatConversation) {
            if (chatConversation == null) {
                LogUtil.d(TAG, "clickConversation chatConversation is null");
                return;
            }
            // getType is checked before startChatConversation, so its switch checks never run for
            // these rows.
            if (chatConversation.getType() == 1) {
                showNeedPatriarchAgreeDialog();
                return;
            }
            startChatConversation(chatConversation, null);
        }

        @Override
        public void clickAddGroupConversation(DbChatConversation conversation) {
            startChoseGroupTypeActivity(conversation);
        }

        @Override
        public void clickAddClassGroupConversation(DbChatConversation conversation) {
            startClassGroupTypeActivity(conversation);
        }

        @Override
        public void clickNearByActivityConversation(final DbChatConversation conversation) {
            LogUtil.i(TAG, "clickNearByActivityConversation: "+ conversation);
            XtcRouter.navigate("/Active/AnnouncementActivity");
        }

        @Override
        public void clickFriendsRecommendByActivityConversation(DbChatConversation conversation) {
            startFriendsRecommendActivity();
        }

        @Override
        public void clickGroupConversation(DbChatConversation conversation) {
            startGroupActivity(conversation);
        }

        // Navigation comes first and the notices are then marked read in the database.
        @Override
        public void clickBirthdayEntranceConversation(DbChatConversation conversation, BirthdayNoticeDbImpl birthdayDb) {
            LogUtil.i(TAG, "clickBirthdayEntranceConversation: " + conversation);
            XtcRouter.navigate("/ChatMsg/BirH5OrNativeActivity");
            // birthdayDb comes from the adapter and is used without a null check.
            birthdayDb.updateUnreadNotice();
        }

        @Override
        public void clickOfficialAnnouncement(DbChatConversation conversation) {
            LogUtil.d(TAG, "clickOfficialAnnouncement");
            XtcRouter.navigate("/ChatMsg/OfficialAnnouncementActivity");
        }

        @Override
        public void clickIntercomGroup(DbChatConversation conversation) {
            presenter.startIntercomGroupActivity();
        }

        // This page is started directly by class, not through the router.
        @Override
        public void clickAutoReply() {
            LogUtil.d(TAG, "启动自动回复设置");
            Intent intent = new Intent(WeiChatActivity.this, AutoReplySettingActivity.class);
            startActivity(intent);
        }
    };

    private IGroupChatService getGroupChatService() {
        return XtcRouter.getService(IGroupChatService.class);
    }


    /**
     * Every conversation is deletable except conversation type 3 with account type 2.
     */
    private boolean checkEnableDeleteConversation(int conversationType, int accountType) {
        boolean enableDel = true;
        // 单聊老师会话不允许删除
        if (conversationType == 3 && accountType == 2) {
            enableDel = false;
        }
        return enableDel;
    }

    /**
     * Handles seven data-update broadcasts. Four actions have their own branch; the remaining
     * three (data-update success, region change and list-order change) fall to default and reload
     * the list.
     */
    class DataInitReceiver extends BroadcastReceiver {
        private Context mContext;

        public DataInitReceiver(Context context) {
            this.mContext = context;
        }

        @SuppressWarnings("ConstantConditions")
        public void register() {
            if (mContext == null) {
                return;
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DATA_SUCCESS");
            intentFilter.addAction("com.brirevan.launcher.ACTION_CHANGE_REGION");
            intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST");
            intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_ORDER");
            intentFilter.addAction("com.brirevan.weichat.REFRESH_FOR_ANNOUNCEMENT");
            intentFilter.addAction("com.brirevan.weichat.ACTION_UPDATE_INTERNATIONAL_FRIEND");
            intentFilter.addAction("com.brirevan.be.delete.friend");
            // Registered on the application context in the background task and unregistered in
            // onDestroyAsync.
            BroadcastReceiverUtil.registerReceiver(mContext.getApplicationContext(), this,
                    intentFilter);
        }

        @SuppressWarnings("ConstantConditions")
        public void unregister() {
            if (mContext == null) {
                return;
            }
            BroadcastReceiverUtil.unregisterReceiver(mContext.getApplicationContext(), this);
        }

        /**
         * Null actions are ignored; each other action either reloads through the presenter or
         * updates a single row.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "收到数据更新广播!!!: " + intent.getAction());
            if (intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // The announcement notification is cleared before the reload, which passes false
                // as both arguments.
                case "com.brirevan.weichat.REFRESH_FOR_ANNOUNCEMENT":
                    XtcRouter.getService(IActiveService.class).clearAnnouncementNotification();
                    presenter.loadDataAsync(false, false);
                    break;
                case "com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST":
                    LogUtil.i(TAG, "ACTION_UPDATE_DIALOG_LIST -> "
                            + "TAG: " + intent.getStringExtra("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_TAG"));
                    // The extra defaults to false, so senders that do not set it get the
                    // presenter's default load mode.
                    boolean immediateUpdate = intent.getBooleanExtra("com.brirevan.weichat.ACTION_IMMEDIATE_UPDATE_DIALOG_LIST", false);
                    presenter.loadDataAsync(immediateUpdate, false);
                    break;
                case "com.brirevan.weichat.ACTION_UPDATE_INTERNATIONAL_FRIEND":
                    int state = intent.getIntExtra("com.brirevan.weichat.EXTRA_UPDATE_FRIEND_STATE", -1);
                    LogUtil.i(TAG, "com.brirevan.weichat.EXTRA_UPDATE_FRIEND_STATE: " + state);
                    LogUtil.i(TAG, "com.brirevan.weichat.EXTRA_UPDATE_INTERNATIONAL_FRIEND_TAG: " +
                                                   intent.getStringExtra("com.brirevan.weichat.EXTRA_UPDATE_INTERNATIONAL_FRIEND_TAG"));
                    // Only state 1 fetches the friend list; the default of -1 for a missing extra
                    // and all other values just log.
                    if (1 == state) {
                        HandlerUtil.runOnBackground(new Runnable() {
                            @Override
                            public void run() {
                                ConversationPushServe conversationPushServe = new ConversationPushServe(
                                        mContext);
                                conversationPushServe.getFriendList();
                            }
                        });
                    }

                    break;
                case "com.brirevan.be.delete.friend":
                    // A missing conversationId extra becomes 0, which then matches only a row
                    // whose conversation id is 0.
                    long conversationId = intent.getLongExtra("conversationId", 0L);
                    dealBeDeleteFriend(conversationId);
                    break;
                // The three actions without their own branch all land here and read the same
                // immediate-update extra, defaulting to false.
                default:
                    presenter.loadDataAsync(
                            intent.getBooleanExtra("com.brirevan.weichat.ACTION_IMMEDIATE_UPDATE_DIALOG_LIST", false), false);
                    break;
            }
        }
    }
}
