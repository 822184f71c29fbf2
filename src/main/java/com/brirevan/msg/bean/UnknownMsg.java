/*
 * Fills a text-message bean from a stored row, with message type 106 and the unknown_tip string in
 * place of any received text.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.util.DateUtil;

/**
 * 未知信息子类
 */
public class UnknownMsg extends TextMsg {

    /**
     * The second parameter is UnknownMsg, so this overloads TextMsg.convertChatMag rather than
     * overriding it, and which version runs depends on the argument's static type. The text is
     * always the resource string, never the IM content.
     */
    public UnknownMsg convertChatMag(Context context, UnknownMsg msg, DbChatMessage dbChatMessage, ImTextMsg imTextMsg) {
        msg.setConversationId(dbChatMessage.getConversationId());
        msg.setConversationType(dbChatMessage.getConversationType());
        msg.setSyncKey(dbChatMessage.getSyncKey());
        msg.setShowTime(DateUtil.getShowTime(context, dbChatMessage.getCreateTime()));

        msg.setSendMsg(dbChatMessage.isSelfSend());
        msg.setMsgType(106);
        msg.setMsgStatus(dbChatMessage.getStatus());

        msg.setMsgId(dbChatMessage.getMsgId());
        msg.setCreateTime(dbChatMessage.getCreateTime());
        msg.setReceiveTime(dbChatMessage.getReceiveTime());
        msg.setDelete(dbChatMessage.isDelete());
        msg.setText(context.getResources().getString(R.string.unknown_tip));
        msg.setSenderImAccountId(dbChatMessage.getSenderImAccountId());

        return msg;
    }
}
