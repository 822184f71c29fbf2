package com.brirevan.router.callback;

/**
 * 路由跳转callback接口, 重载父类的callback
 */
public interface XtcNavigationCallback {

    /**
     * 找到了路由表
     * @param postCard2 路由表Card对应的path字符串
     */
    void onFound(String postCard2);

    /**
     * 没有找到路由表
     * @param postCard2 路由表Card对应的path字符串
     */
    void onLost(String postCard2);

    /**
     * 成功响应跳转
     * @param postCard2 路由表Card对应的path字符串
     */
    void onArrival(String postCard2);

    /**
     * 被拦截
     * @param postCard2 路由表Card对应的path字符串
     */
    void onInterrupt(String postCard2);

}
