/*
 * Singleton front over CheckFileValidProxy that returns the server's file-check Observables as
 * they are. The proxy is built once, from the context of the first getInstance call.
 */
package com.brirevan.chat.message.module.save.download;

import android.content.Context;

import rx.Observable;

public class CheckFileValidImpl {
    private static volatile CheckFileValidImpl instance = null;
    private final String TAG = "CheckFileValidImpl";

    private Context context;
    private CheckFileValidProxy proxy;

    private CheckFileValidImpl(Context context){
        this.context = context.getApplicationContext();
        this.proxy = new CheckFileValidProxy(context);
    }

    public static CheckFileValidImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (CheckFileValidImpl.class) {
                if (instance == null) {
                    instance = new CheckFileValidImpl(context);
                }
            }
        }
        return instance;
    }


    public Observable<CheckResult> checkValidByFileName(CheckValidBean checkValidBean) {
        return proxy.checkValidByFileName(checkValidBean);
    }

    /**
     * CheckFileManager uses this for the transfer case; it differs from checkValidByFileName only
     * in which proxy call it makes.
     */
    public Observable<CheckResult> checkTransferValidByFileName(CheckValidBean checkValidBean){
        return proxy.checkTransferValidByFileName(checkValidBean);
    }


}
