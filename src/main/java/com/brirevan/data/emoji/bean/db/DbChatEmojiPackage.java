/*
 * Maps one row of the chat_emoji_package table to an object through ORMLite annotations, one row
 * per chat emoji package. The public string constants name the id, packageName, packageType and
 * status columns, and the int constants give the values stored in packageType and status. ORMLite
 * fills the annotated fields when it reads a row. The emojiList field has no @DatabaseField, so it
 * is never stored or loaded and stays null until a caller sets it. packageName, packageType and
 * status are declared canBeNull = false, so they must be set before the object is inserted.
 */
package com.brirevan.data.emoji.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.data.emoji.bean.DbChatEmoji;

import java.util.List;

/**
 * description：聊天表情包
 */
@DatabaseTable(tableName = "chat_emoji_package")
public class DbChatEmojiPackage {


    // 列名称

    public static final String ID = "id";

    /**
     * 表情包唯一标识
     */
    public static final String PACKAGE_NAME = "packageName";

    /**
     * 表情包来源：0-本地，1-网络，2-收藏，3-购买
     */
    public static final String PACKAGE_TYPE = "packageType";

    /**
     * 表情包状态：0可用，1不可用
     */
    public static final String PACKAGE_STATUS = "status";

    // 表情包来源：0-本地，1-网络，2-收藏，3-购买
    public static final int PACKAGE_TYPE_LOCAL = 0;
    /**
     * The packageType column holds one of these codes as a plain int, and nothing in this class
     * rejects other values.
     */
    public static final int PACKAGE_TYPE_NET = 1;
    public static final int PACKAGE_TYPE_COLLECT = 2;
    public static final int PACKAGE_TYPE_BUY = 3;

    // 表情包状态
    public static final int PACKAGE_STATUS_USABLE = 0;
    /**
     * Only 0 and 1 are defined, and status is non-nullable, so a package needs one of these codes
     * before insert.
     */
    public static final int PACKAGE_STATUS_UNUSABLE = 1;


    /**
     * id
     */
    @DatabaseField(generatedId = true, columnName = ID)
    private Integer id;

    /**
     * 表情包唯一标识
     */
    @DatabaseField(canBeNull = false, columnName = PACKAGE_NAME)
    private String packageName;

    /**
     * 表情包来源：0-本地，1-网络，2-收藏，3-购买
     */
    @DatabaseField(canBeNull = false, columnName = PACKAGE_TYPE)
    private Integer packageType;

    /**
     * 表情数量
     */
    @DatabaseField
    private Integer count;

    /**
     * 设备来源
     */
    @DatabaseField
    private String deviceType;

    /**
     * 表情包适应的手表型号
     */
    @DatabaseField
    private String watchType;

    /**
     * 表情包压缩文件下载地址
     */
    @DatabaseField
    private String url;

    /**
     * 表情包中表情原始图片路径
     */
    @DatabaseField
    private String srcPath;

    /**
     * 表情包状态：0可用，1不可用
     */
    @DatabaseField(canBeNull = false, columnName = PACKAGE_STATUS)
    private Integer status;

    /**
     * 支持的版本号
     */
    @DatabaseField
    private String supportVerNo;

    /**
     * 表情uuid
     */
    @DatabaseField
    private String expressionUuid;

    /**
     * 表情包里的表情列表
     */
    private List<DbChatEmoji> emojiList;

    /**
     * id is a generated key, so it stays null on a new object until ORMLite creates the row and
     * assigns it.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getWatchType() {
        return watchType;
    }

    public void setWatchType(String watchType) {
        this.watchType = watchType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSupportVerNo(String supportVerNo) {
        this.supportVerNo = supportVerNo;
    }

    public String getSupportVerNo() {
        return supportVerNo;
    }

    public String getExpressionUuid() {
        return expressionUuid;
    }

    public void setExpressionUuid(String expressionUuid) {
        this.expressionUuid = expressionUuid;
    }

    /**
     * This list is not persisted, so a package read from the table has a null list until the
     * emojis are attached here.
     */
    public void setEmojiList(List<DbChatEmoji> emojiList) {
        this.emojiList = emojiList;
    }

    public List<DbChatEmoji> getEmojiList() {
        return emojiList;
    }

    @Override
    public String toString() {
        // Concatenation prints any null field as the text null, and emojiList is shown through the
        // list's own toString, which prints each DbChatEmoji in turn.
        return "DbChatEmojiPackage{" +
                "id=" + id +
                ", packageName='" + packageName + '\'' +
                ", packageType=" + packageType +
                ", count=" + count +
                ", deviceType='" + deviceType + '\'' +
                ", watchType='" + watchType + '\'' +
                ", url='" + url + '\'' +
                ", srcPath='" + srcPath + '\'' +
                ", status=" + status +
                ", supportVerNo=" + supportVerNo +
                ", expressionUuid='" + expressionUuid + '\'' +
                ", emojiList=" + emojiList +
                '}';
    }
}
