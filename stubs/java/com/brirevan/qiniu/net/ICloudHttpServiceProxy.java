// Stand-in for the watch maker's cloud-storage library (com.brirevan.qiniu): asks the maker's
// gateway for upload tokens and download URLs.
package com.brirevan.qiniu.net;

import android.content.Context;

import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;

import java.util.Collections;
import java.util.List;

import rx.Observable;

public class ICloudHttpServiceProxy extends HttpServiceProxy {

    public ICloudHttpServiceProxy(Context context) {
        super(context);
    }

    public Observable<String> getUploadToken(int spaceType) {
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), ICloudHttp.class)
                .getUploadToken(Collections.singletonMap("spaceType", spaceType))
                .map(new HttpRxJavaCallback<String>());
    }

    public Observable<List<String>> getDownloadToken(NetDownloadTokenParam param) {
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), ICloudHttp.class)
                .getDownloadToken(param)
                .map(new HttpRxJavaCallback<List<String>>());
    }
}
