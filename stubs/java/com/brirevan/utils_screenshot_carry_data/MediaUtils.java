// Stand-in for the watch maker's screenshot-carry-data library (com.brirevan.utils_screenshot_carry_data): writes a
// picture's origin (MediaExifBean as JSON) into the file's EXIF user comment.
package com.brirevan.utils_screenshot_carry_data;

import android.media.ExifInterface;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.io.IOException;

public class MediaUtils {
    private static final String TAG = "MediaUtils";

    public static boolean setMediaExternalInfo(String path, MediaExifBean bean) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, JSONUtil.toJSON(bean));
            exif.saveAttributes();
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "setMediaExternalInfo failed: " + path, e);
            return false;
        }
    }
}
