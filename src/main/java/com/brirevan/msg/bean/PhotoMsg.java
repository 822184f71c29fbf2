/*
 * Models an image chat message and converts it between three forms: a stored database row, the
 * wire ImTextMsg whose JSON content carries the photo fields, and a new outgoing message. Incoming
 * rows go through convertChatMag. It decodes the row bytes into an ImTextMsg, parses that
 * message's content into a new PhotoMsg, and copies metadata from the row. The static
 * toPhotoMsg(String, ...) builds an outgoing photo from a local path, and toImTextMsg serialises a
 * message back with a fallback text hint. Screenshot tracking arrives as separate trackMd5 and
 * trackWatchId values and is sent as one combined JSON string in trackMd5Value.
 */
package com.brirevan.msg.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.R;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils_screenshot_carry_data.ScreenshotMd5Bean;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

import java.util.Map;

/**
 * 图片消息
 */
public class PhotoMsg extends ChatMsg<PhotoMsg> {
    private static final String TAG = VoiceMsg.class.getSimpleName();

    private String type;//图片类型，jpg， png，bmp，gif等
    private String wangSuUrl;//图片地址
    private String zone;//区域信息
    private CloudFileResource source;//原图
    private SmallPicSouce smallPic;//缩略图
    /**
     * Device path of the image; toPhotoMsg sets it for outgoing photos, and setTrackValue reads a
     * stored attribute from this file.
     */
    private String localPath;
    private Map<String, String> customParamMap;//自定义参数
    /**
     * toImTextMsg sends this flag and photoHasDownload only when isSaveDB is true; otherwise both
     * go out as false.
     */
    private boolean photoHasUpload;//图片是否已经上传
    private boolean photoHasDownload;//是否已经下载

    private boolean isUploadNeedDel;//上传后是否需要删除文件

    public PhotoMsg() {

    }

    /**
     * JSON of a ScreenshotMd5Bean holding a watch id and an md5. trackMd5 and trackWatchId are the
     * separate parts read from parsed content, and convertChatMag combines them into this field.
     */
    private String trackMd5Value;
    private String trackMd5;
    private String trackWatchId;

    private String fileSize; //文件大小
    /**
     * Both timing counters are reset to zero by setResendTime.
     */
    private long getTokenTime;//请求token计时
    private long uploadTime;//上传token计时

    private boolean isLocalFileExit;

    private boolean canScreenShot;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWangSuUrl() {
        return wangSuUrl;
    }

