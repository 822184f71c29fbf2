package com.brirevan.basics.conversation.util;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未注册数据服务时使用，不持有任何数据
 */
public class EmptyWatchBaseData implements IWatchBaseData {

    private static final String TAG = "EmptyWatchBaseData";

    @Override
    public String getWatchId() {
        LogUtil.w(TAG, "getWatchId: no service registered");
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public long getImAccountId() {
        return 0;
    }

    @Override
    public DbChatMessage queryTheLastMessage(Context context, long member, int ChatType) {
        return null;
    }

    @Override
    public long queryMessagesToday(Context context, long member) {
        return 0;
    }

    @Override
    public List<DbChatAccount> queryGroupMember(Context context, long conversationId) {
        return new ArrayList<>();
    }

    @Override
    public List<DbNearByActivity> getNearByActivities(Context context) {
        return new ArrayList<>();
    }

    @Override
    public String getBirPrevTitle(Context context) {
        return "";
    }

    @Override
    public boolean queryIsFirstUse(Context context, String key) {
        return false;
    }

    @Override
    public int queryUnReadNum(Context context) {
        return 0;
    }

    @Override
    public boolean isFirstUseOfficialAnnouncement(Context context) {
        return false;
    }

    @Override
    public void saveMomentTime(Context context, long time) {
        LogUtil.w(TAG, "saveMomentTime: no service registered");
    }

    @Override
    public long getMomentTime(Context context) {
        return 0;
    }

    @Override
    public boolean getMomentFirst(Context mContext) {
        return false;
    }

    @Override
    public void saveMomentFirst(Context mContext, boolean isFirst) {
        LogUtil.w(TAG, "saveMomentFirst: no service registered");
    }
}
