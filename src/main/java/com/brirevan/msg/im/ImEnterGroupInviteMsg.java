/*
 * Holds an enter-group invitation received in chat: invite id, current and invited dialog ids,
 * push type, four notice strings and a validity status. It extends ChatMsg parameterised on
 * itself. The status field uses the same meaning as EnterGroupInviteMsgStatus: 0 for valid and 1
 * for invalid.
 */
package com.brirevan.msg.im;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;

/**
 * Description : 接收到的进班群邀请消息
 */
public class ImEnterGroupInviteMsg extends ChatMsg<ImEnterGroupInviteMsg> {

    /**
     * 邀请id
     */
    private String inviteId;
    /**
     * 当前群组对话id
     */
    private long imDialogId;
    /**
     * 被邀请的群组对话id
     */
    private String dialogId;
    /**
     * push消息类型
     */
    private int type;
    /**
     * 提示消息
     */
    private String noticeMsg2;
    /**
     * 标题
     */
    private String noticeMsg1;
    /**
     * 邀请邮戳有效性（0是否有效， 1否）
     */
    private int status;
    /**
     * 内容
     */
    private String noticeMsg3;
    /**
     * 拒绝邮戳
     */
    private String noticeMsg4;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    /**
     * imDialogId is a long while dialogId, the invited group's id, is a String, so comparing the
     * two needs a conversion first.
     */
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    /**
     * The number in each notice field does not follow display order: 1 is the title, 2 the hint, 3
     * the content and 4 the refusal stamp.
     */
    public String getNoticeMsg2() {
        return noticeMsg2;
    }

    public void setNoticeMsg2(String noticeMsg2) {
        this.noticeMsg2 = noticeMsg2;
    }

    public String getNoticeMsg1() {
        return noticeMsg1;
    }

    public void setNoticeMsg1(String noticeMsg1) {
        this.noticeMsg1 = noticeMsg1;
    }

    public String getNoticeMsg3() {
        return noticeMsg3;
    }

    public void setNoticeMsg3(String noticeMsg3) {
        this.noticeMsg3 = noticeMsg3;
    }

    public String getNoticeMsg4() {
        return noticeMsg4;
    }

    public void setNoticeMsg4(String noticeMsg4) {
        this.noticeMsg4 = noticeMsg4;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Returns 0 until set, which matches MSG_EFFECTIVE, so a fresh invite counts as valid and its
     * accept and reject buttons stay usable.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * Prints noticeMsg2 before noticeMsg1, following the order in which the fields are declared
     * rather than their numbers.
     */
    @Override
    public String toString() {
        return "ImEnterGroupInviteMsg{" +
                "inviteId='" + inviteId + '\'' +
                ", imDialogId=" + imDialogId +
                ", dialogId='" + dialogId + '\'' +
                ", type=" + type +
                ", noticeMsg2='" + noticeMsg2 + '\'' +
                ", noticeMsg1='" + noticeMsg1 + '\'' +
                ", status=" + status +
                ", noticeMsg3='" + noticeMsg3 + '\'' +
                ", noticeMsg4='" + noticeMsg4 + '\'' +
                '}';
    }

    @Override
    public ImEnterGroupInviteMsg convertChatMag(Context context, ImEnterGroupInviteMsg bean, DbChatMessage chatMessage, ImTextMsg extend) {
        return null;
    }
}
