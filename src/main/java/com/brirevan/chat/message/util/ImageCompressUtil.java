package com.brirevan.chat.message.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * 图片显示尺寸计算：按屏幕宽度等比缩放，图片比屏幕小时保持原尺寸
 */
public class ImageCompressUtil {

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * options 只需带 outWidth/outHeight（inJustDecodeBounds 解出）；宽高无效时返回屏幕尺寸
     */
    public static ImageSize calculateFitDisPlaySize(Context context, BitmapFactory.Options options) {
        int screenWidth = getScreenWidth(context);
        int screenHeight = getScreenHeight(context);
        if (options == null || options.outWidth <= 0 || options.outHeight <= 0) {
            return new ImageSize(screenWidth, screenHeight);
        }
        if (options.outWidth <= screenWidth) {
            return new ImageSize(options.outWidth, options.outHeight);
        }
        int height = (int) ((long) options.outHeight * screenWidth / options.outWidth);
        return new ImageSize(screenWidth, Math.max(1, height));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
