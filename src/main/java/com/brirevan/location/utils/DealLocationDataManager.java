/*
 * Handles a tap on a location-sharing entry and carries it through to the server and the local
 * database. After the intercom and forbidden-mode checks, a background step loads the current
 * conversation and its share record. It then either asks the user to end a share running in
 * another conversation, or reports a start or join (state 1) for this conversation. On the
 * server's reply, dealFirstLocation writes the DbLocationShare record, sends the share message
 * when this watch created it, arms the heartbeat and delayed-finish alarms, and opens or closes
 * the share screen. The StateResultData is posted on EventBus at once, or held in sendMap until
 * the message send succeeds. mContext, mDialogContext and dealEntranceType are overwritten on each
 * click and read by callbacks that run later.
 */
package com.brirevan.location.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.bean.dao.ILocationDatabaseServe;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.deal.message.bean.StateResultData;
import com.brirevan.deal.message.bean.SyncResponseBean;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.location.R;
import com.brirevan.location.bean.ReportStateRequest;
import com.brirevan.location.bigdata.LocationShareBigDataSender;
import com.brirevan.location.callback.DealClickCallback;
import com.brirevan.location.net.LocationShareProxy;
import com.brirevan.location.report.LocationReportReceiver;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.im.ImLocationShareHintMsg;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 处理位置共享入口点击数据
 *
 */
public class DealLocationDataManager {
    private static final String TAG = "DealLocationClickManager";
    /**
     * Created lazily by getInstance with an application context, so the singleton keeps no
     * Activity alive.
     */
    private static DealLocationDataManager mInstance;
    /**
     * Starts as the application context given to the constructor, and is replaced by the caller's
     * application context on each entrance click. It is used for toasts, resources, database
     * lookups and alarms.
     */
    private Context mContext;
    /** 结束共享时间 注意默认为120s */
    private volatile int sharingFinishTime = 120;
    /** 弹窗使用的调用方上下文 */
    private WeakReference<Context> mDialogContext;
    /** 是否开启结束共享的延迟操作 */
    private volatile boolean isOpenDelayFinishTime = false;

    /**
     * Keyed by room id. dealFirstLocation adds an entry only when this watch wrote the share
     * message, the server kept its room, and the app-level flag is false. dealSendSuccess posts
     * the entry and removes it, and the send-failure path removes it without posting.
     */
    private volatile ArrayMap<String, StateResultData> sendMap = new ArrayMap<>();

    /** 由外部传入 */
    private DealClickCallback clickCallback;
    /** 处理点击的入口类型 */
    private int dealEntranceType;
    /**
     * Built once in the constructor and passed to every send and resend, so send results for
     * location-share messages come back through dealSendSuccess or the failure handler.
     */
    private SendMessageListener sendMessageListener;

    /**
     * Sends ReportStateRequest objects and emits the server's StateResultData; every start, join
     * and exit in this class goes through reportState.
     */
    private final LocationShareProxy locationShareProxy;
    /**
     * Used for chat message and conversation rows, while dbLocationServe holds the share records.
     */
    private DBServeImpl dbServe;
    private final DbLocationServeImpl dbLocationServe;

