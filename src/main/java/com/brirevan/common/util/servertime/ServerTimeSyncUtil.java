/*
 * Estimates server time from an HTTP reply plus the device's elapsed-realtime clock. init starts
 * an asynchronous request unless one is already running or a successful sync is under three hours
 * old. The reply is delivered on the main thread and stores the server time as initDate and the
 * elapsed time as beginSyncServerTime. getCurrentMillTime calls init when a sync is due, then
 * returns initDate plus the elapsed time since beginSyncServerTime, or the local clock in the
 * cases it checks. All state is static and shared by every caller.
 */
package com.brirevan.common.util.servertime;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.httplib.net.HttpSubscriber;
import com.brirevan.log.LogUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户同步服务器时间,使用watchinit接口获取
 * 定时同步，每隔3小时同步一次，如果网络不稳定、app重启同步失败时，使用系统时间
 * <p>getCurrentMillTime方法可以获取服务器时间，如果未同步成功、或者网络状态不稳定，会使用系统时间
 */
public class ServerTimeSyncUtil {

    private static final String TAG = ServerTimeSyncUtil.class.getSimpleName();

    /**
     * 更新时间间隔 3小时
     */
    private static final long MIN_TIME_INTEVAL = TimeUnit.HOURS.toMillis(3);

    /**
     * 2次强制更新服务器时间的最小间隔
     */
    private static final long MIN_TIME_FORCE_INTEVAL = TimeUnit.MINUTES.toMillis(10);

    private ServerTimeSyncUtil() {
    }

    /**
     * 上次同步服务器时间，系统时间
     */
    private static long lastSyncTime;

    /**
     * 上次强制同步服务器时间，系统时间
     */
    private static long lastForceSyncTime;

    /**
     * 初始服务器同步成功时间
     */
    private static Date initDate;

    /**
     * 上次同步时系统运行时间
     */
    private static long beginSyncServerTime;

    /**
     * 同步服务器时间是否成功
     */
    private static boolean isSuccess;

    /**
     * 是否正在请求服务端，因为http请求是异步请求，在没回来之前，短时间内再次调用getServerTime也可能会发起多次http请求，所以
     */
    private static boolean isRequesting;

    /**
     * 服务器返回的时间
     */
    private static long theTimeFromServer;

    /**
     * 服务器是否比本地快
     */
    private static boolean isServerTimeFastThanLocal;

    private static WatchInitHttpServiceProxy watchInitHttpServiceProxy;

    /**
     * Round-trip time of the first successful request, in ms. 0 means it has not been measured
     * yet; once set, it is reused for every later sync.
     */
    private static long requestTime = 0;

    /**
     * 本次请求发起时的系统运行时间
     */
    private static long requestStartTime;

    /**
     * The class does not implement Cloneable, so Object.clone throws CloneNotSupportedException
     * here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 初始化服务器时间
     */
    public synchronized static void init(Context context) {
        // lastSyncTime stays 0 until the first successful reply, so this check is true until then.
        boolean moreThanInterval = System.currentTimeMillis() - lastSyncTime > MIN_TIME_INTEVAL;
        if (isSuccess && !moreThanInterval) {
            //同步成功并且间隔不到3小时不需要同步
            LogUtil.d(TAG, "not need to sync yet, the server time last time sync still useful.");
            return;
        }
        if (isRequesting) {
            LogUtil.d(TAG, "not need to sync, because there is someone requesting.");
            return;
        }
        // The proxy is created once, with the first context passed in.
        if (watchInitHttpServiceProxy == null) {
            watchInitHttpServiceProxy = new WatchInitHttpServiceProxy(context);
        }
        // Until the first reply arrives, initDate plus the elapsed time since beginSyncServerTime
        // reproduces the local clock; later requests keep the previous baseline until a reply.
        isRequesting = true;
        // 1.更新系统时间标准
        if (initDate == null) {
            initDate = new Date();
            beginSyncServerTime = SystemClock.elapsedRealtime();
        }
        requestStartTime = SystemClock.elapsedRealtime();
        // 2.从服务器获取时间
        getServerDateSync(context);
    }

