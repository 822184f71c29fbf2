/*
 * Presenter bound to ChooseGradeActivity that adds no state or behaviour beyond the MVP base
 * class.
 */
package com.brirevan.chat.group.module.joinclassgroup.presenter;

import com.brirevan.architecture.mvp.core.MvpBasePresenter;
import com.brirevan.chat.group.module.view.activity.ChooseGradeActivity;

public class ChooseGradePresenter extends MvpBasePresenter<ChooseGradeActivity> {

    public ChooseGradePresenter() {
    }

}
