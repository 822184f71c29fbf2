/*
 * Keeps one BLE GATT client connection to one peripheral and relays its events to an
 * IBleClientCallback and, through Role.sRole, to an IClientStrategy. connect opens the GATT link
 * and arms a 3-second reconnect timer. The connected callback then schedules service discovery
 * under its own timeout. onServicesDiscovered enables notifications and picks the write
 * characteristic before reporting onConnected. Write confirmations and incoming notifications are
 * passed on unless the static isStop flag (or, for writes, isToInterrupt) is set; these static
 * flags are shared with the strategy, and disconnect sets isStop so later platform callbacks are
 * ignored.
 */
package com.brirevan.nearapi.ble.client;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.brirevan.hardware.bluetooth.ble.operate.BleOperationExecutor;
import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.BleProfile;
import com.brirevan.nearapi.ble.Role;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.nearapi.utils.WaitingThread;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleClient{
    private static final String TAG = Tag.PREFIX + "BleClient";
    /**
     * Lazily created singleton; getInstance uses double-checked locking on the class, which relies
     * on this field being volatile.
     */
    private static volatile BleClient instance;
    private final Context context;
    /**
     * Set by disconnect and cleared by connect; while true the GATT callbacks return early, and
     * the strategy stops writing and suppresses its timeouts.
     */
    public static volatile boolean isStop = false;
    /**
     * These four status flags are set by the GATT callbacks and cleared together in
     * setExecutorService.
     */
    public static boolean hasWritten = false;  //是否收到写回调
    public static boolean hasNotified = false; //是否收到通知
    public static boolean isConnected = false;      //是否连接
    public static boolean hasServicesDiscovered = false;    //是否服务发现
    /**
     * Current GATT handle; connect closes any previous one before replacing it, and
     * onServicesDiscovered enables notifications through this field rather than through the
     * callback argument.
     */
    public BluetoothGatt gatt = null;
    /**
     * Handed to Role.sRole with write results and incoming data; disconnect resets it.
     */
    public IClientStrategy strategy;
    private BluetoothGattCharacteristic writeCharacteristic = null;      //app写数据到peripheral的Characteristic
    private String deviceAddress;
    private ExecutorService executorService;
    private IBleClientCallback callback;
    /**
     * Holds whichever timeout is pending, either the connect retry timer or the service-discovery
     * timer; the GATT callbacks interrupt it when the awaited event arrives.
     */
    private volatile Thread waitingThread;      //超时重连接
    /**
     * Becomes true once a connection for this attempt is accepted, so a repeated STATE_CONNECTED
     * callback does not start a second discovery; it is cleared on link loss, in disconnect and at
     * the start of connect.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);
    private static final int MAX_CONNECT_RETRY = 3;
    /**
     * Number of connect retries made after timeouts; reset whenever any connection state change
     * arrives.
     */
    private int connectRetryCount;
    private static final int MAX_SERVICE_RETRY = 3;
    private int serviceRetryCount = 0;  //服务发现重试次数
    /**
     * Set on link loss and cleared by connect; it stops writeBytes and write-result forwarding
     * without a full disconnect.
     */
    static volatile boolean isToInterrupt;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        /**
         * 连接状态：status表明是否出现错误（连接出现错误status不等于0），newState表面目前连接状态
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.i(Tag.clientTag, "\u8fde\u63a5\u72b6\u6001\u6539\u53d8: " + BleDataUtils
                            .joinKeyValues("status", status, "newState", newState, "address=",
                                            gatt.getDevice().getAddress()));
            // Any state change, even a failure, answers the connect attempt, so the retry counter
            // starts again from zero.
            connectRetryCount = 0;
            if (isStop) {
                LogUtil.i(Tag.connectionTag, "isStop");
                return;
            }
            // The pending connect timer is cancelled so it cannot trigger a reconnect after the
            // state has already been reported.
            cancelWaitingThread();
            if (newState == BluetoothProfile.STATE_CONNECTED) {  //连接成功
                isConnected = true;
                if (connecting.get()) {
                    LogUtil.i(Tag.connectionTag, "have connected");
                    return;
                }
                connecting.compareAndSet(false, true);
                String connectAddress = gatt.getDevice().getAddress();
                // Only the address given to setDeviceAddress is accepted; a link to any other
                // device is closed and reported as a failure.
                if(connectAddress.equals(deviceAddress)) {
                    // Discovery runs on the GATT executor after DISCOVER_SERVICES_DELAY instead of
                    // directly inside this callback.
                    BleOperationExecutor.GATT.execute(new Runnable() {
                        @Override
                        public void run() {
                            //延迟后发现Services
                            SystemClock.sleep(BleProfile.DISCOVER_SERVICES_DELAY);
                            boolean b = gatt.discoverServices();
                            LogUtil.i(Tag.connectionTag, "discoverServices: "+b);
                        }
                    });
                    // If onServicesDiscovered does not interrupt this timer within
                    // DISCOVER_SERVICES_TIMEOUT, the link is torn down and reported as
                    // disconnected.
                    waitingThread = new WaitingThread(BleProfile.DISCOVER_SERVICES_TIMEOUT, "find service failed", "not need to rediscover service", new WaitingThread.IAction() {
                        @Override
                        public void perform() {
                            LogUtil.e(Tag.clientTag, "断开gatt连接");
                            gatt.disconnect();
                            gatt.close();
                            if (callback != null) {
                                callback.onDisconnected(null);
                            }
                        }
                    });
                    waitingThread.start();
                }else{
                    //非目标设备，直接关闭
                    gatt.disconnect();
                    gatt.close();
                    notifyFailure();
                }

            } else {
                // Any state other than connected is treated as link loss: isToInterrupt halts the
                // current transmission and the listener is told.
                isConnected = false;
                connecting.compareAndSet(true, false);
                LogUtil.d(Tag.transmissionTag, "stop current transmission");
                isToInterrupt = true;
                if (callback != null) {
                    callback.onDisconnected(null);
                }
            }
        }

        /**
         * 收到服务发现的回调
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.i(Tag.clientTag, "onServicesDiscovered");
            // Discovery has answered, so its timeout is cancelled before the result is checked.
            hasServicesDiscovered = true;
            if (waitingThread != null && !waitingThread.isInterrupted()) {
                waitingThread.interrupt();
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LogUtil.e(TAG, "Discover Services failed");
                gatt.disconnect();
                gatt.close();
                notifyFailure();
                return;
            }
            // Notifications are enabled on a fixed characteristic of a fixed service; if that
            // service exists but lacks the characteristic, the connection is abandoned.
            BluetoothGattService service = gatt.getService(UUID.fromString("0000180F-0000-1000-8000-00805F9b34FB"));
            if (service != null) {
                serviceRetryCount = 0;
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB"));
                if (characteristic != null) {
                    // Only the local notification flag is set here; no descriptor write is made in
                    // this class.
                    boolean setResult = BleClient.this.gatt.setCharacteristicNotification(characteristic, true);
                    LogUtil.i(TAG, "SetNotification setResult = " + setResult);
                } else {
                    LogUtil.e(TAG, "The notify characteristic is null");
                    gatt.disconnect();
                    gatt.close();
                    notifyFailure();
                    return;
                }

                // The write characteristic comes from a second fixed service; sendFirstWrite needs
                // it, so a missing one ends the connection.
                BluetoothGattService mGattService = gatt.getService(UUID.fromString("00001802-0000-1000-8000-00805F9B34FB"));
                writeCharacteristic = mGattService == null ? null : mGattService.getCharacteristic(UUID.fromString("00002A06-0000-1000-8000-00805F9B34FB"));
                if (writeCharacteristic == null) {
                    LogUtil.e(TAG, "The write characteristic is null");
                    gatt.disconnect();
                    gatt.close();
                    notifyFailure();
                    return;
                }
                LogUtil.e("mWriteCharacteristic","BleClient onServicesDiscovered "+Thread.currentThread().getName()+" threadId:"+Thread.currentThread().getId());

                // onConnected is reported only after both characteristics have been found.
                if (callback != null) {
                    callback.onConnected(null);
                }

            } else {
                // services something wrong
                if (service != null || serviceRetryCount >= MAX_SERVICE_RETRY) {
                    LogUtil.e(TAG, "获得null service");
                    handleMaxServiceRetry();
                    gatt.disconnect();
                    gatt.close();
                    notifyFailure();
                } else {
                    // re try
                    retryDiscoverServices(gatt);
                    // The counter is raised right after scheduling; the repeated discovery runs
                    // 500 ms later, so its log line already shows the new count.
                    serviceRetryCount++;
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            LogUtil.d(Tag.transmissionTag, "client onCharacteristicWrite");
            hasWritten = true;  //android写数据标志位
            if(isStop || isToInterrupt) {
                LogUtil.i(TAG, "isStop");
                return;
            }
            Role.sRole.onServerReceiveDataResponse(strategy, gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {    //收到device发过来的数据
            LogUtil.d(Tag.transmissionTag, "onCharacteristicChanged");
            hasNotified = true;
            LogUtil.d(Tag.clientTag, "客户端s" + "IsStop = " + isStop);
            if(isStop) {
                LogUtil.i(TAG, "isStop");
                return;
            }
            Role.sRole.onReceiveServerData(strategy, gatt, characteristic);
        }
    };

    private BleClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BleClient getInstance(Context context) {
        if (instance == null) {
            synchronized (BleClient.class) {
                if (instance == null) {
                    instance = new BleClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Repeats service discovery on a background handler after 500 ms; the result comes back
     * through onServicesDiscovered.
     */
    private void retryDiscoverServices(final BluetoothGatt gatt) {
        HandlerUtil.runOnBackgroundDelay(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(Tag.clientTag, "get null device re try times :"+ serviceRetryCount);
                gatt.discoverServices();
            }
        }, 500L);
    }

    private void handleMaxServiceRetry() {
        serviceRetryCount = 0;
        LogUtil.d(Tag.clientTag, "Reached maximum retry count for service discovery");
    }

    /**
     * Synchronized because the GATT callback thread and connect both replace waitingThread; a
     * thread that is already interrupted stays in the field.
     */
    private synchronized void cancelWaitingThread() {
        if (waitingThread != null && !waitingThread.isInterrupted()) {
            waitingThread.interrupt();
            waitingThread = null;
        }
    }

    public void setCallback(IBleClientCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call starts a fresh attempt: it clears the stop and interrupt flags and the connecting
     * state, closes any previous GATT and opens a new one without autoConnect.
     */
    public void connect(final Context context, final String bleDeviceMac) {
        LogUtil.i(Tag.clientTag, "发起连接");
        isStop = false;
        isToInterrupt = false;
        connecting.compareAndSet(true, false);
        // From Android M the LE transport is requested explicitly; older versions use the overload
        // without a transport argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (gatt != null) {
                gatt.close();
            }
            gatt = (BleUtils.getBluetoothAdapter(context)
                            .getRemoteDevice(bleDeviceMac))
                            .connectGatt(context, false, gattCallback,
                                            BluetoothDevice.TRANSPORT_LE);
        } else {
            if (gatt != null) {
                gatt.close();
            }
            gatt = BleUtils.getBluetoothAdapter(context).
                            getRemoteDevice(bleDeviceMac)
                            .connectGatt(context, false, gattCallback);
        }
        if (gatt != null) {
            LogUtil.i(Tag.clientTag, "To connect");
            cancelWaitingThread();
            // Connect timeout: if no state change interrupts it within 3000 ms, connect is called
            // again. connectRetryCount goes 0→1→2→3 over three retries, and the timeout after the
            // third retry (the fourth attempt) reports onDisconnected and resets the counter.
            waitingThread = new WaitingThread(3000L,
                            "Waiting connection no result, do same as disconnection.",
                            "get connection callback",
                            new WaitingThread.IAction() {
                @Override
                public void perform() {
                    if(connectRetryCount == MAX_CONNECT_RETRY) { //重连MAX_CONNECT_RETRY次后仍然超时
                        LogUtil.d(TAG, "apply: try over 3 times");
                        connectRetryCount = 0;
                        if (callback != null) {
                            callback.onDisconnected(null);
                        }
                    }else{  //重连
                        LogUtil.d(TAG, "apply: retry connect");
                        connectRetryCount++;
                        connect(context,bleDeviceMac);
                    }
                }
            });
            waitingThread.start();
        }else{
            LogUtil.w(TAG, "bluetoothGatt is null");
        }

    }

    /*
    清除连接状态：在初始化时connecting默认false；在connected后，connecting变为true；
    * */
    public void disconnect() {
        // Repeated calls skip only this log line; the rest of the teardown still runs.
        if(!isStop)
            LogUtil.i(Tag.clientTag, "断开连接");
        // isStop is set first so callbacks triggered by the teardown below return early.
        isStop = true;
        if (strategy != null) {
            strategy.reset();
        }
        // The GATT is disconnected only if a connection had been accepted; close runs in either
        // case.
        if (connecting != null && connecting.get()) {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                LogUtil.i(Tag.finishTag, "断开gatt");
            }
        }
        cancelWaitingThread();
        if (gatt != null) {
            gatt.close();
            LogUtil.i(Tag.finishTag, "关闭gatt");
        }
        if (connecting != null) {
            connecting.compareAndSet(true, false);
        }
        // The listener is dropped, so setCallback must be called again before the next connection
        // if its events are wanted.
        callback = null;
    }

    /**
     * Starts sending through Role.sRole with the write characteristic found in
     * onServicesDiscovered, so it must follow onConnected.
     */
    public void sendFirstWrite() {
        LogUtil.d(TAG, "0");
        Role.sRole.onClientFirstWrite(callback, this, executorService, gatt, writeCharacteristic);
    }

    /**
     * Besides storing the executor, this clears the four status flags, so calling it marks the
     * start of a new session.
     */
    public void setExecutorService(ExecutorService executorService) {
        hasWritten = false;
        hasNotified = false;
        isConnected = false;
        hasServicesDiscovered = false;  //服务发现
        this.executorService = executorService;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Every failure path is reported as a disconnection; nothing happens if no listener is set.
     */
    private void notifyFailure() {
        if (callback != null) {
            callback.onDisconnected(null);
        }
    }
}
