/*
 * Builds, once per process, the directory strings for camera photos, videos and video thumbnails,
 * plus a second set of third-party camera directories, after first setting up the chat directories
 * through ChatFileManager. The getters return null until init has succeeded. init is synchronized
 * and returns at once if it has already run. It also returns without changing anything while
 * write-storage permission is missing, so a later call can retry.
 */
package com.brirevan.common.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.log.LogUtil;

import java.io.File;

/**
 * 文件目录管理类
 */

public class FileManager {

    public static final String TAG = "FileManager";
    private static String cameraRootPath; // 相机图片拍摄路径
    private static String videoPath;
    private static String albumPath;
    private static String launcherPath;
    private static String videoThumbnailPath;
    private static String cameraThirdRootPath; // 第三方相机图片拍摄路径
    private static String thirdVideoPath; //第三方视频拍摄路径
    private static String thirdVideoThumbnailPath;
    public static String PNG_FORMAT = ".png";
    public static String JPG_FORMAT = ".jpg";
    public static String WEBP_FORMAT = ".webp";
    public static String MP4_FORMAT = ".mp4";
    /**
     * Volatile so isIsInit can be read from any thread without taking init's lock; it turns true
     * only at the end of a successful init.
     */
    private static volatile boolean isInit = false;


    /**
     * 初始化相关目录
     */
    public static synchronized void init() {
        // Repeated calls after success return at once, leaving the already built paths unchanged.
        if (isInit) {
            return;
        }
        // Without write permission nothing is assigned and isInit stays false, so a call made
        // after the grant performs the full setup.
        if (ContextCompat.checkSelfPermission(WeiChatApp.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "init no permission");
            return;
        }
        // The flag is set only after every path is assigned, so a thread that sees true also
        // sees the paths.
        ChatFileManager.init(); // 聊天目录初始化

        // 相机图片路径
        cameraRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + File.separator;
        // Every path ends with File.separator, so callers append a file name directly; if DCIM
        // resolves to /x/DCIM, videoPath becomes /x/DCIM/Video/.
        videoPath = cameraRootPath + "Video" + File.separator;
        albumPath = cameraRootPath + "Camera" + File.separator;
        videoThumbnailPath = cameraRootPath + "VideoThumbnail" + File.separator;

        // A fixed absolute root, independent of the Environment lookup above; the two third-party
        // paths below are built under it.
        cameraThirdRootPath = "/mnt/sdcard/xtc/ibwatch/camera/camera" + File.separator;
        thirdVideoPath = cameraThirdRootPath + "ThirdVideo" + File.separator;
        thirdVideoThumbnailPath = cameraThirdRootPath + "ThirdVideoThumbnail" + File.separator;
        isInit = true;

        LogUtil.d(TAG, "init end");
    }

    public static boolean isIsInit() {
        return isInit;
    }

    /**
     * Null until init has succeeded, as with every getter below.
     */
    public static String getCameraDir() {
        return cameraRootPath;
    }

    public static String getVideoDir() {
        return videoPath;
    }

    public static String getAlbumPath() {
        return albumPath;
    }

    public static String getVideoThumnailDir() {
        return videoThumbnailPath;
    }

    public static String getThirdVideoPath() {
        return thirdVideoPath;
    }

    public static String getThirdVideoThumbnailPath() {
        return thirdVideoThumbnailPath;
    }

}
