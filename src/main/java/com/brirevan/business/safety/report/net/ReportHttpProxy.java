/*
 * Wraps the report service endpoints for callers. Each method gets an IReportHttp instance from
 * the inherited httpClientProxy against the gateway URL for the inherited context, then maps the
 * NetBaseResult envelope through HttpRxJavaCallback so callers receive only the payload type. No
 * scheduler is chosen here; callers subscribe and pick threads.
 */
package com.brirevan.business.safety.report.net;

import android.content.Context;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.business.safety.report.bean.ReportDataBean;
import com.brirevan.business.safety.report.bean.ReportInformParam;
import com.brirevan.business.safety.report.bean.StartReportRequest;
import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

/**
 * @description 举报的网络请求代理类
 */
public class ReportHttpProxy extends BaseHttpServiceProxy {

    /**
     * The context goes to the base proxy, and the methods below read it back as the inherited
     * context field when resolving the gateway URL.
     */
    public ReportHttpProxy(Context context) {
        super(context);
    }

    /**
     * 上报举报信息
     *
     * @param request 上报json串bean
     * @return 上报结果
     */
    public Observable<String> submitReport(StartReportRequest request) {
        // The gateway URL is re-read and the service obtained on every call; nothing is cached in
        // this class.
        IReportHttp reportHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IReportHttp.class);
        // The watch id is written into the caller's own request object, so any id it already held
        // is replaced and the caller sees the change.
        request.setWatchId(WeiChatApp.getWatchId());
        // map turns Observable<NetBaseResult<String>> into Observable<String>, so the callback
        // unwraps the envelope.
        return reportHttp.launchedReport(request).map(new HttpRxJavaCallback<>());
    }

    /**
     * 查询举报状态
     *
     * @param param 参数
     * @return ReportDataBean
     */
    public Observable<ReportDataBean> queryReportState(ReportInformParam param) {
        // Unlike submitReport, the param is sent exactly as given, with no watch id added here.
        IReportHttp reportHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IReportHttp.class);
        return reportHttp.queryReportInform(param).map(new HttpRxJavaCallback<>());
    }
}
