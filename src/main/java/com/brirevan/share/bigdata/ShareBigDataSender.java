/*
 * Static helpers that send sharing analytics through BehaviorUtil. Some fill one of the event
 * entity classes and send its map under that entity's event name. Others build a one-key map or
 * send a plain click event. Most use the shared application context from ContextUtils; the
 * social-video methods take the caller's context.
 */
package com.brirevan.share.bigdata;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.shareobject.XTCWebObject;

import java.util.HashMap;

/**
 * 分享的BigData发送类
 */
public class ShareBigDataSender {

    private static final String TAG = "ShareBigDataSender";

    /**
     * 分享发送结果
     * @param sendEvent 需要发送的实体
     */
    public static void uploadShareResultEvent(ShareMsgEntity sendEvent) {
        // The log line is built from ShareMsgEntity.toString, which lists every field.
        LogUtil.d(TAG, "uploadShareResultEvent: entity = [" + sendEvent + "]");
        BehaviorUtil.customEvent(ContextUtils.getContext(), ShareMsgEntity.FUNCTION_NAME, sendEvent.getHashMap());
    }

    /**
     * 选中了社交视频好友
     * @param receiver 好友accountId
     */
    public static void chooseSbShareSocialVideo(Context context, String receiver) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("socialVideoReceiver", receiver);
        LogUtil.i("BehaviorEvent", "发布社交视频的对象：" + hashMap);
        BehaviorUtil.customEvent(context, "video_social_video_receiver", hashMap);
    }

    /**
     * 点击发送社交视频
     */
    public static void clickSendSocialVideo(Context context) {
        LogUtil.i("BehaviorEvent", "点击分享社交视频：");
        BehaviorUtil.clickEvent(context, "video_click_send_social_video");
    }

    public static void shareSupport(String packageName, XTCShareMessage shareMessage, int result) {
        ShareSupportEventEntity sendEvent = new ShareSupportEventEntity();
        sendEvent.packageName = packageName;
        // The share type and result are sent as decimal text. For example, a type of 6 with a
        // result of 0 gives shareType "6" and result "0".
        sendEvent.shareType = String.valueOf(shareMessage.getType());
        sendEvent.result = String.valueOf(result);
        // 6: 网页分享
        if (6 == shareMessage.getType()) {
            // Type 6 messages are expected to carry an XTCWebObject, so the cast holds only for
            // them. Other types leave webUrl null in the map.
            sendEvent.webUrl = ((XTCWebObject) shareMessage.getShareObject()).getUrl();
        }
        BehaviorUtil.customEvent(ContextUtils.getContext(),
                ShareSupportEventEntity.FUNCTION_NAME, sendEvent.getHashMap());
    }

    /**
     * 玩拍 send to firend
     */
    public static void enjoyShareResult(String packageName, String appName, long sendTime, String isSuccess) {
        LogUtil.d(TAG, "enjoyShareResult: packageName = [" + packageName + "], appName = [" + appName + "], " +
                "sendTime = [" + sendTime + "], isSuccess = [" + isSuccess + "]");
        EnjoyTakePictureShareEventEntity sendEvent = new EnjoyTakePictureShareEventEntity();
        // For example, a sendTime of 1500 is sent as "1500".
        sendEvent.time = String.valueOf(sendTime);
        // A null or empty appName is sent as "".
        if (!TextUtils.isEmpty(appName)) {
            sendEvent.appname = appName;
        } else {
            sendEvent.appname = "";
        }
        sendEvent.packageName = packageName;
        sendEvent.isSuccess = isSuccess;
        BehaviorUtil.customEvent(ContextUtils.getContext(),
                EnjoyTakePictureShareEventEntity.FUNTION_NAME, sendEvent.getHashMap());
    }
}
