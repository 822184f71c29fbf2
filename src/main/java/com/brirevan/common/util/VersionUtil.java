/*
 * Picks a model/version tag from the "ro.product.innermodel" system property, falling back to
 * "IB", or lets a caller-supplied model override it.
 */
package com.brirevan.common.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 功能描述: 版本相关
 */
public class VersionUtil {
    private static final String TAG = "VersionUtil";

    /**
     * 功能描述: 获取版本号
     * @return String 版本号
     */
    public static String getSupportVer() {
        String mVersion = "IB";
        // Only the exact value "I12" gives "I12"; an absent property (read as "IB") or any other
        // value returns "IB", and unknown values are logged.
        String model = SystemProperties.get("ro.product.innermodel", "IB");
        if (!"IB".equals(model)) {
            if ("I12".equals(model)) {
                mVersion = "I12";
            } else {
                LogUtil.e(TAG, "没有匹配到相关型号，录音库默认按I11初始化 : " + model);
            }
        }
        return mVersion;
    }

    public static String getAudioSupportVer(String deviceModel) {
        // A non-empty caller value wins over the system property.
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }

        return SystemProperties.get("ro.product.innermodel", "IB");
    }
}
