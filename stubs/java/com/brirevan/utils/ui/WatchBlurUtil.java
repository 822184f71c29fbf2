// Stand-in for the watch maker's shared utils library (com.brirevan.utils.ui.WatchBlurUtil): a blurred copy of what
// a view shows, drawn small and scaled back up with a box blur.
package com.brirevan.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class WatchBlurUtil {
    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    public static Bitmap getBlurBitmap(View view, Context context) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        int width = Math.max(view.getWidth() / SCALE, 1);
        int height = Math.max(view.getHeight() / SCALE, 1);
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(width / (float) view.getWidth(), height / (float) view.getHeight());
        view.draw(canvas);
        boxBlur(small);
        return Bitmap.createScaledBitmap(small, view.getWidth(), view.getHeight(), true);
    }

    private static void boxBlur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    int yy = Math.min(Math.max(y + dy, 0), h - 1);
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = Math.min(Math.max(x + dx, 0), w - 1);
                        int c = src[yy * w + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                dst[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(dst, 0, w, 0, 0, w, h);
    }
}
