package com.brirevan.basics.conversation.util;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.SpType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.discovery.service.active.IActiveService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用自身的IWatchBaseData，直接读取本地数据库和SharedPreferences
 */
public class WeiChatBaseData implements IWatchBaseData {

    private static final String TAG = "WeiChatBaseData";

    @Override
    public String getWatchId() {
        return WeiChatApp.getWatchId();
    }

    @Override
    public String getName() {
        return WeiChatApp.getName();
    }

    @Override
    public long getImAccountId() {
        return WeiChatApp.getImAccountId();
    }

    @Override
    public DbChatMessage queryTheLastMessage(Context context, long member, int ChatType) {
        return DBServeImpl.getInstance(context).queryTheLastMessage(member, ChatType);
    }

    @Override
    public long queryMessagesToday(Context context, long member) {
        LogUtil.i(TAG, "queryMessagesToday, conversationId = " + member);
        return DBServeImpl.getInstance(context).queryMessagesBetweenDay(member,
                DateUtil.getTodayZeroTime(), DateUtil.getTomorrowZeroTime());
    }

    @Override
    public List<DbChatAccount> queryGroupMember(Context context, long conversationId) {
        List<DbChatAccount> accounts = DBServeImpl.getInstance(context).queryGroupAccounts(String.valueOf(conversationId));
        return accounts == null ? new ArrayList<DbChatAccount>() : accounts;
    }

    @Override
    public List<DbNearByActivity> getNearByActivities(Context context) {
        IActiveService activeService = XtcRouter.getService(IActiveService.class);
        if (activeService == null) {
            LogUtil.w(TAG, "getNearByActivities: IActiveService is null");
            return new ArrayList<>();
        }
        return activeService.getAllVisibleAnnounceOrderByCreateTime();
    }

    @Override
    public String getBirPrevTitle(Context context) {
        return SharedManager.getInstance(context).getString("prev_title", "");
    }

    @Override
    public boolean queryIsFirstUse(Context context, String key) {
        return SharedManager.getInstance(context).getBoolean(key, true);
    }

    @Override
    public int queryUnReadNum(Context context) {
        return MomentDataUtil.queryUnReadNum(context);
    }

    @Override
    public boolean isFirstUseOfficialAnnouncement(Context context) {
        return SharedTool.isFirstUseOfficialAnnouncement(context);
    }

    @Override
    public void saveMomentTime(Context context, long time) {
        SharedManager.getInstance(context).saveLong(SpType.SP_KEY_MOMENT_TINE, time);
    }

    @Override
    public long getMomentTime(Context context) {
        return SharedManager.getInstance(context).getLong(SpType.SP_KEY_MOMENT_TINE, SystemDateUtil.getCurrentTime());
    }

    @Override
    public boolean getMomentFirst(Context mContext) {
        return SharedManager.getInstance(mContext).getBoolean(SpType.SP_KEY_MOMENT_FIRST, true);
    }

    @Override
    public void saveMomentFirst(Context mContext, boolean isFirst) {
        SharedManager.getInstance(mContext).saveBoolean(SpType.SP_KEY_MOMENT_FIRST, isFirst);
    }
}
