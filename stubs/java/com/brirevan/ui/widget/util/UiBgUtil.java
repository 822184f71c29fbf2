// Stands in for com.brirevan.ui.widget.util.UiBgUtil of the watch maker's shared ui library:
// builds the gradient, rounded, press-state backgrounds of its buttons.
package com.brirevan.ui.widget.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

public class UiBgUtil {

    /**
     * colorIds and maskColorIds hold colour resource ids, end colour first and then start colour.
     * The pressed state lays the mask over the gradient.
     */
    public static Drawable getGradientRoundStateDrawable(Context context, int[] colorIds, int[] maskColorIds, int radius) {
        float[] radii = new float[8];
        java.util.Arrays.fill(radii, radius);
        return getStateDrawable(gradient(context, GradientDrawable.Orientation.TOP_BOTTOM, colorIds, radii),
                pressed(context, GradientDrawable.Orientation.TOP_BOTTOM, colorIds, maskColorIds, radii));
    }

    /**
     * orientation indexes GradientDrawable.Orientation; topRadius and bottomRadius are in dp;
     * width and height are in dp, where a negative value leaves the size to the view.
     */
    public static Drawable getGradientRoundRectStateDrawable(Context context, int orientation, int[] colorIds, int[] maskColorIds,
                                                             int topRadius, int bottomRadius, int width, int height) {
        GradientDrawable.Orientation[] orientations = GradientDrawable.Orientation.values();
        GradientDrawable.Orientation o = orientations[Math.max(0, Math.min(orientation, orientations.length - 1))];
        float top = UiCommonUtil.dp2Px(context, topRadius);
        float bottom = UiCommonUtil.dp2Px(context, bottomRadius);
        float[] radii = {top, top, top, top, bottom, bottom, bottom, bottom};
        GradientDrawable normal = gradient(context, o, colorIds, radii);
        Drawable press = pressed(context, o, colorIds, maskColorIds, radii);
        int w = width < 0 ? -1 : UiCommonUtil.dp2Px(context, width);
        int h = height < 0 ? -1 : UiCommonUtil.dp2Px(context, height);
        normal.setSize(w, h);
        return getStateDrawable(normal, press);
    }

    public static Drawable getStateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    static GradientDrawable gradient(Context context, GradientDrawable.Orientation orientation, int[] colorIds, float[] radii) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors(context, colorIds));
        drawable.setCornerRadii(radii);
        return drawable;
    }

    private static Drawable pressed(Context context, GradientDrawable.Orientation orientation, int[] colorIds, int[] maskColorIds, float[] radii) {
        if (maskColorIds == null || maskColorIds.length == 0) {
            return gradient(context, orientation, colorIds, radii);
        }
        return new LayerDrawable(new Drawable[]{gradient(context, orientation, colorIds, radii),
                gradient(context, orientation, maskColorIds, radii)});
    }

    /** Resolves the ids and turns them to start-to-end order; one colour is used at both ends. */
    private static int[] colors(Context context, int[] colorIds) {
        if (colorIds == null || colorIds.length == 0) {
            return new int[]{0, 0};
        }
        int n = colorIds.length;
        int[] colors = new int[Math.max(2, n)];
        for (int i = 0; i < n; i++) {
            colors[i] = UiCommonUtil.getColor(context, colorIds[n - 1 - i]);
        }
        if (n == 1) {
            colors[1] = colors[0];
        }
        return colors;
    }
}
