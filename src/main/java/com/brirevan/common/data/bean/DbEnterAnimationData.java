/*
 * ORMLite-mapped row of the enter_animation table describing one entrance animation. It holds
 * names in three languages, the code and type, ownership status, download details for a network
 * animation, and privilege timing. getAnimationShow chooses the display name from the current
 * locale, and the long getters turn missing timing values into 0. isUsing, isNotHave, isNoUsing
 * and isOverdue derive state from useStatus and expireTime.
 */
package com.brirevan.common.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.util.LanguageUtils;

/**
 * 入场类
 */
@DatabaseTable(tableName = "enter_animation")
public class DbEnterAnimationData {

    /**
     * generatedId makes ORMLite assign this key on insert, so it stays 0 on an object until the
     * object is created in the table.
     */
    @DatabaseField(generatedId = true)
    private int dbId;               //数据表的自增主键id
    @DatabaseField
    private String localAnimationPath;     //本地动画地址
    @DatabaseField
    private String animationName;   //中文页面显示的名称
    @DatabaseField
    private String animationNameEn; //英文页面显示的名称
    @DatabaseField
    private String animationNameHK; //香港页面显示的名称
    @DatabaseField
    private String animationTypeDesc;//特权剩余礼物type的解析信息
    /**
     * The column name comes from DB_PREROGATIVE_ID, so query code can refer to this column by the
     * same constant.
     */
    @DatabaseField(columnName = DB_PREROGATIVE_ID)
    private int prerogativeId;      //用户的特权id
    public static final String DB_PREROGATIVE_ID = "prerogativeId";
    @DatabaseField
    private String animationCode;   //礼物的id
    @DatabaseField
    private int animationType;      //礼物的类型
    @DatabaseField
    private int useStatus;          // 0 未拥有  1 正在使用 2 拥有，未使用
    /*网络动画的参数*/
    @DatabaseField
    private String netDynamicName;  //动画资源名
    @DatabaseField
    private String netDynamicUrl;   //动画下载路径
    @DatabaseField
    private String netDynamicVersion;//动画下载版本
    /*特权礼物的参数*/
    @DatabaseField
    private Long useTime;           //使用时间
    /**
     * useTime, expireMins and expireTime are boxed Longs so their columns can be null; their
     * getters map null to 0.
     */
    @DatabaseField
    private Long expireMins;        //有效期
    @DatabaseField
    private Long expireTime;        //过期时间

    public String getLocalAnimationPath() {
        return localAnimationPath;
    }

    public void setLocalAnimationPath(String localAnimationPath) {
        this.localAnimationPath = localAnimationPath;
    }

    public String getAnimationName() {
        return animationName;
    }

    /**
     * English is checked before Hong Kong Chinese, and any other locale falls back to
     * animationName. The locale is read through the global context on every call, so the result
     * follows language changes without reloading the row.
     */
    public String getAnimationShow() {
        if (LanguageUtils.isEn(ContextUtils.getContext())) {
            return animationNameEn;
        }
        else if (LanguageUtils.isZhHK(ContextUtils.getContext())) {
            return animationNameHK;
        }
        else {
            return animationName;
        }
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public String getAnimationNameEn() {
        return animationNameEn;
    }

    public void setAnimationNameEn(String animationNameEn) {
        this.animationNameEn = animationNameEn;
    }

    public String getAnimationNameHK() {
        return animationNameHK;
    }

    public void setAnimationNameHK(String animationNameHK) {
        this.animationNameHK = animationNameHK;
    }

    public String getAnimationTypeDesc() {
        return animationTypeDesc;
    }

    public void setAnimationTypeDesc(String animationTypeDesc) {
        this.animationTypeDesc = animationTypeDesc;
    }

    public int getPrerogativeId() {
        return prerogativeId;
    }

    public void setPrerogativeId(int prerogativeId) {
        this.prerogativeId = prerogativeId;
    }

    public String getAnimationCode() {
        return animationCode;
    }

    public void setAnimationCode(String animationCode) {
        this.animationCode = animationCode;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public String getNetDynamicName() {
        return netDynamicName;
    }

    public void setNetDynamicName(String netDynamicName) {
        this.netDynamicName = netDynamicName;
    }

    public String getNetDynamicUrl() {
        return netDynamicUrl;
    }

    public void setNetDynamicUrl(String netDynamicUrl) {
        this.netDynamicUrl = netDynamicUrl;
    }

    public String getNetDynamicVersion() {
        return netDynamicVersion;
    }

    public void setNetDynamicVersion(String netDynamicVersion) {
        this.netDynamicVersion = netDynamicVersion;
    }

    public int getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(int useStatus) {
        this.useStatus = useStatus;
    }

    /**
     * Unboxes to a primitive long and returns 0 when the column was null, instead of throwing on
     * unboxing.
     */
    public long getUseTime() {
        return useTime == null ? 0 : useTime;
    }

    public void setUseTime(Long useTime) {
        this.useTime = useTime;
    }

    public long getExpireMins() {
        return expireMins == null ? 0 : expireMins;
    }

    public void setExpireMins(Long expireMins) {
        this.expireMins = expireMins;
    }

    public long getExpireTime() {
        return expireTime == null ? 0 : expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isUsing() {
        return getUseStatus() == 1;
    }

    public boolean isNotHave() {
        return getUseStatus() == 0;
    }

    /**
     * True for both useStatus 0 and 2, meaning anything other than 1; unlike isNotHave, it does
     * not tell owned from unowned.
     */
    public boolean isNoUsing() {
        return !isUsing();
    }

    /**
     * expireTime is compared with System.currentTimeMillis, so it is read as epoch milliseconds. A
     * value of 0, including a null column, means no expiry and gives false. For example,
     * expireTime 1000 is overdue at any present time, while 0 never is.
     */
    public boolean isOverdue() {
        return (getExpireTime() > 0) ? (getExpireTime() < System.currentTimeMillis()) : false;
    }

    /**
     * Lists every persisted field including dbId, and prints null for unset boxed timing fields
     * rather than the 0 the getters return.
     */
    @Override
    public String toString() {
        return "DbEnterAnimationData{" +
                "dbId=" + dbId +
                ", localAnimationPath='" + localAnimationPath + '\'' +
                ", animationName='" + animationName + '\'' +
                ", animationNameEn='" + animationNameEn + '\'' +
                ", animationNameHK='" + animationNameHK + '\'' +
                ", animationTypeDesc='" + animationTypeDesc + '\'' +
                ", prerogativeId=" + prerogativeId +
                ", animationCode='" + animationCode + '\'' +
                ", animationType=" + animationType +
                ", useStatus=" + useStatus +
                ", netDynamicName='" + netDynamicName + '\'' +
                ", netDynamicUrl='" + netDynamicUrl + '\'' +
                ", netDynamicVersion='" + netDynamicVersion + '\'' +
                ", useTime=" + useTime +
                ", expireMins=" + expireMins +
                ", expireTime=" + expireTime +
                '}';
    }

}
