package com.brirevan.data.emoji.net.bean;

/**
 * 表情或颜文字资源包
 */
public class NetEmojiOrEmoticons {

    private String uuid;

    private String url;

    private String emoticonsUUID;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmoticonsUUID() {
        return emoticonsUUID;
    }

    @Override
    public String toString() {
        return "NetEmojiOrEmoticons{" +
                "uuid='" + uuid + '\'' +
                ", url='" + url + '\'' +
                ", emoticonsUUID='" + emoticonsUUID + '\'' +
                '}';
    }
}
