/*
 * Bridge whose methods JavaScript in a WebView calls to read plant-exploration data from native
 * code and to ask the app to share an image. Each method answers through the supplied
 * CompletionHandler, not through a return value. Picture, name, description and similarity come
 * from static AnnounceUtil state, and the step count comes from a new MotionClient. Sharing is
 * handed to the JsShareManager singleton. Only the picture buffer is cleared after delivery, so a
 * second getPlantPicture call gets whatever AnnounceUtil holds after clearing.
 */
package com.brirevan.active.nearbyactivity.nativejscall;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.brirevan.active.nearbyactivity.share.JsShareManager;
import com.brirevan.active.nearbyactivity.share.request.ReqJsShare;
import com.brirevan.active.nearbyactivity.share.response.RespShare;
import com.brirevan.active.nearbyactivity.util.AnnounceUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.system.motion.MotionClient;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.web.core.callback.CompletionHandler;

/**
 * @description: 探索植物js调用
 */

public class ExplorePlantJsCall {

    private static final String TAG = "ExplorePlantJsCall";

    public static final String NAME_SPACE = "ExplorePlantJsCall";

    /**
     * Context used to build MotionClient and passed on with share requests.
     */
    private final Context mContext;

    public ExplorePlantJsCall(Context context){
        mContext = context;
    }

    /**
     * 从native获取植物图片
     */
    @JavascriptInterface
    public void getPlantPicture(Object object, CompletionHandler<String> completionHandler) {
        // Any NullPointerException in this block is logged, completionHandler is completed with an
        // empty string and the buffer is cleared.
        try {
            // The handler is completed before the buffer is cleared, so the page still receives
            // the text even though the buffer is emptied right afterwards.
            String plantPicture = AnnounceUtil.getPlantPictureStringBuffer();
            LogUtil.d(TAG, "plant picture: " + plantPicture);
            completionHandler.complete(plantPicture);
            AnnounceUtil.clearPlantPictureStringBuffer();
        }catch (NullPointerException e){
            LogUtil.d(TAG, "plant picture is null!");
            completionHandler.complete("");
            AnnounceUtil.clearPlantPictureStringBuffer();
        }
    }

    /**
     * 从native获取名字
     */
    @JavascriptInterface
    public void getPlantName(Object object, CompletionHandler<String> completionHandler) {
        // Unlike the picture, name, description and similarity are not cleared after delivery.
        // Repeated calls return the same text until AnnounceUtil changes it.
        String plantName = AnnounceUtil.getPlantName();
        LogUtil.d(TAG, "plant name: " + plantName);
        completionHandler.complete(plantName);
    }

    /**
     * 从native获取描述
     */
    @JavascriptInterface
    public void getPlantDescription(Object object, CompletionHandler<String> completionHandler) {
        String plantDescription = AnnounceUtil.getPlantDescription();
        LogUtil.d(TAG, "plant description: " + plantDescription);
        completionHandler.complete(plantDescription);
    }

    /**
     * 从native获取相似度
     */
    @JavascriptInterface
    public void getPlantSimilarity(Object object, CompletionHandler<String> completionHandler) {
        String similarity = AnnounceUtil.getPlantSimilarity();
        LogUtil.d(TAG, "plant similarity: " + similarity);
        completionHandler.complete(similarity);
    }

    /**
     * 从native获取运动数据
     */
    @JavascriptInterface
    public void getMotion(Object object, CompletionHandler<String> completionHandler) {
        // A new MotionClient is built on each call. The step count is sent as a decimal string,
        // e.g. 3520 becomes "3520".
        MotionClient motionClient = new MotionClient(mContext);
        int todayStep = motionClient.getTodayStep();
        LogUtil.d(TAG, "today step: " + todayStep);
        completionHandler.complete(String.valueOf(todayStep));
    }

    /**
     * js通知app分享图片
     */
    @JavascriptInterface
    public void shareImgToChat(Object object, final CompletionHandler<RespShare> respShareCompletionHandler) {
        LogUtil.d(TAG, "js call shareImgToChat args = "+object);
        // The JS argument is converted to text and parsed as JSON into the share request. The
        // handler is passed on, so JsShareManager decides when the page receives its RespShare.
        ReqJsShare reqJsShare = JSONUtil.fromJson(object.toString(),ReqJsShare.class);
        LogUtil.d(TAG, "js call shareImgToChat reqJsShare = "+reqJsShare);
        JsShareManager jsShareManager = JsShareManager.getInstance();
        jsShareManager.shareImgToChat(mContext, reqJsShare, respShareCompletionHandler);
    }

}
