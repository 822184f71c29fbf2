/*
 * One message's processing record: IDs, result and reason codes, the raw elapsedRealtime
 * milestones stamped by DealMsgBigDataSender, and the stage durations derived from them.
 * getHashMap flattens the reportable fields to strings for the "weichat_deal_msg" event. The raw
 * milestones and receiveTime are left out of that map.
 */
package com.brirevan.deal.message.bigdata.deal;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.util.SystemUtil;

import java.util.HashMap;

/**
 * 消息处理的实体类
 *
 */

public class DealMsgEntity {
    public static String FUNCTION_NAME = "weichat_deal_msg";

    public long syncKey;
    /**
     * One of the DealMsgResult codes; it stays 0 until a report path sets it.
     */
    public int result;
    /**
     * One of the DealMsgReason codes; it stays 0 on the success path.
     */
    public int reason;
    public int contentType;
    public int msgType;
    /**
     * The DB message type; it is only reported when greater than 0.
     */
    public int showType;
    public String clientVersion;
    public long totalTime;   // 总耗时时间
    public long preTime;     // 数据处理之前的时间
    public long antiShakeTime;// 消息防抖的耗时
    public long convertTime; // 数据转换的时间
    public long saveTime;    // 数据存入数据库的时间
    public long afterSaveTime;// 接入层的数据分发时间
    /**
     * elapsedRealtime at which processing started; 0 means it was never set, and onDealMessageEnd
     * then skips reporting.
     */
    public long receiveTime;

    /**
     * Raw milestones, each 0 until stamped; onDealMessageEnd uses 0 as the "skipped" marker when
     * backfilling.
     */
    public long dbSaveSuccessTime;
    public long startConvertTime;
    public long startDbSaveTime;
    public long startDebounceTime;

    /**
     * Reused map: each getHashMap call overwrites its keys in place and returns the same instance.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    public DealMsgEntity() {
        // The version is read at construction, so every report carries it, including the bare
        // entity from onErrorByCodeError.
        clientVersion = SystemUtil.getVersionCode(ContextUtils.getContext());
    }

    public HashMap<String, String> getHashMap(){
        mHashMap.put("syncKey", String.valueOf(syncKey));
        mHashMap.put("result", String.valueOf(result));
        mHashMap.put("contentType", String.valueOf(contentType));
        mHashMap.put("msgType", String.valueOf(msgType));
        mHashMap.put("clientVersion", clientVersion);
        mHashMap.put("reason", String.valueOf(reason));
        // The showType key is left out when the value is 0, for example when
        // onConvertMessageSuccess never ran.
        if (showType > 0) {
            mHashMap.put("showType", String.valueOf(showType));
        }
        mHashMap.put("preTime", String.valueOf(preTime));
        mHashMap.put("antiShakeTime", String.valueOf(antiShakeTime));
        mHashMap.put("convertTime", String.valueOf(convertTime));
        mHashMap.put("saveTime", String.valueOf(saveTime));
        mHashMap.put("afterSaveTime", String.valueOf(afterSaveTime));
        mHashMap.put("totalTime", String.valueOf(totalTime));
        return mHashMap;
    }

    /**
     * Sum of the five stage durations; after onDealMessageEnd this equals totalTime, e.g.
     * 200+0+300+0+100 = 600.
     */
    public long countTotalTime() {
        return preTime + antiShakeTime + convertTime + saveTime + afterSaveTime;
    }

    @Override
    public String toString() {
        // The string omits receiveTime and the raw milestones, and shows reason in quotes even
        // though it is an int.
        return "DealMsgEntity{" +
                "syncKey=" + syncKey +
                ", result=" + result +
                ", reason='" + reason + '\'' +
                ", contentType=" + contentType +
                ", msgType=" + msgType +
                ", showType=" + showType +
                ", clientVersion='" + clientVersion + '\'' +
                ", totalTime=" + totalTime +
                ", preTime=" + preTime +
                ", antiShakeTime=" + antiShakeTime +
                ", convertTime=" + convertTime +
                ", saveTime=" + saveTime +
                ", afterSaveTime=" + afterSaveTime +
                '}';
    }
}
