/*
 * Requests homework transfer data from the gateway host, once through request and once through
 * requestSync, and maps both replies into HomeworkTransferBean. Unlike the other proxies in this
 * package it extends HttpServiceProxy directly and uses its httpClient field, not httpClientProxy.
 */
package com.brirevan.data.group.net;

import android.content.Context;

import com.brirevan.data.group.bean.HomeworkTransferBean;
import com.brirevan.data.group.net.bean.homeworktransfer.GetTransferBody;
import com.brirevan.data.group.net.interfaces.IHomeworkTransferHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class HomeworkTransferHttpProxy extends HttpServiceProxy {

    public HomeworkTransferHttpProxy(Context context) {
        super(context);
    }

    /**
     * 异步获取作业传输信息
     */
    public Observable<HomeworkTransferBean> getHomeworkTransfer(GetTransferBody body) {
        // The body is forwarded unchanged, and the HttpRxJavaCallback mapping turns the reply into
        // the HomeworkTransferBean that subscribers see.
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), IHomeworkTransferHttp.class).getHomeworkTransfer(body).map(new HttpRxJavaCallback<>());
    }

    /**
     * 同步获取作业传输信息
     */
    public Observable<HomeworkTransferBean> getHomeworkTransferSync(GetTransferBody body) {
        // Same request as getHomeworkTransfer but built with requestSync. Both use the gateway
        // host, so change them together.
        return httpClient.requestSync(BaseUrlManager.getGatewayUrl(context), IHomeworkTransferHttp.class).getHomeworkTransfer(body).map(new HttpRxJavaCallback<>());
    }
}
