/*
 * Answers storage questions for the chat app: total and usable bytes on external storage, and the
 * recursive size of a file or directory. It checks whether the chat directory stays under a fixed
 * limit and whether the device keeps a minimum of free space. It also gives file sizes in KB. When
 * the chat directory is over its limit, isSpaceEnough reports the excess in MB as a custom
 * analytics event. startSpaceManager starts an activity through an implicit intent action, passing
 * the app's display name as an extra.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.data.bean.SdcardSpaceNotEnoughEntity;
import com.brirevan.log.LogUtil;
import com.brirevan.resource.R;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 可用空间工具类
 */
public class StorageUtil {

    private static String TAG = "StorageUtil";

    /** sdcard占用微聊大小的最大值 */
    public static final long WEICHAT_MAX_USE_SPACE_SPRD = 15 * 1024 * 1024;
    /**
     * 300 MB, the chat-directory limit that isSpaceEnough applies.
     */
    public static final long WEICHAT_MAX_USE_SPACE_QUA = 300 * 1024 * 1024;

    /** 系统存储空间不佳提示阈值(SPRD),18MB */
    public static final long SYSTEM_UNUSEABLE_SPACE_SPRD = 18 * 1024 * 1024;
    /** 系统存储空间不佳提示阈值(QUA),50MB */
    public static final long SYSTEM_UNUSEABLE_SPACE_QUA = 50 * 1024 * 1024;
    /** SD卡不可用 */
    public static final int UN_USABLE_SIZE = -1;
    /**
     * 超过此阈值清理SOS目录
     **/
    public static final long CLEAN_SPACE_THREHOLD = 100 * 1024 * 1024;
    /**
     * The threshold used by isSystemSpaceEnough: the 50 MB QUA value.
     */
    private static long getStstemUnuseableSpace(){
        return SYSTEM_UNUSEABLE_SPACE_QUA;
    }

    /**
     * 获取sdcard总空间,获取的是手机本身的存储空间
     *
     * @return 总存储空间
     */
    public static long getSdcardTotalSize() {
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }

    /**
     * 获取SDcard可用空间大小
     *
     * @return 可用空间大小
     */
    public static long getUsableSize() {
        // Usable space takes OS restrictions into account and can be less than the raw free space.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * 计算sdcard上文件夹的总大小
     *
     * @param path :文件夹或者文件路径
     * @return :文件夹或单个文件的总大小
     */
    public static long getFolderSize(String path) {
        File file = new File(path);
        long size = 0;
        // A missing path counts as zero bytes rather than as an error.
        if (!file.exists()) {
            return size;
        }
        try {
            if (file.isFile()) {
                return file.length();
            }
            // listFiles returns null for an unreadable directory. The loop then
            // throws, which is caught, and the sum so far is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Recurses depth-first into subdirectories and sums file lengths; directory
                    // entries themselves add nothing.
                    size = size + getFolderSize(fileList[i].getAbsolutePath());
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getFolderSize: ", e);
        }
        return size;
    }

    /**
     * 判断空间是否足够
     *
     * @return true:空间足够, false:空间不足
     */
    public static boolean isSpaceEnough(Context context) {
        // 微聊本身占用的空间大小
        long weiChatDirSize = StorageUtil.getFolderSize(ChatFileManager.getWeiChatDir());
        LogUtil.i(TAG, "isSpaceEnough: weiChatDirSize: " + (weiChatDirSize / 1024) + " KB.");

        boolean isEnough;
        boolean weiChatDirEnough;
        // Strict comparison: a directory of exactly 300 MB already counts as not enough.
        weiChatDirEnough = weiChatDirSize < WEICHAT_MAX_USE_SPACE_QUA;

        isEnough = weiChatDirEnough;
        if (!isEnough) {
            SdcardSpaceNotEnoughEntity entity = new SdcardSpaceNotEnoughEntity();
            float weiChatDirOverLimit =
                    ((float) (weiChatDirSize - WEICHAT_MAX_USE_SPACE_QUA)) / 1024 / 1024;
            entity.weiChatDirOverLimit = weiChatDirOverLimit + "MB";
            sdcardNotEnough(context, entity);
            LogUtil.i(TAG,
                    "space is not enough, weiChatDirOverLimit:" + entity.weiChatDirOverLimit);
        }

        return isEnough;
    }

    /**
     * byte转MB（需要计算）
     *
     * @param b byte大小
     * @return mb大小
     */
    public static long b2Mb(long b) {
        if (b == 0) {
            return 0;
        } else {
            // Integer division plus one rounds a partial megabyte up: 1 byte and 1048575 bytes
            // both give 1, and zero stays 0.
            return (b / 1024 / 1024) + 1;
        }
    }

    /**
     * sdcard空间不足大数据上报
     */
    public static void sdcardNotEnough(Context context,
            SdcardSpaceNotEnoughEntity sdcardSpaceNotEnoughEntity) {
        // Sends the entity's map under the event name held in its funtionName field.
        BehaviorUtil.customEvent(context, SdcardSpaceNotEnoughEntity.funtionName,
                sdcardSpaceNotEnoughEntity.getHashMap());
    }

    /**
     * 系统剩余空间是否足够， 即sdcard剩余空间是否足够
     *
     * @return true: 足够 false：不足够
     */
    public static boolean isSystemSpaceEnough() {
        long usableSize = getUsableSize();
        // More than 50 MB free is required; exactly the threshold fails.
        boolean usableSpaceEnough = usableSize > getStstemUnuseableSpace();
        if (!usableSpaceEnough) {
            LogUtil.e(TAG,
                    "System Space not Enough, usableSize:" + ((float) usableSize) / 1024 / 1024
                            + "MB");
        }
        return usableSpaceEnough;
    }

    /**
     * 跳转到空间管理
     */
    public static void startSpaceManager(Context context) {
        // startActivity throws if no installed activity handles this action.
        Intent intent = new Intent("com.brirevan.space.jump");
        intent.putExtra("curAppName", context.getString(R.string.wei_chat_app_name));
        context.startActivity(intent);
    }

    /**
     * 获取文件大小<br/>
     * 单位为：kb
     */
    public static double getFileSize(String pathname) {
        // Resolves the path with FileUtils.getFileByPath, then uses the File overload.
        return getFileSize(FileUtils.getFileByPath(pathname));
    }

    /**
     * 获取文件大小<br/>
     * 单位为：kb
     */
    public static double getFileSize(File f) {
        // A missing file counts as 0; otherwise the length in bytes is divided by 1024, so 1536
        // bytes give 1.5.
        return !FileUtils.isFileExists(f) ? 0 : byte2FitSize(f.length());
    }

    /**
     * 获取文件大小<br/>
     * 单位为：kb
     */
    public static String getFileSizeFormat(String pathname) {
        return getFileSizeFormat(FileUtils.getFileByPath(pathname));
    }

    /**
     * 获取文件大小<br/>
     * 单位为：kb
     */
    public static String getFileSizeFormat(File f) {
        // The pattern #.00 always prints two decimals and drops a zero integer part: 1.5 gives
        // "1.50", 0.5 gives ".50", and a missing file gives ".00".
        return new DecimalFormat("#.00").format(
                !FileUtils.isFileExists(f) ? 0 : byte2FitSize(f.length()));
    }

    /**
     * 转换字节为kb
     *
     * @param byteNum 字节数
     * @return double
     */
    public static double byte2FitSize(long byteNum) {
        // Negative lengths are clamped to 0 before the division by 1024.
        return byteNum < 0 ? 0 : (double) byteNum / 1024;
    }
}
