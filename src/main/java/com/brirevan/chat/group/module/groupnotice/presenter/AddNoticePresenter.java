/*
 * Drives the add-group-notice screen: it submits a notice to the server, stores the returned
 * notice in the local database, then posts it into the current conversation as a group notice
 * message, reporting each outcome to the AddNoticeView. The server call and the map step,
 * including the database insert, run on an RxJava io thread; the subscriber runs on the main
 * thread. nowsubmitNotice holds the notice whose chat message is being sent, so that
 * deleteGroupNotice, called after a failure, removes that notice's local row. Every view call is
 * guarded by checkViewIsAttached, which returns true when the view is gone.
 */
package com.brirevan.chat.group.module.groupnotice.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.speech.AsrResultListener;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.groupnotice.bean.SubmitNoticeMapBean;
import com.brirevan.chat.group.module.view.interfaces.AddNoticeView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.dao.GroupNoticeDbImpl;
import com.brirevan.data.group.net.GroupNoticeHttpProxy;
import com.brirevan.data.group.net.bean.NoticeBean;
import com.brirevan.data.group.net.bean.SubmitNoticeBean;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.httplib.bean.NetBaseResult;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.GroupNoticeMsg;
import com.brirevan.msg.reouter.callback.SendMessageListener;
import com.brirevan.utils.encode.JSONUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddNoticePresenter extends MvpBasePresenter<AddNoticeView> {
    public static final String TAG = "AddNoticePresenter";
    private Context mContext;
    private GroupNoticeHttpProxy httpProxy;
    /**
     * Set in onNext once the server and database steps succeed, and cleared on Rx error, after a
     * send success, and after deleteGroupNotice; it is not cleared in the send onFailure path, so
     * a following deleteGroupNotice still sees it.
     */
    private GroupNoticeMsg nowsubmitNotice;
    private GroupNoticeDbImpl mGroupNoticeDbImpl;
    private GroupNoticeThemeServe mGroupNoticeThemeServe;
    private MessageServeImpl messageServe;
    private AsrResultListener mAsrResultListener;
    private boolean mIsAsrStarted = false;
    /**
     * Written into the request bean's cancel flag by revocationGroupNotice before the delete call.
     */
    public static final int REVOCATION_NOTICE = 1;

    /**
     * HTTP proxy and DAO get the application context, while the theme and message services are
     * singletons fetched with the given context; mContext itself is kept for network checks,
     * toasts, strings and message sending.
     */
    public AddNoticePresenter(Context context) {
        this.mContext = context;
        httpProxy = new GroupNoticeHttpProxy(mContext.getApplicationContext());
        mGroupNoticeDbImpl = new GroupNoticeDbImpl(mContext.getApplicationContext());
        mGroupNoticeThemeServe = GroupNoticeThemeServe.getInstance(mContext);
        messageServe = MessageServeImpl.getInstance(mContext);
    }

    /**
     * Returns the cached theme list when the theme service has finished loading; otherwise it
     * starts a load that reports through the listener and returns null, so callers must handle
     * null and wait for the callback.
     */
    public List<DbNoticeTheme> getNoticeTheme(OnLoadNoticeThemeListener onLoadNoticeThemeListener) {
        if (mGroupNoticeThemeServe.isLoaded()) {
            return mGroupNoticeThemeServe.getThemes();
        } else {
            mGroupNoticeThemeServe.loadNoticeThemes(onLoadNoticeThemeListener);
            return null;
        }
    }


    /**
     * Control order: network check, attach check, show loading, server submit, map result to an
     * action code, then either send the chat message or report the matching error to the view.
     */
    public void submitNotice(final NoticeBean noticeBean) {
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.net_work_exception));
            return;
        }
        // The offline toast is shown even with no view, but nothing else runs once the view is
        // detached.
        if (checkViewIsAttached()) {
            return;
        }

        getView().loadSubmitNotice();
        // The map runs on the io thread because subscribeOn applies upstream and observeOn comes
        // later, so insertLocalData's database write never runs on the UI thread.
        final Observable<SubmitNoticeMapBean> submitNoticeObservable = httpProxy.submitNotice(noticeBean)
                .map(new Func1<NetBaseResult<SubmitNoticeBean>, SubmitNoticeMapBean>() {
                    @Override
                    public SubmitNoticeMapBean call(NetBaseResult<SubmitNoticeBean> result) {
                        SubmitNoticeMapBean submitNoticeMapBean = new SubmitNoticeMapBean();
                        // Only a success code with non-null data reaches the database; codes
                        // 000067 and 000008 carry the server's desc through to the view, and any
                        // other code becomes the generic 010000 with no notice attached.
                        if ("000001".equals(result.getCode())
                                && result.getData() != null) {
                            return insertLocalData(result, submitNoticeMapBean);
                        } else if ("000067".equals(result.getCode())) {
                            submitNoticeMapBean.setAction("000067");
                            submitNoticeMapBean.setDesc(result.getDesc());
                        } else if ("000008".equals(result.getCode())) {
                            submitNoticeMapBean.setAction("000008");
                            submitNoticeMapBean.setDesc(result.getDesc());
                        } else {
                            submitNoticeMapBean.setAction("010000");
                        }

                        return submitNoticeMapBean;
                    }
                });

        submitNoticeObservable.subscribeOn(Schedulers.io()) // 耗时操作放到工作线程
                .observeOn(AndroidSchedulers.mainThread()) // 回调在UI线程
                .subscribe(new Subscriber<SubmitNoticeMapBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.i(TAG, "submitNotice onError : " + throwable);
                        // A transport or mapping failure leaves no notice being sent, so the
                        // pending notice is dropped before the view is told.
                        nowsubmitNotice = null;
                        if (!checkViewIsAttached()) {
                            getView().submitNetError();
                        }
                    }

                    @Override
                    public void onNext(SubmitNoticeMapBean submitNoticeMapBean) {
                        if (submitNoticeMapBean == null) {
                            return;
                        }

                        // Each branch below mirrors an action set in the map step, so a new server
                        // code needs a case in both places.
                        if ("000001".equals(submitNoticeMapBean.getAction())) {
                            final GroupNoticeMsg groupNoticeMsg = submitNoticeMapBean.getGroupNoticeMsg();
                            if (submitNoticeMapBean == null) {
                                LogUtil.i(TAG, "submitNoticeMapBean is null");
                                if (!checkViewIsAttached()) {
                                    getView().submitNoticeError(null, null, false);
                                }
                                return;
                            }

                            // Remembered before sending so that if the send fails the view can ask
                            // deleteGroupNotice to remove this exact notice.
                            nowsubmitNotice = groupNoticeMsg;
                            // The stored server notice is converted into a message for the
                            // conversation currently held by ConversationManager; sendBean is also
                            // what gets posted on the event bus after success.
                            GroupNoticeMsg sendBean = GroupNoticeMsg.toGroupNoticeMsg(groupNoticeMsg, ConversationManager.getInstance().getConversation());
                            addNoticeToMsg(sendBean, new SendMessageListener() {
                                @Override
                                public void onSuccess(Response response) {
                                    LogUtil.i(TAG, "更新公告msgId" + response.getMsgId());
                                    // The local row was inserted without a message id; it is
                                    // linked here by notice id, and only a successful update
                                    // counts as full success, otherwise the view gets an error
                                    // with retry data.
                                    if (mGroupNoticeDbImpl.updateMsgIdByNoticeId(response.getMsgId(), groupNoticeMsg.getNoticeId())) {
                                        LogUtil.i(TAG, "更新公告msgId成功");
                                        messageServe.sendEventBus(sendBean, 1);
                                        // 微聊大数据上报
                                        DbNoticeTheme theme = mGroupNoticeThemeServe.getTheme(groupNoticeMsg.getThemeId());
                                        GroupBigDataSender.uploadSubmitNoticeSuccessful(mContext.getApplicationContext(), theme);
                                        if (!checkViewIsAttached()) {
                                            getView().submitNoticeSuccess();
                                        }
                                    } else {
                                        LogUtil.i(TAG, "更新公告msgId失败");
                                        if (!checkViewIsAttached()) {
                                            getView().submitNoticeError(noticeBean, groupNoticeMsg.getNoticeId(), true);
                                        }
                                    }
                                    // Cleared on both outcomes of onSuccess; on an update failure
                                    // the view is still given the notice id directly.
                                    nowsubmitNotice = null;
                                }

                                @Override
                                public void onFailure(Response response) {
                                    LogUtil.i(TAG, "公告发布失败 onError : " + response.toString());
                                    if (!checkViewIsAttached()) {
                                        // nowsubmitNotice stays set here, so a later
                                        // deleteGroupNotice targets this notice even if called
                                        // with another id.
                                        getView().submitNoticeError(noticeBean, groupNoticeMsg.getNoticeId(), true);
                                    }
                                }
                            });
                        } else if ("000067".equals(submitNoticeMapBean.getAction())) {
                            LogUtil.i(TAG, "已达每天发布上限");
                            if (!checkViewIsAttached()) {
                                // The theme statistic is uploaded only while the view is attached,
                                // since it sits inside the attach check.
                                getView().submitNoticeMaxError(submitNoticeMapBean.getDesc());
                                // 微聊大数据上报
                                DbNoticeTheme theme = mGroupNoticeThemeServe.getTheme(noticeBean.getThemeId());
                                GroupBigDataSender.uploadSubmitNoticeMaxCount(mContext.getApplicationContext(),theme);
                            }
                        } else if ("000008".equals(submitNoticeMapBean.getAction())) {
                            LogUtil.i(TAG, "内容存在敏感词");
                            if (!checkViewIsAttached()) {
                                getView().submitNoticeHaveSensitiveWord(submitNoticeMapBean.getDesc());
                            }
                        } else {
                            LogUtil.i(TAG, "公告发布失败 onError : " + submitNoticeMapBean.getAction());
                            // A notice is attached here only when the server succeeded but the
                            // local insert failed, because insertLocalData sets it before
                            // inserting; then the view gets the notice id to undo the server side,
                            // otherwise it gets nulls.
                            if (submitNoticeMapBean.getGroupNoticeMsg() == null) {
                                if (!checkViewIsAttached()) {
                                    getView().submitNoticeError(null, null, false);
                                }
                                return;
                            }
                            final GroupNoticeMsg groupNoticeMsg = submitNoticeMapBean.getGroupNoticeMsg();
                            if (!checkViewIsAttached()) {
                                getView().submitNoticeError(noticeBean, groupNoticeMsg.getNoticeId(), true);
                            }
                        }
                    }
                });
    }

    /**
     * Precondition: result.getData() is non-null, checked by the caller; returns 010000 if the
     * data has no notice, 000001 if the insert succeeds, else 010000 with the notice still
     * attached.
     */
    private SubmitNoticeMapBean insertLocalData(NetBaseResult<SubmitNoticeBean> result, SubmitNoticeMapBean submitNoticeMapBean) {
        GroupNoticeMsg groupNotice = result.getData().getGroupNotice();
        if (groupNotice == null) {
            LogUtil.w(TAG, "插入本地数据库失败 groupNotice 为空");
            submitNoticeMapBean.setAction("010000");
            return submitNoticeMapBean;
        }

        // Set before the insert so the failure path in onNext can still read the notice id.
        submitNoticeMapBean.setGroupNoticeMsg(groupNotice);
        if (addNoticeToDb(groupNotice)) {
            submitNoticeMapBean.setAction("000001");
        } else {
            LogUtil.w(TAG, "插入本地数据库失败");
            submitNoticeMapBean.setAction("010000");
        }
        return submitNoticeMapBean;
    }


    /**
     * An empty id is only logged, not rejected; the delete still runs, using the pending notice's
     * id when there is one.
     */
    public void deleteGroupNotice(String noticeId) {
        if (TextUtils.isEmpty(noticeId)) {
            LogUtil.e(TAG, "deleteGroupNotice noticeId is null");
        }

        // nowsubmitNotice 是从网络请求回调结果中赋值的
        if (nowsubmitNotice != null && !TextUtils.isEmpty(nowsubmitNotice.getNoticeId())) {
            // Example: called with an id "a" while nowsubmitNotice has id "b", the row for "b" is
            // deleted.
            noticeId = nowsubmitNotice.getNoticeId();
            LogUtil.i(TAG, "nowsubmitNotice is not null .get noticeId is " + noticeId);
        }

        if (!mGroupNoticeDbImpl.deleteNotice(noticeId)) {
            LogUtil.e(TAG, "微聊发送公告失败，删除本地数据库失败");
        } else {
            LogUtil.e(TAG, "微聊发送公告失败，删除本地数据库成功");
        }
        // Always cleared afterwards, whether or not the database delete succeeded.
        nowsubmitNotice = null;
    }

    /**
     * Asks the server to withdraw a notice, reusing the submitted bean with the cancel flag and id
     * set, and removes the local row only when the request completes without error.
     */
    public void revocationGroupNotice(final NoticeBean noticeBean, final String noticeId) {
        if (noticeBean == null) {
            return;
        }
        // Mutates the caller's bean, so the same object passed to submitNotice will carry these
        // values afterwards.
        noticeBean.setIsCancel(REVOCATION_NOTICE);
        noticeBean.setNoticeId(noticeId);
        Observable<String> deleteGroupNoticeObservable = httpProxy.deleteNotice(noticeBean);
        deleteGroupNoticeObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.i(TAG, "onCompleted");
                        // Local deletion happens only on completion; on error the local row is
                        // kept.
                        deleteGroupNotice(noticeId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Server error codes are only logged, so the view is not told about a
                        // failed withdrawal.
                        if (e instanceof WatchHttpResultException) {
                            String code = ((WatchHttpResultException) e).serverCode();
                            switch (code) {
                                case "000005":
                                    LogUtil.i(TAG, "资源不存在");
                                    break;
                                case "000008":
                                    LogUtil.i(TAG, "没有权限撤回一条公告");
                                    break;
                                default:
                                    break;
                            }
                        }

                        if (null != e) {
                            LogUtil.i(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onNext(String resultBean) {
                        LogUtil.i(TAG, "撤回公告成功");
                    }
                });
    }


    /**
     * Returns false for a null notice or when conversion to the database bean yields null;
     * otherwise returns the insert result.
     */
    private boolean addNoticeToDb(GroupNoticeMsg groupNoticeMsg) {
        if (null == groupNoticeMsg) {
            return false;
        }
        DbGroupNotice dbGroupNotice = DbGroupNotice.toDbGroupNotice(groupNoticeMsg);
        if (dbGroupNotice != null) {
            // The theme is looked up from the theme service's current data and stored with the
            // row; if themes are not loaded the lookup result goes in as is.
            DbNoticeTheme theme = mGroupNoticeThemeServe.getTheme(groupNoticeMsg.getThemeId());
            dbGroupNotice.setNoticeTheme(theme);
            return mGroupNoticeDbImpl.insertNotice(dbGroupNotice);
        }
        return false;
    }

    /**
     * Sends the notice as a group message off the main thread, with the listener receiving the
     * outcome; without a message manager it reports a retryable error straight away instead.
     */
    private void addNoticeToMsg(final GroupNoticeMsg noticeBean, final SendMessageListener messageListener) {
        if (noticeBean == null) {
            return;
        }
        final ISendMessageService messageManage = messageServe.getMessageManage();
        if (messageManage != null) {
            HandlerUtil.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    messageManage.sendGroupNoticeMessage(mContext, noticeBean, messageListener);
                }
            });
        } else {
            // Rebuilds a NoticeBean by a JSON round trip and flips the group type for the view,
            // e.g. 1 becomes 0 while 0 or any other value becomes 1.
            NoticeBean bean = JSONUtil.fromJson(JSONUtil.toJSON(noticeBean), NoticeBean.class);
            bean.setGroupType(bean.getGroupType() == 1 ? 0 : 1);
            if (!checkViewIsAttached()) {
                getView().submitNoticeError(bean, noticeBean.getNoticeId(), true);
            }
        }
    }

    /**
     * Inverted sense: returns false when the view is attached and non-null, so callers use the
     * view only when this returns false.
     */
    private boolean checkViewIsAttached() {
        if (isViewAttached() && getView() != null) {
            return false;
        }
        LogUtil.w(TAG, "checkViewIsAttached view is unAttached");
        return true;
    }

}
