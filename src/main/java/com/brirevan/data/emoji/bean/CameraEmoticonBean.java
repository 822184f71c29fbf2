/*
 * Holds the name, type, path, creation time and two sensitivity flags of an emoticon made from a
 * camera photo, and carries them between Android components as a Parcelable. A Parcel stores no
 * field names, so writeToParcel and the Parcel constructor must list the fields in the same order
 * with the same encodings. CREATOR is the entry point the framework uses to rebuild objects from
 * that stream.
 */
package com.brirevan.data.emoji.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相机内拍摄的照片， 点击照片生成表情信息
 */

public class CameraEmoticonBean implements Parcelable {

    //表情名称
    private String emoticonName;
    //表情类型
    private Integer emoticonType;
    //表情url
    private String emoticonPath;
    //生成表情时间
    private String createTime;
    //表情是否含有敏感词 true-表示有
    private boolean isSensitive;
    //表情是否含有微信昵称中的敏感词
    private boolean isWeiChatSensitive;


    public CameraEmoticonBean(String emoticonName, Integer emoticonType, String emoticonPath, String createTime, boolean isSensitive, boolean isWeiChatSensitive) {
        this.emoticonName = emoticonName;
        this.emoticonType = emoticonType;
        this.emoticonPath = emoticonPath;
        this.createTime = createTime;
        this.isSensitive = isSensitive;
        this.isWeiChatSensitive = isWeiChatSensitive;
    }

    public CameraEmoticonBean() {

    }

    public String getEmoticonName() {
        return emoticonName;
    }

    public void setEmoticonName(String emoticonName) {
        this.emoticonName = emoticonName;
    }

    public Integer getEmoticonType() {
        return emoticonType;
    }

    public void setEmoticonType(Integer emoticonType) {
        this.emoticonType = emoticonType;
    }

    public String getEmoticonPath() {
        return emoticonPath;
    }

    public void setEmoticonPath(String emoticonPath) {
        this.emoticonPath = emoticonPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public boolean isWeiChatSensitive() {
        return isWeiChatSensitive;
    }

    public void setWeiChatSensitive(boolean weiChatSensitive) {
        isWeiChatSensitive = weiChatSensitive;
    }

    /**
     * Reads back in exactly the order writeToParcel wrote: name, a presence byte for the type, the
     * type int only when that byte is non-zero, then path, time and one byte per flag.
     */
    protected CameraEmoticonBean(Parcel in) {
        emoticonName = in.readString();
        // A zero byte means the type was null and no int follows; reading an int here anyway would
        // shift every later field by four bytes.
        if (in.readByte() == 0) {
            emoticonType = null;
        } else {
            emoticonType = in.readInt();
        }
        emoticonPath = in.readString();
        createTime = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 written for each flag.
        isSensitive = in.readByte() != 0;
        isWeiChatSensitive = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emoticonName);
        // 先写入是否为空的标记，与读取顺序一致
        if (emoticonType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(emoticonType);
        }
        dest.writeString(emoticonPath);
        dest.writeString(createTime);
        // Booleans go out as single bytes, 1 for true and 0 for false, because the reader decodes
        // them with readByte.
        dest.writeByte((byte) (isSensitive ? 1 : 0));
        dest.writeByte((byte) (isWeiChatSensitive ? 1 : 0));
    }

    @SuppressWarnings("unused")
    public static final Creator<CameraEmoticonBean> CREATOR = new Creator<CameraEmoticonBean>() {
        @Override
        public CameraEmoticonBean createFromParcel(Parcel in) {
            return new CameraEmoticonBean(in);
        }

        @Override
        public CameraEmoticonBean[] newArray(int size) {
            return new CameraEmoticonBean[size];
        }
    };

    @Override
    public String toString() {
        return "CameraEmoticonBean{" +
                "emoticonName='" + emoticonName + '\'' +
                ", emoticonType=" + emoticonType +
                ", emoticonPath='" + emoticonPath + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isSensitive=" + isSensitive +
                ", isWeiChatSensitive=" + isWeiChatSensitive +
                '}';
    }
}
