/*
 * Fetches notice templates and notice lists, and submits or deletes group notices, all against the
 * gateway base URL through IGroupNoticeHttp. getThemeList puts the building of its request inside
 * a flatMap over a single null item, while the other calls build their request as soon as they are
 * invoked.
 */
package com.brirevan.data.group.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.group.net.bean.GetNoticeBody;
import com.brirevan.data.group.net.bean.NoticeBean;
import com.brirevan.data.group.net.bean.NoticeListBean;
import com.brirevan.data.group.net.bean.SubmitNoticeBean;
import com.brirevan.data.group.net.bean.ThemeListBean;
import com.brirevan.data.group.net.interfaces.IGroupNoticeHttp;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class GroupNoticeHttpProxy extends BaseHttpServiceProxy {

    public GroupNoticeHttpProxy(Context context) {
        super(context);
    }

    /**
     * 获取模板
     */
    public Observable<ThemeListBean> getThemeList() {
        // Observable.just emits one null and flatMap calls requestTheme for it. The client and
        // request are therefore built only when something subscribes, and built again for each new
        // subscription.
        return Observable.just((Object) null).flatMap(nullObj -> requestTheme(nullObj));
    }

    /**
     * Ignores the emitted null and returns a raw Observable of the mapped theme response, which
     * getThemeList exposes as ThemeListBean.
     */
    private Observable requestTheme(Object o) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IGroupNoticeHttp.class).getTheme().map(new HttpRxJavaCallback<>());
    }

    /**
     * 获取群公告列表
     *
     * @param getNoticeBody 请求体
     */
    public Observable<NoticeListBean> getNoticeList(GetNoticeBody getNoticeBody) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IGroupNoticeHttp.class).getNoticeList(getNoticeBody).map(new HttpRxJavaCallback<>());
    }

    /**
     * 提交群公告-新建或修改
     *
     */
    public Observable<NetBaseResult<SubmitNoticeBean>> submitNotice(NoticeBean noticeBean) {
        // Submitting keeps the NetBaseResult wrapper, so the caller reads SubmitNoticeBean from
        // it. deleteNotice below maps its reply to a String instead.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IGroupNoticeHttp.class).submitNotice(noticeBean);
    }

    /**
     * 删除群公告
     */
    public Observable<String> deleteNotice(NoticeBean noticeBean) {
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IGroupNoticeHttp.class).deleteNotice(noticeBean).map(new HttpRxJavaCallback<>());
    }
}
