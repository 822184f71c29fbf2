/*
 * Inserts a local hint message after a message flagged as sensitive, but only in family
 * conversations. sendSensitiveHint builds a retract entity with action 1, wraps it as JSON in an
 * ImMessage of type 1003, and nests that in a text message carrying the hint string. It turns a
 * RetractHintMsg into a database row through the routed IDealMessageService, stores the row, and
 * posts a ChatData event on the default EventBus. isFamilyConversation decides eligibility from
 * the conversation type and the stored conversation's account or group type.
 */
package com.brirevan.data.safety.illegal.util;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.safety.R;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.RetractHintMsg;
import com.brirevan.msg.im.ImMessage;
import com.brirevan.msg.im.ImReretractMsg;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import org.greenrobot.eventbus.EventBus;

public class FamilySensetiveUtil {
    private static final String TAG = "FamilySensetiveUtil";

    public static void sendSensitiveHint(Context context, ChatMsg chatMsg) {
        LogUtil.i(TAG,"sensitive message");
        // Nothing is built or stored for non-family conversations or a null message.
        if (!FamilySensetiveUtil.isFamilyConversation(context, chatMsg)) {
            LogUtil.i(TAG,"not familyMenber dont sendSensitiveHint");
            return;
        }

        //1、构造撤回实体
        String msgId = UUIDUtil.getUUID();
        ImReretractMsg imReretractMsg = new ImReretractMsg();
        imReretractMsg.setMsgId(msgId);

        // One millisecond after the flagged message's creation time; the same value becomes the
        // hint's create time, so the hint is timestamped just after the message it follows.
        long insertTimestamp = chatMsg.getCreateTime() + 1;
        imReretractMsg.setLocalTimestamp(insertTimestamp);
        imReretractMsg.setTextMsgType(31);
        imReretractMsg.setChatType(chatMsg.getConversationType());
        imReretractMsg.setAction(1); //action = 1 撤回

        ImMessage retractMseage = new ImMessage();
        retractMseage.setType(1003);
        retractMseage.setContent(JSONUtil.toJSON(imReretractMsg));
        retractMseage.setTimestamp(System.currentTimeMillis());

        //2、构造ImTextMsg
        ImTextMsg imtextMsg = new ImTextMsg();
        imtextMsg.setTextMsgType(31);
        String text = context.getResources().getString(R.string.illegal_hint);
        imtextMsg.setText(text);
        imtextMsg.setContent(text);
        imtextMsg.setMsgNewType(31);
        imtextMsg.setMsgNewContent(JSONUtil.toJSON(retractMseage));

        // The same msgId goes to both the retract entity and the hint message.
        RetractHintMsg sentChat = RetractHintMsg.convertHintChatMag(chatMsg, text, 1, msgId);
        sentChat.setSendMsg(true);
        sentChat.setCreateTime(insertTimestamp);

        IDealMessageService service = XtcRouter.getService(IDealMessageService.class);
        // Without the routed service the method returns quietly: nothing is stored and no event is
        // posted.
        if (service == null) {
            return;
        }
        // The text-message JSON, with the retract message nested inside it, is stored as the row's
        // bytes in the platform default charset.
        DbChatMessage sentMsg = service.toDbChatMessage(sentChat,JSONUtil.toJSON(imtextMsg).getBytes());

        DBServeImpl dbServe = DBServeImpl.getInstance(context.getApplicationContext());
        dbServe.insertConversationMsg(sentMsg);
        //4、更新ui
        ChatData chatData = new ChatData();
        chatData.setData(sentChat);
        chatData.setType(-7);
        // Posted only after the database insert, so the event follows a stored row.
        EventBus.getDefault().post(chatData);
    }


    /**
     * 是否是家庭对话
     *
     * @return true : familyConversation
     */
    public static boolean isFamilyConversation(Context context, ChatMsg chatMsg) {
        if (chatMsg == null) {
            LogUtil.i(TAG,"chatMsg is null");
            return false;
        }
        // Looks in the database first and falls back to the conversation held by
        // ConversationManager only when no row is found.
        DbChatConversation chatConversation = DBServeImpl.getInstance(context.getApplicationContext()).queryConversation(chatMsg.getConversationId(), chatMsg.getConversationType());
        if (chatConversation == null) {
            ConversationManager mConversationManager = ConversationManager.getInstance();
            chatConversation = mConversationManager.getConversation();
        }

        if (chatConversation == null) {
            return false;
        }
        // Type 3 counts as family only when the account type is 0. Type 4 counts when
        // GroupTypeHelper treats the group type as a family type, or when the group type is 5 or
        // 7. Every other conversation type returns false.
        return  (chatMsg.getConversationType() == 3 &&
                        chatConversation.getAccountType() == 0)
                || (chatMsg.getConversationType() == 4 &&
                        GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType()))
                || (chatMsg.getConversationType() == 4 &&
                        chatConversation.getGroupType() == 5)
                || (chatMsg.getConversationType() == 4 &&
                        chatConversation.getGroupType() == 7);
    }
}
