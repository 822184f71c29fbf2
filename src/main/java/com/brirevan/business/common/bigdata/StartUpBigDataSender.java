/*
 * Measures activity startup durations in memory and folds them into stored rows, one per key per
 * day, which are reported when the day changes. A create hook puts a timing entity into the shared
 * static map, keyed by the caller's hash code. The window-focus and data-show hooks each fill one
 * duration measured from creation, and whichever of the two comes second removes the entry and
 * queues the upload. On a background thread the entity is matched against the stored row for its
 * key. A row from today is added to, a row from another day is reported through BehaviorUtil and
 * then overwritten, and a missing row is inserted. Chat entities add three intermediate durations
 * and use conversation type as the key.
 */
package com.brirevan.business.common.bigdata;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.business.common.bigdata.bean.ActivityStartUpEntity;
import com.brirevan.business.common.bigdata.bean.ChatActivityStartEntity;
import com.brirevan.business.common.bigdata.bean.DbActStartBuryPoint;
import com.brirevan.business.common.bigdata.bean.DbChatActStartBuryPoint;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class StartUpBigDataSender {
    private static final String TAG = "StartUpBigDataSender";

    /**
     * 保存activity的启动时间
     */
    static private HashMap<Integer, ActivityStartUpEntity> activityStartUpMap = new HashMap<>();

    /**
     * hashCode stands for one activity instance, and a second create with the same code replaces
     * the pending entry. elapsedRealtime keeps durations independent of wall-clock changes.
     */
    public static void onActivityCreate(final int hashCode, String pageName) {
        ActivityStartUpEntity activityStartUpEntity = new ActivityStartUpEntity();
        activityStartUpEntity.createTime = SystemClock.elapsedRealtime();
        activityStartUpEntity.pageName = pageName;
        activityStartUpMap.put(hashCode, activityStartUpEntity);
    }

    /**
     * An entry removed before both focus and data-show have arrived is never uploaded.
     */
    public static void onActivityDestroy(final int hashCode) {
             //destroy时移除map中对应数据
            activityStartUpMap.remove(hashCode);
    }

    /**
     * A zero startUpTime means not yet measured, so only the first focus after creation counts.
     * For example, created at 1000 ms and focused at 1450 ms gives 450; if showTime is already
     * set, the upload starts here. A measured value of exactly 0 would count as unset.
     */
    public static void onActivityOnWindowFocusChanged(final int hashCode) {
        ActivityStartUpEntity startUpEntity = activityStartUpMap.get(hashCode);
        //不为null且数据未保存时，才保存数据
        if (startUpEntity != null && startUpEntity.startUpTime == 0) {
            startUpEntity.startUpTime = SystemClock.elapsedRealtime() - startUpEntity.createTime;
            //判断是否已有showTime
            if (startUpEntity.showTime != 0) {
                uploadActivityStartEvent(hashCode, startUpEntity);
            }
        }
    }

    public static void onActivityDataShow(final int hashCode, boolean isHot) {
        ActivityStartUpEntity startUpEntity = activityStartUpMap.get(hashCode);
        //不为null且数据未保存时，才保存数据
        if (startUpEntity != null && startUpEntity.showTime == 0) {
            startUpEntity.showTime = SystemClock.elapsedRealtime() - startUpEntity.createTime;
            // 1 marks a hot start and 2 any other. The value becomes part of the row key, so hot
            // and other starts are summed separately.
            startUpEntity.startType = isHot ? 1 : 2;
            //判断是否已有startUpTime
            if (startUpEntity.startUpTime != 0) {
                uploadActivityStartEvent(hashCode, startUpEntity);
            }
        }
    }

    /**
     * The entry is removed first, so later callbacks for the same hash code find nothing and
     * cannot upload twice. The entity itself still reaches the background task.
     */
    public static void uploadActivityStartEvent(final int hashCode, final ActivityStartUpEntity entity) {
        activityStartUpMap.remove(hashCode);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                uploadActivityStartEventInterval(entity);
            }
        });
    }

    /**
     * date is today's year, month and day as eight digits. It decides between adding to today's
     * row, reporting and resetting an older row, and inserting a first row.
     */
    public static void uploadActivityStartEventInterval(final ActivityStartUpEntity entity) {
        Application application = ContextUtils.getContext();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String date = simpleDateFormat.format(new Date());
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(application);

        DbActStartBuryPoint localBuryPoint = dbActStartServe.queryActStartBuryPoint(entity.pageName, entity.startType);

        LogUtil.d(TAG, "uploadActivityStartEventInterval: localBuryPoint = [" + localBuryPoint + "], entity = [" + entity + "]");
        if (localBuryPoint != null) {
            // A stored null timestamp does not equal the date, so that row is handled as another
            // day.
            if (Objects.equals(date, localBuryPoint.getTimeStamp())) {
                boolean isUp = updateActStartBuryPoint(application, localBuryPoint, entity);
                LogUtil.d(TAG, "updateActStartBuryPoint 更新是否成功：" + isUp);
            } else {
                boolean isUp = uploadActStartBuryPoint(application, localBuryPoint, date, entity);
                LogUtil.d(TAG, "uploadActStartBuryPoint 上报是否成功： " + isUp + ", date = " + date);
            }
        } else {
            boolean isIf = insertActStartBuryPoint(application, date, entity);
            LogUtil.d(TAG, "insertActStartBuryPoint 插入是否成功" + isIf);
        }
    }

    /**
     * Creates the first row for the key with count 1 and this start's durations.
     */
    private static boolean insertActStartBuryPoint(Context context,
         String date, ActivityStartUpEntity entity) {
        DbActStartBuryPoint buryPoint = new DbActStartBuryPoint();
        buryPoint.setStartCount(1);
        buryPoint.setStartType(entity.startType);
        buryPoint.setPageName(entity.pageName);
        buryPoint.setStartUpTime(entity.startUpTime);
        buryPoint.setShowTime(entity.showTime);
        buryPoint.setTimeStamp(date);
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(context);
        return dbActStartServe.insertActStartBuryPoint(buryPoint);
    }

    /**
     * Stores sums, not averages. For example, a stored startUpTime of 900 with count 2, plus a new
     * 400, becomes 1300 with count 3.
     */
    private static Boolean updateActStartBuryPoint(Context context,
        DbActStartBuryPoint buryPoint, ActivityStartUpEntity entity) {

        buryPoint.setStartUpTime(buryPoint.getStartUpTime() + entity.startUpTime);
        buryPoint.setShowTime(buryPoint.getShowTime() + entity.showTime);
        buryPoint.setStartCount(buryPoint.getStartCount() + 1);
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(context);
        return dbActStartServe.updateActStartBuryPoint(buryPoint);
    }

    /**
     * The row is reported with its accumulated totals before reset. The same row is then reused
     * with count 1, this start's durations and today's date, rather than inserting a new one.
     */
    private static boolean uploadActStartBuryPoint(Context context, DbActStartBuryPoint buryPoint,
        String date, ActivityStartUpEntity entity) {
        BehaviorUtil.customEvent(ContextUtils.getContext(), ActivityStartUpEntity.FUNCTION_NAME, buryPoint.getHashMap());
        buryPoint.setStartCount(1);
        buryPoint.setStartUpTime(entity.startUpTime);
        buryPoint.setShowTime(entity.showTime);
        buryPoint.setTimeStamp(date);
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(context);
        return dbActStartServe.updateActStartBuryPoint(buryPoint);
    }

    /**
     * Stores the chat subtype in the shared map; the chat hooks below ignore plain entries through
     * their instanceof checks.
     */
    public static void onChatActivityCreate(final int hashCode, String pageName) {
        ChatActivityStartEntity chatActivityStartEntity = new ChatActivityStartEntity();
        chatActivityStartEntity.createTime = SystemClock.elapsedRealtime();
        chatActivityStartEntity.pageName = pageName;
        activityStartUpMap.put(hashCode, chatActivityStartEntity);
    }

    /**
     * Records the time from creation to the end of init, along with the conversation type that
     * later selects the stored row. Only the first call counts.
     */
    public static void onChatActivityInitEnd(final int hashCode, long conversationId, int type) {
        ActivityStartUpEntity activityStartUpEntity = activityStartUpMap.get(hashCode);
        if (!(activityStartUpEntity instanceof ChatActivityStartEntity)) {
            return;
        }

        ChatActivityStartEntity entity = (ChatActivityStartEntity) activityStartUpEntity;
        if (entity.activityInitTime != 0) {
            return;
        }

        entity.activityInitTime = SystemClock.elapsedRealtime() - entity.createTime;
        entity.conversationType = type;
        entity.conversationId = conversationId;
    }

    public static void onMsgFragmentCreate(final int hashCode) {
        ActivityStartUpEntity activityStartUpEntity = activityStartUpMap.get(hashCode);
        if (!(activityStartUpEntity instanceof ChatActivityStartEntity)) {
            return;
        }

        ChatActivityStartEntity entity = (ChatActivityStartEntity) activityStartUpEntity;
        if (entity.activityCostTime != 0) {
            return;
        }

        // activityCostTime runs from activity creation until the message fragment is created.
        entity.activityCostTime = SystemClock.elapsedRealtime() - activityStartUpEntity.createTime;
    }

    public static void onMsgFragmentCreateEnd(final int hashCode) {
        ActivityStartUpEntity activityStartUpEntity = activityStartUpMap.get(hashCode);
        if (!(activityStartUpEntity instanceof ChatActivityStartEntity)) {
            return;
        }

        ChatActivityStartEntity entity = (ChatActivityStartEntity) activityStartUpEntity;
        if (entity.fragmentCreateTime != 0) {
            return;
        }

        // Measured from the fragment's creation, not the activity's. For example, createTime 1000,
        // activityCostTime 300 and now 1750 give 450. The result stays correct only if
        // onMsgFragmentCreate ran first.
        entity.fragmentCreateTime = SystemClock.elapsedRealtime() - activityStartUpEntity.createTime - entity.activityCostTime;
    }

    /**
     * Works like the plain focus hook: the upload waits until both startUpTime and showTime are
     * set.
     */
    public static void onChatActivityWindowFocusChanged(final int hashCode) {
        ActivityStartUpEntity activityStartUpEntity = activityStartUpMap.get(hashCode);
        if (!(activityStartUpEntity instanceof ChatActivityStartEntity)) {
            return;
        }

        ChatActivityStartEntity entity = (ChatActivityStartEntity) activityStartUpEntity;
        if (entity.startUpTime != 0) {
            return;
        }

        entity.startUpTime = SystemClock.elapsedRealtime() - activityStartUpEntity.createTime;
        if (activityStartUpEntity.showTime != 0) {
            uploadChatActivityStartEvent(hashCode, entity);
        }
    }

    /**
     * Sets showTime and startType the first time only, and uploads if focus has already set
     * startUpTime.
     */
    public static void onMsgFragmentDataShow(final int hashCode, boolean isHot) {
        ActivityStartUpEntity activityStartUpEntity = activityStartUpMap.get(hashCode);
        if (!(activityStartUpEntity instanceof ChatActivityStartEntity)) {
            return;
        }

        ChatActivityStartEntity entity = (ChatActivityStartEntity) activityStartUpEntity;
        if (entity.showTime != 0) {
            return;
        }

        entity.showTime = SystemClock.elapsedRealtime() - activityStartUpEntity.createTime;
        entity.startType = isHot ? 1 : 2;
        //判断是否已有startUpTime
        if (activityStartUpEntity.startUpTime != 0) {
            uploadChatActivityStartEvent(hashCode, entity);
        }
    }

    /**
     * Removes the entry before the background upload, so later chat callbacks find nothing and
     * cannot upload twice.
     */
    private static void uploadChatActivityStartEvent(final int hashCode, final ChatActivityStartEntity entity) {
        activityStartUpMap.remove(hashCode);
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                uploadChatActivityStartEventInterval(entity);
            }
        });
    }

    /**
     * Uses the same daily rule as the plain path, with the row chosen by conversation type and
     * start type.
     */
    public static void uploadChatActivityStartEventInterval(final ChatActivityStartEntity entity) {
        Application application = ContextUtils.getContext();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        String date = simpleDateFormat.format(new Date());
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(application);

        DbChatActStartBuryPoint localBuryPoint = dbActStartServe.queryChatActStartBuryPoint(entity.conversationType, entity.startType);

        LogUtil.d(TAG, "uploadActivityStartEventInterval: localBuryPoint = [" + localBuryPoint + "], entity = [" + entity + "]");
        if (localBuryPoint != null) {
            if (Objects.equals(date, localBuryPoint.getTimeStamp())) {
                boolean isUp = updateChatActStartBuryPoint(application, localBuryPoint, entity);
                LogUtil.d(TAG, "updateActStartBuryPoint 更新是否成功：" + isUp);
            } else {
                boolean isUp = uploadChatActStartBuryPoint(application, localBuryPoint, date, entity);
                LogUtil.d(TAG, "uploadActStartBuryPoint 上报是否成功： " + isUp + ", date = " + date);
            }
        } else {
            boolean isIf = insertChatActStartBuryPoint(application, date, entity);
            LogUtil.d(TAG, "insertActStartBuryPoint 插入是否成功" + isIf);
        }
    }

    /**
     * conversationId is measured but not written to the row; pageName is not written either.
     */
    private static boolean insertChatActStartBuryPoint(Context context,
         String date, ChatActivityStartEntity entity) {
        DbChatActStartBuryPoint buryPoint = new DbChatActStartBuryPoint();
        buryPoint.setStartCount(1);
        buryPoint.setStartType(entity.startType);
        buryPoint.setStartUpTime(entity.startUpTime);
        buryPoint.setShowTime(entity.showTime);

        buryPoint.setConversationType(entity.conversationType);
        buryPoint.setActivityInitTime(entity.activityInitTime);
        buryPoint.setActivityCostTime(entity.activityCostTime);
        buryPoint.setFragmentCreateTime(entity.fragmentCreateTime);
        buryPoint.setTimeStamp(date);
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(context);
        return dbActStartServe.insertChatActStartBuryPoint(buryPoint);
    }

    /**
     * All five durations and the count are added to the stored totals.
     */
    private static Boolean updateChatActStartBuryPoint(Context context,
        DbChatActStartBuryPoint buryPoint, ChatActivityStartEntity entity) {

        buryPoint.setStartUpTime(buryPoint.getStartUpTime() + entity.startUpTime);
        buryPoint.setShowTime(buryPoint.getShowTime() + entity.showTime);
        buryPoint.setActivityInitTime(buryPoint.getActivityInitTime() + entity.activityInitTime);
        buryPoint.setActivityCostTime(buryPoint.getActivityCostTime() + entity.activityCostTime);
        buryPoint.setFragmentCreateTime(buryPoint.getFragmentCreateTime() + entity.fragmentCreateTime);
        buryPoint.setStartCount(buryPoint.getStartCount() + 1);
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(context);
        return dbActStartServe.updateChatActStartBuryPoint(buryPoint);
    }

    /**
     * Reports the stored totals, then resets the row to this single start; conversationType stays,
     * since it already matches the key.
     */
    private static boolean uploadChatActStartBuryPoint(Context context, DbChatActStartBuryPoint buryPoint,
        String date, ChatActivityStartEntity entity) {
        BehaviorUtil.customEvent(ContextUtils.getContext(), ChatActivityStartEntity.FUNCTION_NAME, buryPoint.getHashMap());
        buryPoint.setStartCount(1);
        buryPoint.setStartUpTime(entity.startUpTime);
        buryPoint.setShowTime(entity.showTime);

        buryPoint.setActivityInitTime(entity.activityInitTime);
        buryPoint.setActivityCostTime(entity.activityCostTime);
        buryPoint.setFragmentCreateTime(entity.fragmentCreateTime);
        buryPoint.setTimeStamp(date);
        DbActStartServe dbActStartServe = DbActStartServe.getInstance(context);
        return dbActStartServe.updateChatActStartBuryPoint(buryPoint);
    }
}
