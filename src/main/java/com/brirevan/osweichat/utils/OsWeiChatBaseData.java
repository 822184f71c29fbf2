/*
 * Implements IWatchBaseData by logging each call and forwarding it to other parts of the app.
 * Identity data comes from OsWeiChatApp, or from MessageSendManager for the watch id. Message,
 * group, activity and unread queries go to ProviderManager, which is obtained with the given
 * context on every call. Moment and announcement state uses the same OSSharedManager keys as
 * OSWeiChatShareTool. Some of these methods forward to OSWeiChatShareTool, while others repeat its
 * key literals directly, so both classes must keep identical key strings to see the same stored
 * values.
 */
package com.brirevan.osweichat.utils;

import android.content.Context;

import com.brirevan.basics.conversation.util.IWatchBaseData;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.dao.DbNearByActivity;
import com.brirevan.log.LogUtil;
import com.brirevan.osweichat.init.OsWeiChatApp;
import com.brirevan.osweichat.manager.ProviderManager;
import com.brirevan.osweichat.message.MessageSendManager;

import java.util.List;

public class OsWeiChatBaseData implements IWatchBaseData {

    private static final String TAG = "OsWeiChatBaseData";

    @Override
    public String getWatchId() {
        LogUtil.i(TAG, "getWatchId");
        // sendMsg returns a plain Object. A null result becomes the empty string; any other result
        // is cast to String.
        Object watchId = MessageSendManager.getInstance().sendMsg(23);
        return watchId == null ? "" : (String) watchId;
    }

    @Override
    public String getName() {
        LogUtil.i(TAG, "getName");
        return OsWeiChatApp.getName();
    }

    @Override
    public long getImAccountId() {
        LogUtil.i(TAG, "getImAccountId");
        return OsWeiChatApp.getImAccountId();
    }

    @Override
    public DbChatMessage queryTheLastMessage(Context context, long member, int ChatType) {
        LogUtil.i(TAG, "queryTheLastMessage");
        // The ChatType argument is passed through unchanged alongside the member id.
        return ProviderManager.getInstance(context).queryTheLastMessage(member, ChatType);
    }

    @Override
    public long queryMessagesToday(Context context, long member) {
        LogUtil.i(TAG, "queryMessagesToday, conversationId = " + member);
        return ProviderManager.getInstance(context).queryMessagesToday(member);
    }

    @Override
    public List<DbChatAccount> queryGroupMember(Context context, long conversationId) {
        LogUtil.i(TAG, "queryGroupMember, conversationId = " + conversationId);
        return ProviderManager.getInstance(context).queryGroupMember(conversationId);
    }

    @Override
    public List<DbNearByActivity> getNearByActivities(Context context) {
        LogUtil.i(TAG, "getNearByActivities");
        return ProviderManager.getInstance(context).getNearByActivities();
    }

    @Override
    public String getBirPrevTitle(Context context) {
        LogUtil.i(TAG, "getBirPrevTitle");
        return ProviderManager.getInstance(context).getBirPrevTitle();
    }

    @Override
    public boolean queryIsFirstUse(Context context, String key) {
        LogUtil.i(TAG, "queryIsFirstUse");
        return ProviderManager.getInstance(context).queryIsFirstUse(key);
    }

    @Override
    public int queryUnReadNum(Context context) {
        LogUtil.i(TAG, "queryUnReadNum");
        return ProviderManager.getInstance(context).queryUnReadNum();
    }

    @Override
    public boolean isFirstUseOfficialAnnouncement(Context context) {
        LogUtil.i(TAG, "isFirstUseOfficialAnnouncement");
        // Reads the same key with the same true default as
        // OSWeiChatShareTool.isFirstUseOfficialAnnouncement, so both report the same state.
        return OSSharedManager.getInstance().getBoolean("sp_first_use_official_announcement", true);
    }

    @Override
    public void saveMomentTime(Context context, long time) {
        LogUtil.i(TAG, "saveMomentTime");
        // Forwarding through OSWeiChatShareTool keeps the key in one place; the getter below
        // likewise inherits its current-time default.
        OSWeiChatShareTool.saveMomentTime(context, time);
    }

    @Override
    public long getMomentTime(Context context) {
        LogUtil.i(TAG, "getMomentTime");
        return OSWeiChatShareTool.getMomentTime(context);
    }

    @Override
    public boolean getMomentFirst(Context mContext) {
        LogUtil.i(TAG, "getMomentFirst");
        // Uses the "momentIsFirst" key and true default directly, matching
        // OSWeiChatShareTool.getMomentFirst.
        return OSSharedManager.getInstance().getBoolean("momentIsFirst", true);
    }

    @Override
    public void saveMomentFirst(Context mContext, boolean isFirst) {
        LogUtil.i(TAG, "saveMomentFirst");
        // Writes the same key that OSWeiChatShareTool.saveMomentFirst writes.
        OSSharedManager.getInstance().saveBoolean("momentIsFirst", isFirst);
    }
}
