/*
 * Takes a web page's request to share an image to chat, sends it as a chat share, and later routes
 * the result back to the page's callback. shareImgToChat checks the request, decodes the Base64
 * image into a Bitmap, and wraps it in a share message with a Chat scene. It sends the message
 * through ShareMessageManager and keeps the page's handler under the request's transaction id.
 * shareCallBack turns the incoming BaseResponse into a RespShare, removes the handler with the
 * same transaction id and completes it, so a handler runs at most once. One process-wide instance
 * holds these handlers until release is called.
 */
package com.brirevan.active.nearbyactivity.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.brirevan.active.R;
import com.brirevan.active.nearbyactivity.share.request.ReqJsShare;
import com.brirevan.active.nearbyactivity.share.response.RespShare;
import com.brirevan.log.LogUtil;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.web.core.callback.CompletionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * JavaScript 分享调用者
 */

public class JsShareManager {
  private static final String TAG = "JsShareManager";

  /**
   * Created lazily by getInstance and cleared by release, so the next getInstance builds a fresh
   * manager with an empty handler map.
   */
  private static JsShareManager instance;
  /**
   * Page callbacks waiting for a share result, keyed by transaction id. shareImgToChat fills it
   * and shareCallBack drains it.
   */
  private Map<String , CompletionHandler<RespShare>> mHandlerMap = new HashMap<>();

  /**
   * Synchronized so that two first calls cannot each create their own instance.
   */
  public synchronized static JsShareManager getInstance(){
    if (instance == null){
      instance = new JsShareManager();
    }
    return instance;
  }

  /**
   * 分享图片到微聊
   *
   * @param context Activity context
   * @param reqJsShare 参数
   * @param handler 异步回调
   */
  public void shareImgToChat(Context context , ReqJsShare reqJsShare ,
      CompletionHandler<RespShare> handler){
    // A rejected request returns without calling the handler, so the page gets no reply for it.
    if(reqJsShare == null || reqJsShare.getImgByte() == null){
      LogUtil.e(TAG , "shareImgToChat: reqJsShare error. " + reqJsShare);
      return;
    }
    // Only an Activity context is accepted; any other context ends the call here, again with no
    // reply to the page.
    if (!(context instanceof Activity)){
      LogUtil.e(TAG , "you should use an activity context here!");
      return;
    }
    //set scene
    Chat chat = new Chat();
    // Friend type and filter list are passed from the page to the chat scene unchanged.
    chat.setFriendType(reqJsShare.getFriendType());
    chat.setFilterModeList(reqJsShare.getFilterModeList());

    //set share object and share message , now just support image
    XTCImageObject imageObject = new XTCImageObject();
    // Base64.DEFAULT must match how the page encoded imgByte. If the bytes are not a decodable
    // image, decodeByteArray yields null, and the request is rejected like the ones above.
    byte[] bytes;
    try {
      // Invalid Base64 throws IllegalArgumentException from Base64.decode; it is caught so a bad
      // page argument cannot crash the share.
      bytes = Base64.decode(reqJsShare.getImgByte() , Base64.DEFAULT);
    } catch (IllegalArgumentException e) {
      LogUtil.e(TAG , "shareImgToChat: imgByte is not valid Base64.");
      return;
    }
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes , 0 , bytes.length);
    if (bitmap == null) {
      LogUtil.e(TAG , "shareImgToChat: imgByte is not a decodable image.");
      return;
    }
    imageObject.setBitmap(bitmap);
    XTCShareMessage shareMessage = new XTCShareMessage();
    shareMessage.setShareObject(imageObject);

    //set request
    SendMessageToXTC.Request request = new SendMessageToXTC.Request();
    request.setScene(chat);
    request.setMessage(shareMessage);

    //set app name and icon , then send request
    ShareMessageManager manager = new ShareMessageManager(context);
    // The share shows this app's announcement icon and the nearby-activity name as its source.
    manager.setAppIcon(BitmapFactory.decodeResource(context.getResources() ,
        R.drawable.ic_announcement));
    manager.setAppName(context.getString(R.string.near_by_activity));
    // The request is sent before its handler is stored under request.getTransaction(), which is
    // the key shareCallBack looks up. If two requests carried the same transaction, only the later
    // handler would be kept.
    manager.sendRequestToXTC(request , "XTC_SHARE_APP_KEY_PLACEHOLDER");

    //cache request transaction and handler
    mHandlerMap.put(request.getTransaction() , handler);

    Log.d(TAG , "send image share!");
  }

  /**
   * 分享结果回调
   */
  public void shareCallBack(BaseResponse response){
    LogUtil.i(TAG , "shareCallBack: " + response);
    if(response == null){
      LogUtil.e(TAG , "shareCallBack: baseResponse is null.");
      return;
    }
    //解析返回结果
    RespShare respShare = RespShare.toRespShare(response);
    LogUtil.d(TAG,"share response: " +respShare.toString());
    //Callback
    CompletionHandler<RespShare> handler = mHandlerMap.remove(respShare.getTransaction());
    // The handler was taken out of the map rather than read, so a repeated response for the same
    // transaction finds nothing and is ignored.
    if(handler != null){
      handler.complete(respShare);
    }
  }

  /**
   * Drops the singleton and discards every pending handler without completing it.
   */
  public synchronized void release(){
    instance = null;
    mHandlerMap.clear();
    mHandlerMap = null;
  }
}
