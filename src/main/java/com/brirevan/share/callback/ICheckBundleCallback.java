package com.brirevan.share.callback;

import android.content.Intent;

/**
 * 分享bundle校验的结果
 */
public interface ICheckBundleCallback {

    void checkSuccess();

    /**
     * @param response 返回给分享方的intent，为null时无法返回
     */
    void sendResponse(Intent response);
}
