/*
 * Implements IDealMessageService mostly by forwarding to ReceiveMsgServe, BeanConvert,
 * MessageServeImpl, ServerTimeSyncUtil and IMClient. init must run first, because it stores the
 * application context and the ReceiveMsgServe instance that most other methods use. getRecordParam
 * fetches video recording parameters on a background executor, may override their duration from a
 * switch extra, replaces the stored per-type rows in the database and writes shared encoder values
 * to SharedManager. syncServerTime starts a background time sync only while no earlier sync has
 * succeeded.
 */
package com.brirevan.deal.message.router;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.data.constant.VideoRecordParamConstant;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.deal.message.bean.DbVideoRecordParam;
import com.brirevan.deal.message.bean.VideoDurationSwitchBean;
import com.brirevan.deal.message.bigdata.deal.DealMsgBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.net.bean.VideoRecordParam;
import com.brirevan.deal.message.receive.ReceiveMsgServe;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.serve.VideoRecordParamServeImpl;
import com.brirevan.deal.message.serve.interfaces.IVideoRecordParamDbServe;
import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.im.client.IMClient;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.schedulers.Schedulers;

public class DealMessageService implements IDealMessageService {
    private static final String TAG = DealMessageService.class.getSimpleName();
    /**
     * Application context set in init; it stays null until init runs.
     */
    private Context mContext;
    /**
     * Receive service captured in init; most receive-side methods below forward to it.
     */
    private ReceiveMsgServe mReceiveMsgServe;

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // for the lifetime of this service.
        this.mContext = context.getApplicationContext();
        this.mReceiveMsgServe = ReceiveMsgServe.getInstance(mContext);
    }

    @Override
    public void getRecordParam() {
        // The result arrives through HttpSubscriber callbacks; a failure is only logged, so
        // previously stored parameters stay in place.
        ChatVideoServeImpl
                .getInstance(mContext)
                .getRecordParamSync()
//                子线程执行
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new HttpSubscriber<VideoRecordParam>() {
                    @Override
                    public void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        LogUtil.e(TAG, "updateRecordParamFromNet onHttpError:" + e);
                    }

                    @Override
                    public void onNext(VideoRecordParam videoRecordParam) {
                        super.onNext(videoRecordParam);
                        LogUtil.w(TAG, "updateRecordParamFromNet videoRecordParam:" + videoRecordParam);
                        // A null result returns before anything is cleared, so the old database
                        // rows and saved preferences remain.
                        if (null == videoRecordParam) {
                            return;
                        }
                        // The duration override applies only when the video-time-display check
                        // passes and its extra string is non-empty; for example, an extra whose
                        // JSON gives duration 30 sets every type's duration and the saved DURATION
                        // to 30. If parsing yields null, the flag is still true, but the null
                        // check below keeps the server's values.
                        boolean mDurationExtra = false;
                        VideoDurationSwitchBean durationSwitchBean = null;
                        if(GroupStringConstant.isVideoTimeDisplay(mContext)){
                            String switchExtra = GroupStringConstant.getVideoTimeStringExtra(mContext);
                            if(!TextUtils.isEmpty(switchExtra)){
                                mDurationExtra = true;
                                LogUtil.d(TAG, "相机30秒全网开关打开 ，switchExtra = "+switchExtra);
                                durationSwitchBean = JSONUtil.fromJson(switchExtra,VideoDurationSwitchBean.class);
                            }
                        }

                        HashMap<Integer,DbVideoRecordParam> differentTypeParamMap=videoRecordParam.getDifferentTypeParam();
                        // Each map key is copied into its value's type field, so the stored rows
                        // carry the type that was only a key in the response.
                        List<Integer> differentTypeKeys=new ArrayList<>(differentTypeParamMap.keySet());
                        List<DbVideoRecordParam> differentTypeParams=new ArrayList<>();
                        for (Integer integer : differentTypeKeys) {
                            DbVideoRecordParam dbVideoRecordParam=differentTypeParamMap.get(integer);
                            if (mDurationExtra && null != durationSwitchBean) {
                                // Overwrites the duration on the same object the response map
                                // holds.
                                dbVideoRecordParam.setDuration(durationSwitchBean.getDuration());
                            }
                            dbVideoRecordParam.setType(integer);
                            differentTypeParams.add(dbVideoRecordParam);
                        }

                        IVideoRecordParamDbServe videoRecordParamDbServe = new VideoRecordParamServeImpl(mContext);
                        // Clearing before inserting leaves the table holding exactly this
                        // response's types; a type absent from the response is dropped rather than
                        // kept from before.
                        videoRecordParamDbServe.clearAllData();
                        videoRecordParamDbServe.insertVideoRecordParams(differentTypeParams);
                        // Encoder settings shared by all types are saved as preferences under
                        // VideoRecordParamConstant keys, each overwriting its previous value.
                        SharedManager sharedManager = SharedManager.getInstance(mContext);
                        sharedManager.saveInt(VideoRecordParamConstant.FRAME_RATE, videoRecordParam.getFrameRate());
                        sharedManager.saveInt(VideoRecordParamConstant.BIT_RATE, videoRecordParam.getBitRate());
                        sharedManager.saveInt(VideoRecordParamConstant.RECORD_HEIGHT, videoRecordParam.getRecordHeight());
                        sharedManager.saveInt(VideoRecordParamConstant.RECORD_WIDTH, videoRecordParam.getRecordWidth());
                        // DURATION is taken from the same override as the per-type rows, so both
                        // stay in step.
                        if (mDurationExtra && null != durationSwitchBean) {
                            sharedManager.saveLong(VideoRecordParamConstant.DURATION, durationSwitchBean.getDuration());
                        } else {
                            sharedManager.saveLong(VideoRecordParamConstant.DURATION, videoRecordParam.getDuration());
                        }

                        sharedManager.saveInt(VideoRecordParamConstant.AUDIO_BIT_RATE, videoRecordParam.getAudioBitRate());
                        sharedManager.saveInt(VideoRecordParamConstant.AUDIO_SAMPLING_RATE, videoRecordParam.getAudioSampleRate());
                    }
                });
    }

    @Override
    public ChatMsg toChatMsg(Context context, DbChatMessage dbChatMessage) {
        return BeanConvert.toChatMsg(context, dbChatMessage);
    }

    @Override
    public DbChatMessage toDbChatMessage(ChatMsg chatMsg, byte[] key) {
        return BeanConvert.toDbChatMessage(chatMsg, key);
    }

    @Override
    public void sendEnterAnimationMsg(DbChatConversation dbChatConversation, String sender, String receiver, SendMessageListener sendMessageListener) {
        // Builds the animation message from the conversation, sender and receiver, then sends it
        // through the message manager with the listener passed on unchanged.
        EnterAnimationMsg enterAnimationMsg = EnterAnimationMsg.crateEnterAnimationMsg(dbChatConversation, sender, receiver);
        MessageServeImpl.getInstance(mContext).getMessageManage().sendEnterAnimationMsg(enterAnimationMsg, sendMessageListener);
    }

    @Override
    public void receiverChatMsg(PushMessage pushMessage) {
        // Depends on mReceiveMsgServe, so init must have run first.
        mReceiveMsgServe.receiverChatMsg(pushMessage);
    }

    @Override
    public void receiverRetractChatMsg(PushMessage pushMessage, int type) {
        mReceiveMsgServe.receiverRetractChatMsg(pushMessage, type);
    }

    @Override
    public void notifyMsg(DbChatMessage dbChatMessage) {
        mReceiveMsgServe.notifyMsg(dbChatMessage);
    }

    @Override
    public void saveAndTransferMsg(DbChatMessage dbChatMessage) {
        mReceiveMsgServe.saveAndTransferMsg(dbChatMessage);
    }

    @Override
    public void showNotInChatActivity(ChatMsg chatMsg) {
        // Display goes through the receive service's show helper rather than through the receive
        // service itself.
        mReceiveMsgServe.getReceiveShowUtil().showNotInChatActivity(chatMsg);
    }

    @Override
    public void revertNoBelongMsg(long familyTs) {
        mReceiveMsgServe.revertNoBelongMsg(familyTs);
    }

    @Override
    public void uploadNoBelongMsgBigData() {
        mReceiveMsgServe.uploadNoBelongMsgBigData();
    }

    @Override
    public void setUpdateFamilyAccounts(boolean isFamilyUpdate) {
        mReceiveMsgServe.setUpdateFamilyAccounts(isFamilyUpdate);
    }

    @Override
    public void startDealMsg(PushMessage pushMessage) {
        // Calls DealMsgBigDataSender statically and does not depend on init.
        DealMsgBigDataSender.startDealMsg(pushMessage);
    }

    @Override
    public void updateAndNotifyChatMsg(DbChatMessage dbChatMessage, boolean showNotUnread) {
        mReceiveMsgServe.updateAndNotifyChatMsg(dbChatMessage, false);
    }

    @Override
    public void syncServerTime(final Context context) {
        // Returns at once after a successful sync; otherwise ServerTimeSyncUtil.init runs on a
        // background thread through HandlerUtil, off the caller's thread.
        if (ServerTimeSyncUtil.isSyncSuccess()) {
            return;
        }

        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Uses the passed context rather than mContext, so this does not depend on init.
                ServerTimeSyncUtil.init(context);
            }
        });
    }

    @Override
    public long getCurrentMillTime() {
        // Reads through mContext, so init must have run first.
        return ServerTimeSyncUtil.getCurrentMillTime(mContext);
    }

    @Override
    public void dispatchImCacheMessage(String msgJson) {
        // Takes its context from ContextUtils rather than mContext, so it works without init.
        IMClient.getInstance(ContextUtils.getContext()).dispatchCacheMessage(msgJson);
    }
}
