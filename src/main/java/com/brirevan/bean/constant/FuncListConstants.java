package com.brirevan.bean.constant;

/**
 * 功能描述：用于 判断FuncList 配置信息
 */
public interface FuncListConstants {
    /**
     * 微聊群功能
     */
    String GROUP_MODULE_1007 = "1007";
    /**
     * 班级群功能
     */
    String CLASS_GROUP_MODULE_1008 = "1008";
}
