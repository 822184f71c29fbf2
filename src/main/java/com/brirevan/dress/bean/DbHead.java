package com.brirevan.dress.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Describe: 头像装扮的DB实体
 */
@DatabaseTable(tableName = "head")
public class DbHead {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(unique = true)
    private String headId;

    //头像资源路径
    @DatabaseField
    private String sourcePath;
    //动效方式
    @DatabaseField
    private int movementType;
    // 轮播图数量
    @DatabaseField
    private int carouseNum;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public int getMovementType() {
        return movementType;
    }

    public void setMovementType(int movementType) {
        this.movementType = movementType;
    }

    public int getCarouseNum() {
        return carouseNum;
    }

    public void setCarouseNum(int carouseNum) {
        this.carouseNum = carouseNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DbHead dbHead = (DbHead) o;

        if (headId != null ? !headId.equals(dbHead.headId) : dbHead.headId != null)
            return false;
        if (movementType != dbHead.movementType) return false;
        if (carouseNum != dbHead.carouseNum) return false;
        return sourcePath != null ? sourcePath.equals(dbHead.sourcePath) : dbHead.sourcePath == null;
    }

    @Override
    public int hashCode() {
        int result = headId != null ? headId.hashCode() : 0;
        result = 31 * result + (sourcePath != null ? sourcePath.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DbHead{" +
                "id=" + id +
                ", headId='" + headId + '\'' +
                ", sourcePath='" + sourcePath + '\'' +
                ", movementType=" + movementType +
                ", carouseNum=" + carouseNum +
                '}';
    }
}
