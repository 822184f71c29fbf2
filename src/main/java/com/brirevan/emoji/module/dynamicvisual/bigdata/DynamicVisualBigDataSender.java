/*
 * Records one emoji send as a custom analytics event, using the fixed event name and the entity's
 * key-value parameters.
 */
package com.brirevan.emoji.module.dynamicvisual.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

/**
 * Description : 独库存大数据上报
 */
public class DynamicVisualBigDataSender {
    private static final String SEND_DYNAMIC_VISUAL_FUNCTION_NAME = "weichat_send_virtualself_emoji";     //独库存表情点击次数

    public static void behaviorSendDynamicVisualEmoji(Context context,SendDynamicVisualEmojiEntity entity){
        BehaviorUtil.customEvent(context,SEND_DYNAMIC_VISUAL_FUNCTION_NAME,entity.getHashMap());
    }
}
