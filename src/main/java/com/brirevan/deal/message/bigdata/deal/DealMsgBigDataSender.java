/*
 * Times each incoming push message through its processing stages, keyed by sync key. startDealMsg
 * stores a DealMsgEntity holding the receive time in sMsgDealMap. The debounce, convert,
 * convert-success and save-success callbacks then stamp elapsedRealtime milestones on it in that
 * order. onDealMessageEnd fills any skipped milestone, derives the stage durations and reports
 * success, while the intercept and fail callbacks report a result and reason code instead.
 * Reporting removes the entry, so later calls for that key find nothing and only log.
 */
package com.brirevan.deal.message.bigdata.deal;

import android.os.SystemClock;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 消息处理相关数据
 */
public class DealMsgBigDataSender {

    private static final String TAG = "DealMsgBigDataSender";
    /** 存放消息处理的实体 */
    private static HashMap<Long, DealMsgEntity> sMsgDealMap = new HashMap<>();

    public static DealMsgEntity getMsgDealEntity(long syncKey) {
        return sMsgDealMap.get(syncKey);
    }

    public static void setMsgDealMap(long syncKey, DealMsgEntity dealEntity) {
        // The first entity for a key wins: a repeated startDealMsg with the same sync key keeps
        // the earlier receive time, and a null entity is ignored.
        if (dealEntity != null && !sMsgDealMap.containsKey(syncKey)) {
            sMsgDealMap.put(syncKey, dealEntity);
        }
    }

    /**
     * 消息开始处理：创建处理消息的实体类，记录消息接收时间
     */
    public static void startDealMsg(PushMessage message) {
        DealMsgEntity dealEntity = new DealMsgEntity();
        // elapsedRealtime counts from boot and does not change when the wall clock is adjusted, so
        // the stage differences stay consistent.
        dealEntity.receiveTime = SystemClock.elapsedRealtime();
        dealEntity.contentType = message.getContentType();
        dealEntity.syncKey = message.getSyncKey();
        dealEntity.msgType = message.getMsgType();
        setMsgDealMap(message.getSyncKey(), dealEntity);
    }

    /**
     * 进入防抖：记录开始防抖时间
     */
    public static void onDebounceMessage(long syncKey) {
        DealMsgEntity dealEntity = getMsgDealEntity(syncKey);
        if (dealEntity == null) {
            LogUtil.d(TAG, "onDebounceMessage: dealMsgEntity is null");
            return;
        }
        dealEntity.startDebounceTime = SystemClock.elapsedRealtime();
    }

    /**
     * 开始转换推送消息为DB消息：记录开始转换时间
     */
    public static void onStartConvertMessage(long syncKey) {
        DealMsgEntity dealEntity = getMsgDealEntity(syncKey);
        if (dealEntity == null) {
            LogUtil.d(TAG, "onStartConvertMessage: dealMsgEntity is null");
            return;
        }
        dealEntity.startConvertTime = SystemClock.elapsedRealtime();
    }

    /**
     * 开始存入数据库：记录转换DB消息成功的时间
     */
    public static void onConvertMessageSuccess(DbChatMessage dbChatMessage) {
        // dbChatMessage must be non-null and carry the same sync key as the original push message,
        // or the lookup misses.
        DealMsgEntity dealEntity = getMsgDealEntity(dbChatMessage.getSyncKey());
        if (dealEntity == null) {
            LogUtil.d(TAG, "onConvertMessageSuccess: dealMsgEntity is null");
            return;
        }
        dealEntity.startDbSaveTime = SystemClock.elapsedRealtime();
        // The DB message type is recorded as showType, which getHashMap only sends when it is
        // positive.
        dealEntity.showType = dbChatMessage.getMsgType();
    }

    /**
     * 数据库存入成功：记录存入数据库成功的时间
     */
    public static void onDbMessageSaveSuccess(DbChatMessage dbChatMessage) {
        DealMsgEntity dealEntity = getMsgDealEntity(dbChatMessage.getSyncKey());
        if (dealEntity == null) {
            LogUtil.d(TAG, "onDbMessageSaveSuccess: dealMsgEntity is null");
            return;
        }
        dealEntity.dbSaveSuccessTime = SystemClock.elapsedRealtime();
    }

