package com.brirevan.chat.group.module.view.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.data.group.net.bean.classgroupowner.ClassRuleResponseParams;

import java.util.List;

/**
 * @desc 群信息界面view
 */
public interface GroupFragmentView extends MvpView {

    /**
     * 成员
     * @param accounts
     */
    void showGroupMember(List<DbChatAccount> accounts);

    /**
     * 成员显示异常
     */
    void showGroupMemberError();

    /**
     * 跳转到群聊天界面
     * @param conversation
     */
    void startToChatActivity(DbChatConversation conversation);

    /**
     * 加好友成功
     */
    void addFriendSuc();

    /**
     * 加好友失败
     */
    void addFriendFail();

    /**
     * 跳转到管理页面
     */
    void startToManageGroupView();

    /**
     * 设置群名称
     * @param groupName
     */
    void updateGroupName(String groupName);

    /**
     * 设置底部的群公告显示等等内容
     * @param conversationname
     * @param groupAudioPromptContent
     * @param noticeContent
     */
    void setHelperStr(String conversationname,String groupAudioPromptContent,String noticeContent);

    /**
     * 备注名修改成功
     */
    void remarkLoadSuccess();

    /**
     * 备注名修改提交
     */
    void showRemarkLoading();

    /**
     * 修改备注名失败
     */
    void showRemakeFail(boolean isClassGroup);

    /**
     * 申请成为管理员失败
     */
    void applyClassOwnerFailed(String msg);

    /**
     * 申请成为管理员成功
     */
    void applyClassOwnerSuccess();

    /**
     * 展示班长资格规则页
     * @param classRule
     */
    void showClassOwnerRule(ClassRuleResponseParams classRule);

    /**
     * 获取我加了的好友的，但是数据非本群成员，这样可以提示别人是否来过
     * @param mAddedFriendFromThisGroupList
     */
    void getMyFriendFinish(List<String> mAddedFriendFromThisGroupList);

    /**
     * 解散群请求成功
     */
    void disMissGroup();

    /**
     * 退出群成功
     */
    void quitGroup();

    /**
     * 获取我加了的好友的，但是数据非本群成员，这样可以提示别人是否来过
     * @param mAddedFriendFromThisGroupList
     */
    void getMyFriendFinishRefresh(List<String> mAddedFriendFromThisGroupList,String notices);
}
