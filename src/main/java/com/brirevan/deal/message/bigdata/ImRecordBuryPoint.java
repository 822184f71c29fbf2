/*
 * Gathers launch, network and IM reconnect counters for one report and turns them into a string
 * map, logging the map each time it is built.
 */
package com.brirevan.deal.message.bigdata;

import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * @desc IM上线状态/时长记录实体
 */

public class ImRecordBuryPoint {
    private static final String TAG = "ImRecordBuryPoint";
    public int launchTimes; //手表启动次数(电量中断除外)
    public int launchAndChatTimes; //手表启动后连接IM的次数
    public int imOnLineTimes; //im上线总次数
    public int launchAndNetConnected; //手表启动后联通网络次数
    public int imReconnectTimes; //非应用启动的IM主动重连总次数
    public int realTriggerReconnect;  //满足条件真正去触发重连的次数
    public int reconnectSucTimes; //IM非应用启动重连成功次数
    public int triggerNetTimes; //手表联通网络时间
    public long reconImOnLinePeriod; //重连成功时的IM上线时长(不包括应用启动的时长)
    /**
     * Appears in toString but is not one of the keys getBuryHashMap writes.
     */
    public String timeStamp;      //时间戳

    /**
     * Builds a fresh map on each call, unlike the other report entities that reuse one, so earlier
     * results are not changed by later calls.
     */
    public HashMap<String, String> getBuryHashMap() {
        // At the default 0.75 load factor, a capacity of 9 is rounded up to a 16-slot table with a
        // resize threshold of 12, so the nine entries added here never trigger a resize.
        HashMap<String, String> mHashMap = new HashMap<>(9);
        mHashMap.put("launchTimes", String.valueOf(launchTimes));
        mHashMap.put("imOnLineTimes", String.valueOf(imOnLineTimes));
        mHashMap.put("triggerNetTimes", String.valueOf(triggerNetTimes));
        mHashMap.put("imReconnectTimes", String.valueOf(imReconnectTimes));
        mHashMap.put("reconnectSucTimes", String.valueOf(reconnectSucTimes));
        mHashMap.put("launchAndChatTimes", String.valueOf(launchAndChatTimes));
        mHashMap.put("reconImOnLinePeriod", String.valueOf(reconImOnLinePeriod));
        mHashMap.put("realTriggerReconnect", String.valueOf(realTriggerReconnect));
        mHashMap.put("launchAndNetConnected", String.valueOf(launchAndNetConnected));
        // Logs the whole map through LogUtil.d under the class tag before returning it.
        LogUtil.d(TAG,"mHashMap = "+mHashMap);
        return mHashMap;
    }

    @Override
    public String toString() {
        return "ImRecordBuryPoint{" +
                "launchTimes=" + launchTimes +
                ", launchAndChatTimes=" + launchAndChatTimes +
                ", imOnLineTimes=" + imOnLineTimes +
                ", launchAndNetConnected=" + launchAndNetConnected +
                ", imReconnectTimes=" + imReconnectTimes +
                ", realTriggerReconnect=" + realTriggerReconnect +
                ", reconnectSucTimes=" + reconnectSucTimes +
                ", triggerNetTimes=" + triggerNetTimes +
                ", reconImOnLinePeriod=" + reconImOnLinePeriod +
                ", timeStamp='" + timeStamp + '\'' +
                '}';
    }
}
