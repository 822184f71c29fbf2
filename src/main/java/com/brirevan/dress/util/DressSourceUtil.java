/*
 * Checks whether dress resource folders hold the expected number of files, and whether a dynamic
 * bubble's resource path exists. When a count check fails, the two count methods call File.delete
 * on the path and ignore its result. File.delete removes only a plain file or an empty directory.
 */
package com.brirevan.dress.util;

import android.text.TextUtils;

import com.brirevan.dress.bean.DbBubble;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * 装扮资源工具类
 *
 */

public class DressSourceUtil {
    private final static String TAG = DressSourceUtil.class.getSimpleName();

    //6个文件
    public final static int MAX_FILE_COUNT = 6;

    //4个文件
    public final static int MIN_FILE_COUNT = 4;

    /**
     * 判断给定的路径是否为目录类型，同时是否包含count个文件
     *
     * @param path 资源文件夹路径
     * @param count 期望的文件个数
     */
    public static boolean isDirectoryWithCount(String path, int count) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] filenames = file.list();
            // list() returns null on an I/O error, which counts as a failure. With count 6, a
            // folder of 5 files returns false.
            if (filenames != null && filenames.length == count) {
                return true;
            }
        }
        //文件总数不对，则清除该资源文件夹
        file.delete();
        return false;
    }

    /**
     * 判断给定的路径是否为目录类型，同时文件个数是否在min与max之间
     *
     * @param path 资源文件夹路径
     * @param min 最少文件个数
     * @param max 最多文件个数
     */
    public static boolean isDirectoryWithCountInRange(String path, int min, int max) {
        File file = new File(path);
        if (file.isDirectory()) {
            String[] filenames = file.list();
            // The bounds are inclusive, so with MIN_FILE_COUNT and MAX_FILE_COUNT, 4, 5 or 6 files
            // pass.
            if (filenames != null && filenames.length >= min && filenames.length <= max) {
                return true;
            }
        }
        //文件总数不对，则清除该资源文件夹
        file.delete();
        return false;
    }

    /**
     * 判断动态气泡资源是否缺失(判断数据库本地存储地址与本地资源包)
     *
     * @param dbBubble 气泡数据
     * @param isBicycle 当前版本是否支持动态气泡
     */
    public static boolean isDynamicBubbleSourceMissing(DbBubble dbBubble, boolean isBicycle) {
        // Only movementType 2 can be reported missing, and a null dbBubble throws here.
        if (dbBubble.getMovementType() != 2) {//非动态气泡
            return false;
        }

        // When dynamic bubbles are not supported, nothing is reported missing.
        if (!isBicycle) {
            LogUtil.i(TAG, "当前版本不支持动态气泡");
            return false;
        }

        String dynamicSource = dbBubble.getDynamicSourcePath();

        if (TextUtils.isEmpty(dynamicSource)) {
            LogUtil.i(TAG, "动态气泡资源文件地址不存在 data:" + dbBubble);
            return true;
        }

        File file = new File(dynamicSource);
        // exists() checks only that the path is there, not what it holds.
        if (!file.exists()) {
            LogUtil.i(TAG, "动态气泡资源文件数据缺失 data:" + dbBubble);
            return true;
        }

        return false;
    }
}
