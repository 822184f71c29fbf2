/*
 * Runs a location-share screen's voice recording and share-room reporting for the conversation
 * held by ConversationManager. Recordings are started, stopped and cancelled through an
 * IVoiceRecordServe. Joining, leaving and location-push requests go through LocationShareProxy,
 * and their replies update DbLocationServeImpl rows, chat messages in DBServeImpl and heartbeat
 * alarms before reaching the view or other screens via EventBus. Calls share the msgId of the
 * latest recording, which cancelRecord relies on, and a static isRecording flag. Calls to
 * registerNetWorkReceiver should be paired with unRegisterNetWorkReceiver.
 */
package com.brirevan.location.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.audio.record.SendData;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbLocationServeImpl;
import com.brirevan.bean.dao.DbLocationShare;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.widget.RecordImageView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.deal.message.bean.StateResultData;
import com.brirevan.deal.message.bigdata.CancelRecordEntity;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.service.MsgService;
import com.brirevan.discovery.service.safety.ISafetyDataService;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.location.bean.ReportStateRequest;
import com.brirevan.location.bigdata.LocationShareBigDataSender;
import com.brirevan.location.net.LocationShareProxy;
import com.brirevan.location.report.LocationReportReceiver;
import com.brirevan.location.utils.DealLocationDataManager;
import com.brirevan.location.utils.LocationAlarmUtils;
import com.brirevan.location.view.interfaces.ILocationShareView;
import com.brirevan.log.LogUtil;
import com.brirevan.media.voice.record.VoiceRecordServe;
import com.brirevan.media.voice.record.interfaces.IVoiceRecordServe;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.im.ImLocationShareHintMsg;
import com.brirevan.msg.reouter.IVoiceSendServe;
import com.brirevan.msg.reouter.callback.OnSendVoiceListener;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <p>location share presenter</p>
 */
public class LocationSharePresenter extends MvpPresenter<ILocationShareView> {
    private static final String TAG = "LocationSharePresenter";
    /**
     * Created by registerNetWorkReceiver and stays null until then.
     */
    private NetworkReceiver mNetworkReceiver;
    /**
     * Set to true once the receiver is registered, so unRegisterNetWorkReceiver only unregisters a
     * receiver that was registered. Nothing here sets it back to false.
     */
    private boolean isInitNet = false;
    private DBServeImpl mDBServe;
    /**
     * Holds the application context, not the caller's, so async callbacks and the broadcast
     * receiver do not keep a screen alive.
     */
    private Context mContext;
    /**
     * Id of the message created by the latest recording, set in onStart of startRecord's listener.
     * cancelRecord deletes this message, so it is null until a recording has started.
     */
    private String msgId;

    private final LocationShareProxy locationShareProxy;
    private final DbLocationServeImpl dbLocationServe;

    /**
     * Only the application context is kept. The database and location-share helpers come from
     * getInstance singletons, while the proxy is owned by this presenter.
     */
    public LocationSharePresenter(Context context) {
        this.mContext = context.getApplicationContext();
        this.mDBServe = DBServeImpl.getInstance(mContext);
        locationShareProxy = new LocationShareProxy(mContext);
        dbLocationServe = DbLocationServeImpl.getInstance(mContext);
    }

    /**
     * Delegates to the ISafetyDataService found through XtcRouter, passing the current
     * conversation (possibly null), and returns its verdict unchanged.
     */
    public boolean checkNeedDisableSend() {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        return XtcRouter.getService(ISafetyDataService.class)
                .checkNeedDisableSend(conversation);
    }

