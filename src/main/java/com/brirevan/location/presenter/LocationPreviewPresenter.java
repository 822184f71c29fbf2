/*
 * Shows a location preview from the launching Intent. getDataFromIntent reads the poi text,
 * picture URL and message id extras, passes the text to the view, and then calls
 * getLocationPicture. That method chooses between the URL picture and a default one. picUrl is
 * kept in a field, so getLocationPicture depends on getDataFromIntent having run first.
 */
package com.brirevan.location.presenter;

import android.content.Context;
import android.content.Intent;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.location.view.interfaces.ILocationPreviewView;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;

public class LocationPreviewPresenter extends MvpBasePresenter<ILocationPreviewView> {

    private Context mContext;
    private String TAG = "LocationPreviewPresenter";
    private String picUrl;
    private String msgId;

    public LocationPreviewPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 获取界面数据
     *
     * @param intent
     */
    public void getDataFromIntent(Intent intent) {
        String content = intent.getStringExtra("poi");
        picUrl = intent.getStringExtra("picUrl");
        msgId = intent.getStringExtra("msgId");
        // Each view call is guarded because the view may be detached; content goes to the view as
        // read, and may be null if the extra is absent.
        if (getView() != null) {
            getView().showLocationContent(content);
        }
        getLocationPicture();
    }

    /**
     * @description 获取位置的图片地址
     */
    private void getLocationPicture() {
        LogUtil.i(TAG, "getLocationPicture picUrl ：" + picUrl);
        // A URL that TextUtils reports as empty selects the default picture; any other value goes
        // to the view without further checks.
        if (!TextUtils.isEmpty(picUrl)) {
            if (getView() != null) {
                getView().showLocationPicture(picUrl);
            }
        } else {
            if (getView() != null) {
                getView().showDefaultLocationPicture();
            }
        }
    }
}
