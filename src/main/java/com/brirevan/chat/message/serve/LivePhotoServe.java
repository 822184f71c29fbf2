package com.brirevan.chat.message.serve;

import android.text.TextUtils;

import com.brirevan.bean.util.ChatFileManager;

import java.io.File;

/**
 * 动态照片：相册 Live 目录中的图片，旁边同名的 mp4 为其视频
 */
public class LivePhotoServe {

    private static final String VIDEO_SUFFIX = ".mp4";

    public static boolean isLivePhotoFile(String photoPath) {
        if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(ChatFileManager.getAlbumLivePath())) {
            return false;
        }
        return photoPath.startsWith(ChatFileManager.getAlbumLivePath()) && !TextUtils.isEmpty(getVideoFilePath(photoPath));
    }

    /**
     * @return 视频路径；没有对应视频时返回 null
     */
    public static String getVideoFilePath(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        int dot = photoPath.lastIndexOf('.');
        int slash = photoPath.lastIndexOf(File.separatorChar);
        String base = dot > slash ? photoPath.substring(0, dot) : photoPath;
        File video = new File(base + VIDEO_SUFFIX);
        return video.isFile() ? video.getAbsolutePath() : null;
    }
}
