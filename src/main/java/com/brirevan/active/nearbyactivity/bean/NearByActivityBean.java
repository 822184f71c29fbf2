/*
 * Holds one activity announcement: its id, title, detail items, link, banner image, button texts,
 * timing values, and per-user flags such as read, signed-up, checked, advertising and deleted.
 * Plain getters and setters expose each field. The class is Serializable, so whole beans can be
 * passed through Java serialization. AnnouncementAdapter reads the title, banner, read flag and
 * advert value when it draws a card.
 */
package com.brirevan.active.nearbyactivity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：活动公告实体类
 */

public class NearByActivityBean implements Serializable {
    private int id;
    private String title;
    /**
     * Detail entries kept as a list here, whereas NearByActivityPushBean keeps content as a single
     * string.
     */
    private List<AnnounceDetailBean> content;
    private String url;
    private long expTime;
    private String buttonText;          //操作按钮文字
    /**
     * Starts false for every new bean, and only setChecked changes it.
     */
    private boolean checked = false;    //是否选中
    private long receiveTime;           //收到推送时间
    private boolean hasSignUp;          //是否已报名,默认为false
    private String osBanner;            //题家卡配图
    private long createTimeOnServer;
    /**
     * Public as well as reachable through its getter; AnnouncementAdapter shows the new badge only
     * while this is false.
     */
    public boolean whetherRead;         //是否已读
    private String buttonTextAfter;    //"操作按钮文字"
    /**
     * Public like whetherRead; AnnouncementAdapter shows the advertising label only when this
     * equals 1, its IS_ADVERTISING_TYPE.
     */
    public int advert;//是否是广告类型
    private boolean hasDelete; //是否删除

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

    public boolean isWhetherRead() {
        return whetherRead;
    }

    public void setWhetherRead(boolean whetherRead) {
        this.whetherRead = whetherRead;
    }

    public String getOsBanner() {

        return osBanner;
    }

    public void setOsBanner(String osBanner) {
        this.osBanner = osBanner;
    }

    public long getCreateTimeOnServer() {
        return createTimeOnServer;
    }

    public void setCreateTimeOnServer(long createTimeOnServer) {
        this.createTimeOnServer = createTimeOnServer;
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

    public List<AnnounceDetailBean> getContent() {
        return content;
    }

    public void setContent(List<AnnounceDetailBean> content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public boolean isHasSignUp() {
        return hasSignUp;
    }

    public void setHasSignUp(boolean hasSignUp) {
        this.hasSignUp = hasSignUp;
    }

    @Override
    public String toString() {
        // Prints every field; content goes through the list's own toString, which calls each
        // AnnounceDetailBean's toString, and refreshAllData logs beans in this form.
        return "NearByActivityBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content=" + content +
                ", url='" + url + '\'' +
                ", expTime=" + expTime +
                ", buttonText='" + buttonText + '\'' +
                ", checked=" + checked +
                ", receiveTime=" + receiveTime +
                ", hasSignUp=" + hasSignUp +
                ", osBanner='" + osBanner + '\'' +
                ", createTimeOnServer=" + createTimeOnServer +
                ", whetherRead=" + whetherRead +
                ", buttonTextAfter='" + buttonTextAfter + '\'' +
                ", advert=" + advert +
                ", hasDelete=" + hasDelete +
                '}';
    }
}
