/*
 * Wraps the conversation HTTP endpoints as RxJava Observables. Each method builds
 * IConversationHttp from the inherited httpClientProxy, using a base URL from BaseUrlManager and
 * the inherited context. It then calls one endpoint and maps the response through
 * HttpRxJavaCallback, so subscribers receive the declared payload type. Teacher remarks use the
 * gateway URL, and every other call uses the chat URL. The methods ending in Sync differ only in
 * building the client with requestSync instead of request.
 */
package com.brirevan.conversation.net;

import android.content.Context;

import com.brirevan.common.base.BaseHttpServiceProxy;
import com.brirevan.conversation.net.bean.DeleteFriendParam;
import com.brirevan.conversation.net.bean.NetFamilyConversation;
import com.brirevan.conversation.net.bean.UpdateFriendRemarkParam;
import com.brirevan.conversation.net.bean.UpdateGroupRemarkParam;
import com.brirevan.conversation.net.bean.UpdateTeacherRemarkParam;
import com.brirevan.basics.conversation.serve.bean.WatchParam;
import com.brirevan.conversation.net.interfaces.IConversationHttp;
import com.brirevan.export.group.bean.NetFriend;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.httplib.net.HttpRxJavaCallback;
import com.brirevan.msg.bean.FriendMsg;

import java.util.List;

import rx.Observable;

/**
 * 会话消息相关代码
 */

public class ConversationChatHttpProxy extends BaseHttpServiceProxy {

    public ConversationChatHttpProxy(Context context) {
        super(context);
    }

    /**
     * 修改好友备注
     *
     * @param updateRemarkParam
     * @return
     */
    public Observable<String> updateFriendRemark(UpdateFriendRemarkParam updateRemarkParam) {
        // The service interface is built again on every call; nothing is cached in this class.
        IConversationHttp iConversationHttp = httpClientProxy.request(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class);
        return iConversationHttp.updateFriendRemake(updateRemarkParam)
                .map(new HttpRxJavaCallback());
    }

    /**
     * 修改教师备注
     *
     * @param updateRemarkParam
     * @return
     */
    public Observable<String> updateTeacherRemark(UpdateTeacherRemarkParam updateRemarkParam) {
        // Unlike the friend and group remark updates, the teacher update goes to the gateway base
        // URL.
        IConversationHttp iConversationHttp = httpClientProxy.request(BaseUrlManager.getGatewayUrl(context)
                , IConversationHttp.class);
        return iConversationHttp.updateTeacherRemake(updateRemarkParam)
                .map(new HttpRxJavaCallback());
    }

    /**
     * 修改群聊备注
     *
     * @param updateRemarkParam
     * @return
     */
    public Observable<String> updateGroupRemark(UpdateGroupRemarkParam updateRemarkParam) {
        IConversationHttp iConversationHttp = httpClientProxy.request(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class);
        return iConversationHttp.updateGroupRemake(updateRemarkParam)
                .map(new HttpRxJavaCallback());
    }


    /**
     * 删除好友
     *
     * @param deleteFriendParam
     * @return
     */
    public Observable<String> deleteFriend(DeleteFriendParam deleteFriendParam) {
        // Takes the whole DeleteFriendParam and emits a String result, like the remark updates.
        IConversationHttp iConversationHttp = httpClientProxy.request(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class);
        return iConversationHttp.deleteFriend(deleteFriendParam)
                .map(new HttpRxJavaCallback());
    }

    /**
     * Uses request, as every non-Sync method here does. getFamilyConversationInfoSync below calls
     * the same endpoint with requestSync.
     */
    public Observable<NetFamilyConversation> getFamilyConversationInfo(String watchId) {
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class)
                .getFamilyConversationInfo(watchId)
                .map(new HttpRxJavaCallback());
    }

    public Observable<NetFamilyConversation> getFamilyConversationInfoSync(String watchId) {
        return httpClientProxy.requestSync(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class)
                .getFamilyConversationInfo(watchId)
                .map(new HttpRxJavaCallback());
    }

    /**
     * postWatchInfo and getFriendListSync call the same watchInfo endpoint with the same parameter
     * and both return a list of NetFriend. Only the client builder differs.
     */
    public Observable<List<NetFriend>> postWatchInfo(final WatchParam watchParam){
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class)
                .watchInfo(watchParam)
                .map(new HttpRxJavaCallback());
    }

    public Observable<List<NetFriend>> getFriendListSync(final WatchParam watchParam){
        return httpClientProxy.requestSync(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class)
                .watchInfo(watchParam)
                .map(new HttpRxJavaCallback());
    }

    /**
     * 消息已读回执
     *
     * @param dialogId
     * @param receiptId
     * @return
     */
    public Observable<FriendMsg> remoteAddReceipt(String dialogId, String receiptId) {
        // Sends the dialog id and receipt id as given and emits the FriendMsg produced by the
        // callback mapping.
        return httpClientProxy.request(BaseUrlManager.getChatUrl(context)
                , IConversationHttp.class)
                .remoteAddReceipt(dialogId, receiptId)
                .map(new HttpRxJavaCallback());
    }
}
