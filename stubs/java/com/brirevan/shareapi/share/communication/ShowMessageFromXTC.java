// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): a share that the watch's chat hands to an
// app to show, carried in a Bundle.
package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

import com.brirevan.shareapi.share.shareobject.XTCShareMessage;

public class ShowMessageFromXTC {

    public static class Request {

        private String transaction;
        private XTCShareMessage message;

        public Request fromBundle(Bundle bundle) {
            transaction = bundle.getString(BaseResponse.KEY_TRANSACTION);
            message = ShareBundle.getMessage(bundle);
            return this;
        }
    }
}
