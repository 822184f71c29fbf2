/*
 * Implements ISendMessageService with methods that do no work. Most only log a warning that the
 * service is not connected. sendIllegalShareVideoMsgToDB and sendEnterAnimationMsg log their
 * arguments at debug level instead, and saveAndSendPhotosMsg has an empty body. No message is
 * sent, stored or refreshed, and no listener or progress callback is invoked, so a caller waiting
 * for a callback never gets one.
 */
package com.brirevan.deal.message.service;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.net.bean.UploadMulPhotoListerBean;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DynamicVisualMsg;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.EnterAnimationMsg;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.bean.GroupOwnerVoteMsg;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.LocationShareMsg;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.ShareAppMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.bean.ShareLivePhotoMsg;
import com.brirevan.msg.bean.ShareSocialVideoMsg;
import com.brirevan.msg.bean.ShareTextMsg;
import com.brirevan.msg.bean.ShareVideoMsg;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.bean.VoiceMsg;
import com.brirevan.msg.reouter.callback.SendMessageListener;

import java.util.List;

public class EmptySendMessageService implements ISendMessageService {

    /**
     * Tag shared by every log line in this class.
     */
    private static final String TAG="EmptySendMessageService";
    /**
     * The text message is dropped and the message object is left unchanged.
     */
    @Override
    public void sendTextMsg(TextMsg textMsg) {
        LogUtil.w(TAG,"sendTextMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * Neither isSendVisit nor isForce has any effect, and the emoji message is discarded.
     */
    @Override
    public void sendEmojiMsg(EmojiMsg emojiMsg, boolean isSendVisit, boolean isForce) {
        LogUtil.w(TAG,"sendEmojiMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * Resending does nothing, so an emoji message that failed earlier keeps its state.
     */
    @Override
    public void resendEmojiMsg(EmojiMsg emojiMsg) {
        LogUtil.w(TAG,"resendEmojiMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void sendEmoticonsMsg(EmoticonsMsg emoticonsMsg) {
        LogUtil.w(TAG,"sendEmoticonsMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void resendEmoticonsMsg(EmoticonsMsg emoticonsMsg) {
        LogUtil.w(TAG,"resendEmoticonsMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * uploadProgressListener is never called, so anything waiting on its progress or completion is
     * not notified.
     */
    @Override
    public void sendPhotoMsg(PhotoMsg photoMsg, UploadProgressListener uploadProgressListener) {
        LogUtil.w(TAG,"sendPhotoMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void sendCollectPhoto(PhotoMsg photoMsg) {
        LogUtil.w(TAG,"sendCollectPhoto current use emptySendMessageService, service don't connected");

    }

    /**
     * isSendVisit is ignored along with the message.
     */
    @Override
    public void sendDynamicVisualMessage(DynamicVisualMsg msg, boolean isSendVisit) {
        LogUtil.w(TAG,"sendDynamicVisualMessage current use emptySendMessageService, service don't connected");
    }

    /**
     * As with sendPhotoMsg, no upload starts and the listener receives no callback.
     */
    @Override
    public void resendPhotoMsg(PhotoMsg photoMsg, UploadProgressListener uploadProgressListener) {
        LogUtil.w(TAG,"resendPhotoMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * No navigation happens for the given conversation.
     */
    @Override
    public void moveToMsgFragment(DbChatConversation dbChatConversation) {
        LogUtil.w(TAG,"moveToMsgFragment current use emptySendMessageService, service don't connected");

    }

    /**
     * Neither the video nor the thumbnail is uploaded, and cloudDownloadUrl and the listener are
     * not used.
     */
    @Override
    public void uploadVideoAndThumbnail(VideoMsg videoMsg, String cloudDownloadUrl, UploadProgressListener uploadProgressListener) {
        LogUtil.w(TAG,"uploadVideoAndThumbnail current use emptySendMessageService, service don't connected");

    }

    @Override
    public void resendLivePhotoMsg(LivePhotoMsg livePhotoMsg) {
        LogUtil.w(TAG,"resendLivePhotoMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * imgUrl is not used and nothing is uploaded.
     */
    @Override
    public void uploadLivePhoto(LivePhotoMsg description, String imgUrl) {
        LogUtil.w(TAG,"uploadLivePhoto current use emptySendMessageService, service don't connected");

    }

    /**
     * The listener receives neither progress nor a result for the video resend.
     */
    @Override
    public void resendVideoMsg(VideoMsg videoMsg, UploadProgressListener uploadProgressListener) {
        LogUtil.w(TAG,"resendVideoMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * sendMessageListener is never told of success or failure. The same holds for the share
     * methods that follow.
     */
    @Override
    public void sendShareTextMsg(ShareTextMsg sendMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendShareTextMsg current use emptySendMessageService, service don't connected");
    }

    @Override
    public void sendShareWebMsg(ShareWebMsg sendMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendShareWebMsg current use emptySendMessageService, service don't connected");
    }

    @Override
    public void sendShareImageMsg(ShareImageMsg sendMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendShareImageMsg current use emptySendMessageService, service don't connected");
    }

    @Override
    public void sendShareAppMsg(ShareAppMsg sendMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendShareAppMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void sendShareVideoMsg(ShareVideoMsg sendMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendShareVideoMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * Logs both arguments' string forms at debug level, not the warning used elsewhere. Nothing is
     * written to a database.
     */
    @Override
    public void sendIllegalShareVideoMsgToDB(ShareVideoMsg shareVideoMsg, SendMessageListener sendMessageListener) {
        LogUtil.d(TAG, "sendIllegalShareVideoMsgToDB() called with: shareVideoMsg = [" + shareVideoMsg + "], sendMessageListener = [" + sendMessageListener + "]");
    }

    @Override
    public void sendShareLivePhotoMsg(ShareLivePhotoMsg sendMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendShareLivePhotoMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void sendShareSocialVideoMsg(ShareSocialVideoMsg sendMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendShareSocialVideoMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * The video message is neither written to the database nor refreshed in the UI.
     */
    @Override
    public void updateToDbAndRefreshVideoMsg(VideoMsg videoMsg) {
        LogUtil.w(TAG,"updateToDbAndRefreshVideoMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void saveAndRefreshVideoMsg(VideoMsg videoMsg) {
        LogUtil.w(TAG,"saveAndRefreshVideoMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * The photo message is neither saved nor refreshed.
     */
    @Override
    public void saveAndRefreshPhotoMsg(PhotoMsg photoMsg) {
        LogUtil.w(TAG,"saveAndRefreshPhotoMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void saveAndRefreshRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg) {
        LogUtil.w(TAG,"saveAndRefreshRedEnvelopeMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void saveAndRefreshGroupOwnerVoteMsg(GroupOwnerVoteMsg groupOwnerVoteMsg) {
        LogUtil.w(TAG,"saveAndRefreshGroupOwnerVoteMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * context is not used, the group notice is not sent, and the listener gets no call.
     */
    @Override
    public void sendGroupNoticeMessage(Context context, GroupNoticeMsg groupNoticeMsg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"saveAndRefreshGroupOwnerVoteMsg current use emptySendMessageService, service don't connected");

    }


    @Override
    public void saveAndRefreshLivePhotoMsg(LivePhotoMsg livePhotoMsg) {
        LogUtil.w(TAG,"saveAndRefreshLivePhotoMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void saveAndRefreshShareLivePhotoMsg(ShareLivePhotoMsg shareLivePhotoMsg) {
        LogUtil.w(TAG,"saveAndRefreshShareLivePhotoMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * Nothing is retracted and chatMsg is not modified.
     */
    @Override
    public void retractMsg(ChatMsg chatMsg) {
        LogUtil.w(TAG,"retractMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void sendNaviMsg(NaviMsg msg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendNaviMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * Empty body: this is the only method here that writes no log line, so calls to it leave no
     * trace.
     */
    @Override
    public void saveAndSendPhotosMsg(List<UploadMulPhotoListerBean> uploadMulPhotoListerBeans) {

    }

    @Override
    public void sendLocationShareMsg(LocationShareMsg msg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"sendLocationShareMsg current use emptySendMessageService, service don't connected");
    }

    /**
     * The resend is dropped like the first send, and the listener gets no call.
     */
    @Override
    public void reSendLocationShareMsg(LocationShareMsg msg, SendMessageListener sendMessageListener) {
        LogUtil.w(TAG,"reSendLocationShareMsg current use emptySendMessageService, service don't connected");
    }

    /**
     * Logs its arguments at debug level, and the animation message is not sent.
     */
    @Override
    public void sendEnterAnimationMsg(EnterAnimationMsg enterAnimationMsg, SendMessageListener sendMessageListener) {
        LogUtil.d(TAG, "sendEnterAnimationMsg() called with: enterAnimationMsg = [" + enterAnimationMsg + "], sendMessageListener = [" + sendMessageListener + "]");
    }

    @Override
    public void resendTextMsg(TextMsg textMsg) {
        LogUtil.w(TAG,"resendTextMsg current use emptySendMessageService, service don't connected");

    }

    @Override
    public void resendVoiceMsg(VoiceMsg voiceMsg) {
        LogUtil.w(TAG,"resendVoiceMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * The voice message is not reloaded and keeps its current state.
     */
    @Override
    public void reloadVoiceMsg(VoiceMsg voiceMsg) {
        LogUtil.w(TAG,"reloadVoiceMsg current use emptySendMessageService, service don't connected");

    }

    /**
     * No compression or upload takes place, and filePath, cloudUrl and the conversation are not
     * used.
     */
    @Override
    public void compressAndSendVoice(String filePath, String cloudUrl, DbChatConversation dbChatConversation) {
        LogUtil.w(TAG,"compressAndSendVoice current use emptySendMessageService, service don't connected");

    }
}
