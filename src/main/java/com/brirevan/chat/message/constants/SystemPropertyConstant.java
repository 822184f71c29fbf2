/*
 * Names two persist.sys system property keys, one for video and one for album forbidding.
 */
package com.brirevan.chat.message.constants;

/**
 * 系统属性常量
 */
public interface SystemPropertyConstant {

    String PERSIST_SYS_FORBID_VIDEO = "persist.sys.forbid.video";

    String PROPERTY_ALBUM_FORBID = "persist.sys.forbid.album";

}
