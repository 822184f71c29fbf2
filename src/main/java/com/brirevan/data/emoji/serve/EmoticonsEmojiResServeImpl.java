/*
 * Manages the emoticon resource package as a lazily created singleton with a fixed package name
 * and zip file. Pages are read from the database, and each row's expression JSON is parsed and
 * turned into displayable content. During an update check, the server's emoticon UUID is compared
 * with the stored one. When they differ, markCompleted fetches the full emoticon list and saves it
 * instead of finishing normally, and status becomes 2 once that request completes.
 */
package com.brirevan.data.emoji.serve;

import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.bigdata.common.utils.ContextUtils;
import com.brirevan.data.emoji.bean.db.DbEmoticons;
import com.brirevan.data.emoji.net.bean.EmoticonsDetail;
import com.brirevan.data.emoji.net.bean.NetEmojiOrEmoticons;
import com.brirevan.data.emoji.net.bean.NetEmoticonsInfo;
import com.brirevan.data.emoji.util.EmojiSupportUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.msg.bean.EmoticonsMsg;
import com.brirevan.msg.bean.ExpressionsBean;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 颜文字管理类
 * <p/>
 * <p/>
 */
public class EmoticonsEmojiResServeImpl extends BaseEmojiResServe<DbEmoticons> {
    private static final String TAG = "EmoticonsEmojiResServeImpl";

    /**
     * Holds the singleton, which is published by compare-and-set in getInstance.
     */
    private static final AtomicReference<EmoticonsEmojiResServeImpl> instance = new AtomicReference<>();

    /**
     * Set by saveEmoticonsUuid, read by markCompleted and cleared on the io thread when the list
     * request completes, so it is volatile.
     */
    private volatile boolean needUpdateList = false;//是否需要更新检测列表
    private volatile String emoticonsUuid = "";

    private EmoticonsEmojiResServeImpl() {
        super();
        pkgName = "emoticons_emoji";
        pkgFileName = "Emoticons_Emoji.zip";
    }

    /**
     * Lock-free creation: racing threads may each build an instance, but only the compare-and-set
     * winner is published and returned, and losers return it on the next loop.
     */
    public static EmoticonsEmojiResServeImpl getInstance() {
        for (;;) {
            EmoticonsEmojiResServeImpl ref = instance.get();
            if (ref != null) {
                return ref;
            }
            EmoticonsEmojiResServeImpl update =  new EmoticonsEmojiResServeImpl();
            if (instance.compareAndSet(null, update)) {
                return update;
            }
        }
    }

    @Override
    public List<DbEmoticons> getEmojiPage(int pageIndex, int pageSize) {
        // A null result from the database becomes an empty list; null rows stay in the list
        // untouched.
        List<DbEmoticons> dbEmoticonsList = dbEmojiServe.getEmoticonsByPage(pageIndex, pageSize);
        if (dbEmoticonsList == null) {
            LogUtil.d(getTag(), "dbEmoticonsList is null");
            return new ArrayList<>();
        }
        for (int i = 0; i < dbEmoticonsList.size(); i++) {
            if (dbEmoticonsList.get(i) != null) {
                DbEmoticons temp = dbEmoticonsList.get(i);
                // Parses each row's stored expression JSON into ExpressionsBean objects before the
                // content is built from them.
                List<ExpressionsBean> expressions = (List<ExpressionsBean>) JSONUtil.toCollection(temp
                        .getExpressionJsonStr(), ArrayList.class, ExpressionsBean.class);
                temp.setExpressions(expressions);
                temp.setEmoticonsBuilder(EmoticonsMsg.parseEmoticons(
                        ContextUtils.getContext(),
                        temp.getContent(), expressions,
                        temp.getContent()));
            }
        }
        return dbEmoticonsList;
    }

    @Override
    public int getEmojiCount() {
        // Returns the inherited status value instead of counting rows; markFailed sets it to 2
        // once the list request completes.
        return status;
    }

    @Override
    protected Observable<NetEmojiOrEmoticons> getNetEmojiObservable() {
        return httpProxy.requestEmoticonsResource();
    }

    @Override
    public void clear() {
        // When emoticons are not supported, nothing is cleared.
        if (!EmojiSupportUtil.isEmoticonEmojiSupported()) {
            LogUtil.d(TAG, "Emoticons Emoji not support");
            return;
        }
        super.clear();
    }

    @Override
    protected void markCompleted() {
        // When the UUID has changed, the list is fetched instead and the base markCompleted is not
        // called on that path.
        if (needUpdateList) {
            markFailed();
        } else {
            super.markCompleted();
        }
    }

    @Override
    protected void checkEmojiPkgUpdate(String url, String pkgPath, NetEmojiOrEmoticons emoticons) {
        // The UUID flag is set before the base update check runs.
        saveEmoticonsUuid(emoticons);
        super.checkEmojiPkgUpdate(url, pkgPath, emoticons);
    }

    private void saveEmoticonsUuid(NetEmojiOrEmoticons emoticons) {
        emoticonsUuid = emoticons.getEmoticonsUUID();
        // Objects.equals treats two nulls as equal. A stored "a" against a server "b" gives true,
        // and equal values give false.
        needUpdateList = !Objects.equals(SharedTool.getEmoticonsUuid(ContextUtils.getContext()), emoticonsUuid);
        LogUtil.d(getTag(), "颜文字检测更新： mNeedUpdateEmoticonsList = " + needUpdateList);
    }

    private void markFailed() {
        LogUtil.d(TAG, "updateEmoticonsList");

        // onNext saves the list. onCompleted clears the flag and sets status to 2. onError only
        // logs, so the flag stays true and status is unchanged.
        httpProxy.requestEmoticons()
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NetEmoticonsInfo>() {
                    @Override
                    public void onCompleted() {
                        needUpdateList = false;
                        status = 2;
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "loadEmoticonData error" + e);
                    }

                    @Override
                    public void onNext(NetEmoticonsInfo netEmoticonsInfo) {
                        if (netEmoticonsInfo == null) {
                            LogUtil.d(TAG, "updateEmoticonsList : netEmoticonsInfo is null");
                            return;
                        }
                        saveEmoticonsToDb(netEmoticonsInfo.getExpressions());
                    }
                });
    }

    /**
     * 保存颜文字
     */
    private void saveEmoticonsToDb(List<EmoticonsDetail> emoticonsDetails) {
        // A null or empty list saves nothing.
        if (CollectionUtil.isEmpty(emoticonsDetails)) {
            LogUtil.d(getTag(), "emoticonsDetails is empty");
            return;
        }

        List<DbEmoticons> dbEmoticonsList = new ArrayList<>();
        for (int i = 0; i < emoticonsDetails.size(); i++) {
            if (emoticonsDetails.get(i) != null) {
                EmoticonsDetail temp = emoticonsDetails.get(i);
                // Uses the position in the server list, so skipped nulls leave gaps: entries [a,
                // null, c] get indices 0 and 2.
                DbEmoticons dbEmoticons = temp.toDbEmoticons(i);
                dbEmoticonsList.add(dbEmoticons);
            }

        }

        // The database result is only logged, and status is not changed here.
        if (dbEmojiServe.saveOrUpdateEmoticons(dbEmoticonsList)) {
            LogUtil.d(getTag(), "saveEmoticonsToDb success:" + dbEmoticonsList.size());
        } else {
            LogUtil.d(getTag(), "saveEmoticonsToDb error");
        }
    }


    @Override
    public void fetchEmojiResData() {
        super.fetchEmojiResData();
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
