/*
 * Conversation and friend-list operations published as an ARouter provider. The two updateFriend
 * overloads and the two updateFamilyConversation overloads are chosen by argument types. The three
 * friend edits at the end return RxJava Observables of String, so their outcome reaches callers
 * through a subscription, not a return value.
 */
package com.brirevan.discovery.service.conversation;

import android.app.PendingIntent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.contactapi.contact.bean.ImFriendData;

import rx.Observable;

/**
 * 描述：发现相关模块发现交互service
 */
public interface IConversationService extends IProvider{

    /**
     * 准备删除好友的缓存
     */
    void prepareDeleteFriendCache();

    /**
     * 提示变化好友更新
     */
    void updateFriend(ImFriendData friendData);

    /**
     * 好友类型更新(临时好友变为正式好友)
     */
    void updateFriend(int friendAsk, String friendId);

    /**
     * 发布小视频状态信息发生变化
     * @param remark 备注
     */
    void socialVideoPubStateChange(String remark);

    void getFriendList();

    /**
     * 消息socket消息发送状态发生变化
     */
    void updateFamilyConversation(int sendStatus);

    /**
     * No-argument overload, distinct from the one above that takes a send status.
     */
    void updateFamilyConversation();

    PendingIntent getWeiChatActivityPendingIntent();

    void registerAlarmReceiver();

    void startInitService();

    void notifyRecommendUnreadChange();

    /**
     * Takes cid and the id to delete; the emitted String is the only result the caller receives.
     */
    Observable<String> deleteFriend(String cid, String deleteId);

    Observable<String> updateFriendRemark(String cid, String nid, String remark);

    Observable<String> updateTeacherRemark(String cid, String nId, String remark);
}
