/*
 * Callbacks for the intercom entry screen: a network error, an introduction or the main view,
 * finishing, and the result of reminding a parent to agree.
 */
package com.brirevan.chat.group.intercom.module.view;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.group.net.bean.intercom.RespIntercomGroupQuery;

public interface IntercomMainView extends MvpView {
    void showNetError(boolean hasGroup);

    void dismissCommonLoading();

    void showMainView();

    void showIntroduceView(boolean hasGroup, RespIntercomGroupQuery respIntercomGroupQuery);

    void finishActivity();

    void showNeedParentAgree();

    void remindParentSuccess();

    void remindParentFail(Throwable e);

}
