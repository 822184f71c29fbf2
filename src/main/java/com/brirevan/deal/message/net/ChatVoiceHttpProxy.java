/*
 * Wraps the single voice upload token call of IChatVoiceHttp as an RxJava Observable.
 */
package com.brirevan.deal.message.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.deal.message.net.bean.VoiceTokenParam;
import com.brirevan.deal.message.net.bean.VoiceTokenVo;
import com.brirevan.deal.message.net.interfaces.IChatVoiceHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class ChatVoiceHttpProxy extends BaseHttpServiceProxy {

  public ChatVoiceHttpProxy(Context context) {
    super(context);
  }

  /**
   * Unlike the photo and video proxies, the voice upload token always goes to the gateway URL
   * through getCommonUploadToken.
   */
  public Observable<VoiceTokenVo> getUploadToken(VoiceTokenParam param) {
    return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context), IChatVoiceHttp.class)
        .getCommonUploadToken(param).map(new HttpRxJavaCallback<>());
  }
}
