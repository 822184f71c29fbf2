/*
 * Decides when to reconnect IM or probe the network, and counts the outcome into a per-day record.
 * triggerDetect either runs a throttled server probe or, when module switch 3372 is open,
 * reconnects IM under intervals read once from that switch's extra JSON. Integer codes queued in
 * typeList by the trigger, reconnect, send and IM-status paths are folded into counters by
 * updateOrUploadImBuryPointRecord. That method stores the counters and uploads the previous day's
 * record when the date changes. All timing uses SystemClock.elapsedRealtime, and the public entry
 * points are synchronized on the singleton.
 */
package com.brirevan.deal.message.monitor;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.deal.message.bigdata.ImRecordBuryPoint;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.net.NetMonitorHttpProxy;
import com.brirevan.httplib.HttpManager;
import com.brirevan.httplib.okhttp.OnHttpSuccessMonitorListener;
import com.brirevan.im.client.IMClient;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 网络监控类，建议使用单例。所有触发网络监控，上传bury point都需在此类实现
 */
public class NetMonitorManager {

    // log tag
    private static final String TAG = "NetMonitorManager";
    private static final int NET_CONNECTED_EFFECTIVE_TIME = 1; // HTTP成功后网络视为有效的默认时长，单位：秒
    private static final int TRIGGER_NET_BUT_NOT_COUNT = 4; // 防抖使用
    /**
     * Lazy singleton; getInstance is synchronized, so the constructor runs only once. Only
     * the instance stored by compareAndSet is ever returned.
     */
    private static final AtomicReference<NetMonitorManager> INSTANCE = new AtomicReference<>();

    /**
     * Source of the serverVersion request that realTriggerNet uses as its network probe.
     */
    private final NetMonitorHttpProxy mNetMonitorHttpProxy;

    // HTTP 使用
    /**
     * 上次HTTP请求成功时间，由 {@link HttpManager} 触发记录
     */
    private long lastHttpSuccessTime = 0;
    /**
     * 上次网络检测请求失败时间
     */
    private volatile long lastDetectFailTime = 0;

    // bury point 记录使用
    private volatile List<Integer> typeList = new ArrayList<>(); // 记录需要在bury point 记录的状态
    /**
     * Baseline for judgeWhetherConnectIm's throttle and for the 8s/25s windows in
     * dealReceiveImResult; it stays zero until the first recorded reconnect.
     */
    private long latestReconnectImTime; // 触发IM重连时记录
    /**
     * Set by recordStatus and cleared by dealReceiveImResult once a result is classified or 25s
     * have passed.
     */
    private boolean isTriggerReconnectIm;
    /**
     * 重连成功触发，详见 {@link #dealReceiveImResult()}
     */
    private long reconnectSucTime; // 开启重连后，重连成功的时间点
    /**
     * Mirrors the argument of the last reconnectIM call; while it is false, dealReceiveImResult
     * records nothing.
     */
    private boolean isRecordState;
    private boolean isFirstSendMsgFrag; // 每次进入详情页第一次发送消息才上传bury point
    /**
     * 触发检测的次数，用于选取可触发的时间间隔
     */
    private int triggerDetectCount;
    private int tryTriggerNetButNot; // 累计因过于频繁而未触发网络检测的次数

    // 防抖使用
    private PreventShaking preventShaking;
    private boolean isInitPreventShaking; // 初始化开关。避免每次触发获取字段

    private NetMonitorManager() {
        Context context = WeiChatApp.getAppContext();
        mNetMonitorHttpProxy = new NetMonitorHttpProxy(context);
        // Every successful HTTP request made through HttpManager refreshes lastHttpSuccessTime.
        // That value both throttles probes and lets judgeWhetherConnectIm skip the probe while the
        // network was recently proven good.
        HttpManager.getInstance(context).setOnHttpSuccessMonitorListener(new OnHttpSuccessMonitorListener() {
            @Override
            public void onHttpSuccessMonitor() {
                LogUtil.d(TAG, "onHttpSuccessMonitor");
                lastHttpSuccessTime = SystemClock.elapsedRealtime();
                if (PushStatusChangedReceiver.isIMDisconnected()) {
                    MessageBigDataSender.imDisconnectOnHttpSuccess();
                }
            }
        });
    }

