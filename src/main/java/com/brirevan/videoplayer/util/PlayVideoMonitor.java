/*
 * Logs each playback start-up delay together with the network speed at that moment. It keeps the
 * delays in batches of ten, and when a batch is full it logs the batch average and starts a new
 * one.
 */
package com.brirevan.videoplayer.util;

import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * video 播放监听，起播耗时记录
 */
public class PlayVideoMonitor {

    private static final String logTag = "PlayVideoMonitor";


    /**
     * Static, so every caller shares it. Adds and the averaging loop run under the class lock.
     */
    private static List<Long> durations = new ArrayList<>();
    private static final int DURATION_SAVE_SIZE = 10;

    /**
     * 记录起播耗时
     * @param duration 起播耗时
     * @param netSpeed 记录时的网络速度
     */
    public static void recordPlayDuration(long duration,String netSpeed){
        // Example: on the eleventh call, ten stored delays of 100 to 1000 ms sum to 5500, so 550
        // ms is logged. The list is then cleared, and the eleventh delay starts the next batch.
        if (durations.size() >= DURATION_SAVE_SIZE){
            LogUtil.i(logTag,"平均起播耗时 ["+ averagePlayDuration()+"ms]");
            durations.clear();
        }
        synchronized (PlayVideoMonitor.class){
            durations.add(duration);
        }
        LogUtil.i(logTag,"起播耗时："+duration+"ms 播放时网络速度 ["+netSpeed+"]");
    }

    /**
     * 起播时间，耗时平均值
     * @return 平均值
     */
    private static double averagePlayDuration(){
        synchronized (PlayVideoMonitor.class){
            long total = 0;
            for (long val: durations) {
                total += val;
            }
            // Multiplying by 1.0d makes the division floating-point, so a total of 1005 over 10
            // gives 100.5 rather than 100.
            return total * 1.0d /durations.size();
        }
    }
}
