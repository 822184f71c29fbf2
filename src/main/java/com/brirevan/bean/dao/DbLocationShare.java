/*
 * Maps the location_share table through ORMLite. Each row ties one conversation to the
 * location-sharing room it is in, together with the related message id, the join time, a numeric
 * state and two direction flags. conversationId and conversationType are unique together, which is
 * why DbLocationServeImpl treats the first match on that pair as the conversation's record. The
 * public string constants name columns for those queries. They equal the field names because
 * ORMLite uses a field's name as its column name when none is given, so renaming a field means
 * changing its constant too.
 */
package com.brirevan.bean.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * description : 位置共享： 用来存储位置发消息中房间相关信息的数据库
 */

@DatabaseTable(tableName = "location_share")
public class DbLocationShare {
    public static final String CONVERSATION = "conversation";
    public static final String CONVERSATION_ID = "conversationId";
    public static final String CONVERSATION_TYPE = "conversationType";
    public static final String MSG_ID = "msgId";
    public static final String ROOM_ID = "roomId";
    public static final String IM_ACCOUNT_ID = "imAccountId";
    public static final String SELF_SHARING = "selfSharing";
    public static final String APP_SHARING = "appSharing";


    /**
     * 存储时必须字段
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 存储时必须字段
     * 是否在共享实时定位：手机端传的址，也是对方在给我开启实时定位的地址
     */
    @DatabaseField
    private int state;
    /**
     * 存储时必须字段
     */
    @DatabaseField(uniqueCombo = true)
    private long conversationId;
    /**
     * 存储时必须字段
     */
    @DatabaseField(uniqueCombo = true)
    private int conversationType;
    /**
     * 存储时必须字段
     */
    @DatabaseField
    private String imAccountId;
    /**
     * 存储时必须字段
     */
    @DatabaseField
    private String msgId;
    /**
     * 存储时必须字段
     */
    @DatabaseField
    private String roomId;
    /**
     * 存储时必须字段
     * 是否在共享实时定位：手机或watch除了自己开启实时定位外，在谁的房间也无法定位
     */
    @DatabaseField
    private boolean selfSharing;
    /**
     * 存储时必须字段
     * 是否在共享实时定位：对方是否在共享实时定位，在线跟踪，对方在实时定位，对方可以跟踪
     */
    @DatabaseField
    private boolean appSharing;
    /**
     * 存储时必须字段
     */
    @DatabaseField
    private long joinRoomTime;

    /**
     * Resets only the sharing state; id, conversation, imAccountId, msgId, roomId and joinRoomTime
     * keep their values. A new object starts with state 0, not -1, until this is called. After a
     * reset both flags are false, so passing the object to DbLocationServeImpl.updateLocationShare
     * writes it and then deletes the rows for its roomId.
     */
    public void reset() {
        // -1：初始状态
        state = -1;
        selfSharing = false;
        appSharing = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public String getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(String imAccountId) {
        this.imAccountId = imAccountId;
    }

    public boolean isSelfSharing() {
        return selfSharing;
    }

    public void setSelfSharing(boolean selfSharing) {
        this.selfSharing = selfSharing;
    }

    public boolean isAppSharing() {
        return appSharing;
    }

    public void setAppSharing(boolean appSharing) {
        this.appSharing = appSharing;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getJoinRoomTime() {
        return joinRoomTime;
    }

    public void setJoinRoomTime(long joinRoomTime) {
        this.joinRoomTime = joinRoomTime;
    }

    /**
     * Prints every stored field; DbLocationServeImpl appends this text to its debug log lines.
     */
    @Override
    public String toString() {
        return "DbLocationShare{" +
                "id=" + id +
                ", state=" + state +
                ", conversationId=" + conversationId +
                ", conversationType=" + conversationType +
                ", imAccountId='" + imAccountId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", selfSharing=" + selfSharing +
                ", appSharing=" + appSharing +
                ", joinRoomTime=" + joinRoomTime +
                '}';
    }
}
