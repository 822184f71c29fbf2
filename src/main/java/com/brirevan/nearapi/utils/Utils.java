package com.brirevan.nearapi.utils;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.log.LogUtil;

import java.lang.reflect.Method;

/**
 * 近场通信工具类
 */
public class Utils {
    private static final String TAG = Tag.PREFIX + "Utils";

    /**
     * 以十六进制打印字节数组
     */
    public static void logBytes(byte[] bytes, String title) {
        LogUtil.d(TAG, title + " length=" + (bytes == null ? 0 : bytes.length) + " : "
                + (bytes == null ? "null" : BleDataUtils.toSpacedHex(bytes)));
    }

    /**
     * 蓝牙服务绑定成功
     */
    public static void onBleServiceConnected(Context context) {
        LogUtil.i(Tag.bleServiceTag, "onBleServiceConnected, process = " + android.os.Process.myPid()
                + ", package = " + context.getPackageName());
    }

    /**
     * 结束指定包名的后台进程
     */
    public static void killProcess(String packageName, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            LogUtil.w(TAG, "killProcess: no ActivityManager");
            return;
        }
        LogUtil.i(TAG, "killProcess: " + packageName);
        activityManager.killBackgroundProcesses(packageName);
    }

    /**
     * 移除与设备的配对，BluetoothDevice.removeBond不是公开接口，通过反射调用
     */
    public static boolean removeBond(BluetoothDevice device) {
        try {
            Method method = BluetoothDevice.class.getMethod("removeBond");
            Object result = method.invoke(device);
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            LogUtil.e(TAG, "removeBond failed: " + e);
            return false;
        }
    }
}
