/*
 * Carries a refresh kind and a watch id; the two constants are the kinds, add or remove, though
 * nothing here checks that type holds one of them.
 */
package com.brirevan.chat.group.module.bean;

public class GroupMemberEventData {

  public static final int REFRESH_ADAPTER_TYPE_ADD = 1;
  public static final int REFRESH_ADAPTER_TYPE_REMOVE = 2;

  private int type;

  private String watchId;

  public GroupMemberEventData(int type, String watchId) {
    this.type = type;
    this.watchId = watchId;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getWatchId() {
    return watchId;
  }

  public void setWatchId(String watchId) {
    this.watchId = watchId;
  }
}
