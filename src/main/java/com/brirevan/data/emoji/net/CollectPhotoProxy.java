/*
 * Exposes the photo collection HTTP calls as RxJava Observables. Each method asks the inherited
 * httpClientProxy for an ICollectPhotoHttp client bound to the gateway URL and invokes one
 * endpoint with the given body. It then maps the raw reply through a new HttpRxJavaCallback into
 * the typed response. The gateway URL is looked up again on every call. The only state the methods
 * share is the context and client proxy from BaseHttpServiceProxy.
 */
package com.brirevan.data.emoji.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.emoji.bean.DeletePhotoBody;
import com.brirevan.data.emoji.net.bean.CollectPhotoResponse;
import com.brirevan.data.emoji.net.bean.CollectedPhotoBody;
import com.brirevan.data.emoji.net.bean.CollectedPhotoResponse;
import com.brirevan.data.emoji.net.interfaces.ICollectPhotoHttp;
import com.brirevan.export.emoji.bean.CollectPhotoBody;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class CollectPhotoProxy extends BaseHttpServiceProxy {
    
    public CollectPhotoProxy(Context appContext) {
        super(appContext);
    }
    
    /**
     * Takes the CollectPhotoBody from the export package and yields a CollectPhotoResponse
     * wrapping a MyPictures value.
     */
    public Observable<CollectPhotoResponse> collectPhoto(CollectPhotoBody collectPhotoBody) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ICollectPhotoHttp.class)
                .collect(collectPhotoBody).map(new HttpRxJavaCallback<CollectPhotoResponse>());
    }
    
    /**
     * Deleting also yields CollectPhotoResponse, the same result type as collectPhoto, although
     * its body type is DeletePhotoBody.
     */
    public Observable<CollectPhotoResponse> deletePhoto(DeletePhotoBody collectedPhotoBody) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ICollectPhotoHttp.class)
                .delete(collectedPhotoBody).map(new HttpRxJavaCallback<CollectPhotoResponse>());
    }
    
    /**
     * This single-photo lookup and the paged listing below take the same CollectedPhotoBody type
     * and both yield CollectedPhotoResponse; only the endpoint called differs.
     */
    public Observable<CollectedPhotoResponse> getCollectedPhotoById(CollectedPhotoBody collectedPhotoBody) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ICollectPhotoHttp.class)
                .getCollectedPhotoById(collectedPhotoBody).map(new HttpRxJavaCallback<CollectedPhotoResponse>());
    }
    
    public Observable<CollectedPhotoResponse> getAllCollectedPhotoByPage(CollectedPhotoBody collectedPhotoBody) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), ICollectPhotoHttp.class)
            .getAllCollectedPhotoByPage(collectedPhotoBody).map(new HttpRxJavaCallback<CollectedPhotoResponse>());
    }
    
}
