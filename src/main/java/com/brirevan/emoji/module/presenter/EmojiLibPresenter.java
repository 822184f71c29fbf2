/*
 * Loads the emoji library page by page from the network, sets each fetched item's favorite flag
 * from the local library service, and hands the results to the attached view on the main thread.
 * initEmojiLibSub fetches the first page, the full id list and a path prefix. removeId then keeps
 * only the ids not yet shown in emojiIds, which getNextPageEmojiIds drains ten at a time for
 * loadNextPage. The prefix stored in prePath by the first load is copied into every emoji message
 * that sendEmojie builds. Collecting and uncollecting favorites go to the local emoji database on
 * the IO scheduler, and the outcome is reported back to the view.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.DateUtil;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.common.manager.ConversationManager;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.dao.DbEmojiServe;
import com.brirevan.data.emoji.dao.DbEmojiServeImpl;
import com.brirevan.data.emoji.net.WeichatEmojiHttpProxy;
import com.brirevan.data.emoji.net.bean.EmojiInfoParam;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItem;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItemsInfo;
import com.brirevan.data.emoji.net.bean.NetEmojiLibSub;
import com.brirevan.data.emoji.net.bean.SourceDetail;
import com.brirevan.data.emoji.serve.EmojiLibServeImpl;
import com.brirevan.data.emoji.serve.interfaces.EmojiLibServe;
import com.brirevan.deal.message.serve.MessageServeImpl;
import com.brirevan.deal.message.service.ISendMessageService;
import com.brirevan.emoji.R;
import com.brirevan.emoji.module.interfaces.EmojiLibView;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmojiMsg;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.date.SystemDateUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.UUIDUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 默认的表情包列表presenter
 */

public class EmojiLibPresenter extends MvpBasePresenter<EmojiLibView> {

    private static final String TAG = "EmojiLibPresenter";
    private Context mContext;
    private WeichatEmojiHttpProxy mHttpProxy;
    private DbEmojiServe dbEmojiServe;
    /**
     * URL prefix taken from the first-page response; it stays null until initEmojiLibSub delivers
     * a non-null page.
     */
    private String prePath;
    /**
     * Ids not yet fetched. removeId replaces the whole list and getNextPageEmojiIds shrinks it. It
     * starts empty, so isHadNextPageIds is false before the first load.
     */
    private List<Integer> emojiIds;
    private EmojiLibServe mEmojiLibServe;
    private MessageServeImpl messageServe;

    public EmojiLibPresenter(Context context) {
        mContext = context;
        dbEmojiServe = DbEmojiServeImpl.getInstance(context);
        mHttpProxy = new WeichatEmojiHttpProxy(context);
        emojiIds = new ArrayList<>();
        messageServe = MessageServeImpl.getInstance(mContext.getApplicationContext());
        mEmojiLibServe = new EmojiLibServeImpl(context);
    }

