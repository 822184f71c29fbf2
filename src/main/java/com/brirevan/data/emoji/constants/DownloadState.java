/*
 * Int codes for download state; the error code is negative and WAIT comes after FINISH, so numeric
 * order is not lifecycle order.
 */
package com.brirevan.data.emoji.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 下载状态
 */
@Retention(RetentionPolicy.CLASS)
public @interface DownloadState {

    int NORMAL = 0; // 无状态

    int DOWNLOADING = 1; // 下载中

    int PAUSE = 2; // 暂停

    int FINISH = 3; // 下载完成

    int DOWNLOAD_ERROR = -1; // 下载异常

    int WAIT = 4; // 等待下载
}
