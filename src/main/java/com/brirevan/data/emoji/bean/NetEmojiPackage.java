/*
 * Describes a whole emoji package from the network: its name, declared count, device and watch
 * types and formats, a download url, a data version and the list of NetEmoji it contains.
 */
package com.brirevan.data.emoji.bean;

import java.util.List;

/**
 * description:整包的表情结构
 *
 */
public class NetEmojiPackage {
    private String name;
    //表情个数
    private int count;

    private String deviceType;
    private String watchType;
    //数据的版本号
    private int version = 1;
    //下载地址
    private String url;
    private int deviceFormat;
    private int watchFormat;


    private List<NetEmoji> emojis;

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setWatchType(String watchType) {
        this.watchType = watchType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDeviceFormat(int deviceFormat) {
        this.deviceFormat = deviceFormat;
    }

    public void setWatchFormat(int watchFormat) {
        this.watchFormat = watchFormat;
    }

    /**
     * Keeps the given list reference, so later changes to that list show through getEmojis.
     */
    public void setEmojis(List<NetEmoji> emojis) {
        this.emojis = emojis;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getWatchType() {
        return watchType;
    }

    public String getUrl() {
        return url;
    }

    public int getDeviceFormat() {
        return deviceFormat;
    }

    public int getWatchFormat() {
        return watchFormat;
    }

    public List<NetEmoji> getEmojis() {
        return emojis;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Labels itself EmojiPackage and prints the full emojis list, which calls each NetEmoji's
        // toString, so the output grows with the number of emojis. version is not printed.
        return "EmojiPackage{" +
                "name='" + name + '\'' +
                ", count=" + count +
                ", deviceType='" + deviceType + '\'' +
                ", watchType='" + watchType + '\'' +
                ", url='" + url + '\'' +
                ", deviceFormat=" + deviceFormat +
                ", watchFormat=" + watchFormat +
                ", emojis=" + emojis +
                '}';
    }
}
