/*
 * View contract through which a presenter asks the location list screen to close.
 */
package com.brirevan.location.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface ILocationListView extends MvpView {

    /**
     * 关闭页面
     */
    void finishActivity();
}
