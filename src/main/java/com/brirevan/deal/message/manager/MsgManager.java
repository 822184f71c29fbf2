/*
 * Resends a failed chat message according to its numeric type, and broadcasts a request to reorder
 * the conversation list. resendMsg stamps the resend time, then routes the message to the matching
 * ISendMessageService call, or to the location service for location shares.
 * sendUpdateDialogListOrderBroadcast fires an app broadcast that carries only an action.
 */
package com.brirevan.deal.message.manager;

import android.content.Intent;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.discovery.service.location.ILocationService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.router.XtcRouter;

/**
 * 消息重发及会话列表排序广播
 */
public class MsgManager {

    private static final String TAG = "MsgManager";

    /**
     * 重发消息
     *
     * @param chatMsg  消息
     * @param listener 发送监听
     */
    public static void resendMsg(ChatMsg chatMsg, ISendMessageService msgBinder, UploadProgressListener listener) {
        // Without a message or a service there is nothing to dispatch to, so the call returns
        // before touching the resend time.
        if (chatMsg == null || msgBinder == null) {
            LogUtil.i(TAG, "resendMsg : chatMsg or msgBinder null");
            return;
        }
        LogUtil.i(TAG, "resendMsg chatMsg :" + chatMsg);
        // Set before the switch, so every non-null message gets a fresh resend time even when its
        // type is ignored below.
        chatMsg.setResendTime(System.currentTimeMillis());
        // Most cases cast without checking, so a message's type code must match its class or the
        // cast throws ClassCastException. The listener only reaches photo and video resends, and
        // unknown types are dropped without a log.
        switch (chatMsg.getMsgType()) {
            case 101:
                msgBinder.resendTextMsg((TextMsg) chatMsg);
                break;
            case 129:
                msgBinder.sendDynamicVisualMessage((DynamicVisualMsg) chatMsg, true);
                break;
            case 102:
                msgBinder.resendEmojiMsg((EmojiMsg) chatMsg);
                break;
            case 105:
                msgBinder.resendPhotoMsg((PhotoMsg) chatMsg, listener);
                break;
            case 100:
                msgBinder.resendVoiceMsg((VoiceMsg) chatMsg);
                break;
            case 136:
                // Only this case and the location case check the class first and log instead of
                // casting.
                if (chatMsg instanceof EmoticonsMsg) {
                    msgBinder.resendEmoticonsMsg((EmoticonsMsg) chatMsg);
                } else {
                    LogUtil.d(TAG, "chat msg not EmoticonsMsg");
                }
                break;
            case 104:
                msgBinder.resendVideoMsg((VideoMsg) chatMsg, listener);
                break;
            //定位分享消息
            case 137:
                if (chatMsg instanceof LocationShareMsg) {
                    LogUtil.d(TAG, "resendMsg() LocationShareMsg called with: chatMsg = [" + chatMsg + "]");
                    // Resent by message id through the router-provided location service rather
                    // than through the passed-in binder.
                    XtcRouter.getService(ILocationService.class).reSendLocationShareMsg(chatMsg.getMsgId());
                } else {
                    LogUtil.d(TAG, "chat msg not LocationShareMsg");
                }
                break;
            case 132:
                msgBinder.resendLivePhotoMsg((LivePhotoMsg) chatMsg);
                break;
            default:
                break;
        }
    }

    public static void sendUpdateDialogListOrderBroadcast() {
        // The intent carries only the action, so receivers get no message details.
        Intent intent = new Intent();
        intent.setAction("com.brirevan.weichat.ACTION_UPDATE_DIALOG_LIST_ORDER");
        WeiChatApp.getAppContext().sendBroadcast(intent);
    }
}
