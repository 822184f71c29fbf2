/*
 * Maps one row of the chat_account table through ORMLite. Each row is one conversation as seen by
 * one IM account, and imAccountId, conversationId and conversationType are unique together. Most
 * members are plain getters and setters for the stored columns. setDeleteFriend is the exception:
 * it also mirrors the deleted-friend flag into the shared DataCache singleton, keyed by
 * imAccountId. equals and hashCode use a different key from the table's unique combo
 * (conversationId, conversationType and accountId), and toJSON hands the whole object to JSONUtil.
 */
package com.brirevan.bean.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.bean.cache.DataCache;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 对话列表实体类
 */
@DatabaseTable(tableName = "chat_account")
public class DbChatAccount {
    /**
     * Primary key generated by ORMLite when the row is inserted; on a newly built object it stays
     * null until then.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    //im协议号
    @DatabaseField(uniqueCombo = true)
    private Long imAccountId;
    //会话id
    @DatabaseField(uniqueCombo = true)
    private Long conversationId;
    //对话类型  0:单聊   1:群聊
    @DatabaseField(uniqueCombo = true)
    private Integer conversationType;
    /**
     * Primitive column, so a new object reads false until set, unlike the nullable Integer flags
     * below.
     */
    @DatabaseField
    private boolean supportVoice;

    //是否支持班级群聊 0：不支持 1:支持
    @DatabaseField
    private Integer supportGroupChatZ;
    //是否支持班级群  0:不支持  1:支持
    @DatabaseField
    private Integer supportClassGroupState;
    /**
     * Not part of the table's unique combo, but one of the three fields equals and hashCode
     * compare. Two objects for the same conversation and accountId are therefore equal even when
     * their imAccountId differs.
     */
    @DatabaseField
    private String accountId;
    @DatabaseField
    private String belongToWatchId;
    //备注名
    @DatabaseField
    private String nickName;
    //原始名称
    @DatabaseField
    private String originalName;
    @DatabaseField
    private Integer remarkFriendName;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String customIcon;
    @DatabaseField
    private int accountType;
    @DatabaseField
    private String model;
    @DatabaseField
    private String firmware;
    @DatabaseField
    private String bindNumber;        //亲情号码
    @DatabaseField
    private String realName;
    /**
     * ORMLite fills fields directly by default when loading a row, so a loaded value does not pass
     * through setDeleteFriend and does not touch DataCache.
     */
    @DatabaseField
    private boolean isDeleteFriend;
    @DatabaseField
    private String geniusNumber;      // 天才卡授权码
    // 开启(Open)0 /关闭(Close)1 
    @DatabaseField
    private Integer groupChatSwitch; // 群聊开关
    @DatabaseField
    private Integer auditSwitch; // 审核开关
    @DatabaseField
    private int updateStatus;// 数据库实体表示当前用户修改对话名称操作执行状态
    @DatabaseField
    private int role;// 当前用户所在群的Role类型

    public boolean isSupportVoice() {
        return supportVoice;
    }