    /**
     * 消息处理完成：进行异常时间补位，记录消息完成的时间，上报本消息处理大数据
     */
    public static void onDealMessageEnd(DbChatMessage dbChatMessage) {
        DealMsgEntity entity = getMsgDealEntity(dbChatMessage.getSyncKey());
        if (entity == null) {
            LogUtil.d(TAG, "onDbMessageSaveSuccess: entity is null");
            return;
        }
        // An entity without a receive time gets no durations and no report, and it stays in the
        // map.
        if (entity.receiveTime == 0) {
            LogUtil.d(TAG, "onDbMessageSaveSuccess: entity receiveTime is 0");
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // Missing milestones are backfilled from the next later one, so a skipped stage counts as
        // 0 ms. Example: receive 1000, debounce 0, convert 1200, save start 0, save success 1500,
        // now 1600. This sets save start to 1500 and debounce to 1200, giving pre 200, anti-shake
        // 0, convert 300, save 0, after-save 100 and a total of 600.
        if (entity.dbSaveSuccessTime == 0) {
            entity.dbSaveSuccessTime = currentTime;
        }
        if (entity.startDbSaveTime == 0) {
            entity.startDbSaveTime = entity.dbSaveSuccessTime;
        }
        if (entity.startConvertTime == 0) {
            entity.startConvertTime = entity.startDbSaveTime;
        }
        if (entity.startDebounceTime == 0) {
            entity.startDebounceTime = entity.startConvertTime;
        }
        entity.result = DealMsgResult.SUCCESS;
        // The five stage differences form a chain from receiveTime to currentTime, so they always
        // sum to totalTime.
        entity.preTime = entity.startDebounceTime - entity.receiveTime;
        entity.antiShakeTime = entity.startConvertTime - entity.startDebounceTime;
        entity.convertTime = entity.startDbSaveTime - entity.startConvertTime;
        entity.saveTime = entity.dbSaveSuccessTime - entity.startDbSaveTime;
        entity.afterSaveTime = currentTime - entity.dbSaveSuccessTime;
        entity.totalTime = currentTime - entity.receiveTime;
        uploadDealMsg(entity);
    }

    /**
     * Stops tracking a key without sending any report.
     */
    public static void remove(long syncKey) {
        sMsgDealMap.remove(syncKey);
    }

    /**
     * 消息内容为null：数据处理失败
     */
    public static void onErrorByContentNull(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.FAIL, DealMsgReason.FAIL_CONTENT_NULL);
    }

    /**
     * 消息解析失败：数据处理失败
     */
    public static void onErrorByAnalysis(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.FAIL, DealMsgReason.FAIL_ANALYSIS_ERROR);
    }

    /**
     * 消息存库失败：数据处理失败
     */
    public static void onErrorByDbSave(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.FAIL, DealMsgReason.FAIL_DB_ERROR);
    }

    /**
     * bug导致：数据处理失败
     */
    public static void onErrorByCodeError() {
        // Builds a fresh entity without any map lookup, so syncKey and every timing field stay 0;
        // only result, reason and clientVersion are meaningful.
        DealMsgEntity entity = new DealMsgEntity();
        entity.result = DealMsgResult.FAIL;
        entity.reason = DealMsgReason.FAIL_CODE_EXCEPTION;
        uploadDealMsg(entity);
    }

    /**
     * 不在当前会话
     */
    public static void onInterceptByNoConversation(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.INTERCEPT, DealMsgReason.INTERCEPT_NO_CONVERSATION);
    }

    /**
     * 消息参数校验失败
     */
    public static void onInterceptByInvalid(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.INTERCEPT, DealMsgReason.INTERCEPT_INVALID);
    }

    public static void onInterceptByRepeat(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.INTERCEPT, DealMsgReason.INTERCEPT_REPEAT);
    }

    public static void onInterceptByModuleClose(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.INTERCEPT, DealMsgReason.INTERCEPT_MODULE_CLOSE);
    }

    public static void onInterceptByFunModuleClose(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.INTERCEPT, DealMsgReason.INTERCEPT_FUN_MODULE_CLOSE);
    }

    public static void onInterceptByGroupNoticeClose(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.INTERCEPT, DealMsgReason.INTERCEPT_GROUP_NOTICE_CLOSE);
    }

    public static void onInterceptByNoSave(long syncKey) {
        onInterceptOrFailUpload(syncKey, DealMsgResult.INTERCEPT, DealMsgReason.INTERCEPT_NO_SAVE);
    }

    /**
     * Shared path for the intercept and fail callbacks: an untracked key only logs. The duration
     * fields stay 0 because only onDealMessageEnd computes them.
     */
    private static void onInterceptOrFailUpload(long syncKey, int result, int reason) {
        DealMsgEntity dealMsgEntity = getMsgDealEntity(syncKey);
        if (dealMsgEntity == null) {
            LogUtil.d(TAG, "onInterceptUpload: dealMsgEntity is null");
            return;
        }
        dealMsgEntity.result = result;
        dealMsgEntity.reason = reason;
        uploadDealMsg(dealMsgEntity);
    }

    private static void uploadDealMsg(DealMsgEntity entity) {
        // Removing the entry before reporting ensures each tracked entity is reported once, even
        // if an end and a fail call both arrive for the same key.
        sMsgDealMap.remove(entity.syncKey);
        LogUtil.d(TAG, "uploadDealMsg: entity = [" + entity + "]");
        BehaviorUtil.customEvent(ContextUtils.getContext(), DealMsgEntity.FUNCTION_NAME, entity.getHashMap());
    }

}
