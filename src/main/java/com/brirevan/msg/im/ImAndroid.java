package com.brirevan.msg.im;

/**
 * The Android part of an IM notification.
 */
public class ImAndroid {
}
