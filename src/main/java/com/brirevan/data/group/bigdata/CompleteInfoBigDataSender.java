/*
 * Reports behaviour events for a complete-info flow through BehaviorUtil, using the global context
 * from ContextUtils rather than one from the caller. Each method sends one named event with at
 * most one parameter, and the success event carries a null map.
 */
package com.brirevan.data.group.bigdata;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.data.group.util.MapUtils;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 功能：完善信息页面大数据
 *
 */

public class CompleteInfoBigDataSender {

    private static final String TAG = "CompleteInfoBigDataSender";

    public static void doBigDataIntoWay(int way){
        // A way of -1 is logged and dropped, so no event is sent; any other value, including 0 or
        // another negative, is reported as it is.
        if (way == -1){
            LogUtil.e(TAG, "doBigDataIntoWay: way is -1");
            return;
        }
        HashMap<String , String> map = MapUtils.hashMapOf("way", way);
        BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_complete_info_into_way", map);
    }

    public static void doBigDataSendSuccess(){
        BehaviorUtil.customEvent(ContextUtils.getContext(), "weichat_complete_info_apply_send_success", null);
    }

    public static void doBIgDataRemainNumber(int remainNumber){
        // Sends only whether any number remains, not the count itself: 3 becomes 1, while 0 or -2
        // become 0.
        BehaviorUtil.customEvent(ContextUtils.getContext(),
                "weichat_complete_info_remain_number",
                MapUtils.hashMapOf("number", remainNumber > 0 ? 1 : 0));
    }

}
