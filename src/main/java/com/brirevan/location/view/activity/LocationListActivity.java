/*
 * Lists the location actions: a send-location entry that always appears, and a location-share
 * entry that appears only when the module switch is open. The list is built on RxJava's io
 * scheduler and bound to the RecyclerView on the main thread. Tapping send opens
 * SendLocationActivity for a result, and a RESULT_OK coming back is passed to this activity's
 * caller before the activity finishes. Tapping share opens a permission or reminder dialog whose
 * send action goes to the presenter. finishActivity, called through the view interface, ends the
 * screen with RESULT_OK.
 */
package com.brirevan.location.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.bean.util.SharedTool;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.business.common.base.BaseWeiChatActivity;
import com.brirevan.common.util.ClickUtils;
import com.brirevan.location.R;
import com.brirevan.location.adapter.LocationListAdapter;
import com.brirevan.location.bean.LocationListBean;
import com.brirevan.location.presenter.LocationListPresenter;
import com.brirevan.location.utils.DealLocationDataManager;
import com.brirevan.location.utils.LocationSwitchUtils;
import com.brirevan.location.view.interfaces.ILocationListView;
import com.brirevan.location.widget.LocationPermissionHintDialog;
import com.brirevan.log.LogUtil;
import com.brirevan.ui.widget.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationListActivity extends BaseWeiChatActivity<ILocationListView, LocationListPresenter> implements ILocationListView {

    private static final String TAG = "LocationListActivity";
    /**
     * These type codes are stored in each LocationListBean by initData, and the click handler
     * compares against them, so both places must use the same values.
     */
    private static final int SEND_LOCATION_TYPE = 1;
    private static final int LOCATION_SHARE_TYPE = 2;
    private RecyclerView recyclerView;
    private LocationListAdapter locationListAdapter;

    @Override
    public Class getActivityName() {
        return getClass();
    }

    @Override
    public LocationListPresenter createPresenter() {
        return new LocationListPresenter(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        initView();
        initData();
    }
    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.rv_location_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        locationListAdapter = new LocationListAdapter();
        locationListAdapter.setOnItemClickListener(new LocationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocationListBean data) {
                if (data.getType() == SEND_LOCATION_TYPE) {
                    // Request code 4 is not checked in onActivityResult, where any RESULT_OK ends
                    // this screen.
                    startActivityForResult(new Intent(LocationListActivity.this, SendLocationActivity.class), 4);
                } else if (data.getType() == LOCATION_SHARE_TYPE) {
                    // When ClickUtils reports a repeat click that came too soon, only a toast is
                    // shown.
                    if (!ClickUtils.isNotFastClick3000()) {
                        ToastUtil.showShortCover(LocationListActivity.this, getString(R.string.location_permission_hint_message));
                        return;
                    }

                    // A stored true permission state selects the use-reminder layout. Otherwise
                    // the permission layout is shown.
                    boolean locationPermisionState = SharedTool.getLocationPermissionState(LocationListActivity.this);
                    final LocationPermissionHintDialog locationPermissionHintDialog = new LocationPermissionHintDialog(LocationListActivity.this);
                    if (locationPermisionState){
                        locationPermissionHintDialog.showUseRemindLayout();
                        DialogUtil.showDialog(locationPermissionHintDialog);
                    } else {
                        locationPermissionHintDialog.showPermissionLayout();
                    }
                    locationPermissionHintDialog.setOnClickListener(new LocationPermissionHintDialog.IDialogOnClickListener() {
                        @Override
                        public void onSurePermissionClick() {
                            // Saves acceptance, so the next tap reads true above and goes to the
                            // reminder layout.
                            boolean b = SharedTool.saveLocationPermissionState(LocationListActivity.this, true);
                            LogUtil.d(TAG, "onSurePermissionClick() returned: " + b);
                        }

                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onSendClick() {
                            // Hands the send action to the presenter through dealClickHandle.
                            sendClick();
                        }
                    });
                    DialogUtil.showDialog(locationPermissionHintDialog);
                }
            }
        });
    }

    @Override
    public void initData() {
        Observable.fromCallable(new Callable<List<LocationListBean>>() {
            @Override
            public List<LocationListBean> call() throws Exception {
                // The send entry is always first. The share entry, when the switch is open, is
                // second.
                List<LocationListBean> data = new ArrayList<>();
                LocationListBean locationListBean = new LocationListBean(getString(R.string.send_location), SEND_LOCATION_TYPE);
                data.add(locationListBean);
                if (LocationSwitchUtils.supportLocationShare(getApplicationContext())) {
                    LocationListBean locationShareBean = new LocationListBean(getString(R.string.location_share_text), LOCATION_SHARE_TYPE);
                    data.add(locationShareBean);
                }
                return data;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((list) -> {

            // The adapter is attached only after the data arrives, so the list stays empty until
            // then. On error only a log is written.
            locationListAdapter.addData(list);
            recyclerView.setAdapter(locationListAdapter);
        }, e -> {
            LogUtil.e(TAG, "initData error : ", e);
        });
    }

    /** 发送点击操作*/
    private void sendClick() {
        presenter.dealClickHandle();
    }

    @Override
    public void finishActivity() {
        // Returns an empty Intent with RESULT_OK, so the caller sees success but receives no
        // extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // A non-OK result, such as RESULT_CANCELED after the user backs out of
        // SendLocationActivity, leaves this list open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void dealLocationPermission(){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the click callback on the application-context DealLocationDataManager instance
        // when this screen is destroyed.
        DealLocationDataManager.getInstance(getApplicationContext()).setClickCallback(null);
    }
}
