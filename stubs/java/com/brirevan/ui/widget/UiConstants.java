// Stands in for com.brirevan.ui.widget.UiConstants of the watch maker's shared ui library:
// the colour pairs (end colour first, then start colour) its buttons are painted with.
package com.brirevan.ui.widget;

public class UiConstants {

    public static class Color {
        public static final int[] GRAY = {R.color.ui_widget_gray_end, R.color.ui_widget_gray_start};
        public static final int[] RED = {R.color.ui_widget_red_end, R.color.ui_widget_red_start};
        public static final int[] GREED = {R.color.ui_widget_green_end, R.color.ui_widget_green_start};
        public static final int[] MASK = {R.color.ui_widget_mask_end, R.color.ui_widget_mask_start};
    }
}
