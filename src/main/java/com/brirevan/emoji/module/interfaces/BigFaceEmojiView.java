/*
 * Callbacks a big-face presenter drives on the main thread: a loaded emoji list or a load failure,
 * plus two scroll timing values read from a remote switch.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.BigFaceEmoji;

import java.util.List;

/**
 * 大黄脸表情
 * 视图接口
 *
 */

public interface BigFaceEmojiView extends MvpView {

  void onGetDbCollectEmojiSuccess(List<BigFaceEmoji> dbCollectEmojis);

  void onGetDbCollectEmojiFail();

  void setScrollTime(int autoScrollTime, int allowScrollTime);
}
