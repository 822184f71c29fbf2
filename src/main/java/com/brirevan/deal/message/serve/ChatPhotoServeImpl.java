/*
 * Carries out the network and storage work for chat photo messages: choosing the token endpoint by
 * dialog type, resolving download URLs, uploading files to cloud storage and writing photo fields
 * back to the local database. getDownloadUrl turns the server response into the first resource's
 * URL, copies it onto the PhotoMsg and persists it through updatePhotoMsgToDB without posting an
 * event. uploadPhoto wraps the cloud upload callbacks in an Observable subscribed on the IO
 * scheduler. It throttles progress through progressRefreshMap, which all uploads share and which
 * is keyed by file key, with an entry put in when an upload starts and removed on success or
 * failure. Progress goes both to a softly held listener and to UploadProgressManager.
 */
package com.brirevan.deal.message.serve;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.im.ImTextMsg;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.common.util.TimeOutUtil;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.net.ChatPhotoHttpProxy;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenParam;
import com.brirevan.deal.message.net.bean.PhotoMulTokenVo;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.net.bean.PhotoTokenVo;
import com.brirevan.deal.message.serve.interfaces.IChatPhotoServe;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.msg.im.ImPhotoMsg;
import com.brirevan.qiniu.ICloudManager;
import com.brirevan.qiniu.ICloudService;
import com.brirevan.utils.encode.JSONUtil;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatPhotoServeImpl implements IChatPhotoServe {
    private static final String TAG = "ChatPhotoServeImpl";

    private DBServeImpl dbServe;
    private ChatPhotoHttpProxy chatPhotoHttpProxy;

    /**
     * Shared progress store that onProgressCallback feeds with each message's latest upload
     * percent, keyed by msgId.
     */
    private UploadProgressManager uploadProgressManager;

    /**
     * File key to the elapsedRealtime of the last progress event forwarded for it; an entry is
     * present only while that key's upload is in progress.
     */
    private ConcurrentHashMap<String, Long> progressRefreshMap;

    public ChatPhotoServeImpl(Context context) {
        chatPhotoHttpProxy = new ChatPhotoHttpProxy(context);
        dbServe = DBServeImpl.getInstance(context);
        uploadProgressManager = UploadProgressManager.getInstance();
        progressRefreshMap = new ConcurrentHashMap<>();
    }

    /**
     * 获取图片上传凭证
     */
    @Override
    public Observable<PhotoTokenVo> getUploadToken(PhotoTokenParam photoTokenParam) {
        if (photoTokenParam.getDialogType() == 6) {//云上传输时获取新的token接口
            return chatPhotoHttpProxy.getHomeworkTransferUploadToken(photoTokenParam);
        }
        return chatPhotoHttpProxy.getUploadToken(photoTokenParam);
    }

    /**
     * 获取图片多端点 上传凭证
     */
    @Override
    public Observable<PhotoMulTokenVo> getUploadMulToken(PhotoMulTokenParam photoMulTokenParam) {
        if (photoMulTokenParam.getDialogType() == 6) {//云上传输时获取新的token接口
            return chatPhotoHttpProxy.getHomeworkTransferUploadMulToken(photoMulTokenParam);
        }
        return chatPhotoHttpProxy.getUploadMulToken(photoMulTokenParam);
    }

    /**
     * 获取图片下载地址
     */
    @Override
    public Observable<String> getDownloadUrl(FileUrlParam fileUrlParam, final PhotoMsg photoMsg) {
        // A null result from map means no usable URL was returned; in that case neither photoMsg
        // nor the database is changed.
        return chatPhotoHttpProxy.getDownloadUrl(fileUrlParam).map(new Func1<DownloadUrlVo, String>() {
            @Override
            public String call(DownloadUrlVo duv) {

                List<CloudFileResource> cloudFileResources = duv.getUrls();
                if (cloudFileResources == null || cloudFileResources.size() <= 0) {
                    return null;
                }
                CloudFileResource urlTemp = cloudFileResources.get(0);
                if (urlTemp == null) {
                    return null;
                }

                String downloadUrl = urlTemp.getDownloadUrl();
                if (TextUtils.isEmpty(downloadUrl)) {
                    return null;
                }

                // The URL and deadline are copied onto the message before the database write so
                // the stored JSON carries them; passing false means no ChatData event is posted.
                resetPhotoMsgPic(photoMsg, urlTemp);

                updatePhotoMsgToDB(photoMsg, false);

                return downloadUrl;
            }
        });
    }

    /**
     * The returned URL goes to the source when the source's key matches, and otherwise to the
     * thumbnail whatever the thumbnail's key is; for example, source key "a" and returned key "b"
     * updates smallPic. If both are null, nothing changes.
     */
    private void resetPhotoMsgPic(PhotoMsg photoMsg, CloudFileResource urlVo) {
        SmallPicSouce smallPic = photoMsg.getSmallPic();
        CloudFileResource source = photoMsg.getSource();
        if (source!= null && Objects.equals(source.getKey(),urlVo.getKey())) {
            source.setDownloadUrl(urlVo.getDownloadUrl());
            source.setUrlDeadline(urlVo.getUrlDeadline());
        }  else   if (smallPic != null) {
            smallPic.setDownloadUrl(urlVo.getDownloadUrl());
            smallPic.setUrlDeadline(urlVo.getUrlDeadline());
        }

    }


    /**
     * 上传图片
     */
    @Override
    public Observable<PhotoTokenVo>
    uploadPhoto(final PhotoMsg photoMsg, final PhotoTokenVo photoTokenVo, final UploadProgressListener listener) {
        // Token and key are read when uploadPhoto is called, not when the Observable is
        // subscribed.
        final String upToken = photoTokenVo.getUploadToken();

        final String key = photoTokenVo.getSource().getKey();

        // Because the listener is held through a SoftReference, it may be cleared under memory
        // pressure; after that, onProgressCallback skips progress updates while the upload itself
        // goes on.
        final SoftReference<UploadProgressListener> weakUploadProgressListenerRef =
                new SoftReference<>(listener);

        Observable<PhotoTokenVo> uploadFileObservable =
                Observable.create(new Observable.OnSubscribe<PhotoTokenVo>() {
                    @Override
                    public void call(final Subscriber<? super PhotoTokenVo> subscriber) {
                        // A resend whose file is already on the server emits the token straight
                        // away and uploads nothing.
                        if (photoTokenVo != null && photoTokenVo.getReSend() == 1) {
                            //重发，数据已经存在http_server
                            subscriber.onNext(photoTokenVo);
                            subscriber.onCompleted();
                            LogUtil.d(TAG, "call: serve already have !");
                            return;
                        }
                        if (TextUtils.isEmpty(upToken) || TextUtils.isEmpty(key)) {
                            subscriber.onError(new Throwable("token or key is null"));
                            return;
                        }

                        // Seeding the key with 0 lets the first progress event pass the throttle,
                        // since elapsedRealtime is far above 60 ms by then.
                        progressRefreshMap.put(key, 0L);
                        String tag = ICloudService.uploadFile(ContextUtils.getContext(), photoMsg.getLocalPath(), key,
                                upToken, new ICloudManager.OnUpLoadListener() {
                                    @Override
                                    public void onProgress(String key, double percent) {
                                        // Events for a key with no entry, and the final event at
                                        // 100 percent or more, skip the throttle, so completion
                                        // always reaches the listener.
                                        if (!progressRefreshMap.containsKey(key) || percent >= 1.0) {
                                            onProgressCallback(weakUploadProgressListenerRef, photoMsg, percent);
                                            return;
                                        }
                                        long newLoadTime = SystemClock.elapsedRealtime();
                                        long oldProgressTime = progressRefreshMap.get(key);
                                        long rightTime = newLoadTime - oldProgressTime;
                                        // At most one update per 60 ms per key: with the last
                                        // forward at 1000 ms, an event at 1040 ms (40 ms later) is
                                        // dropped, while one at 1070 ms is forwarded and stored as
                                        // the new time.
                                        if (rightTime < 60) {
                                            return;
                                        }
                                        progressRefreshMap.put(key, newLoadTime);
                                        onProgressCallback(weakUploadProgressListenerRef, photoMsg, percent);
                                    }

                                    @Override
                                    public void onSuccess(String key) {
                                        progressRefreshMap.remove(key);
                                        LogUtil.d(TAG, "onSuccess: key = [" + key + "]");
                                        subscriber.onNext(photoTokenVo);
                                        subscriber.onCompleted();
                                    }

                                    @Override
                                    public void onFailure(String key, int statusCode, String error) {
                                        LogUtil.d(TAG, "onFailure: key = [" + key + "], statusCode = [" + statusCode + "], error = [" + error + "]");
                                        String statusCodeText = statusCode + "";
                                        progressRefreshMap.remove(key);
                                        // A timeout is reported as the code text 9007 instead of
                                        // the status code; every failure reaches the subscriber as
                                        // a WatchHttpResultException carrying that code text.
                                        if (TimeOutUtil.isTimeOutError(error)) {
                                            statusCodeText = "9007";
                                        }
                                        subscriber.onError(new WatchHttpResultException(statusCodeText));

                                    }
                                });
                        LogUtil.d(TAG, "uploadFile: tag = [" + tag + "]");
                    }
                });

        // Subscribing starts the upload on an IO thread; onNext and onError are then raised from
        // the cloud upload callbacks.
        return uploadFileObservable.subscribeOn(Schedulers.io());
    }

    private void onProgressCallback(SoftReference<UploadProgressListener> progressSoftReference, PhotoMsg photoMsg, double percent) {
        UploadProgressListener uploadProgressListener = progressSoftReference.get();
        if (uploadProgressListener == null) {
            return;
        }

        // The percent is stored on the message and in the manager before the listener is called,
        // so the listener sees the current value.
        photoMsg.setSendPercent(percent);

        uploadProgressManager.addOrUpdateUploadProgress(photoMsg.getMsgId(), percent);

        uploadProgressListener.onProgress(photoMsg);
    }

    /**
     * 更新图片到本地数据库
     */
    @Override
    public void updatePhotoMsgToDB(PhotoMsg photoMsg, boolean isShowLoader) {
        // The stored row is read again, only the photo fields inside its nested JSON are replaced,
        // and the result is serialized back; a message that is not in the database is skipped.
        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(photoMsg.getMsgId());
        if (dbChatMessage == null) {
            LogUtil.i(TAG, "can not find dbChatMessage.  msgId:" + photoMsg.getMsgId());
            return;
        }
        ImTextMsg imTextMsg = BeanConvert.getImTextMsgFromDbChatMessage(dbChatMessage);
        LogUtil.d(TAG, "imTextMsg == " + imTextMsg);
        if (imTextMsg != null && imTextMsg.getMsgNewContent() != null) {
            ImPhotoMsg imPhotoMsg = BeanConvert.getImPhotoMsgFromImTextMsg(imTextMsg);
            if (imPhotoMsg == null) {
                LogUtil.i(TAG, "can not parse dbChatMessage to imVideoMsg. msgId:" + photoMsg.getMsgId());
                return;
            }
            //需要更新的值
            imPhotoMsg.setSmallPic(photoMsg.getSmallPic());
            imPhotoMsg.setSource(photoMsg.getSource());
            imPhotoMsg.setPhotoHasUpload(photoMsg.isPhotoHasUpload());
            imPhotoMsg.setPhotoHasDownload(photoMsg.isPhotoHasDownload());
            imPhotoMsg.setLocalPath(photoMsg.getLocalPath());
            imPhotoMsg.setType(photoMsg.getType());
            imPhotoMsg.setWangSuUrl(photoMsg.getWangSuUrl());
            imPhotoMsg.setCustomParamMap(photoMsg.getCustomParamMap());
            imPhotoMsg.setZone(photoMsg.getZone());
            imPhotoMsg.setTrackMd5Value(photoMsg.getTrackMd5Value());
            imPhotoMsg.setCanScreenShot(photoMsg.isCanScreenShot());
            imTextMsg.setMsgNewContent(JSONUtil.toJSON(imPhotoMsg));
            imTextMsg.setSensitive(photoMsg.isSensitive());
            dbChatMessage.setMsg(JSONUtil.toJSON(imTextMsg).getBytes());
            boolean result = dbServe.updateConversationMsg(dbChatMessage);
            if (!result) {
                LogUtil.i(TAG, "updateConversationMsg failed.dbChatMessage:" + dbChatMessage);
            } else if (isShowLoader) {
                sendEventBus(photoMsg, 2);
            }
        } else {
            LogUtil.i(TAG, "can not parse dbChatMessage to imTextMsg. msgId:" + photoMsg.getMsgId());
        }

    }
    /**
     * 聊天消息数据更新通知，以EventBus的方式通知业务层消息状态更改
     */
    private void sendEventBus(ChatMsg chatMsg, int chatType) {
        ChatData chatData = new ChatData();
        chatData.setData(chatMsg);
        chatData.setType(chatType);
        EventBus.getDefault().post(chatData);
    }

    /**
     * The thumbnail key is preferred over the source key; the result is null when both resources
     * are missing.
     */
    public static String getPhotoMsgKey(PhotoMsg photoMsg) {
        SmallPicSouce smallPic = photoMsg.getSmallPic();
        CloudFileResource source = photoMsg.getSource();
        if (smallPic != null) {
            return smallPic.getKey();
        }
        if (source != null) {
            return source.getKey();
        }
        return null;
    }
}
