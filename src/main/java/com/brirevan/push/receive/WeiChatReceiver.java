/*
 * Handles sync-response, media-mount, URL-cleanup and language or region change broadcasts. Each
 * broadcast with a non-null action first triggers keep-alive and a server-time sync through the
 * routed message service, then branches on the action. Sync responses go to the routed message
 * service and to ReceivePushMsgService. Language and region changes reset the stored announcement,
 * report and class-rule data so they are fetched again.
 */
package com.brirevan.push.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.common.util.LanguageUtils;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.reouter.IDealMessageService;
import com.brirevan.push.serve.ReceivePushMsgService;
import com.brirevan.push.serve.ReceivePushServe;
import com.brirevan.push.utils.KeepAliveUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.web.client.manager.UrlCacheManager;

public class WeiChatReceiver extends BroadcastReceiver {
    private static final String TAG = "XTC_WEICHAT_WeiChatReceiver";

    private Context mContext;
    private ReceivePushServe pushServe;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i("notify_" + TAG, "onReceive: action: " + action);
        // Broadcasts without an action stop here, before keep-alive or the time sync.
        if (null == action) {
            LogUtil.e(TAG, "im receiver action is null.");
            return;
        }
        if (null == mContext) {
            // Cached application context used by the background URL cleanup and the class-rule
            // resets.
            mContext = context.getApplicationContext();
        }
        KeepAliveUtil.startKeep(context, "WeiChatReceiver-work");
        syncServerTime(mContext);
        switch (action) {
            case "com.brirevan.im.core.sync_response":
                handleSyncResponse(context, intent);
                break;

            case Intent.ACTION_MEDIA_MOUNTED:
                LogUtil.d(TAG, "sd卡挂载广播!");
                XtcRouter.callMethod("/Emoji/EmojiService", 7);
                break;

            case "xtc.action.clean.url":
                cleanUrlCache();
                break;

            case "com.brirevan.launcher.ACTIOON_CHANGE_LANGUAGE":
            case "com.brirevan.launcher.ACTION_CHANGE_REGION":
                //天气等一些系统应用会通过广播通知系统地区和语言已修改
                //此场景下需要重新请求德育公告接口
                SharedManager.getInstance(context).saveBoolean("need_get_announcement", true);
                //先清除key,收到语言切换广播还是得重新请求公告接口
                SharedManager.getInstance(context).remove("announcement_title");
                SharedManager.getInstance(context).remove("report_information_data");

                // Stores the current language under this key; the returned boolean is what gets
                // logged below.
                boolean isCanRequest = SharedManager.getInstance(context).saveString(
                        "report_is_can_request", LanguageUtils.getLanguage(context));
                // Clearing the stored rule and setting its update time to 0 resets the class-rule
                // data along with the announcement keys above.
                SharedTool.saveUpdateClassRule(mContext, "");
                SharedTool.saveUpdateClassRuleTime(mContext, 0);
                LogUtil.i(TAG, "saveLong :" + isCanRequest);
                break;
            default:
                break;
        }
    }

    private void handleSyncResponse(Context context, Intent intent) {
        PushMessage syncMessage = intent.getParcelableExtra("data");
        // Both a missing parcel and a parcel with no message end the handling; neither the router
        // service nor ReceivePushMsgService is called.
        if (null == syncMessage || null == syncMessage.getMsg()) {
            LogUtil.e(TAG, "syncMessage is null.");
            return;
        }
        // The routed service may be absent; the message is then only passed to
        // ReceivePushMsgService.
        IDealMessageService reRoute = XtcRouter.getService(IDealMessageService.class);
        if(null != reRoute){
            reRoute.startDealMsg(syncMessage);
        }
        // Started whether or not the router service was found.
        Intent serviceIntent = new Intent(context, ReceivePushMsgService.class);
        serviceIntent.setAction("com.brirevan.weichat.service.action.sync_response");
        serviceIntent.putExtra("com.brirevan.weichat.service.extra.sync_response", syncMessage);
        context.startService(serviceIntent);
    }

    private void cleanUrlCache() {
        // The cache is cleaned off the broadcast thread, and the result is logged.
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "clean url success = "
                        + UrlCacheManager.getInstance(mContext).cleanCache());
            }
        });
    }

    //同步服务器时间
    private void syncServerTime(final Context mContext){
        // Skipped without error when the router cannot supply the service.
        IDealMessageService reRoute = XtcRouter.getService(IDealMessageService.class);
        if(null != reRoute){
            reRoute.syncServerTime(mContext);
        }
    }
}
