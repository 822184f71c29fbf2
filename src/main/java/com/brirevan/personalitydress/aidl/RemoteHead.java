package com.brirevan.personalitydress.aidl;

import android.os.Parcel;

/**
 * Head dress data carried through a Parcel. The field layout is shared by writeToParcel,
 * readFromParcel and the Parcel constructor, so all three must change together.
 */
public class RemoteHead extends RemoteDress {

    private String headId;
    private String sourcePath;
    private int movementType;
    private int carouseNum;

    public RemoteHead() {

    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public int getMovementType() {
        return movementType;
    }

    public void setMovementType(int movementType) {
        this.movementType = movementType;
    }

    public int getCarouseNum() {
        return carouseNum;
    }

    public void setCarouseNum(int carouseNum) {
        this.carouseNum = carouseNum;
    }

    @Override
    public String toString() {
        return "RemoteHead{" +
                       "headId='" + headId + '\'' +
                       ", sourcePath='" + sourcePath + '\'' +
                       ", movementType=" + movementType +
                       ", carouseNum=" + carouseNum +
                       '}';
    }

    @Override
    public void readFromParcel(final Parcel parcel) {
        parcel.readString();    // 读出placeHolder
        headId = parcel.readString();
        sourcePath = parcel.readString();
        movementType = parcel.readInt();
        carouseNum = parcel.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(getClass().getName());  //placeHolder
        dest.writeString(headId);
        dest.writeString(sourcePath);
        dest.writeInt(movementType);
        dest.writeInt(carouseNum);
    }

    /**
     * Starts straight at headId, so the caller must already have consumed the class-name string.
     */
    protected RemoteHead(final Parcel parcel) {
        headId = parcel.readString();
        sourcePath = parcel.readString();
        movementType = parcel.readInt();
        carouseNum = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
