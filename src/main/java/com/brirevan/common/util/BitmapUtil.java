package com.brirevan.common.util;

/**
 * Bitmap size helpers.
 */
public class BitmapUtil {

    /**
     * The largest power of two by which an image of width x height can be shrunk and still cover
     * reqWidth x reqHeight; 1 when it is no bigger than that.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
