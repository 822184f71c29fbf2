/*
 * Finds nearby schools for ChooseSchoolActivity. startLocation first checks a module switch, then
 * registers a LocationReceiver, requests a location and posts a five-second timeout. Whichever
 * runs first, the receiver callback or the timeout, sets isFinished and handles the outcome, and
 * the other one returns. stopLocation unregisters the receiver and nulls it, so later calls do
 * nothing.
 */
package com.brirevan.chat.group.module.joinclassgroup.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.bigdata.collector.utils.MainHandlerUtil;
import com.brirevan.chat.group.R;
import com.brirevan.chat.group.module.joinclassgroup.receiver.LocationReceiver;
import com.brirevan.chat.group.module.view.activity.ChooseSchoolActivity;
import com.brirevan.data.group.net.bean.SchoolInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.system.location.LocationClient;

import java.util.List;

public class ChooseSchoolPresenter extends MvpBasePresenter<ChooseSchoolActivity> {

    private static final String TAG = ChooseSchoolPresenter.class.getSimpleName();

    /**
     * gdpr位置协议开关
     */
    private static final int GDPR_SWITCH_LOCATION = 2367;

    private Context mContext;

    private LocationReceiver mLocationReceiver;
    /**
     * Shared by the receiver callback and the timeout runnable, so only one of them shows a
     * result.
     */
    private boolean isFinished;

    public ChooseSchoolPresenter(Context context) {
        this.mContext = context;
    }

    public void startLocation() {

        // Read before the switch check because only the switch-off branch uses this reference.
        final ChooseSchoolActivity view = getView();

        // The default of 1 applies when the switch is unset, so only an explicit 0 blocks
        // location.
        int value = ModuleSwitchUtil.getSwitchValue(mContext, GDPR_SWITCH_LOCATION, 1);
        LogUtil.d(TAG, "startLocation: gdprSwitch:" + value);
        if (value == 0) {//关闭 也不可使用
            view.showNoPermission();
            return;
        }

        mLocationReceiver = new LocationReceiver();
        mLocationReceiver.register(mContext, new LocationReceiver.LocationSchoolsCallback() {
            @Override
            public void onLocationSchoolsGot(List<SchoolInfo> infos) {
                if (isFinished) {
                    LogUtil.d(TAG, "stopLocation isFinished: ");
                    return;
                }
                isFinished = true;
                // Unregisters before the view check, so the receiver is released even when the
                // view has gone.
                stopLocation();

                ChooseSchoolActivity view = getView();
                if(view==null){
                    return;
                }
                // Both a null list and an empty list count as "no school found".
                if (null == infos || infos.size() == 0) {
                    view.showNoSchoolFound();
                    return;
                }
                stopLocation();
                view.showSchoolInfos(infos);
            }
        });
        LogUtil.d(TAG, "startLocation: ");
        LocationClient.requestLocation(mContext, WeiChatApp.getWatchId(), 50);
        // Fires after 5 * 1000 = 5000 ms if no school list has arrived by then.
        MainHandlerUtil.postDelay(new Runnable() {
            @Override
            public void run() {
                if (isFinished) {
                    LogUtil.d(TAG, "run  isFinished: ");
                    return;
                }
                isFinished = true;
                ChooseSchoolActivity view = getView();
                if(view==null) {
                    return;
                }
                // On timeout with a view attached, it stops listening, shows a retry-later toast
                // and closes the activity.
                stopLocation();
                ToastUtil.showShort(mContext, mContext.getString(R.string.time_out_try_later));
                view.finish();
            }
        }, 5 * 1000);

    }

    public void stopLocation() {
        if (mLocationReceiver != null) {
            mLocationReceiver.unRegister(mContext);
            mLocationReceiver = null;
        }
    }
}
