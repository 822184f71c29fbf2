/*
 * Builds RxJava 1 observables for the two enter-animation gateway endpoints through the inherited
 * httpClientProxy and context. getPrerogativeResource loads the resource list, turns any error
 * into null and picks the entry whose id is 1. getPersonalPrerogative posts a request for a watch
 * id and leaves errors to the subscriber.
 */
package com.brirevan.equityeffect.equity.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.equityeffect.equity.bean.LoadPersonalReq;
import com.brirevan.equityeffect.equity.bean.PersonalResponse;
import com.brirevan.equityeffect.equity.bean.ResourceNetResponse;
import com.brirevan.equityeffect.equity.net.interfaces.IEnterAnimationHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * @desc : 网络请求数据
 */
public class PrerogativeProxy extends BaseHttpServiceProxy {
    private static final String TAG = "PrerogativeProxy";

    public PrerogativeProxy(Context context) {
        super(context);
    }

    public Observable<ResourceNetResponse> getPrerogativeResource() {
        // Creates the Retrofit service against the gateway base URL on each call.
        // HttpRxJavaCallback maps the wrapped NetBaseResult to its list payload.
        return httpClientProxy
                .request(BaseUrlManager.getGatewayUrl(context), IEnterAnimationHttp.class)
                .getResource()
                .map(new HttpRxJavaCallback())
                .onErrorReturn(new Func1<Throwable, List<ResourceNetResponse>>() {
                    @Override
                    public List<ResourceNetResponse> call(Throwable throwable) {
                        LogUtil.e(TAG, "getPrerogativeResource onError: ", throwable);
                        return null;
                    }
                })
                .map(new Func1<List<ResourceNetResponse>, ResourceNetResponse>() {
                    @Override
                    public ResourceNetResponse call(final List<ResourceNetResponse> responses) {
                        // A null or empty list, including the error case above, emits null.
                        if (CollectionUtil.isEmpty(responses)) {
                            return null;
                        } else {
                            ResourceNetResponse resourceNetResponse = null;
                            // Takes the first response with id 1. If no response has that id, the
                            // loop ends with null and null is emitted.
                            for (int i = 0; i < responses.size(); i++) {
                                ResourceNetResponse response = responses.get(i);
                                if (response.getId() == 1) {
                                    resourceNetResponse = response;
                                    break;
                                }
                            }
                            return resourceNetResponse;
                        }
                    }
                });
    }

    public Observable<PersonalResponse> getPersonalPrerogative(final String wid) {
        // Wraps the id in a single-item stream so the request is built inside flatMap, only when
        // subscribed.
        return Observable.just(wid).flatMap(s -> requestPersonalData(wid, s));
    }

    private Observable requestPersonalData(String watchId, String prerogativeId) {
        // The request body holds only the watch id. No onErrorReturn is attached, so network or
        // mapping errors reach the subscriber's onError.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),
                IEnterAnimationHttp.class)
                .getPersonalData(new LoadPersonalReq(watchId))
                .map(new HttpRxJavaCallback());
    }
}
