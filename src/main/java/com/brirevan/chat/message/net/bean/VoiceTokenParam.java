/*
 * Builds a voice token request from a watch id, a format string, an md5 string and a list of
 * SoundTokenList entries, each of which carries only its own format. The two static strings give
 * format values with a leading dot, such as ".amr"; nothing here checks that a format matches
 * either of them.
 */
package com.brirevan.chat.message.net.bean;

import java.util.List;

public class VoiceTokenParam {

    public static String AMR_FORMAT = ".amr";
    public static String WAV_FORMAT = ".wav";



    private String watchId;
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


    /**
     * Static nested, so entries can be created without an outer instance; each holds a single
     * format string.
     */
    public static class SoundTokenList {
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

    @Override
    public String toString() {
        // The list is rendered by List.toString, which calls each entry's toString, giving for
        // example soundTokenList=[SoundTokenList{format='.wav'}].
        return "VoiceTokenParam{" +
                "watchId='" + watchId + '\'' +
                ", format='" + format + '\'' +
                ", md5='" + md5 + '\'' +
                ", soundTokenList=" + soundTokenList +
                '}';
    }
}
