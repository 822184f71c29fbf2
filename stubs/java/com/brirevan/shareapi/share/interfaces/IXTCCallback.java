// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): reads the share answers that come back in
// an intent.
package com.brirevan.shareapi.share.interfaces;

import android.content.Intent;

public interface IXTCCallback {

    void handleIntent(Intent intent, IResponseCallback callback);
}
