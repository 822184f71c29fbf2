/*
 * Sends a do-not-disturb setting to the chat host and returns the reply as a DefaultResponseBean
 * stream. The one call gets an IChangeNoDisturbingModeHttp client from the inherited
 * httpClientProxy and context, then maps the reply through HttpRxJavaCallback.
 */
package com.brirevan.data.group.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.group.net.bean.NoDisturbingBean;
import com.brirevan.data.group.net.interfaces.IChangeNoDisturbingModeHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class ChangeNoDisturbingModeProxy extends BaseHttpServiceProxy {
    public ChangeNoDisturbingModeProxy(Context context) {
        super(context);
    }

    public Observable<DefaultResponseBean> updateNoDisturbing(NoDisturbingBean noDisturbingBean) {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IChangeNoDisturbingModeHttp.class)
                .updateNoDisturbing(noDisturbingBean)
                .map(new HttpRxJavaCallback<>());
    }
}