    /**
     * Uses double-checked locking on the class. Only the first call's context is used; later calls
     * ignore the argument and return the same instance.
     */
    public static DealLocationDataManager getInstance(Context context) {
        if(mInstance == null) {
            synchronized(DealLocationDataManager.class) {
                if(mInstance == null) {
                    mInstance = new DealLocationDataManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * initSwitchExtraData only schedules work on a background thread, so sharingFinishTime keeps
     * its default of 120 until that read finishes.
     */
    private DealLocationDataManager(Context context) {
        this.mContext = context;
        locationShareProxy = new LocationShareProxy(context);
        dbLocationServe = DbLocationServeImpl.getInstance(mContext);
        dbServe = DBServeImpl.getInstance(mContext.getApplicationContext());
        initSendMessageListener();
        initSwitchExtraData();
    }

    /**
     * Read only by startShareActivity, and only when the entrance type is 1.
     */
    public void setClickCallback(DealClickCallback callback) {
        this.clickCallback = callback;
    }

    /**
     * 是否在对讲组
     */
    private boolean isInIntercomGroup() {
        // Calls method code 11 on the group service through the router and casts the result to
        // boolean.
        String serviceName = "/Group/IntercomGroupService";
        try {
            return (boolean) XtcRouter.callMethod(serviceName, 11);
        } catch (Exception e) {
            LogUtil.e(TAG, "isInIntercomGroup error: ", e);
        }
        return false;
    }

    /**
     * 处理点击的入口类型
     */
    public void dealClickLocationEntrance(Context context, int entranceType) {
        // Both early returns happen before the entrance type and contexts are stored, so a blocked
        // click leaves the previous values in place.
        if(isInIntercomGroup()) {
            ToastUtil.showShortCover(context, R.string.stop_intercom_tip);
            return;
        }
        // Stored for startShareActivity, which may run only after the server replies.
        this.dealEntranceType = entranceType;
        // From here on, toasts use the caller's application context, and the dialogs built in
        // showShareConversation use the caller's context while it is still reachable.
        mContext = context.getApplicationContext();
        mDialogContext = new WeakReference<>(context);
        LogUtil.d(TAG, "dealClickLocationEntrance: " + mContext);
        // Checked after mContext is refreshed, so the toast uses the caller's application context.
        if(LocationShareStateUtils.isForbidMode(mContext)) {
            ToastUtil.showShortCover(mContext, mContext.getResources().getString(R.string.mode_not_support));
            return;
        }
        // Runs on the io scheduler because it reads both databases. A null result means the
        // end-previous-share dialog has already been queued and takes over the flow.
        Observable.fromCallable(new Callable<Pair<DbLocationShare, DbChatConversation>>() {
                    @Override
                    public Pair<DbLocationShare, DbChatConversation> call() throws Exception {
                        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                        final ILocationDatabaseServe instance = DbLocationServeImpl.getInstance(mContext);
                        List<DbLocationShare> sharingDataList = instance.isSelfSharing();
                        // The helper only returns true when a self-sharing record belongs to a
                        // different conversation; then the callable stops here.
                        if (!CollectionUtil.isEmpty(sharingDataList)
                                && dealSharingBreakLastLocation(conversation, sharingDataList, instance)) {
                            return null;
                        }
                        // Null when this conversation has no share record yet, which
                        // dealStartShare treats as a first share.
                        DbLocationShare currentData = instance.getLocationShareData(conversation.getConversationId(), conversation.getConversationType());
                        return new Pair<>(currentData, conversation);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<DbLocationShare, DbChatConversation>>() {
                                                                   @Override
                                                                   public void call(Pair<DbLocationShare, DbChatConversation> pair) {
                                                                       // A null pair comes only from the dialog branch
                                                                       // above, so there is nothing to start.
                                                                       if(pair == null) {
                                                                           LogUtil.d(TAG, "call: pair = null");
                                                                           return;
                                                                       }
                                                                       dealStartShare(pair.first, pair.second);
                                                                   }
                                                               }, new Action1<Throwable>() {
                                                                   @Override
                                                                   public void call(Throwable throwable) {
                                                                       LogUtil.e(TAG, "call error", throwable);
                                                                   }
                                                               }
                );
    }

    /**
     * Chooses by the record's two flags. For example, with app sharing true and self sharing
     * false, the stored message is loaded and its room is joined. Whenever self sharing is true,
     * only the screen opens, and an empty StateResultData is posted so listeners refresh. A record
     * with both flags false falls through to the error log.
     */
    private void dealStartShare(DbLocationShare currentData, DbChatConversation conversation) {
        DbLocationServeImpl instance = DbLocationServeImpl.getInstance(mContext);
        if(currentData == null) {
            // 第一次共享定位发言
            LocationShareMsg locationShareMsg = LocationShareMsg.crateLocationShareMsg(conversation);
            startOrJoinLocationSharing(conversation, instance, locationShareMsg);
        } else if(currentData.isAppSharing() && !currentData.isSelfSharing()) {
            // 应用层共享 但当前设备未共享
            handlerStartOrJoinLocationSharing(currentData, conversation);
        } else if(currentData.isSelfSharing() && !currentData.isAppSharing()) {
            // 当前设备正在共享但是应用层没有正在共享的处理
            startShareActivity(false);
            EventBus.getDefault().post(new StateResultData());
        } else if(currentData.isSelfSharing() && currentData.isAppSharing()) {
            // 当前设备共享并且应用共享
            startShareActivity(false);
            EventBus.getDefault().post(new StateResultData());
        } else {
            LogUtil.e(TAG, "dealClickHandle: " + currentData);
        }
    }

    private void handlerStartOrJoinLocationSharing(DbLocationShare currentData, DbChatConversation conversation) {
        // Loads the stored share message on the io scheduler. The cast expects the row for msgId
        // to convert to a LocationShareMsg, and a missing row yields null, which the subscriber
        // ignores.
        Observable.fromCallable(new Callable<LocationShareMsg>() {
                    @Override
                    public LocationShareMsg call() throws Exception {
                        return (LocationShareMsg) getMsg(currentData.getMsgId());
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LocationShareMsg>() {
                                                                   @Override
                                                                   public void call(LocationShareMsg locationShareMsg) {
                                                                       if(locationShareMsg == null) {
                                                                           LogUtil.d(TAG, "handlerStartOrJoinLocationSharing: locationShareMsg = null");
                                                                           return;
                                                                       }
                                                                       DbLocationServeImpl instance = DbLocationServeImpl.getInstance(mContext);
                                                                       startOrJoinLocationSharing(conversation, instance, locationShareMsg);
                                                                   }
                                                               }, new Action1<Throwable>() {
                                                                   @Override
                                                                   public void call(Throwable throwable) {
                                                                       LogUtil.e(TAG, "handlerStartOrJoinLocationSharing error", throwable);
                                                                   }
                                                               }
                );
    }

    /**
     * Reads the message row by id and returns null when it is absent; otherwise BeanConvert builds
     * the typed message.
     */
    public ChatMsg getMsg(String msgId) {
        DbChatMessage chatMessage = DBServeImpl.getInstance(mContext).queryConversationMessage(msgId);
        if(chatMessage == null) {
            return null;
        }
        return BeanConvert.toChatMsg(mContext, chatMessage);
    }

    /**
     * Picks the first record in the list that is self sharing and whose conversation id differs
     * from the current one. For example, with [A self, B self] and current B, A is chosen. It
     * returns false when there is no match. Otherwise it builds the prompt on the calling thread,
     * posts the dialog to the UI thread and returns true.
     */
    public boolean dealSharingBreakLastLocation(final DbChatConversation conversation, List<DbLocationShare> sharingDataList,
                                                final ILocationDatabaseServe instance) {
        DbLocationShare dbLocationShare = null;
        if(!CollectionUtil.isEmpty(sharingDataList)) {
            LogUtil.d(TAG, "dealClickHandle: sharingDataList != null " + sharingDataList);
            for(int i = 0; i < sharingDataList.size(); i++) {
                DbLocationShare locationShare = sharingDataList.get(i);
                if(locationShare.isSelfSharing() && !Objects.equals(conversation.getConversationId(), locationShare.getConversationId())) {
                    dbLocationShare = locationShare;
                    break;
                }
            }
        }
        final DbLocationShare finalDbLocationShare = dbLocationShare;
        if(dbLocationShare == null) {
            LogUtil.d(TAG, "dealSharingBreakLastLocation() returned: " + dbLocationShare);
            return false;
        }
        DbChatConversation conversation1 = DBServeImpl.getInstance(mContext).queryConversation(dbLocationShare.getConversationId(), dbLocationShare.getConversationType());
        // An empty title is used when the old conversation row no longer exists. The title is
        // wrapped in a coloured font tag, put into the close_last_location format, and rendered by
        // Html.fromHtml.
        String title = conversation1 == null ? "" : conversation1.getTitle();
        final Spanned spanned = Html.fromHtml(String.format(mContext.getResources().getString(R.string.close_last_location), "<font color='#ffaa22'>" + title + "</font>"));
        // Dialogs must be built on the UI thread, while this method is called from the io
        // scheduler.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showShareConversation(spanned, finalDbLocationShare, instance);
            }
        });
        return true;
    }

    private void showShareConversation(Spanned spanned, final DbLocationShare finalDbLocationShare, final ILocationDatabaseServe instance) {
        // Prefers the caller's context, which is held weakly. It falls back to the application
        // context when that context was never set or has been collected.
        Context dialogContext = mDialogContext == null ? null : mDialogContext.get();
        if(dialogContext == null) {
            dialogContext = mContext;
        }
        DoubleFlatBtnBean bean = new DoubleFlatBtnBean(dialogContext, true, spanned, R.string.cancel, R.string.send);
        final DoubleFlatBtnDialog dialog = DialogUtil.makeDoubleFlatBtnDialog(dialogContext, bean);
        DoubleFlatButton bottomBtn = dialog.getBottomBtn();
        bottomBtn.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(dialog);
            }
        });
        // The confirm button reports state 0 for the old share's room and target, to leave it
        // before starting here.
        bottomBtn.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportStateRequest requestData = new ReportStateRequest();
                requestData.setId(WeiChatApp.getWatchId());
                requestData.setRoomId(finalDbLocationShare.getRoomId());
                requestData.setState(0);
                requestData.setTargetId(finalDbLocationShare.getImAccountId());
                //退出共享
                locationShareProxy.reportState(requestData).subscribeOn(Schedulers.io()).subscribe(new Action1<StateResultData>() {
                    @Override
                    public void call(StateResultData stateResultData) {
                        LogUtil.d(TAG, "onNext: " + stateResultData);
                        // A join time of 0 means none was recorded, so no duration is reported.
                        if(finalDbLocationShare.getJoinRoomTime() != 0) {
                            LocationShareBigDataSender.roomUseDuration(mContext, finalDbLocationShare.getJoinRoomTime(), finalDbLocationShare.getRoomId());
                        }
                        // The self flag becomes false and the app flag follows the server's list
                        // for the old target. The record is stored with state code 120.
                        // dealLastSharingData then adds the end hint, but only if both flags ended
                        // up false.
                        boolean isAppSharing = checkAppSharingState(
                                stateResultData, finalDbLocationShare.getImAccountId());
                        finalDbLocationShare.setSelfSharing(false);
                        finalDbLocationShare.setAppSharing(isAppSharing);
                        finalDbLocationShare.setState(120);
                        instance.updateLocationShare(finalDbLocationShare);
                        dealLastSharingData(finalDbLocationShare);

                        // 关闭上一个共享后 在当前会话开启或加入共享
                        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                        DbLocationShare currentData = instance.getLocationShareData(conversation.getConversationId(), conversation.getConversationType());
                        if(currentData == null) {
                            // 第一次共享定位发言
                            LocationShareMsg locationShareMsg = LocationShareMsg.crateLocationShareMsg(conversation);
                            startOrJoinLocationSharing(conversation, instance, locationShareMsg);
                        } else {
                            // If the message row is gone, getMsg returns null and
                            // startOrJoinLocationSharing returns without reporting.
                            LocationShareMsg locationShareMsg = (LocationShareMsg) getMsg(currentData.getMsgId());
                            startOrJoinLocationSharing(conversation, instance, locationShareMsg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "onError: ", throwable);
                        // The old share's record is left unchanged when the exit report fails.
                        dealJoinFail(R.string.network_exception);
                    }
                });
                // The dialog closes right after the request is subscribed, without waiting for the
                // server.
                DialogUtil.dismissDialog(dialog);
            }
        });
        DialogUtil.showDialog(dialog);
    }

