/*
 * Carries one bubble style's identifiers, resource paths, colour strings and two integer settings
 * across an Android Parcel. writeToParcel writes the class name first and then eight fields in a
 * fixed order. readFromParcel skips that leading string and reads the fields back in the same
 * order. The protected constructor starts directly at the first field.
 */
package com.brirevan.personalitydress.aidl;

import android.os.Parcel;

public class RemoteBubble extends RemoteDress {

    private String bubbleId;
    private String sourcePath;
    private String textColor;
    private String waveStopColor;
    private String waveStartColor;
    private int movementType;
    private int carouseNum;
    private String dynamicSourcePath;

    public RemoteBubble() {

    }

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(final String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(final String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(final String textColor) {
        this.textColor = textColor;
    }

    public String getWaveStopColor() {
        return waveStopColor;
    }

    public void setWaveStopColor(final String waveStopColor) {
        this.waveStopColor = waveStopColor;
    }

    public String getWaveStartColor() {
        return waveStartColor;
    }

    public void setWaveStartColor(final String waveStartColor) {
        this.waveStartColor = waveStartColor;
    }

    @Override
    public String toString() {
        return "RemoteBubble{" +
                       "bubbleId='" + bubbleId + '\'' +
                       ", sourcePath='" + sourcePath + '\'' +
                       ", textColor='" + textColor + '\'' +
                       ", waveStopColor='" + waveStopColor + '\'' +
                       ", waveStartColor='" + waveStartColor + '\'' +
                       ", movementType=" + movementType +
                       ", carouseNum=" + carouseNum +
                       ", dynamicResourceUrl='" + dynamicSourcePath + '\'' +
                       '}';
    }

    @Override
    public void readFromParcel(final Parcel parcel) {
        // The class-name string written first by writeToParcel is read and dropped here, so the
        // reads below line up with the written field order.
        parcel.readString();    // 读出placeHolder
        bubbleId = parcel.readString();
        sourcePath = parcel.readString();
        textColor = parcel.readString();
        waveStopColor = parcel.readString();
        waveStartColor = parcel.readString();
        movementType = parcel.readInt();
        carouseNum = parcel.readInt();
        dynamicSourcePath = parcel.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Every reader has to consume this leading string before bubbleId, so adding, removing or
        // reordering any write below must be mirrored in readFromParcel and the protected
        // constructor, or each later value shifts into the wrong field.
        dest.writeString(getClass().getName());  //placeHolder
        dest.writeString(bubbleId);
        dest.writeString(sourcePath);
        dest.writeString(textColor);
        dest.writeString(waveStopColor);
        dest.writeString(waveStartColor);
        // The two ints sit between strings in the stream, so their position matters as much as the
        // strings' positions do.
        dest.writeInt(movementType);
        dest.writeInt(carouseNum);
        dest.writeString(dynamicSourcePath);
    }

    /**
     * This constructor reads bubbleId first, so the parcel position must already be past the
     * leading class-name string when it is called.
     */
    protected RemoteBubble(final Parcel parcel) {
        bubbleId = parcel.readString();
        sourcePath = parcel.readString();
        textColor = parcel.readString();
        waveStopColor = parcel.readString();
        waveStartColor = parcel.readString();
        movementType = parcel.readInt();
        carouseNum = parcel.readInt();
        dynamicSourcePath = parcel.readString();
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

    /**
     * The getter and setter expose the field dynamicSourcePath under the name DynamicResourcePath,
     * and toString prints it as dynamicResourceUrl.
     */
    public String getDynamicResourcePath() {
        return dynamicSourcePath;
    }

    public void setDynamicResourcePath(String dynamicSourcePath) {
        this.dynamicSourcePath = dynamicSourcePath;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors or other special contents are flagged for this
        // object.
        return 0;
    }
}
