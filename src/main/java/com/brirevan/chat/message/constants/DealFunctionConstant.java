/*
 * Holds one string key naming a chat activity resume function.
 */
package com.brirevan.chat.message.constants;

/**
 * 处理服务的常量
 */
public interface DealFunctionConstant {

    String chatActivityResumeFunction = "chatActivityResumeFunction";

}
