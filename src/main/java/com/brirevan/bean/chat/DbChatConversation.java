package com.brirevan.bean.chat;

import com.brirevan.bean.constant.ConversationType;
import com.brirevan.bean.constant.GroupType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite maps this class to the chat_conversation table, and the annotated fields are its columns.
 * A conversation is identified by conversationId and conversationType.
 */
@DatabaseTable(tableName = DbChatConversation.CHAT_CONVERSATION)
public class DbChatConversation {
    public static final String CHAT_CONVERSATION = "chat_conversation";

    /**
     * Assigned by the database on insert. It stays null on an object that has not been stored.
     */
    @DatabaseField(generatedId = true)
    private Long id;

    @DatabaseField  // 会话ID
    private long conversationId;

    @DatabaseField  // 会话类型
    private int conversationType;

    @DatabaseField  // 会话标题
    private String title;

    @DatabaseField  // 会话头像
    private String icon;

    @DatabaseField  // 备注
    private String mark;

    @DatabaseField  // 所属手表ID
    private String watchId;

    @DatabaseField  // 对话ID
    private String dialogId;

    @DatabaseField  // 群类型
    private int groupType;

    @DatabaseField  // 语音类型
    private int audioType;

    @DatabaseField  // IM对话ID
    private long imDialogId;

    @DatabaseField  // 对方账号ID
    private String accountId;

    @DatabaseField  // 未读数
    private int unreadCount;

    @DatabaseField  // 创建时间
    private long createTime;

    @DatabaseField  // 最后一条消息时间
    private long lastMsgTime;

    @DatabaseField  // 表情数据
    private String emojiModel;

    @DatabaseField(defaultValue = "false")  // 是否支持表情
    private boolean isSupportEmoji;

    @DatabaseField  // 角色
    private int role;

    @DatabaseField  // 账号类型
    private int accountType;

    @DatabaseField  // 是否有新群公告
    private int isNewGroupNotice;

    @DatabaseField  // 是否有新红包
    private int isNewRedEnvelope;

    @DatabaseField  // 免打扰
    private int notDistubing;

    @DatabaseField  // 机型类型
    private String modelType;

    @DatabaseField  // 录音时长
    private int recordTime;

    @DatabaseField  // 录音采样率
    private int recordSampleRate;

    @DatabaseField  // 经度
    private double longitude;

    @DatabaseField  // 纬度
    private double latitude;

    @DatabaseField  // 手表机型号
    private String model;

    @DatabaseField  // 会话类型
    private int type;

    @DatabaseField  // 数据中心
    private String dataCenterCode;

    @DatabaseField(defaultValue = "false")  // 对方是否已删除好友
    private boolean isDeleteFriend;

    @DatabaseField(defaultValue = "false")  // 是否支持语音通话
    private boolean isSupportVoiceChat;

    @DatabaseField  // 状态控件终止时间
    private long stateEndTime;

    @DatabaseField  // 状态控件图标
    private String stateUrl;
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
    public long getConversationId() {
        return conversationId;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }
    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }
    public long getImDialogId() {
        return imDialogId;
    }

    public void setImDialogId(long imDialogId) {
        this.imDialogId = imDialogId;
    }
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }
    public String getEmojiModel() {
        return emojiModel;
    }

    public void setEmojiModel(String emojiModel) {
        this.emojiModel = emojiModel;
    }
    public boolean isSupportEmoji() {
        return isSupportEmoji;
    }

    public void setSupportEmoji(boolean isSupportEmoji) {
        this.isSupportEmoji = isSupportEmoji;
    }
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
    public int getIsNewGroupNotice() {
        return isNewGroupNotice;
    }

    public void setIsNewGroupNotice(int isNewGroupNotice) {
        this.isNewGroupNotice = isNewGroupNotice;
    }
    public int getIsNewRedEnvelope() {
        return isNewRedEnvelope;
    }

    public void setIsNewRedEnvelope(int isNewRedEnvelope) {
        this.isNewRedEnvelope = isNewRedEnvelope;
    }
    public int getNotDistubing() {
        return notDistubing;
    }

    public void setNotDistubing(int notDistubing) {
        this.notDistubing = notDistubing;
    }
    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }
    public int getRecordSampleRate() {
        return recordSampleRate;
    }

    public void setRecordSampleRate(int recordSampleRate) {
        this.recordSampleRate = recordSampleRate;
    }
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public String getDataCenterCode() {
        return dataCenterCode;
    }

    public void setDataCenterCode(String dataCenterCode) {
        this.dataCenterCode = dataCenterCode;
    }
    public boolean isDeleteFriend() {
        return isDeleteFriend;
    }

    public void setDeleteFriend(boolean isDeleteFriend) {
        this.isDeleteFriend = isDeleteFriend;
    }
    public boolean isSupportVoiceChat() {
        return isSupportVoiceChat;
    }

    public void setSupportVoiceChat(boolean isSupportVoiceChat) {
        this.isSupportVoiceChat = isSupportVoiceChat;
    }
    public long getStateEndTime() {
        return stateEndTime;
    }

    public void setStateEndTime(long stateEndTime) {
        this.stateEndTime = stateEndTime;
    }
    public String getStateUrl() {
        return stateUrl;
    }

    public void setStateUrl(String stateUrl) {
        this.stateUrl = stateUrl;
    }
    /**
     * Real-time intercom groups are group conversations of group type 8; they keep no unread
     * count.
     */
    public boolean isIntercomGroup() {
        return conversationType == ConversationType.GROUP_CHAT && groupType == GroupType.INTERCOM_GROUP_TYPE;
    }

    /**
     * Identity is conversationId and conversationType.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DbChatConversation that = (DbChatConversation) o;
        return conversationId == that.conversationId && conversationType == that.conversationType;
    }

    @Override
    public int hashCode() {
        int result = (int) (conversationId ^ (conversationId >>> 32));
        result = 31 * result + conversationType;
        return result;
    }

    @Override
    public String toString() {
        return "DbChatConversation{" +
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
                ", recordSampleRate=" + recordSampleRate +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", model='" + model + '\'' +
                ", type=" + type +
                ", dataCenterCode='" + dataCenterCode + '\'' +
                ", isDeleteFriend=" + isDeleteFriend +
                ", isSupportVoiceChat=" + isSupportVoiceChat +
                ", stateEndTime=" + stateEndTime +
                ", stateUrl='" + stateUrl + '\'' +
                '}';
    }
}
