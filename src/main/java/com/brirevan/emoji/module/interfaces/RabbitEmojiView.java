/*
 * Callbacks reporting the result of loading the rabbit emoji list: either the list or a failure.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;

import java.util.List;

/**
 * 小兔子
 * 视图接口
 *
 */

public interface RabbitEmojiView extends MvpView {

  void onGetRabbitEmojiSuccess(List<DbCollectEmoji> rabbitEmojis);

  void onGetRabbitEmojiFail();

}
