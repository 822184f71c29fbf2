// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): sends a share to the watch's chat
// (com.brirevan.weichat, its ShareToChatActivity) with the sending app's key, name, icon and the
// activity that takes the answer.
package com.brirevan.shareapi.share.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.utils.BitmapUtil;

public class ShareMessageManager {

    public static final String CHAT_PACKAGE = "com.brirevan.weichat";
    public static final String CHAT_SHARE_ACTIVITY = "com.brirevan.share.view.ShareToChatActivity";

    private final Context context;
    private Bitmap appIcon;
    private String appName;

    public ShareMessageManager(Context context) {
        this.context = context;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void sendRequestToXTC(SendMessageToXTC.Request request, String appKey) {
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        bundle.putString("_xtc_api_app_key", appKey);
        bundle.putString("_xtc_api_app_name", appName);
        bundle.putByteArray("_xtc_api_app_icon", appIcon == null ? null : BitmapUtil.bitmapToByteArray(appIcon));
        bundle.putString("_xtc_api_class_name", context.getClass().getName());
        bundle.putString("_xtc_api_package", context.getPackageName());
        bundle.putInt("_xtc_api_app_jump_flag", 0);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(CHAT_PACKAGE, CHAT_SHARE_ACTIVITY));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
