/*
 * Carries one emoji chat message and converts it in both directions between the local chat model
 * and the IM text message. convertChatMag parses the emoji fields from the JSON in the IM
 * message's content and derives a numeric code for base emoji. It then copies the stored message's
 * metadata from the database row and tags the result with message type 102. toImTextMsg goes the
 * other way. It puts a fallback hint in the visible text and serializes a subset of the emoji
 * fields, as an ImEmojiMsg, into the content that convertChatMag later reads back.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.msg.im.ImEmojiMsg;
import com.brirevan.utils.encode.JSONUtil;

public class EmojiMsg extends ChatMsg<EmojiMsg> {

    /**
     * Starts at -1 rather than the int default of 0, as does facecode; these two are the only
     * fields here given an explicit initial value.
     */
    private int bWatch = -1;
    private int facecode = -1;
    private String code;
    /**
     * Never written by toImTextMsg; convertChatMag fills it from the last two characters of code
     * for base emoji and otherwise leaves whatever the parsed JSON held.
     */
    private int codeInt;
    private String url;
    private String desc;
    /**
     * Localized variants of desc; none of them is copied into the outgoing ImEmojiMsg or printed
     * by toString.
     */
    private String descHK;
    private String descEn;
    private String descThai;
    private String descINA;
    private String descMY;
    private String descTW;
    private String packageName;
    private int deviceFormat;
    private int watchFormat;
    private String appPath;
    private String watchPath;
    private String emojiSource;
    private int emojiType;
    private String wholeUrl;
    private String appEmojiTag;
    private int extendType;
    private String seriesName;
    private int seriesId;
    private int expressionType;
    /**
     * Local file details; toImTextMsg does not send this or isEmojiFileExit, so they only live on
     * this side.
     */
    private String emojiFilePath;
    private boolean isEmojiFileExit;


    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getEmojiSource() {
        return emojiSource;
    }

    public void setEmojiSource(String emojiSource) {
        this.emojiSource = emojiSource;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCodeInt() {
        return codeInt;
    }

    public void setCodeInt(int codeInt) {
        this.codeInt = codeInt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescHK() {
        return descHK;
    }

    public void setDescHK(String descHK) {
        this.descHK = descHK;
    }

    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public String getDescThai() {
        return descThai;
    }

    public void setDescThai(String descThai) {
        this.descThai = descThai;
    }

    public String getDescINA() {
        return descINA;
    }

    public void setDescINA(String descINA) {
        this.descINA = descINA;
    }

    public String getDescMY() {
        return descMY;
    }

    public void setDescMY(String descMY) {
        this.descMY = descMY;
    }

    public String getDescTW() {
        return descTW;
    }

    public void setDescTW(String descTW) {
        this.descTW = descTW;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDeviceFormat() {
        return deviceFormat;
    }

    public void setDeviceFormat(int deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public int getWatchFormat() {
        return watchFormat;
    }

    public void setWatchFormat(int watchFormat) {
        this.watchFormat = watchFormat;
    }

    public int getbWatch() {
        return bWatch;
    }

    public void setbWatch(int bWatch) {
        this.bWatch = bWatch;
    }

    public int getFacecode() {
        return facecode;
    }

    public void setFacecode(int facecode) {
        this.facecode = facecode;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getWatchPath() {
        return watchPath;
    }

    public void setWatchPath(String watchPath) {
        this.watchPath = watchPath;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    public int getEmojiType() {
        return emojiType;
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    public String getWholeUrl() {
        return wholeUrl;
    }

    public void setWholeUrl(String wholeUrl) {
        this.wholeUrl = wholeUrl;
    }

    public String getAppEmojiTag() {
        return appEmojiTag;
    }

    public void setAppEmojiTag(String appEmojiTag) {
        this.appEmojiTag = appEmojiTag;
    }

    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    public String getEmojiFilePath() {
        return emojiFilePath;
    }

    public void setEmojiFilePath(String emojiFilePath) {
        this.emojiFilePath = emojiFilePath;
    }

    public boolean isEmojiFileExit() {
        return isEmojiFileExit;
    }

    public void setEmojiFileExit(boolean emojiFileExit) {
        isEmojiFileExit = emojiFileExit;
    }

    /**
     * Prints most fields for logging; the localized descriptions, emojiFilePath and
     * isEmojiFileExit are left out.
     */
    @Override
    public String toString() {
        return "EmojiMsg{" +
                "bWatch=" + bWatch +
                ", facecode=" + facecode +
                ", code='" + code + '\'' +
                ", codeInt=" + codeInt +
                ", url='" + url + '\'' +
                ", desc='" + desc + '\'' +
                ", packageName='" + packageName + '\'' +
                ", deviceFormat=" + deviceFormat +
                ", watchFormat=" + watchFormat +
                ", appPath='" + appPath + '\'' +
                ", watchPath='" + watchPath + '\'' +
                ", emojiSource='" + emojiSource + '\'' +
                ", emojiType=" + emojiType +
                ", wholeUrl='" + wholeUrl + '\'' +
                ", appEmojiTag='" + appEmojiTag + '\'' +
                ", extendType=" + extendType +
                ", seriesName=" + seriesName +
                ", seriesId=" + seriesId +
                ", expressionType=" + expressionType +
                '}';
    }

    /**
     * Returns a fresh EmojiMsg parsed from the JSON in imTextMsg's content, with metadata from the
     * database row layered on top; callers must keep the returned object.
     */
    @Override
    public EmojiMsg convertChatMag(Context context, EmojiMsg chatMsg, DbChatMessage dbChatMessage,
                            ImTextMsg imTextMsg) {
        EmojiMsg emojiMsg = JSONUtil.fromJson(imTextMsg.getContent(),EmojiMsg.class);
        // When parsing yields null, an empty message is used instead, so the metadata below is
        // still copied and the result is never null.
        if (emojiMsg == null) {
            emojiMsg = new EmojiMsg();
        }
        // Only codes starting with "base" or "watch_base" get a numeric code, taken from their
        // last two characters: "base07" gives 7 and "watch_base12" gives 12. Integer.parseInt
        // throws NumberFormatException if those two characters are not a number. The prefix
        // guarantees at least four characters, so the substring itself cannot go out of range.
        if (emojiMsg.getCode() != null
                && (emojiMsg.getCode().startsWith("watch_base") || emojiMsg.getCode().startsWith("base"))) {
            String codeInt = emojiMsg.getCode().substring(emojiMsg.getCode().length() - 2);
            emojiMsg.setCodeInt(Integer.parseInt(codeInt));
        }
        // From here on every field comes from the stored row, replacing any value the JSON carried
        // for the same field.
        emojiMsg.setConversationId(dbChatMessage.getConversationId());
        emojiMsg.setConversationType(dbChatMessage.getConversationType());
        emojiMsg.setSyncKey(dbChatMessage.getSyncKey());
        // The display time text is computed from the row's creation time with the caller's
        // context.
        emojiMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        emojiMsg.setSendMsg(dbChatMessage.isSelfSend());
        // Every emoji message converted here gets type 102, whatever the stored row says.
        emojiMsg.setMsgType(102);
        emojiMsg.setMsgStatus(dbChatMessage.getStatus());
        emojiMsg.setMsgId(dbChatMessage.getMsgId());
        emojiMsg.setCreateTime(dbChatMessage.getCreateTime());
        emojiMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        emojiMsg.setDelete(dbChatMessage.isDelete());
        emojiMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
        emojiMsg.setSensitive(dbChatMessage.isSensitive());
        return emojiMsg;
    }

    /**
     * Builds an IM text message with text type 1 whose visible text is the not_support_emoji_hint
     * string resource, while the emoji itself travels as JSON in the content field.
     */
    public static ImTextMsg toImTextMsg(Context context,EmojiMsg imMsg) {
        ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(1);
        imTextMsg.setText(context.getResources().getString(R.string.not_support_emoji_hint));

        // Only the fields set below are sent. facecode, codeInt, the localized descriptions,
        // emojiFilePath and isEmojiFileExit stay out of the JSON, and convertChatMag derives
        // codeInt again from code.
        ImEmojiMsg emojiMsg = new ImEmojiMsg();
        emojiMsg.setCode(imMsg.getCode());
        emojiMsg.setWatchFormat(imMsg.getWatchFormat());
        emojiMsg.setUrl(imMsg.getUrl());
        emojiMsg.setPackageName(imMsg.getPackageName());
        emojiMsg.setDeviceFormat(imMsg.getDeviceFormat());
        emojiMsg.setDesc(imMsg.getDesc());
        emojiMsg.setAppPath(imMsg.getAppPath());
        emojiMsg.setWatchPath(imMsg.getWatchPath());
        emojiMsg.setExtendType(imMsg.getExtendType());
        emojiMsg.setbWatch(imMsg.getbWatch());
        emojiMsg.setEmojiSource(imMsg.getEmojiSource());
        emojiMsg.setEmojiType(imMsg.getEmojiType());
        emojiMsg.setWholeUrl(imMsg.getWholeUrl());
        emojiMsg.setAppEmojiTag(imMsg.getAppEmojiTag());
        emojiMsg.setExpressionType(imMsg.getExpressionType());
        emojiMsg.setSeriesName(imMsg.getSeriesName());
        emojiMsg.setSeriesId(imMsg.getSeriesId());

        // This JSON is what convertChatMag parses back as an EmojiMsg through
        // imTextMsg.getContent().
        imTextMsg.setContent(JSONUtil.toJSON(emojiMsg));
        return imTextMsg;
    }
}
