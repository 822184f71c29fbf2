/*
 * Describes one account bound to a watch, as carried in NetWatchFamily.accounts. It records who
 * the account is, its family role, and the audio settings used when chatting with it. It is a
 * plain bean with getters and setters and no validation, so fields hold whatever the JSON or the
 * caller supplies. The ROLE_ constants give the role codes 0 to 10. toString and toJson render the
 * object as text.
 */
package com.brirevan.conversation.net.bean;

import com.brirevan.utils.encode.JSONUtil;

/**
 * 用户和手表的绑定关系
 *
 */

public class NetFamilyAccount {

    /**
     * @说明 自定义
     */
    public static final int ROLE_CUSTOM = 0;
    /**
     * @说明 爹
     */
    public static final int ROLE_DAD = 1;
    /**
     * @说明 妈
     */
    public static final int ROLE_MOM = 2;
    /**
     * @说明 姐
     */
    public static final int ROLE_SISTER = 3;
    /**
     * @说明 哥
     */
    public static final int ROLE_BROTHER = 4;
    /**
     * @说明 爷
     */
    public static final int ROLE_GRANDPA = 5;
    /**
     * @说明 奶
     */
    public static final int ROLE_GRANDMA = 6;
    /**
     * @说明 外公
     */
    public static final int ROLE_GRANDFATHER = 7;
    /**
     * @说明 外婆
     */
    public static final int ROLE_GRANDMOTHER = 8;
    /**
     * @说明 老师
     */
    public static final int ROLE_TEACHER = 9;
    /**
     * @说明 学校作业帮
     */
    public static final int ROLE_SCHOOL_PAPER = 10;


    /**
     *  对应网关的imUserId
     */
    private Long imAccountId;
    /**
     * 必填 0：家长，1：老师
     */
    private int accountType;
    /**
     * 	必填
     */
    private String name;
    /**
     * 非必填，自定义角色头像
     */
    private String customIcon;
    /**
     * 	必填 0：老师（官方老师填老师的电话），1：个人(个人用手机号)
     */
    private String accountId;
    /**
     * 必填，家庭角色，枚举：0：自定义 1：爸爸 2：妈妈 3：姐姐 4：哥哥 5：爷爷 6：奶奶 7：外公 8：外婆 9：老师 10: 学校作业帮
     */
    private int role;
    /**
     * 必填，1：一对一聊天关系，0：非一对一聊天关系
     */
    private boolean singleChat;
    /**
     * 必填，密文传输1:密文，2,明文
     */
    private int audioType;
    /**
     * 必填，录音文件长度(s)
     */
    private int recordTime;
    /**
     * 必填，english_wa厂商下是否支持英文 yes; supporVoice是否支持语音
     */
    private String model;

    /**
     * 必填，是否支持语音
     */
    private boolean supportVoice;

    /**
     * A boxed Long, so it is null when the id was never set, and unboxing it unchecked throws
     * NullPointerException.
     */
    public Long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(Long imAccountId) {
        this.imAccountId = imAccountId;
    }

    /**
     * Reads as 0 when never set, which is the parent value listed in the field's comment.
     */
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Any int is accepted; nothing limits it to the ROLE_ values.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    /**
     * A plain boolean, so an unset value reads as false rather than null.
     */
    public boolean isSingleChat() {
        return singleChat;
    }

    public void setSingleChat(boolean singleChat) {
        this.singleChat = singleChat;
    }

    /**
     * This audioType belongs to the account. NetWatchFamily and NetFamilyConversation each carry
     * their own audioType.
     */
    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * model is a free-form string that nothing in this class parses.
     */
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public boolean isSupportVoice() {
        return supportVoice;
    }

    public void setSupportVoice(boolean supportVoice) {
        this.supportVoice = supportVoice;
    }

    /**
     * Lists every field except model.
     */
    @Override
    public String toString() {
        return "NetFamilyAccount{" +
                "imAccountId=" + imAccountId +
                ", accountType=" + accountType +
                ", name='" + name + '\'' +
                ", customIcon='" + customIcon + '\'' +
                ", accountId='" + accountId + '\'' +
                ", role=" + role +
                ", singleChat=" + singleChat +
                ", audioType=" + audioType +
                ", recordTime=" + recordTime +
                ", supportVoice=" + supportVoice +
                '}';
    }

    /**
     * Serializes the whole bean through JSONUtil.toJSON.
     */
    public String toJson() {
        return JSONUtil.toJSON(this);
    }
}
