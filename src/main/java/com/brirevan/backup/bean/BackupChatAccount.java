/*
 * Holds one contact row in a form Gson can write to and read from backup JSON, with
 * @SerializedName fixing each JSON key. The constructor copies a DbChatAccount into the fields
 * when a backup is taken, and toDbChatAccount builds a new DbChatAccount from them on restore.
 * Both must name the same twenty fields, because a field present on only one side is lost without
 * error on a backup-and-restore round trip.
 */
package com.brirevan.backup.bean;

import com.google.gson.annotations.SerializedName;
import com.brirevan.bean.dao.DbChatAccount;

/**
 * 功能:联系人主表
 */
public class BackupChatAccount {

    /**
     * id
     */
    @SerializedName("id")
    private Integer  id;

    /**
     * im账号ID
     */
    @SerializedName("im_account_id")
    private Long     imAccountId;

    /**
     * 关联会话表主键
     */
    @SerializedName("conversation_id")
    private Long     conversationId;

    /**
     * 会话类型0个人会话，1群会话，2班级圈，3公众号
     */
    @SerializedName("conversation_type")
    private Integer    conversationType;

    /**
     * 是否支持拓展群，0否，1是
     */
    @SerializedName("support_group_chat_z")
    private Integer     supportGroupChatZ;

    /**
     * 该班级圈该成员是否已被删除，0已删除，1正常状态
     */
    @SerializedName("support_class_group_state")
    private Integer    supportClassGroupState;

    /**
     * 联系人id，如果是群，则是群在Bmob服务器的id，如果是班级圈，则是班级圈在Bmob服务器的id
     */
    @SerializedName("account_id")
    private String   accountId;

    /**
     * 关联手表
     */
    @SerializedName("belong_to_watch_id")
    private String   belongToWatchId;

    /**
     * 联系人昵称
     */
    @SerializedName("nick_name")
    private String   nickName;

    /**
     * 联系人原始名称
     */
    @SerializedName("original_name")
    private String   originalName;

    /**
     * 自定义联系人名称
     */
    @SerializedName("remark_friend_name")
    private Integer remarkFriendName;

    /**
     * 联系人头像
     */
    @SerializedName("avatar")
    private String   avatar;

    /**
     * session展示图标
     */
    @SerializedName("custom_icon")
    private String   customIcon;

    /**
     * 联系人账户类型
     */
    @SerializedName("account_type")
    private int     accountType;

    /**
     * 联系人所属平台类型
     */
    @SerializedName("model")
    private String   model;

    /**
     * 联系人所属手表固件版本
     */
    @SerializedName("firmware")
    private String   firmware;

    /**
     * 存储的是封装后的serialNumber
     */
    @SerializedName("bind_number")
    private String   bindNumber;

    /**
     * Serialized under the key real_name; like every other field, the constructor fills it and
     * toDbChatAccount writes it back.
     */
    @SerializedName("real_name")
    private String   realName;

    /**
     * 是否是删除的好友
     */
    @SerializedName("is_delete_friend")
    private boolean  isDeleteFriend;

    /**
     * 该联系人的天才号
     */
    @SerializedName("genius_number")
    private String geniusNumber;


    /**
     * Lists every field for logging. String fields are wrapped in single quotes, so a null shows
     * as 'null' and an empty one as ''. geniusNumber is printed without quotes even though it is a
     * String.
     */
    @Override
    public String toString() {
        return "BackupChatAccount{" +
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
                ", isDeleteFriend=" + isDeleteFriend +
                ", geniusNumber=" + geniusNumber +
                '}';
    }

    /**
     * Backup direction: copies each getter of the database row into the matching field, twenty in
     * all. The argument is dereferenced on the first line with no check, so a null row throws
     * NullPointerException.
     */
    public BackupChatAccount(DbChatAccount dbChatAccount) {
        // The id is copied too, so the object built later by toDbChatAccount carries the same id
        // value as the row that was backed up.
        this.id = dbChatAccount.getId();
        this.imAccountId = dbChatAccount.getImAccountId();
        this.conversationId = dbChatAccount.getConversationId();
        this.conversationType = dbChatAccount.getConversationType();
        this.supportGroupChatZ = dbChatAccount.getSupportGroupChatZ();
        this.supportClassGroupState = dbChatAccount.getSupportClassGroupState();
        this.accountId = dbChatAccount.getAccountId();
        this.belongToWatchId = dbChatAccount.getBelongToWatchId();
        this.nickName = dbChatAccount.getNickName();
        this.originalName = dbChatAccount.getOriginalName();
        this.remarkFriendName = dbChatAccount.getRemarkFriendName();
        this.avatar = dbChatAccount.getAvatar();
        this.customIcon = dbChatAccount.getCustomIcon();
        this.accountType = dbChatAccount.getAccountType();
        this.model = dbChatAccount.getModel();
        this.firmware = dbChatAccount.getFirmware();
        this.bindNumber = dbChatAccount.getBindNumber();
        this.realName = dbChatAccount.getRealName();
        // The boolean getter is is-prefixed rather than get-prefixed; the field is still written
        // under the JSON key is_delete_friend.
        this.isDeleteFriend = dbChatAccount.isDeleteFriend();
        this.geniusNumber = dbChatAccount.getGeniusNumber();
    }

    /**
     * Restore direction: creates a new DbChatAccount and sets each field back through the matching
     * setter, one for one with the constructor, then returns it. No value is checked, so whatever
     * was read from the backup JSON, including nulls in the boxed fields, reaches the setters
     * unchanged.
     */
    public DbChatAccount toDbChatAccount(){
        DbChatAccount dbChatAccount = new DbChatAccount();
        dbChatAccount.setId(id);
        dbChatAccount.setImAccountId(imAccountId);
        dbChatAccount.setConversationId(conversationId);
        dbChatAccount.setConversationType(conversationType);
        dbChatAccount.setSupportGroupChatZ(supportGroupChatZ);
        dbChatAccount.setSupportClassGroupState(supportClassGroupState);
        dbChatAccount.setAccountId(accountId);
        dbChatAccount.setBelongToWatchId(belongToWatchId);
        dbChatAccount.setNickName(nickName);
        dbChatAccount.setOriginalName(originalName);
        dbChatAccount.setRemarkFriendName(remarkFriendName);
        dbChatAccount.setAvatar(avatar);
        dbChatAccount.setCustomIcon(customIcon);
        dbChatAccount.setAccountType(accountType);
        dbChatAccount.setModel(model);
        dbChatAccount.setFirmware(firmware);
        dbChatAccount.setBindNumber(bindNumber);
        dbChatAccount.setRealName(realName);
        // setDeleteFriend is the write side of the isDeleteFriend getter that the constructor
        // reads.
        dbChatAccount.setDeleteFriend(isDeleteFriend);
        dbChatAccount.setGeniusNumber(geniusNumber);
        return dbChatAccount;
    }
}
