/*
 * Envelope for a message: content text, a type code, a watch id, a timestamp and an
 * ImNotification. Each has a plain getter and setter.
 */
package com.brirevan.msg.im;

public class ImMessage {

    private String content;
    /**
     * type and timestamp are boxed as Integer and Long, so both are null until set, and unboxing
     * either one before then throws NullPointerException.
     */
    private Integer type;
    private String watchId;
    private Long timestamp;
    private ImNotification notification;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public ImNotification getNotification() {
        return notification;
    }

    public void setNotification(ImNotification notification) {
        this.notification = notification;
    }

    /**
     * Includes notification through its own toString, and prints null when it is absent.
     */
    @Override public String toString() {
        return "ImMessage{" +
            "content='" + content + '\'' +
            ", type=" + type +
            ", watchId='" + watchId + '\'' +
            ", timestamp=" + timestamp +
            ", notification=" + notification +
            '}';
    }
}
