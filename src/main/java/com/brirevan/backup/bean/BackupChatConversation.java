/*
 * Mirrors one conversation row for JSON backup, with a @SerializedName key on each field. The
 * constructor copies a DbChatConversation into the fields when a backup is written, and
 * toDbChatConversation rebuilds a new DbChatConversation from them when it is read back. The two
 * must pair the same thirty-one fields, because a field missing from either side is dropped
 * without error on a round trip. Most keys are camelCase; only the last two flags use the
 * snake_case keys is_delete_friend and is_support_voice_chat.
 */
package com.brirevan.backup.bean;

import com.google.gson.annotations.SerializedName;
import com.brirevan.bean.chat.DbChatConversation;

/**
 * 功能:会话主表
 */
public class BackupChatConversation {

    /**
     * Boxed Long, so it can be null. conversationId below is a primitive long and stays 0 unless
     * it is set.
     */
    @SerializedName("id")
    private Long id;

    /**
     * 群ID时，大群跟小群都取正数，然后群会话id打负
     */
    @SerializedName("conversationId")
    private long conversationId;

    /**
     * 会话类型
     */
    @SerializedName("conversationType")
    private int conversationType;

    /**
     * Serialized under the key title; the constructor and toDbChatConversation copy it like every
     * other field.
     */
    @SerializedName("title")
    private String title;

    /**
     * 头像
     */
    @SerializedName("icon")
    private String icon;

    /**
     * 备注
     */
    @SerializedName("mark")
    private String mark;

    /**
     * 当前作用手机业务端的手表id
     */
    @SerializedName("watchId")
    private String watchId;

    /**
     * 对话框id
     */
    @SerializedName("dialogId")
    private String dialogId;

    /**
     * 存储群的类型
     */
    @SerializedName("groupType")
    private int groupType;

    /**
     * 存储群语音类型，0：录音机语音，1：java语音
     */
    @SerializedName("audioType")
    private int audioType;

    /**
     * IM服务器的群号
     */
    @SerializedName("imDialogId")
    private long imDialogId;

    /**
     * 群的话 存放im的groupId
     */
    @SerializedName("accountId")
    private String accountId;

    /**
     * session未读消息数量
     */
    @SerializedName("unreadCount")
    private int unreadCount;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    private long createTime;

    /**
     * 最后一条数据的时间
     */
    @SerializedName("lastMsgTime")
    private long lastMsgTime;

    /**
     * 支持emoji表情的设备型号
     */
    @SerializedName("emojiModel")
    private String emojiModel;

    /**
     * 是否支持emoji表情
     */
    @SerializedName("isSupportEmoji")
    private boolean isSupportEmoji;

    /**
     * 群角色,-1:监护者，0：成员，1：管理员
     */
    @SerializedName("role")
    private int role;

    /**
     * 群类型
     */
    @SerializedName("accountType")
    private int accountType;

    /**
     * 0 ： 没有群公告，
     * 1 ： 有群公告
     */
    @SerializedName("isNewGroupNotice")
    private int isNewGroupNotice;

    /**
     * 0 ： 无新的红包消息，
     * 1 ： 有新的红包消息
     */
    @SerializedName("isNewRedEnvelope")
    private int isNewRedEnvelope;

    /**
     * 模拟电话出现禁用状态时，群消息免打扰状态 :     0：正常，1：群免打扰
     */
    @SerializedName("notDistubing")
    private int notDistubing;

    /**
     * 群的设备型号
     */
    @SerializedName("modelType")
    private String modelType;

    /**
     * 群的录音时长
     */
    @SerializedName("recordTime")
    private int recordTime;

    /**
     * 群主坐标X，可以定位群位置
     */
    @SerializedName("longitude")
    private double longitude;

    /**
     * 群主坐标Y，可以定位群位置
     */
    @SerializedName("latitude")
    private double latitude;

    /**
     * 群的型号
     */
    @SerializedName("model")
    private String model;

    /**
     * 群是否暂停状态:  0，正常accountType，1,监护者群成员已暂停
     * 2，成员停用
     */
    @SerializedName("type")
    private int type;

    /**
     * 群的数据中心平台 用户区分群的所属平台,便于群操作(添加,删除和修改群名称)中调用切换对应的直播平台
     */
    @SerializedName("dataCenterCode")
    private String dataCenterCode;

    /**
     * 是否是删除的好友
     */
    @SerializedName("is_delete_friend")
    private boolean isDeleteFriend;

    /**
     * 当前群的电话语音模式，默认UDP，点击修改后存储为tcp,目前只针对大群
     */
    @SerializedName("is_support_voice_chat")
    private boolean isSupportVoiceChat;

    /**
     * Prints all thirty-one fields in declaration order. Strings are wrapped in single quotes, so
     * a null reads 'null' and an empty string reads ''.
     */
    @Override
    public String toString() {
        return "BackupChatConversation{" +
                "id=" + id +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", mark='" + mark + '\'' +
                ", watchId='" + watchId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", groupType=" + groupType +
                ", audioType=" + audioType +
                ", imDialogId=" + imDialogId +
                ", accountId='" + accountId + '\'' +
                ", unreadCount=" + unreadCount +
                ", createTime=" + createTime +
                ", lastMsgTime=" + lastMsgTime +
                ", emojiModel='" + emojiModel + '\'' +
                ", isSupportEmoji=" + isSupportEmoji +
                ", role=" + role +
                ", accountType=" + accountType +
                ", isNewGroupNotice=" + isNewGroupNotice +
                ", isNewRedEnvelope=" + isNewRedEnvelope +
                ", notDistubing=" + notDistubing +
                ", modelType='" + modelType + '\'' +
                ", recordTime=" + recordTime +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", model='" + model + '\'' +
                ", type=" + type +
                ", dataCenterCode='" + dataCenterCode + '\'' +
                ", isDeleteFriend=" + isDeleteFriend +
                ", isSupportVoiceChat=" + isSupportVoiceChat +
                '}';
    }

