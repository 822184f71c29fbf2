/*
 * Fetches a small, capped slice of conversations for the preload path.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.dao.DbConversationServe;
import com.brirevan.bean.chat.DbChatConversation;

import java.util.List;

/**
 * 会话个数加载
 */
public class PreChatGenerateConversationFactory implements IGenerateConversation {

  /**
   * Used both as the query limit here and by GenerateConversationFactory as the count at which a
   * preload build returns early.
   */
  public final static long preLoadLimit = (long) 3;

  private Context context;

  public PreChatGenerateConversationFactory(Context context) {
    this.context = context;
  }

  /**
   * 获取前3条会话
   * @return 聊天会话
   */
  public List<DbChatConversation> loadPreChatConversations() {
    return DbConversationServe.getInstance(context)
        .queryConversationsByTime(
            0L,
            preLoadLimit);
  }

  @Override
  public Object create() {
    return loadPreChatConversations();
  }
}
