package com.brirevan.business.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

/**
 * Sets drawables from resources on views, each one loaded through the given context.
 */
public class ViewUtils {

    public static void setBackground(Context context, View view, int resId) {
        if (context == null || view == null) {
            return;
        }
        view.setBackground(ContextCompat.getDrawable(context, resId));
    }

    public static void setImageResource(Context context, ImageView imageView, int resId) {
        if (context == null || imageView == null) {
            return;
        }
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }
}
