package com.brirevan.share.model;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.share.model.bean.NetAppShare;
import com.brirevan.share.model.bean.QueryAppShareParam;

import rx.Observable;

/**
 * 分享相关的网络请求
 */
public class NetManager extends BaseHttpServiceProxy {

    public NetManager(Context context) {
        super(context);
    }

    public Observable<NetAppShare> queryAppInfo(String packageName) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IShareHttp.class)
                .queryAppInfo(new QueryAppShareParam(packageName))
                .map(new HttpRxJavaCallback<>());
    }
}
