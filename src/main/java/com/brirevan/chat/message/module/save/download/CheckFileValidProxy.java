/*
 * Builds the two file-check HTTP calls on the ICheckValid interface through the inherited
 * httpClientProxy, and maps each response with HttpRxJavaCallback into a CheckResult.
 */
package com.brirevan.chat.message.module.save.download;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;

import rx.Observable;

public class CheckFileValidProxy extends BaseHttpServiceProxy {

    public CheckFileValidProxy(Context context) {
        super(context);
    }

    public Observable<CheckResult> checkValidByFileName(CheckValidBean checkValidBean) {
        return httpClientProxy.request(BaseUrlManager.getDefaultUrl(context),
                ICheckValid.class)
                .checkValidByFileName(checkValidBean)
                .map(new HttpRxJavaCallback<CheckResult>());
    }

    public Observable<CheckResult> checkTransferValidByFileName(CheckValidBean checkValidBean){
        // Differs from checkValidByFileName only in using the gateway base URL instead of the
        // default one.
        return httpClientProxy.request(BaseUrlManager.getGatewayUrl(context),
                ICheckValid.class)
                .checkTransferValidByFileName(checkValidBean)
                .map(new HttpRxJavaCallback<CheckResult>());
    }
}
