/*
 * Runs an Android GATT peripheral that publishes two services, takes client writes, and streams
 * outgoing packets as notifications on the battery level characteristic. startServer opens the
 * server and adds the services one at a time; onServiceAdded chains the second service and then
 * posts onServicesAdded. Connection changes and writes go to Role.sRole, and written packets are
 * reassembled by GetPacketFromCentral, whose strategy callbacks report back here. Outgoing data
 * comes from the PrepareData singleton: notifyFirst starts a loop on the executor given to
 * prepare, and notifyNext sends one packet per call. The shared flags isStop and isToInterrupt
 * gate these notifications.
 */
package com.brirevan.nearapi.ble.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.Role;
import com.brirevan.nearapi.ble.data.PrepareData;
import com.brirevan.nearapi.utils.Tag;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class BleServer {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built server to
     * other threads.
     */
    private volatile static BleServer instance;

    private static final String TAG = Tag.PREFIX + "BleServer";

    private final Context context;
    private BluetoothGattServer gattServer;
    private final BluetoothGattCharacteristic batteryLevelCharacteristic;
    private final BluetoothGattService batteryService;
    private final BluetoothGattService immediateAlertService;

    /**
     * Set when the connected device drops, which stops notifyNext from sending; startServer and
     * onServiceAdded clear it.
     */
    private boolean isToInterrupt;

    /**
     * Read by stop, notifyNext and the disconnect path, which clears it; nothing in this class
     * sets it to true.
     */
    public AtomicBoolean connected = new AtomicBoolean(false);
    public BluetoothDevice connectedDevice;

    public IBleServerCallback callback;
    private IServerCallback serverCallback;
    private ExecutorService executor;

    /**
     * Static state flags: prepare resets all three, and onConnectionStateChange keeps
     * isDeviceConnected current.
     */
    public static boolean isPrepared = false;
    public static boolean isServing = false;
    public static boolean isDeviceConnected = false;

    /**
     * Index of the next packet in the current slot; it is reset to 0 when a slot ends and when
     * notifyFirst starts.
     */
    private int packetToBeWritten = 0;
    public boolean isWriteComplete;
    /**
     * Set by stop and at the end of each slot in notifyNext; while it is true, connection, write
     * and notification events are ignored.
     */
    public boolean isStop = false;
    private PrepareData prepareData;
    public Thread notifyThread;

    public String pendingMessage;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * singleton, so onServicesAdded runs on that thread.
     */
    private Handler handler = new Handler();

    private GetPacketFromCentral packetReader;
    /**
     * Counts onServiceAdded events for the current start: the first adds batteryService, and the
     * second finishes setup.
     */
    private int serviceAddedCount = 0;

    private BleServer(Context context) {
        // Keeps the application context so that the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        UUID uuidImmeAlert = UUID.fromString("00001802-0000-1000-8000-00805F9B34FB");
        immediateAlertService = new BluetoothGattService(uuidImmeAlert, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        UUID UUID_ALERT_LEVEL = UUID.fromString("00002A06-0000-1000-8000-00805F9B34FB");
        BluetoothGattCharacteristic alertLevel = new BluetoothGattCharacteristic(UUID_ALERT_LEVEL,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE);
        alertLevel.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        immediateAlertService.addCharacteristic(alertLevel);
        UUID uuidBattery = UUID.fromString("0000180F-0000-1000-8000-00805F9b34FB");
        batteryService = new BluetoothGattService(uuidBattery, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        UUID UUID_BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
        // Before Lollipop the battery characteristic also gets write permission; from Lollipop on
        // it is read only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            batteryLevelCharacteristic = new BluetoothGattCharacteristic(UUID_BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        } else {
            batteryLevelCharacteristic = new BluetoothGattCharacteristic(UUID_BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        }
        // Seeds the characteristic with a single unsigned byte 0 at offset 0, so a read before any
        // transfer returns 0.
        batteryLevelCharacteristic.setValue(0, BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        batteryService.addCharacteristic(batteryLevelCharacteristic);
        IServerStrategyCallback strategyCallback = createStrategyCallback();
        // The reader reports through strategyCallback, so its completions and errors act on this
        // instance.
        packetReader = new GetPacketFromCentral(strategyCallback);
    }

    /**
     * Only the first call's context is used; later calls return the existing server whatever
     * context they pass.
     */
    public static BleServer getInstance(Context context) {
        if (instance == null)
            synchronized (BleServer.class) {
                if (instance == null)
                    instance = new BleServer(context);
            }
        return instance;
    }

    public void setCallback(IBleServerCallback callback) {
        this.callback = callback;
    }

    /**
     * onPacketComplete runs deliverPacket synchronously, so isWriteComplete is already true when
     * callback.onMessageReceived fires.
     */
    private IServerStrategyCallback createStrategyCallback() {
        return new IServerStrategyCallback() {
            @Override
            public void onStringReceived(String content) {
                if (callback != null) {
                    callback.onMessageReceived(content);
                }
            }

            @Override
            public void onPacketComplete() {
                isWriteComplete = true;
                LogUtil.d(Tag.serverTag, "server写入数据完成");
                packetReader.deliverPacket();
            }

            @Override
            public void onPacketError() {
                // A bad sequence number or an oversized packet drops the client link instead of
                // trying to resync.
                if (gattServer != null && connectedDevice != null) {
                    gattServer.cancelConnection(connectedDevice);
                }
            }
        };
    }

    /**
     * Resets per-session state before opening the server. Only immediateAlertService is added
     * here, and batteryService follows from onServiceAdded. Returns true whenever the server
     * opened, even if addService reported false.
     */
    public boolean startServer(Context context) {
        LogUtil.i(Tag.serverTag, "start");
        connectedDevice = null;
        pendingMessage = null;
        isToInterrupt = false;
        mFirstNotified = false;
        serviceAddedCount = 0;
        gattServer = BleUtils.getBluetoothManager(context).openGattServer(context, gattServerCallback);
        if (gattServer != null) {
            boolean isAdded = gattServer.addService(immediateAlertService);
            LogUtil.d(Tag.serverTag, "启动startGattServer: isAdded = " + isAdded);
            return true;
        } else {
            LogUtil.w(TAG, "GattServer open failed");
            return false;
        }
    }

    public void stop() {
        LogUtil.i(Tag.serverTag, "stop");
        // Callbacks are dropped and isStop is set first, so events that arrive during teardown are
        // ignored.
        callback = null;
        serverCallback = null;
        isStop = true;
        if (gattServer != null) {

            // cancelConnection is tried only when connected says a link exists.
            if (connected.get() && connectedDevice != null) {
                LogUtil.i(Tag.finishTag, "断开gattServer");
                gattServer.cancelConnection(connectedDevice);
                connectedDevice = null;
            }
            gattServer.clearServices();
            try {
                gattServer.close();
                gattServer = null;
            } catch (Exception e) {
                LogUtil.e(Tag.errorTag, "" + e);
            }
        }
        // Clearing the reader also resets its expected sequence, so the next session starts at
        // packet 1.
        if (packetReader != null) {
            packetReader.clearBuffer("stopGattServer()");
        }
    }

    /**
     * Sends one packet of the current PrepareData slot (countB) and returns whether the caller's
     * loop should call again. With x = 3, the first three calls send indices 0, 1 and 2 and return
     * true. The fourth call sees packetToBeWritten == x, resets the index, moves to the next slot,
     * and returns true only if slots remain and PrepareData is enabled.
     */
    public boolean notifyNext(String caller) {
        int x = prepareData.getI3Value(prepareData.getCountB());
        int dataType = prepareData.getSlotValue(prepareData.getCountB());
        LogUtil.d(TAG, caller + ": x, length = " + x
            + ", mPacketToBeWritten = " + packetToBeWritten + ", dataType = " + dataType);
        // A value of -1 from getI3Value ends the loop without sending anything.
        if (x == -1) {
            return false;
        }
        if (packetToBeWritten < x) {
            LogUtil.i(Tag.transmissionTag, "nextNotify continue");
            byte[] packet = prepareData.getPacket(packetToBeWritten, dataType);
            LogUtil.i(Tag.transmissionTag, BleDataUtils.toSpacedHex(packet));
            // The index advances even when the notification below is skipped, so a skipped packet
            // is not sent again.
            batteryLevelCharacteristic.setValue(packet);
            packetToBeWritten++;
            LogUtil.i(TAG, "IsStop=" + isStop + " IsToInterrupt=" + isToInterrupt);
            // Sending needs an open server, neither flag set, and a live connection; any other
            // case returns false and ends the loop.
            if (gattServer != null && !isStop && !isToInterrupt) {
                if (!connected.get()) {
                    return false;
                }
                try {
                    boolean notifyFlag = gattServer.notifyCharacteristicChanged(connectedDevice, batteryLevelCharacteristic,
                        false);
                    LogUtil.i(Tag.transmissionTag, "notifyFlag: " + notifyFlag);
                    // The result of notifyCharacteristicChanged is only logged; true is returned
                    // whenever the call did not throw.
                    return true;
                } catch (Exception e) {
                    LogUtil.d(Tag.errorTag, "nextNotify: " + e);
                }
            }
            return false;
        } else if (packetToBeWritten == x) {
            LogUtil.i(Tag.serverTag, "nextNotify end");
            packetToBeWritten = 0;
            prepareData.incrementCountB();
            // isStop stays true after the last slot, so the GATT callbacks ignore events until
            // onServiceAdded resets it.
            isStop = true;
            if (prepareData.isCountBReady() || !prepareData.isEnabled()) {
                return false;
            }
            isStop = false;
            return true;
        }
        return true;
    }

    //GATT服务端事件回调：连接状态、服务添加、客户端写入与通知发送
    private final BluetoothGattServerCallback gattServerCallback = new BluetoothGattServerCallback() {

        // Ignored while isStop is set. On connect, Role.sRole takes over with this server. On
        // disconnect, the session is torn down only if connected was true, and isToInterrupt is
        // set only when the lost device matches connectedDevice.
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            LogUtil.i(Tag.serverTag, "连接状态改变: " + BleDataUtils.joinKeyValues(
                "status", status,
                "newState", newState,
                "address", device.getAddress()));
            if (isStop) {
                LogUtil.i(Tag.connectionTag, "isStop");
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                isDeviceConnected = true;
                LogUtil.i(Tag.connectionTag, "connected");
                Role.sRole.onServerConnected(device, gattServer, BleServer.this);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isDeviceConnected = false;
                LogUtil.i(Tag.connectionTag, "disconnected");
                if (!connected.get()) return;

                connected.compareAndSet(true, false);
                if (connectedDevice != null && connectedDevice.getAddress().equals(device.getAddress())) {
                    LogUtil.d(Tag.transmissionTag, "stop current transmission");
                    isToInterrupt = true;
                }
                // The notify thread is interrupted only when a callback is registered, just before
                // the owner is told of the disconnect.
                if (callback != null) {
                    interruptNotifyThread();
                    callback.onDisconnected(null);
                }
            }
        }

        // The status argument is not checked, so each call counts as one added service.
        @Override
        public void onServiceAdded(int status, BluetoothGattService service) {

            LogUtil.i(Tag.serverTag, "onServiceAddedNum=" + serviceAddedCount +
                ", onServiceAdded=" + service.getUuid());
            serviceAddedCount++;
            // 服务需逐个添加：第一个添加完成后再添加电池服务
            if (serviceAddedCount == 1) {
                try {
                    // Blocks the binder callback thread for 200 ms before adding the next service.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A local copy, so a concurrent stop that nulls gattServer cannot cause a null
                // dereference between the check and the use.
                BluetoothGattServer server = gattServer;
                if (server != null) {
                    server.addService(batteryService);
                }
            }
            // Second service added: clear both stop flags so notifications can flow, reset the
            // counter for a later start, and post onServicesAdded to the handler's thread.
            if (serviceAddedCount == 2) {
                isStop = false;
                isToInterrupt = false;
                serviceAddedCount = 0;
                Runnable mRun = new Runnable() {
                    @Override
                    public void run() {
                        if (serverCallback != null) {
                            serverCallback.onServicesAdded();
                        }
                    }
                };
                handler.post(mRun);
            }
        }

        // Clears isWriteComplete and interrupts any notify thread before the isStop check, so even
        // ignored writes have these effects. Handling of the bytes is left to Role.sRole, which
        // receives the reader, the server and mFirstNotified.
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                 BluetoothGattCharacteristic characteristic,
                                                 boolean preparedWrite, boolean responseNeeded,
                                                 int offset, byte[] requestBytes) {
            isWriteComplete = false;
            interruptNotifyThread();
            LogUtil.i(Tag.serverTag, "isStop characteristic = " + characteristic.getProperties());
            if (isStop) {
                LogUtil.i(Tag.serverTag, "isStop");
                return;
            }
            if (callback != null) {
                callback.onWriteRequest();
            }
            Role.sRole.onReceiveClientData(requestBytes, device, requestId, offset, mFirstNotified,
                callback, packetReader, gattServer, BleServer.this);
        }

        @Override
        public void onNotificationSent(BluetoothDevice device, int status) {
            LogUtil.i(TAG, "onNotificationSent, status=" + status);
            if (isStop) {
                LogUtil.i(TAG, "isStop");
                return;
            }
            // Passes the status and the executor from prepare to Role.sRole.
            Role.sRole.onServerNotifySent(status, executor, BleServer.this);
        }
    };

    /**
     * Must run before notifyFirst, which runs its send loop on this executor.
     */
    public void prepare(ExecutorService executor) {
        LogUtil.d(TAG, "server prepare");
        isPrepared = false;
        isServing = false;
        isDeviceConnected = false;
        this.executor = executor;
    }

    public void setServerCallback(IServerCallback serverCallback) {
        this.serverCallback = serverCallback;
    }

    /**
     * Lets notifyFirst start the send loop only once per session; startServer clears it.
     */
    private boolean mFirstNotified = false;

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    /**
     * The loop waits 200 ms before every notifyNext call, which spaces packets 200 ms apart, and
     * stops at the first false. prepareData is fetched here, so notifyNext must not run before
     * this method.
     */
    public void notifyFirst() {
        LogUtil.d(Tag.serverTag, "mFirstNotified=" + mFirstNotified);
        if (mFirstNotified) {
            return;
        }
        mFirstNotified = true;
        packetToBeWritten = 0;
        prepareData = PrepareData.getInstance();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                do {
                    SystemClock.sleep(200L);
                } while (notifyNext("firstNotify()"));
            }
        });
    }

    /**
     * Called once both services are added, on the handler's thread.
     */
    public interface IServerCallback {
        void onServicesAdded();
    }

    /**
     * Clears the reference after interrupting, so a repeat call does nothing until notifyThread is
     * set again.
     */
    public void interruptNotifyThread(){
        if(notifyThread != null && !notifyThread.isInterrupted() ){
            notifyThread.interrupt();
            notifyThread =null;
        }
    }

}
