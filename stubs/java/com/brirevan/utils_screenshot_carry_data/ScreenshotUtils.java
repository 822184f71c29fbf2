// Stand-in for the watch maker's screenshot-carry-data library (com.brirevan.utils_screenshot_carry_data): the data a
// screenshot of a picture carries (a ScreenshotMd5Bean as JSON in the image description of its EXIF), and the
// screens that answer for it while they are shown (read through BaseScreenshotProvide).
package com.brirevan.utils_screenshot_carry_data;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.MD5Util;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScreenshotUtils {
    private static final Map<Object, ScreenshotCallback> CALLBACKS = new LinkedHashMap<>();

    public static void registerScreenshotCallBack(Object owner, ScreenshotCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(owner);
            CALLBACKS.put(owner, callback);
        }
    }

    public static void unRegisterScreenshotCallback(Object owner) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(owner);
        }
    }

    /**
     * What the screen registered last answers, or null when no screen is registered.
     */
    static String getCurrentCarryData() {
        ScreenshotCallback last = null;
        synchronized (CALLBACKS) {
            for (ScreenshotCallback callback : CALLBACKS.values()) {
                last = callback;
            }
        }
        return last == null ? null : last.getScreenshotCarryData();
    }

    /**
     * The carry data stored in a picture file, or null.
     */
    public static String getAttributeValue(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try {
            return new ExifInterface(path).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The carry data for a picture: what its file already carries, else this watch with the md5 of the file (or
     * of the address when there is no such file).
     */
    public static String initScreenshotData(String pathOrUrl, String watchId) {
        String carried = getAttributeValue(pathOrUrl);
        if (!TextUtils.isEmpty(carried)) {
            return carried;
        }
        byte[] data = FileUtils.readFile(pathOrUrl);
        String md5 = data != null ? MD5Util.encode(data) : MD5Util.encode(pathOrUrl);
        return JSONUtil.toJSON(new ScreenshotMd5Bean(watchId, md5));
    }

    /**
     * The tracked value when there is one, else what the file carries, else the given md5.
     */
    public static String getCarryMd5String(String trackMd5Value, String md5, String path) {
        if (!TextUtils.isEmpty(trackMd5Value)) {
            return trackMd5Value;
        }
        String carried = getAttributeValue(path);
        return !TextUtils.isEmpty(carried) ? carried : md5;
    }
}
