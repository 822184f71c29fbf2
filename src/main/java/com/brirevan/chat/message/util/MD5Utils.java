/*
 * Computes an MD5 string over a file's whole contents by reading the file fully into memory. It
 * returns null when the path is empty, logging that first, or when the read gives no bytes.
 */
package com.brirevan.chat.message.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.MD5Util;
import com.brirevan.utils.storage.FileUtils;

/**
 * <p>工具
 *
 */
public class MD5Utils {
    private static final String TAG = "MD5Utils";

    public static String generateMd5ByFilePath(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            LogUtil.d(TAG, "localPath is null");
            return null;
        }
        byte[] fileByte = FileUtils.readFile(localPath);
        if (fileByte != null) {
            return MD5Util.encode(fileByte);
        } else {
            return null;
        }
    }

}
