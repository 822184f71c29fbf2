/*
 * Chat safety checks published as an ARouter provider. They cover sensitive-word hints, delayed or
 * disabled sending, illegal-content handling, kind reminders and high-risk prompts. A judgement on
 * whether a share message may be sent is also included.
 */
package com.brirevan.discovery.service.safety;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.discovery.callback.OnNextCallBack;

/**
 * 描述：发现相关模块发现交互service
 */
public interface ISafetyDataService extends IProvider{

    void sendSensitiveHint(Context mContext, ChatMsg chatMsg);

    /**
     * 延迟发送，禁用发送得到检验
     * @param conversation 会话消息
     * @return 是否对限制信息进行处理
     */
    boolean checkNeedDisableSend(DbChatConversation conversation);

    /**
     * 检查会话中是否需要处理限定发送的情况
     * @param dbChatConversation 会话信息
     * @return 判定存在是否需要进行限定处理
     */
    boolean checkCurrentConversionNeedDeal(DbChatConversation dbChatConversation);

    /**
     * 处理广告屏蔽警告
     */
    void deBlockIllegalPunish();

    void initIllegalConfig();

    /**
     * isDisableSend and isDelaySend are the queries, while disableSendPunish and delaySendPunish
     * are the matching actions.
     */
    boolean isDisableSend();

    boolean isDelaySend();

    void delaySendPunish();

    void disableSendPunish();

    void handlerIllegalContent(ChatMsg chatMsg);

    Dialog showSendDelayMessageDialog(Context context, OnNextCallBack onNextCallBack);

    boolean isMsgValid(DbChatMessage message);

    /**
     * There are two overloads: one by watch id that returns nothing, and one that takes a message
     * and returns a DbChatMessage.
     */
    void dealKindReminder(String watchId);

    DbChatMessage dealKindReminder(DbChatMessage handler);

    void dealBuildSensitiveWord();

    void dealInvalidMsg(String friendWatchId);

    void removeSexyPhotoRecord(String message);

    void dealHighRiskHint();

    void dealHighRiskForbidden();

    /**
     * The result comes back through OnJudgeCallBack.onJudgeFinish, not as a return value.
     */
    void judgeCanSendShareMsg(Context context, DbChatConversation conv, OnJudgeCallBack callBack);
}
