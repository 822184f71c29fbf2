package com.brirevan.chat.group.module.view.interfaces;

import android.view.View;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;

/**
 * @desc 删除好友view 接口
 */
public interface DeleteFriendView extends MvpView {

    /**
     * 生成一个背景
     */
    View getBackgroundView();

    /**
     * loading view
     */
    void showDeletingWindow();

    /**
     * 删除成功，群聊要解散
     */
    void showDelSuccess(DbChatConversation mGroupConversation);

    /**
     * 删除失败
     */
    void showDelFail();

    /**
     * 权限不是最高权限，不能删除
     */
    void showLowVersion();

    /**
     * 展示删除好友的弹窗
     */
    void showDeleteFriendDialog(DbChatAccount mRemoveAccounts);

    /**
     * 网络错误
     */
    void showNetworkError();

    /**
     * 班级群中删除失败
     */
    void showRemoveFail();
}
