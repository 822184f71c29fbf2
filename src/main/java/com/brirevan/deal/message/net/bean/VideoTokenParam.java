/*
 * Mutable request body for ChatVideoHttpProxy's getUploadToken and getHomeworkTransferUploadToken.
 * Fields are set through setters, and after construction the strings and the list are null, the
 * numbers 0 and the switch false. The public static *_FORMAT strings hold video and thumbnail
 * extensions with a leading dot and are not final.
 */
package com.brirevan.deal.message.net.bean;

import java.util.List;

public class VideoTokenParam {
  /**
   * 视频格式
   */
  private String format;
  /**
   * 录制视频缩略图格式
   */
  private String iconFormat;

  /**
   * Plain string, null until set.
   */
  private String md5;
  /**
   * 普通短视频
   */
  public static final int VIDEO_TYPE_NORMAL_VIDEO = 0;
  /**
   * 点点视频
   */
  public static final int VIDEO_TYPE_POINT_VIDEO = 1;
  /**
   * 视频类型，0：普通短视频，1：点点视频
   */
  private int videoType;

  /**
   * Stays 0 until set.
   */
  private int dialogType;

  /**
   * Null until set; a list, so one request can name several dialogs.
   */
  private List<Long> dialogIds;

  /**
   * Kept as a string, unlike the int type fields.
   */
  private String sendType;
  /**
   * 是否是重发消息的接口
   */
  private int reSend;


  /**
   * mp4视频格式
   */
  public static String MP4_FORMAT = ".mp4";
  /**
   * webp视频缩略图格式
   */
  public static String THUMNAIL_FORMAT = ".webp";
  /**
   * jpg视频缩略图格式
   */
  public static String DEF_THUMNAIL_FORMAT = ".jpg";

  /**
   * 本地黄图审查开关
   */
  private boolean localPornCensorSwitch;

  /**
   * 0 until set.
   */
  private int businessType;

  /**
   * Float, 0 by default; no unit is fixed here.
   */
  private float sizeOfFile;

  private String receiverId;

  public boolean isLocalPornCensorSwitch() {
    return localPornCensorSwitch;
  }

  public void setLocalPornCensorSwitch(boolean localPornCensorSwitch) {
    this.localPornCensorSwitch = localPornCensorSwitch;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getIconFormat() {
    return iconFormat;
  }

  public void setIconFormat(String iconFormat) {
    this.iconFormat = iconFormat;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public int getDialogType() {
    return dialogType;
  }

  public void setDialogType(int dialogType) {
    this.dialogType = dialogType;
  }

  public List<Long> getDialogIds() {
    return dialogIds;
  }

  public void setDialogIds(List<Long> dialogIds) {
    this.dialogIds = dialogIds;
  }

  public String getSendType() {
    return sendType;
  }

  public void setSendType(String sendType) {
    this.sendType = sendType;
  }

  public int getReSend() {
    return reSend;
  }

  public void setReSend(int reSend) {
    this.reSend = reSend;
  }

  /**
   * An unset value is 0, which equals VIDEO_TYPE_NORMAL_VIDEO.
   */
  public int getVideoType() {
    return videoType;
  }

  public void setVideoType(int videoType) {
    this.videoType = videoType;
  }

  public int getBusinessType() {
    return businessType;
  }

  public void setBusinessType(int businessType) {
    this.businessType = businessType;
  }

  public float getSizeOfFile() {
    return sizeOfFile;
  }

  public void setSizeOfFile(float sizeOfFile) {
    this.sizeOfFile = sizeOfFile;
  }

  public String getReceiverId() {
    return receiverId;
  }

  public void setReceiverId(String receiverId) {
    this.receiverId = receiverId;
  }
  /**
   * Float, 0 until set, and declared after the other accessors.
   */
  private float duration;

  public float getDuration() {
    return duration;
  }

  public void setDuration(float duration) {
    this.duration = duration;
  }

  @Override
  public String toString() {
    // videoType appears twice in the output, and sizeOfFile, receiverId and duration are not
    // included.
    return "VideoTokenParam{" +
            "format='" + format + '\'' +
            ", iconFormat='" + iconFormat + '\'' +
            ", md5='" + md5 + '\'' +
            ", videoType=" + videoType +
            ", dialogType=" + dialogType +
            ", dialogIds=" + dialogIds +
            ", sendType='" + sendType + '\'' +
            ", reSend=" + reSend +
            ", videoType=" + videoType +
            ", localPornCensorSwitch=" + localPornCensorSwitch +
            ", businessType=" + businessType +
            '}';
  }
}
