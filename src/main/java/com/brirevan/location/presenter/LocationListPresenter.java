/*
 * Presenter for the location list screen. On construction it registers a finish callback on the
 * DealLocationDataManager obtained from getInstance. On a click it logs the entrance analytics
 * event and then asks that manager to handle the entrance.
 */
package com.brirevan.location.presenter;

import android.content.Context;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.location.bigdata.LocationShareBigDataSender;
import com.brirevan.location.callback.DealClickCallback;
import com.brirevan.location.utils.DealLocationDataManager;
import com.brirevan.location.view.interfaces.ILocationListView;

public class LocationListPresenter extends MvpPresenter<ILocationListView> {

    private static final String TAG = "LocationListPresenter";

    private Context mContext;

    private final DealLocationDataManager dealLocationDataManager;

    public LocationListPresenter(Context context) {
        mContext = context;
        dealLocationDataManager = DealLocationDataManager.getInstance(context);
        // The anonymous callback holds this presenter, so the manager can close the view until it
        // drops the callback.
        dealLocationDataManager.setClickCallback(new DealClickCallback() {
            @Override
            public void finishActivity() {
                // The view may be detached by the time the manager calls back, and the check skips
                // the call in that case.
                if (getView() != null) {
                    getView().finishActivity();
                }
            }
        });
    }




    /**
     * 跳转地图
     */
    public void dealClickHandle() {

        // The analytics event is sent before the manager runs, so the click is recorded even if
        // handling later fails.
        LocationShareBigDataSender.locationEntranceClick(mContext);
        dealLocationDataManager.dealClickLocationEntrance(mContext, 1);
    }


}
