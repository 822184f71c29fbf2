/*
 * Reports one custom behavior event through BehaviorUtil, whose single parameter records weichat
 * as the route to state setting; GET_RES holds the event and parameter strings.
 */
package com.brirevan.bean.util;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * desc: 设置状态途径统计
 */

public class StateBehavior {
	public static void upWayToSetState(Context context) {
		HashMap<String, String> birthParams = new HashMap<>();
		birthParams.put(GET_RES.SET_STATE_WAY, GET_RES.WEI_CHAT);
		BehaviorUtil.customEvent(context,GET_RES.GO_TO_STATE_ACTION, birthParams);
	}

	public interface GET_RES {
		String GO_TO_STATE_ACTION = "go_to_set_state";
		String SET_STATE_WAY = "set_state_way";
		String WEI_CHAT = "weichat";
	}
}
