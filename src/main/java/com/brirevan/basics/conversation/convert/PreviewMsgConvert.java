/*
 * Builds the one-line preview for a conversation from its latest stored message. The stored record
 * is first turned into a typed ChatMsg, then a single instanceof chain picks one branch for that
 * message type. Each branch sets the preview text and any type-specific flags or ids on a fresh
 * PreviewMsgBean. The conversation title feeds both the debug log lines and, for invite and vote
 * messages, the preview text itself. After the chain, the text, a coarse type code and the
 * emoticon builder are copied onto the bean, which is returned.
 */
package com.brirevan.basics.conversation.convert;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.PreviewMsgBean;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.msg.ChatMsg;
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

/**
 * 会话预览消息转换类
 *
 */
public class PreviewMsgConvert {

    /**
     * Tag for every debug line written while a preview is built.
     */
    private static final String TAG = "PreviewMsgConvert";


    // 消息类型标识
    private static final int TYPE_UNKNOWN = 0;

    /**
     * Stored as the chat message type for every branch from voice through location share, not only
     * for voice messages.
     */
    private static final int TYPE_VOICE = 1;

    /**
     * Used by the hint, text, emoji, retract, remark and audio branches.
     */
    private static final int TYPE_TEXT = 2;


    /**
     * 将 {@link DbChatMessage} 转换为 {@link PreviewMsgBean}
     *
     * @param dbChatMessage 聊天消息
     * @param dbChatConversation 会话
     * @return 消息预览对象
     */
    public static PreviewMsgBean buildPreview(Context context, DbChatMessage dbChatMessage, DbChatConversation dbChatConversation) {
        // Each branch sets only the flags for its own type; every other flag keeps the bean's
        // default.
        PreviewMsgBean previewMsgBean = new PreviewMsgBean();
        // Starts as an empty builder, so any message other than an emoticon message passes an
        // empty builder rather than null to setEmoticons at the end. Only the emoticon branch
        // replaces it, and it may replace it with null.
        SpannableStringBuilder emoticonsBuilder = new SpannableStringBuilder();
        // If this returns null, every instanceof test below is false and control falls through to
        // the final else branch.
        ChatMsg chatMsg = OSBeanConvert.convertMessage(context, dbChatMessage);
        // The title goes into the log lines and into the invite and vote preview texts.
        String contactName = dbChatConversation.getTitle();
        // Every branch below assigns content, so this empty default is never what the bean
        // receives.
        String content = "";// 内容
        int chatMsgType;
        if (chatMsg instanceof VoiceMsg) {
            previewMsgBean.setVoiceMsg(true);
            VoiceMsg voiceMsg = (VoiceMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_voice));
            LogUtil.d(TAG, contactName + ": " + content);
            // Status 7 or 8 gives voice status 1. Any other status gives 1 for a sent message and
            // 0 for a received one. For example, a received voice message with status 3 gets 0,
            // and a sent one with status 3 gets 1.
            int status = voiceMsg.getMsgStatus();
            if (status == 7) {
                previewMsgBean.setVoiceMsgStatus(1);
            } else if (status == 8) {
                previewMsgBean.setVoiceMsgStatus(1);
            } else {
                if (chatMsg.isSendMsg()) {
                    previewMsgBean.setVoiceMsgStatus(1);
                } else {
                    previewMsgBean.setVoiceMsgStatus(0);
                }
            }
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ShareVideoMsg) {
            ShareVideoMsg videoMsg = (ShareVideoMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_video));
            LogUtil.d(TAG, contactName + " shareVideoMsg: " + String.format("[%s][%s]", videoMsg.getAppName(), videoMsg.getDesc()));
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ShareSocialVideoMsg) {
            ShareSocialVideoMsg videoMsg = (ShareSocialVideoMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_video));
            LogUtil.d(TAG, contactName + " shareSocialVideoMsg: " + String.format("[%s][%s]", videoMsg.getAppName(), videoMsg.getDesc()));
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof VideoMsg) {
            VideoMsg videoMsg = (VideoMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_video));
            LogUtil.d(TAG, contactName + " VideoMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ShareAppMsg) {
            ShareAppMsg appMsg = (ShareAppMsg) chatMsg;
            // The preview is the bracketed link label followed directly by the description. For
            // example, a description "News" gives "[<link label>]News".
            content = String.format("[%s]%s", context.getString(R.string.link), appMsg.getDesc());
            LogUtil.d(TAG, contactName + " shareAppMsg: " + String.format("[%s][%s]", appMsg.getAppName(), appMsg.getDesc()));
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ShareImageMsg) {
            ShareImageMsg imageMsg = (ShareImageMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_photo));
            LogUtil.d(TAG, contactName + " shareImageMsg: " + String.format("[%s][%s]", imageMsg.getAppName(), imageMsg.getDesc()));
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ShareWebMsg) {
            ShareWebMsg webMsg = (ShareWebMsg) chatMsg;
            content = String.format("[%s]%s", context.getString(R.string.link), webMsg.getDesc());
            // The app name appears only in the log; the preview text uses just the link label and
            // the description.
            LogUtil.d(TAG, contactName + " shareWebMsg: " + String.format("[%s]%s", webMsg.getAppName(), webMsg.getDesc()));
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ShareLivePhotoMsg) {
            ShareLivePhotoMsg shareLivePhotoMsg = (ShareLivePhotoMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_photo));
            LogUtil.d(TAG, contactName + " shareLivePhotoMsg: " + String.format("[%s][%s]", shareLivePhotoMsg.getAppName(),
                    shareLivePhotoMsg.getDesc()));
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof LivePhotoMsg) {
            LivePhotoMsg livePhotoMsg = (LivePhotoMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_photo));
            LogUtil.d(TAG, contactName + " livePhotoMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof PhotoMsg) {
            PhotoMsg photoMsg = (PhotoMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.text_photo));
            LogUtil.d(TAG, contactName + " photoMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof RedEnvelopeMsg) {
            previewMsgBean.setRedEnvelopeMsg(true);
            // The packet id travels on the bean alongside the flag.
            previewMsgBean.setRedPackerId(((RedEnvelopeMsg) chatMsg).getRedPacketId());
            content = String.format("[%s]", context.getString(R.string.red_envelope_title_detail));
            LogUtil.d(TAG, contactName + " redEnvelopeMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof RedEnvelopePocketMoneyMsg) {
            previewMsgBean.setRedEnvelopePocketMoneyMsg(true);
            // Uses its own flag and id fields, separate from the red-packet fields set in the
            // branch above.
            previewMsgBean.setRedEnvelopePocketMoneyId(((RedEnvelopePocketMoneyMsg) chatMsg).getRedEnvelopeId());
            content = String.format("[%s]", context.getString(R.string.msg_red_envelope_pocket_money));
            LogUtil.d(TAG, contactName + " redEnvelopeMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof EnterGroupInviteMsg) {
            EnterGroupInviteMsg enterGroupInviteMsg = (EnterGroupInviteMsg) chatMsg;
            // The invite string resource is used as a format with the conversation title as its
            // argument. The two notice parts are joined only for logging.
            content = String.format(context.getString(R.string.invite_enter_group_content), contactName);
            String inviteContent = enterGroupInviteMsg.getNoticeMsg1() + enterGroupInviteMsg.getNoticeMsg2();
            LogUtil.d(TAG, contactName + " enterGroupInviteMsg: " + inviteContent);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof GroupOwnerVoteMsg) {
            GroupOwnerVoteMsg groupOwnerVoteMsg = (GroupOwnerVoteMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.group_voting));
            LogUtil.d(TAG, contactName + " groupOwnerVoteMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ClassVoteHintMsg) {
            ClassVoteHintMsg classVoteHintMsg = (ClassVoteHintMsg) chatMsg;
            // The title is formatted into the vote string first, and the result is then wrapped in
            // brackets.
            content = String.format("[%s]", String.format(context.getString(R.string.join_the_vote), contactName));
            LogUtil.d(TAG, contactName + " classVoteHintMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ShareTextMsg) {
            ShareTextMsg shareTextMsg = (ShareTextMsg) chatMsg;
            // The shared text's description is shown as is, without a bracketed label; the app
            // name appears only in the log.
            content = shareTextMsg.getDesc();
            LogUtil.d(TAG, contactName + " shareTextMsg: " + String.format("[%s]%s", shareTextMsg.getAppName(), shareTextMsg.getDesc()));
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof GroupNoticeMsg) {
            previewMsgBean.setGroupNoticeMsg(true);
            GroupNoticeMsg groupNoticeMsg = (GroupNoticeMsg) chatMsg;
            // The notice id is carried on the bean along with the notice flag.
            previewMsgBean.setNoticeId(groupNoticeMsg.getNoticeId());
            content = groupNoticeMsg.getContent();
            LogUtil.d(TAG, contactName + " shareWebMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof NaviMsg) {
            // The goal POI appears only in the log; the preview shows just the bracketed location
            // label.
            String location = String.format("[%s]", ((NaviMsg) chatMsg).getGoalPoi());
            content = String.format("[%s]", context.getString(R.string.location_notify));
            LogUtil.d(TAG, contactName + " naviMsg: " + content + location);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ClassPushHintMsg) {
            ClassPushHintMsg classPushHintMsg = (ClassPushHintMsg) chatMsg;
            // Each part is wrapped in its own brackets. For example, parts "A" and "B" give
            // "[A][B]".
            content = String.format("[%s][%s]", classPushHintMsg.getFirstContent(), classPushHintMsg.getSecondContent());
            LogUtil.d(TAG, contactName + " classPushHintMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ClassPushJustTextMsg) {
            ClassPushJustTextMsg classPushJustTextMsg = (ClassPushJustTextMsg) chatMsg;
            content = classPushJustTextMsg.getContent();
            LogUtil.d(TAG, contactName + " classPushHintMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof ClassPushWithPicMsg) {
            ClassPushWithPicMsg classPushWithPicMsg = (ClassPushWithPicMsg) chatMsg;
            content = classPushWithPicMsg.getContent();
            LogUtil.d(TAG, contactName + " classPushWithPicMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof VoiceRecordMsg) {
            // The string resource is shown as is, without brackets.
            content = context.getString(R.string.string_weichat_voice_preview);
            LogUtil.d(TAG, contactName + " VoiceRecordMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof DynamicVisualMsg) {
            DynamicVisualMsg dynamicVisualMsg = (DynamicVisualMsg) chatMsg;
            // The preview is the message's own display name in brackets.
            content = String.format("[%s]", dynamicVisualMsg.getDisplayName());
            LogUtil.d(TAG, contactName + " dynamicVisualMsg: " + content);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof EmoticonsMsg) {
            EmoticonsMsg msg = (EmoticonsMsg) chatMsg;
            emoticonsBuilder = msg.getEmoticonsBuilder();
            // The emoticon flag is set only when the message supplies a builder. A null builder
            // still reaches setEmoticons below.
            if (emoticonsBuilder != null) {
                previewMsgBean.setEmoticonsMsg(true);
                LogUtil.d(TAG, contactName + " emoticonsBuilder: " + emoticonsBuilder);
                emoticonsBuilder = msg.getEmoticonsBuilder();
            }
            // The plain content text is used whether or not a builder was found.
            content = msg.getContent();
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof LocationShareMsg) {
            LocationShareMsg locationShareMsg = (LocationShareMsg) chatMsg;
            content = String.format("[%s]", context.getString(R.string.location_share));
            String locationMsg;
            // For a sent location share, the sharing flag is always false. For a received one, it
            // mirrors the message's isSharing value.
            if (locationShareMsg.isSendMsg()) {
                locationMsg = String.format("%s%s", context.getString(R.string.location_you),
                        context.getString(R.string.location_share));
                previewMsgBean.setLocationSharing(false);
            } else {
                locationMsg = String.format("%s%s", contactName, context.getString(R.string.location_share_notify));
                previewMsgBean.setLocationSharing(locationShareMsg.isSharing());
            }
            LogUtil.d(TAG, contactName + " locationShareMsg: " + locationMsg);
            chatMsgType = TYPE_VOICE;
        } else if (chatMsg instanceof HintMsg) {
            HintMsg hintMsg = (HintMsg) chatMsg;
            content = hintMsg.getHint();
            // Only an exact match with the homework transfer hint is swapped for its preview
            // string; any other hint text is shown unchanged.
            if (context.getString(R.string.homework_transfer_msg_hint).equals(content)){
                content = context.getString(R.string.homework_transfer_msg_preview);
            }
            LogUtil.d(TAG, contactName + " hintMsg: " + content);
            chatMsgType = TYPE_TEXT;
        } else if (chatMsg instanceof TextMsg && !(chatMsg instanceof UnknownMsg)) {
            TextMsg msg = (TextMsg) chatMsg;
            content = msg.getText();
            LogUtil.d(TAG, contactName + " textMsg: " + content);
            chatMsgType = TYPE_TEXT;
        } else if (chatMsg instanceof EmojiMsg) {
            EmojiMsg msg = (EmojiMsg) chatMsg;
            content = String.format("[%s]", msg.getDesc());
            LogUtil.d(TAG, contactName + " hintMsg: " + content);
            chatMsgType = TYPE_TEXT;
        } else if (chatMsg instanceof RetractHintMsg) {
            RetractHintMsg msg = (RetractHintMsg) chatMsg;
            content = msg.getHint();
            // With action 1, a conversation of type 3 with account type 1, or of type 4 with group
            // type 1, shows the fixed hint resource instead of the message's own hint. Every other
            // case keeps the hint.
            if (msg.getAction() == 1){
                if ((dbChatConversation.getConversationType() == 3
                        && dbChatConversation.getAccountType() == 1)
                    || (dbChatConversation.getConversationType() == 4
                        && dbChatConversation.getGroupType() == 1)){
                    content = context.getString(R.string.illegal_hint_friend_pre);
                }
            }
            LogUtil.d(TAG, contactName + " RetractHintMsg: " + content);
            chatMsgType = TYPE_TEXT;
        } else if (chatMsg instanceof RemarkHintMsg) {//备注消息
            RemarkHintMsg msg = (RemarkHintMsg) chatMsg;
            content = msg.getHint();
            String remark = "";
            // When the hint contains the friends-set phrase, the preview becomes the have-a-chat
            // text. In that case the remark string is filled, but it is only logged. Otherwise the
            // raw hint is shown and the remark stays empty.
            if (content.contains(context.getString(R.string.string_with_friends_set))) {
                content = context.getString(R.string.text_have_a_chat);
                remark = context.getString(R.string.string_with_friends_set_preview);
            }
            LogUtil.d(TAG, contactName + " remarkHintMsg: " + remark);
            chatMsgType = TYPE_TEXT;
        } else if (chatMsg instanceof AudioMsg) {
            // Only the bracketed audio label is shown, and this branch writes no log line.
            content = "[" + context.getString(R.string.share_type_audio)  + "]";
            chatMsgType = TYPE_TEXT;
        } else {
            // Any message not matched above, including a null result from the conversion, gets
            // type 0 and the generic new-message text.
            chatMsgType = TYPE_UNKNOWN;
            UnknownMsg unknownMsg = (UnknownMsg) chatMsg;
            content = context.getString(R.string.text_received_new_message);
            if (unknownMsg != null) {
                unknownMsg.getText();
            }
        }

        // The bean receives the text, the type code and the emoticon builder only here, after the
        // chain.
        previewMsgBean.setText(content);
        previewMsgBean.setChatMsgType(chatMsgType);
        previewMsgBean.setEmoticons(emoticonsBuilder);
        return previewMsgBean;
    }

}
