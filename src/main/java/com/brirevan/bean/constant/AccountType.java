/*
 * Three integer codes, 0 to 2, distinguishing account kinds.
 */
package com.brirevan.bean.constant;

/**
 * @description: 账号类型，区分消息的来源
 */
public interface AccountType {
    int PHONE = 0;
    int WATCH = 1;
    int TEACHER_PHONE = 2;
}
