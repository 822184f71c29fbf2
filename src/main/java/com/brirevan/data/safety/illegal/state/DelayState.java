/*
 * The delay-send stage of the illegal-behavior states: its type code is 2, and notifying posts a
 * task to the main thread that asks the current listener to delay sending.
 */
package com.brirevan.data.safety.illegal.state;

import android.content.Context;

import com.brirevan.bigdata.collector.utils.MainHandlerUtil;

/**
 * 延迟状态
 */
public class DelayState extends IllegalBaseState {

    public DelayState(Context context) {
        super(context);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void notifyListener() {
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so clearing it before then skips
                // the callback.
                if (triggerIllegalBehaviorListener == null) {
                    return;
                }
                triggerIllegalBehaviorListener.onTriggerDelaySend();
            }
        });
    }

    @Override
    protected String getStateName() {
        return "DelayState";
    }

}
