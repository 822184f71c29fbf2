/*
 * View contract for sending a location: a presenter triggers a request by send type, refreshes the
 * LocationInfo list, and reports sending, success, failure, location errors or network errors; the
 * view also exposes a background view.
 */
package com.brirevan.location.view.interfaces;

import android.view.View;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.location.bean.LocationInfo;

import java.util.List;

public interface ISendLocationView extends MvpView {

    /**
     * 根据发送方式触发请求
     * @param locationSendType 发送方式
     */
    void triggerLocation(String locationSendType);

    /**
     * 修改弹窗布局
     */
    void initSendLocationPopWindow();

    void refreshLocationInfo(List<LocationInfo> locationInfoList);

    void showSendingWindow();

    void showSendSuccess();

    void showSendFail();

    void showLocationError();

    void showNetWorkError();

    View getBackgroundView();
}
