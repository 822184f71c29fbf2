package com.brirevan.data.group.net.interfaces;

import com.brirevan.data.group.net.bean.GetNoticeBody;
import com.brirevan.data.group.net.bean.NoticeBean;
import com.brirevan.data.group.net.bean.NoticeListBean;
import com.brirevan.data.group.net.bean.SubmitNoticeBean;
import com.brirevan.data.group.net.bean.ThemeListBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 群公告相关接口
 */
public interface IGroupNoticeHttp {
    /**
     * 获取主题颜色列表
     */
    @GET("/group-chat/groupNotice/getTheme")
    Observable<NetBaseResult<ThemeListBean>> getTheme();

    /**
     * 提交/更新群公告
     */
    @POST("/group-chat/groupNotice/submitNotice")
    Observable<NetBaseResult<SubmitNoticeBean>> submitNotice(@Body NoticeBean noticeBean);

    /**
     * 删除群公告
     */
    @POST("/group-chat/groupNotice/delNotice")
    Observable<NetBaseResult<String>> deleteNotice(@Body NoticeBean noticeBean);

    /**
     * 获取群公告列表
     */
    @POST("/group-chat/groupNotice/getList")
    Observable<NetBaseResult<NoticeListBean>> getNoticeList(@Body GetNoticeBody groupNoticeBean);

}
