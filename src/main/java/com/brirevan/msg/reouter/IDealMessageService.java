package com.brirevan.msg.reouter;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.msg.reouter.callback.SendMessageListener;

/**
 * 处理消息接口类
 * Description :
 * PackageName : com.brirevan.msg.reouter
 */

public interface IDealMessageService extends IProvider {
    /**
     * 处理接收到的消息
     *
     * @param message 接收消息数据模型
     */
    void receiverChatMsg(PushMessage message);

    /**
     * 手表更新家庭账号信息
     *
     * @param isUpdate
     */
    void setUpdateFamilyAccounts(boolean isUpdate);

    /**
     * Description :处理mut服务推送的消息，可以扔到队列中
     * Params pushMessage:  push pushMessage
     */
    void startDealMsg(PushMessage pushMessage);

    /**
     * Description 接收撤回消息的数据，存入队列处理（ IM数据接收器在处理消息的时候调用）
     */
    void receiverRetractChatMsg(PushMessage im, int retractMsgType);

    /**
     * 将非自己账户的消息送回服务器处理(noBelongAction包含了欢迎消息)
     *
     * @param beUserId
     */
    void revertNoBelongMsg(long beUserId);

    /**
     * 上传非自己账户的大数据
     */
    void uploadNoBelongMsgBigData();

    /**
     * 保存并派发消息
     *
     * @param chatMessage
     */
    void saveAndTransferMsg(DbChatMessage chatMessage);

    /**
     * 保存本地数据库消息、更新或者通知消息列表、语音类走service 入队列处理
     *
     * @param dbChatMessage
     */
    void updateAndNotifyChatMsg(DbChatMessage dbChatMessage, boolean isFromCache);

    /**
     * 创建聊天消息对应的通知
     *
     * @param msg
     */
    void notifyMsg(DbChatMessage msg);

    /**
     * 收到了用户不活跃状态下的消息
     *
     * @param msg
     */
    void showNotInChatActivity(ChatMsg msg);

    /**
     * 包装消息生物上报数据
     *
     * @param dbMsg
     * @return
     */
    ChatMsg toChatMsg(Context context, DbChatMessage dbMsg);

    /**
     * 转化成画图消息需要的数据结构
     *
     * @param msg
     * @param drawData
     * @return
     */
    DbChatMessage toDbChatMessage(ChatMsg msg, byte[] drawData);

    /**
     * 分发IM层缓存消息
     *
     * @param resourceId
     */
    void dispatchImCacheMessage(String resourceId);

    /**
     * 获取自动进入录音标识
     */
    void getRecordParam();

    /**
     * 获取时间戳
     *
     * @return
     */
    long getCurrentMillTime();

    /**
     * Returns nothing; the result of the send reaches the caller only through sendMessageListener.
     * The conversation and the from/to strings are passed separately.
     */
    void sendEnterAnimationMsg(DbChatConversation mDbChatConversation, String from, String to, SendMessageListener sendMessageListener);

    /**
     * Takes a Context and returns nothing. The only time value this interface hands back is the
     * long from getCurrentMillTime.
     */
    void syncServerTime(Context context);
}