    public void setWangSuUrl(String wangSuUrl) {
        this.wangSuUrl = wangSuUrl;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public CloudFileResource getSource() {
        return source;
    }

    public void setSource(CloudFileResource source) {
        this.source = source;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isPhotoHasUpload() {
        return photoHasUpload;
    }

    public void setPhotoHasUpload(boolean photoHasUpload) {
        this.photoHasUpload = photoHasUpload;
    }

    public boolean isPhotoHasDownload() {
        return photoHasDownload;
    }

    public void setPhotoHasDownload(boolean photoHasDownload) {
        this.photoHasDownload = photoHasDownload;
    }


    public SmallPicSouce getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(SmallPicSouce smallPic) {
        this.smallPic = smallPic;
    }

    public Map<String, String> getCustomParamMap() {
        return customParamMap;
    }

    public void setCustomParamMap(Map<String, String> customParamMap) {
        this.customParamMap = customParamMap;
    }


    public boolean isUploadNeedDel() {
        return isUploadNeedDel;
    }

    public void setUploadNeedDel(boolean uploadNeedDel) {
        isUploadNeedDel = uploadNeedDel;
    }



    public String getTrackMd5Value() {
        return trackMd5Value;
    }

    public void setTrackMd5Value(String trackMd5Value) {
        this.trackMd5Value = trackMd5Value;
    }

    public String getTrackMd5() {
        return trackMd5;
    }

    public void setTrackMd5(String trackMd5) {
        this.trackMd5 = trackMd5;
    }

    public String getTrackWatchId() {
        return trackWatchId;
    }

    public void setTrackWatchId(String trackWatchId) {
        this.trackWatchId = trackWatchId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }


    public long getGetTokenTime() {
        return getTokenTime;
    }

    public void setGetTokenTime(long getTokenTime) {
        this.getTokenTime = getTokenTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public boolean isLocalFileExit() {
        return isLocalFileExit;
    }

    public void setLocalFileExit(boolean localFileExit) {
        isLocalFileExit = localFileExit;
    }

    /**
     * Resending zeroes both timing counters, so the retry starts its token and upload timing from
     * zero.
     */
    @Override
    public void setResendTime(long resendTime) {
        super.setResendTime(resendTime);
        getTokenTime = 0;
        uploadTime = 0;
    }

    public boolean isCanScreenShot() {
        return canScreenShot;
    }

    public void setCanScreenShot(boolean canScreenShot) {
        this.canScreenShot = canScreenShot;
    }

    /**
     * msgId comes from the base class. trackWatchId, fileSize, the timing fields and the flags
     * isLocalFileExit are not printed.
     */
    @Override
    public String toString() {
        return "PhotoMsg{" +
                "msgId='" + getMsgId() + '\'' +
                ", type='" + type + '\'' +
                ", wangSuUrl='" + wangSuUrl + '\'' +
                ", zone='" + zone + '\'' +
                ", source=" + source +
                ", smallPic=" + smallPic +
                ", localPath='" + localPath + '\'' +
                ", customParamMap=" + customParamMap +
                ", photoHasUpload=" + photoHasUpload +
                ", photoHasDownload=" + photoHasDownload +
                ", isUploadNeedDel=" + isUploadNeedDel +
                ", trackMd5Value=" + trackMd5Value +
                ", canScreenShot=" + canScreenShot +
                ", trackMd5=" + trackMd5 +
                '}';
    }

    /**
     * The photo fields come from parsing imTextMsg's new content as JSON into a fresh PhotoMsg,
     * and that parsed object is what gets returned. Everything else is copied from dbChatMessage.
     * Returns null when the JSON does not parse. The steps match the static toPhotoMsg given the
     * same arguments.
     */
    @Override
    public PhotoMsg convertChatMag(Context context, PhotoMsg photoMsg, DbChatMessage dbChatMessage,ImTextMsg imTextMsg) {
        photoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), PhotoMsg.class);
        if (photoMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to toPhotoMsg result is null!");
            return null;
        }
        photoMsg.setConversationId(dbChatMessage.getConversationId());
        photoMsg.setConversationType(dbChatMessage.getConversationType());
        photoMsg.setSyncKey(dbChatMessage.getSyncKey());
        // The display time is derived from the row's create time through DateUtil, using the
        // supplied context.
        photoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        photoMsg.setSendMsg(dbChatMessage.isSelfSend());
        // Type code 105 is fixed here, the same value given to new outgoing photos in
        // toPhotoMsg(String, ...).
        photoMsg.setMsgType(105);
        photoMsg.setMsgStatus(dbChatMessage.getStatus());
        photoMsg.setMsgId(dbChatMessage.getMsgId());
        photoMsg.setCreateTime(dbChatMessage.getCreateTime());
        photoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        photoMsg.setDelete(dbChatMessage.isDelete());
        photoMsg.setSensitive(dbChatMessage.isSensitive());
        photoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        // When parsed content carries an md5, it is combined with the parsed watch id into one
        // JSON string in trackMd5Value, which toImTextMsg forwards if non-empty. When trackMd5 is
        // null, trackMd5Value keeps whatever parsing left in it.
        String trackMd5 = photoMsg.trackMd5;
        if (trackMd5!=null){
            ScreenshotMd5Bean screenshotMd5Bean = new ScreenshotMd5Bean(photoMsg.trackWatchId, trackMd5);
            String md5 = JSONUtil.toJSON(screenshotMd5Bean);
            photoMsg.setTrackMd5Value(md5);
        }
        photoMsg.setJumpUrl(dbChatMessage.getJumpUrl());
        photoMsg.setKindReminder(dbChatMessage.getKindReminder());
        return photoMsg;
    }

    /**
     * Entry point from a raw row. The row's msg bytes become a String in the platform default
     * charset, are parsed as an ImTextMsg, and are handed to the static toPhotoMsg. Returns null
     * if either JSON parse fails.
     */
    public PhotoMsg convertChatMag(Context context, PhotoMsg photoMsg, DbChatMessage dbChatMessage) {
        String content = new String(dbChatMessage.getMsg());
        ImTextMsg imTextMsg = JSONUtil.fromJson(content, ImTextMsg.class);
        if (imTextMsg == null) {
            return null;
        }
        PhotoMsg resultPhotoMsg = toPhotoMsg(context, photoMsg, dbChatMessage, imTextMsg);
        return resultPhotoMsg;
    }

    /**
     * Static form of convertChatMag with the same steps, callable without an instance. The
     * returned object is the parsed one, not the photoMsg argument.
     */
    public static PhotoMsg toPhotoMsg(Context context, PhotoMsg photoMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        photoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), PhotoMsg.class);
        if (photoMsg == null) {
            LogUtil.e(TAG, "imTextMsg.getContent() to toPhotoMsg result is null!");
            return null;
        }
        photoMsg.setConversationId(dbChatMessage.getConversationId());
        photoMsg.setConversationType(dbChatMessage.getConversationType());
        photoMsg.setSyncKey(dbChatMessage.getSyncKey());
        photoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
        photoMsg.setSendMsg(dbChatMessage.isSelfSend());
        photoMsg.setMsgType(105);
        photoMsg.setMsgStatus(dbChatMessage.getStatus());
        photoMsg.setMsgId(dbChatMessage.getMsgId());
        photoMsg.setCreateTime(dbChatMessage.getCreateTime());
        photoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
        photoMsg.setDelete(dbChatMessage.isDelete());
        photoMsg.setSensitive(dbChatMessage.isSensitive());
        photoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        String trackMd5 = photoMsg.trackMd5;
        if (trackMd5!=null){
            ScreenshotMd5Bean screenshotMd5Bean = new ScreenshotMd5Bean(photoMsg.trackWatchId, trackMd5);
            String md5 = JSONUtil.toJSON(screenshotMd5Bean);
            photoMsg.setTrackMd5Value(md5);
        }
        photoMsg.setJumpUrl(dbChatMessage.getJumpUrl());
        photoMsg.setKindReminder(dbChatMessage.getKindReminder());