    /**
     * 启动录音；
     */
    public void startRecord(IVoiceRecordServe voiceRecordServe, RecordImageView recordImageView) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        // A weak reference lets the record listener, which can outlive the screen, stamp the start
        // time without keeping the view alive.
        WeakReference weakRecordImageViewRef = new WeakReference<>(recordImageView);
        // Without a conversation to send to or a recorder, nothing starts and the view is told the
        // start failed.
        if (conversation == null || voiceRecordServe == null) {
            if (isViewAttached() && getView() != null) {
                getView().showStartRecordError();
            }
            return;
        }
        PwrHistorianUtil.startSendVoice();
        // Recorder callbacks keep the view and the static isRecording flag in step. onStart turns
        // the flag on, onError and onStop turn it off, and onCountTime and onMaxTime only forward
        // to the view.
        VoiceRecordServe.OnRecordListener recordListener = new VoiceRecordServe.OnRecordListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStart(String msgId, long createTime) {
                LogUtil.d(TAG, "onStart");
                // Saved so a later cancelRecord can delete the message this recording created.
                LocationSharePresenter.this.msgId = msgId;
                setIsRecording(true);
                RecordImageView recordImageView = (RecordImageView) weakRecordImageViewRef.get();
                if (recordImageView != null) {
                    // The start time comes from the device clock when onStart arrives, not from
                    // the createTime argument.
                    recordImageView.setStartRecordTime(System.currentTimeMillis());
                } else {
                    LogUtil.w(TAG, "startRecord recordImageView is null");
                }
            }

            @Override
            public void onVolume(double volume) {
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.d(TAG, "onError:" + errorCode);
                setIsRecording(false);
                if (isViewAttached() && getView() != null) {
                    getView().showStartRecordError();
                }

            }

            @Override
            public void onStop() {
                LogUtil.d(TAG, "onStop");
                setIsRecording(false);
                if (isViewAttached() && getView() != null) {
                    getView().showCompleteRecord();
                }
            }

            @Override
            public void onCountTime(int time) {
                LogUtil.d(TAG, "onCountTime:" + time);
                if (isViewAttached() && getView() != null) {
                    getView().showRecordCountDown(time);
                }
            }

            @Override
            public void onMaxTime() {
                LogUtil.d(TAG, "onMaxTime");
                if (isViewAttached() && getView() != null) {
                    getView().arriveRecordMaxTime();
                }
            }

