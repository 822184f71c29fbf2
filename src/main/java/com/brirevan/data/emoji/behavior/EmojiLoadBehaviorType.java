/*
 * Integer codes for the condition_type of an emoji-store download report, held as constants on an
 * annotation type with class-file retention.
 */
package com.brirevan.data.emoji.behavior;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
/**
 * 表情商店，下载表情的类型
 * code=1-下载成功；code=2-下载失败的；code=3-去压缩失败；code=4-主动取消下载；code=5-背夹内存不足
 *
 * */
public @interface EmojiLoadBehaviorType{

    //下载成功
    int LOAD_SUCCESS = 1;

    //下载失败
    int DOWNLOAD_FAILED = 2;

    //去压缩失败
    int UNZIP_FAILED = 3;

    //主动取消下载
    int DOWNLOAD_CANCEL = 4;

    // 背夹内存不足
    int FOLDER_MEMORY_NOT_ENOUGH = 5;
}