        return photoMsg;
    }

    /**
     * Serialises a message into the wire form. Instances of ShareLivePhotoMsg, ShareImageMsg,
     * ShareAppMsg and ShareWebMsg are passed to their own converters first, so the rest runs only
     * for other types. The text field holds a hint for clients that cannot show photos, and the
     * photo fields travel as JSON in the new content.
     */
    public static ImTextMsg toImTextMsg(Context context, PhotoMsg photoMsg, boolean isSaveDB, DbChatConversation chatConversation) {
        if (photoMsg instanceof ShareLivePhotoMsg) {
            return ShareLivePhotoMsg.toImTextMsg(context, (ShareLivePhotoMsg) photoMsg);
        } else if (photoMsg instanceof ShareImageMsg) {
            return ShareImageMsg.toImTextMsg(context, (ShareImageMsg) photoMsg);
        } else if (photoMsg instanceof ShareAppMsg) {
            return ShareAppMsg.toImTextMsg(context, (ShareAppMsg) photoMsg);
        } else if (photoMsg instanceof ShareWebMsg) {
            return ShareWebMsg.toImTextMsg(context, (ShareWebMsg) photoMsg);
        }

        ImTextMsg imTextMsg = new ImTextMsg();
        // Fixed codes for this message: text type 2 and new type 6. RedEnvelopeMsg uses 2 and 8.
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(6);
        String content;
        // Account type 1 selects the hint string addressed to a watch. Any other type, or a null
        // conversation, selects the one addressed to a phone. Both are formatted with the sender
        // name.
        if (chatConversation!=null&&chatConversation.getAccountType()==1){
            content = String.format(context.getString(R.string.not_support_photo_hint_to_watch), photoMsg.getSenderName());
        }else {
            content = String.format(context.getString(R.string.not_support_photo_hint_to_phone), photoMsg.getSenderName());
        }
        imTextMsg.setText(content);

        ImPhotoMsg photoMessage = new ImPhotoMsg();
        photoMessage.setCustomParamMap(photoMsg.getCustomParamMap());
        photoMessage.setSource(photoMsg.getSource());
        photoMessage.setSmallPic(photoMsg.getSmallPic());
        photoMessage.setType(photoMsg.getType());
        photoMessage.setWangSuUrl(photoMsg.getWangSuUrl());
        photoMessage.setZone(photoMsg.getZone());
        // The tracking value is copied only when non-empty; otherwise the field is left unset on
        // ImPhotoMsg.
        if (!TextUtils.isEmpty(photoMsg.getTrackMd5Value())){
            photoMessage.setTrackMd5Value(photoMsg.getTrackMd5Value());
        }
        // With isSaveDB, device-local state (path, upload and download flags) is kept in the
        // content. Otherwise that state is cleared, so the copy carries no local path and reports
        // neither uploaded nor downloaded.
        if (isSaveDB) {
            photoMessage.setLocalPath(photoMsg.getLocalPath());
            photoMessage.setPhotoHasUpload(photoMsg.isPhotoHasUpload());
            photoMessage.setPhotoHasDownload(photoMsg.isPhotoHasDownload());
        } else {
            photoMessage.setLocalPath(null);
            photoMessage.setPhotoHasUpload(false);
            photoMessage.setPhotoHasDownload(false);
        }
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(photoMessage));
        // Content repeats the same hint that was set as text.
        imTextMsg.setContent(content);
        imTextMsg.setSensitive(photoMsg.isSensitive());
        return imTextMsg;
    }

    /**
     * 设置截图追踪的md5值，优先使用图片中已带有手表id的值
     * @param trackValue
     */
    public void setTrackValue(String trackValue) {
        // Does nothing once a tracking value exists. Otherwise the attribute stored in the file at
        // localPath is kept if it parses into a bean with a non-empty watch id. In every other
        // case (no attribute, no watch id in it, or a parse exception), a new bean of this app's
        // watch id and trackValue is serialised instead.
        if (TextUtils.isEmpty(getTrackMd5Value())) {
            String exifMd5Value = ScreenshotUtils.getAttributeValue(getLocalPath());
            if (TextUtils.isEmpty(exifMd5Value)) {
                ScreenshotMd5Bean screenshotMd5Bean = new ScreenshotMd5Bean(WeiChatApp.getWatchId(), trackValue);
                String md5 = JSONUtil.toJSON(screenshotMd5Bean);
                setTrackMd5Value(md5);
            } else {
                try {
                    // An attribute whose JSON parses but lacks a watchId is discarded in favour of
                    // a fresh bean.
                    ScreenshotMd5Bean screenshotMd5Bean = JSONUtil.fromJson(exifMd5Value, ScreenshotMd5Bean.class);
                    if (screenshotMd5Bean != null && !TextUtils.isEmpty(screenshotMd5Bean.getWatchId())) {
                        // The raw attribute string is stored as-is, without re-serialising it.
                        setTrackMd5Value(exifMd5Value);
                    } else {
                        ScreenshotMd5Bean md5Bean = new ScreenshotMd5Bean(WeiChatApp.getWatchId(), trackValue);
                        String md5 = JSONUtil.toJSON(md5Bean);
                        setTrackMd5Value(md5);
                    }
                } catch (Exception e) {
                    ScreenshotMd5Bean md5Bean = new ScreenshotMd5Bean(WeiChatApp.getWatchId(), trackValue);
                    String md5 = JSONUtil.toJSON(md5Bean);
                    setTrackMd5Value(md5);
                }
            }
        }
    }

    /**
     * Creates a new outgoing photo for a local file in the given conversation. Returns null when
     * the path is empty or the conversation is null. The message gets a fresh UUID, the current
     * time as both create and receive time, sender id and name from WeiChatApp, status 1 and an
     * empty send head.
     */
    public static PhotoMsg toPhotoMsg(String photoPath, DbChatConversation chatConversation) {
        if (TextUtils.isEmpty(photoPath) || chatConversation == null) {
            return null;
        }
        PhotoMsg photoMsg = new PhotoMsg();
        photoMsg.setMsgId(UUIDUtil.getUUID());
        photoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        photoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), photoMsg.getCreateTime()));
        photoMsg.setSendMsg(true);
        photoMsg.setSendHead("");
        photoMsg.setMsgType(105);
        photoMsg.setDelete(false);
        photoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        photoMsg.setMsgStatus(1);
        photoMsg.setSenderName(WeiChatApp.getName());

        photoMsg.setConversationType(chatConversation.getConversationType());
        photoMsg.setConversationId(chatConversation.getConversationId());
        photoMsg.setLocalPath(photoPath);
        // The image comes from a local path, so it is marked as downloaded. photoHasUpload keeps
        // its default of false.
        photoMsg.setPhotoHasDownload(true);
        photoMsg.setReceiveTime(SystemDateUtil.getCurrentTime());

        return photoMsg;
    }
}
