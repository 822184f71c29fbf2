package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.data.group.bean.FriendSupportBean;

import java.util.List;

/**
 * @desc 完成群聊view接口
 */
public interface AddGroundView extends MvpView {

    /**
     * 没有好友，不能生成群
     */
    void showNoFriend();

    /**
     * 生成群聊view
     * @param bean
     */
    void showCreateGroupView(FriendSupportBean bean);

    /**
     * 群名称 不合规
     */
    void showLimitView(String msg);

    /**
     * 网络错误
     */
    void showNetError();

    /**
     * 生成群聊失败
     */
    void createGroupError();

    /**
     * 展示可加入群聊的好友
     * @param mDbChatAccounts
     */
    void showAbleJoinFriendList(List<DbChatAccount> mDbChatAccounts);

    /**
     * 加好友的过程中 出现异常
     */
    void getAbleJoinFriendError();

    /**
     * 结束群聊操作，这个时候 有了conversation
     * @param mDbChatConversation
     */
    void finishCreateGroup(DbChatConversation mDbChatConversation);


}