    private static void getServerDateSync(Context context) {
        LogUtil.i(TAG, "sync server time start.");
        watchInitHttpServiceProxy.getServerTime().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpSubscriber<String>() {
            @Override
            public void onNext(String serverTimeStr) {
                super.onNext(serverTimeStr);
                if (requestTime == 0) {
                    requestTime = SystemClock.elapsedRealtime() - requestStartTime;
                    LogUtil.d(TAG, "requestTime:" + requestTime);
                }
                // The reply must be a decimal count of milliseconds for Long.parseLong. Half of
                // requestTime is added below as the one-way delay, so a 400 ms round trip adds 200
                // ms.
                long serverTime = Long.parseLong(serverTimeStr);
                lastSyncTime = System.currentTimeMillis();
                // 服务器给予服务器更新时间
                long currentServerDate = serverTime + requestTime/2;
                initDate = new Date(currentServerDate);
                // This pairs initDate with the current elapsed time, so later readings advance
                // with elapsedRealtime rather than with the wall clock.
                beginSyncServerTime = SystemClock.elapsedRealtime();
                LogUtil.i(TAG, "sync server time success,serverTime：" + serverTime);
                isSuccess = true;
                theTimeFromServer = serverTime;
                // This compares against the wall clock at reply time. When true,
                // getCurrentMillTime always returns the computed value.
                isServerTimeFastThanLocal = currentServerDate > lastSyncTime;
                isRequesting = false;
            }

            @Override
            public void onHttpError(Throwable defaultResultThrowable) {
                super.onHttpError(defaultResultThrowable);
                // A failure leaves isSuccess and the previous baseline unchanged. Only the guard
                // is released, so a later call can retry.
                isRequesting = false;
                LogUtil.w(TAG, "sync server time fail." + defaultResultThrowable);
            }
        });
    }

    /**
     * 获取同步服务器时间到现在运行时间
     */
    public static long getRunningTimeSinceSyncServerTime() {
        return SystemClock.elapsedRealtime() - beginSyncServerTime;
    }

    /**
     * 获取当前服务器时间,
     * 1.如果从return距离服务器时间的时间长，则用服务器时间返回给外部使用
     * 2.如果外部需要弄成服务器时间，则必须调用此接口，否则可能出现只使用系统时间
     */
    public static long getCurrentMillTime(Context context) {
        return getCurrentMillTime(context, false);
    }

    /**
     * 获取当前服务器时间,
     * 1.如果手表或者系统时间小于服务器时，使用服务器时间
     * 2.如果强制获取服务器时间，则必须调用此接口，否则可能出现只是用系统时间
     */
    public static long getCurrentMillTime(Context context, boolean forceDateTime) {
        // context must be non-null whenever a sync is due, because init receives its application
        // context.
        long lastDate = System.currentTimeMillis();
        boolean moreThanInterval = System.currentTimeMillis() - lastSyncTime > MIN_TIME_INTEVAL;
        if (!isSuccess || moreThanInterval) {
            init(context.getApplicationContext());
        }
        if (initDate == null) {
            LogUtil.d(TAG, "initDate is null, we have to use local time.");
            return System.currentTimeMillis();
        }
        long phoneDate = initDate.getTime() + getRunningTimeSinceSyncServerTime();
        // The computed time is used when it is earlier than the local clock, when the server was
        // ahead at the last sync, or when forced; otherwise the local clock is returned. Example:
        // local 10,000 with computed 9,500 gives 9,500, while computed 10,500 with the server not
        // ahead gives 10,000.
        if (phoneDate < lastDate || isServerTimeFastThanLocal || forceDateTime) {
            lastDate = phoneDate;
        }
        LogUtil.d(TAG, "sync server time whether success:" + isSuccess
                + " syncIntervalTooLong:" + moreThanInterval
                + " lastSyncTime:" + lastSyncTime
                + " , isServerTimeFastThanLocal:" + isServerTimeFastThanLocal
                + " theTimeFromServer:" + theTimeFromServer
                + " final use caculate time:" + (phoneDate == lastDate)
                + " caculateTime:" + phoneDate);
        return lastDate;
    }

    /**
     * 查看上次同步是否成功
     */
    public static boolean isSyncSuccess() {
        return isSuccess;
    }


    /**
     * 强制同步服务时间
     * 1.10分钟内2次强制同步无效
     */
    public static void forceSyncServerDate(Context context) {
        // Force requests made less than ten minutes of elapsed time apart are ignored.
        if (SystemClock.elapsedRealtime() - lastForceSyncTime < MIN_TIME_FORCE_INTEVAL) {
            LogUtil.d(TAG, "forceSyncServerDate: interval not reached");
            return;
        } else {
            LogUtil.d(TAG, "forceSyncServerDate");
        }
        lastForceSyncTime = SystemClock.elapsedRealtime();
        // Clearing isSuccess lets init pass its three-hour check, but init still returns early if
        // a request is in flight.
        isSuccess = false;
        init(context);
    }
}
