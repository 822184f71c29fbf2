/*
 * Integer codes for kinds of file: 0 file, 1 image, 2 voice.
 */
package com.brirevan.common.data.constant;

/**
 * 文件类型
 */
public interface FileType {

    int FILE = 0;
    int IMAGE = 1;
    int VOICE = 2;
}
