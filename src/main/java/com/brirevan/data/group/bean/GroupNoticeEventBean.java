/*
 * Event object for a group notice change. It holds an int action code, the affected DbGroupNotice
 * and a DbChatMessage. The add, delete and modify codes 1, 2 and 3 are listed in the nested
 * GroupNoticeEventAction interface.
 */
package com.brirevan.data.group.bean;

import com.brirevan.bean.chat.DbChatMessage;

/**
 * description: 群公告事件
 */
public class GroupNoticeEventBean {

    private int action;
    private DbGroupNotice dbGroupNotice;
    private DbChatMessage dbChatMessage;

    /**
     * Sets only the action; the notice and the message stay null until their setters are called.
     */
    public GroupNoticeEventBean(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    /**
     * Accepts any int; nothing limits it to the three GroupNoticeEventAction codes.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public DbGroupNotice getDbGroupNotice() {
        return dbGroupNotice;
    }

    public void setDbGroupNotice(DbGroupNotice dbGroupNotice) {
        this.dbGroupNotice = dbGroupNotice;
    }

    public DbChatMessage getDbChatMessage() {
        return dbChatMessage;
    }

    public void setDbChatMessage(DbChatMessage dbChatMessage) {
        this.dbChatMessage = dbChatMessage;
    }

    /**群公告事件标记*/
    public interface GroupNoticeEventAction {
        /** 添加群公告 */
        int ADD_NOTICE = 1;
        /** 删除群公告 */
        int DELETE_NOTICE = 2;
        /** 修改群公告 */
        int ADD_NOTICE_ACTICE = 3;
    }


}
