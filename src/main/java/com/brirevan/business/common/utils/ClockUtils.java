package com.brirevan.business.common.utils;

import com.brirevan.ultraframework.os.SystemProperties;

public class ClockUtils {
    // 平台属性 判断手表是否解锁了手环

    private static final String UNLOCK_ATTACH_PROP = "sys.unlock.attach";

    /**
     * 读取属性，获取当前手表是否解锁手环
     *
     * @return true 解锁， false 未解锁
     */
    public static boolean isAttachUnlocked(){
        // Absent property reads as false, so the default is locked.
        return SystemProperties.getBoolean(UNLOCK_ATTACH_PROP, false);
    }
}
