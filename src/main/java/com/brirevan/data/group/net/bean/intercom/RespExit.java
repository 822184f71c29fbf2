package com.brirevan.data.group.net.bean.intercom;

/**
 * 请求退出对讲群返回的信息
 *
 */
public class RespExit {

    /**
     * 服务端的时间
     */
    private long sendTime;
}