    /**
     * 获取网络监控对象
     *
     * @return {@link NetMonitorManager}
     */
    public static synchronized NetMonitorManager getInstance() {
        // cas
        for (; ; ) {
            NetMonitorManager inst = INSTANCE.get();
            if (inst != null) {
                return inst;
            }

            inst = new NetMonitorManager();
            if (INSTANCE.compareAndSet(null, inst)) {
                return inst;
            }
        }
    }

    /**
     * 检测IM与网络状态，按开关决定触发网络检测或IM重连
     */
    public synchronized void triggerDetect() {
        try {
            // Runs first on every trigger, so launch codes are queued and the next send is marked
            // as the first one even when no detection follows.
            recordFirstLaunch();
            Context context = WeiChatApp.getAppContext();

            // This path returns before any config is loaded, so triggerNetDetect throttles with
            // whatever config an earlier open-switch call read, or with the defaults.
            if (!ModuleSwitchUtil.isSwitchOpen(context, 3372, false)) {
                triggerNetDetect();
                return;
            }

            // isInitPreventShaking keeps a missing or unparsable config from being re-read on
            // every trigger; the resulting null then means the defaults apply.
            if (preventShaking == null && !isInitPreventShaking) {
                initImPreventShaking(context);
            }

            triggerReconnectIm();

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so a failing check does not propagate to the
            // caller.
            LogUtil.d(TAG, "triggerDetect error: ", e);
        }
    }

    /**
     * 开关关闭时的触发方式
     *
     * <p>检查网络状态，再决定是否触发
     */
    protected void triggerNetDetect() {
        if (judgeImAndNetStatus()) {
            return;
        }

        // Throttled against whichever is later, the last HTTP success or the last failed probe.
        // Passing false means a successful probe does not reconnect IM.
        realTriggerNet(false, Math.max(lastHttpSuccessTime, lastDetectFailTime));
    }

    /**
     * 开关开启时的触发方式
     *
     * <p>判断是否可重连IM，可以则直接重连IM
     */
    protected void triggerReconnectIm() {

        // 1. 判断是否能触发 reconnect IM
        if (!judgeWhetherConnectIm()) {
            return;
        }

        // 2. 可触发 reconnect IM
        reconnectIM(true, true);
        LogUtil.d(TAG, "notify reconnect im");
    }

    /**
     * IM重连接
     *
     * @param isRecordState     是否记录重连过程
     * @param increaseDetectCount  是否累加 triggerDetectCount
     *
     * @see IMClient#reconnectIM()
     */
    public synchronized void reconnectIM(boolean isRecordState, boolean increaseDetectCount) {
        LogUtil.d(TAG, "reconnectIM: isRecordState = [" + isRecordState + "], increaseDetectCount = [" + increaseDetectCount + "]");

        this.isRecordState = isRecordState;
        // The reconnect is requested even when recording is off; only the bookkeeping below
        // depends on the flag.
        IMClient.getInstance(ContextUtils.getContext()).reconnectIM();

        if (!isRecordState) {
            return;
        }

        recordStatus(increaseDetectCount);
    }

    /**
     * 仅当触发IM重连才记录
     */
    private void recordStatus(boolean increaseDetectCount) {
        // Code 3 is counted as imReconnectTimes.
        typeList.add(3);
        latestReconnectImTime = SystemClock.elapsedRealtime();
        isTriggerReconnectIm = true;

        // False when called from the probe callback, because realTriggerNet already counted that
        // attempt.
        if (increaseDetectCount) {
            triggerDetectCount++;
        }

        // Clearing the success time ends any online period being measured, so duringImReconnect
        // reports false until the new reconnect succeeds.
        reconnectSucTime = 0;
    }

