/*
 * Implements the conversation service interface by forwarding each call to a manager, a data
 * sender or a broadcast helper, so it holds no logic of its own beyond the application context.
 * init stores that context. The calls that use it (the birthday notice update, the contact-driven
 * conversation refresh and the remark entry and exit reports) need init to have run first, or they
 * pass a null context on. Contact removal takes its context per call, and the broadcast methods
 * need none.
 */
package com.brirevan.basics.conversation.router;

import android.content.Context;

import com.brirevan.basics.conversation.bigdata.FriendDataSender;
import com.brirevan.basics.conversation.manager.BirthdayNoticeManager;
import com.brirevan.basics.conversation.manager.ConversationUpdateManager;
import com.brirevan.basics.conversation.manager.DeleteFriendManager;
import com.brirevan.basics.conversation.serve.ContactChangeServeImpl;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.discovery.service.conversation.IDataConversationService;

public class DataConversationService implements IDataConversationService {

    public static String TAG = "DataConversationService";

    /**
     * Application context set by init; it stays null until init is called.
     */
    private Context mContext;
    public DataConversationService() {
    }

    /**
     * 逻辑元素初始化
     * @param context
     */
    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's, so a short-lived caller context
        // such as an Activity is not retained by this service.
        this.mContext = context.getApplicationContext();
    }

    /**
     * 通信录删除处理
     * @param context
     */
    @Override
    public void dealContactRemove(Context context, ContactBean contactBean) {
        // Uses the context passed in, not mContext, so this call works even before init.
        DeleteFriendManager.getInstance().dealContactRemoveDelayed(context, contactBean);
    }

    /**
     * 通信录删除推送处理
     * @param imAccount
     */
    @Override
    public void dealDeleteFriendPush(String imAccount) {
        DeleteFriendManager.getInstance().dealDeleteFriendPush(imAccount);
    }

    /**
     * 更新生日提醒会话
     *
     */
    @Override
    public void updateBirthdayNoticeConversation() {
        // Needs init first, because the manager is obtained with mContext.
        BirthdayNoticeManager.getInstance(mContext).updateBirthdayInfo();
    }

    /**
     * 联系人改变，会话列表相应发生变化
     * @param contactBean
     */
    @Override
    public void notifyConversationChangeByContact(ContactBean contactBean) {
        // The result is null when contactBean is null or when no account matches, and that null
        // value is still handed to the notifier on the next line.
        DbChatConversation conversation = ContactChangeServeImpl.getInstance(mContext).getCorrespondingConversation(contactBean);
        ProviderNotifyUtils.notifyItemConversationChange(mContext, conversation);
    }

    /**
     * 会话详情备注功能进入
     */
    @Override
    public void sendEntryRemarkFunction() {
        FriendDataSender.sendEntryRemarkFunction(mContext);
    }

    /**
     * 会话详情备注功能退出
     */
    @Override
    public void sendExitRemarkFunction(String comeFrom) {
        FriendDataSender.sendExitRemarkFunction(mContext, comeFrom);
    }

    /**
     *  发送更新 当前会话 的广播
     */
    @Override
    public void sendUpdateCurrentConversationBroadcast() {
        ConversationUpdateManager.sendUpdateCurrentConversationBroadcast();
    }

    /**
     *  发送更新 会话列表 的广播
     */
    @Override
    public void sendUpdateDialogListBroadcast(String account) {
        // Of the three overloads, this one targets a given account. The no-argument one sends the
        // default broadcast, and the boolean one passes the immediate flag.
        ConversationUpdateManager.sendUpdateDialogListBroadcast(account);
    }

    /**
     *  发送默认的更新会话列表广播
     */

    @Override
    public void sendUpdateDialogListBroadcast() {
        ConversationUpdateManager.sendDefaultUpdateDialogListBroadcast();

    }

    /**
     *  发送更新会话列表广播
     * @param immediately 是否需要立即刷新
     */
    @Override
    public void sendUpdateDialogListBroadcast(boolean immediately) {
        ConversationUpdateManager.sendImmediateUpdateDialogListBroadcast(immediately);
    }

    /**
     * 更新数据广播
     * @param actionId
     */
    @Override
    public void sendUpdateDataSuccessBroadcast(int actionId) {
        ConversationUpdateManager.sendUpdateDataSuccessBroadcast(actionId);
    }

    /**
     *  发送 重试 的广播
     */
    @Override
    public void sendRetryDataBroadcast() {
        ConversationUpdateManager.sendRetryDataBroadcast();
    }
}
