/*
 * Reads every collected emoji through ChatEmojiServeImpl.getAllCollectEmojis on an io thread and
 * delivers the list to the attached RabbitEmojiView on the main thread. A thrown query error goes
 * to onGetRabbitEmojiFail and a returned list goes to onGetRabbitEmojiSuccess. Either outcome is
 * only logged and then dropped when getView() returns null.
 */
package com.brirevan.emoji.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.data.emoji.bean.db.DbCollectEmoji;
import com.brirevan.data.emoji.serve.ChatEmojiServeImpl;
import com.brirevan.emoji.module.interfaces.RabbitEmojiView;
import com.brirevan.log.LogUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：兔斯基 Presenter
 */

public class RabbitEmojiPresenter extends MvpBasePresenter<RabbitEmojiView> {

    private static final String TAG = "RabbitEmojiPresenter";

    private Context mContext;

    public RabbitEmojiPresenter(Context context){
        mContext = context;
    }

    public void loadEmojiData(){
        // just(false) only triggers the chain and its value is discarded by map, so loadEmojiData
        // takes no filter and always fetches the full collection.
        Observable.just(false)
                .map((Boolean aBoolean) -> ChatEmojiServeImpl.getInstance(mContext).getAllCollectEmojis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<DbCollectEmoji>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is logged before the view check, so it is recorded even when
                        // no view is attached.
                        LogUtil.e(TAG, e);
                        if (null == getView()) {
                            LogUtil.e(TAG, "onError getView() is null");
                            return;
                        }
                        getView().onGetRabbitEmojiFail();
                    }

                    @Override
                    public void onNext(List<DbCollectEmoji> dbCollectEmojis) {
                        if (null == getView()) {
                            LogUtil.e(TAG, "onNext getView() is null");
                            return;
                        }
                        // A null list is logged as size 0 and still reported to the view as
                        // success.
                        LogUtil.d(TAG, "loadDefaultEmojiData : dbCollectEmojis size = " + (dbCollectEmojis == null ? 0 : dbCollectEmojis.size()));
                        getView().onGetRabbitEmojiSuccess(dbCollectEmojis);
                    }
                });
    }
}
