/*
 * Turns stored chat database rows into typed ChatMsg objects for display. convertMessage picks a
 * parser by the row's message type. Most types carry a JSON payload, which is routed by msgNewType
 * to convertNewTypeMsg, or else by textMsgType to convertOldTypeMsg. Any row that cannot be mapped
 * becomes an UnknownMsg. Each result then passes through setSenderName on the shared singleton and
 * has stale pending statuses aged by updateMessageStatus, so callers get a non-throwing fallback
 * object instead of null where the UnknownMsg conversion succeeds.
 */
package com.brirevan.basics.conversation.convert;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.SystemUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.AudioMsg;
import com.brirevan.msg.bean.ClassPushHintMsg;
import com.brirevan.msg.bean.ClassPushJustTextMsg;
import com.brirevan.msg.bean.ClassPushWithPicMsg;
import com.brirevan.msg.bean.ClassVoteHintMsg;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.EnterGroupInviteMsg;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.HintMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.RedEnvelopePocketMoneyMsg;
import com.brirevan.msg.bean.RemarkHintMsg;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.UnknownMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.bean.VoiceRecordMsg;
import com.brirevan.msg.factory.IBeanConvert;
import com.brirevan.msg.im.ImLocationShareMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 转换ChatMsg
 *
 * @see IBeanConvert
 */
public class OSBeanConvert implements IBeanConvert {

    private static final String TAG = "OSBeanConvert";

    /**
     * Lazily created singleton; volatile so that a fully constructed instance is visible to
     * threads that read it outside the lock in getInstance3.
     */
    private static volatile OSBeanConvert instance;

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static OSBeanConvert getInstance3() {
        if (instance == null) {
            synchronized (OSBeanConvert.class) {
                if (instance == null) {
                    instance = new OSBeanConvert();
                }
            }
        }
        return instance;
    }

    /**
     * Entry point for one row; message must be non-null because its type is read directly. Returns
     * the typed message, or the UnknownMsg fallback when no branch produced one; the result's
     * status may be rewritten by updateMessageStatus before it is returned.
     */
    public static ChatMsg convertMessage(Context context, DbChatMessage message) {
        ChatMsg msg = null;
        // Only type 100 and the listed IM text types are parsed; every other type leaves msg null
        // and ends up as UnknownMsg below.
        switch (message.getMsgType()) {
            case 100:
                // Voice rows are the only ones converted without an ImTextMsg, so null is passed
                // as the parsed payload.
                VoiceMsg voiceMsg = new VoiceMsg();
                msg = voiceMsg.convertChatMag(context, voiceMsg, message, null);
                break;
            // Every type in this group shares the same JSON payload layout and is told apart later
            // by fields inside the payload, not by this outer type.
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 139:
            case 141:
            case 142:
                msg = convertImTextMessage(context, message);
                break;
            default:
                break;
        }

        //消息内容未知的时候

        if (msg == null) {
            // Reached when the type is unlisted, the JSON fails to parse, or a sub-parser returns
            // null (for example a dynamic-visual message when the visual app is absent), so the
            // row is still shown rather than dropped.
            UnknownMsg unknownMsg = new UnknownMsg();
            msg = unknownMsg.convertChatMag(context, unknownMsg, message, null);
        }

        // The shared instance supplies the IBeanConvert sender-name hook; no conversation is
        // available here, so null is passed.
        getInstance3().setSenderName(context, msg, null);
        // Status aging runs last so it sees the final message object, including the UnknownMsg
        // fallback.
        updateMessageStatus(msg);

        return msg;
    }

