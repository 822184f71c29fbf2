package com.brirevan.dress.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Describe: 昵称装扮的DB实体
 */
@DatabaseTable(tableName = "nickname")
public class DbNickname {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(unique = true)
    private String nicknameId;

    //昵称资源路径
    @DatabaseField
    private String sourcePath;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNicknameId() {
        return nicknameId;
    }

    public void setNicknameId(String nicknameId) {
        this.nicknameId = nicknameId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DbNickname that = (DbNickname) o;

        if (nicknameId != null ? !nicknameId.equals(that.nicknameId) : that.nicknameId != null)
            return false;
        return sourcePath != null ? sourcePath.equals(that.sourcePath) : that.sourcePath == null;
    }

    @Override
    public int hashCode() {
        int result = nicknameId != null ? nicknameId.hashCode() : 0;
        result = 31 * result + (sourcePath != null ? sourcePath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DbNickname{" +
                "id=" + id +
                ", nicknameId='" + nicknameId + '\'' +
                ", sourcePath='" + sourcePath + '\'' +
                '}';
    }
}
