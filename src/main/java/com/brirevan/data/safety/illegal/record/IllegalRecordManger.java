/*
 * Keeps the in-memory sanction state for content violations, a consecutive failure count plus
 * forbidden and delayed flags, and mirrors it into one database record per watch id. The flag
 * setters call IllegalStateChangeListener only when notice is true and the value actually changes.
 * The count setter reports the configured limit or, while forbidden, forces the delayed flag.
 * recordIllegalBehavior and deBlockIllegalPunish do their database work on the io scheduler. The
 * first creates or updates the record for the running state and copies its end time into that
 * state; the second deletes the record and clears both flags.
 */
package com.brirevan.data.safety.illegal.record;

import android.content.Context;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.data.safety.bean.DbIllegalRecord;
import com.brirevan.data.safety.illegal.config.IllegalSanctionConfig;
import com.brirevan.data.safety.illegal.dao.DbIllegalRecordServe;
import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.data.safety.illegal.state.IllegalBaseState;
import com.brirevan.data.safety.illegal.util.ConfigTimeFormatUtil;
import com.brirevan.log.LogUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IllegalRecordManger {
    private static final String TAG = "IllegalRecordManger";
    private Context context;
    /**
     * Obtained from the application context in the constructor, so it does not hold on to an
     * Activity context.
     */
    private DbIllegalRecordServe recordServe;

    //已连续上报失败次数
    private int currentIllegalCount;

    //禁止发送
    private boolean illegalBlocked;
    //延时发送
    private boolean delayBlocked;

    /**
     * Supplies the count limit for isCountReachedLimit and must be non-null before that method or
     * setCurrentIllegalCount runs; createRecord and updateRecordState read the handler's config
     * instead of this field.
     */
    private IllegalSanctionConfig sanctionConfig;

    /**
     * May be null; every call site checks before notifying it.
     */
    private IllegalStateChangeListener stateChangeListener;

    /**
     * Callback for recordIllegalBehavior. onSuccess runs on the io thread after the record step
     * finishes without an exception, and onFailure runs when any step throws.
     */
    public interface RecordIllegalListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * Both the listener and the config are stored as given, and the config can be replaced later
     * through setSanctionConfig.
     */
    public IllegalRecordManger(Context context, IllegalSanctionConfig sanctionConfig,
                               IllegalStateChangeListener listener) {
        this.stateChangeListener = listener;
        this.context = context;
        this.sanctionConfig = sanctionConfig;
        this.recordServe = DbIllegalRecordServe.getInstance(this.context.getApplicationContext());
    }

    public void setSanctionConfig(IllegalSanctionConfig sanctionConfig) {
        this.sanctionConfig = sanctionConfig;
    }

    public int getCurrentIllegalCount() {
        return currentIllegalCount;
    }

    /**
     * Stores the count before checking it. If illegalBlocked is set, the delayed flag is turned on
     * with notice whatever the count is. Otherwise the listener hears about the limit only when
     * notice is true. For example, with limit 3, a count of 3 and notice true,
     * onIllegalCountReachLimit(3) fires; with notice false, nothing fires.
     */
    public void setCurrentIllegalCount(int currentIllegalCount, boolean notice) {
        LogUtil.d(TAG, "setCurrentIllegalCount: currentIllegalCount = [" + currentIllegalCount
                + "], notify = [" + notice + "]");
        this.currentIllegalCount = currentIllegalCount;

        if ((isCountReachedLimit() && notice) || illegalBlocked) {
            if(illegalBlocked) {
                setDelayBlocked(true, true);
            } else if (stateChangeListener != null) {
                stateChangeListener.onIllegalCountReachLimit(currentIllegalCount);
            }
        }
    }

    /**
     * Clears only the counter; the blocked flags and the stored record are left as they are.
     */
    public void resetIllegalCount() {
        this.currentIllegalCount = 0;
    }

    public boolean isIllegalBlocked() {
        return illegalBlocked;
    }

    /**
     * The listener runs before the field is assigned, so during onIllegalBlockedChanged,
     * isIllegalBlocked still returns the old value. With notice false, the value changes silently.
     */
    public void setIllegalBlocked(boolean illegalBlocked, boolean notice) {
        if (this.illegalBlocked != illegalBlocked && notice) {
            if (stateChangeListener != null) {
                stateChangeListener.onIllegalBlockedChanged(illegalBlocked);
            }
        }
        this.illegalBlocked = illegalBlocked;
    }

    public boolean isDelayBlocked() {
        return delayBlocked;
    }

    /**
     * Same ordering as setIllegalBlocked: the listener sees the old delayBlocked value, and the
     * notification is skipped when the value is unchanged or notice is false.
     */
    public void setDelayBlocked(boolean delayBlocked, boolean notice) {
        if (this.delayBlocked != delayBlocked && notice) {
            if (stateChangeListener != null) {
                stateChangeListener.onDelayBlockedChanged(delayBlocked);
            }
        }
        this.delayBlocked = delayBlocked;
    }

    /**
     * Uses >=, so a count equal to the limit already counts as reached.
     */
    public boolean isCountReachedLimit() {
        return (currentIllegalCount >= sanctionConfig.getIllegalCountLimit());
    }

    public void attachServerManager(IllegalRecordServerManager illegalRecordServerManager) {

    }

    /**
     * 记录违规内容并进行回调
     * @param runningState 当前正在执行的状态
     */
    public void recordIllegalBehavior(final IllegalRecordServerManager illegalRecordServerManager,
                                      final IllegalBaseState runningState, final RecordIllegalListener listener) {
        // Observable.just(false) only triggers the chain. Each later map runs on the io scheduler
        // set below, including the database query and write.
        Observable.just(false)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean flag) {
                        LogUtil.i(TAG, "start recordIllegalBehavior");
                    }
                })
                .map(new Func1<Boolean, DbIllegalRecord>() {
                    @Override
                    public DbIllegalRecord call(Boolean flag) {
                        String watchId = WeiChatApp.getWatchId();
                        return recordServe.queryByWatchId(watchId);
                    }
                })
                .map(new Func1<DbIllegalRecord, DbIllegalRecord>() {
                    @Override
                    public DbIllegalRecord call(DbIllegalRecord dbIllegalRecord) {
                        // The count is read from the record manager held by IllegalMessageHandler,
                        // not from this instance. When that manager is null, the step emits null
                        // and the next step skips the timestamp.
                        IllegalRecordManger recordManger = IllegalMessageHandler
                                .getInstance(context.getApplicationContext()).getRecordManager();
                        if (recordManger == null) {
                            LogUtil.w(TAG, "recordIllegalBehavior but illegalRecordManger is null");
                            return null;
                        }

                        int currentState = runningState.getType();
                        // In state 3 the counter is zeroed before it is read, so the record
                        // written for that state always stores a count of 0.
                        if (currentState == 3) {
                            //禁止直接清楚计数，重新计数
                            recordManger.resetIllegalCount();
                        }

                        LogUtil.d(TAG, "call: currentState=" + currentState);
                        int currentCount = recordManger.getCurrentIllegalCount();

                        //没有生成记录时，生成新的记录
                        if (dbIllegalRecord == null) {
                            DbIllegalRecord insertData = createRecord(currentState, currentCount);
                            LogUtil.d(TAG, "call: insertData=" + insertData);
                            // If insertRecord returns false, null goes downstream, so runningState
                            // keeps its old timestamp while onSuccess still fires.
                            return (recordServe.insertRecord(insertData)) ? insertData : null;
                        } else {
                            LogUtil.d(TAG, "call: dbIllegalRecord=" + dbIllegalRecord);
                            // updateRecordState keeps the existing start and end times when the
                            // stored state equals the running one. Only a state change restarts
                            // the period, so repeated calls in the same state do not extend it.
                            DbIllegalRecord updateRecord = updateRecordState(runningState.getType(),
                                    dbIllegalRecord);
                            updateRecord.setIllegalCount(currentCount);
                            updateRecord.setSanctionState(runningState.getType());
                            logRecord(updateRecord);
                            recordServe.updateRecord(updateRecord);
                            return updateRecord;
                        }
                    }
                })
                .map(new Func1<DbIllegalRecord, Boolean>() {
                    @Override
                    public Boolean call(DbIllegalRecord illegalRecord) {
                        if (illegalRecord == null) {
                            return true;
                        }
                        // Copies the record's end time into the running state, so the state's
                        // timestamp always matches the end time stored in the database.
                        runningState.setTimestamp(illegalRecord.getEndTime());
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success != null && success && listener != null) {
                            LogUtil.i(TAG, "内容违规记录完成");
                            listener.onSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener == null) {
                            return;
                        }
                        listener.onFailure();
                        LogUtil.i(TAG, "内容违规记录失败", throwable);
                    }
                });
    }



    /**
     * 解除违规限制，清理本地记录并通知状态变更
     */
    public void deBlockIllegalPunish(final IllegalRecordServerManager illegalRecordServerManager,
                                     final IllegalMessageHandler.ActiveChangeIllegalStateListener listener) {
        // The counter is reset at once on the calling thread, before the asynchronous cleanup
        // starts.
        resetIllegalCount();
        Observable.just(false)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean flag) {
                        String watchId = WeiChatApp.getWatchId();
                        recordServe.queryByWatchId(watchId);
                        //清除本地记录
                        recordServe.deleteByWatchId(watchId);
                        // The flags are cleared with notice false, so onIllegalBlockedChanged and
                        // onDelayBlockedChanged do not fire. The caller learns of the change only
                        // through onActiveChangeIllegalState(0) on the main thread.
                        setIllegalBlocked(false, false);
                        setDelayBlocked(false, false);
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean successClean) {
                        if (!successClean) {
                            return;
                        }

                        if (listener != null) {
                            LogUtil.i(TAG, "deBlockIllegalPunish activeChangeIllegalStateListener");
                            listener.onActiveChangeIllegalState(0);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // On failure the listener is not called, so the caller gets no state
                        // change when the delete throws.
                        LogUtil.w(TAG, "deBlockIllegalPunish error", e);
                    }
                });
    }

    /**
     * 创建新的限制记录
     */
    private DbIllegalRecord createRecord(int state, int currentCount) {
        // Reads its durations from the config held by IllegalMessageHandler, not from this
        // instance's sanctionConfig field. End time is the start time plus a duration chosen by
        // state. State 2 uses the delay duration, state 3 the forbidden duration, and any other
        // state the disable-send deadline. For example, state 2 with a delay duration of 30 gives
        // startTime + minutesToMillis(30).
        long currentTimeMillis = System.currentTimeMillis();
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(context.getApplicationContext());
        IllegalSanctionConfig sanctionConfig = illegalMessageHandler.getSanctionConfig();
        long delayTime = sanctionConfig.getDelayDuration();
        long disableTime = sanctionConfig.getForbiddenDuration();
        long normalTime = sanctionConfig.getDisableSendDeadline();
        DbIllegalRecord dbIllegalRecord = new DbIllegalRecord();
        dbIllegalRecord.setIllegalCount(currentCount);
        dbIllegalRecord.setSanctionState(state);
        dbIllegalRecord.setWatchId(WeiChatApp.getWatchId());
        dbIllegalRecord.setStartTime(currentTimeMillis);
        if (state == 2) {
            dbIllegalRecord.setEndTime(currentTimeMillis + ConfigTimeFormatUtil.minutesToMillis(delayTime));
        } else if (state == 3) {
            dbIllegalRecord.setEndTime(currentTimeMillis + ConfigTimeFormatUtil.minutesToMillis(disableTime));
        } else {
            dbIllegalRecord.setEndTime(currentTimeMillis + ConfigTimeFormatUtil.minutesToMillis(normalTime));
        }
        logRecord(dbIllegalRecord);
        return dbIllegalRecord;
    }

    /**
     * 更新禁用状态
     */
    private DbIllegalRecord updateRecordState(int sanctionState, DbIllegalRecord dbIllegalRecord) {
        // Returns the same object it was given, edited in place. An unchanged state returns it
        // untouched, keeping the original start and end times.
        if (dbIllegalRecord == null) {
            return null;
        }

        if (dbIllegalRecord.getSanctionState() == sanctionState){
            return dbIllegalRecord;
        }

        // A state change restarts the period from now, using the same state-to-duration choice as
        // createRecord.
        long currentTimeMillis = System.currentTimeMillis();
        dbIllegalRecord.setStartTime(currentTimeMillis);
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(context.getApplicationContext());
        IllegalSanctionConfig sanctionConfig = illegalMessageHandler.getSanctionConfig();
        long delayTime = sanctionConfig.getDelayDuration();
        long disableTime = sanctionConfig.getForbiddenDuration();
        long normalTime = sanctionConfig.getDisableSendDeadline();

        if (sanctionState == 2) {
            dbIllegalRecord.setEndTime(currentTimeMillis + ConfigTimeFormatUtil.minutesToMillis(delayTime));
        } else if (sanctionState == 3) {
            dbIllegalRecord.setEndTime(currentTimeMillis + ConfigTimeFormatUtil.minutesToMillis(disableTime));
        } else {
            dbIllegalRecord.setEndTime(currentTimeMillis + ConfigTimeFormatUtil.minutesToMillis(normalTime));
        }
        return dbIllegalRecord;
    }

    /**
     * 打印本地记录信息，方便debug
     */
    private void logRecord(DbIllegalRecord dbIllegalRecord) {
        // Only logs; builds a one-line summary. States 0 and 1 print as normal, 2 as delayed, and
        // any other value as forbidden.
        if (dbIllegalRecord == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("违规记录信息{id=");
        builder.append(dbIllegalRecord.getId());
        builder.append(", watchId=");
        builder.append("'").append(dbIllegalRecord.getWatchId());
        builder.append(", illegalCount=");
        builder.append(dbIllegalRecord.getIllegalCount());
        builder.append(", sanctionState=");
        if (dbIllegalRecord.getSanctionState() == 0
                || dbIllegalRecord.getSanctionState() == 1) {
            builder.append("正常状态");
        } else if (dbIllegalRecord.getSanctionState() == 2) {
            builder.append("延时发送状态");
        } else {
            builder.append("禁止发送状态");
        }
        builder.append(", startTime=");
        builder.append(ConfigTimeFormatUtil.formatTimestamp(String.valueOf(dbIllegalRecord.getStartTime())));
        builder.append(", endTime=")
                .append(ConfigTimeFormatUtil.formatTimestamp(String.valueOf(dbIllegalRecord.getEndTime())));
        builder.append(", reportState=").append(dbIllegalRecord.isReportState());
        builder.append('}');
        LogUtil.i(TAG, builder.toString());
    }


    /**
     * 违规状态变更监听器
     */
    public interface IllegalStateChangeListener {

        /**
         * 违规次数达到上限
         *
         * @param illegalCount 当前local count
         */
        void onIllegalCountReachLimit(int illegalCount);

        /**
         * 禁止发送状态变更
         *
         * @param blocked true:禁止发送，false:取消禁止发送
         */
        void onIllegalBlockedChanged(boolean blocked);

        /**
         * 延时发送状态变更
         *
         * @param blocked true:延时发送状态，false:取消延时状态
         */
        void onDelayBlockedChanged(boolean blocked);

    }
}
