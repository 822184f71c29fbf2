/*
 * Runs one BLE pairing session in which the device advertises, scans and hosts a GATT server at
 * the same time. When a peer is scanned, comparing the two MAC addresses decides the role: as
 * server it waits up to 6000 ms to be connected, and as client it tears down its own server and
 * connects, then sends the first write. The first message received in either role marks the
 * session connected and is passed to transDataCallback on the UI thread. Disconnects and connect
 * timeouts restart the flow through a WaitingThread, and the static Role.sRole and a single-thread
 * executor are shared by the callbacks.
 */
package com.brirevan.nearapi.ble;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.hardware.bluetooth.ble.util.BleDataUtils;
import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.client.BleClient;
import com.brirevan.nearapi.ble.client.IBleClientCallback;
import com.brirevan.nearapi.ble.data.PrepareData;
import com.brirevan.nearapi.ble.interfaces.IAdvertiseResultListener;
import com.brirevan.nearapi.ble.interfaces.IBleAdvertiserStrategy;
import com.brirevan.nearapi.ble.interfaces.IBleCommCallback;
import com.brirevan.nearapi.ble.interfaces.IBleScannerStrategy;
import com.brirevan.nearapi.ble.interfaces.IScanResultListener;
import com.brirevan.nearapi.ble.interfaces.ITransDataSuccessCallback;
import com.brirevan.nearapi.ble.qualstrategy.BleAdvertiserQualStrategy;
import com.brirevan.nearapi.ble.qualstrategy.BleScannerQualStrategy;
import com.brirevan.nearapi.ble.server.BleServer;
import com.brirevan.nearapi.ble.server.IBleServerCallback;
import com.brirevan.nearapi.ble.sprdstrategy.BleAdvertiserSprdStrategy;
import com.brirevan.nearapi.ble.sprdstrategy.BleScannerSprdStrategy;
import com.brirevan.nearapi.config.BleConfig;
import com.brirevan.nearapi.utils.Compare;
import com.brirevan.nearapi.utils.StatusInfo;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.nearapi.utils.WaitingThread;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleManager {
    private static final String TAG = Tag.PREFIX + "BleManager";

    /**
     * startGattServer makes one attempt plus up to 2 retries, sleeping 400 ms before each retry,
     * so it waits at most 800 ms before giving up.
     */
    private static final int SERVER_RETRY_INTERVAL_MS = 400;
    private static final int MAX_SERVER_START_RETRY = 2;

    /**
     * Pause in startBleCommunication between tearing down scan, advertising, client and server and
     * building them again.
     */
    private static final long SETTLE_DELAY_MS = 200;

    private StatusInfo statusInfo;
    private Context context;
    private BleConfig bleConfig;

    private IBleCommCallback commCallback;

    /**
     * Set by any scan result and never cleared here; once it is true, restartWithoutScan returns
     * without restarting.
     */
    private volatile boolean hasScanDevice;
    /**
     * Holds at most one pending delayed action, such as a restart or the connect timeout; it is
     * interrupted before a new one is assigned.
     */
    private Thread waitingThread;
    private ITransDataSuccessCallback transDataCallback;
    private IBleAdvertiserStrategy advertiserStrategy;
    private IBleScannerStrategy scannerStrategy;
    private PrepareData prepareData;

    /**
     * These flags guard against starting or stopping a component twice; each stop method acts only
     * when its flag is set.
     */
    private boolean advertising;
    private boolean scanning;
    private boolean gattServerStarted;
    /**
     * Lets only the first message of a session through; later messages are dropped until
     * resetExecutor or resetPrepareData clears it.
     */
    private boolean messageReceived;
    /**
     * Stops restartCommunication from being entered again while a restart is already running.
     */
    private boolean restarting;

    private BleClient bleClient;
    private ExecutorService executorService;
    private BleServer bleServer;

    /**
     * Volatile because the callback threads write it and isConnected reads it; it turns true only
     * when a message arrives, not when a link is made.
     */
    private volatile boolean connected;
    /**
     * Created on the first scan result and used only to log each remote address once; it is never
     * cleared.
     */
    private HashMap<String, Boolean> scannedAddresses;

    /**
     * Throws NullPointerException when bleConfig is null. All four listeners are built here and
     * registered with the client, server, advertiser and scanner before the constructor returns.
     */
    public BleManager(final Context context, BleConfig bleConfig, final IBleCommCallback commCallback, ITransDataSuccessCallback transDataCallback) {
        this.context = context;
        if (bleConfig == null) {
            throw new NullPointerException("bleConfig is null");
        }
        this.bleConfig = bleConfig;
        this.commCallback = commCallback;
        this.transDataCallback = transDataCallback;


        connected = false;



        IBleServerCallback bleServerCallback = new IBleServerCallback() {
            // A central has connected to this device's server: report it, cancel any pending timer
            // such as the 6000 ms connect timeout, and stop scanning and advertising.
            @Override
            public void onResult(Object obj) {
                LogUtil.i(TAG, "server连接成功");
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BleManager.this.commCallback != null) {
                            BleManager.this.commCallback.onBleConnect();
                        }
                    }
                });
                interruptWaitingThread();
                stopScan();
                stopAdvertise();
            }

            @Override
            public void onDisconnected(Object obj) {
                LogUtil.e(Tag.bleFlowTag, "server连接断开");
                connected = false;
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(BleManager.this.commCallback != null){
                            BleManager.this.commCallback.onBleDisConnect();
                        }
                    }
                });
                // A server-side disconnect restarts only in the SERVER or UNKNOWN role; a delay of
                // 0 runs the restart at once on the new thread.
                if (Role.sRole == Role.SERVER || Role.sRole == Role.UNKNOWN) {
                    LogUtil.d(TAG,"Right or unknown restart");
                    interruptWaitingThread();
                    waitingThread = new WaitingThread( 0, "Peripheral disconnect, restart", "peripheral restart interrupted", new WaitingThread.IAction() {
                        @Override
                        public void perform() {
                            restartCommunication();
                        }
                    });
                    waitingThread.start();
                }
            }

            @Override
            public void onMessageReceived(String msg) {
                LogUtil.i(Tag.serverReceiveTag, "Server接收到蓝牙数据 serverOnMessageReceived: " + msg);
                if (messageReceived) {
                    return;
                }
                messageReceived = true;
                handleReceivedMessage(msg);
            }

            // Any write from the peer shows the link is alive, so a pending restart timer is
            // cancelled.
            @Override
            public void onWriteRequest() {
                if (null != waitingThread && !waitingThread.isInterrupted()) {
                    LogUtil.i(TAG, "Server get write reqeust, no need to restart");
                    waitingThread.interrupt();
                    waitingThread = null;
                }
            }
        };
        IBleClientCallback bleClientCallback = new IBleClientCallback() {
            @Override
            public void onConnected(Object obj) {
                LogUtil.i(Tag.bleFlowTag, "client连接成功");
                LogUtil.i(TAG, "############Central Connect###########");
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(BleManager.this.commCallback != null){
                            BleManager.this.commCallback.onBleConnect();
                        }
                    }
                });
                // An interruption while sending the first write is only logged, and the connection
                // is left as it is.
                try {
                    startSendingMessage();
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisconnected(Object obj) {
                LogUtil.e(Tag.bleFlowTag, "client连接断开");
                connected = false;
                HandlerUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BleManager.this.commCallback != null) {
                            BleManager.this.commCallback.onBleDisConnect();
                        }
                    }
                });
                // A client-side disconnect restarts only while this device is the CLIENT.
                if (Role.sRole == Role.CLIENT) {
                    interruptWaitingThread();
                    waitingThread = new WaitingThread( 0, "Central disconnect, restart", "Central restart interrupted", new WaitingThread.IAction() {
                        @Override
                        public void perform() {
                            restartCommunication();
                        }
                    });
                    waitingThread.start();
                }
            }

            @Override
            public void onMessageReceived(String msg) {
                LogUtil.i(Tag.clientReceiveTag, "Client接收到蓝牙数据 clientOnMessageReceived: " + msg);
                if (messageReceived) {
                    return;
                }
                messageReceived  = true;
                handleReceivedMessage(msg);
            }
        };
        IAdvertiseResultListener advertiseResultListener = new IAdvertiseResultListener() {
            @Override
            public void onAdvertiseStarted() {
                LogUtil.i(TAG, "advertise success");
            }

            @Override
            public void onAdvertiseError(int status) {
                if (BleManager.this.commCallback != null) {
                    BleManager.this.commCallback.onAdvertiseFailed(status);
                }
                LogUtil.e(TAG, "advertise failed");
            }
        };
        IScanResultListener scanResultListener = new IScanResultListener() {
            // Every result, repeats included, goes to commCallback.onScanDevice; connecting goes
            // further only when the config asks for it.
            @Override
            public void onScanResult(String deviceName, final String deviceAddress, int mDeviceRssi, byte[] devicesMacAddress, byte[] serviceData) {
                hasScanDevice = true;
                if (scannedAddresses == null) {
                    scannedAddresses = new HashMap<>();
                }
                // The local adapter address is the other half of the role comparison below.
                String macAddress = BleUtils.getBluetoothAdapter(context).getAddress();
                if (!scannedAddresses.containsKey(deviceAddress)) {
                    LogUtil.i(Tag.scanDeviceTag, "扫描到蓝牙设备 remoteAddress: " + deviceAddress + " localAddress: " + macAddress + "  mDeviceRssi: " +
                            mDeviceRssi + ", deviceName = [" + deviceName + "], manufacturerData = [" + BleDataUtils.toSpacedHex(devicesMacAddress) + "], serviceData = [" + BleDataUtils.toSpacedHex(serviceData) + "]");
                    scannedAddresses.put(deviceAddress, true);
                }
                if (BleManager.this.commCallback != null) {
                    BleManager.this.commCallback.onScanDevice(deviceName, devicesMacAddress, serviceData);
                }
                if (!bleConfig.isNeedConnect()) {
                    return;
                }
                // The peer address is given to both client and server before the role is known, so
                // whichever side is used has it.
                bleClient.setDeviceAddress(deviceAddress);
                bleServer.setPendingMessage(deviceAddress);
                // Read before resolveRole overwrites Role.sRole; it is true only if an earlier
                // scan result already made this device the SERVER, and in that case the timeout is
                // not armed again.
                boolean alreadyBeConnected = Role.sRole == Role.SERVER;
                LogUtil.d(TAG, "当前设备未扫到对方蓝牙之前就已被连接? " + alreadyBeConnected);

                if (resolveRole(macAddress, deviceAddress) == Role.SERVER) {
                    // After stopBleCommunication the executor is shut down, so the task is skipped
                    // instead of being submitted to it.
                    if (!executorService.isShutdown()){
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                stopScan();
                            }
                        });
                    }
                    // Arms a 6000 ms timer that restarts the whole flow unless onResult or
                    // onWriteRequest cancels it first.
                    if (!alreadyBeConnected) {
                        interruptWaitingThread();
                        waitingThread = new WaitingThread(6000,
                                "Server not be connected, restart",
                                "Server not connected interrupted",
                                new WaitingThread.IAction() {
                                    @Override
                                    public void perform() {
                                        restartCommunication();
                                    }
                                });
                        waitingThread.start();
                    }
                } else {
                    if (!executorService.isShutdown()){
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // As client: wait 100 ms, drop its own server, advertising and
                                // scan, wait CONNECT_DELAY, then connect; an interruption from
                                // shutdownNow lands in the catch and is only logged.
                                try {
                                    Thread.sleep(100);
                                    stopGattServer();
                                    stopAdvertise();
                                    stopScan();
                                    Thread.sleep(BleProfile.CONNECT_DELAY);
                                    bleClient.connect(context, deviceAddress);
                                } catch (Exception ex) {
                                    LogUtil.e(TAG, ex);
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                LogUtil.e(TAG, "scan failed" + errorCode);
                if (BleManager.this.commCallback != null) {
                    BleManager.this.commCallback.onScanFailed(errorCode);
                }
            }
        };


        statusInfo = StatusInfo.getInstance(this.context);

        bleClient = BleClient.getInstance(this.context);
        bleClient.setCallback(bleClientCallback);

        bleServer = BleServer.getInstance(this.context);
        bleServer.setCallback(bleServerCallback);

        // API level 21 and above uses the Qual advertiser and scanner; older levels use the Sprd
        // pair.
        if (Build.VERSION.SDK_INT >= 21) {
            advertiserStrategy = new BleAdvertiserQualStrategy(this.bleConfig);
            scannerStrategy = new BleScannerQualStrategy(this.bleConfig);
        } else {
            advertiserStrategy = new BleAdvertiserSprdStrategy(this.bleConfig);
            scannerStrategy = new BleScannerSprdStrategy(this.bleConfig);
        }

        advertiserStrategy.setAdvertiseResultListener(advertiseResultListener);
        scannerStrategy.setScanResultListener(scanResultListener);
        advertising = false;
        scanning = false;
        prepareData = PrepareData.getInstance();
    }

    /**
     * 获取角色，当前设备为client还是server
     *
     * @param macAddress 本机地址
     * @param address    目标设备地址
     * @return 设备的角色
     */
    private static Role resolveRole(String macAddress, String address) {
        // A result of 1 gives SERVER and -1 gives CLIENT; 0 (same address) or any other value
        // falls back to CLIENT. The result is also stored in the static Role.sRole, which the
        // callbacks and restart logic read.
        int compareResult = Compare.compareMacAddresses(macAddress, address);
        LogUtil.i(Tag.roleTag, "compareResult=" + compareResult);
        Role role;
        switch (compareResult) {
            case 1:
                role = Role.SERVER;
                LogUtil.d(Tag.roleTag, "Role.RIGHT = server 从设备（被连接）");
                break;
            case -1:
                role = Role.CLIENT;
                LogUtil.d(Tag.roleTag, "Role.LEFT = client 主设备（连接）");
                break;
            default:
                role = Role.CLIENT;
                LogUtil.wtf(Tag.scanDeviceTag, "Same address!");
                break;
        }
        Role.sRole = role;
        return role;
    }

    /**
     * Session status 2 is set before the first write is sent; prepareData is always non-null after
     * the constructor, so sendFirstWrite runs.
     */
    private void startSendingMessage() throws InterruptedException {
        statusInfo.setSessionStatus(2);
        LogUtil.e("mwriteCharacteristic", "startSendMsgToPeripheral thread:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
        if (prepareData != null) {
            LogUtil.i("#### getToBeSentDataForI3Len[%d] ", String.valueOf(prepareData.getI3Len()));
            bleClient.sendFirstWrite();
        }
    }

    private void startAdvertise() {
        LogUtil.d(TAG, "startAdvertise isStartAdvertiser = " + advertising);
        // The flag is set only after startAdvertising returns, so a start that throws leaves it
        // false and the next call tries again.
        if (!advertising) {
            try {
                advertiserStrategy.startAdvertising(context);
                advertising = true;
            } catch (Exception ex) {
                LogUtil.e(TAG, ex);
            }
        }
    }

    private void stopAdvertise() {
        // The flag is cleared before the call, so a second stop does nothing even if
        // stopAdvertising throws.
        if (advertising) {
            LogUtil.d(TAG, "stopAdvertise ");
            advertising = false;
            advertiserStrategy.stopAdvertising();
        }
    }

    private void startScan() {
        LogUtil.d(TAG, "isStartBleScanning = " + scanning);
        if (!scanning) {
            try {
                // Each new scan starts from reset transfer data and a cleared messageReceived
                // flag.
                resetPrepareData();
                scannerStrategy.startScan(context);
                scanning = true;
            } catch (Exception ex) {
                LogUtil.e(TAG, ex);
            }
        }
    }

    private void stopScan() {
        if (scanning) {
            LogUtil.d(Tag.bleFlowTag, "Stop Scanning ");
            scanning = false;
            scannerStrategy.stopScan(context);
        }
    }

    private void startGattServer() throws InterruptedException {
        LogUtil.d(Tag.bleFlowTag, "isStartGatServer = " + gattServerStarted);
        // The flag is set before the retries. For example, with three failures: the first try
        // fails, then after 400 ms retry 0 fails, then after 400 ms retry 1 fails; the loop ends
        // with retry at 2 and the flag goes back to false.
        if (!gattServerStarted) {
            boolean started = bleServer.startServer(context);
            gattServerStarted = true;
            int retry = 0;
            while (!started && retry < MAX_SERVER_START_RETRY) {
                Thread.sleep(SERVER_RETRY_INTERVAL_MS);
                started = bleServer.startServer(context);
                LogUtil.d(TAG, "retry start server time=" + retry + " isStarted=" + started);
                retry++;
            }
            if (!started) {
                LogUtil.w(TAG, "startGattServer: start gatt server retry exhausted.");
                gattServerStarted = false;
            }
        }
    }

    public void stopGattServer() {
        if (gattServerStarted) {
            LogUtil.d(Tag.bleFlowTag, "stopGattServer");
            gattServerStarted = false;
            if (bleServer != null) {
                bleServer.stop();
            }
        }
    }

    public void disconnectClient() {
        if (bleClient != null) {
            bleClient.disconnect();
        }
    }

    /**
     * The role goes to UNKNOWN and the executor and timer are stopped first, so no queued connect
     * or pending restart can start the flow again during teardown.
     */
    public void stopBleCommunication() {
        LogUtil.d(TAG, "stopBleCommunication");
        Role.sRole = Role.UNKNOWN;
        shutdownAll();
        stopScan();
        stopAdvertise();
        stopGattServer();
        disconnectClient();
    }

    /**
     * Usually runs on a WaitingThread. It skips the restart when the side that matches the current
     * role reports isStop; handleReceivedMessage sets BleClient.isStop, so after a completed
     * exchange a CLIENT disconnect does not restart.
     */
    private void restartCommunication() {
        if (restarting) {
            LogUtil.d(TAG, "已经重启");
            return;
        }
        restarting = true;

        switch (Role.sRole) {
            case CLIENT:
                if (null != bleClient && BleClient.isStop) {
                    LogUtil.i(TAG, "left不需要restart:");
                    restarting = false;
                    return;
                }
                break;
            case SERVER:
                if (null != bleServer && bleServer.isStop) {
                    LogUtil.i(TAG, "right不需要restart:");
                    restarting = false;
                    return;
                }
                break;
            case UNKNOWN:
                if (null != bleServer && bleServer.isStop) {
                    LogUtil.i(TAG, "unknown不需要restart:");
                    restarting = false;
                    return;
                }
                break;
            default:
                break;
        }
        // The role is cleared so the next scan result decides it again.
        Role.sRole = Role.UNKNOWN;
        LogUtil.i(TAG, "重走蓝牙通信流程");
        try {
            startBleCommunication();
        } catch (InterruptedException ex) {
            LogUtil.d(TAG, "start ble being interrupted");
        }
        // Cleared even when startBleCommunication was interrupted, so later restarts are not
        // blocked.
        restarting = false;
        if (commCallback != null) {
            commCallback.onRestartCommunication();
        }
    }

    public void restartWithoutScan() {
        if (hasScanDevice) {
            LogUtil.d(TAG, "restartBleWithoutScanDevice: mHaveScanDevice");
            return;
        }
        restartCommunication();
    }

    /**
     * Tears everything down, waits 200 ms, then builds a fresh executor and starts the GATT
     * server. Advertising and scanning begin only after the server reports its services added, not
     * here; an interruption during the sleep or the server retries is thrown to the caller.
     */
    public void startBleCommunication() throws InterruptedException {
        LogUtil.d(TAG, "startBleCommunication");
        stopScan();
        stopAdvertise();
        disconnectClient();
        stopGattServer();
        Thread.sleep(SETTLE_DELAY_MS);
        // The new executor has to be in place before the server starts, since client and server
        // take it from here.
        resetExecutor();
        BleServer.IServerCallback callback = new BleServer.IServerCallback() {
            @Override
            public void onServicesAdded() {
                startAdvertise();
                startScan();
            }
        };
        bleServer.setServerCallback(callback);
        startGattServer();
    }

    public synchronized void prepareData() {
        // A null or empty transfer string leaves the buffers as they are; otherwise they are
        // cleared and filled again.
        if (TextUtils.isEmpty(bleConfig.getConnectTransData())) {
            LogUtil.d(TAG, "prepareData: ConnectTransData null");
            return;
        }
        prepareData.clearBuffers();
        prepareData.prepareDataForI3(bleConfig.getConnectTransData());
    }

    private void resetExecutor() {
        if (executorService != null && !executorService.isShutdown()){
            // shutdownNow interrupts a connect task still running from the previous session; the
            // single new thread then runs later tasks one at a time, in order.
            executorService.shutdownNow();
        }
        executorService = Executors.newSingleThreadExecutor();
        messageReceived = false;
        bleClient.setExecutorService(executorService);
        bleServer.prepare(executorService);
    }

    private void handleReceivedMessage(final String msg) {
        LogUtil.d(TAG, "handleBleReceivedMsg: msg = [" + msg + "]");
        // Session status 7 marks the exchange done. BleClient.isStop is set so a later client
        // disconnect does not restart.
        statusInfo.setSessionStatus(7);
        connected = true;
        BleClient.isStop =true;
        long delay = 100;
        // As server it disables prepareData, sends its first notify, and waits 1000 ms instead of
        // 100 ms before reporting the message.
        if (Role.sRole == Role.SERVER) {
            prepareData.setEnabled(false);
            bleServer.notifyFirst();
            delay = 1000;
        }
        HandlerUtil.runOnUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                if (transDataCallback != null) {
                    transDataCallback.onTransDataSuccess(msg);
                }
            }
        }, delay);
    }

    private void shutdownAll() {
        // Stopping the executor and the timer together leaves no scheduled work from this manager
        // running.
        if (executorService != null && !executorService.isShutdown()){
            executorService.shutdownNow();
        }
        interruptWaitingThread();
    }

    private void interruptWaitingThread() {
        // The reference is dropped only when the thread was not already interrupted.
        if (waitingThread != null && !waitingThread.isInterrupted()) {
            waitingThread.interrupt();
            waitingThread = null;
        }
    }

    /**
     * Clears messageReceived, so the next incoming message is handled again.
     */
    public void resetPrepareData() {
        messageReceived = false;
        prepareData.resetCounts();
        prepareData.setServiceData((byte) 0);
        prepareData.setEnabled(true);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Drops the prepared transfer data and the callbacks, so nothing more is reported to the
     * owner once it is gone.
     */
    public void release() {
        // Does not stop scanning, advertising or any link; call stopBleCommunication for that.
        // Each callback use checks for null, so later events go unreported.
        LogUtil.d(TAG, "release");
        prepareData.clearBuffers();
        commCallback = null;
        transDataCallback = null;
    }
}
