// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): reads what the watch's chat sends back in
// an intent: the answer to a share (onResp, success when the code is 1), a plain result
// (onResult), or a share to show (onReq).
package com.brirevan.shareapi.share.manager;

import android.content.Intent;
import android.os.Bundle;

import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;

public class XTCCallbackImpl implements IXTCCallback {

    @Override
    public void handleIntent(Intent intent, IResponseCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("_xtc_api_response_code")) {
            SendMessageToXTC.Response response = new SendMessageToXTC.Response().fromBundle(bundle);
            callback.onResp(response.getCode() == 1, response);
        } else if (bundle.containsKey("_xtc_api_result")) {
            callback.onResult(bundle.getString("_xtc_api_result"));
        } else if (bundle.containsKey("_xtc_msg")) {
            callback.onReq(new ShowMessageFromXTC.Request().fromBundle(bundle));
        }
    }
}
