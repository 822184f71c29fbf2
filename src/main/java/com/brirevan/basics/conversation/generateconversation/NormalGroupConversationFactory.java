/*
 * Returns the create-group placeholder conversation (type 101, title create_group) when module
 * switch 82 is open and FuncUtil supports group chat, and null otherwise.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * 通用群组工厂
 */
public class NormalGroupConversationFactory implements IGenerateConversation {

  private static final String logTag = NormalGroupConversationFactory.class.getSimpleName();

  private Context context;

  public NormalGroupConversationFactory(Context context) {
    this.context = context;
  }

  /**
   * 构建普通群会话
   * @return 普通群会话
   */
  public DbChatConversation buildNormalGroupConversation() {
    boolean groupSwitch = ModuleSwitchUtil.isSwitchOpen(context,
        82, false);
    LogUtil.i(logTag, "groupSwitch:" + groupSwitch);
    // FuncUtil.supportGroupChatWatch() is consulted only when the switch is open, because &&
    // short-circuits.
    if (groupSwitch && FuncUtil.supportGroupChatWatch()) {
      return createNormalGroupConversation();
    }

    return null;
  }

  /**
   * 构造普通群组会话
   * @return 普通会话
   */
  private DbChatConversation createNormalGroupConversation() {
    DbChatConversation conversation = new DbChatConversation();
    conversation.setConversationType(101);
    // Both timestamps use DateUtil.get1970Time(). GenerateConversationFactory appends this entry
    // after SortUtil.sort has run, so these times do not place it among the sorted chats.
    conversation.setLastMsgTime(DateUtil.get1970Time());
    conversation.setCreateTime(DateUtil.get1970Time());
    conversation.setTitle(context.getString(R.string.create_group));
    return conversation;
  }

  @Override
  public Object create() {
    return buildNormalGroupConversation();
  }
}
