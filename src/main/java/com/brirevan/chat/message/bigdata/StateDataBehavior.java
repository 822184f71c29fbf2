/*
 * Reports the outcome of deleting a state message as one event, with the result string stored
 * under a single key. The nested constants give the event name, the key and the two result values.
 */
package com.brirevan.chat.message.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 *用于状态数据的上报
 *
 */

public class StateDataBehavior {
    public interface DLE_MSG {
        String STATE_MSG = "delete_state_msg_action";
        String DELETE_RESULT = "delete_result";
        /**
         * Callers pass SUCCESS or FILE as the deleteResul argument; the method sends any other
         * string unchanged.
         */
        String SUCCESS = "1";
        String FILE = "0";
    }

    /**
     * 上报删除状态消息的结果
     *
     * @param context        Context对象
     * @param deleteResul "1" 表示删除成功，"0" 表示删除失败
     */
    public static void upDeleteResult(Context context, String deleteResul) {
        HashMap<String, String> hmap = new HashMap<>();
        hmap.put(DLE_MSG.DELETE_RESULT, deleteResul);
        BehaviorUtil.customEvent(context, DLE_MSG.STATE_MSG, hmap);
    }


}
