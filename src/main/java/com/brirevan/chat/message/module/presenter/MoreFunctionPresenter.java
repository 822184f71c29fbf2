/*
 * Supplies the chat screen's "more functions" panel and sends the media picked from it.
 * initEmojiData reads the current conversation on an IO thread and assembles a DbChatEmojiPackage.
 * That package holds built-in emojis preceded by function entries, each a DbChatEmoji identified
 * only by its show type, and it reaches the view through initEmoji on the main thread. The send
 * methods turn album paths, videos, live photos and red envelopes into messages and hand them to
 * an ISendMessageService. Upload progress is re-posted on EventBus as ChatData type 7.
 * initEmojiData fills the shared account and accountType fields, and later entry checks read them,
 * so those checks only see current values once a load has run.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirevan.aitext.manager.AITextConfig;
import com.brirevan.aitext.manager.AITextManager;
import com.brirevan.aitext.util.AIModuleUtil;
import com.brirevan.aitext.weight.callback.AISuccessCallback;
import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.constant.GroupType;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.RxUtils;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.business.common.utils.ScreenUtils;
import com.brirevan.chat.message.R;
import com.brirevan.chat.message.event.RedEnvelopeData;
import com.brirevan.chat.message.module.bean.DynamicVisualSupportBean;
import com.brirevan.chat.message.module.view.interfaces.MoreFunctionView;
import com.brirevan.chat.message.serve.LivePhotoServe;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.FileManager;
import com.brirevan.common.util.PwrHistorianUtil;
import com.brirevan.common.util.StartupManage;
import com.brirevan.data.emoji.bean.DbChatEmoji;
import com.brirevan.data.emoji.bean.db.DbChatEmojiPackage;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.event.EmojiZipPkgData;
import com.brirevan.data.emoji.util.Base2PreschoolComparator;
import com.brirevan.data.emoji.util.EmojiUtil;
import com.brirevan.data.group.bigdata.homeworktransfer.HomeworkTransferBigDataSender;
import com.brirevan.deal.message.net.bean.UploadMulPhotoListerBean;
import com.brirevan.deal.message.net.bean.VideoTokenParam;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.service.UploadProgressListener;
import com.brirevan.deal.message.util.ChatVideoUtil;
import com.brirevan.export.emoji.IEmojiService;
import com.brirevan.export.group.IGroupChatService;
import com.brirevan.funlist.utils.FuncUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.LivePhotoMsg;
import com.brirevan.msg.bean.PhotoMsg;
import com.brirevan.msg.bean.RedEnvelopeMsg;
import com.brirevan.msg.bean.VideoMsg;
import com.brirevan.router.XtcRouter;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.system.CameraUtils;
import com.brirevan.utils.system.WatchModelUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Any callback may arrive after the view has detached, so view calls are guarded by isViewAttached
 * or a null check on getView.
 */
public class MoreFunctionPresenter extends MvpBasePresenter<MoreFunctionView>
{
    private static final String TAG = "MoreFunctionPresenter";
    /**
     * Router lookup done once at construction; used only to start the network download of the
     * built-in emoji package.
     */
    private           IEmojiService emjioService;

    /**
     * Limits that network download to one attempt per presenter instance, however many times
     * initEmojiData reloads.
     */
    private boolean hasTryDownloadEmojiZipPkg = false;

    /**
     * Written by initEmojiData on the IO thread from the conversation's account type and read by
     * addMoreEmojiList; several other checks read the conversation directly into a local of the
     * same name instead.
     */
    private int                     accountType;

    /**
     * First account of the current conversation, queried in initEmojiData; stays null until a load
     * has run, and its model drives the video, location and more-emoji entry checks.
     */
    private DbChatAccount account;

    /**
     * URL of the first emoji in the last loaded package; it is not updated when the conversation
     * is a class group, because that list is cleared first.
     */
    private String emojiDomain;

