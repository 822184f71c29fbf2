/*
 * Conversation data-sync and broadcast helpers exposed as an ARouter provider. Contact changes
 * come in through dealContactRemove and notifyConversationChangeByContact. List refreshes go out
 * through the send...Broadcast methods.
 */
package com.brirevan.discovery.service.conversation;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.contactapi.contact.bean.ContactBean;

/**
 * 描述：发现相关模块发现交互service
 */
public interface IDataConversationService extends IProvider{

    /**
     * 联系人发生变化时，进行处理，查看根据操作时Contact更新Conversation
     * @param context 上下文
     * @param contactBean contact
     */
    void dealContactRemove(Context context, ContactBean contactBean);

    /**
     * 接收到删除好友的透传时使用，设置缓存，进行显示合和处理
     */
    void dealDeleteFriendPush(String imWatchId);

    /**
     * 进行发送广播通知备注功能页面recyclerView进行刷新，同时发送广播更新会话列表
     */
    void sendUpdateDataSuccessBroadcast(int replacePosition);

    void sendRetryDataBroadcast();

    void sendUpdateCurrentConversationBroadcast();

    /**
     * There are three dialog-list refresh overloads: no argument, a boolean, or a friend uid. A
     * null literal resolves to the String one, because the boolean version takes a primitive.
     */
    void sendUpdateDialogListBroadcast();

    void sendUpdateDialogListBroadcast(boolean need);

    void sendUpdateDialogListBroadcast(String friendUId);


    void notifyConversationChangeByContact(ContactBean curContact);

    /**
     * 更新Conversation数据根据Contact，删除FriendRequest中存在的数据
     */
    void updateBirthdayNoticeConversation();


    /**
     * 进入备注功能页面隐藏所有的弹窗
     */
    void sendEntryRemarkFunction();

    /**
     * 退出备注页面进行相关功能广播进行显示
     */
    void sendExitRemarkFunction(String stringExtra);


}
