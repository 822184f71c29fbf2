/*
 * Callbacks for the emoji store screen: the full list of store items, a load failure, and progress
 * updates keyed by resource id.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;

import java.util.List;

/**
 * 表情商城
 * 视图接口
 *
 */

public interface EmojiStoreView extends MvpView {

  void onGetEmojiStoreResSuccess(List<DbEmojiStoreBean> storeBeans);

  void onGetDbCollectEmojiFail();

  void updateProgress(String resourceId,DbEmojiStoreBean emojiStoreBean);

}
