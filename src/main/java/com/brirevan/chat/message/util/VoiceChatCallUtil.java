/*
 * Decides whether a voice call to the current conversation may be placed, then opens the call
 * screen through an implicit intent. verifyChatCallVoice runs local checks first: context,
 * conversation, feature switch and the deleted-friend cache. It then asks the server for the
 * callee's call state on an IO thread. The reply is handled on the main thread by
 * dealCallIntercept, which either shows the server's notice or calls startVoiceChatCall.
 */
package com.brirevan.chat.message.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.net.bean.VoiceCallVerifyBean;
import com.brirevan.chat.message.net.interfaces.VoiceChatCallServiceHttpProxy;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.funswitch.WeiChatFunSwitchUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description   : 语音电话相关工具类
 */

public class VoiceChatCallUtil {
    private static final String TAG = "VoiceChatCallUtil";
    /** 语音视频电话拨出的意图启动Activity的Action*/
    private static final String ACTION_START_CHAT_CALL = "com.brirevan.videochat.START_CHAT_CALL";
    /** 能发起语音视频通话*/
    private static final int CAN_PHONE_CALL = 1;

    /** intent传递数据时的key：表示被叫方的账号ID*/
    private static String EXTRA_CALLEE_ID = "extra_callee_id";
    /** intent传递数据时的key：表示 是不是视频电话*/
    private static String IS_VEDIO_CHAT = "isVideochat";

    /**
     * 方法描述：发起语音电话之前做校验
     */
    public static void verifyChatCallVoice(final Context context) {

        if (null == context) {
            LogUtil.i(TAG, "verifyChatCallVoice, context is null");
            return;
        }
        LogUtil.i(TAG, "verifyChatCallVoice");
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (null == dbChatConversation) {
            LogUtil.i(TAG, "verifyChatCallVoice, dbChatConversation is empty");
            return;
        }
        // The switch counts as open when it is unset (default true). When it is closed, only
        // conversations with account type 0 may still call.
        boolean isVoiceCallFunSwitch = WeiChatFunSwitchUtil.isFunSwitchOpen(context, "com.brirevan.weichat.voicecall", true);
        if (!isVoiceCallFunSwitch && dbChatConversation.getAccountType() != 0) {
            ToastUtil.showShort(context, context.getString(R.string.function_forbid_toast));
            return;
        }

        // A conversation found in the deleted-friend cache is refused before any network request
        // is made.
        if (DeleteFriendManager.isDeleteFriendCached(dbChatConversation.getConversationId())) {
            ToastUtil.showShortCover(context, context.getString(R.string.deleted_friend_tip));
            return;
        }

        // The watch ID is preferred. The account ID is used only when the watch ID is null or
        // empty.
        final String calleeId = !TextUtils.isEmpty(dbChatConversation.getWatchId()) ?
                dbChatConversation.getWatchId() : dbChatConversation.getAccountId();

        VoiceChatCallServiceHttpProxy voiceChatCallService = new VoiceChatCallServiceHttpProxy(context);
        // The request runs on the IO scheduler, and both callbacks run on the main thread because
        // they show toasts or start an activity.
        voiceChatCallService.getVoiceChatCallState(calleeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VoiceCallVerifyBean>() {
                    @Override
                    public void call(VoiceCallVerifyBean result) {
                        dealCallIntercept(context, result, calleeId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error from the state request shows the same network-error toast, and
                        // no call is placed.
                        LogUtil.e(TAG, "verifyChatCallVoice error", throwable);
                        ToastUtil.showShort(context, context.getString(R.string.net_error));
                    }
                });
    }

    /**
     * 方法描述：拦截发起语音视频请求，如果是被限制呼叫，弹出吐司提示
     */
    public static void dealCallIntercept(Context context, VoiceCallVerifyBean result, String calleeId) {
        // A non-empty notify message blocks the call and is shown to the user. A null result or an
        // empty message lets the call go ahead.
        if (null != result && !TextUtils.isEmpty(result.getNotifyMsg())) {
            ToastUtil.showShortCover(context, result.getNotifyMsg());
            return;
        }
        startVoiceChatCall(context, calleeId);
    }
    /**
     * 方法描述：启动语音电话
     */
    public static void startVoiceChatCall(Context context, String calleeId) {
        LogUtil.i(TAG, "startVoiceChatCall, calleeId = " + calleeId);
        Intent intent = new Intent();
        intent.setAction(ACTION_START_CHAT_CALL);
        intent.putExtra(EXTRA_CALLEE_ID, calleeId);
        // false asks the call screen for voice only.
        intent.putExtra(IS_VEDIO_CHAT, false);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "start VideoChat activity ActivityNotFoundException", e);
        } catch (Exception e) {
            LogUtil.e(TAG, "start VideoChat activity Exception", e);
        }
    }
}
