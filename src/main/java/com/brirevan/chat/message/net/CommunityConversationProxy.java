/*
 * Fetches community conversation data from the gateway base URL through the inherited httpClient:
 * the home listing, and the content of one chapter. Both requests carry the current watch id from
 * WeiChatApp, read when the method is called rather than when the Observable is subscribed. Both
 * replies pass through HttpRxJavaCallback.
 */
package com.brirevan.chat.message.net;

import android.content.Context;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.message.net.bean.BaseRequestBean;
import com.brirevan.chat.message.net.bean.CommunityConversationReq;
import com.brirevan.chat.message.net.bean.CommunityConversationResponse;
import com.brirevan.chat.message.net.bean.CommunityDetailResponse;
import com.brirevan.chat.message.net.interfaces.ICommunityConversationHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import java.util.List;

import rx.Observable;

public class CommunityConversationProxy extends HttpServiceProxy {

    public CommunityConversationProxy(Context context) {
        super(context);
    }

    public Observable<CommunityConversationResponse> getConventionHome() {
        return httpClient.request(BaseUrlManager.getGatewayUrl(context), ICommunityConversationHttp.class)
                .getConventionHome(new BaseRequestBean(WeiChatApp.getWatchId()))
                .map(new HttpRxJavaCallback());
    }

    public Observable<List<CommunityDetailResponse>> getConventionContent(int chapterIndex) {
        ICommunityConversationHttp http = httpClient.request(BaseUrlManager.getGatewayUrl(context), ICommunityConversationHttp.class);
        CommunityConversationReq req = new CommunityConversationReq(WeiChatApp.getWatchId());
        // The chapter index is the only field set beyond the watch id, and it selects which
        // chapter's list of CommunityDetailResponse comes back.
        req.setChapterIndex(chapterIndex);
        return http.getConventionContent(req)
                .map(new HttpRxJavaCallback());
    }
}
