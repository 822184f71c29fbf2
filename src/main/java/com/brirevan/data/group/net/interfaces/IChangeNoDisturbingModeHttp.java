/*
 * Retrofit service for changing the group message no-disturb setting.
 */
package com.brirevan.data.group.net.interfaces;

import com.brirevan.data.group.net.DefaultResponseBean;
import com.brirevan.data.group.net.bean.NoDisturbingBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 免打扰模式变更相关接口
 */
public interface IChangeNoDisturbingModeHttp {
    /**
     * Posts the setting as the request body; the Observable runs the call on subscription and
     * emits the wrapped server reply.
     */
    @POST("/groupSetting/updateMesageDisturb")
    Observable<NetBaseResult<DefaultResponseBean>> updateNoDisturbing(@Body NoDisturbingBean noDisturbingBean);
}
