/*
 * Base for the states that track a user's illegal-behavior level: each subclass here returns a
 * type code (0 or 1 normal, 2 delay, 3 disable) and posts its own listener callback to the main
 * thread. Callers attach a TriggerIllegalBehaviorListener for those notifications and a
 * RecordIllegalListener for recording, and enter and leave only log the state name.
 * recordIllegalBehavior raises the shared illegal count through the record manager of the
 * IllegalMessageHandler singleton, then passes its argument on to the record listener.
 */
package com.brirevan.data.safety.illegal.state;

import android.content.Context;

import com.brirevan.data.safety.illegal.handler.IllegalMessageHandler;
import com.brirevan.data.safety.illegal.record.IllegalRecordManger;
import com.brirevan.log.LogUtil;

/**
 * 处理不当行为的状态
 */
public abstract class IllegalBaseState {

    private static final String TAG = "IllegalBaseState";
    //进入特定状态的时间
    private long timestamp;

    public TriggerIllegalBehaviorListener triggerIllegalBehaviorListener;
    public  RecordIllegalListener recordIllegalListener;

    private Context context;

    public IllegalBaseState(Context context) {
        this.context = context;
        // Starts with the empty listener so notifyListener has a target before any setter runs;
        // after clearTriggerIllegalBehaviorListener the field is null, and the subclasses' posted
        // tasks check for that.
        triggerIllegalBehaviorListener = new EmptyTriggerIllegalBehaviorListener();
    }

    public void setTriggerIllegalBehaviorListener(TriggerIllegalBehaviorListener triggerIllegalBehaviorListener) {
        this.triggerIllegalBehaviorListener = triggerIllegalBehaviorListener;
    }

    public void setRecordIllegalListener(RecordIllegalListener recordIllegalListener) {
        this.recordIllegalListener = recordIllegalListener;
    }

    public void clearTriggerIllegalBehaviorListener(){
        triggerIllegalBehaviorListener = null;
    }

    public void clearRecordIllegalListener(){
        recordIllegalListener = null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
       this.timestamp = timestamp;
    }

    public abstract void notifyListener();
    public abstract int getType();

    /**
     * 禁止发送期间不能举报
     */
    public boolean isForbidReport() {
        // Among the states here only DisableState returns 3, so reporting is blocked just while
        // sending is disabled.
        return getType() == 3;
    }

    public void enter(){
        LogUtil.d(TAG,"Illegal state into:" + getStateName());
    }
    public void leave(){
        LogUtil.d(TAG,"Illegal state leave:" + getStateName());
    }
    /**
     * Used only in the enter and leave log lines.
     */
    protected abstract String getStateName();

    public interface RecordIllegalListener {

        /**
         * 记录不当行为
         */
        void onRecordIllegal(IllegalRecordManger.RecordIllegalListener recordIllegalListener);

    }


    public interface TriggerIllegalBehaviorListener {

        /**
         * 触发不当行为提示
         */
        void onTriggerIllegalTip();


        /**
         * 触发延迟发送
         */
        void onTriggerDelaySend();

        /**
         * 触发禁止发送
         */
        void onTriggerDisableSend();

        /**
         * 疑似高危处理
         */
        void onTriggerHighRisk();

        /**
         * 疑似高危禁用处理
         */
        void onTriggerHighRiskDisableSend();
    }

    public void recordIllegalBehavior(IllegalRecordManger.RecordIllegalListener recordIllegalListener){
        IllegalMessageHandler illegalMessageHandler = IllegalMessageHandler.getInstance(context.getApplicationContext());
        IllegalRecordManger recordManger = illegalMessageHandler.getRecordManager();
        if (recordManger == null){
            LogUtil.w(TAG,"recordIllegalBehavior but illegalRecordManger is null");
            return;
        }
        // The count goes up before the listener is told, so a stored count of 2 becomes 3 and is
        // saved before the callback runs.
        int illegalCount = recordManger.getCurrentIllegalCount() + 1;
        recordManger.setCurrentIllegalCount(illegalCount, true);
        // The record listener is optional: without one the count still rises but no one else is
        // notified. The argument is a different interface with the same name and is passed through
        // unchanged.
        if (this.recordIllegalListener != null){
            this.recordIllegalListener.onRecordIllegal(recordIllegalListener);
        }
    }
}
