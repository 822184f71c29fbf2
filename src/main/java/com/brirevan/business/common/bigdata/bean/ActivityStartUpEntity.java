/*
 * Plain holder for one page-start measurement. The caller fills its public fields directly, and
 * FUNCTION_NAME is the tag used when the data is uploaded.
 */
package com.brirevan.business.common.bigdata.bean;

/**
 * 加快页面启动速度项目————启动速度实体类（embeded）
 */
public class ActivityStartUpEntity {

    /**
     * 上传大数据打标
     */
    public static String FUNCTION_NAME = "weichat_act_start";

    /**
     *   启动时间
     */
    public long  startUpTime;
    /**
     * 展示页面时间
     */
    public long  showTime;
    /**
     *   启动类型
     *   @see {@link StartType}
     */
    public int startType;
    /**
     *   类名
     */
    public String pageName;

    /**
     *   创建时间
     */
    public long createTime;

    /**
     * Annotation type used only to hold the allowed startType values (1 and 2). Nothing checks the
     * int field against them.
     */
    public @interface StartType{
        int APP_START = 1;
        int NORMAL_START = 2;
    }

    @Override
    public String toString() {
        return "ActivityStartUpEntity{" +
                "pageName=" + pageName +
                ", startUpTime=" + startUpTime +
                ", showTime=" + showTime +
                ", startType=" + startType +
                '}';
    }
}
