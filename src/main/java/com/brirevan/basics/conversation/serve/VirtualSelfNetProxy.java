/*
 * Groups the virtual avatar requests. User stock and dynamic image info go through an
 * IVirtualSelfHttp service built in the constructor against the gateway URL, and
 * HttpRxJavaCallback unwraps each response body. A static helper fetches a cloud download token
 * for one file key without needing an instance. The service sits in a static field that each
 * constructor call assigns, so all instances share the one built most recently.
 */
package com.brirevan.basics.conversation.serve;

import android.content.Context;

import com.brirevan.basics.conversation.serve.bean.OpenIdReq;
import com.brirevan.basics.conversation.serve.bean.StaticVirtualSelfBean;
import com.brirevan.basics.conversation.serve.bean.VirtualUserBean;
import com.brirevan.basics.conversation.serve.http.IVirtualSelfHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;
import com.brirevan.qiniu.bean.NetDownloadTokenParam;
import com.brirevan.qiniu.net.ICloudHttpServiceProxy;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class VirtualSelfNetProxy extends HttpServiceProxy {
    private static final String TAG = "VirtualSelfNetProxy";
    /**
     * Shared by all instances; each new proxy overwrites it.
     */
    private static IVirtualSelfHttp virtualSelfHttp;

    public VirtualSelfNetProxy(Context context) {
        super(context);
        // Built once per constructor and reused by getUserStock and getSourceTalent.
        virtualSelfHttp = httpClient.requestSync(BaseUrlManager.getGatewayUrl(context), IVirtualSelfHttp.class);
    }

    /**
     * Returns the same shared service object that getUserStock and getSourceTalent use.
     */
    public IVirtualSelfHttp getVirtualSelfHttp() {
        return virtualSelfHttp;
    }
    /**
     * 获取用户库存
     *
     * @param openIdReq
     * @return
     */
    public Observable<VirtualUserBean> getUserStock(OpenIdReq openIdReq) {
        // Turns the NetBaseResult wrapper into the VirtualUserBean body.
        return virtualSelfHttp.getUserStock(openIdReq).map(new HttpRxJavaCallback<VirtualUserBean>());

    }

    /**
     * 获取动态形象信息
     *
     * @param openIdReq
     * @return
     */
    public Observable<List<StaticVirtualSelfBean>> getSourceTalent(OpenIdReq openIdReq) {
        // Follows the same pattern as getUserStock, but the unwrapped body is a list.
        return virtualSelfHttp.getSourceTalent(openIdReq).map(new HttpRxJavaCallback<List<StaticVirtualSelfBean>>());

    }


    /**
     * 获取下载密钥，取返回列表的第一个
     *
     * @param context
     * @param fileKey
     * @return
     */
    public static Observable<String> getFirstDownloadToken(Context context, String fileKey) {
        // Asks for a token for exactly one key, with file type 1 and both edge sizes set to 0. A
        // fresh ICloudHttpServiceProxy makes the call.
        NetDownloadTokenParam netDownloadTokenParam = new NetDownloadTokenParam();
        netDownloadTokenParam.setFileType(1);
        netDownloadTokenParam.setKeys(Collections.singletonList(fileKey));
        netDownloadTokenParam.setLongEdge(0);
        netDownloadTokenParam.setShortEdge(0);
        // Only the first token of the returned list reaches the subscriber. An empty list makes
        // get(0) throw IndexOutOfBoundsException, which RxJava delivers to onError.
        return (new ICloudHttpServiceProxy(context)).getDownloadToken(netDownloadTokenParam).map(new Func1<List<String>, String>() {
            @Override
            public String call(List<String> strings) {
                return firstElement(strings);
            }

            public String firstElement(List<String> list) {
                return list.get(0);
            }
        });
    }

}
