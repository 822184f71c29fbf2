/*
 * Fetches birthday data for the current watch and starts the birthday event, each through a new
 * BirthdayNoticeHttpProxy with the watch id from WeiChatApp, subscribed on the LowSingleExecutor
 * executor. Results go to IBirH5OrNativeView. The birthday fetch chooses a notice mode and then
 * saves the info through BirthdayUtil, while starting the event passes the returned type code
 * straight through. Both requests report failures to the view's onError.
 */
package com.brirevan.chat.message.module.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.basics.conversation.bean.BirthdayInfoBean;
import com.brirevan.basics.conversation.util.BirthdayUtil;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.osweichat.executor.LowSingleExecutor;
import com.brirevan.chat.message.module.view.interfaces.IBirH5OrNativeView;
import com.brirevan.chat.message.net.BirthdayNoticeHttpProxy;
import com.brirevan.chat.message.net.bean.WatchParam;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 *  生日信息请求中间层
 */
public class BirH5OrNativePresenter extends MvpBasePresenter<IBirH5OrNativeView> {

    private static final String TAG = "birthday_infoBirH5OrNativePresenter";

    private Context mContext;
    public BirH5OrNativePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 获取生日信息
     */
    public void getBirInfoFromNet() {
        // The watch id is read at call time, so each call targets whichever watch is current then.
        new BirthdayNoticeHttpProxy(mContext)
                .getBirthdayNotice(new WatchParam(WeiChatApp.getWatchId()))
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<BirthdayInfoBean>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "生日信息完成!");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "updateBirthdayInfo#onError: ", e);
                        // This handler checks isViewAttached as well as the view, while the
                        // startBirEvent handler checks only that getView is non-null.
                        if (isViewAttached() && getView() != null) {
                            getView().onError();
                        }
                    }

                    @Override
                    public void onNext(BirthdayInfoBean birthdayInfoBean) {
                        // A null bean ends the call with only a log, so the view gets neither a
                        // notice nor an error, and nothing is saved.
                        if (birthdayInfoBean == null) {
                            LogUtil.i(TAG, "initDatabirthdayInfoBean" );
                            return;
                        }
                        // Without a view the info is also not saved, since saving comes after the
                        // notice.
                        if (getView() == null) {
                            LogUtil.i(TAG, "initDatabirgetView" );
                            return;
                        }
                        LogUtil.d(TAG, "跳转前判断!  :" + birthdayInfoBean);
                        String birthday = BirthdayUtil.formatBirthday(mContext, birthdayInfoBean.getBirthday());
                        String wishName = birthdayInfoBean.getWishName();
                        boolean activityFlag = birthdayInfoBean.isActivityFlag();
                        // Mode 2 is chosen only when the activity flag is on and no wish name is
                        // set. For example, flag true with an empty name gives 2, while flag true
                        // with a name, or flag false, gives 1.
                        if (activityFlag && TextUtils.isEmpty(wishName)) {
                            getView().enterIntoBirNotice(2, birthday);
                        } else {
                            getView().enterIntoBirNotice(1, birthday);
                        }
                        // Reached only for a non-null bean with a view present, after the view has
                        // been told.
                        BirthdayUtil.saveBirthdayInfo(mContext, birthdayInfoBean);
                    }
                });
    }

    /**
     * 开启生日活动
     */
    public void startBirEvent() {
        new BirthdayNoticeHttpProxy(mContext)
                .startBirEvent(new WatchParam(WeiChatApp.getWatchId()))
                .subscribeOn(Schedulers.from(LowSingleExecutor.getExecutor()))
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d(TAG, "开启活动!");
                    }
                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().onError();
                        }
                        LogUtil.e(TAG, "startBirEvent#onError: ", e);
                    }

                    @Override
                    public void onNext(Integer type) {
                        // A null type is logged and dropped, so the view receives no result for
                        // it.
                        if (type == null) {
                            LogUtil.i(TAG, "startBirEvent Integer null");
                            return;
                        }
                        LogUtil.i(TAG, "startBirEvent type" + type);
                        if (getView() != null) {
                            // The Integer type code is handed to the view unchanged.
                            getView().upLoadResult(type);
                        }
                    }
                });
    }

}
