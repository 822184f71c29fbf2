/*
 * Carries the result of a recording callback: a URL, a voice length and a key, each with a plain
 * getter and setter, plus a toString that prints all three. Nothing is validated, so any field may
 * be null or zero.
 */
package com.brirevan.active.nearbyactivity.bean;

public class RecordCallBackBean {
    private String url;
    private long voiceLength;
    private String key;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "RecordCallBackBean{" +
                "url='" + url + '\'' +
                ", voiceLength=" + voiceLength +
                ", key='" + key + '\'' +
                '}';
    }
}
