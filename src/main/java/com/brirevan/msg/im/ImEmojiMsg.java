/*
 * Describes one emoji sent in chat: its code, download and whole URLs, description, built-in
 * package name, phone and watch formats, paths on the app and the watch, type and source markers,
 * tag and series. It is a standalone bean with getters and setters only, and no field is validated
 * or derived from another. bWatch and facecode start at -1 while the other ints start at 0.
 */
package com.brirevan.msg.im;

public class ImEmojiMsg {

    /**
     * 表情的code
     */
    private String code;
    /**
     * 表情的下载地址
     */
    private String url;
    /**
     * 表情的描述
     */
    private String desc;
    /**
     * 对应内置表情的包名（目前用来标识内置的兔斯机器人表情，该字段为"com.brirevan.tusi"）
     */
    private String packageName;
    /**
     * 手机格式
     */
    private int deviceFormat;
    /**
     * 手表格式
     */
    private int watchFormat;
    /**
     * Defaults to -1 rather than Java's 0, so an explicit 0 can be told apart from an unset value.
     */
    private int bWatch = -1;
    /**
     * Uses the same -1 default as bWatch.
     */
    private int facecode = -1;
    /**
     * 表情在app的路径
     */
    private String appPath;
    /**
     * 表情在手表里的路径
     */
    private String watchPath;
    /**
     * 额外表情类型
     */
    private int extendType;
    /**
     * 表情来源
     */
    private String emojiSource;
    /**
     * 表情类型
     */
    private int emojiType;
    /**
     * 表情Url
     */
    private String wholeUrl;
    /**
     * app 端 表情 tag
     */
    private String appEmojiTag;

    /**
     * 表情系列名
     */
    private String seriesName;
    /**
     * 表情系列 Id
     */
    private int seriesId;

    /**
     * A separate int from emojiType and extendType; this class does not relate the three.
     */
    private int expressionType;


    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * An int that defaults to 0, so an unset series id reads as 0, whereas an unset seriesName
     * reads as null.
     */
    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public String getEmojiSource() {
        return emojiSource;
    }

    public void setEmojiSource(String emojiSource) {
        this.emojiSource = emojiSource;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The phone and watch formats are independent ints, and no mapping between them happens here.
     */
    public int getDeviceFormat() {
        return deviceFormat;
    }

    public void setDeviceFormat(int deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public int getWatchFormat() {
        return watchFormat;
    }

    public void setWatchFormat(int watchFormat) {
        this.watchFormat = watchFormat;
    }

    public int getbWatch() {
        return bWatch;
    }

    public void setbWatch(int bWatch) {
        this.bWatch = bWatch;
    }

    public int getFacecode() {
        return facecode;
    }

    public void setFacecode(int facecode) {
        this.facecode = facecode;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    /**
     * appPath and watchPath are stored separately, so updating one leaves the other as it was.
     */
    public String getWatchPath() {
        return watchPath;
    }

    public void setWatchPath(String watchPath) {
        this.watchPath = watchPath;
    }

    public int getExtendType() {
        return extendType;
    }

    public void setExtendType(int extendType) {
        this.extendType = extendType;
    }

    public int getEmojiType() {
        return emojiType;
    }

    public void setEmojiType(int emojiType) {
        this.emojiType = emojiType;
    }

    /**
     * wholeUrl and url are set independently, and neither getter falls back to the other when its
     * own value is null.
     */
    public String getWholeUrl() {
        return wholeUrl;
    }

    public void setWholeUrl(String wholeUrl) {
        this.wholeUrl = wholeUrl;
    }

    public String getAppEmojiTag() {
        return appEmojiTag;
    }

    public void setAppEmojiTag(String appEmojiTag) {
        this.appEmojiTag = appEmojiTag;
    }

    public int getExpressionType() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    /**
     * expressionType is printed inside quotes and seriesId does not appear in the output, which
     * matters when matching log lines.
     */
    @Override public String toString() {
        return "ImEmojiMsg{" +
            "code='" + code + '\'' +
            ", url='" + url + '\'' +
            ", desc='" + desc + '\'' +
            ", packageName='" + packageName + '\'' +
            ", deviceFormat=" + deviceFormat +
            ", watchFormat=" + watchFormat +
            ", bWatch=" + bWatch +
            ", facecode=" + facecode +
            ", appPath='" + appPath + '\'' +
            ", watchPath='" + watchPath + '\'' +
            ", extendType=" + extendType +
            ", emojiSource='" + emojiSource + '\'' +
            ", emojiType=" + emojiType +
            ", wholeUrl='" + wholeUrl + '\'' +
            ", appEmojiTag='" + appEmojiTag + '\'' +
            ", seriesName='" + seriesName + '\'' +
            ", expressionType='" + expressionType + '\'' +
            '}';
    }
}
