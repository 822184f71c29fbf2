/*
 * Builds one shared set of playlist size limits and synthesis parameters from the JSON extra of a
 * module switch. getInstance uses double-checked locking, so the JSON is parsed once and later
 * calls ignore their context. getLimit deserializes the JSON into this class, then replaces
 * defaultLimit and defaultRemainLimit with the entries for the current watch model when those maps
 * contain it. If parsing yields null, a plain instance keeps the field defaults.
 */
package com.brirevan.media.tts.bean;

import android.content.Context;

import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.HashMap;

/**
 * description: Tts音频存储条数限制
 *
 */
public class TtsPcmStorageLimit {

    private final static String TAG = "weichat_tts_TtsPcmStorageLimit";

    /**
     * Volatile so a thread that skips the lock in getInstance sees a fully built instance.
     */
    private static volatile TtsPcmStorageLimit instance = null;

    private TtsPcmStorageLimit(){
    }


    // 每个型号的默认配置项
    private HashMap<String, Integer> modelLimit;

    // 默认剩余情况下，最大的播放列表限制
    private int defaultLimit = 30;

    // 特殊型号在剩余容量较低的情况下，最大的播放列表限制
    private HashMap<String, Integer> remainLimit;

    /**
     * Fallback limit for low remaining capacity, replaced by the remainLimit entry for the current
     * model when one exists.
     */
    private int defaultRemainLimit = 10;

    // 以下为合成参数
    private String speed = "0.6";

    private String volume = "0.6";

    private String pitch = "1.0";

    /**
     * Synthesis parameters are kept as strings and passed through unchanged by this class.
     */
    private String speaker = "3";

    public static TtsPcmStorageLimit getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsPcmStorageLimit.class) {
                // Second check inside the lock, so two threads that both saw null do not each
                // build an instance.
                if (instance == null) {
                    // 从开关获取相关的配置
                    instance = getLimit(context);
                    LogUtil.d(TAG,"instance :"+instance);
                }
            }
        }
        return instance;
    }

    public HashMap<String, Integer> getModelLimit() {
        return modelLimit;
    }

    public void setModelLimit(HashMap<String, Integer> modelLimit) {
        this.modelLimit = modelLimit;
    }

    public int getDefaultLimit() {
        return defaultLimit;
    }

    public void setDefaultLimit(int defaultLimit) {
        this.defaultLimit = defaultLimit;
    }

    public HashMap<String, Integer> getRemainLimit() {
        return remainLimit;
    }

    public void setRemainLimit(HashMap<String, Integer> remainLimit) {
        this.remainLimit = remainLimit;
    }

    public int getDefaultRemainLimit() {
        return defaultRemainLimit;
    }

    public void setDefaultRemainLimit(int defaultRemainLimit) {
        this.defaultRemainLimit = defaultRemainLimit;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPitch() {
        return pitch;
    }

    public void setPitch(String pitch) {
        this.pitch = pitch;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    @Override
    public String toString() {
        return "TtsPcmStorageLimit{" + "modelLimit=" + modelLimit + ", defaultLimit=" + defaultLimit
                + ", remainLimit=" + remainLimit + ", defaultRemainLimit=" + defaultRemainLimit
                + ", speed='" + speed + '\'' + ", volume='" + volume + '\'' + ", pitch='" + pitch
                + '\'' + ", speaker='" + speaker + '\'' + '}';
    }

    private static TtsPcmStorageLimit getLimit(Context context) {
        // Reads the stored config for switch 3413 as a string.
        String limitString = ModuleSwitchUtil.getSwitchExtra(context, 3413, "");
        TtsPcmStorageLimit instance = JSONUtil.fromJson(limitString, TtsPcmStorageLimit.class);
        // When parsing yields null, a new instance is returned with defaultLimit 30 and
        // defaultRemainLimit 10.
        if (instance == null) {
            return new TtsPcmStorageLimit();
        } else {
            HashMap<String, Integer> modelLimit = instance.getModelLimit();
            // Per-model override: with modelLimit {"X": 20} on model X, defaultLimit goes from 30
            // to 20, while any other model keeps the value from the JSON or the field default.
            if (modelLimit != null && modelLimit.containsKey(WatchModelUtil.getModel())) {
                Integer limitNum = modelLimit.get(WatchModelUtil.getModel());
                instance.setDefaultLimit(limitNum);
            }

            // Same lookup for low-capacity limits: with remainLimit {"X": 5} on model X,
            // defaultRemainLimit goes from 10 to 5.
            HashMap<String, Integer> remainLimit = instance.getRemainLimit();
            if (remainLimit != null && remainLimit.containsKey(WatchModelUtil.getModel())) {
                Integer limitNum = remainLimit.get(WatchModelUtil.getModel());
                instance.setDefaultRemainLimit(limitNum);
            }
            return instance;
        }
    }
}