    /**
     * 创建超过3分钟仍处于状态4的消息改为状态5，
     * 仍处于状态1的消息改为状态3
     */
    private static void updateMessageStatus(ChatMsg msg) {
        // The UnknownMsg conversion can itself return null, so the null guard keeps this step from
        // throwing.
        if (msg == null) {
            return;
        }
        // Only statuses 4 and 1 are aged; any other status is left unchanged regardless of age.
        if (msg.getMsgStatus() == 4) {
            // 180000 ms is three minutes and the comparison is strict: a message created at
            // 10:00:00.000 is still status 4 at exactly 10:03:00.000 and becomes 5 from
            // 10:03:00.001 on.
            if (SystemDateUtil.getCurrentTime() - msg.getCreateTime() > 180000L) {
                msg.setMsgStatus(5);
            }
        } else if (msg.getMsgStatus() == 1) {
            // Same three-minute threshold as above, but status 1 moves to 3 instead.
            if (SystemDateUtil.getCurrentTime() - msg.getCreateTime() > 180000L) {
                msg.setMsgStatus(3);
            }
        }
    }

    /**
     * im 通道的消息
     * 按 msgNewType 区分新类型消息，其余按 textMsgType 作为老类型消息解析
     */
    private static ChatMsg convertImTextMessage(Context context, DbChatMessage message) {
        // The stored payload is turned into a string and parsed as JSON; a malformed payload
        // yields null from the parser, which is handled below.
        ImTextMsg imTextMsg = JSONUtil.fromJson(new String(message.getMsg()), ImTextMsg.class);
        // Returning null here makes convertMessage fall back to UnknownMsg instead of failing.
        if (null == imTextMsg) {
            return null;
        }
        // These 26 values are exactly the cases handled in convertNewTypeMsg, so adding a new-type
        // case there also requires adding it here; otherwise it is parsed by textMsgType instead.
        if (imTextMsg.getMsgNewType() == 5
                || imTextMsg.getMsgNewType() == 6
                || imTextMsg.getMsgNewType() == 7
                || imTextMsg.getMsgNewType() == 8
                || imTextMsg.getMsgNewType() == 43
                || imTextMsg.getMsgNewType() == 9
                || imTextMsg.getMsgNewType() == 10
                || imTextMsg.getMsgNewType() == 11
                || imTextMsg.getMsgNewType() == 20
                || imTextMsg.getMsgNewType() == 21
                || imTextMsg.getMsgNewType() == 27
                || imTextMsg.getMsgNewType() == 26
                || imTextMsg.getMsgNewType() == 22
                || imTextMsg.getMsgNewType() == 23
                || imTextMsg.getMsgNewType() == 24
                || imTextMsg.getMsgNewType() == 25
                || imTextMsg.getMsgNewType() == 14
                || imTextMsg.getMsgNewType() == 32
                || imTextMsg.getMsgNewType() == 37
                || imTextMsg.getMsgNewType() == 33
                || imTextMsg.getMsgNewType() == 34
                || imTextMsg.getMsgNewType() == 38
                || imTextMsg.getMsgNewType() == 40
                || imTextMsg.getMsgNewType() == 46
                || imTextMsg.getMsgNewType() == 48
                || imTextMsg.getMsgNewType() == 41) {
            return convertNewTypeMsg(context, message, imTextMsg);
        } else {
            // Any other msgNewType, including zero or an absent field, is treated as an old-style
            // message and dispatched on textMsgType.
            return convertOldTypeMsg(context, message, imTextMsg);
        }
    }

