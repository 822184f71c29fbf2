package com.brirevan.business.safety.report.net;

import com.brirevan.business.safety.report.bean.ReportDataBean;
import com.brirevan.business.safety.report.bean.ReportInformParam;
import com.brirevan.business.safety.report.bean.StartReportRequest;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * @description 网络接口类
 */
public interface IReportHttp {

    /**
     * 上报接口
     *
     * @param startReportRequest 上报json串bean
     * @return 上报结果
     */
    @POST("/social-service/inform/submit")
    Observable<NetBaseResult<String>> launchedReport(@Body StartReportRequest startReportRequest);

    /**
     * 查询举报状态
     *
     * @param reportInformParam 被查询联系人的参数
     * @return 查询结果
     */
    @POST("/social-service/inform/state")
    Observable<NetBaseResult<ReportDataBean>> queryReportInform(@Body ReportInformParam reportInformParam);
}
