/*
 * Removes a member from a group chat on the server, mirrors the removal in the local database, and
 * reports progress and outcome to an attached DeleteFriendView. Both public entry points follow
 * one path: check connectivity, show the deleting window, and send a request built from the
 * conversation and the member. A map step then runs on an io thread and, only when the server code
 * is "000001", deletes the member row and stores a prompt message through the shared GroupDbImpl
 * and GroupChatMsgCreator. The code then reaches the main thread, where refresh broadcasts are
 * sent and the view is told of success or failure. The class group path also reports a successful
 * removal through GroupBigDataSender.
 */
package com.brirevan.chat.group.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.constant.GroupStringConstant;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.chat.group.module.view.interfaces.DeleteFriendView;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.bigdata.bean.ClassGroupEntity;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.net.ClassGroupHttpProxy;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberBody;
import com.brirevan.data.group.net.bean.NormalGroupDelMemberResponse;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateBody;
import com.brirevan.data.group.net.bean.classgroupowner.DeleteClassmateResult;
import com.brirevan.data.group.serve.GroupServeImpl;
import com.brirevan.data.group.util.GroupChatMsgCreator;
import com.brirevan.discovery.service.conversation.IDataConversationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeleteFriendPresenter extends MvpBasePresenter<DeleteFriendView>{

    private static final String TAG = GroupStringConstant.TAG;

    private GroupDbImpl mGroupDBServe;
    private GroupChatMsgCreator msgCreator;
    private ClassGroupHttpProxy classGroupHttpProxy;
    private Context mContext;
    /**
     * The database helper comes from GroupDbImpl.getInstance, while the message creator is built
     * for this presenter. The context is kept for connectivity checks, service lookups and the big
     * data sender.
     */
    public DeleteFriendPresenter(Context context) {
        this.mContext = context;
        this.mGroupDBServe = GroupDbImpl.getInstance(context);
        this.msgCreator = new GroupChatMsgCreator(context);
        this.classGroupHttpProxy = new ClassGroupHttpProxy(context);
    }


    /**
     * Removes deleteMember from a normal group named by the conversation's dialog id. With no
     * connection nothing is sent and the view only gets showNetworkError. Any code the server
     * returns is passed on to onNext, so an unmatched code ends in showDelFail without going
     * through onError.
     */
    public void deleteFriend(final DbChatConversation dbChatConversation, final DbChatAccount deleteMember){

        // 检查网络是否可用
        if (!NetworkUtil.isConnected(mContext)) {
            // getView() is checked before every call because the view may be detached by then;
            // with no view the UI update is dropped.
            if (getView() != null) {
                getView().showNetworkError();
            }
            return;
        }
        if (getView() != null) {
            getView().showDeletingWindow();
        }
        // The server request names the group by dialog id and the member by account id, not by IM
        // account id.
        NormalGroupDelMemberBody body = new NormalGroupDelMemberBody();
        body.setDialogId(dbChatConversation.getDialogId());
        body.setMemberId(deleteMember.getAccountId());
        LogUtil.i(TAG, "deleteFriend: "+ body);
        // The map step runs on the io scheduler chosen by subscribeOn below, so the local database
        // writes in groupInfoUpdate happen off the main thread and finish before onNext sees the
        // code.
        GroupServeImpl.getInstance(mContext).deleteNormalGroupMember(body)
                .map(new Func1<NormalGroupDelMemberResponse, String>() {
                    @Override
                    public String call(NormalGroupDelMemberResponse delMemberResponse) {
                        LogUtil.i(TAG,"deleteFriend#call: " + delMemberResponse);
                        // Local data changes only for "000001"; for any other code the stored
                        // member list is left as it is and the code is just passed on.
                        if ("000001".equals(delMemberResponse.getCode())) {
                            // 移除删除的好友信息   插入通知消息
                            groupInfoUpdate(dbChatConversation.getConversationId(),deleteMember.getNickName()
                                    ,String.valueOf(deleteMember.getImAccountId()));
                        }
                        return delMemberResponse.getCode();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request or from the map step, such as a failing database
                        // write, end here and are shown as a plain delete failure.
                        LogUtil.e(TAG, "deleteFriend#onError: " , e);
                        if (getView() != null) {
                            getView().showDelFail();
                        }
                    }

                    @Override
                    public void onNext(String code) {
                        LogUtil.i(TAG, "deleteFriend#onNext: " + code);
                        // This runs on the main thread after the local update in map has finished;
                        // the view gets back the same conversation object that was passed in.
                        if ("000001".equals(code)) {
                            IDataConversationService conversationService =
                                    XtcRouter.getService(IDataConversationService.class);
                            if (conversationService != null) {
                                conversationService.sendUpdateDialogListBroadcast();
                                conversationService.sendUpdateCurrentConversationBroadcast();
                            }
                            if (getView() != null) {
                                getView().showDelSuccess(dbChatConversation);
                            }
                        } else {
                            if (getView() != null) {
                                getView().showDelFail();
                            }
                        }
                    }
                });
    }


    /**
     * Removes a member from a class group. The conversation's watch id is sent as the operator and
     * its IM dialog id names the group, where deleteFriend uses the dialog id. "000001" gives
     * success, "000033" gives showLowVersion, any other code gives showRemoveFail, and an error
     * still gives showDelFail.
     */
    public void deleteClassMate(final DbChatConversation dbChatConversation ,
                                final DbChatAccount deleteMember){
        if (!NetworkUtil.isConnected(mContext)) {
            if (getView() != null) {
                getView().showNetworkError();
            }
            return;
        }
        if (getView() != null) {
            getView().showDeletingWindow();
        }
        DeleteClassmateBody deleteClassmateBody = new DeleteClassmateBody();
        deleteClassmateBody.setOperateId(dbChatConversation.getWatchId());
        deleteClassmateBody.setMemberId(deleteMember.getAccountId());
        deleteClassmateBody.setImDialogId(dbChatConversation.getImDialogId());
        LogUtil.d("DeleteFriendPresent", "deleteClassmateBody  = " + deleteClassmateBody);
        GroupServeImpl.getInstance(mContext).deleteClassmate(deleteClassmateBody)
                .map(new Func1<DeleteClassmateResult, String>() {
                    @Override
                    public String call(DeleteClassmateResult result) {
                        LogUtil.i("DeleteFriendPresent", "deleteClassMate#call: " + result);
                        // As in deleteFriend, the member row and prompt message are written only
                        // for "000001" and only on the io thread.
                        if ("000001".equals(result.getCode())) {
                            classGroupInfoUpdate(dbChatConversation.getConversationId(), deleteMember.getNickName()
                                    , String.valueOf(deleteMember.getImAccountId()));
                        }
                        return result.getCode();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The throwable is logged by its message text only, unlike deleteFriend, which
                // logs the whole exception.
                LogUtil.e("DeleteFriendPresent", "deleteClassMate error \uff1a" + e.getMessage());
                if (getView() != null) {
                    getView().showDelFail();
                }
            }

            @Override
            public void onNext(String code) {
                LogUtil.i("DeleteFriendPresent", "deleteFriend#onNext: "+code);
                if ("000001".equals(code)) {
                    IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
                    if (conversationService != null) {
                        conversationService.sendUpdateDialogListBroadcast();
                        conversationService.sendUpdateCurrentConversationBroadcast();
                    }
                    if (getView() != null) {
                        getView().showDelSuccess(dbChatConversation);
                    }
                    // bd
                    deleteClassGroupEntity(String.valueOf(dbChatConversation.getImDialogId()),
                            deleteMember.getAccountId());
                } else if ("000033".equals(code)) {
                    // "000033" gets its own view message instead of the generic remove failure.
                    if (getView() != null) {
                        getView().showLowVersion();
                    }
                } else {
                    if (getView() != null) {
                        getView().showRemoveFail();
                    }
                }
            }
        });
    }

    /**
     * local db deleting this member and insert quit message to prompt other members
     *
     * @param conversationId conversation id
     * @param nickname nickname
     * @param imAccountId im account id
     */
    private void groupInfoUpdate(final long conversationId, final String nickname,
                                 final String imAccountId) {
        // The row is found by conversation id and IM account id, so callers pass getImAccountId as
        // a string, not the account id sent to the server.
        mGroupDBServe.deleteAccountByImId(conversationId, imAccountId);
        // set prompt message
        msgCreator.saveJoinGroupMsg(nickname, conversationId);
        // send broadcast to update dialog list
        IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
        if (conversationService != null) {
            conversationService.sendUpdateDialogListBroadcast();
            conversationService.sendUpdateCurrentConversationBroadcast();
        }
    }

    /**
     * Does the same steps as groupInfoUpdate for the class group path: drop the member row, store
     * the prompt message, then send the two refresh broadcasts.
     */
    private void classGroupInfoUpdate(final long conversationId,final String nickname,
                                      final String imAccountId){
        mGroupDBServe.deleteAccountByImId(conversationId,imAccountId);
        msgCreator.saveJoinGroupMsg(nickname,conversationId);
        IDataConversationService conversationService = XtcRouter.getService(IDataConversationService.class);
        if (conversationService != null) {
            conversationService.sendUpdateDialogListBroadcast();
            conversationService.sendUpdateCurrentConversationBroadcast();
        }
    }



    /**
     * Builds a removal report with the local watch id as actor, the given conversation id and the
     * removed member's account id, then hands it to GroupBigDataSender with the kept context.
     */
    private void deleteClassGroupEntity(final String conversationId, final String delMemberWatchId) {
        ClassGroupEntity entity = new ClassGroupEntity();
        entity.watchId = WeiChatApp.getWatchId();
        entity.conversationId = conversationId;
        entity.delMemberWatchId = delMemberWatchId;
        GroupBigDataSender.deleteClassGroupMember(mContext, entity);
    }

}
