package com.brirevan.msg.bean;

import android.content.Context;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.utils.encode.JSONUtil;

/**
 * Base of the class push messages: the class group dialog, the notice type, its name and
 * content, and the activity the notice opens.
 */
public class ClassPushBaseMsg extends ChatMsg<ClassPushBaseMsg> {

    private long imDialogId;

    private int type;

    private int childType;

    private String noticeName;

    private String noticeContent;

    private String activityName;

    private String noticeActivityName;

    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getNoticeActivityName() {
        return noticeActivityName;
    }

    public void setNoticeActivityName(String noticeActivityName) {
        this.noticeActivityName = noticeActivityName;
    }

    /**
     * Reads the message of the runtime class from msgNewContent, where toImTextMsg of each
     * subclass writes it.
     */
    @Override
    public ClassPushBaseMsg convertChatMag(Context context, ClassPushBaseMsg chatMsg, DbChatMessage dbMessage,
                                           ImTextMsg imTextMsg) {
        return JSONUtil.fromJson(imTextMsg.getMsgNewContent(), getClass());
    }
}
