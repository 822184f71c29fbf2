/*
 * Declares the callbacks DeleteFriendPresenter uses to drive its view: showing account info,
 * toasts, the three loading states, delete success, and closing the activity.
 */
package com.brirevan.chat.message.module.friendinfo.delete;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.dao.DbChatAccount;

public interface IDeleteFriendView extends MvpView {

    void showInfo(DbChatAccount dbChatAccount, boolean isLocalDeleteFriend);

    void showShortToast(String message);

    void setHelperStr(String loadingText, String faliedText, String succeedText);

    void showLoading();

    void loadSuccess();

    void loadFailed(String errMsg);

    void deleteFriendSuccess();

    void finishActivity();
}
