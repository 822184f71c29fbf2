/*
 * Presenter bound to ChooseClassActivity that adds no state or behaviour beyond the MVP base
 * class.
 */
package com.brirevan.chat.group.module.joinclassgroup.presenter;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.group.module.view.activity.ChooseClassActivity;

public class ChooseClassPresenter extends MvpBasePresenter<ChooseClassActivity> {

    public ChooseClassPresenter() {
    }

}
