package com.brirevan.bean.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts shown on the main thread. The "cover" variants replace the toast still on screen.
 */
public class ToastUtil {

    private static Toast coverToast;

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, false);
    }

    public static void showShort(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT, false);
    }

    public static void showLong(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG, false);
    }

    public static void showLong(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_LONG, false);
    }

    public static void showShortCover(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, true);
    }

    public static void showShortCover(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT, true);
    }

    private static void show(Context context, final String text, final int duration, final boolean cover) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeAndShow(appContext, text, duration, cover);
        } else {
            HandlerUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    makeAndShow(appContext, text, duration, cover);
                }
            });
        }
    }

    private static void makeAndShow(Context context, String text, int duration, boolean cover) {
        if (cover) {
            if (coverToast != null) {
                coverToast.cancel();
            }
            coverToast = Toast.makeText(context, text, duration);
            coverToast.show();
        } else {
            Toast.makeText(context, text, duration).show();
        }
    }
}
