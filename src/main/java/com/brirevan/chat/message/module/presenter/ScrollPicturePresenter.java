/*
 * Drives a full-screen picture and video viewer for chat messages: it controls one video player
 * and mirrors its playback, buffering and first-frame events into the attached view, and handles
 * relay, collect, uncollect, retract and delete actions on the shown pictures. Callers set the
 * picture list with setDateList, bind the message service with bindService and attach the player
 * with setVideoView before calling playVideo. The play, pause and failure flags are shared between
 * the player listeners and the pause methods. When an online video finishes buffering, the file is
 * checked and written to the message database, the matching list entry is patched, and the list is
 * pushed back to the view. Network and database work for collect, uncollect and delete runs on
 * RxJava io threads, background handlers or an AsyncTask, and those results are handed back to the
 * main thread before they reach the view.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.bigdata.VideoBehavior;
import com.brirevan.chat.message.module.bean.PictureData;
import com.brirevan.chat.message.module.view.interfaces.IScrollPictureView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.behavior.EmojiBehavior;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.group.bigdata.bean.PlayFristFrameTimeConsumingEntity;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.convert.BeanConvert;
import com.brirevan.deal.message.serve.ChatVideoServeImpl;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.util.VideoFileUtil;
import com.brirevan.deal.message.video.IVideoView;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.emoji.bean.CollectPhotoBody;
import com.brirevan.export.emoji.bean.MyPictures;
import com.brirevan.library.GlideApp;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.data.SmallPicSouce;
import com.brirevan.router.XtcRouter;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.system.CameraUtils;
import com.brirevan.videoplayer.BeginFirstFrameInfo;
import com.brirevan.videoplayer.interfaces.IMediaPlayerController;
import com.brirevan.videoplayer.interfaces.IXtcVideoPlayer;
import com.brirevan.videoplayer.util.GlobalVideoManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every view call below first checks getView() for null, because player, thread and network
 * callbacks can arrive after the view is gone.
 */
public class ScrollPicturePresenter extends MvpBasePresenter<IScrollPictureView> {
    private static final String TAG = ScrollPicturePresenter.class.getSimpleName();

