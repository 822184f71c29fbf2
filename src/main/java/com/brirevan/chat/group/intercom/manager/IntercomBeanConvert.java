/*
 * Static helpers that turn intercom network beans into app-side objects: a member list into
 * display items, and group info plus config into a chat conversation. Both return null on missing
 * input rather than an empty result.
 */
package com.brirevan.chat.group.intercom.manager;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.data.group.R;
import com.brirevan.data.group.bean.intercom.IntercomMemberItem;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupConfig;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupInfo;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对讲关于实体类转换的静态方法
 */
public class IntercomBeanConvert {

  private static final String TAG = "IC_IntercomBeanConvert";

  public static List<IntercomMemberItem> memberToItem(List<IntercomGroupMember> list) {
    // A null or empty list gives null rather than an empty list. Null entries are skipped, so [a,
    // null, b] yields two items.
    if (CollectionUtil.isEmpty(list)) {
      return null;
    }
    List<IntercomMemberItem> itemList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      IntercomGroupMember member = list.get(i);
      if (member == null) {
        continue;
      }
      itemList.add(new IntercomMemberItem(member));
    }
    return itemList;
  }

  public static DbChatConversation intercomGroupToConversation(IntercomGroupInfo info, IntercomGroupConfig config) {
    // Both beans are required; if either is null, no conversation is built.
    if (config == null || info == null) {
      return null;
    }

    LogUtil.d(TAG, "intercomGroupToConversation");
    DbChatConversation conversation = new DbChatConversation();
    // The conversation id comes from the IM dialog id, while dialogId holds the group id. The
    // title is a localized string resource, and the unread count is fixed at -1.
    conversation.setConversationId(info.getImDialogId());
    conversation.setConversationType(4);
    conversation.setTitle(WeiChatApp.getAppContext().getString(R.string.intercom_group));
    conversation.setUnreadCount(-1);
    conversation.setDialogId(info.getGroupId());
    conversation.setGroupType(8);
    // The audio settings come from the config: audio type, maximum speak seconds as the record
    // time, and the sample rate.
    conversation.setAudioType(config.getAudioType());
    conversation.setRecordTime(config.getMaxSpeakSeconds());
    conversation.setRecordSampleRate(config.getAudioSampleRate());
    return conversation;
  }
}
