package com.brirevan.data.group.serve.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.event.ChatData;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.common.util.NotifyIdUtil;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.bean.GroupNoticeEventBean;
import com.brirevan.data.group.dao.GroupNoticeDbImpl;
import com.brirevan.data.group.net.bean.DeleteGroupNoticeBean;
import com.brirevan.discovery.service.notification.INotificationService;
import com.brirevan.log.LogUtil;
import com.brirevan.router.XtcRouter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

abstract public class IGroupNoticeDeleteStrategy {

    private static final String TAG = "IGroupNoticeDeleteStrategy";

    public GroupNoticeDbImpl noticeDb;

    private DBServeImpl dbServe;

    public IGroupNoticeDeleteStrategy(Context context) {
        if (context == null) {
            return;
        }
        noticeDb = GroupNoticeDbImpl.getInstance(context.getApplicationContext());
        dbServe = DBServeImpl.getInstance(context.getApplicationContext());
    }

    abstract public boolean checkNoticeDeletable(DbChatConversation dbConversation,
            String noticeId, String msgId);

    public Observable<DeleteGroupNoticeBean> deleteGroupNotice(final DbGroupNotice dbGroupNotice) {
        return Observable.just(dbGroupNotice)
                .map(new Func1<DbGroupNotice, DeleteGroupNoticeBean>() {
                    @Override
                    public DeleteGroupNoticeBean call(DbGroupNotice groupNotice) {
                        DeleteGroupNoticeBean deleteGroupNoticeBean = new DeleteGroupNoticeBean();
                        if (groupNotice == null) {
                            deleteGroupNoticeBean.setResult(-1);
                            return deleteGroupNoticeBean;
                        }

                        String msgId = groupNotice.getMsgId();
                        DeleteGroupNoticeBean deleteNoticeMessage = deleteNoticeMessage(msgId,
                                deleteGroupNoticeBean);
                        if (deleteNoticeMessage == null) {
                            LogUtil.e(TAG, "deleteGroupNoticeBean is null ");
                            return null;
                        }

                        boolean deleteMsg =
                                deleteNoticeMessage.isResult() == 3 || deleteNoticeMessage.isResult() == 4;
                        LogUtil.i(TAG, "deleteMsg :" + deleteMsg);
                        if (deleteMsg) {
                            boolean deleteGroupNotice = deleteLocalNotice(groupNotice);
                            if (deleteGroupNotice) {
                                deleteNoticeMessage.setDbGroupNotice(groupNotice);
                                deleteNoticeMessage.setResult(1);
                            } else {
                                deleteNoticeMessage.setResult(-1);
                            }
                            LogUtil.i(TAG, "deleteGroupNotice :" + deleteGroupNotice);
                        }

                        return deleteNoticeMessage;
                    }
                }).map(new Func1<DeleteGroupNoticeBean, DeleteGroupNoticeBean>() {
                    @Override
                    public DeleteGroupNoticeBean call(DeleteGroupNoticeBean data) {
                        if (data == null) {
                            data = new DeleteGroupNoticeBean();
                            data.setResult(-1);
                            return data;
                        }

                        // 删除失败时, 检查通知数据库里该条公告是否还存在
                        if (data.isResult() == -1) {
                            DbGroupNotice localNotice = noticeDb.queryNoticeById(
                                    dbGroupNotice.getNoticeId());
                            LogUtil.i(TAG, "删除失败, 检查本地数据库是否还存在 "
                                    + "isHaveNotice :" + (localNotice != null));
                            data.setResult(localNotice == null ? 1 : -1);
                        }
                        return data;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public void handleDeleteNoticePush(final Context context, DbGroupNotice dbGroupNotice) {
        LogUtil.i(TAG, "收到删除群公告推送");
        deleteGroupNotice(dbGroupNotice)
                .subscribe(new Subscriber<DeleteGroupNoticeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, e);
                    }

                    @Override
                    public void onNext(DeleteGroupNoticeBean deleteGroupNoticeBean) {
                        handleDeleteResult(deleteGroupNoticeBean);
                    }

                    private void handleDeleteResult(DeleteGroupNoticeBean deleteGroupNoticeBean) {
                        if (deleteGroupNoticeBean == null) {
                            return;
                        }
                        LogUtil.i(TAG, "删除群公告  DeleteGroupNoticeBean:" + deleteGroupNoticeBean);

                        if (deleteGroupNoticeBean.isResult() == 1) {
                            DbChatMessage dbChatMessage = deleteGroupNoticeBean.getDbChatMessage();
                            if (dbChatMessage != null && dbChatMessage.getConversationId() != 0) {
                                HandlerUtil.runOnBackground(() -> clearConversationState(context,
                                        dbChatMessage));

                                ChatData chatData = new ChatData();
                                chatData.setType(-5);
                                EventBus.getDefault().post(chatData);
                            }

                            GroupNoticeEventBean noticeEventBean = new GroupNoticeEventBean(2);
                            noticeEventBean.setDbChatMessage(deleteGroupNoticeBean.getDbChatMessage());
                            noticeEventBean.setDbGroupNotice(deleteGroupNoticeBean.getDbGroupNotice());
                            EventBus.getDefault().post(noticeEventBean);
                        }
                    }

                    private void clearConversationState(Context context, DbChatMessage dbChatMessage) {
                        // 清除该会话的通知栏、小红点及未读数
                        clearUnreadNoticeState(context, dbChatMessage.getConversationId(),
                                dbChatMessage.getConversationType());
                    }
                });
    }

    private void clearUnreadNoticeState(Context context, long conversationId, int conversationType) {
        INotificationService service = XtcRouter.getService(INotificationService.class);

        DbChatConversation querykeyConversation = dbServe.queryConversation(conversationId,
                conversationType);
        boolean isSystem = querykeyConversation != null
                && querykeyConversation.getIsNewGroupNotice() == 1;
        if (isSystem) {
            // 减少该会话的未读数
            dbServe.reduceConversationUnreadCount(conversationId, conversationType, true);

            // 更新未读消息数
            service.sendUnreadNumber(TAG);

            // 删除通知栏该会话级别的未读
            service.clearConversationNotification(((int) conversationId));
            service.clearConversationNotification(
                    NotifyIdUtil.getGroupNoticeId(((int) querykeyConversation.getConversationId())));

            // 刷新该会话
            ProviderNotifyUtils.notifyItemConversationChange(context,
                    dbServe.queryConversation(conversationId, conversationType));

            LogUtil.d(TAG, "未读公告已被删除，更新OS微聊会话");
        } else {
            LogUtil.i(TAG, "对应会话列表是否存在：" + (querykeyConversation != null)
                    + "  不需要清理通知栏，小红点，减少未读数");
        }
    }

    private DeleteGroupNoticeBean deleteNoticeMessage(String msgId,
            DeleteGroupNoticeBean deleteGroupNoticeBean) {
        if (TextUtils.isEmpty(msgId)) {
            LogUtil.w(TAG, "msgId is null，not find need delete msg");
            deleteGroupNoticeBean.setResult(4);
            return deleteGroupNoticeBean;
        }

        if (deleteGroupNoticeBean == null) {
            return null;
        }

        DbChatMessage dbChatMessage = dbServe.queryConversationMessage(msgId);
        if (dbChatMessage != null && dbChatMessage.getMsgType() == 128) {
            boolean deleted = dbServe.deleteConversationMessage(msgId);
            if (deleted) {
                deleteGroupNoticeBean.setDbChatMessage(dbChatMessage);
                deleteGroupNoticeBean.setResult(3);
            } else {
                deleteGroupNoticeBean.setResult(-1);
            }
            return deleteGroupNoticeBean;
        }
        // msgId对应的消息不存在或不是群公告消息
        deleteGroupNoticeBean.setResult(4);
        LogUtil.w(TAG, "对应群公告消息不存在");
        return deleteGroupNoticeBean;
    }

    /**
     * @return true:表示本地删除成功
     */
    private boolean deleteLocalNotice(DbGroupNotice dbGroupNotice) {
        if (dbGroupNotice == null) {
            return false;
        }
        return noticeDb.deleteNotice(dbGroupNotice.getNoticeId());
    }

    public void clearOverLimitNotices(DbChatConversation dbConversation, int limit) {
        if (dbConversation == null) {
            return;
        }
        long conversationId = dbConversation.getConversationId();
        noticeDb.queryNoticesPageAsync(String.valueOf(conversationId), limit,
                Integer.MAX_VALUE)
                .flatMap(new Func1<List<DbGroupNotice>, Observable<Boolean>>() {

                    @Override
                    public Observable<Boolean> call(List<DbGroupNotice> deletingDbNoticeList) {
                        if (deletingDbNoticeList != null && deletingDbNoticeList.size() > 0) {
                            return noticeDb.deleteNoticesAsync(deletingDbNoticeList);
                        } else {
                            LogUtil.i(TAG, "删除超限公告为空，不做处理");
                            return Observable.just(Boolean.FALSE);
                        }
                    }
                }).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        handleClearResult(isSuccess);
                    }

                    private void handleClearResult(boolean isSuccess) {
                        if (isSuccess) {
                            LogUtil.i(TAG, "超限公告清除成功");
                        }
                    }
                });
    }
}
