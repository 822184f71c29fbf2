/*
 * The normal stage of the illegal-behavior states, built with the record manager so its type
 * reflects the current illegal count; notifying posts a main-thread task that asks the listener to
 * show an illegal-behavior tip.
 */
package com.brirevan.data.safety.illegal.state;

import android.content.Context;

import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.data.safety.illegal.record.IllegalRecordManger;

/**
 * 正常状态
 */
public class NormalState extends IllegalBaseState {
    private IllegalRecordManger recordManager;

    public NormalState(Context context, IllegalRecordManger recordManger) {
        super(context);
        this.recordManager = recordManger;
    }

    @Override
    public int getType() {
        // The count is read on every call, so the manager must be non-null. A count of 0 gives
        // type 0, and any positive count gives 1.
        return recordManager.getCurrentIllegalCount() > 0 ? 1 : 0;
    }

    @Override
    public void notifyListener() {
        MainHandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (triggerIllegalBehaviorListener == null) {
                    return;
                }
                triggerIllegalBehaviorListener.onTriggerIllegalTip();
            }
        });
    }

    @Override
    protected String getStateName() {
        return "NormalState";
    }
}
