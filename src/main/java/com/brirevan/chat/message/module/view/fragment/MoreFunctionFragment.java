/*
 * Shows the chat screen's grid of emoji and function entries for the current conversation, sends
 * emoji messages, and starts the screens behind each function entry: voice changer, emoji library,
 * video, camera, album, red envelope, class activities, location, dynamic emoji, voice call and AI
 * text. When the view is created, initSwitch loads the feature switches and registers the camera
 * broadcast receiver on an IO thread, then builds the adapter and asks the presenter for emoji
 * data on the main thread; the presenter answers through initEmoji. Every path reads the
 * conversation from ConversationManager when it runs. Launches set SystemUtil's enter-function
 * flag, and onResume and onStop reset it. Results come back through onActivityResult, keyed by the
 * request codes the launch methods use.
 */
package com.brirevan.chat.message.module.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.aitext.manager.AITextManager;
import com.brirevan.aitext.weight.callback.AISuccessCallback;
import com.brirevan.architecture.mvp.BaseFragment;
import com.brirevan.architecture.mvp.PermissionListener;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.business.common.utils.InputUtils;
import com.brirevan.business.common.utils.PermissionStringUtils;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.module.adapter.EmojiAdapter;
import com.brirevan.chat.message.module.presenter.MoreFunctionPresenter;
import com.brirevan.chat.message.module.redenvelope.SendRedEnvelopeActivity;
import com.brirevan.chat.message.module.view.activity.ChangeVoiceActivity;
import com.brirevan.chat.message.module.view.activity.ChatActivity;
import com.brirevan.chat.message.module.view.interfaces.MoreFunctionView;
import com.brirevan.chat.message.util.VideoUtil;
import com.brirevan.chat.message.util.VoiceChatCallUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ClassMsgCountUtil;
import com.brirevan.common.util.LanguageUtils;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.common.util.asynclayout.AsyncLayoutLoader;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.group.bigdata.bean.WayToRecordVideoEntity;
import com.brirevan.data.group.bigdata.homeworktransfer.HomeworkTransferBigDataSender;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.dress.serve.DressServeImpl;
import com.brirevan.dress.serve.IDressServe;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.system.SystemPropertyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description : emoji 界面
 */
public class MoreFunctionFragment extends BaseFragment<MoreFunctionView, MoreFunctionPresenter> implements MoreFunctionView {
    /**
     * Broadcast actions that mTakePhotoReceiver handles. registerTakePhotoReceiver registers all
     * four together, so a new action needs both a branch in the receiver and an addAction call.
     */
    private static final String ACTION_BROADCAST_TAKE_PHOTO = "selftimer_taktephoto";
    private static final String ACTION_PHOTO_TAKE_SUCCESS = "selftimer_photoTakeSuccess";
    private static final String ACTION_PHOTO_SAVE_SUCCESS = "selftimer_photoSaveSuccess";
    private static final String ACTION_DELETE_PHOTO = "selftimer_deletePhoto";
    private static final String TAG = "MoreFunctionFragment";


    /**
     * Root of the inflated layout, set in onCreateView. initView looks up the grid inside it, so
     * initView can only run after onCreateView has set this field, which the initSwitch callback
     * order ensures.
     */
    private FrameLayout mRootLayout;
    private RecyclerView mEmojiRv;
    /**
     * Created only in initView, after the background switch load has finished. The switch setters
     * and initEmoji can run before that, which is why each of them checks this field for null.
     */
    private EmojiAdapter mEmojiAdapter;

