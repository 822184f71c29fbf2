package com.brirevan.common.data.constant;

import com.brirevan.resource.R;

/**
 * Gradient colours of the buttons, as colour resource ids: end colour first, then start colour.
 */
public class ColorResource {

    public static final int[] GRADIENT_BLUE = {R.color.color_blue_end, R.color.color_blue_start};

    public static final int[] GRADIENT_GRAY = {R.color.color_gray_end, R.color.color_gray_start};

    public static final int[] DOUBLE_FLAT_BUTTON = {R.color.color_double_flat_button_end, R.color.color_double_flat_button_start};

    public static final int[] DOUBLE_FLAT_BUTTON_GOT_IT = {R.color.color_got_it_end, R.color.color_got_it_start};
}
