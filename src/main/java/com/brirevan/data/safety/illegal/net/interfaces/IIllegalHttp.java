package com.brirevan.data.safety.illegal.net.interfaces;

import com.brirevan.data.safety.illegal.net.bean.request.BannerNetBean;
import com.brirevan.data.safety.illegal.net.bean.request.HighRiskRequestBean;
import com.brirevan.data.safety.illegal.net.bean.request.InitViolationBean;
import com.brirevan.data.safety.illegal.net.bean.request.ReportDisableBean;
import com.brirevan.data.safety.illegal.net.bean.request.ReportIllegalBean;
import com.brirevan.data.safety.illegal.net.bean.response.ViolationInfoBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 违规封禁
 */
public interface IIllegalHttp {

    @POST("/censor-service/violation/initViolationInfo")
    Observable<NetBaseResult<ViolationInfoBean>> initViolationInfo(@Body InitViolationBean body);

    @POST("/censor-service/violation/uploadDelayCount")
    Observable<NetBaseResult<String>> uploadDelayCount(@Body ReportIllegalBean body);

    @POST("/censor-service/violation/uploadDisableCount")
    Observable<NetBaseResult<String>> uploadDisableCount(@Body ReportDisableBean body);

    @POST("/censor-service/violation/getBannerContent")
    Observable<NetBaseResult<BannerNetBean>> getBannerContent(@Body InitViolationBean body);

    @POST("/censor-service/violation/getHighRiskBannerContent")
    Observable<NetBaseResult<BannerNetBean>> getHighRiskBannerContent(@Body HighRiskRequestBean body);
}
