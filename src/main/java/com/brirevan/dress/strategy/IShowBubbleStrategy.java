/*
 * Common contract for strategies that render a bubble skin into a ShowBubbleView, with shared
 * constants.
 */
package com.brirevan.dress.strategy;

import android.content.Context;

import com.brirevan.dress.bean.DbBubble;

public interface IShowBubbleStrategy {

    int FLAG_ON = 1;

    // 默认循环2次
    int DEFAULT_CAROUSEL = 2;

    void showBubble(Context context, DbBubble bubble, ShowBubbleView showBubbleView, boolean isLeftLoc, boolean isJumpPlay);
}
