package com.brirevan.data.safety.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 识别为违规的图片
 */
@DatabaseTable(tableName = "db_sexy_photo_distinguish")
public class DbSexyPhotoDistinguish {

    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * 图片文件key
     */
    @DatabaseField
    private String key;

    /**
     * 所属消息id
     */
    @DatabaseField
    private String msgId;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        return "DbSexyPhotoDistinguish{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
