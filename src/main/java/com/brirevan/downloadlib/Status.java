package com.brirevan.downloadlib;

/**
 * 下载任务状态
 */
public enum Status {

    QUEUED,

    RUNNING,

    PAUSED,

    COMPLETED,

    CANCELLED,

    UNKNOWN
}
