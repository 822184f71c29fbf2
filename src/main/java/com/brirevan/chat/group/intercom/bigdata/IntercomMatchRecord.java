/*
 * Gathers the statistics of one intercom match attempt through setters, then reports them with
 * uploadRecord. That method passes the record to IntercomBehavior.matchCompleted and, on success,
 * also hands IntercomBehavior.uploadMatchLocation to HandlerUtil.runOnBackground. The
 * isUploadRecord flag makes every call after the first a no-op. The nested interfaces hold the
 * values used for finishState, exitType, bleFailCode and lastInterfaceFailCode.
 */
package com.brirevan.chat.group.intercom.bigdata;

import com.brirevan.bean.util.HandlerUtil;

/**
 * 对讲匹配大数据记录
 */
public class IntercomMatchRecord {
  /**
   * 组id
   */
  protected String groupId;

  /**
   * 匹配人数
   */
  protected int matchSize;

  /**
   * 匹配成功人数
   */
  protected int successUserSize;

  /**
   * 总耗时
   */
  protected long costTime;

  /**
   * 匹配入口
   */
  protected int enterType;

  /**
   * 业务类型
   */
  protected int businessType;

  /**
   * 匹配结束状态
   */
  protected int finishState;

  /**
   * 退出类别
   */
  protected int exitType;

  /**
   * 蓝牙广播/扫描失败码
   */
  protected int bleFailCode;

  /**
   * 请求接口失败累计次数
   */
  protected int interfaceFailCount;

  /**
   * 最后一次请求接口失败码
   */
  protected String lastInterfaceFailCode = "";

  /**
   * 重启蓝牙通信
   */
  protected int restartBleCommunication;

  /**
   * 是否已经上传记录
   */
  private boolean isUploadRecord;

  public IntercomMatchRecord() {
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setMatchSize(int matchSize) {
    this.matchSize = matchSize;
  }

  public void setSuccessUserSize(int successUserSize) {
    this.successUserSize = successUserSize;
  }

  public void setCostTime(long costTime) {
    this.costTime = costTime;
  }

  public void setEnterType(int enterType) {
    this.enterType = enterType;
  }

  public void setBusinessType(int businessType) {
    this.businessType = businessType;
  }

  public void setFinishState(int finishState) {
    this.finishState = finishState;
  }

  public void setExitType(int exitType) {
    this.exitType = exitType;
  }

  public void setBleFailCode(int bleFailCode) {
    this.bleFailCode = bleFailCode;
  }

  /**
   * Each call also counts one interface failure, so calls with NET, NET, then OTHERS leave
   * interfaceFailCount at 3 and lastInterfaceFailCode equal to OTHERS.
   */
  public void setLastInterfaceFailCode(String lastInterfaceFailCode) {
    this.lastInterfaceFailCode = lastInterfaceFailCode;
    interfaceFailCount++;
  }

  public void setRestartBleCommunication(int restartBleCommunication) {
    this.restartBleCommunication = restartBleCommunication;
  }

  /**
   * 上传匹配记录
   */
  public void uploadRecord() {
    // The flag is set before reporting, so the record is reported at most once per instance, even
    // if a later step fails.
    if (isUploadRecord) {
      return;
    }

    isUploadRecord = true;
    // A finish state never set (default 0) or set to a negative value is reported as EXIT, so a
    // record uploaded without setFinishState counts as an exit.
    if (finishState <= 0) {
      finishState = FinishState.EXIT;
    }

    IntercomBehavior.matchCompleted(this);
    // Only a SUCCESS finish triggers the location upload; an EXIT record reports only
    // matchCompleted.
    if (finishState == FinishState.SUCCESS) {
      HandlerUtil.runOnBackground(IntercomBehavior::uploadMatchLocation);
    }
  }

  @Override
  public String toString() {
    // Prints every reported field but leaves out the isUploadRecord flag.
    return "IntercomMatchRecord{" +
        "groupId='" + groupId + '\'' +
        ", matchSize=" + matchSize +
        ", successUserSize=" + successUserSize +
        ", costTime=" + costTime +
        ", enterType=" + enterType +
        ", businessType=" + businessType +
        ", finishState=" + finishState +
        ", exitType=" + exitType +
        ", interfaceFailCount=" + interfaceFailCount +
        ", bleFailCode=" + bleFailCode +
        ", lastInterfaceFailCode='" + lastInterfaceFailCode + '\'' +
        ", restartBleCommunication=" + restartBleCommunication +
        '}';
  }

  /**
   * 匹配结束状态
   */
  public interface FinishState {
    int SUCCESS = 1;
    int EXIT = 2;
  }

  /**
   * 退出类别
   */
  public interface ExitType {
    int ACTIVE = 1;
    int TIME_OUT = 2;
    int BLE_FAIL = 3;
    int OTHERS = 4;
  }

  /**
   * 蓝牙广播/扫描失败码
   */
  public interface BleFailCode {
    int ADVERTISE = 1;
    int SCAN = 2;
  }

  /**
   * 请求接口失败码
   */
  public interface InterfaceFailCode {
    String NET = "1";
    String OTHERS = "3";
  }
}