    /**
     * 判断是否可以执行重连IM
     */
    protected boolean judgeWhetherConnectIm() {
        // Throttled on the last recorded reconnect. While latestReconnectImTime is still zero, the
        // difference equals the device uptime.
        if (!judgeWhetherDetect(latestReconnectImTime)) {
            LogUtil.d(TAG, "do nothing when trigger reconnect im too frequent");
            return false;
        }

        boolean notNeedTrigger = judgeImAndNetStatus();
        if (notNeedTrigger) {
            LogUtil.d(TAG, "im is online or net is disconnected");
            return false;
        }

        // 防抖开关 关闭 或 没配置防抖项代表不需要触发网络
        boolean nonetRequired = preventShaking == null || !preventShaking.triggerNet;
        if (nonetRequired) {
            return true;
        }

        // This line is reached only with a config whose triggerNet is set, so the configured value
        // is the one used.
        int netEffectiveTime = preventShaking == null ? NET_CONNECTED_EFFECTIVE_TIME : preventShaking.netEffectiveTime;

        // A request succeeded after the last failed probe and within netEffectiveTime seconds (1s
        // by default). The network therefore counts as working, and IM may reconnect without a
        // probe.
        if (lastHttpSuccessTime > lastDetectFailTime
                && SystemClock.elapsedRealtime() - lastHttpSuccessTime <= TimeUnit.SECONDS.toMillis(netEffectiveTime)) {
            return true;
        }

        long latestTime = Math.max(lastHttpSuccessTime, lastDetectFailTime);

        // 累计未触发次数达到上限时，不再以上次时间判断频率
        boolean shouldTriggerNet = tryTriggerNetButNot >= TRIGGER_NET_BUT_NOT_COUNT;
        // The probe runs asynchronously and reconnects IM from its callback, so this path returns
        // false and does not reconnect now.
        realTriggerNet(true, shouldTriggerNet ? 0 : latestTime);

        return false;
    }

