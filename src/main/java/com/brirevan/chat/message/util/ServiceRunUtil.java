package com.brirevan.chat.message.util;

/**
 * 类描述：后台资源判定工具类
 */

public class ServiceRunUtil {
}
