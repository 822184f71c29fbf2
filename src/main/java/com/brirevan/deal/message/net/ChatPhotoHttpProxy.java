/*
 * Wraps the photo HTTP calls of IChatPhotoHttp as RxJava Observables. Each method builds the
 * service from the inherited httpClientProxy against a base URL chosen per call: the default URL
 * for ordinary upload tokens, the gateway URL for homework transfer tokens and the chat URL for
 * download links. It then maps the response to the typed value through HttpRxJavaCallback. The
 * single and multiple token variants differ only in their parameter and result types.
 */
package com.brirevan.deal.message.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenVo;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.net.bean.PhotoTokenVo;
import com.brirevan.deal.message.net.interfaces.IChatPhotoHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class ChatPhotoHttpProxy extends BaseHttpServiceProxy {

  public ChatPhotoHttpProxy(Context context) {
    super(context);
  }

  public Observable<PhotoTokenVo> getUploadToken(PhotoTokenParam photoTokenParam) {
    // The base URL is read from BaseUrlManager when this method is called.
    return httpClientProxy.request(BaseUrlManager.getDefaultUrl(context), IChatPhotoHttp.class)
            .getUploadToken(photoTokenParam).map(new HttpRxJavaCallback<>());
  }

  public Observable<PhotoMulTokenVo> getUploadMulToken(PhotoMulTokenParam photoMulTokenParam) {
    return httpClientProxy.request(BaseUrlManager.getDefaultUrl(context), IChatPhotoHttp.class)
            .getUploadMulToken(photoMulTokenParam).map(new HttpRxJavaCallback<>());
  }

  /**
   * Same request shape as getUploadToken, but sent to the gateway host.
   */
  public Observable<PhotoTokenVo> getHomeworkTransferUploadToken(PhotoTokenParam photoTokenParam) {
    return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IChatPhotoHttp.class)
            .getHomeworkTransferUploadToken(photoTokenParam).map(new HttpRxJavaCallback<>());
  }

  public Observable<PhotoMulTokenVo> getHomeworkTransferUploadMulToken(
          PhotoMulTokenParam photoTokenParam) {
    return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IChatPhotoHttp.class)
            .getHomeworkTransferUploadMulToken(photoTokenParam).map(new HttpRxJavaCallback<>());
  }

  /**
   * Observable.just plus flatMap defers building the request until subscription, so the chat URL
   * is read at subscribe time rather than when this method is called.
   */
  public Observable<DownloadUrlVo> getDownloadUrl(final FileUrlParam fileUrlParam) {
    return Observable.just(fileUrlParam)
        .flatMap(param -> httpClientProxy.request(BaseUrlManager.getChatUrl(context), IChatPhotoHttp.class)
            .getDownloadUrl(param).map(new HttpRxJavaCallback<>()));
  }

}
