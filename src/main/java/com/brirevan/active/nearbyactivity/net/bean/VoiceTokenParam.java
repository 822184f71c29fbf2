/*
 * Request body for the voice-token endpoint, carrying a watch id, a file format, an MD5 value and
 * a list of per-sound format entries.
 */
package com.brirevan.active.nearbyactivity.net.bean;

import java.util.List;

public class VoiceTokenParam {

    /**
     * Both format values include the leading dot, so a format set from them reads ".amr" or
     * ".wav", not a bare extension.
     */
    public static String AMR_FORMAT = ".amr";
    public static String WAV_FORMAT = ".wav";
    private String watchId;
    /**
     * Accepts one of the format values above or any other string. Nothing in this class checks it.
     */
    private String format;
    private String md5;
    private List<SoundTokenList> soundTokenList;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setSoundTokenList(List<SoundTokenList> soundTokenList) {
        this.soundTokenList = soundTokenList;
    }

    public List<SoundTokenList> getSoundTokenList() {
        return soundTokenList;
    }

    @Override
    public String toString() {
        return "VoiceTokenParam{" +
                "watchId='" + watchId + '\'' +
                ", format='" + format + '\'' +
                ", md5='" + md5 + '\'' +
                ", soundTokenList=" + soundTokenList +
                '}';
    }

    /**
     * Each list entry holds only a format string. The class is static, so entries are created
     * without a VoiceTokenParam instance.
     */
    public static class SoundTokenList{
        private String format;

        public void setFormat(String format) {
            this.format = format;
        }

        public String getFormat() {
            return format;
        }

        @Override
        public String toString() {
            return "SoundTokenList{" +
                    "format='" + format + '\'' +
                    '}';
        }
    }
}
