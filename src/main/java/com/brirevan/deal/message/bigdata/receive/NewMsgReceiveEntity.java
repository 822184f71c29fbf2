/*
 * Holds one per-message receive event. The sender fills the public fields and calls countReach to
 * derive the 10-second and 5-minute reach flags from realCostTime. It then passes the string map
 * from getHashMap to the analytics call under FUNCTION_NAME. DelayType lists the int codes stored
 * in delayType.
 */
package com.brirevan.deal.message.bigdata.receive;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.util.SystemUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * IM消息接收埋点
 */
public class NewMsgReceiveEntity {

    public static String FUNCTION_NAME = "weichat_receiver_msg";

    private static long TEN_SECOND = 10 * 1000L;
    private static long FIVE_MINUTE = TimeUnit.MINUTES.toMillis(5);

    /**
     * One map per instance: each getHashMap call overwrites the same keys and returns this map
     * itself, so a caller holding it sees later changes.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    public long syncKey;
    public int contentType;
    public int msgType;
    public int showType;  // 消息的显示方式，同DbChatMessage的msgType
    /**
     * Read once, when the entity is constructed.
     */
    public String clientVersion = SystemUtil.getVersionCode(ContextUtils.getContext());
    public long costTime;
    public long realCostTime;
    public long delayType;
    public long imCacheType;
    public long cacheTime;
    public int tenSeReach;
    public int fiveMiReach;

    public HashMap<String, String> getHashMap() {
        mHashMap.put("syncKey", String.valueOf(syncKey));
        mHashMap.put("contentType", String.valueOf(contentType));
        mHashMap.put("msgType", String.valueOf(msgType));
        mHashMap.put("clientVersion", clientVersion);
        mHashMap.put("showType", String.valueOf(showType));
        mHashMap.put("costTime", String.valueOf(costTime));
        mHashMap.put("realCostTime", String.valueOf(realCostTime));
        mHashMap.put("delayType", String.valueOf(delayType));
        mHashMap.put("imCacheType", String.valueOf(imCacheType));
        mHashMap.put("cacheTime", String.valueOf(cacheTime));
        mHashMap.put("tenSeReach", String.valueOf(tenSeReach));
        mHashMap.put("fiveMiReach", String.valueOf(fiveMiReach));
        return mHashMap;
    }

    /**
     * realCostTime <= 10000 sets tenSeReach to 1, and <= 300000 sets fiveMiReach to 1. Example:
     * 12000 gives 0 and 1. Negative values count as reached for both. If this is not called, both
     * flags stay 0.
     */
    public void countReach() {
        tenSeReach = realCostTime <= TEN_SECOND ? 1 : 0;
        fiveMiReach = realCostTime > FIVE_MINUTE ? 0 : 1;
    }

    @Override
    public String toString() {
        return "NewMsgReceiveEntity{" +
                "syncKey=" + syncKey +
                ", contentType=" + contentType +
                ", msgType=" + msgType +
                ", showType=" + showType +
                ", clientVersion='" + clientVersion + '\'' +
                ", costTime=" + costTime +
                ", realCostTime=" + realCostTime +
                ", delayType=" + delayType +
                ", imCacheType=" + imCacheType +
                ", cacheTime=" + cacheTime +
                ", fiveSeReach=" + tenSeReach +
                ", fiveMiReach=" + fiveMiReach +
                '}';
    }

    /**
     * Annotation type used as a holder for the int codes NONE, NO_DISTURB, SHUT_DOWN and IM_CACHE
     * that are stored in delayType.
     */
    public @interface DelayType {
        int NONE = 0;
        int NO_DISTURB = 1;
        int SHUT_DOWN = 2;
        int IM_CACHE = 3;
    }

}
