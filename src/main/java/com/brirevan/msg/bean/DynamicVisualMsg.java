/*
 * Models the dynamic virtual-self chat message, which carries a display name, an animation
 * resource name and a DynamicsVirtualSelfBean. A received message is rebuilt by parsing its
 * msgNewContent JSON into a new instance and adding envelope fields from the stored row. An
 * outgoing one is wrapped in an ImTextMsg whose text is a not-supported notice and whose
 * msgNewContent holds the payload. toDynamicVisualMsg stamps a locally sent message, and both
 * receive and send paths set msgType 129.
 */
package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.R;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.msg.im.ImDynamicVisualMsg;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.virtualselfapi.bean.DynamicsVirtualSelfBean;

import java.util.Arrays;

public class DynamicVisualMsg extends ChatMsg<DynamicVisualMsg> {

    private String displayName;
    private String resourceAnimationName;
    private DynamicsVirtualSelfBean dynamicsVirtualSelfBean;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getResourceAnimationName() {
        return resourceAnimationName;
    }

    public void setResourceAnimationName(String resourceAnimationName) {
        this.resourceAnimationName = resourceAnimationName;
    }

    public DynamicsVirtualSelfBean getDynamicsVirtualSelfBean() {
        return dynamicsVirtualSelfBean;
    }

    public void setDynamicsVirtualSelfBean(DynamicsVirtualSelfBean dynamicsVirtualSelfBean) {
        this.dynamicsVirtualSelfBean = dynamicsVirtualSelfBean;
    }

    /**
     * The result is a new instance parsed from msgNewContent, not the dynamicVisualMsg argument.
     * Null is returned only when parsing yields null; textMsg and msg are used without null
     * checks, so both must be non-null.
     */
    @Override
    public DynamicVisualMsg convertChatMag(Context context, DynamicVisualMsg dynamicVisualMsg, DbChatMessage msg, ImTextMsg textMsg) {
        DynamicVisualMsg dynamicVisual = JSONUtil.fromJson(textMsg.getMsgNewContent(),
                DynamicVisualMsg.class);
        if (dynamicVisual == null) {
            return null;
        }

        dynamicVisual.setConversationId(msg.getConversationId());
        dynamicVisual.setConversationType(msg.getConversationType());
        dynamicVisual.setSyncKey(msg.getSyncKey());
        dynamicVisual.setShowTime(DateUtil.getShowTime(context, msg.getCreateTime()));
        dynamicVisual.setSendMsg(msg.isSelfSend());
        // Fixed at 129, the same value toDynamicVisualMsg gives locally sent messages.
        dynamicVisual.setMsgType(129);
        dynamicVisual.setMsgStatus(msg.getStatus());
        dynamicVisual.setMsgId(msg.getMsgId());
        dynamicVisual.setCreateTime(msg.getCreateTime());
        dynamicVisual.setReceiveTime(msg.getReceiveTime());
        dynamicVisual.setDelete(msg.isDelete());
        dynamicVisual.setSenderImAccountId(msg.getSenderImAccountId());
        return dynamicVisual;
    }

    /**
     * 转化消息的内容，由于im只能发送文本消息
     */
    public static ImTextMsg toImTextMsg(Context context, DynamicVisualMsg dynamicVisualMsg) {
        // Sets new-message type 32 with a type list of 32 and 34. The same not-supported string
        // goes to text and content, and the three payload fields travel as JSON of
        // ImDynamicVisualMsg in msgNewContent.
        final ImTextMsg imTextMsg = new ImTextMsg();
        imTextMsg.setTextMsgType(2);
        imTextMsg.setMsgNewType(32);
        imTextMsg.setMsgTypeList(Arrays.asList(32, 34));
        String notSupported = context.getResources().getString(R.string.not_support_message);
        imTextMsg.setText(notSupported);
        imTextMsg.setContent(notSupported);

        ImDynamicVisualMsg imDynamicVisualMsg = new ImDynamicVisualMsg();
        imDynamicVisualMsg.setDisplayName(dynamicVisualMsg.getDisplayName());
        imDynamicVisualMsg.setDynamicsVirtualSelfBean(dynamicVisualMsg.getDynamicsVirtualSelfBean());
        imDynamicVisualMsg.setResourceAnimationName(dynamicVisualMsg.getResourceAnimationName());
        imTextMsg.setMsgNewContent(JSONUtil.toJSON(imDynamicVisualMsg));

        return imTextMsg;
    }


    public static DynamicVisualMsg toDynamicVisualMsg(DynamicVisualMsg dynamicVisualMsg, DbChatConversation dbChatConversation) {
        // Returns null before writing anything if either argument is null; otherwise overwrites
        // and returns the same instance.
        if (dynamicVisualMsg == null || dbChatConversation == null) {
            return null;
        }

        dynamicVisualMsg.setMsgId(UUIDUtil.getUUID());
        dynamicVisualMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        dynamicVisualMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), dynamicVisualMsg.getCreateTime()));
        // Marked as self-sent from the app's own IM account and name, with status 2; create and
        // receive times come from separate getCurrentTime calls.
        dynamicVisualMsg.setSendMsg(true);
        dynamicVisualMsg.setSendHead("");
        dynamicVisualMsg.setMsgType(129);
        dynamicVisualMsg.setDelete(false);
        dynamicVisualMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        dynamicVisualMsg.setMsgStatus(2);
        dynamicVisualMsg.setSenderName(WeiChatApp.getName());
        dynamicVisualMsg.setConversationType(dbChatConversation.getConversationType());
        dynamicVisualMsg.setConversationId(dbChatConversation.getConversationId());
        dynamicVisualMsg.setReceiveTime(SystemDateUtil.getCurrentTime());

        return dynamicVisualMsg;
    }
}
