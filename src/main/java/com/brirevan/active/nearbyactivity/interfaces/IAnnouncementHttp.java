/*
 * Retrofit description of the announcement request: a parameterless GET whose reply, wrapped in
 * NetBaseResult, arrives as an RxJava Observable.
 */
package com.brirevan.active.nearbyactivity.interfaces;

import com.brirevan.active.nearbyactivity.bean.AnnouncementBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.GET;

import rx.Observable;

/**
 * 公告的http接口
 *
 */
public interface IAnnouncementHttp {
    @GET("/group-chat/classActivity/activityAnnouncement")
    Observable<NetBaseResult<AnnouncementBean>> getAnnouncement();
}
