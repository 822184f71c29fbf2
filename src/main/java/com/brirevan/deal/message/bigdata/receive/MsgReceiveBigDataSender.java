/*
 * Records how long incoming IM messages took to arrive, for analytics, in two ways.
 * uploadMsgReceiveTime checks its inputs, then on an RxJava io thread and under a lock on
 * DbMsgBuryPoint.class looks up the conversation's no-disturb record. It sends a per-message event
 * through uploadNewMsgReceiveTime, and then, unless the message fell inside the no-disturb window,
 * updates one daily counter row (bury point type 0). That row holds a count per delay bucket,
 * split by whether the message was created before the current boot; updtaeMsgBuryPoint chooses the
 * bucket, and on a new day uploadMsgReceivePoint reports the stored day's totals and restarts the
 * row.
 */
package com.brirevan.deal.message.bigdata.receive;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.servertime.ServerTimeSyncUtil;
import com.brirevan.deal.message.bean.DbNoDisturb;
import com.brirevan.deal.message.bigdata.ChatMsgReceiveTimeEntity;
import com.brirevan.deal.message.bigdata.deal.DealMsgBigDataSender;
import com.brirevan.deal.message.bigdata.deal.DealMsgEntity;
import com.brirevan.deal.message.serve.DbNoDisturbServe;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.DbMsgBuryPoint;
import com.brirevan.msg.dao.DbBuryPointServe;
import com.brirevan.msg.im.ImMessageData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MsgReceiveBigDataSender {
    private static final String TAG = MsgReceiveBigDataSender.class.getSimpleName();

    /**
     * 每当收到一条消息的时候，客户端做一下埋点日志
     */
    public static void uploadMsgReceiveTime(final Context context, final DbChatMessage chatMessage, final ImMessageData messageData) {
        // Any missing argument ends the call with only an error log; nothing is counted or
        // uploaded.
        if (context == null) {
            LogUtil.e(TAG, "uploadMsgReceiveTime: context is null");
            return;
        }
        if (chatMessage == null) {
            LogUtil.e(TAG, "uploadMsgReceiveTime: chatMessage is null");
            return;
        }
        if (messageData == null) {
            LogUtil.e(TAG, "uploadMsgReceiveTime: messageData is null");
            return;
        }

        // The day key is taken on the calling thread before the async work, so a message handled
        // just before midnight counts toward that day even if the io thread runs after it; the
        // format uses the default time zone.
        final String myDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        // Observable.just(null).map runs all the bookkeeping as a side effect on Schedulers.io(),
        // set by subscribeOn below, so the caller returns at once; the emitted value is unused.
        Observable.just((Object) null).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                // The lock makes the read-modify-write of the shared daily row atomic across
                // concurrent receive calls; without it two messages could read the same count and
                // one increment would be lost. It only excludes code that synchronizes on the same
                // class object.
                synchronized (DbMsgBuryPoint.class) {
                    DbNoDisturb dbNoDisturb = DbNoDisturbServe.getInstance(context).queryNoDisturb(chatMessage.getConversationId(), chatMessage.getConversationType());
                    boolean isNoDisturbMsg = filterNoDisturbMessage(chatMessage, dbNoDisturb);

                    // The per-message event is sent before the no-disturb check returns, so
                    // messages inside a no-disturb window are still reported, tagged NO_DISTURB.
                    uploadNewMsgReceiveTime(context, chatMessage, messageData, isNoDisturbMsg);

                    if (isNoDisturbMsg) { // 收到IM免推送期间的消息，不做任何上传
                        LogUtil.i(TAG, "当前消息为IM免推送期间产生的消息，不做上传 chatMessage:" + chatMessage + " dbNoDisturb:" + dbNoDisturb);
                        // Returning here skips both the daily counters and the cleanup of the
                        // no-disturb record.
                        return null;
                    } else {
                        // 删除此条免推送记录
                        deleteNoDisturbInfo(context, chatMessage, dbNoDisturb);
                    }

                    // Type 0 is the single daily counter row; it is read, changed and written back
                    // inside the lock.
                    DbMsgBuryPoint dbMsgBuryPoint = DbBuryPointServe.getInstance(context).queryMsgBuryPoint(0);
                    if (dbMsgBuryPoint != null) {
                        // Same day: add this message to the stored totals. Different day: first
                        // report the stored day's totals, then restart the row for today with this
                        // message as its first count.
                        if (dbMsgBuryPoint.getTimeStamp().equals(myDate)) {
                            //更新
                            boolean isUpdate= updateBuryPoint(dbMsgBuryPoint,context,chatMessage.getCreateTime());
                            LogUtil.d(TAG, "更新是否成功"+isUpdate);
                        } else {
                            LogUtil.d(TAG, "uploadMsgReceiveTime : date = " + myDate);
                            //上报
                            boolean isUpload = uploadMsgReceivePoint(dbMsgBuryPoint, context, myDate,chatMessage.getCreateTime());
                            LogUtil.d(TAG, "上报是否成功"+isUpload);
                        }
                    } else {
                        //插入一条数据，日期为获取到的日期。
                        LogUtil.d(TAG, "insertMsgBuryPoint : DbMsgBuryPoint init data");
                        // No row exists yet, so today's row is created with count 1 and this
                        // message's bucket.
                        boolean isInsert=insertMsgBuryPoint(context, myDate,chatMessage.getCreateTime());
                        LogUtil.d(TAG, "插入是否成功"+isInsert);
                    }
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any exception thrown in the map step ends here with only a debug log; the
                // message is not retried.
                LogUtil.d(TAG, " uploadMsgReceiveTime onError ");
            }
        });
    }



    /**
     * Adds one to the message total, puts the message in its delay bucket and writes the same
     * object back; returns the store's update result.
     */
    private static Boolean updateBuryPoint(DbMsgBuryPoint dbMsgBuryPoint, Context context,long createTime) {
        dbMsgBuryPoint.setMsgCount(dbMsgBuryPoint.getMsgCount() + 1);
        DbMsgBuryPoint msgBuryPoint = updtaeMsgBuryPoint(dbMsgBuryPoint,createTime,context);
        return DbBuryPointServe.getInstance(context).updateMsgBuryPoint(msgBuryPoint);
    }

    private static boolean insertMsgBuryPoint(Context context, String myDate,long createTime) {
        DbMsgBuryPoint dbMsgBuryPoint = new DbMsgBuryPoint();
        dbMsgBuryPoint.setMsgCount(1);
        dbMsgBuryPoint.setBuryPointType(0);
        dbMsgBuryPoint.setTimeStamp(myDate);
        DbMsgBuryPoint msgBuryPoint = updtaeMsgBuryPoint(dbMsgBuryPoint,createTime,context);
        return DbBuryPointServe.getInstance(context).insertMsgBuryPoint(msgBuryPoint);
    }

    /**
     * Puts one message into exactly one bucket on the given row and returns that same object.
     * bootTime estimates when the device last booted: synced current time minus
     * SystemClock.elapsedRealtime(). Example: now 100000, created 75000, elapsed 50000 gives boot
     * 50000, which is before creation, so isDelay holds and the 25000 ms delay lands in
     * delay_20s_30s. With elapsed 10000, boot 90000 is after creation, so isBoot holds and
     * unBootDelay_20S_30s is counted instead.
     */
    private static DbMsgBuryPoint updtaeMsgBuryPoint(DbMsgBuryPoint dbMsgBuryPoint,long createTime, Context context) {
        long receiveTIme = ServerTimeSyncUtil.getCurrentMillTime(context);
        long bootTime = receiveTIme - SystemClock.elapsedRealtime();
        // The -1 default stays when the message is not older than now; that value fails every
        // bucket test and falls through to delay_lessthan_zero.
        long delayTime = -1;
        boolean isBoot = false;
        boolean isDelay = false;
        if (receiveTIme > createTime) {
            if (bootTime > createTime) {  // 如果开机时间点大于消息的创建时间，即：自上次开机后，未收到此消息
                isBoot = true;
            } else {
                isDelay = true;
            }
            delayTime = receiveTIme - createTime;
        }
        LogUtil.d(TAG, "receiveTime:" + receiveTIme + "createTime:" + createTime + "delayTime:" + (receiveTIme - createTime));
        // 10分钟
        if (delayTime >= 10 * 60 * 1000) {
            if (isDelay) {
                dbMsgBuryPoint.setdelay_10min_more(dbMsgBuryPoint.getdelay_10min_more() + 1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_10min_more(dbMsgBuryPoint.getUnBootDelay_10min_more() + 1);
            }
        } else if (delayTime >= 5 * 60 * 1000) {
            // 5分钟 - 10分钟
            if (isDelay) {
                dbMsgBuryPoint.setdelay_5min_10min(dbMsgBuryPoint.getdelay_5min_10min() + 1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_5min_10min(dbMsgBuryPoint.getUnBootDelay_5min_10min() + 1);
            }
        } else if (delayTime >= 1 * 60 * 1000) {
            // 1分钟 - 5分钟
            if (isDelay) {
                dbMsgBuryPoint.setdelay_1min_5min(dbMsgBuryPoint.getdelay_1min_5min() + 1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_1min_5min(dbMsgBuryPoint.getUnBootDelay_1min_5min() + 1);
            }
        } else if (delayTime >= 30 * 1000) {
            // 30秒 - 1分钟
            if (isDelay) {
                dbMsgBuryPoint.setdelay_30s_1min(dbMsgBuryPoint.getdelay_30s_1min() + 1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_30S_1min(dbMsgBuryPoint.getUnBootDelay_30S_1min() + 1);
            }
        } else if (delayTime >= 20 * 1000) {
            // 20秒 - 30秒
            if (isDelay) {
                dbMsgBuryPoint.setdelay_20s_30s(dbMsgBuryPoint.getdelay_20s_30s() + 1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_20S_30s(dbMsgBuryPoint.getUnBootDelay_20S_30s() + 1);
            }
        } else if (delayTime >= 10 * 1000) {
            // 10秒 - 20秒
            if (isDelay) {
                dbMsgBuryPoint.setdelay_10s_20s(dbMsgBuryPoint.getdelay_10s_20s() + 1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_10S_20s(dbMsgBuryPoint.getUnBootDelay_10S_20s() + 1);
            }
        } else if (delayTime >= 1 * 1000) {
            // 1秒 - 10秒
            if (isDelay) {
                dbMsgBuryPoint.setdelay_1s_10s(dbMsgBuryPoint.getdelay_1s_10s() + 1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_1S_10s(dbMsgBuryPoint.getUnBootDelay_1S_10s() + 1);
            }
        } else if ((0 < delayTime) && (delayTime < 1 * 1000))  {
            // 0秒 - 1秒
            if (isDelay) {
                dbMsgBuryPoint.setdelay_0s_1s(dbMsgBuryPoint.getdelay_0s_1s()+1);
            } else if (isBoot) {
                dbMsgBuryPoint.setUnBootDelay_0s_1s(dbMsgBuryPoint.getUnBootDelay_0s_1s() + 1);
            }
        }else {
            // Reached only when delayTime is still -1, meaning the creation time is at or after
            // the receive time; it is counted whatever the boot state.
            dbMsgBuryPoint.setDelay_lessthan_zero(dbMsgBuryPoint.getDelay_lessthan_zero() + 1);
        }
        LogUtil.d(TAG, "msgBuryPoint1:" + dbMsgBuryPoint);
        return dbMsgBuryPoint;
    }


    /**
     * Day rollover. Every counter of the stored day's row is copied into the event entity, with
     * the date prefixed by "date", and reported. A new row for myDate with count 1 and this
     * message's bucket is then saved through updateMsgBuryPoint rather than insert. Only the
     * result of that write is returned, not the result of the report.
     */
    private static boolean uploadMsgReceivePoint(DbMsgBuryPoint dbMsgBuryPoint, Context context, String myDate,long createTime) {
        ChatMsgReceiveTimeEntity chatMsgReceiveTimeEntity = new ChatMsgReceiveTimeEntity();
        chatMsgReceiveTimeEntity.timeStamp = "date" + dbMsgBuryPoint.getTimeStamp();
        chatMsgReceiveTimeEntity.msgCount = dbMsgBuryPoint.getMsgCount();
        chatMsgReceiveTimeEntity.delay_0s_1s = dbMsgBuryPoint.getdelay_0s_1s();
        chatMsgReceiveTimeEntity.delay_1s_10s =dbMsgBuryPoint.getdelay_1s_10s();
        chatMsgReceiveTimeEntity.delay_10s_20s = dbMsgBuryPoint.getdelay_10s_20s();
        chatMsgReceiveTimeEntity.delay_20s_30s = dbMsgBuryPoint.getdelay_20s_30s();
        chatMsgReceiveTimeEntity.delay_30s_1min = dbMsgBuryPoint.getdelay_30s_1min();
        chatMsgReceiveTimeEntity.delay_1min_5min = dbMsgBuryPoint.getdelay_1min_5min();
        chatMsgReceiveTimeEntity.delay_5min_10min = dbMsgBuryPoint.getdelay_5min_10min();
        chatMsgReceiveTimeEntity.delay_10min_more = dbMsgBuryPoint.getdelay_10min_more();
        chatMsgReceiveTimeEntity.unBootDelay_0s_1s = dbMsgBuryPoint.getUnBootDelay_0s_1s();
        chatMsgReceiveTimeEntity.unBootDelay_1S_10s = dbMsgBuryPoint.getUnBootDelay_1S_10s();
        chatMsgReceiveTimeEntity.unBootDelay_10S_20s = dbMsgBuryPoint.getUnBootDelay_10S_20s();
        chatMsgReceiveTimeEntity.unBootDelay_20S_30s = dbMsgBuryPoint.getUnBootDelay_20S_30s();
        chatMsgReceiveTimeEntity.unBootDelay_30S_1min = dbMsgBuryPoint.getUnBootDelay_30S_1min();
        chatMsgReceiveTimeEntity.unBootDelay_1min_5min = dbMsgBuryPoint.getUnBootDelay_1min_5min();
        chatMsgReceiveTimeEntity.unBootDelay_5min_10min = dbMsgBuryPoint.getUnBootDelay_5min_10min();
        chatMsgReceiveTimeEntity.unBootDelay_10min_more = dbMsgBuryPoint.getUnBootDelay_10min_more();
        chatMsgReceiveTimeEntity.delay_lessthan_zero= dbMsgBuryPoint.getDelay_lessthan_zero();
        BehaviorUtil.customEvent(context,ChatMsgReceiveTimeEntity.FUNCTION_NAME,chatMsgReceiveTimeEntity.getHashMap());
        DbMsgBuryPoint dbMsgBuryPoint1 = new DbMsgBuryPoint();
        dbMsgBuryPoint.setBuryPointType(0);
        dbMsgBuryPoint1.setMsgCount(1);
        dbMsgBuryPoint1.setTimeStamp(myDate);
        DbMsgBuryPoint msgBuryPoint = updtaeMsgBuryPoint(dbMsgBuryPoint1,createTime,context);
        return  DbBuryPointServe.getInstance(context).updateMsgBuryPoint(msgBuryPoint);
    }

    /**
     * @return true；执行过滤；false：不执行过滤
     */
    private static boolean filterNoDisturbMessage(DbChatMessage chatMessage, DbNoDisturb dbNoDisturb) {
        // A conversation with no no-disturb record is never filtered.
        if (dbNoDisturb == null) {
            return false;
        }

        LogUtil.i(TAG, "filterNoDisturbMessage : chatMessage" + chatMessage + "dbNoDisturb :" + dbNoDisturb);
        // The window is compared with the message's creation time, not the local receive time.
        // Both bounds are exclusive, so a message created exactly at the start or the end is not
        // filtered.
        Long msgReceiveTime = chatMessage.getCreateTime();
        long noDisturbStartTime = dbNoDisturb.getCreateTime();
        long noDisturbEndTime = dbNoDisturb.getEndTime();

        // 消息接收时间介于 IM免推送期间，即是过滤消息
        return ( msgReceiveTime > noDisturbStartTime ) && ( msgReceiveTime < noDisturbEndTime );
    }

    /**
     * Removes the conversation's no-disturb record only once it is over: its noDisturb flag is
     * false, its end time is nonzero and this message was created after that end. A record still
     * switched on, or one with end time 0, is kept.
     */
    private static void deleteNoDisturbInfo(Context context, DbChatMessage chatMessage, DbNoDisturb dbNoDisturb) {
        if (dbNoDisturb == null) {
            return;
        }

        Long msgReceiveTime = chatMessage.getCreateTime();
        long noDisturbEndTime = dbNoDisturb.getEndTime();

        // IM免推送区间之后的消息，删除此条记录
        if (!dbNoDisturb.getNoDisturb()) {
            if (noDisturbEndTime != 0 && msgReceiveTime > noDisturbEndTime) {
                LogUtil.i(TAG, "IM免推送期间后的新消息，开始删除此条免推送记录 chatMessage:" + chatMessage
                        + " dbNoDisturb:" + dbNoDisturb);
                DbNoDisturbServe.getInstance(context).deleteNoDisturbNum(
                        chatMessage.getConversationId(), chatMessage.getConversationType());
            }
        }
    }

    /**
     * Sends one analytics event per message. It needs the entity that DealMsgBigDataSender holds
     * under the message's syncKey; if none is found nothing is sent. costTime is receive time
     * minus creation time, and realCostTime removes the part attributed to no-disturb, shutdown or
     * IM cache, as chosen below.
     */
    public static void uploadNewMsgReceiveTime(Context context, DbChatMessage msg, ImMessageData messageData, boolean isNoDisturbMsg) {
        long syncKey = msg.getSyncKey();
        DealMsgEntity dealMsgEntity = DealMsgBigDataSender.getMsgDealEntity(syncKey);
        if (dealMsgEntity == null) {
            LogUtil.e(TAG, "uploadNewMsgReceiveTime: dealMsgEntity is null");
            return;
        }

        NewMsgReceiveEntity entity = new NewMsgReceiveEntity();
        entity.syncKey = syncKey;
        entity.contentType = dealMsgEntity.contentType;
        entity.msgType = dealMsgEntity.msgType;
        entity.showType = msg.getMsgType();

        long receiveTime = ServerTimeSyncUtil.getCurrentMillTime(context, true);
        long msgCreateTime = msg.getCreateTime();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long bootTime = receiveTime - elapsedRealtime;
        entity.costTime = receiveTime - msgCreateTime;
        // A cost below -10000 means the message seems to be created more than 10 s in the future,
        // so the server time is resynced; this event still carries the negative value.
        if (entity.costTime < -10000) { // 服务器时间差10秒以上进行强制同步时间
            ServerTimeSyncUtil.forceSyncServerDate(context);
        }

        int imCacheType = messageData.getImCacheType();
        // The branches exclude each other and are checked in order: no-disturb wins over shutdown,
        // which wins over IM cache.
        if (isNoDisturbMsg) {
            entity.delayType = NewMsgReceiveEntity.DelayType.NO_DISTURB;
            entity.realCostTime = entity.costTime;
        } else {
            if (bootTime > msgCreateTime) {
                // 消息创建于本次开机之前，扣除关机期间造成的延迟
                entity.delayType = NewMsgReceiveEntity.DelayType.SHUT_DOWN;
                // Example: receive 1000000, created 400000, elapsed 300000 gives boot at 700000,
                // after creation, so costTime is 600000 and realCostTime is 300000, the span from
                // creation to boot.
                entity.realCostTime = entity.costTime - elapsedRealtime;
            } else if (imCacheType > 0) {
                // 扣除IM消息内部缓存时间
                entity.delayType = NewMsgReceiveEntity.DelayType.IM_CACHE;
                // cacheTime is how long before receiveTime the value of getImCacheTime() lies, and
                // it is subtracted from the cost.
                entity.cacheTime = receiveTime - messageData.getImCacheTime();
                entity.realCostTime = entity.costTime - entity.cacheTime;
                entity.imCacheType = imCacheType;
            } else {
                entity.delayType = NewMsgReceiveEntity.DelayType.NONE;
                entity.realCostTime = entity.costTime;
            }
        }

        // Must run after realCostTime is final, because both reach flags are derived from it.
        entity.countReach();
        LogUtil.d(TAG, "uploadNewMsgReceiveTime: msgCreateTime = [" + msgCreateTime + "], entity = [" + entity + "]");
        BehaviorUtil.customEvent(context, NewMsgReceiveEntity.FUNCTION_NAME, entity.getHashMap());
    }
}