    /**
     * Maps the old textMsgType field to a message class; unrecognized values are logged and return
     * null, which leads to UnknownMsg in convertMessage.
     */
    private static ChatMsg convertOldTypeMsg(Context context, DbChatMessage dbChatMessage,
            ImTextMsg imTextMsg) {
        ChatMsg chatMsg;
        switch (imTextMsg.getTextMsgType()) {
            case 0:
                // Type 0 is plain text unless showType is 1, in which case it is rendered as a
                // hint like type 2.
                if (imTextMsg.getShowType() == 1) {
                    HintMsg hintMag = new HintMsg();
                    chatMsg = hintMag.convertChatMag(context, hintMag, dbChatMessage, imTextMsg);
                } else {
                    TextMsg textMsg = new TextMsg();
                    chatMsg = textMsg.convertChatMag(context, textMsg, dbChatMessage, imTextMsg);
                }
                break;
            case 1:
                EmojiMsg emojiMag = new EmojiMsg();
                chatMsg = emojiMag.convertChatMag(context, emojiMag, dbChatMessage, imTextMsg);
                break;
            case 2:
                HintMsg hintMag = new HintMsg();
                chatMsg = hintMag.convertChatMag(context, hintMag, dbChatMessage, imTextMsg);
                break;
            //撤回消息
            case 31:
                RetractHintMsg retractHintMsg = new RetractHintMsg();
                chatMsg =
                        retractHintMsg.convertChatMag(context, retractHintMsg, dbChatMessage, imTextMsg);
                break;
            //好友备注
            case 36:
                // Remark hints use a static factory that reads only the database row, not the
                // parsed ImTextMsg.
                chatMsg = RemarkHintMsg.toRemarkHintMsg(context, dbChatMessage);
                break;
            default:
                LogUtil.i(TAG, "unknown OldTypeChatMsg.type:" + imTextMsg.getTextMsgType());
                chatMsg = null;
                break;
        }
        return chatMsg;
    }

