/*
 * Static Bluetooth helpers used around a BLE session. prepareBluetooth removes the pairing with
 * any bonded device whose name equals one fixed string, then switches the adapter on if it is off.
 * closeBluetooth switches the adapter off, but only when it is fully on. requestDelayedClose
 * broadcasts a request to keep Bluetooth on for two more minutes. The public openedByApp flag is
 * state shared with callers: prepareBluetooth sets it when it enabled the adapter itself.
 */
package com.brirevan.nearapi.ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.constant.Constants;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.nearapi.utils.Utils;

import java.util.Set;

/**
 * 蓝牙工具类
 *
 */
public class NearBleUtils {
    private static final String logTag = Tag.PREFIX + NearBleUtils.class.getSimpleName();

    /**
     * Becomes true only when prepareBluetooth found the adapter off and enabled it;
     * BleCommStrategy reads it on release to decide whether to switch Bluetooth off again.
     */
    public static boolean openedByApp = false;


    /**
     * 移除与XTC-Z3设备的配对，如果蓝牙处于关闭状态，则打开蓝牙
     *
     * @param context 上下文
     */
    public static BluetoothAdapter prepareBluetooth(Context context) {
        BluetoothAdapter BLE_adapter = BleUtils.getBluetoothAdapter(context);
        Set<BluetoothDevice> bondedDevices = BLE_adapter.getBondedDevices();

        // Unpairing runs before the state check, so matching bonds are removed whether or not the
        // adapter was already on.
        for (BluetoothDevice device:bondedDevices) {
            if ("XTC-Z3".equals(device.getName())) {
                boolean remove = Utils.removeBond(device);
                LogUtil.d(logTag, "Pair is removed="+remove);
            }
        }

        int state = BLE_adapter.getState();
        LogUtil.d(logTag, "bluetooth state==" + state);
        // Only a fully off adapter counts; a turning-on or turning-off adapter is left alone and
        // does not set openedByApp.
        if (state == BluetoothAdapter.STATE_OFF) {
            //记录蓝牙是由APP打开的
            openedByApp = true;
            LogUtil.d(logTag, "开启蓝牙");
            BleUtils.enableBluetooth(BLE_adapter);
        }
        return BLE_adapter;
    }


    /**
     * 关闭蓝牙开关
     *
     * @param context 上下文参数
     */
    public static void closeBluetooth(Context context) {
        context = context.getApplicationContext();
        LogUtil.d(logTag, "closeBluetooth");
        LogUtil.d(logTag, "关闭蓝牙");
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        int state = adapter.getState();
        LogUtil.d(logTag, "adapter.getState():"+state);
        // Only STATE_ON leads to disable(); the transitional and off states are ignored, and any
        // other value is only logged.
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                adapter.disable();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                break;
            case BluetoothAdapter.STATE_OFF:
                break;
            default:
                LogUtil.w(logTag, "Illegal state="+state);
                break;
        }

    }


    /**
     * 请求蓝牙延时2分钟后自动关闭
     */
    public static void requestDelayedClose(Context context) {
        LogUtil.d(logTag, "requestBluetoothFromSettings");
        Intent permissionManage = new Intent(Constants.DELAY_CLOSE_ACTION);
        // 2 * 60 * 1000 = 120000 ms, sent as a long extra named time.
        permissionManage.putExtra("time", 2 * 60 * 1000L); // 停止蓝牙通信后，请求蓝牙再打开2分钟，再关闭
        context.sendBroadcast(permissionManage);
    }

}
