/*
 * Builds the view state for the personal-center entry of the chat list. It wraps a conversation,
 * labels it with the personal_center string, forces conversation type 106 and uses one drawable
 * for both the normal and the disabled head icon; createChatViewState only delegates to
 * buildViewState.
 */
package com.brirevan.basics.conversation.factory;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;

/**
 * 个人中心ViewState 工厂
 */
public class PersonalCenterFactory implements ICreateChatViewState<ChatViewState> {

  private static final String logTag = PersonalCenterFactory.class.getSimpleName();

  private final Context context;

  public PersonalCenterFactory(Context context) {
    this.context = context;
  }

  /**
   * 构建PersonalCenter
   * @param conversation 会话数据
   * @return ChatViewState
   */
  public ChatViewState buildViewState(DbChatConversation conversation) {
    ChatViewState viewState = new ChatViewState();

    // A null argument is replaced by a new empty conversation, so the conversation type can still
    // be set a few lines below.
    DbChatConversation dbConversation = conversation != null ? conversation : new DbChatConversation();
    viewState.setConversation(dbConversation);
    viewState.setTvContentStr(context.getString(R.string.personal_center));
    viewState.getConversation().setConversationType(106);
    viewState.setIvHeadResId(R.drawable.ic_wechat_my_info);
    viewState.setIvHeadResIdDisable(
        R.drawable.ic_wechat_my_info);

    return viewState;
  }

  @Override
  public ChatViewState createChatViewState(DbChatConversation conversation) {
    return buildViewState(conversation);
  }
}
