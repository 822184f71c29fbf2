package com.brirevan.chat.group.intercom.manager;

import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomSpeakLock;

/**
 * 对讲相关的观察者
 */
public interface IntercomGroupListener {

  /**
   * 成员退出对讲组
   */
  void onMemberExitGroup(String userIds);

  /**
   * 对讲组信息发生更改
   */
  void onGroupUpdate(IntercomGroupInfo info);

  /**
   * 对讲锁的信息发生改变
   */
  void onSpeakLockUpdate(IntercomSpeakLock intercomSpeakLock);
}
