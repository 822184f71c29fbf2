/*
 * Callbacks reporting the result of loading the plain yellow-face emoji list: either the list or a
 * failure.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;

import java.util.List;

/**
 * 黄脸表情
 * 视图接口
 *
 */

public interface NormalEmojiView extends MvpView {

  void onGetEmojiSuccess(List<DbCollectEmoji> collectEmojis);

  void onGetEmojiFail();

}
