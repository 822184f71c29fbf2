package com.brirevan.personalitydress.aidl;

import android.os.Parcel;

/**
 * Nickname dress data carried through a Parcel. The field layout is shared by writeToParcel,
 * readFromParcel and the Parcel constructor, so all three must change together.
 */
public class RemoteNickname extends RemoteDress {

    private String nicknameId;
    private String sourcePath;

    public RemoteNickname() {

    }

    public String getNicknameId() {
        return nicknameId;
    }

    public void setNicknameId(String nicknameId) {
        this.nicknameId = nicknameId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public String toString() {
        return "RemoteNickname{" +
                       "nicknameId='" + nicknameId + '\'' +
                       ", sourcePath='" + sourcePath + '\'' +
                       '}';
    }

    @Override
    public void readFromParcel(final Parcel parcel) {
        parcel.readString();    // 读出placeHolder
        nicknameId = parcel.readString();
        sourcePath = parcel.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getClass().getName());  //placeHolder
        dest.writeString(nicknameId);
        dest.writeString(sourcePath);
    }

    /**
     * Starts straight at nicknameId, so the caller must already have consumed the class-name
     * string.
     */
    protected RemoteNickname(final Parcel parcel) {
        nicknameId = parcel.readString();
        sourcePath = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
