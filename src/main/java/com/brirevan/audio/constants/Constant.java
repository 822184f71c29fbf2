/*
 * Shared numeric settings, exposed as implicitly public static final interface constants that
 * other classes reference or inherit.
 */
package com.brirevan.audio.constants;

/**
 * 参数常量类
 */
public interface Constant {

    long TIMEOUT_MS = 14500;
    int SMALL_SIZE = 150;
    int LARGE_SIZE = 320;
    int COUNT = 13;
    int INVALID_VALUE = Integer.MIN_VALUE;
    int DELAY_MS = 300;
}
