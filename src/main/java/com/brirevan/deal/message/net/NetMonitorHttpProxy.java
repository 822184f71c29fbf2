/*
 * Requests the server version from the chat URL, using the httpClient field of HttpServiceProxy
 * rather than BaseHttpServiceProxy's client; the result stays an untyped Object.
 */
package com.brirevan.deal.message.net;

import android.content.Context;

import com.brirevan.deal.message.net.interfaces.INetMonitorHttp;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.httplib.net.HttpServiceProxy;

import rx.Observable;

public class NetMonitorHttpProxy extends HttpServiceProxy {

  public NetMonitorHttpProxy(Context context) {
    super(context);
  }

  public Observable<Object> serverVersion() {
    return httpClient.request(BaseUrlManager.getChatUrl(context), INetMonitorHttp.class).serverVersion()
        .map(new HttpRxJavaCallback<>());
  }
}
