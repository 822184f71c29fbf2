/*
 * Holds a chat video message and converts it between three forms: the stored DbChatMessage row,
 * the wire ImTextMsg whose msgNewContent carries an ImVideoMsg as JSON, and this in-memory object.
 * Reading goes from convertChatMag, which parses the ImTextMsg and then the ImVideoMsg, to
 * toVideoMsg(…, ImVideoMsg). That method hands share subtypes to ShareVideoMsg or
 * ShareSocialVideoMsg and fills a plain VideoMsg otherwise. Sending goes back through toImTextMsg
 * or convertImVideoMsg. Both copy the same cloud fields and include local paths and transfer flags
 * only when isBuddyIMer is true. The last toVideoMsg overload builds a fresh outgoing message from
 * a local file.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.R;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.factory.CreateBeanConvertFactory;
import com.brirevan.msg.im.ImShareSocialVideoMsg;
import com.brirevan.msg.im.ImShareVideoMsg;
import com.brirevan.msg.im.ImVideoMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.Map;

public class VideoMsg extends ChatMsg<VideoMsg> {

  private static final String TAG = VideoMsg.class.getSimpleName();

  private String type;
  private String wangSuUrl;
  private String zone;
  /**
   * The setters store the passed CloudFileResource instances themselves. A caller that later
   * mutates an object given to setSource, setIcon or setTransfer therefore also changes this
   * message.
   */
  private CloudFileResource source;
  private CloudFileResource icon;
  private CloudFileResource transfer;
  /**
   * Stored by reference like the resources above, and handed to ImVideoMsg as the same map in
   * every conversion shown.
   */
  private Map<String , String> customParamMap;
  private String localVideoPath;
  private String localThumbnailPath;
  /**
   * These four transfer flags reach ImVideoMsg only when isBuddyIMer is true and are forced to
   * false otherwise. A new outgoing message starts with both download flags true and both upload
   * flags false.
   */
  private boolean videoHasDownload;
  private boolean thumnailHasDownload;
  private boolean videoHasUpload;
  private boolean thumnailHasUpload;
  private float videoLength;
  private boolean isFromAlbum;
  private String fileSize;
  /**
   * Both are zeroed by setResendTime, so a resend carries no times left over from an earlier
   * attempt. No conversion in this class writes them.
   */
  private long getTokenTime;
  private long uploadTime;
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

  public CloudFileResource getIcon() {
        return icon;
  }

  public void setIcon(CloudFileResource icon) {
        this.icon = icon;
  }

  public CloudFileResource getTransfer() {
        return transfer;
  }

  public void setTransfer(CloudFileResource transfer) {
        this.transfer = transfer;
  }

  public Map<String , String> getCustomParamMap() {
        return customParamMap;
  }

  public void setCustomParamMap(Map<String , String> customParamMap) {
        this.customParamMap = customParamMap;
  }

  public String getLocalVideoPath() {
        return localVideoPath;
  }

  public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
  }

  public String getLocalThumbnailPath() {
        return localThumbnailPath;
  }

  public void setLocalThumbnailPath(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
  }

  public boolean getVideoHasDownload() {
        return videoHasDownload;
  }

  public void setVideoHasDownload(boolean videoHasDownload) {
        this.videoHasDownload = videoHasDownload;
  }

  public boolean getThumnailHasDownload() {
        return thumnailHasDownload;
  }

  public void setThumnailHasDownload(boolean thumnailHasDownload) {
        this.thumnailHasDownload = thumnailHasDownload;
  }

  public boolean getVideoHasUpload() {
        return videoHasUpload;
  }

  public void setVideoHasUpload(boolean videoHasUpload) {
        this.videoHasUpload = videoHasUpload;
  }

  public boolean getThumnailHasUpload() {
        return thumnailHasUpload;
  }

  public void setThumnailHasUpload(boolean thumnailHasUpload) {
        this.thumnailHasUpload = thumnailHasUpload;
  }

  public float getVideoLength() {
        return videoLength;
  }

  public void setVideoLength(float videoLength) {
        this.videoLength = videoLength;
  }

  public boolean isFromAlbum() {
        return isFromAlbum;
  }

  public void setFromAlbum(boolean fromAlbum) {
        isFromAlbum = fromAlbum;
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

  @Override
  public void setResendTime(long resendTime) {
    // The base class records the resend time first, then the per-attempt times above are cleared.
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

  @Override
  public String toString() {
    // Starts with msgId from the base class. fileSize, getTokenTime and uploadTime are not
    // printed.
    return "VideoMsg{" +
        "msgId='" + getMsgId()  + "'" +
        "type='" + type  + "'" +
        ", wangSuUrl='" + wangSuUrl + '\'' +
        ", zone='" + zone + '\'' +
        ", source=" + source +
        ", icon=" + icon +
        ", transfer=" + transfer +
        ", customParamMap=" + customParamMap +
        ", localVideoPath='" + localVideoPath + '\'' +
        ", localThumbnailPath='" + localThumbnailPath + '\'' +
        ", videoHasDownload=" + videoHasDownload +
        ", thumnailHasDownload=" + thumnailHasDownload +
        ", videoHasUpload=" + videoHasUpload +
        ", thumnailHasUpload=" + thumnailHasUpload +
        ", videoLength=" + videoLength +
        ", isFromAlbum=" + isFromAlbum +
        ", canScreenShot=" + canScreenShot +
        '}';
  }

  /**
   * Reads the video payload from imTextMsg.msgNewContent, not from dbChatMessage. Returns null
   * when imTextMsg is null or the JSON does not parse into an ImVideoMsg. Same steps as the static
   * toVideoMsg(…, ImTextMsg) overload.
   */
  @Override
  public VideoMsg convertChatMag(Context context, VideoMsg videoMsg,
      DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
    if(imTextMsg == null){
      return null;
    }
      ImVideoMsg imVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImVideoMsg.class);
      if (imVideoMsg == null) {
        LogUtil.e(TAG, "imTextMsg.getContent() to imVideoMsg result is null!");
        return null;
      }
    return toVideoMsg(context, videoMsg, dbChatMessage, imVideoMsg);
  }

  /**
   * Entry point for a stored row. The row's msg bytes are decoded with the platform default
   * charset and parsed as an ImTextMsg, which then goes through the ImTextMsg overload to reach
   * the embedded ImVideoMsg. dbChatMessage and its msg bytes must be non-null, since both are
   * dereferenced before any check.
   */
  public VideoMsg convertChatMag(Context context, VideoMsg videoMsg,
      DbChatMessage dbChatMessage){
    ImTextMsg imTextMsg = JSONUtil.fromJson(new String(dbChatMessage.getMsg()), ImTextMsg.class);
    if (imTextMsg == null) {
      return null;
    }
    return toVideoMsg(context, videoMsg, dbChatMessage, imTextMsg);
  }

  /**
   * Final step of every read path. Returns null, with an error log, when imMsg or dbChatMessage is
   * null. For a share subtype the passed videoMsg is ignored and the subclass converter's result
   * is returned, so callers must use the return value. For a plain video, videoMsg must be
   * non-null; it is filled in place and returned.
   */
  public static VideoMsg toVideoMsg(Context context, VideoMsg videoMsg,
      DbChatMessage dbChatMessage, ImVideoMsg imMsg) {
    if(imMsg == null){
      LogUtil.e(TAG, "imVideoMsg is null!");
      return  null;
    }
    if(dbChatMessage == null){
      LogUtil.e(TAG, "message is null!");
      return null;
    }
    // 分享视频
    if(imMsg instanceof ImShareVideoMsg){
      // These subtype checks must run before the plain copy. Without them a share message would be
      // filled as an ordinary VideoMsg instead of its own type.
      return ShareVideoMsg.toShareVideoMsg(context, dbChatMessage, (ImShareVideoMsg)imMsg);
    }
    // 社交分享视频
    if(imMsg instanceof ImShareSocialVideoMsg){
      return ShareSocialVideoMsg
          .toShareSocialVideoMsg(context, dbChatMessage, (ImShareSocialVideoMsg)imMsg);
    }
    // Payload fields come from imMsg, including local paths and transfer flags. A sender that used
    // toImTextMsg with isBuddyIMer false will have set those to null and false. isFromAlbum and
    // fileSize are not taken from imMsg and keep whatever videoMsg already held.
    videoMsg.setCustomParamMap(imMsg.getCustomParamMap());
    videoMsg.setIcon(imMsg.getIcon());
    videoMsg.setTransfer(imMsg.getTransfer());
    videoMsg.setSource(imMsg.getSource());
    videoMsg.setType(imMsg.getType());
    videoMsg.setWangSuUrl(imMsg.getWangSuUrl());
    videoMsg.setZone(imMsg.getZone());
    videoMsg.setLocalVideoPath(imMsg.getLocalVideoPath());
    videoMsg.setLocalThumbnailPath(imMsg.getLocalThumbnailPath());
    videoMsg.setThumnailHasDownload(imMsg.getThumnailHasDownload());
    videoMsg.setVideoHasDownload(imMsg.getVideoHasDownload());
    videoMsg.setThumnailHasUpload(imMsg.getThumnailHasUpload());
    videoMsg.setVideoHasUpload(imMsg.getVideoHasUpload());
    videoMsg.setVideoLength(imMsg.getVideoLength());
    videoMsg.setCanScreenShot(imMsg.isCanScreenShot());
    // Envelope fields come from the stored row. The display time is derived from the row's
    // creation time through DateUtil.getShowTime with the given context.
    videoMsg.setConversationId(dbChatMessage.getConversationId());
    videoMsg.setConversationType(dbChatMessage.getConversationType());
    videoMsg.setSyncKey(dbChatMessage.getSyncKey());
    videoMsg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));
    videoMsg.setSendMsg(dbChatMessage.isSelfSend());
    // The same fixed type is written by the outgoing factory at the end of this class; keep the
    // two in step.
    videoMsg.setMsgType(104);
    videoMsg.setMsgStatus(dbChatMessage.getStatus());
    videoMsg.setMsgId(dbChatMessage.getMsgId());
    videoMsg.setCreateTime(dbChatMessage.getCreateTime());
    videoMsg.setReceiveTime(dbChatMessage.getReceiveTime());
    videoMsg.setDelete(dbChatMessage.isDelete());
    videoMsg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());
    videoMsg.setSensitive(dbChatMessage.isSensitive());
    // The name lookup runs only after every copied field, including the sender account id, is on
    // videoMsg. It receives null as its third argument.
    CreateBeanConvertFactory convertFactory = new CreateBeanConvertFactory();
    convertFactory.createBeanConvert(context)
        .setSenderName(context, videoMsg, null);
    videoMsg.setKindReminder(dbChatMessage.getKindReminder());
    videoMsg.setJumpUrl(dbChatMessage.getJumpUrl());
    return videoMsg;
  }

  /**
   * Builds the wire message for sending. Share subclasses are dispatched first because they are
   * also VideoMsg instances and would otherwise be serialized as plain videos. For a plain video
   * the ImVideoMsg is built inline with the same field rules as convertImVideoMsg, so a change to
   * one must be mirrored in the other.
   */
  public static ImTextMsg toImTextMsg(Context context, VideoMsg videoMsg, boolean isBuddyIMer, DbChatConversation conversation) {
    if (videoMsg instanceof ShareVideoMsg) {
      return ShareVideoMsg.toImTextMsg(context, (ShareVideoMsg) videoMsg, isBuddyIMer);
    } else if (videoMsg instanceof ShareSocialVideoMsg) {
      return ShareSocialVideoMsg.toImTextMsg(context, (ShareSocialVideoMsg) videoMsg, isBuddyIMer);
    }

    ImTextMsg imTextMsg = new ImTextMsg();
    imTextMsg.setTextMsgType(2);
    imTextMsg.setMsgNewType(5);
    // With a conversation, the localized not_support_video_hint string is used as both text and
    // content. With a null conversation both are empty and context is not read.
    String remindContent = conversation != null ? context.getString(R.string.not_support_video_hint) : "";
    imTextMsg.setText(remindContent);
    ImVideoMsg imVideoMsg = new ImVideoMsg();
    imVideoMsg.setCustomParamMap(videoMsg.getCustomParamMap());
    imVideoMsg.setIcon(videoMsg.getIcon());
    imVideoMsg.setTransfer(videoMsg.getTransfer());
    imVideoMsg.setSource(videoMsg.getSource());
    imVideoMsg.setType(videoMsg.getType());
    imVideoMsg.setWangSuUrl(videoMsg.getWangSuUrl());
    imVideoMsg.setZone(videoMsg.getZone());
    imVideoMsg.setVideoLength(videoMsg.getVideoLength());
    imVideoMsg.setCanScreenShot(videoMsg.isCanScreenShot());

    //对于亲亲以外客户端,删除本地路径,防止泄漏信息
    if (isBuddyIMer) {
      // Local paths, all four transfer flags and the album flag are copied as they are.
      imVideoMsg.setLocalVideoPath(videoMsg.getLocalVideoPath());
      imVideoMsg.setLocalThumbnailPath(videoMsg.getLocalThumbnailPath());
      imVideoMsg.setVideoHasDownload(videoMsg.getVideoHasDownload());
      imVideoMsg.setThumnailHasDownload(videoMsg.getThumnailHasDownload());
      imVideoMsg.setThumnailHasUpload(videoMsg.getThumnailHasUpload());
      imVideoMsg.setVideoHasUpload(videoMsg.getVideoHasUpload());
      imVideoMsg.setFromAlbum(videoMsg.isFromAlbum());
    } else {
      // Paths are nulled and all four flags forced to false. The album flag is not set in this
      // branch.
      imVideoMsg.setLocalVideoPath(null);
      imVideoMsg.setLocalThumbnailPath(null);
      imVideoMsg.setVideoHasDownload(false);
      imVideoMsg.setThumnailHasDownload(false);
      imVideoMsg.setThumnailHasUpload(false);
      imVideoMsg.setVideoHasUpload(false);
    }
    // The payload travels as a JSON string; the read path parses it back into ImVideoMsg with
    // JSONUtil.fromJson.
    imTextMsg.setMsgNewContent(JSONUtil.toJSON(imVideoMsg));
    imTextMsg.setContent(remindContent);
    imTextMsg.setSensitive(videoMsg.isSensitive());
    return imTextMsg;
  }



  /**
   * Static twin of the four-argument convertChatMag. Returns null when imTextMsg is null or its
   * msgNewContent does not parse. Otherwise returns the result of the ImVideoMsg overload, which
   * may be a share subtype.
   */
  public static VideoMsg toVideoMsg(Context context, VideoMsg videoMsg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
    if(imTextMsg == null){
      return null;
    }
    ImVideoMsg imVideoMsg = JSONUtil.fromJson(imTextMsg.getMsgNewContent(), ImVideoMsg.class);
    if (imVideoMsg == null) {
      LogUtil.e(TAG, "imTextMsg.getContent() to imVideoMsg result is null!");
      return null;
    }
    return toVideoMsg(context, videoMsg, dbChatMessage, imVideoMsg);
  }


  /**
   * Builds only the payload, with no ImTextMsg wrapper or fallback text, using the same field
   * selection as toImTextMsg. videoMsg must be non-null. There is no share-subclass dispatch, so a
   * ShareVideoMsg passed here is converted as a plain video.
   */
  public static ImVideoMsg convertImVideoMsg(boolean isBuddyIMer, VideoMsg videoMsg) {
    ImVideoMsg imVideoMsg = new ImVideoMsg();
    imVideoMsg.setCustomParamMap(videoMsg.getCustomParamMap());
    imVideoMsg.setIcon(videoMsg.getIcon());
    imVideoMsg.setTransfer(videoMsg.getTransfer());
    imVideoMsg.setSource(videoMsg.getSource());
    imVideoMsg.setType(videoMsg.getType());
    imVideoMsg.setWangSuUrl(videoMsg.getWangSuUrl());
    imVideoMsg.setZone(videoMsg.getZone());
    imVideoMsg.setVideoLength(videoMsg.getVideoLength());
    imVideoMsg.setCanScreenShot(videoMsg.isCanScreenShot());

    //对于亲亲以外客户端,删除本地路径,防止泄漏信息
    if (isBuddyIMer) {
      imVideoMsg.setLocalVideoPath(videoMsg.getLocalVideoPath());
      imVideoMsg.setLocalThumbnailPath(videoMsg.getLocalThumbnailPath());
      imVideoMsg.setVideoHasDownload(videoMsg.getVideoHasDownload());
      imVideoMsg.setThumnailHasDownload(videoMsg.getThumnailHasDownload());
      imVideoMsg.setThumnailHasUpload(videoMsg.getThumnailHasUpload());
      imVideoMsg.setVideoHasUpload(videoMsg.getVideoHasUpload());
      imVideoMsg.setFromAlbum(videoMsg.isFromAlbum());
    } else {
      imVideoMsg.setLocalVideoPath(null);
      imVideoMsg.setLocalThumbnailPath(null);
      imVideoMsg.setVideoHasDownload(false);
      imVideoMsg.setThumnailHasDownload(false);
      imVideoMsg.setThumnailHasUpload(false);
      imVideoMsg.setVideoHasUpload(false);
    }
    return imVideoMsg;
  }

  /**
   * Creates an outgoing video from local files before any upload. The sender is the current
   * account from WeiChatApp, msgId is a fresh UUID, and conversation must be non-null because it
   * is dereferenced. Both download flags are set true since the files are already local. Upload
   * flags, cloud resources and the token and upload times keep their field defaults: false, null
   * and 0.
   */
  public static VideoMsg toVideoMsg(boolean isFromAlbum, String filePath, String thumnailPath, float duration, DbChatConversation conversation){
    VideoMsg videoMsg = new VideoMsg();
    videoMsg.setLocalVideoPath(filePath);
    videoMsg.setLocalThumbnailPath(thumnailPath);
    videoMsg.setVideoLength(duration);
    videoMsg.setConversationId(conversation.getConversationId());
    videoMsg.setConversationType(conversation.getConversationType());
    videoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
    videoMsg.setDelete(false);
    // createTime and receiveTime come from two separate getCurrentTime calls, so they can differ
    // slightly. showTime is derived from createTime using the application context.
    videoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
    videoMsg.setMsgId(UUIDUtil.getUUID());
    videoMsg.setMsgType(104);
    videoMsg.setSendMsg(true);
    videoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), videoMsg.getCreateTime()));
    videoMsg.setSendHead("");
    videoMsg.setMsgStatus(1);
    videoMsg.setSenderName(WeiChatApp.getName());
    videoMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
    videoMsg.setVideoHasDownload(true);
    videoMsg.setThumnailHasDownload(true);
    videoMsg.setFromAlbum(isFromAlbum);
    return videoMsg;
  }
}
