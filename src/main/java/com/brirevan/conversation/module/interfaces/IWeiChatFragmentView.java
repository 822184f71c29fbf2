/*
 * The conversation-list screen implements this view contract for its presenter. It covers load
 * success or failure and whole-list replacement through updateWeiChats. It also covers
 * single-conversation updates and removals, unread-count refresh, toasts and the loading display.
 * The rest handle navigation to the group, class-group and friend-making screens, and the switches
 * that show or hide features.
 */
package com.brirevan.conversation.module.interfaces;

import com.brirevan.architecture.mvp.core.MvpView;
import com.brirevan.basics.conversation.bean.ChatViewState;
import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.MomentDetails;

import java.util.List;

/**
 * removeConversation takes both the id and the type, so callers identify a conversation by that
 * pair rather than by the id alone.
 */
public interface IWeiChatFragmentView extends MvpView {
	
	/**
	 *  加载成功,更新UI
	 */
	public void loadSuccess() ;
	
	/**
	 *  加载失败,更新UI
	 */
	public void loadFailed(String msg) ;
	
	/**
	 *	根据广播返回的会话刷新列表，不需要重新加载所有聊天会话
	 *  @param conversation
	 */
	public void updateConversation(DbChatConversation conversation);


	/**
	 *  删除指定的会话
	 */
	public void removeConversation(long conversationId,int conversationType);

	
	/**
	 *  设置天才小Q的相关信息
	 */
	public void setHelperStr(String updateMessage, String imageUrl, String iconUrl);

	/**
	 *  机器人版本更新时,显示已领取状态
	 */
	public void showAppInstalledDialog(String version);
	
	/**
	 * 显示登录圈子失败提示框
	 */
	public void showRemakeFail(boolean login);
	
	/**
	 *  短提示
	 */
	void showShortToast(String msg);
	
	/**
	 * 更新会话列表
	 * @param weiChats 聊天列表
	 */
	void updateWeiChats(List<ChatViewState> weiChats);
	
	/**
	 * @Description 显示天才小Q的时光集
	 * @param momentDetails
	 */
	void showMomentData(MomentDetails momentDetails);
	
	/**
	 * @Description 跳转到建群类型选择界面
	 */
	void startChoseGroupTypeActivity(DbChatConversation favoriteConversation);

	/**
	 * @Description 跳转到建班级群类型选择界面
	 */
	void startClassGroupTypeActivity(DbChatConversation favoriteConversation);

	/**
	 * @Description 跳转到交友界面
	 */
	void startMakeFriendActivity();

	/**
	 * @Description 跳转到群聊界面
	 */
	void startGroupActivity(DbChatConversation favoriteConversation);
	
	/**
	 * 处理蓝牙交友的功能是否隐藏
	 */
	void dealBleMakeFriendFunSwitch(boolean isShow, boolean needShowBtn);

	/**
	 * 開啟班級群功能後，提示用戶有新的功能班级群
	 *
	 */
	void dealClassGroupFunSwitch(boolean isShow);

	/**
	 *  更新会话未读数量
	 *
	 *  @param conversation
	 */
	void updateDialogUnreadCount(DbChatConversation conversation);

	/**
	 * 开启群聊功能后，提示用于有新功能上线
	 *
	 */
	void dealGroupChatFunSwitch(boolean isShow);

	/**
	 *  显示加载
	 */
	void showLoading();
}
