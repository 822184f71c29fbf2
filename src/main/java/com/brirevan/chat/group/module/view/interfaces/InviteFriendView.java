package com.brirevan.chat.group.module.view.interfaces;

import android.view.View;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;

import java.util.List;

/**
 * @desc 邀请好友view接口
 */
public interface InviteFriendView extends MvpView {
    /**
     * 展示可邀请的好友
     * @param data
     */
    void showAbleInviteFriends(List<DbChatAccount> data);

    /**
     * 网络错误
     * @param groupId
     */
    void showNetworkError(String groupId);

    /**
     * 成功添加到群聊中的list
     * @param mDbChatConversation
     */
    void showInviteSuccess(DbChatConversation mDbChatConversation);

    /**
     * 邀请失败
     */
    void showInviteFail();

    /**
     * 正在邀请
     */
    void showInvitingWindow();

    /**
     * 获取自己view
     * @return
     */
    View getBackgroundView();

    /**
     * 加载动画
     */
    void showLoadingAnim();

    /**
     * 停止动画
     */
    void dismissLoadingAnim();


    /**
     * 展示邀请对话框
     * @param mDbChatAccount
     */
    void showInviteDialog(DbChatAccount mDbChatAccount);

    /**
     *  邀请好友数量已经最大
     */
    void showInviteMoreThanNum();
}
