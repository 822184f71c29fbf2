/*
 * Maps the near_by_activity table through ORMLite as a local cache of nearby activities, one row
 * per activity. The id is the primary key and is not generated, so each activity must arrive with
 * its own unique id before it is stored. Beyond the activity's own display data (title, texts,
 * link, banner, deadlines), each row keeps local state: when it was saved, whether it is still
 * valid, signed up, read, deleted or an advert. The public constants give column names for queries
 * on the save time, validity flag, id, sign-up deadline and server creation time.
 */
package com.brirevan.bean.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @description :      作为周边活动在数据库中保存的表
 */
@DatabaseTable(tableName = "near_by_activity")
public class DbNearByActivity {
    public static final String TABLE_NAME = "near_by_activity";               // 表名
    public static final String RECEIVE_TIME = "receiveTime";                  //收藏、保存时刻
    public static final String CHECKED = "checked";                           //是否有效
    /**
     * Equals the id field's name, which ORMLite also uses as the primary-key column name here.
     */
    public static final String ID = "id";                                     //活动id
    public static final String EXP_TIME = "expTime";                          //报名截止时间标志
    public static final String CREATE_TIME_ON_SERVER = "createTimeOnServer";  //活动创建时间标志

    /*表中记录自身活动信息,作为缓存保存*/
    @DatabaseField(id = true)
    private int id;                                     //活动id

    @DatabaseField
    private String title;                               //活动标题

    @DatabaseField
    private String content;                             //活动内容

    @DatabaseField
    private String url;                                 //活动链接

    /**
     * Queried by column name through EXP_TIME; renaming this field also changes the column and
     * breaks that constant.
     */
    @DatabaseField
    private long expTime;                               //报名截止时间

    @DatabaseField
    private String buttonText;                          //活动按钮显示

    /**
     * Like the other boolean columns, defaults to false on a newly built object until set.
     */
    @DatabaseField
    private boolean checked;                            //是否有效

    @DatabaseField
    private long receiveTime;                           //收藏、保存时刻

    @DatabaseField
    private boolean hasSignUp;                          //是否已报名

    @DatabaseField
    private String osBanner;                            //活动小图banner

    @DatabaseField
    private long createTimeOnServer;                    //活动创建时间

    /**
     * Declared public, unlike every other field, so it can be written directly as well as through
     * setWhetherRead.
     */
    @DatabaseField
    public boolean whetherRead;                         //OS是否阅读（true表示已阅读）

    @DatabaseField
    private String buttonTextAfter;                     //报名截止后文字显示

    @DatabaseField
    private boolean hasDelete;                          //是否已删除（用于逻辑删除）

    /**
     * An int rather than a boolean; this class defines no mapping for its values.
     */
    @DatabaseField
    private int advert;                                 //代表是否是广告

    public String getButtonTextAfter() {
        return buttonTextAfter;
    }

    public boolean isHasDelete() {
        return hasDelete;
    }

    public void setHasDelete(boolean hasDelete) {
        this.hasDelete = hasDelete;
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

    /**
     * Includes all fifteen persisted fields, for logging.
     */
    @Override
    public String toString() {
        return "DbNearByActivity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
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
                ", hasDelete=" + hasDelete +
                ", advert=" + advert +
                '}';
    }
}
