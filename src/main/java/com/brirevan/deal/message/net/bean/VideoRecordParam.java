/*
 * Compression settings for recorded video, returned by ChatVideoHttpProxy's getRecordParam and
 * getRecordParamSync. All values are plain fields with setters; numbers default to 0 and the
 * per-type map to null. The top-level fields give one general set of values, and
 * differentTypeParam maps an Integer key to a DbVideoRecordParam. No units are fixed in this
 * class.
 */
package com.brirevan.deal.message.net.bean;

import com.brirevan.deal.message.bean.DbVideoRecordParam;

import java.util.HashMap;

public class VideoRecordParam {

  /**
   * 压缩视频帧率
   */
  private int frameRate;

  /**
   * 压缩视频比特率
   */
  private int bitRate;

  /**
   * 压缩视频高
   */
  private int recordHeight;

  /**
   * 压缩视频宽
   */
  private int recordWidth;

  /**
   * 压缩视频最大时长
   */
  private long duration;

  /**
   * 音频压缩比特率
   */
  private int audioBitRate;

  /**
   * 音频采样率
   */
  private int audioSampleRate;

  /**
   * 针对不同类型视频的配置参数
   */
  private HashMap<Integer, DbVideoRecordParam> differentTypeParam;

  /**
   * 0 until set by the parsed response or a setter.
   */
  public int getFrameRate() {
    return frameRate;
  }

  public void setFrameRate(int frameRate) {
    this.frameRate = frameRate;
  }

  public int getBitRate() {
    return bitRate;
  }

  public void setBitRate(int bitRate) {
    this.bitRate = bitRate;
  }

  public int getRecordHeight() {
    return recordHeight;
  }

  public void setRecordHeight(int recordHeight) {
    this.recordHeight = recordHeight;
  }

  public int getRecordWidth() {
    return recordWidth;
  }

  public void setRecordWidth(int recordWidth) {
    this.recordWidth = recordWidth;
  }

  /**
   * Long rather than int, unlike the other numeric fields.
   */
  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public int getAudioBitRate() {
    return audioBitRate;
  }

  public void setAudioBitRate(int audioBitRate) {
    this.audioBitRate = audioBitRate;
  }

  public int getAudioSampleRate() {
    return audioSampleRate;
  }

  public void setAudioSampleRate(int audioSampleRate) {
    this.audioSampleRate = audioSampleRate;
  }

  /**
   * Returns the map itself, so changes made through it affect this object; null if it was never
   * set.
   */
  public HashMap<Integer, DbVideoRecordParam> getDifferentTypeParam() {
    return differentTypeParam;
  }

  /**
   * Stores the given map without copying it.
   */
  public void setDifferentTypeParam(
      HashMap<Integer, DbVideoRecordParam> differentTypeParam) {
    this.differentTypeParam = differentTypeParam;
  }

  @Override
  public String toString() {
    // Includes every field; the map prints through HashMap.toString, showing each key with its
    // DbVideoRecordParam.
    return "VideoRecordParam{" +
        "frameRate=" + frameRate +
        ", bitRate=" + bitRate +
        ", recordHeight=" + recordHeight +
        ", recordWidth=" + recordWidth +
        ", duration=" + duration +
        ", audioBitRate=" + audioBitRate +
        ", audioSampleRate=" + audioSampleRate +
        ", differentTypeParam=" + differentTypeParam +
        '}';
  }
}
