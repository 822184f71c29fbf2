/*
 * ORMLite-mapped row of db_group_notice holding one group announcement. It is keyed by noticeId
 * and linked to a DbNoticeTheme row through the themeId column, which must not be null.
 * toDbGroupNotice builds a row from a GroupNoticeMsg by serialising the message with JSONUtil and
 * reading the result back as this class, then overrides id and the group type.
 */
package com.brirevan.data.group.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 描述 : 班级公告表
 */
@DatabaseTable(tableName = "db_group_notice")
public class DbGroupNotice {
    
    /**
     * 公告主键
     */
    @DatabaseField(id = true)
    private String  noticeId;
    
    /**
     * 公告id
     */
    @DatabaseField
    private String  id;
    
    /**
     * 公告主题
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true,canBeNull = false, columnName = "themeId")
    private DbNoticeTheme noticeTheme;
    
    /**
     * When the row comes from toDbGroupNotice, this holds 1 or 2, not the message's own group
     * type.
     */
    @DatabaseField
    private int groupType;
    
    /**
     * 所属班群会话ID
     */
    @DatabaseField
    private String imDialogId;
    
    /**
     * 文字内容
     */
    @DatabaseField
    private String content;
    
    /**
     * 发布公告的手表id
     */
    @DatabaseField
    private String watchId;
    /**
     * 创建时间
     */
    @DatabaseField
    private String createTime;
    /**
     * 消息的id
     */
    @DatabaseField
    private String msgId;

    /**
     * 主题消息的id
     */
    private int themeId;
    
    /**
     * id is set by toDbGroupNotice from the message's notice id. noticeId is the primary key and
     * holds whatever the JSON round trip filled in, so the two fields are read independently.
     */
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getNoticeId() {
        return noticeId;
    }
    
    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }
    
    public DbNoticeTheme getNoticeTheme() {
        return noticeTheme;
    }
    
    public void setNoticeTheme(DbNoticeTheme noticeTheme) {
        this.noticeTheme = noticeTheme;
    }
    
    public int getGroupType() {
        return groupType;
    }
    
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
    
    public String getImDialogId() {
        return imDialogId;
    }
    
    public void setImDialogId(String imDialogId) {
        this.imDialogId = imDialogId;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getWatchId() {
        return watchId;
    }
    
    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
    
    public String getCreateTime() {
        return createTime;
    }
    
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    @Override
    public String toString() {
        return "DbGroupNotice{"
                + "noticeId='" + noticeId + '\''
                + ", id='" + id + '\''
                + ", noticeTheme=" + noticeTheme
                + ", groupType=" + groupType
                + ", imDialogId='" + imDialogId + '\''
                + ", content='" + content + '\''
                + ", watchId='" + watchId + '\''
                + ", createTime='" + createTime + '\''
                + ", msgId='" + msgId + '\''
                + ", themeId=" + themeId
                + '}';
    }

    /**
     * Returns null for a null message. Otherwise it converts the message through JSON and then
     * fixes two fields. For example, a message with group type 0 gives a row with groupType 1, and
     * a message with type 3 gives 2.
     */
    public static DbGroupNotice toDbGroupNotice(GroupNoticeMsg msg) {
        if (msg == null) {
            return null;
        }
        String json = JSONUtil.toJSON(msg);
        DbGroupNotice msgMainTheme = JSONUtil.fromJson(json, DbGroupNotice.class);

        // This runs after the conversion so that this value replaces whatever the JSON copy put in
        // id.
        msgMainTheme.setId(msg.getNoticeId());
        // 消息中的群类型 0 映射为 1，其余映射为 2
        msgMainTheme.setGroupType(msg.getGroupType() == 0 ? 1 : 2);
        return msgMainTheme;
    }
}
