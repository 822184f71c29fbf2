// Stand-in for the watch maker's shared utils library (com.brirevan.utils.system.WatchModelUtil): the watch's model,
// region and platform, read from system properties. The maker's per-model tables are not to be had: this
// stand-in knows no restricted or limited peer model and no reverse-icon model.
package com.brirevan.utils.system;

import android.os.Build;

import java.util.Locale;

public class WatchModelUtil {
    /** The model the project's own code assumes when ro.product.innermodel is unset. */
    private static final String DEFAULT_INNER_MODEL = "IB";

    public static String getInnerModel() {
        return SystemPropertyUtil.get("ro.product.innermodel", DEFAULT_INNER_MODEL);
    }

    public static String getModel() {
        return getInnerModel();
    }

    public static String getWatchModel() {
        return Build.MODEL;
    }

    public static String getWatchName() {
        return SystemPropertyUtil.get("ro.product.marketname", Build.MODEL);
    }

    public static boolean isWatchModel(String model) {
        return model != null && model.equalsIgnoreCase(getInnerModel());
    }

    static String getRegion() {
        return SystemPropertyUtil.get("ro.product.locale.region", Locale.getDefault().getCountry());
    }

    public static boolean isRegion(String region) {
        return region != null && region.equalsIgnoreCase(getRegion());
    }

    private static String getPlatform() {
        return SystemPropertyUtil.get("ro.board.platform", Build.HARDWARE).toLowerCase(Locale.ROOT);
    }

    public static boolean isGaoTongDevice() {
        String platform = getPlatform();
        return platform.startsWith("msm") || platform.startsWith("sdm") || platform.startsWith("apq")
                || platform.startsWith("qcom") || platform.startsWith("qcs") || platform.startsWith("sm");
    }

    public static boolean isZhanxun() {
        String platform = getPlatform();
        return platform.startsWith("sp") || platform.startsWith("sc") || platform.startsWith("ums");
    }

    /** Blurred backgrounds are drawn on the Qualcomm models. */
    public static boolean isGaussBackgroundModel() {
        return isGaoTongDevice();
    }

    /** The Qualcomm models take the higher shake threshold. */
    public static boolean isHighThresholdModel() {
        return isGaoTongDevice();
    }

    public static boolean isReverseIconModel() {
        return false;
    }

    public static boolean isRestrictedModel(String model) {
        return false;
    }

    public static boolean isLimitedModel(String model) {
        return false;
    }

    /** A model is supported when the funlist holds a function list for it. */
    public static boolean isSupportedModel() {
        return XtcFunListUtils.hasFunList();
    }
}
