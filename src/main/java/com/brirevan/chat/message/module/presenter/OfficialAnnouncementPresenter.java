/*
 * Reads module switch 3059 on an io thread, treating it as closed (false) when no value is found,
 * and passes the result to the view on the main thread. The view shows the announcement content
 * based on that flag.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.chat.message.module.view.interfaces.IOfficialAnnouncementView;
import com.brirevan.switchs.module.ModuleSwitchUtil;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OfficialAnnouncementPresenter extends MvpPresenter<IOfficialAnnouncementView> {

    private static final String TAG = "OfficialAnnouncementPresenter";

    private Context mContext;

    public OfficialAnnouncementPresenter(Context context) {
        // The context is stored as given, not as the application context, so the presenter holds
        // whatever context the caller passes.
        mContext = context;
    }

    public void initData() {
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ModuleSwitchUtil.isSwitchOpen(mContext, 3059, false);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are swallowed, so on failure the view never receives
                    // loadDataComplete.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean show) {
                        // The flag is dropped if the view has already gone.
                        if (getView() != null) {
                            getView().loadDataComplete(show);
                        }
                    }
                });
    }
}
