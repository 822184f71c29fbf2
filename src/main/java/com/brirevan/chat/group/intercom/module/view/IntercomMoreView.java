/*
 * Callbacks IntercomMorePresenter uses to hide loading, close after exiting and detect a finishing
 * screen.
 */
package com.brirevan.chat.group.intercom.module.view;

import com.brirevan.architecture.mvp.core.MvpView;

public interface IntercomMoreView extends MvpView {
    void dismissCommonLoading();

    void exitFinishActivity();

    boolean isActivityFinish();

}
