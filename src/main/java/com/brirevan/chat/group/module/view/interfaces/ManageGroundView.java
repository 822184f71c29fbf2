package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.data.group.bean.ClassSupportBean;
import com.brirevan.data.group.bean.FriendSupportBean;

import java.util.List;

/**
 * @desc 班级群聊view接口
 */
public interface ManageGroundView extends MvpView {
    /**
     * 获取可以邀请好友的模式，这样展示的view不一样
     */
    void showSuccess(FriendSupportBean m, ClassSupportBean mClassSupportBean);

    /**
     * 生成错了
     * @param mes
     */
    void showError(String mes);

    /**
     * 群管理没成功，停留在原界面
     */
    void failManageGroup();

    /**
     * 展示可加入群聊的好友 和成功相比，区别在于不需要邀请的那个布局
     * @param mDbChatAccounts
     */
    void showAbleJoinFriendList(List<DbChatAccount> mDbChatAccounts);

    /**
     * 群管理过程中完成了，这个时候有了conversation，跳进去--加入还是邀请
     * @param mDbChatConversation
     */
    void finishManageGroup(DbChatConversation mDbChatConversation);
}
