/*
 * Request body for pinning or unpinning an emoticon, holding its integer code and the watch id in
 * package-private fields.
 */
package com.brirevan.data.emoji.net.bean;

public class ReqEmoticonsTop {

    int code;
    String watchId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
