/*
 * Base for network service proxies: passes the context to HttpServiceProxy, keeps its application
 * context, and gives subclasses the shared HttpClientProxy singleton.
 */
package com.brirevan.common.base;

import android.content.Context;

import com.brirevan.httplib.net.HttpServiceProxy;

/**
 * 类/接口描述：网络请求的基类
 */
public class BaseHttpServiceProxy extends HttpServiceProxy {

    private Context mContext;
    protected HttpClientProxy httpClientProxy;

   public BaseHttpServiceProxy(Context context){
       super(context);
       this.mContext = context.getApplicationContext();
       httpClientProxy = HttpClientProxy.getInstance(context);
   }
}
