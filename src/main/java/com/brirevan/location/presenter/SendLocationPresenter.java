/*
 * Turns a picked location and a map snapshot into a navigation message in the current chat
 * conversation. handleLocationInfoList derives a display name for each location on an IO thread
 * and hands the result to the view on the main thread. sendLocation saves the snapshot as WebP,
 * requests an upload token, uploads the file, and then startSendLocation builds a NaviMsg from the
 * download URL and the location given to setLocationInfo. The message goes out through the binder
 * fetched by bindService, so bindService and setLocationInfo must be called before an upload can
 * finish. Upload and token failures reach the view through notifySendFail, and send results come
 * back through the one shared listener.
 */
package com.brirevan.location.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ChatFileManager;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.ChatFileUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.StorageUtil;
import com.brirevan.deal.message.bigdata.MessageBigDataSender;
import com.brirevan.deal.message.net.bean.PhotoTokenParam;
import com.brirevan.deal.message.net.bean.PhotoTokenVo;
import com.brirevan.deal.message.serve.ChatPhotoServeImpl;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.deal.message.util.ChatUpload;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.location.R;
import com.brirevan.location.bean.LocationInfo;
import com.brirevan.location.view.interfaces.ISendLocationView;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.msg.bean.NaviMsg;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.router.XtcRouter;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.ui.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SendLocationPresenter extends MvpBasePresenter<ISendLocationView> {
    private static final String TAG = "SendLocationPresenter";
    private Context context;

    private final IChatMessageService service;

    private final ChatPhotoServeImpl chatPhotoServe;
    /**
     * Written on the IO thread inside sendLocation and read later by the upload callbacks.
     * Starting a second send before the first upload finishes overwrites it.
     */
    private String filepath;

    /**
     * Null until bindService runs, and startSendLocation uses it without a check.
     */
    private ISendMessageService msgBinder;
    private LocationInfo locationInfo;

    /**
     * Built once in the constructor, so every send reports to the same listener.
     */
    private SendMessageListener sendMessageListener;

    public SendLocationPresenter(Context context) {
        this.context = context;
        this.chatPhotoServe = new ChatPhotoServeImpl(context.getApplicationContext());
        service = XtcRouter.getService(IChatMessageService.class);
        initSendMessageListener();
    }

    /**
     * The input list must be non-null, because it is iterated inside map. A throw there reaches
     * onError, which shows the location error.
     */
    public void handleLocationInfoList(List<LocationInfo> poiList){
        // the whole list is emitted as a single item
        Observable.<List<LocationInfo>>just(poiList)
                .map(new Func1<List<LocationInfo>, List<LocationInfo>>() {
                    @Override
                    public List<LocationInfo> call(List<LocationInfo> oldLocation) {
                        List<LocationInfo> newList = new ArrayList<>();
                        for(int i =0; i<oldLocation.size(); i++){
                            LocationInfo bean = oldLocation.get(i);
                            // Null entries are dropped, so the result can be shorter than the
                            // input.
                            if(bean != null){
                                StringBuilder builder = new StringBuilder();
                                // The first non-empty of POI name, then address, then city becomes
                                // the goal POI. For example, an empty name with address "X" gives
                                // "X". The city is used without an emptiness check.
                                if(!TextUtils.isEmpty(bean.getPoiName())){
                                    builder.append(bean.getPoiName());
                                }else if(!TextUtils.isEmpty(bean.getAddress())){
                                    builder.append(bean.getAddress());
                                }else{
                                    builder.append(bean.getCity());
                                }
                                // Each bean is changed in place, so the caller's objects carry the
                                // new goal POI as well.
                                bean.setGoalPoi(builder.toString());

                                newList.add(bean);
                            }
                        }
                        return newList;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<LocationInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.d(TAG, "SendLocationPresenter#handleLocationInfoList onError: " + throwable);
                        if(getView() != null) {
                            getView().showLocationError();
                        }
                    }

                    @Override
                    public void onNext(List<LocationInfo> poiList) {
                        LogUtil.d(TAG, "SendLocationPresenter#handleLocationInfoList onNext: " + poiList);
                        if(getView() != null) {
                            getView().refreshLocationInfo(poiList);
                        }
                    }
                });
    }

    public void bindService(){
        // Fetches the message manager from the message serve singleton. It must run before any
        // upload completes, or the send in startSendLocation has no binder.
        msgBinder = MessageServeImpl.getInstance(context.getApplicationContext()).getMessageManage();
    }

    public void setLocationInfo(LocationInfo info){
        this.locationInfo = info;
    }

    private void initSendMessageListener() {
        sendMessageListener = new SendMessageListener() {
            @Override
            public void onSuccess(Response response) {
                LogUtil.d(TAG, "SendMessageListener onSuccess");
                if(getView() != null) {
                    getView().showSendSuccess();
                    LogUtil.d(TAG, "show send success");
                }
            }

            @Override
            public void onFailure(Response response) {
                boolean deleteResult;
                // Code 300 shows the illegal-content hint and keeps the stored message. Every
                // other failure code deletes the message by its id before the view is told the
                // send failed.
                if(response.getCode() == 300) {
                    ToastUtil.showShort(context,context.getResources()
                                    .getString(R.string.illegal_hint));
                    deleteResult = false;
                } else {
                    deleteResult = DBServeImpl.getInstance(context)
                            .deleteConversationMessage(response.getMsgId());
                }
                LogUtil.d(TAG, "SendMessageListener onFailure, delete message result = "
                        + deleteResult + "; response code = " + response.getCode());
                if(getView() != null) {
                    getView().showSendFail();
                }
            }
        };
    }

    public void sendLocation(Bitmap bitmap){
        // With no network, the send stops before any file is written. If no view is attached, it
        // returns silently.
        if (!NetworkUtil.isConnected(context)){
            if (getView() != null) {
                getView().showNetWorkError();
            }
            return;
        }
        Observable.just(true)
                .flatMap(new Func1<Boolean, Observable<PhotoTokenVo>>() {
                    @Override
                    public Observable<PhotoTokenVo> call(Boolean aBoolean) {

                        // The file name is the current time in milliseconds plus the WebP suffix,
                        // placed in the chat image directory. The path is kept in the field for
                        // the upload callbacks.
                        filepath = ChatFileManager.getImageDir()+System.currentTimeMillis()+PhotoTokenParam.WEBP_FORMAT;
                        // A failed save is only logged. The MD5, size and upload then work on
                        // whatever is at that path.
                        boolean isSave = ImageUtils.saveBitmap(bitmap,filepath, Bitmap.CompressFormat.WEBP);
                        LogUtil.d(TAG, "sendLocation: saveResult = "+isSave + "; filepath = " + filepath);
                        DbChatConversation conversation = ConversationManager.getInstance().getConversation();
                        PhotoTokenParam photoTokenParam = new PhotoTokenParam();
                        photoTokenParam.setReSend(1);
                        photoTokenParam.setFormat(PhotoTokenParam.WEBP_FORMAT);
                        photoTokenParam.setSmallPicFormat(PhotoTokenParam.WEBP_FORMAT);
                        photoTokenParam.setMd5(ChatFileUtil.getPhotoMd5(WeiChatApp.getWatchId(),filepath));
                        photoTokenParam.setDiffCompress(0);
                        photoTokenParam.setDialogType(conversation.getConversationType());
                        // The receiver id is set only for conversation type 3 or account type 1.
                        // Every other conversation sends only its dialog id.
                        if (conversation.getConversationType() == 3 || conversation.getAccountType() == 1) {
                            photoTokenParam.setReceiverId(conversation.getWatchId());
                        }
                        // The formatted size is parsed as a float. If it cannot be parsed, the
                        // error is logged, the size stays unset and the token request still goes
                        // ahead.
                        String fileSize = StorageUtil.getFileSizeFormat(filepath);
                        try {
                            photoTokenParam.setSizeOfFile(Float.valueOf(fileSize));
                        } catch (NumberFormatException e) {
                            LogUtil.e(TAG, "fileSize FormatException", e);
                        }

                        // Only the current conversation's id goes into the dialog list, so the
                        // token is requested for a single dialog.
                        List<Long> dialogIds = new ArrayList<>();
                        dialogIds.add(conversation.getConversationId());
                        photoTokenParam.setDialogIds(dialogIds);

                        // The token request's emission drives onNext below, and any error in this
                        // block or in the request goes to onError.
                        return chatPhotoServe.getUploadToken(photoTokenParam);

                    }
                }).subscribeOn(Schedulers.io())
                .subscribe(new Observer<PhotoTokenVo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(TAG, "sendLocation onError", throwable);
                        notifySendFail();
                    }

                    @Override
                    public void onNext(PhotoTokenVo photoTokenVo) {

                        // A successful upload hands the download URL to startSendLocation on a
                        // background thread. An upload failure is logged and reported to the view
                        // as a failed send.
                        ChatUpload upload = new ChatUpload(context.getApplicationContext(), 1, filepath, new ChatUpload.OnUploadCallback() {
                            @Override
                            public void onSuccess(final String key, final String downloadUrl) {

                                // The message is built and sent off the callback thread.
                                // startSendLocation does database-backed and binder work.
                                HandlerUtil.runOnBackground(() -> {
                                    LogUtil.d(TAG, "onSuccess() called with: key = [" + key + "], downloadUrl = ["
                                            + downloadUrl + "]"+ FileUtils.getFileInfo(filepath));
                                    startSendLocation(downloadUrl);

                                });
                            }

                            @Override
                            public void onFailure(String errorCode, String desc) {
                               HandlerUtil.runOnBackground(() -> LogUtil.d(TAG, "onFailure() called with: errorCode = [" + errorCode
                                        + "], desc = [" + desc + "]"+FileUtils.getFileInfo(filepath)));
                               // Runs straight after posting the log, not inside the background
                               // task, so the view is told at once through the main-thread worker.
                               notifySendFail();
                            }
                        });

                        upload.start();
                    }
                });
    }

    private void notifySendFail() {
        // Posts to a main-thread worker so the view is only touched on the main thread, whichever
        // thread the failure arrives on.
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (getView() != null) {
                getView().showSendFail();
            }
        });
    }

    private void startSendLocation(String picUrl) {
        // If no location was set, the uploaded picture is never sent and the view gets neither
        // success nor failure.
        if (locationInfo != null) {
            DbChatConversation conversation = ConversationManager.getInstance().getConversation();
            // A missing conversation also ends the send without telling the view.
            if (conversation == null) {
                LogUtil.w(TAG, "startSendLocation, DbChatConversation is null");
                return;
            }
            NaviMsg msg = new NaviMsg();
            // The coordinates come from the nested location object, so getLocation must be
            // non-null here.
            msg.setGoalLatitude(locationInfo.getLocation().getGoalLatitude());
            msg.setGoalLongitude(locationInfo.getLocation().getGoalLongitude());
            msg.setGoalPoi(locationInfo.getGoalPoi());

            msg.setLocationPicUrl(picUrl);
            // Each message gets a fresh UUID. The failure listener later deletes the stored
            // message by this id.
            msg.setMsgId(UUIDUtil.getUUID());
            msg.setCreateTime(SystemDateUtil.getCurrentTime());
            // The display time is derived from the same createTime just set, so the two always
            // agree.
            msg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), msg.getCreateTime()));
            msg.setSendMsg(true);
            msg.setSendHead("");
            // Fixed type and status values mark this as an outgoing navigation message.
            msg.setMsgType(107);
            msg.setDelete(false);
            msg.setSenderImAccountId(WeiChatApp.getImAccountId());
            msg.setMsgStatus(1);
            msg.setSenderName(WeiChatApp.getName());
            msg.setConversationType(Objects.requireNonNull(conversation).getConversationType());
            msg.setSenderAccountType(conversation.getAccountType());
            // The conversation type, account type and id are copied so the message is filed under
            // the current conversation.
            msg.setConversationId(conversation.getConversationId());

            // Success or failure arrives later through sendMessageListener, which updates the view
            // or deletes the message.
            msgBinder.sendNaviMsg(msg, sendMessageListener);

            // 大数据
            MessageBigDataSender.sendNaviMsg(context, WeiChatApp.getWatchId(), SystemDateUtil.getCurrentTime());
        }
    }
}
