/*
 * Callbacks the camera emoticon presenter uses to refresh its screen: remove a deleted item,
 * toggle the empty state, show loaded thumbnails, or go back to the chat.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.CameraEmoticonBean;

import java.util.List;

/**
 * 相机表情页面
 *
 */

public interface CameraEmoticonView extends MvpView {
  /**
   * 移除表情
   *
   * @param emoticonDataList
   * @param position         移除index
   */
  void removeItem(List<CameraEmoticonBean> emoticonDataList, int position);

  /**
   * The presenter passes true when the loaded list is null or empty, and false just before it sets
   * thumbnails.
   */
  void showNoDataView(boolean isShow);

  /**
   * 设置表情图片
   *
   * @param emoticonDataList
   */
  void setThumbImages(List<CameraEmoticonBean> emoticonDataList);

  /**
   * 回到会话
   */
  void backToChatActivity();
}
