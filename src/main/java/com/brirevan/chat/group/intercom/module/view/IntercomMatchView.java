/*
 * Callbacks for the match screen: show a matched member or a not-found state, or finish;
 * isActivityFinish lets late results be dropped.
 */
package com.brirevan.chat.group.intercom.module.view;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.data.group.net.bean.intercom.IntercomGroupMember;

public interface IntercomMatchView extends MvpView {
    void dismissCommonLoading();

    void showNoFoundView();

    void showMatchUser(IntercomGroupMember intercomGroupMember);

    void finishActivity();

    boolean isActivityFinish();

}
