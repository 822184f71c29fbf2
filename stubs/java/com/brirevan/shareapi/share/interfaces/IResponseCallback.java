// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): what an app that shares is told: the
// answer to its share, a plain result, or a share shown to it.
package com.brirevan.shareapi.share.interfaces;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;

public interface IResponseCallback {

    void onResp(boolean isSuccess, BaseResponse response);

    void onResult(String result);

    void onReq(ShowMessageFromXTC.Request request);
}