    /**
     * 初始化加载表情包
     */
    public void initEmojiLibSub() {
        // subscribeOn covers the whole upstream, so this map and its saveLibItem calls run on an
        // IO thread; only the Subscriber callbacks run on the main thread.
        mHttpProxy.requestEmojiLibSub()
                .map(new Func1<NetEmojiLibSub, NetEmojiLibSub>() {
                    @Override
                    public NetEmojiLibSub call(NetEmojiLibSub sub) {
                        // A null response passes through unchanged, and onNext then ignores it.
                        if (sub == null) {
                            return null;
                        }
                        LogUtil.d(TAG, "init emojiIds:" + JSONUtil.toJSON(emojiIds));
                        LogUtil.d(TAG, "First add emojis:" + JSONUtil.toJSON(sub.getPreDetails()));
                        LogUtil.d(TAG, "emojis source: " + JSONUtil.toJSON(sub.getSourceDetails()));
                        List<NetEmojiLibItem> netEmojiLibItems = sub.getPreDetails();
                        if (CollectionUtil.isEmpty(netEmojiLibItems)) {
                            return sub;
                        }
                        for (Iterator<NetEmojiLibItem> iterator = netEmojiLibItems.iterator(); iterator
                                .hasNext(); ) {
                            NetEmojiLibItem netEmojiLibItem = iterator.next();
                            // Null entries are dropped through the iterator, so the list is
                            // changed safely during the loop and the view never receives a null
                            // item.
                            if (netEmojiLibItem == null) {
                                iterator.remove();
                                continue;
                            }
                            // Whatever saveLibItem returns for an item becomes that item's
                            // favorite flag.
                            netEmojiLibItem.setFavoriteEmoji(mEmojiLibServe.saveLibItem(netEmojiLibItem));
                        }
                        sub.setPreDetails(netEmojiLibItems);
                        return sub;
                    }
                })
                .subscribeOn(Schedulers.io())// 切换到IO线程执行
                .observeOn(AndroidSchedulers.mainThread())// 切换到主线程执行
                .subscribe(new Subscriber<NetEmojiLibSub>() {
                    @Override
                    public void onCompleted() {
                        // The view gets true when the first load completes and false when it
                        // fails.
                        if (isViewAttached()) {
                            getView().updateLoadingMoreEmojiState(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(TAG, TAG, throwable);
                        if (isViewAttached()) {
                            getView().updateLoadingMoreEmojiState(false);
                        }
                    }

                    @Override
                    public void onNext(NetEmojiLibSub sub) {
                        if (isViewAttached()) {
                            if (sub == null) {
                                return;
                            }
                            // removeId must run here, before any loadNextPage call, so that the
                            // first page's ids are not requested again.
                            getView().setPrePath(sub.getPrePath());
                            removeId(sub);
                            prePath = sub.getPrePath();
                            getView().addNewEmoji(sub.getPreDetails());
                            getView().addEmojiSource(sub.getSourceDetails());
                        }
                    }
                });
    }

    /**
     * 去除第一页返回的id，记录剩余的ids
     */
    private void removeId(NetEmojiLibSub sub) {
        // The server's full id list replaces emojiIds, and then each first-page pid is removed
        // from it. For example, with ids 1–30 and a first page holding pids 1–10, emojiIds is left
        // with 11–30.
        emojiIds = sub.getIds();
        if (emojiIds == null || sub == null || sub.getPreDetails() == null) {
            return;
        }
        for (int i = 0; i < sub.getPreDetails().size(); i++) {
            NetEmojiLibItem netEmojiLibItem = sub.getPreDetails().get(i);
            if (emojiIds.contains(netEmojiLibItem.getPid())) {
                emojiIds.remove(netEmojiLibItem.getPid());
            }
        }
    }

    /**
     * 获取下一页索引的10个id
     */
    private List<Integer> getNextPageEmojiIds() {
        List<Integer> list;
        // Takes at most the first ten ids. With 25 ids left it returns the first ten and leaves
        // 15; with 7 left it returns all 7 and leaves the list empty. emojiIds must be non-null
        // here.
        if (emojiIds.size() > 9) {
            list = new ArrayList<>(emojiIds.subList(0, 10));
        } else {
            list = new ArrayList<>(emojiIds);
        }
        // removeAll drops every occurrence of each taken value, so any duplicate of a taken id
        // further along the list is removed as well.
        emojiIds.removeAll(list);
        LogUtil.d(TAG, "list:" + JSONUtil.toJSON(list));
        LogUtil.d(TAG, "emojiIds:" + JSONUtil.toJSON(emojiIds));
        return list;
    }

    /**
     * 是否有下一页的ids
     */
    public boolean isHadNextPageIds() {
        // Null or empty both mean there is no further page to request.
        return emojiIds != null && emojiIds.size() > 0;
    }

    /**
     * 请求每一页数据
     */
    public void loadNextPage() {
        // The ids are taken out of emojiIds before the request is sent, so a failed request does
        // not return them to the list.
        EmojiInfoParam emojiInfoParam = new EmojiInfoParam();
        emojiInfoParam.setIds(getNextPageEmojiIds());
        mHttpProxy.requestEmojiInfo(emojiInfoParam)
                .map(new Func1<NetEmojiLibItemsInfo, NetEmojiLibItemsInfo>() {
                    @Override
                    public NetEmojiLibItemsInfo call(NetEmojiLibItemsInfo netEmojiLibItemsInfo) {
                        // Same clean-up as the first load: a null response passes through, null
                        // items are dropped, and each remaining item gets its favorite flag from
                        // saveLibItem.
                        if (netEmojiLibItemsInfo == null) {
                            return null;
                        }
                        LogUtil.d(TAG, "获取的数据:" + JSONUtil.toJSON(netEmojiLibItemsInfo));
                        List<NetEmojiLibItem> netEmojiLibItems = netEmojiLibItemsInfo
                                .getPreDetails();
                        if (CollectionUtil.isEmpty(netEmojiLibItems)) {
                            return netEmojiLibItemsInfo;
                        }
                        for (Iterator<NetEmojiLibItem> iterator = netEmojiLibItems.iterator();
                                iterator.hasNext(); ) {
                            NetEmojiLibItem netEmojiLibItem = iterator.next();
                            if (netEmojiLibItem == null) {
                                iterator.remove();
                                continue;
                            }
                            netEmojiLibItem.setFavoriteEmoji(mEmojiLibServe.saveLibItem(netEmojiLibItem));
                        }
                        netEmojiLibItemsInfo.setPreDetails(netEmojiLibItems);
                        return netEmojiLibItemsInfo;
                    }
                })
                .subscribeOn(Schedulers.io())// 切换到IO线程执行
                .observeOn(AndroidSchedulers.mainThread())// 切换到主线程执行
                .subscribe(new Subscriber<NetEmojiLibItemsInfo>() {
                    @Override
                    public void onCompleted() {
                        if (isViewAttached()) {
                            getView().updateLoadingMoreEmojiState(true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e(TAG, TAG, throwable);
                        // This check only looks for the error code inside the message text. The
                        // toast uses mContext, so it is shown even when no view is attached.
                        if (throwable.getMessage() != null && throwable.getMessage().contains("1003")) {
                            ToastUtil.showShort(mContext, mContext.getString(R.string.frequent_request)); //1003 频次限制
                        }
                        // Unlike the first load, a failed page still reports true to
                        // updateLoadingMoreEmojiState and then separately calls loadMoreFail.
                        if (isViewAttached()) {
                            getView().updateLoadingMoreEmojiState(true);
                        }
                        if (isViewAttached()) {
                            getView().loadMoreFail();
                        }
                    }

                    @Override
                    public void onNext(NetEmojiLibItemsInfo netEmojiLibItemsInfo) {
                        // Only a null view is checked here, not isViewAttached as in the other
                        // callbacks.
                        if (getView() == null) { //判断getView()
                            LogUtil.e(TAG, "getView() is null");
                            return;
                        }

                        if (netEmojiLibItemsInfo == null) { //判断netEmojiLibItemsInfo
                            LogUtil.e(TAG, "netEmojiLibItemsInfo is null");
                            return;
                        }

                        List<NetEmojiLibItem> netEmojiLibItems = netEmojiLibItemsInfo.getPreDetails();
                        if (CollectionUtil.isEmpty(netEmojiLibItems)) {//判断netEmojiLibItems
                            LogUtil.e(TAG, "preDetails is null or size is 0");
                            return;
                        }

                        // An empty or null page adds nothing; the ids it consumed are already gone
                        // from emojiIds.
                        getView().addNewEmoji(netEmojiLibItems);
                    }
                });
    }


    /**
     * 发送表情
     *
     * @param netEmojiLibItem 表情包
     * @param sourceDetail    表情包来源
     */
    public void sendEmojie(NetEmojiLibItem netEmojiLibItem, SourceDetail sourceDetail) {
        LogUtil.d(TAG, "发送表情:" + JSONUtil.toJSON(netEmojiLibItem) + "source:" + JSONUtil.toJSON(sourceDetail));
        // The emoji goes to whichever conversation ConversationManager currently holds; when there
        // is none, nothing is built or sent.
        DbChatConversation dbChatConversation = ConversationManager.getInstance().getConversation();
        if (dbChatConversation == null) {
            LogUtil.w(TAG, "sendEmojie, DbChatConversation is null");
            return;
        }
        EmojiMsg emojiMsg = new EmojiMsg();
        emojiMsg.setMsgId(UUIDUtil.getUUID());
        emojiMsg.setCreateTime(SystemDateUtil.getCurrentTime());
        emojiMsg.setShowTime(DateUtil.getShowTime(WeiChatApp.getAppContext(), emojiMsg.getCreateTime()));
        emojiMsg.setSendMsg(true);
        emojiMsg.setSendHead("");
        emojiMsg.setMsgType(102);
        emojiMsg.setDelete(false);
        emojiMsg.setSenderImAccountId(WeiChatApp.getImAccountId());
        emojiMsg.setMsgStatus(1);
        emojiMsg.setSenderName(WeiChatApp.getName());
        emojiMsg.setConversationType(dbChatConversation.getConversationType());
        emojiMsg.setConversationId(dbChatConversation.getConversationId());
        emojiMsg.setEmojiType(1);

        // The item's app path serves as both the whole URL and the app path. An empty value is
        // only logged, and the message is still sent.
        String wholeUrl = netEmojiLibItem.getAppPath();
        emojiMsg.setWholeUrl(wholeUrl);
        if (TextUtils.isEmpty(wholeUrl)) {
            LogUtil.d(TAG, "sendEmoji wholeUrl is null, APP will not show");
        }
        emojiMsg.setWatchFormat(3);
        // prePath comes from the last first-page response delivered by initEmojiLibSub.
        emojiMsg.setUrl(prePath);
        emojiMsg.setAppPath(netEmojiLibItem.getAppPath());
        emojiMsg.setWatchPath(netEmojiLibItem.getWatchPath());
        emojiMsg.setPackageName("EmojiLib");
        emojiMsg.setDeviceFormat(3);
        emojiMsg.setDesc(netEmojiLibItem.getDescribtion());
        emojiMsg.setCode(netEmojiLibItem.getEcode());
        emojiMsg.setbWatch(2);
        emojiMsg.setReceiveTime(SystemDateUtil.getCurrentTime());
        // The source detail is stored in the message as a JSON string.
        emojiMsg.setEmojiSource(JSONUtil.toJSON(sourceDetail));
        // When messageServe or its message manager is null, the method returns without sending and
        // without telling the view.
        if (messageServe != null) {
            ISendMessageService messageManage = messageServe.getMessageManage();
            if (messageManage == null) {
                LogUtil.w(TAG, "messageManage is null");
                return;
            }
            messageManage.sendEmojiMsg(emojiMsg, false, true);
        }
    }

    public void collectEmoji(final NetEmojiLibItem netEmojiLibItem) {
        Observable
                .fromCallable(new Callable<Pair<DbCollectEmoji, Boolean>>() {
                    @Override
                    public Pair<DbCollectEmoji, Boolean> call() throws Exception {
                        // The cap is 100 stored favorites: at a count of 100 or more it returns
                        // (null, true) and nothing is inserted. The boolean marks that the cap was
                        // reached, and the first value holds the saved row, or null when saving
                        // failed.
                        boolean outOfMaxLimitSize = getCollectEmojiCount() >= 100;
                        if (outOfMaxLimitSize) {
                            LogUtil.w(TAG, "collected emoji is more than max limit count");
                            return new Pair<>(null, true);
                        }
                        LogUtil.i(TAG, "collectEmoji netEmojiLibItem:" + netEmojiLibItem);
                        DbCollectEmoji dbCollectEmoji = new DbCollectEmoji();
                        dbCollectEmoji.setCollectTimestamp(System.currentTimeMillis());
                        // The watch path is used as the tag, and it is the key that
                        // cancelCollectEmoji and getCollectEmojiByTag look up.
                        dbCollectEmoji.setEmojiTag(netEmojiLibItem.getWatchPath());
                        dbCollectEmoji.setAppPath(netEmojiLibItem.getAppPath());
                        dbCollectEmoji.setDescribtion(netEmojiLibItem.getDescribtion());
                        dbCollectEmoji.setEcode(netEmojiLibItem.getEcode());
                        dbCollectEmoji.setWatchPath(netEmojiLibItem.getWatchPath());
                        dbCollectEmoji.setThumPath(netEmojiLibItem.getThumPath());
                        dbCollectEmoji.setSource(netEmojiLibItem.getSource());
                        dbCollectEmoji.setPkgName("EmojiLib");
                        dbCollectEmoji.setExpressionType(2);

                        DbEmojiServeImpl dbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
                        // Only a successful save returns the row; a failed save returns (null,
                        // false), which the view can tell apart from the cap case.
                        if (dbEmojiServe.saveCollectEmoji(dbCollectEmoji)) {
                            return new Pair<>(dbCollectEmoji, false);
                        } else {
                            return new Pair<>(null, false);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<DbCollectEmoji, Boolean>>() {
                    @Override
                    public void call(Pair<DbCollectEmoji, Boolean> pair) {
                        // Errors thrown in the callable, such as a database failure, go only to
                        // the log handler below, so the view is not notified.
                        if (pair == null) {
                            return;
                        }
                        if (getView() != null && isViewAttached()) {
                            getView().collectEmojiResult(pair.first, pair.second);
                        }
                    }
                }, e -> LogUtil.e(TAG, "onLongClick error : ", e));
    }

    public void cancelCollectEmoji(final String emojiTag) {
        Observable.fromCallable(() -> {
            // The removal runs on an IO thread, and its boolean result goes back with the tag so
            // the view knows which emoji it concerns.
            DbEmojiServeImpl dbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
            return dbEmojiServe.removeCollectEmoji(emojiTag);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    EmojiLibView view = getView();
                    if (view != null && isViewAttached()) {
                        view.cancelCollectEmojiResult(isSuccess, emojiTag);
                    }
                }, e -> {
                    LogUtil.e(TAG, "cancelCollectEmoji error : ", e);
                });
    }

    /**
     * Runs on the caller's thread. collectEmoji calls it from its IO-thread callable.
     */
    public long getCollectEmojiCount() {
        DbEmojiServeImpl dbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
        return dbEmojiServe.getCollectEmojiCount();
    }

    /**
     * 通过表情tag查询本地收藏的表情
     */
    public DbCollectEmoji getCollectEmojiByTag(String emojiTag) {
        // Runs synchronously on the caller's thread and returns whatever the database service
        // finds for the tag.
        DbEmojiServeImpl dbEmojiServe = DbEmojiServeImpl.getInstance(mContext);
        DbCollectEmoji dbCollectEmoji = dbEmojiServe.getCollectEmojiByTag(emojiTag);
        return dbCollectEmoji;
    }

}
