/*
 * Exposes the emoji, emoji store, collection and emoticons HTTP endpoints as RxJava Observables.
 * Every method requests an IEmojiHttp client from the inherited httpClientProxy for a base URL,
 * calls one endpoint, and maps the reply through a new HttpRxJavaCallback into the typed result.
 * The base URL splits the methods into two groups. Emoji library and emoticons calls go to the
 * chat URL. Store, entrance, collection, series detail and store version calls go to the gateway
 * URL. The class declares no fields of its own, so each call builds its request independently.
 */
package com.brirevan.data.emoji.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.data.emoji.bean.EmojiCollectEntranceBean;
import com.brirevan.data.emoji.bean.EmojiEntranceBean;
import com.brirevan.data.emoji.bean.EmojiStoreBean;
import com.brirevan.data.emoji.bean.SeriesEmojiDetail;
import com.brirevan.data.emoji.net.bean.EmojiInfoParam;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItemsInfo;
import com.brirevan.data.emoji.net.bean.NetEmojiLibSub;
import com.brirevan.data.emoji.net.bean.NetEmojiOrEmoticons;
import com.brirevan.data.emoji.net.bean.NetEmoticonsInfo;
import com.brirevan.data.emoji.net.bean.ReqDeleteSeriesEmoji;
import com.brirevan.data.emoji.net.bean.ReqEmojiEntranceParam;
import com.brirevan.data.emoji.net.bean.ReqEmojiSoreParam;
import com.brirevan.data.emoji.net.bean.ReqEmojiStoreCollectParam;
import com.brirevan.data.emoji.net.bean.ReqEmoticonsParam;
import com.brirevan.data.emoji.net.bean.ReqEmoticonsTop;
import com.brirevan.data.emoji.net.bean.ReqSeriesDetailParam;
import com.brirevan.data.emoji.net.interfaces.IEmojiHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import java.util.List;

import rx.Observable;

/**
 * 表情http接口
 */
public class WeichatEmojiHttpProxy extends BaseHttpServiceProxy {

    public WeichatEmojiHttpProxy(Context context) {
        super(context);
    }

    //获取表情版本号http
    public Observable<NetEmojiLibSub> requestEmojiLibSub() {
        // Takes no parameters and goes to the chat URL. The reply is mapped to NetEmojiLibSub.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .getEmojiLibSub().map(new HttpRxJavaCallback<NetEmojiLibSub>());

    }

    //获取表情包
    public Observable<NetEmojiLibItemsInfo> requestEmojiInfo(EmojiInfoParam param) {
        // Passes the EmojiInfoParam straight through to the chat URL. The NetEmojiLibItemsInfo
        // result holds its entries in the preDetails list of NetEmojiLibItem.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .getEmojiInfo(param).map(new HttpRxJavaCallback<NetEmojiLibItemsInfo>());

    }

    //获取表情和emoticons按钮列表
    public Observable<List<NetEmojiOrEmoticons>> requestEmojiAndEmoticon() {
        // Yields a list of NetEmojiOrEmoticons, whereas requestEmoji and requestEmoticonsResource
        // each yield a single one.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .getEmojiAndEmoticon().map(new HttpRxJavaCallback<List<NetEmojiOrEmoticons>>());

    }

    //获取表情按钮列表
    public Observable<NetEmojiOrEmoticons> requestEmoji() {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .getEmoji().map(new HttpRxJavaCallback<NetEmojiOrEmoticons>());

    }

    //获取表情商店背景图和按钮http
    public Observable<List<EmojiEntranceBean>> requestOutsideEmojiEntrance(ReqEmojiEntranceParam param) {
        // First of the gateway URL methods. The entrance parameter object is forwarded unchanged,
        // and a list of EmojiEntranceBean comes back.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IEmojiHttp.class)
                .getOutsideEmojiEntrance(param).map(new HttpRxJavaCallback<List<EmojiEntranceBean>>());

    }

