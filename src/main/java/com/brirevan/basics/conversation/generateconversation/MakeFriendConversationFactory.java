/*
 * Returns the Bluetooth add-friend conversation entry (type 100, title chat_make_friend) when
 * module switch 231 is open and FuncUtil reports support, and null otherwise.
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
 * 加好友工厂
 */
public class MakeFriendConversationFactory implements IGenerateConversation {

  private static final String logTag = MakeFriendConversationFactory.class.getSimpleName();

  private Context context;

  public MakeFriendConversationFactory(Context context) {
    this.context = context;
  }

  /**
   * 构建加好友会话信息
   * @return 加好友会话
   */
  public DbChatConversation buildMakeFriendConversation() {
    // Unlike the group switches, this check passes true as the third argument.
    boolean bleAddFriendModuleSwitch = ModuleSwitchUtil.isSwitchOpen(context,
        231, true);
    // Both checks are evaluated before logging, so FuncUtil is called even when the switch is
    // closed, unlike the short-circuited checks in the group factories.
    boolean supprotWeichatShowBleAddFriend = FuncUtil.supportWeichatShowBleAddFriend();

    LogUtil.i(logTag, "bleAddFriendModuleSwitch:"+bleAddFriendModuleSwitch+";supportWeichatShowBleAddFriend"+supprotWeichatShowBleAddFriend);

    if (bleAddFriendModuleSwitch && supprotWeichatShowBleAddFriend) {
      return createMakeFriendConversation();
    }

    return null;
  }

  /**
   * 构造蓝牙添加好友会话
   * @return 蓝牙添加好友会话
   */
  private DbChatConversation createMakeFriendConversation() {
    DbChatConversation conversation = new DbChatConversation();
    conversation.setConversationType(100);
    // Both timestamps are the fixed DateUtil.get1970Time() value, the same as in the group
    // placeholder entries.
    conversation.setLastMsgTime(DateUtil.get1970Time());
    conversation.setCreateTime(DateUtil.get1970Time());
    conversation.setTitle(context.getString(R.string.chat_make_friend));
    return conversation;
  }

  @Override
  public Object create() {
    return buildMakeFriendConversation();
  }
}
