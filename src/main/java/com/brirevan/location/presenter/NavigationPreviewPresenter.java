/*
 * Shows a shared location and hands it on to a separate navigation app. getDataFromIntent stores
 * the incoming bundle, reads the picture URL and description from it, and passes them to any
 * attached view. goToNavigate forwards that same bundle. goToDownloadNavigateApp opens a market
 * page for the navigation package and shows a toast if the launch throws.
 */
package com.brirevan.location.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.bean.util.ToastUtil;
import com.brirevan.location.R;
import com.brirevan.bean.util.StartUtils;
import com.brirevan.location.view.interfaces.INavigationPreviewView;

public class NavigationPreviewPresenter extends MvpBasePresenter<INavigationPreviewView> {

    public static final String NAVIGATE_DATA = "navimap://share/location";

    public static final String APP_UPDATE_DATA = "market://details.uri.activity?id=";


    private String picUrl;

    private String dec;

    /**
     * Kept so goToNavigate can forward exactly the extras that were received.
     */
    private Bundle mBundle;

    private Context mContext;

    private String TAG = "NavigationPreviewPresenter";

    public NavigationPreviewPresenter(Context context) {
        mContext = context;
    }

    /**
     * The bundle must be non-null, because getString is called on it directly. Missing keys leave
     * picUrl or dec null, and they are passed on as they are.
     */
    public void getDataFromIntent(Bundle bundle) {
        this.mBundle = bundle;
        picUrl = mBundle.getString("picUrl");
        dec = mBundle.getString("shareLocationDes");
        // With no view attached, the values are still stored but nothing is shown.
        if (getView() != null) {
            getView().showLocationInfo(picUrl, dec);
        }
    }

    public void goToNavigate() {
        Intent intent = new Intent();
        // This targets an explicit activity in com.brirevan.navi.ordinary and passes the extras stored
        // by getDataFromIntent, so that method must run first.
        intent.setData(Uri.parse(NAVIGATE_DATA));
        intent.putExtras(mBundle);
        StartUtils.startActivity(mContext,"com.brirevan.navi.ordinary", "com.brirevan.baidu.map.navi.ui.AuthorityManageActivity",intent);
    }

    public void goToDownloadNavigateApp() {
        Intent intent = new Intent();
        // The package name is appended straight after the "id=" in APP_UPDATE_DATA to form the
        // market URI.
        intent.setData(Uri.parse(APP_UPDATE_DATA + "com.brirevan.navi.ordinary"));
        // If no installed app handles the market URI, startActivity throws. The catch turns that
        // into a short toast instead of a crash.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortCover(mContext, R.string.app_update_version_low);
        }

    }
}
