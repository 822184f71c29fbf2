package com.brirevan.chat.message.net.bean;

/**
 * Request body that names a watch. The constructor sets both ids to the given one; setExwatchId
 * then changes only exwatchId.
 */
public class BaseRequestBean {

    private String watchId;
    private String exwatchId;

    public BaseRequestBean(String watchId) {
        this.watchId = watchId;
        this.exwatchId = watchId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getExwatchId() {
        return exwatchId;
    }

    public void setExwatchId(String exwatchId) {
        this.exwatchId = exwatchId;
    }

    @Override
    public String toString() {
        return "BaseRequestBean{" +
                "watchId='" + watchId + '\'' +
                ", exwatchId='" + exwatchId + '\'' +
                '}';
    }
}
