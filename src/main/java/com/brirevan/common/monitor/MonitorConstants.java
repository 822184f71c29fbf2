package com.brirevan.common.monitor;

/**
 * 监控相关常量
 */
public class MonitorConstants {
    /**
     * info 字段分隔符
     */
    public static final String INFO_SPLIT = "&SP&";

    /**
     * 换行占位符
     */
    public static final String PLACEHOLDER_NEW_LINE = "&NL&";

}
