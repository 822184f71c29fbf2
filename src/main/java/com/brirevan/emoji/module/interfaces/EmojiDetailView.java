/*
 * Callbacks for an emoji series detail screen: the loaded detail with a replace index, a load
 * error, collect and cancel-collect results, a record of a collected emoji message, and download
 * progress of a store item.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.SeriesEmojiDetail;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.bean.db.DbEmojiStoreBean;

public interface EmojiDetailView extends MvpView{

  void getEmojiDetailSuccess(SeriesEmojiDetail emojiDetail, int replaceIndex);

  void showLoadError();

  void collectEmojiResult(DbCollectEmoji dbCollectEmoji, boolean isSuccess);

  void recordEmojiMsg(DbCollectEmoji dbCollectEmoji);

  void updateProgress(DbEmojiStoreBean dbEmojiStoreBean);

  void cancelCollectEmojiResult(boolean isSuccess,  String seriesName);
}
