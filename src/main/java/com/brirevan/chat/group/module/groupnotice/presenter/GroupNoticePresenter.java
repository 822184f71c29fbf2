/*
 * Drives the group notice screen. It pages notices from the local database for a conversation,
 * tells the view to try the server when a page is empty, stores the fetched notices and passes
 * lists sorted by creation time to the view. Deletion uses a strategy picked by group type: the
 * server delete runs first, and the local removal runs only after it succeeds, with server errors
 * mapped to user messages. Templates come from the shared GroupNoticeThemeServe. The constructor
 * registers the presenter on the default EventBus for GroupNoticeEventBean, so unRegisterEventBus
 * must be called when the screen closes.
 */
package com.brirevan.chat.group.module.groupnotice.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.chat.DbChatMessage;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.HandlerUtil;
import com.brirevan.bean.util.ProviderNotifyUtils;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.view.interfaces.GroupNoticeView;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.SystemUtil;
import com.brirevan.data.group.bean.DbGroupNotice;
import com.brirevan.data.group.bean.GroupNoticeEventBean;
import com.brirevan.data.group.bigdata.GroupBigDataSender;
import com.brirevan.data.group.dao.GroupDbImpl;
import com.brirevan.data.group.dao.GroupNoticeDbImpl;
import com.brirevan.data.group.net.GroupNoticeHttpProxy;
import com.brirevan.data.group.net.bean.DeleteGroupNoticeBean;
import com.brirevan.data.group.net.bean.GetNoticeBody;
import com.brirevan.data.group.net.bean.NoticeBean;
import com.brirevan.data.group.net.bean.NoticeListBean;
import com.brirevan.data.group.serve.GroupNoticeThemeServe;
import com.brirevan.data.group.serve.interfaces.IGroupNoticeDeleteStrategy;
import com.brirevan.data.group.serve.notice.GroupNoticeDeleteFactory;
import com.brirevan.data.group.util.GroupSortUtil;
import com.brirevan.export.group.bean.db.DbNoticeTheme;
import com.brirevan.export.group.listener.OnLoadNoticeThemeListener;
import com.brirevan.httplib.okhttp.WatchHttpResultException;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 群公告presenter
 */
public class GroupNoticePresenter extends MvpBasePresenter<GroupNoticeView> {

    private static final String TAG = "GroupNoticePresenter";
    private Context mContext;
    /**
     * The HTTP proxy serves the list and delete requests. The two database helpers and the theme
     * service are shared instances fetched once in the constructor.
     */
    private GroupNoticeHttpProxy httpProxy;
    private GroupNoticeDbImpl mGroupNoticeDbImp;
    private GroupDbImpl mGroupDbImpl;
    private GroupNoticeThemeServe mGroupNoticeThemeServe;

