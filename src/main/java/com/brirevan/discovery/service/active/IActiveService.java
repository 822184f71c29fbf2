package com.brirevan.discovery.service.active;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.dao.DbNearByActivity;

import java.util.List;

/**
 * 描述：发现相关模块发现交互service
 */
public interface IActiveService extends IProvider {
  /**
   * 确认弹框中不再提示后，保存用户的选择
   *
   * @param context       上下文
   * @param isNeverRemind 是否不再提醒
   * @return 是否设置成功
   */
  boolean setNearbyActivityShowState(Context context, boolean isNeverRemind);

  /**
   * 是否显示校园相关信息
   *
   * @return 显示与否
   */
  boolean isShowActive();

  /**
   * 获取最近信息的更新时间
   *
   * @return 最近时间
   */
  long getLastMsgTime();

  /**
   * 进行校园信息相关逻辑处理
   *
   * @param data data
   */
  void sendInSchoolResult(String data);

  /**
   * Keyed by the announcement watch id, the same key that getAnnouncementIconUrl and
   * getAnnouncementTitle take.
   */
  void saveAnnouncement(String annWatchId);

  /**
   * Returns a list of visible announcements, ordered by creation time as the name states.
   */
  List<DbNearByActivity> getAllVisibleAnnounceOrderByCreateTime();

  String getAnnouncementIconUrl(String annWatchId);

  String getAnnouncementTitle(String annWatchId);

  /**
   * 清除校园公告类未读消息计数
   */
  void clearAnnouncementNotification();

  /**
   * 获取未读数目    校园公告未读+ 好友推荐
   */
  long getUncheckedNearByCount();

}
