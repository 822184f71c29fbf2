/*
 * Reads device system properties to decide whether a restricted mode is active and whether the
 * device runs a given OS type on a given watch model.
 */
package com.brirevan.bean.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.SystemPropertyUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.Objects;

/** 模式状态工具类 */
public class ModeStatusUtil {
    private static final String TAG = "ModeStatusUtil";

    /**
     * 是否为禁用模式
     *
     * @return true 为禁用模式 false 为正常模式
     */
    public static boolean isForbidMode(Context context) {
        // An empty or normal value means the mode is not forbidden. Each of the four known mode
        // strings maps to a value from 0 to 3 and counts as forbidden; for example, sleep gives 2
        // and returns true. Any other string maps to -1 and returns false.
        String mode = SystemPropertyUtil.get("persist.sys.modestatus", "");
        LogUtil.i(TAG, "isForbidMode: 当前模式 mode = [" + mode + "]");
        if (TextUtils.isEmpty(mode) || "normal".equals(mode)) {
            return false;
        }
        int modeValue;
        switch (mode) {
            case "class":
                modeValue = 0;
                break;
            case "official_disable":
                modeValue = 1;
                break;
            case "sleep":
                modeValue = 2;
                break;
            case "long_battery":
                modeValue = 3;
                break;
            default:
                modeValue = -1;
                break;
        }
        // 0 上课模式 1 关闭官方 2 睡眠模式 3 长待机模式
        return modeValue == 0 || modeValue == 1 || modeValue == 2 || modeValue == 3;
    }

    public static boolean isCurrentPrimaryOsType() {
        // True only when the OS type property is junior and the watch model equals the string
        // checked here. An unset OS type defaults to primary, so in that case the result is false.
        boolean isNd03SnModel = Objects.equals(WatchModelUtil.getWatchModel(), "ND03-SN");
        String currentOsType = SystemProperties.get("persist.sys.ostype", "primary");
        return TextUtils.equals(currentOsType, "junior") && isNd03SnModel;
    }

}