    /**
     * 用于处理状态时 处理关闭的定位来的数据  用于体现在界面上
     */
    private void dealLastSharingData(final DbLocationShare dbLocationShare) {
        // Acts only when neither this device nor the app side is still sharing. It marks the
        // message as not sharing, rewrites its stored content, inserts an end hint and refreshes
        // the conversation item.
        if(!dbLocationShare.isSelfSharing() && !dbLocationShare.isAppSharing()) {
            DbChatMessage chatMessage = dbServe.queryConversationMessage(dbLocationShare.getMsgId());
            if(chatMessage == null) {
                LogUtil.d(TAG, "dealDbChatMsgDataChange run() returned: chatMessage == null");
                return;
            }
            LocationShareMsg msg = (LocationShareMsg) BeanConvert.toChatMsg(mContext, chatMessage);
            if(msg == null) {
                LogUtil.d(TAG, "dealDbChatMsgDataChange run() returned: chatMsg == null");
                return;
            }
            msg.setSharing(false);
            // The stored bytes are rebuilt from the updated message: it is turned into an
            // ImTextMsg, serialized to JSON, then encoded with getBytes.
            String content = JSONUtil.toJSON(LocationShareMsg.toImTextMsg(mContext, msg));
            DbChatMessage updateConversationMsg = BeanConvert.toDbChatMessage(msg, content.getBytes());

            boolean updateResult = dbServe.updateConversationMsg(updateConversationMsg);
            LogUtil.d(TAG, "dealDbChatMsgDataChange: updateConversationMsg = " + updateResult);

            String finishShare = mContext.getResources().getString(com.brirevan.deal.message.R.string.over_location_share);
            // The conversation is looked up from the updated row's ids, so the hint lands in the
            // conversation that owns the message.
            DbChatConversation conversation = dbServe.queryConversation(updateConversationMsg.getConversationId(),
                    updateConversationMsg.getConversationType());
            saveLocationShareHintMsg(conversation, finishShare);

            ProviderNotifyUtils.notifyItemConversationChange(mContext, conversation);
        }
    }

