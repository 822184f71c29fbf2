/*
 * Runs one BLE data exchange for a host Activity and follows that Activity's lifecycle.
 * initialize() prepares Bluetooth, builds the service connection, handler and session status, and
 * registers listeners for shutdown, alarms and incoming calls. startCommunication() then schedules
 * a connect timeout and a half-time scan restart, and either binds BleManagerService or waits for
 * Bluetooth to turn on. Received data returns through transDataCallback, is optionally held until
 * a shake, and reaches the IBleCommCallback. Session progress lives in the shared StatusInfo,
 * which the service connection and the receivers read, and ON_DESTROY undoes the bindings,
 * listeners and queued messages.
 */
package com.brirevan.nearapi.strategy;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.brirevan.hardware.bluetooth.ble.util.BleUtils;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.BleManager;
import com.brirevan.nearapi.ble.interfaces.IBleCommCallback;
import com.brirevan.nearapi.ble.interfaces.ITransDataSuccessCallback;
import com.brirevan.nearapi.ble.service.BleManagerService;
import com.brirevan.nearapi.ble.utils.NearBleUtils;
import com.brirevan.nearapi.config.BleConfig;
import com.brirevan.nearapi.system.SimpleShakeDetector;
import com.brirevan.nearapi.utils.StatusInfo;
import com.brirevan.nearapi.utils.Tag;
import com.brirevan.nearapi.utils.Utils;

import java.lang.ref.WeakReference;

import static android.content.Context.BIND_AUTO_CREATE;
import static com.brirevan.nearapi.constant.Constants.ALARM_VIEW_SHOWING_ACTION;

/**
 * 蓝牙通信实现类
 *
 */
public class BleCommStrategy implements LifecycleObserver, INearCommStrategy {

    private static final String logTag = Tag.PREFIX + BleCommStrategy.class.getSimpleName();

    /**
     * Message codes for uiHandler. startCommunication schedules the connect and half-time
     * messages, and transDataCallback schedules the shake message.
     */
    private static final int MSG_CONNECT_TIME_OUT = 0x0B;
    private static final int MSG_SHAKE_TIME_OUT = 0xC;
    private static final int MSG_SCAN_HALF_TIME = 0xD;
    /**
     * Static, so every instance in the process shares this count. handleConnectTimeout increments
     * it and resets it to 0 once it reaches 3.
     */
    public static int consecutiveConnectFailures = 0;
    private TelephonyManager telephonyManager;
    private ServiceConnection serviceConnection;

    private Context appContext;
    /**
     * 宿主Activity
     */
    private Activity activity;

    /**
     * 蓝牙通信服务
     */
    private BleManagerService bleService = null;

    private StatusInfo statusInfo;

    /**
     * commStarted makes startBleCommunication and bindBleService start the service at most once
     * per instance. receiverRegistered records whether bluetoothStateReceiver has to be
     * unregistered.
     */
    private volatile boolean commStarted = false;
    private volatile boolean receiverRegistered = false;
    /**
     * Set as soon as bindService is requested and cleared after the unbind in onActivityDestroy.
     */
    private boolean serviceBound = false;

    //用户是否在通信, 供系统销毁时使用, 如果没有则无需调用stopCommunication
    private boolean communicating;

    private IBleCommCallback callback;
    private BleConfig config;
    private UiHandler uiHandler;
    private BleManager bleManager;
    private LifecycleOwner lifecycleOwner;

    /**
     * elapsedRealtime taken in startCommunication; it is used only to log how long a failed
     * connect attempt ran.
     */
    private long connectStartTime;

    private SimpleShakeDetector shakeDetector;

    /**
     * Guards startShakeDetector and stopShakeDetector so that each runs its body only once per
     * listening cycle.
     */
    private boolean shakeListening;

    /**
     * Both the activity and lifecycleOwner must be non-null, while config and callback are not
     * checked here. transDataCallback is a field initializer, so it already exists when it is
     * handed to BleManager below. Registering as an observer here ties the ON_DESTROY cleanup to
     * the owner's lifecycle.
     */
    public BleCommStrategy(Activity activity, LifecycleOwner lifecycleOwner, BleConfig config, IBleCommCallback callback) {
        if (activity == null) {
            throw new NullPointerException("activity not null");
        }
        if (lifecycleOwner == null) {
            throw new NullPointerException("lifecycleOwner not null");
        }
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.lifecycleOwner = lifecycleOwner;
        this.lifecycleOwner.getLifecycle().addObserver(this);
        bleManager = new BleManager(appContext, config, callback, transDataCallback);
        this.callback = callback;
        this.config = config;
        this.shakeListening = false;
        shakeDetector = new SimpleShakeDetector(appContext);
    }