    /**
     * Maps msgNewType to a message class. A few branches fall back to a related class or return
     * null when the payload lacks the content they need, and branches that build through a static
     * factory take whatever that factory returns.
     */
    private static ChatMsg convertNewTypeMsg(Context context, DbChatMessage dbChatMessage,
            ImTextMsg imTextMsg) {
        ChatMsg chatMsg;
        // Each case allocates a fresh bean and lets it fill itself from both the row and the
        // parsed payload via convertChatMag.
        switch (imTextMsg.getMsgNewType()) {
            //视频消息（new）
            case 5:
                VideoMsg videoMsg = new VideoMsg();
                chatMsg = videoMsg.convertChatMag(context, videoMsg, dbChatMessage, imTextMsg);
                break;
            //图片消息（new）
            case 6:
                PhotoMsg photoMsg = new PhotoMsg();
                chatMsg = photoMsg.convertChatMag(context, photoMsg, dbChatMessage, imTextMsg);
                break;
            case 7:
                NaviMsg naviMsg = new NaviMsg();
                chatMsg = naviMsg.convertChatMag(context, naviMsg, dbChatMessage, imTextMsg);
                break;
            //红包消息（new）
            case 8:
                RedEnvelopeMsg redEnvelopeMsg = new RedEnvelopeMsg();
                chatMsg = redEnvelopeMsg.convertChatMag(context, redEnvelopeMsg, dbChatMessage,
                        imTextMsg);
                break;
            // 赠送零钱
            case 43:
                RedEnvelopePocketMoneyMsg pocketMoneyMsg = new RedEnvelopePocketMoneyMsg();
                chatMsg = pocketMoneyMsg.convertChatMag(context,
                        pocketMoneyMsg, dbChatMessage, imTextMsg);
                break;
            //入群邀请（new）
            case 9:
                EnterGroupInviteMsg enterGroupInviteMsg = new EnterGroupInviteMsg();
                chatMsg = enterGroupInviteMsg.convertChatMag(context, enterGroupInviteMsg,
                        dbChatMessage, imTextMsg);
                break;
            case 10:
                GroupOwnerVoteMsg groupOwnerVoteMsg = new GroupOwnerVoteMsg();
                chatMsg = groupOwnerVoteMsg.convertChatMag(context, groupOwnerVoteMsg, dbChatMessage,
                        imTextMsg);
                break;
            case 11:
                ClassVoteHintMsg classVoteHintMsg = new ClassVoteHintMsg();
                chatMsg = classVoteHintMsg.convertChatMag(context, classVoteHintMsg, dbChatMessage,
                        imTextMsg);
                break;
            // 群通知
            case 14:
                GroupNoticeMsg groupNoticeMsg = new GroupNoticeMsg();
                chatMsg =
                        groupNoticeMsg.convertChatMag(context, groupNoticeMsg, dbChatMessage, imTextMsg);
                break;
            case 20:
                //分享文本消息
                ShareTextMsg shareTextMsg = new ShareTextMsg();
                chatMsg = shareTextMsg.convertChatMag(context, shareTextMsg, dbChatMessage, imTextMsg);
                break;
            case 21:
                //分享图片消息
                ShareImageMsg shareImage = new ShareImageMsg();
                chatMsg = shareImage.convertChatMag(context, shareImage, dbChatMessage, imTextMsg);
                break;
            case 22:
                ShareAppMsg shareAppMsg = new ShareAppMsg();
                chatMsg = shareAppMsg.convertChatMag(context, shareAppMsg, dbChatMessage, imTextMsg);
                break;
            case 23:
                ClassPushHintMsg classPushHintMsg = new ClassPushHintMsg();
                chatMsg = classPushHintMsg.convertChatMag(context, classPushHintMsg, dbChatMessage, imTextMsg);
                // This warn-level log of the converted object is repeated in several branches
                // below.
                LogUtil.w(TAG, "chatMsg = " + chatMsg);
                break;
            case 24:
                ClassPushJustTextMsg classPushPlainTextMsg = new ClassPushJustTextMsg();
                chatMsg = classPushPlainTextMsg.convertChatMag(context, classPushPlainTextMsg, dbChatMessage, imTextMsg);
                LogUtil.w(TAG, "chatMsg = " + chatMsg);
                break;
            case 25:
                ClassPushWithPicMsg classPushWithPicMsg = new ClassPushWithPicMsg();
                chatMsg = classPushWithPicMsg.convertChatMag(context, classPushWithPicMsg, dbChatMessage, imTextMsg);
                LogUtil.w(TAG, "chatMsg = " + chatMsg);
                break;
            case 26:
                // 分享网页消息
                ShareWebMsg shareWebMsg = new ShareWebMsg();
                chatMsg = shareWebMsg.convertChatMag(context, shareWebMsg, dbChatMessage, imTextMsg);
                break;
            case 27:
                // 分享视频消息
                ShareVideoMsg shareVideoMsg = new ShareVideoMsg();
                chatMsg = shareVideoMsg.convertChatMag(context, shareVideoMsg, dbChatMessage, imTextMsg);
                break;
            case 32:
            case 34:
                // 动态虚拟形象
                DynamicVisualMsg dynamicVisualMsg = new DynamicVisualMsg();
                // Types 32 and 34 share the same parser; the checks below pick between three
                // outcomes based on what it extracted.
                chatMsg = dynamicVisualMsg.convertChatMag(context, dynamicVisualMsg, dbChatMessage, imTextMsg);
                // If the animation name, virtual-self bean and display name are all empty, the
                // payload carries no avatar content and is reparsed as a live photo; otherwise it
                // needs the visual app installed.
                if (TextUtils.isEmpty(((DynamicVisualMsg)chatMsg).getResourceAnimationName())
                        && ((DynamicVisualMsg)chatMsg).getDynamicsVirtualSelfBean() == null
                        && TextUtils.isEmpty(((DynamicVisualMsg)chatMsg).getDisplayName())) {
                    //没有形象内容时按实况图片处理
                    chatMsg = LivePhotoMsg.toLivePhotoMsg(context, dbChatMessage, imTextMsg);
                }else if(!SystemUtil.isInstallVisualApp(context.getApplicationContext())){
                    // Returning null directly skips the log below and makes convertMessage show
                    // the message as UnknownMsg.
                    LogUtil.w(TAG,"接收到天才表情消息，但是设备未安装天才秀，消息解析为未知消息");
                    return null;
                }
                LogUtil.w(TAG, "chatMsg = " + chatMsg);
                break;
            case 33:
                // 分享实况图片
                chatMsg = ShareLivePhotoMsg.toShareLivePhotoMsg(context, dbChatMessage, imTextMsg);
                LogUtil.w(TAG, "chatMsg = " + chatMsg);
                break;
            case 37:
                // Type 37 is the mirror of 32/34: it starts as a live photo and only switches to
                // the dynamic-visual parser when the result has neither a video nor a local path.
                LivePhotoMsg livePhotoMsg = LivePhotoMsg.toLivePhotoMsg(context, dbChatMessage, imTextMsg);
                //既无视频也无本地路径时按动态形象消息处理
                if (livePhotoMsg != null && livePhotoMsg.getVideoMsg() == null && TextUtils.isEmpty(livePhotoMsg.getLocalPath())) {
                    // Unlike the 32/34 branch, this fallback does not check whether the visual app
                    // is installed.
                    DynamicVisualMsg dynamicVisual = new DynamicVisualMsg();
                    chatMsg = dynamicVisual
                            .convertChatMag(context, dynamicVisual, dbChatMessage, imTextMsg);
                } else {
                    // A null from the live-photo factory is passed through as is, so
                    // convertMessage turns it into UnknownMsg.
                    chatMsg = livePhotoMsg;
                }
                LogUtil.w(TAG, "chatMsg = " + chatMsg);
                break;
            case 38:
                ShareSocialVideoMsg shareSocialVideoMsg = new ShareSocialVideoMsg();
                chatMsg = shareSocialVideoMsg.convertChatMag(context, shareSocialVideoMsg, dbChatMessage, imTextMsg);
                break;
            case 41:
                //位置共享
                LocationShareMsg locationShareMsg = new LocationShareMsg();
                chatMsg = locationShareMsg.convertChatMag(context, locationShareMsg, dbChatMessage, imTextMsg);
                // The sharing flag is read by parsing the nested msgNewContent JSON a second time.
                ImLocationShareMsg imLocationShareMsg =
                        JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImLocationShareMsg.class);
                LogUtil.d(TAG, "location_share_msg: imLocationShareMsg = [" + imLocationShareMsg + "]");
                // If the nested JSON cannot be parsed, the sharing flag stays whatever
                // convertChatMag set on the instance.
                if (imLocationShareMsg != null) {
                    // The flag is written to the instance that was passed into convertChatMag.
                    locationShareMsg.setSharing(imLocationShareMsg.isSharing());
                }
                break;
            case 40:
                // 动画表情消息
                EmoticonsMsg emoticonsMsg = new EmoticonsMsg();
                chatMsg = emoticonsMsg.convertChatMag(context, emoticonsMsg, dbChatMessage, imTextMsg);
                LogUtil.w(TAG, "chatMsg = " + chatMsg);
                break;
            case 46:
                VoiceRecordMsg voiceRecordMsg = new VoiceRecordMsg();
                chatMsg = voiceRecordMsg.convertChatMag(context, voiceRecordMsg, dbChatMessage, imTextMsg);
                break;
            case 48:
                AudioMsg audioMsg = new AudioMsg();
                chatMsg = audioMsg.convertChatMag(context, audioMsg, dbChatMessage, imTextMsg);
                break;
            // Given the matching value list in convertImTextMessage, this default is reached only
            // if that list and these cases diverge.
            default:
                chatMsg = null;
                LogUtil.i(TAG, "unknown NewTypeChatMsg.type:" + imTextMsg.getMsgNewType());
                break;
        }
        return chatMsg;
    }

    /**
     * Implements the IBeanConvert hook that convertMessage calls for every converted message with
     * a null conversation; the body leaves chatMsg untouched.
     */
    @Override
    public void setSenderName(Context context, ChatMsg chatMsg, DbChatConversation conversation) {

    }
}
