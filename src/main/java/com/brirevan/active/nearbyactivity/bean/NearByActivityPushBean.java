/*
 * Models an activity announcement as received in a push payload, with Gson @SerializedName
 * annotations tying fields to JSON keys. Unlike NearByActivityBean, it keeps content as one
 * string, adds a voiceMode value and stores receiveTime as a nullable Long. The getters and
 * setters only read and write fields, except the two createTimeOnServer setters described below.
 */
package com.brirevan.active.nearbyactivity.bean;

import com.google.gson.annotations.SerializedName;

public class NearByActivityPushBean {
    /**
     * Each annotated field reads the JSON key it names; fields without an annotation use their own
     * name under Gson's default naming.
     */
    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "url")
    private String url;
    /**
     * Either expTime or expireTime in incoming JSON fills this field, while serialization writes
     * it as expTime.
     */
    @SerializedName(value = "expTime",alternate = "expireTime")
    private long expTime;
    @SerializedName(value = "buttonText")
    private String buttonText;
    private boolean hasSignUp;//是否已报名
    @SerializedName(value = "osBanner")
    private String osBanner;            //题家卡配图
    /**
     * The JSON key is createTime, not the field name.
     */
    @SerializedName(value = "createTime")
    private long createTimeOnServer;
    @SerializedName(value = "buttonTextAfter")
    private String buttonTextAfter;  //"操作按钮文字"
    @SerializedName(value = "advert")
    private int advert;//是否是广告类型
    /**
     * Appears only in this push form; NearByActivityBean has no matching field.
     */
    private int voiceMode;
    private boolean hasDelete;
    public boolean whetherRead;
    /**
     * Boxed, so it stays null until set, unlike the primitive long in NearByActivityBean.
     */
    private Long receiveTime;

    /**
     * Prints every field; receiveTime shows as null when it was never set.
     */
    @Override
    public String toString() {
        return "NearByActivityPushBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", expTime=" + expTime +
                ", buttonText='" + buttonText + '\'' +
                ", osBanner='" + osBanner + '\'' +
                ", createTimeOnServer=" + createTimeOnServer +
                ", buttonTextAfter='" + buttonTextAfter + '\'' +
                ", advert=" + advert +
                ", voiceMode=" + voiceMode +
                ", hasSignUp=" + hasSignUp +
                ", hasDelete=" + hasDelete +
                ", whetherRead=" + whetherRead +
                ", receiveTime=" + receiveTime +
                '}';
    }

    public boolean isHasSignUp() {
        return hasSignUp;
    }

    public void setHasSignUp(boolean hasSignUp) {
        this.hasSignUp = hasSignUp;
    }

    public int getVoiceMode() {
        return voiceMode;
    }

    public void setVoiceMode(int voiceMode) {
        this.voiceMode = voiceMode;
    }

    /**
     * One of two overloads; a call with a primitive long picks this one.
     */
    public void setCreateTimeOnServer(long createTimeOnServer) {
        this.createTimeOnServer = createTimeOnServer;
    }

    public String getButtonTextAfter() {
        return buttonTextAfter;
    }

    public void setButtonTextAfter(String buttonTextAfter) {
        this.buttonTextAfter = buttonTextAfter;
    }

    public int getAdvert() {
        return advert;
    }

    public void setAdvert(int advert) {
        this.advert = advert;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
    }

    public String getOsBanner() {

        return osBanner;
    }

    public boolean isWhetherRead() {
        return whetherRead;
    }

    public void setWhetherRead(boolean whetherRead) {
        this.whetherRead = whetherRead;
    }

    public void setOsBanner(String osBanner) {
        this.osBanner = osBanner;
    }

    public long getCreateTimeOnServer() {
        return createTimeOnServer;
    }

    /**
     * Unboxes its argument, so passing null throws a NullPointerException; a boxed Long argument
     * selects this overload over the long one.
     */
    public void setCreateTimeOnServer(Long createTime) {
        this.createTimeOnServer = createTime;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public long getExpTime() {
        return expTime;
    }

    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null when never set, so callers that unbox it into a long must check first.
     */
    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }
}
