/*
 * Fetches the latest friends-and-family circle details for the current watch. It requests an
 * IOSWeiChatHttp service against the moment URL, sends a GetMomentReq carrying the watch id from
 * BaseDataRouter, and unwraps the response to MomentDetails.
 */
package com.brirevan.basics.conversation.serve;

import android.content.Context;

import com.brirevan.basics.conversation.serve.bean.GetMomentReq;
import com.brirevan.basics.conversation.serve.http.IOSWeiChatHttp;
import com.brirevan.basics.conversation.util.BaseDataRouter;
import com.brirevan.bean.dao.MomentDetails;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class OSWeiChatHttpProxy extends HttpServiceProxy {

    public OSWeiChatHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取 亲友圈 最新详情
     * @return
     */
    public Observable<MomentDetails> getMomentDetails() {
        // The watch id is read each time this method is called, not when the proxy is built, so
        // every request uses the current id.
        return httpClient.request(BaseUrlManager.getMomentUrl(context), IOSWeiChatHttp.class)
          .getMomentNewDetails(new GetMomentReq(BaseDataRouter.getService(context).getWatchId())).map(new HttpRxJavaCallback<MomentDetails>());
    }
}
