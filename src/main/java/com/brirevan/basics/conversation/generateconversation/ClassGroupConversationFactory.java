/*
 * Returns a class-group placeholder conversation (type 102, title class_group) or null. It is
 * built only while module switch 100 is open, the shared-preference flag says no class group has
 * been created yet, and FuncUtil reports class-group support.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.storage.SharedManager;

/**
 * 班级群组工厂
 */
public class ClassGroupConversationFactory implements IGenerateConversation {

  private static final String logTag = ClassGroupConversationFactory.class.getSimpleName();

  private Context context;

  public ClassGroupConversationFactory(Context context) {
    this.context = context;
  }

  /**
   * 构建班级群聊会话信息
   * @return 群会话信息
   */
  public DbChatConversation buildClassGroupConversation() {
    boolean classGroup = ModuleSwitchUtil.isSwitchOpen(context,
        100, false);
    // Once "have_created_class_group" is stored as true, the entry stops appearing on later
    // builds.
    boolean hasCreateClass = SharedManager.getInstance(context).getBoolean("have_created_class_group", false);

    LogUtil.i(logTag, "classGroup: " + classGroup + ", hasCreateClass: " + hasCreateClass);

    // Because && short-circuits, the FuncUtil check runs only when the switch is open and the flag
    // is still false.
    if (classGroup && !hasCreateClass && FuncUtil.supportClassGroupChatWatch()) {
      return createClassGroupConversation();
    }

    return null;
  }

  /**
   * 构造班级群聊会话
   * @return 聊天会话
   */
  private DbChatConversation createClassGroupConversation() {
    DbChatConversation conversation = new DbChatConversation();
    conversation.setConversationType(102);
    // Both times come from DateUtil.get1970Time(), so every build yields identical timestamps.
    conversation.setLastMsgTime(DateUtil.get1970Time());
    conversation.setCreateTime(DateUtil.get1970Time());
    conversation.setTitle(context.getString(R.string.class_group));

    return conversation;
  }

  @Override
  public Object create() {
    return buildClassGroupConversation();
  }
}
