/*
 * Builds the official announcement conversation (type 108) whenever module switch 3081 is open,
 * and returns null otherwise. GenerateConversationFactory creates this factory with no builder
 * flag, so the switch alone decides whether the entry appears. As with the intercom entry, its
 * creation time is saved once through SharedTool and then reused.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

/**
 * 官方公告会话工厂
 */
public class OfficialAnnouncementFactory implements IGenerateConversation {

  private static final String logTag = "OfficialAnnouncementFactory";

  private Context context;

  public OfficialAnnouncementFactory(Context context) {
    this.context = context;
  }

  /**
   * 构建官方公告会话信息
   * @return 官方公告会话
   */
  public DbChatConversation buildOfficialAnnouncementConversation() {
    // 官方公告开关默认开启
    boolean officialAnnouncementModuleSwitch =
        ModuleSwitchUtil.isSwitchOpen(context, 3081, true);
    LogUtil.i(logTag, "officialAnnouncementModuleSwitch : " + officialAnnouncementModuleSwitch);

    return (officialAnnouncementModuleSwitch)
        ? createOfficialAnnouncementConversation() : null;
  }

  /**
   * 构造官方公告会话
   * @return 官方公告会话
   */
  private DbChatConversation createOfficialAnnouncementConversation() {
    DbChatConversation conversation = new DbChatConversation();
    conversation.setConversationType(108);
    long createTime = SharedTool.getOfficialAnnouncementCreateTime(context);
    // A negative stored time means none has been saved yet, so the current millis are written and
    // later builds reuse that first time.
    if (createTime < 0) {
      createTime = System.currentTimeMillis();
      SharedTool.saveOfficialAnnouncementCreateTime(context, createTime);
    }
    // Last message time and creation time are equal, and both stay fixed after the first build.
    conversation.setLastMsgTime(createTime);
    conversation.setCreateTime(createTime);
    conversation.setTitle(context.getString(R.string.official_announcement));

    return conversation;
  }

  @Override
  public Object create() {
    return buildOfficialAnnouncementConversation();
  }
}
