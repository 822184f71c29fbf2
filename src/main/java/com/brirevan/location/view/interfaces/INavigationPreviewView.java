/*
 * View contract that receives a location as a province string plus a detail string.
 */
package com.brirevan.location.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;

public interface INavigationPreviewView extends MvpView {

    void showLocationInfo(String province, String detail);

}
