/*
 * Wraps the video HTTP calls of IChatVideoHttp as RxJava Observables, each mapped to its typed
 * result through HttpRxJavaCallback. Upload tokens and record parameters use the default URL,
 * homework transfer tokens use the gateway URL and download links use the chat URL. Record
 * parameters can be fetched through either the request or the requestSync client.
 */
package com.brirevan.deal.message.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.VideoRecordParam;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.deal.message.net.interfaces.IChatVideoHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class ChatVideoHttpProxy extends BaseHttpServiceProxy {

  public ChatVideoHttpProxy(Context context) {
    super(context);
  }

  public Observable<VideoTokenVo> getUploadToken(VideoTokenParam param) {
    return httpClientProxy.request(BaseUrlManager.getDefaultUrl(context), IChatVideoHttp.class)
        .getUploadToken(param).map(new HttpRxJavaCallback<>());
  }

  public Observable<VideoTokenVo> getHomeworkTransferUploadToken(VideoTokenParam param) {
    return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IChatVideoHttp.class)
            .getHomeworkTransferUploadToken(param).map(new HttpRxJavaCallback<>());
  }

  /**
   * Fetches the server's compression settings for recording.
   */
  public Observable<VideoRecordParam> getRecordParam() {
    return httpClientProxy.request(BaseUrlManager.getDefaultUrl(context), IChatVideoHttp.class).getRecordParam()
            .map(new HttpRxJavaCallback<>());
  }

  /**
   * Same endpoint and mapping as getRecordParam, but built with requestSync instead of request.
   */
  public Observable<VideoRecordParam> getRecordParamSync() {
    return httpClientProxy.requestSync(BaseUrlManager.getDefaultUrl(context), IChatVideoHttp.class).getRecordParam()
        .map(new HttpRxJavaCallback<>());
  }

  /**
   * The request is built inside flatMap, so it is created and its URL read only when the
   * Observable is subscribed.
   */
  public Observable<DownloadUrlVo> getDownloadUrl(final FileUrlParam fileUrlParam) {
    return Observable.just(fileUrlParam)
        .flatMap(param -> httpClientProxy.request(BaseUrlManager.getChatUrl(context), IChatVideoHttp.class)
            .getDownloadUrl(param).map(new HttpRxJavaCallback<>()));
  }
}
