/*
 * Carries one send-message request made of a message type, a friend name and text content, and can
 * cross process boundaries as a Parcelable. writeToParcel writes the base payload first and then
 * the three strings. The Parcel constructor reads them back in exactly that order.
 */
package com.brirevan.basics.conversation.assistant.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.assistantapi.message.Payload;

/**
 * 发微信指令
 */
public class SendWechatPayload extends Payload {
    /**
     * 消息类型
     * <ul>
     * <li>TEXT：文字</li>
     * </ul>
     */
    private String messageType;

    /**
     * 好友姓名
     */
    private String name;

    /**
     * 内容
     */
    private String content;

    /**
     * Leaves all three fields null until the setters run.
     */
    public SendWechatPayload() {
    }

    public SendWechatPayload(String messageType, String name, String content) {
        this.messageType = messageType;
        this.name = name;
        this.content = content;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Must mirror writeToParcel field for field. Swapping any two reads would put, for example,
     * the name into messageType.
     */
    protected SendWechatPayload(Parcel in) {
        super(in);
        this.messageType = in.readString();
        this.name = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.messageType);
        dest.writeString(this.name);
        dest.writeString(this.content);
    }

    /**
     * Parcelable requires this public static CREATOR, which rebuilds single payloads and arrays of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<SendWechatPayload> CREATOR = new Parcelable.Creator<SendWechatPayload>() {
        @Override
        public SendWechatPayload createFromParcel(Parcel source) {
            return new SendWechatPayload(source);
        }

        @Override
        public SendWechatPayload[] newArray(int size) {
            return new SendWechatPayload[size];
        }
    };

    @Override
    public String toString() {
        return "SendWeichatByNamePayload{" +
                "messageType='" + messageType + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
