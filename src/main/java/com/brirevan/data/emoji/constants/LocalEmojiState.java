/*
 * Local emoji load results; 0 means not yet loaded and the error code is negative.
 */
package com.brirevan.data.emoji.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 糖果乐园的表情加载状态
 */
@Retention(RetentionPolicy.CLASS)
public @interface LocalEmojiState {

    int LOAD_ERROR = -1; // 加载异常

    int NOT_LOAD = 0; // 未加载

    int HAVE_EMOJI = 1; // 已经加载到表情了

    int NO_EMOJI = 2; // 没有表情
}
