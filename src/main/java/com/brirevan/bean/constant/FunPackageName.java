/*
 * Android package name strings for the Bluetooth add-friend, group chat and class group apps.
 */
package com.brirevan.bean.constant;

public interface FunPackageName {


    /**
     * 蓝牙加好友包名
     */
    String PACKAGE_NAME_BLE_ADD_FRIEND = "com.brirevan.bleaddfriend";
    /**
     * 微聊群包名
     */
    String FUN_PACKAGE_NAME_WEICHAT_GROUP_CHAT = "com.brirevan.weichatgroup";
    /**
     * 班级群包名
     */
    String FUN_PACKAGE_NAME_CLASS_GROUP_CHAT = "com.brirevan.classgroup";
}