    /**
     * 存入位置共享的提示消息并通知界面
     */
    private ChatMsg saveLocationShareHintMsg(DbChatConversation conversation, String hintContent) {
        // Builds an ImTextMsg with text type 2 and show type 1, and puts a hidden-background hint
        // payload as JSON in msgNewContent. The result is stored as a HintMsg row, and a ChatData
        // event of type -10 carrying the hint is posted.
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setText(hintContent);
        imTextMsg.setContent(hintContent);
        imTextMsg.setShowType(1);
        ImLocationShareHintMsg imLocationShareHintMsg = new ImLocationShareHintMsg();
        imLocationShareHintMsg.setHideBackGround(true);
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imLocationShareHintMsg));
        HintMsg textHintMsg = HintMsg.createHintMsg(conversation, hintContent, true);
        String content = JSONUtil.toJSON(imTextMsg);
        DbChatMessage message = BeanConvert.toDbChatMessage(textHintMsg, content.getBytes());
        dbServe.insertConversationMsg(message);

        ChatData<ChatMsg> chatDataEvent = new ChatData<>();
        chatDataEvent.setType(-10);
        chatDataEvent.setData(textHintMsg);
        EventBus.getDefault().post(chatDataEvent);

        return textHintMsg;
    }

    /**
     * Shows the given string only when the device is offline; while connected, it always shows the
     * generic try-again text.
     */
    public void dealJoinFail(int strId) {
        if(!NetworkUtil.isConnected(mContext)) {
            LogUtil.d(TAG, "network is not connected");
            ToastUtil.showShortCover(mContext, mContext.getString(strId));
        } else {
            ToastUtil.showShortCover(mContext, mContext.getString(R.string.location_hint_try_again));
        }
    }

    /**
     * 开启位置共享
     */
    public void startOrJoinLocationSharing(final DbChatConversation conversation, final ILocationDatabaseServe instance, final LocationShareMsg locationShareMsg2) {
        LogUtil.d(TAG, "startOrJoinLocationSharing() called with: conversation = [" + conversation + "], instance = [" + instance + "], locationShareMsg2 = [" + locationShareMsg2 + "]");
        if(locationShareMsg2 == null) {
            return;
        }
        // State 1 asks the server to start or join the message's room for this watch, with the
        // conversation's account as target.
        final ReportStateRequest reportStateRequest = new ReportStateRequest();
        reportStateRequest.setId(WeiChatApp.getWatchId());
        reportStateRequest.setRoomId(locationShareMsg2.getRoomId());
        reportStateRequest.setState(1);
        reportStateRequest.setTargetId(conversation.getAccountId());
        locationShareProxy.reportState(reportStateRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<StateResultData>() {
            @Override
            public void call(final StateResultData stateResultData) {
                boolean isSameRoomId = Objects.equals(locationShareMsg2.getRoomId(), stateResultData.getRoomId());
                if(!isSameRoomId) {
                    LogUtil.e(TAG, "call: 此次上报共享状态为true 但出现与服务器数据不一致的问题！\n requestData = "
                            + reportStateRequest + "\n responseData = " + stateResultData);
                    locationShareMsg2.setRoomId(stateResultData.getRoomId());
                }
                LogUtil.d(TAG, "onNext: " + stateResultData);
                LocationShareBigDataSender.joinRoom(mContext,locationShareMsg2.getRoomId());
                // dealFirstLocation writes the database, so it is moved off the main thread that
                // observeOn selected.
                HandlerUtil.runOnBackground(()->{
                    dealFirstLocation(stateResultData, instance, conversation, locationShareMsg2, isSameRoomId);
                });
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, "onError: ", throwable);
                // The share record is not touched when the join report fails.
                dealJoinFail(R.string.network_exception);
            }
        });

    }

    /**
     * 数据库存储 发送消息以及开启服务 开启定时 到 数据库之后开启定位的处理
     * 处理成功后 通知界面 修改状态
     */
    public void dealFirstLocation(
            final StateResultData stateResultData, final ILocationDatabaseServe instance, DbChatConversation conversation,
            final LocationShareMsg locationShareMsg, boolean isSameRoomId) {
        // Looks up the record by conversation. A missing record is created with the message's id
        // and room and the conversation's account; an existing one keeps those fields. Both paths
        // set self sharing, the server's app flag, state code 130 and the current time as join
        // time.
        DbLocationShare locationShare = instance.getLocationShareData(conversation.getConversationId(), conversation.getConversationType());
        boolean isAppSharing = checkAppSharingState(stateResultData, conversation.getAccountId());
        if(locationShare == null) {
            locationShare = new DbLocationShare();
            locationShare.setSelfSharing(true);
            locationShare.setAppSharing(isAppSharing);
            locationShare.setState(130);
            locationShare.setConversationId(conversation.getConversationId());
            locationShare.setConversationType(conversation.getConversationType());
            locationShare.setMsgId(locationShareMsg.getMsgId());
            locationShare.setRoomId(locationShareMsg.getRoomId());
            locationShare.setImAccountId(String.valueOf(conversation.getAccountId()));
            locationShare.setJoinRoomTime(System.currentTimeMillis());
            instance.joinLocationShare(locationShare);
        } else {
            locationShare.setSelfSharing(true);
            locationShare.setAppSharing(isAppSharing);
            locationShare.setState(130);
            locationShare.setJoinRoomTime(System.currentTimeMillis());
            instance.updateLocationShare(locationShare);
        }

        // Only the watch that created the message sends it, and only if the server kept its room.
        // The message is posted as a type -10 event first, so the chat view shows it before the
        // send.
        if(Objects.equals(WeiChatApp.getWatchId(), locationShareMsg.getSenderWatchId()) && isSameRoomId) {
            ChatData<ChatMsg> chatDataEvent = new ChatData<>();
            chatDataEvent.setType(-10);
            chatDataEvent.setData(locationShareMsg);
            EventBus.getDefault().post(chatDataEvent);
            MessageServeImpl.getInstance(mContext.getApplicationContext()).getMessageManage().sendLocationShareMsg(locationShareMsg, sendMessageListener);
        }

        LogUtil.d(TAG, "dealFirstLocation: " + locationShareMsg.getSenderWatchId());
        // The alarms and the screen change run on the UI thread.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                dealStartReportService(stateResultData);
                startShareActivity(true);
            }
        });
        ChatData<ChatMsg> chatDataEvent = new ChatData<>();
        // A type 100 event without data is posted on every successful start or join.
        chatDataEvent.setType(100);
        EventBus.getDefault().post(chatDataEvent);
        // Post at once when both sides already share, or when the server switched the room or
        // another watch created the message, since no message is sent then. Otherwise hold the
        // result until the share message is confirmed sent.
        if((locationShare.isAppSharing() && locationShare.isSelfSharing()) || !isSameRoomId
                || !Objects.equals(WeiChatApp.getWatchId(), locationShareMsg.getSenderWatchId())) {
            EventBus.getDefault().post(stateResultData);
        } else {
            // This branch requires the same room, so the key equals the message's room id, which
            // is what dealSendSuccess and the failure handler look up.
            sendMap.put(stateResultData.getRoomId(), stateResultData);
        }
    }

    /**
     * 根据targetId 判断从通知是否处于共享中 没有为false
     *
     * @param responseData 服务端请求结果
     * @param targetId 发言对象id
     *
     * @return 应用层共享与否
     */
    public static boolean checkAppSharingState(StateResultData responseData, String targetId) {
        // Returns the targetState of the first entry whose targetId equals targetId. It returns
        // false for a null or empty list or for no match. Example: with [{targetId "5", state
        // true}], "5" gives true and "6" gives false.
        List<SyncResponseBean.TargetIdListEntity> targetIdList = responseData.getTargetIdList();
        boolean isAppSharing = false;
        if(!CollectionUtil.isEmpty(targetIdList)) {
            for(int i = 0; i < targetIdList.size(); i++) {
                SyncResponseBean.TargetIdListEntity targetIdListEntity = targetIdList.get(i);
                if(Objects.equals(targetIdListEntity.getTargetId(), targetId)) {
                    isAppSharing = targetIdListEntity.isTargetState();
                    break;
                }
            }
        }
        return isAppSharing;
    }

    private void startShareActivity(boolean isJoin) {
        // Entrance 2 opens the share activity, entrance 1 asks the caller to finish, and any other
        // type does nothing.
        if(dealEntranceType == 2) {
            XtcRouter.navigate("/Location/LocationShareActivity");
        } else if(dealEntranceType == 1) {
            if(clickCallback != null) {
                clickCallback.finishActivity();
            }
        }
    }

    /**
     * 上报加入或退出位置共享 并更新数据库中的共享状态
     */
    public void joinOrExitShare(final LocationShareMsg locationShareMsg, final int state, final String roomId, final String targetId, final boolean isReSend) {
        // Reports the given state for roomId and targetId. Only states 0 and 1 change the record's
        // fields, but the record is written back in every case. The success callback runs on the
        // io thread.
        LogUtil.d(TAG, "joinOrExitShare() called with: locationShareMsg = [" + locationShareMsg + "], state = [" + state + "], roomId = [" + roomId + "], targetId = [" + targetId + "], isReSend = [" + isReSend + "]");
        ReportStateRequest requestData = new ReportStateRequest();
        requestData.setState(state);
        requestData.setId(WeiChatApp.getWatchId());
        requestData.setRoomId(roomId);
        requestData.setTargetId(targetId);
        locationShareProxy.reportState(requestData).subscribeOn(Schedulers.io()).subscribe(new Action1<StateResultData>() {
            @Override
            public void call(StateResultData stateResultData) {
                LogUtil.d(TAG, "joinOrExitShare onNext: " + stateResultData);
                boolean isAppSharing = checkAppSharingState(stateResultData, targetId);
                // Expects a share record to exist for roomId; both callbacks dereference it
                // directly.
                DbLocationShare locationShare = dbLocationServe.queryLocationSharingDataByRoomId(roomId);
                // Leaving clears the self flag, stores state code 140 and reports the session
                // length. Joining sets the flag, stores state code 120, resets the join time and
                // reports the join.
                if(state == 0) {
                    locationShare.setSelfSharing(false);
                    locationShare.setAppSharing(isAppSharing);
                    locationShare.setState(140);
                    if(locationShare.getJoinRoomTime() != 0) {
                        LocationShareBigDataSender.roomUseDuration(mContext, locationShare.getJoinRoomTime(), locationShare.getRoomId());
                    }
                } else if(state == 1) {
                    locationShare.setSelfSharing(true);
                    locationShare.setAppSharing(isAppSharing);
                    locationShare.setState(120);
                    locationShare.setJoinRoomTime(System.currentTimeMillis());
                    LocationShareBigDataSender.joinRoom(mContext,locationShare.getRoomId());
                }
                dbLocationServe.updateLocationShare(locationShare);
                // A resend routes its outcome through the shared listener. Without a resend,
                // dealLastSharingData writes the end hint when both flags are false.
                if(isReSend) {
                    LogUtil.d(TAG, "call: resend ");
                    MessageServeImpl.getInstance(mContext.getApplicationContext()).getMessageManage().reSendLocationShareMsg(locationShareMsg, sendMessageListener);
                } else {
                    dealLastSharingData(locationShare);
                }
                // Marks the in-memory message as ended before it is posted, so the chat item shows
                // the final state.
                if(!locationShare.isSelfSharing() && !locationShare.isAppSharing()) {
                    locationShareMsg.setSharing(false);
                }
                ChatData<ChatMsg> chatDataEvent = new ChatData<>();
                chatDataEvent.setType(-10);
                chatDataEvent.setData(locationShareMsg);
                EventBus.getDefault().post(chatDataEvent);
                EventBus.getDefault().post(stateResultData);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtil.e(TAG, " joinOrExitShare onError: ", throwable);
                dealJoinFail(R.string.network_exception);
                // When the report fails, the local self flag and state still change as requested,
                // but the app flag keeps its old value. The conversation item is refreshed if both
                // flags are now false, and an empty result is posted so listeners reload.
                DbLocationShare locationShare = dbLocationServe.queryLocationSharingDataByRoomId(roomId);
                if(state == 0) {
                    locationShare.setSelfSharing(false);
                    locationShare.setState(140);
                } else if(state == 1) {
                    locationShare.setSelfSharing(true);
                    locationShare.setState(120);
                }
                dbLocationServe.updateLocationShare(locationShare);

                if(!locationShare.isSelfSharing() && !locationShare.isAppSharing()) {
                    DbChatConversation conversation = dbServe.queryConversation(locationShare.getConversationId(), locationShare.getConversationType());
                    ProviderNotifyUtils.notifyItemConversationChange(mContext, conversation);
                }

                EventBus.getDefault().post(new StateResultData());

            }
        });
    }

    /**
     * Builds the heartbeat broadcast with type "101", a local delay of 60000 ms that is marked not
     * to be used, and the server's next time. The same value sets the alarm time, with 101 as its
     * id. The delayed-finish alarm is armed before it.
     */
    public void dealStartReportService(StateResultData stateResultData) {
        Intent intent = new Intent(mContext, LocationReportReceiver.class);
        intent.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
        intent.setType(String.valueOf(101));
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("localDelayTime", 60 * 1000L);
        intent.putExtra("isUseLocalDelayTime", false);
        intent.putExtra("serveDelayTime", stateResultData.getNextTime());

        startDelayFinish();
        LocationAlarmUtils.setAlarmClock(mContext, intent, 101, stateResultData.getNextTime());
    }

    /**
     * Reads the extra data for switch 2871 on a background thread. An empty string keeps the
     * current value. For example, {"sharingFinishTime":300} sets 300 seconds. A parse error or a
     * missing key is only printed, and the previous value stays.
     */
    public void initSwitchExtraData() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonStr = ModuleSwitchUtil.getSwitchExtra(ContextUtils.getContext(), 2871, "");
                    if(TextUtils.isEmpty(jsonStr)) {
                        return;
                    }
                    JSONObject object = new JSONObject(jsonStr);
                    sharingFinishTime = object.getInt("sharingFinishTime");
                    LogUtil.d(TAG, "initSwitchExtraData run: sharingFinishTime = " + sharingFinishTime);

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void cancelDelayFinish() {
        // Does nothing unless startDelayFinish armed an alarm. The intent matches the one
        // startDelayFinish used (same action, type "103" and id 103), so the same alarm is
        // cancelled.
        if(!isOpenDelayFinishTime) {
            return;
        }
        LogUtil.d(TAG, "cancelDelayFinish");
        Intent intent = new Intent(mContext, LocationReportReceiver.class);
        intent.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
        intent.setType(String.valueOf(103));
        LocationAlarmUtils.cancelAlarmClock(mContext, intent, 103);
        isOpenDelayFinishTime = false;
    }

    public void startDelayFinish() {
        // A value of zero or below turns the delayed finish off.
        if(sharingFinishTime <= 0) {
            return;
        }
        LogUtil.d(TAG, "startDelayFinish");
        Intent intent = new Intent(mContext, LocationReportReceiver.class);
        intent.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
        intent.setType(String.valueOf(103));
        // The trigger is the current time plus the seconds times 1000; 120 gives 120000 ms. The
        // product is computed in int before it is added to the long timestamp.
        LocationAlarmUtils.setAlarmClock(mContext, intent, 103, System.currentTimeMillis() + sharingFinishTime * 1000);
        isOpenDelayFinishTime = true;
    }

    /**
     * Both callbacks hand work to a background thread because they query the database.
     */
    private void initSendMessageListener() {
        sendMessageListener = new SendMessageListener() {
            @Override
            public void onSuccess(final Response response) {
                LogUtil.d(TAG, "SendMessageListener onSuccess : " + response);
                HandlerUtil.runOnBackground(()->{
                    dealSendSuccess(response);
                });
            }

            @Override
            public void onFailure(final Response response) {
                LogUtil.d(TAG, "onFailure: " + response);
                // Responses with no message id are ignored, since the message and its room cannot
                // be found.
                if(response == null || TextUtils.isEmpty(response.getMsgId())) {
                    return;
                }
                HandlerUtil.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        DbChatMessage chatMessage = dbServe.queryConversationMessage(response.getMsgId());
                        LocationShareMsg message = (LocationShareMsg) BeanConvert.toChatMsg(mContext, chatMessage);
                        if(message == null) {
                            return;
                        }

                        // The held result for the room is dropped, so it is never posted. If a
                        // share record exists, the share is then exited with state 0 and no
                        // resend, which also writes the end hint.
                        StateResultData sendData = sendMap.remove(message.getRoomId());
                        LogUtil.d(TAG, "onFailure() returned: sendMap remove " + sendData);
                        DbLocationShare dbLocationShare = dbLocationServe.queryLocationSharingDataByRoomId(message.getRoomId());
                        if(dbLocationShare != null) {
                            joinOrExitShare(message, 0, message.getRoomId(), dbLocationShare.getImAccountId(), false);
                        }
                    }
                });

            }
        };
    }

    /**
     * For every sent message, the refreshed row is posted as a type -10 event. For a
     * location-share message with a held result, that result is posted and removed. For example,
     * with room r1 held, the first success posts it and any later success for r1 finds nothing.
     */
    private void dealSendSuccess(final SendMessageListener.Response response) {
        if(response == null || TextUtils.isEmpty(response.getMsgId())) {
            return;
        }
        DbChatMessage chatMessage = dbServe.queryConversationMessage(response.getMsgId());
        if(chatMessage == null) {
            return;
        }

        ChatMsg message = BeanConvert.toChatMsg(mContext, chatMessage);
        ChatData<ChatMsg> chatDataEvent = new ChatData<>();
        chatDataEvent.setType(-10);
        chatDataEvent.setData(message);
        EventBus.getDefault().post(chatDataEvent);

        LogUtil.d(TAG, "onSuccess returned: " + message);

        if(!(message instanceof LocationShareMsg)) {
            return;
        }
        LocationShareMsg locationShareMsg = (LocationShareMsg) message;
        StateResultData responBean = sendMap.get(locationShareMsg.getRoomId());
        if(responBean == null) {
            return;
        }

        EventBus.getDefault().post(responBean);
        LogUtil.d(TAG, "onSuccess() returned: sendMap remove " + sendMap.remove(locationShareMsg.getRoomId()));
    }
}
