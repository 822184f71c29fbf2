/*
 * Declares Retrofit endpoints used by chat: approving a group join audit, pushing unsupported
 * messages to the file assistant, fetching dialog background account and image data, and reading
 * the sensitive-word list version. Each method returns an RxJava Observable, so a request is sent
 * only when a caller subscribes.
 */
package com.brirevan.chat.message.net.interfaces;

import com.brirevan.bean.chat.AudioTypeRespond;
import com.brirevan.chat.message.net.bean.AccountDataParam;
import com.brirevan.chat.message.net.bean.AgreeApplyBody;
import com.brirevan.chat.message.net.bean.AgreeApplyDataNew;
import com.brirevan.chat.message.net.bean.DialogDataParam;
import com.brirevan.chat.message.net.bean.PushUnSupportBody;
import com.brirevan.data.safety.net.bean.NetSensitiveWordBean;
import com.brirevan.httplib.bean.NetBaseResult;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * agreeApply is the only method here whose response is not wrapped in NetBaseResult; the others
 * carry their payload inside that envelope.
 */
public interface ChatHttp {

    /**
     * 同意申请
     */
    @POST("/watchfriend/group/audit")
    Observable<AgreeApplyDataNew> agreeApply(@Body AgreeApplyBody agreeApplyBody);
    /**
     * 推送不支持的消息
     */
    @POST("/group-chat/fileAssistant/pushUnSupport")
    Observable<NetBaseResult<String>> pushUnSupport(@Body PushUnSupportBody pushUnSupportBody);

    /**
     * 对话框背景组版本号
     */
    @POST("/dialogaccount/getAccountData")
    Observable<NetBaseResult<AudioTypeRespond>> getAccountData(@Body AccountDataParam param);


    /**
     * 对话框背景组背景图数据
     */
    @POST("/dialogaccount/getDialogData")
    Observable<NetBaseResult<AudioTypeRespond>> getDialogData(@Body DialogDataParam param);

    /**
     * 关键词版本
     */
    @GET("censor-service/sensitiveWord/getUUID")
    Observable<NetBaseResult<NetSensitiveWordBean>> selectWordListVersion();
}
