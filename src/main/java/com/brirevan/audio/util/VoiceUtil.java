/*
 * Chooses the duration routine for an audio file from its first six bytes. A file with the Opus
 * marker goes to OpusUtil, and anything else is measured as AMR by AmrUtil. This includes a
 * missing or unreadable file, for which AmrUtil then returns -1.
 */
package com.brirevan.audio.util;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>Title:VoiceUtil</p>
 * <p>Description:获取音频文件的播放时长</p>
 */
public class VoiceUtil {
    private static final String TAG = VoiceUtil.class.getSimpleName();

    /**
     * 获取音频文件的时长, 如果是opus文件则返回opus时长
     */
    public static long getDurationOfPath(String path) {
        // path must not be null, because File's constructor rejects a null string.
        File file = new File(path);
        return getDuration(file);
    }

    /**
     * 获取音频文件的时长，如果是opus文件则返回opus时长
     */
    public static long getDuration(File file) {
        if (isOpusFile(file)) {
            return OpusUtil.getOpusDuration(file);
        }else {
            return AmrUtil.getAmrDuration(file);
        }
    }

    /**
     * 判断是否为opus
     */
    public static boolean isOpusFile(File file) {
        // Starts true and is cleared by a short read, any mismatched byte, or an I/O error.
        boolean flag = true;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] xtcHeader = new byte[6];
            if (fileInputStream.read(xtcHeader) == 6) {
                // The six fixed bytes are compared one by one; a mismatch at any position rules
                // out Opus.
                if (xtcHeader[0] != 0x21 || xtcHeader[1] != 0x4F || xtcHeader[2] != 0x70 || xtcHeader[3] != 0x75 || xtcHeader[4] != 0x73 || xtcHeader[5] != 0x2E) {
                    flag = false;
                }else {
                    LogUtil.d(TAG, "play opus");
                }
                // The header is logged as text whether or not it matched.
                LogUtil.d(TAG, new String(xtcHeader));
            }else {
                flag = false;
            }
        } catch (FileNotFoundException e) {
            flag = false;
            e.printStackTrace();
        } catch (IOException e) {
            flag = false;
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        return flag;
    }
}
