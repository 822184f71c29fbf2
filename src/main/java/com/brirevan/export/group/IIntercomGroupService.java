/*
 * Receives intercom group signals, each passed as a raw string, and answers queries about the
 * current user's group.
 */
package com.brirevan.export.group;

import com.brirevan.router.service.IRouterMethod;

/**
 * Intercom group service interface.
 */
public interface IIntercomGroupService extends IRouterMethod {

  /**
   * 收到“退出匹配”信号
   */
  void receiveExitMatch(String qString);

  /**
   * 收到“退出群组”信号
   */
  void receiveExitGroup(String qString);

  /**
   * 收到“群更新”信号
   */
  void receiveGroupUpdate(String qString);

  /**
   * 收到“禁言状态更新”信号
   */
  void receiveSpeakLockUpdate(String qString);

  /**
   * 停止当前正在播放的语音
   */
  void stopIfPlaying();

  /**
   * 当前用户是否在群组中
   */
  Boolean isInIntercomGroup();

  /**
   * Returns a primitive int, unlike isInIntercomGroup, whose boxed Boolean may be null.
   */
  int getCurrentGroupMemberSize(long groupId);
}
