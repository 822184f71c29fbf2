/*
 * Acts as a thin facade for the conversation service interface, and init must run before anything
 * else because it stores the context and builds the push serve and HTTP proxy. Friend and
 * family-conversation updates, friend list fetching and unread notifications are forwarded to the
 * push serve. Remark edits and friend deletion are wrapped in parameter objects and returned as
 * Observables from the HTTP proxy. The remaining methods read the database into the in-memory
 * delete-friend cache, build a pending intent for a chat activity, start the init service, or
 * register a shared alarm receiver.
 */
package com.brirevan.conversation.router;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brirevan.bean.cache.DataCache;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.BroadcastReceiverUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.business.common.init.InitService;
import com.brirevan.contactapi.contact.bean.ImFriendData;
import com.brirevan.conversation.net.ConversationChatHttpProxy;
import com.brirevan.conversation.net.bean.DeleteFriendParam;
import com.brirevan.conversation.net.bean.UpdateFriendRemarkParam;
import com.brirevan.conversation.net.bean.UpdateTeacherRemarkParam;
import com.brirevan.conversation.receiver.AlarmRefreshAutoFamilyGroupsReceiver;
import com.brirevan.conversation.serve.ConversationPushServe;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.discovery.service.conversation.IConversationService;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ConversationService implements IConversationService {

    private static final String TAG = ConversationService.class.getSimpleName();

    /**
     * Only assigned in init; startInitService reads it, so it must run after init.
     */
    Context mContext;

    /**
     * Static, so every ConversationService shares one receiver instance across
     * registerAlarmReceiver calls.
     */
    private static AlarmRefreshAutoFamilyGroupsReceiver alarmRefreshAutoFamilyGroupsReceiver;

    private ConversationPushServe conversationPushServe;

    private ConversationChatHttpProxy chatHttpProxy;

    @Override
    public void init(Context context) {
        mContext = context;
        conversationPushServe = new ConversationPushServe(mContext);
        chatHttpProxy = new ConversationChatHttpProxy(context);
    }

    @Override
    public void updateFamilyConversation(int userId) {
        conversationPushServe.updateFamilyConversation(userId);
    }

    @Override
    public void updateFamilyConversation() {
        conversationPushServe.updateFamilyConversation();
    }

    @Override
    public void updateFriend(int updateType, String messageBody) {
        conversationPushServe.updateFriend(updateType, messageBody);
    }

    @Override
    public void getFriendList() {
        conversationPushServe.getFriendList();
    }

    @Override
    public void updateFriend(ImFriendData imFriendData) {
        conversationPushServe.updateFriend(imFriendData);
    }

    @Override
    public Observable<String> updateFriendRemark(String sponsorId, String receiver, String remark) {
        return chatHttpProxy.updateFriendRemark(new UpdateFriendRemarkParam(sponsorId, receiver, remark));
    }

    @Override
    public Observable<String> updateTeacherRemark(String sponsorId, String receiver, String remark) {
        // The receiver is passed before sponsorId here, the opposite order from
        // updateFriendRemark; keep each call's order when editing either one.
        return chatHttpProxy.updateTeacherRemark(new UpdateTeacherRemarkParam(receiver, sponsorId, remark));
    }

    @Override
    public Observable<String> deleteFriend(String sponsorId, String receiver) {
        return chatHttpProxy.deleteFriend(new DeleteFriendParam(sponsorId, receiver));
    }

    @Override
    public void notifyRecommendUnreadChange() {
        conversationPushServe.notifyRecommendUnreadChange();
    }

    @Override
    public void startInitService() {
        InitService.startInitServiceInBackground(mContext);
    }

    @Override
    public void socialVideoPubStateChange(String msgBody) {
        // A null or empty body returns early, so no JSON parsing is attempted.
        if (TextUtils.isEmpty(msgBody)) {
            return;
        }
        // The body is parsed into a generic map, and only its msgId entry is forwarded, cast to
        // String; for {"msgId":"a1"} the serve gets "a1", and a body without msgId forwards null.
        Map<String, Object> map = JSONUtil.fromJson(msgBody, Map.class);
        conversationPushServe.socialVideoPubStateChange((String) map.get("msgId"));
    }

    @Override
    public void prepareDeleteFriendCache() {
        LogUtil.d(TAG, "prepareDeleteFriendCache");
        List<DbChatAccount> conversationList = DBServeImpl.getInstance(WeiChatApp.getAppContext())
                .queryAllDeleteFriendAccount();
        // With no accounts returned, the delete-friend cache is left unchanged.
        if (CollectionUtil.isEmpty(conversationList)) {
            LogUtil.i(TAG, "prepareDeleteFriendCache : conversationList == null");
            return;
        }
        for (int i = 0; i < conversationList.size(); i++) {
            DbChatAccount dbChatAccount = conversationList.get(i);
            // Each entry is checked again, so null entries and accounts not flagged as deleted
            // friends are skipped; flagged ones are cached by conversation id.
            if (null != dbChatAccount && dbChatAccount.isDeleteFriend()) {
                DataCache.getInstance().putDeleteFriend(dbChatAccount.getConversationId());
            }
        }
    }

    @Override
    public PendingIntent getWeiChatActivityPendingIntent() {
        String className = "com.brirevan.chat.message.module.view.activity.BirH5OrNativeActivity";
        // The class name is used as an intent action, not as an explicit component, so the
        // activity is resolved through intent filters.
        Intent intent = new Intent(className);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent
        // before creating this one, so earlier copies handed out stop working.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(ContextUtils.getContext().
                        getApplicationContext(), 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    @Override
    public void registerAlarmReceiver() {
        // Created once, lazily; later calls register the same instance again with a freshly built
        // filter for the dispersal action.
        if (alarmRefreshAutoFamilyGroupsReceiver == null) {
            alarmRefreshAutoFamilyGroupsReceiver = new AlarmRefreshAutoFamilyGroupsReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(GroupStringConstant.AUTO_FAMILY_GROUPS_DISPERSED_ACTION);
        BroadcastReceiverUtil.registerReceiver(
                ContextUtils.getContext(),
                alarmRefreshAutoFamilyGroupsReceiver, filter);
    }
}
