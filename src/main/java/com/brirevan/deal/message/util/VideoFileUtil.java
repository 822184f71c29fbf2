/*
 * Derives the ".pdl" path that goes with an ".mp4" video path, and deletes the video together with
 * that file.
 */
package com.brirevan.deal.message.util;

import android.text.TextUtils;

import com.brirevan.utils.storage.FileUtils;

public class VideoFileUtil {

    public static final String MP4_SUBFIX = ".mp4";
    public static final String DPL_SUBFIX = ".pdl";

    public static void deleteVideoFile(String videoFilePath) {
        String videoPdl = getVideoPdlPath(videoFilePath);
        if (videoFilePath != null) {
            FileUtils.deleteFile(videoFilePath);
            if (TextUtils.isEmpty(videoPdl)) {
                return;
            }
            FileUtils.deleteFile(videoPdl);
        }
    }

    public static String getVideoPdlPath(String videoFilePath) {
        if (TextUtils.isEmpty(videoFilePath)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(videoFilePath);
        // Only the last ".mp4" counts, and everything from it to the end is replaced, so
        // "/v/a.mp4" gives "/v/a.pdl" and "/v/a.mp4.tmp" also gives "/v/a.pdl"; a path without
        // ".mp4" yields "".
        int mp4Index = videoFilePath.lastIndexOf(VideoFileUtil.MP4_SUBFIX);
        if (mp4Index >= 0) {
            return sb.replace(mp4Index, videoFilePath.length(), DPL_SUBFIX).toString();
        }
        return "";
    }

}
