/*
 * Declares the chat-message sending contract: methods to send, resend, retract, upload and
 * save-and-refresh messages of many specific kinds. Business share messages mostly report their
 * outcome through a SendMessageListener. Photo and video uploads instead report through
 * UploadProgressListener, which hands back the ChatMsg being uploaded. Several methods take
 * neither, such as the text, emoticon and voice sends, so their callers get no callback from this
 * interface.
 */
package com.brirevan.deal.message.service;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.net.bean.UploadMulPhotoListerBean;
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

/**
 * description：发送消息
 */
public interface ISendMessageService {

    //-----------发送业务相关消息
    void sendShareVideoMsg(ShareVideoMsg shareVideoMsg, SendMessageListener listener);

    /**
     * Takes a listener, like most business sends; its resend counterpart below takes the same
     * message and listener types.
     */
    void sendLocationShareMsg(LocationShareMsg msg, SendMessageListener listener);

    void sendShareTextMsg(ShareTextMsg shareTextMsg, SendMessageListener listener);

    void reSendLocationShareMsg(LocationShareMsg msg, SendMessageListener listener);

    void sendShareAppMsg(ShareAppMsg shareAppMsg, SendMessageListener listener);

    void sendShareSocialVideoMsg(ShareSocialVideoMsg shareSocialVideoMsg, SendMessageListener listener);

    /**
     * Takes two flags instead of a listener, so callers choose storage and applet delivery but get
     * no completion callback.
     */
    void sendEmojiMsg(EmojiMsg emojiMsg, boolean addToDB, boolean sendToApplets);

    void sendNaviMsg(NaviMsg naviMsg, SendMessageListener listener);

    /**
     * Accepts only the message, with neither the flags nor a listener that the send variant uses.
     */
    void resendEmojiMsg(EmojiMsg msg);

    void sendShareWebMsg(ShareWebMsg shareWebMsg, SendMessageListener listener);

    void sendShareImageMsg(ShareImageMsg shareImageMsg, SendMessageListener listener);

    void sendShareLivePhotoMsg(ShareLivePhotoMsg shareLivePhotoMsg, SendMessageListener listener);

    void resendEmoticonsMsg(EmoticonsMsg msg);

    void sendEmoticonsMsg(EmoticonsMsg msg);

    void sendEnterAnimationMsg(EnterAnimationMsg msg, SendMessageListener listener);

    /**
     * The only business send that also requires an Android Context alongside the message and
     * listener.
     */
    void sendGroupNoticeMessage(Context context, GroupNoticeMsg msg, SendMessageListener listener);

    /**
     * Takes a display flag and no listener, so the caller gets no completion callback.
     */
    void sendDynamicVisualMessage(DynamicVisualMsg msg, boolean isNeedShow);

    //-----------发送并保存聊天消息
    /**
     * 上传视频及视频缩略图并发送视频消息
     * @param videoMsg 视频消息对象
     * @param signature 签名
     * @param progressListener 视频文件上传进度回调
     */
    void uploadVideoAndThumbnail(VideoMsg videoMsg, String signature, UploadProgressListener progressListener);

    /**
     * 发送并保存图片消息
     */
    void sendPhotoMsg(PhotoMsg photoMsg, UploadProgressListener uploadProgressListener);

    void saveAndRefreshPhotoMsg(PhotoMsg photoMsg);

    void saveAndRefreshLivePhotoMsg(LivePhotoMsg livePhotoMsg);

    void saveAndRefreshVideoMsg(final VideoMsg videoMsg);

    void updateToDbAndRefreshVideoMsg(VideoMsg videoMsg);

    void saveAndRefreshRedEnvelopeMsg(RedEnvelopeMsg redEnvelopeMsg);

    void sendCollectPhoto(PhotoMsg photoMsg);

    void saveAndRefreshGroupOwnerVoteMsg(GroupOwnerVoteMsg groupOwnerVoteMsg);

    void sendTextMsg(TextMsg textMsg);

    void resendTextMsg(TextMsg textMsg);

    /**
     * Takes an UploadProgressListener, as resendVideoMsg does, while resendLivePhotoMsg takes
     * none.
     */
    void resendPhotoMsg(final PhotoMsg photoMsg, UploadProgressListener uploadProgressListener);

    void resendLivePhotoMsg(LivePhotoMsg livePhotoMsg);

    void resendVideoMsg(VideoMsg videoMsg, UploadProgressListener uploadProgressListener);

    void saveAndRefreshShareLivePhotoMsg(ShareLivePhotoMsg shareLivePhotoMsg);

    /**
     * 保存待发送的图片消息并发送
     */
    void saveAndSendPhotosMsg(List<UploadMulPhotoListerBean> list);

    /**
     * Takes a conversation rather than a message; the only other member given a conversation is
     * compressAndSendVoice.
     */
    void moveToMsgFragment(DbChatConversation chatConversation);

    /**
     * 将非法的视频消息保存到本地聊天消息中
     */
    void sendIllegalShareVideoMsgToDB(ShareVideoMsg shareVideoMsg, SendMessageListener listener);

    /**
     * 重新上传
     */
    void reloadVoiceMsg(VoiceMsg voiceMsg);

    void resendVoiceMsg(VoiceMsg voiceMsg);

    /**
     * Starts from a raw file path instead of a VoiceMsg, with the default phone string and the
     * target conversation passed separately.
     */
    void compressAndSendVoice(final String filePath, final String defaultPhone, final DbChatConversation chatConversation);

    /**
     * Accepts the base ChatMsg type, so a message of any kind can be passed in.
     */
    void retractMsg(ChatMsg chatMsg);

    /**
     * Takes a signature string as uploadVideoAndThumbnail does, but no progress listener.
     */
    void uploadLivePhoto(LivePhotoMsg resendLivePhotoMsg, String signature);
}