    /**
     * 判断IM 和 网络状态
     *
     * @return true 表示IM在线或网络不通
     */
    private boolean judgeImAndNetStatus() {
        // A true result means no action: IM is not flagged as disconnected, or the device has no
        // network to reconnect over.
        if (!PushStatusChangedReceiver.isIMDisconnected()) {
            return true;
        }

        if (!NetworkUtil.isConnected(WeiChatApp.getAppContext())) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否可触发网络检测
     */
    private boolean judgeWhetherDetect(long lastTime) {
        long triggerNetLimitTime = getTriggerNetLimitTime();
        long timeDiff = SystemClock.elapsedRealtime() - lastTime;

        // For example, with the default intervals and triggerDetectCount 2, the limit is 5
        // minutes. A call 300001 ms after lastTime passes, and one at exactly 300000 ms does not.
        return timeDiff > triggerNetLimitTime;
    }

    /**
     * 获取可触发网络间隔
     */
    private long getTriggerNetLimitTime() {
        int[] triggerNetPeriod = preventShaking != null && preventShaking.triggerNetPeriod != null && preventShaking.triggerNetPeriod.length > 0
                ? preventShaking.triggerNetPeriod : new int[]{5, 5, 5, 5, 10};
        // The count is clamped to the last entry. With the defaults, counts 0 to 3 wait 5 minutes,
        // and the fifth and every later attempt waits 10 minutes (600000 ms).
        int index = triggerDetectCount >= triggerNetPeriod.length ? triggerNetPeriod.length - 1 : triggerDetectCount;
        LogUtil.d(TAG, "index = " + index);
        return TimeUnit.MINUTES.toMillis(triggerNetPeriod[index]);
    }

    /**
     * 初始化IM防抖动配置
     *
     * @param context 上下文
     */
    private void initImPreventShaking(Context context) {
        String json = ModuleSwitchUtil.getSwitchExtra(context, 3372, "");

        // A parse that yields null leaves preventShaking null, which every reader treats as having
        // no config.
        preventShaking = JSONUtil.fromJson(json, PreventShaking.class);
        isInitPreventShaking = true;
        LogUtil.d(TAG, "prevent shaking config: " + preventShaking);
    }

    /**
     * 直接触发网络
     *
     * @param reconnectIm 是否检测IM
     */
    private void realTriggerNet(boolean reconnectIm, long lastTime) {
        if (!judgeWhetherDetect(lastTime)) {
            // Counted so that after TRIGGER_NET_BUT_NOT_COUNT skipped attempts,
            // judgeWhetherConnectIm measures from zero instead of from the last probe time.
            tryTriggerNetButNot++;
            LogUtil.d(TAG, "do nothing when trigger net too frequent");
            return;
        }

        // Counted before the request finishes, so a failed probe still lengthens the next
        // interval.
        triggerDetectCount++;
        tryTriggerNetButNot = 0;
        typeList.add(6);

        // Only subscribeOn is set, so both callbacks run on an io thread and reach the
        // synchronized reconnectIM from there.
        mNetMonitorHttpProxy.serverVersion()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        // IM and network are checked again because they may have changed while the
                        // request was in flight.
                        if (reconnectIm && !judgeImAndNetStatus()) {
                            reconnectIM(true, false);
                        }
                    }
                }, throwable -> {
                    LogUtil.e(TAG, "serverVersion error: ", throwable);
                    // Feeds the max() baseline used by both trigger paths, which pushes the next
                    // probe back by one interval.
                    lastDetectFailTime = SystemClock.elapsedRealtime();
                });
    }

    /**
     * 收到IM连接状态后，记录重连结果
     *
     * <ol>
     * <li>
     * 重连成功后的在线期间IM离线：记录在线时长并上报
     * </li>
     * <li>
     * 触发重连后 25s 内IM上线：记录重连成功并上报
     * </li>
     * <li>
     * 触发重连后 8s 至 25s 内IM仍离线：记录并上报
     * </li>
     * </ol>
     */
    public synchronized void dealReceiveImResult() {

        // Only results that follow a recorded reconnectIM call are classified.
        if (!isRecordState) {
            LogUtil.d(TAG, "dealReceiveImResult: 不记录状态");
            return;
        }

        long onLineDuration = 0;
        boolean isUpdate = false;

        boolean isImOnLine = PushStatusChangedReceiver.isIMOnline();
        // IM dropped after a recorded successful reconnect, so the time online since then is
        // queued as code 5 with this duration.
        if (!isImOnLine && reconnectSucTime != 0L) {
            onLineDuration = SystemClock.elapsedRealtime() - reconnectSucTime;
            typeList.add(5);
            reconnectSucTime = 0L;
            isUpdate = true;
        }

        // not trigger reconnect IM
        if (!isTriggerReconnectIm) {
            // Without a pending reconnect, only the online-period record can be written.
            if (isUpdate) {
                updateOrUploadImBuryPointRecord(onLineDuration);
            }
            return;
        }

        LogUtil.d(TAG, "record bury point when a reconnect is triggered");
        // For example, a result 5s after the reconnect while online records codes 4 and 7. A
        // result 10s after while offline records 7. A result 5s after while offline records
        // nothing and keeps waiting.
        long time = SystemClock.elapsedRealtime() - latestReconnectImTime;

        // im 超过 25s 还未收到连接结果
        if (time >= TimeUnit.SECONDS.toMillis(25)) {
            // Late results are dropped without a record and end the wait.
            isTriggerReconnectIm = false;
            return;
        }

        // 25s内收到了连接结果&上线：正常上报
        if (isImOnLine) {
            typeList.add(4);
            typeList.add(7);
            // Starts the online-period measurement that the offline branch above later closes.
            reconnectSucTime = SystemClock.elapsedRealtime();
            isTriggerReconnectIm = false;
            isUpdate = true;
        } else if (time > TimeUnit.SECONDS.toMillis(8)) {
            // 8-25s内收到了连接结果&离线：上报
            typeList.add(7);
            isTriggerReconnectIm = false;
            isUpdate = true;
        }

        if (!isUpdate) {
            return;
        }

        updateOrUploadImBuryPointRecord(onLineDuration);
    }

    /**
     * 聊天页销毁时触发上报，上报后清空 typeList
     */
    public synchronized void updateBuryPoint() {
        LogUtil.d(TAG, "update bury point when ChatActivity destroy: " + typeList);

        // With nothing queued, the stored record is neither rewritten nor checked for a date
        // change.
        if (CollectionUtil.isEmpty(typeList)) {
            return;
        }

        updateOrUploadImBuryPointRecord(0);
    }

    /**
     * 记录发送消息，仅在每次 {@link NetMonitorManager#triggerDetect()} 后的第一次发送时记录
     */
    public synchronized void updateSendMsgRecord() {

        LogUtil.d(TAG, "send msg first time: " + isFirstSendMsgFrag);
        if (!isFirstSendMsgFrag) {
            return;
        }

        // Code 1 is counted as launchAndChatTimes. Clearing the flag afterward limits this to one
        // record per triggerDetect.
        typeList.add(1);
        updateOrUploadImBuryPointRecord(0);
        isFirstSendMsgFrag = false;
    }

    /**
     * 记录启动时的状态
     */
    private void recordFirstLaunch() {
        isFirstSendMsgFrag = true;
        if (PushStatusChangedReceiver.isIMOnline()) {
            // Codes 2 and 8 capture IM and network state at trigger time; code 0 is always queued
            // and counted as launchTimes.
            typeList.add(2);
        }

        if (NetworkUtil.isConnected(WeiChatApp.getAppContext())) {
            typeList.add(8);
        }

        typeList.add(0);
    }

    /**
     * 更新或上传IM记录
     */
    private void updateOrUploadImBuryPointRecord(long onLineDuration) {
        // The record is keyed by an eight-digit yyyyMMdd string, formatted in the device's default
        // time zone.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String dateStr = dataFormat.format(new Date());

        ImRecordBuryPoint preBuryPointBean = JSONUtil.fromJson(SharedTool.getImRecordBuryPoint(ContextUtils.getContext()),
                ImRecordBuryPoint.class);

        ImRecordBuryPoint buryPointNew = null;

        if (preBuryPointBean != null) {
            // A stored record from another day is sent through BehaviorUtil as one custom event.
            // It is then replaced by an empty record for today before the new codes are added.
            if (!Objects.equals(dateStr, preBuryPointBean.timeStamp)) {
                BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_launch_im_record", preBuryPointBean.getBuryHashMap());
                LogUtil.d(TAG, "upload bury point: " + preBuryPointBean.getBuryHashMap());

                preBuryPointBean = new ImRecordBuryPoint();
                preBuryPointBean.timeStamp = dateStr;
            }
            buryPointNew = preBuryPointBean;
            updateBuryPoint(buryPointNew, onLineDuration);

        } else {
            buryPointNew = new ImRecordBuryPoint();
            buryPointNew.timeStamp = dateStr;
            updateBuryPoint(buryPointNew, onLineDuration);
        }


        // Persisted before typeList is cleared, so each queued code is folded into exactly one
        // stored record.
        SharedTool.saveImRecordBuryPoint(ContextUtils.getContext(), JSONUtil.toJSON(buryPointNew));

        LogUtil.d(TAG, "interval: " + onLineDuration + ",save buryPointBean " + buryPointNew);
        typeList.clear();

    }

    /**
     * 更新IM 记录
     */
    private void updateBuryPoint(ImRecordBuryPoint buryPointBean, long duration) {
        if (CollectionUtil.isEmpty(typeList)) {
            return;
        }

        // Every queued code in a batch gets the same duration, but only code 5 uses it.
        for (Integer type : typeList) {
            updateImStatusRecord(type, buryPointBean, duration);
        }
    }

    /**
     * 更新IM 总的记录
     */
    private void updateImStatusRecord(int type, ImRecordBuryPoint buryPointBean, long duration) {
        if (buryPointBean == null) {
            return;
        }

        switch (type) {
            case 0:
                buryPointBean.launchTimes++;
                break;

            case 1:
                buryPointBean.launchAndChatTimes++;

                break;

            case 2:
                buryPointBean.imOnLineTimes++;
                break;

            case 3:
                buryPointBean.imReconnectTimes++;
                break;

            case 4:
                buryPointBean.reconnectSucTimes++;
                break;

            case 5:
                // Adds a millisecond difference of elapsedRealtime values.
                buryPointBean.reconImOnLinePeriod += duration;
                break;

            case 6:
                buryPointBean.triggerNetTimes++;
                break;

            case 7:
                buryPointBean.realTriggerReconnect++;
                break;

            case 8:
                buryPointBean.launchAndNetConnected++;
                break;

            default:
                LogUtil.d(TAG, "don't care this type");
                break;
        }
    }

    /**
     * The elapsedRealtime of the last successful HTTP request, or 0 before any has succeeded.
     */
    public long getLastHttpSuccessTime() {
        return lastHttpSuccessTime;
    }


    /**
     * IM 防抖动配置
     */
    private class PreventShaking {
        /**
         * IM重连触发网络检测间隔，单位：分钟
         */
        int[] triggerNetPeriod;
        /**
         * 重连IM前是否需要触发网络检测
         */
        boolean triggerNet;
        /**
         * 有效网络时间，单位：秒
         */
        private int netEffectiveTime;

        public PreventShaking(int[] triggerNetPeriod) {
            this.triggerNetPeriod = triggerNetPeriod;
        }

        @Override
        public String toString() {
            return "PreventShaking{"
                    + "triggerNetPeriod=" + Arrays.toString(triggerNetPeriod)
                    + ", triggerNet=" + triggerNet
                    + ", netEffectiveTime=" + netEffectiveTime
                    + "}";
        }
    }

    /**
     * reconnectSucTime is set only when IM came online within 25s of a recorded reconnect. It is
     * reset by a new recorded reconnect or by IM going offline.
     */
    public boolean duringImReconnect() {
        //不等于0表示正在是出于重连阶段
        return reconnectSucTime > 0;
    }
}