    //获取表情商店详情http
    public Observable<List<EmojiStoreBean>> requestEmojiStoreResource(ReqEmojiSoreParam param) {
        // Store detail comes back as a list of EmojiStoreBean, one request per ReqEmojiSoreParam.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IEmojiHttp.class)
                .getEmojiStoreResource(param).map(new HttpRxJavaCallback<List<EmojiStoreBean>>());

    }

    //获取收藏表情入口背景图和按钮列表
    public Observable<List<EmojiCollectEntranceBean>> requestCollectEmoji(String watchId) {
        // The watch id is sent as a bare string rather than inside a request bean, unlike the add
        // and delete collection calls.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IEmojiHttp.class)
                .getCollectEmoji(watchId).map(new HttpRxJavaCallback<List<EmojiCollectEntranceBean>>());
    }

    //添加到我的收藏
    public Observable<String> requestAddCollect(ReqEmojiStoreCollectParam param) {

        // Sends the watchId and seriesId pair in ReqEmojiStoreCollectParam. The result is mapped
        // to a plain String.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IEmojiHttp.class)
                .addCollect(param).map(new HttpRxJavaCallback<String>());
    }

    //获取系列表情详情http
    public Observable<SeriesEmojiDetail> requestEmojiDetailById(ReqSeriesDetailParam param) {
        // Yields a SeriesEmojiDetail, the same value type that the integer-keyed LruCache stores.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IEmojiHttp.class)
                .getEmojiDetailById(param).map(new HttpRxJavaCallback<SeriesEmojiDetail>());

    }

    //删除收藏的表情
    public Observable<String> requestDeleteCollectSeriesEmoji(ReqDeleteSeriesEmoji param) {
        // Takes the same watchId and seriesId pair as requestAddCollect, wrapped in
        // ReqDeleteSeriesEmoji, and also yields a String.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IEmojiHttp.class)
                .deleteCollectSeriesEmoji(param).map(new HttpRxJavaCallback<String>());

    }

    //获取表情商店版本号
    public Observable<String> requestEmojiStoreVersion() {
        // Parameterless gateway call whose store version is mapped to a String.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IEmojiHttp.class)
                .getEmojiStoreVersion().map(new HttpRxJavaCallback<String>());

    }


    //获取emoticons表情按钮
    public Observable<NetEmojiOrEmoticons> requestEmoticonsResource() {
        // Yields a single NetEmojiOrEmoticons from the chat URL, the same type requestEmoji
        // returns.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .getEmoticonsResource().map(new HttpRxJavaCallback<NetEmojiOrEmoticons>());

    }

    //获取emoticons表情
    public Observable<NetEmoticonsInfo> requestEmoticonsPage(ReqEmoticonsParam param) {
        // This paged variant takes ReqEmoticonsParam. requestEmoticons below calls a separate
        // parameterless endpoint with the same NetEmoticonsInfo result type.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .getEmoticonsPage(param).map(new HttpRxJavaCallback<NetEmoticonsInfo>());

    }

    public Observable<NetEmoticonsInfo> requestEmoticons() {
        // Fetches emoticons from the chat URL without any paging parameters.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .getEmoticons().map(new HttpRxJavaCallback<NetEmoticonsInfo>());

    }

    //emoticons,置顶。
    public Observable<String> requestEmoticonsTop(ReqEmoticonsTop reqEmoticonsTop) {
        // Pinning and unpinning share ReqEmoticonsTop, which carries an emoticon code and a watch
        // id. The two differ only in the endpoint called.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .emoticonsTop(reqEmoticonsTop).map(new HttpRxJavaCallback<String>());

    }

    //emoticons,取消置顶
    public Observable<String> requestEmoticonsTopCancel(ReqEmoticonsTop reqEmoticonsTop) {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context), IEmojiHttp.class)
                .emoticonsTopCancel(reqEmoticonsTop).map(new HttpRxJavaCallback<String>());

    }

}
