/*
 * Builds the intercom group conversation (type 207) when module switch 3552 is open, and returns
 * null otherwise. Its creation time is stored through SharedTool the first time and reused
 * afterwards, so the entry keeps a stable time across list rebuilds.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * 意见群会话工厂
 */
public class IntercomGroupConversationFactory implements IGenerateConversation {

  private static final String logTag = IntercomGroupConversationFactory.class.getSimpleName();

  private Context context;

  public IntercomGroupConversationFactory(Context context) {
    this.context = context;
  }

  /**
   * 构建意见群聊会话
   * @return 群聊会话
   */
  public DbChatConversation buildIntercomGroupConversation() {
    // 意见群开关默认关闭
    boolean intercomGroupEnabled =
        ModuleSwitchUtil.isSwitchOpen(context, 3552,
        false);
    LogUtil.i(logTag, "IntercomGroupModuleSwitch:" + intercomGroupEnabled);
    if (!intercomGroupEnabled) {
      return null;
    }

    DbChatConversation conversation = new DbChatConversation();
    conversation.setConversationType(207);
    long createTime = SharedTool.getIntercomGroupCreateTime(context);
    // A negative stored value is treated as not yet saved and the current time is written back. A
    // first build at time T stores T, and every later build reads T.
    if (createTime < 0) {
      createTime = System.currentTimeMillis();
      SharedTool.saveIntercomGroupCreateTime(context, createTime);
    }
    // Last message time and creation time share the persisted value.
    conversation.setLastMsgTime(createTime);
    conversation.setCreateTime(createTime);
    conversation.setTitle(context.getString(R.string.intercom_group));

    return conversation;
  }

  @Override
  public Object create() {
    return buildIntercomGroupConversation();
  }
}
