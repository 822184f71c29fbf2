/*
 * Wraps the Android-specific part of an IM notification push in a single ImAndroid field, and
 * toString prints it.
 */
package com.brirevan.msg.im;

/**
 * IM通知推送体
 *
 */
public class ImNotification{

    private ImAndroid android;

    public ImAndroid getAndroid() {
        return android;
    }

    public void setAndroid(ImAndroid android) {
        this.android = android;
    }

    @Override
    public String toString() {
        return "ImNotification{" +
                "android=" + android +
                '}';
    }
}
