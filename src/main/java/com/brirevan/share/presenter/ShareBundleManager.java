/*
 * Parses and validates a share request bundle sent by another app, keeps the parsed request in
 * mutable fields, and builds the reply sent back through ICheckBundleCallback. checkBundle chains
 * the following stages on an IO thread: bundle parsing, a database lookup of the app's share
 * record, a network refresh when that record is missing or expired, a database write of refreshed
 * data, and a limits check. It then reports on the main thread, where code 1 triggers checkSuccess
 * and any other code becomes a response. Each send*Response method builds a Response with a fixed
 * code and passes it to sendResponse. sendResponse stamps the transaction and conversation, may
 * upload a share event, and turns the reply into an Intent for either the chat screen or the
 * requesting app's class.
 */
package com.brirevan.share.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.discovery.service.chat.IChatMessageService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;
import com.brirevan.share.bean.DbAppShare;
import com.brirevan.share.bigdata.ShareBigDataSender;
import com.brirevan.share.bigdata.ShareMsgEntity;
import com.brirevan.share.callback.ICheckBundleCallback;
import com.brirevan.share.model.DbAppShareImpl;
import com.brirevan.share.model.NetManager;
import com.brirevan.share.model.bean.NetAppShare;
import com.brirevan.share.other.BundleParseException;
import com.brirevan.share.util.ShareUtils;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.communication.SendMessageToXTC.Response;
import com.brirevan.shareapi.share.interfaces.Scene;
import com.brirevan.shareapi.share.manager.ShareSupportManager;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.utils.encode.AESUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class ShareBundleManager {

    private static final String TAG = "Share_Msg_" + ShareBundleManager.class.getSimpleName();

    /**
     * 应用包名
     */
    String packageName;
    /**
     * 应用名
     */
    String name;
    /**
     * 应用icon
     */
    byte[] icon;
    /**
     * 事物名
     */
    String transaction;
    /**
     * 应用回调类名
     */
    private String className;
    /**
     * 是否跳转到chat界面
     */
    private int jumpFlag;
    /**
     * Database access for stored app share records: query, insert, update and token update.
     */
    private final DbAppShareImpl dbAppShareImpl;
    /**
     * Fetches app share info from the server when the local record is missing or past its
     * deadline.
     */
    private final NetManager netManager;
    /**
     * Receives checkSuccess and every outgoing Intent, and if it is null sendResponse drops all
     * replies.
     */
    private final ICheckBundleCallback checkBundleCallback;
    /**
     * 消息内容
     */
    XTCShareMessage xtcShareMessage;
    /**
     * chat conversation id
     */
    private String conversionId;
    /**
     * 应用的key
     */
    private String appKey;
    private String token;
    /**
     * 分享的场景
     */
    Scene scene;
    /**
     * 数据库app
     */
    private DbAppShare localApp;
    /**
     * 分享到联系人的title
     */
    private String shareConversationTitle;
    private Context mContext;
    /**
     * Set once by the constructor, and value 1 makes sendResponse upload a share event for every
     * reply.
     */
    private int shareType;
    /**
     * Set by setDbChatConversation. It supplies the title and receiver for replies and events, and
     * it is serialised into the chat Intent on success.
     */
    private DbChatConversation dbChatConversation;

    public ShareBundleManager(Context context, int shareType, final ICheckBundleCallback checkBundleCallback) {
        dbAppShareImpl = new DbAppShareImpl(context);
        netManager = new NetManager(context);
        this.checkBundleCallback = checkBundleCallback;
        mContext = context;
        this.shareType = shareType;
    }

    void checkBundle(Bundle bundle) {
        // A bundle taken from another app's Intent may have no class loader, and setting ours lets
        // Request.fromBundle read this app's parcelable classes.
        if (bundle != null && bundle.getClassLoader() == null) {
            bundle.setClassLoader(getClass().getClassLoader());
        }
        // Every stage writes or reads manager fields such as appKey, packageName and localApp, and
        // sendResponse reads them later, so these fields hold the state of the latest request. An
        // error at any stage skips the remaining stages and goes straight to onError.
        Observable.just(bundle)
                .flatMap(new Func1<Bundle, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Bundle bundle) {
                        return parseExtra(bundle);
                    }
                })
                .map(new Func1<Boolean, DbAppShare>() {
                    @Override
                    public DbAppShare call(Boolean isParseSuccess) {
                        return queryAppFromDb(isParseSuccess);
                    }
                })
                .flatMap(new Func1<DbAppShare, Observable<?>>() {
                    @Override
                    public Observable<?> call(DbAppShare dbAppShare) {
                        return queryAppFromNet(dbAppShare);
                    }
                })
                .map(new Func1<Object, DbAppShare>() {
                    @Override
                    public DbAppShare call(Object object) {
                        return updateAppToDatabase(object);
                    }
                })
                .map(new Func1<DbAppShare, Response>() {
                    @Override
                    public Response call( DbAppShare dbAppShare ) {
                        return checkArgAndCompatible( dbAppShare );
                    }
                })
                .doOnNext( new Action1<Response>() {
                    @Override
                    public void call( Response response ) {
                        // Runs for every Response from the limits check, whatever its code, and
                        // stores a fresh token for the package.
                        dbAppShareImpl.updateToken( packageName, ShareUtils.createToken() );
                    }
                } )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Parse errors become code 6 replies and all other errors become code 100,
                        // in checkBundleError.
                        checkBundleError(e);
                    }

                    @Override
                    public void onNext(Response response) {
                        checkBundleFinish(response);
                    }
                } );
    }

    /**
     * A synchronous, lighter form of checkBundle that fills only class name, package and jump
     * flag, so sendResponse can route a reply without validation. A null bundle leaves the earlier
     * values in place.
     */
    public void onlyParseClassName(Bundle bundle){
        LogUtil.d(TAG, "onlyParseClassName");
        if (bundle == null) {
            return;
        }
        if (bundle != null && bundle.getClassLoader() == null) {
            bundle.setClassLoader(getClass().getClassLoader());
        }
        /* class name */
        className = bundle.getString("_xtc_api_class_name");
        packageName = bundle.getString("_xtc_api_package");
        jumpFlag = bundle.getInt("_xtc_api_app_jump_flag");
    }

    /**
     * 不支持的消息类型
     */
    void sendNotSupportResponse() {
        // Code 5 is also produced by checkArgAndCompatible for a type that checkShareType rejects.
        Response response = new Response();
        response.setCode(5);
        response.setErrorDesc("non support type !");
        sendResponse(response);
    }

    void sendSuccessResponse(){
        Response response = new Response();
        response.setCode(1);
        response.setErrorDesc("send share success !");
        sendResponse(response);
    }
    void sendFailResponse(){
        Response response = new Response();
        // Same code 100 as sendOtherResponse, but with a fixed description and no exception text.
        response.setCode(100);
        response.setErrorDesc("other error happen : send fail! ");
        sendResponse(response);
    }

    void sendCancelResponse(){
        Response response = new Response();
        response.setCode(2);
        response.setErrorDesc("cancel share !");
        sendResponse(response);
    }

    void sendSceneForbidResponse() {
        LogUtil.d(TAG,"this scene have bean forbid!");
        Response response = new Response();
        response.setCode(10);
        response.setErrorDesc("this scene have bean forbid!");
        sendResponse(response);
    }

    void sendNoFriendResponse() {
        LogUtil.d(TAG, "no share friend!");
        Response response = new Response();
        response.setCode(11);
        response.setErrorDesc("other error happen : no share friend");
        sendResponse(response);
    }

    void sendOtherResponse(Throwable e){
        LogUtil.d(TAG,"other error happen : " + e.toString());
        Response response = new Response();
        response.setCode(100);
        response.setErrorDesc("other error happen : " + e.toString());
        sendResponse(response);
    }

    void setConversionId(long iDbConversationId) {
        // An id of -1 is kept as the plain string "-1", and any other id is encrypted with AESUtil
        // before it goes into replies. For example, id 42 yields the AESUtil.encrypt output for
        // "42", not "42" itself.
        if (iDbConversationId == -1) {
            this.conversionId = String.valueOf(iDbConversationId);
        }else {
            this.conversionId = AESUtil.encrypt(String.valueOf(iDbConversationId), "AES_KEY_16_BYTES");
        }
        LogUtil.d(TAG, "conversion id = " + iDbConversationId + " aes result = " + conversionId);
    }

    void setDbChatConversation(DbChatConversation dbChatConversation) {
        this.dbChatConversation = dbChatConversation;
    }

    /* 解析额外参数 */
    private Observable<Boolean> parseExtra(Bundle bundle) {
        LogUtil.d(TAG, "start parse extra!");
        // A null bundle fails at once, and onError turns the BundleParseException into a code 6
        // reply.
        if (bundle == null) {
            return Observable.error(new BundleParseException( "argument exception: bundle is null !" ));
        }
        /* key */
        appKey =  bundle.getString("_xtc_api_app_key");
        /* token */
        token =  bundle.getString("_xtc_api_app_token");
        /* icon */
        icon = bundle.getByteArray("_xtc_api_app_icon");
        /* name */
        name =  bundle.getString("_xtc_api_app_name");
        /* class name */
        className = bundle.getString("_xtc_api_class_name");
        packageName = bundle.getString("_xtc_api_package");
        jumpFlag = bundle.getInt("_xtc_api_app_jump_flag");
        /* SendMessageToXTC */
        SendMessageToXTC.Request request = new SendMessageToXTC.Request().fromBundle( bundle );
        /* transaction */
        transaction = request.getTransaction();
        /* share message */
        xtcShareMessage = request.getMessage();
        scene = request.getScene();
        LogUtil.d(TAG, "share transaction = " + transaction);

        // Checks run in this order and stop at the first failure, so only the first missing field
        // is reported. For example, a bundle lacking both transaction and app key reports only the
        // transaction.
        if (TextUtils.isEmpty(transaction)) {
            LogUtil.e(TAG, "transaction is null!");
            return Observable.error(new BundleParseException( "argument exception: transaction is empty !" ));
        }else if (TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "app key is null!");
            return Observable.error(new BundleParseException( "argument exception: localApp key is empty !" ));
        }else if (TextUtils.isEmpty(className)) {
            LogUtil.e(TAG, "class name is null!");
            return Observable.error(new BundleParseException( "argument exception: class name is empty!" ));
        }else if (TextUtils.isEmpty(packageName)) {
            LogUtil.e(TAG, "package name is null!");
            return Observable.error(new BundleParseException( "argument exception: package name is empty!" ));
        } else if (TextUtils.isEmpty(name)) {
            LogUtil.e(TAG, "app name is null!");
            return Observable.error(new BundleParseException( "argument exception: name is empty!" ));
        }else if (icon == null || icon.length == 0) {
            LogUtil.e(TAG, "icon is null!");
            return Observable.error(new BundleParseException("argument exception: icon is null!"));
        } else if (xtcShareMessage == null) {
            LogUtil.e(TAG, "xtc share message is null!");
            return Observable.error(new BundleParseException( "argument exception：share message is null !" ));
        } else if (scene == null) {
            LogUtil.e(TAG, "xtc scene is null!");
            return Observable.error(new BundleParseException("argument exception: scene is null !"));
        }
        // The true value only signals success to the next stage.
        return Observable.just(true);
    }

    /* 查询数据库中app */
    private DbAppShare queryAppFromDb( boolean isAllowShare ) {
        LogUtil.d(TAG, "start query app from database!");
        // Parse failures arrive as errors rather than false, but a false value would yield null
        // and so force a network query.
        if (!isAllowShare) {
            return null;
        }
        // Kept in localApp so updateAppToDatabase can carry over its share count and token and can
        // choose update over insert.
        localApp = dbAppShareImpl.queryApp( packageName );
        return localApp;
    }

    /* 查看是否需要到服务器上查询 */
    private Observable<?> queryAppFromNet(DbAppShare dbAppShare) {
        LogUtil.d(TAG, "start query app from net!");
        // The network is used when no local record exists or its deadline has passed. For example,
        // deadline 1000 with a current time of 1500 triggers a query, while a current time equal
        // to the deadline keeps the cached record.
        if (dbAppShare == null || System.currentTimeMillis() > dbAppShare.getDeadline()) {
            return netManager.queryAppInfo( packageName );
        }else {
            return Observable.just( dbAppShare );
        }
    }

    /* 更新app到数据库 */
    private DbAppShare updateAppToDatabase( Object appObject ) {
        if (appObject == null) {
            return null;
        }
        DbAppShare dbAppShare = null;
        // A cached record passes through unchanged and is not written back.
        if (appObject instanceof DbAppShare) {
            return (DbAppShare) appObject;
        }else if (appObject instanceof NetAppShare) {
            NetAppShare netAppShare = (NetAppShare) appObject;
            dbAppShare = new DbAppShare();
            dbAppShare.setPackageName(netAppShare.getPackageName());
            dbAppShare.setAppKey(netAppShare.getAppKey());
            dbAppShare.setMaxTimes(netAppShare.getMaxTimes());
            dbAppShare.setDeadline(netAppShare.getDeadline());
            dbAppShare.setAllow(netAppShare.getAllow());
            // Share count and token always come from the local record, never from the server.
            // Without an earlier record, the new one is inserted with times and token left at the
            // DbAppShare defaults.
            if (localApp != null) {
                dbAppShare.setTimes(localApp.getTimes());
                dbAppShare.setToken(localApp.getToken());
                dbAppShareImpl.updateApp( dbAppShare );
            }else {
                dbAppShareImpl.insertApp( dbAppShare );
            }
        }
        // Any other object type leaves this null, and checkArgAndCompatible answers that with code
        // 3.
        return dbAppShare;
    }

    /* 分享限制判断 */
    private Response checkArgAndCompatible (DbAppShare dbAppShare) {
        Response response = new Response();
        // Null means neither the database nor the network produced a usable record.
        if (dbAppShare == null) {
            response.setCode(3);
            response.setErrorDesc("query remote localApp error !");
            LogUtil.e(TAG,"query remote localApp is error !");
            return response;
        }

        // The support result is reported through ShareBigDataSender before any check, so it is
        // sent even when the share is then refused.
        int supportType = ShareSupportManager.getInstance(mContext).isSupportShareFunction(packageName);
        ShareBigDataSender.shareSupport(packageName, xtcShareMessage, supportType);
        // Checks stop at the first failure, and support values 2 and 3 refuse the app.
        if (supportType == 2
                || supportType == 3) {
            response.setCode(3);
            response.setErrorDesc("the current app does not support sharing");
            LogUtil.e(TAG,"the current app does not support sharing");
            return response;
        } else if (dbAppShare.getTimes() > dbAppShare.getMaxTimes()) {
            response.setCode(3);
            response.setErrorDesc("today share times exceed max times!");
            LogUtil.e(TAG,"today share times exceed max times!");
            return response;
        } else if (xtcShareMessage == null) {
            response.setCode(100);
            response.setErrorDesc("argument exception：share message is null !");
            LogUtil.e(TAG, "argument exception：share message is null !");
            return response;
        } else if (!checkShareType(xtcShareMessage.getType())) {
            response.setCode(5);
            response.setErrorDesc("share type not support!");
            LogUtil.e(TAG,"share type not support!");
            return response;
        } else if (!checkSum(dbAppShare)) {
            response.setCode(3);
            response.setErrorDesc("localApp key not equals!");
            LogUtil.e(TAG,"localApp key not equals!");
            return response;
        }
        else {
            response.setCode(1);
        }
        return response;
    }

    /* 检查bundle是否正确 */
    private void checkBundleFinish(Response response) {
        // Only code 1 sends nothing to the caller here, and the presenter continues through
        // checkSuccess.
        if (response.getCode() == 1) {
            checkBundleCallback.checkSuccess();
        }else {
            sendResponse(response);
        }
    }

    /* 解析失败，返回错误信息 */
    private void checkBundleError(Throwable error) {
        Response response = new Response();
        // Bundle parse problems get code 6 with the exception text. Anything else, such as a
        // database or network failure, gets code 100.
        if (error instanceof BundleParseException) {
            response.setCode(6);
            response.setErrorDesc(error.toString());
        }else {
            response.setCode(100);
            response.setErrorDesc("other error happen : " + error.toString());
        }
        LogUtil.d(TAG,response.getErrorDesc());
        sendResponse(response);
    }

    /* 发送response */
    private void sendResponse(Response response) {
        if (response == null) {
            LogUtil.d(TAG,"response is null! ");
            return;
        }
        // Without a callback nothing is sent, and the share event below is skipped too.
        if (checkBundleCallback == null) {
            LogUtil.d(TAG,"checkBundleCallback is null! ");
            return;
        }
        // Every reply carries the request's transaction and the id from setConversionId, which is
        // null if that method was never called.
        response.setTransaction(transaction);
        response.setConversationId(conversionId);
        if (dbChatConversation != null) {
            response.setConversationTitle(dbChatConversation.getTitle());
        }

        // AbstractSharePresenter's constructor passes 1, so its managers upload an event for every
        // reply.
        if (1 == shareType) {
            uploadShareEvent(response.getCode(), response.getErrorDesc());
        }

        Bundle bundle = new Bundle();
        response.toBundle( bundle );
        LogUtil.d(TAG, "jump flag =  " + jumpFlag);
        // With jump flag 1, a successful share opens the chat screen for dbChatConversation
        // through the router's IChatMessageService, and a failure goes back to the requesting
        // app's class with the reply extras. Any other flag always returns to the requesting app.
        if (jumpFlag == 1) {
            if (response.getCode() == 1) {
                IChatMessageService iChatMessageService = XtcRouter.getService( IChatMessageService.class);
                Intent part = new Intent();
                part.putExtra("dbConversation", JSONUtil.toJSON(dbChatConversation));
                part.putExtra("dbConversation_saved", true);
                part.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Intent intent = iChatMessageService.getChatActivityIntent(mContext, part);
                checkBundleCallback.sendResponse(intent);
            }else {
                // Without a package or class there is no target, so the callback receives a null
                // Intent.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                    LogUtil.d(TAG,"packageName or className is null! ");
                    checkBundleCallback.sendResponse(null);
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(packageName, className);
                intent.putExtras(bundle);
                ShareBigDataSender.enjoyShareResult( packageName, name, 0L, "fail" );
                checkBundleCallback.sendResponse(intent);
            }
        }else {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
                LogUtil.d(TAG,"packageName or className is null! ");
                checkBundleCallback.sendResponse(null);
                return;
            }
            if (response.getCode() != 1) {
                ShareBigDataSender.enjoyShareResult( packageName, name, 0L, "fail" );
            }
            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            // Only this path tags the reply extras with the from-type key.
            bundle.putString("_xtc_api_from_type", "_xtc_api_from_weichat");
            intent.putExtras(bundle);
            checkBundleCallback.sendResponse(intent);
        }
    }

    public void uploadShareEvent(int code, String errorDes) {
        LogUtil.d(TAG, "uploadShareEvent");
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        shareMsgEntity.transaction = transaction;
        if (dbChatConversation != null) {
            // Conversation type 3 is recorded as a single chat addressed by watch id, and other
            // types use the numeric conversation id. With no conversation set, the receiver stays
            // unset.
            if (dbChatConversation.getConversationType() == 3) {
                shareMsgEntity.receiver = dbChatConversation.getWatchId();
                shareMsgEntity.singleChat = true;
            } else {
                shareMsgEntity.receiver = String.valueOf(dbChatConversation.getConversationId());
                shareMsgEntity.singleChat = false;
            }
        }
        shareMsgEntity.packageName = packageName;
        // Scene is always recorded as 1, whatever scene the request carried.
        shareMsgEntity.scene = 1;
        if (xtcShareMessage != null) {
            shareMsgEntity.contentType = xtcShareMessage.getType();
        }
        shareMsgEntity.shareType = shareType;
        shareMsgEntity.code = code;
        shareMsgEntity.errorDesc = errorDes;
        ShareBigDataSender.uploadShareResultEvent(shareMsgEntity);
    }

    /* 检查分享类型 */
    private boolean checkShareType(int type) {
        // Must stay in step with the switch in AbstractSharePresenter.startSendInterval, and type
        // 5 is absent from both.
        return type == 1 || type == 2 || type == 6
                || type == 3 || type == 4
                || type == 7 || type == 8
                || type == 9;
    }

    /* 校验应用key与服务器登记的是否一致 */
    private boolean checkSum(DbAppShare dbAppShare) {
        return TextUtils.equals(appKey, dbAppShare.getAppKey());
    }
}
