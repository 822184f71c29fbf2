/*
 * Mutable request body passed to the photo upload token calls of ChatPhotoHttpProxy. Every field
 * is set through a setter; after the no-arg constructor the strings and the list are null and the
 * numbers are 0. The static *_FORMAT strings hold image extensions with a leading dot.
 */
package com.brirevan.deal.message.net.bean;

import java.util.List;

/**
 * 获取上传图片token的入参数对象
 *
 */
public class PhotoTokenParam {


    /**
     * Compared with the constants below, this holds an extension string such as JPG_FORMAT
     * (".jpg").
     */
    private String format;

    /**
     * Set separately from format, so the small picture can use a different extension from the main
     * image.
     */
    private String smallPicFormat;

    private String md5;

    /**
     * Stays 0 until set, so the request then carries 0.
     */
    private int dialogType;

    /**
     * Null until set; a list, so one request can name several dialogs.
     */
    private List<Long> dialogIds;

    /**
     * Plain int, 0 by default.
     */
    private int diffCompress;

    /**
     * Plain int rather than boolean, 0 by default.
     */
    private int reSend;

    private int businessType;

    /**
     * Float, 0 by default; no unit is fixed here.
     */
    private float sizeOfFile;

    private String receiverId;

    /**
     * Public static and not final, so any code can reassign these shared values.
     */
    public static String JPG_FORMAT = ".jpg";
    public static String GIF_FORMAT = ".gif";
    public static String PNG_FORMAT = ".png";
    public static String WEBP_FORMAT = ".webp";

    public PhotoTokenParam() {
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSmallPicFormat() {
        return smallPicFormat;
    }

    public void setSmallPicFormat(String smallPicFormat) {
        this.smallPicFormat = smallPicFormat;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public List<Long> getDialogIds() {
        return dialogIds;
    }

    public void setDialogIds(List<Long> dialogIds) {
        this.dialogIds = dialogIds;
    }

    public int getDiffCompress() {
        return diffCompress;
    }

    public void setDiffCompress(int diffCompress) {
        this.diffCompress = diffCompress;
    }

    public int getReSend() {
        return reSend;
    }

    public void setReSend(int reSend) {
        this.reSend = reSend;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public float getSizeOfFile() {
        return sizeOfFile;
    }

    public void setSizeOfFile(float sizeOfFile) {
        this.sizeOfFile = sizeOfFile;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    @Override
    public String toString() {
        // Lists format through businessType; sizeOfFile and receiverId are left out, so logs of
        // this object do not show them.
        return "PhotoTokenParam{" +
                "format='" + format + '\'' +
                ", smallPicFormat='" + smallPicFormat + '\'' +
                ", md5='" + md5 + '\'' +
                ", dialogType=" + dialogType +
                ", dialogIds=" + dialogIds +
                ", diffCompress=" + diffCompress +
                ", reSend=" + reSend +
                ", businessType=" + businessType +
                '}';
    }
}
