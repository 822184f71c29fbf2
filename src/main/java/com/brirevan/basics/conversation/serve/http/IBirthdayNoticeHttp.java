/*
 * Declares the birthday reminder endpoint as a Retrofit POST. It sends WatchParam as the request
 * body and returns the NetBaseResult wrapper around BirthdayInfoBean.
 */
package com.brirevan.basics.conversation.serve.http;

import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.basics.conversation.serve.bean.WatchParam;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IBirthdayNoticeHttp {
    //获取生日
    @POST("/operation-service/birthdayActivity/birthdayRemind")
    Observable<NetBaseResult<BirthdayInfoBean>> getBirthdayNotice(@Body WatchParam WatchParam);
}
