/*
 * Wraps DBServeImpl in a process-wide singleton that writes chat message rows. One method inserts
 * or updates a voice message sent by the current account, and the other copies a text message's
 * TTS-finished flag into its stored row. Both methods first look the row up by msgId and return it
 * on success or null on failure. Only the insert path of the voice method also sets the
 * conversation's last message time and sends the dialog-list order broadcast.
 */
package com.brirevan.deal.message.dao;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.deal.message.manager.MsgManager;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.TextMsg;
import com.brirevan.msg.im.ImVoiceMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;

public class DbDealMsgServeImpl {

    private static final String TAG = "DbDealMsgServeImpl";

    private final Context mContext;
    private DBServeImpl mDBServe;
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a partly built instance.
     */
    private static volatile DbDealMsgServeImpl mInstance;

    /**
     * context must be non-null; only the first call's context is used, and only its application
     * context is kept.
     */
    public static DbDealMsgServeImpl getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DbDealMsgServeImpl.class) {
                if (mInstance == null) {
                    mInstance = new DbDealMsgServeImpl(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private DbDealMsgServeImpl(Context context) {
        mContext = context.getApplicationContext();
        mDBServe = DBServeImpl.getInstance(mContext);
    }

    /**
     * 插入自己发送的语音消息，已存在则更新状态、syncKey和消息内容
     */
    public DbChatMessage insertOrUpdateDbVoiceMsg(String msgId, long conversationId,
                                                  int conversationType, int status, Long syncKey,ImVoiceMsg imVoiceMsg,
                                                  boolean returnInserted) {
        // msgId decides between insert and update; an existing row keeps its conversation, type,
        // sender and times.
        DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(msgId);
        if (dbChatMessage == null) {
            dbChatMessage = new DbChatMessage();
            dbChatMessage.setConversationId(conversationId);
            dbChatMessage.setConversationType(conversationType);
            dbChatMessage.setStatus(status);
            dbChatMessage.setMsgType(100);
            dbChatMessage.setMsgId(msgId);
            dbChatMessage.setDelete(false);
            dbChatMessage.setSelfSend(true);
            dbChatMessage.setSenderImAccountId(WeiChatApp.getImAccountId());
            dbChatMessage.setCreateTime(SystemDateUtil.getCurrentTime());
            dbChatMessage.setReceiveTime(SystemDateUtil.getCurrentTime());
            if (imVoiceMsg != null) {
                dbChatMessage.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());
            }

            boolean insertResult = mDBServe.insertConversationMsg(dbChatMessage);

            LogUtil.d(TAG, "insertConversationMsg: insert = [" + insertResult + "], message = ["
                    + (!insertResult ? dbChatMessage : "no need print") + "]");

            // With returnInserted set, the method stops after the insert and skips both the
            // last-time update and the broadcast.
            if (returnInserted) {
                return !insertResult ? null : dbChatMessage;
            }
            if (insertResult) {
                // insertResult is reassigned here, so if the insert succeeds but this update
                // fails, the method still returns null.
                insertResult = mDBServe.updateConversationLastMsgTime(dbChatMessage.getConversationId(), dbChatMessage.getConversationType(), dbChatMessage.getCreateTime());
                MsgManager.sendUpdateDialogListOrderBroadcast();
                LogUtil.d(TAG, "updateConversationLastMsgTime: insert = [" + insertResult + "]");
            }

            return !insertResult ? null : dbChatMessage;
        } else {
            // syncKey is written only on this update path, so a new row never gets it here, and no
            // broadcast is sent.
            dbChatMessage.setStatus(status);
            dbChatMessage.setSyncKey(syncKey);
            // A null imVoiceMsg leaves the stored content unchanged.
            if (imVoiceMsg != null) {
                dbChatMessage.setMsg(JSONUtil.toJSON(imVoiceMsg).getBytes());
            }
            boolean updateResult = mDBServe.updateConversationMsg(dbChatMessage);

            LogUtil.d(TAG, "insertConversationMsg: updateResult = [" + updateResult + "], "
                    + "message = [" + (!updateResult ? dbChatMessage : "no need print") + "]");
        return !updateResult ? null : dbChatMessage;
        }
    }

    public DbChatMessage updateTextTtsStatus(ChatMsg msg) {
        // msg must be non-null, and the row is read before the TextMsg check, so a non-text
        // message still costs one query and then returns null.
        DbChatMessage dbChatMessage = mDBServe.queryConversationMessage(msg.getMsgId());
        if (dbChatMessage == null || !(msg instanceof TextMsg)) {
            return null;
        }
        dbChatMessage.setFinishTtsStatus(((TextMsg) msg).isFinishTtsStatus());
        // Writes the whole row back, matched on the msgId column.
        boolean updateResult = mDBServe.getMessageRxDao().updateBy(dbChatMessage, "msgId", msg.getMsgId());
        return !updateResult ? null : dbChatMessage;
    }

}
