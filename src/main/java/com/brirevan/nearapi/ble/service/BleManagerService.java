/*
 * A bound Android service that runs BleManager operations on short-lived worker threads. Clients
 * bind, get the service through BleServiceBinder.getService, and call the start, restart or stop
 * method with the BleManager to drive. Each of these calls first interrupts the current worker if
 * it is not already marked interrupted. It then replaces managerThread with a new BleManagerThread
 * whose status code selects the operation. Unbinding also interrupts the current worker, so a
 * start or restart still waiting out its delay is dropped.
 */
package com.brirevan.nearapi.ble.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brirevan.log.LogUtil;
import com.brirevan.nearapi.ble.BleManager;
import com.brirevan.nearapi.ble.BleProfile;
import com.brirevan.nearapi.utils.Tag;

/**
 * Description: Ble通信服务
 */
public class BleManagerService extends Service
{
    private static final String logTag = Tag.baseTag + "BleManagerService";

    /**
     * A single binder is returned from every onBind, so all clients reach this same service
     * instance through it.
     */
    private final BleServiceBinder binder = new BleServiceBinder();

    /**
     * 蓝牙通信管理线程
     */
    private BleManagerThread managerThread;

    @Override
    public void onCreate ()
    {
        super.onCreate();
        LogUtil.i(Tag.bleServiceTag, "onCreate");
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind (Intent intent)
    {
        LogUtil.i(Tag.bleServiceTag, "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind (Intent intent)
    {
        LogUtil.i(Tag.bleServiceTag, "onUnbind");

        // In run, an interrupt is caught only around Thread.sleep. It therefore cancels a worker
        // that is still in its delay, but once the sleep has returned the shown code never checks
        // for it.
        if (managerThread != null && !managerThread.isInterrupted())
        {
            managerThread.interrupt();
        }

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        LogUtil.i(Tag.bleServiceTag, "onDestroy");
    }

    /*************************************************************************************************/

    /**
     * <b>Function: </b>启动BLE通信<br>
     */
    public void startBleCommunication (BleManager bleManager)
    {
        LogUtil.i(logTag, "startBleCommunication");
        // Cancelling first means that, of several quick requests, only the last performs its
        // BleManager work while the earlier ones are still in their delay. For example, a start
        // followed within the delay by a stop interrupts the start worker in its sleep, so only
        // the stop reaches the manager.
        if (managerThread != null && !managerThread.isInterrupted())
        {
            managerThread.interrupt();
        }
        managerThread = null;
        // Status 1 sleeps for BleProfile.COMMUNICATION_DELAY, then calls startBleCommunication
        // followed by prepareData on the given manager.
        managerThread = new BleManagerThread(1, bleManager);
        managerThread.start();
    }

    /**
     * <b>Function: </b>蓝牙重启<br>
     */
    public void restartBleCommunication (BleManager bleManager)
    {
        LogUtil.i(logTag, "restartBleCommunication");
        if (managerThread != null && !managerThread.isInterrupted())
        {
            managerThread.interrupt();
        }
        managerThread = null;
        // Status 3 waits the same delay, then calls manager.restartWithoutScan().
        managerThread = new BleManagerThread(3, bleManager);
        managerThread.start();
    }

    /**
     * <b>Function: </b>停止BLE通信<br>
     */
    public void stopBleCommunication (BleManager bleManager)
    {
        LogUtil.i(logTag, "stopBleCommunication");
        LogUtil.d(logTag, "########################################");
        if (managerThread != null && !managerThread.isInterrupted())
        {
            managerThread.interrupt();
        }
        managerThread = null;
        // Status 6 calls stopBleCommunication at once. It has no delay, so a later request cannot cancel
        // it.
        managerThread = new BleManagerThread(6, bleManager);
        managerThread.start();
    }

    /*************************************************************************************************/

    /**
     * 蓝牙通信线程
     * 其中状态值如下：<br>
     * <br> <b>1</b> 启动BLE通信<br>
     * <br> <b>3</b> 重启BLE通信<br>
     * <br> <b>6</b> 停止BLE通信<br>
     */
    class BleManagerThread extends Thread
    {
        /**
         * 蓝牙通信状态值
         */
        private final int status;
        private BleManager manager;

        public BleManagerThread (int status, BleManager manager)
        {
            this.status = status;
            this.manager = manager;
        }

        @Override
        public void run ()
        {
            // A null manager makes the thread log an error and end without touching any status
            // branch.
            if (manager == null)
            {
                LogUtil.e(logTag, "thread run mBleConnectManager is null");
                return;
            }
            LogUtil.d(logTag, "BleManagerThread, status = " + status);
            // The three public methods pass 1, 3 and 6. Any other value falls to default, which
            // only logs.
            switch (status)
            {
                case 1:
                {
                    try
                    {
                        // The delay is the window in which a newer request or onUnbind can cancel
                        // this start. prepareData runs only if startBleCommunication returns
                        // without throwing.
                        Thread.sleep(BleProfile.COMMUNICATION_DELAY);

                        //设备发现启动
                        manager.startBleCommunication();
                        //自动连接开启
                        manager.prepareData();
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt during the delay skips both manager calls, and the thread
                        // then ends quietly.
                        LogUtil.i(logTag, "start thread being interrupted");
                    }
                    break;
                }
                case 6:
                {
                    //设备发现停止
                    manager.stopBleCommunication();
                    break;
                }
                case 3:
                {
                    try
                    {
                        Thread.sleep(BleProfile.COMMUNICATION_DELAY);
                        manager.restartWithoutScan();
                    }
                    catch (InterruptedException e)
                    {
                        LogUtil.i(logTag, "restart thread being interrupted");
                    }
                    break;
                }
                default:
                {
                    LogUtil.e(logTag, "Error BleManagerThread, status = " + status);
                    break;
                }
            }

        }
    }

    /**
     * Ble通信服务绑定
     */
    public class BleServiceBinder extends Binder
    {
        /**
         * Returns the service object itself, so a client bound in the same process can call the
         * start, restart and stop methods on it directly.
         */
        public BleManagerService getService ()
        {
            return BleManagerService.this;
        }
    }
}
