/*
 * Callbacks for an emoji library screen fed in pages: new items and their source details, the
 * loading-more state and its failure, emoji ids to look up, an output path, collect and
 * cancel-collect results, and a way back to the chat.
 */
package com.brirevan.emoji.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItem;
import com.brirevan.data.emoji.net.bean.SourceDetail;

import java.util.List;

public interface EmojiLibView extends MvpView{
  void addNewEmoji(List<NetEmojiLibItem> items);

  void addEmojiSource(List<SourceDetail> detailInfos);

  void updateLoadingMoreEmojiState(boolean isLoading);

  void loadMoreFail();

  void getEmojiInfo(List<Integer> emojiIds);

  void setPrePath(String outPath);

  void backToChatActivity();

  void collectEmojiResult(DbCollectEmoji dbCollectEmoji, boolean isSuccess);

  void cancelCollectEmojiResult(boolean isSuccess,String emojiId);
}
