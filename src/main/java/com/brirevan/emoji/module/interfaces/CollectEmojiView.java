/*
 * View contract for the collected-emoji list screen. It receives paged load results, red point
 * visibility, the outcomes of removing a collected photo, emoji or series, and the entrance and
 * outside source lists shown beside the collection.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.MenuCollectEmojiEntrance;
import com.brirevan.data.emoji.bean.MenuEmojiFromServer;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;

import java.util.List;

/**
 * [收藏表情列表视图接口]
 *
 */
public interface CollectEmojiView extends MvpView{
  void showRedPoint();

  void hideRedPoint();

  /**
   * isLoadMore tells the view whether this list belongs to a later page or to a first load.
   */
  void loadSuccess(List<DbCollectEmoji> dbCollectEmojis, boolean isLoadMore);

  void reloadEmoji();

  /**
   * Each cancel callback pairs a success flag with the id or series name it concerns, so the view
   * can find the matching item.
   */
  void cancelCollectPhotoResult(boolean isSuccess,String emojiId);

  void cancelCollectEmojiResult(boolean isSuccess,String emojiId);

  void cancelCollectSeriesEmoji(boolean isSuccess,String emojiSeries);

  /**
   * The set call hands over a whole entrance list, while the add call further down passes a single
   * entrance.
   */
  void setCollectEmojiEntrance(List<MenuCollectEmojiEntrance> entrances);

  void setHasDefaultEmoji(boolean hasDefaultEmoji);

  void addCollectEmojiEntrance(MenuCollectEmojiEntrance collectEmojiEntrance);

  void loadComplete();

  /**
   * 向Corn平台请求入口数据（配置列表的数据）返回成功的回调
   *
   * @param menuEmojiFromServers
   */
  void setOutsideEmojiSource(List<MenuEmojiFromServer> menuEmojiFromServers, boolean hasCustomizedSnsSet);

  /**
   * 设置是否放开表情包，大黄脸等
   *
   * @param isAllowEmojiTab 是否放开表情包
   */
  void setIsSupportEmojiStore(boolean isAllowEmojiTab);


}
