/*
 * Wraps the content-violation gateway calls as RxJava Observables. Each method builds the
 * IIllegalHttp service against the gateway URL resolved from the inherited context. It then calls
 * one endpoint with the given request bean and maps the result through HttpRxJavaCallback. None of
 * the methods sets a scheduler, so the subscriber decides which threads the request and its result
 * run on.
 */
package com.brirevan.data.safety.illegal.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.safety.illegal.net.bean.request.BannerNetBean;
import com.brirevan.data.safety.illegal.net.bean.request.HighRiskRequestBean;
import com.brirevan.data.safety.illegal.net.bean.request.InitViolationBean;
import com.brirevan.data.safety.illegal.net.bean.request.ReportDisableBean;
import com.brirevan.data.safety.illegal.net.bean.request.ReportIllegalBean;
import com.brirevan.data.safety.illegal.net.bean.response.ViolationInfoBean;
import com.brirevan.data.safety.illegal.net.interfaces.IIllegalHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

/**
 * 想服务器上报或者获取内容风险信息
 */
public class IllegalHttpProxy extends BaseHttpServiceProxy {
    /**
     * The context is passed to the base class; the context and httpClientProxy fields used below
     * are not declared here and come from it.
     */
    public IllegalHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取内容违规的上传失败次数和违规状态
     * @param initViolationBean 请求服务器获取状态所需字段
     */
    public Observable<ViolationInfoBean> getViolationInfo(InitViolationBean initViolationBean) {
        // The gateway URL is looked up again on every call rather than cached in this class, so
        // each request uses whatever BaseUrlManager returns at that moment.
        return  httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIllegalHttp.class)
                .initViolationInfo(initViolationBean).map(new HttpRxJavaCallback<>());
    }

    /**
     * 上报连续上传失败次数
     * @param reportIllegalBean 上传所需的数据
     * @return Observable
     */
    public Observable<String> reportIllegalCount(ReportIllegalBean reportIllegalBean) {
        // Sends the consecutive upload-failure count carried by the bean; the response is mapped
        // to a String.
        return  httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIllegalHttp.class)
                .uploadDelayCount(reportIllegalBean).map(new HttpRxJavaCallback<>());
    }

    /**
     * 上报禁止上传的数据
     * @return Observable
     */
    public Observable<String> reportDisableCount(ReportDisableBean reportDisableBean) {
        // Reports disabled-upload data through uploadDisableCount with the same URL and mapping as
        // the other calls.
        return  httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIllegalHttp.class)
                .uploadDisableCount(reportDisableBean).map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取banner配置
     * @return Observable
     */
    public Observable<BannerNetBean> getBannerContent(InitViolationBean initViolationBean) {
        // Reuses InitViolationBean, the same request type that getViolationInfo sends, to ask for
        // the banner configuration.
        return  httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIllegalHttp.class)
                .getBannerContent(initViolationBean).map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取高风险的banner内容
     * @return Observable
     */
    public Observable<BannerNetBean> getHighRiskBanner(HighRiskRequestBean requestBean) {
        // Unlike getBannerContent, this takes its own HighRiskRequestBean and calls the high-risk
        // banner endpoint.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IIllegalHttp.class)
                .getHighRiskBannerContent(requestBean).map(new HttpRxJavaCallback<>());
    }
}