    @Override
    public void initialize() {

        // Turns Bluetooth on if it is off, and records whether this app did so; releaseResources
        // later uses that record to decide whether to close Bluetooth.
        NearBleUtils.prepareBluetooth(appContext);
        // 请求蓝牙延时关闭
        NearBleUtils.requestDelayedClose(appContext);

        //绑定蓝牙服务通道
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // 当绑定成功时，返回服务
                LogUtil.i(logTag, "onServiceConnected: 蓝牙服务已连接");
                Utils.onBleServiceConnected(appContext);

                // bleService is assigned before the status check because startBleCommunication
                // returns early while bleService is null. Only sessions in status 1 or 3 go on to
                // start.
                bleService = ((BleManagerService.BleServiceBinder) service)
                        .getService();
                int sessionStatus = statusInfo.getSessionStatus();
                // 1: 通信开始, 3: 连接设备中
                if (sessionStatus == 1
                        || sessionStatus == 3) {
                    startBleCommunication();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                LogUtil.i(logTag, "[onServiceDisconnected]");
                // 当异常情况,服务已断开时,把蓝牙通信置空,并断开
                if (bleService != null) {
                    bleService.stopBleCommunication(bleManager);
                    bleService = null;
                }
            }
        };

        // Created without a Looper argument, so the handler binds to the calling thread's looper.
        // initialize must therefore run on a looper thread, and it must run before
        // startCommunication, which posts to this handler.
        uiHandler = new UiHandler(this);

        statusInfo = StatusInfo.getInstance(appContext);
        // 每次进来重置会话状态
        statusInfo.resetStatus();