    private Context mContext;
    private ISendMessageService msgBinder;
    private boolean isPausePlayVideo = false;
    /**
     * Starts true so that both pause methods do nothing before the first playVideo, which clears
     * it.
     */
    private boolean isPlayComplete = true;
    /**
     * Cleared by resetScreenOff after a first frame or a resume; its value at those moments is
     * passed to the view.
     */
    private boolean screenOff = false;
    private List<PictureData> pictureDataList;
    private Handler uiHandler;
    /**
     * Identify the video now playing. Both are set by playVideo and read by the buffering
     * callbacks, which use msgId to find the list entry and database row to update.
     */
    private String msgId;
    private String filePath;
    private IXtcVideoPlayer videoView;
    /**
     * Also chooses the local or online type for the first-frame timing report.
     */
    private boolean videoHasDownload;//视频是否已缓存
    /**
     * Set by onPlayFailed and cleared by the next onPlaying tick; while it is set, the pause
     * methods return early.
     */
    private boolean isPlayFailed = false;
    /**
     * Forwards the online buffering percent to the view. On finish it keeps the file only when
     * both the video and the path returned by getVideoPdlPath exist on disk.
     */
    private IVideoView.OnBufferingListener onBufferingListener = new IVideoView.OnBufferingListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            LogUtil.i(TAG, "onBufferingUpdate percent:" + percent + ", filePath: " + filePath);
            if (getView() == null) {
                return;
            }
            getView().bufferOnlineVideo(percent);
        }

        @Override
        public void onBufferingFinish(final String videoPath) {
            // The file checks and the database write run off the caller's thread; in this listener
            // updateDataList also runs on that background thread, so bufferComplete is called from
            // there.
            HandlerUtil.runOnBackground(() -> {
                LogUtil.i(TAG, "onBufferingFinish:" + videoPath);
                if (FileUtils.isFileExists(videoPath) && FileUtils.isFileExists(VideoFileUtil.getVideoPdlPath(videoPath))) {
                    saveVideo(videoPath, msgId);
                    updateDataList(videoPath, msgId);
                    return;
                }
                LogUtil.i(TAG, "buffer file no exists. filePath: " + videoPath);
            });
        }
    };
    /**
     * Resolved from the router in the constructor and used for the remote collect and delete
     * calls.
     */
    private IEmojiService emjioService;

    public ScrollPicturePresenter(Context mContext, Handler uiHandler) {
        this.mContext = mContext;
        this.uiHandler = uiHandler;
        this.emjioService = XtcRouter.getService(IEmojiService.class);
    }

    /**
     * Until this runs, msgBinder is null and retractMsg only updates the view without sending a
     * retraction.
     */
    public void bindService() {
        LogUtil.d(TAG, "bind service");
        msgBinder = MessageServeImpl.getInstance(mContext).getMessageManage();
    }

    private boolean clickScreenOn() {
        return screenOff;
    }

    private void resetScreenOff() {
        screenOff = false;
    }

    /**
     * Keeps the caller's list object itself, so updateDataList changes entries in that same list.
     */
    public void setDateList(List<PictureData> pictureDataList) {
        this.pictureDataList = pictureDataList;
    }

    /**
     * Finds the first entry whose message id equals msgId, points it at the downloaded file, marks
     * it downloaded and hands the whole list to the view. A null or empty msgId matches nothing,
     * so only a log line is written. Example: with ids [a, b, c] and msgId b, entry 1 gets
     * filePath and bufferComplete receives all three entries.
     */
    private void updateDataList(String filePath, String msgId) {
        if (CollectionUtil.isEmpty(pictureDataList)) {
            LogUtil.d(TAG, "pictureDataList is empty");
            return;
        }
        boolean isSuccess = false;
        for (PictureData pictureData : pictureDataList) {
            if (TextUtils.isEmpty(msgId) || !msgId.equals(pictureData.getMsgId())) {
                continue;
            }
            // The setters below change the entry in place; set only puts the same object back at
            // its position.
            int index = pictureDataList.indexOf(pictureData);
            pictureData.setLocalPath(filePath);
            pictureData.setHasDownload(true);
            pictureDataList.set(index, pictureData);
            isSuccess = true;
            // Stops at the first match, so a later entry with a duplicate msgId stays unchanged.
            break;
        }
        if (isSuccess && getView() != null) {
            getView().bufferComplete(pictureDataList);
        } else {
            LogUtil.d(TAG, "updateDataList, but update result is false");
        }
    }

    /**
     * Registers play, buffering and first-frame listeners on the given player; a null player is
     * stored and nothing is registered. Call it before playVideo, otherwise startPlay is skipped.
     */
    public void setVideoView(IXtcVideoPlayer videoView) {
        this.videoView = videoView;
        if (this.videoView != null) {
            videoView.setOnPlayInfoListener(new IMediaPlayerController.OnPlayInfoListener() {
                @Override
                public void onPlaying(final int progress) {
                    // A progress tick means playback is running again, so the pause methods work
                    // again.
                    isPlayFailed = false;
                    if (uiHandler != null) {
                        // Progress reaches the view through uiHandler; stopPlayVideo removes any
                        // updates still queued there.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().updatePlayingProgress(progress);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onPlayFailed(int errorCode) {
                    // Blocks the pause methods until the next progress tick. The error statistic
                    // is sent only while a view is attached.
                    isPlayFailed = true;
                    if (getView() != null) {
                        VideoBehavior.playVideoError(mContext, errorCode);
                        getView().onVideoPlayFailed();
                    }
                }
            });
            videoView.setOnBufferingListener(new IMediaPlayerController.OnBufferingListener() {
                @Override
                public void onBufferingUpdate(int percent, boolean isOnlineBuffering) {
                    // Only online buffering is shown; local buffering updates are dropped.
                    if (!isOnlineBuffering) {
                        return;
                    }
                    // filePath here is the field set by playVideo, not a parameter.
                    LogUtil.i(TAG, "onBufferingUpdate percent:" + percent + ", filePath: " + filePath);
                    if (getView() == null) {
                        return;
                    }
                    getView().bufferOnlineVideo(percent);
                }

                @Override
                public void onBufferingFinish(final String filePath) {
                    LogUtil.i(TAG, "onBufferingFinish:" + filePath);
                    // saveVideo runs on a background thread; the list is then updated on the main
                    // thread, and only when the saved file is still there.
                    HandlerUtil.runOnBackground(new Runnable() {
                        @Override
                        public void run() {
                            saveVideo(filePath, msgId);
                            // For example, a zero-length download is deleted inside saveVideo, so
                            // this check fails and the list entry keeps its online address.
                            if (FileUtils.isFileExists(filePath)) {
                                HandlerUtil.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateDataList(filePath, msgId);
                                    }
                                });
                            }
                        }
                    });
                }
            });
            // On the first rendered frame, reports how long it took, labelled local or online from
            // videoHasDownload. It then tells the view whether screenOff was set and clears it, so
            // later frames start from false.
            videoView.setOnPlayRenderFirstFrameListener(new IMediaPlayerController.OnPlayRenderFirstFrameListener() {
                @Override
                public void beginRenderFirstFrame(BeginFirstFrameInfo beginFirstFrameInfo) {
                    //记录视频播放首帧耗时
                    int type = videoHasDownload ? PlayFristFrameTimeConsumingEntity.local : PlayFristFrameTimeConsumingEntity.Online;

                    long beginTimeConsuming = beginFirstFrameInfo.getBeginTimeConsuming();
                    VideoBehavior.playFirstFrameCoastTime(mContext, type, beginTimeConsuming);

                    if (getView() != null) {
                        getView().beginRenderFirstFrame(clickScreenOn());
                    }
                    resetScreenOff();
                }
            });
        }
    }

    /**
     * Does nothing when no player has been attached through setVideoView.
     */
    private void playVideo(String path, boolean isCacheVideo) {
        if (videoView != null) {
            videoView.startPlay(path, true);
            LogUtil.d(TAG, "video view play video");
        }
    }

    /**
     * Clears the pause and complete flags before the view check, so they are reset even when the
     * call returns early for a missing view. It records msgId, path and cache state for the
     * listeners and sends the network-type statistic only for online playback.
     */
    public void playVideo(String videoPath, boolean videoHasDownload, boolean isDefaultContinue, String msgId) {
        isPausePlayVideo = false;
        isPlayComplete = false;
        if (getView() == null) {
            return;
        }
        getView().onVideoPlay();
        this.msgId = msgId;
        this.filePath = videoPath;
        this.videoHasDownload = videoHasDownload;
        if (!videoHasDownload) {
            VideoBehavior.playVideoOnlineNetWorkType(mContext);
        }
        playVideo(videoPath, isDefaultContinue);
    }

    /**
     * Ignored when already paused, not yet started or after a failure, so onVideoPausePlay reaches
     * the view once per pause.
     */
    public void pausePlayVideo() {
        if (isPausePlayVideo || isPlayComplete || isPlayFailed) {
            return;
        }
        isPausePlayVideo = true;
        if (videoView != null) {
            videoView.pausePlay();
        }
        if (getView() != null) {
            getView().onVideoPausePlay();
        }

    }

    /**
     * 暂停视频播放并重置进度
     */
    public void pausePlayVideoWithReset() {
        // Same guards and view callback as pausePlayVideo; only the player call differs.
        if (isPausePlayVideo || isPlayComplete || isPlayFailed) {
            return;
        }
        isPausePlayVideo = true;
        if (videoView != null) {
            LogUtil.d(TAG, "video reset");
            videoView.resetVideo();
        }
        if (getView() != null) {
            getView().onVideoPausePlay();
        }
    }

    /**
     * Returns at once when screenOff is already set; otherwise it only logs.
     */
    public void dealScreenOff() {
        if (screenOff) {
            return;
        }
        LogUtil.i(TAG, "playvideo dealScreenOff!");
    }

    /**
     * isPausePlayVideo stays true after this call until setVideoPauseState or playVideo changes
     * it, and while it is true the pause methods return early. The view is told whether screenOff
     * was set, and the flag is then cleared.
     */
    public void continuePlayVideo() {
        if (videoView != null) {
            videoView.continuePlay();
        }

        if (getView() != null) {
            getView().onVideoContinuePlay(clickScreenOn());
        }

        if (clickScreenOn()) {
            resetScreenOff();
        }
    }

    public boolean isVideoPause() {
        return isPausePlayVideo;
    }

    public void setVideoPauseState(boolean state) {
        this.isPausePlayVideo = state;
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message and callback on uiHandler,
     * including queued progress updates, before the player stops.
     */
    public void stopPlayVideo() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (videoView != null) {
            videoView.stopPlay();
        }
    }

    /**
     * 记录在线视频下载文件，并更新数据库记录
     */
    private void saveVideoPath(String videoPath, final String msgId) {
        // Same file checks as saveVideo, but it calls the three-argument form of
        // updateVideoPathToDbAndUI.
        File videoFile = new File(videoPath);
        //文件存在并且文件不为空才保存到数据库
        if (!videoFile.exists() || videoFile.length() <= 0) {
            //错误处理，保留原有在线地址
            LogUtil.i(TAG, "saveVideo but file is damage，delete cache");
            FileUtils.deleteFile(videoFile);
            return;
        }
        ChatVideoServeImpl.getInstance(mContext.getApplicationContext())
                .updateVideoPathToDbAndUI(msgId, videoPath, true);
    }

    /**
     * 在线视频下载完成后保存下载路径，修改数据库数据，刷新UI
     */
    private void saveVideo(String videoPath, final String msgId) {
        LogUtil.i(TAG, "saveVideo: videoPath: " + videoPath + ". msgId: " + msgId);
        // Called on a background thread from the buffering listeners, since it reads file sizes,
        // may delete a file and writes the database.
        File videoFile = new File(videoPath);
        //文件存在并且文件不为空才保存到数据库
        if (!videoFile.exists() || videoFile.length() <= 0) {
            //错误处理，保留原有在线地址
            LogUtil.i(TAG, "saveVideo but file is damage，delete cache");
            FileUtils.deleteFile(videoFile);
            return;
        }
        ChatVideoServeImpl.getInstance(mContext.getApplicationContext())
                .updateVideoPathToDbAndUI(msgId, videoPath, true, true);
    }

    /**
     * Tears down the controller, calls releaseAllPlayers and drops the reference, so later player
     * calls are skipped until setVideoView attaches a new player.
     */
    public void destroyVideoView() {
        if (videoView != null) {
            videoView.destroyController();
            GlobalVideoManager.releaseAllPlayers();
            videoView = null;
        }
    }

    /**
     * Runs the database lookup on the caller's thread and returns null when no row has this id.
     */
    public ChatMsg getChatMsgById(String msgId) {
        ChatMsg chatMsg = null;
        DbChatMessage dbChatMessage =
                DBServeImpl.getInstance(WeiChatApp.getAppContext()).queryConversationMessage(msgId);
        if(dbChatMessage != null){
            chatMsg = BeanConvert.toChatMsg(WeiChatApp.getAppContext(),
                    dbChatMessage);
        }
        return chatMsg;
    }

    /**
     * An unknown id returns without touching the service or the view. The view drops the picture
     * with code -7, while deletePicture uses -5.
     */
    public void retractMsg(String msgId) {
        ChatMsg chatMsg = getChatMsgById(msgId);
        if (chatMsg == null) {
            return;
        }
        if (msgBinder != null) {
            msgBinder.retractMsg(chatMsg);
        }
        if (getView() != null) {
            getView().removePictureData(chatMsg, -7);
        }
    }

    /**
     * Shares a picture in one of three ways: from its local file when it exists; otherwise by
     * fetching the image when the small-picture URL is before its deadline and has a key; else it
     * shows an invalid-image toast. The network check comes first, so an offline device gets only
     * the toast and no relay statistic.
     */
    public void relayPicture(PictureData pictureData) {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.net_work_exception));
            return;
        }

        // Counted before the source is checked, so relays that fail below are counted too.
        MessageBigDataSender.relayMsg("picture");

        // Example: with a deadline of 1000 and a current time of 900 the URL counts as valid; at
        // 1000 or later it does not. A null source is never valid.
        SmallPicSouce smallPicSouce = pictureData.getSmallPicSouce();
        //判断地址是否还在有效期，无效则不加载
        boolean isAvaUrl = smallPicSouce != null
                && System.currentTimeMillis() < smallPicSouce.getUrlDeadline();
        //先是判断是否缓存，如果没有缓存，就下载同步生成缓存，然后分享
        if (!TextUtils.isEmpty(pictureData.getLocalPath()) &&
                FileUtils.isFileExists(pictureData.getLocalPath())) {

            // The local file is used even when the URL has already expired.
            XTCImageObject imageObject = new XTCImageObject();
            imageObject.setImagePath(pictureData.getLocalPath());

            XTCShareMessage shareMessage = new XTCShareMessage();
            shareMessage.setShareObject(imageObject);

            //使用 description设置发现追踪协议
            shareMessage.setDescription(pictureData.getTrackMd5Value());

            SendMessageToXTC.Request request = new SendMessageToXTC.Request();
            request.setMessage(shareMessage);
            if(getView() != null){
                getView().relayMessage(request);
            }else {
                LogUtil.d(TAG, "view is null while share photo");
            }
        } else if (isAvaUrl && !TextUtils.isEmpty(smallPicSouce.getKey())) {
            // The task fetches the image at original size on a worker thread, then calls success
            // with the file path or onError on the main thread.
            ImageCacheAsyncTask asyncTask = new ImageCacheAsyncTask(mContext,
                    ImageCacheAsyncTask.ACTION_GET_CACHE, new CacheCallback() {
                @Override
                public void success(String filePath) {
                    LogUtil.d(TAG, "callback filePath: " + filePath);
                    // An empty path counts as a failure and gets the relay-failed toast.
                    if (!TextUtils.isEmpty(filePath)) {
                        XTCImageObject imageObject = new XTCImageObject();
                        imageObject.setImagePath(filePath);

                        XTCShareMessage shareMessage = new XTCShareMessage();
                        shareMessage.setShareObject(imageObject);

                        //使用 description设置发现追踪协议
                        shareMessage.setDescription(pictureData.getTrackMd5Value());

                        SendMessageToXTC.Request request = new SendMessageToXTC.Request();
                        request.setMessage(shareMessage);
                        if(getView() != null){
                            getView().relayMessage(request);
                        }else {
                            LogUtil.d(TAG, "view is null while share photo");
                        }

                    } else {
                        ToastUtil.showShort(mContext, mContext.getString(R.string.relay_fail));
                    }
                }

                @Override
                public void onError() {
                    ToastUtil.showShort(mContext, mContext.getString(R.string.relay_fail));
                }
            });
            // Only the download URL is passed to the task; the key was checked only to choose this
            // branch.
            asyncTask.execute(smallPicSouce.getDownloadUrl());
        } else {
            ToastUtil.showShort(mContext, mContext.getString(R.string.image_invalid));
            LogUtil.d(TAG, "relayPhotoMsg smallPicSource is null || key is null");
        }
    }

    /**
     * Checks that the message exists, that fewer than 100 items are already collected and that the
     * URL has not expired, then asks the emoji service to collect the picture and saves the result
     * locally. Each early exit reports to the view, except the expiry case, which shows only a
     * toast. The database reads here run on the caller's thread.
     */
    public void collectPicture(PictureData pictureData) {
        EmojiBehavior.collectPhoto(mContext);
        DbChatMessage dbMsg = DBServeImpl.getInstance(mContext).queryConversationMessage(pictureData.getMsgId());
        if (dbMsg == null) {
            LogUtil.w(TAG, "message is null");
            if (getView() != null) {
                getView().collectPhotoResult(null, false);
            }
            return;
        }
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        PhotoMsg photoMsg = new PhotoMsg();
        final PhotoMsg finalPhotoMsg = photoMsg.convertChatMag(mContext, photoMsg, dbMsg);
        long emojiCount = DbEmojiServeImpl.getInstance(mContext).getCollectEmojiCount();
        // At 100 or more the view is called with the second flag true; for example 99 passes and
        // 100 stops here.
        if(emojiCount >= 100){
            LogUtil.w(TAG, "collected emoji is more than max limit count");
            if(getView() != null){
                getView().collectPhotoResult(null, true);
            }
            return;
        }
        CollectPhotoBody collectPhotoBody = new CollectPhotoBody();
        collectPhotoBody.setWatchId(WeiChatApp.getWatchId());
        SmallPicSouce smallPicSouce = finalPhotoMsg.getSmallPic();
        // Without a small picture, the request goes out with no key and no deadline check.
        if (smallPicSouce != null) {
            long timeStamp = SystemDateUtil.getCurrentTime();
            if (timeStamp > smallPicSouce.getUrlDeadline()) {
                LogUtil.w(TAG, "photo out of date");
                ToastUtil.showShort(mContext, mContext.getString(R.string.photo_invalid));
                return;
            }
            collectPhotoBody.setPicKey(smallPicSouce.getKey());
        }

        if (conversation != null) {
            collectPhotoBody.setSource(conversation.getConversationType());
        } else {//无会话时使用默认来源
            collectPhotoBody.setSource(3);
        }
        collectPhotoBody.setFormat(".webp");
        // The request runs on an io thread and its result is handled on the main thread.
        emjioService.collect(collectPhotoBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyPictures>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "collectPhoto onError: " + e);
                        // A message containing 1003 shows the frequent-request toast and leaves
                        // the view untouched; any other error reports failure.
                        if (e.getMessage() != null && e.getMessage().contains("1003")) {
                            ToastUtil.showShort(mContext, mContext.getString(R.string.frequent_request));
                        } else if (getView() != null) {
                            getView().collectPhotoResult(null, false);
                        }
                    }

                    @Override
                    public void onNext(MyPictures myPictures) {
                        LogUtil.d(TAG, "collectPhoto onNext: " + myPictures);

                        // A result starts two independent jobs: the local save, which reports to
                        // the view, and, on devices with a camera when isSendMsg is false, a copy
                        // of the collected image into the album directory under its pic key.
                        if (myPictures != null) {
                            // applyCollect saves on a background thread and hands the result to
                            // the view on the main thread.
                            HandlerUtil.runOnBackground(()-> applyCollect(finalPhotoMsg, myPictures));
                            //更新手表本地文件可以采取直接复制图片文件的方式
                            if (CameraUtils.hasCamera(mContext) && !finalPhotoMsg.isSendMsg()) {
                                ImageCacheAsyncTask asyncTask = new ImageCacheAsyncTask(mContext, myPictures.getPicKey(), ImageCacheAsyncTask.ACTION_DOWNLOAD);
                                asyncTask.execute(myPictures.getDownloadUrl());
                            }
                        } else if (getView() != null) {
                            getView().collectPhotoResult(null, false);
                        }
                    }
                });
    }
    /**
     * Builds the local collect row from the message and the server result; several path fields all
     * take the download URL, and the deadline comes from the expiry time. The view gets the saved
     * row on the main thread, or null when the save failed.
     */
    private void applyCollect(PhotoMsg photoMsg, MyPictures myPictures){
        DbCollectEmoji collectPhoto = new DbCollectEmoji();
        collectPhoto.setCollectTimestamp(System.currentTimeMillis());
        collectPhoto.setType(1);
        if (photoMsg.getSmallPic() != null) {
            collectPhoto.setPhotoKey(photoMsg.getSmallPic().getKey());
        }
        collectPhoto.setPicKey(myPictures.getPicKey());
        collectPhoto.setPicId(myPictures.getPicId());
        collectPhoto.setUrl(myPictures.getDownloadUrl());
        collectPhoto.setWatchPath(myPictures.getDownloadUrl());
        collectPhoto.setAppPath(myPictures.getDownloadUrl());
        collectPhoto.setThumPath(myPictures.getDownloadUrl());
        collectPhoto.setUrlDeadline(myPictures.getExpireTime());
        collectPhoto.setDownloadUrl(myPictures.getDownloadUrl());
        collectPhoto.setPhotoType(photoMsg.getType());
        collectPhoto.setPhotoZone(photoMsg.getZone());
        collectPhoto.setEmojiTag(myPictures.getPicId());
        collectPhoto.setTrackMd5Value(photoMsg.getTrackMd5Value());

        // Runs on the background thread started in onNext.
        boolean result = DbEmojiServeImpl.getInstance(mContext).savePhotoToCollect(collectPhoto);
        LogUtil.d(TAG, "collected: " + result + " photo: " + collectPhoto);
        HandlerUtil.runOnUIThread(() -> {
            if (getView() != null) {
                getView().collectPhotoResult(result ? collectPhoto : null, false);
            }
        });
    }

    /**
     * Finds the local collect row by the picture's small-picture key, deletes it on the server by
     * pic id, then removes it locally. getSmallPicSouce() must not be null here, because its key
     * is read without a check. With no local row the view is told the cancel failed and gets a
     * null key.
     */
    public void cancelCollectPicture(final PictureData pictureData) {
        EmojiBehavior.cancelCollectPhoto(mContext);
        final String photoKey = pictureData.getSmallPicSouce().getKey();
        final DbCollectEmoji collectPhoto = DbEmojiServeImpl.getInstance(mContext).getCollectPhotoByKey(photoKey);
        LogUtil.d(TAG, "cancelCollectPhoto: " + collectPhoto);
        if (collectPhoto != null) {
            emjioService.delete(collectPhoto.getPicId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MyPictures>() {
                        // Local removal waits for onCompleted, so it runs only after the server
                        // delete has finished.
                        @Override
                        public void onCompleted() {
                            //调其他的删除接口
                            dealCancelCollectPhotoResult(pictureData, collectPhoto.getPicKey());
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.e(TAG, e);
                            // A null message reports failure. A message containing 1003 shows the
                            // frequent-request toast, one containing 000005 removes the local row
                            // as if the server delete had succeeded, and anything else reports
                            // failure.
                            if (e.getMessage() == null) {
                                if (getView() != null) {
                                    getView().cancelCollectPhotoResult(false, photoKey);
                                }
                                return;
                            }
                            if (e.getMessage().contains("1003")) {
                                ToastUtil.showShort(mContext, mContext.getString(R.string.frequent_request));
                            } else if (e.getMessage().contains("000005")) {//直接删除本地
                                dealCancelCollectPhotoResult(pictureData, collectPhoto.getPicKey());
                            } else if (getView() != null) {
                                getView().cancelCollectPhotoResult(false, photoKey);
                            }
                        }

                        @Override
                        public void onNext(MyPictures myPictures) {

                        }
                    });
        } else {
            LogUtil.d(TAG, " cancelCollectPhoto collectPhoto is null");
            if (getView() != null) {
                getView().cancelCollectPhotoResult(false, null);
            }
        }
    }

    /**
     * Removes the local collect row by key and, on devices with a camera, the album copy named by
     * picKey, both on an io thread. The view gets the database result with the key on the main
     * thread; the file-delete result is only logged and does not change it.
     */
    private void dealCancelCollectPhotoResult(final PictureData pictureData, final String picKey) {
        final String key = pictureData.getSmallPicSouce().getKey();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean result = DbEmojiServeImpl.getInstance(mContext).removeCollectPhoto(pictureData.getSmallPicSouce().getKey());
                if (CameraUtils.hasCamera(mContext)) {
                    boolean deleteResult = FileUtils.deleteFile(ChatFileManager.getAlbumDir() + picKey);
                    LogUtil.d(TAG, "cancelCollectPhoto result: " + deleteResult);
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    if (getView() != null) {
                        getView().cancelCollectPhotoResult(isSuccess, key);
                    }
                }, throwable -> LogUtil.e(TAG,"dealCancelCollectPhotoResult error : ",throwable));
    }

    /**
     * Reads the message row on an io thread, asks the space manager service to delete it when the
     * router returns that service, and converts the row so the view can drop the picture with code
     * -5.
     */
    public void deletePicture(PictureData pictureData) {
        Observable.just(pictureData)
                .map(new Func1<PictureData, ChatMsg>() {
                    @Override
                    public ChatMsg call(PictureData pictureData) {
                        DbChatMessage dbChatMessage = DBServeImpl.getInstance(WeiChatApp.getAppContext()).queryConversationMessage(pictureData.getMsgId());
                        ISpaceManagerService spaceManagerService = XtcRouter.getService(ISpaceManagerService.class);
                        if(spaceManagerService != null) {
                            spaceManagerService.deleteMessage(dbChatMessage);
                        }
                        if (dbChatMessage == null) {
                            LogUtil.w(TAG, "dbChatMessage is null");
                            // RxJava 1 lets map emit null; onNext skips it, so a missing row only
                            // produces log lines.
                            return null;
                        }
                        return BeanConvert.toChatMsg(WeiChatApp.getAppContext(), dbChatMessage);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChatMsg>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "deleteDBChatMsgAsync onError:" + e);
                    }

                    @Override
                    public void onNext(ChatMsg msg) {
                        if (msg != null && getView() != null) {
                            getView().removePictureData(msg, -5);
                        }
                    }
                });
    }

    /**
     * Result of a cache fetch: success gets the fetched file's absolute path, and onError runs
     * when no file came back.
     */
    interface CacheCallback{
        void success(String filePath);
        void onError();
    }
    /**
     * Description : 获取本地缓存
     */
    private static class ImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        /**
         * ACTION_DOWNLOAD copies the fetched file into the album directory; ACTION_GET_CACHE hands
         * its path to the callback. Any other value is only logged.
         */
        static final int ACTION_DOWNLOAD = 0;
        static final int ACTION_GET_CACHE = 1;

        private int actionType;//0：下载。1：获取缓存

        /**
         * Holds the context weakly, so a queued task does not keep it alive; if the context has
         * been collected, doInBackground returns null.
         */
        private final WeakReference<Context> weakContext;
        private String filepath;//默认存储路径
        private CacheCallback cacheCallback;

        /**
         * Download-mode constructor: the target is the album directory plus picKey and there is no
         * callback, so a failure is only logged.
         */
        private ImageCacheAsyncTask(Context context, String picKey, int actionType) {
            weakContext = new WeakReference<>(context);
            this.filepath = ChatFileManager.getAlbumDir() + picKey;
            this.actionType = actionType;
        }
        /**
         * Callback constructor: filepath stays null, so this form suits only ACTION_GET_CACHE.
         */
        private ImageCacheAsyncTask(Context context, int actionType, CacheCallback cacheCallback) {
            weakContext = new WeakReference<>(context);
            this.actionType = actionType;
            this.cacheCallback = cacheCallback;
        }


        @Override
        protected File doInBackground(String... params) {
            // Only the first parameter is read; a null or empty URL gives a null result.
            final String imgUrl = params[0];
            final Context context = weakContext.get();
            if (TextUtils.isEmpty(imgUrl) || context == null) {
                LogUtil.d(TAG, "doInBackground imgUrl: " + imgUrl + " context: " + context);
                return null;
            }
            // Integer.MIN_VALUE matches Glide's original-size value, so the full image is fetched,
            // and get() blocks this worker thread until the file is ready.
            try {
                // 原始尺寸
                return GlideApp.with(context)
                        .load(imgUrl)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(TAG, "doInBackground imgUrl: " + imgUrl + " ex: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            // A null result calls onError when a callback exists; download-mode tasks have none
            // and only log.
            if (result == null) {
                if(cacheCallback != null){
                    cacheCallback.onError();
                }
                LogUtil.d(TAG, "the cache file is null");
                return;
            }
            LogUtil.i(TAG, "onPostExecute,result = " + result.getAbsolutePath());
            if (actionType == ACTION_DOWNLOAD) {
                File targetFile = new File(filepath);
                LogUtil.i(TAG, "onPostExecute,result target = " + targetFile.getAbsolutePath());
                // The fetched file is copied to the target path and then deleted from where Glide
                // stored it.
                FileUtils.copyFile(result, targetFile);
                FileUtils.deleteFile(result);
            } else if (actionType == ACTION_GET_CACHE) {
                if(cacheCallback != null){
                    cacheCallback.success(result.getAbsolutePath());
                }
            } else {
                LogUtil.d(TAG, "actionType wrong: " + actionType);
            }
        }
    }
}