            @Override
            public boolean checkCanSendMsg(IVoiceSendServe voiceSendServe, String id,
                    List<SendData> sends, ISliceSender sender, long createTime, int msgType,
                    OnSendVoiceListener onSendVoiceListener) {
                // Always true, so this listener never blocks a send.
                return true;
            }
        };
        voiceRecordServe.startRecording(conversation.getConversationId(),
                conversation.getConversationType(), recordListener, null, new OnSendVoiceListener() {
                    @Override
                    public void onSendSuccess(String msgId, long newMsgId) {
                        // The sent message is reloaded from the database by its id. The cast
                        // assumes the stored row converts to a VoiceMsg, and the result is null
                        // when no row exists.
                        VoiceMsg voiceMsg = (VoiceMsg) getVoiceMsg(msgId);
                        LogUtil.d(TAG, "onSendSuccess:" + voiceMsg);
                        PwrHistorianUtil.traceSendVoice();
                        if (voiceMsg != null) {
                            // Big-data reporting of the voice length only happens when the message
                            // was found, but the event below is posted either way, even with null
                            // data.
                            LocationShareBigDataSender.sendVoice(mContext, voiceMsg.getLength());
                        }
                        postChatMessage(voiceMsg);
                        StartupManage.endMethodStartupTime("发送语音消息-" + msgId);
                    }

                    @Override
                    public void onSendFailure(String msgId, int errorCode) {
                        // The failed message is still reloaded and posted so the chat screen can
                        // show its failed state.
                        ChatMsg voiceMsg = getVoiceMsg(msgId);
                        LogUtil.d(TAG, "onSendFailure:" + voiceMsg);
                        PwrHistorianUtil.traceSendVoice();
                        postChatMessage(voiceMsg);
                    }
                }
        );
    }

    /**
     * 通过 EventBus 发送聊天消息事件；
     *
     * @param chatMsg
     */
    private void postChatMessage(ChatMsg chatMsg) {
        // Wraps the message in a ChatData of type -10 and posts it on the default EventBus.
        // Subscribers are elsewhere, and this method does not check chatMsg for null.
        ChatData<ChatMsg> chatData = new ChatData<>();
        chatData.setType(-10);
        chatData.setData(chatMsg);
        EventBus.getDefault().post(chatData);
        LogUtil.d(TAG, "postChatMessage: " + chatMsg);
    }

    /**
     * 开始试听简单录音；
     */
    public void auditionSimpleRecordVoice(String recordPath) {
        //空实现
    }

    /**
     * 发送简单录音；
     */
    public void sendSimpleRecordVoice(final IVoiceRecordServe currentVoiceRecordServe) {
        // Compression and sending run on a background thread. The conversation is read when the
        // task runs, not when this method is called.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // If the message service, its binder or the recorder is missing, the voice is
                // silently not sent.
                if (MsgService.getInstance() != null
                        && MsgService.getInstance().getMsgBinder() != null
                        && currentVoiceRecordServe != null) {
                    DbChatConversation conversation =
                            ConversationManager.getInstance().getConversation();
                    MsgService.getInstance().getMsgBinder().compressAndSendVoice(
                            currentVoiceRecordServe.getRecordText(),
                            currentVoiceRecordServe.getRecordPath(), conversation);
                }
            }
        });
    }

    /**
     * 取消发送简单录音；
     */
    public void cancelSendVoice(IVoiceRecordServe currentVoiceRecordServe) {
        if (currentVoiceRecordServe == null) {
            return;
        }
        // A null recorder is ignored, and no big-data event is sent on this path.
        currentVoiceRecordServe.cancelRecord();
    }

    /**
     * 结束录音；
     */
    public void stopRecord(final IVoiceRecordServe voiceRecordServe) {
        if (voiceRecordServe == null) {
            return;
        }
        // isCancelled is queried on the io scheduler and the answer is handled on the main thread.
        // The seed value false is ignored by map.
        Observable.just(false)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean value) {
                        return voiceRecordServe.isCancelled();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isCancelled) {
                        // Only getView is checked here, so a detached view that still returns
                        // non-null would still be updated.
                        if (getView() == null) {
                            return;
                        }
                        // When the recorder reports it was not cancelled, the view is shown the
                        // start-record error state. A cancelled recorder leaves the view
                        // unchanged.
                        if (!isCancelled) {
                            LogUtil.w(TAG, "stopRecord fail showCompleteRecord");
                            getView().showStartRecordError();
                        }
                    }
                });
    }

    /**
     * 取消录音的大数据上传；
     */
    private void uploadCancelRecord() {
        // Builds the conversation label for a cancel-record big-data event. The checks run in
        // order and later matches overwrite earlier ones: for example, a conversation whose group
        // type is 2 always ends up as ClassGroupChat, whatever its conversation type. If no check
        // matches, the entity is uploaded with its default conversationType, and nothing is
        // uploaded without a current conversation.
        CancelRecordEntity cancelRecordEntity = new CancelRecordEntity();
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation != null) {
            if (conversation.getConversationType() == 3) {
                // For conversation type 3 the label comes from the contact's account type: 0 gives
                // FamilySingleChat, 2 gives TeacherSingleChat, and any other value gives
                // FriendSingleChat.
                int accountType = mDBServe.getAccountType(conversation.getConversationId());
                if (accountType == 0) {
                    cancelRecordEntity.conversationType = "FamilySingleChat";
                } else if (accountType == 2) {
                    cancelRecordEntity.conversationType = "TeacherSingleChat";
                } else {
                    cancelRecordEntity.conversationType = "FriendSingleChat";
                }
            }
            if (4 == conversation.getConversationType() && GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType())) {
                cancelRecordEntity.conversationType = "GroupChat";
            }
            if (conversation.getGroupType() == 1) {
                cancelRecordEntity.conversationType = "CommonGroupChat";
            }
            if (conversation.getGroupType() == 2) {
                cancelRecordEntity.conversationType = "ClassGroupChat";
            }
            if (conversation.getGroupType() == 7) {
                cancelRecordEntity.conversationType = "AutoFamilyGroupChat";
            }
            MessageBigDataSender.uploadCancelRecord(mContext, cancelRecordEntity);
        }
    }

    /**
     * 取消录音；
     */
    public void cancelRecord(final IVoiceRecordServe voiceRecordServe) {
        // Cancelling needs a recorder that is still sending. Otherwise the view is shown the
        // start-record error and no message is deleted.
        if (voiceRecordServe == null || !voiceRecordServe.isSending()) {
            LogUtil.w(TAG, "cancelRecord fail showCompleteRecord");
            if (getView() == null) {
                return;
            }
            getView().showStartRecordError();
            return;
        }
        LogUtil.d(TAG, "取消录音");
        // Deletes the message created in onStart asynchronously, using the saved msgId. Once
        // deletion completes, asks whether the recorder is still recording to choose the view
        // state.
        mDBServe.deleteConversationMessageAsync(msgId)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {
                        LogUtil.i(TAG, "cancelRecord");
                        return voiceRecordServe.isRecording();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "cancelRecord#onError: ", e);
                    }

                    @Override
                    public void onNext(Boolean needShowReset) {
                        if (isViewAttached() && getView() != null) {
                            if (needShowReset) {
                                getView().showResetRecord();
                            } else {
                                LogUtil.w(TAG, "cancelRecord fail showCompleteRecord");
                                getView().showStartRecordError();
                            }
                        }
                    }
                });
        // The big-data event is sent right away and does not wait for the deletion above to
        // finish.
        uploadCancelRecord();
    }

    /**
     * 从数据库查询消息并转换为 ChatMsg；
     *
     * @param msgId
     * @return
     */
    private ChatMsg getVoiceMsg(String msgId) {
        // 根据发送语音消息返回的msgId，获取本地消息；
        DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(msgId);
        if (dbChatMessage != null) {
            ChatMsg voiceMsg = BeanConvert.toChatMsg(mContext, dbChatMessage);
            return voiceMsg;
        }
        return null;
    }

    /**
     * A static flag shared by every presenter instance and readable from other classes. Only
     * startRecord's listener updates it through setIsRecording.
     */
    public static boolean isRecording = false;

    public static void setIsRecording(boolean isRecording) {
        LocationSharePresenter.isRecording = isRecording;
    }

    /**
     * 离开当前位置分享
     *
     * @param chatConversation
     */
    public void leaveSharing(DbChatConversation chatConversation) {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShortCover(mContext, mContext.getString(com.brirevan.location.R.string.net_work_exception));
            if (getView() != null) {
                getView().finishActivity();
            }
            return;
        }
        Observable.fromCallable(() -> dbLocationServe.getLocationShareData(chatConversation.getConversationId(),
                                                                           chatConversation.getConversationType()))
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(dbLocationShare -> leaveSharingInterval(chatConversation, dbLocationShare), throwable -> LogUtil.e(
                          TAG, "leaveSharing error : ", throwable));
    }

    /**
     * 1.离开位置分享的操作
     * 2.消息的处理
     *
     * @param chatConversation
     * @param dbLocationShare
     */
    private void leaveSharingInterval(DbChatConversation chatConversation, DbLocationShare dbLocationShare) {
        LogUtil.d(TAG, "leaveSharing: " + chatConversation + dbLocationShare);
        if (dbLocationShare != null) {
            ReportStateRequest reportStateRequest = new ReportStateRequest();
            reportStateRequest.setId(WeiChatApp.getWatchId());
            reportStateRequest.setRoomId(dbLocationShare.getRoomId());
            reportStateRequest.setState(0);
            reportStateRequest.setTargetId(chatConversation.getAccountId());

            locationShareProxy.reportState(reportStateRequest)
                              .map(new Func1<StateResultData, StateResultData>() {
                                  @Override
                                  public StateResultData call(StateResultData stateResultData) {
                                      // A join time of 0 means selfJoinSharing never stamped this
                                      // row, so no usage duration is reported.
                                      if (dbLocationShare.getJoinRoomTime() != 0L) {
                                          //上传 使用时长
                                          LocationShareBigDataSender.roomUseDuration(mContext,
                                                                                     dbLocationShare
                                                                                             .getJoinRoomTime(),
                                                                                     dbLocationShare.getRoomId());
                                      }
                                      // The server reply decides whether the other side is still
                                      // sharing, and dealLocalData uses that flag to choose its
                                      // branch.
                                      boolean isAppSharing =
                                              DealLocationDataManager.checkAppSharingState
                                                      (stateResultData,
                                                                                           chatConversation.getAccountId
                                                                                                   ());
                                      dbLocationShare.setAppSharing(isAppSharing);
                                      dealLocalData(dbLocationShare, chatConversation);
                                      return stateResultData;
                                  }
                              })
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new Action1<StateResultData>() {
                                  @Override
                                  public void call(StateResultData stateResultData) {
                                      LogUtil.d(TAG, "onNext: leaveSharing " + stateResultData);
                                      EventBus.getDefault().post(stateResultData);
                                      if (getView() != null) {
                                          getView().finishActivity();
                                      }
                                  }
                              }, new Action1<Throwable>() {
                                  @Override
                                  public void call(Throwable throwable) {
                                      LogUtil.e(TAG, "onError: ", throwable);
                                      //请求失败时，也要在本地处理
                                      dealLocalData(dbLocationShare, chatConversation);
                                      EventBus.getDefault().post(new StateResultData());
                                      if (getView() != null) {
                                          getView().finishActivity();
                                      }
                                  }
                              });
            return;
        }
        if (getView() != null) {
            getView().finishActivity();
        }
    }

    /**
     * 1.数据库的处理
     * 2.会话列表的通知
     * 3.插入一条离开位置分享的消息
     */
    private void dealLocalData(DbLocationShare dbLocationShare, DbChatConversation chatConversation) {
        if (!dbLocationShare.isAppSharing()) {
            // 对方未在分享，清除本地分享roomId;
            dbLocationServe.leaveLocationShare(dbLocationShare.getRoomId());
            // 修改之前位置分享消息状态;
            changeLocalMsgState(dbLocationShare.getMsgId());

            // Must match the action and type set in notifyAppPushLocation, or the alarm cancelled
            // here would not be the one that was set.
            Intent appIntent = new Intent(mContext, LocationReportReceiver.class);
            appIntent.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
            appIntent.setType(String.valueOf(102));
            LocationAlarmUtils
                    .cancelAlarmClock(mContext, appIntent, 102);
            // 离开位置分享，插入一条主动离开位置分享消息;
            saveLocationShareHintMsg(chatConversation,
                                     mContext.getResources().getString(com.brirevan.deal.message.R
                                                                               .string.over_location_share));
            // notify 通知会话列表，消息更新了；
            ProviderNotifyUtils.notifyItemConversationChange(mContext, chatConversation);
        } else {
            dbLocationShare.setSelfSharing(false);
            dbLocationShare.setState(140);
            dbLocationServe.updateLocationShare(dbLocationShare);
        }
    }

    /**
     * 插入一条主动离开位置分享消息;
     */
    private void saveLocationShareHintMsg(DbChatConversation chatConversation,
                                          String imTextContent) {
        ImTextMsg leaveRoomMsg = new ImTextMsg();
        leaveRoomMsg.setTextMsgType(2);
        leaveRoomMsg.setText(imTextContent);
        leaveRoomMsg.setContent(imTextContent);
        leaveRoomMsg.setShowType(1);

        ImLocationShareHintMsg locationShareHintMsg = new ImLocationShareHintMsg();
        locationShareHintMsg.setHideBackGround(true);
        leaveRoomMsg.setMsgNewContent(JSONUtil.toJSON(locationShareHintMsg));

        HintMsg hintShowMsg = HintMsg.createHintMsg(chatConversation, imTextContent, true);
        DbChatMessage dbChatMessage = BeanConvert.toDbChatMessage(hintShowMsg, JSONUtil.toJSON(leaveRoomMsg).getBytes());

        // 提示信息存入本地数据库中；
        mDBServe.insertConversationMsg(dbChatMessage);
        postChatMessage(hintShowMsg);
    }

    /**
     * 修改本地位置分享消息的分享状态；
     */
    private void changeLocalMsgState(String msgId) {
        DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(msgId);
        if (dbChatMessage == null) {
            LogUtil.d(TAG, "changeLocalMsgState: dbChatMessage1 == null");
            return;
        }
        LocationShareMsg locationShareMsg =
                (LocationShareMsg) BeanConvert.toChatMsg(mContext, dbChatMessage);
        if (locationShareMsg == null) {
            return;
        }
        locationShareMsg.setSharing(false);
        // eventBus，IM消息界面更新;
        postChatMessage(locationShareMsg);
        // The payload is rebuilt from the changed message, so the stored bytes carry the new
        // sharing flag.
        DbChatMessage dbChatMessage2 = BeanConvert.toDbChatMessage(locationShareMsg, JSONUtil.toJSON(LocationShareMsg.toImTextMsg(mContext,
                                                                                                                             locationShareMsg)).getBytes());
        boolean bool2 = mDBServe.updateConversationMsg(dbChatMessage2);
        LogUtil.d(TAG, "changeLocalMsgState: updateConversationMsg = " + bool2);
    }

    /**
     * 手表通知手机APP推送位置;
     */
    public void notifyAppPushLocation(DbChatConversation chatConversation) {
        if (chatConversation == null) {
            LogUtil.d(TAG, "notifyAppPushLocation is null");
            return;
        }
        Observable.fromCallable(() -> dbLocationServe.getLocationShareData(chatConversation.getConversationId(),
                                                                           chatConversation.getConversationType()))
                  .flatMap(new Func1<DbLocationShare, Observable<StateResultData>>() {
                      @Override
                      public Observable<StateResultData> call(DbLocationShare dbLocationShare) {
                          ReportStateRequest reportStateRequest = new ReportStateRequest();
                          reportStateRequest.setId(WeiChatApp.getWatchId());
                          if (dbLocationShare != null) {
                              reportStateRequest.setRoomId(dbLocationShare.getRoomId());
                          }
                          reportStateRequest.setState(1);
                          reportStateRequest.setTargetId(chatConversation.getAccountId());

                          return locationShareProxy.notifyAppPushLocation(reportStateRequest);
                      }
                  })
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(resultData -> {
                      LogUtil.d(TAG, "call: notifyAppPushLocation " + resultData);
                      if (resultData == null) {
                          return;
                      }
                      // deal alarm
                      final Intent intent = new Intent(mContext, LocationReportReceiver.class);
                      intent.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
                      intent.setType(String.valueOf(102));
                      intent.putExtra("serveDelayTime", resultData.getNextTime());
                      LocationAlarmUtils.setAlarmClock(mContext, intent, 102, resultData
                              .getNextTime());
                  }, throwable -> LogUtil.e(TAG, "call: notifyAppPushLocation ", throwable));
    }

    /**
     * 自己加入位置分享；由本地主动触发分享；
     *
     * @param chatConversation
     * @param dbLocationShare
     */
    public void selfJoinSharing(DbChatConversation chatConversation,
                                DbLocationShare dbLocationShare) {
        LocationShareProxy locationShareProxy = new LocationShareProxy(mContext);
        ReportStateRequest locationRequest = new ReportStateRequest();
        locationRequest.setRoomId(dbLocationShare.getRoomId());
        locationRequest.setTargetId(chatConversation.getAccountId());
        locationRequest.setId(WeiChatApp.getWatchId());
        locationRequest.setState(1);
        locationShareProxy.reportState(locationRequest)
                          .map(new Func1<StateResultData, StateResultData>() {
                              @Override
                              public StateResultData call(StateResultData stateResultData) {
                                  boolean isAppSharing =
                                          DealLocationDataManager.checkAppSharingState
                                                  (stateResultData,
                                                                                       chatConversation.getAccountId());

                                  dbLocationShare.setSelfSharing(true);
                                  dbLocationShare.setAppSharing(isAppSharing);
                                  dbLocationShare.setState(130);
                                  // 表示开始分享了；
                                  dbLocationShare.setJoinRoomTime(System.currentTimeMillis());

                                  // 把roomId 数据记录到本地数据库中；
                                  dbLocationServe.updateLocationShare(dbLocationShare);

                                  // 加入分享；
                                  LocationShareBigDataSender.joinRoom(mContext,
                                                                      dbLocationShare.getRoomId());
                                  return stateResultData;
                              }
                          })
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .subscribe(new Action1<StateResultData>() {
                              @Override
                              public void call(StateResultData stateResultData) {
                                  LogUtil.d(TAG, "onNext: selfJoinSharing " + stateResultData);
                                  // The first heartbeat uses the server's nextTime rather than the
                                  // local default.
                                  startReportHeartbeat(false, stateResultData.getNextTime());
                                  EventBus.getDefault().post(stateResultData);
                              }
                          }, new Action1<Throwable>() {
                              @Override
                              public void call(Throwable throwable) {
                                  LogUtil.e(TAG, "call: selfJoinSharing", throwable);
                              }
                          });
    }

    /**
     * 开启服务器心跳；
     */
    public void startReportHeartbeat(boolean isUserLocalDelay, long serverDelayTime) {
        final Intent intent = new Intent(mContext, LocationReportReceiver.class);
        intent.setAction("com.brirevan.location.receiver.share.action.REPORT_HEARTBEAT");
        intent.setType(String.valueOf(101));
        // Lets the broadcast reach the receiver even if the app's package is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("localDelayTime", 60000L);
        // 是否使用本地默认定时操作时间
        intent.putExtra("isUseLocalDelayTime", isUserLocalDelay);
        intent.putExtra("serveDelayTime", serverDelayTime);
        LocationAlarmUtils.setAlarmClock(mContext, intent, 101,
                                         serverDelayTime);

        LogUtil.d(TAG, "startReportHeartbeat() called with: "
                + "isUserLocalDelay = [" + isUserLocalDelay + "]"
                + ", serveDelayTime = [" + serverDelayTime + "]");
    }

    public void registerNetWorkReceiver() {
        //监听网络广播
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for CONNECTIVITY_ACTION on the application context, so the registration is not
        // tied to a screen's lifetime and needs the matching unregister.
        BroadcastReceiverUtil.registerReceiver(mContext, mNetworkReceiver, netFilter);
        isInitNet = true;
    }

    public void unRegisterNetWorkReceiver() {
        //销毁时注销网络广播监听
        if (mNetworkReceiver != null && isInitNet) {
            BroadcastReceiverUtil.unregisterReceiver(mContext, mNetworkReceiver);
        }
    }

    /**
     * Inner class that reaches this presenter's view and context. The network type is read as soon
     * as just is built, on the thread that delivers the broadcast. The schedulers only move
     * delivery of the result.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Observable.just(NetworkUtil.getNetworkType(context))
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Action1<NetworkUtils.NetworkType>() {
                          @Override
                          public void call(NetworkUtils.NetworkType netType) {
                              switch (netType) {
                                  // No network or an unknown network shows the network error toast
                                  // and closes the screen; any other type is ignored.
                                  case NETWORK_NO:
                                  case NETWORK_UNKNOWN:
                                      ToastUtil.showShortCover(mContext, mContext.getString(com.brirevan.location.R
                                                                                                    .string.net_work_exception));
                                      if (getView() != null) {
                                          getView().finishActivity();
                                      }
                                      break;
                                  default:
                                      break;
                              }
                          }
                      }, new Action1<Throwable>() {
                          @Override
                          public void call(Throwable throwable) {
                              LogUtil.d(TAG, "NetworkReceiver error = " + throwable);
                          }
                      });
        }
    }

}
