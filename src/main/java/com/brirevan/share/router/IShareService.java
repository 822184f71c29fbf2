/*
 * Router-callable contract for launching a shared app or a shared web page from a context and a
 * string payload.
 */
package com.brirevan.share.router;

import android.content.Context;

import com.brirevan.router.service.IRouterMethod;

/**
 * description:共享的router服务接口
 */
public interface IShareService extends IRouterMethod{

    void startApp(Context context, String s);

    void startWeb(Context context, String msg);
}