    /**
     * Builds its own HTTP proxy but takes the database helpers and theme service from their
     * getInstance singletons. EventBus registration is handed to HandlerUtil.runOnBackground
     * rather than done inline.
     */
    public GroupNoticePresenter(Context mContext) {
        this.mContext = mContext;
        httpProxy = new GroupNoticeHttpProxy(mContext);
        mGroupNoticeDbImp = GroupNoticeDbImpl.getInstance(mContext);
        mGroupDbImpl = GroupDbImpl.getInstance(mContext);
        mGroupNoticeThemeServe = GroupNoticeThemeServe.getInstance(mContext);
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().register(this));
    }

    /***
     * 获取本地公告消息
     * @param dbChatConversation
     * @param offset
     * @param isAppend 是否是加载更多操作
     */
    public void getGroupNotice(DbChatConversation dbChatConversation, final long offset,
                               final boolean isAppend) {
        // With no conversation nothing is queried and the view gets no callback at all.
        if (dbChatConversation == null) {
            LogUtil.i(TAG, "chatConversation is null");
            return;
        }
        LogUtil.i(TAG, "本地获取群公告");
        //当前会话
        long conversationId = dbChatConversation.getConversationId();
        //每页的条数
        final long pageSize = 5;
        //根据当前会话从offset开始获取5条本地数据库消息
        mGroupNoticeDbImp.queryNoticesPageAsync(String.valueOf(conversationId), offset, pageSize)
                .map(new Func1<List<DbGroupNotice>, List<DbGroupNotice>>() {
                    // Each page is sorted by creation time before it reaches the view, whatever
                    // order the query produced.
                    @Override
                    public List<DbGroupNotice> call(List<DbGroupNotice> dbNoticeTimeList) {
                        return reverseGroupNotice(dbNoticeTimeList);
                    }
                }).subscribe(new Subscriber<List<DbGroupNotice>>() {
            // No schedulers are set on this chain, so these callbacks run on whatever thread
            // queryNoticesPageAsync emits on.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors reach the view as loadNoticesError with the throwable's text, and a null
                // throwable is still passed on.
                if (e != null) {
                    LogUtil.e(TAG, "getGroupNotice   fail " + e);
                }
                if (getView() != null && isViewAttached()) {
                    getView().loadNoticesError("getGroupNotice   fail " + e);
                }
            }

            @Override
            public void onNext(List<DbGroupNotice> dbGroupNotices) {
                // An empty or null page is not an error. It asks the view to fetch from the server
                // and passes isAppend along, so the result can be appended or shown fresh.
                if (dbGroupNotices == null || dbGroupNotices.size() == 0) {
                    LogUtil.w(TAG, "getGroupNotice dbGroupNotices is null");
                    if (getView() != null && isViewAttached()) {
                        getView().loadNoticesByNet(isAppend);
                    }
                } else {
                    if (getView() != null && isViewAttached()) {
                        getView().loadNotices(dbGroupNotices, isAppend);
                    }
                }

            }
        });
    }

    /****
     * 网络请求，获取当前公告之前的消息
     * @param dbChatConversation
     * @param isAppend           是否是分页加载
     * @param offset             偏移量
     */
    public void getGroupNoticeByNet(final DbChatConversation dbChatConversation,
                                    final long offset, final boolean isAppend, String time) {
        if (dbChatConversation == null) {
            LogUtil.i(TAG, "chatConversation is null");
            return;
        }

        LogUtil.i(TAG, "本地未获取到当前时间戳后消息，尝试网络同步一次 "
                + " offset:" + offset + "  isAppend:" + isAppend + " time:" + time);
        // The request carries the current watch id, the conversation id as the dialog id, and the
        // time cursor given by the caller.
        GetNoticeBody getNoticeBody = new GetNoticeBody();
        getNoticeBody.setWatchId(WeiChatApp.getWatchId());
        getNoticeBody.setImDialogId(String.valueOf(dbChatConversation.getConversationId()));
        // Local and server group types are numbered differently. A local group type of 1 is sent
        // as 0, and any other value is sent as 1.
        getNoticeBody.setGroupType(dbChatConversation.getGroupType() == 1 ? 0 : 1);
        getNoticeBody.setTime(time);
        // Because observeOn comes before flatMap, the conversion and the database insert below run
        // on the main thread, not on the io thread used for the request.
        httpProxy.getNoticeList(getNoticeBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<NoticeListBean, Observable<ArrayList<DbGroupNotice>>>() {
                    @Override
                    public Observable<ArrayList<DbGroupNotice>> call(NoticeListBean noticeListBean) {
                        // An empty server answer still goes to onNext as an empty list, so the
                        // view receives loadNotices with nothing in it instead of an error.
                        if (noticeListBean == null
                                || noticeListBean.getNoticeList() == null
                                || noticeListBean.getNoticeList().size() == 0) {
                            LogUtil.i(TAG, "同步数据为空，不做处理");
                            return Observable.just(new ArrayList<>());
                        }

                        List<NoticeBean> noticeBeans = noticeListBean.getNoticeList();
                        ArrayList<DbGroupNotice> saveList = new ArrayList();
                        for (int i = 0; i < noticeBeans.size(); i++) {
                            NoticeBean NoticeBean = noticeBeans.get(i);
                            // Null entries in the server list are skipped.
                            if (NoticeBean != null) {
                                // The template is looked up in the theme service by theme id; what
                                // comes back for an unknown id depends on that service.
                                DbNoticeTheme dbNoticeTheme = mGroupNoticeThemeServe.getTheme(NoticeBean.getThemeId());
                                DbGroupNotice dbGroupNotice = new DbGroupNotice();
                                dbGroupNotice.setWatchId(NoticeBean.getWatchId());
                                dbGroupNotice.setNoticeId(NoticeBean.getNoticeId());
                                dbGroupNotice.setContent(NoticeBean.getContent());
                                dbGroupNotice.setImDialogId(NoticeBean.getImDialogId());
                                dbGroupNotice.setNoticeTheme(dbNoticeTheme);
                                dbGroupNotice.setId(NoticeBean.getId());
                                // This is the reverse of the request mapping: server group type 0
                                // is stored as local 1, and anything else as 2, so server 1
                                // becomes 2.
                                dbGroupNotice.setGroupType(NoticeBean.getGroupType() == 0 ? 1 : 2);
                                dbGroupNotice.setCreateTime(NoticeBean.getCreateTime());
                                saveList.add(dbGroupNotice);
                            }
                        }

                        // Only stored notices are shown. When the insert reports failure, the view
                        // gets an empty list rather than the fetched notices.
                        boolean isSuccess = mGroupNoticeDbImp.insertNoticesIfAbsent(saveList);

                        if (isSuccess) {
                            return Observable.just(saveList);
                        } else {
                            Log.e(TAG, "同步数据插入本地数据库失败");
                            return Observable.just(new ArrayList<>());
                        }
                    }
                })

                .subscribe(new Subscriber<List<DbGroupNotice>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null throwable is dropped without telling the view.
                        if (e != null) {
                            LogUtil.e(TAG, "getGroupNotice   fail " + e);
                            if (getView() != null && isViewAttached()) {
                                getView().loadNoticesError("error:" + e);
                            }
                        }
                    }

                    @Override
                    public void onNext(List<DbGroupNotice> dbGroupNotices) {
                        if (dbGroupNotices == null) {
                            LogUtil.w(TAG, "getGroupNoticeByNet dbGroupNotices is null");
                            getView().loadNoticesError("getGroupNoticeByNet dbGroupNotices is null");
                            return;
                        }

                        if (getView() != null && isViewAttached()) {
                            // Fetched notices get the same creation-time sort as local pages
                            // before display.
                            getView().loadNotices(reverseGroupNotice(dbGroupNotices), isAppend);
                        }
                    }
                });

    }

    /**
     * Sorts the given list in place by creation time through GroupSortUtil and returns that same
     * instance. A null or empty list is returned untouched.
     */
    private List<DbGroupNotice> reverseGroupNotice(List<DbGroupNotice> dbNoticeTimeList) {
        if (dbNoticeTimeList != null && dbNoticeTimeList.size() != 0) {
            GroupSortUtil.sortNoticesByCreateTime(dbNoticeTimeList);
        }
        return dbNoticeTimeList;
    }

    /****
     * 获取群公告模板
     */
    public void getNoticeTheme() {
        LogUtil.w(TAG, "getNoticeTheme");

        // When the service already holds themes, they are handed over at once. Otherwise the
        // listener delivers the load result or error later, and the view is called only if it is
        // still attached.
        if (mGroupNoticeThemeServe.isLoaded()) {
            LogUtil.w(TAG, "mGroupNoticeThemeServe.isLoadTheme()" + mGroupNoticeThemeServe.isLoaded());
            if (getView() != null && isViewAttached()) {
                getView().loadNoticesTheme(mGroupNoticeThemeServe.getThemes());
            }
        } else {
            mGroupNoticeThemeServe.loadNoticeThemes(new OnLoadNoticeThemeListener() {

                @Override
                public void loadNoticesTheme(List<DbNoticeTheme> dbNoticeThemeList) {
                    LogUtil.w(TAG, "loadNoticesTheme  getView().loadNoticesTheme(themeListBean);");
                    if (getView() != null && isViewAttached()) {
                        getView().loadNoticesTheme(dbNoticeThemeList);
                    }
                }

                @Override
                public void loadNoticesThemeError(Throwable e) {
                    LogUtil.w(TAG, " getView().loadNoticesThemeError(e); e:" + e);
                    if (getView() != null && isViewAttached()) {
                        getView().loadNoticesThemeError(e);
                    }
                }
            });

        }

    }

    /*****
     * 删除群公告
     */
    public void deleteGroupNotice(final DbGroupNotice dbGroupNotice) {
        // The checks run in order and each one returns early: a null notice, no network (shown as
        // a short toast), no current conversation, then the strategy's permission check.
        if (dbGroupNotice == null) {
            return;
        }
        if (!NetworkUtil.isConnected(mContext)) {
            ToastUtil.showShort(mContext, mContext.getString(R.string.net_work_exception));
            return;
        }
        LogUtil.i(TAG, "deleteGroupNotice GroupNoticePresenter dbGroupNotice:" + dbGroupNotice);
        // The strategy is chosen from the notice's group type, so each group kind can bring its
        // own permission rule and local cleanup.
        IGroupNoticeDeleteStrategy deleteStrategy =
                GroupNoticeDeleteFactory.createStrategy(mContext, dbGroupNotice.getGroupType());
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation == null) {
            LogUtil.w(TAG, "deleteGroupNotice, DbChatConversation is null");
            return;
        }
        final String currentWatchId = WeiChatApp.getWatchId();
        // Permission depends on the conversation, the watch id stored on the notice and the
        // current watch id. A refusal shows the no-permission string, and no request is sent.
        boolean isAllow = deleteStrategy.checkNoticeDeletable(dbChatConversation, dbGroupNotice.getWatchId(), currentWatchId);
        if (!isAllow) {
            if (getView() != null && isViewAttached()) {
                getView().deleteError(mContext.getResources().getString(R.string.no_permisssion_delete));
            }
            return;
        }

        NoticeBean NoticeBean = new NoticeBean();
        NoticeBean.setWatchId(currentWatchId);
        NoticeBean.setNoticeId(dbGroupNotice.getNoticeId());
        NoticeBean.setImDialogId(dbGroupNotice.getImDialogId());
        // Uses the same group type mapping as the list request: local 1 is sent as 0, anything
        // else as 1.
        NoticeBean.setGroupType(dbGroupNotice.getGroupType() == 1 ? 0 : 1);
        // The server delete runs on the io thread. Only when it emits does the flatMap remove the
        // notice locally through the strategy, and results are delivered on the main thread.
        httpProxy.deleteNotice(NoticeBean)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<DeleteGroupNoticeBean>>() {
                    @Override
                    public Observable<DeleteGroupNoticeBean> call(String s) {
                        LogUtil.i(TAG, "deleteGroupNotice GroupNoticePresenter \u522a\u9664本地公告------ GroupNotice info:" + dbGroupNotice);
                        return deleteStrategy.deleteGroupNotice(dbGroupNotice);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeleteGroupNoticeBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e == null) {
                            return;
                        }

                        // Server result codes come from WatchHttpResultException. Other failures
                        // are told apart only by their message text.
                        if (e instanceof WatchHttpResultException) {
                            String serverCode = ((WatchHttpResultException) e).serverCode();
                            switch (serverCode) {
                                case "000005"://"资源不存在"
                                    LogUtil.i(TAG, "资源不存在");
                                    // For code 000005 the notice is removed locally without the
                                    // server, and the outcome is reported to the view like a
                                    // normal delete.
                                    hanleNetNotNotice(dbGroupNotice);
                                    break;
                                case "000008"://"无权操作"
                                    if (getView() != null && isViewAttached()) {
                                        getView().deleteError(mContext.getResources().getString(R.string.no_permisssion_delete));
                                    }
                                    break;
                                // Any other server code reports a generic delete error.
                                default:
                                    if (getView() != null && isViewAttached()) {
                                        getView().deleteError(mContext.getResources().getString(R.string.notice_delete_errer));
                                    }
                                    break;
                            }
                        } else {
                            // Messages containing 1002 or 1003 map to the frequent-request string.
                            // Any other non-server error, including one with an empty message,
                            // shows the network error string.
                            String errorMsg = e.getMessage();
                            if (!TextUtils.isEmpty(errorMsg) &&
                                    (errorMsg.contains("1002") || errorMsg.contains("1003"))) {
                                //频繁请求
                                if (getView() != null && isViewAttached()) {
                                    getView().deleteError(mContext.getResources()
                                            .getString(R.string.frequent_request));
                                }
                            } else {
                                if (getView() != null && isViewAttached()) {
                                    getView().deleteError(mContext.getResources()
                                            .getString(R.string.net_work_exception));
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(DeleteGroupNoticeBean deleteGroupNoticeBean) {
                        // A null result from the strategy counts as a failed delete.
                        if (deleteGroupNoticeBean == null) {
                            LogUtil.i(TAG, "deleteGroupNotice GroupNoticePresenter deleteGroupNoticeBean ==null------");
                            if (getView() != null && isViewAttached()) {
                                getView().deleteError(mContext.getResources().getString(R.string.notice_delete_errer));
                            }
                            return;
                        }
                        // Only an isResult() of 1 counts as success. On success,
                        // GroupBigDataSender.uploadDeleteSubmitNotice is called and the result's
                        // message and notice go to deleteSuccess, but only while the view is
                        // attached.
                        if (deleteGroupNoticeBean.isResult() == 1) {
                            if (getView() != null && isViewAttached()) {
                                LogUtil.i(TAG, "deleteGroupNotice deleteSuccess------");
                                GroupBigDataSender.uploadDeleteSubmitNotice(mContext.getApplicationContext());
                                getView().deleteSuccess(deleteGroupNoticeBean.getDbChatMessage(),
                                        deleteGroupNoticeBean.getDbGroupNotice());
                            }
                        } else {
                            if (getView() != null && isViewAttached()) {
                                getView().deleteError(mContext.getResources()
                                        .getString(R.string.notice_delete_errer));
                            }
                        }
                    }
                });
    }

    /**
     * Local-only delete for a notice that the server reported as missing. It builds a fresh
     * strategy for the notice's group type and reports to the view with the same success rules as
     * the server path. No schedulers are set, so it runs on whatever thread the strategy's
     * observable uses.
     */
    private void hanleNetNotNotice(final DbGroupNotice dbGroupNotice) {
        IGroupNoticeDeleteStrategy strategy =
                GroupNoticeDeleteFactory.createStrategy(mContext, dbGroupNotice.getGroupType());
        strategy.deleteGroupNotice(dbGroupNotice).subscribe(new Subscriber<DeleteGroupNoticeBean>() {
            @Override
            public void onCompleted() {

            }

            // If the local delete fails, the view gets a delete error.
            @Override
            public void onError(Throwable e) {
                LogUtil.e(TAG, "hanleNetNotNotice fail " + e);
                if (getView() != null && isViewAttached()) {
                    getView().deleteError(mContext.getResources().getString(R.string.notice_delete_errer));
                }
            }

            @Override
            public void onNext(DeleteGroupNoticeBean deleteGroupNoticeBean) {
                if (deleteGroupNoticeBean == null) {
                    if (getView() != null && isViewAttached()) {
                        getView().deleteError(mContext.getResources().getString(R.string.notice_delete_errer));
                    }
                    return;
                }
                if (deleteGroupNoticeBean.isResult() == 1) {

                    if (getView() != null && isViewAttached()) {
                        GroupBigDataSender.uploadDeleteSubmitNotice(mContext.getApplicationContext());
                        getView().deleteSuccess(deleteGroupNoticeBean.getDbChatMessage(),
                                deleteGroupNoticeBean.getDbGroupNotice());
                    }
                } else {
                    if (getView() != null && isViewAttached()) {
                        getView().deleteError(mContext.getResources()
                                .getString(R.string.notice_delete_errer));
                    }
                }
            }
        });

    }

    /*****
     * 获取本地群成员，以accountId为键
     * @param conversationId
     * @return
     */
    public Map<String, DbChatAccount> getMembers(long conversationId) {
        // Builds a fresh map on each call. If two accounts share an id, the later one wins, and
        // with no members an empty map is returned rather than null.
        List<DbChatAccount> dbChatAccounts = mGroupDbImpl.queryAccountsOfConversation(conversationId);
        Map<String, DbChatAccount> mDbGroupMemberMap = new HashMap<>();

        if (dbChatAccounts != null && dbChatAccounts.size() > 0) {
            for (DbChatAccount dbChatAccount : dbChatAccounts) {
                mDbGroupMemberMap.put(dbChatAccount.getAccountId(), dbChatAccount);
            }
            return mDbGroupMemberMap;
        }
        LogUtil.w(TAG, "getMembers is null");
        return mDbGroupMemberMap;

    }

    /***
     * 自动删除多于20条的公告
     * @param dbChatConversation
     */
    public void startDeleteLimitNotice(final DbChatConversation dbChatConversation) {
        // The check and the clearing both run on a background thread. The strategy is requested
        // with group type -1 and checked with empty watch ids; if it allows, it is asked to clear
        // notices beyond a limit of 20 for the conversation.
        HandlerUtil.runOnBackground(() -> {
            IGroupNoticeDeleteStrategy deleteStrategy =
                    GroupNoticeDeleteFactory.createStrategy(mContext, -1);
            boolean isAllow = deleteStrategy.checkNoticeDeletable(dbChatConversation, "", "");
            if (!isAllow) {
                return;
            }
            deleteStrategy.clearOverLimitNotices(dbChatConversation, 20);
        });
    }

    /**
     * Runs on the main thread for each posted GroupNoticeEventBean. When a conversation is open,
     * the conversation change is broadcast before the action is examined. Action 1 reloads the
     * first page, 2 applies a deletion made elsewhere, 3 reloads and switches the view to the
     * message list, and other values do nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGroupNotice(GroupNoticeEventBean groupNoticeEventBean) {
        if (groupNoticeEventBean == null) {
            return;
        }
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation == null) {
            LogUtil.w(TAG, "onEventGroupNotice，dbChatConversation null");
            return;
        }
        ProviderNotifyUtils.notifyAllConversationChange(mContext);
        switch (groupNoticeEventBean.getAction()) {
            case 1:
                getGroupNotice(dbChatConversation, 0, false);
                break;
            case 2:
                DbGroupNotice dbGroupNotice = groupNoticeEventBean.getDbGroupNotice();
                DbChatMessage dbChatMessage = groupNoticeEventBean.getDbChatMessage();
                ComponentName info = SystemUtil.getTopActivityInfo(mContext);
                // The event is ignored when it carries no notice, or when the top activity is none
                // of the chat, module or special screens that SystemUtil checks.
                if (dbGroupNotice == null
                        || !(SystemUtil.isInChatActivity(mContext, info)
                        || SystemUtil.isInWeiChatMudelActivity(mContext, info)
                        || SystemUtil.isInSpecialActivity(info))) {
                    return;
                }
                //如果不是当前回话，则不刷新
                if (dbChatConversation == null || !dbGroupNotice.getImDialogId().equals(String.valueOf(dbChatConversation.getConversationId()))) {
                    return;
                }

                if (isViewAttached() && getView() != null) {
                    // The view is told about the deletion the same way as after its own delete,
                    // using the message and notice carried by the event.
                    getView().deleteSuccess(dbChatMessage, dbGroupNotice);
                }
                break;
            case 3:
                getGroupNotice(dbChatConversation, 0, false);
                if (getView() != null && isViewAttached()) {
                    getView().changeToMsgList();
                }
                break;
        }
    }

    /**
     * Unregisters through HandlerUtil.runOnBackground, mirroring the constructor. Call it when the
     * view is done so the default EventBus stops holding this presenter.
     */
    public void unRegisterEventBus() {
        HandlerUtil.runOnBackground(() -> EventBus.getDefault().unregister(GroupNoticePresenter.this));
    }
}
