package com.brirevan.common.data.constant;

/**
 * 系统属性类
 */
public class SystemProperty {
    /**
     * 幼儿园属性，设置true为幼儿园版本，false为小学版
     */
    public static final String PROPERTY_PRESCHOOL_STATUS = "persist.sys.preschoolstatus";
}
