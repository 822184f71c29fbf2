/*
 * Reports slow message rendering. Callers pass a display type and an elapsedRealtime start time.
 * Calls under 400 ms are dropped on the caller's thread, and the rest are posted via
 * HandlerUtil.runOnBackground. There the per-type map allows one report per type within each
 * Constants.HALF_HOUR, measured on the same elapsedRealtime clock.
 */
package com.brirevan.deal.message.bigdata;

import android.os.SystemClock;

import com.brirevan.bean.constant.Constants;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 消息展示相关数据
 */
public class MsgShowMonitorBigDataSender {
    private static final String TAG = "MsgShowMonitorBigDataSender";
    /**
     * Minimum rendering duration in milliseconds that counts as a stall.
     */
    private static final long LIMIT_TIME = 400L;
    private static final String TIME = "time";
    private static final String TYPE = "type";
    /**
     * Last report time per type; it is created lazily on first use by the background step.
     */
    private static HashMap<Integer, Long> sLastTimeMap;

    /**
     * 消息展示卡顿时埋点
     */
    public static void uploadMsgShowCatonPoint(final int type, long startTime) {
        long nowTime = SystemClock.elapsedRealtime();
        final long duration = nowTime - startTime;
        // Example: start 10,000 and now 10,350 gives 350 ms, which is dropped; a now of 10,450
        // gives 450 ms, which goes on to the per-type check.
        if (duration < LIMIT_TIME) {
            return;
        }
        final long nowTimeFinal = nowTime;
        HandlerUtil.runOnBackground(() -> uploadMsgShowCatonPointInterval(type, nowTimeFinal, duration));
    }

    private static void uploadMsgShowCatonPointInterval(int type, long nowTime, long duration) {
        if (sLastTimeMap == null) {
            sLastTimeMap = new HashMap<>();
        }
        LogUtil.d(TAG, "uploadMsgShowCatonPoint: type = [" + type + "], interval = [" + duration + "]");
        // 同一类型在半小时内只上报一次
        Long lastTime = sLastTimeMap.get(type);
        // A type never seen before has no entry and always reports; otherwise it reports only once
        // HALF_HOUR has passed since its last report.
        if (lastTime != null && nowTime - lastTime < Constants.HALF_HOUR) {
            return;
        }
        sLastTimeMap.put(type, nowTime);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(TYPE, String.valueOf(type));
        hashMap.put(TIME, String.valueOf(duration));
        // The client version code is attached so that stalls can be grouped by build.
        hashMap.put("clientVersion", SystemUtil.getVersionCode(ContextUtils.getContext()));
        BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_msg_show_caton", hashMap);
    }

}
