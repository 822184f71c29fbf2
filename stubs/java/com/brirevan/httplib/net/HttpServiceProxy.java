// Stand-in for the watch maker's shared network library (com.brirevan.httplib): base of the
// *HttpProxy classes; gives them the context and the shared HttpClient that builds their services.
package com.brirevan.httplib.net;

import android.content.Context;

import com.brirevan.httplib.HttpClient;
import com.brirevan.httplib.HttpManager;

public class HttpServiceProxy {

    protected Context context;
    protected HttpClient httpClient;

    public HttpServiceProxy(Context context) {
        this.context = context;
        this.httpClient = HttpManager.getInstance(context).getHttpClient();
    }
}