    /**
     * Backup direction: reads each getter of the database row into the matching field, and the
     * argument must be non-null. The three booleans use is-prefixed getters (isSupportEmoji,
     * isDeleteFriend, isSupportVoiceChat). The int flags isNewGroupNotice and isNewRedEnvelope use
     * getIs-prefixed getters.
     */
    public BackupChatConversation(DbChatConversation dbChatConversation) {
        this.id = dbChatConversation.getId();
        // Copied exactly as stored, so the sign the row uses for group conversation ids is kept in
        // the backup.
        this.conversationId = dbChatConversation.getConversationId();
        this.conversationType = dbChatConversation.getConversationType();
        this.title = dbChatConversation.getTitle();
        this.icon = dbChatConversation.getIcon();
        this.mark = dbChatConversation.getMark();
        this.watchId = dbChatConversation.getWatchId();
        this.dialogId = dbChatConversation.getDialogId();
        this.groupType = dbChatConversation.getGroupType();
        this.audioType = dbChatConversation.getAudioType();
        // imDialogId is a primitive long and is separate from the String dialogId copied just
        // above.
        this.imDialogId = dbChatConversation.getImDialogId();
        this.accountId = dbChatConversation.getAccountId();
        this.unreadCount = dbChatConversation.getUnreadCount();
        this.createTime = dbChatConversation.getCreateTime();
        this.lastMsgTime = dbChatConversation.getLastMsgTime();
        this.emojiModel = dbChatConversation.getEmojiModel();
        this.isSupportEmoji = dbChatConversation.isSupportEmoji();
        this.role = dbChatConversation.getRole();
        this.accountType = dbChatConversation.getAccountType();
        this.isNewGroupNotice = dbChatConversation.getIsNewGroupNotice();
        this.isNewRedEnvelope = dbChatConversation.getIsNewRedEnvelope();
        this.notDistubing = dbChatConversation.getNotDistubing();
        this.modelType = dbChatConversation.getModelType();
        this.recordTime = dbChatConversation.getRecordTime();
        // Coordinates are doubles copied without rounding, and Gson writes them as plain JSON
        // numbers.
        this.longitude = dbChatConversation.getLongitude();
        this.latitude = dbChatConversation.getLatitude();
        this.model = dbChatConversation.getModel();
        this.type = dbChatConversation.getType();
        this.dataCenterCode = dbChatConversation.getDataCenterCode();
        this.isDeleteFriend = dbChatConversation.isDeleteFriend();
        this.isSupportVoiceChat = dbChatConversation.isSupportVoiceChat();
    }

    /**
     * Restore direction: builds a new DbChatConversation and sets each field through its setter,
     * in the same order the constructor reads them. It then returns the object without storing it,
     * so persisting it is up to the caller.
     */
    public DbChatConversation toDbChatConversation(){
        DbChatConversation dbChatConversation = new DbChatConversation();
        dbChatConversation.setId(id);
        dbChatConversation.setConversationId(conversationId);
        dbChatConversation.setConversationType(conversationType);
        dbChatConversation.setTitle(title);
        dbChatConversation.setIcon(icon);
        dbChatConversation.setMark(mark);
        dbChatConversation.setWatchId(watchId);
        dbChatConversation.setDialogId(dialogId);
        dbChatConversation.setGroupType(groupType);
        dbChatConversation.setAudioType(audioType);
        dbChatConversation.setImDialogId(imDialogId);
        dbChatConversation.setAccountId(accountId);
        dbChatConversation.setUnreadCount(unreadCount);
        dbChatConversation.setCreateTime(createTime);
        dbChatConversation.setLastMsgTime(lastMsgTime);
        dbChatConversation.setEmojiModel(emojiModel);
        // The booleans go through setSupportEmoji, setDeleteFriend and setSupportVoiceChat, which
        // are the write sides of the is-prefixed getters used in the constructor.
        dbChatConversation.setSupportEmoji(isSupportEmoji);
        dbChatConversation.setRole(role);
        dbChatConversation.setAccountType(accountType);
        // These two stay ints (0 or 1 according to the field comments) and use setIs-prefixed
        // setters.
        dbChatConversation.setIsNewGroupNotice(isNewGroupNotice);
        dbChatConversation.setIsNewRedEnvelope(isNewRedEnvelope);
        dbChatConversation.setNotDistubing(notDistubing);
        dbChatConversation.setModelType(modelType);
        dbChatConversation.setRecordTime(recordTime);
        dbChatConversation.setLongitude(longitude);
        dbChatConversation.setLatitude(latitude);
        dbChatConversation.setModel(model);
        dbChatConversation.setType(type);
        dbChatConversation.setDataCenterCode(dataCenterCode);
        dbChatConversation.setDeleteFriend(isDeleteFriend);
        dbChatConversation.setSupportVoiceChat(isSupportVoiceChat);
        return dbChatConversation;
    }
}
