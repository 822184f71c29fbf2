/*
 * Reports chat analytics events through BehaviorUtil.customEvent. For a successful send, the
 * stored conversation is looked up to choose a conversation label and dialog id, class-group sends
 * may be counted against a daily limit, and the result is uploaded as a SendMsgEntity; this whole
 * path can run on an Rx io thread. Failed sends and failed voice receives go through per-type
 * helpers that build a SendFailureEntity or ReceiveFailureEntity with a fixed content type string
 * and report it with the application context. Two helpers send small ad hoc maps directly.
 */
package com.brirevan.deal.message.bigdata.send;

import android.content.Context;

import com.brirevan.account.manager.UserInfoImpl;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ModeStatusUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.collector.utils.NetworkUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.ClassMsgCountUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.deal.message.bigdata.ClassMsgForbiddenEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DbMsgBuryPoint;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.dao.DbBuryPointServe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SendMsgBigDataSender {

    private static final String TAG = "SendMsgBigDataSender";

    public static final String SEND_PHOTO_NAME = "weichat_send_photo_num";

    /**
     * 上传消息发送成功
     */
    public static void uploadNewSendMsg(Context context, NewSendMsgEntity entity) {
        // The event name is fixed here rather than taken from the entity; the payload is whatever
        // NewSendMsgEntity.getHashMap returns.
        BehaviorUtil.customEvent(context, "weichat_send", entity.getHashMap());
    }

    /**
     * 上传消息发送失败
     */
    public static void uploadSendFailure(Context context, SendFailureEntity entity) {
        BehaviorUtil.customEvent(context, SendFailureEntity.NAME, entity.getHashMap());
    }

    /**
     * A null context drops the event silently instead of passing it on to BehaviorUtil.
     */
    private static void uploadSendMsgSuccess(Context context, SendMsgEntity entity) {
        if (context == null) {
            return;
        }
        BehaviorUtil.customEvent(context, SendMsgEntity.NAME, entity.getHashMap());
    }

    /**
     * 消息发送成功，上报埋点数据
     *
     * @param chatMsg 消息实体
     */
    public static void uploadMsgSendSuccess(Context context, ChatMsg chatMsg, int voiceTimeLen, String msgType) {
        // Runs the whole bury-point path, including its conversation lookup, on the io scheduler
        // so the caller returns at once. The emitted result is ignored, and any exception thrown
        // along the way is only logged and does not reach the caller.
        Observable.fromCallable(() -> {
            uploadMsgSendBuryPoint(context, chatMsg, voiceTimeLen, msgType);
            return null;
        }).subscribeOn(Schedulers.io()).subscribe(test -> {
        }, throwable -> {
            LogUtil.e(TAG, "uploadMsgSendSuccess onError : ", throwable);
        });
    }

    /**
     * 消息发送成功，上报埋点数据
     *
     * @param context
     * @param chatMsg     消息实体
     * @param voiceTimeLen  语音消息需要的
     * @param msgType     消息类型
     */
    public static void uploadMsgSendBuryPoint(Context context, ChatMsg chatMsg, int voiceTimeLen, String msgType) {
        // Builds the success payload in three steps: label the conversation from the stored
        // record, copy the generic send details, then add type-specific extras through
        // getHashMapNoSet. Those extras survive because getHashMap does not clear the map. The
        // context argument is used for lookups, but the upload itself uses the application
        // context.
        SendMsgEntity entity = new SendMsgEntity();
        entity.msgId = chatMsg.getMsgId();
        DbChatConversation mConversation = DBServeImpl.getInstance(context).queryConversation(chatMsg.getConversationId(), chatMsg.getConversationType());
        if (mConversation != null) {
            // Conversation type 3 is a single chat. Account types 0 and 2 use the account id as
            // the dialog id, while any other account type is a friend chat identified by the watch
            // id.
            if (chatMsg.getConversationType() == 3) {
                if (mConversation.getAccountType() == 0) {
                    entity.conversationType = "PhoneSingleChat";
                    entity.im_dialog_id = mConversation.getAccountId();
                } else if (mConversation.getAccountType() == 2) {
                    entity.conversationType = "TeacherPhoneSingleChat";
                    entity.im_dialog_id = mConversation.getAccountId();
                } else {
                    entity.conversationType = "FriendSingleChat";
                    entity.im_dialog_id = mConversation.getWatchId();
                }
            } else if (chatMsg.getConversationType() == 4) {
                entity.im_dialog_id = String.valueOf(mConversation.getConversationId());
                switch (mConversation.getGroupType()) {
                    case 0:
                    case 3:
                        // Family groups of type 0 or 3 get a separate label when SharedTool
                        // reports a merged family.
                        if (SharedTool.isMergedFamily(context)) {
                            entity.conversationType = "FamilyGroupMerged";
                        } else {
                            entity.conversationType = "FamilyGroup";
                        }
                        break;
                    case 1:
                        entity.conversationType = "FriendGroupChat";
                        break;
                    case 2:
                        entity.conversationType = "ClassGroupChat";
                        // Only class groups are counted against the daily limit, and only when
                        // this limit check passes.
                        if (GroupStringConstant.isClassGroupMsgLimit(context)) {
                            updateClassGroupMsgLimit(context);
                        }
                        break;
                    case 7:
                        entity.conversationType = "AutoFamilyGroupChat";
                        break;
                    default:
                        break;
                }
            }
            // && binds tighter than ||, so this reads: forbid mode is on, and the chat is either a
            // single chat with account type 0 or a group of type 0 or 3. In that case the extra
            // key disableModeMsgType is set to true.
            if (ModeStatusUtil.isForbidMode(context) && (
                    chatMsg.getConversationType() == 3 && mConversation.getAccountType() == 0 ||
                    chatMsg.getConversationType() == 4 && (mConversation.getGroupType() == 3 ||
                            mConversation.getGroupType() == 0))) {
                entity.getHashMapNoSet().put("disableModeMsgType", "true");
            }
        } else {
            // Without a stored conversation only the coarse SingleChat or GroupChat label is
            // available, and im_dialog_id stays null.
            LogUtil.d(TAG,"uploadMsgSendBuryPoint: mConversation is null." + "ConversationId = " + chatMsg.getConversationId() +
                    ";ConversationType = " + chatMsg.getConversationType());
            if (chatMsg.getConversationType() == 3) {
                entity.conversationType = "SingleChat";
            } else {
                entity.conversationType = "GroupChat";
            }
        }
        entity.msgType = msgType;
        entity.voiceTimeLen = voiceTimeLen;
        entity.sendTime = ServerTimeSyncUtil.getCurrentMillTime(context);
        entity.sender = UserInfoImpl.getInstance(context).getBindNumber();
        // Type extras need both the msgType string and the matching ChatMsg subclass. The video
        // length is cast to int before dividing by 1000, so integer division truncates it: 15800
        // becomes 15.
        if ("VideoMsg".equals(entity.msgType) && chatMsg instanceof VideoMsg) {
            entity.networkType = NetworkUtil.getInstance().getNetworkType();
            entity.videoLength = (int)((VideoMsg)chatMsg).getVideoLength() / 1000;
        } else if ("EmojiMsg".equals(entity.msgType) && chatMsg instanceof EmojiMsg) {
            String code = ((EmojiMsg)chatMsg).getCode();
            // A code containing big_face_emoji_ is reported as BigFaceEmojiMsg, with emojiType
            // holding the code with that text removed, so big_face_emoji_12 gives 12. Other emoji
            // codes add nothing and keep msgType EmojiMsg.
            if (code != null && code.contains("big_face_emoji_")) {
                entity.msgType = "BigFaceEmojiMsg";
                entity.getHashMapNoSet().put("emojiType", code.replace("big_face_emoji_", ""));
            }
        } else if ("FaceWordMsg".equals(entity.msgType) && chatMsg instanceof EmoticonsMsg) {
            EmoticonsMsg emoticonsMsg = (EmoticonsMsg) chatMsg;
            // Concatenation turns a null code into the text "null".
            entity.getHashMapNoSet().put("faceWordType", emoticonsMsg.getCode() + "");
        }
        // Uploads with the application context rather than the context argument.
        uploadSendMsgSuccess(WeiChatApp.getAppContext(), entity);
    }

    /**
     * A null context skips the upload; the payload comes from ClassMsgForbiddenEntity.getHasMap.
     */
    private static void uploadClassMsgForbiden(Context context, ClassMsgForbiddenEntity entity) {
        if (context == null) {
            return;
        }
        BehaviorUtil.customEvent(context, "weichat_classGroupMsgForbidden", entity.getHasMap());
    }

    /**
     * 当达上上限的时候，保存数据并上传到后台
     * @param context
     */
    private static void updateClassGroupMsgLimit(Context context) {
        // Keeps a per-day counter in the bury-point record with id 1, keyed by the yyyyMMdd date
        // in the device's default time zone. On the same day, a send that would bring the count to
        // the maximum marks class messages forbidden, saves the day and reports it without raising
        // the stored count; otherwise the count goes up by one. A new day resets the count to 1.
        // Example: with max 50 and a stored count of 49, 49 + 1 >= 50 triggers the forbidden
        // report.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String timeStamp = simpleDateFormat.format(new Date());
        DbMsgBuryPoint msgBuryPoint = DbBuryPointServe.getInstance(context).queryMsgBuryPoint(1);
        // Without the record, nothing is counted or reported.
        if (msgBuryPoint == null) {
            LogUtil.d(TAG,"updateClassGroupMsgLimit queryMsgBuryPoint msgBuryPoint = " + msgBuryPoint);
            return;
        }
        if (timeStamp.equals(msgBuryPoint.getTimeStamp())) {
            if (msgBuryPoint.getMsgCount() + 1 >= msgBuryPoint.getMsgMaxCount()) {
                ClassMsgCountUtil.saveClassMsgForbiddenTime(context, msgBuryPoint.getTimeStamp());
                ClassMsgCountUtil.saveIsClassMsgForbidden(context, true);
                ClassMsgForbiddenEntity classMsgLimitEntity = new ClassMsgForbiddenEntity();
                classMsgLimitEntity.timeStamp = msgBuryPoint.getTimeStamp();
                classMsgLimitEntity.conversationType = msgBuryPoint.getConversationType();
                classMsgLimitEntity.msgMaxCount = String.valueOf(msgBuryPoint.getMsgMaxCount());
                classMsgLimitEntity.watchId = WeiChatApp.getWatchId();
                LogUtil.d(TAG,"uploadClassMsgForbiden entity = " + classMsgLimitEntity);
                uploadClassMsgForbiden(context, classMsgLimitEntity);
            } else {
                msgBuryPoint.setMsgCount(msgBuryPoint.getMsgCount() + 1);
                DbBuryPointServe.getInstance(context).updateMsgBuryPoint(msgBuryPoint);
            }
        } else {
            // The first counted send of a new day starts the counter at 1 and cannot trigger the
            // limit in this call.
            msgBuryPoint.setTimeStamp(timeStamp);
            msgBuryPoint.setMsgCount(1);
            DbBuryPointServe.getInstance(context).updateMsgBuryPoint(msgBuryPoint);
        }
    }

    /**
     * 接收语音失败
     *
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param voiceLength  语音时长，单位：s
     * @param failureType  失败类型
     */
    public static void uploadVoiceLoadFailure(int chatType, int accountType, int voiceLength, String failureType) {
        // Receive failures carry no message id; the content type is always VoiceMsg, and the
        // length is passed through in seconds as given.
        ReceiveFailureEntity receiveFailureEntity = ReceiveFailureEntity.createBaseReceiveFailureEntity(chatType, accountType, "VoiceMsg", failureType);
        receiveFailureEntity.voiceLength = voiceLength;
        BehaviorUtil.customEvent(WeiChatApp.getAppContext(), ReceiveFailureEntity.NAME, receiveFailureEntity.getHashMap());
    }

    /**
     * 语音上传失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param voiceLength  语音长度
     * @param failureType  失败类型
     */
    public static void uploadVoiceSendFailure(String msgId, int chatType, int accountType, int voiceLength, String failureType) {
        // Each failure helper builds the base entity with a fixed content type string, which
        // selects the extra keys SendFailureEntity.getHashMap writes. It then sets that type's
        // field, if there is one, and reports with the application context.
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "VoiceMsg", failureType);
        sendfailure.voiceLength = voiceLength;
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 文本消息上传失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param textLength   文本长度
     * @param failureType  失败类型
     */
    public static void uploadTextSendFailure(String msgId, int chatType, int accountType, int textLength, String failureType) {
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "TextMsg", failureType);
        sendfailure.voiceLength = textLength;
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 表情消息上传失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param emojiCode    表情Code
     * @param failureType  失败类型
     */
    public static void uploadEmojiSendFailure(String msgId, int chatType, int accountType, String emojiCode, String failureType) {
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "EmojiMsg", failureType);
        sendfailure.emojiCode = emojiCode;
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 发送emoticons消息上传失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param failureType  失败类型
     */
    public static void uploadEmoticonsSendFailure(String msgId, int chatType, int accountType, String failureType) {
        // FaceWordMsg, PhotoMsg, LivePhotoMsg, NaviMsg, DynamicVisualMsg and LocationShareMsg add
        // no extra keys in getHashMap, so these reports carry only the base fields.
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "FaceWordMsg", failureType);
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 照片上传失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param failureType  失败类型
     */
    public static void uploadPhotoSendFailure(String msgId, int chatType, int accountType, String failureType){
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "PhotoMsg", failureType);
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 上传LivePhoto失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param failureType  失败类型
     */
    public static void uploadLivePhotoSendFailure(String msgId, int chatType, int accountType, String failureType){
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "LivePhotoMsg", failureType);
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 视频发送失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param videoLength  视频长度
     * @param failureType  失败类型
     */
    public static void uploadVideoSendFailure(String msgId, int chatType, int accountType, float videoLength, String failureType) {
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "VideoMsg", failureType);
        // The float is divided by 1000 before the cast, so the result is truncated: 15800 becomes
        // 15. The network type is read when the failure is reported, not when the video was sent.
        sendfailure.videoLength = (int) (videoLength / 1000);
        sendfailure.networkType = NetworkUtil.getInstance().getNetworkType();
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 导航消息发送失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param failureType  失败类型
     */
    public static void uploadNaviMsgSendFailure(String msgId, int chatType, int accountType, String failureType) {
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "NaviMsg", failureType);
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * 动态可视消息发送失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param failureType  失败类型
     */
    public static void uploadDynamicVisualMsgSendFailure(String msgId, int chatType, int accountType, String failureType) {
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "DynamicVisualMsg", failureType);
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }
    /**
     * 位置消息发送失败
     *
     * @param msgId        消息ID
     * @param chatType     消息类型
     * @param accountType  账号类型
     * @param failureType  失败类型
     */
    public static void uploadLocationShareMsgSendFailure(String msgId, int chatType, int accountType, String failureType) {
        SendFailureEntity sendfailure = SendFailureEntity.createBaseSendFailureEntity(msgId, chatType, accountType, "LocationShareMsg", failureType);
        SendMsgBigDataSender.uploadSendFailure(WeiChatApp.getAppContext(), sendfailure);
    }

    /**
     * Reports only the watch id, using the context from ContextUtils rather than a passed one.
     */
    public static void sendSensitiveMsgFail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("watchId", WeiChatApp.getWatchId());
        BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_SendSensitiveMsgFail", map);
    }

    /**
     * 上传发送照片数量的埋点
     *
     * @param context       Context
     * @param sendPhotoNum  照片总数
     */
    public static void uploadSendPhotoMsg(Context context, int sendPhotoNum) {
        // A null context drops the event; the count is sent as a decimal string under
        // sendPhotoNum.
        if (context == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("sendPhotoNum", String.valueOf(sendPhotoNum));
        BehaviorUtil.customEvent(context, SEND_PHOTO_NAME, map);
    }
}
