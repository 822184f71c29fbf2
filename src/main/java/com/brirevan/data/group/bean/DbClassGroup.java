package com.brirevan.data.group.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 描述 : 班级群表
 */
@DatabaseTable(tableName = "db_class_group")
public class DbClassGroup {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 班级ID
     */
    @DatabaseField
    private int classGroupId;

    /**
     * 班级名称
     */
    @DatabaseField
    private String classGroupName;

    /**
     * 学校名称
     */
    @DatabaseField
    private String schoolName;

    /**
     * 会话ID
     */
    @DatabaseField
    private long conversationId;

    public void setClassGroupId(int classGroupId) {
        this.classGroupId = classGroupId;
    }

    public void setClassGroupName(String classGroupName) {
        this.classGroupName = classGroupName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
}
