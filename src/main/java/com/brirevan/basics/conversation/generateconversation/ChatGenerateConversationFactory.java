/*
 * Loads every stored conversation from DBServeImpl for the normal, non-preload path. Before the
 * query it deletes any stored row with id 104 and type 104, so the query runs only after that row
 * is gone.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.log.LogUtil;

import java.util.List;

/**
 * 会话列表获取
 */
public class ChatGenerateConversationFactory implements IGenerateConversation {

  private static final String logTag = ChatGenerateConversationFactory.class.getSimpleName();

  private Context context;

  public ChatGenerateConversationFactory(Context context) {
    this.context = context;
  }

  /**
   * 获取所有会话
   * @return 聊天会话
   */
  public List<DbChatConversation> loadConversations() {
    removeLegacyRecommend();
    return DBServeImpl.getInstance(context.getApplicationContext()).getAllConversation();
  }

  /**
   * 删除旧版本遗留在本地的好友推荐会话
   */
  private void removeLegacyRecommend() {
    // Id 104 and type 104 are the values RecommendConversationFactory assigns, so the list's
    // recommend entry comes only from that factory.
    DbChatConversation legacyRecommend = DBServeImpl.getInstance(context.getApplicationContext())
        .queryConversation(104L, 104);
    if (legacyRecommend != null) {
      LogUtil.i(logTag, "本地存在旧版本遗留好友推荐会话，删除此数据");
      DBServeImpl.getInstance(context.getApplicationContext()).deleteConversation(
          104L, 104);
    }
  }

  @Override
  public Object create() {
    return loadConversations();
  }
}
