/*
 * Flavor name strings: two api values and two dpi values.
 */
package com.brirevan.common.data.constant;

public interface BuildFlavor {

    String API_19 = "api19";
    String API_25 = "api25";
    String XH_DPI = "xhdpi";
    String H_DPI = "hdpi";

}
