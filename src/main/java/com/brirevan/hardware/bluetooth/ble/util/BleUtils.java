package com.brirevan.hardware.bluetooth.ble.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.SparseArray;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * Ble工具类
 */
public final class BleUtils {

    private BleUtils() {
        // 禁止实例化
    }

    /**
     * 获取BluetoothManager
     */
    public static BluetoothManager getBluetoothManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * 获取蓝牙适配器
     */
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = getBluetoothManager(context);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 蓝牙是否已打开
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 打开蓝牙
     *
     * @return 是否开始打开蓝牙
     */
    public static boolean enableBluetooth(BluetoothAdapter adapter) {
        return adapter != null && adapter.enable();
    }

    /**
     * 将SparseArray中的字节数组转为字符串
     */
    public static String sparseArrayToString(SparseArray<byte[]> array) {
        if (array == null) {
            return "null";
        }
        if (array.size() == 0) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append('{');
        for (int i = 0; i < array.size(); ++i) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(array.keyAt(i)).append('=').append(Arrays.toString(array.valueAt(i)));
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * 将Map中的字节数组转为字符串
     */
    public static <T> String mapToString(Map<T, byte[]> map) {
        if (map == null) {
            return "null";
        }
        if (map.isEmpty()) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append('{');
        Iterator<Map.Entry<T, byte[]>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<T, byte[]> entry = it.next();
            buffer.append(entry.getKey()).append('=').append(Arrays.toString(entry.getValue()));
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
