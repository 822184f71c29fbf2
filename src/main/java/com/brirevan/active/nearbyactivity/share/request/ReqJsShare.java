/*
 * Holds the share parameters a web page sends. JsShareManager copies friendType and filterModeList
 * onto the chat scene and decodes imgByte.
 */
package com.brirevan.active.nearbyactivity.share.request;

import java.util.List;

/**
 * 分享请求bean
 */

public class ReqJsShare {
  private int friendType;
  private List<String> filterModeList;
  /**
   * Base64 text of the image, not raw bytes. It can be long, and toString prints it in full.
   */
  private String imgByte;

  public int getFriendType() {
    return friendType;
  }

  public void setFriendType(int friendType) {
    this.friendType = friendType;
  }

  public String getImgByte() {
    return imgByte;
  }

  public void setImgByte(String imgByte) {
    this.imgByte = imgByte;
  }

  public List<String> getFilterModeList() {
    return filterModeList;
  }

  public void setFilterModeList(List<String> filterModeList) {
    this.filterModeList = filterModeList;
  }

  @Override
  public String toString() {
    return "ReqJsShare{" +
        "friendType=" + friendType +
        ", filterModeList=" + filterModeList +
        ", imgByte='" + imgByte + '\'' +
        '}';
  }
}
