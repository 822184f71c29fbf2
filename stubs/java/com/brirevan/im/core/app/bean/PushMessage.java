// Stand-in for the watch maker's IM core library (com.brirevan.im): one message the IM core
// delivers to the app, as the "data" extra of the com.brirevan.im.core.sync_response broadcast.
package com.brirevan.im.core.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {

    private String msgId;
    private int msgType;
    private int contentType;
    private long imAccountId;
    private long dialogId;
    private long registId;
    private long syncKey;
    private long createTime;
    private int localCacheType;
    private long localCacheTime;
    private byte[] msg;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        msgId = in.readString();
        msgType = in.readInt();
        contentType = in.readInt();
        imAccountId = in.readLong();
        dialogId = in.readLong();
        registId = in.readLong();
        syncKey = in.readLong();
        createTime = in.readLong();
        localCacheType = in.readInt();
        localCacheTime = in.readLong();
        msg = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeInt(msgType);
        dest.writeInt(contentType);
        dest.writeLong(imAccountId);
        dest.writeLong(dialogId);
        dest.writeLong(registId);
        dest.writeLong(syncKey);
        dest.writeLong(createTime);
        dest.writeInt(localCacheType);
        dest.writeLong(localCacheTime);
        dest.writeByteArray(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public long getRegistId() {
        return registId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLocalCacheType() {
        return localCacheType;
    }

    public long getLocalCacheTime() {
        return localCacheTime;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PushMessage{msgId='" + msgId + "', msgType=" + msgType + ", contentType=" + contentType
                + ", imAccountId=" + imAccountId + ", dialogId=" + dialogId + ", syncKey=" + syncKey + '}';
    }
}
