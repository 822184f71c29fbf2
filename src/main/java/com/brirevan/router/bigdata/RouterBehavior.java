/*
 * Reports router failures as a custom analytics event. Callers pass one of the ErrorType codes to
 * sendRouterMonitor, which logs it and sends it through BehaviorUtil under a single event name,
 * using the shared application context from ContextUtils.
 */
package com.brirevan.router.bigdata;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 组件化框架模块
 */
public class RouterBehavior {

    private static final String TAG = "RouterBehavior";

    /**
     * Event name that BehaviorUtil reports every router monitor record under.
     */
    private static final String ROUTER_MONITOR = "weichat_router_monitor";

    /**
     * Integer codes for the kinds of router failure that sendRouterMonitor reports; they are sent
     * as their decimal text.
     */
    public interface ErrorType {
        int UNKNOWN = 0; //未知
        int PATH_NOT_FOUND = 1; //找不到路由表
        int SERVICE_NOT_FOUND = 2; //找不到service
        int METHOD_NOT_FOUND = 3; //找不到提供方法
        int METHOD_CALL_FAIL = 4; //调用提供方法失败
    }

    /**
     * 路由表错误信息
     * @param errorType 信息类型
     */
    public static void sendRouterMonitor(int errorType) {
        LogUtil.d(TAG, "sendRouterMonitor: errorType = [" + errorType + "]");
        HashMap<String, String> monitorMap = new HashMap<>();
        // For example, PATH_NOT_FOUND yields the map {errorType="1"}.
        monitorMap.put("errorType", String.valueOf(errorType));
        BehaviorUtil.customEvent(ContextUtils.getContext(), ROUTER_MONITOR, monitorMap);
    }
}
