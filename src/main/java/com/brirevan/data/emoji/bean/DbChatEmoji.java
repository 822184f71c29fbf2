/*
 * Maps one row of the ORMLite table chat_emoji, which describes a single emoji by package name and
 * code plus localized descriptions, URL, formats, status and series. Public constants give the
 * column names for queries and the integer codes that callers use for panel show types, emoji
 * kinds and local usage status. showType is the only field without @DatabaseField, so it exists on
 * the object only and is lost when a row is reloaded.
 */
package com.brirevan.data.emoji.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 对话气泡底表情包信息表
 */
@DatabaseTable(tableName = "chat_emoji")
public class DbChatEmoji {
    /**
     * Column-name constants; reuse them in query builders so the strings stay in step with the
     * annotations below.
     */
    public static final String ID = "id";
    public static final String PACKAGE_NAME = "pkgName";
    public static final String CODE = "code";

    /**
     * 展示类型
     */
    public static final int SHOW_EMOJI = 0;
    /**
     * Show-type codes are not consecutive: 0 to 8, 10, 11 and 12 are defined and 9 is not, so
     * compare against these constants rather than against ranges.
     */
    public static final int SHOW_CHANGE_EMOJI_LIB = 2;
    public static final int SHOW_VIDEO = 3;//视频
    public static final int TAKE_PHOTO = 4;//拍照
    public static final int SHOW_ALBUM = 5;//相册
    public static final int SHOW_RED_ENVELOPE = 6;//红包
    public static final int CLASS_ACTIVITIES = 7;//课程通知
    public static final int SHOW_LOCATION = 8;//发送位置
    public static final int SHOW_CHANGE_VOICE = 1;//切换语音
    public static final int SHOW_WEICHAT_VOICE = 11;//icare切换为微信语音
    public static final int SHOW_VIRTUAL_SELF_EMOJI = 10;//虚拟形象
    public static final int SHOW_AI_TEXT = 12;//AI文字


    /**
     * 拍照表情
     */
    public static final int EMOJI_SEND_ME_VIDEO = 1;
    /**
     * 正常表情
     */
    public static final int EMOJI_DEFAULT = 2;
    /**
     * 其他
     */
    public static final int EMOJI_OTHER = 0;
    /**
     * 新拍照表情
     */
    public static final int EMOJI_SEND_ME_VIDEO_NEW = 3;
    /**
     * 新的拍照表情code
     */
    public static final String SEND_VIDEO_EMOJI_CODE_NEW = "rabbit_daily_022";
    /**
     * 新的2.0拍照表情code
     */
    public static final String EMOJI_SEND_ME_VIDEO_NEW_2 = "genius_rabbit_2_009";

    //拍照表情code
    public static final String SEND_VIDEO_EMOJI_CODE = "watch_base_2_031";

    //拍照表情包名
    public static final String SEND_VIDEO_EMOJI_PKG = "video_chat_emoji";

    //表情包本地使用状态
    public static final int EMOJI_STATUS_USABLE = 0;
    /**
     * Values 0, 1 and 2 are stored in the status column; a newly created object has status 0,
     * which equals EMOJI_STATUS_USABLE.
     */
    public static final int EMOJI_STATUS_UNUSABLE = 1;
    public static final int EMOJI_STATUS_COLLECT = 2;

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    /**
     * generatedId lets the database assign id on insert; because id is an Integer, it stays null
     * until the row has been created.
     */
    @DatabaseField(columnName = ID, generatedId = true)
    private Integer id;
    /**
     * pkgName and code are declared non-null, so the database rejects an insert or update that
     * leaves either one null.
     */
    @DatabaseField(columnName = PACKAGE_NAME, canBeNull = false)
    private String pkgName;
    @DatabaseField(columnName = CODE, canBeNull = false)
    private String code;
    /**
     * Fields annotated without a columnName use the field name itself as the column name, for
     * example seriesName and descThai.
     */
    @DatabaseField
    private String seriesName;
    @DatabaseField
    private int seriesId;
    @DatabaseField
    private String desc;
    @DatabaseField
    private String descHK;
    @DatabaseField
    private String descEn;
    @DatabaseField
    private String descThai;
    @DatabaseField
    private String descINA;
    @DatabaseField
    private String descMY;
    @DatabaseField
    private String descTW;
    @DatabaseField
    private String url;
    /**
     * deviceFormat and watchFormat are Integer, so a missing value reads back as null rather than
     * 0, unlike int columns such as status.
     */
    @DatabaseField
    private Integer deviceFormat;
    @DatabaseField
    private Integer watchFormat;
    @DatabaseField
    private int status;

    /**
     * 展示类型(不入库)
     */
    private int showType;

    /**
     * 备用类型
     */
    @DatabaseField
    private int extendType;



    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescHK() {
        return descHK;
    }

    public void setDescHK(String descHK) {
        this.descHK = descHK;
    }

    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public String getDescThai() {
        return descThai;
    }

    public void setDescThai(String descThai) {
        this.descThai = descThai;
    }

    public String getDescINA() {
        return descINA;
    }

    public void setDescINA(String descINA) {
        this.descINA = descINA;
    }

    public String getDescMY() {
        return descMY;
    }

    public void setDescMY(String descMY) {
        this.descMY = descMY;
    }

    public String getDescTW() {
        return descTW;
    }

    public void setDescTW(String descTW) {
        this.descTW = descTW;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDeviceFormat(Integer deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public Integer getDeviceFormat() {
        return deviceFormat;
    }

    public void setWatchFormat(Integer watchFormat) {
        this.watchFormat = watchFormat;
    }

    public Integer getWatchFormat() {
        return watchFormat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    @Override
    public String toString() {
        // Debug text covers every field except seriesName and seriesId.
        return "DbChatEmoji{" +
                "id=" + id +
                ", pkgName='" + pkgName + '\'' +
                ", code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", descHK='" + descHK + '\'' +
                ", descEn='" + descEn + '\'' +
                ", descThai='" + descThai + '\'' +
                ", descINA='" + descINA + '\'' +
                ", descMY='" + descMY + '\'' +
                ", descTW='" + descTW + '\'' +
                ", url='" + url + '\'' +
                ", deviceFormat=" + deviceFormat +
                ", watchFormat=" + watchFormat +
                ", status=" + status +
                ", showType=" + showType +
                ", extendType=" + extendType +
                '}';
    }
}
