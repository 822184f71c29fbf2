/*
 * Uploads one part of a live photo, either its video or its thumbnail, to cloud storage and
 * records the result on the message; it also fetches download links for both parts.
 * uploadFileToCloud picks the token and key for the part named by isVideo and hands the file to
 * VideoUploadManager. On success it copies the server's resource fields onto the embedded
 * VideoMsg, sets that part's uploaded flag, saves the message through ChatVideoServeImpl on a
 * background thread and then notifies the listener. When the server says it already holds the
 * file, the same bookkeeping runs with no upload. getDownloadUrl chains a photo-link request and a
 * video-link request into one Observable.
 */
package com.brirevan.deal.message.serve;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.deal.message.net.ChatPhotoHttpProxy;
import com.brirevan.deal.message.net.bean.DownloadUrlVo;
import com.brirevan.deal.message.net.bean.FileUrlParam;
import com.brirevan.deal.message.net.bean.VideoTokenVo;
import com.brirevan.deal.message.serve.interfaces.IChatVideoServe;
import com.brirevan.deal.message.serve.interfaces.IFileUploadStrategy;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.msg.data.CloudFileResource;
import com.brirevan.qiniu.ICloudManager;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LivePhotoUploadStrategy implements IFileUploadStrategy<LivePhotoMsg>
{
    /**
     * Used only for the photo download-link request; video links go through chatVideoServe.
     */
    private ChatPhotoHttpProxy chatPhotoHttpProxy;
    //视频网络请求代理类
    private IChatVideoServe chatVideoServe;
    private Context context;
    private static final String TAG = "LivePhotoUploadStrategy";

    public LivePhotoUploadStrategy(Context context)
    {
        this.context = context;
        this.chatPhotoHttpProxy = new ChatPhotoHttpProxy(context.getApplicationContext());
        this.chatVideoServe = ChatVideoServeImpl.getInstance(context.getApplicationContext());
    }

    @Override
    public void uploadFileToCloud(final String filePath, final VideoTokenVo videoTokenResponse,
                                  final LivePhotoMsg livePhotoMsg, final boolean isVideo,
                                  final IFileUploadStrategy.FileUploadListener fileUploadListener)
    {
        // A reSend value of 1 means the server already has this file, so nothing is uploaded and
        // the message is marked as uploaded straight away.
        if (videoTokenResponse != null && videoTokenResponse.getReSend() == 1)
        {
            LogUtil.d(TAG, "call: serve already have !");
            final VideoMsg videoMsg = livePhotoMsg.getVideoMsg();
            // With no VideoMsg there is nowhere to record the result, so the listener is not
            // called in this case.
            if (videoMsg == null)
            {
                return;
            }
            // Copies the cloud resource fields from the token response so the saved message points
            // at the server's copies.
            videoMsg.setCustomParamMap(videoTokenResponse.getCustomParamMap());
            videoMsg.setIcon(videoTokenResponse.getIcon());
            videoMsg.setSource(videoTokenResponse.getSource());
            videoMsg.setTransfer(videoTokenResponse.getTransfer());
            videoMsg.setType(videoTokenResponse.getType());
            videoMsg.setWangSuUrl(videoTokenResponse.getWangSuUrl());
            videoMsg.setZone(videoTokenResponse.getZone());
            livePhotoMsg.setVideoMsg(videoMsg);
            // The flag change, the database write and the listener callback run on a background
            // thread, so onSuccess does not arrive on the caller's thread.
            HandlerUtil.runOnBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    // isVideo decides which flag is set: the video flag for the video file, the
                    // thumbnail flag otherwise; both paths then save the message the same way.
                    if (isVideo)
                    {
                        videoMsg.setVideoHasUpload(true);
                        ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateLivePhotoMsgToDB(livePhotoMsg, true);
                    }
                    else
                    {
                        videoMsg.setThumnailHasUpload(true);
                        ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateLivePhotoMsgToDB(livePhotoMsg, true);
                    }

                    if (fileUploadListener == null)
                    {
                        return;
                    }
                    fileUploadListener.onSuccess();
                }
            });
            return;
        }
        // Nothing is uploaded and no callback fires when the token response or the message is
        // missing.
        if (videoTokenResponse == null || livePhotoMsg == null)
        {
            return;
        }
        String token = null;
        String key = null;
        // The video upload uses the main upload token with the source resource's key, and the
        // thumbnail uses the icon token with the icon resource's key; a missing resource leaves
        // the key null, and it is passed on as is.
        if (isVideo)
        {
            token = videoTokenResponse.getUploadToken();
            CloudFileResource source = videoTokenResponse.getSource();
            key = (source != null) ? source.getKey() : null;
        }
        else
        {
            token = videoTokenResponse.getIconUploadToken();
            CloudFileResource icon = videoTokenResponse.getIcon();
            key = (icon != null) ? icon.getKey() : null;
        }
        // uploadVideoFile's return value is only logged as a tag; the upload result comes back
        // through the listener below.
        LogUtil.d(TAG, "uploadVideoFile: tag = [" +
                VideoUploadManager.uploadVideoFile(filePath, token, key, new ICloudManager.OnUpLoadListener()
                {
                    @Override
                    public void onSuccess(final String key)
                    {
                        // Repeats the resend branch's bookkeeping once the cloud upload has
                        // finished: copy the resource fields, set the matching flag, save, then
                        // notify.
                        LogUtil.i("MsgService", "uploadVideoFile onSuccess :" + key);
                        final VideoMsg videoMsg = livePhotoMsg.getVideoMsg();
                        if (videoMsg == null)
                        {
                            return;
                        }
                        videoMsg.setCustomParamMap(videoTokenResponse.getCustomParamMap());
                        videoMsg.setIcon(videoTokenResponse.getIcon());
                        videoMsg.setSource(videoTokenResponse.getSource());
                        videoMsg.setTransfer(videoTokenResponse.getTransfer());
                        videoMsg.setType(videoTokenResponse.getType());
                        videoMsg.setWangSuUrl(videoTokenResponse.getWangSuUrl());
                        videoMsg.setZone(videoTokenResponse.getZone());
                        livePhotoMsg.setVideoMsg(videoMsg);
                        HandlerUtil.runOnBackground(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (isVideo)
                                {
                                    videoMsg.setVideoHasUpload(true);
                                    ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateLivePhotoMsgToDB(livePhotoMsg, true);
                                }
                                else
                                {
                                    videoMsg.setThumnailHasUpload(true);
                                    ChatVideoServeImpl.getInstance(WeiChatApp.getAppContext()).updateLivePhotoMsgToDB(livePhotoMsg, true);
                                }

                                if (fileUploadListener == null)
                                {
                                    return;
                                }
                                fileUploadListener.onSuccess();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String key, final int errorCode, final String result)
                    {
                        // Failures are also delivered on a background thread, passing the cloud
                        // key, error code and result text through unchanged.
                        HandlerUtil.runOnBackground(() ->
                        {
                            if (fileUploadListener == null)
                            {
                                return;
                            }

                            fileUploadListener.onFail(key, errorCode, result);
                        });

                    }

                    @Override
                    public void onProgress(final String key, final double progress)
                    {
                        // Unlike success and failure, progress is forwarded directly on whatever
                        // thread the upload manager calls back on.
                        if (fileUploadListener == null)
                        {
                            return;
                        }
                        fileUploadListener.onProgress(key, progress);
                    }
                }) + "]");
    }

    /**
     * Returns null instead of an Observable when the message, its VideoMsg or the video's transfer
     * resource is missing, so callers must check before subscribing.
     */
    public Observable<LivePhotoMsg> getDownloadUrl(LivePhotoMsg data)
    {
        if (data == null)
        {
            return null;
        }
        final LivePhotoMsg photoMsg = data;
        final VideoMsg videoMsg = data.getVideoMsg();
        if (videoMsg == null || videoMsg.getTransfer() == null)
        {
            return null;
        }
        // The photo link is requested by the key ChatPhotoServeImpl derives for the message, and
        // the video link by the transfer resource's key.
        String conversationString = ChatPhotoServeImpl.getPhotoMsgKey(photoMsg);
        final FileUrlParam fileUrlParam = new FileUrlParam(conversationString, photoMsg.getType());

        final FileUrlParam videoFileUrlParam = new FileUrlParam(videoMsg.getTransfer().getKey(), videoMsg.getType());
        // A missing type on either request defaults to "1".
        if (fileUrlParam.getType() == null)
        {
            fileUrlParam.setType("1");
        }

        if (videoFileUrlParam.getType() == null)
        {
            videoFileUrlParam.setType("1");
        }
        //先取得图片的下载地址，成功后再请求视频的下载地址
        return chatPhotoHttpProxy.getDownloadUrl(fileUrlParam)
                .map(new Func1<DownloadUrlVo, String>()
                {
                    @Override
                    public String call(DownloadUrlVo downloadUrlVo)
                    {
                        if (downloadUrlVo == null)
                        {
                            LogUtil.e(TAG, "getLivePhotoDownloadUrl  photo downloadUrlVo == null");
                            return null;
                        }
                        List<CloudFileResource> downloadUrlList = downloadUrlVo.getUrls();
                        // Only the first entry of the URL list is used, and the same URL and
                        // deadline go to both the full-size source and the small picture.
                        if (downloadUrlList != null && downloadUrlList.size() > 0)
                        {
                            CloudFileResource downloadUrlVoReport = downloadUrlList.get(0);
                            String downloadUrl = downloadUrlVoReport.getDownloadUrl();
                            if (!TextUtils.isEmpty(downloadUrl))
                            {
                                photoMsg.getSource().setDownloadUrl(downloadUrl);
                                photoMsg.getSource().setUrlDeadline(downloadUrlVoReport.getUrlDeadline());
                                photoMsg.getSmallPic().setDownloadUrl(downloadUrl);
                                photoMsg.getSmallPic().setUrlDeadline(downloadUrlVoReport.getUrlDeadline());
                                return downloadUrl;
                            }
                        }
                        return null;
                    }
                }).flatMap(new Func1<String, Observable<DownloadUrlVo>>()
                {
                    @Override
                    public Observable<DownloadUrlVo> call(String downloadUrl)
                    {
                        // No video link is requested when the photo step produced no URL.
                        if (TextUtils.isEmpty(downloadUrl))
                        {
                            return null;
                        }
                        return chatVideoServe.getDownloadUrl(videoFileUrlParam);
                    }
                }).map(new Func1<DownloadUrlVo, LivePhotoMsg>()
                {
                    @Override
                    public LivePhotoMsg call(DownloadUrlVo downloadUrlVo)
                    {
                        if (downloadUrlVo == null)
                        {
                            LogUtil.e(TAG, "getLivePhotoDownloadUrl video downloadUrlVo == null");
                            return null;
                        }
                        List<CloudFileResource> downloadUrlList = downloadUrlVo.getUrls();
                        // When the list has entries, the first one's URL and deadline are written
                        // onto the video's transfer resource and the message is saved through
                        // updateLivePhotoMsgToDB with false. With an empty list the message is
                        // still emitted, only without a video link.
                        if (downloadUrlList != null && downloadUrlList.size() > 0)
                        {
                            CloudFileResource downloadUrlVoReport = downloadUrlList.get(0);
                            String downloadUrl = downloadUrlVoReport.getDownloadUrl();
                            long deadline = downloadUrlVoReport.getUrlDeadline();
                            videoMsg.getTransfer().setDownloadUrl(downloadUrl);
                            videoMsg.getTransfer().setUrlDeadline(deadline);
                            photoMsg.setVideoMsg(videoMsg);
                            chatVideoServe.updateLivePhotoMsgToDB(photoMsg, false);
                        }
                        return photoMsg;
                    }
                }).subscribeOn(Schedulers.io());  //在子线程中请求下载链接
    }
}
