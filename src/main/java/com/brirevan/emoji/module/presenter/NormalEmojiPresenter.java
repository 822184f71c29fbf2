/*
 * Loads the emoji list for one package off the main thread and hands the result to the attached
 * NormalEmojiView. loadEmojiData queries ChatEmojiServeImpl on an io scheduler and switches to the
 * main thread. It then calls onGetEmojiSuccess with the list, or onGetEmojiFail if the query
 * throws. In both cases nothing reaches the view when getView() returns null; the outcome is only
 * logged.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.serve.ChatEmojiServeImpl;
import com.brirevan.emoji.module.interfaces.NormalEmojiView;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：表情包 Presenter
 */

public class NormalEmojiPresenter extends MvpBasePresenter<NormalEmojiView> {

    private static final String TAG = "NormalEmojiPresenter";

    private Context mContext;

    public NormalEmojiPresenter(Context context){
        mContext = context;
    }

    public void loadEmojiData(final String packageName, final boolean isFromStore, final int seriesId, final String seriesName){
        // The emitted false is ignored; it only starts the chain so the query in map runs on the
        // io thread chosen by subscribeOn, while observeOn moves all callbacks to the main thread.
        Observable.just(false)
                .map((Boolean aBoolean) -> ChatEmojiServeImpl.getInstance(mContext).queryCollectEmojis(packageName, isFromStore, seriesId, seriesName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbCollectEmoji>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "loadEmojiData#onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged before the view check, so it is recorded even when
                        // no view can be told.
                        LogUtil.e(TAG, e);
                        if (null == getView()) {
                            LogUtil.e(TAG, "onError getView() is null");
                            return;
                        }
                        getView().onGetEmojiFail();
                    }

                    @Override
                    public void onNext(List<DbCollectEmoji> dbCollectEmojis) {
                        if (null == getView()) {
                            LogUtil.e(TAG, "onNext getView() is null");
                            return;
                        }
                        // A null or empty list logs size 0 and a first item of null, but is still
                        // passed on to the view as a success.
                        LogUtil.d(TAG, "loadDefaultEmojiData : dbCollectEmojis size = " + (dbCollectEmojis == null ? 0 : dbCollectEmojis.size())
                                + ", first emoji struct = " +   "" + (dbCollectEmojis == null || dbCollectEmojis.isEmpty() ? null : dbCollectEmojis.get(0)));
                        getView().onGetEmojiSuccess(dbCollectEmojis);
                    }
                });
    }
}
