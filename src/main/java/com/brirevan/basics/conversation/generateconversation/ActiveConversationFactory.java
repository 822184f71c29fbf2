/*
 * Produces the near-by activity conversation entry when the active service says it should be
 * shown, and null otherwise. The unchecked count, last message time, title and icon all come from
 * the IActiveService found through XtcRouter; this factory only copies them into a new
 * DbChatConversation with type 103.
 */
package com.brirevan.basics.conversation.generateconversation;

import android.content.Context;

import com.brirevan.basics.conversation.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

/**
 * 感兴趣内容工厂
 */
public class ActiveConversationFactory implements IGenerateConversation {

  private static final String logTag = ActiveConversationFactory.class.getSimpleName();

  private Context context;

  public ActiveConversationFactory(Context context) {
    this.context = context;
  }

  /**
   * 构建"感兴趣内容"会话信息
   * @return 会话
   */
  public DbChatConversation buildActiveConversation() {
    IActiveService service = XtcRouter.getService(IActiveService.class);
    // A null result makes GenerateConversationFactory leave this entry out.
    if (service.isShowActive()) {
      return createNearByConversation();
    }

    return null;
  }

  /**
   * 构造近期活动会话
   * @return 近期活动会话
   */
  private DbChatConversation createNearByConversation() {
    IActiveService service = XtcRouter.getService(IActiveService.class);
    long unCheckCount = service.getUncheckedNearByCount();
    long lastMsgTime = service.getLastMsgTime();

    String title = context.getString(R.string.near_by_activity);
    // The localized near_by_activity text is passed in, and the string the service returns becomes
    // the title.
    String realTitle = service.getAnnouncementTitle(title);
    String icon = service.getAnnouncementIconUrl(null);

    DbChatConversation conversation = new DbChatConversation();
    conversation.setConversationType(103);
    conversation.setLastMsgTime(lastMsgTime);
    // Only lastMsgTime comes from the service; createTime uses DateUtil.get1970Time() like the
    // other built-in entries.
    conversation.setCreateTime(DateUtil.get1970Time());
    // The long count is narrowed to int by a plain cast.
    conversation.setUnreadCount((int) unCheckCount);
    conversation.setTitle(realTitle);
    conversation.setIcon(icon);

    LogUtil.i(logTag, "createNearByActivityConversation: " + conversation);

    return conversation;
  }

  @Override
  public Object create() {
    return buildActiveConversation();
  }
}
