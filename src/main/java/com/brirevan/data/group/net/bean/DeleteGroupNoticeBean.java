/*
 * Pairs an int result with a DbChatMessage and a DbGroupNotice. Each is read and written through
 * accessors, and toString prints them together.
 */
package com.brirevan.data.group.net.bean;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.data.group.bean.DbGroupNotice;

public class DeleteGroupNoticeBean {
    /**
     * last notice delete
     */
    private int result;
    /**
     * 新的会话信息
     * DbChatMessage
     */
    private DbChatMessage dbChatMessage;

    /**
     * 修改后的群公告
     */
    private DbGroupNotice dbGroupNotice;

    /**
     * Returns the int as stored despite the is prefix. No result codes are defined in this class,
     * and an unset value reads as 0.
     */
    public int isResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Returns the stored reference without copying it, and null when it was never set.
     */
    public DbChatMessage getDbChatMessage() {
        return dbChatMessage;
    }

    public void setDbChatMessage(DbChatMessage dbChatMessage) {
        this.dbChatMessage = dbChatMessage;
    }

    public DbGroupNotice getDbGroupNotice() {
        return dbGroupNotice;
    }

    public void setDbGroupNotice(DbGroupNotice dbGroupNotice) {
        this.dbGroupNotice = dbGroupNotice;
    }

    @Override
    public String toString() {
        return "DeleteGroupNoticeBean{" +
                "result=" + result +
                ", dbChatMessage=" + dbChatMessage +
                ", dbGroupNotice=" + dbGroupNotice +
                '}';
    }
}
