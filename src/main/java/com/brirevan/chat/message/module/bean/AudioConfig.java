/*
 * Holds the audio limits and user-facing messages for one model value. Its fields are a top-level
 * model string, a map from a string key to per-format limits, and four message strings for general
 * tips, wrong format, too long and too large. AudioInfo carries each format's maximum duration,
 * maximum size and its own tips. Both classes are plain holders with getters, setters and a
 * toString that prints every field.
 */
package com.brirevan.chat.message.module.bean;

import java.util.Map;

/**
 * 音频配置信息实体类
 *
 */
public class AudioConfig {

    private String model;//设备型号
    /**
     * Keyed by a format string, with AudioInfo values. AudioInfo is a non-static inner class, so
     * each instance belongs to an enclosing AudioConfig. The map is null until set.
     */
    private Map<String, AudioInfo> voiceConfigMap;
    private String tips;//通用格式提示
    private String typeMsg;//格式错误的提示
    private String durationMsg;//时长过长的提示
    private String overSizeMsg;//文件太大的提示

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Map<String, AudioInfo> getVoiceConfigMap() {
        return voiceConfigMap;
    }

    public void setVoiceConfigMap(Map<String, AudioInfo> voiceConfigMap) {
        this.voiceConfigMap = voiceConfigMap;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTypeMsg() {
        return typeMsg;
    }

    public void setTypeMsg(String typeMsg) {
        this.typeMsg = typeMsg;
    }

    public String getDurationMsg() {
        return durationMsg;
    }

    public void setDurationMsg(String durationMsg) {
        this.durationMsg = durationMsg;
    }

    public String getOverSizeMsg() {
        return overSizeMsg;
    }

    public void setOverSizeMsg(String overSizeMsg) {
        this.overSizeMsg = overSizeMsg;
    }

    @Override
    public String toString() {
        // The map is printed through its own toString, which calls AudioInfo.toString for each
        // value, so the whole nested config shows up on one line.
        return "AudioConfig{" +
                "model='" + model + '\'' +
                ", voiceConfigMap=" + voiceConfigMap +
                ", tips='" + tips + '\'' +
                ", typeMsg='" + typeMsg + '\'' +
                ", durationMsg='" + durationMsg + '\'' +
                ", overSizeMsg='" + overSizeMsg + '\'' +
                '}';
    }

    /**
     * 不同音频格式对应的相关数据
     */
    public class AudioInfo {
        /**
         * These fields are package-private, so code in this package can read the limits without
         * the getters. Both numbers stay 0 until set.
         */
        int maxDuration;
        int maxSize;
        String tips; //（这里的这个tips与上面的tips有重复的，但为了对齐json数据）

        public int getMaxDuration() {
            return maxDuration;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        @Override
        public String toString() {
            return "AudioInfo{" +
                    "maxDuration=" + maxDuration +
                    ", maxSize=" + maxSize +
                    ", tips='" + tips + '\'' +
                    '}';
        }
    }
}
