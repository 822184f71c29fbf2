/*
 * Drives a screen where the user picks a school, grade and class for the watch, submits them to
 * the server and then sends a share-web chat message to a chosen contact. The constructor gets the
 * message-sending binder right away or binds the service on a background thread, and it builds one
 * shared submitParams object that every update method fills in. Each update reports to the view
 * whether all fields are now filled. updateAdmin posts submitParams; a result of 1 leads to
 * sendShareWebMessage on a background thread, and a failed send deletes the stored message. Every
 * callback fetches getView() again and returns if the view is gone.
 */
package com.brirevan.chat.group.module.joinclassgroup.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.view.CompleteInfoActivity;
import com.brirevan.chat.group.util.UserInfoUtils;
import com.brirevan.data.group.bigdata.CompleteInfoBigDataSender;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.bean.ApplyCompleteInfoStateBean;
import com.brirevan.data.group.net.bean.SchoolInfo;
import com.brirevan.data.group.net.bean.SubmitSchoolInfoResult;
import com.brirevan.data.group.net.bean.classgroupowner.ApplyComleteInfoSubmitParams;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.discovery.service.space.ISpaceManagerService;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.ShareWebMsg;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.router.XtcRouter;
import com.brirevan.shareapi.share.utils.BitmapUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.UUIDUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CompleteInfoPresenter extends MvpBasePresenter<CompleteInfoActivity> {

    /**
     * Shared-preference key that the send-success callback resets to 0L.
     */
    public static final String COMPLETE_INFO_LAST_REMIND_TIME = "COMPLETE_INFO_LAST_REMIND_TIME";
    private static final String TAG = CompleteInfoPresenter.class.getSimpleName();
    /**
     * Used for resources, the files directory and the singleton services; kept for the presenter's
     * whole life.
     */
    private final Context context;
    private ClassGroupHttpProxy mHttpProxy;
    /**
     * One mutable request object shared by all update methods and by submission. It is created
     * once in the constructor, so earlier choices persist across repeated submissions.
     */
    private ApplyComleteInfoSubmitParams submitParams;
    /**
     * Stays null until the message service is connected, either in the constructor or later in
     * onServiceConnected. sendShareWebMessage stops with a tip while it is still null.
     */
    private ISendMessageService msgBinder;
    /**
     * Source of the optional extras: app name, package name, icon bitmap and entry way.
     */
    private Intent intent;

    public CompleteInfoPresenter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.mHttpProxy = new ClassGroupHttpProxy(context.getApplicationContext());
        // When the service is already connected, the manager is taken at once. Otherwise binding
        // is asynchronous and msgBinder stays null until the listener fires.
        if (MessageServeImpl.getInstance(context.getApplicationContext()).isServiceConnection()) {
            msgBinder = MessageServeImpl.getInstance(context).getMessageManage();
        } else {
            bindMsgService();
        }
        // This must run here so the update methods never see a null babyInformation.
        initSubmitParams();
    }

    /**
     * 绑定信息发送服务
     */
    private void bindMsgService() {
        HandlerUtil.runOnBackground(new Runnable() {
            @Override
            public void run() {
                MessageServeImpl.getInstance(context).bindMsgService(context, messageServiceConnectListener);
            }
        });
    }

    private MessageServeImpl.MessageServiceConnectListener messageServiceConnectListener = new MessageServeImpl.MessageServiceConnectListener() {

        @Override
        public void onServiceConnected() {
            LogUtil.d(TAG, "message service serviceConnected");
            // Sends made after this point use the new binder. onServiceDisconnected does not clear
            // msgBinder, so the last value is kept.
            msgBinder = MessageServeImpl.getInstance(context).getMessageManage();
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.i(TAG, "message service serviceDisconnected");
        }
    };

    /**
     * 从服务器拉数据
     */
    public void loadStateFromNet() {
        String watchId = WeiChatApp.getWatchId();
        LogUtil.d(TAG, "loadStateFromNet: watchId:" + watchId);
        // The request runs on the io scheduler and results come back on the main thread, so the
        // view methods are called on the UI thread.
        mHttpProxy.getApplyCompleteInfoState(watchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApplyCompleteInfoStateBean>() {
                    @Override
                    public void call(ApplyCompleteInfoStateBean applyCompleteInfoStateBean) {
                        loadStateSuccess(applyCompleteInfoStateBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "call: " + throwable);
                        loadStateFailed();
                    }
                });
    }

    /**
     * 加载状态数据失败
     */
    private void loadStateFailed() {
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        mvpView.loadStateFail();
    }

    /**
     * Picks between the auditing view and the fresh view. Example: isApplied 1, auditStatus 0 and
     * expirationDays 3 show the auditing view. expirationDays 0, or isApplied 0, falls through to
     * showFreshView with the detail, which may be null, and lastTimes.
     */
    private void loadStateSuccess(ApplyCompleteInfoStateBean token) {
        LogUtil.d(TAG, "loadStateSuccess: " + token.toString());
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        // Any isApplied value other than 1 counts as not applied.
        boolean isApplied = token.getIsApplied() == 1;
        ApplyCompleteInfoStateBean.InformationAuditDetailsVoBean informationAuditDetailsVo = token.getInformationAuditDetailsVo();
        if (isApplied && informationAuditDetailsVo != null &&
                informationAuditDetailsVo.getAuditStatus() == 0 &&
                informationAuditDetailsVo.getExpirationDays() > 0) {
            // 申请状态值为已申请，并且审查状态值为待审核，并且时效>0，显示审核中界面
            mvpView.showAuditingView(informationAuditDetailsVo);
            return;
        }
        mvpView.showFreshView(informationAuditDetailsVo, token.getLastTimes());
    }

    /**
     * 初始化提交数据的bean
     */
    private void initSubmitParams() {
        submitParams = new ApplyComleteInfoSubmitParams();
        submitParams.setWatchId(WeiChatApp.getWatchId());
        ApplyComleteInfoSubmitParams.BabyInformationBean babyInformationBean = new ApplyComleteInfoSubmitParams.BabyInformationBean();
        submitParams.setBabyInformation(babyInformationBean);
        // -1 marks grade and class as not chosen, and isAllInfoFilled treats it as unfilled.
        babyInformationBean.setGrade(-1);
        babyInformationBean.setClasses(-1);
    }

    /**
     * A null school, or one with an empty name, clears describe and location and tells the view
     * the field is unset with completeness false. Otherwise the name becomes describe and lat/lng
     * are copied into the existing or a new LocationBean.
     */
    public void updateSchoolInfo(SchoolInfo schoolInfo) {
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        ApplyComleteInfoSubmitParams.BabyInformationBean babyInformation = submitParams.getBabyInformation();
        if (schoolInfo == null || TextUtils.isEmpty(schoolInfo.getName())) {
            // 否则显示未设置
            babyInformation.setDescribe(null);
            babyInformation.setLocation(null);
            mvpView.updateSchoolInfo("未设置", false);
            return;
        }
        // 存在，则显示学校名称
        babyInformation.setDescribe(schoolInfo.getName());
        SchoolInfo.LocationBean location = schoolInfo.getLocation();
        // Completeness does not check location, so a named school without coordinates can still
        // enable submission.
        if (location == null) {
            babyInformation.setLocation(null);
            LogUtil.e(TAG, "schoolInfo.getLocation() is null ");
        } else {
            ApplyComleteInfoSubmitParams.BabyInformationBean.LocationBean l = babyInformation.getLocation();
            if (l == null) {
                l = new ApplyComleteInfoSubmitParams.BabyInformationBean.LocationBean();
                babyInformation.setLocation(l);
            }
            l.setLat(location.getLat());
            l.setLng(location.getLng());
        }
        mvpView.updateSchoolInfo(schoolInfo.getName(), isAllInfoFilled());
    }

    /**
     * True only when describe is non-empty and grade and classes are each neither null nor -1.
     * Example: describe set, grade 3, classes -1 gives false; after a class of 2 is chosen it
     * gives true.
     */
    private boolean isAllInfoFilled() {
        ApplyComleteInfoSubmitParams.BabyInformationBean babyInformation = submitParams.getBabyInformation();
        Integer classNO = babyInformation.getClasses();
        Integer gradeNO = babyInformation.getGrade();
        return !(
                TextUtils.isEmpty(babyInformation.getDescribe()) ||
                        classNO == null ||
                        babyInformation.getClasses() == -1 ||
                        gradeNO == null ||
                        gradeNO == -1
        );
    }

    public void updateGradeInfo(Integer gradeNO) {
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        ApplyComleteInfoSubmitParams.BabyInformationBean babyInformation = submitParams.getBabyInformation();
        // The value is stored as given, including null or -1, which then count as unfilled.
        babyInformation.setGrade(gradeNO);
        mvpView.updateGradeInfo(UserInfoUtils.gradeStr(context, gradeNO), isAllInfoFilled());
    }

    public void updateClassInfo(Integer classNO) {
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        ApplyComleteInfoSubmitParams.BabyInformationBean babyInformation = submitParams.getBabyInformation();
        babyInformation.setClasses(classNO);
        mvpView.updateClassInfo(UserInfoUtils.classStr(context, classNO), isAllInfoFilled());
    }

    /**
     * Stores the chosen conversation's account id as mobileId, which sendShareWebMessage later
     * uses to find the conversation. Then submits the whole submitParams object.
     */
    public void updateAdmin(DbChatConversation userInfo) {
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        submitParams.setMobileId(userInfo.getAccountId());
        mHttpProxy.submitSchoolInfo(submitParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubmitSchoolInfoResult>() {
                    @Override
                    public void call(SubmitSchoolInfoResult aBoolean) {
                        LogUtil.i(TAG, "submitSchoolInfoResult: " + aBoolean);
                        dealSubmitResult(aBoolean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        CompleteInfoActivity mvpView = getView();
                        if (mvpView == null) {
                            return;
                        }
                        mvpView.showSubmitError(context.getResources().getString(R.string.net_error));
                    }
                });
        // subscribe returns before the io request finishes, so the sending state is shown before
        // either callback runs.
        mvpView.showSendingToAdmin();
    }

    /**
     * result 1 continues to sending the share message, result 5 shows the baby_info_can_not_null
     * error, and any other value shows upload_failed.
     */
    private void dealSubmitResult(SubmitSchoolInfoResult submitSchoolInfoResult) {
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        int result = submitSchoolInfoResult.getResult();
        switch (result) {
            case 1:
                // Moved off the main thread because the send decodes bitmaps, writes a file and
                // queries the database.
                HandlerUtil.runOnBackground(() -> sendShareWebMessage(submitSchoolInfoResult));
                break;
            case 5:
                mvpView.showSubmitError(context.getString(R.string.baby_info_can_not_null));
                break;
            default:
                LogUtil.e(TAG, "dealSubmitResult: should never happen");
                mvpView.showSubmitError(context.getString(R.string.upload_failed)); // should never happen
        }
    }

    /**
     * Runs on a background thread. It stops when the view is gone or msgBinder is null. Otherwise
     * it looks up the conversation by the mobileId set in updateAdmin, writes the icon file,
     * builds a ShareWebMsg and hands it to the binder.
     */
    private void sendShareWebMessage(SubmitSchoolInfoResult submitSchoolInfoResult) {
        CompleteInfoActivity mvpView = getView();
        if (mvpView == null) {
            return;
        }
        Context applicationContext = context;
        if (applicationContext == null) {
            return;
        }
        if (msgBinder == null) {
            LogUtil.i(TAG, "msgBinder is null");
            mvpView.showSubmitError(context.getString(R.string.service_startup_in_progress_tip));
            return;
        }
        DbChatConversation conversation = DBServeImpl.getInstance(applicationContext).queryConversationByAccountId(submitParams.getMobileId(), 0);
        String imagePath = generateLocalPath();
        byte[] iconByteArray = getIconByteArray();
        // If the file or the icon bytes could not be produced, it returns after logging, and the
        // view is not told.
        if (iconByteArray == null || imagePath == null) {
            LogUtil.e(TAG, "sendShareWebMessage: localPath:" + imagePath);
            return;
        }
        LogUtil.i(TAG, "imagePath: " + imagePath);
        ShareWebMsg shareWebMsg = new ShareWebMsg();
        shareWebMsg.setBusinessType(2);
        shareWebMsg.setIcon(iconByteArray);
        shareWebMsg.setAppName(getAppName());
        shareWebMsg.setPackageName(getPackageName());
        shareWebMsg.setDesc(context.getString(R.string.please_complete_info));
        // Both URLs get the same query. Example: appUrl "a/b " with auditId 42 becomes
        // "a/b?auditId=42" after trimming.
        String tag = String.format("?auditId=%s", submitSchoolInfoResult.getAuditId());
        shareWebMsg.setUrl(submitSchoolInfoResult.getAppUrl().trim() + tag);
        shareWebMsg.setLocalUrl(submitSchoolInfoResult.getWatchUrl().trim() + tag);
        shareWebMsg.setLocalPath(imagePath);

        // msg status 设置
        shareWebMsg.setMsgId(UUIDUtil.getUUID());
        shareWebMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        shareWebMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), shareWebMsg.getCreateTime()));
        shareWebMsg.setSendMsg(true);
        shareWebMsg.setSendHead("");
        shareWebMsg.setMsgType(126);
        shareWebMsg.setDelete(false);
        shareWebMsg.setShareable(false);
        shareWebMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        shareWebMsg.setMsgStatus(1);
        shareWebMsg.setSenderName(WeiChatApp.getName());
        shareWebMsg.setConversationType(conversation.getConversationType());
        shareWebMsg.setConversationId(conversation.getConversationId());

        msgBinder.sendShareWebMsg(shareWebMsg, new SendMessageListener() {
            @Override
            public void onSuccess(Response response) {
                CompleteInfoActivity mvpView = getView();
                if (mvpView == null) {
                    return;
                }
                mvpView.showSubmitSuccess();
                LogUtil.i(TAG, "sendShareWebMsg onSuccess: " + response);
                // 清空可进入资料完善界面分享网页入口的时刻
                SharedManager.getInstance(context).saveLong(COMPLETE_INFO_LAST_REMIND_TIME, 0L);
                CompleteInfoBigDataSender.doBigDataSendSuccess();
            }

            @Override
            public void onFailure(Response response) {
                CompleteInfoActivity mvpView = getView();
                if (mvpView == null) {
                    return;
                }
                mvpView.showSubmitError(context.getString(R.string.send_msg_fail));
                // The error is shown first, then the stored message is removed asynchronously.
                deleteChatMsg(response);
                LogUtil.i(TAG, "sendShareWebMsg onFailure: " + response);
            }

        });
    }

    /**
     * 删除聊天消息
     *
     * @param response 发送消息回调
     */
    private void deleteChatMsg(SendMessageListener.Response response) {
        // Null responses and empty ids are skipped. Otherwise the message is looked up by id on
        // the io scheduler and passed to the space manager service if the router returns one.
        // Errors are only logged, and the view is never notified.
        if (response == null) {
            LogUtil.d(TAG, "deleteChatMsg:response is null");
            return;
        }
        String msgId = response.getMsgId();
        LogUtil.d(TAG, "deleteChatMsg:msgId=" + msgId);
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        Observable.just(msgId)
                .map(new Func1<String, String>() {

                    @Override
                    public String call(String id) {
                        DbChatMessage dbChatMessage = DBServeImpl.getInstance(context.getApplicationContext()).queryConversationMessage(id);
                        ISpaceManagerService spaceService = XtcRouter.getService(ISpaceManagerService.class);
                        if (spaceService != null) {
                            spaceService.deleteMessage(dbChatMessage);
                        }
                        return id;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.d(TAG, "deleteChatMsg", throwable);
                    }
                })
                .subscribe(new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "deleteChatMsg onError : ", throwable);
                    }
                });
    }

    /**
     * 生成分享图标，并保存到本地
     *
     * @return path, 生成失败为null
     */
    private String generateLocalPath() {
        // Decodes the bundled drawable and writes it to files/share/<current millis>.png, so each
        // call creates a new file. Returns the path, or null when creating or writing the file
        // fails.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.complete_info_h5);
        String filePath = context.getFilesDir().getPath() + "/share/" + System.currentTimeMillis() + ".png";
        if (!FileUtils.createFile(filePath)) {
            LogUtil.e(TAG, "getIconByteArray:  create file failed");
            return null;
        }
        try (
            OutputStream outputStream = new FileOutputStream(filePath);
        ) {
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, outputStream);
        } catch (IOException e) {
            LogUtil.e(TAG, "getIconByteArray: " + e);
            return null;
        }
        bitmap.recycle();
        return filePath;
    }

    /**
     * 获取intent传递过来的app显示名称参数，如果没有，返回缺省的应用名称
     *
     * @return appName
     */
    private String getAppName() {
        // Uses the EXTRA_APP_NAME extra, or R.string.app_name when it is absent or empty.
        String appName = intent.getStringExtra("EXTRA_APP_NAME");
        if (TextUtils.isEmpty(appName)) {
            appName = context.getResources().getString(R.string.app_name);
        }
        return appName;
    }

    /**
     * 获取intent传递过来的包名参数，如果没有，返回缺省值：微聊的包名
     *
     * @return packageName
     */
    private String getPackageName() {
        // Falls back to "com.brirevan.weichat" when the extra is missing or empty.
        String packageName = intent.getStringExtra("EXTRA_PACKAGE_NAME");
        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.brirevan.weichat";
        }
        return packageName;
    }

    /**
     * 获取intent传递的bitmap转为byte数组
     *
     * @return icon byte array , nullable
     */
    private byte[] getIconByteArray() {
        // Uses the EXTRA_ICON bitmap if present, otherwise the bundled drawable. The bitmap is
        // converted to bytes, then recycled.
        Bitmap icon = intent.getParcelableExtra("EXTRA_ICON");
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_more_weichat);
        }
        byte[] bitmapToByteArray = BitmapUtil.bitmapToByteArray(icon);
        icon.recycle();
        return bitmapToByteArray;
    }

    public void doBigDataIntoWay() {
        // -1 when EXTRA_INTO_WAY is absent. The value is forwarded unchanged.
        int intoWay = intent.getIntExtra("EXTRA_INTO_WAY", -1);
        CompleteInfoBigDataSender.doBigDataIntoWay(intoWay);
    }
}
