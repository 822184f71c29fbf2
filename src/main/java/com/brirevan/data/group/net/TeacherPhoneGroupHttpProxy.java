/*
 * Sends the request to leave a teacher phone group to the gateway host through
 * ITeacherPhoneGroupHttp.
 */
package com.brirevan.data.group.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.group.bean.QuitTeacherPhoneGroupRequestParam;
import com.brirevan.data.group.bean.QuitTeacherPhoneGroupResponseParam;
import com.brirevan.data.group.net.interfaces.ITeacherPhoneGroupHttp;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.net.BaseUrlManager;

import rx.Observable;

/**
 * @desc 老师通请求入口
 */
public class TeacherPhoneGroupHttpProxy extends BaseHttpServiceProxy {


    public TeacherPhoneGroupHttpProxy(Context context) {
        super(context);
    }

    /**
     * 退出老师通
     */
    public Observable<NetBaseResult<QuitTeacherPhoneGroupResponseParam>> quitTeacherPhoneGroup(QuitTeacherPhoneGroupRequestParam requestParam){
        // The NetBaseResult wrapper is returned without HttpRxJavaCallback, so the caller unwraps
        // QuitTeacherPhoneGroupResponseParam from it. The request parameter object is forwarded
        // unchanged.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),ITeacherPhoneGroupHttp.class)
                .quitTeacherPhoneGroup(requestParam);
    }

}
