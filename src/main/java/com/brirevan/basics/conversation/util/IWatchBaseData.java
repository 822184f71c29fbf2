package com.brirevan.basics.conversation.util;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;

import java.util.List;

/**
 * 会话列表所需的基础数据，应用和插件各有一份实现，由BaseDataRouter按运行环境给出
 */
public interface IWatchBaseData {

    String getWatchId();

    String getName();

    long getImAccountId();

    DbChatMessage queryTheLastMessage(Context context, long member, int ChatType);

    long queryMessagesToday(Context context, long member);

    List<DbChatAccount> queryGroupMember(Context context, long conversationId);

    List<DbNearByActivity> getNearByActivities(Context context);

    String getBirPrevTitle(Context context);

    boolean queryIsFirstUse(Context context, String key);

    int queryUnReadNum(Context context);

    boolean isFirstUseOfficialAnnouncement(Context context);

    void saveMomentTime(Context context, long time);

    long getMomentTime(Context context);

    boolean getMomentFirst(Context mContext);

    void saveMomentFirst(Context mContext, boolean isFirst);
}
