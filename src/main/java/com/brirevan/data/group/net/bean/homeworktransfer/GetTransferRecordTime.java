/*
 * Reads the maximum recording duration from a module switch's extra text once and caches it in a
 * static field for later calls; instances serve only as the parse target for that text.
 */
package com.brirevan.data.group.net.bean.homeworktransfer;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;

public class GetTransferRecordTime {

    private static final String TAG = "GetTransferRecordTime";
    private static int recordTime = 0;
    private int max_duration;

    public int getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(int max_duration) {
        this.max_duration = max_duration;
    }

    @Override
    public String toString() {
        return "GetTransferRecordTime{" +
                "max_duration=" + max_duration +
                '}';
    }

    public static int initMaxDuration(Context context){
        //把读取的结果缓存在内存中
        if (recordTime != 0){
            return recordTime;
        }
        String data = ModuleSwitchUtil.getSwitchExtra(context, 3313, "");
        LogUtil.d(TAG,"recordTime = " + data);
        if (TextUtils.isEmpty(data)){
            // An empty switch value is cached as -1, which is non-zero, so later calls return -1
            // without reading the switch again.
            recordTime = -1;
        }else {
            recordTime = JSONUtil.fromJson(data, GetTransferRecordTime.class).getMax_duration();
        }
        return recordTime;
    }

}
