/*
 * Issues the family-group HTTP requests as RxJava Observables. Each method asks the inherited
 * httpClientProxy for an IFamilyGroupHttp service at the gateway URL, which it resolves from the
 * inherited context. It then calls one endpoint with the given request body and maps the raw
 * response through a new HttpRxJavaCallback into the declared bean type.
 */
package com.brirevan.data.group.serve;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.group.net.bean.FamilyGroupBody;
import com.brirevan.data.group.net.bean.FamilyGroupListBean;
import com.brirevan.data.group.net.bean.FamilyGroupMemberBody;
import com.brirevan.data.group.net.bean.FamilyGroupsLists;
import com.brirevan.data.group.serve.interfaces.IFamilyGroupHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

/**
 * 亲友群组（列表）http请求代理类
 *
 */
public class FamilyGroupHttpProxy extends BaseHttpServiceProxy {

    public FamilyGroupHttpProxy(Context context) {
        super(context);
    }

    public Observable<FamilyGroupsLists> queryGroupMembers(FamilyGroupMemberBody body) {
        // The gateway URL is looked up on every call rather than cached, so a changed URL applies
        // to the next request.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IFamilyGroupHttp.class)
                .loadFamilyGroupMember(body)
                .map(new HttpRxJavaCallback());
    }

    public Observable<FamilyGroupListBean> queryFamilyGroups(FamilyGroupBody body) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IFamilyGroupHttp.class)
                .loadFamilyGroups(body)
                .map(new HttpRxJavaCallback());
    }

}
