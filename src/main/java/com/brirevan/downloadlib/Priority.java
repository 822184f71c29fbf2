package com.brirevan.downloadlib;

/**
 * 下载任务优先级，高优先级的任务先执行
 */
public enum Priority {

    LOW,

    MEDIUM,

    HIGH,

    IMMEDIATE
}
