/*
 * Int codes for an emoji's source; the values 1, 2, 3, 10 and 11 are not contiguous, so they
 * cannot index an array directly.
 */
package com.brirevan.data.emoji.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 表情表达方式:
 */
@Retention(RetentionPolicy.CLASS)
public @interface EmojiExpressionType {

    int EMOJI_FROM_STORE = 11; // 表情商店表情

    int APP_COLLECTED = 2; // 客户端收藏表情

    int FROM_SERVER = 10; // 从服务端获取表情

    int GENIUS_RABBIT = 1; // 天才兔子\巧克力色天才兔子

    int BIG_YELLOW_FACE = 3; // 大黄脸\蓝色大黄脸表情
}
