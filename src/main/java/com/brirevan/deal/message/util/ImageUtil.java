package com.brirevan.deal.message.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

/**
 * 图片信息
 */
public class ImageUtil {

    private static final String GIF_MIME_TYPE = "image/gif";

    /**
     * 只解码图片边界，得到宽高和类型
     *
     * @return 文件不存在或不是图片时为null
     */
    public static BitmapFactory.Options getFileOption(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    public static boolean isGifFile(BitmapFactory.Options options) {
        return options != null && GIF_MIME_TYPE.equalsIgnoreCase(options.outMimeType);
    }

    /**
     * @return {宽, 高}，无法解码时为{0, 0}
     */
    public static int[] getSize(File file) {
        int[] size = new int[]{0, 0};
        if (file == null) {
            return size;
        }
        BitmapFactory.Options options = getFileOption(file.getAbsolutePath());
        if (options != null) {
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        }
        return size;
    }
}
