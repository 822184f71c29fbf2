/*
 * Presenter bound to ChooseAdminActivity that adds no state or behaviour beyond the MVP base.
 */
package com.brirevan.chat.group.module.joinclassgroup.presenter;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.group.module.view.ChooseAdminActivity;

public class ChooseAdminPresenter extends MvpBasePresenter<ChooseAdminActivity> {

    public ChooseAdminPresenter() {
    }

}
