/*
 * Bundles one photo message with its send result listener, its upload progress listener and the
 * md5 computed for it. It is filled either by the three-argument constructor or by the no-arg
 * constructor followed by initLister or initShareImageLister. Both init methods install listeners
 * that only log the message id on success or failure and post each progress update to EventBus as
 * ChatData of type 7. initMd5 needs photoMsg set first, and getMd5String returns null until
 * initMd5 has run.
 */
package com.brirevan.deal.message.net.bean;

import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.ShareImageMsg;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.utils_screenshot_carry_data.ScreenshotUtils;

import org.greenrobot.eventbus.EventBus;

public class UploadMulPhotoListerBean {

  private static final String TAG = "UploadMulPhotoListerBean";

  private String md5String;

  /**
   * Holds either a plain PhotoMsg or a ShareImageMsg.
   */
  private PhotoMsg photoMsg;

  private SendMessageListener sendMessageListener;

  private UploadProgressListener uploadProgressListener;

  public UploadMulPhotoListerBean(PhotoMsg photoMsg,
          SendMessageListener sendMessageListener,
          UploadProgressListener uploadProgressListener) {
    this.photoMsg = photoMsg;
    this.sendMessageListener = sendMessageListener;
    this.uploadProgressListener = uploadProgressListener;
  }

  public UploadMulPhotoListerBean() {
  }

  /**
   * Builds the message from a local image id and the conversation current in ConversationManager
   * at call time, then returns this for chaining.
   */
  public UploadMulPhotoListerBean initLister(String imageLocalId) {
    photoMsg = PhotoMsg.toPhotoMsg(imageLocalId, ConversationManager.getInstance().getConversation());
    sendMessageListener = new SendMessageListener() {
      @Override
      public void onSuccess(Response response) {
        LogUtil.i(TAG, "图片发送完成移除进度管理:" + response.getMsgId());
      }

      @Override
      public void onFailure(Response response) {
        LogUtil.i(TAG, "图片发送失败移除进度管理:" + response.getMsgId());
      }
    };
    // Each progress call posts a new ChatData of type 7 wrapping the message to the default
    // EventBus, where subscribers that filter on that type receive it.
    uploadProgressListener = new UploadProgressListener() {
      @Override
      public void onProgress(ChatMsg msg) {
        ChatData<ChatMsg> progressData = new ChatData<>();
        progressData.setType(7);
        progressData.setData(msg);
        EventBus.getDefault().post(progressData);
      }
    };
    return this;
  }

  /**
   * The parameter shadows the field, hence this.photoMsg; the listeners match those from
   * initLister, and this is returned for chaining.
   */
  public UploadMulPhotoListerBean initShareImageLister(ShareImageMsg photoMsg) {
    this.photoMsg = photoMsg;
    sendMessageListener = new SendMessageListener() {
      @Override
      public void onSuccess(Response response) {
        LogUtil.i(TAG, "图片发送完成移除进度管理:" + response.getMsgId());
      }

      @Override
      public void onFailure(Response response) {
        LogUtil.i(TAG, "图片发送失败移除进度管理:" + response.getMsgId());
      }
    };
    uploadProgressListener = new UploadProgressListener() {
      @Override
      public void onProgress(ChatMsg msg) {
        ChatData<ChatMsg> progressData = new ChatData<>();
        progressData.setType(7);
        progressData.setData(msg);
        EventBus.getDefault().post(progressData);
      }
    };
    return this;
  }

  /**
   * Two steps: ChatFileUtil derives an md5 from the watch id and the local path, then
   * ScreenshotUtils combines it with the photo's track md5 value and path. The result is cached in
   * md5String and returned. If photoMsg is null, photoMsg.getLocalPath() throws a
   * NullPointerException.
   */
  public String initMd5() {
    md5String = ChatFileUtil.getPhotoMd5(WeiChatApp.getWatchId(), photoMsg.getLocalPath());
    md5String = ScreenshotUtils
            .getCarryMd5String(photoMsg.getTrackMd5Value(), md5String, photoMsg.getLocalPath());
    return md5String;
  }

  public String getMd5String() {
    return md5String;
  }

  public PhotoMsg getPhotoMsg() {
    return photoMsg;
  }

  public SendMessageListener getSendMessageListener() {
    return sendMessageListener;
  }

  public UploadProgressListener getUploadProgressListener() {
    return uploadProgressListener;
  }
}
