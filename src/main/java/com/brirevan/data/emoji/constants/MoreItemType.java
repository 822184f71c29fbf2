package com.brirevan.data.emoji.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 更多item类型
 */
@Retention(RetentionPolicy.CLASS)
public @interface MoreItemType {

    /*item 类型为表情*/
    int EMOJI = 0; // 表情

    /*item 类型为bigface*/
    int MENU_BIG_FACE = 1; // bigface

    /*item 类型为emoticon*/
    int MENU_EMOTICON = 2; // 手表端返回的表情

    /*item 类型为天才兔子*/
    int MENU_RABBIT = 3; // 天才兔子

    /*item 类型为收藏夹*/
    int MENU_COLLECT = 4; // 收藏夹

    /*item 类型为相机表情*/
    int MENU_CAMERA_EMOTICON = 5; // 相机表情

    /*item 类型为表情商店*/
    int MENU_EMOJI_STORE = 6; // 表情商店
}
