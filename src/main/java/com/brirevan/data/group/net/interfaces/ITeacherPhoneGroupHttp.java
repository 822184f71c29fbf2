package com.brirevan.data.group.net.interfaces;

import com.brirevan.data.group.bean.QuitTeacherPhoneGroupRequestParam;
import com.brirevan.data.group.bean.QuitTeacherPhoneGroupResponseParam;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 老师号群组相关服务端接口
 */

public interface ITeacherPhoneGroupHttp {

    /**
     * 退出老师号群
     */
    @POST("group-chat/teacherGroup/quitTeacherGroup")
    Observable<NetBaseResult<QuitTeacherPhoneGroupResponseParam>> quitTeacherPhoneGroup(@Body QuitTeacherPhoneGroupRequestParam params);
}