        registerListeners();
    }

    private void registerListeners() {
        //注册当关机或播放闹钟响铃通知, 此时关闭界面
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        intentFilter.addAction(ALARM_VIEW_SHOWING_ACTION);
        // Registered on the activity, so unregisterListeners has to unregister through the same
        // activity. Both the receiver and the call listener end in finishActivity.
        activity.registerReceiver(shutdownReceiver, intentFilter);

        this.telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // 注册当有来电时通知, 有来电时关闭界面
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * Returns early once communication has started or while the service is not yet connected. That
     * lets both onServiceConnected and bindBleService call it without starting the service twice.
     */
    private void startBleCommunication() {
        if (commStarted) {
            return;
        }

        if (bleService == null) {
            return;
        }

        LogUtil.d(logTag, "startBleCommunication");
        bleService.startBleCommunication(bleManager);
        commStarted = true;
    }

    private void notifyDataReceived(String dataStr) {
        if (callback != null) {
            callback.onReceiveDataSuccess(dataStr);
        }
    }

    /**
     * 通信超时处理
     * 需要连接时按连接超时处理，否则停止通信并回调超时
     */
    private void handleTimeOutMessage() {
        // Both modes share the single MSG_CONNECT_TIME_OUT message, and the mode decides what a
        // timeout means.
        if (config.isNeedConnect()) {
            handleConnectTimeout();
        } else {
            handleNoConnectTimeout();
        }
    }

    /**
     * 超时时间过半时重启扫描，只用于不需要连接的模式
     */
    private void handleScanHalfTime() {
        // In connect mode the half-time message is ignored, so scanning is restarted only in
        // advertising-only mode.
        if (config.isNeedConnect()) {
            return;
        }
        restartScan();
    }

    /**
     * 停止扫描，然后重新开始扫描
     */
    private void restartScan(){
        LogUtil.d(logTag,"扫描超过一半时长没扫描到设备，重启扫描流程");
        if (bleService != null) {
            bleService.restartBleCommunication(bleManager);
        }
        clearScanHalfTimeMessage();
    }


    private void handleNoConnectTimeout() {
        if (bleService != null) {
            bleService.stopBleCommunication(bleManager);
        }

        if (callback != null) {
            callback.onTimeOut();
        }

    }

    /**
     * 连接超时时，若数据已传输成功则不处理，否则停止通信并关闭蓝牙
     */
    private void handleConnectTimeout() {

        // isConnected is checked first, so a timeout that fires while a connection exists neither
        // stops the service nor counts as a failure.
        if (bleManager.isConnected()) {
            LogUtil.d(logTag, "onBleConnectTimeOut: isTransDataSuccessful");
            return;
        }
        long connectTime = SystemClock.elapsedRealtime() - connectStartTime;
        LogUtil.e(logTag, "onBleConnectTimeOut 没有接收到蓝牙信号 , connectTime = " + connectTime);

        LogUtil.d(logTag, "蓝牙连接通信失败，关闭蓝牙重启");
        if (bleService != null) {
            bleService.stopBleCommunication(bleManager);
        }

        // 关闭蓝牙开关
        NearBleUtils.closeBluetooth(appContext);

        // Example with three connect timeouts in a row: the counter goes 1, 2, 3, and the third
        // kills the Bluetooth process and resets the counter to 0. Each of the three still calls
        // onTimeOut.
        consecutiveConnectFailures++;

        if (consecutiveConnectFailures >= 3) {
            LogUtil.d(logTag, "碰到连续三次蓝牙连接通信失败时强制杀死蓝牙进程！");
            Utils.killProcess("com.android.bluetooth", appContext);
            consecutiveConnectFailures = 0;
        }

        if (callback != null) {
            callback.onTimeOut();
        }
    }

    /**
     * Clears both session timers. It runs when data arrives and on stop, so neither timeout fires
     * after the exchange has ended. Shake timeouts are removed separately by stopShakeDetector.
     */
    private void clearTimeScheduler() {
        if (uiHandler.hasMessages(MSG_CONNECT_TIME_OUT)) {
            LogUtil.e(logTag, "clearTimeScheduler: removeMessages BLE_CONNECTION_TIME_OUT");
            uiHandler.removeMessages(MSG_CONNECT_TIME_OUT);
        }
        clearScanHalfTimeMessage();
    }

    private void clearScanHalfTimeMessage() {
        if (uiHandler.hasMessages(MSG_SCAN_HALF_TIME)) {
            LogUtil.e(logTag, "clearTimeScheduler: removeMessages CODE_SCAN_HALF_TIME");
            uiHandler.removeMessages(MSG_SCAN_HALF_TIME);
        }
    }


    /**
     * Static and holding only a WeakReference, so delayed messages in the queue do not keep the
     * strategy, and through it the activity, reachable. Messages that arrive after the strategy is
     * collected are dropped.
     */
    public static class UiHandler extends Handler {

        WeakReference<BleCommStrategy> strategyRef;

        UiHandler(BleCommStrategy strategy) {
            strategyRef = new WeakReference<>(strategy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(Tag.handlerTag, "handleMessage what==" + msg.what);
            BleCommStrategy strategy = strategyRef.get();
            if (strategy == null) {
                LogUtil.e(logTag, "activity == null");
                return;
            }

            switch (msg.what) {
                case MSG_CONNECT_TIME_OUT: {
                    strategy.handleTimeOutMessage();
                    break;
                }
                case MSG_SCAN_HALF_TIME: {
                    strategy.handleScanHalfTime();
                    break;
                }
                case MSG_SHAKE_TIME_OUT: {
                    if (msg == null) {
                        LogUtil.e(logTag, "CODE_SHAKE_TIME_OUT msg == null");
                        return;
                    }
                    // msg.obj is the dataStr queued by transDataCallback. If no shake happens in
                    // time, the detector is stopped and the data is still delivered through the
                    // same callback.
                    strategy.stopShakeDetector();
                    strategy.notifyDataReceived((String) msg.obj);
                    break;
                }
                default:
                    LogUtil.e(logTag, "unexpected value");
                    break;
            }

        }


    }

    /**
     * 此方法用于绑定蓝牙服务，服务已存在时直接开始通信
     *
     * @param bleService        服务
     * @param serviceConnection serviceConnection
     */
    void bindBleService(BleManagerService bleService, ServiceConnection serviceConnection) {
        // The bleService parameter hides the field of the same name, and callers pass that field.
        // When it is null, the service is bound with BIND_AUTO_CREATE and communication starts
        // later from onServiceConnected; otherwise it starts at once.
        if (commStarted) {
            return;
        }
        if (bleService == null) {
            Intent intent = new Intent(activity, BleManagerService.class);
            activity.bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            serviceBound = true;
        } else {
            // 服务已存在, 直接开始通信
            startBleCommunication();
        }
    }

    private ITransDataSuccessCallback transDataCallback = new ITransDataSuccessCallback() {
        @Override
        public void onTransDataSuccess(String dataStr) {
            // Data has arrived, so the connect timeout and the half-time restart are cancelled
            // first.
            clearTimeScheduler();

            if (config.isNeedShakeDetector()) {
                // The timeout message carries dataStr, so the data can still be delivered if no
                // shake is detected within getShakeDetectorTimeout milliseconds.
                Message message = Message.obtain();
                message.what = MSG_SHAKE_TIME_OUT;
                message.obj = dataStr;
                uiHandler.sendMessageDelayed(message, config.getShakeDetectorTimeout());
                LogUtil.d(logTag, "playerTogetherSurpriseAudio#OnCompletionListener.onCompletion: 若20s后无操作自动返回主页");

                // If the activity is already finishing or destroyed, the detector is not started.
                // The queued shake-timeout message remains and still delivers the data, unless
                // onActivityDestroy clears the handler first.
                HandlerUtil.runOnUIThreadDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityFinishing()) {
                            LogUtil.w(logTag, "ScanActivity is finish");
                        } else {
                            startShakeDetector(dataStr);
                            if (callback != null) {
                                callback.onShakeDetectorStart();
                            }
                        }
                    }
                }, 500);

            } else {
                if (callback != null) {
                    callback.onReceiveDataSuccess(dataStr);
                }
            }
        }
    };

    /**
     * 蓝牙状态广播接收器
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                LogUtil.d(logTag, "### Bluetooth State has changed ##");
                // A missing extra defaults to STATE_ON, which resumes binding when the session
                // status is 1 or 3.
                int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_ON);
                LogUtil.d(logTag, "onReceive: btState=" + btState);
                switch (btState) {
                    case BluetoothAdapter.STATE_OFF:
                        // 蓝牙关闭后,重新打开蓝牙
                        NearBleUtils.prepareBluetooth(appContext);
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // 暂时先不处理
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // 开启蓝牙后,继续进行蓝牙通信
                        int sessionStatus = statusInfo.getSessionStatus();
                        // 1: 通信开始, 3: 连接设备中
                        if (sessionStatus == 1
                                || sessionStatus == 3) {
                            // 延迟关闭蓝牙
                            NearBleUtils.requestDelayedClose(context);
                            // 开启蓝牙通信
                            bindBleService(bleService, serviceConnection);
                        }

                        break;
                    default:
                        LogUtil.w(logTag, "onReceive: ?state");
                        break;
                }
            }
        }
    };

    //广播，监听关机或闹钟响铃
    private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.d(logTag, "onReceive: " + action);
            //系统关机或来闹钟, activity finish
            if (Intent.ACTION_SHUTDOWN.equals(action) || ALARM_VIEW_SHOWING_ACTION.equals(action)) {
                finishActivity();
            }
        }
    };

    /**
     * Only CALL_STATE_RINGING closes the activity; idle and off-hook states are ignored.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            LogUtil.d(logTag, "state---->>" + state);
            switch (state) {
                // 无通话或待机状态
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                // 来电状态
                case TelephonyManager.CALL_STATE_RINGING:
                    // activity finish
                    finishActivity();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void startCommunication() {
        // Must run after initialize, which creates uiHandler and statusInfo. Example: a
        // connectTimeout of 20000 ms queues the half-time restart at 10000 ms and the timeout at
        // 20000 ms. With the builder default of 0, both messages are queued with no delay.
        enableScreenKeepOn();
        this.communicating = true;
        this.connectStartTime = SystemClock.elapsedRealtime();
        long connectTimeout = config.getConnectTimeout();
        uiHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIME_OUT, connectTimeout);
        uiHandler.sendEmptyMessageDelayed(MSG_SCAN_HALF_TIME, connectTimeout / 2);
        LogUtil.i(logTag, "mUiHandler.sendEmptyMessageDelayed: BLE_CONNECTION_TIME_OUT " + config.getConnectTimeout());

        // Only status 0 starts a session. Status 7 means a shake already delivered the data, so
        // the timers are cleared and the activity closes. Any other status is only logged, and the
        // timers queued above stay in place.
        int sessionStatus = statusInfo.getSessionStatus();
        switch (sessionStatus) {
            case 0:
                // 空闲状态, 设置为通信开始, 然后开始发送蓝牙通信请求
                statusInfo.setSessionStatus(1);
                if (callback != null) {
                    callback.onCommunicationStart();
                }

                // When Bluetooth is off, the session waits for ACTION_STATE_CHANGED, and
                // bluetoothStateReceiver binds once STATE_ON arrives.
                boolean bleState = BleUtils.isBluetoothEnabled(appContext);
                if (bleState) {
                    LogUtil.i(logTag, "start bind service");
                    // 延迟关闭蓝牙
                    NearBleUtils.requestDelayedClose(appContext);
                    // 开启蓝牙通信
                    bindBleService(bleService, serviceConnection);
                } else {
                    // receiverRegistered stops the same receiver from being registered twice if
                    // this branch runs again.
                    if (!receiverRegistered) {
                        LogUtil.i(logTag, "register receiver");
                        // 动态注册蓝牙广播消息接收器
                        activity.registerReceiver(bluetoothStateReceiver, new IntentFilter(
                                BluetoothAdapter.ACTION_STATE_CHANGED));
                        receiverRegistered = true;
                    }
                }
                break;
            case 7:
                // 已通过摇晃返回数据
                clearTimeScheduler();
                finishActivity();
                break;
            default:
                LogUtil.e(logTag, "default");
                break;
        }

    }


    @Override
    public void stopCommunication() {
        // Does nothing unless startCommunication has run since the last stop, so repeated calls
        // have no effect.
        if (!communicating) {
            return;
        }

        this.communicating = false;

        disableScreenKeepOn();
        clearTimeScheduler();
        if (bleService != null) {
            bleService.stopBleCommunication(bleManager);
        }
        statusInfo.setSessionStatus(6);
    }


    /**
     * Called last from onActivityDestroy. It closes Bluetooth only when prepareBluetooth was the
     * one that switched it on.
     */
    private void releaseResources() {
        if (communicating) {
            stopCommunication();
        }
        bleManager.stopBleCommunication();
        bleManager.release();
        if (NearBleUtils.openedByApp){
            NearBleUtils.closeBluetooth(appContext);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onActivityStart() {
        LogUtil.d(logTag, "onActivityStart");
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onActivityResume() {
        LogUtil.d(logTag, "onActivityResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onActivityPause() {
        LogUtil.d(logTag, "onActivityPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onActivityStop() {
        LogUtil.d(logTag, "onActivityStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy() {
        LogUtil.d(logTag, "onActivityDestroy");
        // Order matters: queued timers are removed first so no timeout runs during teardown.
        // Receivers and the binding go next, then the session status, the shake detector and
        // BleManager.
        uiHandler.removeCallbacksAndMessages(null);
        unregisterListeners();
        // Unbinds whenever bindService was called, connected or not.
        if (serviceBound) {
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
        statusInfo.resetStatus();
        stopShakeDetector();
        bleManager.stopBleCommunication();
        releaseResources();
    }


    /**
     * Failures are logged instead of thrown, so onActivityDestroy still goes on to unbind and
     * release.
     */
    private void unregisterListeners() {
        try {
            activity.unregisterReceiver(shutdownReceiver);

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

            if (receiverRegistered) {
                activity.unregisterReceiver(bluetoothStateReceiver);
            }

        } catch (Exception e) {
            LogUtil.e(logTag, "unregisterListener", e);
        }
    }


    /**
     * activity finish
     */
    public void finishActivity() {
        // Keeps finish() from being called again when several triggers fire: shutdown, alarm, a
        // ringing call, or status 7 after a shake.
        if (isActivityFinishing()) {
            return;
        }

        LogUtil.d(logTag, "activityFinish");
        activity.finish();
    }

    public boolean isActivityFinishing() {
        return activity.isDestroyed() || activity.isFinishing();
    }


    public void enableScreenKeepOn() {
        // Window flags are changed through a UI-thread post, so this can be called from any
        // thread.
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(logTag, "enableScreenKeepOn");
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public void disableScreenKeepOn() {
        HandlerUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(logTag, "disableScreenKeepOn");
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * 停止摇晃监听
     */
    public void stopShakeDetector() {
        if (shakeListening == false) {
            return;
        }
        // 移除摇晃事件的延时
        uiHandler.removeMessages(MSG_SHAKE_TIME_OUT);
        shakeDetector.stop();
        shakeListening = false;
        LogUtil.e(Tag.shakeTag, "停止摇晃监听");
    }


    public void startShakeDetector(final String dataStr) {
        if (shakeListening) {
            return;
        }
        // The flag is set before the background start, so a second call made in between returns
        // early.
        shakeListening = true;
        shakeDetector.addListener(new SimpleShakeDetector.Listener() {
            @Override
            public void hearShake() {
                LogUtil.d(logTag, "加速传感器状态监听：监听到摇晃");
                // 监听到摇晃事件后,停止监听并更新会话状态
                stopShakeDetector();

                // Status 7 makes a later startCommunication finish the activity instead of
                // starting a new session.
                statusInfo.setSessionStatus(7);
                // 给回调返回数据
                if (callback != null) {
                    callback.onReceiveDataSuccess(dataStr);
                }

            }
        });
        // 开启摇晃监听事件
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                shakeDetector.start();
                LogUtil.d(Tag.shakeTag, "开启摇晃监听");
            }
        });
    }

}
