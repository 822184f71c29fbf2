/*
 * Builds circular member head views for use inside a LinearLayout. The given pixel size sets the
 * width and height, and each margin is resolved from a dimension resource id through getMargin.
 */
package com.brirevan.bean.util;

import android.content.Context;
import android.widget.LinearLayout;

import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.imageView.CircleImageView;

/**
 * 轻巧版头像相关工具
 *
 */
public class LiteHeadUtil {

    private static final String TAG = "LiteHeadUtil";


    /**
     * 生成群成员圆形头像控件，需存放在线性布局内
     */
    public static CircleImageView produceMenberImage(Context context, int leftDp, int topDp,
            int rightDp, int bottomDp, int pxSize) {
        // The four margin arguments are passed to getDimensionPixelSize, so they must be dimension
        // resource ids rather than plain dp numbers.
        CircleImageView circle = new CircleImageView(context);
        LinearLayout.LayoutParams imageAttrs = new LinearLayout.LayoutParams(pxSize, pxSize);
        // 设置宽高，如果是dp的要先转换为px值
        imageAttrs.setMargins(getMargin(context, leftDp), getMargin(context, topDp),
                getMargin(context, rightDp), getMargin(context, bottomDp));// 设置边距，像素值
        circle.setLayoutParams(imageAttrs);
        return circle;
    }

    /**
     * 将dp值转为px,获取dimens文件里的值，避免多次设置
     */
    private static int getMargin(Context context, int dpSize) {
        // 0 means no margin and skips the resource lookup. An id that does not resolve is logged
        // and also becomes 0, so a bad id does not throw to the caller.
        if (dpSize == 0)
            return 0;
        try {
            return context.getResources().getDimensionPixelSize(dpSize);
        } catch (Exception e) {
            LogUtil.e(TAG, "getMargin error, dpSize = " + dpSize);
            return 0;
        }
    }
}
