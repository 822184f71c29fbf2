package com.brirevan.basics.conversation.bean;

import android.text.SpannableStringBuilder;

/**
 * Preview of a conversation's last message. Each kind flag is a separate boolean and nothing here
 * keeps them exclusive, so a bean can report several kinds at once.
 */
public class PreviewMsgBean {
    /**----------消息最后的内容-----------------*/
    private String text;
    /**
     * voiceMsgStatus is an int rather than a boolean. Its default of 0 equals MSG_UNREAD, so a new
     * bean reads as unread until the status is set.
     */
    public static final int MSG_READ = 1;
    public static final int MSG_UNREAD = 0;
    /**消息的类型*/
    private int chatMsgType;
    /**是否是语音消息*/
    private boolean isVoiceMsg;
    /**语音是否已读*/
    private int voiceMsgStatus;

    /*是否红包消息*/
    private boolean isRedEnvelopeMsg;
    /*是否包含微信的口令类型红包消息*/
    private boolean isRedEnvelopePocketMoneyMsg;

    private String redPackerId;
    /**
     * This field name starts with a capital letter, unlike the others. The setter's parameter
     * differs only in case, which is why it assigns without "this.".
     */
    private String RedEnvelopePocketMoneyId;
    /**群公告消息*/
    private boolean isGroupNoticeMsg;
    /** 目前只有群公告用到noticeId */
    private String noticeId;
    /**是否定位消息*/
    private boolean isLocationSharing;

    /** 是否是表情消息 */
    private boolean isEmoticonsMsg;
    /**
     * The getter hands back this same mutable builder, so changes a caller makes to it also change
     * the bean.
     */
    private SpannableStringBuilder emoticons;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * get the value of chatMsgType
     *
     * @return the value of chatMsgType
     */
    public int getChatMsgType() {
        return chatMsgType;
    }

    /**
     * Set the value of chatMsgType.
     *
     * @param chatMsgType The value to set.
     */
    public void setChatMsgType(int chatMsgType) {
        this.chatMsgType = chatMsgType;
    }

    public boolean isVoiceMsg() {
        return isVoiceMsg;
    }

    public void setVoiceMsg(boolean voiceMsg) {
        isVoiceMsg = voiceMsg;
    }

    /**
     * get the value of voiceMsgStatus
     *
     * @return the value of voiceMsgStatus
     */
    public int getVoiceMsgStatus() {
        return voiceMsgStatus;
    }

    /**
     * Set the value of voiceMsgStatus.
     *
     * @param voiceMsgStatus The value to set.
     */
    public void setVoiceMsgStatus(int voiceMsgStatus) {
        this.voiceMsgStatus = voiceMsgStatus;
    }

    public boolean isRedEnvelopeMsg() {
        return isRedEnvelopeMsg;
    }

    public void setRedEnvelopeMsg(boolean redEnvelopeMsg) {
        isRedEnvelopeMsg = redEnvelopeMsg;
    }

    public boolean isRedEnvelopePocketMoneyMsg() {
        return isRedEnvelopePocketMoneyMsg;
    }

    public void setRedEnvelopePocketMoneyMsg(boolean redEnvelopePocketMoneyMsg) {
        isRedEnvelopePocketMoneyMsg = redEnvelopePocketMoneyMsg;
    }

    public String getRedPackerId() {
        return redPackerId;
    }

    public void setRedPackerId(String redPackerId) {
        this.redPackerId = redPackerId;
    }

    public String getRedEnvelopePocketMoneyId() {
        return RedEnvelopePocketMoneyId;
    }

    public void setRedEnvelopePocketMoneyId(String redEnvelopePocketMoneyId) {
        RedEnvelopePocketMoneyId = redEnvelopePocketMoneyId;
    }

    public boolean isGroupNoticeMsg() {
        return isGroupNoticeMsg;
    }

    public void setGroupNoticeMsg(boolean groupNoticeMsg) {
        isGroupNoticeMsg = groupNoticeMsg;
    }

    /**
     * get the value of noticeId
     *
     * @return the value of noticeId
     */
    public String getNoticeId() {
        return noticeId;
    }

    /**
     * Set the value of noticeId.
     *
     * @param noticeId The value to set.
     */
    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    /**
     * get the value of isLocationSharing
     *
     * @return the value of isLocationSharing
     */
    public boolean isLocationSharing() {
        return isLocationSharing;
    }

    /**
     * Set the value of isLocationSharing.
     *
     * @param locationSharing The value to set.
     */
    public void setLocationSharing(boolean locationSharing) {
        isLocationSharing = locationSharing;
    }

    @Override
    public String toString() {
        // Unset strings print as "null". The builder prints only its plain text, without its
        // spans.
        return "PreviewMsgBean{" +
                "text='" + text + '\'' +
                ", chatMsgType=" + chatMsgType +
                ", isVoiceMsg=" + isVoiceMsg +
                ", voiceMsgStatus=" + voiceMsgStatus +
                ", isRedEnvelopeMsg=" + isRedEnvelopeMsg +
                ", isRedEnvelopePocketMoneyMsg=" + isRedEnvelopePocketMoneyMsg +
                ", redPackerId='" + redPackerId + '\'' +
                ", RedEnvelopePocketMoneyId='" + RedEnvelopePocketMoneyId + '\'' +
                ", isGroupNoticeMsg=" + isGroupNoticeMsg +
                ", noticeId='" + noticeId + '\'' +
                ", isLocationSharing=" + isLocationSharing +
                ", isEmoticonsMsg=" + isEmoticonsMsg +
                ", emoticons=" + emoticons +
                '}';
    }

    public boolean isEmoticonsMsg() {
        return isEmoticonsMsg;
    }

    public void setEmoticonsMsg(boolean emoticonsMsg) {
        isEmoticonsMsg = emoticonsMsg;
    }

    public SpannableStringBuilder getEmoticons() {
        return emoticons;
    }

    public void setEmoticons(SpannableStringBuilder emoticons) {
        this.emoticons = emoticons;
    }
}