    public void setSupportVoice(boolean supportVoice) {
        this.supportVoice = supportVoice;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public Long getConversationId() {
        return conversationId;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public Integer getConversationType() {
        return conversationType;
    }

    public void setConversationType(Integer conversationType) {
        this.conversationType = conversationType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public Integer getRemarkFriendName() {
        return remarkFriendName;
    }

    public void setRemarkFriendName(Integer remarkFriendName) {
        this.remarkFriendName = remarkFriendName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBelongToWatchId() {
        return belongToWatchId;
    }

    public void setBelongToWatchId(String belongToWatchId) {
        this.belongToWatchId = belongToWatchId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public Integer getGroupChatSwitch() {
        return groupChatSwitch;
    }

    public void setGroupChatSwitch(Integer groupChatSwitch) {
        this.groupChatSwitch = groupChatSwitch;
    }

    public Integer getAuditSwitch() {
        return auditSwitch;
    }

    public void setAuditSwitch(Integer auditSwitch) {
        this.auditSwitch = auditSwitch;
    }

    public Integer getSupportClassGroupState() {
        return supportClassGroupState;
    }

    public void setSupportClassGroupState(Integer supportClassGroupState) {
        this.supportClassGroupState = supportClassGroupState;
    }

    public Integer getSupportGroupChatZ() {
        return supportGroupChatZ;
    }

    public void setSupportGroupChatZ(Integer supportGroupChatZ) {
        this.supportGroupChatZ = supportGroupChatZ;
    }

    /**
     * Only conversationId, conversationType and accountId decide equality; id, imAccountId and
     * every display field are ignored. A reloaded row with a new nickName therefore still equals
     * the cached copy. All three fields are dereferenced, so they need values on this object
     * before it is compared or put in a hash collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so an instance of a subclass is never equal to a plain
        // DbChatAccount.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DbChatAccount that = (DbChatAccount) o;

        if (!conversationId.equals(that.conversationId)) {
            return false;
        }
        if (!conversationType.equals(that.conversationType)) {
            return false;
        }
        return accountId.equals(that.accountId);
    }

    /**
     * Hashes the same three fields as equals, so equal objects hash alike. Example: conversationId
     * 5L (hash 5) and conversationType 1 (hash 1) give (5*31+1)*31 = 4836, plus the hash of
     * accountId; large values wrap around in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = conversationId.hashCode();
        result = 31 * result + conversationType.hashCode();
        result = 31 * result + accountId.hashCode();
        return result;
    }

    /**
     * Debug text for logging; it covers the stored columns except groupChatSwitch, auditSwitch and
     * updateStatus.
     */
    @Override
    public String toString() {
        return "DbChatAccount{" +
                "id=" + id +
                ", imAccountId=" + imAccountId +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", supportGroupChatZ=" + supportGroupChatZ +
                ", supportClassGroupState=" + supportClassGroupState +
                ", accountId='" + accountId + '\'' +
                ", belongToWatchId='" + belongToWatchId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", originalName='" + originalName + '\'' +
                ", remarkFriendName=" + remarkFriendName +
                ", avatar='" + avatar + '\'' +
                ", customIcon='" + customIcon + '\'' +
                ", accountType=" + accountType +
                ", model='" + model + '\'' +
                ", firmware='" + firmware + '\'' +
                ", bindNumber='" + bindNumber + '\'' +
                ", realName='" + realName + '\'' +
                ", isDeleteFriend='" + isDeleteFriend + '\'' +
                ", geniusNumber='" + geniusNumber + '\'' +
                ", role'" + role + '\'' +
                ", supportVoice='" + supportVoice + '\'' +
                '}';
    }

    /**
     * Serialization is left entirely to JSONUtil; which fields appear and under what names follows
     * that utility's rules.
     */
    public String toJSON() {
        return JSONUtil.toJSON(this);
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isDeleteFriend() {
        return isDeleteFriend;
    }

    /**
     * Besides storing the flag, this adds imAccountId to DataCache when true and removes it when
     * false. imAccountId should therefore be set before this is called, or the cache is called
     * with a null id.
     */
    public void setDeleteFriend(boolean deleteFriend) {
        isDeleteFriend = deleteFriend;
        if (isDeleteFriend) {
            DataCache.getInstance().putDeleteFriend(imAccountId);
        } else {
            DataCache.getInstance().removeDeleteFriend(imAccountId);
        }
    }

    public String getGeniusNumber() {
        return geniusNumber;
    }

    public void setGeniusNumber(String geniusNumber) {
        this.geniusNumber = geniusNumber;
    }

    /**
     * 通过要检查的字段判断群聊开关是否关闭
     * @param param 要检查的字段
     * @return true:关闭  false:没关闭
     */
    public boolean isGroupSwitchClose(Integer param){
        // Tests the argument, not this object's groupChatSwitch. Null counts as open and only 1
        // returns true; 0 or 2, for example, return false. The null check must come first because
        // param is unboxed to compare with the int literal.
        return param != null && param == 1;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

}