    /**
     * Assigned on the IO thread in initSwitch. The click and launch paths below do not use it;
     * they fetch the conversation from ConversationManager each time.
     */
    private DbChatConversation chatConversation;
    private boolean hasClickItem = false;
    /**
     * Read from the system property persist.sys.forbid.album in initSwitch and false until that
     * finishes. It blocks photo taking, emoticon photos and, on devices where
     * FuncUtil.supportCameraIntegration() is true, video recording as well.
     */
    boolean isAlbumForbid = false;//相册录像禁用开关
    /**
     * Package delivered by the presenter through initEmoji. sendEmoji will not send while this is
     * still null, so emoji taps before the data arrives are only logged.
     */
    private DbChatEmojiPackage emojiPackage;
    /**
     * Checks run in order: host activity, network, null emoji, class group limit, then dispatch.
     * Show type 0 is a plain emoji, sent on a background thread only if the conversation supports
     * emoji. Any other show type is a function id passed to clickFuncItem. For example, show type
     * 7 passes the class group check because limitFuncType exempts 7, and then reaches
     * clickFuncItem.
     */
    private EmojiAdapter.OnEmojiItemClickListener itemClickListener = new EmojiAdapter.OnEmojiItemClickListener() {
        @Override
        public void onItemClick(final DbChatEmoji emoji) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                LogUtil.w(TAG, "getActivity is null");
                return;
            }
            if (!NetworkUtil.isConnected(activity)) {
                ToastUtil.showShort(activity, getString(R.string.net_work_exception));
                return;
            }
            if (emoji == null) {
                LogUtil.w(TAG, "emoji data is null");
                return;
            }
            // Runs before the show type split, so the class group restriction covers emoji sends
            // as well as function entries, except function 7.
            if (checkClassGroupMsgLimit(emoji.getShowType())) {
                ToastUtil.showShortCover(activity, activity.getResources().
                        getString(R.string.class_msg_forbidden));
                LogUtil.d(TAG, "classGroup msg forbidden");
                return;
            }
            if (emoji.getShowType() == 0) {
                // This local shadows the field of the same name and holds a freshly read value.
                DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
                if (chatConversation != null && chatConversation.isSupportEmoji()) {
                    // sendEmoji builds and hands the message to the binder off the main thread.
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            sendEmoji(emoji);
                        }
                    });
                } else {
                    ToastUtil.showShort(WeiChatApp.getAppContext(), WeiChatApp.getAppContext().getString(R.string.chat_msg_not_support_emoji_hint));
                }
            } else {
                clickFuncItem(emoji.getShowType());
            }
        }
    };
    /**
     * Handed to presenter.startToAiEdit for function 12 and cleared from AITextManager in
     * onDestroy. The left button does nothing; the right button sends the returned content as a
     * text message and then switches the chat screen to the message list.
     */
    private final AISuccessCallback aiSuccessCallback = new AISuccessCallback() {
        @Override
        public void clickLeft() {
        }

        @Override
        public void clickRight(String content) {
            // The callable runs on an IO thread and returns false when the activity, message
            // binder or conversation is missing. The main-thread subscriber switches fragments
            // only on true, so a failed send leaves the user on this page.
            RxUtils.runOnIoThreadWithCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    ChatActivity activity = (ChatActivity) getActivity();
                    if (activity == null) return false;
                    ISendMessageService msgBinder = activity.getMsgBinder();
                    if (msgBinder == null) {
                        LogUtil.e(TAG, "get msg binder is null!!!");
                        return false;
                    }
                    DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                    if (null == conversation) {
                        LogUtil.d(TAG, "call: getConversation is null...");
                        return false;
                    }
                    // The content passes through InputUtils.limitLength with a limit of 100 before
                    // it becomes a TextMsg for the current conversation.
                    TextMsg textMsg = TextMsg.toTextMsg(InputUtils.limitLength(content, 100), conversation);
                    msgBinder.sendTextMsg(textMsg);
                    return true;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean result) {
                            if (!result) return;
                            // The activity is fetched and checked again because it may have
                            // finished or been destroyed while the IO work ran.
                            ChatActivity chatActivity = (ChatActivity) getActivity();
                            if (chatActivity == null || chatActivity.isFinishing() || chatActivity.isDestroyed())
                                return;
                            chatActivity.changeToMsgFragment();
                        }
                    },

                    new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any exception thrown inside the callable ends up here and is only
                            // logged. The user stays on this page.
                            LogUtil.e(TAG, "clickRight: throwable", throwable);
                        }
                    });
        }
    };

    /**
     * Toggles the ChatActivity tag bar as the grid scrolls. Since && binds tighter than ||, the
     * hide condition is SETTLING alone, or DRAGGING when the grid can scroll in either direction.
     * A grid that cannot scroll does not hide the bar on a drag. When the bar is hidden, it is
     * shown again once scrolling returns to IDLE.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (getActivity() == null) {
                return;
            }
            // The cast assumes the host is a ChatActivity, as it does in most methods here.
            ChatActivity chatActivity = (ChatActivity) getActivity();
            if (chatActivity.isTagShow()) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING
                        && (recyclerView.canScrollVertically(1)
                        || recyclerView.canScrollVertically(-1))) {
                    chatActivity.startHideTagAnimator();
                }
            } else {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    chatActivity.startShowTagAnimator();
                }
            }
        }
    };
    /**
     * Set once the receiver is registered. unRegisterTakePhotoReceiver reads it.
     */
    boolean isRegisterReceiver = false;
    /**
     * Built when the take-success broadcast arrives and shown in the chat window at once, then
     * sent only when the save-success broadcast follows. sendPhotoMsg clears it, so a second
     * save-success does not send it again.
     */
    private PhotoMsg mPrePhotoMsg = null;
    private int recordParamType;
    /**
     * These four flags start false and are filled in initSwitch, with a default of true when a
     * switch is not found. The public setters can change them later. clickFuncItem checks them for
     * function types 2, 6, 7 and 10.
     */
    private boolean emojiSwitchState;//表情库开关
    private boolean redEnvelopeSwitch;//红包开关
    private boolean classActivitiesSwitch;//互动类活动开关
    private boolean dynamicVisualFunSwitch;//天才表情开关
    /**
     * TAKE_PHOTO opens the camera. TAKE_SUCCESS builds a photo message from the photoPath extra
     * and shows it without sending. SAVE_SUCCESS sends that message on a background thread. DELETE
     * posts a ChatData event. If save-success arrives without an earlier take-success,
     * mPrePhotoMsg is null and nothing is sent.
     */
    private BroadcastReceiver mTakePhotoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_BROADCAST_TAKE_PHOTO.equals(action)) {
                LogUtil.d(TAG, "receive TAKE_PHOTO broadCast");
                startTakePhotoActivity();
            } else if (ACTION_PHOTO_TAKE_SUCCESS.equals(action)) {
                String photoPath = intent.getStringExtra("photoPath");
                LogUtil.d(TAG, "receive PHOTO_TAKE_SUCCESS broadcast,photoPath = " + photoPath);
                // Read at broadcast time so the message belongs to whichever conversation is
                // current now.
                DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
                //构建用于发送的拍照msg，但未真正发送
                mPrePhotoMsg = PhotoMsg.toPhotoMsg(photoPath, chatConversation);
                //将拍照msg显示在聊天窗口中
                addPhotoMsg(mPrePhotoMsg);
            } else if (ACTION_PHOTO_SAVE_SUCCESS.equals(action)) {
                LogUtil.d(TAG, "receive PHOTO_SAVE_SUCCESS broadcast");
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        //拍照完成,且照片保存成功之后再发送
                        if (mPrePhotoMsg != null) {
                            sendPhotoMsg(mPrePhotoMsg);
                        }
                    }
                });
            } else if (ACTION_DELETE_PHOTO.equals(action)) {
                LogUtil.d(TAG, "receive DELETE_PHOTO broadcast");
                // A ChatData of type 101 is posted on the default EventBus for subscribers to
                // handle the deletion. No message is changed here.
                ChatData chatData = new ChatData();
                chatData.setType(101);
                EventBus.getDefault().post(chatData);
            }
        }
    };

    /**
     * Returns a new instance with no arguments bundle on each call. All state comes from
     * ConversationManager and the switches loaded later.
     */
    public static MoreFunctionFragment getInstance() {
        LogUtil.d(TAG, "getInstance: ");
        return new MoreFunctionFragment();
    }

    @Override
    public void initData() {

    }

    @Override
    public MoreFunctionPresenter createPresenter() {
        // The presenter is built on the application context rather than the fragment's, so it does
        // not hold onto the activity.
        return new MoreFunctionPresenter(WeiChatApp.getAppContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtil.i(TAG, "onCreate: savedInstanceState != null. " + savedInstanceState);
        }
    }

    /**
     * 初始化开关
     */
    private void initSwitch() {
        // Switch reads, the conversation fetch, receiver registration and the album property read
        // all run on an IO thread. initView and init then run on the main thread, so the adapter
        // is created with the loaded flags. If the callable throws, the error is logged and the
        // grid is never set up for this view.
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                emojiSwitchState = WeiChatFunSwitchUtil.isFunSwitchOpen(getContext(), "com.brirevan.emojilib", true);
                redEnvelopeSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(getContext(), "com.brirevan.weichat.group_red_envelope", true);
                classActivitiesSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(getContext(), "com.brirevan.weichat.classactivities", true);
                chatConversation = ConversationManager.getInstance().getConversation();
                dynamicVisualFunSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(getContext(), "com.brirevan.weichat.dynamicvisual", true);
                LogUtil.i(TAG, "MoreFunctionFragment: emojiSwitchState: " + emojiSwitchState + ";classActivitiesSwitchState:" + classActivitiesSwitch + ";redEnvelopeSwitchState:" + redEnvelopeSwitch);
                //注册拍照广播
                registerTakePhotoReceiver();
                isAlbumForbid = SystemPropertyUtil.getBoolean("persist.sys.forbid.album", false);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        initView();
                        init();
                    }
                }, error -> {
                    LogUtil.e(TAG, "initSwitch error : ", error);
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from AsyncLayoutLoader. initSwitch starts right away, but the grid is
        // only filled after the background work finishes, after this method has already returned
        // the view.
        View view = AsyncLayoutLoader.getInstance(getContext()).inflateView(R.layout.fragment_emoji, container);
        mRootLayout = view.findViewById(R.id.emoji_fragment_ll);
        initSwitch();
        return view;
    }

    /**
     * Reloads emoji data only for conversation type 4 whose group type GroupTypeHelper reports as
     * a family group. Other conversations, and a null conversation, are left unchanged.
     */
    public void update() {
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation != null) {
            int conversationType = dbChatConversation.getConversationType();
            int groupType = dbChatConversation.getGroupType();
            if (conversationType == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(groupType)) {
                LogUtil.w(TAG, "合并家庭圈推送广播");
                initDatas();
            }
        }
    }

    /**
     * 设置最近表情显隐
     */
    public void setEmojiSwichState(boolean emojiSwitchState) {
        // Like the three setters below, this stores the flag and refreshes the adapter only when
        // the adapter exists and holds a different value. This avoids a full notifyDataSetChanged
        // when nothing changed. Before initView runs, the stored field is what initView later
        // copies into the adapter.
        this.emojiSwitchState = emojiSwitchState;
        if (null != mEmojiAdapter && mEmojiAdapter.isMoreEmojiSwichState() != emojiSwitchState) {
            mEmojiAdapter.setMoreEmojiSwichState(emojiSwitchState);
            mEmojiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置红包显隐
     */
    public void setRedEnvelopeSwitchState(boolean redEnvelopeSwitchState) {
        this.redEnvelopeSwitch = redEnvelopeSwitchState;
        if (null != mEmojiAdapter && mEmojiAdapter.isRedEnvelopeSwitchState() != redEnvelopeSwitchState) {
            mEmojiAdapter.setRedEnvelopeSwitchState(redEnvelopeSwitchState);
            mEmojiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置班级活动显隐
     */
    public void setClassActivitiesSwitchSwitchState(boolean classActivitiesSwitchState) {
        this.classActivitiesSwitch = classActivitiesSwitchState;
        if (null != mEmojiAdapter && mEmojiAdapter.isClassActivitiesSwitchState() != classActivitiesSwitchState) {
            mEmojiAdapter.setClassActivitiesSwitchState(classActivitiesSwitchState);
            mEmojiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置天才表情显隐
     */
    public void setDynamicVisualSwitchSwitchState(boolean dynamicVisualSwitchState) {
        this.dynamicVisualFunSwitch = dynamicVisualSwitchState;
        if (null != mEmojiAdapter && mEmojiAdapter.isDynamicVisualFunSwitchState() != dynamicVisualSwitchState) {
            mEmojiAdapter.setDynamicVisualSwitchSwitchState(dynamicVisualSwitchState);
            mEmojiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns initDatas' result: true only when there was no presenter and nothing was requested.
     */
    public boolean init() {
        return initDatas();
    }

    /**
     * Same request as init, with the result ignored.
     */
    public void reloadData() {
        initDatas();
    }

    @Override
    public void initView() {
        mEmojiRv = mRootLayout.findViewById(R.id.rv_content);
        // Two-column grid built on the application context. The scroll listener is attached before
        // the adapter.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(WeiChatApp.getAppContext(), 2);
        mEmojiRv.setLayoutManager(layoutManager);
        mEmojiRv.addOnScrollListener(mOnScrollListener);
        mEmojiAdapter = new EmojiAdapter(getContext());
        // All four switches are copied into the adapter before it is attached, so the first layout
        // already hides or shows the matching entries.
        mEmojiAdapter.setDynamicVisualSwitchSwitchState(dynamicVisualFunSwitch);
        mEmojiAdapter.setClassActivitiesSwitchState(classActivitiesSwitch);
        mEmojiAdapter.setRedEnvelopeSwitchState(redEnvelopeSwitch);
        mEmojiAdapter.setMoreEmojiSwichState(emojiSwitchState);
        mEmojiAdapter.setOnEmojiItemClickListener(itemClickListener);
        mEmojiRv.setAdapter(mEmojiAdapter);
    }

    /**
     * 班级群消息是否被限制
     *
     * @return true代表被限制, false代表没有被限制
     */
    private boolean checkClassGroupMsgLimit(int funcType) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil.w(TAG, "getActivity is null");
            return false;
        }
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        return conversation != null && (conversation.getGroupType() == 2
                && ClassMsgCountUtil.getIsClassMsgForbidden(activity)
                && GroupStringConstant.isClassGroupMsgLimit(activity) && limitFuncType(funcType));
    }

    /**
     * Every function type except 7 can be limited. For example, 7 gives false and 5 gives true.
     */
    private boolean limitFuncType(int funcType) {
        //班级活动不受限制
        return 7 != funcType;
    }


    /**
     * 点击监听事件
     */
    private void clickFuncItem(int funcType) {
        // Function ids: 1 voice changer, 2 emoji library, 3 video, 4 photo, 5 album, 6 red
        // envelope, 7 class activities, 8 location, 10 dynamic emoji, 11 voice call, 12 AI text.
        // Any other id does nothing. Most branches call SystemUtil.setEnterFuncFlag just before
        // launching; onResume and onStop reset that flag.
        LogUtil.d(TAG, "clickFuncItem: funcType = " + funcType);
        // Returns before any branch when SystemUtil.hasEnterFunTimeOut() reports true. That check
        // pairs with the enter-function flag set on launch.
        if (SystemUtil.hasEnterFunTimeOut()) {
            LogUtil.i(TAG, "clickFuncItem: hasEnterFunTimeOut");
            return;
        }
        ChatActivity chatActivity = null;
        if (getActivity() != null) {
            chatActivity = (ChatActivity) getActivity();
        }
        switch (funcType) {
            case 1:// 录音
                if (chatActivity == null) {
                    return;
                }
                // Uses requestPermission with audio permissions. Only on grant is the flag set and
                // the voice changer started on a background thread. A denial is only logged.
                chatActivity.requestPermission(PermissionStringUtils.audioPermissions, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.d(TAG, "右键 点击--");
                        SystemUtil.setEnterFuncFlag();
                        HandlerUtil.runOnBackground(() -> startChangeVoiceActivity());
                    }

                    @Override
                    public void onPartPermissionDenied(List<String> permissionResults, List<String> permissionDined) {
                        LogUtil.d(TAG, "权限未同意");
                    }
                });

                break;
            case 2:// emojiLib
                if (emojiSwitchState) {
                    SystemUtil.setEnterFuncFlag();
                    HandlerUtil.runOnBackground(() -> {
                        startEmojiLibActivity();
                    });
                } else {
                    ToastUtil.showShort(getContext(), getString(R.string.function_forbid_toast));
                }
                break;
            case 3:// 录像
                if (getContext() == null) return;
                boolean isVideoForbid;
                // Where video is forbidden depends on camera integration. Integrated devices reuse
                // the album flag; other devices read persist.sys.forbid.video. The toast text
                // below follows the same choice, so an integrated device shows the camera message.
                if (FuncUtil.supportCameraIntegration()) {
                    isVideoForbid = this.isAlbumForbid;
                } else {
                    isVideoForbid = SystemPropertyUtil.getBoolean("persist.sys.forbid.video", false);
                }
                LogUtil.d(TAG, "isVideoForbid = [" + isVideoForbid + "]");
                if (isVideoForbid) {
                    int toastRes = FuncUtil.supportCameraIntegration() ? R.string.text_camera_forbid_tip : R.string.text_video_forbid_tip;
                    ToastUtil.showShort(getContext(), getString(toastRes));
                    return;
                }
                if (chatActivity == null) {
                    return;
                }
                // Uses requestRunTimePermission with storage and audio permissions, unlike cases
                // 1, 5 and 8, which call requestPermission.
                chatActivity.requestRunTimePermission(PermissionStringUtils.storageAudioPermissions, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.d(TAG, "右键 点击--");
                        SystemUtil.setEnterFuncFlag();
                        startRecordVideoActivity();
                    }

                    @Override
                    public void onPartPermissionDenied(List<String> permissionResults, List<String> permissionDined) {
                        LogUtil.d(TAG, "权限未同意");
                    }
                });
                break;
            case 4:// 拍照
                // Context is checked before getString, which needs the fragment attached.
                if (getContext() == null) return;
                LogUtil.d(TAG, "isAlbumForbid = [" + this.isAlbumForbid + "]");
                if (this.isAlbumForbid) {
                    ToastUtil.showShort(getContext(), getString(R.string.text_camera_forbid_tip));
                    return;
                }
                if (chatActivity == null) {
                    return;
                }
                chatActivity.requestRunTimePermission(PermissionStringUtils.storageAudioPermissions, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.d(TAG, "右键 点击--");
                        SystemUtil.setEnterFuncFlag();
                        startTakePhotoActivity();
                    }

                    @Override
                    public void onPartPermissionDenied(List<String> permissionResults, List<String> permissionDined) {
                        LogUtil.d(TAG, "权限未同意");
                    }
                });
                break;
            case 5:// 相册
                if (chatActivity == null) {
                    return;
                }
                // Storage and audio permissions are required. The album intent is then built on a
                // background thread.
                chatActivity.requestPermission(PermissionStringUtils.storageAudioPermissions, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.d(TAG, "右键 点击--");
                        SystemUtil.setEnterFuncFlag();
                        HandlerUtil.runOnBackground(() -> {
                            startSingleAlbumActivity();
                        });
                    }

                    @Override
                    public void onPartPermissionDenied(List<String> permissionResults, List<String> permissionDined) {
                        LogUtil.d(TAG, "权限未同意");
                    }
                });
                break;
            case 6:// 红包
                // Needs the switch and a network connection. The enter flag is set only after both
                // checks pass, so a failed check leaves it untouched.
                if (redEnvelopeSwitch) {
                    if (!NetworkUtil.isConnected(getContext())) {
                        showNetworkError();
                        return;
                    }
                    SystemUtil.setEnterFuncFlag();
                    startToSendRedEnvelopeActivity();
                } else {
                    ToastUtil.showShort(getContext(), getString(R.string.function_forbid_toast));
                }
                break;
            case 7:// 班级活动
                if (classActivitiesSwitch) {
                    SystemUtil.setEnterFuncFlag();
                    startClassActivities();
                } else {
                    ToastUtil.showShort(getContext(), getString(R.string.function_forbid_toast));
                }
                break;
            case 8:// 位置分享
                if (chatActivity == null) {
                    return;
                }
                chatActivity.requestPermission(PermissionStringUtils.locationPermissions, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        LogUtil.d(TAG, "右键 点击--");
                        SystemUtil.setEnterFuncFlag();
                        startSendLocationActivity();
                    }

                    @Override
                    public void onPartPermissionDenied(List<String> permissionResults, List<String> permissionDined) {
                        LogUtil.d(TAG, "权限未同意");
                    }
                });
                break;
            case 10:// 天才表情
                // startVirtualSelfEmojiActivity sets the enter flag itself after its own network
                // and resource checks.
                if (dynamicVisualFunSwitch) {
                    startVirtualSelfEmojiActivity();
                } else {
                    ToastUtil.showShort(getContext(), getString(R.string.function_forbid_toast));
                }
                break;
            case 11:
                LogUtil.i(TAG, "CLICK SHOW_WEICHAT_VOICE");
                // Verification and any call start happen inside VoiceChatCallUtil. This branch
                // sets no flag and asks for no permission.
                VoiceChatCallUtil.verifyChatCallVoice(getContext());
                break;
            case 12:
                // The presenter starts the AI text flow. The result comes back through
                // aiSuccessCallback.
                presenter.startToAiEdit(aiSuccessCallback);
                break;
            default:
                break;
        }
    }

    /**
     * Runs the same checks as function 4 (context, album flag, host activity, storage and audio
     * permission) but then launches the emoticon camera instead of the normal one.
     */
    public void startEmoticonActivity() {
        ChatActivity chatActivity = null;
        if (getActivity() != null) {
            chatActivity = (ChatActivity) getActivity();
        }
        if (getContext() == null) return;
        LogUtil.d(TAG, "isAlbumForbid = [" + this.isAlbumForbid + "]");
        if (isAlbumForbid) {
            ToastUtil.showShort(getContext(), getString(R.string.text_camera_forbid_tip));
            return;
        }
        if (chatActivity == null) {
            return;
        }
        chatActivity.requestRunTimePermission(PermissionStringUtils.storageAudioPermissions, new PermissionListener() {
            @Override
            public void onGranted() {
                LogUtil.d(TAG, "右键 点击--");
                SystemUtil.setEnterFuncFlag();
                startEmoticonTakePhotoActivity();
            }

            @Override
            public void onPartPermissionDenied(List<String> permissionResults, List<String> permissionDined) {
                LogUtil.d(TAG, "权限未同意");
            }
        });
    }

    @Override
    public void initEmoji(DbChatEmojiPackage chatEmoji) {
        this.emojiPackage = chatEmoji;
        if (null != mEmojiAdapter) {
            mEmojiAdapter.setData(chatEmoji);
        }
    }

    @Override
    public void changeToMsgList() {
        // Before switching, it sets the forbid flag named chatActivityResumeFunction to true.
        // Every result path that switches to the message list goes through here.
        LogUtil.d(TAG, "跳转到消息列表!");
        if (getActivity() != null) {
            ChatActivity chatActivity = (ChatActivity) getActivity();
            SystemUtil.setForbidDealFunction("chatActivityResumeFunction", true);
            chatActivity.changeToMsgFragment();
        }
    }

    /**
     * Sends one file. The check runs on the background thread at send time, so a selection that
     * returns after the activity finished is dropped, not sent.
     */
    public void chooseAlbumItemSuccess(final String photoPath, final int msgType, ISendMessageService msgService) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Activity activity = MoreFunctionFragment.this.getActivity();
                if (activity == null
                        || activity.isDestroyed()
                        || activity.isFinishing()) {
                    LogUtil.w(TAG, "不再发送相册中的文件");
                    return;
                }
                presenter.sendChooseAlbumData(photoPath, msgType, msgService);
            }
        });
    }

    /**
     * The list form does the same check and passes all paths to the presenter in one call.
     */
    public void chooseAlbumItemSuccess(final List<String> photoPathList, final int msgType, ISendMessageService msgService) {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                Activity activity = MoreFunctionFragment.this.getActivity();
                if (activity == null
                        || activity.isDestroyed()
                        || activity.isFinishing()) {
                    LogUtil.w(TAG, "不再发送相册中的文件");
                    return;
                }
                presenter.sendChooseAlbumData(photoPathList, msgType, msgService);
            }
        });
    }

    @Override
    public void sendRedEnvelopeSuccess(RedEnvelopeMsg redEnvelopeMsg) {
        RedEnvelopeMsg sendMsg = RedEnvelopeMsg.toRedEnvelopeMsg(redEnvelopeMsg, ConversationManager.getInstance().getConversation());
        ISendMessageService msgService = ((ChatActivity) getActivity()).getMsgBinder();
        if (msgService == null) {
            LogUtil.e(TAG, "get msg binder is null!!!");
            return;
        }
        changeToMsgList();
        presenter.addRedEnvelopeMsg(msgService, sendMsg);

    }

    @Override
    public void showNetworkError() {
        ToastUtil.showShort(getContext(), getString(R.string.network_exception));
    }

    @Override
    public void startToSendRedEnvelopeActivity() {
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (null == dbChatConversation) {
            LogUtil.w(TAG, "startToSendRedEnvelopeActivity: conversation is null.");
            return;
        }
        Observable.just(dbChatConversation).map(item ->
                DBServeImpl.getInstance(
                        getContext()).queryConversationAccounts(item.getConversationId(), item.getConversationType())
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatAccountes -> dealStartToSendRedEnvelopeActivity(dbChatConversation, chatAccountes), error -> LogUtil.e(TAG, "startToSendRedEnvelopeActivity error : ", error));
    }

    /**
     * Single chat (type 3) gives scene 0, groupWid is the first account's id if any, and the group
     * number stays 1. For other types, the group number is the account count (1 if the list is
     * null), and the scene is 2 for class groups, 1 for group type 1, and -1 otherwise. Example: a
     * class group with 30 accounts gives scene 2, number 30, groupWid null.
     */
    private void dealStartToSendRedEnvelopeActivity(DbChatConversation item, List<DbChatAccount> chatAccounts) {
        String appWid = WeiChatApp.getWatchId();
        int conversationType = item.getConversationType();
        int miniProgramScene = -1;
        String groupWid = null;
        int sceneGroupNumber = 1;
        if (conversationType == 3) {// 单聊
            miniProgramScene = 0;
            if (null != chatAccounts && chatAccounts.size() > 0) {
                groupWid = chatAccounts.get(0).getAccountId();
            }
        } else {// 群聊
            sceneGroupNumber = null != chatAccounts ? chatAccounts.size() : sceneGroupNumber;
            // 班级群
            if (item.getGroupType() == 2) {
                miniProgramScene = 2;
            } else if (item.getGroupType() == 1) {
                miniProgramScene = 1;
            }
        }
        SendRedEnvelopeActivity.startSendRedEnvelopeActivity(getActivity(), appWid, miniProgramScene, groupWid, sceneGroupNumber);
    }

    /**
     * 初始化数据
     */
    private boolean initDatas() {
        if (null != presenter) {
            presenter.initEmojiData();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Runs on a background thread from the item click. The host activity, message binder, loaded
     * emoji package and current conversation must all be present, or it only logs and returns.
     */
    private void sendEmoji(DbChatEmoji emoji) {
        if (getActivity() == null) {
            LogUtil.e(TAG, "get activity is null!!!");
            return;
        }
        ChatActivity chatActivity = (ChatActivity) getActivity();
        if (chatActivity.getMsgBinder() == null) {
            LogUtil.e(TAG, "get msg binder is null!!!");
            return;
        }
        if (emojiPackage == null) {
            LogUtil.e(TAG, "get emojiPackage is null!!!");
            return;
        }

        DbChatConversation temp = ConversationManager.getInstance().getConversation();
        if (temp == null) {
            LogUtil.w(TAG, "sendEmoji, DbChatConversation is null");
            return;
        }
        // The message is built locally with a new UUID, the current time, message type 102 and
        // status 1, and is marked as sent by this account.
        EmojiMsg emojiMsg = new EmojiMsg();
        emojiMsg.setMsgId(UUIDUtil.getUUID());
        emojiMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        emojiMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), emojiMsg.getCreateTime()));
        emojiMsg.setSendMsg(true);
        emojiMsg.setSendHead("");
        emojiMsg.setMsgType(102);
        emojiMsg.setDelete(false);
        emojiMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        emojiMsg.setMsgStatus(1);
        emojiMsg.setSenderName(WeiChatApp.getName());
        emojiMsg.setConversationType(temp.getConversationType());
        emojiMsg.setConversationId(temp.getConversationId());

        emojiMsg.setWatchFormat(emoji.getWatchFormat());
        emojiMsg.setUrl(emoji.getUrl());
        emojiMsg.setPackageName(emoji.getPkgName());
        emojiMsg.setDeviceFormat(emoji.getDeviceFormat());
        // The description follows the device language in a fixed order: English, Indonesian, Hong
        // Kong, Thai, Malay, then Taiwan. Each check passes only when that localized text is
        // non-empty. If none matches, the default description is used. Example: an English device
        // with an empty English description falls through to getDesc().
        if (LanguageUtils.isEn(getContext()) && !TextUtils.isEmpty(emoji.getDescEn())) {
            emojiMsg.setDesc(emoji.getDescEn());
        } else if (LanguageUtils.isIn_rID(getContext()) && !TextUtils.isEmpty(emoji.getDescINA())) {
            emojiMsg.setDesc(emoji.getDescINA());
        } else if (LanguageUtils.isZhHK(getContext()) && !TextUtils.isEmpty(emoji.getDescHK())) {
            emojiMsg.setDesc(emoji.getDescHK());
        } else if (LanguageUtils.isTh(getContext()) && !TextUtils.isEmpty(emoji.getDescThai())) {
            emojiMsg.setDesc(emoji.getDescThai());
        } else if (LanguageUtils.isMY(getContext()) && !TextUtils.isEmpty(emoji.getDescMY())) {
            emojiMsg.setDesc(emoji.getDescMY());
        } else if (LanguageUtils.isZhTW(getContext()) && !TextUtils.isEmpty(emoji.getDescTW())) {
            emojiMsg.setDesc(emoji.getDescTW());
        } else {
            emojiMsg.setDesc(emoji.getDesc());
        }

        emojiMsg.setCode(emoji.getCode());
        // The integer code is the last two characters of the code string, parsed. For example, a
        // code ending in "07" gives 7.
        emojiMsg.setCodeInt(Integer.parseInt(emoji.getCode().substring(emoji.getCode().length() - 2)));
        emojiMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        emojiMsg.setExtendType(emoji.getExtendType());
        // The binder's sendEmojiMsg receives the message with false and true as its two flags.
        chatActivity.getMsgBinder().sendEmojiMsg(emojiMsg, false, true);
    }

    /**
     * 将入参msg插入到消息栏中，但不真正发送消息
     */
    private void addPhotoMsg(PhotoMsg photoMsg) {
        if (getActivity() == null) {
            LogUtil.e(TAG, "get activity is null!!!");
            return;
        }
        final ChatActivity chatActivity = (ChatActivity) getActivity();
        if (chatActivity.getMsgBinder() == null) {
            LogUtil.e(TAG, "get msg binder is null!!!");
            return;
        }
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                long temp = System.currentTimeMillis();
                chatActivity.getMsgBinder().saveAndRefreshPhotoMsg(photoMsg);
                LogUtil.d(TAG, "takephotoSend addPhotoMsg coast time:"
                        + (System.currentTimeMillis() - temp) + "ms");
            }
        });
    }

    /**
     * Progress updates are posted as ChatData type 7 events carrying the message. In a homework
     * transfer conversation, a homework event with value 2 is also reported.
     */
    private void sendPhotoMsg(PhotoMsg msg) {
        if (getActivity() == null) {
            LogUtil.e(TAG, "get activity is null!!!");
            return;
        }
        final ChatActivity chatActivity = (ChatActivity) getActivity();
        if (chatActivity.getMsgBinder() == null) {
            LogUtil.e(TAG, "get msg binder is null!!!");
            return;
        }
        chatActivity.getMsgBinder().sendPhotoMsg(msg, new UploadProgressListener() {
            @Override
            public void onProgress(ChatMsg chatMsg) {
                LogUtil.i(TAG, "sendPhotoMsg onProgress:" + chatMsg.getSendPercent());
                ChatData chatData = new ChatData();
                chatData.setType(7);
                chatData.setData(chatMsg);
                EventBus.getDefault().post(chatData);
            }
        });
        // Cleared right after the send is handed over, so a repeated save-success broadcast finds
        // nothing to send.
        mPrePhotoMsg = null;
        if (presenter.isHomeworkTransfer() && getContext() != null) {
            HomeworkTransferBigDataSender.sendHomework(getContext().getApplicationContext(), 2);
        }
    }

    /**
     * 保存接受到的消息,同时更新实时消息栏
     */
    private void sendAddMsg(ChatMsg chatMsg) {
        ChatData chatData = new ChatData();
        chatData.setType(1);
        chatData.setData(chatMsg);
        EventBus.getDefault().post(chatData);
        ProviderNotifyUtils.notifyAllConversationChange(getContext());
    }

    private void startRecordVideoActivity() {
        // Passes this fragment and the FromEmojiList source to VideoUtil, which starts the
        // recorder.
        VideoUtil.startRecordVideoActivity(getContext(), this, WayToRecordVideoEntity.FromEmojiList);
    }

    /**
     * 启动变声器
     */
    private void startChangeVoiceActivity() {
        // Can run on a background thread after a permission grant, so the activity state is
        // checked again here.
        if (isActivityDestroy()) {
            LogUtil.d(TAG, "startChangeVoiceActivity isActivityDestroy");
            return;
        }
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (chatConversation == null) {
            LogUtil.w(TAG, "startChangeVoiceActivity, DbChatConversation is null");
            return;
        }
        Intent intent = new Intent(WeiChatApp.getAppContext(), ChangeVoiceActivity.class);
        // The conversation goes to the voice changer as a JSON string under the dbConversation
        // key, with FLAG_ACTIVITY_NEW_TASK added.
        intent.putExtra("dbConversation", com.brirevan.utils.encode.JSONUtil.toJSON(chatConversation));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void startEmojiLibActivity() {
        // A current conversation is required, though it is not passed to the route. The emoji
        // library is opened with EmojiDui set to false.
        boolean isConnected = NetworkUtil.isNetConnected(getContext());
        if (isConnected) {
            DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
            if (dbChatConversation == null) {
                LogUtil.w(TAG, "startEmojiLibActivity, DbChatConversation is null");
                return;
            }
            XtcRouter.builder("/Emoji/EmojiLibActivity")
                    .withBoolean("EmojiDui", false)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate();
        } else {
            ToastUtil.showShort(getContext(), getString(R.string.net_work_exception));
        }
    }

    private void startClassActivities() {
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (null == dbChatConversation) {
            return;
        }
        // The class activities screen receives the current conversation id; it does not open
        // without a conversation.
        XtcRouter.builder("/Group/ClassActivitiesActivity")
                .withLong("conversationId", dbChatConversation.getConversationId())
                .navigate();
    }

    private void startSingleAlbumActivity() {
        if (isActivityDestroy()) {
            LogUtil.d(TAG, "startSingleAlbumActivity isActivityDestroy");
            return;
        }
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (chatConversation == null) {
            LogUtil.w(TAG, "startSingleAlbumActivity, DbChatConversation is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("file/*");
        intent.putExtra("com.brirevan.camera.LEFT_BUTTON_TEXT", getString(R.string.cancel));
        intent.putExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT", getString(R.string.send));
        intent.putExtra("com.brirevan.camera.SELECT_PHOTO_NUM", 9);
        Intent targetIntent = new Intent(getContext(), ChatActivity.class);
        String dbConversationStr = com.brirevan.utils.encode.JSONUtil.toJSON(chatConversation);
        targetIntent.putExtra("dbConversation", dbConversationStr);
        targetIntent.putExtra("targetApp", ChatActivity.class.getSimpleName());
        targetIntent.putExtra("REQUEST", 2);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("targetIntent", targetIntent.toURI());
        // Started on the UI thread with request code 2, which is the album case in
        // onActivityResult. The homework album click is reported right after it is posted.
        HandlerUtil.runOnUIThread(() -> startActivityForResult(intent, 2));
        if (presenter.isHomeworkTransfer()) {
            HomeworkTransferBigDataSender.clickAlbum(getContext().getApplicationContext(), System.currentTimeMillis());
        }
    }

    private void startTakePhotoActivity() {
        // The target intent, including conversation JSON, is built on an IO thread. On the main
        // thread the action becomes image capture with button texts, and the intent starts with
        // request code 1, the photo case in onActivityResult.
        Observable.fromCallable((Callable<Intent>) () -> {
            Intent intent = new Intent();
            getTargetIntent(intent);
            return intent;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (isActivityDestroy()) {
                    LogUtil.d(TAG, "startTakePhotoActivity isActivityDestroy");
                    return;
                }
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("com.brirevan.camera.LEFT_BUTTON_TEXT",
                        ContextUtils.getContext().getString(R.string.cancel));
                intent.putExtra("com.brirevan.camera.RIGHT_BUTTON_TEXT",
                        ContextUtils.getContext().getString(R.string.send));
                startActivityForResult(intent, 1);
                if (presenter.isHomeworkTransfer()) {
                    HomeworkTransferBigDataSender.clickPhoto(getContext().getApplicationContext(), System.currentTimeMillis());
                }
            }
        }, error -> LogUtil.e(TAG, "startTakePhotoActivity error : ", error));
    }

    /**
     * Adds a targetIntent extra that points back to ChatActivity with the conversation JSON,
     * REQUEST 1 and SINGLE_TOP. With no current conversation the intent is left without this
     * extra.
     */
    private void getTargetIntent(Intent intent) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            LogUtil.w(TAG, "startTakePhotoActivity, DbChatConversation is null");
            return;
        }

        Intent targetIntent = new Intent(getContext(), ChatActivity.class);
        String dbConversationStr = com.brirevan.utils.encode.JSONUtil.toJSON(conversation);
        targetIntent.putExtra("dbConversation", dbConversationStr);
        targetIntent.putExtra("targetApp", ChatActivity.class.getSimpleName());
        targetIntent.putExtra("REQUEST", 1);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("targetIntent", targetIntent.toUri(0));
    }

    /**
     * Uses the same target intent as the normal camera but a custom action and category. Request
     * code 1 means its result is handled as a photo.
     */
    private void startEmoticonTakePhotoActivity() {
        if (isActivityDestroy()) {
            LogUtil.d(TAG, "startEmoticonTakePhotoActivity isActivityDestroy");
            return;
        }
        Intent intent = new Intent("android.intent.action.EMOTICON_PHOTOGRAPH");
        getTargetIntent(intent);
        intent.addCategory("com.brirevan.camera.app.CATEGORY_EMOTICON");
        startActivityForResult(intent, 1);
    }

    /**
     * Needs a network connection, a conversation and a live activity. A single chat with account
     * type 0 and conversation type 3 opens the location list route; any other conversation opens
     * the send-location route. Both use request code 4, which onActivityResult answers by
     * switching to the message list.
     */
    private void startSendLocationActivity() {
        boolean isConnected = NetworkUtil.isNetConnected(getContext());
        if (!isConnected) {
            ToastUtil.showShort(getContext(), getString(R.string.net_work_exception));
            return;
        }
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (null == chatConversation) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        boolean conditionSingle = chatConversation.getAccountType() == 0
                && chatConversation.getConversationType() == 3;
        String sendLocationActivity = conditionSingle ? "/Location/LocationListActivity" : "/Location/SendLocationActivity";
        XtcRouter.builder(sendLocationActivity)
                .withRequestCode(4)
                .navigate(activity);
    }

    /**
     * Checks network and host activity, then asks IEmojiService whether dynamic characters can be
     * used. The route starts with request code 5; onActivityResult has no case for 5, so only
     * checkDressServe runs on its result.
     */
    private void startVirtualSelfEmojiActivity() {
        FragmentActivity activity = getActivity();
        if (!NetworkUtil.isNetConnected(getContext()) || activity == null) {
            ToastUtil.showShort(getContext(), getString(R.string.net_work_exception));
            return;
        }
        IEmojiService service = XtcRouter.getService(IEmojiService.class);
        boolean canUseDynamicCharacter = service.canUseDynamicCharacter();
        if (!canUseDynamicCharacter) {
            LogUtil.w(TAG, "当前无法使用天才表情，天才秀资源存在缺失或获取用户信息数据失败");
            ToastUtil.showShort(activity, R.string.no_virtual_self_info_tip);
            return;
        }
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (null == conversation) {
            LogUtil.w(TAG, "startVirtualSelfEmojiActivity: conversation is null");
            return;
        }
        SystemUtil.setEnterFuncFlag();
        XtcRouter.builder("/Emoji/DynamicVisualActivity")
                .withRequestCode(5)
                .navigate(activity);
    }

    /**
     * Registered on the application context so the registration does not depend on the activity.
     * isRegisterReceiver is set only when a context was available.
     */
    private void registerTakePhotoReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BROADCAST_TAKE_PHOTO);
        intentFilter.addAction(ACTION_PHOTO_TAKE_SUCCESS);
        intentFilter.addAction(ACTION_PHOTO_SAVE_SUCCESS);
        intentFilter.addAction(ACTION_DELETE_PHOTO);
        if (getContext() != null) {
            BroadcastReceiverUtil.registerReceiver(getContext().getApplicationContext(), mTakePhotoReceiver, intentFilter);
            isRegisterReceiver = true;
        }
    }

    /**
     * Uses the application context, as registration did, and logs any exception from unregistering
     * instead of letting it crash teardown.
     */
    private void unRegisterTakePhotoReceiver() {
        if (mTakePhotoReceiver == null && !isRegisterReceiver) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        try {
            BroadcastReceiverUtil.unregisterReceiver(getContext().getApplicationContext(), mTakePhotoReceiver);
        } catch (Exception e) {
            LogUtil.w(TAG, "unRegisterTakePhotoReceiver fail:", e);
        }
    }

    /**
     * Resetting on resume and on stop lets function entries be clicked again after returning from,
     * or leaving, a launched screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        SystemUtil.resetEnterFuncFlag();
    }


    @Override
    public void onStop() {
        super.onStop();
        SystemUtil.resetEnterFuncFlag();
    }

    /**
     * Clears the AI callback so AITextManager stops referring to this fragment, then unregisters
     * the presenter and the photo receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy.");
        AITextManager.getInstance(getContext()).setSuccessCallback((AISuccessCallback) null);
        presenter.unregister();
        unRegisterTakePhotoReceiver();
    }

    //-----------------------------------onActivityResult回调----------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult() called with: requestCode = ["
                + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == Activity.RESULT_OK) {
            String photoPath;
            ChatActivity chatActivity = null;
            if (getActivity() != null && getActivity() instanceof ChatActivity) {
                chatActivity = (ChatActivity) getActivity();
            } else {
                LogUtil.w(TAG, "activity is null");
            }
            switch (requestCode) {
                case 1:// 拍照
                    {
                        Bundle extras = data.getExtras();
                        photoPath = null;
                        if (extras != null) {
                            photoPath = extras.getString(MediaStore.EXTRA_OUTPUT);
                        }
                        LogUtil.d(TAG, "photoPath = " + photoPath);
                        // A photo is sent only when a path exists and does not end with the MP4
                        // format. The view then switches to the message list either way.
                        if (!TextUtils.isEmpty(photoPath) && !photoPath.endsWith(VideoTokenParam.MP4_FORMAT)) {
                            startSendPhotoMessage(photoPath);
                        }
                        changeToMsgList();
                    }
                    break;
                case 2:// 相册
                    {
                        if (chatActivity == null) {
                            LogUtil.e(TAG, "chatActivity is null!!!");
                            return;
                        }
                        // With Wi-Fi the selection is sent immediately; otherwise a confirmation
                        // dialog asks first. A missing chat activity stops both.
                        if (NetworkUtil.isWifiAvailable(getActivity())) {
                            dealOpenAlbumResult(data, chatActivity);
                        } else {
                            showNoWifiHintDialog(data, chatActivity);
                        }

                    }
                    break;
                case 3:// 录像
                    {
                        Bundle extras = data.getExtras();
                        String videoPath;
                        if (extras != null) {
                            videoPath = extras.getString(MediaStore.EXTRA_OUTPUT);
                            LogUtil.d(TAG, "videoPath:" + videoPath);
                            if (chatActivity == null) {
                                LogUtil.e(TAG, "chatActivity is null!!!");
                                return;
                            }
                            ISendMessageService msgService = chatActivity.getMsgBinder();
                            if (msgService == null) {
                                LogUtil.e(TAG, "get msg binder is null!!!");
                                return;
                            }
                            // The video is sent through the presenter, and progress is posted as
                            // ChatData type 7 events, the same as for photos.
                            presenter.sendVideoMsg(false, msgService, videoPath, new UploadProgressListener() {
                                @Override
                                public void onProgress(ChatMsg chatMsg) {
                                    LogUtil.i(TAG, "sendVideoMsg onProgress:" + chatMsg.getSendPercent());
                                    ChatData chatData = new ChatData();
                                    chatData.setType(7);
                                    chatData.setData(chatMsg);
                                    EventBus.getDefault().post(chatData);
                                }
                            });
                        }
                        changeToMsgList();
                    }
                    break;
                case 4:// 位置
                    LogUtil.d(TAG, "send location success, change to MsgFragment");
                    changeToMsgList();
                    break;
                default:
                    break;
            }
        }
        checkDressServe(getContext());
    }

    private void dealOpenAlbumResult(Intent data, ChatActivity chatActivity) {
        dealOpenAlbum(data, chatActivity.getMsgBinder());
        changeToMsgList();
    }

    /**
     * Does nothing without a context or while MsgService has no instance. Otherwise it connects
     * the dress service if it is not already connected.
     */
    public void checkDressServe(Context context) {
        if (context == null) {
            return;
        }
        if (MsgService.getInstance() == null) {
            return;
        }
        final IDressServe iDressServe = DressServeImpl.getInstance(context.getApplicationContext());
        if (!iDressServe.isServiceConnected()) {
            LogUtil.i(TAG, "msgService dress serve unConnection ，bindDressService");
            iDressServe.connect();
        }
    }

    private void startSendPhotoMessage(String photoPath) {
        // Runs on a background thread: the message is built for the current conversation, sent,
        // and then added to the chat window. addPhotoMsg posts its own background task for the
        // save.
        HandlerUtil.runOnBackground(() -> {
            PhotoMsg photoMsg = PhotoMsg.toPhotoMsg(photoPath, ConversationManager.getInstance().getConversation());
            sendPhotoMsg(photoMsg);
            addPhotoMsg(photoMsg);
        });
    }

    private boolean isHomeworkTransfer() {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        return conversation != null && conversation.getGroupType() == 5;
    }

    /**
     * A non-empty path list with type 0 sends all paths in one call. Any other type sends only the
     * first path. With no list, the single EXTRA_OUTPUT path is sent if present. getInt gives 0
     * when the type extra is missing. Example: 3 paths with type 0 give one call with all three;
     * with type 1 only the first is sent.
     */
    public void dealOpenAlbum(Intent data, ISendMessageService msgService) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String outputData = extras.getString(MediaStore.EXTRA_OUTPUT);
            ArrayList<String> photoPathList = extras.getStringArrayList("com.brirevan.camera.SELECT_PHOTO_LIST");
            int msgType = extras.getInt("com.brirevan.camera.EXTRA_PHOTO_TYPE");
            if (!CollectionUtil.isEmpty(photoPathList)) {
                if (msgType == 0) {
                    chooseAlbumItemSuccess(photoPathList, msgType, msgService);
                } else {
                    chooseAlbumItemSuccess(photoPathList.get(0), msgType, msgService);
                }
            } else if (!TextUtils.isEmpty(outputData)) {
                chooseAlbumItemSuccess(outputData, msgType, msgService);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible after the grid exists, it calls scrollBy and tells the
        // chat activity to set its tab state to true.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mEmojiRv != null) {
                mEmojiRv.scrollBy(mEmojiRv.getScrollX(), 0);
                ((ChatActivity) getActivity()).setTab(true);
            }
        }
    }

    /**
     * The left button only closes the dialog. The right area sends the album selection, switches
     * to the message list, then closes the dialog.
     */
    private void showNoWifiHintDialog(Intent data, ChatActivity chatActivity) {
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(getActivity(), true, getResources().getString(R.string.no_wifi_hint),
                R.string.cancel, R.string.ensure);
        DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(getActivity(), bean);
        DoubleFlatButton bbtn = dialog.getBottomBtn();
        bbtn.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        bbtn.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dealOpenAlbumResult(data,chatActivity);
                DialogUtil.dismissDialog(dialog);
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * Treats a missing context, a missing activity, and a finishing or destroyed activity as
     * destroyed, so background launch paths stop before starting screens.
     */
    private boolean isActivityDestroy() {
        if (getContext() == null) {
            return true;
        }
        Activity activity = getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
