package com.brirevan.conversation.constants;

/**
 * 管理和查看类应用信息常量
 */
public interface AppInfoConstant {

    /**
     * 设置应用广播接收包名
     */
    String SETTING_START_APP = "com.brirevan.setting.start.app";

    /**
     * Ble加好友包名
     */
    String PACKAGE_BLE_ADD_FRIEND = "com.brirevan.bleaddfriend";

    /**
     * Ble加好友类
     */
    String CLS_BLE_ADD_FRIEND = "com.brirevan.bleaddfriend.ui.AddFriendMainActivity";

}