    /**
     * EventBus registration is posted to a background thread, so subscriber methods can only
     * receive events after that runnable has run; unregister must be called to undo it.
     */
    public MoreFunctionPresenter(Context context)
    {
        mContext = context;
        emjioService = XtcRouter.getService(IEmojiService.class);
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().register(this));
    }

    /**
     * Only ChatData type 100 is handled, and it switches the view back to the message list;
     * ThreadMode.MAIN delivers it on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatDataEvent(ChatData data)
    {
        if (data == null)
        {
            return;
        }
        if (data.getType() == 100)
        {
            if (isViewAttached() && getView() != null)
            {
                getView().changeToMsgList();
            }
        }
    }

    /**
     * Overload for the emoji zip package event; type 1 reloads the whole panel so freshly
     * downloaded emojis appear. The log line runs before the null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatDataEvent(EmojiZipPkgData data)
    {
        LogUtil.d(TAG, "服务器内置表情包下载成功，通知界面进行刷新");
        if (data == null)
        {
            return;
        }
        if (data.getType() == 1)
        {
            initEmojiData();
        }
    }

    /**
     * 执行收到红包操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RedEnvelopeData data)
    {
        // The event itself is not null-checked; only the carried message and the view are.
        RedEnvelopeMsg redEnvelopeMsg = data.getEntity();
        if (redEnvelopeMsg != null && getView() != null)
        {
            getView().sendRedEnvelopeSuccess(redEnvelopeMsg);
        }
    }

    /**
     * Builds an outgoing video message for local files, so both video and thumbnail are flagged as
     * already downloaded; creation and receive time are read separately from the current clock.
     * Returns null without a conversation.
     */
    private VideoMsg getVideoMsg(boolean isFromAlbum, String localVideoPath, String localThumbnailPath, DbChatConversation chatConversation)
    {
        if (chatConversation == null)
        {
            LogUtil.i(TAG, "getVideoMsg but ChatConversation is null");
            return null;
        }
        VideoMsg videoMsg = new VideoMsg();

        videoMsg.setLocalVideoPath(localVideoPath);
        videoMsg.setLocalThumbnailPath(localThumbnailPath);
        // Reads the video length from the file, so this blocks; sendVideoMsg calls it on a
        // background thread.
        videoMsg.setVideoLength(ChatVideoUtil.getVideoLength(localVideoPath));
        videoMsg.setConversationId(chatConversation.getConversationId());
        videoMsg.setConversationType(chatConversation.getConversationType());
        videoMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        videoMsg.setDelete(false);
        videoMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        // A fresh UUID per message; sendVideoMsg also uses it to key the performance timer.
        videoMsg.setMsgId(UUIDUtil.getUUID());
        videoMsg.setMsgType(104);
        videoMsg.setSendMsg(true);
        videoMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), videoMsg.getCreateTime()));
        videoMsg.setSendHead("");
        videoMsg.setMsgStatus(1);
        videoMsg.setSenderName(WeiChatApp.getName());
        videoMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        videoMsg.setVideoHasDownload(true);
        videoMsg.setThumnailHasDownload(true);
        videoMsg.setFromAlbum(isFromAlbum);
        return videoMsg;
    }

    /**
     * The conversation is captured on the calling thread and everything else runs on a background
     * thread. Inside that thread the upload is started before saveAndRefreshVideoMsg stores the
     * message, and the upload may itself update the stored message first when it has to create a
     * thumbnail.
     */
    public void sendVideoMsg(final boolean isFromAlbum, final ISendMessageService msgBinder, final String localVideoPath, final UploadProgressListener uploadProgressListener)
    {
        PwrHistorianUtil.startSendVideo();
        final DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation == null)
        {
            LogUtil.i(TAG, "sendVideoMsg but ChatConversation is null");
            return;
        }
        HandlerUtil.runOnBackground(new Runnable()
        {
            @Override
            public void run()
            {
                String videoName = ChatVideoUtil.getVideoName(localVideoPath);
                // Album videos and third-party videos keep thumbnails in different directories.
                // For example, a video named "abc" from the album maps to the video thumbnail dir
                // followed by "abc" and the WEBP suffix.
                String localThumbnailPath = (isFromAlbum ? FileManager.getVideoThumnailDir() : FileManager.getThirdVideoThumbnailPath()) + videoName + FileManager.WEBP_FORMAT;
                VideoMsg videoMsg = getVideoMsg(isFromAlbum, localVideoPath, localThumbnailPath, dbChatConversation);
                if (videoMsg == null)
                {
                    return;
                }
                /******************************* 性能日志：开始计时 *****************/
                StartupManage.startMethodStartupTime("发送视频消息-" + videoMsg.getMsgId());
                uploadVideoAndThumnail(localVideoPath, msgBinder, videoMsg.getLocalThumbnailPath(), videoMsg, uploadProgressListener);
                msgBinder.saveAndRefreshVideoMsg(videoMsg);
            }
        });
    }

    /**
     * When no thumbnail file exists at the path, one is generated at screen width and height and
     * the stored message is refreshed so the list can show it. The video and thumbnail upload then
     * always starts, with null as its second argument.
     */
    private void uploadVideoAndThumnail(String localVideoPath, ISendMessageService msgBinder, String localThumbnailPath, VideoMsg videoMsg, UploadProgressListener uploadProgressListener)
    {
        File file = new File(localThumbnailPath);
        if (!(file.isFile() && file.exists()))
        {
            //缩略图不存在时手动生成并保存
            ChatVideoUtil.saveThumnail(localVideoPath, localThumbnailPath, ScreenUtils.getScreenWidth(mContext),
                    ScreenUtils.getScreenHeight(mContext));
            msgBinder.updateToDbAndRefreshVideoMsg(videoMsg);
        }
        msgBinder.uploadVideoAndThumbnail(videoMsg, null, uploadProgressListener);
    }

    /**
     * Unlike addPhotoMsg, the save is posted to a background thread, so this returns before the
     * message is stored.
     */
    public void addRedEnvelopeMsg(final ISendMessageService msgBinder, final RedEnvelopeMsg redEnvelopeMsg)
    {
        if (msgBinder == null)
        {
            LogUtil.e(TAG, "msgBinder is null!!!");
            return;
        }
        HandlerUtil.runOnBackground(new Runnable()
        {
            @Override
            public void run()
            {
                msgBinder.saveAndRefreshRedEnvelopeMsg(redEnvelopeMsg);
            }
        });
    }

    /**
     * Saves on the calling thread; sendChooseAlbumData calls it immediately before sendPhotoMsg so
     * the message is listed before its upload starts.
     */
    public void addPhotoMsg(final ISendMessageService msgBinder, final PhotoMsg photoMsg)
    {
        if (msgBinder == null)
        {
            LogUtil.e(TAG, "msgBinder is null!!!");
            return;
        }
        msgBinder.saveAndRefreshPhotoMsg(photoMsg);
    }

    public void addLivePhotoMsg(final ISendMessageService msgBinder, final LivePhotoMsg livePhotoMsg)
    {
        if (msgBinder == null)
        {
            LogUtil.e(TAG, "msgBinder is null!!!");
            return;
        }
        msgBinder.saveAndRefreshLivePhotoMsg(livePhotoMsg);
    }

    /**
     * A live photo without its video part, or a null binder or message, returns without uploading;
     * the upload's second argument is always null.
     */
    public void sendLivePhotoMsg(boolean isFromAlbum, final ISendMessageService msgBinder, final LivePhotoMsg livePhotoMsg)
    {
        if (msgBinder == null || livePhotoMsg == null || livePhotoMsg.getVideoMsg() == null)
        {
            LogUtil.e(TAG, "msgBinder is null!!!");
            return;
        }
        msgBinder.uploadLivePhoto(livePhotoMsg, null);
    }

    /**
     * Progress callbacks are forwarded as ChatData type 7 on EventBus so other screens can update
     * the send percentage.
     */
    public void sendPhotoMsg(final ISendMessageService msgBinder, final PhotoMsg photoMsg)
    {
        if (msgBinder == null)
        {
            LogUtil.e(TAG, "msgBinder is null!!!");
            return;
        }
        msgBinder.sendPhotoMsg(photoMsg, new UploadProgressListener()
        {
            @Override
            public void onProgress(ChatMsg msg)
            {
                LogUtil.i(TAG, "sendPhotoMsg onProgress:" + msg.getSendPercent());
                ChatData chatData = new ChatData();
                chatData.setType(7);
                chatData.setData(msg);
                EventBus.getDefault().post(chatData);
            }
        });
    }

    /**
     * Batch version of the album send. Each path ending in the MP4 suffix is skipped with a
     * warning, and a bean is kept only if initLister produced a photo message. For example,
     * ["a.jpg", "b.mp4"] sends at most the one photo in a single saveAndSendPhotosMsg call.
     * Homework transfer groups are then reported with value 2.
     */
    public void sendChooseAlbumData(List<String> photoPaths, int albumType, ISendMessageService msgBinder)
    {
        long startTime = System.currentTimeMillis();
        if (msgBinder == null)
        {
            LogUtil.e(TAG, "msgBinder is null!!!");
            return;
        }
        List<UploadMulPhotoListerBean> uploadMulPhotoListerBeans = new ArrayList<UploadMulPhotoListerBean>();
        for (int i = 0; i < photoPaths.size(); i++)
        {
            String photo = photoPaths.get(i);
            if (!TextUtils.isEmpty(photo) && photo.endsWith(VideoTokenParam.MP4_FORMAT))
            {
                LogUtil.w(TAG, "sendChooseAlbumData: photoPath is video");
                continue;
            }
            UploadMulPhotoListerBean nowUlplMulListerBean = new UploadMulPhotoListerBean().initLister(photo);
            if (nowUlplMulListerBean.getPhotoMsg() != null)
            {
                uploadMulPhotoListerBeans.add(nowUlplMulListerBean);
            }
        }
        LogUtil.d(TAG, "chooseAlbumItemSuccess addPhotoMsg coast time:" + (System.currentTimeMillis() - startTime) + "ms");

        long startTime2 = System.currentTimeMillis();
        msgBinder.saveAndSendPhotosMsg(uploadMulPhotoListerBeans);
        LogUtil.d(TAG, "chooseAlbumItemSuccess sendPhotoMsg coast time:" + (System.currentTimeMillis() - startTime2) + "ms");
        if (isHomeworkTransfer())
        {
            HomeworkTransferBigDataSender.sendHomework(mContext.getApplicationContext(), 2);
        }
    }

    /**
     * 选中一个图片或者录制小视频：发送其中一个图片
     */
    public void sendChooseAlbumData(String photoPath, int albumType, ISendMessageService msgBinder)
    {
        long startTime = System.currentTimeMillis();
        // Live photos are detected from the picked file; their paired video path is looked up
        // next.
        boolean isLivePhoto = LivePhotoServe.isLivePhotoFile(photoPath);
        PhotoMsg photoMsg = null;
        LivePhotoMsg livePhotoMsg = null;
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (!isLivePhoto)
        {
            photoMsg = PhotoMsg.toPhotoMsg(photoPath, dbChatConversation);
        } else
        {
            // If no paired video is found, isLivePhoto is reset but photoMsg stays null, so unless
            // albumType is 1 nothing is sent for this path.
            String liveVideoPath = LivePhotoServe.getVideoFilePath(photoPath);
            if (!TextUtils.isEmpty(liveVideoPath))
            {
                long videoLength = ChatVideoUtil.getVideoLength(liveVideoPath);
                livePhotoMsg = LivePhotoMsg.toLivePhotoMsg(true, photoPath, liveVideoPath, videoLength, dbChatConversation);
            } else
            {
                isLivePhoto = false;
            }
        }
        // The messages are built before the binder check, so a null binder still costs the file
        // probing above.
        if (msgBinder == null)
        {
            LogUtil.e(TAG, "get msg binder is null!!!");
            return;
        }
        // albumType 1 treats the path as a video taken from the album, whatever message objects
        // were built; progress goes out as ChatData type 7 just as in sendPhotoMsg.
        if (albumType == 1)
        {
            sendVideoMsg(true, msgBinder, photoPath, new UploadProgressListener()
            {
                @Override
                public void onProgress(ChatMsg msg)
                {
                    ChatData chatData = new ChatData();
                    chatData.setType(7);
                    chatData.setData(msg);
                    EventBus.getDefault().post(chatData);
                }
            });
        } else if (isLivePhoto && livePhotoMsg != null)
        {
            LogUtil.d(TAG, "选择的是实况照片，进行实况照片发送的相关逻辑");
            addLivePhotoMsg(msgBinder, livePhotoMsg);
            sendLivePhotoMsg(true, msgBinder, livePhotoMsg);
        } else if (photoMsg != null)
        {
            // The MP4 guard only applies to the plain photo branch, after video and live photo
            // paths have already been routed.
            if (!TextUtils.isEmpty(photoPath) && photoPath.endsWith(VideoTokenParam.MP4_FORMAT))
            {
                LogUtil.w(TAG, "sendChooseAlbumData: photoPath is video");
                return;
            }
            long startTime2 = System.currentTimeMillis();
            addPhotoMsg(msgBinder, photoMsg);
            LogUtil.d(TAG, "chooseAlbumItemSuccess addPhotoMsg coast time:" + (System.currentTimeMillis() - startTime2) + "ms");

            long startTime3 = System.currentTimeMillis();
            sendPhotoMsg(msgBinder, photoMsg);
            LogUtil.d(TAG, "chooseAlbumItemSuccess sendPhotoMsg coast time:" + (System.currentTimeMillis() - startTime3) + "ms");
            if (isHomeworkTransfer())
            {
                HomeworkTransferBigDataSender.sendHomework(mContext.getApplicationContext(), 2);
            }
        }
        LogUtil.d(TAG, "chooseAlbumItemSuccess coast time:" + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * A homework transfer conversation is one whose group type is 5; without a current
     * conversation this is false.
     */
    public boolean isHomeworkTransfer()
    {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation != null)
        {
            return conversation.getGroupType() == 5;
        }
        return false;
    }

    /**
     * Set once in the constructor and used for resources, database access, module switches and the
     * package manager.
     */
    private Context mContext;

    private void setEmojiDomain(String url)
    {
        emojiDomain = url;
    }

    public String getEmojiDomain()
    {
        return emojiDomain;
    }

    /**
     * Mirrors the constructor: unregistering is posted to a background thread, so events may still
     * arrive briefly after this returns.
     */
    public void unregister()
    {
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().unregister(this));
    }

    public void initEmojiData(){
        // The conversation is read once on the calling thread and captured for both the IO work
        // and the main-thread delivery; without one the view is never updated.
        final DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (null == conversation) {
            LogUtil.w(TAG, "initEmojiData, DbChatConversation is null");
            return;
        }
        LogUtil.i(TAG, "initEmojiData#call: conversation: " + conversation);
        // The package is built on Schedulers.io and delivered on the Android main thread, so
        // database reads never block the UI.
        Observable.create(new Observable.OnSubscribe<DbChatEmojiPackage>() {
            @Override
            public void call(Subscriber<? super DbChatEmojiPackage> subscriber) {
                if (conversation == null){
                    subscriber.onCompleted();
                    return;
                }
                DbEmojiServe emojiServe = DbEmojiServeImpl.getInstance(mContext);
                DbChatEmojiPackage dbChatEmojiPackage = null;

                // These shared fields are written from the IO thread each load; entry checks that
                // run later in this load, and any later calls, see these values.
                accountType = conversation.getAccountType();
                account = DBServeImpl.getInstance(mContext).
                        queryConversationFirstAccount(conversation.getConversationId(), conversation.getConversationType());
                String accountModel = "";
                if (account != null){
                    accountModel = account.getModel();
                }
                // Built-in emoji packages are loaded only when the conversation's model type is
                // "Y" or the first account's model is F3 or F4; every other conversation gets only
                // function entries.
                if ("Y".equals(conversation.getModelType()) ||"F3".equals(accountModel) || "F4".equals(accountModel)) {
                    int type = 0;
                    try {
                        // If the emoji model is not an integer (including null), the exception
                        // leaves type at 0 and also skips the merged-family override below.
                        type = Integer.valueOf(conversation.getEmojiModel());
                        // Family groups and group type 7 in conversation type 4 are forced to type
                        // 1, the local package, when families are merged.
                        if (4 == conversation.getConversationType() && (GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType()) ||
                                7 == conversation.getGroupType()) && SharedTool.isMergedFamily(mContext)) {
                            type = 1;
                        }
                    }catch (NumberFormatException e){
                        LogUtil.e(TAG, e);
                    }
                    //服务器内置表情包无法下载则默认从本地获取
                    String emojiPackageName = "";
                    String packageNameLocal = "";
                    // Watches supporting national emoji use the same name for both choices;
                    // otherwise the server package and the local package differ.
                    if (FuncUtil.supportNationalEmojiWatch()) {
                        emojiPackageName = "watch_baseN_2";
                        packageNameLocal = "watch_baseN_2";
                    }else {
                        emojiPackageName = "watch_base_2";
                        packageNameLocal = "watch_base";
                    }
                    LogUtil.d(TAG, "emoji type:" + type);
                    // Types 0 and 2 use the server package name and every other value uses the
                    // local one; for example, type 2 on a non-national watch reads "watch_base_2",
                    // while type 5 reads "watch_base".
                    switch (type){
                        case 0:
                        case 2:
                            dbChatEmojiPackage = emojiServe.getEmojiPackage(emojiPackageName);
                            break;
                        case 1:
                        default:
                            dbChatEmojiPackage = emojiServe.getEmojiPackage(packageNameLocal);
                            break;
                    }
                    LogUtil.d(TAG, "emoji package: "+dbChatEmojiPackage);
                    // Class groups (group type 2) keep no emojis: their list is cleared and only
                    // function entries remain.
                    boolean isClassGroup = conversation.getGroupType() == 2;
                    if (dbChatEmojiPackage != null) {
                        List<DbChatEmoji> emojiList = emojiServe.getEmojisByPkg(dbChatEmojiPackage.getPackageName());
                        LogUtil.d(TAG, "getEmojiList: "+emojiList);
                        // A null or empty emoji list falls through to the local package instead.
                        if (emojiList != null && emojiList.size() > 0) {
                            if (isClassGroup) {
                                emojiList.clear();
                            } else {
                                setEmojiDomain(emojiList.get(0).getUrl());
                            }
                            List<DbChatEmoji> otherFunctionEmojiList = getOtherFunctionEmojiList(accountModel);
                            // Inserting at index 0 puts all function entries ahead of the emojis
                            // in the panel.
                            emojiList.addAll(0, otherFunctionEmojiList);
                            dbChatEmojiPackage.setEmojiList(emojiList);
                        } else {
                            //如果内置表情读取失败则这里读取本地资源
                            dbChatEmojiPackage = emojiServe.getEmojiPackage(packageNameLocal);
                            List<DbChatEmoji> baseList = emojiServe.getEmojisByPkg(dbChatEmojiPackage.getPackageName());
                            if (baseList != null && baseList.size() > 0) {
                                if (isClassGroup) {
                                    baseList.clear();
                                } else {
                                    setEmojiDomain(baseList.get(0).getUrl());
                                }
                                List<DbChatEmoji> otherFunctionEmojiList = getOtherFunctionEmojiList(accountModel);
                                baseList.addAll(0, otherFunctionEmojiList);
                                dbChatEmojiPackage.setEmojiList(baseList);
                            } else {
                                LogUtil.d(TAG, " emojiList init error : baseList = " + baseList);
                            }
                            //尝试从网络拉取内置新表情
                            if (!hasTryDownloadEmojiZipPkg && type == 2) {
                                hasTryDownloadEmojiZipPkg = true;
                                emjioService.initEmojiByNet(SharedTool.getEmojiPkgVer(mContext), SharedTool.getEmojiPkgUrl(mContext), SharedTool.getEmojiPkgUuid(mContext));
                            }
                        }
                    } else {
                        // The chosen package is not in the database at all: same local fallback
                        // and download attempt as above, but no log when the local list is empty.
                        dbChatEmojiPackage = emojiServe.getEmojiPackage(packageNameLocal);
                        List<DbChatEmoji> baseList = emojiServe.getEmojisByPkg(dbChatEmojiPackage.getPackageName());
                        if (baseList != null && baseList.size() > 0) {
                            if (isClassGroup) {
                                baseList.clear();
                            } else {
                                setEmojiDomain(baseList.get(0).getUrl());
                            }
                            List<DbChatEmoji> otherFunctionEmojiList = getOtherFunctionEmojiList(accountModel);
                            baseList.addAll(0, otherFunctionEmojiList);
                            dbChatEmojiPackage.setEmojiList(baseList);
                        }
                        //尝试从网络拉取内置新表情
                        if (!hasTryDownloadEmojiZipPkg && type == 2) {
                            hasTryDownloadEmojiZipPkg = true;
                            emjioService.initEmojiByNet(SharedTool.getEmojiPkgVer(mContext), SharedTool.getEmojiPkgUrl(mContext), SharedTool.getEmojiPkgUuid(mContext));
                        }
                    }
                }else {
                    // This package has no name or emojis, so sortEmoji leaves it alone and the
                    // panel shows function entries only.
                    dbChatEmojiPackage = new DbChatEmojiPackage();
                    List<DbChatEmoji> emojiList = getOtherFunctionEmojiList(accountModel);
                    dbChatEmojiPackage.setEmojiList(emojiList);
                }
                // Runs on the IO thread before delivery so the view receives the final order.
                sortEmoji(dbChatEmojiPackage);
                subscriber.onNext(dbChatEmojiPackage);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DbChatEmojiPackage>() {
            @Override
            public void onCompleted() {
                LogUtil.d(TAG, "emoji data init success");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.e("EmojiPresenter", e);
            }

            @Override
            public void onNext(DbChatEmojiPackage dbChatEmojiPackage) {
                if (isViewAttached() && getView() != null){
                    // For conversation types 1 and 2 the red envelope entry (show type 6) and the
                    // location entry (show type 8) are removed before display; the iterator is
                    // used so removal is allowed during traversal.
                    if (conversation.getType() == 1 || conversation.getType() == 2){
                        for (Iterator<DbChatEmoji> iterator = dbChatEmojiPackage.getEmojiList().iterator(); iterator.hasNext();){
                            DbChatEmoji tmp =  iterator.next();
                            if (tmp.getShowType() == 6) {
                                LogUtil.d(TAG, "不显示积分红包入口 remove: " + tmp.toString());
                                iterator.remove();
                            }
                            if (tmp.getShowType() == 8){
                                LogUtil.d(TAG, "不显示发送位置入口 remove: " + tmp.toString());
                                iterator.remove();
                            }
                        }
                    }
                    getView().initEmoji(dbChatEmojiPackage);
                }
            }
        });
    }

    /**
     * Sorts in place only in preschool mode, only for the "watch_base_2" package and only when the
     * list is non-empty; function entries are part of the list being sorted.
     */
    private void sortEmoji(DbChatEmojiPackage dbChatEmojiPackage){
        if (isPreschoolMode() && "watch_base_2".equals(dbChatEmojiPackage.getPackageName()) && !CollectionUtil.isEmpty(dbChatEmojiPackage.getEmojiList())){
            Collections.sort(dbChatEmojiPackage.getEmojiList(), new Base2PreschoolComparator());
        }
    }

    private boolean isPreschoolMode(){
        // System property read each call, defaulting to false when unset.
        boolean isPreschoolModel = SystemProperties.getBoolean("persist.sys.preschoolstatus", false);
        return isPreschoolModel;
    }

    /**
     * Order of the calls below is the panel order. For example, with every entry enabled the list
     * becomes show types 5, 4, 3, 12, 11, 10, 2, 1, 8, 6, 7, because the album entry runs first
     * and adds 5 at the front and 4 at the end. F3 and F4 models get only the change-voice entry.
     */
    public List<DbChatEmoji> getOtherFunctionEmojiList(String model)
    {
        List<DbChatEmoji> emojiList = new ArrayList<>();
        if ("F3".equals(model) || "F4".equals(model))
        {
            addChangeVoidEmojiList(emojiList);
        }else
        {
            addAlbumAndPhotoEntry(emojiList);

            addVideoEntry(emojiList);

            addAIText(emojiList);

            addWeichatVoiceEntry(emojiList);

            addVirtualSelfEmoji(emojiList, model);

            addMoreEmojiList(emojiList);

            addChangeVoidEmojiList(emojiList);

            addLocationEntry(emojiList);

            addRedEnvelopeEntry(emojiList);

            addClassActivities(emojiList);
        }
        return emojiList;
    }

    /**
     * 添加AI文字入口
     */
    private void addAIText(List<DbChatEmoji> emojiList)
    {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation.getConversationType() != 4
                && conversation.getConversationType() != 3)
        {
            return;
        }
        if (conversation.getGroupType() == 5)
        {
            return;
        }

        if (!AIModuleUtil.isAIModuleEnabled(mContext, mContext.getPackageName()))
        {
            return;
        }

        emojiList.add(EmojiUtil.createEmojiWithShowType(12));
    }

    /**
     * Client type passed to the AI text configuration.
     */
    private static final int AI_TEXT_CLIENT_TYPE = 1;

    /**
     * The AI result view is inflated on an IO thread once and cached in AiView. Later calls reuse
     * it, then set its name label and start the AI text flow on the main thread; errors are only
     * logged.
     */
    public void startToAiEdit(final AISuccessCallback aiSuccessCallback){
        RxUtils.runOnIoThreadWithCallable(new Callable<View>()
            {
                @Override
                public View call() throws Exception
                {
                    if (!isInitAI)
                    {
                        if (mContext != null){
                            AiView = LayoutInflater.from(mContext).inflate(com.brirevan.aitext.R.layout.dialog_ai_success, null, false);
                        }
                    }
                    // Set after the first attempt, so later calls never inflate again and return
                    // the cached view.
                    isInitAI = true;
                    return AiView;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<View>()
            {
                @Override
                public void call(View contentView)
                {
                    // No view means nothing can be shown, so the AI flow is not started.
                    if (contentView == null)
                    {
                        return;
                    }

                    TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);

                    final DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                    if (conversation == null)
                    {
                        LogUtil.d(TAG, "call: getConversation is null...");
                        return;
                    }
                    // Label is the "send to" string resource followed directly by the conversation
                    // title.
                    tvName.setText(mContext.getString(R.string.string_ai_send) + conversation.getTitle());

                    AITextConfig config = new AITextConfig.AITextConfigBuilder()
                            .setClientType(AI_TEXT_CLIENT_TYPE)
                            .setContentView(contentView)
                            .build();

                    // The callback receives the AI result; this presenter does not handle it
                    // itself.
                    AITextManager.getInstance(mContext)
                            .setConfig(config)
                            .setSuccessCallback(aiSuccessCallback)
                            .start();
                }
            }, new Action1<Throwable>()
            {
                @Override
                public void call(Throwable throwable)
                {
                    LogUtil.e(TAG, "startToAiEdit: throwable", throwable);
                }
            });
    }


    /**
     * Adds the voice chat entry (show type 11) only when module switch 3418 is on, a conversation
     * exists, the conversation type is neither 4 nor 6, and the conversation supports voice chat.
     */
    private void addWeichatVoiceEntry(List<DbChatEmoji> emojiList)
    {
        LogUtil.i(TAG, "addWeichatVoiceEntry");
        boolean weichatVoiceSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 3418, false);
        LogUtil.i(TAG, "weichatVoiceSwitch = " + weichatVoiceSwitch);
        if (!weichatVoiceSwitch)
        {
            LogUtil.i(TAG, "addWeichatVoiceEntry, weichatVoiceSwitch == false");
            return;
        }

        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (null == conversation)
        {
            LogUtil.w(TAG, "addWeichatVoiceEntry, DbChatConversation is null");
            return;
        }
        if (!Objects.equals(conversation.getConversationType(), 4) &&
                !Objects.equals(conversation.getConversationType(), 6))
        {
            if (!conversation.isSupportVoiceChat())
            {
                LogUtil.w(TAG, "addWeichatVoiceEntry, isSupportVoiceChat == false");
                return;
            }
            emojiList.add(EmojiUtil.createEmojiWithShowType(11));
            LogUtil.i(TAG, "add weichat voice icon");
        } else
        {
            LogUtil.i(TAG, "addWeichatVoiceEntry, conversationType is GROUP_CHAT or HOMEWORK_TRANSFER");
        }
    }

    /**
     * Change-voice entry (show type 1) for any conversation that is neither a class group (2) nor
     * homework transfer (5), on watches supporting voice changing.
     */
    public void addChangeVoidEmojiList(List<DbChatEmoji> emojiList)
    {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation != null && conversation.getGroupType() != 2
                && conversation.getGroupType() != 5)
        {
            if (FuncUtil.supportChangeVoiceWatch()) {
                emojiList.add(getEmoji(1));
            }
        }
    }

    /**
     * Adds the virtual-self emoji entry (show type 10). The conversation's group type must not be
     * 2, 3, 4 or 7, it must not be a single chat with account type 0 or 2, and its model type must
     * not be "Y". The watch must support the feature, switch 2485 must be on, and it must not be
     * homework transfer.
     */
    private void addVirtualSelfEmoji(List<DbChatEmoji> emojiList, String model)
    {
        IEmojiService emojiService = XtcRouter.getService(IEmojiService.class);
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        boolean dynamicVisualModuleSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 2485, false);
        String supportModelExtra = ModuleSwitchUtil.getSwitchExtra(mContext, 2485, "");
        LogUtil.d(TAG, "dynamicVisualModuleSwitch：" + dynamicVisualModuleSwitch);
        if (dbChatConversation != null && dbChatConversation.getGroupType() != 2
                && dbChatConversation.getGroupType() != 3
                && dbChatConversation.getGroupType() != 4
                && dbChatConversation.getGroupType() != 7
                && !(dbChatConversation.getConversationType() == 3
                        && (dbChatConversation.getAccountType() == 0
                                || dbChatConversation.getAccountType() == 2))
                && !"Y".equals(dbChatConversation.getModelType())
                    //不支持天才表情的机型
                && FuncUtil.supportVirtualSelfEmoji()
                && dynamicVisualModuleSwitch
                && !isHomeworkTransfer())
        {
            // The entry also needs a launchable com.brirevan.virtualself package.
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.brirevan.virtualself");
            if (intent == null || intent.resolveActivity(mContext.getPackageManager()) == null)
            {
                LogUtil.d(TAG, "天才秀未安装，不显示");
                return;
            }
            // The model support list from the switch extra applies only to single chats (type 3);
            // the model checked is the one passed in, which initEmojiData takes from the first
            // account.
            if (!isSupportDynamicVisualModel(supportModelExtra, model) && dbChatConversation.getConversationType() == 3)
            {
                LogUtil.w(TAG, "当前单聊会话不支持天才表情，不显示");
                return;
            }
            // The entry is still added when the feature cannot be used yet; loading the user's
            // visual info is triggered so it may work later.
            if (!emojiService.canUseDynamicCharacter())
            {
                LogUtil.w(TAG, "当前无法使用天才表情，天才秀资源存在缺失或获取用户信息数据失败");
                emojiService.loadUserVisualInfo();
            }
            emojiList.add(getEmoji(10));
        }
    }

    /**
     * 判断当前是否支持天才表情
     */
    private boolean isSupportDynamicVisualModel(String supportModelExtra, String conversionModel)
    {
        if (TextUtils.isEmpty(supportModelExtra))
        {
            return false;
        }
        DynamicVisualSupportBean bean = JSONUtil.fromJson(supportModelExtra, DynamicVisualSupportBean.class);
        LogUtil.i(TAG, "isSupportDynamicVisualModel supportModelExtra:" + supportModelExtra + " conversionModel:" + conversionModel);
        List<String> supportModel = bean.getSupportModel();
        if (!CollectionUtil.isEmpty(supportModel) && !TextUtils.isEmpty(conversionModel))
        {
            return supportModel.contains(conversionModel);
        }
        return false;
    }

    /**
     * More-emoji entry, gated first by switch 69 and watch support. Groups qualify unless they are
     * class (2) or homework (5) groups. Otherwise, account types 0 and 2 qualify directly, and any
     * other type needs an account whose model is not restricted and a model type other than "Y".
     * addMoreEmojiData then applies its own conversation checks.
     */
    public void addMoreEmojiList(List<DbChatEmoji> emojiList)
    {

        boolean emojiModuleSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 69, false);
        boolean moreEmojiWatchSwitch = FuncUtil.supportMoreEmojiWatch();
        LogUtil.d(TAG, "emojiModuleSwitch：" + emojiModuleSwitch +"; moreEmojiWatchSwitch: "+moreEmojiWatchSwitch);
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (!emojiModuleSwitch || !moreEmojiWatchSwitch){
            return;
        }
        if (conversation == null) {
            LogUtil.e(TAG, "ChatActivity.getConversation() == null");
            return;
        }
        int conversationType = conversation.getConversationType();
        String modelType = conversation.getModelType();
        if (conversationType == 4){
            int groupType = conversation.getGroupType();
            if (2 == groupType || 5 == groupType) {
                return;
            }

            addMoreEmojiData(emojiList);
            return;
        }else if (accountType == 0  || 2 ==  accountType) {
            addMoreEmojiData(emojiList);
        } else {
            if (account != null) {
                String model = account.getModel();
                LogUtil.d(TAG, "账号机型：" + model + "; ModelType: " + modelType);
                if (model != null && !WatchModelUtil.isRestrictedModel(model) && !"Y".equals(modelType)) {
                    addMoreEmojiData(emojiList);
                }
            }else {
                LogUtil.e(TAG, "添加更多表情入口 account 为空");
            }
        }
    }

    /**
     * True only for group conversations (type 4) that are not family groups.
     */
    private boolean showRedEnvelopeEntry() {
        final DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            return false;
        }

        if (conversation.getConversationType() != 4) {
            return false;
        }

        if (GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType())) {
            return false;
        }

        return true;
    }

    /**
     * 是否展示录像或相册
     * @param isShowVideo  是录像还判断相册
     */
    private boolean showVideoAndPhotoEntry(boolean isShowVideo) {
        final DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (conversation == null) {
            return false;
        }

        if (conversation.getConversationType() == 4
                && GroupType.GroupTypeHelper.isFamilyGroupType(conversation.getGroupType()) && SharedTool.isMergedFamily(mContext)) {
            return false;
        }
        String model = null;
        // Model comes from the account stored by the last initEmojiData, so it is null before any
        // load.
        if (account != null) {
            model = account.getModel();
        }
        int accountType = conversation.getAccountType();
        String modelType = conversation.getModelType();
        int conversationType = conversation.getConversationType();
        // Single chats with account type 1 also hide them for restricted or "Y" peers, and hide
        // the video entry for models barred from small video. Everything else only needs a camera.
        if (1 == accountType && 3 == conversationType) {
            if (WatchModelUtil.isRestrictedModel(model) || "Y".equals(modelType)) {
                return false;
            }
            if (forbidSmallVideo(isShowVideo, model)) return false;

            return CameraUtils.hasCamera(mContext);
        }

        return CameraUtils.hasCamera(mContext);
    }

    /**
     * Only the video entry can be forbidden. With switch 2257 on, the peer model is matched as a
     * substring of the extra text; for example, with the default extra, model "F4" is forbidden
     * and "F5" is not. An empty extra forbids nothing.
     */
    private boolean forbidSmallVideo(boolean isShowVideo, String model) {
        if (!isShowVideo) {
            return false;
        }
        boolean smallvideoSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 2257, false);
        if (smallvideoSwitch) {
            String forbidSmallvideoModel = ModuleSwitchUtil.getSwitchExtra(mContext, 2257,
                    "{\"model\":[\"F3\",\"F4\"]}");
            if (TextUtils.isEmpty(forbidSmallvideoModel) || !forbidSmallvideoModel.contains(model)) {
                return false;
            } else {
                LogUtil.d(TAG, "forbidSmallVideo: forbidSmallvideoModel = " + forbidSmallvideoModel + ";friendWatchModel = " + model);
                return true;
            }
        }
        return false;
    }

    /**
     * Video entry (show type 3) needs the camera and peer checks, display flag 74 and short-video
     * support on this watch; any failing check is logged together.
     */
    private void addVideoEntry(List<DbChatEmoji> emojiList)
    {
        boolean showEntry = showVideoAndPhotoEntry(true);
        boolean videoEntryDisplay = ChatVideoUtil.isEntryDisplayByInt(mContext, 74);
        boolean sendVideoSwitch = FuncUtil.supportSendShortVideoWatch();
        if (!showEntry || !videoEntryDisplay || !sendVideoSwitch) {
            LogUtil.d(TAG, "addVideoEntry: showVideoAndPhotoEntry = " + showEntry + "; isEntryDisplayByInt = " + videoEntryDisplay + "; FuncUtil.supportSendShortVideoWatch = " + sendVideoSwitch);
            return;
        }
        emojiList.add(getEmoji(3));

    }

    /**
     * Photo entry (show type 5) goes to the front and album entry (show type 4) to the end, so
     * they frame whatever is already in the list.
     */
    private void addAlbumAndPhotoEntry(List<DbChatEmoji> emojiList)
    {
        if (showVideoAndPhotoEntry(false) && ChatVideoUtil.isEntryDisplayByInt(mContext, 75, true)
                && FuncUtil.supportSendPictureWatch())
        {
            emojiList.add(0, getEmoji(5));
            emojiList.add(getEmoji(4));
        }
    }

    /**
     * Red envelope entry (show type 6). The watch must support it and the conversation must not be
     * homework transfer. Family groups and group type 7 never get it. Class groups need the class
     * display setting and ordinary groups (type 1) need switch 118. Single chats need switch 2382
     * and account type 1, and group type 4 is excluded in the last branch; other conversation
     * types get it.
     */
    private void addRedEnvelopeEntry(List<DbChatEmoji> emojiList) {
        if (!FuncUtil.supportIntegralRedEnvelope()) {
            //该机型不支持积分红包
            return;
        }
        DbChatConversation chatConversation = ConversationManager.getInstance().getConversation();
        if (chatConversation == null) {
            return;
        }
        if (5 == chatConversation.getGroupType()) {
            return;
        }
        int conversationType = chatConversation.getConversationType();
        int groupType = chatConversation.getGroupType();
        // Local read from the conversation, shadowing the accountType field filled by
        // initEmojiData.
        int accountType = chatConversation.getAccountType();
        LogUtil.d(TAG, "addRedEnvelopeEntry: conversationType = " + conversationType + "; groupType = " + groupType);
        if (conversationType == 4
                && GroupType.GroupTypeHelper.isFamilyGroupType(groupType)) {
            LogUtil.d(TAG, "addRedEnvelopeEntry: isFamilyGroupType");
            return;
        } else if (conversationType == 4
                && 7 == groupType) {
            LogUtil.d(TAG, "addRedEnvelopeEntry: isAutoFamilyGroupType");
            return;
        } else if (conversationType == 4
                && 2 == groupType) {
            if (!GroupStringConstant.isClassRedEnvelopeDisplay(mContext)) {
                LogUtil.d(TAG, "ClassRedEnvelopeDisplay ：false");
                return;
            }
        } else if (conversationType == 4
                && 1 == groupType) {
            boolean groupRedEnvelopeState = ModuleSwitchUtil.isSwitchOpen(mContext, 118, false);
            if (!groupRedEnvelopeState) {
                LogUtil.i(TAG, "showRedEnvelopeEntry: group red envelope entry: " + groupRedEnvelopeState);
                return;
            }
        } else if (conversationType == 3) {
            boolean singleRedEnvelopeStateNew = ModuleSwitchUtil.isSwitchOpen(mContext, 2382, false);
            if (!singleRedEnvelopeStateNew || accountType != 1) {
                LogUtil.i(TAG, "showRedEnvelopeEntry: singleRedEnvelopeSwitchState: " + singleRedEnvelopeStateNew);
                return;
            }
        } else {
            if (chatConversation.getConversationType() == 4 && GroupType.GroupTypeHelper.isFamilyGroupType(chatConversation.getGroupType())) {
                return;
            }
            if (chatConversation.getConversationType() == 4 && chatConversation.getGroupType() == 4) {
                return;
            }
        }

        LogUtil.d(TAG, "other functions : addRedEnvelopeEntry");
        emojiList.add(EmojiUtil.createEmojiWithShowType(6));
    }

    /**
     * Adds the more-emoji entry (show type 2) for single chats, non-family groups and family
     * groups while families are not merged; any other conversation type adds nothing.
     */
    private void addMoreEmojiData(List<DbChatEmoji> emojiList){
        LogUtil.d(TAG, "addMoreEmojiData 添加更多表情入口");
        final DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (null == conversation) {
            LogUtil.w(TAG, "addMoreEmojiData, DbChatConversation is null");
            return;
        }

        int conversationType = conversation.getConversationType();
        int groupType = conversation.getGroupType();
        if (conversationType == 3) {
            emojiList.add(getEmoji(2));
        }else if (conversationType == 4 &&
                !GroupType.GroupTypeHelper.isFamilyGroupType(groupType)){
            emojiList.add(getEmoji(2));
        }else if (conversationType == 4 &&
                GroupType.GroupTypeHelper.isFamilyGroupType(groupType) && !SharedTool.isMergedFamily(mContext)){
            emojiList.add(getEmoji(2));
        }
    }

    /**
     * Class activities entry (show type 7) only in class groups (group type 2) and only when the
     * group chat service reports support.
     */
    private void addClassActivities(List<DbChatEmoji> emojiList) {
        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (null == conversation) {
            LogUtil.w(TAG, "addClassActivities, DbChatConversation is null");
            return;
        }
        boolean isClassChat = 2 == conversation.getGroupType();
        LogUtil.d(TAG, "isClassChat = " + isClassChat);
        if (!isClassChat) {
            return;
        }
        if (!getGroupChatService().supportClassActivities(mContext)) {
            return;
        }
        emojiList.add(getEmoji(7));
    }

    /**
     * Looked up through the router on every call rather than cached.
     */
    private IGroupChatService getGroupChatService(){
        return XtcRouter.getService(IGroupChatService.class);
    }

    /**
     * Location entry uses show type 8, which onNext later strips for conversation types 1 and 2.
     */
    private void addLocationEntry(List<DbChatEmoji> emojiList) {
        LogUtil.d(TAG, "addLocationEntry 添加发送位置入口");
        boolean showLocationEntry = showLocationEntry();
        if (!showLocationEntry){
            return;
        }
        emojiList.add(getEmoji(8));
    }

    /**
     * Switch 2312 must be on and the conversation must not be homework transfer. Single chats with
     * account type 1 also hide it when the account model is restricted or the model type is "Y" or
     * F1 through F4.
     */
    private boolean showLocationEntry(){
        String model = null;
        if (account != null) {
            model = account.getModel();
        }
        boolean locationSwitch = ModuleSwitchUtil.isSwitchOpen(mContext, 2312, false);
        if (!locationSwitch){
            LogUtil.d(TAG, "发送位置全网开关关闭");
            return false;
        }
        final DbChatConversation conversation = ConversationManager.getInstance().getConversation();
        if (null == conversation) {
            LogUtil.w(TAG, "showLocationEntry, DbChatConversation is null");
            return false;
        }
        if (5 == conversation.getGroupType()) {
            return false;
        }
        int accountType = conversation.getAccountType();
        String modelType = conversation.getModelType();
        int conversationType = conversation.getConversationType();
        if (1 == accountType && 3 == conversationType) {
            if (WatchModelUtil.isRestrictedModel(model) || "Y".equals(modelType) || "F1".equals(modelType) || "F2".equals(modelType) || "F3".equals(modelType) || "F4".equals(modelType)) {
                LogUtil.d(TAG, "对方为Y系列手表，不支持向对方发送位置");
                return false;
            }
        }
        return true;
    }

    /**
     * True when the album directory is missing or has no entries.
     */
    public boolean checkIsAlbumEmpty() {
        File file = new File(ChatFileManager.getAlbumDir());
        return !file.exists() || file.listFiles().length == 0;

    }

    /**
     * Panel items carry only a show type; the view decides what each type displays and does.
     */
    public static DbChatEmoji getEmoji(int type)
    {
        DbChatEmoji emoji = new DbChatEmoji();
        emoji.setShowType(type);
        return emoji;
    }

    /**
     * Marks that inflation of the AI view has already been attempted.
     */
    private boolean isInitAI;
    /**
     * Cached AI result view, created on an IO thread and reused by every startToAiEdit call.
     */
    private View AiView;

}
